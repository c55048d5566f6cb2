package com.ibm.btt.services.jdbc.journal;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;
import com.ibm.btt.formatter.client.FormatElement;
import com.ibm.btt.services.jdbc.DSESQLException;
import com.ibm.btt.services.jdbc.DatabaseConnect;

/**
 * JournalService Defines methods to be used to access a generic journal data
 * store using all the methods 'knowledge' that the object is related to journal
 * like databases extra business logic for a journal implementation over a
 * JDBC/RDBMS
 */

public interface JournalService extends DatabaseConnect
{

	/**
	 * Changes the journal filename
	 * 
	 * @param entity
	 *            is a <code>String</code> that indicates the table name
	 */
	public void setEntity(String entity);

	/**
	 * Adds a raw record to the journal
	 * 
	 * @param record
	 *            the <code>Hashtable</code> which represents the column
	 *            values
	 * 
	 * @return int the record number that got stored.
	 */
	public int addRecord(Hashtable record) throws DSEInvalidRequestException,
			DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException;

	/**
	 * Adds a raw record to the journal and updates the last record number in
	 * the database.
	 * 
	 * @param context
	 *            the <code>Context</code>
	 * @param objectName
	 *            is a <code>String</code> that indicates the object name
	 * 
	 * @return int the record number that got stored.
	 */
	public int addRecord(Context context, String objectName)
			throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException;

	/**
	 * Adds a raw record to the journal & update the database
	 * 
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            the <code>FormatElement</code>
	 * 
	 * @return int the record number
	 */

	public int addRecord(Context context, FormatElement fe)
			throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException;

	/**
	 * Selects the last record from the journal
	 * 
	 * @return <code>Hashtable</code>
	 */
	public Hashtable retrieveLastRecord() throws DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Retrieves the last record from the journal and stores the result in the
	 * <strong>FormatElement </strong>
	 * 
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            is a <code>FormatElement</code>
	 */
	public void retrieveLastRecord(Context context, FormatElement fe)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Retrieves the last record from the journal and stores the result in the
	 * <strong>format name </strong>
	 * 
	 * @param context
	 *            the <code>Context</code>
	 * @param formatName
	 *            is a <code>String</code>
	 */
	public void retrieveLastRecord(Context context, String formatName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Selects the last nr record from the journal
	 * 
	 * @param last
	 *            the number of rows to select from the journal descending
	 *            
	 * @return {@link Vector}of {@link Hashtable} objects.
	 * @throws DSESQLException 
	 */
	public Vector retrieveLastRecords(int last)
			throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException;

	/**
	 * Retrieves the last nr records from the journal and stores the result in
	 * the <strong>FormatElement </strong>
	 * 
	 * @param last
	 *            the number of rows to select from the journal descending
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            is a <code>FormatElement</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */

	public void retrieveLastRecords(int last, Context context, FormatElement fe)
			throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Retrieves the last nr records from the journal and stores the result in
	 * the <strong>format name </strong>
	 * 
	 * @param last
	 *            the number of rows to select from the journal descending
	 * @param context
	 *            the <code>Context</code>
	 * @param formatName
	 *            is a <code>String</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */

	public void retrieveLastRecords(int last, Context context, String formatName)
			throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Retrieves the specified record from the journal
	 * 
	 * @param rn
	 *            the nbr of record to be retrieved
	 * @return {@link Hashtable}.
	 */

	public Hashtable retrieveRecord(int rn) throws DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Retrieves the specified record from the journal and stores the result
	 * into the <strong>FormatElement </strong>
	 * 
	 * @param rn
	 *            the nbr of record to be retrieved
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            is a <code>FormatElement</code>
	 */
	public void retrieveRecord(int rn, Context context, FormatElement fe)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Retrieves the specified record from the journal and stores the result
	 * into the <strong>format name </strong>
	 * 
	 * @param rn
	 *            the nbr of record to be retrieved
	 * @param context
	 *            the <code>Context</code>
	 * @param formatName
	 *            is a <code>String</code>
	 */
	public void retrieveRecord(int rn, Context context, String formatName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Select all the rows from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record
	 * 
	 * @param entity
	 *            is the String representing the entity identifier associated
	 *            to a journal record
	 * 
	 * @return {@link Vector}of {@link Hashtable} objects
	 */
	public Vector retrieveRecords(String entity)
			throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Select all the rows from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record. It will store the result into the
	 * given <strong>format element </strong>
	 * 
	 * @param entity
	 *            is the String representing the entity identifier associated
	 *            to a journal record.
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            is a <code>FormatElement</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */
	public void retrieveRecords(String entity, Context context, FormatElement fe)
			throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Select all the rows from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record. It will store the result into the
	 * given <strong>format name </strong>
	 * 
	 * @param entity
	 *            is the String representing the entity identifier associated
	 *            to a journal record.
	 * @param context
	 *            the <code>Context</code>
	 * @param formatName
	 *            is a <code>String</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */
	public void retrieveRecords(String entity, Context context, String formatName)
			throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Select columns names from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record
	 * 
	 * @param entity
	 *            is the String representing the entity identifier associated
	 *            to a journal record
	 * @param columnName
	 *            is a {@link Vector}of <code>String</code>
	 * 
	 * @return {@link Vector}of {@link Hashtable}objects
	 */
	public Vector retrieveRecords(String entity, Vector columnName)
			throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Select columns names from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record
	 * 
	 * @param entity
	 *            is the String representing the entity identifier associated
	 *            to a journal record
	 * @param columnName
	 *            is a {@link Vector}of <code>String</code>
	 * @param context
	 *            the <code>Context</code>
	 * @param fe
	 *            is a <code>FormatElement</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */
	public void retrieveRecords(String entity, Vector columnName, Context context,
			FormatElement fe) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Select columns names from the journal associated to the unique <code>entity</code>
	 * identifier of the each journal record
	 * 
	 * @param mapKeyName
	 *            is the String representing the entity identifier associated
	 *            to a journal record
	 * @param columnName
	 *            is a {@link Vector}of <code>String</code>
	 * @param context
	 *            the <code>Context</code>
	 * @param formatName
	 *            is a <code>String</code>
	 * 
	 * @throws DSEObjectNotFoundException 
	 */
	public void retrieveRecords(String mapKeyName, Vector columnName,
			Context context, String formatName)
			throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException;

	/**
	 * Indica lo stato attuale del journal
	 * 
	 * @return booleano
	 */
	public boolean isActive();

	/**
	 * Sets the last record number
	 * 
	 * @param recordNumber
	 */
	public void setLastRecordNumberFromTable(int recordNumber);

	/**
	 * closes journal
	 * 
	 */
	public void close() throws DSESQLException;

	/**
	 * Makes the pending work on the journal connection permanent; needed because the default
	 * autocommit policy in JournalConstants is off.
	 */
	public void commit() throws DSESQLException;

	/**
	 * Discards the pending work on the journal connection since the last commit.
	 */
	public void rollback() throws DSESQLException;

	/**
	 * Opens the journal with the entity and schema already set on this service.
	 */
	public void open() throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Opens the journal for the given entity, which names the journal table as setEntity does.
	 */
	public void openForEntity(String e) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Opens the journal for the given entity inside the given schema.
	 */
	public void openForEntity(String e, String schemaName)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Opens the journal inside the given schema, keeping the current entity.
	 */
	public void openForSchema(String schemaName)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Updates the record with the given number using the column values in the table, and returns
	 * an int result.
	 */
	public int updateRecord(int recordNumber, Hashtable inputData)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Same as the two-argument form; the vector carries column names that are used as well as
	 * those in the input table.
	 */
	public int updateRecord(int recordNumber, Hashtable inputData,
			Vector newColumnNames) throws DSEInvalidArgumentException,
			DSEInternalErrorException, DSEInvalidRequestException, DSESQLException;

	/**
	 * Updates the given record from the data object of that name in the context.
	 */
	public int updateRecord(int recordNumber, Context context,
			String objectName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Context-based update that also takes a vector of column names.
	 */
	public int updateRecord(int recordNumber, Context context,
			String objectName, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Updates the given record from the values that the format element takes out of the context.
	 */
	public int updateRecord(int recordNumber, Context context, FormatElement fe)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Format-based update that also takes a vector of column names.
	 */
	public int updateRecord(int recordNumber, Context context,
			FormatElement fe, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Updates every row tied to the given entity identifier, not a single record number, and
	 * returns an int result.
	 */
	public int updateRecords(String entity, Hashtable inputData)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Entity-wide update that also takes a vector of column names.
	 */
	public int updateRecords(String entity, Hashtable inputData,
			Vector newColumnNames) throws DSEInvalidArgumentException,
			DSEInternalErrorException, DSEInvalidRequestException, DSESQLException;

	/**
	 * Entity-wide update whose values come from the named object in the context.
	 */
	public int updateRecords(String entity, Context context, String objectName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Entity-wide update from a context object that also takes a vector of column names.
	 */
	public int updateRecords(String entity, Context context, String objectName,
			Vector newColumnNames) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Entity-wide update whose values come from the format element applied to the context.
	 */
	public int updateRecords(String entity, Context context, FormatElement fe)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException;

	/**
	 * Entity-wide update from a format element that also takes a vector of column names.
	 */
	public int updateRecords(String entity, Context context, FormatElement fe,
			Vector newColumnName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Updates the last record, the same one that retrieveLastRecord selects, with the given column
	 * values.
	 */
	public int updateLastRecord(Hashtable inputData)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Last-record update that also takes a vector of column names.
	 */
	public int updateLastRecord(Hashtable inputData, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Last-record update whose values come from the named object in the context.
	 */
	public int updateLastRecord(Context context, String objectName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Last-record update from a context object that also takes a vector of column names.
	 */
	public int updateLastRecord(Context context, String objectName,
			Vector newColumnNames) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Last-record update whose values come from the format element applied to the context.
	 */
	public int updateLastRecord(Context context, FormatElement fe)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException;

	/**
	 * Last-record update from a format element that also takes a vector of column names.
	 */
	public int updateLastRecord(Context context, FormatElement fe,
			Vector newColumnName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException;

	/**
	 * Gives the table of the journal's columns.
	 */
	public Hashtable getColumnsTable();

	/**
	 * Gives how many journal generations are kept; declares DSESQLException, so the count may be
	 * read from the database.
	 */
	public int getNumberOfGenerations() throws DSESQLException,
			DSEInternalErrorException;

	/**
	 * Gives the schema that holds the journal tables.
	 */
	public String getSchemaName();

	/**
	 * Gives the name of the journal table in use.
	 */
	public String getTableName();

	/**
	 * Tells whether the schema is to be created.
	 */
	public boolean isCreateSchema();

	/**
	 * Sets whether the schema is to be created.
	 */
	public void setCreateSchema(boolean b);

	/**
	 * Sets the schema name used by later opens that do not name a schema.
	 */
	public void setSchemaName(String string);

	/**
	 * Query Journal Table for number of unique journal identifiers
	 * 
	 * @return a <code>Vector</code> which has the results of the query
	 */
	public Vector getEntities() throws DSESQLException,
			DSEInternalErrorException;
	
	/**
	 * Select the last record number inserted in the journal 
	 * @return the last record number
	 * @throws DSESQLException
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidRequestException 
	 */
	public int queryLastRecordNumber() throws DSESQLException,
	DSEInternalErrorException, DSEInvalidRequestException;

}
