package com.ibm.btt.services.jdbc;

/**
 * Class for the JDBC table constants
 *
 */


public class TableConstants {

	/**
	 * Never read by the shown code; it only marks the class.
	 */
	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	/** The default JDBC driver name. */
	public static String TB_DEFAULT_JDBCDRIVER = "COM.ibm.db2.jdbc.app.DB2Driver";

}
