/*
 * Keeps a dated, generation-rotated journal of records in JDBC tables. initializeFrom reads the
 * connection settings and the column-to-data-name map from a tag. open connects, reads the
 * entity's control row, rolls to a fresh generation table when the stored day differs from today,
 * and caches the last record number. The add, retrieve and update overloads taking a Context or a
 * format name turn it into a Hashtable through a FormatElement. They then use the same helpers:
 * columns, select, update and execute, all working on getTableName. The state, generation,
 * lastRecordNumber and tableColumns fields are shared by these paths. setEntity and setSchemaName
 * make the journal inactive, so open must run again before records are added, read or changed.
 */
package com.ibm.btt.services.jdbc.journal;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.formatter.client.FormatElement;
import com.ibm.btt.services.jdbc.DSESQLException;
import com.ibm.btt.services.jdbc.JDBCService;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Electronic journal over the tables JDBCJournalSchemaGenerator creates. Each entity has
 * generation tables ENTITY_1 to ENTITY_n (n from the DSEJOU row of the control table); its control
 * row holds the generation in use (WRAP_N, 0 before the first open) and the day it was started
 * (LAST_DATE, yyyyMMdd). Opening the journal on a new day moves to the next generation, wrapping
 * after n, and empties it; records are numbered from 1 within a generation (DSERECN).
 * Conditions and column names given to the retrieve and update methods are SQL text on the
 * journal table; values always go as parameters.
 * <p>
 * Tag attributes: id, entity, schema, databaseURL, user, password, dataSourceName, poolName,
 * sharedConnection, connManager, autoCommit, createSchema; column sub tags (id, dataName) map
 * columns to data names.
 */
public class JDBCJournal extends JDBCService implements JournalService
{
	/**
	 * Must be non-empty before open; it picks both the control row and the journal table name.
	 */
	private String entity;
	private String schemaName = JournalConstants.DEFAULT_SCHEMA_NAME;
	/**
	 * Set from the createSchema attribute and reported by isCreateSchema.
	 */
	private boolean createSchema = true;
	/**
	 * Maps journal column names to record keys; a column without an entry uses its own name as the
	 * key.
	 */
	private Hashtable columnsTable = new Hashtable();
	/**
	 * Becomes ACTIVE only at the end of a successful open; close, setEntity and setSchemaName set
	 * it back to INACTIVE.
	 */
	private String state = JournalConstants.EJ_STATE_INACTIVE;
	/**
	 * Generation suffix of the table in use; 0 until open reads the control row.
	 */
	private int generation;
	/**
	 * Highest record number this instance knows of in the current table; addRecord numbers from
	 * it, so rows written by another instance are not counted until the next open.
	 */
	private int lastRecordNumber;
	/**
	 * Cached data columns of the current table, without the record number column; null means they
	 * are read again on next use, and open clears it because the table may have changed.
	 */
	private java.util.Vector tableColumns;

	public JDBCJournal()
	{
		super();
		// Replaces the superclass default with the journal's own policy; an autoCommit attribute
		// read by initializeFrom can change it again.
		autoCommit = JournalConstants.EJ_DEFAULT_AUTOCOMMIT_POLICY;
	}

	public Object initializeFrom(Tag aTag) throws IOException
	{
		Enumeration e = aTag.getAttrList().elements();
		while (e.hasMoreElements())
		{
			TagAttribute att = (TagAttribute) e.nextElement();
			String name = att.getName();
			String value = (String) att.getValue();
			// Unknown attribute names are ignored. For autoCommit and createSchema only the exact
			// text "true" gives true, so "TRUE" or "yes" give false.
			if (name.equals("id"))
				setName(value);
			else if (name.equals("entity"))
				setEntity(value);
			else if (name.equals("schema"))
				setSchemaName(value);
			else if (name.equals("databaseURL"))
				setDatabaseURL(value);
			else if (name.equals("user"))
				setUser(value);
			else if (name.equals("password"))
				setPassword(value);
			else if (name.equals("dataSourceName"))
				setDataSourceName(value);
			else if (name.equals("poolName"))
				setPoolName(value);
			else if (name.equals("sharedConnection"))
				setSharedConnection(value);
			else if (name.equals("connManager"))
				setConnMgrID(value);
			else if (name.equals("autoCommit"))
				setAutoCommit(value.equals("true"));
			else if (name.equals("createSchema"))
				setCreateSchema(value.equals("true"));
		}
		// Called after the attribute loop, so it sees the final values of every connection
		// attribute, whatever their order in the tag.
		buildConnectionProperties();
		Enumeration subTags = aTag.getSubTags().elements();
		while (subTags.hasMoreElements())
		{
			Tag sub = (Tag) subTags.nextElement();
			// Sub tags other than column, and null entries, are skipped.
			if (sub != null && sub.getName().equals("column"))
			{
				String column = null, dataName = null;
				for (Enumeration a = sub.getAttrList().elements(); a.hasMoreElements();)
				{
					TagAttribute att = (TagAttribute) a.nextElement();
					if (att.getName().equals("id"))
						column = (String) att.getValue();
					else if (att.getName().equals("dataName"))
						dataName = (String) att.getValue();
				}
				// A column tag lacking either attribute is dropped; a repeated column id replaces
				// its earlier mapping.
				if (column != null && dataName != null)
					columnsTable.put(column, dataName);
			}
		}
		return this;
	}

	/* ------------------------------------------------------------ life cycle */

	public void open() throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException
	{
		if (entity == null || entity.equals(""))
			throw new DSEInvalidRequestException(DSEException.critical, "", "No journal entity set");
		try
		{
			// An already open connection is reused; otherwise the no-argument connect of
			// JDBCService is used when no URL is configured, and the URL with its credentials when
			// one is.
			if (databaseConnection == null || databaseConnection.isClosed())
			{
				if (getDatabaseURL() == null)
					connect();
				else
					connect(getDatabaseURL(), getUser(), getPassword());
			}
			// Read before the entity row, so a schema without a valid generation count fails here
			// before anything is changed.
			int generations = getNumberOfGenerations();
			// Uses the JVM's default time zone; the yyyyMMdd form lets a plain string comparison
			// decide whether the day changed.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			PreparedStatement ps = databaseConnection.prepareStatement("SELECT "
					+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + ", " + JournalConstants.CT_LASTDATE_COLUMN_NAME
					+ " FROM " + JDBCJournalSchemaGenerator.controlTableName(schemaName) + " WHERE "
					+ JournalConstants.CT_ENTITY_COLUMN_NAME + " = ?");
			ps.setString(1, entity);
			ResultSet rs = ps.executeQuery();
			// No control row for the entity: the statement is closed before the error, which also
			// closes its result set.
			if (!rs.next())
			{
				ps.close();
				throw new DSEInvalidRequestException(DSEException.critical, "",
						"Entity " + entity + " is not in the journal of schema " + schemaName);
			}
			generation = rs.getInt(1);
			String lastDate = rs.getString(2);
			ps.close();
			tableColumns = null;
			// Rolls on the first open ever (generation 0) or on the first open of a new day;
			// reopening on the same day keeps the table and its records.
			if (generation == 0 || !today.equals(lastDate))
			{
				// With 3 generations: 0 becomes 1, 1 becomes 2, 2 becomes 3 and 3 wraps to 1. A
				// stored value above the count still lands in range; for example 5 with 3
				// generations gives 3.
				generation = generation % generations + 1;
				// getTableName already uses the new generation, so this empties the table about to
				// be reused and drops its records from its earlier cycle.
				execute("DELETE FROM " + getTableName(), new Object[0]);
				execute("UPDATE " + JDBCJournalSchemaGenerator.controlTableName(schemaName) + " SET "
						+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + " = ?, "
						+ JournalConstants.CT_LASTDATE_COLUMN_NAME + " = ? WHERE "
						+ JournalConstants.CT_ENTITY_COLUMN_NAME + " = ?",
						new Object[] { new Integer(generation), today, entity });
				// With autoCommit off, the delete and the control row update are committed
				// together; with it on, each statement was already committed by itself.
				if (!autoCommit)
					databaseConnection.commit();
			}
			// Read after the possible delete, so a freshly emptied generation starts numbering
			// again from 1.
			lastRecordNumber = queryLastRecordNumber();
			// Set last, so any failure above leaves the journal inactive.
			state = JournalConstants.EJ_STATE_ACTIVE;
		}
		catch (SQLException e)
		{
			throw sqlError("opening the journal of " + entity, e);
		}
		catch (DSEInternalErrorException e)
		{
			// These catches must come before DSEException, since Java uses the first matching
			// clause; the three listed types pass through unchanged.
			throw e;
		}
		catch (DSEInvalidRequestException e)
		{
			throw e;
		}
		catch (DSEInvalidArgumentException e)
		{
			throw e;
		}
		catch (DSEException e)
		{
			// Any other DSEException thrown inside the try is wrapped as an internal error that
			// keeps its message and cause.
			throw new DSEInternalErrorException(DSEException.critical, "", e.getMessage(), e);
		}
	}

	public void openForEntity(String e) throws DSEInternalErrorException, DSEInvalidRequestException,
			DSEInvalidArgumentException, DSESQLException
	{
		setEntity(e);
		open();
	}

	public void openForEntity(String e, String aSchemaName) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
	{
		// Both setters mark the journal inactive before open makes it active again.
		setSchemaName(aSchemaName);
		openForEntity(e);
	}

	public void openForSchema(String aSchemaName) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
	{
		setSchemaName(aSchemaName);
		open();
	}

	public void close() throws DSESQLException
	{
		// Marked inactive before disconnecting, so the journal counts as closed even when
		// disconnect throws.
		state = JournalConstants.EJ_STATE_INACTIVE;
		try
		{
			if (databaseConnection != null)
				disconnect();
		}
		catch (DSESQLException e)
		{
			throw e;
		}
		catch (DSEException e)
		{
			// Non-SQL failures get an error code of 0 and no SQL state.
			throw new DSESQLException(DSEException.critical, "", 0, null, e.getMessage(), e);
		}
	}

	public void commit() throws DSESQLException
	{
		try
		{
			// No activity check; this commits whatever the connection holds and matters only when
			// autoCommit is off.
			databaseConnection.commit();
		}
		catch (SQLException e)
		{
			throw sqlError("committing", e);
		}
	}

	public void rollback() throws DSESQLException
	{
		try
		{
			databaseConnection.rollback();
		}
		catch (SQLException e)
		{
			throw sqlError("rolling back", e);
		}
	}

	public boolean isActive()
	{
		return state.equals(JournalConstants.EJ_STATE_ACTIVE);
	}

	/* ------------------------------------------------------------ adding */

	public synchronized int addRecord(Hashtable record) throws DSEInvalidRequestException,
			DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException
	{
		// The method is synchronized so that reading lastRecordNumber, inserting and incrementing
		// happen as one step per instance.
		if (record == null)
			throw new DSEInvalidArgumentException(DSEException.critical, "", "The record is null");
		checkActive();
		java.util.Vector values = new java.util.Vector();
		StringBuilder columns = new StringBuilder(JournalConstants.JT_RECNBR_COLUMN_NAME);
		StringBuilder marks = new StringBuilder("?");
		// The record number column always comes first, with the next number after the cached last
		// one.
		values.add(new Integer(lastRecordNumber + 1));
		// Each table column is looked up under its data name; columns that the record has no value
		// for are left out of the insert.
		for (Enumeration e = columns(null).elements(); e.hasMoreElements();)
		{
			String column = (String) e.nextElement();
			Object value = record.get(dataName(column));
			if (value != null)
			{
				columns.append(", ").append(column);
				marks.append(", ?");
				values.add(value);
			}
		}
		// For example, with last number 7, table columns A and B, and a record holding only B's
		// data name: INSERT INTO table (record number column, B) VALUES (?, ?) with 8 and B's
		// value.
		execute("INSERT INTO " + getTableName() + " (" + columns + ") VALUES (" + marks + ")",
				values.toArray());
		// Incremented only after the insert succeeded, so a failed insert does not use up a
		// number.
		return ++lastRecordNumber;
	}

	public int addRecord(Context context, String objectName) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException, DSESQLException
	{
		// formatter builds a bare FormatElement with only its name set.
		return addRecord(context, formatter(objectName));
	}

	public int addRecord(Context context, FormatElement fe) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException, DSESQLException
	{
		return addRecord(format(context, fe));
	}

	/* ------------------------------------------------------------ retrieving */

	public Hashtable retrieveRecord(int rn) throws DSEInternalErrorException,
			DSEInvalidArgumentException, DSESQLException
	{
		// The constant condition text is completed with a parameter marker bound to rn.
		Vector rows = select(JournalConstants.RECNCR_SEARCH_CONDITION + "?", new Object[] { new Integer(rn) },
				null, 0);
		// Returns null when no row has that number; the Context overloads turn that into an error
		// in unformat.
		return rows.isEmpty() ? null : (Hashtable) rows.firstElement();
	}

	public void retrieveRecord(int rn, Context context, FormatElement fe) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		unformat(retrieveRecord(rn), context, fe);
	}

	public void retrieveRecord(int rn, Context context, String formatName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		retrieveRecord(rn, context, formatter(formatName));
	}

	public Hashtable retrieveLastRecord() throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		// A limit of 1 on the newest-first ordering yields the row with the highest record number.
		Vector rows = select(null, null, null, 1);
		return rows.isEmpty() ? null : (Hashtable) rows.firstElement();
	}

	public void retrieveLastRecord(Context context, FormatElement fe) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		unformat(retrieveLastRecord(), context, fe);
	}

	public void retrieveLastRecord(Context context, String formatName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		retrieveLastRecord(context, formatter(formatName));
	}

	/** The last records, newest first. */
	public Vector retrieveLastRecords(int last) throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException
	{
		// 0 would mean "no limit" to select, so values below 1 are rejected here.
		if (last < 1)
			throw new DSEInvalidArgumentException(DSEException.critical, "", "Invalid number of records: " + last);
		return select(null, null, null, last);
	}

	public void retrieveLastRecords(int last, Context context, FormatElement fe) throws DSEInternalErrorException,
			DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException
	{
		unformatAll(retrieveLastRecords(last), context, fe);
	}

	public void retrieveLastRecords(int last, Context context, String formatName)
			throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException,
			DSESQLException, DSEObjectNotFoundException
	{
		retrieveLastRecords(last, context, formatter(formatName));
	}

	public Vector retrieveRecords(String condition) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
	{
		return retrieveRecords(condition, (Vector) null);
	}

	public Vector retrieveRecords(String condition, Vector columnName) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
	{
		// The condition is placed in the SQL as text; a null column list selects every data
		// column.
		return select(condition, null, columnName, 0);
	}

	public void retrieveRecords(String condition, Context context, FormatElement fe)
			throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEObjectNotFoundException
	{
		unformatAll(retrieveRecords(condition), context, fe);
	}

	public void retrieveRecords(String condition, Context context, String formatName)
			throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEObjectNotFoundException
	{
		retrieveRecords(condition, context, formatter(formatName));
	}

	public void retrieveRecords(String condition, Vector columnName, Context context, FormatElement fe)
			throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEObjectNotFoundException
	{
		unformatAll(retrieveRecords(condition, columnName), context, fe);
	}

	public void retrieveRecords(String condition, Vector columnName, Context context, String formatName)
			throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException, DSEObjectNotFoundException
	{
		retrieveRecords(condition, columnName, context, formatter(formatName));
	}

	/* ------------------------------------------------------------ updating */

	public int updateRecord(int recordNumber, Hashtable inputData) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		return updateRecord(recordNumber, inputData, null);
	}

	public int updateRecord(int recordNumber, Hashtable inputData, Vector newColumnNames)
			throws DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException,
			DSESQLException
	{
		// The record number goes as a parameter bound after the SET values.
		return update(JournalConstants.RECNCR_SEARCH_CONDITION + "?", new Integer(recordNumber), inputData,
				newColumnNames);
	}

	public int updateRecord(int recordNumber, Context context, String objectName)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecord(recordNumber, context, formatter(objectName), null);
	}

	public int updateRecord(int recordNumber, Context context, String objectName, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecord(recordNumber, context, formatter(objectName), newColumnNames);
	}

	public int updateRecord(int recordNumber, Context context, FormatElement fe)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecord(recordNumber, context, fe, null);
	}

	public int updateRecord(int recordNumber, Context context, FormatElement fe, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecord(recordNumber, format(context, fe), newColumnNames);
	}

	public int updateRecords(String condition, Hashtable inputData) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		return updateRecords(condition, inputData, null);
	}

	public int updateRecords(String condition, Hashtable inputData, Vector newColumnNames)
			throws DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException,
			DSESQLException
	{
		// A null or blank condition adds no WHERE clause, so every row of the current generation
		// is updated.
		return update(condition, null, inputData, newColumnNames);
	}

	public int updateRecords(String condition, Context context, String objectName)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecords(condition, context, formatter(objectName), null);
	}

	public int updateRecords(String condition, Context context, String objectName, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecords(condition, context, formatter(objectName), newColumnNames);
	}

	public int updateRecords(String condition, Context context, FormatElement fe)
			throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException
	{
		return updateRecords(condition, context, fe, null);
	}

	public int updateRecords(String condition, Context context, FormatElement fe, Vector newColumnName)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateRecords(condition, format(context, fe), newColumnName);
	}

	public int updateLastRecord(Hashtable inputData) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		return updateLastRecord(inputData, null);
	}

	public int updateLastRecord(Hashtable inputData, Vector newColumnNames) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		// Reads MAX from the table rather than the cached number, so rows added by other writers
		// count; on an empty table it gives 0, which matches no row and returns 0.
		return updateRecord(queryLastRecordNumber(), inputData, newColumnNames);
	}

	public int updateLastRecord(Context context, String objectName) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		return updateLastRecord(context, formatter(objectName), null);
	}

	public int updateLastRecord(Context context, String objectName, Vector newColumnNames)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateLastRecord(context, formatter(objectName), newColumnNames);
	}

	public int updateLastRecord(Context context, FormatElement fe) throws DSEInvalidRequestException,
			DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		return updateLastRecord(context, fe, null);
	}

	public int updateLastRecord(Context context, FormatElement fe, Vector newColumnName)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
			DSESQLException
	{
		return updateLastRecord(format(context, fe), newColumnName);
	}

	/* ------------------------------------------------------------ journal data */

	public int getNumberOfGenerations() throws DSESQLException, DSEInternalErrorException
	{
		try
		{
			// The generation count is kept in the wrap column of the special DSEJOU control row.
			PreparedStatement ps = databaseConnection.prepareStatement("SELECT "
					+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + " FROM "
					+ JDBCJournalSchemaGenerator.controlTableName(schemaName) + " WHERE "
					+ JournalConstants.CT_ENTITY_COLUMN_NAME + " = ?");
			ps.setString(1, JournalConstants.DSEJOU_ENTITY);
			ResultSet rs = ps.executeQuery();
			// A missing row reads as 0 and is rejected just below.
			int generations = rs.next() ? rs.getInt(1) : 0;
			ps.close();
			if (generations < 1)
				throw new DSEInternalErrorException(DSEException.critical, "",
						"No journal generations defined in schema " + schemaName);
			return generations;
		}
		catch (SQLException e)
		{
			throw sqlError("reading the number of generations", e);
		}
	}

	/** The entities of the journal schema. */
	public Vector getEntities() throws DSESQLException, DSEInternalErrorException
	{
		try
		{
			// Every control row except the DSEJOU one names an entity; values are trimmed to drop
			// padding of fixed-width columns.
			PreparedStatement ps = databaseConnection.prepareStatement("SELECT "
					+ JournalConstants.CT_ENTITY_COLUMN_NAME + " FROM "
					+ JDBCJournalSchemaGenerator.controlTableName(schemaName) + " WHERE "
					+ JournalConstants.CT_ENTITY_COLUMN_NAME + " <> ?");
			ps.setString(1, JournalConstants.DSEJOU_ENTITY);
			ResultSet rs = ps.executeQuery();
			Vector entities = new Vector();
			while (rs.next())
				entities.addElement(rs.getString(1).trim());
			ps.close();
			return entities;
		}
		catch (SQLException e)
		{
			throw sqlError("reading the journal entities", e);
		}
	}

	public int queryLastRecordNumber() throws DSESQLException, DSEInternalErrorException
	{
		try
		{
			// MAX over an empty table returns one row holding NULL, which getInt reads as 0.
			PreparedStatement ps = databaseConnection.prepareStatement("SELECT MAX("
					+ JournalConstants.JT_RECNBR_COLUMN_NAME + ") FROM " + getTableName());
			ResultSet rs = ps.executeQuery();
			int last = rs.next() ? rs.getInt(1) : 0;
			ps.close();
			return last;
		}
		catch (SQLException e)
		{
			throw sqlError("reading the last record number", e);
		}
	}

	/** Sets the number after which the next record is numbered. */
	public void setLastRecordNumberFromTable(int recordNumber)
	{
		// The next addRecord uses recordNumber + 1; open overwrites this with the table's value.
		lastRecordNumber = recordNumber;
	}

	/** The journal table in use: the current generation of the entity. */
	public String getTableName()
	{
		// Depends on generation, which is 0 until open has read it.
		return JDBCJournalSchemaGenerator.tableName(schemaName, entity, Integer.toString(generation));
	}

	public void setEntity(String anEntity)
	{
		entity = anEntity;
		// Only the entity and state change; open then resets the generation and the cached
		// columns.
		state = JournalConstants.EJ_STATE_INACTIVE;
	}

	public Hashtable getColumnsTable()
	{
		return columnsTable;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String aSchemaName)
	{
		schemaName = aSchemaName;
		state = JournalConstants.EJ_STATE_INACTIVE;
	}

	public boolean isCreateSchema()
	{
		return createSchema;
	}

	public void setCreateSchema(boolean b)
	{
		createSchema = b;
	}

	/**
	 * Left empty: addRecord and update build their statements on each call.
	 */
	protected void buildAddString()
	{
	}

	protected void buildUpdateString()
	{
	}

	/* ------------------------------------------------------------ helpers */

	private void checkActive() throws DSEInvalidRequestException
	{
		if (!isActive())
			throw new DSEInvalidRequestException(DSEException.critical, "", "The journal is not open");
	}

	private String dataName(String column)
	{
		String name = (String) columnsTable.get(column);
		// A column without a mapping is keyed by its own name, in both directions.
		return name == null ? column : name;
	}

	/** The data columns of the journal table, or those of them named in wanted. */
	private java.util.Vector columns(java.util.Vector wanted) throws DSESQLException
	{
		if (tableColumns == null)
		{
			try
			{
				// The condition 1 = 0 returns no rows but still gives the result set metadata that
				// lists the columns.
				PreparedStatement ps = databaseConnection.prepareStatement("SELECT * FROM " + getTableName()
						+ " WHERE 1 = 0");
				ResultSetMetaData md = ps.executeQuery().getMetaData();
				tableColumns = new java.util.Vector();
				// Compared case-insensitively because drivers may report names in another case
				// than the constant.
				for (int i = 1; i <= md.getColumnCount(); i++)
					if (!md.getColumnName(i).equalsIgnoreCase(JournalConstants.JT_RECNBR_COLUMN_NAME))
						tableColumns.add(md.getColumnName(i));
				ps.close();
			}
			catch (SQLException e)
			{
				throw sqlError("reading the columns of " + getTableName(), e);
			}
		}
		if (wanted == null)
			return tableColumns;
		java.util.Vector chosen = new java.util.Vector();
		// Order follows the table, not the request; matching ignores case, and names not in the
		// table are dropped. For example, asking for b and A on a table with A, B, C gives A then
		// B.
		for (Enumeration e = tableColumns.elements(); e.hasMoreElements();)
		{
			String column = (String) e.nextElement();
			for (Enumeration w = wanted.elements(); w.hasMoreElements();)
				if (column.equalsIgnoreCase((String) w.nextElement()))
					chosen.add(column);
		}
		return chosen;
	}

	/**
	 * Rows of the journal table matching the condition, newest first, at most max of them (0 for
	 * all), as records with the record number and the chosen columns.
	 */
	private Vector select(String condition, Object[] params, java.util.Vector wanted, int max)
			throws DSESQLException, DSEInternalErrorException
	{
		// Unlike update, which throws an invalid request, an inactive journal here gives an
		// internal error.
		if (!isActive())
			throw new DSEInternalErrorException(DSEException.critical, "", "The journal is not open");
		StringBuilder sql = new StringBuilder("SELECT ").append(JournalConstants.JT_RECNBR_COLUMN_NAME);
		for (Enumeration e = columns(wanted).elements(); e.hasMoreElements();)
			sql.append(", ").append(e.nextElement());
		sql.append(" FROM ").append(getTableName());
		// A null or blank condition selects every row.
		if (condition != null && condition.trim().length() > 0)
			sql.append(" WHERE ").append(condition);
		// Newest first, so a row limit keeps the most recent records.
		sql.append(" ORDER BY ").append(JournalConstants.JT_RECNBR_COLUMN_NAME).append(" DESC");
		try
		{
			PreparedStatement ps = databaseConnection.prepareStatement(sql.toString());
			if (max > 0)
				ps.setMaxRows(max);
			for (int i = 0; params != null && i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			Vector rows = new Vector();
			while (rs.next())
			{
				Hashtable record = new Hashtable();
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					Object value = rs.getObject(i);
					// NULL columns are left out of the record, and keys are the mapped data names,
					// including the one for the record number column.
					if (value != null)
						record.put(dataName(md.getColumnName(i)), value);
				}
				rows.addElement(record);
			}
			ps.close();
			return rows;
		}
		catch (SQLException e)
		{
			throw sqlError("reading the journal " + getTableName(), e);
		}
	}

	/** Sets the chosen columns that the data has a value for on the rows matching the condition. */
	private int update(String condition, Object param, Hashtable data, java.util.Vector wanted)
			throws DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException
	{
		if (data == null)
			throw new DSEInvalidArgumentException(DSEException.critical, "", "The record is null");
		checkActive();
		StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
		java.util.Vector values = new java.util.Vector();
		for (Enumeration e = columns(wanted).elements(); e.hasMoreElements();)
		{
			String column = (String) e.nextElement();
			Object value = data.get(dataName(column));
			if (value != null)
			{
				// Only the first column goes in without a leading comma.
				sql.append(values.isEmpty() ? "" : ", ").append(column).append(" = ?");
				values.add(value);
			}
		}
		// Without any value the statement would read "SET WHERE", so the call is rejected before
		// it runs.
		if (values.isEmpty())
			throw new DSEInvalidArgumentException(DSEException.critical, "", "The record has no journal column");
		if (condition != null && condition.trim().length() > 0)
			sql.append(" WHERE ").append(condition);
		// Added after the SET values because the condition's marker comes last in the SQL; for
		// example, SET A = ?, B = ? WHERE (record number) = ? binds the values for A and B, then
		// the number.
		if (param != null)
			values.add(param);
		return execute(sql.toString(), values.toArray());
	}

	private int execute(String sql, Object[] params) throws DSESQLException
	{
		try
		{
			PreparedStatement ps = databaseConnection.prepareStatement(sql);
			// JDBC parameters are numbered from 1, so array index i binds to marker i + 1.
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			int count = ps.executeUpdate();
			ps.close();
			return count;
		}
		catch (SQLException e)
		{
			throw sqlError("running " + sql, e);
		}
	}

	private FormatElement formatter(String formatName) throws DSEInvalidArgumentException
	{
		if (formatName == null || formatName.equals(""))
			throw new DSEInvalidArgumentException(DSEException.critical, "", "No format name given");
		FormatElement fe = new FormatElement();
		fe.setName(formatName);
		return fe;
	}

	private Hashtable format(Context context, FormatElement fe) throws DSEInvalidArgumentException,
			DSEInternalErrorException
	{
		if (context == null || fe == null)
			throw new DSEInvalidArgumentException(DSEException.critical, "", "Context and format are required");
		try
		{
			// Copied into the framework's Hashtable type, which addRecord and update expect.
			java.util.Hashtable formatted = fe.formatHashtable(context);
			Hashtable record = new Hashtable();
			record.putAll(formatted);
			return record;
		}
		catch (Exception e)
		{
			throw new DSEInternalErrorException(DSEException.critical, "", "Cannot format the context: " + e, e);
		}
	}

	private void unformat(Hashtable record, Context context, FormatElement fe) throws DSEInvalidRequestException,
			DSEInvalidArgumentException
	{
		if (record == null)
			throw new DSEInvalidRequestException(DSEException.critical, "", "No such journal record");
		try
		{
			fe.unformatHashtable(record, context);
		}
		catch (DSEInvalidRequestException e)
		{
			// Passed on unchanged so that callers still see the invalid request type.
			throw e;
		}
		catch (Exception e)
		{
			throw new DSEInvalidArgumentException(DSEException.critical, "", "Cannot unformat the record: " + e, e);
		}
	}

	private void unformatAll(Vector records, Context context, FormatElement fe) throws DSEObjectNotFoundException,
			DSEInvalidRequestException, DSEInvalidArgumentException
	{
		try
		{
			// Each record of the vector is unformatted into an indexed collection of the context;
			// only IOException is converted here.
			fe.unformatIndexedCollection(records, context);
		}
		catch (IOException e)
		{
			throw new DSEInvalidArgumentException(DSEException.critical, "", "Cannot unformat the records: " + e, e);
		}
	}

	private DSESQLException sqlError(String what, SQLException e)
	{
		// Keeps the driver's vendor error code and SQL state along with a message naming the step
		// that failed.
		return new DSESQLException(DSEException.critical, "", e.getErrorCode(), e.getSQLState(),
				"SQLException while " + what + ": " + e.getMessage(), e);
	}
}
