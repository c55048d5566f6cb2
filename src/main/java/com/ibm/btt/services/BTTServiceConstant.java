/*
 * Operation names, reply keys and marker values that BTTServiceHolder compares against or returns;
 * NonPoolInstance ("-1") is the pool UID reported for any service that is not a GenericPool.
 */
package com.ibm.btt.services;

public class BTTServiceConstant {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	
	public static String NonPoolInstance= "-1";
	public static String NoPoolAvailable= "0";
	public static String PoolUID = "PoolUID";
	public static String GrantTime ="GrantTime";	
	public static String GrantServiceID = "grantServiceID";
	public static String GetPoolable = "getPoolable";
	public static String ReleaseService = "releaseService";
	public static String RequesterOnly = "RequesterOnly";
}
