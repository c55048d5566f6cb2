package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.Context;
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
 * This is the interface for the Store service.
 * 
 */


public interface StoreService extends DatabaseConnect {


	/** 
	 * Adds a new record from a hashtable.
	 * 
	 * @param record	The record to be added.
	 * @return int		The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSESQLException				If any SQL error occur.
	 */
	int addRecord(Hashtable record)
		throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException;
	

	/**
	 * Adds a record from a string format that was previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The string format.
	 * @return int			The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int addRecord(Context context, String formatString)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
	DSEInvalidClassException,
	IOException;
	

	/**
	 * Adds a record from a hashtable format.
	 * 
	 * @param context	The object context.
	 * @param format	The hashtable format.
	 * @return int		The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int addRecord(Context context, HashtableFormat format)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
	DSEInvalidClassException;
	

	/** 
	 * Closes the statement for this instance.
	 * 
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	void close() throws DSESQLException;
	

	/** 
	 * Commits the SQL statement previously executed.
	 * 
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	void commit() throws DSESQLException;


	/**
	 * Deletes the records retrieved for forwarding by this store instance.
	 * 
	 * @return int	The number of the records deleted.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int deleteAllRetrievedForForwarding()
		throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException;
	

	/** 
	 * Delete the record that matches with the input value.
	 * 
	 * @param recordNumber	The record number. If the value is less 
	 * 						than or equal to 0, all the records are deleted.
	 * @return int			The number of records deleted.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int deleteRecord(int recordNumber) throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException;


	/** 
	 * Delete all records matching with the input value.
	 * 
	 * @param condition	The condition the records to delete must match.
	 * @return int		The number of records deleted.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int deleteRecords(String condition) throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException;


	/** 
	 * Returns the field autocommit.
	 * 
	 * @return boolean	The boolean autocommit policy.
	 */
	boolean getAutoCommit();


	/**
	 * Returns the internal hashtable.
	 * 
	 * @return Hashtable	The hashtable of columns.
	 * @see Hashtable
	 */
	Hashtable getColumnsTable();


	/** 
	 * Returns the table with the schema name if any.
	 * 
	 * @return String	The full name of the table.
	 */
	String getFullTableName();


	/**
	 * Returns the highest record number found in the database.
	 * 
	 * @return int	The last record number.
	 */
	int getLastRecordNumber();


	/** 
	 * Returns the schema name if any.
	 * 
	 * @return String	The schema name.
	 */
	String getSchemaName();


	/**  
	 * Returns the table name used by the service.
	 * 
	 * @return String	The table name.
	 */
	String getTableName();


	/** 
	 * Returns true if the service is active, false otherwise.
	 * 
	 * @return boolean	True if the service is active; false otherwise.
	 */
	boolean isActive();


	/**
	 * Loads the default driver set in configuration.
	 * 
	 * @exception DSEInternalErrorException	If an error occurs.
	 */
	void loadDriver() throws DSEInternalErrorException;


	/**
	 * Loads the driver set as parameter.
	 * 
	 * @param drivername	The driver name.
	 * @exception DSEInternalErrorException	If an error occurs.
	 */
	void loadDriver(String drivername) throws DSEInternalErrorException;


	/** 
	 * Makes the statement ready for use.
	 * 
	 * @exception DSEInvalidRequestException	If the store service can not be opened.
	 * @exception DSEInternalErrorException	If an error occurs.
	 */
	void open() throws DSEInternalErrorException, DSEInvalidRequestException;


	/** 
	 * Returns the first record in a hashtable with the key word used
	 * to index the collection.
	 * 
	 * @return Hashtable	The record information in a hashtable.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments 
	 * 										are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	Hashtable retrieveFirstRecord()
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves the first record into a hashtable format.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable format to hold the result.
	 * @return	int	The record number of the record.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveFirstRecord(Context context, HashtableFormat format)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves the first record into a hashtable format previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return	int	The record number of the record.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveFirstRecord(Context context, String formatString)
	throws
		DSEInvalidRequestException,
		DSEInternalErrorException,
		DSEInvalidArgumentException,
		DSESQLException,
		IOException;


	/** 
	 * Returns the first record for forwarding in a hashtable with the key
	 * word used to index the collection.
	 * 
	 * @return Hashtable	A hashtable with the keyword used to index 
	 * 						and the record object as value.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveFirstRecordForForwarding()
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/**
	 * Retrieves the first record for forwarding in a hashtable format.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveFirstRecordForForwarding(Context context, HashtableFormat format)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException;


	/**
	 * Retrieves the first record for forwarding in a hashtable format
	 * previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveFirstRecordForForwarding(Context context, String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;

	
	/**
	 * Gets the last record number.
	 * 
	 * @return The number of the last record in the table.
	 * @throws DSESQLException If an error in the sql statement.
	 * @throws DSEInternalErrorException If another error occurs.
	 */
	public int retrieveLastRecordNumber() throws DSESQLException, DSEInternalErrorException;


	/** 
	 * Returns the next record, index on its key.
	 * 
	 * @return Hashtable	A hashtable with the key word used to index and 
	 * 						the record object as value.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the store service 
	 * 					is not active.
	 * @exception DSEInvalidArgumentException	If the arguments 
	 * 					are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveNextRecord()
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException;


	/**
	 * Retrieves the next record in a hashtable format.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @return	int		The record number of the record.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveNextRecord(Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/**
	 * Retrieves the next record in a hashtable format previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return	int		The record number of the record.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveNextRecord(Context context, String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;


	/** 
	 * Returns the next stored record for forwarding in a hashtable 
	 * with the key word used to index it.
	 * 
	 * @return Hashtable	A hashtable with the keyword used to index 
	 * 						and the record object as value.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the store service 
	 * 							is not active.
	 * @exception DSEInvalidArgumentException	If the arguments 
	 * 							are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	Hashtable retrieveNextRecordForForwarding()
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Returns the next record for forwarding in a specified format.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveNextRecordForForwarding(Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Returns the next record for forwarding in a specified format.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveNextRecordForForwarding(Context context, String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;


	/** 
	 * Returns the Hashtable at which is index the record number.
	 * 
	 * @param recordNumber	The record number to find.
	 * @return Hashtable	The record information in a hashtable.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments 
	 * 						are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveRecord(int recordNumber)
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves the record that correspond with record number.
	 * 
	 * @param recordNumber	The record number.
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecord(int recordNumber, Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Retrieves the record that correspond with record number.
	 * 
	 * @param recordNumber	The record number.
	 * @param context	The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecord(int recordNumber, Context context, String formatString)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSESQLException,
			IOException;
	

	/** 
	 * Returns the record matching with the record key and without the 
	 * primary key column in the table.
	 * 
	 * @param recordKey	The record key.
	 * @return Hashtable	The record information without the 
	 * 						primary key column.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveRecord(String recordKey)
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves the record using recordkey that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @return int		The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecord(String recordKey, Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Retrieves the record using recordkey that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param format	A hashtable to hold the result.
	 * @param columns	The desired columns to be retrieved.
	 * @return int		The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecord(
		String recordKey,
		Context context,
		HashtableFormat format,
		Vector columns)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Retrieves the record using recordkey that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return int		The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecord(String recordKey, Context context, String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;


	/** 
	 * Retrieves the record using keyword that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @param columns	The desired columns to be retrieved.
	 * 
	 * @return int		The record number if found.
	 * 
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecord(
		String recordKey,
		Context context,
		String formatString,
		Vector columns)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;


	/**
	 * Returns the record without the primary key column.
	 * 
	 * @param keyword	The key of the record.
	 * @param columns	The desired columns to be retrieved.
	 * 
	 * @return Hashtable	The record information without the 
	 * 						primary key column.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveRecord(String keyword, Vector columns)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Returns the Hashtable at which is index the record number for
	 * forwarding.
	 * 
	 * @param recordNumber	The record number to find.
	 * @return Hashtable	The record information in a hashtable.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments 
	 * 								are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveRecordForForwarding(int recordNumber)
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves for forwarding the record that correspond with record number.
	 * 
	 * @param recordNumber	The record number.
	 * @param context	The object context.
	 * @param format		A hashtable to hold the result.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecordForForwarding(int recordNumber, Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;


	/** 
	 * Retrieves for forwarding the record that correspond with record number.
	 * 
	 * @param recordNumber	The record number.
	 * @param context	The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecordForForwarding(int recordNumber, Context context, String formatString)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSESQLException,
			IOException;


	/** 
	 * Returns the record for forwarding matching with the record key and
	 * without the primary key column in the table.
	 * 
	 * @param recordKey	The record key.
	 * @return Hashtable	The record information without the 
	 * 						primary key column.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	Hashtable retrieveRecordForForwarding(String recordKey)
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;


	/** 
	 * Retrieves for forwarding the record using keyword that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param format		A hashtable to hold the result.
	 * @return int	The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecordForForwarding(String recordKey, Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;


	/** 
	 * Retrieves for forwarding the record using keyword that matches it.
	 * 
	 * @param recordKey	The key of the record.
	 * @param context	The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return int	The record number if found.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	int retrieveRecordForForwarding(String recordKey, Context context, String formatString)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSESQLException,
			IOException;


	/** 
	 * Returns a vector of records for forwarding.
	 * 
	 * @param condition	Any condition that should be verified.
	 * @return Vector	The record information in a vector.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	Vector retrieveRecordsForForwarding(String condition)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException;

	
	/** 
	 * Retrieves the records for forwarding into an indexed collection format.
	 * 
	 * @param condition	Any condition that should be verified.
	 * @param context	The object context.
	 * @param format	The indexed collection format to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecordsForForwarding(
		String condition,
		Context context,
		HashtableIndexedCollectionFormat format)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEObjectNotFoundException,
			IOException;


	/** 
	 * Retrieves the records for forwarding into an indexed collection format
	 * previously parsed.
	 * 
	 * @param condition		Any condition that should be verified.
	 * @param context		The object context.
	 * @param formatString	The name of the format to hold the result.
	 * @exception DSEInternalErrorException	If an error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 */
	void retrieveRecordsForForwarding(String condition, Context context, String formatString)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEObjectNotFoundException,
			IOException;


	/** 
	 * Rolls back the SQL statement previously executed.
	 * 
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	void rollback() throws DSESQLException;


	/** 
	 * Sets the field autocommit.
	 * 
	 * @param b	The boolean autocommit that must be set.
	 */
	void setAutoCommit(boolean b);


	/**
	 * Sets the schema name.
	 * 
	 * @param schemaName	The schema name to be set for the service.
	 */
	void setSchemaName(String schemaName);


	/**
	 * Sets the table name used by the Store.
	 * 
	 * @param tableName	The table name.
	 */
	void setTableName(String tableName);


	/** 
	 * Updates the records using its format in a hashtable.
	 * 
	 * @param rn			The record number which must be updated.
	 * @param context		The object context.
	 * @param format			The hashtable format of this record.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If any other error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If any SQL error occur.
	 * @exception DSEInvalidClassException	If the conversion from data base
	 * 					representation to java can not be done.
	 */
	int updateRecord(int rn, Context context, HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
	DSEInvalidClassException;


	/** 
	 * Updates the record using its format in a hashtable.
	 * 
	 * @param rn			The record number which must be updated.
	 * @param context		The object context.
	 * @param format			The hashtable format of this record.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If any other error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If any SQL error occur.
	 * @exception DSEInvalidClassException	If the conversion from data base
	 * 					representation to java can not be done.
	 */
	int updateRecord(int rn, Context context, HashtableFormat format, Vector v)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidClassException,
			DSESQLException;


	/** 
	 * Updates the record matching the record number into the table using a 
	 * hashtable format previously parsed.
	 * 
	 * @param rn			The record number to be updated.
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to be used.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 * @exception DSEInvalidClassException	If the conversion from data base 
	 * 								representation to java can not be done.
	 */
	int updateRecord(int rn, Context context, String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEInvalidClassException,
			IOException;


	/** 
	 * Updates the record matching the record number into the table using a 
	 * hashtable format previously parsed.
	 * 
	 * @param rn			The record number to be updated.
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to be used.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If an SQL error occurs.
	 * @exception DSEInvalidClassException	If the conversion from data base 
	 * 								representation to java can not be done.
	 */
	int updateRecord(int rn, Context context, String formatString, Vector v)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEInvalidClassException,
			IOException;


	/** 
	 * Updates the record specified with the record number.
	 * 
	 * @param rn			The record number.
	 * @param hashtable		The hashtable holding the new values.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	int updateRecord(int rn, Hashtable hashtable)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	
	/** 
	 * Updates the record specified with the record number.
	 * 
	 * @param rn			The record number.
	 * @param hashtable		The hashtable holding the new values.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occurs.
	 */
	int updateRecord(int rn, Hashtable hashtable, Vector v)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;
			
}
