package com.ibm.btt.event;

/**
 * General Constants Definitions
 *
 */
public class Constants {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5724-H82 "
			+ "(C) Copyright Acme Ltd. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

	/**
	 * These match the strings Boolean.toString returns.
	 */
	public static final String True = "true";
	public static final String False = "false";

	/**
	 * Not final, so any code can reassign it at run time.
	 */
	public static String COMPID = "#EVM";		// Component ID

	public static final String UTF8 = "UTF8";
}
