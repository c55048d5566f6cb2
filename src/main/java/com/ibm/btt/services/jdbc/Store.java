package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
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
import com.ibm.btt.services.Poolable;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The Store service is an internal service used to store records.
 * The service handles a two stage retrieval scheme: retrieving records for
 * forwarding and then deleting the records retrieved for forwarding.
 */


public abstract class Store
	extends JDBCService
	implements StoreService, Poolable {

	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	/* Component ID */
	public static final String COMPID = "STOR";

	/** BTT Logger. */
	private static BTTLog bttStoreLog =
		 BTTLogFactory.getLog(Store.class.getName());

	protected String tableName;
	protected String state = StoreConstants.ST_STATE_INACTIVE;

	private boolean inUse;
	private String uid, grantTime;

	/** 
	 * Adds a record to the local database from a hashtable format.
	 * 
	 * @param context	The object context.
	 * @param format	The hashtable format.
	 * @return int		The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSESQLException				If SQL error occurs.
	 */
	public abstract int addRecord(
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
		    DSEInvalidClassException;

	/** 
	 * Adds a record to the local database from a string format that was previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The string format.
	 * @return int			The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException    If another error occur.
	 * @exception DSESQLException   			If an SQL error occur.
	 */
	public abstract int addRecord(
		Context context,
		String formatString)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
		DSEInvalidClassException,
			IOException;

	/**
	 * Adds a record to the local database from a hashtable.
	 * 
	 * @param hashtable	The format to be added.
	 * @return int		The record number of the inserted record.
	 * @exception DSEInvalidArgumentException	If the format is invalid.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSESQLException				If any SQL error occur.
	 */
	public abstract int addRecord(Hashtable hashtable)
		throws
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException;

	/** 
	 * Marks this instance as inactive and closes its add statement.
	 * 
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public void close() throws DSESQLException {
		// The debug check comes first so the message string is only built when debug logging is
		// on.
		if (bttStoreLog.doDebug()) {
			String aMessage = "Closing the Store service.....";
			bttStoreLog.debug(aMessage);
		}

		// Nothing to close if already inactive
		if (getState().equals(StoreConstants.ST_STATE_INACTIVE)) {
			if (bttStoreLog.doError()) {
				String aMessage = "Store service is already inactive";
				bttStoreLog.error(aMessage);
			}
		} else {

			// The state turns inactive before the statement is closed, so if closing throws the
			// store still reads as inactive and a later open can proceed.
			state = StoreConstants.ST_STATE_INACTIVE;

			try {
				// The add statement may be null when open failed before preparing it, so the null
				// check avoids a NullPointerException here.
				if (getAddPstmt() != null) {
					getAddPstmt().close();
				}
			} catch (SQLException e) {
				// The SQL error code and SQL state are carried into the wrapper so callers can
				// still inspect the driver's diagnostics.
				throw new DSESQLException(
					"DSEException.critical",
					"",
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while closing statement:" + e.getMessage());
			}
		}
	} 

	
	/** 
	 * Commits the SQL statement previously executed.
	 * 
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void commit() throws DSESQLException;

	/**
	 * Deletes the records retrieved for forwarding by this store instance.
	 * 
	 * @return int	The number of the records deleted.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occur.
	 */
	public abstract int deleteAllRetrievedForForwarding()
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Delete the record that matches with the input value.
	 * 
	 * @param recordNumber	The record number. If the value is less than or 
	 * 						equal to 0, all records are deleted.
	 * @return int			The number of records deleted.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occur.
	 */
	public abstract int deleteRecord(int recordNumber)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Delete all records matching with the input value.
	 * 
	 * @param condition	The condition the records to delete must match.
	 * @return int		The number of records deleted.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSEInvalidArgumentException	If the deletion is invalid.
	 * @exception DSESQLException				If an SQL error occur.
	 */
	public abstract int deleteRecords(
		String condition
		)
	throws
		DSEInternalErrorException,
		DSEInvalidArgumentException,
		DSESQLException;

	/**
	 * Returns true if the object is used, false otherwise.
	 * This information is used by the pooling mechanism.
	 * 
	 * @return boolean	True if the object is used; false otherwise.
	 */
	public boolean getInUse() {
		// The pool reads this flag to decide whether the instance can be handed out again.
		return inUse;
	}

	/** 
	 * Returns the state of the instance.
	 * 
	 * @return String	The state: active or inactive.
	 */
	private String getState() {
		// Kept private so the state only changes through open, close and setState in this class;
		// subclasses read the protected field directly.
		return state;
	}

	/**
	 * Returns the table name used by the Store service.
	 * 
	 * @return String	The table name.
	 */
	public String getTableName() {
		return tableName;
	}

	/** 
	 * Initializes the service.
	 * 
	 * @exception DSEException	If an error occur.
	 */
	public void initialize() throws DSEException {
	}

	/** 
	 * Returns true if the store is active, false otherwise.
	 * 
	 * @return boolean	True if the store is active; false otherwise.
	 */
	public boolean isActive() {
		// This compares against the exact active constant, so any other value, including the
		// inactive one, reads as not active.
		return state.equals(StoreConstants.ST_STATE_ACTIVE);
	}

	/** 
	 * Flags the record as retrieved for forwarding but not deleted.
	 * 
	 * @param recordNumber	The record number.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSESQLException				If an SQL error occur.
	 */
	public abstract void markRecordRetrievedForForwarding(int recordNumber)
		throws DSEInternalErrorException, DSESQLException;

	/** 
	 * Activates this instance and prepares the add statement on the
	 * current database connection.
	 * 
	 * @exception DSEInvalidRequestException	If the store service is not inactive,
	 * 			is not connected or the statement can not be prepared.
	 */
	public void open() throws DSEInvalidRequestException {
		if (bttStoreLog.doDebug()) {
			String aMessage = "Opening the Store service.....";
			bttStoreLog.debug(aMessage);
		}
		// Open is only allowed from the inactive state; a second open without a close throws
		// instead of preparing a new statement.
		if (getState().equals(StoreConstants.ST_STATE_INACTIVE)) {

			// The state becomes active before the SQL strings are built and the connection is
			// checked. If any later step throws, the store stays marked active, and open will
			// refuse to run again until close resets it.
			state = StoreConstants.ST_STATE_ACTIVE;

			try {
				// The add and update strings must be built before the add statement is prepared,
				// because prepareStatement uses the add string.
				buildAddString();
				buildUpdateString();
			} catch (Exception e) {
				throw new DSEInvalidRequestException(
					"DSEException.critical",
					"",
					"Error while building the sql sentence:" + e.getMessage());
			}

			// A connection must already be set, through connect on the parent service, before open
			// is called.
			if (databaseConnection != null) {
				try {
					// Only the add statement is prepared here. The update string is built but not
					// prepared at this point.
					setAddPstmt(databaseConnection.prepareStatement(
						getAddString()));
					// This return is the only normal way out of open; every other path throws.
					return;
				} catch (SQLException e) {
					throw new DSEInvalidRequestException(
						"DSEException.critical",
						"",
						"Error while saving the statement:" + e.getMessage());
				}
			} else {
				throw new DSEInvalidRequestException(
					"DSEException.critical",
					"",
					"The store instance must be "
						+ "connected before openning it");
			}
		} else {
			throw new DSEInvalidRequestException(
				"DSEException.critical",
				"",
				"State must be inactive to open Store service");
		}
	}

	
	/** 
	 * Resets the service.
	 * 
	 * @exception DSEException	If an error occurs.
	 */
	public void reset() throws DSEException {
		// Reset only closes the store. The connection stays open, so the instance can be reopened
		// for reuse from the pool.
		close();
	}

	/** 
	 * Returns the first stored record in a hashtable with the key word used 
	 * to index the collection.
	 * 
	 * @return Hashtable	A hashtable with the keyword used as index 
	 * 						and the record object as value.
	 * @exception DSEInternalErrorException	If another error occur.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If an SQL error occur.
	 */
	public abstract Hashtable retrieveFirstRecord()
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	
	/** 
	 * Returns the first stored record with format in a hashtable.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable format to hold the result.
	 * @return	int		The record number of the record.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveFirstRecord(
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the first stored record with format in a hashtable previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return	int		The record number of the record.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveFirstRecord(
		Context context,
		String formatString)
		throws
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			IOException;

	/** 
	 * Returns the first stored record for forwarding in a hashtable with 
	 * the key word used to index the collection.
	 * 
	 * @return Hashtable	A hashtable with the key word used 
	 * 						as index and the record object as value.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Hashtable retrieveFirstRecordForForwarding()
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the first stored record for forwarding with format in a hashtable.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable format to hold the result.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveFirstRecordForForwarding(
		Context context,
		HashtableFormat format)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the first stored record for forwarding with format in a hashtable
	 * previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveFirstRecordForForwarding(
		Context context,
		String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;

	/** 
	 * Returns the next stored record in a hashtable with the key word used 
	 * as index.
	 * 
	 * @return Hashtable	A hashtable with the key word used as index and 
	 * 					the record object as value.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the store service 
	 * 			is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Hashtable retrieveNextRecord()
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSESQLException;

	/** 
	 * Returns the next stored record with format in a hashtable.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable format to hold the result.
	 * @return	int	The record number of the record.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveNextRecord(
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the next stored record with format in a hashtable
	 * previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return	int	The record number of the record.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveNextRecord(
		Context context,
		String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;

	/** 
	 * Returns the next stored record for forwarding in a hashtable 
	 * with the key word used as index.
	 * 
	 * @return Hashtable	A hashtable with the key word used as index and 
	 * 						the record object as value.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the store service 
	 * 			is not active.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Hashtable retrieveNextRecordForForwarding()
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the next stored record for forwarding with format in a hashtable.
	 * 
	 * @param context	The object context.
	 * @param format	A hashtable format to hold the result.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveNextRecordForForwarding(
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the next stored record for forwarding with format in a hashtable
	 * previously parsed.
	 * 
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInvalidRequestException	If the store service is not active.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveNextRecordForForwarding(
		Context context,
		String formatString)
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
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Hashtable retrieveRecord(int recordNumber)
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/** 
	 * Returns the Hashtable format at which is index the record number.
	 * 
	 * @param recordNumber	The record number to find.
	 * @param context		The object context.
	 * @param format		The hashtable format to hold the result.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveRecord(
		int recordNumber,
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the Hashtable format at which is index the record number.
	 * 
	 * @param recordNumber	The record number to find.
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveRecord(
		int recordNumber,
		Context context,
		String formatString)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSESQLException,
			IOException;

	/** 
	 * Returns the record matching with the record key and without the primary
	 * key column in the table.
	 * 
	 * @param recordKey	The record key.
	 * @return Hashtable	The record information without the 
	 * 						primary key column.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Hashtable retrieveRecord(String recordKey)
		throws
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the record matching with the record key and with the format
	 * in a hashtable.
	 * 
	 * @param recordKey	The record key.
	 * @param context	The object context.
	 * @param format	The hashtable format to hold the result.
	 * @return int		The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveRecord(
		String recordKey,
		Context context,
		HashtableFormat format)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;

	/** 
	 * Returns the record matching with the record key and with the format
	 * in a hashtable previously parsed.
	 * 
	 * @param recordKey		The record key.
	 * @param context		The object context.
	 * @param formatString	The name of the hashtable format to hold the result.
	 * @return int		The record number if found.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract int retrieveRecord(
		String recordKey,
		Context context,
		String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			IOException;

	/** 
	 * Returns a vector of records for forwarding.
	 * 
	 * @param condition	Any condition that should be verified.
	 * @return Vector	The record information in a vector.
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract Vector retrieveRecordsForForwarding(String condition)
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
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveRecordsForForwarding(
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
	 * @exception DSEInternalErrorException	If another error occurs.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void retrieveRecordsForForwarding(
		String condition,
		Context context,
		String formatString)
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
	 * @exception DSESQLException	If an SQL error occur.
	 */
	public abstract void rollback() throws DSESQLException;

	/** 
	 * Sets true if the object is used, false otherwise.
	 * This information is used by the pooling mechanism.
	 * 
	 * @param b	True if the object is used : false otherwise.
	 */
	public void setInUse(boolean b) {
		// The pool sets this flag; this class never sets it itself.
		inUse = b;
	}

	/** Pool identity of this instance, given by the pool. */
	public String getUID() {
		return uid;
	}

	public void setUID(String aUid) {
		uid = aUid;
	}

	/** Time the pool last granted this instance. */
	public String getGrantTime() {
		return grantTime;
	}

	public void setGrantTime(String aGrantTime) {
		grantTime = aGrantTime;
	}

	/**
	 * Sets the state of the instance.
	 * 
	 * @param aState	The state: active or inactive.
	 */
	private void setState(String aState) {
		// Takes any string. Only the two store state constants are recognised by isActive, open
		// and close.
		state = aState;
	}

	/**
	 * Sets the table name used by the Store.
	 * 
	 * @param aTableName	The table name.
	 */
	public void setTableName(String aTableName) {
		tableName = aTableName;
	}

	/** 
	 * Terminates the service, commits and closes the database connection
	 * if any, and closes the instance.
	 * 
	 * @exception DSEException	If an error occurs.
	 */
	public void terminate() throws DSEException {
		// The parent's terminate runs first. Then any pending work is committed before the
		// connection is dropped, so nothing left uncommitted is lost.
		super.terminate();
		// With no connection there is nothing to commit, and only the statement state is cleared.
		if (databaseConnection != null) {
			commit();
			disconnect();
		}
		// Close comes last and is still called without a connection, so the store always ends in
		// the inactive state.
		close();
	}
	
	/** 
	 * Updates the records using its format in a hashtable.
	 * 
	 * @param rn			The record number which must be updated.
	 * @param context		The object context.
	 * @param hashtable		The hashtable format of this record.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If any other error occurs.
	 * @exception DSEInvalidArgumentException	If the arguments are not valid.
	 * @exception DSESQLException				If any SQL error occurs.
	 * @exception DSEInvalidClassException	If the conversion from data base
	 * 										representation to java can not 
	 * 										be done.
	 */
	public abstract int updateRecord(
		int rn,
		Context context,
		HashtableFormat hashtable)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEInvalidClassException;

	/** 
	 * Updates the records with the record number given, from a String format 
	 * previously parsed.
	 * 
	 * @param rn			The record number.
	 * @param context		The object context.
	 * @param formatString	The format in string.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If any other error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If any SQL error occurs.
	 * @exception DSEInvalidClassException	If the conversion from data base 
	 * 										representation to java can not 
	 * 										be done.
	 */
	public abstract int updateRecord(
		int rn,
		Context context,
		String formatString)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEInvalidClassException,
			IOException;

	/** 
	 * Updates the record with the hashtable given, for the record number given.
	 * 
	 * @param rn			The record number.
	 * @param hashtable		The hashtable holding the new values.
	 * @return int			The number of records updated.
	 * @exception DSEInvalidRequestException	If the request is invalid.
	 * @exception DSEInternalErrorException	If any other error occurs.
	 * @exception DSEInvalidArgumentException	If arguments are not valid.
	 * @exception DSESQLException				If any SQL error occurs.
	 */
	public abstract int updateRecord(int rn, Hashtable hashtable)
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEInvalidArgumentException,
			DSESQLException;
}
