/*
 * Creates, reads and drops a journal layout in a relational database over JDBC. The layout is a
 * control table with one row per entity plus a row keyed by JournalConstants.DSEJOU_ENTITY whose
 * wrap-number column holds the generation count, and for each entity a numbered series of journal
 * tables (ENTITY_1 to ENTITY_n) that share one column definition. generateSchema creates the
 * control table, then the journal tables, then the control rows, and caches the column metadata
 * read back from the first entity's first table. addEntity extends that layout and removeEntity
 * and removeSchema take it down, journal tables before control data. The schema name, the
 * createSchema, userDefaultSchema, table-space and record-id flags, and the metadata cache are
 * static, so all instances and the static helpers share them, along with the inherited database
 * connection.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Takes the databaseConnection field from JDBCServicesAdministrator; because static methods here
 * read it, it is class-level state, so a connection opened through one instance serves all of
 * them.
 */
public class JDBCJournalSchemaGenerator extends JDBCServicesAdministrator {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

	/**
	 * One logger for the class; every method checks doDebug before building its message strings,
	 * so the concatenation cost is paid only when debug logging is on.
	 */
	private static BTTLog bttJournalSLog = BTTLogFactory.getLog(JDBCJournalSchemaGenerator.class.getName());

	/**
	 * Number of journal tables to create per entity; the table loops run from 1 up to this value,
	 * and the DSEJOU_ENTITY control row stores it; generateSchema resets it to 0 when creation
	 * fails.
	 */
	public int requestedNumberOfGenerations = JournalConstants.DEFAULT_NBR_OF_GENERATIONS;

	/**
	 * Column list placed after the record-number column in each CREATE TABLE; when null, addEntity
	 * and journalTableDefinition rebuild it from an existing journal table.
	 */
	public String requestedTableDefinition = null;

	/**
	 * Static, so setSchemaName, the name-taking constructor or generateSchema on any instance
	 * changes the schema used by all instances and by the static helpers.
	 */
	public static String schemaName = JournalConstants.DEFAULT_SCHEMA_NAME;

	/**
	 * Cache of journal column metadata keyed by schema name, filled by generateSchema and
	 * getMetaData and cleared per schema by removeSchema.
	 */
	private static Hashtable schemasMetaData = new Hashtable();

	/**
	 * Static flag: when true, the control table is created inside a CREATE SCHEMA statement and
	 * removeSchema drops the schema; when false, existsSchema reports every schema as present
	 * without asking the database.
	 */
	public static boolean createSchema = true;

	/**
	 * Per-instance database placement; a non-null value adds an IN DATABASE clause, or the
	 * database prefix of an IN database.tablespace clause, to every CREATE TABLE.
	 */
	public String databaseName = null;

	/**
	 * Prefix for index names: used as-is for the control table index and followed by entity and
	 * generation for journal table indexes.
	 */
	public String indexName = "I";
	
	/**
	 * When true, creation builds unique indexes and removal drops them first, so it must hold the
	 * same value at creation and at removal.
	 */
	public boolean createIndex = false;

	/**
	 * Static flag: when true, control and journal table names are left unqualified and no CREATE
	 * SCHEMA or DROP SCHEMA is issued.
	 */
	public static boolean userDefaultSchema = false;

	/**
	 * Static table-space placement, written through the instance setter; combined with
	 * databaseName it selects one of four CREATE TABLE suffixes.
	 */
	public static String tableSpaceName = null;

	/**
	 * Static flag: when true, the control table gets an extra record-number column and each
	 * control row gets a value for it.
	 */
	public static boolean recIdFromTable = false;

	/**
	 * Leaves the static schemaName as it currently stands.
	 */
	public JDBCJournalSchemaGenerator() {
		super();
	}

	/**
	 * Accepts only a schema name that existsSchema reports as absent, and then sets the shared
	 * static schemaName; with createSchema false existsSchema reports every name as present, so
	 * this constructor then always throws DSEInvalidRequestException.
	 */
	public JDBCJournalSchemaGenerator(String aSchemaName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException {
		// When createSchema is true, existsSchema reads the shared connection and throws if none
		// is open, so a connection must be established before this constructor runs.
		if ((aSchemaName != null) && (!aSchemaName.equals("")))
			if (!existsSchema(aSchemaName))
				schemaName = aSchemaName;
			else
				throw new DSEInvalidRequestException(DSEException.critical, "",
						"The Schema " + aSchemaName
								+ " already exists in this Database");
		else
			throw new DSEInvalidArgumentException(DSEException.critical, "",
					"The Schema name is not valid: " + aSchemaName + ".");
	}

	/**
	 * Inserts one control row: the entity name, a wrap number, a null last date and, when
	 * recIdFromTable is set, a record number.
	 */
	private void addControlTableRowForEntity(String anEntityName)
			throws DSEInternalErrorException, DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			bttJournalSLog.debug("anEntityName : " + anEntityName);
		}

		PreparedStatement pstmt = null;
		try {
			String preparedString;
			// The column list and placeholder count follow recIdFromTable, matching the extra
			// column that controlTableDefinition adds under the same flag.
			if (isRecIdFromTable())
				preparedString = "INSERT INTO " + controlTableName() + "(" //$NON-NLS-1$ $NON-NLS-2$
						+ JournalConstants.CT_ENTITY_COLUMN_NAME + ", " //$NON-NLS-1$
						+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + ", " //$NON-NLS-1$
						+ JournalConstants.CT_LASTDATE_COLUMN_NAME + ", " //$NON-NLS-1$
						+ JournalConstants.CT_RECN_COLUMN_NAME + ") " //$NON-NLS-1$
						+ " VALUES ( ?, ?, ?, ?)"; //$NON-NLS-1$
			else
				preparedString = "INSERT INTO " + controlTableName() + "(" //$NON-NLS-1$ $NON-NLS-2$
						+ JournalConstants.CT_ENTITY_COLUMN_NAME + ", " //$NON-NLS-1$
						+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + ", " //$NON-NLS-1$
						+ JournalConstants.CT_LASTDATE_COLUMN_NAME + ") " //$NON-NLS-1$
						+ " VALUES ( ?, ?, ?)"; //$NON-NLS-1$

			if (bttJournalSLog.doDebug())
				bttJournalSLog.debug("SQL statement : " + preparedString); //$NON-NLS-1$
			pstmt = databaseConnection.prepareStatement(preparedString);
			if (pstmt == null)
				throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
						"PreparedStatement reference is null."); //$NON-NLS-1$

			// The DSEJOU_ENTITY row, matched without regard to case, stores the generation count
			// in the wrap-number column and a null record number; numberOfGenerations reads that
			// count back.
			if (anEntityName.equalsIgnoreCase(JournalConstants.DSEJOU_ENTITY)) {
				pstmt.setInt(2, requestedNumberOfGenerations);

				if (isRecIdFromTable())
					pstmt.setNull(4, java.sql.Types.INTEGER);
			} else {
				// An ordinary entity row starts with wrap number 0 and, when record ids are kept,
				// record number 1.
				pstmt.setInt(2, 0);
				if (isRecIdFromTable())
					pstmt.setInt(4, 1);
			}
			// Parameters 1 and 3 are bound after the branch because they are the same for every
			// row: the entity name and a null last date.
			pstmt.setString(1, anEntityName);
			pstmt.setNull(3, java.sql.Types.DATE);

			pstmt.executeUpdate();
			pstmt.close();

		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"Exception while adding row in Control Table for Entity " //$NON-NLS-1$
							+ anEntityName + ": " + e.getMessage()); //$NON-NLS-1$
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}

	/**
	 * Adds the DSEJOU_ENTITY row first and then one row per requested entity in Vector order; a
	 * duplicate name fails on the control table's primary key.
	 */
	private void addControlTableRows(Vector requestedEntities)
			throws DSESQLException, DSEInternalErrorException {

		addControlTableRowForEntity(JournalConstants.DSEJOU_ENTITY);

		Enumeration entitiesEnum = requestedEntities.elements();
		if (entitiesEnum != null) {
			while (entitiesEnum.hasMoreElements())
				addControlTableRowForEntity((String) entitiesEnum
						.nextElement());
		} else
			throw new DSEInternalErrorException(DSEException.critical, "", //$NON-NLS-1$
					"requestedEntities.elements() returned null."); //$NON-NLS-1$
	}

	/**
	 * Adds one entity to the current schema. The name must be non-empty and not already present,
	 * compared without regard to case. Tables are created before the control row, with the
	 * schema's number of generations and the requestedTableDefinition, or else the current one.
	 */
	public void addEntity(String anEntityName) throws DSESQLException,
			DSEInvalidArgumentException, DSEInternalErrorException,
			DSEInvalidRequestException {
		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			bttJournalSLog.debug("anEntityName : " + anEntityName);
		}

		// Rejects null and empty names before any database access.
		if ((anEntityName != null) && (!anEntityName.equals(""))) {
			// existsEntity compares without regard to case, so adding "orders" fails if "ORDERS"
			// is already present.
			if (!existsEntity(anEntityName, schemaName))
				try {
					// Reads the count stored in the DSEJOU_ENTITY row, so the new entity gets as
					// many generations as the existing ones, overwriting any value set earlier on
					// this instance.
					requestedNumberOfGenerations = numberOfGenerations(schemaName, createSchema);
					if (requestedTableDefinition == null)
						requestedTableDefinition = currentJournalTableDefinition(schemaName).substring(2);
					// Tables are created before the control row, so a failed table creation leaves
					// no control row for the entity.
					createJournalTablesForEntity(anEntityName);
					addControlTableRowForEntity(anEntityName);
					if (bttJournalSLog.doDebug())
						bttJournalSLog.debug("Committing all Database changes...");
				} catch (DSESQLException e) {
					throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
							.getErrorCode(), e.getSQLState(),
							"DSESQLException while adding Entity " + anEntityName //$NON-NLS-1$
							+ ": " + e.getMessage() + ". Rollback successful."); //$NON-NLS-1$
				}
			else
				throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
						"The Entity already exists: " + anEntityName + "."); //$NON-NLS-1$
		} else
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Entity name is not valid: " + anEntityName + "."); //$NON-NLS-1$

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}

	/**
	 * Stores metadata under the given schema name, replacing any entry already cached for that
	 * name.
	 */
	private static void addJournalTableColumnData(
			DatabaseResultSetMetaData aJournalResultSetMetaData,
			String aSchemaName) throws DSEInternalErrorException {

		if (bttJournalSLog.doDebug())
			bttJournalSLog.debug("addJournalTableColumnData(ResultSetMetaData, " //$NON-NLS-1$
					+ aSchemaName + ")");

		getSchemasMetaData().put(aSchemaName, aJournalResultSetMetaData);
	}

	/**
	 * Uses the shared schemaName and the current createSchema flag.
	 */
	public Vector allEntities() throws DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException {
		return allEntities(schemaName, createSchema);
	}

	/**
	 * Lists entity names from the control table after checking that the schema exists; the
	 * returned Vector never includes the DSEJOU_ENTITY row.
	 */
	public static Vector allEntities(String aSchemaName, boolean schemaInDatabase)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {
		if (bttJournalSLog.doDebug())
			bttJournalSLog.debug("allEntities(" + aSchemaName + ")"); //$NON-NLS-1$

		if ((aSchemaName != null) && (!aSchemaName.equals(""))) { //$NON-NLS-1$
			// Passing false clears the static createSchema flag for all later calls; passing true
			// leaves it unchanged and never sets it back.
			if(!schemaInDatabase)
				createSchema=false;
			// With createSchema false existsSchema returns true, so the control table is read
			// directly.
			if (existsSchema(aSchemaName))
				return allEntitiesFromDatabase(aSchemaName);
			else
				throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
						"The schema " //$NON-NLS-1$
								+ aSchemaName
								+ " does not exist in this Database"); //$NON-NLS-1$
		} else
			throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
					"The schema name is not valid."); //$NON-NLS-1$
	}

	/**
	 * Reads every control row and returns the first column of each, which is the entity name
	 * because controlTableDefinition lists that column first.
	 */
	private static Vector allEntitiesFromDatabase(String aSchemaName)
			throws DSEInternalErrorException, DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			bttJournalSLog.debug("aSchemaName : " + aSchemaName);
		}

		Vector entities = null;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = databaseConnection.createStatement();

			String preparedString = "SELECT * FROM " //$NON-NLS-1$
					+ controlTableName(aSchemaName);
			if (bttJournalSLog.doDebug())
				bttJournalSLog.debug("SQL statement : " + preparedString); //$NON-NLS-1$
			rs = stmt.executeQuery(preparedString);

			entities = new Vector();
			if (rs != null) {
				String entity = null;
				while (rs.next()) {
					entity = (String) rs.getObject(1);
					if (bttJournalSLog.doDebug())
						bttJournalSLog.debug("entity from ResultSet : " + entity); //$NON-NLS-1$
					// Skips the header row: rows DSEJOU_ENTITY, ORDERS and CLIENTS give [ORDERS,
					// CLIENTS], in the order the database returns them.
					if (!entity
							.equalsIgnoreCase(JournalConstants.DSEJOU_ENTITY))
						entities.addElement(entity);
				}
				rs.close();
				stmt.close();
			} else
				throw new DSEInternalErrorException(DSEException.critical, "", //$NON-NLS-1$
						"ResultSet reference is null."); //$NON-NLS-1$

			if (bttJournalSLog.doDebug())
				bttJournalSLog.exit();
			return entities;

		} catch (SQLException e) {
			throw new DSESQLException(DSEException.critical, "", e //$NON-NLS-1$
					.getErrorCode(), e.getSQLState(),
					"SQLException while retrieving all Entity names for schema " //$NON-NLS-1$
							+ aSchemaName + ". " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Opens the shared connection from a URL alone; a null or empty URL is rejected before
	 * DriverManager is called.
	 */
	@Override
	public void connect(String aDatabaseURL) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSESQLException {
		if ((aDatabaseURL != null) && (!aDatabaseURL.equals(""))) { //$NON-NLS-1$
			try {
				if (bttJournalSLog.doDebug()) {
					String aMessage = "Connecting to URL: " + aDatabaseURL //$NON-NLS-1$
							+ " ..."; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
				// Replaces the shared connection field, so every instance and static helper uses
				// the new connection from now on.
				databaseConnection = DriverManager.getConnection(aDatabaseURL);
				if (databaseConnection == null)
					throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"Database connection is null. Can not disable Connection Auto Commit."); //$NON-NLS-1$
			} catch (SQLException e) {
				throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
						.getErrorCode(), e.getSQLState(),
						"SQLException while connecting to Database URL: " + aDatabaseURL //$NON-NLS-1$
						+ ": " + e.getMessage()); //$NON-NLS-1$
			}
		} else
			throw new DSEInvalidRequestException("DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
					"aDatabaseURL argument is not valid: " + aDatabaseURL); //$NON-NLS-1$
	}

	/**
	 * Same as the one-argument connect but passes user and password to DriverManager; only the URL
	 * is checked for null or empty.
	 */
	@Override
	public void connect(String aDatabaseURL, String aUser, String aPassword)
			throws DSESQLException, DSEInvalidRequestException,
			DSEInternalErrorException {
		if ((aDatabaseURL != null) && (!aDatabaseURL.equals(""))) { //$NON-NLS-1$
			try {
				if (bttJournalSLog.doDebug()) {
					String aMessage = "Connecting to URL: " + aDatabaseURL //$NON-NLS-1$
							+ " ..."; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
				databaseConnection = DriverManager.getConnection(aDatabaseURL, aUser,
						aPassword);
				if (databaseConnection == null)
					throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
							"", //$NON-NLS-1$
							"Database connection is null. Can not disable Connection Auto Commit."); //$NON-NLS-1$
			} catch (SQLException e) {
				throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
						.getErrorCode(), e.getSQLState(),
						"SQLException while connecting to Database URL: " + aDatabaseURL //$NON-NLS-1$
						+ ": " + e.getMessage()); //$NON-NLS-1$
			}
		} else
			throw new DSEInvalidRequestException("DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
					"aDatabaseURL argument is not valid: " + aDatabaseURL); //$NON-NLS-1$
	}

	/**
	 * Builds the column list for the control table: a primary-key entity name, a non-null wrap
	 * number and an eight-character last date, plus a record-number column when recIdFromTable is
	 * set.
	 */
	private String controlTableDefinition() {

		String definition = JournalConstants.CT_ENTITY_COLUMN_NAME
				+ " VARCHAR(" //$NON-NLS-1$
				+ JournalConstants.CT_ENTITY_COLUMN_WIDTH + ") " //$NON-NLS-1$
				+ "NOT NULL PRIMARY KEY, " //$NON-NLS-1$
				+ JournalConstants.CT_WRAPNBR_COLUMN_NAME
				+ " INTEGER NOT NULL, " //$NON-NLS-1$
				+ JournalConstants.CT_LASTDATE_COLUMN_NAME + " VARCHAR(8)"; //$NON-NLS-1$

		if (isRecIdFromTable()) {
			definition += "," + JournalConstants.CT_RECN_COLUMN_NAME + " INTEGER";
		}
		
		if (bttJournalSLog.doDebug()) {
			String aMessage = "Definition :" + definition; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		return definition;
	}

	/**
	 * Qualifies the control table with the shared schemaName unless the user's default schema is
	 * used, in which case the bare name is returned.
	 */
	private String controlTableName() {
		if (userDefaultSchema)
			return JournalConstants.CONTROL_TABLE_NAME;
		else
			return schemaName + "." + JournalConstants.CONTROL_TABLE_NAME; //$NON-NLS-1$
	}

	/**
	 * Same naming rule as the instance form, but for an explicit schema, so static helpers can
	 * address any schema's control table.
	 */
	protected static String controlTableName(String aSchemaName) {

		if (userDefaultSchema)
			return JournalConstants.CONTROL_TABLE_NAME;
		else
			return aSchemaName + "." + JournalConstants.CONTROL_TABLE_NAME; //$NON-NLS-1$
	}

	/**
	 * Creates the control table and, when createIndex is set, a unique index on its entity column,
	 * all through one Statement.
	 */
	private void createControlTable() throws DSESQLException {
		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "Creating control table..... "; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		Statement stmt = null;
		try {

			stmt = databaseConnection.createStatement();

			String preparedString;

			// With createSchema set and no default-user schema, the schema and its control table
			// are created in one CREATE SCHEMA ... CREATE TABLE statement.
			if ((createSchema == true) && !(isUserDefaultSchema())) {
				// Placement suffix follows the two settings: neither gives none, databaseName only
				// gives IN DATABASE db, tableSpaceName only gives IN ts, both give IN db.ts.
				if ((databaseName == null) && (tableSpaceName == null))
					preparedString = "CREATE SCHEMA " + schemaName + " CREATE TABLE " //$NON-NLS-1$ $NON-NLS-2$
							+ controlTableName() + " ( " //$NON-NLS-1$
							+ controlTableDefinition() + ")"; //$NON-NLS-1$
				else if (tableSpaceName == null)
					preparedString = "CREATE SCHEMA " + schemaName + " CREATE TABLE " //$NON-NLS-1$ $NON-NLS-2$
							+ controlTableName() + " ( " //$NON-NLS-1$
							+ controlTableDefinition() + ") IN DATABASE " + databaseName; //$NON-NLS-1$
				else if (databaseName == null)
					preparedString = "CREATE SCHEMA " + schemaName + " CREATE TABLE " //$NON-NLS-1$ $NON-NLS-2$
							+ controlTableName() + " ( " //$NON-NLS-1$
							+ controlTableDefinition() + ") IN " + tableSpaceName; //$NON-NLS-1$
				else
					preparedString = "CREATE SCHEMA " + schemaName + " CREATE TABLE " //$NON-NLS-1$ $NON-NLS-2$
							+ controlTableName() + " ( " //$NON-NLS-1$
							+ controlTableDefinition() + ") IN " + databaseName + "." + tableSpaceName; //$NON-NLS-1$

				if (bttJournalSLog.doDebug()) {
					String aMessage = "createSchema=true,userDefaultSchema=false," +
							"SQL statement : " + preparedString; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
			} else {
				// Otherwise only the table is created, into an existing schema or the user's
				// default one, with the same four placement choices.
				if ((databaseName == null) && (tableSpaceName == null))
					preparedString = " CREATE TABLE " + controlTableName() //$NON-NLS-1$
							+ " ( " + controlTableDefinition() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				else if (tableSpaceName == null)
					preparedString = " CREATE TABLE " + controlTableName() //$NON-NLS-1$
							+ " ( " + controlTableDefinition() + ") IN DATABASE " + databaseName; //$NON-NLS-1$ //$NON-NLS-2$
				else if (databaseName == null)
					preparedString = " CREATE TABLE " + controlTableName() //$NON-NLS-1$
							+ " ( " + controlTableDefinition() + ") IN " + tableSpaceName; //$NON-NLS-1$ //$NON-NLS-2$
				else
					preparedString = " CREATE TABLE " + controlTableName() //$NON-NLS-1$
							+ " ( " + controlTableDefinition() + ") IN " + databaseName + "." + tableSpaceName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				if (bttJournalSLog.doDebug()) {
					String aMessage = "SQL statement : " + preparedString; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
			}
			stmt.executeUpdate(preparedString);
			// The index is named by indexName alone and built on the column named ENTITY_NAME;
			// removeControlTable drops it by that same name.
			if (isCreateIndex()) {
				preparedString = "CREATE UNIQUE INDEX " + getIndexName() + " ON " //$NON-NLS-1$ $NON-NLS-2$
						+ controlTableName() + "(ENTITY_NAME)"; //$NON-NLS-1$
				if (bttJournalSLog.doDebug()) {
					String aMessage = "CreateIndex=true, SQL statement : " //$NON-NLS-1$
							+ preparedString;
					bttJournalSLog.debug(aMessage);
				}
				stmt.executeUpdate(preparedString);
				stmt.close();
			} else
				stmt.close();

		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while creating Control Table: " //$NON-NLS-1$
							+ e.getMessage());
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();

	}

	/**
	 * Creates the journal tables entity by entity in Vector order; the first failure stops the
	 * loop, leaving earlier entities' tables in place.
	 */
	private void createJournalTables(Vector requestedEntities)
			throws DSEInternalErrorException, DSESQLException {

		Enumeration entitiesEnum = requestedEntities.elements();
		while (entitiesEnum.hasMoreElements())
			createJournalTablesForEntity((String) entitiesEnum.nextElement());

	}

	/**
	 * Creates generations 1 to requestedNumberOfGenerations for one entity, then their indexes if
	 * createIndex is set.
	 */
	private void createJournalTablesForEntity(String anEntityName)
			throws DSEInternalErrorException, DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "anEntityName : " + anEntityName; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		String tableName = null;

		Statement stmt = null;
		try {
			stmt = databaseConnection.createStatement();

			// Passing an empty generation gives a base name ending in "_" to which each generation
			// number is appended, for example S1.ORDERS_ then S1.ORDERS_1 and S1.ORDERS_2.
			tableName = tableName(schemaName, anEntityName, ""); //$NON-NLS-1$

			// Each table starts with the record-number primary key followed by
			// requestedTableDefinition; a count of 0 creates no table at all.
			for (int instance = 1; instance <= requestedNumberOfGenerations; instance++) {
				String preparedString;
				if ((databaseName == null) && (tableSpaceName == null))
					preparedString = "CREATE TABLE " + tableName //$NON-NLS-1$
							+ Integer.toString(instance) + " (" //$NON-NLS-1$
							+ JournalConstants.JT_RECNBR_COLUMN_NAME
							+ " INTEGER NOT NULL PRIMARY KEY, " + requestedTableDefinition + ")"; //$NON-NLS-1$
				else if (tableSpaceName == null)
					preparedString = "CREATE TABLE " + tableName //$NON-NLS-1$
							+ Integer.toString(instance) + " (" //$NON-NLS-1$
							+ JournalConstants.JT_RECNBR_COLUMN_NAME
							+ " INTEGER NOT NULL PRIMARY KEY, " + requestedTableDefinition + ") IN DATABASE " + databaseName; //$NON-NLS-1$ //$NON-NLS-2$
				else if (databaseName == null)
					preparedString = "CREATE TABLE " + tableName //$NON-NLS-1$
							+ Integer.toString(instance) + " (" //$NON-NLS-1$
							+ JournalConstants.JT_RECNBR_COLUMN_NAME
							+ " INTEGER NOT NULL PRIMARY KEY, " + requestedTableDefinition + ") IN " + tableSpaceName; //$NON-NLS-1$ //$NON-NLS-2$
				else
					preparedString = "CREATE TABLE " + tableName //$NON-NLS-1$
							+ Integer.toString(instance) + " (" //$NON-NLS-1$
							+ JournalConstants.JT_RECNBR_COLUMN_NAME
							+ " INTEGER NOT NULL PRIMARY KEY, " + requestedTableDefinition + ") IN " + databaseName + "." + tableSpaceName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				if (bttJournalSLog.doDebug()) {
					String aMessage = "instance=" + instance //$NON-NLS-1$
							+ ",SQL statement : " + preparedString; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);

				}
				stmt.executeUpdate(preparedString);

			}
			
			// Each index name is indexName + entity + generation, for example I + CUSTOMER + 2
			// gives ICUSTOMER2 on table S1.CUSTOMER_2; removeJournalTables rebuilds the same
			// names.
			if (isCreateIndex()) {			
				for (int instance = 1; instance <= requestedNumberOfGenerations; instance++) {
					String preparedString = "CREATE UNIQUE INDEX " + getIndexName() + anEntityName //$NON-NLS-1$
					+ Integer.toString(instance) + " ON " + tableName //$NON-NLS-1$
					+ Integer.toString(instance) + "(" 
					+ JournalConstants.JT_RECNBR_COLUMN_NAME +")";
					if (bttJournalSLog.doDebug()) {
						String aMessage = "instance=" + instance + ",createIndex=true,SQL statement : " //$NON-NLS-1$
						+ preparedString;
						bttJournalSLog.debug(aMessage);
					}
					stmt.executeUpdate(preparedString);
				}
			}
			
			stmt.close();

		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while creating Journal Tables for Entity " + anEntityName + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();

	}

	/**
	 * Reads column metadata from the schema's first entity's generation-1 table by running SELECT
	 * * and wrapping the ResultSet metadata.
	 */
	protected static DatabaseResultSetMetaData currentJournalTableColumnData(
			String aSchemaName) throws DSEInternalErrorException,
			DSEInvalidRequestException, DSEInvalidArgumentException,
			DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "aSchemaName : " + aSchemaName; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The schema name is not valid: " + aSchemaName + "."); //$NON-NLS-1$

		try {

			// Passes the current createSchema flag, so the schema check follows the shared
			// setting.
			Vector entities = allEntities(aSchemaName, createSchema);
			if (entities == null)
				throw new DSEInternalErrorException(
						"DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
						"Entities Vector is null for schema: " + aSchemaName); //$NON-NLS-1$

			// A schema with only the DSEJOU_ENTITY row has no journal table to read, so this is
			// reported as an internal error.
			if (entities.size() < 1)
				throw new DSEInternalErrorException(
						"DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
						"Entities Vector size is less than 1 for schema: " + aSchemaName); //$NON-NLS-1$

			// Uses the first entity returned by the control table; all entities share one
			// definition, so any of them would describe the columns.
			String journalTableName = tableName(aSchemaName,
					(String) entities.firstElement(), "1"); //$NON-NLS-1$
			Statement stmt = databaseConnection.createStatement();

			String preparedString = "SELECT * FROM " + journalTableName; //$NON-NLS-1$
			if (bttJournalSLog.doDebug()) {
				String aMessage = "SQL statement : " + preparedString; //$NON-NLS-1$
				bttJournalSLog.debug(aMessage);
			}

			ResultSet rs = stmt.executeQuery(preparedString);
			if (rs == null)
				throw new DSEInternalErrorException(
						"DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
						"ResultSet reference is null."); //$NON-NLS-1$

			// The metadata is wrapped before the ResultSet is closed, since it is read from the
			// open ResultSet.
			DatabaseResultSetMetaData jrsmd = new DatabaseResultSetMetaData(rs
					.getMetaData());

			rs.close();
			stmt.close();

			if (bttJournalSLog.doDebug())
				bttJournalSLog.exit();

			return jrsmd;

		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while retrieving Table column data for Schema " //$NON-NLS-1$
							+ aSchemaName + ": " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Rebuilds a column list from the live journal table, each column written as ", NAME TYPE"
	 * with a size only for character types, so the result starts with ", ".
	 */
	protected String currentJournalTableDefinition(String aSchemaName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException {
		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "aSchemaName :" + aSchemaName; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		if ((aSchemaName != null) && (!aSchemaName.equals(""))) { //$NON-NLS-1$
			DatabaseResultSetMetaData jrsmd = currentJournalTableColumnData(aSchemaName);

			String tableDefinition = ""; //$NON-NLS-1$
			int nbrOfColumns = jrsmd.getColumnCount();
			if (nbrOfColumns > 0) {
				// Column 1 is the record-number key that createJournalTablesForEntity adds on its
				// own, so it is left out here.
				for (int i = 2; i <= nbrOfColumns; i++) // Starting column
														// 2 in order to
														// exclude
														// JT_RECNBR_COLUMN_NAME
				{
					tableDefinition += ", " //$NON-NLS-1$
							+ jrsmd.getColumnName(i) + " " //$NON-NLS-1$
							+ jrsmd.getColumnTypeName(i);
					// Only VARCHAR, LONGVARCHAR and CHAR get a "(size) " suffix taken from the
					// display size, for example ", NAME VARCHAR(20) "; other types are written by
					// type name alone.
					if ((jrsmd.getColumnType(i) == java.sql.Types.VARCHAR)
							|| (jrsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR)
							|| (jrsmd.getColumnType(i) == java.sql.Types.CHAR))
						tableDefinition += "(" + jrsmd.getColumnDisplaySize(i) + ") "; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			if (bttJournalSLog.doDebug()) {
				bttJournalSLog.debug("tableDefinition :" + tableDefinition); //$NON-NLS-1$

				bttJournalSLog.exit();
			}
			return tableDefinition;
		} else
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName + "."); //$NON-NLS-1$
	}

	/**
	 * Linear, case-insensitive search of the schema's entity names; the DSEJOU_ENTITY name is
	 * never found because allEntities leaves it out.
	 */
	private boolean existsEntity(String anEntityName, String aSchemaName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {
		Vector entities = allEntities(aSchemaName, createSchema);

		if (entities == null)
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
					"entities Vector is null for Schema " + aSchemaName); //$NON-NLS-1$

		Enumeration enumeration = entities.elements();
		while (enumeration.hasMoreElements()) {
			String entityName = (String) enumeration.nextElement();
			if (entityName.equalsIgnoreCase(anEntityName))
				return true;
		}
		return false;
	}

	/**
	 * Asks the driver for all schema names and compares them to the given name without regard to
	 * case.
	 */
	private static boolean existsSchema(String aSchemaName)
			throws DSEInternalErrorException, DSESQLException {

		if (bttJournalSLog.doDebug()) {
			String aMessage = "existsSchema(" + aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}
		boolean exist = false;

		DatabaseMetaData metaData = null;
		// With createSchema false the method returns true without touching the database.
		if(createSchema==false) return !exist;

		try {
			if (databaseConnection == null)
				throw new DSEInternalErrorException("DSEException.critical", //$NON-NLS-1$
						"", "getConnection() returned null."); //$NON-NLS-1$ //$NON-NLS-2$

			metaData = databaseConnection.getMetaData();

			ResultSet rs = metaData.getSchemas();
			// The loop stops at the first match, so the ResultSet is not read to its end.
			while (rs.next() && !exist) {
				String tableSchemaName = rs
						.getString(JournalConstants.EJ_METADATA_TABLE_SCHEMA);
				if (tableSchemaName.equalsIgnoreCase(aSchemaName)) {
					exist = true;
				}
			}
			rs.close();
		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while checking whether schema " + aSchemaName //$NON-NLS-1$
							+ "exists: " + e.getMessage());
		}

		return exist;
	}

	/**
	 * Builds the whole layout, either in a named schema by delegating to the four-argument form,
	 * or in the user's default schema with unqualified names.
	 */
	public void generateSchema(Vector aListOfEntities, int nbrOfGenerations,
			String aTableDefinition) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException,
			DSEInternalErrorException, SQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "aListOfEntities : " + aListOfEntities //$NON-NLS-1$
					+ ",nbrOfGenerations : " + nbrOfGenerations //$NON-NLS-1$
					+ ",aTableDefinition : " + aTableDefinition; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}


		// Outside the default-user mode, an empty or null shared schemaName falls back to
		// JournalConstants.DEFAULT_SCHEMA_NAME.
		if(!isUserDefaultSchema()){
			if(schemaName != null && !schemaName.equals(""))
			{
				generateSchema(aListOfEntities,
							   nbrOfGenerations,
							   aTableDefinition,
							   schemaName);
			}
			else
			{
				generateSchema(aListOfEntities,
						  nbrOfGenerations,
						  aTableDefinition,
						  JournalConstants.DEFAULT_SCHEMA_NAME);
			}
		}else{

			if (bttJournalSLog.doDebug()) {
				String aMessage = "generateSchema(..., nbrOfGenerations = "
						+ nbrOfGenerations + ", ...\n" + aTableDefinition
						+ " for default user schema"; //$NON-NLS-1$
				bttJournalSLog.debug(aMessage);
			}

			// Same argument checks as the four-argument form, except that no schema name is
			// checked and existsSchema is not called.
			if (aListOfEntities == null)
				throw new DSEInvalidArgumentException(
						DSEException.critical, "", //$NON-NLS-1$
						"The Vector of Entities is null."); //$NON-NLS-1$

			if (aListOfEntities.size() == 0)
				throw new DSEInvalidArgumentException(
						DSEException.critical, "", //$NON-NLS-1$
						"The size of the Vector of Entities is 0."); //$NON-NLS-1$

			if (nbrOfGenerations < 1)
				throw new DSEInvalidArgumentException(
						DSEException.critical, "", //$NON-NLS-1$
						"Invalid nbrOfGenerations value: " + nbrOfGenerations); //$NON-NLS-1$

			if (aTableDefinition == null || aTableDefinition.equals(""))
				throw new DSEInvalidArgumentException(
						DSEException.critical, "", //$NON-NLS-1$
						"The tableDefinition argument is not valid: " //$NON-NLS-1$
								+ aTableDefinition);

			// These fields must be set before creation, since createJournalTablesForEntity and
			// addControlTableRowForEntity read them instead of the arguments.
			requestedNumberOfGenerations = nbrOfGenerations;
			requestedTableDefinition = aTableDefinition;

			try {
				// Order matters: the control table must exist before its rows are inserted, and
				// journal tables must exist before their metadata is read back.
				createControlTable();
				createJournalTables(aListOfEntities);
				addControlTableRows(aListOfEntities);
				if (bttJournalSLog.doDebug()) {
					String aMessage = "Committing all Database changes..."; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
				// The shared schemaName becomes the connection's user name in upper case, and it
				// is used both to read the metadata and as the cache key.
				setSchemaName(databaseConnection.getMetaData().getUserName().toUpperCase());
				DatabaseResultSetMetaData jrsmd = currentJournalTableColumnData(schemaName);
				if (jrsmd == null) {
					if (bttJournalSLog.doDebug()) {
						String aMessage = "ResultSetMetaData is null for Journal table " //$NON-NLS-1$
								+ schemaName
								+ ". Not added to tablesMetaData Hashtable"; //$NON-NLS-1$
						bttJournalSLog.debug(aMessage);
					}
				} else {
					addJournalTableColumnData(jrsmd, schemaName);
				}

			} catch (DSESQLException e) {
				// On failure the requested count and definition are reset so later calls do not
				// reuse them; the control and journal settings stay as they were.
				requestedNumberOfGenerations = 0;
				requestedTableDefinition = null;
				throw new DSESQLException(
						"DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
								.getErrorCode(),
						e.getSQLState(),
						"DSESQLException while generating user default schema tables: " + e.getMessage() //$NON-NLS-1$
								+ ". Rollback successful."); //$NON-NLS-1$
			} catch (SQLException e) {
				requestedNumberOfGenerations = 0;
				requestedTableDefinition = null;
				throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
						.getErrorCode(), e.getSQLState(),
						"DSESQLException while generating user default schema tables: " + e //$NON-NLS-1$
						.getMessage()
						+ ". Rollback successful."); //$NON-NLS-1$
			}
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}

	/**
	 * Validates every argument, refuses an existing schema when createSchema is set, then creates
	 * the control table, journal tables and control rows and caches the metadata.
	 */
	public void generateSchema(Vector aListOfEntities, int nbrOfGenerations,
			String aTableDefinition, String aSchemaName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSESQLException, DSEInternalErrorException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "generateSchema(..., nbrOfGenerations = " //$NON-NLS-1$
					+ nbrOfGenerations + ", ...\n" + aTableDefinition //$NON-NLS-1$
					+ " for Schema " + aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}

		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(
					DSEException.critical, "", //$NON-NLS-1$
					"The Schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName);

		if (aListOfEntities == null)
			throw new DSEInvalidArgumentException(DSEException.critical,
					"", //$NON-NLS-1$
					"The Vector of Entities is null."); //$NON-NLS-1$

		if (aListOfEntities.size() == 0)
			throw new DSEInvalidArgumentException(
					DSEException.critical, "", //$NON-NLS-1$
					"The size of the Vector of Entities is 0."); //$NON-NLS-1$

		if (nbrOfGenerations < 1)
			throw new DSEInvalidArgumentException(
					DSEException.critical, "", //$NON-NLS-1$
					"Invalid nbrOfGenerations value: " + nbrOfGenerations); //$NON-NLS-1$

		if (aTableDefinition == null || aTableDefinition.equals(""))
			throw new DSEInvalidArgumentException(
					DSEException.critical, "", //$NON-NLS-1$
					"The tableDefinition argument is not valid: " //$NON-NLS-1$
							+ aTableDefinition);

		// With createSchema false existsSchema returns true, so the second test keeps this check
		// from rejecting every schema in that mode.
		if (existsSchema(aSchemaName)&&createSchema==true)
			throw new DSEInvalidRequestException(DSEException.critical,
					"", //$NON-NLS-1$
					"The Schema already exists in this Database"); //$NON-NLS-1$

		// The shared schemaName is set before creation because controlTableName() and
		// createJournalTablesForEntity read it, and it stays set even if creation fails.
		schemaName = aSchemaName;
		requestedNumberOfGenerations = nbrOfGenerations;
		requestedTableDefinition = aTableDefinition;

		try {
			createControlTable();
			createJournalTables(aListOfEntities);
			addControlTableRows(aListOfEntities);
			if (bttJournalSLog.doDebug()) {
				String aMessage = "Committing all Database changes..."; //$NON-NLS-1$
				bttJournalSLog.debug(aMessage);
			}
			// Reads back the metadata of the first entity's generation-1 table, just created, and
			// caches it under the schema name.
			DatabaseResultSetMetaData jrsmd = currentJournalTableColumnData(aSchemaName);
			if (jrsmd == null) {
				if (bttJournalSLog.doDebug()) {
					String aMessage = "ResultSetMetaData is null for Journal table " //$NON-NLS-1$
							+ aSchemaName
							+ ". Not added to tablesMetaData Hashtable"; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
			} else {
				addJournalTableColumnData(jrsmd, aSchemaName);
			}

		} catch (DSESQLException e) {
			// Only the requested count and definition are reset; schemaName keeps the failed
			// schema's name.
			requestedNumberOfGenerations = 0;
			requestedTableDefinition = null;
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"DSESQLException while generating Schema " + aSchemaName //$NON-NLS-1$
							+ ":" + e.getMessage() //$NON-NLS-1$
							+ ". Rollback successful."); //$NON-NLS-1$
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * Returns cached journal metadata for a schema, reading and caching it from the database on a
	 * miss.
	 */
	protected static DatabaseResultSetMetaData getMetaData(String aSchemaName,
			boolean schemaInDatabase) throws DSEInvalidArgumentException,
			DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {

		if (bttJournalSLog.doDebug()) {
			String aMessage = "getMetaData( " + "aSchemaName= " + aSchemaName //$NON-NLS-1$ //$NON-NLS-2$
					+ ", \n" + " schemaInDatabase " + schemaInDatabase + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}
		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName + "."); //$NON-NLS-1$

		DatabaseResultSetMetaData jrsmd = null;
		// As in allEntities, false clears the shared createSchema flag for all later calls.
		if(!schemaInDatabase)
			createSchema=false;
		jrsmd = (DatabaseResultSetMetaData) getSchemasMetaData().get(aSchemaName);
			
		if (jrsmd != null)
			return jrsmd;
		else {
			// On a miss the metadata is read from the first entity's generation-1 table; a null
			// result is returned without being cached.
			jrsmd = currentJournalTableColumnData(aSchemaName);
			if (jrsmd == null) {
				if (bttJournalSLog.doDebug()) {
					String aMessage = "ResultSetMetaData is null for Journal table " //$NON-NLS-1$
							+ aSchemaName
							+ ". Not added to schemasMetaData Hashtable"; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
			} else {
				addJournalTableColumnData(jrsmd, aSchemaName);
			}
			return jrsmd;
		}
	}

	public String getSchemaName() {
		return schemaName;
	}

	private static Hashtable getSchemasMetaData() {
		return schemasMetaData;
	}

	private static String getTableSpaceName() {
		return tableSpaceName;
	}

	public boolean isCreateIndex() {
		return createIndex;
	}

	public boolean isUserDefaultSchema() {
		return userDefaultSchema;
	}

	/**
	 * Returns the requested definition when one is set; otherwise the definition rebuilt from the
	 * database, which keeps its leading ", ".
	 */
	public String journalTableDefinition() throws DSEException {
		if (requestedTableDefinition == null)
			return currentJournalTableDefinition(schemaName);
		else
			return requestedTableDefinition;
	}

	/**
	 * Loads the driver named by JournalConstants.EJ_DEFAULT_JDBCDRIVER.
	 */
	public void loadDriver() throws DSEInternalErrorException {
		loadDriver(JournalConstants.EJ_DEFAULT_JDBCDRIVER);
	}

	public void loadDriver(String aDriverName) throws DSEInternalErrorException {
		if (bttJournalSLog.doDebug()) {
			String aMessage = "loadDriver (" + aDriverName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}

		try {
			// Loads the class through BTTClassLoader and creates an instance; any failure, checked
			// or not, is wrapped in DSEInternalErrorException with the cause attached.
			BTTClassLoader.loadClass(aDriverName).newInstance();

		} catch (Exception e) {
			throw new DSEInternalErrorException("DSEException.critical", "", //$NON-NLS-1$ $NON-NLS-2$
					"Exception while loading JDBC driver: " + aDriverName //$NON-NLS-1$
							+ ". " + e.getMessage(), e); //$NON-NLS-1$
		}

	}

	public int numberOfGenerations() throws DSEInvalidRequestException,
			DSESQLException, DSEInternalErrorException {

		return numberOfGenerations(schemaName, createSchema);
	}

	/**
	 * Returns the wrap number stored in the DSEJOU_ENTITY control row, which is the generation
	 * count for every entity in the schema.
	 */
	public static int numberOfGenerations(String aSchemaName,
			boolean schemaInDatabase) throws DSEInvalidRequestException,
			DSESQLException, DSEInternalErrorException {
		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "aSchemaName : " + aSchemaName; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}
		// As in allEntities, false clears the shared createSchema flag for all later calls.
		if(!schemaInDatabase)
			createSchema=false;
		if (existsSchema(aSchemaName)) {
			Statement stmt = null;
			ResultSet rs = null;

			int nbrOfGenerations = 0;
			try {
				stmt = databaseConnection.createStatement();
				// The entity name is a constant placed inside quotes, so no parameter binding is
				// used.
				String preparedString = "SELECT " //$NON-NLS-1$
						+ JournalConstants.CT_WRAPNBR_COLUMN_NAME + " FROM " //$NON-NLS-1$
						+ controlTableName(aSchemaName) + " WHERE " //$NON-NLS-1$
						+ JournalConstants.CT_ENTITY_COLUMN_NAME + " = '" //$NON-NLS-1$
						+ JournalConstants.DSEJOU_ENTITY + "'"; //$NON-NLS-1$
				if (bttJournalSLog.doDebug()) {
					String aMessage = "SQL statement : " + preparedString; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
				rs = stmt.executeQuery(preparedString);
				if (rs != null) {
					// No DSEJOU_ENTITY row means the layout is incomplete, and this is reported as
					// an internal error instead of returning 0.
					if (rs.next()) {
						nbrOfGenerations = rs.getInt(1);
						if (bttJournalSLog.doDebug()) {
							String aMessage = "nbrOfGenerations from ResultSet : " //$NON-NLS-1$
									+ nbrOfGenerations;
							bttJournalSLog.debug(aMessage);
						}
						rs.close();
						stmt.close();
					} else
						throw new DSEInternalErrorException(
								DSEException.critical, "", //$NON-NLS-1$
								"executeQuery(preparedString) returned no row."); //$NON-NLS-1$
				} else
					throw new DSEInternalErrorException(DSEException.critical,
							"", //$NON-NLS-1$
							"stmt.executeQuery(preparedString) returned null."); //$NON-NLS-1$

				if (bttJournalSLog.doDebug())
					bttJournalSLog.exit();
				return nbrOfGenerations;
			} catch (SQLException e) {
				throw new DSESQLException(DSEException.critical, "", e //$NON-NLS-1$
						.getErrorCode(), e.getSQLState(),
						"SQLException while getting number of generations for Schema " + aSchemaName + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else
			throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
					"The schema " //$NON-NLS-1$
							+ aSchemaName
							+ " does not exist in this Database"); //$NON-NLS-1$
	}

	/**
	 * Gives the same record-number column text that createJournalTablesForEntity writes inline,
	 * followed by a trailing space.
	 */
	private String recordNumberColumnDefinition() {
		return JournalConstants.JT_RECNBR_COLUMN_NAME 
		+ " INTEGER NOT NULL PRIMARY KEY "; //$NON-NLS-1$
	}

	/**
	 * Removes each entity listed by the control table, one at a time through removeEntity; the
	 * first failure stops the loop.
	 */
	public void removeAllEntities(String aSchemaName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException {
		if (bttJournalSLog.doDebug()) {
			String aMessage = "removeAllEntities(" + aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}
		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName);

		// The list leaves out the DSEJOU_ENTITY row, so the control table and its header row
		// remain after this call.
		Vector entities = allEntities(aSchemaName, createSchema);
		Vector temp = (Vector) entities.clone();

		Enumeration enumeration = temp.elements();
		while (enumeration.hasMoreElements()) {
			String entityName = (String) enumeration.nextElement();
			removeEntity(entityName, aSchemaName);
		}
	}

	/**
	 * Drops the control table, and before it its index when createIndex is set, using one
	 * Statement.
	 */
	private void removeControlTable(String aSchemaName) throws DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "aSchemaName : " + aSchemaName; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}

		Statement stmt = null;
		try {
			stmt = databaseConnection.createStatement();
			String preparedString = "DROP TABLE " + controlTableName(aSchemaName); //$NON-NLS-1$
			if (bttJournalSLog.doDebug()) {
				String aMessage = "Drop table SQL statement : " + preparedString; //$NON-NLS-1$
				bttJournalSLog.debug(aMessage);
			}
			if (isCreateIndex()) {
				// Drops the control table's index by the current indexName, before its table. The
				// name must be unchanged since the table was created.
				String dropIndex = "DROP INDEX "+getIndexName();
				if (bttJournalSLog.doDebug()) {
					String aMessage = "Drop index SQL statement : " + dropIndex; //$NON-NLS-1$
					bttJournalSLog.debug(aMessage);
				}
				stmt.executeUpdate(dropIndex);
			}
			// The table is dropped after its index, so a failed index drop leaves the table in
			// place.
			stmt.executeUpdate(preparedString);
			stmt.close();
		} catch (SQLException e) {
			// Closes the statement before reporting; if closing fails, that error is thrown
			// instead of the original one.
			try {
				if (stmt != null)
					stmt.close();

			} catch (SQLException e1) {
				throw new DSESQLException(
						"DSEException.critical", "", e1 //$NON-NLS-1$ $NON-NLS-2$
								.getErrorCode(), e1.getSQLState(),
						"SQLException while removing Control Table for Schema " //$NON-NLS-1$
								+ aSchemaName + ": " + e1.getMessage()); //$NON-NLS-1$
			}
			throw new DSESQLException(
					"DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
							.getErrorCode(),
					e.getSQLState(),
					"SQLException while removing Control Table for schema " + aSchemaName //$NON-NLS-1$
							+ ": " + e.getMessage()); //$NON-NLS-1$
		}

		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}

	private void removeControlTableRow(String anEntityName) throws DSESQLException {

		removeControlTableRow(anEntityName, schemaName);

	}

	/**
	 * Deletes the control row whose entity column equals the name exactly, using a bound
	 * parameter; no matching row is not treated as an error.
	 */
	private void removeControlTableRow(String anEntityName, String aSchemaName)
			throws DSESQLException {
		if (bttJournalSLog.doDebug()) {
			String aMessage = "removeControlTableRow(" + anEntityName + ", " //$NON-NLS-1$ //$NON-NLS-2$
					+ aSchemaName + ")"; //$NON-NLS-1$
			bttJournalSLog.debug(aMessage);
		}
		PreparedStatement stmt = null;
		try {
			String preparedString = "DELETE FROM " + controlTableName(aSchemaName) //$NON-NLS-1$
					+ " WHERE " + JournalConstants.CT_ENTITY_COLUMN_NAME + " = ?"; //$NON-NLS-1$ $NON-NLS-2$
			stmt = databaseConnection.prepareStatement(preparedString);
			stmt.setString(1, anEntityName);
			if (bttJournalSLog.doDebug()) {
				String aMessage = "Remove controlTable SQL statement : " //$NON-NLS-1$
						+ preparedString;
				bttJournalSLog.debug(aMessage);
			}
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while removing row in Control Table for Entity " //$NON-NLS-1$
							+ anEntityName
							+ ", Schema " //$NON-NLS-1$
							+ aSchemaName
							+ ": " + e.getMessage()); //$NON-NLS-1$
		}
	}

	public void removeEntity(String anEntityName)
			throws DSEInternalErrorException, DSEInvalidArgumentException,
			DSEInvalidRequestException, DSESQLException {
		
		removeEntity(anEntityName, schemaName);
	}

	/**
	 * Drops all generation tables of an entity and then its control row; the entity is not checked
	 * for existence first.
	 */
	public void removeEntity(String anEntityName, String aSchemaName)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEInternalErrorException, DSESQLException {
		if (bttJournalSLog.doDebug()) {
			String aMessage = "removeEntity(" + anEntityName + ", " //$NON-NLS-1$ //$NON-NLS-2$
					+ aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}
		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName);
		if ((anEntityName == null) || (anEntityName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The entity name is not valid: " //$NON-NLS-1$
							+ anEntityName);
		try {
			// Tables go first because removeJournalTables reads the generation count from the
			// DSEJOU_ENTITY row, and the entity's own row is deleted only after its tables are
			// gone.
			removeJournalTables(anEntityName, aSchemaName);
			removeControlTableRow(anEntityName, aSchemaName);
			if (bttJournalSLog.doDebug()) {
				String aMessage = "Committing all SQL requests..."; //$NON-NLS-1$
				bttJournalSLog.debug(aMessage);
			}
		} catch (DSESQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"DSESQLException while removing Entity " + anEntityName //$NON-NLS-1$
							+ ": " + e.getMessage() //$NON-NLS-1$
							+ ". Rollback successful."); //$NON-NLS-1$
		}
	}

	private void removeJournalTables(String anEntityName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {

		removeJournalTables(anEntityName, schemaName);

	}

	/**
	 * Drops the entity's indexes, when createIndex is set, and then its generation tables 1 to n,
	 * where n is read from the control table.
	 */
	private void removeJournalTables(String anEntityName, String aSchemaName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {

		if (bttJournalSLog.doDebug()) {
			bttJournalSLog.entry();
			String aMessage = "anEntityName : " + anEntityName + ", aSchemaName : " + aSchemaName; //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
			bttJournalSLog.debug(aMessage);
		}

		String tableName = null;

		Statement stmt = null;

		try {
			stmt = databaseConnection.createStatement();
			// The base name ends in "_", and each generation number is appended to it inside the
			// loop.
			tableName = tableName(aSchemaName, anEntityName, ""); //$NON-NLS-1$

			// The count comes from the database, not from requestedNumberOfGenerations, so it
			// matches what was actually created for the schema.
			int nbrOfGenerations = numberOfGenerations(aSchemaName,createSchema);

			// All indexes are dropped before any table, and their names depend on the current
			// indexName.
			if (isCreateIndex()) {
				for (int instance = 1; instance <= nbrOfGenerations; instance++) {
						try {
							// Rebuilds the index names used by createJournalTablesForEntity, for
							// example "IORDERS1", and drops them before their tables.
							String preparedString = "DROP INDEX "+getIndexName()+anEntityName //$NON-NLS-1$
							+ Integer.toString(instance);
							if (bttJournalSLog.doDebug()) {
								String aMessage = "Drop index SQL statement : " //$NON-NLS-1$
								+ preparedString;
								bttJournalSLog.debug(aMessage);
							}
							stmt.executeUpdate(preparedString);
		
						} catch (SQLException e) {
		
							if (stmt != null)
								stmt.close();
							throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
									.getErrorCode(), e.getSQLState(),
									"SQLException while removing Journal Tables for Entity " //$NON-NLS-1$
											+ anEntityName
											+ " in Schema " //$NON-NLS-1$
											+ aSchemaName
											+ ": " + e.getMessage()); //$NON-NLS-1$
						}
					}
			}

			// Drops S1.ORDERS_1, S1.ORDERS_2 and so on in order; the first failure closes the
			// statement and stops, leaving later generations in place.
			for (int instance = 1; instance <= nbrOfGenerations; instance++) {
				try {
					String preparedString = "DROP TABLE " + tableName //$NON-NLS-1$
							+ Integer.toString(instance);
					if (bttJournalSLog.doDebug()) {
						String aMessage = "Drop journal tables SQL statement : " //$NON-NLS-1$
								+ preparedString;
						bttJournalSLog.debug(aMessage);
					}

					stmt.executeUpdate(preparedString);

				} catch (SQLException e) {

					if (stmt != null)
						stmt.close();
					throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
							.getErrorCode(), e.getSQLState(),
							"SQLException while removing Journal Tables for Entity " //$NON-NLS-1$
									+ anEntityName
									+ " in Schema " //$NON-NLS-1$
									+ aSchemaName
									+ ": " + e.getMessage()); //$NON-NLS-1$
				}
			}
			
			stmt.close();

		} catch (SQLException e) {
			throw new DSESQLException(
					"DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
							.getErrorCode(),
					e.getSQLState(),
					"SQLException while removing Journal Tables for Entity " //$NON-NLS-1$
							+ anEntityName
							+ " in Schema " //$NON-NLS-1$
							+ aSchemaName
							+ ": " + e.getMessage()); //$NON-NLS-1$
		}
		if (bttJournalSLog.doDebug())
			bttJournalSLog.exit();
	}


	/**
	 * Drops the journal tables of each entity listed in the control table; the control table
	 * itself is left for removeControlTable.
	 */
	private void removeJournalTablesForSchema(String aSchemaName)
			throws DSEInvalidRequestException, DSEInternalErrorException,
			DSESQLException {

		if (bttJournalSLog.doDebug()) {
			String aMessage = "removeJournalTablesForSchema(" + aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}

		Vector entities = allEntities(aSchemaName, createSchema);
		Enumeration enumeration = entities.elements();
		while (enumeration.hasMoreElements())
			removeJournalTables(
					(String) enumeration.nextElement(), aSchemaName);

	}

	/**
	 * Removes journal tables, then the control table, then the schema itself when createSchema is
	 * set and the default-user mode is off, and finally clears shared state for that schema.
	 */
	public void removeSchema(String aSchemaName)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInternalErrorException, DSESQLException {
		if (bttJournalSLog.doDebug()) {
			String aMessage = "removeSchema(" + aSchemaName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			bttJournalSLog.debug(aMessage);
		}
		if ((aSchemaName == null) || (aSchemaName.equals("")))
			throw new DSEInvalidArgumentException(DSEException.critical, "", //$NON-NLS-1$
					"The Schema name is not valid: " //$NON-NLS-1$
							+ aSchemaName);

		try {
			// Must run before removeControlTable, because the entity list and generation count are
			// read from the control table.
			removeJournalTablesForSchema(aSchemaName);
			removeControlTable(aSchemaName);
			if ((createSchema == true) && !(isUserDefaultSchema())) {
				Statement stmt = null;
				stmt = databaseConnection.createStatement();

				// RESTRICT makes the database refuse to drop a schema that still holds objects,
				// which is why every table is dropped before this statement.
				String preparedString = "DROP SCHEMA " + aSchemaName + " RESTRICT"; //$NON-NLS-1$ //$NON-NLS-2$
				if (bttJournalSLog.doDebug()) {
					String aMessage = "Drop schema SQL statement : " //$NON-NLS-1$
							+ preparedString;
					bttJournalSLog.debug(aMessage);
				}
				stmt.executeUpdate(preparedString);
				stmt.close();
			}

			// When the removed schema is the shared current one, compared without regard to case,
			// the requested settings are cleared and schemaName falls back to the default.
			if (aSchemaName.equalsIgnoreCase(schemaName)) {
				requestedNumberOfGenerations = 0;
				requestedTableDefinition = null;
				schemaName = JournalConstants.DEFAULT_SCHEMA_NAME;
			}
			// The cache entry is removed only on an exact key match, so a differently cased name
			// leaves any cached metadata in place.
			if (getSchemasMetaData().containsKey(aSchemaName)) {
				getSchemasMetaData().remove(aSchemaName);
			}

		} catch (DSESQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"DSESQLException while removing Schema " + aSchemaName //$NON-NLS-1$
							+ ": " + e.getMessage() //$NON-NLS-1$
							+ ". Rollback successful."); //$NON-NLS-1$
		} catch (SQLException e) {
			throw new DSESQLException("DSEException.critical", "", e //$NON-NLS-1$ $NON-NLS-2$
					.getErrorCode(), e.getSQLState(),
					"SQLException while removing Schema: " //$NON-NLS-1$
							+ e.getMessage() + " Rollback successful."); //$NON-NLS-1$
		}
	}

	public void setCreateIndex(boolean newCreateIndex) {
		createIndex = newCreateIndex;
	}

	/**
	 * Writes the static flag, so the change applies to every instance and to the static helpers.
	 */
	public void setCreateSchema(boolean newCreateSchema) {
		createSchema = newCreateSchema;
	}

	public void setDatabaseName(String newDatabaseName) {
		databaseName = newDatabaseName;
	}

	public void setIndexName(String newIndexName) {
		indexName = newIndexName;
	}

	public void setRequestedNumberOfGenerations(
			int newRequestedNumberOfGenerations) {
		requestedNumberOfGenerations = newRequestedNumberOfGenerations;
	}

	public void setRequestedTableDefinition(String newRequestedTableDefinition) {
		requestedTableDefinition = newRequestedTableDefinition;
	}

	/**
	 * Writes the static schemaName, changing the target schema for every instance.
	 */
	public void setSchemaName(String newSchemaName) {
		schemaName = newSchemaName;
	}

	private static void setSchemasMetaData(Hashtable aHashtable) {
		schemasMetaData = aHashtable;
	}

	/**
	 * Writes the static flag, which changes the naming in controlTableName and tableName for every
	 * caller.
	 */
	public void setUserDefaultSchema(boolean newUserDefaultSchema) {
		userDefaultSchema = newUserDefaultSchema;
	}
	
	/**
	 * Writes the static table-space name shared by all instances.
	 */
	public void setTableSpaceName(String newTableSpaceName) {
		tableSpaceName = newTableSpaceName;
	}

	/**
	 * Joins entity and generation with "_", adding the schema prefix unless the default-user mode
	 * is on: ("S1", "ORDERS", "1") gives S1.ORDERS_1, or ORDERS_1 in that mode.
	 */
	protected static String tableName(String aSchemaName, String anEntityName,
			String aGeneration) {

		if (userDefaultSchema)
			return anEntityName + "_" + aGeneration; //$NON-NLS-1$
		else
			return aSchemaName + "." + anEntityName + "_" + aGeneration; //$NON-NLS-1$ $NON-NLS-2$

	}

	public static boolean isRecIdFromTable() {
		return recIdFromTable;
	}

	/**
	 * Static setter; the value controls both the control table's columns and the shape of each
	 * inserted control row, so it must be the same when the table is created and when rows are
	 * added.
	 */
	public static void setRecIdFromTable(boolean recIdFromTable) {
		JDBCJournalSchemaGenerator.recIdFromTable = recIdFromTable;
	}

}
