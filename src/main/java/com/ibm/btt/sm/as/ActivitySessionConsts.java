/*
 * Shared constants for activity sessions: the begin and end operation types matched
 * case-insensitively against configured values, the timeout passed to each started session, and
 * the settings bundle base name and keys.
 */
package com.ibm.btt.sm.as;

/**
 * ActivitySessionConsts
 */

public class ActivitySessionConsts
{


	public ActivitySessionConsts()
	{
	}
	
	public static final String COPYRIGHT = 
	   	"Licensed Materials - Property of IBM " +
	   	"Restricted Materials of IBM 5648-D89 " +
	   	"(C) Copyright IBM Corp. 2000, 2003 " +
	   	"All Rights Reserved. " +
	   	"US Government Users Restricted Rights - Use, duplication or disclosure " +
		 "restricted by GSA ADP Schedule Contract with IBM Corp ";

	// begin operation type
	public static String BeginOp = "beginOp";
	
	// end operation type
	public static String EndOp = "endOp";
	
	//timeout
	public static int TimeOut = -1;
	
	//settings resource bundle
	public static String ActivitySessionSettingFile = "bttsm";
	
	/**
	 * Bundle key whose value must be exactly "true" to enable activity sessions; any other value
	 * or a missing key leaves them disabled.
	 */
	public static String AcitivitySessionSection = "EnableActivitySession";
	
	public static String LocalTransactionsSection = "LocalTransactions";
	
	public static String NotFoundInDefination = "Operation not listed in ActivitySession defination";
	
}
