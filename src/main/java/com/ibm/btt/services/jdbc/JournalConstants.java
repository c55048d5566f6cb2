/*
 * Holds the names and defaults used by the JDBC journal code as public static fields: the
 * record-number column, the journal entity and control table, the control-table column names and
 * width, the state labels and the database-type flags.
 */
package com.ibm.btt.services.jdbc;

public class JournalConstants
{
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM "+
    "Restricted Materials of IBM "
+ "5724-H82 "
+ "(C) Copyright IBM Corp. 2007, 2008 "
+ "All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure "
+ "restricted by GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

    public static String EJ_DEFAULT_JDBCDRIVER =  "COM.ibm.db2.jdbc.app.DB2Driver";
    public static String JT_RECNBR_COLUMN_NAME = "DSERECN";
    public static String DSEJOU_ENTITY = "DSEJOU";
    public static int DEFAULT_NBR_OF_GENERATIONS = 6;
    public static String CONTROL_TABLE_NAME = "DSEJOUCT";
    public static String DEFAULT_SCHEMA_NAME = "DSESCHEM";

    public static String CT_ENTITY_COLUMN_NAME = "ENTITY_NAME";
    public static String CT_WRAPNBR_COLUMN_NAME = "WRAP_N";
    public static String CT_LASTDATE_COLUMN_NAME = "LAST_DATE";
    public static String CT_RECN_COLUMN_NAME = "RECORD_NBR";
    public static int CT_ENTITY_COLUMN_WIDTH = 20;

    public static String EJ_STATE_INACTIVE = "Inactive"; 
    public static String EJ_STATE_ACTIVE = "active"; 
    public static boolean EJ_DEFAULT_AUTOCOMMIT_POLICY = false;
   
    public static String EJ_METADATA_TABLE_SCHEMA = "TABLE_SCHEM"; 
    /**
     * Built once, when the class initializes, giving " DSERECN = " with a space on each side. The
     * fields are not final, so assigning JT_RECNBR_COLUMN_NAME later does not change this string.
     */
    public static String RECNCR_SEARCH_CONDITION = " " + JT_RECNBR_COLUMN_NAME + " = ";
    public static String EJ_DEFAULT_DATABASE_FLAG = "DB2";
    public static String EJ_ORACLE_DATABASE_FLAG = "Oracle";
    public static String EJ_SQLSERVER_DATABASE_FLAG = "Microsoft SQL Server";
    public static String EJ_SQLSERVER2005_DATABASE_FLAG = "Yukon";
   
}
