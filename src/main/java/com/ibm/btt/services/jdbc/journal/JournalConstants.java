package com.ibm.btt.services.jdbc.journal;

/**
 * JournalConstants Used by other {@link JournalService}classes to store
 * various configuration settings Note: DEFAULT values may take a field length
 * into consideration
 */

public class JournalConstants
{

	/*
	 * --------------------------------- Various journal settings that need to
	 * be accessed project wide
	 * ---------------------------------
	 */

/** the copyright string associated to this class */
private static final String COPYRIGHT = 
			"Licensed Materials - Property of ExampleCo " +

			"Restricted Materials of ExampleCo 5724-H82 " +

			"(C) Copyright ExampleCo Corp. 2006 All Rights Reserved. " +

			"US Government Users Restricted Rights - Use, duplication " +

			"or disclosure restricted by GSA ADP Schedule Contract " +

			"with ExampleCo Corp ";
	
	
	/**
	 * Driver class name used when no other JDBC driver is configured.
	 */
	public static String EJ_DEFAULT_JDBCDRIVER 					= "COM.ibm.db2.jdbc.net.DB2Driver";

	/**
	 * Column that holds the record number of each journal row; RECNCR_SEARCH_CONDITION is built
	 * from this value when the class loads, so reassigning it later does not change that
	 * condition.
	 */
	public static String JT_RECNBR_COLUMN_NAME 					= "DSERECN";

	/**
	 * Default entity name for the journal table.
	 */
	public static String DSEJOU_ENTITY 							= "DSEJOU";

	/**
	 * Default count of journal generations.
	 */
	public static int DEFAULT_NBR_OF_GENERATIONS = 6;

	/*-----------------------------------------------------------------------------------
		DSEJOUCT - HOLDS THE CONTROL INFORMATION FOR THE LOG
	  -----------------------------------------------------------------------------------*/
	  
	/** The name of the table that holds control information about the log */
	public static String CONTROL_TABLE_NAME						= "DSEJOUCT";
	
	/** The default schema location */
	public static String DEFAULT_SCHEMA_NAME 					= "DSESCHEM";

	/** The name of the entity column */	
	public static String CT_ENTITY_COLUMN_NAME		           	= "ENTITY_NAME";
	
	/** The name of the wrap number column */		
	public static String CT_WRAPNBR_COLUMN_NAME					= "WRAP_N";

	/** The name of the last date column */		
	public static String CT_LASTDATE_COLUMN_NAME				= "LAST_DATE";
	
	/** The name of the last record number column */		
	public static String CT_RECN_COLUMN_NAME					= "RECORD_NBR";
	
	/** DSEJOUCT table row entity name column width */		    
	public static int    CT_ENTITY_COLUMN_WIDTH					= 20;
	
	/**
	 * The two state strings differ in case, so any comparison against them must match case
	 * exactly.
	 */
	public static String EJ_STATE_INACTIVE 						= "Inactive";
	
	public static String EJ_STATE_ACTIVE 						= "active";

	/**
	 * Off by default, so journal writes stay pending until commit or rollback is called on the
	 * service.
	 */
	public static boolean EJ_DEFAULT_AUTOCOMMIT_POLICY 			= false;

	/**
	 * Forms the WHERE fragment on the record-number column, so with 42 appended it reads " DSERECN
	 * = 42"; the leading space lets it be appended straight after a table name or keyword.
	 */
	public static String RECNCR_SEARCH_CONDITION        = " " + JT_RECNBR_COLUMN_NAME + " = ";
	

}
