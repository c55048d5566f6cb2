package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.Vector;

import java.io.IOException;

/**
 * A class that extends JDBC functionality to ease use with the BECL
 * 
 * <P>
 * The TableService extends the JDBC API to ease its integration with the BECL.
 * For each transaction, a TableService objust provides an abstraction of
 * a "table", allowing for access to that table's information.
 * 
 * <P>
 * Simplifications are provided by means of FDHs, or Hashtables with a set format.
 * Instead of putting bytes into a byte[], going through hoops to get JDBC to recognize
 * them, all the work is done for you.
 * 
 * <P>
 * In general, most  methods are overloaded for Context, file and syntactic sugar
 * reasons.  In the typical Context case, you context is either created from the bytes
 * of a file, or an FDH or Hashtable you already have.  In the typical file case, you can 
 * specify the file where the bytes are coming from.  This is particularly useful for 
 * bulk insert operations.
 *
 * @see DatabaseConnect
 */
public interface TableService extends DatabaseConnect {

	/**
	 * Adds a record to a table from an FDH, with fields defined by the argument names passed
	 * in
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an insert failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to insert for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fdh  The FDH with the meta data we want to insert
	 * @param  columnNames  A Vector of column names that the members of the fdh match
	 * 
	 * @see    #addRecord(Hashtable)
	 */
	void addRecord(Context context, HashtableFormat fdh, Vector columnNames)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException;

	/**
	 * Adds a record to a table from bytes stored in a file, with fields defined by the columns defined 
	 * in  the table
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an insert failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to insert for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fileName The file with the bytes we want to put into the DB
	 * @param  columnNames  A Vector of the column names that the members of the jhas match
	 * 
	 * @see    #addRecord(Hashtable)
	 */
	void addRecord(Context context, String fileName, Vector columnNames)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * Adds a record to a table from the parameter passed in, with fields defined by the columns defined 
	 * in  the table
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an insert failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to insert for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  jha The Hashtable with the data we want to insert
	 * @param  columnNames  A Vector of the column names that the members of the jha match
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void addRecord(Hashtable jha, Vector columnNames)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException,
			DSEException;

	/**
	 * Adds a record to a table from an FDH, with fields defined by the columns defined 
	 * in  the table
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fdh  The FDH with the meta data we want to insert
	 * 
	 * @see    #addRecord(Hashtable)
	 */
	void addRecord(Context context, HashtableFormat fdh)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException;

	/**
	 * Adds a record to a table from bytes stored in a file, with fields defined by the columns defined 
	 * in  the table
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fileName The file with the bytes we want to put into the DB
	 * 
	 * @see    #addRecord(Hashtable)
	 */
	void addRecord(Context context, String fileName)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * Adds a record to a table from the parameter passed in, with fields defined by the columns defined 
	 * in  the table
	 * 
	 * @param  jha The Hashtable with the data we want to insert
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void addRecord(Hashtable jha)
		throws
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException;
	
	/**
	 * Commits all changes
	 */
	void commit() throws DSESQLException;
	
	/**
	 * Deletes some records from the table
	 * 
	 * <P>
	 * The whereClause is necessary to actually delete records.  For example, 
	 * <pre>
	 * deleteRecordsMatching("ID < 100");</pre>
	 * <P>
	 * will delete all records whose ID column contains a value less than 100.
	 * 
	 * @param  whereClause  The condition(s) under wich recrods to delete
	 * 
	 * @see #getUpdateSucceeded
	 * @see #getUpdateFailed
	 */
	void deleteRecordsMatching(String whereClause)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException;

	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  parameters  The parameters to use when passing data to the procedure
	 * @param  inputHashtable  The Hashtable with the input parameters
	 * @param  outputFileName  The file to store the output parameters
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context parameters, Hashtable inputHashtable, String outputFileName)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEException,
			IOException;
			
	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  parameters  The parameters to use when passing data to the procedure
	 * @param  inputHashtable  The Hashtable with the input parameters
	 * @param  outputFDH  An HashtableFormat to use as the format for the output parameters
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context parameters, Hashtable inputHashtable, HashtableFormat outputFDH)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEException;
			
	/**
	 * Executes a procedure with the parameters given
	 * 
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input arguments
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  parameters  The parameters to use when passing data to the procedure
	 * @param  inputFDH  An HashtableFormat to use as the format for the input parameters
	 * @param  resultsFDH  An HashtableFormat to use as the format for the input and output parameters
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context parameters, HashtableFormat inputFDH, HashtableFormat resultsFDH)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException;

	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified in both fdhs will
	 * serve as the input and output parameters.  Also, if getReturnCode() is 
	 * set, then the first parameter of the fdh being used is where the return
	 * value from the procedure will be stored.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  inputContext  The parameters to use when passing data to the procedure
	 * @param  inputAndOutputFDH  An HashtableFormat to use as the format for parameters
	 * for which we will be querying the values of after they are used.
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 * @see    #getReturnCode
	 */
	void executeProcedure(String procedureName, Context inputContext, HashtableFormat inputAndOutputFDH)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEException,
			DSEInvalidRequestException;

	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  inputContext  The parameters to use when passing data to the procedure
	 * @param  outputFDH  An HashtableFormat to use as the format for the output parameters
	 * @param  outputFileName  The file to store the output parameters
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context inputContext, HashtableFormat outputFDH, String outputFileName)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException,
			IOException;

	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  inputContext  The parameters to use when passing data to the procedure
	 * @param  inputFileName  The file with the input parameters
	 * @param  outputFileName  The file to store the output parameters
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context inputContext, String inputFileName, String outputFileName)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException,
			IOException;

	/**
	 * Executes a procedure with the parameters given
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @param  inputContextFDH  The parameters to use when passing data to the procedure
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Hashtable inputContextFDH)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEException;
			
	/**
	 * Executes a procedure with no parameters
	 * 
	 * <P>
	 * <EM></EM>
	 * <P>
	 * If there is a problem executing the procedure, the procedure is
	 * essentially rolled back.  The parameters specified the input argumenst
	 * and the fdh are for storing all output params as well as a return code
	 * if applicable.
	 * 
	 * @param  procedureName The name of the procedure to execute
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	void executeProcedure(String procedureName, Context outputContextFDH, String outputFileName)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEException,
			DSEInvalidRequestException,
			IOException;
			
	/**
	 * Executes a given SQL query, storing the result set in a file, with a column filter.
	 * 
	 * @param  query The sql query to execute
	 * @param  outputFileName The name of the file to store the resutlset
	 */
	void executeSQLQuery(String query, String outputFileName, Context columnFilter)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEException,
			DSEObjectNotFoundException,
			IOException;

	/**
	 * Executes a given SQL update, returning the number of rows affected
	 * 
	 * @param  sql The SQL update operation to execute
	 * @return the number of rows affected in the database
	 * @see    #getUpdateFailed
	 */
	int executeSQLUpdate(String sql)
		throws
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEException;

	/**
	 * Gets whether or not connections are set to auto-commit
	 * 
	 * @return true if connections auto commit, false if not
	 */
	boolean getAutoCommit();

	/**
	 * Gets whether or not JDBC should initiate a connect to the DB automatically, as
	 * opposed to waiting for a connect();
	 * 
	 * @return true if the database should be auto connected, false if we should wait until we 
	 * are specifically told to connect.
	 */
	boolean getAutoConnect();

	/**
	 * Gets the name of the database 
	 * 
	 * @return the String name of the database
	 */
	String getCatalogName();

	/**
	 * Gets the full name of the table, taking into account catalog, schema, and table names
	 * 
	 * @return the full, qualified name of the table
	 */
	String getFullTableName();

	/**
	 * Gets the name of the JDBC driver being used
	 * 
	 * @return the name of the JDBC driver being used
	 */
	String getJDBCDriver();

	/**
	 * Gets the password being used for login on the DB
	 * 
	 * @return the password being used
	 */
	String getPassword();

	/**
	 * Gets the name of the database schema being used
	 * 
	 * @return the name of the schema being used for the database
	 */
	String getSchemaName();

	/**
	 * Gets the name of the DB table that the TS object represents
	 * 
	 * @return the table name beign used 
	 */
	String getTableName();

	/**
	 * Gets the login user name being used
	 * 
	 * @return the String name of the login user being used
	 */
	String getUser();

	/**
	 * Returns whether to set the columns of the table that are primary keys in
	 * the result, or just all the columns in the table.
	 * 
	 * @return true if primary keys should be returned, false if not.
	 */
	boolean isPrimaryKeys();

	/**
	 * Loads the JDBC driver that we're going to use to run against the DB.
	 * 
	 * @see #loadDriver(String)
	 */
	void loadDriver() throws DSEInternalErrorException;

	/**
	 * Loads the JBDC driver defined in the parameter for use against the DB
	 * 
	 * @see #loadDriver()
	 */
	void loadDriver(String className) throws DSEInternalErrorException;

	/**
	 * Gets a set of retrieved records as denoted by the WHERE clause of the table
	 * sent in as the parameter and stores the
	 * results of the search in the returned Vector of Hashtables.
	 * <P>
	 * 
	 * @param  whereClause  a valid SQL WHERE clause
	 * @return a Vector of Hashtables representing any records found 
	 */
	Vector retrieveRecordsMatching(String whereClause)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException;

	/**
	 * Gets a set of retrieved records as denoted by the WHERE clause of the table and
	 * an optional filter sent in.
	 * 
	 * @param  whereClause  A valid SQL WHERE clause
	 * @param context The context to pull the data from
	 * @param fdh The FDH to use as format for the Hashtable of each record
	 */
	void retrieveRecordsMatching(
		String whereClause,
		Context context,
		HashtableIndexedCollectionFormat fdh)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;
/**
	 * Gets a a set of retrieved records as denoted by the WHERE clause and stores the
	 * values of those records in the specified file.
	 * 
	 * @param  whereClause  A valid SQL WHERE clause
	 * @param output  The context for the records found
	 * @param outputFileName  The file to store the records found
	 * 
	 * @see #retrieveRecordsMatching(String, Vector)
	 */
	void retrieveRecordsMatching(String whereClause, Context output, String outputFileName)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;

/**
	 * Gets a a set of retrieved records as denoted by the WHERE clause, returns the
	 * values of those records, and filters the results
	 * if a Vector is supplied as a parameter.
	 * <P>
	 * If the filter is null, then all columns are set.  Otherwise only those columns
	 * that match the names included in the Vector are set.  
	 * 
	 * @param  whereClause  A valid SQL WHERE clause
	 * @param filter  a Vector of Strings representing the names of the columns that 
	 * we want stored fromthe results.  If the Vector is null, or of size 0, then all
	 * columns are stored
	 * 
	 * @return a Vector of Hashtables representing any records found
	 */
	Vector retrieveRecordsMatching(String whereClause, Vector filter)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException;
			
	
	/**
	 * Gets a a set of retrieved records as denoted by the WHERE clause, stores the
	 * values of those records in the specified file, and filters the results
	 * if a Vector is supplied as a parameter.
	 * <P>
	 * If the filter is null, then all columns are set.  Otherwise only those columns
	 * that match the names included in the Vector are set.  
	 * 
	 * @param  whereClause  A valid SQL WHERE clause
	 * @param columnFilter  a Vector of Strings representing the names of the columns that 
	 * we want stored fromthe results.  If the Vector is null, or of size 0, then all
	 * columns are stored
	 * @param output  The context for the records found
	 * @param fileName  The file to store the records found
	 * 
	 * @see #retrieveRecordsMatching(String, Vector)
	 */
	void retrieveRecordsMatching(
							String whereClause,
							Vector columnFilter,
							Context output,
							String fileName)
							throws
								DSEInternalErrorException,
								DSEInvalidRequestException,
								DSEInvalidArgumentException,
								DSESQLException,
								DSEException,
								IOException;
	
	/**
	 * Gets a a set of retrieved records as denoted by the WHERE clause, stores the
	 * values of those records in the given context, and filters the results
	 * if a Vector is supplied as a parameter.
	 * <P>
	 * If the filter is null, then all columns are set.  Otherwise only those columns
	 * that match the names included in the Vector are set.  
	 * 
	 * @param  whereClause  A valid SQL WHERE clause
	 * @param columnFilter  a Vector of Strings representing the names of the columns that 
	 * we want stored fromthe results.  If the Vector is null, or of size 0, then all
	 * columns are stored
	 * @param output  The context to store the records found
	 * @param fdh The FDH to use as format for the Hashtable of each record
	 * 
	 * @see #retrieveRecordsMatching(String, Vector)
	 */
	void retrieveRecordsMatching(
		String whereClause,
		Vector columnFilter,
		Context output,
		HashtableIndexedCollectionFormat fdh)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;
			
	/**
	 * Rolls back all uncommited changes
	 */
	void rollback() throws DSESQLException;

	/**
	 * sets whether connects should be set to auto commit or not
	 * 
	 * @param autoCommit true if connections should auto commit, false if not
	 */
	void setAutoCommit(boolean autoCommit);

	/**
	 * sets whether or not we connect to the DB automatically upon creation
	 * 
	 * @param autoConnect true if we should connect automatically, false if we 
	 * should wait for an explicit connect
	 */
	void setAutoConnect(boolean autoConnect);

	/**
	 * sets the name of the database to use
	 * 
	 * @param catalogName the name of the database to use
	 * @throw IllegalArgumentException is the parameter is null
	 */
	void setCatalogName(String catalogName);

	/**
	 * sets the name of the name of the JDBC driver to use when connecting
	 * 
	 * @param driverName the name of the JDBC driver to use
	 * @throw IllegalArgumentException is the parameter is null
	 */
	void setJDBCDriver(String driverName);

	/** 
	 * sets the password to use when connecting to the DB
	 * 
	 * @param password the password to use
	 */
	void setPassword(String password);
	
	/** 
	 * sets whether or not to get information about the primary keys when querying
	 * 
	 * @param getPrimaryKeys == true to query for primary keys
	 */
	void setPrimaryKeys(boolean getPrimaryKeys);

	/**
	 * sets the name of the database schema to use
	 * 
	 * @param schemaName the name of the database schema to use
	 * @throw IllegalArgumentException is the parameter is null
	 */
	void setSchemaName(String schemaName);

	/** 
	 * sets the name of the table to use for subsequent queries and updates
	 * 
	 * @param tableName the name of the table to attempt to connect to
	 */
	void setTableName(String tableName);
	
	/** 
	 * sets the username to use when connecting to the database
	 * 
	 * @param userName the user name to use
	 */
	void setUser(String userName);


	/**
	 * Updates the records matching the given predicate with the context passed  in as records must
	 * be specified thru a WHERE clause
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an update failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to update for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fdh  The FDH with the meta data we want to insert
	 * @param  columnNames  A Vector of Strings with column names that match the members of the jha
	 * @param  whereClause  SQL WHERE clause that should be used to return a subset of the rows
	 * 						in the table
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	int updateRecordsMatching(
		String whereClause, Context context,
		 HashtableFormat fdh,
		Vector columnNames)
		throws
			DSEInvalidRequestException,
			DSEException,
			DSEInvalidArgumentException,
			DSESQLException;

	/**
	 * Updates the records matching the given predicate with the context passed  in as records must
	 * be specified thru a WHERE clause
	 * 
	 * <P>
	 * If an update failes, the operation is essentially rolled back.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fdh  The FDH with the meta data we want to insert
	 * @param  whereClause  SQL WHERE clause that should be used to return a subset of the rows
	 * 						in the table
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	int updateRecordsMatching(
		String whereClause, Context context,
		HashtableFormat fdh)
		throws
			DSEInvalidRequestException,
			DSEException,
			DSEInvalidArgumentException,
			DSESQLException;

	/**
	 * Updates the records matching the given predicate with the jha passed  in as records must
	 * be specified thru a WHERE clause
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an update failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to insert for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  inputFileName  The file with the data we want to update
	 * @param  columnNames  A Vector of Strings with column names that match the members of the jha
	 * @param  whereClause  SQL WHERE clause that should be used to return a subset of the rows
	 * 						in the table
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	int updateRecordsMatching(
		String whereClause, Context context,
		String inputFileName,
		Vector columnNames)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * Updates the records matching the given predicate with the context passed  in as records must
	 * be specified thru a WHERE clause
	 * 
	 * <P>
	 * If an update failes, the operation is essentially rolled back.
	 * 
	 * @param  context The context with the FDH and data we want to insert
	 * @param  fileName  The file with the data we want to update
	 * @param  whereClause  SQL WHERE clause that should be used to return a subset of the rows
	 * 						in the table
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	int updateRecordsMatching(
		String whereClause, Context context,
		String fileName)
		throws
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEInternalErrorException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * Updates the records matching the given predicate with the jha passed  in as records must
	 * be specified thru a WHERE clause
	 * 
	 * <P>
	 * <EM>Optional Parameters:</EM> columnNames
	 * <P>
	 * If an update failes, the operation is essentially rolled back.  Optional columNames parameter
	 * allows for users to supply only certain columns in the Vector of Strings passed in.  For example,
	 * if the table contains 10 columns, but the user only had data to insert for the first two, then
	 * the column names that the user would be most interested would be the first two, so he would 
	 * pass a Vector containing two Strings.
	 * 
	 * @param  jha  The Hashtable with mappings from column names -> column values to update
	 * @param  columnNames  A Vector of Strings with column names that match the members of the jha
	 * @param  whereClause  SQL WHERE clause that should be used to return a subset of the rows
	 * 						in the table
	 * 
	 * @see    #getUpdateSucceeded
	 * @see    #getUpdateFailed
	 */
	int updateRecordsMatching(
		String whereClause, Hashtable jha,
		Vector columnNames)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException,
			DSEException;
	
	/**
	 * Updates the records matching the given WHERE clause with the values held in the jha passed
	 * in, with no columnNames Vector. This is the shortest form of updateRecordsMatching, and the
	 * other overloads take the same whereClause first. Without a columnNames parameter there is no
	 * way to limit the update to a subset of columns, so the columns used depend on the contents
	 * of the jha alone. The whereClause is what restricts the rows that change, just as
	 * deleteRecordsMatching relies on its whereClause to choose the records it removes. The int
	 * result follows the sibling overloads, whose meaning this interface does not spell out, so
	 * callers should check getUpdateSucceeded and getUpdateFailed as the sibling overloads direct.
	 * Unlike the Context and file forms, this one declares no IOException or
	 * DSEInvalidClassException, since it takes neither a file name nor a format to apply.
	 */
	int updateRecordsMatching(
		String whereClause, Hashtable jha)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException;
			
}
