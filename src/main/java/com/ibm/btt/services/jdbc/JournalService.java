/*
 * Declares the operations of a journal kept in a database through JDBC, on top of DatabaseConnect.
 * Its own comments say loadDriver must run before any database access. The open, openForEntity and
 * openForSchema variants take the entity or table, the schema and a number of generations, and
 * commit, rollback and close act on the output connection. Most record operations come in parallel
 * overloads that take a Context with a HashtableFormat, a Context with a format name, or a raw
 * Hashtable, and some add an optional Vector of columns.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.Vector;

/**
 * Every method here is public and abstract, so changing any signature breaks every implementing
 * class.
 */
public interface JournalService extends DatabaseConnect{
	/**
	 * The matching constant, JournalConstants.EJ_DEFAULT_AUTOCOMMIT_POLICY, is false.
	 */
	public void setAutoCommit(boolean value);
	public boolean getAutoCommit();
	/**
	 * Every add and update method returns an int. Each one declares the same four checked
	 * exceptions (invalid argument, invalid request, internal error and SQL), only in a different
	 * order, so callers must handle all four.
	 */
	public int addRecord(Context context, HashtableFormat format) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException, DSESQLException;
	/**
	 * There are eighteen update overloads. They cover every mix of a target (a record number, a
	 * condition String or the last record), a data source (Context with HashtableFormat, Context
	 * with a format name, or a Hashtable), and a Vector of columns given or not.
	 */
	public int updateRecord(int recordNumber, Context context, HashtableFormat format) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecord(int recordNumber, Context context, HashtableFormat format, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	/**
	 * The condition is passed as a plain String, and the signature puts no limit on its content.
	 */
	public int updateRecords(String condition, Context context, HashtableFormat format) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException, DSESQLException;
	public int updateRecords(String condition, Context context, HashtableFormat format, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateLastRecord(Context context, HashtableFormat format) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateLastRecord(Context context, HashtableFormat format, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecord(int recordNumber, Hashtable record) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecord(int recordNumber, Context context, String formatName) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecord(int recordNumber, Context context, String formatName, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecord(int recordNumber, Hashtable record, Vector columns) throws DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException, DSESQLException;
	public int updateRecords(String condition, Context context, String formatName) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecords(String condition, Context context, String formatName, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecords(String condition, Hashtable record) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateRecords(String condition, Hashtable record, Vector columns) throws DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException, DSESQLException;
	public int updateLastRecord(Context context, String formatName) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateLastRecord(Context context, String formatName, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateLastRecord(Hashtable record) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public int updateLastRecord(Hashtable record, Vector columns) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	/**
	 * This getter and setter for a record number declare only DSEInvalidRequestException. The
	 * query and reset methods below declare SQL and internal errors instead.
	 */
	public int getLastRecordNumberFromTable()throws DSEInvalidRequestException;
	public void setLastRecordNumberFromTable(int recordNumberFromTable)throws DSEInvalidRequestException;
	public int queryLastRecordNumber() throws DSESQLException, DSEInternalErrorException;
	public void resetSingleTableLastRecordNumber() throws DSESQLException, DSEInternalErrorException;
	/**
	 * Declares only SQL and internal-error exceptions, like the two methods above it.
	 */
	public Vector getEntities() throws DSESQLException,DSEInternalErrorException;
	/**
	 * Declares no checked exceptions, unlike the database-facing methods around it.
	 */
	public Hashtable getColumnsTable();
	/**
	 * The retrieve methods select a record by number, the last record, the last N records, or the
	 * records that match a condition. Variants given a Context return void. The rest return a
	 * Hashtable for one record or a Vector for several.
	 */
	public void retrieveLastRecord(Context context, HashtableFormat format) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public void retrieveRecord(int recordNumber, Context context, HashtableFormat format) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	/**
	 * Only the overloads that take a HashtableIndexedCollectionFormat or a format name together
	 * with a Context add DSEObjectNotFoundException. That covers the condition and last-records
	 * variants here and below.
	 */
	public void retrieveRecords(String condition, Vector columns, Context context, HashtableIndexedCollectionFormat format) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;
	public void retrieveRecords(String condition, Context context, HashtableIndexedCollectionFormat format) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;
	/**
	 * Takes no Context and returns the matching records directly as a Vector.
	 */
	public Vector retrieveRecords(String condition, Vector columns) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;
	public void retrieveRecords(String condition, Vector columns, Context context, String formatName) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;
	public void retrieveRecords(String condition, Context context, String formatName) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;
	public Vector retrieveRecords(String condition) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;
    /**
     * This and the by-number variant below declare no DSEInvalidRequestException, unlike the
     * Context-based single-record retrieves.
     */
    public Hashtable retrieveLastRecord() throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public Hashtable retrieveRecord(int recordNumber) throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public void retrieveLastRecord(Context context, String formatName) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	public void retrieveRecord(int recordNumber, Context context, String formatName) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;
	/**
	 * numberOfRecords is a plain int, and the signature gives it no bound.
	 */
	public Vector retrieveLastRecords(int numberOfRecords) throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException;
	public void retrieveLastRecords(int numberOfRecords, Context context, HashtableIndexedCollectionFormat format) throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException;
	public void retrieveLastRecords(int numberOfRecords, Context context, String formatName) throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException;
	/**
	 * Together with addRecord(Context, HashtableFormat) above, these cover the same three data
	 * sources that the updates use.
	 */
	public int addRecord(Hashtable record) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException;
	public int addRecord(Context context, String formatName) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException, DSESQLException;
	/**
	 * Both openForEntity variants and openForSchema declare the same four exceptions. The
	 * one-argument variant takes no schema name.
	 */
	public void openForEntity(String entityName) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;
	public void openForEntity(String entity, String schemaName) throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;
    /**
     * This will set the entity name that will be used as the 
     * table name for records that are stored.
     */
    public void setEntity(String tableName);
	/**
	 * Only the open variants take a number of generations.
	 * JournalConstants.DEFAULT_NBR_OF_GENERATIONS holds 6, and
	 * JournalConstants.DEFAULT_SCHEMA_NAME holds a schema name.
	 */
	public void open(String entityName, String schemaName, int numberOfGenerations) throws DSEInvalidRequestException, DSEInternalErrorException, DSESQLException;
    public void open(String entityName, int numberOfGenerations) throws DSEInvalidRequestException, DSEInternalErrorException, DSESQLException;
    /**
     * Unlike the two variants above, it takes no arguments and adds DSEInvalidArgumentException.
     */
    public void open() throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;

    /**
     * This will close the output connection 
     */
    public void close() throws DSESQLException;
    /**
     * loads the JDBC driver THIS MUST BE CALLED BEFORE
     * ANY DATABASE ACCESS IS DONE
     */
    public void loadDriver() throws DSEInternalErrorException;
    /**
     * loads the JDBC driver THIS MUST BE CALLED BEFORE ANY DATABASE ACCESS
     * IS DONE
     *
     * @param driverName the name of the driver
     *
     */
    public void loadDriver(String driverName) throws DSEInternalErrorException;
    /**
     * This will commit the output connection.
     *
     */
    public void commit() throws DSESQLException;
    /**
     * This will rollback the output connection.
     *
     */
    public void rollback() throws DSESQLException;
    /**
     * This will return the table name for the output table.
     */
    public String getTableName();

    /**
     * Unlike the plain getters near it, this one declares SQL and internal-error exceptions.
     */
    public int getNumberOfGenerations() throws DSESQLException, DSEInternalErrorException;

    public boolean isActive();
    /**
      * This will set the schema name for the output
      * database.
      */
    public void setSchemaName(String schemaName);
    /**
       * This will return the schema name for the output
       * database.
       */
    public String getSchemaName();
    /**
      * This will set a flag in the output adapter as to
      * whether a new database schema should be created.
      */
    public void setCreateSchema(boolean createSchema);
    /**
     * This will indicated whether the output adapter should
     * create a new database schema.
     */
    public boolean isCreateSchema();

    /**
     * This will set the type of JDBC driver to use.
     */
    public void setJDBCDriver(String JDBCDriverType);
    /**
     * This will return the type of JDBC driver used.
     */
    public String getJDBCDriver()
;
	
	/**
	 * Takes only a table name and declares the same four exception types as openForEntity.
	 */
	public void openForSchema( String tableName) throws DSEInternalErrorException,DSEInvalidRequestException,
	DSEInvalidArgumentException, DSESQLException ;	

}
