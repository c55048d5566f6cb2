package com.ibm.btt.services.jdbc.tablemapping;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.formatter.client.FormatElement;
import com.ibm.btt.services.jdbc.DSESQLException;
import com.ibm.btt.services.jdbc.DatabaseResultSetMetaData;
import com.ibm.btt.services.jdbc.JDBCService;
import com.ibm.btt.services.jdbc.JDBCServicesAdministrator;
import com.ibm.btt.services.jdbc.StoredProcMetaData;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Table service that maps one database table, optionally qualified by schema, to context data
 * through a column-to-data-name table. It runs inserts, updates, deletes, queries and stored
 * procedure calls on the connection held by JDBCService. Statement text and bound values are both
 * derived from the cached column metadata, so they must follow the same column order.
 */
public class JDBCTable extends JDBCService implements TableService {

	// Class Members
	private static final String COPYRIGHT = "Licensed Materials - " //$NON-NLS-1$
			+ "Property of IBM " //$NON-NLS-1$
			+ "Restricted Materials of IBM " //$NON-NLS-1$
			+ "5724-H82 (C) Copyright IBM Corp. 2006 " //$NON-NLS-1$
			+ "All Rights Reserved. US Government Users " //$NON-NLS-1$
			+ "Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

	// Attributes
	public static final String COMPID = "#TBL"; //$NON-NLS-1$
	/**
	 * Simple table name without schema. getFullTableName() adds the schema when one is set.
	 */
	protected String tableName; // table
	/**
	 * Null means table and procedure names are used unqualified.
	 */
	protected String schema = null;
	/**
	 * While true, inserts that take a column list and all updates leave out the table's primary
	 * key columns. The plain addRecord(Hashtable) binds every column regardless.
	 */
	protected boolean primaryKeys = true;
	/**
	 * Passed as is to the primary key lookup, where null means the catalog does not narrow the
	 * search.
	 */
	protected String catalog = null;

	// Sub tag: column name to data name mapping
	protected Hashtable columnsTable = new Hashtable();

	// Table name to the names of its primary key columns
	protected Hashtable primaryKeysHashtable = new Hashtable();
	// Table name to its column meta data
	protected static Hashtable tablesMetaData = new Hashtable();
	/**
	 * Only read and written through getInUse and setInUse in this class.
	 */
	private boolean inUse;

	// Definitions of SQL statement types
	private static final String INSERT_INTO = "INSERT INTO "; //$NON-NLS-1$

	private static final String UPDATE = "UPDATE "; //$NON-NLS-1$

	private static final String WHERE = " WHERE "; //$NON-NLS-1$

	public JDBCTable() {
		super();
	}

	public JDBCTable(String name) throws IOException {
		super(name);
	}

	// Interface Methods
	// //////////////////

	/**
	 * 
	 * Adds a single record to the Database table. Builds a data hashtable from
	 * the data context based on a FormatElement object, which contains the
	 * table columns to field tag names mapping.
	 * 
	 * @param aContext
	 *            A context where the data is kept;
	 * @param aHashtableFormat
	 *            A formatter object
	 * @exception DSEInvalidArgumentException
	 *                Thrown if any of the aContext or aHashtableFormat
	 *                references are null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null, if the
	 *                hashtable containing the table columns to data names
	 *                mapping (columnsTable) is null or if the Database MetaData
	 *                object failed to be created.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter.
	 */
	@Override
	public void addRecord(Context aContext, FormatElement aHashtableFormat)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException, DSEException,
			DSEInvalidClassException {

		// Formats the context into a data hashtable and inserts it through addRecord(Hashtable),
		// which binds every table column.
		Hashtable aDataHashtable = null;

		// Verify that the aContext and aHashtableFormat references are valid
		// and not null. If not, throw an exception.
		if (aContext == null) {
			// The doTrace guard keeps the message string from being built when this trace level is
			// off.
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		if (aHashtableFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null"); //$NON-NLS-1$
		}

		// Get a formatted hashtable reference. If an exception is caught,
		// re-throw it.
		try {
			// Keys of the formatted hashtable are data names. addRecord(Hashtable) maps them to
			// columns through columnsTable, or uses them directly as column names when no mapping
			// exists.
			aDataHashtable = aHashtableFormat.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null,
							"The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted data hashtable to the
			// appropriate addRecord() method.
			addRecord(aDataHashtable);
		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(
						COMPID,
						Trace.High,
						Trace.Severe,
						null,
						"Error while adding a record to the " //$NON-NLS-1$
								+ "database table: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Adds a single record using a certain set of columns to the Table using
	 * data from the data context based on a FormatElement object, which
	 * contains the table columns to field tag names mapping.
	 * 
	 * @param aContext
	 *            A context where the data is kept
	 * @param aHashtableFormat
	 *            A formatter object.
	 * @param aColumnVector
	 *            A vector of actual table columns.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if any of the aContext or aHashtableFormat
	 *                references are null or if aColumnVector is null or empty.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null, if the
	 *                hashtable containing the table columns to data names
	 *                mapping (columnsTable) is null or if the Database MetaData
	 *                object failed to be created.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter.
	 */
	@Override
	public void addRecord(Context aContext, FormatElement aHashtableFormat,
			Vector aColumnVector) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException, DSESQLException,
			DSEException, DSEInvalidClassException {
		// Formats the context and inserts only the listed columns, in table order, with keys left
		// out while primaryKeys is set.
		Hashtable aDataHashtable = null;

		// Verify that the aContext and aHashtableFormat references are valid
		// and not null. If not, throw an exception.
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		if (aHashtableFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null"); //$NON-NLS-1$
		}

		// Verify the aColumnVector is valid
		if ((aColumnVector == null) || aColumnVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}
		else {
			if (aColumnVector == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The columns vector reference is null."); //$NON-NLS-1$
				throw new DSEInvalidArgumentException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The columns vector reference is null."); //$NON-NLS-1$
			}
		}

		// Get a formatted hashtable reference. If an exception is caught,
		// re-throw it.
		try {
			aDataHashtable = aHashtableFormat.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null,
							"The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted data hashtable to the
			// appropriate addRecord() method.
			addRecord(aDataHashtable, aColumnVector);
		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(
						COMPID,
						Trace.High,
						Trace.Severe,
						null,
						"Error while adding a record to the " //$NON-NLS-1$
								+ "database table: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Adds a single record to the Database table. Builds a data hashtable from
	 * the data context based on the format name formatter object, which
	 * contains the table columns to field tag names mapping.
	 * 
	 * @param aContext
	 *            A context where the data is kept.
	 * @param aFormatName
	 *            A format name.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null or if the format
	 *                name is invalid.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null or if the
	 *                Database MetaData object failed to be created.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter.
	 */
	@Override
	public void addRecord(Context aContext, String aFormatName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException, DSEException,
			DSEInvalidClassException, IOException {
		// The formatter is created by name each call and then used like the FormatElement
		// overload.
		FormatElement aFormatter = null;
		Hashtable aDataHashtable = null;

		// Verify that the aContext and aFormatName are valid and not null.
		// If not, throw an exception.
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		if ((aFormatName == null) || aFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		try {
			// Create the formatter for the given format name
			aFormatter = new FormatElement();
			aFormatter.setName(aFormatName);

			if (aFormatter == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null, "The formatter reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The formatter reference is null."); //$NON-NLS-1$
			}

			// Get a formatted hashtable reference.
			aDataHashtable = aFormatter.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null,
							"The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted hashtable to addRecord.
			addRecord(aDataHashtable);
		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(
						COMPID,
						Trace.High,
						Trace.Severe,
						null,
						"Error while adding a record to the " //$NON-NLS-1$
								+ "database table: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Adds a single record using a particular column mapping to the Table using
	 * data from the data context based on the format name formatter object,
	 * which contains the table columns to field tag names mapping.
	 * 
	 * @param aContext
	 *            A context where the data is kept.
	 * @param aFormatName
	 *            A format name.
	 * @param aColumnVector
	 *            A vector of actual table columns.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null, if the column
	 *                vector is null or empty or if the format name is invalid.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null or if the
	 *                Database MetaData object failed to be created.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter.
	 */
	@Override
	public void addRecord(Context aContext, String aFormatName,
			Vector aColumnVector) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException, DSESQLException,
			DSEException, DSEInvalidClassException, IOException {
		FormatElement aFormatter = null;
		Hashtable aDataHashtable = null;

		// Verify that the aContext and aFormatName are valid and not null.
		// If not, throw an exception.
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		if ((aFormatName == null) || aFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Verify the aColumnVector is valid
		if ((aColumnVector == null) || aColumnVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}
		else {
			if (aColumnVector == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The columns vector reference is null."); //$NON-NLS-1$
				throw new DSEInvalidArgumentException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The columns vector reference is null."); //$NON-NLS-1$
			}
		}

		try {
			// Create the formatter for the given format name
			aFormatter = new FormatElement();
			aFormatter.setName(aFormatName);

			// If the formatter is not valid, throw an exception.
			if (aFormatter == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null,
							"The formatter reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The formatter reference is null."); //$NON-NLS-1$
			}

			// Get a formatted hashtable reference.
			aDataHashtable = aFormatter.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null,
							"The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted hashtable to addRecord.
			addRecord(aDataHashtable, aColumnVector);
		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(
						COMPID,
						Trace.High,
						Trace.Severe,
						null,
						"Error while adding a record to the " //$NON-NLS-1$
								+ "database table: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Adds a single record to the Table using a Hashtable object as a
	 * parameter.
	 * 
	 * @param aDataHashtable
	 *            A data hashtable.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aDataHashtable argument is null.
	 * @exception DSEInternalErrorException
	 *                Thrown if the hashtable containing the table columns to
	 *                data names mapping (columnsTable) is null or if the
	 *                Database MetaData object failed to be created.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void addRecord(Hashtable aDataHashtable)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException, DSEException {

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null, "Adding record....."); //$NON-NLS-1$

		// Check if there is a valid hashtable reference
		if (aDataHashtable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aDataHashtable reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The data hashtable is null."); //$NON-NLS-1$
		}

		// Check if there is valid columnsTable reference
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "The columns hashtable is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The columns hashtable is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command or set " //$NON-NLS-1$
								+ "the autoConnect attribute to " //$NON-NLS-1$
								+ "true."); //$NON-NLS-1$
			throw new DSEInvalidRequestException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command or " //$NON-NLS-1$
							+ "set the autoConnect attribute " //$NON-NLS-1$
							+ "to true."); //$NON-NLS-1$
		}

		// The instance lock serializes use of the cached prepared statement and of the one
		// connection. The connection check above runs outside it.
		synchronized (this) {
			// Populate a record in a vector ready to insert into the Database.
			// Retrieve the meta data for this table
			Vector vRecord = recordToRow(aDataHashtable);

			// vRecord and aMD both come from the same cached metadata entry that built the add
			// string. Element i of vRecord therefore belongs to placeholder i and to column type
			// i.
			DatabaseResultSetMetaData aMD = getMetaData(getFullTableName());

			try {
				// The add string and its prepared statement are built once and then reused by
				// every later call. setTableName and setSchemaName clear addString, so the next
				// call rebuilds both for the new name.
				if (addString == null) {
					// Build the string for an add operation if it is not
					// built yet
					this.buildAddString();
					// The prepared statement belongs to the current connection. connect() prepares
					// it again from addString, so a reconnect does not leave a statement bound to
					// the old connection.
					setAddPstmt(databaseConnection.prepareStatement(getAddString()));
				}

				// Executions on this cached statement are serialized by the enclosing synchronized
				// block.
				PreparedStatement addPstmt = getAddPstmt();

				// Enumerate through the fields in the given record, setting
				// the prepared statement.
				Enumeration eFields = vRecord.elements();

				// JDBC parameter indexes start at 1. Every table column is bound, including
				// primary key columns, because this path does not look at primaryKeys.
				int indx = 1;
				while (eFields.hasMoreElements()) {
					Object nextField = eFields.nextElement();
					// A data name missing from the hashtable gives null here. The column is then
					// set to SQL NULL using its metadata type.
					if (nextField == null) {
						// Enter a NULL value
						addPstmt.setNull(indx, aMD.getColumnType(indx));
					} else if (nextField instanceof BigDecimal) {
						// Enter a big decimal object value
						addPstmt.setBigDecimal(indx,
								(BigDecimal) nextField);
					} else {
						// Values other than BigDecimal go through setObject, so the driver
						// converts them from their Java type.
						addPstmt.setObject(indx, nextField);
					}

					indx++;
				}
				// Execute the update
				addPstmt.executeUpdate();

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error)) {
					Trace.trace(COMPID, Trace.Low, Trace.Error, null,
							"SQLException while adding record in " //$NON-NLS-1$
									+ "Database Table " + getFullTableName() //$NON-NLS-1$
									+ ". " + e.getMessage()); //$NON-NLS-1$
				}
				// The vendor error code and SQL state are copied and the SQLException is chained,
				// so callers can branch on them without unwrapping.
				throw new DSESQLException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while adding record in " //$NON-NLS-1$
								+ "Database Table " + getFullTableName() //$NON-NLS-1$
								+ ". " + e.getMessage(), //$NON-NLS-1$
						e);
			}
		}
	}

	/**
	 * 
	 * Adds a single record to the Database table, given a Hashtable object
	 * containing the column to field data mapping and a column vector. Keeps
	 * columns specified in the vector excluding primary keys if the
	 * primaryKeys attribute is set.
	 * 
	 * @param aDataHashtable
	 *            A data hashtable
	 * @param insertColumnsVector
	 *            A vector of columns to be inserted
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aDataHashtable argument is null or if the
	 *                column vector is null or empty.
	 * @exception DSEInternalErrorException
	 *                Thrown if the columnsTable hashtable is null or if the
	 *                Database MetaData object failed to be created or if
	 *                getMetaData() returned null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the Database is not connected.
	 * @exception DSEException
	 *                Thrown if any DSEException is caught.
	 */
	@Override
	public void addRecord(Hashtable aDataHashtable, Vector insertColumnsVector)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSEInvalidRequestException, DSESQLException, DSEException {

		// Check if there is a valid hashtable reference
		if (aDataHashtable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"The data hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The data hashtable reference is null."); //$NON-NLS-1$
		}

		// Verify that the insertColumnsVector is valid
		if ((insertColumnsVector == null) || insertColumnsVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}
		else {
			if (insertColumnsVector == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The columns vector reference is null."); //$NON-NLS-1$
				throw new DSEInvalidArgumentException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The columns vector reference is null."); //$NON-NLS-1$
			}
		}

		// Check if there is a valid columnsTable reference
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"The columns hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The columns hashtable reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command or set " //$NON-NLS-1$
								+ "the autoConnect attribute to " //$NON-NLS-1$
								+ "true."); //$NON-NLS-1$
			throw new DSEInvalidRequestException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command or " //$NON-NLS-1$
							+ "set the autoConnect attribute " //$NON-NLS-1$
							+ "to true."); //$NON-NLS-1$

		}

		// Metadata, key filtering, value collection and execution all run under the instance lock,
		// so the reduced column list and its values come from one consistent pass.
		synchronized (this) {
			// Get the meta data for this table
			DatabaseResultSetMetaData aMD = getMetaData(getFullTableName());

			// This vector contains a reduced set of columns corresponding to
			// the insertColumnsVector and will be used to add the record.
			Vector vReducedInsertColumnsVector = new Vector();

			// Make sure the meta data is available
			if (aMD == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"getMetaData() returned null."); //$NON-NLS-1$
			}

			/**
			 * Remove all primary keys from the insertColumnsVector if the
			 * primary keys argument is set to true.
			 **/
			try {
				String lColumnName = null;

				// Enumeration used to retrieve columns from the insert vector
				Enumeration eColumns;

				// A table with no readable columns is rejected before any key lookup.
				int iColumnCount = aMD.getColumnCount();
				ResultSet primaryKeysResultSet = null;
				Vector primaryKeys = new Vector();
				// Check if the metadata is available for this Table
				if (iColumnCount == 0) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"Invalid number of columns: " + iColumnCount); //$NON-NLS-1$
					// Cannot proceed
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"Invalid number of columns: " + iColumnCount); //$NON-NLS-1$
				}

				// Get the primary keys for this table to prevent their insert
				// if the primaryKeys attribute is set.
				if (isPrimaryKeys()) {
					// If the primary keys for the current table have already
					// been determined and stored in the Primary Keys
					// hashtable, retrieve them directly from there. If not,
					// add them to the Primary Keys.
					if (!primaryKeysHashtable
							.containsKey(getFullTableName())) {
						// this.metaData is the inherited field, not the column metadata aMD. A
						// null catalog or schema is passed through, and JDBC then leaves that part
						// out of the search.
						primaryKeysResultSet = this.metaData.getPrimaryKeys(
								getCatalogName(), getSchemaName(),
								getTableName());

						// Collect all primary key column names
						while (primaryKeysResultSet.next()) {
							primaryKeys
									.addElement(primaryKeysResultSet
											.getString("COLUMN_NAME")); //$NON-NLS-1$
						}

						// Add the primary keys to the primary keys hashtable
						primaryKeysHashtable.put(getFullTableName(),
								primaryKeys);
					} // if primary keys not in hashtable
					else {
						// primaryKeysHashtable belongs to this instance and is filled once per
						// full table name. Later calls reuse the same Vector even if the table's
						// keys change.
						primaryKeys = (Vector) primaryKeysHashtable
								.get(getFullTableName());
					}
				}

				// Enumerate through the columns in the table
				for (int indx = 1; indx <= iColumnCount; indx++) {
					// This builds the reduced column list in table column order, taken from the
					// metadata, not in the caller's order. recordToRowForUpdate(aDataHashtable,
					// vReducedInsertColumnsVector) also walks the metadata in order, so the column
					// list and the bound values line up one to one. For example, table columns ID,
					// NAME, AGE with insertColumnsVector [AGE, NAME] give [NAME, AGE].
					eColumns = insertColumnsVector.elements();
					lColumnName = aMD.getColumnName(indx);

					// Determine if the current column is part of the columns
					// list to be added if it is not a primary key.
					while (eColumns.hasMoreElements()) {
						String lSample = (String) eColumns.nextElement();

						// For a key column, every listed name is skipped, so a primary key column
						// never reaches the reduced list while primaryKeys is set.
						if (isPrimaryKeys()) {
							if (primaryKeys.contains(lColumnName)) {
								continue;
							}
						}

						// Names are compared with equals(), so they must match the metadata column
						// names exactly, case included. A name that is not a table column is
						// dropped without error.
						if (lSample.equals(lColumnName)) {
							vReducedInsertColumnsVector.addElement(lSample);
						}
					} // while

				} // for all columns

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "SQLException while adding a record in " //$NON-NLS-1$
									+ "Database table " //$NON-NLS-1$
									+ getFullTableName() + ": " //$NON-NLS-1$
									+ e.getMessage());
				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while adding a record in " //$NON-NLS-1$
								+ "Database table " //$NON-NLS-1$
								+ getFullTableName() + ": " //$NON-NLS-1$
								+ e.getMessage(), e);
			}

			// Retrieve a vector containing a row of data (Vector of
			// column field values and their corresponding column
			// types) for the reduced list of columns.
			Vector vRecord = recordToRowForUpdate(aDataHashtable,
					vReducedInsertColumnsVector);

			// At least one requested column must survive the filtering above, because the insert
			// text and the bound values are both built from the reduced list.
			try {

				// Build a statement for the reduced list of columns, leaving
				// the cached add string and statement untouched
				PreparedStatement currentAddPreparedStmt = databaseConnection
						.prepareStatement(INSERT_INTO + getFullTableName()
								+ tableRowInsertDefinition(vReducedInsertColumnsVector));

				// Enumerate through the fields in the given record, setting
				// the prepared statement.
				Enumeration eFields = vRecord.elements();
				// Positions follow the reduced list, which is in table order. Each entry of
				// vRecord holds the value at 0 and the column type as an Integer at 1.
				int indx = 1;
				while (eFields.hasMoreElements()) {
					// Each element is [value, Integer column type], as built by
					// recordToRowForUpdate.
					Vector fieldProperties = (Vector) eFields.nextElement();
					Object nextField = fieldProperties.elementAt(0);
					if (nextField == null) {
						// Enter a NULL value of the column type
						currentAddPreparedStmt.setNull(indx,
								((Integer) fieldProperties.elementAt(1)).intValue());
					} else if (nextField instanceof BigDecimal) {
						// Enter a big decimal object value
						currentAddPreparedStmt.setBigDecimal(indx,
								(BigDecimal) nextField);
					} else {
						currentAddPreparedStmt.setObject(indx, nextField);
					}

					indx++;
				}

				// Execute the update
				currentAddPreparedStmt.executeUpdate();

				currentAddPreparedStmt.close();

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "SQLException while adding a record in " //$NON-NLS-1$
									+ "Database table " //$NON-NLS-1$
									+ getFullTableName() + ": " //$NON-NLS-1$
									+ e.getMessage());
				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while adding a record in " //$NON-NLS-1$
								+ "Database table " //$NON-NLS-1$
								+ getFullTableName() + ": " //$NON-NLS-1$
								+ e.getMessage(), e);
			}

		}
	}

	/**
	 * Caches Column Meta Data for a certain table.
	 * 
	 * @param metaData
	 *            Column meta data for the table
	 * @param databaseTableName
	 *            Fully qualified name of the table
	 */
	private static void addTableColumnData(DatabaseResultSetMetaData metaData,
			String databaseTableName) throws DSEInternalErrorException {
		// The table name key must be the full name (schema.table when a schema is set), the same
		// form getMetaData receives from getFullTableName().
		tablesMetaData.put(databaseTableName, metaData);
	}

	/**
	 * 
	 * Converts all rows in the supplied JDBC ResultSet into a Vector of records
	 * represented by hashtables.
	 * 
	 * @param aResultSet
	 *            A JDBC Resultset
	 * @return A Vector of data records or empty if there are no records
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set meta data is null or if it has
	 *                no columns.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 */
	private Vector allRowsToRecords(ResultSet aResultSet)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException {
		Hashtable recordHashtable = null;
		Vector returnVector = new Vector();

		// Declare a database meta data object to retrieve info from aResultSet
		ResultSetMetaData aResultSetMetaData = null;

		try {
			// Column names come from the result set, so a query with an explicit column list
			// produces records with only those columns.
			aResultSetMetaData = aResultSet.getMetaData();

			if (aResultSetMetaData == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null,
							"aResultSet.getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"aResultSet.getMetaData() returned null."); //$NON-NLS-1$
			}

			int columnsCount = aResultSetMetaData.getColumnCount();
			String columnName = null;
			String dataName = null;
			Object columnValue = null;

			if (columnsCount < 1) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "Invalid number of columns: " + columnsCount); //$NON-NLS-1$
				// Cannot proceed
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"Invalid number of columns: " + columnsCount); //$NON-NLS-1$
			}

			// One hashtable per row. An empty result gives an empty vector, not null.
			while (aResultSet.next()) {
				recordHashtable = new Hashtable();
				for (int indx = 1; indx <= columnsCount; indx++) {
					columnName = aResultSetMetaData.getColumnName(indx);
					// Keys of each record are data names when columnsTable maps the column,
					// otherwise the column name from the result set metadata.
					dataName = (String) columnsTable.get(columnName);

					if (dataName == null) {
						dataName = columnName;
					}

					// The value is read by column label. JDBC resolves a repeated label to the
					// first matching column.
					columnValue = aResultSet.getObject(columnName);

					// Null column values are left out, so consumers see an absent key rather than
					// a key holding null.
					if (columnValue != null) {
						recordHashtable.put(dataName, columnValue);
					}
				}

				if (recordHashtable == null) {
					if (Trace.doTrace(COMPID, Trace.Low, Trace.Warning))
						Trace.trace(COMPID, Trace.Low, Trace.Warning, null, "One of the returned records is null."); //$NON-NLS-1$
				} else {
					returnVector.addElement(recordHashtable);
				}
			}

			return returnVector;
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while converting row to record: " //$NON-NLS-1$
								+ e.getMessage());
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while converting row to record: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Build a string that is used for an addition operation.
	 * 
	 * @exception DSESQLException
	 *                Thrown if an error occurs while constructing an SQL
	 *                statement.
	 * @exception DSEInternalErrorException
	 *                Thrown if the table meta data is not available or has no
	 *                columns.
	 * @exception DSEInvalidRequestException
	 *                Thrown if a Database connection is not available.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the table name is not valid.
	 * @exception DSEException
	 *                Thrown if any exception is caught while sending JDBC
	 *                commands.
	 */
	@Override
	public void buildAddString() throws DSESQLException,
			DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSEException {
		// Produces "INSERT INTO <full table name> (c1, ..., cn) VALUES ( ?, ..., ? )" covering
		// every column in metadata order.
		StringBuffer stringBuffer = new StringBuffer();

		// Append the INSERT INTO start to the content of the buffer
		stringBuffer.append(INSERT_INTO);

		// Append the full table name.
		stringBuffer.append(this.getFullTableName());

		// Append the dynamic insert string
		stringBuffer.append(tableRowInsertDefinition());

		// Set the add string buffer
		setAddString(stringBuffer);
	}

	/**
	 * 
	 * Builds a string that will be used inside an add record operation.
	 * 
	 * @param aColumnVector
	 *            A vector containing a dynamically built list of columns to be
	 *            used to initialize the add string
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurs.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if any of the SQL statement arguments is not valid.
	 */
	public void buildAddString(Vector aColumnVector) throws DSESQLException,
			DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSEException {
		// This stores the text in the same addString that addRecord(Hashtable) reuses. That method
		// binds one value per table column, so any list stored here must then cover every column
		// in table order.
		StringBuffer stringBuffer = new StringBuffer();

		// Append the INSERT INTO start to the content of the buffer
		stringBuffer.append(INSERT_INTO);

		// Append the full table name.
		stringBuffer.append(this.getFullTableName());

		// Append the dynamic insert string
		stringBuffer.append(tableRowInsertDefinition(aColumnVector));

		// Set the add string buffer
		setAddString(stringBuffer);
	}

	/**
	 * Build connection properties.
	 * 
	 * @see com.ibm.btt.services.jdbc.JDBCService#buildConnectionProperties()
	 */
	@Override
	protected void buildConnectionProperties() {
		super.buildConnectionProperties();
	}

	/**
	 * 
	 * Construct an update string used to update a record by setting the new
	 * values of a column
	 * 
	 * @exception DSEException
	 *                Thrown if an exception is caught.
	 * @exception DSESQLException
	 *                Thrown if an error occurs while creating the SQL update
	 *                statement.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the table name is not valid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the table meta data is not available or has no
	 *                columns.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the current instance of TableService is not
	 *                connected.
	 */
	@Override
	public void buildUpdateString() throws DSESQLException,
			DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSEException {
		// The result ends with " WHERE " and carries no condition. updateRecordsMatching appends
		// the caller's condition, for example "UPDATE S.T SET NAME = ?, AGE = ? WHERE " followed
		// by "ID = 5".
		StringBuffer stringBuffer = new StringBuffer();

		// Append the UPDATE start to the content of the buffer
		stringBuffer.append(UPDATE);

		// Append the full table name.
		stringBuffer.append(this.getFullTableName());

		// Append the dynamic SET string
		stringBuffer.append(tableRowUpdateDefinition());

		// Append the WHERE keyword
		stringBuffer.append(WHERE);

		// Set the update string buffer
		setUpdateString(stringBuffer);
	}

	/**
	 * Commits the table changes.
	 * 
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 */
	@Override
	public void commit() throws DSESQLException {
		try {
			// With no connection, commit only writes a trace entry and returns normally.
			if (databaseConnection == null) // Database connection is null
			{
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Warning,
							null,
							"There is no connection to the Database to be committed"); //$NON-NLS-1$
			} else {
				databaseConnection.commit();
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while committing Database changes for table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage());
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while committing Database changes for table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), //$NON-NLS-1$
					e);
		}
	}

	/**
	 * Connects to the Database and recreates the prepared add statement if
	 * the add string is already built.
	 * 
	 * @param aUserName
	 *            The user name
	 * @param aUserPassword
	 *            The user password
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurs while connecting.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the connection request is not valid.
	 * @exception DSEObjectNotFoundException
	 *                Thrown if a required object is not found while
	 *                connecting.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void connect(String aUserName, String aUserPassword)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSESQLException, DSEObjectNotFoundException, DSEException {

		// Connect must be called in the super class first.
		super.connect(aUserName, aUserPassword);

		// super.connect has set databaseConnection by now. The cached add statement is prepared
		// again on the new connection whenever an add string already exists.
		try {
			// Recreate the prepared add statement if the add string is set
			if (getAddString() != null) {
				setAddPstmt(databaseConnection.prepareStatement(getAddString()));
			}
		} catch (SQLException e) {
			if (Trace.doTrace("#DBCON", Trace.Low, Trace.Error)) //$NON-NLS-1$
				Trace.trace("#DBCON", Trace.Low, Trace.Error, null, //$NON-NLS-1$
						"SQLException received: " + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while setting the statement: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}

	}

	/**
	 * 
	 * Deletes records in the database table matching the given search
	 * condition.
	 * 
	 * @param aSearchCondition
	 *            A search condition to determine the record(s) to be deleted.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aSearchCondition argument is null or if the
	 *                argument size is 0.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if createStatement() returned null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void deleteRecordsMatching(String aSearchCondition)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException, DSEException {
		// Deletes through a plain Statement, so aSearchCondition becomes part of the SQL text as
		// given.
		Statement stmt = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"deleteRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// An empty condition is rejected, so this method never issues an unconditional DELETE.
		if ((aSearchCondition == null) || aSearchCondition.equals("")) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null,
						"aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command"); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command"); //$NON-NLS-1$
		}

		// synchronize changes to the Database
		synchronized (this) {
			try {
				// A fresh statement per call, closed after the delete.
				stmt = getStmt();
				// Check if stmt returned null
				if (stmt == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"databaseConnection.createStatement() returns null"); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"databaseConnection.createStatement() return null"); //$NON-NLS-1$
				}

				// Execute the SQL delete statement.
				stmt.executeUpdate("DELETE FROM " //$NON-NLS-1$
						+ getFullTableName() + WHERE + aSearchCondition);

				// Close the statement after execution
				stmt.close();

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while deleting records in " //$NON-NLS-1$
									+ "Database Table " + getFullTableName() //$NON-NLS-1$
									+ ": " + e.getMessage());
				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while deleting records in " //$NON-NLS-1$
								+ "Database Table " + getFullTableName() //$NON-NLS-1$
								+ ": " + e.getMessage(), e); //$NON-NLS-1$
			}

		}
	}

	/**
	 * 
	 * Disconnect from the Database and close the prepared add statement.
	 * 
	 * @exception DSEInvalidRequestException
	 *                Thrown if the Database connection reference is null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void disconnect() throws DSEInvalidRequestException, DSESQLException,
			DSEException {
		// Calling this with no connection throws. terminate() checks for a connection first for
		// this reason.
		if (databaseConnection == null) {
			if (Trace.doTrace("#DBCON", Trace.Low, Trace.Information)) //$NON-NLS-1$
				Trace.trace("#DBCON", Trace.Low, Trace.Information, null, "The Database connection reference is null. Can not close it."); //$NON-NLS-1$ //$NON-NLS-2$

			throw new DSEInvalidRequestException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The Database connection reference is null."); //$NON-NLS-1$
		}

		// Try to close the connection
		try {
			if (Trace.doTrace("#DBCON", Trace.Low, Trace.Information)) //$NON-NLS-1$
				Trace.trace("#DBCON", Trace.Low, Trace.Information, //$NON-NLS-1$
						null, "Closing the Database connection..."); //$NON-NLS-1$

			// If the attribute dataSourceName is null, we close the connection
			// otherwise we disconnect the connection from the connection
			// manager.
			if (getDataSourceName() == null) {
				// Without a data source name the connection is closed directly. Otherwise it is
				// handed back through the connection manager together with the connection
				// properties.
				databaseConnection.close();
			} else {
				getConnectionManager().disconnect(getConnectionProperties(),
						databaseConnection);
			}

			// The field is cleared before the add statement is closed. The statement object itself
			// stays set until connect() replaces it.
			setDatabaseConnection(null);

			// Only close the prepared statement if it is not null
			if (getAddPstmt() != null) {
				// Closed after the connection is released. addString is kept, so connect() can
				// prepare the statement again.
				getAddPstmt().close();
			}

		} catch (SQLException e) {
			if (Trace.doTrace("#DBCON", Trace.Low, Trace.Error)) //$NON-NLS-1$
				Trace.trace("#DBCON", Trace.Low, Trace.Error, null, //$NON-NLS-1$
						"SQLException while closing connection: " //$NON-NLS-1$
								+ e.getMessage());
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while closing connection: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}

	}

	/**
	 * Executes a stored procedure using a hashtable object as parameter and
	 * returns the output parameters in aOutputFormat.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputParametersHashtable
	 *            A hashtable object containing the input parameters
	 * @param aOutputFormat
	 *            A formatter object.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext, or the formatter references are
	 *                null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurs.
	 * @exception DSEException
	 *                Thrown if an exception occurs while unformatting the data
	 *                from the JDBC output parameters (Hashtable object)
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			Hashtable aInputParametersHashtable, FormatElement aOutputFormat)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSESQLException, DSEInternalErrorException, DSEException {

		// Check for valid aContext
		if (aContext == null) {
			// Input values come from aInputParametersHashtable, and output values are unformatted
			// into aContext through aOutputFormat.
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aOutputFormat to be not null
		if (aOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"The formatter reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The formatter reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"executeProcedure (" + aProcedureName //$NON-NLS-1$
							+ "," + aInputParametersHashtable + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			// Make sure we get the right connection
			if ((JDBCServicesAdministrator.databaseConnection == null)
					|| JDBCServicesAdministrator.databaseConnection.isClosed()) {
				JDBCServicesAdministrator.databaseConnection = this.databaseConnection;
			}

			// synchronize changes to the Database
			synchronized (this) {
				// Get parameters info from getProcedureMetaData
				StoredProcMetaData procedureInfo = JDBCServicesAdministrator
						.getProcedureMetaData(getFullProcedureName(aProcedureName));

				// Create a string corresponding to the list of parameters
				// required by the call method.
				String parameterList = prepareParametersForCall(procedureInfo
						.getNumberOfParameters());

				// Instantiate callableStatement
				CallableStatement callableStatement = this.databaseConnection
						.prepareCall("Call " //$NON-NLS-1$
								+ getFullProcedureName(aProcedureName)
								+ parameterList);

				// Register all output parameters, input params handled later
				registerOutputParameters(callableStatement, procedureInfo);

				// Set all input parameters
				setAllParameters(callableStatement, procedureInfo,
						aInputParametersHashtable);

				// Registration and binding above must both be done before execute. The output
				// values are read only after it returns.
				callableStatement.execute();

				// Copy data from the callableStatement output parameters into
				// a hashtable to be unformatted into aContext

				aOutputFormat.unformatHashtable(getOutputParameters(
						callableStatement, procedureInfo), aContext);

				callableStatement.close();
			}

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "SQLException while executing the stored " //$NON-NLS-1$
								+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
								+ e.getMessage());
			throw new DSESQLException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the stored " //$NON-NLS-1$
							+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
							+ e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Executes a stored procedure using a hashtable object as parameter and
	 * returns the output parameters using the formatter with the given name.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputParametersHashtable
	 *            A hashtable object containing the input parameters
	 * @param aFormatName
	 *            A format name.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null or if the format
	 *                name is invalid.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatter could not be created.
	 * @exception DSEException
	 *                Thrown if an exception occurs while unformatting the data
	 *                from the JDBC output parameters (Hashtable object)
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			Hashtable aInputParametersHashtable, String aFormatName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException, DSEException, IOException {
		// The output formatter is created by name, then the same call sequence as the
		// FormatElement overload follows.
		FormatElement aOutputFormat = null;

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aFormatName to be valid
		if ((aFormatName == null) || aFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		aOutputFormat = new FormatElement();
		aOutputFormat.setName(aFormatName);

		if (aOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null,
						"The formatter reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The formatter reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"executeProcedure (" + aProcedureName //$NON-NLS-1$
							+ "," + aInputParametersHashtable + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			// Make sure we get the right connection
			if ((JDBCServicesAdministrator.databaseConnection == null)
					|| JDBCServicesAdministrator.databaseConnection.isClosed()) {
				JDBCServicesAdministrator.databaseConnection = this.databaseConnection;
			}

			// synchronize changes to the Database
			synchronized (this) {
				// Get parameters info from getProcedureMetaData
				StoredProcMetaData procedureInfo = JDBCServicesAdministrator
						.getProcedureMetaData(getFullProcedureName(aProcedureName));

				// Create a string corresponding to the list of parameters
				// required by the call method.
				String parameterList = prepareParametersForCall(procedureInfo
						.getNumberOfParameters());

				// Instantiate callableStatement
				CallableStatement callableStatement = this.databaseConnection
						.prepareCall("Call " //$NON-NLS-1$
								+ getFullProcedureName(aProcedureName)
								+ parameterList);

				// Register all output parameters, input params handled later
				registerOutputParameters(callableStatement, procedureInfo);

				// Set all input parameters
				setAllParameters(callableStatement, procedureInfo,
						aInputParametersHashtable);

				callableStatement.execute();

				// Copy data from the callableStatement output parameters into
				// a hashtable to be unformatted into aContext

				aOutputFormat.unformatHashtable(getOutputParameters(
						callableStatement, procedureInfo), aContext);

				callableStatement.close();
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "SQLException while executing the stored " //$NON-NLS-1$
								+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
								+ e.getMessage());
			throw new DSESQLException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the stored " //$NON-NLS-1$
							+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
							+ e.getMessage(), e);
		}
	}

	/**
	 * Executes a stored procedure using input parameters formatted from
	 * aContext. No output parameters are unformatted.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aOutputFormat
	 *            A formatter object used to build the input parameters.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext, or the formatter references are
	 *                null.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			FormatElement aOutputFormat) throws DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException,
			DSEInvalidRequestException, DSEException {

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aOutputFormat to be not null
		if (aOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			// The formatter builds the input parameters only. No output is unformatted into the
			// context.
			Hashtable aDataHashtable = null;

			// Get a formatted hashtable reference.
			aDataHashtable = aOutputFormat.formatHashtable(aContext);
			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted data hashtable to the
			// appropriate executeProcedure() method.
			executeProcedure(aProcedureName, aDataHashtable);
		} catch (DSESQLException e) {
			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Exception while executing a stored procedure: " //$NON-NLS-1$
								+ e.getMessage());
			throw e;
		}

	}

	/**
	 * Executes a stored procedure and returns the output parameters in
	 * aOutputFormat.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputFormat
	 *            A formatter object.
	 * @param aOutputFormat
	 *            A formatter object.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext, or the formatter references are
	 *                null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInternalErrorException
	 *                Thrown if the returned data hashtable from aContext is
	 *                null.
	 * @exception DSEException
	 *                Thrown if an exception occurs while unformatting the data
	 *                from the JDBC output parameters (Hashtable object)
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			FormatElement aInputFormat, FormatElement aOutputFormat)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException, DSEInvalidRequestException, DSEException {

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aInputFormat to be not null
		if (aInputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			// aInputFormat builds the input hashtable, and aOutputFormat receives the output
			// through the hashtable overload.
			Hashtable aDataHashtable = null;

			// Get a formatted hashtable reference.
			aDataHashtable = aInputFormat.formatHashtable(aContext);
			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// If everything is OK, pass the formatted data hashtable to the
			// appropriate executeProcedure() method.
			executeProcedure(aProcedureName, aContext, aDataHashtable,
					aOutputFormat);
		} catch (DSESQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the stored " //$NON-NLS-1$
								+ "procedure: " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
								+ e.getMessage());
			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Exception while executing a stored procedure: " //$NON-NLS-1$
								+ e.getMessage());
			throw e;
		}

	}

	/**
	 * 
	 * Executes a stored procedure using input parameters formatted from
	 * aContext with aInputFormat and a format name referring to a formatter
	 * which receives the output parameters.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputFormat
	 *            A formatter object.
	 * @param aOutputFormatName
	 *            A format name.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext or the formatter references are
	 *                null or if the format name is invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the returned data hashtable from aContext is
	 *                null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			FormatElement aInputFormat, String aOutputFormatName)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException, DSEInvalidRequestException, DSEException,
			IOException {

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aInputFormat to be not null
		if (aInputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			// Get a formatted hashtable reference.
			Hashtable aDataHashtable = aInputFormat.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$
			}

			// Pass the Hashtable object to the existing executeProcedure method
			executeProcedure(aProcedureName, aContext, aDataHashtable,
					aOutputFormatName);
		} catch (DSESQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the stored " //$NON-NLS-1$
								+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
								+ e.getMessage());

			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Exception while executing an stored " //$NON-NLS-1$
								+ "procedure: " + e.getMessage()); //$NON-NLS-1$

			throw e;
		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "IOException while executing an stored " //$NON-NLS-1$
								+ "procedure: " + e.getMessage()); //$NON-NLS-1$

			throw e;
		}
	}

	/**
	 * 
	 * Executes a stored procedure using a format name for the input
	 * parameters.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputOutputFormatName
	 *            A format name.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null or if the format
	 *                name is invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter.
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			String aInputOutputFormatName) throws DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException,
			DSEInvalidRequestException, DSEException, IOException {
		// One format name serves as the input formatter. Output values are not unformatted.
		FormatElement aInputOutputFormat = null;

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aInputOutputFormatName to be valid
		if ((aInputOutputFormatName == null)
				|| aInputOutputFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			aInputOutputFormat = new FormatElement();
			aInputOutputFormat.setName(aInputOutputFormatName);

			// Pass the formatter to the existing executeProcedure method
			executeProcedure(aProcedureName, aContext, aInputOutputFormat);
		} catch (DSESQLException e) {
			throw e;
		}
	}

	/**
	 * 
	 * Executes a stored procedure using format names for the input and output
	 * parameters.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aContext
	 *            A context.
	 * @param aInputFormatName
	 *            A format name.
	 * @param aOutputFormatName
	 *            A format name.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null or if a format
	 *                name is invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatted data hashtable is null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter.
	 */
	@Override
	public void executeProcedure(String aProcedureName, Context aContext,
			String aInputFormatName, String aOutputFormatName)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException, DSEInvalidRequestException, DSEException,
			IOException {
		// The input format is resolved by name here. The output format name is resolved by the
		// overload this delegates to.
		FormatElement aFormatter = null;

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aInputFormatName to be valid
		if ((aInputFormatName == null) || aInputFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$

			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			aFormatter = new FormatElement();
			aFormatter.setName(aInputFormatName);

			// Pass the formatter to the existing executeProcedure method
			executeProcedure(aProcedureName, aContext, aFormatter,
					aOutputFormatName);
		} catch (DSESQLException e) {
			throw e;
		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "IOException when executing an stored procedure: " //$NON-NLS-1$
								+ e.getMessage());

			throw e;
		}

	}

	/**
	 * 
	 * Executes a stored procedure using a Hashtable object containing the input
	 * parameters. This method does not perform any data unformatting and thus
	 * is useful for stored procedure calls that do not return values.
	 * 
	 * @param aProcedureName
	 *            A stored procedure name.
	 * @param aInputParametersHashtable
	 *            A hashtable object.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void executeProcedure(String aProcedureName,
			Hashtable aInputParametersHashtable) throws DSESQLException,
			DSEInvalidRequestException, DSEInternalErrorException, DSEException {

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"executeProcedure (" + aProcedureName //$NON-NLS-1$
							+ "," + aInputParametersHashtable + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			// Make sure we get the right connection
			if ((JDBCServicesAdministrator.databaseConnection == null)
					|| JDBCServicesAdministrator.databaseConnection.isClosed()) {
				JDBCServicesAdministrator.databaseConnection = this.databaseConnection;
			}

			// synchronize changes to the Database
			synchronized (this) {

				// Get parameters info from getProcedureMetaData
				StoredProcMetaData procedureInfo = JDBCServicesAdministrator
						.getProcedureMetaData(getFullProcedureName(aProcedureName));

				// Create a string corresponding to the list of parameters
				// required by the call method.
				String parameterList = prepareParametersForCall(procedureInfo
						.getNumberOfParameters());

				// Instantiate callableStatement
				CallableStatement callableStatement = this.databaseConnection
						.prepareCall("Call " //$NON-NLS-1$
								+ getFullProcedureName(aProcedureName)
								+ parameterList);

				// Register all output parameters, input params handled later
				registerOutputParameters(callableStatement, procedureInfo);

				// Set all input parameters
				setAllParameters(callableStatement, procedureInfo,
						aInputParametersHashtable);

				// No output values are read, so registered OUT parameters are discarded here.
				callableStatement.execute();

				callableStatement.close();
			}

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the stored " //$NON-NLS-1$
								+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
								+ e.getMessage());

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the stored " //$NON-NLS-1$
							+ "procedure " + aProcedureName + ": " //$NON-NLS-1$ //$NON-NLS-2$
							+ e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Executes a SQL query using a format name for unformatting data into
	 * context and stores the resulting records in aContext.
	 * 
	 * @param aSQLStatement
	 *            A SQL statement.
	 * @param aFormatName
	 *            A format name.
	 * @param aContext
	 *            A context.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the SQL statement is null or if the format name
	 *                is invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatter object failed to be created or if
	 *                the result set returned by executing the SQL query has no
	 *                columns.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 * @exception DSEObjectNotFoundException
	 *                Thrown if a record or results do not match any of the
	 *                existing records.
	 */
	@Override
	public void executeSQLQuery(String aSQLStatement, String aFormatName,
			Context aContext) throws DSESQLException,
			DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSEException,
			DSEObjectNotFoundException, IOException {
		// The formatter is created before the argument checks, and its name is set only once they
		// pass.
		FormatElement aFormatter = new FormatElement();

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"Executing an SQL Query statement....."); //$NON-NLS-1$

		// Check if the SQL statement is valid
		if (aSQLStatement == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"SQL statement is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The SQL statement is null."); //$NON-NLS-1$
		}

		// Check if aFormatName is valid
		if ((aFormatName == null) || aFormatName.equals("")) { //$NON-NLS-1$
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		aFormatter.setName(aFormatName);

		// Check if aFormatter is valid
		if (aFormatter == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null,
						"The formatter reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The formatter reference is null."); //$NON-NLS-1$
		}

		try {

			// synchronize changes to the Database
			synchronized (this) {

				// The SQL text is run exactly as supplied. Its result columns decide the record
				// keys through allRowsToRecords.
				Statement stmt = databaseConnection.createStatement();

				ResultSet resultSet = stmt
						.executeQuery(aSQLStatement);

				if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
					Trace.trace(COMPID, Trace.Low, Trace.Information, null, "Unformatting the results vector into the context...."); //$NON-NLS-1$
				}

				// Convert the rows of data into records in a vector and
				// unformat the vector into aContext.
				aFormatter.unformatIndexedCollection(
						allRowsToRecords(resultSet), aContext);

				// Close the statement after execution.
				stmt.close();
			}

		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "IOException trying to execute an SQL Query statement"); //$NON-NLS-1$

			throw (e);
		} catch (DSEObjectNotFoundException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "Exception trying to execute an SQL Query statement"); //$NON-NLS-1$

			throw (e);
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the SQL Query statement " //$NON-NLS-1$
								+ aSQLStatement + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the SQL Query statement " //$NON-NLS-1$
							+ aSQLStatement + ": " + e.getMessage(), e); //$NON-NLS-1$

		}

	}

	/**
	 * 
	 * Executes a SQL query and stores the resulting records in aContext.
	 * 
	 * @param aSQLStatement
	 *            A SQL statement.
	 * @param aFormatter
	 *            A formatter object.
	 * @param aContext
	 *            A context.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the SQL statement or the formatter is null.
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set returned by executing the SQL
	 *                query has no columns.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception DSEObjectNotFoundException
	 *                Thrown if the result set returned no objects
	 * @exception IOException
	 *                Thrown if an exception occurs while unformatting the
	 *                records
	 */
	public void executeSQLQuery(String aSQLStatement,
			FormatElement aFormatter, Context aContext)
			throws DSESQLException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException,
			DSEException, DSEObjectNotFoundException, IOException {

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"Executing an SQL Query statement....."); //$NON-NLS-1$

		// Check if the SQL statement is valid
		if (aSQLStatement == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"SQL statement is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The SQL statement is null."); //$NON-NLS-1$
		}

		// Check if aFormatter is valid
		if (aFormatter == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"formatter is null or the argument size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"formatter is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}
		try {

			// synchronize changes to the Database
			synchronized (this) {

				Statement stmt = databaseConnection.createStatement();
				ResultSet resultSet = stmt
						.executeQuery(aSQLStatement);

				if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
					Trace.trace(COMPID, Trace.Low, Trace.Information, null, "Unformatting the results vector into the context...."); //$NON-NLS-1$
				}

				// Convert the rows of data into records in a vector and
				// unformat the vector into aContext.
				aFormatter.unformatIndexedCollection(
						allRowsToRecords(resultSet), aContext);

				// Close the statement after execution.
				stmt.close();
			}

		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "IOException trying to execute an SQL Query statement"); //$NON-NLS-1$

			throw (e);
		} catch (DSEObjectNotFoundException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "Exception trying to execute an SQL Query statement"); //$NON-NLS-1$

			throw (e);
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the SQL Query statement " //$NON-NLS-1$
								+ aSQLStatement + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the SQL Query statement " //$NON-NLS-1$
							+ aSQLStatement + ": " + e.getMessage(), e); //$NON-NLS-1$
		}

	}

	/**
	 * 
	 * Executes a SQL update to modify records in the Table.
	 * 
	 * @param aSQLStatement
	 *            A SQL statement.
	 * @return The number of rows affected.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the SQL statement is null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the service instance is not connected to the
	 *                Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurs.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public int executeSQLUpdate(String aSQLStatement)
			throws DSESQLException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException,
			DSEException {

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"Executing an SQL Update statement....."); //$NON-NLS-1$

		// Check if the SQL statement is valid
		if (aSQLStatement == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"SQL statement is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"The SQL statement is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {

			// synchronize changes to the Database
			synchronized (this) {

				// Execute the SQL update command.
				Statement stmt = databaseConnection.createStatement();

				// Returns the driver's affected row count for the statement.
				int result = stmt.executeUpdate(aSQLStatement);

				// Close the statement after execution.
				stmt.close();

				return result;
			}

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while executing the SQL Update statement " //$NON-NLS-1$
								+ aSQLStatement + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while executing the SQL Update statement" //$NON-NLS-1$
							+ aSQLStatement + ": " + e.getMessage(), e); //$NON-NLS-1$

		}
	}

	/**
	 * @see com.ibm.btt.services.jdbc.JDBCService#getCatalogName()
	 * @return The catalog Name
	 */
	@Override
	public String getCatalogName() {
		return catalog;
	}

	/**
	 * 
	 * Returns the hashtable containing the data names-table columns mapping.
	 * 
	 * @return A Hashtable mapping column names to data names.
	 */
	public Hashtable getColumnsTable() {
		return columnsTable;
	}

	/**
	 * 
	 * Creates a statement object.
	 * 
	 * @exception SQLException
	 *                Thrown if an exception occurs while creating a
	 *                statement.
	 * @return Statement object
	 */
	private Statement getStmt() throws SQLException {
		return databaseConnection.createStatement();
	}

	/**
	 * 
	 * Returns the Stored procedure name with the schema name prepended if it
	 * has been set and the name is not already qualified (returns the simple
	 * stored procedure name otherwise).
	 * 
	 * @param aSimpleProcedureName
	 *            The simple stored procedure name
	 * @return The fully qualified stored procedure name.
	 */
	public String getFullProcedureName(String aSimpleProcedureName) {

		// Without a schema, the name is used as given.
		if (getSchemaName() == null) {
			return aSimpleProcedureName;
		} else {
			// The name is treated as already qualified when it contains a dot. With schema S,
			// "PROC" becomes "S.PROC" while "X.PROC" stays as given.
			if (aSimpleProcedureName.indexOf(".") == -1) //$NON-NLS-1$
			{
				return getSchemaName() + "." + aSimpleProcedureName; //$NON-NLS-1$
			} else {
				return aSimpleProcedureName;
			}
		}
	}

	@Override
	public String getFullTableName() {
		// With schema S and table T this returns "S.T", otherwise "T". This string is the key of
		// both metadata caches.
		if (getSchemaName() == null) {
			return tableName;
		} else {
			return getSchemaName() + "." + tableName; //$NON-NLS-1$
		}
	}

	public boolean getInUse() {
		return inUse;
	}

	/**
	 * 
	 * Returns the cached metadata object for the given table, or reads it from
	 * the Database and caches it if it is not cached yet.
	 * 
	 * @param databaseTableName
	 *            Fully qualified name of the table
	 * @return The Database ResultSetMetaData object associated with the table.
	 * @exception DSEInternalErrorException
	 *                Thrown if the JDBC ResultSet used to read the meta data
	 *                is null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the table name is null or empty.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	protected DatabaseResultSetMetaData getMetaData(String databaseTableName)
			throws DSEInternalErrorException, DSESQLException,
			DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEException {

		// Returns the cached metadata when present, otherwise reads it from an empty query on the
		// table and caches it.
		if ((databaseTableName == null) || databaseTableName.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"The Table name is not valid: " + databaseTableName + "."); //$NON-NLS-1$ //$NON-NLS-2$
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Table name is not valid: " + databaseTableName + "."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		Statement stmt = null; // used to create ResultSet that will retrieve
		// all the records to read the Meta Data from.
		DatabaseResultSetMetaData metaData = null; // Meta data retrieved from
		// the ResultSet

		// Locate the column meta data in the Hashtable if not, then
		// we have to retrieve it.
		metaData = (DatabaseResultSetMetaData) tablesMetaData
				.get(databaseTableName);

		// meta data was found in the cache, return it.
		if (metaData != null) {
			// A cached entry is returned before the connection check below. After the first lookup
			// for a name, this succeeds even while disconnected.
			return metaData;
		}

		try {

			// Make sure the instance is connected to the Database. Throw an
			// exception if not.
			if (!isConnected()) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(
							COMPID,
							Trace.Low,
							Trace.Error,
							null,
							"There is no connection to the Database. " //$NON-NLS-1$
									+ "Run the appropriate command."); //$NON-NLS-1$
				throw new DSEInvalidRequestException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			}

			// Create the statement and then create an empty ResultSet to read
			// the columns info.
			stmt = databaseConnection.createStatement();

			// Create an empty ResultSet
			ResultSet resultSet = stmt.executeQuery("SELECT * FROM " //$NON-NLS-1$
					+ databaseTableName
					// to get an empty ResultSet, we specify the condition
					// that will not be met.
					+ " WHERE 1=0"); //$NON-NLS-1$

			// The empty result set is used only for its metadata, which gives column names and
			// types in table order with 1-based indexes.
			if (resultSet == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null,
							"ResultSet reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"ResultSet reference is null."); //$NON-NLS-1$
			}

			// Retrieve the Column info and store it in the column info
			// object
			metaData = new DatabaseResultSetMetaData(resultSet
					.getMetaData());

			// Close both the ResultSet and the statement
			resultSet.close();
			// Result set and statement are closed before the metadata is used later. The wrapper
			// built above holds what is read afterwards.
			stmt.close();

			// Only a non-null result is cached, so a null leaves the next call free to query
			// again.
			if (metaData == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Warning)) {
					Trace.trace(COMPID, Trace.Low, Trace.Warning,
							null,
							"ResultSetMetaData is null for Table " //$NON-NLS-1$
									+ databaseTableName
									+ ". Not added to tablesMetaData Hashtable"); //$NON-NLS-1$
				}
			} else {
				// Cache the meta data for this table to speed up lookups.
				addTableColumnData(metaData, databaseTableName);
			}
			return metaData;

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while retrieving " //$NON-NLS-1$
								+ "Table column data for Table " //$NON-NLS-1$
								+ databaseTableName + ": " + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while retrieving Table column data for Table " //$NON-NLS-1$
							+ databaseTableName + ": " + e.getMessage(), //$NON-NLS-1$
					e);
		}

	}

	/**
	 * 
	 * Returns a hashtable object containing the output parameters.
	 * 
	 * @param aCallableStatement
	 *            A JDBC callable statement object.
	 * @param aProcedureInfo
	 *            A Stored Procedure information object
	 * @exception SQLException
	 *                Thrown if one of JDBC get calls on the CallableStatement
	 *                fails.
	 */
	private Hashtable getOutputParameters(CallableStatement aCallableStatement,
			StoredProcMetaData aProcedureInfo) throws SQLException {

		// Builds the output hashtable that is unformatted into the context: INOUT values first,
		// then OUT values.
		Hashtable aOutputParametersHashtable = new Hashtable();

		String parameterName = null;
		String columnName = null;

		// Parameters are laid out as all IN first, then INOUT, then OUT. With counterIn=2 and
		// counterInOut=1 the offset is 4, so OUT values are read from positions 4, 5 and so on.
		// This layout must match registerOutputParameters and setAllParameters.
		int offset = aProcedureInfo.counterIn + aProcedureInfo.counterInOut
				+ 1; // Where the output parameters start

		for (int indx = 0; indx < aProcedureInfo.counterInOut; indx++) {
			parameterName = aProcedureInfo.parametersInOut[indx].getParamName();
			// columnsTable is keyed here by procedure parameter name. A mapped name becomes the
			// key in the output hashtable, and an unmapped parameter keeps its own name. That key
			// is what the output formatter looks up.
			columnName = (String) columnsTable.get(parameterName);
			if (columnName == null) {
				columnName = parameterName;
			}

			// The INOUT values sit straight after the IN ones. With counterIn=2 the first INOUT
			// value is read from position 3.
			aOutputParametersHashtable.put(columnName, aCallableStatement
					.getObject(aProcedureInfo.counterIn + 1 + indx));
		}

		for (int indx = 0; indx < aProcedureInfo.counterOut; indx++) {
			parameterName = aProcedureInfo.parametersOut[indx].getParamName();
			columnName = (String) columnsTable.get(parameterName);
			if (columnName == null) {
				columnName = parameterName; // if nothing set, use same as
				// parameter name
			}

			aOutputParametersHashtable.put(columnName, aCallableStatement
					.getObject(offset + indx));
		}

		return aOutputParametersHashtable;
	}

	/**
	 * 
	 * Returns the schema name.
	 * 
	 * @return The schema name.
	 */
	@Override
	public String getSchemaName() {
		return this.schema;
	}

	/**
	 * 
	 * Returns the table name.
	 * 
	 * @return The table name.
	 */
	@Override
	public String getTableName() {
		return this.tableName;
	}

	public void initialize() throws DSEException {
		// do nothing.
	}

	/**
	 * Adds the column to data name mapping read from a column tag to the
	 * columns table.
	 * 
	 * @param aColumnTag
	 *            A column tag
	 * @return This object.
	 */
	public Object initializeColumnFrom(Tag aColumnTag) {

		// Adds one column-to-data-name mapping from a column tag's id and dataName attributes.
		TagAttribute anAttribute = null;
		Enumeration enumeration = null;

		// Get the tag attribute list and access each attribute separately
		// and retrieve the corresponding attribute values/names
		Vector list = aColumnTag.getAttrList();

		String columnName = null;
		// The data name defaults to empty, so a column tag without a dataName attribute adds no
		// mapping and that column keeps its own name.
		String dataName = ""; //$NON-NLS-1$

		enumeration = list.elements();

		// Loop through all attributes and read their values
		while (enumeration.hasMoreElements()) {
			anAttribute = (TagAttribute) enumeration.nextElement();

			if (anAttribute.getName().equals("id")) //$NON-NLS-1$
			{
				columnName = (String) anAttribute.getValue();
			} else {
				if (anAttribute.getName().equals("dataName")) //$NON-NLS-1$
				{
					dataName = (String) anAttribute.getValue();
				}
			}
		}

		// If set, add the mapping to the hashtable
		if (dataName.length() > 0) {
			// A later tag with the same id replaces the earlier mapping.
			this.getColumnsTable().put(columnName, dataName);
		}

		// Return a reference to this JDBC object.
		return this;
	}

	/**
	 * 
	 * Initializes a JDBC table structure using a document configuration
	 * tag (XML tag).
	 * 
	 * @param aTagValue
	 *            A tag
	 * @return The initialized object.
	 * @exception IOException
	 *                Thrown if an exception occurs while initializing.
	 */
	public Object initializeFrom(Tag aTagValue) throws IOException {
		// Reads id, table, schema, catalog, primaryKeys, user, password, connManager and
		// dataSourceName. Other attributes are ignored.
		TagAttribute anAttribute = null;
		Enumeration enumeration = null;

		// Get the tag attribute list and access each attribute separately
		// and retrieve the corresponding attribute values/names
		Vector list = aTagValue.getAttrList();

		enumeration = list.elements();

		// Loop through all attributes and read their values
		while (enumeration.hasMoreElements()) {
			anAttribute = (TagAttribute) enumeration.nextElement();

			// Begin reading attributes' values
			if (anAttribute.getName().equals("id")) //$NON-NLS-1$
			{
				// Read the ID name
				this.setName((String) anAttribute.getValue());
			} else {
				if (anAttribute.getName().equals("table")) //$NON-NLS-1$
				{
					// setTableName and setSchemaName also clear the cached add and update strings.
					this.setTableName((String) anAttribute.getValue());
				} else {
					if (anAttribute.getName().equals("schema")) //$NON-NLS-1$
					{
						this.setSchemaName((String) anAttribute.getValue());
					} else {
						if (anAttribute.getName()
								.equals("catalog")) //$NON-NLS-1$
						{
							this.setCatalogName((String) anAttribute
									.getValue());
						} else {
							if (anAttribute.getName().equals(
									"primaryKeys")) //$NON-NLS-1$
							{
								// Only the exact values "true" and "yes" enable the flag. Any
								// other value, including "TRUE", disables it. If the attribute is
								// absent, the default of true is kept.
								this.setPrimaryKeys(anAttribute.getValue()
										.equals("true") || //$NON-NLS-1$
										anAttribute.getValue().equals(
												"yes")); //$NON-NLS-1$
							} else {
								if (anAttribute.getName().equals(
										"user")) //$NON-NLS-1$
								{
									this.setUser((String) anAttribute
											.getValue());
								} else {
									if (anAttribute.getName().equals(
											"password")) //$NON-NLS-1$
									{
										this.setPassword((String) anAttribute
												.getValue());
									} else {
										if (anAttribute.getName().equals(
												"connManager")) //$NON-NLS-1$
										{
											this
													.setConnMgrID((String) anAttribute
															.getValue());
										} else {
											if (anAttribute
													.getName()
													.equals(
															"dataSourceName")) //$NON-NLS-1$
											{
												this
														.setDataSourceName((String) anAttribute
																.getValue());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Build the the connection properties
		buildConnectionProperties();

		// Read the column sub tags
		Enumeration e = aTagValue.getSubTags().elements();
		Tag theTag = null;

		while (e.hasMoreElements()) {
			theTag = (Tag) e.nextElement();

			// Only sub tags named "column" are read. They are read after all attributes and after
			// the connection properties have been built.
			if ((theTag != null) && theTag.getName().equals("column")) //$NON-NLS-1$
			{
				this.initializeColumnFrom(theTag);
			}
		}

		// Return a reference to this JDBC object.
		return this;
	}

	/**
	 * 
	 * Verify if the table has an active connection to the Database and
	 * reconnect if it does not.
	 * 
	 * @exception DSEInvalidRequestException
	 *                Thrown if the connection request is not valid.
	 * @exception DSEInternalErrorException
	 *                Thrown if access to the Database fails for any other
	 *                reasons.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @return A boolean value to match the Connection state
	 */
	@Override
	public boolean isConnected() throws DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException, DSEException {

		// Attempt a reconnection if there is no connection, if it is closed
		// or if it can not be verified. Use the user name and password if
		// both are set.
		try {
			// Every public operation that calls isConnected() may therefore open a connection as a
			// side effect. This covers three cases: no connection, a closed one, or
			// verifyConnection() reporting false.
			if ((databaseConnection == null)
					|| databaseConnection.isClosed()
					|| !verifyConnection()) {
				// The stored user and password are used only when both are non-empty. Otherwise
				// the parameterless connect() is used.
				if ((user != null) && (user.length() > 0)
						&& (password != null) && (password.length() > 0)) {
					connect(user, password);
				} else {
					connect();
				}
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"SQLException when trying to request connection " //$NON-NLS-1$
								+ "information." + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(), e.getSQLState(), e.getMessage(), e);
		} catch (DSESQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"DSESQLException when trying to request " //$NON-NLS-1$
								+ "connection information." + e.getMessage()); //$NON-NLS-1$
			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"DSEException when trying to request " //$NON-NLS-1$
								+ "connection information." + e.getMessage()); //$NON-NLS-1$
			throw e;
		}

		// Reports whether a connection object exists after the attempt. The closed state is not
		// checked a second time.
		return (databaseConnection != null);

	}

	/**
	 * 
	 * 
	 * Verify if the Database connection is open, without reconnecting.
	 * 
	 * @return A boolean value to match the Connection state
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	public boolean isConnectionOpen() throws DSESQLException, DSEException {

		try {
			// Unlike isConnected(), this never reconnects, so it can be used to test the state
			// without side effects.
			if ((databaseConnection == null)
					|| databaseConnection.isClosed()
					|| !verifyConnection()) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null,
						"SQLException when trying to request " //$NON-NLS-1$
								+ "connection information." + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(), e.getSQLState(), e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Indicates if primary key columns are excluded from inserts and updates.
	 * 
	 * @return True if primary keys are excluded, false otherwise.
	 */
	@Override
	public boolean isPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * 
	 * Loads JDBC driver into the current Java Virtual Machine (JVM).
	 * 
	 * @param aJDBCDriverName
	 *            A Java class name to load as a JDBC driver
	 * @exception DSEInternalErrorException
	 *                Thrown if an exception occurs while loading the driver
	 */
	public void loadDriver(String aJDBCDriverName)
			throws DSEInternalErrorException {
		// Trace function for flow control
		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null, "loadDriver (" + aJDBCDriverName + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Class.forName runs the driver's static initializer, which is where JDBC drivers register
		// themselves. newInstance also builds one instance that is not kept. Any failure,
		// including a missing class, is wrapped in DSEInternalErrorException.
		try {

			// Load the class into the JVM
			Class.forName(aJDBCDriverName).newInstance();

		} catch (Exception e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Exception while loading JDBC driver: " //$NON-NLS-1$
								+ aJDBCDriverName + ". " + e.getMessage()); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"Exception while loading JDBC driver: " //$NON-NLS-1$
							+ aJDBCDriverName + ". " + e.getMessage(), e); //$NON-NLS-1$
		}

	}

	/**
	 * 
	 * Build a String object to be used in generating Prepared Statements.
	 * 
	 * @param count
	 *            The number of fields to be placed in the string
	 * @return The parameter String delimited through commas
	 */
	private String prepareParametersForCall(int count) {

		String value = "("; //$NON-NLS-1$

		// The count gives the number of "?" marks. For example, 3 gives "(?,?,?)" and 0 or less
		// gives "()".
		if (count > 0) {
			// count-1 marks with commas, then one final mark without a comma.
			for (int indx = 1; indx < count; indx++) {
				value = value + "?,"; //$NON-NLS-1$
			}
			value = value + "?"; //$NON-NLS-1$
		}

		value = value + ")"; //$NON-NLS-1$

		return value;
	}

	/**
	 * 
	 * Converts a hashtable containing data names (keys) and their values into
	 * a Vector of field values in table column order. This method uses a
	 * columns table to map columns to data names.
	 * 
	 * @param aDataHashtable
	 *            A Hashtable object containing the column and field data.
	 * @return A Vector containing the field data.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the columns hashtable is null.
	 * @exception DSEInternalErrorException
	 *                Thrown if getMetaData() returned null, or if the columns
	 *                count is 0.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	private Vector recordToRow(Hashtable aDataHashtable)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException, DSEException {
		// Declare a data name (string) to save data names retrieved
		// from the hashtable containing the columns to data names
		// mapping.
		String dataName = null;

		// Meta data retrieved from the ResultSet
		DatabaseResultSetMetaData metaData = null;

		// Used by addRecord(Hashtable). It returns one value per table column, in metadata order,
		// with null for data that is absent and without looking at primaryKeys.
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "The columns hashtable is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The columns table reference is null."); //$NON-NLS-1$
		}

		Vector returnRecord = new Vector();

		// Retrieve column meta data for this table
		metaData = getMetaData(this.getFullTableName());

		if (metaData == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "getMetaData() returned null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"getMetaData() returned null."); //$NON-NLS-1$
		}

		// Column name and field data
		String columnName = null;
		Object fieldData = null;

		// Retrieve the number of columns from the meta data
		int columnsCount = metaData.getColumnCount();

		if (columnsCount == 0) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "Invalid columns count: " + columnsCount); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns count: " + columnsCount); //$NON-NLS-1$
		}

		// Loop through for all the columns
		for (int indx = 1; indx <= columnsCount; indx++) {
			// Get the column meta data
			columnName = metaData.getColumnName(indx);
			// columnsTable maps a column name to a data name. A column without a mapping is looked
			// up under its own name.
			dataName = (String) columnsTable.get(columnName);

			if (dataName == null) {
				dataName = columnName;
			}

			// Example: columns ID and NAME, columnsTable {NAME -> custName} and data {ID=5,
			// custName="Ann"} give [5, "Ann"].
			fieldData = aDataHashtable.get(dataName);

			// Save the field data in the vector
			returnRecord.addElement(fieldData);
		}

		return returnRecord;
	}

	/**
	 * 
	 * Converts a hashtable containing data names corresponding to columns
	 * (keys) and their values into a Vector containing field values and column
	 * types as needed when performing update operations with the prepared
	 * statements. Primary key columns are skipped if the primaryKeys attribute
	 * is set.
	 * 
	 * @param aDataHashtable
	 *            A Hashtable object containing the column and field data.
	 * @return A Vector containing the column and field data.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the columns hashtable is null.
	 * @exception DSEInternalErrorException
	 *                Thrown if getMetaData() returned null, or if the columns
	 *                count is 0.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	private Vector recordToRowForUpdate(Hashtable aDataHashtable)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException, DSEException {
		// Used by updateRecordsMatching(String, Hashtable). Entries follow metadata order, with
		// key columns removed while primaryKeys is set, so they match the placeholders of
		// tableRowUpdateDefinition().
		DatabaseResultSetMetaData metaData = null; // Meta data of the table
		String columnName = null; // The name of the column
		String dataName = null; // The data name associated with this column
		Object fieldData = null; // The field data corresponding to this column
		Integer columnType = null; // The column type as specified in META DATA
		int index; // Simple index

		// get the columns hashtable to check for a nonzero data name
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "The columns hashtable is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The columns table reference is null."); //$NON-NLS-1$
		}

		Vector returnVector = new Vector();

		try {
			// Retrieve column meta data for this table
			metaData = getMetaData(this.getFullTableName());

			if (metaData == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"getMetaData() returned null."); //$NON-NLS-1$
			}

			// Retrieve the number of columns from the meta data
			int columnsCount = metaData.getColumnCount();

			if (columnsCount == 0) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "Invalid columns count: " + columnsCount); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
						"Invalid columns count: " + columnsCount); //$NON-NLS-1$
			}

			// The following declares elements used to track primary key column
			// names
			ResultSet primaryKeysResultSet = null;
			Vector primaryKeys = new Vector();

			// Get the primary keys for this table to prevent their update if
			// the primaryKeys attribute is set.
			if (isPrimaryKeys()) {
				// If the primary keys for the current table have already been
				// determined and stored in the Primary Keys hashtable, retrieve
				// them directly from there. If not, add them to the Primary
				// Keys.
				if (!primaryKeysHashtable.containsKey(getFullTableName())) {
					// this.metaData is the field inherited from JDBCService, whose
					// getPrimaryKeys(catalog, schema, table) returns one row per key column. It is
					// not the local table column metadata declared above.
					primaryKeysResultSet = this.metaData.getPrimaryKeys(
							getCatalogName(), getSchemaName(), getTableName());

					// Collect all primary key column names
					while (primaryKeysResultSet.next()) {
						primaryKeys.addElement(primaryKeysResultSet
								.getString("COLUMN_NAME")); //$NON-NLS-1$
					}

					// Add the primary keys to the primary keys hashtable
					primaryKeysHashtable.put(getFullTableName(), primaryKeys);
				} // if primary keys not in hashtable
				else {
					// The cached key list is reused, so one getPrimaryKeys round trip serves every
					// later insert and update for this table name on this instance.
					primaryKeys = (Vector) primaryKeysHashtable
							.get(getFullTableName());
				}
			}

			// Loop through for all the columns
			for (index = 1; index <= columnsCount; index++) {
				// Get the column meta data
				columnName = metaData.getColumnName(index);

				// Get the column type meta data
				columnType = new Integer(metaData.getColumnType(index));

				// Don't update columns with primary keys names if the
				// primaryKeys params is set to yes or true.
				if (isPrimaryKeys()) {
					// Key names are compared with contains(), so they must match the metadata
					// column names exactly. A skipped key column gets no entry, and its
					// placeholder is likewise left out of the cached update string.
					if (primaryKeys.contains(columnName)) {
						continue;
					}
				}

				// get the data names associated with this column
				dataName = (String) columnsTable.get(columnName);

				// An unmapped column is looked up under its own name in the data hashtable.
				if (dataName == null) {
					dataName = columnName;
				}

				// A missing key yields null, and the caller binds that as SQL NULL. For columns ID
				// (key), NAME and AGE with data {NAME="Ann"}, the result is [["Ann", NAME's type],
				// [null, AGE's type]].
				fieldData = aDataHashtable.get(dataName);

				// create a new vector to hold the field data and
				// the column type and add it to the returnVector.
				Vector recordRow = new Vector();
				// Each entry is [value, Integer column type]. The type is kept because setNull
				// needs it when the value is null.
				recordRow.addElement(fieldData);
				recordRow.addElement(columnType);
				returnVector.addElement(recordRow);

			}
			// for all columns in the table
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while converting record " //$NON-NLS-1$
								+ "to row: " //$NON-NLS-1$
								+ e.getMessage());
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while converting record to row: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}

		return returnVector;
	}

	/**
	 * 
	 * Converts a hashtable containing data names corresponding to columns
	 * (keys) and their values into a Vector containing field values and column
	 * types for the given columns only. Primary key columns are skipped if the
	 * primaryKeys attribute is set.
	 * 
	 * @param aDataHashtable
	 *            A Hashtable object.
	 * @param dynamicUpdateColumnsVector
	 *            A vector containing a dynamic list of columns used to update a
	 *            record.
	 * @return A reduced vector of field data and their column types.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the columns hashtable is null.
	 * @exception DSEInternalErrorException
	 *                Thrown if getMetaData() returned null, or if the columns
	 *                count is 0.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	private Vector recordToRowForUpdate(Hashtable aDataHashtable,
			Vector dynamicUpdateColumnsVector) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException, DSEException {
		// Used for column-subset inserts and updates. Only columns present in
		// dynamicUpdateColumnsVector and not excluded as keys produce entries.
		DatabaseResultSetMetaData aMD = null; // Meta data retrieved from the
		// ResultSet

		// get the columns hashtable to check for a nonzero data name
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "The columns hashtable is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The columns table reference is null."); //$NON-NLS-1$
		}

		Vector returnVector = new Vector();

		try {

			// Retrieve column meta data for this table
			aMD = getMetaData(this.getFullTableName());

			if (aMD == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"getMetaData() returned null."); //$NON-NLS-1$
			}

			// Retrieve the number of columns from the meta data
			int iColumnCount = aMD.getColumnCount();

			String lColumnName = null; // The name of the current column
			String lDataName = null; // The data name of the column
			Object lField = null; // The value associated with this column
			Integer lType = null; // The type associated with this column
			int indx; // simple index

			if (iColumnCount == 0) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "Invalid columns count: " + iColumnCount); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
						"Invalid columns count: " + iColumnCount); //$NON-NLS-1$
			}

			// The following declares elements used to track primary key column
			// names
			ResultSet primaryKeysResultSet = null;
			Vector primaryKeys = new Vector();

			// Get the primary keys for this table to prevent their update if
			// the primaryKeys attribute is set.
			if (isPrimaryKeys()) {
				// If the primary keys for the current table have already been
				// determined and stored in the Primary Keys hashtable, retrieve
				// them directly from there. If not, add them to the Primary
				// Keys.
				if (!primaryKeysHashtable.containsKey(getFullTableName())) {
					// this.metaData is the inherited field, not aMD. The lookup uses the simple
					// table name plus the schema and catalog attributes, while the cache key is
					// the full table name.
					primaryKeysResultSet = this.metaData.getPrimaryKeys(
							getCatalogName(), getSchemaName(), getTableName());

					// Collect all primary key column names
					while (primaryKeysResultSet.next()) {
						primaryKeys.addElement(primaryKeysResultSet
								.getString("COLUMN_NAME")); //$NON-NLS-1$
					}

					// Add the primary keys to the primary keys hashtable
					primaryKeysHashtable.put(getFullTableName(), primaryKeys);
				} // if primary keys not in hashtable
				else {
					primaryKeys = (Vector) primaryKeysHashtable
							.get(getFullTableName());
				}
			}

			// Loop through for all the columns
			for (indx = 1; indx <= iColumnCount; indx++) {
				// Get the column meta data
				lColumnName = aMD.getColumnName(indx);

				// Don't update columns with primary keys names if the
				// primaryKeys argument is set.
				if (isPrimaryKeys()) {
					if (primaryKeys.contains(lColumnName)) {
						continue;
					}
				}

				// Use the column names list to determine if the current column
				// was in the table update list.
				if (dynamicUpdateColumnsVector.contains(lColumnName)) {
					// Get the data name associated with this column name
					lDataName = (String) columnsTable.get(lColumnName);

					// If lDataName is not set, use the column name.
					if (lDataName == null) {
						lDataName = lColumnName;
					}

					lField = aDataHashtable.get(lDataName);

					// Save the column data and the column type
					lType = new Integer(aMD.getColumnType(indx));

					Vector lVec = new Vector();

					lVec.addElement(lField);
					lVec.addElement(lType);

					// Values are emitted in table column order whatever the order of
					// dynamicUpdateColumnsVector, because the outer loop walks the metadata and
					// only tests membership in the vector.
					returnVector.addElement(lVec);
				}
			}
			// for all columns in the table

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while converting " //$NON-NLS-1$
								+ "record to row: " + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while converting record to row: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}

		return returnVector;
	}

	/**
	 * 
	 * Registers output parameters from the procedure metadata object.
	 * 
	 * @param aCallableStatement
	 *            A JDBC callable statement object.
	 * @param aProcedureInfo
	 *            A Stored Procedure information object
	 * @exception SQLException
	 *                Thrown if a SQL exception occurs while registering
	 *                callable statement output parameters
	 */
	private void registerOutputParameters(CallableStatement aCallableStatement,
			StoredProcMetaData aProcedureInfo) throws SQLException {
		// This must use the same IN, INOUT, OUT layout as getOutputParameters. Every position read
		// back there has to be registered here first, or reading it fails.
		int offset = aProcedureInfo.counterIn + aProcedureInfo.counterInOut
				+ 1; // Where to start registering output parameters

		// INOUT parameters are registered at counterIn+1 onwards, and their values are still bound
		// afterwards by setAllParameters.
		for (int indx = 0; indx < aProcedureInfo.counterInOut; indx++) {
			aCallableStatement.registerOutParameter(aProcedureInfo.counterIn
					+ 1 + indx, aProcedureInfo.parametersInOut[indx].getParamType());
		}

		for (int indx = 0; indx < aProcedureInfo.counterOut; indx++) {
			aCallableStatement.registerOutParameter(offset + indx,
					aProcedureInfo.parametersOut[indx].getParamType());
		}

	}

	public void reset() throws DSEException {
		// do nothing.
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and returns a vector
	 * containing these records represented by Hashtable objects.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @return The retrieved records. Each Hashtable record in the Vector has a
	 *         data name key pointing to a record field. Empty if no matches
	 *         were found
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set obtained from executing the query
	 *                is null, if that result set has a Meta Data void of
	 *                columns, or if createStatement() returned null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public Vector retrieveRecordsMatching(String aSearchCondition)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException {
		// Selects all columns, maps them to data names and returns one hashtable per row.
		Statement stmt = null;
		Vector records = null;
		ResultSet resultSet = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if the search condition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {

			// synchronize changes to the Database
			synchronized (this) {
				stmt = getStmt();

				// Check if stmt returned null
				if (stmt == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe,
								null,
								"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
				}

				// aSearchCondition is appended to the SQL text as given after " WHERE ".
				String sqlStatement = null;

				// Check if aSearchCondition is empty
				if (aSearchCondition.equals("")) //$NON-NLS-1$
				{
					// Build the SQL statement
					sqlStatement = "SELECT * FROM " + this.getFullTableName(); //$NON-NLS-1$
				} else {
					// Build the SQL statement
					sqlStatement = "SELECT * FROM " + this.getFullTableName() //$NON-NLS-1$
							+ WHERE + aSearchCondition;
				}

				// Execute the query
				resultSet = stmt.executeQuery(sqlStatement);

				if (resultSet == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"ResultSet reference is null."); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"ResultSet reference is null."); //$NON-NLS-1$
				}

				// Convert the data into a vector of records using all table columns.
				records = allRowsToRecords(resultSet);

				// Close the result set.
				resultSet.close();

				// Close the statement after execution.
				stmt.close();

			}
			return records;
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while retrieving records " //$NON-NLS-1$
								+ "from table " + getFullTableName() //$NON-NLS-1$
								+ ": " + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while retrieving records from table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and unformats them to
	 * aContext using an anOutputFormat object whose definition contains the
	 * data names corresponding to the column names.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @param aContext
	 *            A context.
	 * @param anOutputFormat
	 *            An output format.
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurred during retrieval of
	 *                data from the database.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext or anOutputFormat references are
	 *                null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an error occurs while unformatting records into
	 *                context.
	 */
	@Override
	public void retrieveRecordsMatching(String aSearchCondition,
			Context aContext, FormatElement anOutputFormat)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException,
			IOException {
		Statement stmt = null;
		Vector records = null;
		ResultSet resultSet = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if the search condition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// Verify that the context is valid
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Verify that the anOutputFormat reference is valid
		if (anOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "anOutputFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"anOutputFormat reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {

			// synchronize changes to the Database
			synchronized (this) {
				stmt = getStmt();

				// Check if stmt returned null
				if (stmt == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe,
								null,
								"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
				}

				String sqlStatement = null;

				// Check if aSearchCondition is empty
				if (aSearchCondition.equals("")) //$NON-NLS-1$
				{
					// Build the SQL statement
					sqlStatement = "SELECT * FROM " + this.getFullTableName(); //$NON-NLS-1$
				} else {
					// Build the SQL statement
					sqlStatement = "SELECT * FROM " + this.getFullTableName() //$NON-NLS-1$
							+ WHERE + aSearchCondition;
				}

				// Execute the query
				resultSet = stmt.executeQuery(sqlStatement);

				if (resultSet == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"ResultSet reference is null."); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"ResultSet reference is null."); //$NON-NLS-1$
				}

				// Convert the data into a vector of records using all table columns.
				records = allRowsToRecords(resultSet);

				// Close the result set.
				resultSet.close();

				// Close the statement after execution.
				stmt.close();

				// Unformat the records in the vector into aContext using the anOutputFormat definition.
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
					Trace.trace(COMPID, Trace.Low, Trace.Information, null, "Unformatting " + records.size() + " records..."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				anOutputFormat.unformatIndexedCollection(records, aContext);
			}

		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Error while retrieving records from table: " //$NON-NLS-1$
								+ e.getMessage());

			throw e;
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while retrieving records from table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while retrieving records from table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and unformats them to
	 * aContext using the formatter with the given name.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @param aContext
	 *            A context.
	 * @param anOutputFormatName
	 *            A format name.
	 * @exception DSEInternalErrorException
	 *                Thrown if an internal error occurred during retrieval of
	 *                data from the database or if the formatter could not be
	 *                created.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aContext reference is null or if the format
	 *                name is null or empty.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an error occurs while unformatting records into
	 *                context or retrieving the output format.
	 */
	@Override
	public void retrieveRecordsMatching(String aSearchCondition,
			Context aContext, String anOutputFormatName)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException,
			IOException {
		FormatElement anOutputFormat = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if the search condition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// Verify that the context is valid
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Verify that the anOutputFormatName reference is valid
		if ((anOutputFormatName == null) || anOutputFormatName.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "anOutputFormatName reference is null " //$NON-NLS-1$
								+ "or the argument size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"anOutputFormatName reference is null " //$NON-NLS-1$
							+ "or the argument size is 0"); //$NON-NLS-1$
		}

		try {
			anOutputFormat = new FormatElement();
			anOutputFormat.setName(anOutputFormatName);

			if (anOutputFormat == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null,
							"The formatter reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The formatter reference is null."); //$NON-NLS-1$
			}

			// Pass everything to the existing retrieveRecordsMatching
			retrieveRecordsMatching(aSearchCondition, aContext, anOutputFormat);
		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null,
						e.getMessage());

			throw (e);
		}
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and returns a vector
	 * containing these records represented by Hashtable objects.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @param aColumnVector
	 *            A vector of actual table columns.
	 * @return The retrieved records. Each Hashtable record in the Vector has a
	 *         data name key pointing to a record field. Empty if no matches
	 *         were found
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set obtained from executing the query
	 *                is null, if that result set has a Meta Data void of
	 *                columns, or if createStatement() returned null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the column vector is null or empty.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public Vector retrieveRecordsMatching(String aSearchCondition,
			Vector aColumnVector) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEException {
		Statement stmt = null;
		// Selects only the listed columns. The records hold those columns under their data names.
		Vector records = null;
		ResultSet resultSet = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if the aSearchCondition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// Check if the aColumnVector is not valid
		if ((aColumnVector == null) || aColumnVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			// synchronize changes to the Database
			synchronized (this) {
				stmt = getStmt();

				// Check if stmt returned null
				if (stmt == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe,
								null,
								"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
				}

				// Build the column list
				String columnsList = ""; //$NON-NLS-1$
				// aColumnVector is non-empty here, so the list always has at least one name and no
				// trailing comma.
				Enumeration columnsEnumeration = aColumnVector.elements();
				String currentColumn = null;

				// Enumerate through column names.
				while (columnsEnumeration.hasMoreElements()) {
					// Get a column from the vector
					currentColumn = (String) columnsEnumeration.nextElement();

					// Add a column to the string of columns separating it from
					// the previous one by a comma if it is not the last
					// column
					if (columnsEnumeration.hasMoreElements()) {
						// Names are copied as given. For [A, B] and condition "X=1" this builds
						// "SELECT A, B FROM S.T WHERE X=1".
						columnsList += currentColumn + ", "; //$NON-NLS-1$
					}
					// Just add the last column name to the list of columns
					else {
						columnsList += currentColumn;
					}
				}

				String sqlStatement = null;

				// Check if aSearchCondition is empty
				if (aSearchCondition.equals("")) //$NON-NLS-1$
				{
					// Build the SQL statement
					sqlStatement = "SELECT " //$NON-NLS-1$
							+ columnsList + " FROM " //$NON-NLS-1$
							+ this.getFullTableName();
				} else {
					// Build the SQL statement
					sqlStatement = "SELECT " //$NON-NLS-1$
							+ columnsList + " FROM " //$NON-NLS-1$
							+ this.getFullTableName() + WHERE
							+ aSearchCondition;
				}

				// Execute the query
				resultSet = stmt.executeQuery(sqlStatement);

				if (resultSet == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"ResultSet reference is null."); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"ResultSet reference is null."); //$NON-NLS-1$
				}

				// Convert the results into records
				records = allRowsToRecords(resultSet);

				// Close the result set.
				resultSet.close();

				// Close the statement after execution.
				stmt.close();
			}
			return records;
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while retrieving records " //$NON-NLS-1$
								+ "from table " + getFullTableName() //$NON-NLS-1$
								+ ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while retrieving records from table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$

		}
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and returns them
	 * unformatted into aContext using a FormatElement object.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @param aColumnVector
	 *            A vector of columns to return from the query.
	 * @param aContext
	 *            A context.
	 * @param anOutputFormat
	 *            A formatter.
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set obtained from executing the query
	 *                is null, if that result set has a Meta Data void of
	 *                columns, if createStatement() returned null, or if an
	 *                IOException is caught while unformatting.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aColumnVector is null or empty or if the
	 *                aContext or anOutputFormat references are null.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	@Override
	public void retrieveRecordsMatching(String aSearchCondition,
			Vector aColumnVector, Context aContext, FormatElement anOutputFormat)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException {
		Statement stmt = null;
		Vector records = null;
		ResultSet resultSet = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if aSearchCondition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// check if the aColumnVector is not valid
		if ((aColumnVector == null) || aColumnVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}

		// Verify that the context is valid
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Verify that the anOutputFormat reference is valid
		if (anOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "anOutputFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"anOutputFormat reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		try {
			// synchronize changes to the Database
			synchronized (this) {
				stmt = getStmt();

				// Check if stmt returned null
				if (stmt == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe,
								null,
								"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"getDatabaseConnection().createStatement() return null"); //$NON-NLS-1$
				}

				// Build the column list
				String columnsList = ""; //$NON-NLS-1$
				Enumeration columnsEnumeration = aColumnVector.elements();
				String currentColumn = null;

				// Enumerate through column names.
				while (columnsEnumeration.hasMoreElements()) {
					// Get a column from the vector
					currentColumn = (String) columnsEnumeration.nextElement();

					// Add a column to the string of columns separating it from
					// the previous one by a comma if it is not the last
					// column
					if (columnsEnumeration.hasMoreElements()) {
						columnsList += currentColumn + ", "; //$NON-NLS-1$
					}
					// Just add the last column name to the list of columns
					else {
						columnsList += currentColumn;
					}
				}

				String sqlStatement = null;

				// Check if aSearchCondition is empty
				if (aSearchCondition.equals("")) //$NON-NLS-1$
				{
					// Build the SQL statement
					sqlStatement = "SELECT " //$NON-NLS-1$
							+ columnsList + " FROM " //$NON-NLS-1$
							+ this.getFullTableName();
				} else {
					// Build the SQL statement
					sqlStatement = "SELECT " //$NON-NLS-1$
							+ columnsList + " FROM " //$NON-NLS-1$
							+ this.getFullTableName() + WHERE
							+ aSearchCondition;
				}

				// Execute the query
				resultSet = stmt.executeQuery(sqlStatement);

				if (resultSet == null) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
						Trace.trace(COMPID, Trace.High, Trace.Severe, null,
								"ResultSet reference is null."); //$NON-NLS-1$
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"ResultSet reference is null."); //$NON-NLS-1$
				}

				// Convert the results into records
				records = allRowsToRecords(resultSet);

				// Close the result set.
				resultSet.close();

				// Close the statement after execution.
				stmt.close();

				// Unformat the records in the vector into aContext using the
				// anOutputFormat definition.
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
					Trace.trace(COMPID, Trace.Low, Trace.Information, null, "Unformatting " + records.size() + " records..."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				anOutputFormat.unformatIndexedCollection(records, aContext);
			}

		} catch (IOException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "IOException while retrieving records: " //$NON-NLS-1$
								+ e.getMessage());

			// IOException from unformatting is wrapped, which is why this overload declares no
			// IOException.
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					e.getMessage(), e);
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while retrieving records from table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while retrieving records from table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Retrieves records matching a WHERE search condition and returns them
	 * unformatted into aContext using a format name.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition; empty to retrieve all records.
	 * @param aColumnVector
	 *            A vector of columns to return from the query.
	 * @param aContext
	 *            A context.
	 * @param anOutputFormatName
	 *            A formatter name.
	 * @exception DSEInternalErrorException
	 *                Thrown if the result set obtained from executing the query
	 *                is null, if that result set has a Meta Data void of
	 *                columns, or if createStatement() returned null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the search condition is null or if the service
	 *                instance is not connected to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the column vector, format name or aContext
	 *                references are not valid.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 *                matching the format name.
	 */
	@Override
	public void retrieveRecordsMatching(String aSearchCondition,
			Vector aColumnVector, Context aContext, String anOutputFormatName)
			throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException,
			IOException {
		FormatElement anOutputFormat = null;

		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(COMPID, Trace.Low, Trace.Information, null,
					"retrieveRecords(" + aSearchCondition + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		// Check if aSearchCondition is valid
		if (aSearchCondition == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidRequestException(
					"DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aSearchCondition value is not valid: " //$NON-NLS-1$
							+ aSearchCondition);
		}

		// Verify that the context is valid
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Verify that the anOutputFormatName reference is valid
		if ((anOutputFormatName == null) || anOutputFormatName.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "anOutputFormatName reference is null " //$NON-NLS-1$
								+ "or the argument size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"anOutputFormatName reference is null " //$NON-NLS-1$
							+ "or the argument size is 0"); //$NON-NLS-1$
		}

		anOutputFormat = new FormatElement();
		anOutputFormat.setName(anOutputFormatName);

		if (anOutputFormat == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe, null,
						"The formatter reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The formatter reference is null."); //$NON-NLS-1$
		}

		// Pass everything to the existing retrieveRecordsMatching
		retrieveRecordsMatching(aSearchCondition, aColumnVector, aContext,
				anOutputFormat);
	}

	/**
	 * 
	 * Rollbacks the table changes.
	 * 
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 */
	@Override
	public void rollback() throws DSESQLException {
		try {
			// With no connection, rollback only writes a trace entry and returns normally.
			if (databaseConnection == null) // Database connection is null
			{
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Warning,
							null, "There is no connection to the Database to be rolled back"); //$NON-NLS-1$
			} else {
				databaseConnection.rollback();
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while rolling back Database changes for table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage()); //$NON-NLS-1$

			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while rolling back Database changes for table " //$NON-NLS-1$
							+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$

		}
	}

	/**
	 * 
	 * Converts the current row of a result set to a hashtable containing data
	 * names (keys) and their values. Columns without a data name mapping use
	 * the column name as key.
	 * 
	 * @param aResultSet
	 *            A ResultSet object.
	 * @return A Hashtable object representing a record in a table.
	 * @exception DSEInternalErrorException
	 *                Thrown if the returned value from the result set's
	 *                getMetaData() method is null or if it has no columns.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 */
	protected Hashtable rowToRecord(ResultSet aResultSet)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSESQLException {
		// Column name retrieved from the Meta Data (ResultSetMetaData)
		String columnName = null;

		// Declare a data name (string) to save data names retrieved
		// from the hashtable containing the columns to data names
		// mapping.
		String dataBaseColumnName = null;
		// Same column-to-data-name mapping and null handling as allRowsToRecords, but for the
		// single current row.
		Object columnValue = null;

		// Declare a Hashtable object to contain the records
		Hashtable returnRecord = new Hashtable();

		// Declare a database meta data object to retrieve info from aResultSet
		ResultSetMetaData aResultSetMetaData = null;

		try {
			aResultSetMetaData = aResultSet.getMetaData();

			if (aResultSetMetaData == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null,
							"aResultSet.getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"aResultSet.getMetaData() returned null."); //$NON-NLS-1$

			}

			// Retrieve the number of columns from the meta data
			int columnsCount = aResultSetMetaData.getColumnCount();

			if (columnsCount == 0) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "Invalid columns count: " + columnName); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
						"Invalid columns count: " + columnName); //$NON-NLS-1$
			}

			// Loop through for all the columns
			for (int indx = 1; indx <= columnsCount; indx++) {
				// Get the column meta data
				columnName = aResultSetMetaData.getColumnName(indx);
				dataBaseColumnName = (String) columnsTable.get(columnName);

				if (dataBaseColumnName == null) {
					dataBaseColumnName = columnName;
				}

				// The caller must have positioned the cursor on a row. This reads the current row
				// only and does not call next().
				columnValue = aResultSet.getObject(columnName);

				if (columnValue != null) {
					returnRecord.put(dataBaseColumnName, columnValue);
				}
			}

		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while converting row to " //$NON-NLS-1$
								+ "record: " + e.getMessage()); //$NON-NLS-1$
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while converting row to record: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}

		return returnRecord;
	}

	/**
	 * 
	 * Sets all stored procedure parameters from a hashtable.
	 * 
	 * @param aCallableStatement
	 *            A JDBC callable statement object.
	 * @param aProcedureInfo
	 *            A Stored Procedure information object
	 * @param aInputParametersHashtable
	 *            A Hashtable object.
	 * @exception SQLException
	 *                Thrown if a SQL exception occurs while setting parameters
	 *                for CallableStatement
	 */
	private void setAllParameters(CallableStatement aCallableStatement,
			StoredProcMetaData aProcedureInfo, Hashtable aInputParametersHashtable)
			throws SQLException {
		// Binds every parameter from the input hashtable, with names mapped through columnsTable,
		// in IN, INOUT, OUT order.
		String parameterName = null;
		String columnName = null;
		Object aField = null;
		int indx = 0;
		// The loop counters indx and indxInOut1 are declared outside their loops on purpose. After
		// each loop they still hold counterIn and counterInOut, and the later loops use them as
		// offsets. For example, with counterIn=2, counterInOut=1 and counterOut=2, the IN values
		// go to positions 1 and 2, the INOUT value to 3, and the OUT values to 4 and 5. Moving a
		// declaration into its for header would break those offsets.
		for (indx = 0; indx < aProcedureInfo.counterIn; indx++) {
			parameterName = aProcedureInfo.parametersIn[indx].getParamName();
			columnName = (String) columnsTable.get(parameterName);

			// Check for columnName
			if (columnName == null) {
				columnName = parameterName;
			}

			// A missing key binds null through setObject.
			aField = aInputParametersHashtable.get(columnName);
			if (aField instanceof BigDecimal) {
				aCallableStatement.setBigDecimal(indx + 1,
						(BigDecimal) aField);
			} else {
				aCallableStatement.setObject(indx + 1, aField);
			}
		}

		int indxInOut1 = 0;
		for (indxInOut1 = 0; indxInOut1 < aProcedureInfo.counterInOut; indxInOut1++) {
			parameterName = aProcedureInfo.parametersInOut[indxInOut1]
					.getParamName();
			columnName = (String) columnsTable.get(parameterName);

			// Check for columnName
			if (columnName == null) {
				columnName = parameterName;
			}

			aField = aInputParametersHashtable.get(columnName);
			if (aField instanceof BigDecimal) {
				// The position is counterIn + indxInOut1 + 1, because indx now equals counterIn.
				// This matches the INOUT positions that registerOutputParameters and
				// getOutputParameters use.
				aCallableStatement.setBigDecimal(indx + indxInOut1 + 1,
						(BigDecimal) aField);
			} else {
				aCallableStatement.setObject(indx + indxInOut1 + 1, aField);
			}
		}

		int indxOut = 0;
		for (indxOut = 0; indxOut < aProcedureInfo.counterOut; indxOut++) {
			parameterName = aProcedureInfo.parametersOut[indxOut]
					.getParamName();
			columnName = (String) columnsTable.get(parameterName);

			// Check for columnName
			if (columnName == null) {
				columnName = parameterName;
			}

			aField = aInputParametersHashtable.get(columnName);

			if (aField instanceof BigDecimal) {
				// The position is counterIn + counterInOut + indxOut + 1, the same as the offset
				// used when registering and reading OUT parameters. A value is bound even here,
				// from the input hashtable, or null when the key is absent.
				aCallableStatement.setBigDecimal(indx + indxInOut1 + indxOut
						+ 1, (BigDecimal) aField);
			} else {
				aCallableStatement.setObject(indx + indxInOut1 + indxOut + 1,
						aField);
			}
		}
	}

	/**
	 * @see com.ibm.btt.services.jdbc.JDBCService#setCatalogName(java.lang.String)
	 * @param catalog
	 */
	@Override
	public void setCatalogName(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * Method setColumnsTable.
	 * 
	 * @param theColumnsTable
	 */
	protected void setColumnsTable(Hashtable theColumnsTable) {
		// Replaces the mapping used by every record conversion and by procedure parameter naming.
		this.columnsTable = theColumnsTable;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	/**
	 * 
	 * Sets whether primary key columns are excluded from inserts and updates.
	 * 
	 * @param primaryKeys
	 *            True to exclude primary key columns
	 */
	@Override
	public void setPrimaryKeys(boolean primaryKeys) {
		// The cached update string is not cleared here, while recordToRowForUpdate reads this flag
		// on every call. Both must agree on which columns are bound, so the update string has to
		// be rebuilt when the flag changes after it was built.
		this.primaryKeys = primaryKeys;
	}

	/**
	 * 
	 * Sets the schema name and resets the add and update strings.
	 * 
	 * @param schema
	 *            The new schema name.
	 */
	@Override
	public void setSchemaName(String schema) {
		this.schema = schema;
		// The cached add and update strings name the old table, so they are cleared and rebuilt on
		// next use.
		this.addString = null;
		this.updateString = null;
	}

	/**
	 * 
	 * Sets the table name and resets the add and update strings.
	 * 
	 * @param tableName
	 *            The new table name.
	 */
	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
		// Same reason as setSchemaName: the cached statement text contains the table name.
		this.addString = null;
		this.updateString = null;
	}

	/**
	 * 
	 * Builds the column list and value placeholders of the insert statement
	 * for all table columns.
	 * 
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the table name is not valid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the meta data is null or if the number of
	 *                columns is 0.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if a DSEException is caught.
	 * @return The string that will be appended to the INSERT INTO tableName
	 */
	private String tableRowInsertDefinition()
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException, DSEException {
		// Builds the column list and placeholders for all columns, in metadata order.
		String rowValuesStatement = " ("; //$NON-NLS-1$
		String rowTrailerStatement = ") VALUES ( "; //$NON-NLS-1$
		DatabaseResultSetMetaData aMD = null;

		// Get all the meta data for this table.
		aMD = this.getMetaData(this.getFullTableName());

		if (aMD == null) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe)) {
				Trace.trace(COMPID, Trace.High, Trace.Severe, null, "getMetaData(tableName) for Table " + getFullTableName() + " returned  null."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			throw new DSEInternalErrorException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"getMetaData(tableName) for Table " //$NON-NLS-1$
							+ getFullTableName() + " returned  null."); //$NON-NLS-1$
		}

		// A count of zero is rejected below, because the column list cannot be empty.
		int countColumns = aMD.getColumnCount();

		if (countColumns > 0) {
			// Loop through for all the columns
			for (int indx = 1; indx < countColumns; indx++) {
				// Columns 1 to n-1 each get a trailing ", " and one placeholder. The last column
				// is appended separately so no trailing comma is left.
				rowValuesStatement += aMD.getColumnName(indx)
						+ ", "; //$NON-NLS-1$
				rowTrailerStatement += "?, "; //$NON-NLS-1$
			}

			// Worked example for columns A, B and C: " (A, B, C) VALUES ( ?, ?, ? )". Prefixed by
			// INSERT_INTO and the full table name, it becomes "INSERT INTO S.T (A, B, C) VALUES (
			// ?, ?, ? )".
			return rowValuesStatement + aMD.getColumnName(countColumns)
					+ rowTrailerStatement + "? )"; //$NON-NLS-1$
		} else {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe)) {
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "Number of columns for Table " + //$NON-NLS-1$
								getFullTableName() + " is 0."); //$NON-NLS-1$
			}

			throw new DSEInternalErrorException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"Number of columns count for Table " //$NON-NLS-1$
							+ tableName + " is 0."); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Builds the column list and value placeholders of the insert statement
	 * for the given columns.
	 * 
	 * @param aColumnVector
	 *            A vector containing the dynamic list of columns which will be
	 *            added.
	 * @return The string that will be appended to the INSERT INTO tableName
	 */
	private String tableRowInsertDefinition(Vector aColumnVector)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException, DSEException {
		// Column names are copied into the SQL text exactly as given, in the vector's order.
		String rowValuesStatement = " ("; //$NON-NLS-1$
		String rowTrailerStatement = ") VALUES ( "; //$NON-NLS-1$

		// aColumnVector must hold at least one name, because the last element is read at size()-1.
		// For [NAME, AGE] this yields " (NAME, AGE) VALUES ( ?, ? )".
		for (int indx = 0; indx < (aColumnVector.size() - 1); indx++) {
			rowValuesStatement += (String) aColumnVector.elementAt(indx)
					+ ", "; //$NON-NLS-1$
			rowTrailerStatement += "?, "; //$NON-NLS-1$
		}

		// Final part of the statement
		return rowValuesStatement
				+ (String) aColumnVector.elementAt(aColumnVector.size() - 1)
				+ rowTrailerStatement + "? )"; //$NON-NLS-1$
	}

	/**
	 * 
	 * Build the SET part of the update statement for all table columns,
	 * excluding primary key columns if the primaryKeys attribute is set.
	 * 
	 * @return A string used to modify all columns in a certain record.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the Database.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the table name is not valid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the meta data is null or if the number of
	 *                columns is 0.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 */
	private String tableRowUpdateDefinition()
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException, DSEException {
		// SET clause for all non-key columns in metadata order. The caller adds " WHERE " and the
		// condition.
		String rowValuesStatement = " SET "; //$NON-NLS-1$
		DatabaseResultSetMetaData aMD = null; // Database meta data object to
		// retrieve columns info

		try {
			// Get all the meta data for this table.
			aMD = this.getMetaData(this.getFullTableName());

			if (aMD == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(
							COMPID,
							Trace.High,
							Trace.Severe,
							null,
							"getMetaData(tableName) for Table " + getFullTableName() + " returned  null."); //$NON-NLS-1$ //$NON-NLS-2$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"getMetaData(tableName) for Table " + getFullTableName() + " returned null."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			int countColumns = aMD.getColumnCount();

			if (countColumns > 0) {
				// The column name read by the ResultSet
				String columnName = null;

				// The following declares elements used to track primary key column
				// names
				ResultSet primaryKeysResultSet = null;
				Vector primaryKeys = new Vector();

				// Get the primary keys for this table to prevent their update if
				// the primaryKeys attribute is set.
				if (isPrimaryKeys()) {
					// If the primary keys for the current table have already been
					// determined and stored in the Primary Keys hashtable, retrieve
					// them directly from there. If not, add them to the Primary
					// Keys.
					if (!primaryKeysHashtable
							.containsKey(getFullTableName())) {
						primaryKeysResultSet = this.metaData.getPrimaryKeys(
								getCatalogName(), getSchemaName(),
								getTableName());

						// Collect all primary key column names
						while (primaryKeysResultSet.next()) {
							primaryKeys
									.addElement(primaryKeysResultSet
											.getString("COLUMN_NAME")); //$NON-NLS-1$
						}

						// Add the primary keys to the primary keys hashtable
						primaryKeysHashtable.put(getFullTableName(),
								primaryKeys);
					} // if primary keys not in hashtable
					else {
						primaryKeys = (Vector) primaryKeysHashtable
								.get(getFullTableName());
					}
				}

				// Loop through for all the columns but the last one
				for (int indx = 1; indx < countColumns; indx++) {
					// Key columns are skipped, so the number of placeholders equals the number of
					// non-key columns. This matches the entries recordToRowForUpdate(Hashtable)
					// produces.
					columnName = aMD.getColumnName(indx);

					// Don't update columns with primary keys names if the
					// primaryKeys argument is set.
					if (isPrimaryKeys()) {
						if (primaryKeys.contains(columnName)) {
							continue;
						}
					}

					// For columns ID, NAME, AGE with ID as key, the text so far is " SET NAME = ?,
					// " and then " SET NAME = ?, AGE = ?, ".
					rowValuesStatement += columnName + " = ?, "; //$NON-NLS-1$
				}

				// The last column is handled outside the loop so that, when it is kept, it gets no
				// trailing comma.
				columnName = aMD.getColumnName(countColumns);

				// Don't update columns with primary keys names if the
				// primaryKeys argument is set.
				if (isPrimaryKeys()) {
					if (primaryKeys.contains(columnName)) {
						// When the last column is a key, the trailing ", " left by the loop is cut
						// off. For columns NAME, AGE, ID with ID as key this gives " SET NAME = ?,
						// AGE = ?".
						return rowValuesStatement.substring(0,
								rowValuesStatement.length() - 2);
					}
				}

				// Final part of the statement
				return rowValuesStatement + columnName + " = ?"; //$NON-NLS-1$
			} else {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe)) {
					Trace.trace(COMPID, Trace.High, Trace.Severe, null, "Number of columns for Table " //$NON-NLS-1$
									+ getFullTableName() + " is 0."); //$NON-NLS-1$
				}

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"Number of columns for Table " + tableName + " is 0."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (SQLException e) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while converting record " //$NON-NLS-1$
								+ "to row: " //$NON-NLS-1$
								+ e.getMessage());
			throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while converting record to row: " //$NON-NLS-1$
							+ e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Terminates the service, committing and closing the connection if it is
	 * open.
	 * 
	 * @exception DSEException
	 *                Thrown if an exception occurs while terminating.
	 */
	@Override
	public void terminate() throws DSEException {
		// Superclass cleanup runs before commit and disconnect.
		super.terminate();

		// Close the connection if need be
		if (databaseConnection != null) {
			// Pending changes are committed before the connection is released. terminate() on an
			// instance with no connection skips both steps.
			commit();
			disconnect();
		}
	}

	/**
	 * Builds the tag lines describing this table definition.
	 * 
	 * @return The Vector object
	 */
	public Vector toStrings() {
		// Tag lines for this table: the table tag with its attributes, one column tag per mapping,
		// then the closing tag.
		Vector returnVector = new Vector();

		String attrValue = "<" + this.getTagName() + " "; //$NON-NLS-1$ //$NON-NLS-2$

		// Add all the attributes
		attrValue = JavaExtensions.addAttribute(attrValue, "id", this //$NON-NLS-1$
				.getName());

		attrValue = JavaExtensions.addAttribute(attrValue, "catalog", this //$NON-NLS-1$
				.getCatalogName());

		attrValue = JavaExtensions.addAttribute(attrValue, "schema", this //$NON-NLS-1$
				.getSchemaName());

		attrValue = JavaExtensions.addAttribute(attrValue, "table", this //$NON-NLS-1$
				.getTableName());

		if (primaryKeys) {
			attrValue = JavaExtensions.addAttribute(attrValue, "primaryKeys", //$NON-NLS-1$
					"true"); //$NON-NLS-1$
		}

		attrValue = JavaExtensions.addAttribute(attrValue, "user", this //$NON-NLS-1$
				.getUser());

		attrValue = JavaExtensions.addAttribute(attrValue, "password", this //$NON-NLS-1$
				.getPassword());

		attrValue = JavaExtensions.addAttribute(attrValue, "dataSourceName", this //$NON-NLS-1$
				.getDataSourceName());

		// close the table tag
		returnVector.addElement(attrValue + ">"); //$NON-NLS-1$

		// Create a enumeration of all the keys (columns)
		Enumeration eColTable = getColumnsTable().keys();

		// Add all the sub tags
		while (eColTable.hasMoreElements()) {
			// get a key
			String aKey = (String) eColTable.nextElement();

			attrValue = "<column "; //$NON-NLS-1$

			attrValue = JavaExtensions.addAttribute(attrValue, "id", //$NON-NLS-1$
					aKey);
			attrValue = JavaExtensions.addAttribute(attrValue, "dataName", //$NON-NLS-1$
					(String) getColumnsTable().get(aKey));

			returnVector.addElement(attrValue + "/>"); //$NON-NLS-1$
		}

		returnVector.addElement("</" + getTagName() + " >"); //$NON-NLS-1$ //$NON-NLS-2$

		returnVector.tabulate();

		return returnVector;
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets the columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aContext
	 *            A context.
	 * @param aHashtableFormat
	 *            A formatter object.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the searchCondition or the aContext or
	 *                aHashtableFormat references are null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the instance is not connected.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition, Context aContext,
			FormatElement aHashtableFormat) throws DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException, DSEException {
		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or size is 0."); //$NON-NLS-1$
		}

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aHashtableFormat to be not null
		if (aHashtableFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null."); //$NON-NLS-1$
		}

		// Formats the context into a data hashtable and updates all non-key columns through
		// updateRecordsMatching(String, Hashtable).
		try {
			// First get all data in a hashtable form
			Hashtable aDataHashtable = aHashtableFormat
					.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$

			}

			// The condition is checked again by the hashtable overload, which also checks the
			// connection.
			return updateRecordsMatching(aSearchCondition, aDataHashtable);
		} catch (DSESQLException e) {
			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "Exception updating records: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets a list of columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aContext
	 *            A context.
	 * @param aHashtableFormat
	 *            A formatter object.
	 * @param aColumnVector
	 *            A vector of columns which will be updated.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the searchCondition or the aContext or
	 *                aHashtableFormat references are null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the instance is not connected.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition, Context aContext,
			FormatElement aHashtableFormat, Vector aColumnVector)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEException {
		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or size is 0."); //$NON-NLS-1$
		}

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aHashtableFormat to be not null
		if (aHashtableFormat == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aHashtableFormat reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"aHashtableFormat reference is null."); //$NON-NLS-1$
		}

		try {
			// First get all data in a hashtable form using the aHashtableFormat object.
			Hashtable aDataHashtable = aHashtableFormat
					.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$

			}

			return updateRecordsMatching(aSearchCondition, aDataHashtable,
					aColumnVector);
		} catch (DSESQLException e) {
			throw e;
		} catch (DSEException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null,
						"Exception while updating records: " + e.getMessage()); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets the columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aContext
	 *            A context.
	 * @param aFormatName
	 *            A format name.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatter could not be created or if the
	 *                formatted data hashtable is null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if the instance is not connected.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the searchCondition, the aContext or the format
	 *                name are not valid.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter object.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition, Context aContext,
			String aFormatName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException, DSEInvalidClassException, DSEException,
			IOException {
		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or size is 0."); //$NON-NLS-1$
		}

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aFormat Name to be not null
		if ((aFormatName == null) || aFormatName.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// The formatter is created by name, then used like the FormatElement overload.
		try {
			FormatElement aFormatter = null;
			Hashtable aDataHashtable = null;

			aFormatter = new FormatElement();
			aFormatter.setName(aFormatName);

			if (aFormatter == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null,
							"The formatter reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The formatter reference is null."); //$NON-NLS-1$
			}

			// then get all data in a hashtable form using the aFormatName
			// definition.
			aDataHashtable = aFormatter.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$

			}

			return updateRecordsMatching(aSearchCondition, aDataHashtable);

		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "Exception while updating the records: " //$NON-NLS-1$
								+ e.getMessage());

			throw e;
		}
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets a list of columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aContext
	 *            A context.
	 * @param aFormatName
	 *            A format name.
	 * @param aColumnVector
	 *            A vector of columns which will be updated
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the aSearchCondition, aContext, aFormatName or
	 *                aColumnVector arguments are not valid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the formatter could not be created or if the
	 *                formatted data hashtable is null.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEInvalidClassException
	 *                Thrown if an error occurs while retrieving information
	 *                from the formatter.
	 * @exception DSEException
	 *                Thrown if an DSEException is caught.
	 * @exception IOException
	 *                Thrown if an exception occurs while retrieving formatter
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition, Context aContext,
			String aFormatName, Vector aColumnVector)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSEInvalidRequestException, DSESQLException,
			DSEInvalidClassException, DSEException, IOException {
		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or size is 0."); //$NON-NLS-1$
		}

		// Check for valid aContext
		if (aContext == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aContext reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aContext reference is null."); //$NON-NLS-1$
		}

		// Check for aFormat Name to be not null
		if ((aFormatName == null) || aFormatName.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aFormatName reference is null or the argument " //$NON-NLS-1$
								+ "size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aFormatName reference is null or the argument size is 0"); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		// Same as the FormatElement overload, but with the formatter resolved by name. The
		// connection check runs before formatting.
		try {
			FormatElement aFormatter = null;
			Hashtable aDataHashtable = null;

			aFormatter = new FormatElement();
			aFormatter.setName(aFormatName);

			if (aFormatter == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe, null,
							"The formatter reference is null."); //$NON-NLS-1$
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The formatter reference is null."); //$NON-NLS-1$
			}

			// then get all data in a hashtable form using the aFormatName
			// definition.
			aDataHashtable = aFormatter.formatHashtable(aContext);

			// If the formatted hashtable reference is null, throw an
			// exception.
			if (aDataHashtable == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The data hashtable reference is null."); //$NON-NLS-1$

				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The data hashtable reference is null."); //$NON-NLS-1$

			}

			return updateRecordsMatching(aSearchCondition, aDataHashtable,
					aColumnVector);

		} catch (DSEInvalidClassException e) {
			if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
				Trace.trace(COMPID, Trace.High, Trace.Severe,
						null, "Exception while updating records: " //$NON-NLS-1$
								+ e.getMessage());
			throw e;
		}
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets the columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aDataHashtable
	 *            A Hashtable object.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the data hashtable is null or if the search
	 *                condition is invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the columns hashtable is null, if getMetaData()
	 *                returned null or if the table has no columns.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition,
			Hashtable aDataHashtable) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException, DSEException {
		// Updates every non-key column of the matching rows. Columns the hashtable lacks are set
		// to SQL NULL.
		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
			Trace.trace(
					COMPID,
					Trace.Low,
					Trace.Information,
					null,
					"updateRecords(" + aSearchCondition //$NON-NLS-1$
							+ ", Hashtable)"); //$NON-NLS-1$

		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition value is not valid: " //$NON-NLS-1$
								+ aSearchCondition);
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or its size is 0."); //$NON-NLS-1$
		}

		// Make sure we have a valid Hashtable
		if (aDataHashtable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "The data hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The data hashtable reference is null."); //$NON-NLS-1$
		}

		// Make sure we have a valid columns hashtable
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "The columns hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The columns hashtable reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		// synchronize changes to the Database
		synchronized (this) {
			// The prepared statement is built per call, because the condition is part of its text.
			PreparedStatement updatePstmt = null;
			int indx = -1;

			// Create a Vector of field values and column types from the
			// Hashtable
			Vector vRow = this.recordToRowForUpdate(aDataHashtable);

			// The returned metadata is not used here. recordToRowForUpdate above has already read
			// it.
			this.getMetaData(this.getFullTableName());

			try {

				// Build the update string if it is not built yet
				if (updateString == null) {
					// Reused once built. Its placeholders must match the entries of vRow, which
					// come from the same metadata and the same cached key list.
					this.buildUpdateString();
				}

				// Create the prepared statement used for the update operation
				updatePstmt = databaseConnection
						.prepareStatement(getUpdateString()
								+ aSearchCondition);

				// Enumerate through the fields in the given record, setting the
				// prepared statement.
				Enumeration eFields = vRow.elements();

				// Placeholders from the SET list are bound first, in table order. Any "?" inside
				// aSearchCondition would follow them and is never bound by this code.
				indx = 1;

				while (eFields.hasMoreElements()) {
					Vector fieldProperties = (Vector) eFields.nextElement();
					Object nextField = fieldProperties.elementAt(0);
					if (nextField == null) {
						// A column whose data name is missing from the hashtable is set to SQL
						// NULL with its own column type. An update through this method therefore
						// overwrites every non-key column, including those the caller left out.
						updatePstmt.setNull(indx, ((Integer) fieldProperties.elementAt(1)).intValue());
					} else if (nextField instanceof BigDecimal) {
						updatePstmt.setBigDecimal(indx, (BigDecimal) nextField);
					} else {
						updatePstmt.setObject(indx, nextField);
					}
					indx++;
				}

				int aNumUpdate = updatePstmt.executeUpdate();

				updatePstmt.close();

				return (aNumUpdate);

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while updating records " //$NON-NLS-1$
									+ "in Database table " + getFullTableName() //$NON-NLS-1$
									+ ": " + e.getMessage()); //$NON-NLS-1$

				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while updating records in Database table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$

			}
		}
	}

	/**
	 * 
	 * Executes a SQL update that alters records matching a WHERE search
	 * condition and sets a list of columns to values matching column names in
	 * the data hashtable.
	 * 
	 * @param aSearchCondition
	 *            A WHERE condition.
	 * @param aDataHashtable
	 *            A Hashtable object
	 * @param aColumnVector
	 *            A Vector object.
	 * @exception DSEInvalidArgumentException
	 *                Thrown if the data hashtable is null, if the column
	 *                vector is null or empty or if the search condition is
	 *                invalid.
	 * @exception DSEInternalErrorException
	 *                Thrown if the columns hashtable is null, if getMetaData()
	 *                returned null or if the table has no columns.
	 * @exception DSEInvalidRequestException
	 *                Thrown if there is no connection to the database.
	 * @exception DSESQLException
	 *                Thrown if a SQLException is caught.
	 * @exception DSEException
	 *                Thrown if an exception occurs.
	 * @return Number of records modified
	 */
	@Override
	public int updateRecordsMatching(String aSearchCondition,
			Hashtable aDataHashtable, Vector aColumnVector)
			throws DSEInvalidArgumentException, DSEInternalErrorException,
			DSEInvalidRequestException, DSESQLException, DSEException {
		if (Trace.doTrace(COMPID, Trace.Low, Trace.Information)) {
			Trace.trace(COMPID, Trace.Low, Trace.Information, null, "updateRecord(" + aSearchCondition + ", Hashtable, aColumnVector)"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Make sure we have a valid search condition
		if ((aSearchCondition == null) || aSearchCondition.equals("")) //$NON-NLS-1$
		{
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "aSearchCondition is either null or its size is 0."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"aSearchCondition is either null or its size is 0."); //$NON-NLS-1$
		}

		// Make sure we have a valid Hashtable
		if (aDataHashtable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "The data hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInvalidArgumentException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The data hashtable reference is null."); //$NON-NLS-1$
		}

		// Verify that the table columns vector is valid
		if ((aColumnVector == null) || aColumnVector.isEmpty()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"Invalid columns vector. At least one column " //$NON-NLS-1$
								+ "should be specified"); //$NON-NLS-1$
			throw new DSEInvalidArgumentException("DSEException.critical", "", //$NON-NLS-1$ //$NON-NLS-2$
					"Invalid columns vector. At least one column " //$NON-NLS-1$
							+ "should be specified"); //$NON-NLS-1$
		}
		else {
			if (aColumnVector == null) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error,
							null, "The columns vector reference is null."); //$NON-NLS-1$
				throw new DSEInvalidArgumentException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"The columns vector reference is null."); //$NON-NLS-1$
			}
		}

		// Make sure we have a valid columns hashtable
		if (columnsTable == null) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(COMPID, Trace.Low, Trace.Error,
						null, "The columns hashtable reference is null."); //$NON-NLS-1$
			throw new DSEInternalErrorException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"The columns hashtable reference is null."); //$NON-NLS-1$
		}

		// Make sure the instance is connected to the Database. Throw an
		// exception if not.
		if (!isConnected()) {
			if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
				Trace.trace(
						COMPID,
						Trace.Low,
						Trace.Error,
						null,
						"There is no connection to the Database. " //$NON-NLS-1$
								+ "Run the appropriate command."); //$NON-NLS-1$
			throw new DSEInvalidRequestException(
					"DSEException.critical", //$NON-NLS-1$
					"", //$NON-NLS-1$
					"There is no connection to the Database. " //$NON-NLS-1$
							+ "Run the appropriate command."); //$NON-NLS-1$
		}

		// synchronize changes to the Database
		synchronized (this) {
			// Updates only the requested non-key columns. Columns the hashtable lacks among them
			// are set to SQL NULL.
			PreparedStatement updatePstmt = null;
			int iUpdatePstmt = -1;

			// Get the meta data for this table
			DatabaseResultSetMetaData aMD = this.getMetaData(this
					.getFullTableName());

			// This vector contains a reduced set of columns corresponding to
			// aColumnVector and will be used to update the records.
			Vector vReducedUpdateColumnsVector = new Vector();

			// Make sure the meta data is available
			if (aMD == null) {
				if (Trace.doTrace(COMPID, Trace.High, Trace.Severe))
					Trace.trace(COMPID, Trace.High, Trace.Severe,
							null, "getMetaData() returned null."); //$NON-NLS-1$
				throw new DSEInternalErrorException(
						"DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						"getMetaData() returned null."); //$NON-NLS-1$
			}

			/**
			 * Remove all primary keys from the update columns if the
			 * primary keys argument is set to true.
			 **/
			try {
				String lColumnName = null;

				// The metadata must list at least one column before key filtering can run.
				int iColumnCount = aMD.getColumnCount();
				ResultSet primaryKeysResultSet = null;
				Vector primaryKeys = new Vector();
				// Check if the metadata is available for this Table
				if (iColumnCount == 0) {
					if (Trace.doTrace(COMPID, Trace.High, Trace.Severe)) {
						Trace.trace(COMPID, Trace.High, Trace.Severe,
								null,
								"Invalid number of columns: " //$NON-NLS-1$
										+ iColumnCount);
					}

					// Cannot proceed
					throw new DSEInternalErrorException(
							"DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"Invalid number of columns: " //$NON-NLS-1$
									+ iColumnCount);
				}

				// Get the primary keys for this table to prevent their update
				// if the primaryKeys attribute is set.
				if (isPrimaryKeys()) {
					// If the primary keys for the current table have already
					// been determined and stored in the Primary Keys
					// hashtable, retrieve them directly from there. If not,
					// add them to the Primary Keys.
					if (!primaryKeysHashtable
							.containsKey(getFullTableName())) {
						primaryKeysResultSet = this.metaData.getPrimaryKeys(
								getCatalogName(), getSchemaName(),
								getTableName());

						// Collect all primary key column names
						while (primaryKeysResultSet.next()) {
							primaryKeys
									.addElement(primaryKeysResultSet
											.getString("COLUMN_NAME")); //$NON-NLS-1$
						}

						// Add the primary keys to the primary keys hashtable
						primaryKeysHashtable.put(getFullTableName(),
								primaryKeys);
					} // if primary keys not in hashtable
					else {
						primaryKeys = (Vector) primaryKeysHashtable
								.get(getFullTableName());
					}
				}

				Enumeration eCol;

				// Enumerate through the columns in the table
				for (int indx = 1; indx <= iColumnCount; indx++) {
					// The same filtering is used by addRecord(Hashtable, Vector). The result is in
					// table column order and has primary key columns removed while primaryKeys is
					// set. For example, columns ID, NAME, AGE with aColumnVector [AGE, NAME] and
					// ID as key give [NAME, AGE].
					eCol = aColumnVector.elements();

					// Get the column name from the meta data
					lColumnName = aMD.getColumnName(indx);

					// Determine if the current column is part of the columns
					// list to be updated if it is not a primary key.
					while (eCol.hasMoreElements()) {
						String lSample = (String) eCol.nextElement();

						if (isPrimaryKeys()) {
							if (primaryKeys.contains(lColumnName)) {
								// A key column is skipped for every listed name, so it is never
								// placed in the SET list.
								continue;
							}
						}

						// Matching is exact and case-sensitive. Requested names that are not table
						// columns are dropped without error.
						if (lSample.equals(lColumnName)) {
							vReducedUpdateColumnsVector.addElement(lSample);
						}
					} // while
				} // for all columns
			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while updating records " //$NON-NLS-1$
									+ "in Database table " + getFullTableName() //$NON-NLS-1$
									+ ": " + e.getMessage()); //$NON-NLS-1$

				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while updating records in Database table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$
			}

			// Create a Vector of field values and column types for the
			// reduced list of columns
			Vector vRow = this.recordToRowForUpdate(aDataHashtable,
					vReducedUpdateColumnsVector);

			// Build the SET clause
			String columnsList = " SET "; //$NON-NLS-1$
			// The SET list is built from the reduced vector, so its order matches the values
			// produced by recordToRowForUpdate for the same vector. For example, [NAME, AGE] gives
			// " SET NAME = ?, AGE = ?".
			Enumeration pEnum = vReducedUpdateColumnsVector.elements();
			String lWorkerString = null;

			// Enumerate through all the columns
			while (pEnum.hasMoreElements()) {
				// Get a column from the vector
				lWorkerString = (String) pEnum.nextElement();

				// Add a column to the string of columns separating it from
				// the previous one by a comma if it is not the last column
				if (pEnum.hasMoreElements()) {
					// Every column except the last gets " = ?, ". The last one gets " = ?" with no
					// comma.
					columnsList += lWorkerString + " = ?, "; //$NON-NLS-1$
				}
				// Just add the last column name to the list of columns
				else {
					columnsList += lWorkerString + " = ?"; //$NON-NLS-1$
				}
			}

			Object aField = null;

			// set all the requested fields in the statement
			try {
				// SQL update statement
				String lTempString = "UPDATE " + getFullTableName() + columnsList //$NON-NLS-1$
						+ " WHERE " + aSearchCondition; //$NON-NLS-1$

				// The statement is prepared on each call because its column list depends on
				// aColumnVector. The cached updateString is neither used nor changed here.
				updatePstmt = databaseConnection.prepareStatement(lTempString);

				// Enumerate through the fields in the given record, setting the
				// prepared statement.
				Enumeration eFields = vRow.elements();

				// Placeholders are numbered from 1. The SET values fill them in reduced-list
				// order, followed by any placeholders inside aSearchCondition, which stay unbound.
				iUpdatePstmt = 1;

				while (eFields.hasMoreElements()) {
					Vector fieldProperties = (Vector) eFields.nextElement();
					aField = fieldProperties.elementAt(0);
					if (aField == null) {
						updatePstmt.setNull(iUpdatePstmt, ((Integer) fieldProperties.elementAt(1)).intValue());
					} else if (aField instanceof BigDecimal) {
						updatePstmt.setBigDecimal(iUpdatePstmt,
								(BigDecimal) aField);
					} else {
						updatePstmt.setObject(iUpdatePstmt, aField);
					}

					iUpdatePstmt++;
				}

				int aNumUpdate = updatePstmt.executeUpdate();

				updatePstmt.close();

				return aNumUpdate;

			} catch (SQLException e) {
				if (Trace.doTrace(COMPID, Trace.Low, Trace.Error))
					Trace.trace(COMPID, Trace.Low, Trace.Error, null, "SQLException while updating records " //$NON-NLS-1$
									+ "in Database table " //$NON-NLS-1$
									+ getFullTableName() + ": " + e.getMessage()); //$NON-NLS-1$

				throw new DSESQLException("DSEException.critical", //$NON-NLS-1$
						"", //$NON-NLS-1$
						e.getErrorCode(),
						e.getSQLState(),
						"SQLException while updating records in Database table " //$NON-NLS-1$
								+ getFullTableName() + ": " + e.getMessage(), e); //$NON-NLS-1$
			}
		}
	}

}
