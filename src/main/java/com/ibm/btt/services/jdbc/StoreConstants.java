package com.ibm.btt.services.jdbc;

/**
 * Contains all the public constants for the JDBC "Store" service.
 * 
 */


public class StoreConstants {

	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	/** Internal record identifier column name. */
	public static String ST_RECID_COLUMN_NAME = "DSERECID";
	/** 
	 * Internal record marker column name: 0 = 'just added', 
	 * 1 = 'updated', 2 = 'just retrieved for forwarding'.
	 */
	public static String ST_RECMK_COLUMN_NAME = "DSERECMK";

	/* RecMk values */
	public static int ST_RECMK_ADDED = 0;
	/**
	 * These marker values are stored in the marker column, so changing them changes how existing
	 * rows are read.
	 */
	public static int ST_RECMK_UPDATED = 1;
	/**
	 * A row with this marker is one that deleteAllRetrievedForForwarding removes in the second
	 * stage of the retrieval.
	 */
	public static int ST_RECMK_RETRIEVED_FOR_FWD = 2;

	/** Store database name. */
	public static String ST_DSE_DATABASE = "DSEDB";

	/** The default table used by the service. */
	public static String ST_DEFAULT_TABLE_NAME = "DSESTTBL";

	/**
	 * State values are compared with equals and are case sensitive, so "Inactive" and "active"
	 * must stay exactly as written.
	 */
	public static String ST_STATE_INACTIVE = "Inactive";
	/**
	 * Changing either state string at runtime through these non-final fields would break the
	 * equality checks in Store.
	 */
	public static String ST_STATE_ACTIVE = "active";

	/** The default JDBC driver name. */
	public static String ST_DEFAULT_JDBCDRIVER = "COM.ibm.db2.jdbc.app.DB2Driver";

	/** Indicates the default autocommit policy. */
	public static boolean ST_DEFAULT_AUTOCOMMIT_POLICY =
		false; // commit is managed by application
	
}
