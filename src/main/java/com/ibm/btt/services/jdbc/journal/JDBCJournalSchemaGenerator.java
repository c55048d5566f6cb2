package com.ibm.btt.services.jdbc.journal;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.services.jdbc.DSESQLException;
import com.ibm.btt.services.jdbc.DatabaseResultSetMetaData;
import com.ibm.btt.services.jdbc.JDBCServicesAdministrator;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Creates and removes a journal schema: one control table plus, for each entity, a numbered set of
 * journal tables, one per generation. Several settings (schema name, createSchema,
 * userDefaultSchema, tableSpaceName, recIdFromTable) and the metadata cache are static, so every
 * instance in the process shares them and a change made through one instance is seen by all
 * others.
 */
public class JDBCJournalSchemaGenerator
    extends JDBCServicesAdministrator {

  public int requestedNumberOfGenerations =
      JournalConstants.DEFAULT_NBR_OF_GENERATIONS;

  public String requestedTableDefinition = null;

  public static String schemaName = JournalConstants.DEFAULT_SCHEMA_NAME;

  private static Hashtable schemasMetaData = new Hashtable();

  public static boolean createSchema = true;

  public String databaseName = null;

  public String indexName = "I";

  public boolean createIndex = false;

  public static boolean userDefaultSchema = false;

  public static String tableSpaceName = null;
  
  // If true, the control table also holds a record number column.
  public static boolean recIdFromTable = false;

  /**
   * JDBCJournalSchemaGenerator constructor.
   * 
   */
  public JDBCJournalSchemaGenerator() {

    super();
  }

  /**
   * JDBCJournalSchemaGenerator constructor.
   * 
   * @param schemaName
   *          java.lang.String
   */
  public JDBCJournalSchemaGenerator(String schemaName)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    // Ensure schemaName is not null
    if (schemaName == null || schemaName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + schemaName + ".");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + schemaName + ".");
    }

    // Check whether this schema name already exists
    if (existsSchema(schemaName)) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema " + schemaName + " already exists in this "
                + "Database.");
      }
      throw new DSEInvalidRequestException(DSEException.critical, "",
          "The Schema " + schemaName + " already exists in this " + "Database");
    }
    // The name is stored only after it has been checked as non-empty and as not yet existing. With
    // createSchema off, existsSchema always returns true, so this constructor throws for every
    // name.
    JDBCJournalSchemaGenerator.schemaName = schemaName;
  }

  /**
   * 
   * Adds a control table row for the specified entity.
   * 
   * @param anEntityName
   *          java.lang.String The DSE Entity Type.
   * @exception DSESQLException
   */
  private void addControlTableRowForEntity(String anEntityName)
      throws DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "addControlTableRowForEntity(" + anEntityName + ")");
    }

    PreparedStatement pStmt = null;
    String preparedStatementString = null;

    try {
        // The INSERT has to list exactly the columns created by controlTableDefinition, so both
        // methods must agree on recIdFromTable. If the flag changes between creating the table and
        // inserting rows, the column count no longer matches.
        if (isRecIdFromTable()){
            preparedStatementString = "INSERT INTO " + controlTableName() + "("
            + JournalConstants.CT_ENTITY_COLUMN_NAME + ", "
            + JournalConstants.CT_WRAPNBR_COLUMN_NAME + ", "
            + JournalConstants.CT_LASTDATE_COLUMN_NAME + ", "
            + JournalConstants.CT_RECN_COLUMN_NAME + ") "
            + " VALUES ( ?, ?, ?, ?)";
        } else {
            preparedStatementString = "INSERT INTO " + controlTableName() + "("
            + JournalConstants.CT_ENTITY_COLUMN_NAME + ", "
            + JournalConstants.CT_WRAPNBR_COLUMN_NAME + ", "
            + JournalConstants.CT_LASTDATE_COLUMN_NAME + ") "
            + " VALUES ( ?, ?, ?)";
        }

      pStmt = databaseConnection.prepareStatement(preparedStatementString);
      if (pStmt == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "PreparedStatement reference is null.");
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "PreparedStatement reference is null.");
      }

      // The DSEJOU_ENTITY row stores the number of generations in the wrap-number column and
      // leaves the record column null. Every other entity starts with wrap 0 and record 1.
      if (anEntityName.equalsIgnoreCase(JournalConstants.DSEJOU_ENTITY)) {
        pStmt.setInt(2, requestedNumberOfGenerations);
        if(isRecIdFromTable()){
            pStmt.setNull(4, java.sql.Types.INTEGER);
        }
      } else {
        pStmt.setInt(2, 0);
        if(isRecIdFromTable()){
            pStmt.setInt(4, 1);
        }
      }

      pStmt.setString(1, anEntityName);
      // The last-date column is always inserted as null; it is declared VARCHAR(8) in
      // controlTableDefinition.
      pStmt.setNull(3, java.sql.Types.DATE);
      pStmt.executeUpdate();
      pStmt.close();

    } catch (SQLException e) {

      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException received. " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "Exception while adding row in Control Table "
              + "for Entity " + anEntityName + ": " + e.getMessage(), e);
    }
  }

  /**
   * 
   * Inserts rows in the Control Table for the specified parameters.
   * 
   * @param aRequestedEntities
   *          Vector
   * @exception DSESQLException
   */
  private void addControlTableRows(Vector aRequestedEntities)
      throws DSESQLException, DSEInternalErrorException {

    // The DSEJOU_ENTITY row is written before any entity rows. numberOfGenerations reads it later,
    // and if it is missing that method throws.
    addControlTableRowForEntity(JournalConstants.DSEJOU_ENTITY);

    Enumeration requestedEntities = aRequestedEntities.elements();

    if (requestedEntities != null) {
      while (requestedEntities.hasMoreElements()) {
        addControlTableRowForEntity((String) requestedEntities.nextElement());
      }
    } else {
      if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
        Trace.trace("#EJ", Trace.High, Trace.Severe, null,
            "requestedEntities.elements() returned null.");
      }
      throw new DSEInternalErrorException(DSEException.critical, "",
          "requestedEntities.elements() returned null.");
    }
  }

  /**
   * 
   * PUBLIC METHOD Adds an entity (creates its Journal tables and its Control
   * Table row)
   * 
   * @param aEntityName
   *          java.lang.String - The name of the entity
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  public void addEntity(String aEntityName) throws DSESQLException,
      DSEInvalidArgumentException, DSEInternalErrorException,
      DSEInvalidRequestException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "addEntity(" + aEntityName + ")");
    }

    // Ensure the entity name is valid
    if (aEntityName == null || aEntityName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Entity name is not valid: " + aEntityName + ".");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Entity name is not valid: " + aEntityName + ".");
    }

    // First check to see that the entity does not exist
    if (existsEntity(aEntityName, schemaName)) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Entity already exists: " + aEntityName + ".");
      }
      throw new DSEInvalidRequestException(DSEException.critical, "",
          "The Entity already exists: " + aEntityName + ".");
    } else {
      try {
        requestedNumberOfGenerations = numberOfGenerations(schemaName, createSchema);
        if (requestedTableDefinition == null) {
          requestedTableDefinition = currentJournalTableDefinition(schemaName).substring(2);
        }
        createJournalTablesForEntity(aEntityName);
        addControlTableRowForEntity(aEntityName);

        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information,
              null, "Committing all Database changes...");
        }

      } catch (DSESQLException theException) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information,
              null, "DSESQLException while adding Entity " + aEntityName + ": "
                  + theException.getMessage() + ". Trying to rollback");
        }
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "Rollback successful.");
        }
        throw new DSESQLException("DSEException.critical", "",
            theException.getErrorCode(), theException.getSQLState(),
            "DSESQLException while adding Entity " + aEntityName + ": "
                + theException.getMessage() + ". Rollback successful.",
            theException);
      }
    }
  }

  /**
   * 
   * PRIVATE METHOD Stores the ResultSetMetaData of the Journal tables of a
   * schema.
   * 
   * @param colData
   *          ResultSetMetaData
   * @param aSchema
   *          java.lang.String schema name used as key
   *  
   */
  private static void addJournalTableColumnData(DatabaseResultSetMetaData colData, String aSchema)
      throws DSEInternalErrorException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "addJournalTableColumnData(" + "ResultSetMetaData, "
              + aSchema + ")");
    }
    schemasMetaData.put(aSchema, colData);
  }

  /**
   * 
   * PUBLIC METHOD Retrieves a Vector containing all entities currently defined
   * for the Schema.
   * 
   * @return Vector
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   */
  public Vector allEntities() throws DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    return allEntities(schemaName, createSchema);
  }

  /**
   * 
   * PUBLIC METHOD Retrieves a Vector containing all entities currently defined
   * for the Schema.
   * 
   * @return Vector
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   */
  public static Vector allEntities(String aSchema, boolean aBoolean)
      throws DSEInvalidRequestException, DSEInternalErrorException,
      DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "allEntities(" + aSchema + ")");
    }

    // Ensure schema name is not null
    if (aSchema == null || aSchema.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The schema name is not valid.");
      }
      throw new DSEInvalidRequestException(DSEException.critical, "",
          "The schema name is not valid.");
    }
    // Passing false switches the shared static createSchema flag off for the whole class, and
    // nothing here turns it back on. Passing true leaves the current value unchanged rather than
    // setting it.
    if (!aBoolean) {
      createSchema = false;
    }

    // First check to see that the schema name exists
    if (existsSchema(aSchema)) {
      return allEntitiesFromDatabase(aSchema);
    } else {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The schema " + aSchema + " does not exist in this Database");
      }
      throw new DSEInvalidRequestException(
          DSEException.critical,
          "",
          "The schema " + aSchema + " does not exist in this Database");
    }
  }

  /**
   * 
   * Retrieves a Vector containing all entities currently defined for a Schema
   * from the Database.
   * 
   * @return Vector
   * @exception DSESQLException
   */
  private static Vector allEntitiesFromDatabase(String aSchema)
      throws DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "allEntitiesFromDatabase(" + aSchema + ")");
    }

    Statement stmt = null;
    ResultSet rs = null;
    Vector allEntities = null;
    String preparedString = "";

    try {
      stmt = databaseConnection.createStatement();
      preparedString = "SELECT * FROM " + controlTableName(aSchema);

      rs = stmt.executeQuery(preparedString);

      allEntities = new Vector();

      if (rs != null) {
        String entityType = null;
        while (rs.next()) {
          // This assumes the entity name is the first column of the control table, which is how
          // controlTableDefinition orders it. A null value in that column would throw a
          // NullPointerException on the next line.
          entityType = (String) rs.getObject(1);
          // The DSEJOU_ENTITY row only holds the generation count, so it is skipped. The list
          // therefore contains only real entities, and for a schema with no entities it comes back
          // empty rather than null.
          if (!entityType.equalsIgnoreCase(JournalConstants.DSEJOU_ENTITY)) {
            allEntities.addElement(entityType);
          }
        }
        rs.close();
        stmt.close();

      } else {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "ResultSet reference is null.");
        }
        throw new DSEInternalErrorException(DSEException.critical, "",
            "ResultSet reference is null.");
      }
    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace(
            "#EJ",
            Trace.Low,
            Trace.Error,
            null,
            "SQLException while retrieving all Entity names for schema "
                + aSchema + ". " + e.getMessage());
      }
      throw new DSESQLException(DSEException.critical, "", e.getErrorCode(),
          e.getSQLState(),
          "SQLException while retrieving all Entity names for schema "
              + aSchema + ". " + e.getMessage(), e);
    }
    return allEntities;
  }

  /**
   * Connects to a given Database URL.
   * 
   * @param aDatabaseURL
   *          String Database URL
   */
  public void connect(String aDatabaseURL) throws DSEInternalErrorException,
      DSEInvalidRequestException, DSESQLException {

    // Ensure that a database URL was provided
    if (aDatabaseURL == null || aDatabaseURL.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "aDatabaseURL argument is not valid: " + aDatabaseURL);
      }
      throw new DSEInvalidRequestException("DSEException.critical", "",
          "aDatabaseURL argument is not valid: " + aDatabaseURL);
    }

    try {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Connecting to URL" + ": " + aDatabaseURL + " ...");
      }

      // The connection is stored in the shared databaseConnection field of the superclass, and
      // every later statement here uses it.
      databaseConnection = DriverManager.getConnection(aDatabaseURL);

      if (databaseConnection == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "Database connection is null. "
                  + "Can not disable connection autocommit.");
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "Database connection is null. "
                + "Can not disable Connection Auto Commit.");
      }
    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while connecting to Database URL" + ": "
                + aDatabaseURL + ": " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while connecting to Database URL"
              + ": " + aDatabaseURL + ": " + e.getMessage(), e);
    }
  }

  /**
   * Connects to a given Database URL using the specified user name and
   * password.
   * 
   * @param aDatabaseURL
   *          java.lang.String Database URL
   * @param aUserName
   *          java.lang.String User name to access the Database
   * @param aPassword
   *          java.lang.String Password for aUserName
   * @exception DSESQLException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   */
  public void connect(String aDatabaseURL, String aUserName, String aPassword)
      throws DSESQLException, DSEInvalidRequestException,
      DSEInternalErrorException {

    // Ensure that a database URL was provided
    if (aDatabaseURL == null || aDatabaseURL.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "aDatabaseURL argument is not valid: " + aDatabaseURL);
      }
      throw new DSEInvalidRequestException("DSEException.critical", "",
          "aDatabaseURL argument is not valid: " + aDatabaseURL);
    }

    try {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Connecting to URL" + ": " + aDatabaseURL + " ...");
      }

      databaseConnection = DriverManager.getConnection(aDatabaseURL, aUserName,
          aPassword);

      if (databaseConnection == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "Database connection is null. "
                  + "Can not disable Connection Auto Commit.");
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "Database connection is null. "
                + "Can not disable Connection Auto Commit.");
      }
    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while connecting to Database URL"
                + ": " + aDatabaseURL + ": " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while connecting to Database URL"
              + ": " + aDatabaseURL + ": " + e.getMessage(), e);
    }
  }

  /**
   * Returns the Control Table column definition.
   * 
   * @return String
   */
  private String controlTableDefinition() {

    StringBuilder controlTableDef = new StringBuilder(JournalConstants.CT_ENTITY_COLUMN_NAME);
    controlTableDef.append(" VARCHAR(");
    controlTableDef.append(JournalConstants.CT_ENTITY_COLUMN_WIDTH);
    controlTableDef.append(") ");
    controlTableDef.append("NOT NULL PRIMARY KEY, ");
    controlTableDef.append(JournalConstants.CT_WRAPNBR_COLUMN_NAME);
    controlTableDef.append(" INTEGER NOT NULL, ");
    controlTableDef.append(JournalConstants.CT_LASTDATE_COLUMN_NAME);
    controlTableDef.append(" VARCHAR(8)");
    if(isRecIdFromTable()){
        controlTableDef.append(',');
        controlTableDef.append(JournalConstants.CT_RECN_COLUMN_NAME);
        controlTableDef.append(" INTEGER");       
    }
    return controlTableDef.toString();

  }

  /**
   * Returns the full Control Table name. If user default schema is enabled,
   * just return the control table name. Otherwise, return the schema name to
   * which the control table belongs to followed by a dot (".") and the control
   * table name.
   * 
   * @return String
   */
  private String controlTableName() {

    // In user-default-schema mode the table name is left unqualified, so the database resolves it
    // against the connected user's default schema.
    if (userDefaultSchema) {
      return JournalConstants.CONTROL_TABLE_NAME;
    } else {
      return schemaName + "." + JournalConstants.CONTROL_TABLE_NAME;
    }
  }

  /**
   * Returns the full Control Table name. If user default schema is enabled,
   * just return the control table name. Otherwise, return the schema name to
   * which the control table belongs to followed by a dot (".") and the control
   * table name.
   * 
   * @return String
   */
  protected static String controlTableName(String aSchema) {

    if (userDefaultSchema) {
      return JournalConstants.CONTROL_TABLE_NAME;
    } else {
      return aSchema + "." + JournalConstants.CONTROL_TABLE_NAME;
    }
  }

  /**
   * 
   * Creates the DSE JOURNAL CONTROL TABLE.
   * 
   * @exception DSESQLException
   */
  private void createControlTable() throws DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "Creating control table..... ");
    }

    Statement stmt = null;
    String createStatement = "";
    try {

      stmt = databaseConnection.createStatement();

      // A schema is created together with the control table only when createSchema is set and the
      // user default schema is not in use. In every other case only the table is created.
      if (createSchema && !isUserDefaultSchema()) {
        // The placement clause depends on which names are set. With neither set there is no
        // clause; with only a database name it is IN DATABASE db; with only a tablespace it is IN
        // ts; with both it is IN db.ts.
        if (databaseName == null && tableSpaceName == null) {
          createStatement = "CREATE SCHEMA "
              + schemaName
              + " CREATE TABLE "
              + controlTableName()
              + " ( "
              + controlTableDefinition()
              + ")";
        } else if (tableSpaceName == null) {
          createStatement = "CREATE SCHEMA "
              + schemaName
              + " CREATE TABLE "
              + controlTableName()
              + " ( "
              + controlTableDefinition()
              + ") IN DATABASE "
              + databaseName;
        } else if (databaseName == null) {
          createStatement = "CREATE SCHEMA "
              + schemaName
              + " CREATE TABLE "
              + controlTableName()
              + " ( "
              + controlTableDefinition()
              + ") IN "
              + tableSpaceName;
        } else {
          createStatement = "CREATE SCHEMA "
              + schemaName
              + " CREATE TABLE "
              + controlTableName()
              + " ( "
              + controlTableDefinition()
              + ") IN "
              + databaseName
              + "."
              + tableSpaceName;
        }
      } else {
        if (databaseName == null && tableSpaceName == null) {
          createStatement = " CREATE TABLE " + controlTableName() + " ( "
              + controlTableDefinition() + ")";
        } else if (tableSpaceName == null) {
          createStatement = " CREATE TABLE " + controlTableName() + " ( "
              + controlTableDefinition() + ") IN DATABASE " + databaseName;
        } else if (databaseName == null) {
          createStatement = " CREATE TABLE " + controlTableName() + " ( "
              + controlTableDefinition() + ") IN " + tableSpaceName;
        } else {
          createStatement = " CREATE TABLE " + controlTableName() + " ( "
              + controlTableDefinition() + ") IN " + databaseName
              + "." + tableSpaceName;
        }
      }

      // Create the table
      stmt.executeUpdate(createStatement);
      if (isCreateIndex()) {
        // The control-table index is named just getIndexName(). removeControlTable drops it by
        // that same name.
        stmt.executeUpdate("CREATE UNIQUE INDEX " + getIndexName()
            + " ON " + controlTableName() + "(ENTITY_NAME)");
        stmt.close();
      } else stmt.close();

    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while creating Control Table: "
                + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while creating Control Table: "
              + e.getMessage(), e);
    }
  }

  /**
   * 
   * Creates the Journal table(s) for each of the requested Entity Type(s).
   * 
   * @param aRequestedEntities
   *          Vector Entity Type(s)
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  private void createJournalTables(Vector aRequestedEntities)
      throws DSEInternalErrorException, DSESQLException {

    Enumeration requestedEntities = aRequestedEntities.elements();

    while (requestedEntities.hasMoreElements()) {
      createJournalTablesForEntity((String) requestedEntities.nextElement());
    }
  }

  /**
   * 
   * Creates the JOURNAL table(s) for the specified Entity Type.
   * 
   * @param anEntityName
   *          java.lang.String Entity Type
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  private void createJournalTablesForEntity(String anEntityName)
      throws DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "createJournalTablesForEntity(" + anEntityName + ")");
    }

    Statement stmt = null;
    int generation = 1;

    try {
      stmt = databaseConnection.createStatement();
      String createStatement = "";
      // An empty suffix gives the base name ending in "_", and the generation number is then
      // appended in the loop below.
      String table_name = tableName(schemaName, anEntityName, "");

      // Generations are numbered from 1 up to requestedNumberOfGenerations inclusive. For example,
      // with three generations and entity X in schema S, the tables are S.X_1, S.X_2 and S.X_3.
      for (generation = 1; generation <= requestedNumberOfGenerations; generation++) {

        if (databaseName == null && tableSpaceName == null) {

          // requestedTableDefinition is spliced into the DDL exactly as given, after the
          // record-number primary key. It must be a comma-separated column list that fits that
          // position.
          createStatement = "CREATE TABLE "
              + table_name
              + Integer.toString(generation)
              + " ("
              + JournalConstants.JT_RECNBR_COLUMN_NAME
              + " INTEGER NOT NULL PRIMARY KEY, "
              + requestedTableDefinition
              + ")";

        } else if (tableSpaceName == null) {

          createStatement = "CREATE TABLE "
              + table_name
              + Integer.toString(generation)
              + " ("
              + JournalConstants.JT_RECNBR_COLUMN_NAME
              + " INTEGER NOT NULL PRIMARY KEY, "
              + requestedTableDefinition
              + ") IN DATABASE "
              + databaseName;
        } else if (databaseName == null) {

          createStatement = "CREATE TABLE "
              + table_name
              + Integer.toString(generation)
              + " ("
              + JournalConstants.JT_RECNBR_COLUMN_NAME
              + " INTEGER NOT NULL PRIMARY KEY, "
              + requestedTableDefinition
              + ") IN "
              + tableSpaceName;
        } else {

          createStatement = "CREATE TABLE "
              + table_name
              + Integer.toString(generation)
              + " ("
              + JournalConstants.JT_RECNBR_COLUMN_NAME
              + " INTEGER NOT NULL PRIMARY KEY, "
              + requestedTableDefinition
              + ") IN "
              + databaseName
              + "."
              + tableSpaceName;
        }
        stmt.executeUpdate(createStatement);
      }

      // Create Index
      if (isCreateIndex()) {
        for (generation = 1; generation <= requestedNumberOfGenerations; generation++) {
          // Each index name is indexName followed by the entity name and the generation number,
          // for example "I" + "X" + "1" gives "IX1". removeJournalTables rebuilds the same names
          // when it drops them, so the two methods must stay in step.
          stmt.executeUpdate("CREATE UNIQUE INDEX " + getIndexName()
              + anEntityName + Integer.toString(generation) + " ON "
              + table_name + Integer.toString(generation) + "("
              + JournalConstants.JT_RECNBR_COLUMN_NAME + ")");
        }
      }

      stmt.close();

    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while creating Journal Tables for Entity "
                + anEntityName + ": " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while creating Journal Tables "
              + "for Entity " + anEntityName + ": " + e.getMessage(), e);
    }
  }

  /**
   * Retrieves the current Journal Table column data found in the Database.
   * 
   * @param aSchema
   *          java.lang.String Schema for which data needs to be retrieved
   * @return DatabaseResultSetMetaData Current Journal table column data
   * @exception DSESQLException
   * @exception DSEInternalErrorException
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   *  
   */
  protected static DatabaseResultSetMetaData currentJournalTableColumnData(String aSchema)
      throws DSEInternalErrorException, DSEInvalidRequestException,
      DSEInvalidArgumentException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "currentJournalTableColumnData(" + aSchema + ")");
    }

    // Ensure the schema name is valid
    if (aSchema == null || aSchema.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The schema name is not valid: " + aSchema + ".");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The schema name is not valid: " + aSchema + ".");
    }

    ResultSet rs = null;
    Statement stmt = null;
    String preparedString = "";

    try {

      Vector requestedEntities = allEntities(aSchema, createSchema);

      if (requestedEntities == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "Entities Vector is null for schema: " + aSchema);
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "Entities Vector is null for schema: " + aSchema);
      }

      // The layout is read from an existing journal table, so a schema that has no entities cannot
      // provide one and this check fails instead.
      if (requestedEntities.size() < 1) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "Entities Vector size is less than 1 for schema: " + aSchema);
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "Entities Vector size is less than 1 for schema: " + aSchema);
      }

      // The column layout is read from generation 1 of the first listed entity only. Every entity
      // shares requestedTableDefinition, so that one table is taken to describe them all.
      String generatedTableName = tableName(aSchema, (String) requestedEntities.firstElement(), "1");

      stmt = databaseConnection.createStatement();

      preparedString = "SELECT * FROM " + generatedTableName;

      rs = stmt.executeQuery(preparedString);

      // Retrieve column information

      if (rs == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "ResultSet reference is null.");
        }
        throw new DSEInternalErrorException("DSEException.critical", "",
            "ResultSet reference is null.");
      }

      DatabaseResultSetMetaData columnData = new DatabaseResultSetMetaData(rs.getMetaData());

      rs.close();
      stmt.close();

      return columnData;

    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException received: " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while retrieving Table column "
              + "data for Schema " + aSchema + ": " + e.getMessage(), e);
    }
  }

  /**
   * Retrieves the current Journal Table definition found in the Database.
   * 
   * @param aSchemaName
   *          java.lang.String schema name
   * @return java.lang.String current journal table definition
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  protected String currentJournalTableDefinition(String aSchemaName)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "currentJournalTableDefinition(" + aSchemaName + ")");
    }

    // Ensure the schema name is valid
    if (aSchemaName == null || aSchemaName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchemaName + ".");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + aSchemaName + ".");
    }

    // Get meta-data for this table

    DatabaseResultSetMetaData colData = currentJournalTableColumnData(aSchemaName);
    String returnColumnData = "";

    int columnCount = colData.getColumnCount();

    if (columnCount > 0) {

      // Column 1 is the record number column
      for (int i = 2; i <= columnCount; i++) {
        // The returned text starts with ", ", which matches how it sits after the primary-key
        // column inside a CREATE TABLE.
        returnColumnData = returnColumnData 
                + ", " + colData.getColumnName(i) 
                + " " + colData.getColumnTypeName(i);
        // Only character types have a length appended, taken from the display size, for example
        // "NAME VARCHAR(30) ". Numeric and other types are left without size or precision.
        if (colData.getColumnType(i) == java.sql.Types.VARCHAR ||
        	colData.getColumnType(i) == java.sql.Types.LONGVARCHAR  ||
        	colData.getColumnType(i) == java.sql.Types.CHAR) {
        	returnColumnData += "(" + colData.getColumnDisplaySize(i) +") ";
        
        }
      }
    }

    return returnColumnData;
  }

  /**
   * 
   * Checks whether the given Entity exists within the given schema.
   * 
   * @param anEntityName
   *          java.lang.String Entity Type
   * @param aSchema
   *          java.lang.String Schema name
   * @return boolean
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */

  private boolean existsEntity(String anEntityName, String aSchema)
      throws DSEInvalidRequestException, DSEInternalErrorException,
      DSESQLException {

    Vector entities = allEntities(aSchema, createSchema);
    Enumeration entities_enum = null;

    if (entities != null) {
      entities_enum = entities.elements();
    } else {
      if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
        Trace.trace("#EJ", Trace.High, Trace.Severe, null,
            "Entities Vector is null for Schema " + aSchema);
      }
      throw new DSEInternalErrorException("DSEException.critical", "",
          "entities Vector is null for Schema " + aSchema);
    }

    while (entities_enum.hasMoreElements()) {
      if (((String) entities_enum.nextElement())
          .equalsIgnoreCase(anEntityName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 
   * Checks whether the given schema name exists. Always true when schemas are
   * not created by this generator.
   * 
   * @return boolean
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */

  private static boolean existsSchema(String aSchemaName)
      throws DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "existsSchema(" + aSchemaName + ")");
    }

    boolean foundSchema = false;

    // When schemas are not created here, every schema name counts as existing and the database is
    // never asked. With createSchema false this method therefore always returns true.
    if (!createSchema) {
      return !foundSchema;
    }
    // The schema lookup runs while holding the getSchemaSem monitor, so concurrent callers read
    // the driver's schema list one at a time.
    synchronized (getSchemaSem) {
      try {

        if (databaseConnection == null) {
          if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
            Trace.trace("#EJ", Trace.High, Trace.Severe, null,
                "getConnection() returned null.");
          }
          throw new DSEInternalErrorException("DSEException.critical", "",
              "getConnection() returned null.");
        } else {
          ResultSet rss = databaseConnection.getMetaData().getSchemas();

          // The loop stops at the first match, and the comparison ignores case, so "journal" and
          // "JOURNAL" count as the same schema.
          while (rss.next() && !foundSchema) {
            if (rss.getString("TABLE_SCHEM").equalsIgnoreCase(aSchemaName)) foundSchema = true;
          }

          rss.close();
        }

      } catch (SQLException e) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error, null,
              "SQLException while checking whether schema " + aSchemaName
                  + "exists: " + e.getMessage());
        }
        throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
            e.getSQLState(), "SQLException while checking whether schema "
                + aSchemaName + "exists: " + e.getMessage(), e);
      }
    }
    return foundSchema;
  }

  /**
   * 
   * PUBLIC METHOD Generates a schema, or the tables in the user default schema
   * if that flag is set.
   * 
   * @param aRequestedEntities
   *          Vector - Vector of DSE EntityTypes
   * @param aNbrOfGenerations
   *          int - number of generation to create for Journal tables
   * @param aTableDefinition
   *          java.lang.String - Journaled Data table definition (without the
   *          pre-image table definition)
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   * @exception DSEInternalErrorException
   * @exception SQLException
   */
  public void generateSchema(Vector aRequestedEntities, int aNbrOfGenerations,
      String aTableDefinition) throws DSEInvalidArgumentException,
      DSEInvalidRequestException, DSESQLException, DSEInternalErrorException,
      SQLException {

    if (!isUserDefaultSchema()) {
      // A null or empty schemaName falls back to DEFAULT_SCHEMA_NAME. The four-argument overload
      // then stores whichever name it was given in the static schemaName.
      if (schemaName != null && !schemaName.equals("")) {
        generateSchema(aRequestedEntities, aNbrOfGenerations, aTableDefinition,
            schemaName);
      } else {
        generateSchema(aRequestedEntities, aNbrOfGenerations, aTableDefinition,
            JournalConstants.DEFAULT_SCHEMA_NAME);
      }
    } else {

      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null,
            "generateSchema(..." + ", nbrOfGenerations = " + aNbrOfGenerations
                + ", ...\n" + aTableDefinition + " for default user schema");
      }

      // Ensure that the Vector is not null
      if (aRequestedEntities == null) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "The Vector of Entities is null.");
        }
        throw new DSEInvalidArgumentException(DSEException.critical, "",
            "The Vector of Entities is null.");
      }

      // Ensure that the Vector is not empty
      if (aRequestedEntities.size() == 0) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "The size of the Vector of Entities is 0.");
        }
        throw new DSEInvalidArgumentException(DSEException.critical, "",
            "The size of the Vector of Entities is 0.");
      }

      // Ensure that the number of generations is greater than 0
      if (aNbrOfGenerations < 1) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "Invalid nbrOfGenerations value: " + aNbrOfGenerations);
        }
        throw new DSEInvalidArgumentException(DSEException.critical, "",
            "Invalid nbrOfGenerations value: " + aNbrOfGenerations);
      }

      // Ensure that the table definition is not null
      if (aTableDefinition == null || aTableDefinition.equals("")) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "The tableDefinition argument is not valid: "
                  + aTableDefinition);
        }
        throw new DSEInvalidArgumentException(DSEException.critical, "",
            "The tableDefinition argument is not valid: " + aTableDefinition);
      }

      requestedNumberOfGenerations = aNbrOfGenerations;
      requestedTableDefinition = aTableDefinition;
      DatabaseResultSetMetaData columnData;

      try {

        // First create the control table
        createControlTable();

        // Create the journal table(s) for each requested Entity Type
        createJournalTables(aRequestedEntities);

        // Insert required row(s) into the control table
        addControlTableRows(aRequestedEntities);

        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information,
              null, "Committing all Database changes...");
        }
        // The user default schema is named after the connected user
        setSchemaName(databaseConnection.getMetaData().getUserName().toUpperCase());
        columnData = currentJournalTableColumnData(schemaName);

        if (columnData == null) {
          if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
            Trace.trace("#EJ", Trace.Low, Trace.Information, null,
                "ResultSetMetaData is null for Journal table " + schemaName
                    + ". Not added to tablesMetaData Hashtable");
          }
        } else {
          addJournalTableColumnData(columnData, schemaName);
        }
        return;

      } catch (DSESQLException theException) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "DSESQLException while generating "
                  + "user default schema tables: " + theException.getMessage()
                  + ". Trying to rollback");
        }
        // On failure the requested generations and definition are cleared, so a later
        // journalTableDefinition call reads the definition back from the database.
        requestedNumberOfGenerations = 0;
        requestedTableDefinition = null;
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information,
              null, "Rollback successful");
        }
        throw new DSESQLException("DSEException.critical", "",
            theException.getErrorCode(), theException.getSQLState(),
            "DSESQLException while generating "
                + "user default schema tables: " + theException.getMessage()
                + ". Rollback successful.", theException);

      } catch (SQLException sqlException) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "Cannot generate user default schema tables: "
                  + sqlException.getMessage() + ". Trying to rollback");
        }
        requestedNumberOfGenerations = 0;
        requestedTableDefinition = null;
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information,
              null, "Rollback successful");
        }
        throw new DSESQLException("DSEException.critical", "",
            sqlException.getErrorCode(), sqlException.getSQLState(),
            "DSESQLException while generating "
                + "user default schema tables: " + sqlException.getMessage()
                + ". Rollback successful.", sqlException);
      }
    }
  }

  /**
   * 
   * PUBLIC METHOD Generates a schema.
   * 
   * @param aRequestedEntities
   *          Vector - Vector of DSE EntityTypes
   * @param aNbrOfGenerations
   *          int - number of generation to create for Journal tables
   * @param aTableDefinition
   *          java.lang.String - Journaled Data table definition (without the
   *          pre-image table definition)
   * @param aSchemaName
   *          java.lang.String - The schema to generate
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   * @exception DSEInternalErrorException
   */
  public void generateSchema(Vector aRequestedEntities, int aNbrOfGenerations,
      String aTableDefinition, String aSchemaName)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSESQLException, DSEInternalErrorException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "generateSchema(..., nbrOfGenerations = " + aNbrOfGenerations
              + ", ...\n" + aTableDefinition + " for Schema " + aSchemaName
              + ")");
    }
    // Ensure that the schema name is valid
    if (aSchemaName == null || aSchemaName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchemaName);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + aSchemaName);
    }

    // Ensure that the Vector is not null
    if (aRequestedEntities == null) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Vector of Entities is null.");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Vector of Entities is null.");
    }

    // Ensure that the Vector is not empty
    if (aRequestedEntities.size() == 0) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The size of the Vector of Entities is 0.");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The size of the Vector of Entities is 0.");
    }

    // Ensure that the number of generations is greater than 0
    if (aNbrOfGenerations < 1) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "Invalid nbrOfGenerations value: " + aNbrOfGenerations);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "Invalid nbrOfGenerations value: " + aNbrOfGenerations);
    }

    // Ensure that the table definition is not null
    if (aTableDefinition == null || aTableDefinition.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The tableDefinition argument is not valid: "
                + aTableDefinition);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The tableDefinition argument is not valid: " + aTableDefinition);
    }

    // Check to see if the schema name already exists
    if (existsSchema(aSchemaName) && createSchema) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema already exists in this Database");
      }
      throw new DSEInvalidRequestException(DSEException.critical, "",
          "The Schema already exists in this Database");
    }

    // The shared settings are assigned only after every argument check has passed. The creation
    // steps read these fields, not the method arguments.
    schemaName = aSchemaName;
    requestedNumberOfGenerations = aNbrOfGenerations;
    requestedTableDefinition = aTableDefinition;
    DatabaseResultSetMetaData columnData;

    try {

      // First create the control table
      createControlTable();

      // Create the journal table(s) for each requested Entity Type
      createJournalTables(aRequestedEntities);

      // Insert required row(s) into the control table
      addControlTableRows(aRequestedEntities);

      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Committing all Database changes...");
      }

      columnData = currentJournalTableColumnData(schemaName);

      if (columnData == null) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
          Trace.trace("#EJ", Trace.Low, Trace.Information, null,
              "ResultSetMetaData is null for Journal table " + schemaName
                  + ". Not added to tablesMetaData Hashtable");
        }
      } else {
        addJournalTableColumnData(columnData, schemaName);
      }
      return;

    } catch (DSESQLException theException) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "DSESQLException while generating Schema " + aSchemaName + ":"
                + theException.getMessage() + ". Trying to rollback");
      }
      // The generations and definition are cleared here too. Unlike the other handlers, the
      // original exception is not attached as the cause.
      requestedNumberOfGenerations = 0;
      requestedTableDefinition = null;
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Rollback successful");
      }
      throw new DSESQLException("DSEException.critical", "",
          theException.getErrorCode(), theException.getSQLState(),
          "DSESQLException while generating Schema " + aSchemaName + ":"
              + theException.getMessage() + ". Rollback successful.");
    }
  }

  /**
   * Gets the name of the Database where tables will be created.
   * 
   * @return java.lang.String
   */
  public String getDatabaseName() {

    return databaseName;
  }

  /**
   * Gets the prefix used for the names of the created indexes.
   * 
   * @return java.lang.String
   */
  public String getIndexName() {

    return indexName;
  }

  /**
   * Returns the ResultSetMetaData that would be used to format Journal Data
   * Tables.
   * 
   * @return ResultSetMetaData
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  protected static DatabaseResultSetMetaData getMetaData(String aSchema, boolean aBoolean)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    // Ensure the schema name is valid
    if (aSchema == null || aSchema.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchema + ".");
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + aSchema + ".");
    }

    DatabaseResultSetMetaData columnData = null;
    // This is the same one-way switch as in allEntities: false clears the shared createSchema
    // flag, and true leaves it as it was.
    if (!aBoolean) {
      createSchema = false;
    }
    // The cache is keyed by the exact schema string, so names that differ only in letter case are
    // cached separately. A null result is never stored, so it is looked up again on the next call.
    columnData = (DatabaseResultSetMetaData) schemasMetaData.get(aSchema);
    if (columnData != null) {
      return columnData;
    }
    columnData = currentJournalTableColumnData(aSchema);
    if (columnData == null) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "ResultSetMetaData is null for Journal table " + aSchema
                + ". Not added to schemasMetaData Hashtable");
      }
    } else {
      addJournalTableColumnData(columnData, aSchema);
    }

    return columnData;
  }

  /**
   * Gets the current schema name that DSE will be working with.
   * 
   * @return java.lang.String
   */
  public String getSchemaName() {

    return schemaName;
  }

  /**
   * Returns the hash table which stores the table-metadata pairs.
   * 
   * @return Hashtable
   */
  private static Hashtable getSchemasMetaData() {

    return schemasMetaData;
  }

  /**
   * Gets the name of the tablespace where tables will be created.
   * 
   * @return java.lang.String
   */
  private static String getTableSpaceName() {

    return tableSpaceName;
  }

  /**
   * Return the flag createIndex.
   * 
   * @return boolean - The boolean value of the current parameter createIndex.
   */
  public boolean isCreateIndex() {
    return createIndex;
  }

  /**
   * Return the flag userDefaultSchema.
   * 
   * @return boolean - The boolean value of the current parameter
   *         userDefaultSchema.
   */
  public boolean isUserDefaultSchema() {
    return userDefaultSchema;
  }

  /**
   * Retrieves the current Journal Table definition found in the Database or
   * returns the tableDefinition argument that was provided to generateSchema()
   * if the latter was called after-the-fact.
   * 
   * @return java.lang.String Journal table definition
   */
  public String journalTableDefinition() throws DSEException {

    // A non-null requested definition, set during generation or through the setter, is returned
    // without querying the database.
    if (requestedTableDefinition == null) {
      try {
        return currentJournalTableDefinition(schemaName);
      } catch (DSEException theException) {
        if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
          Trace.trace("#EJ", Trace.Low, Trace.Error,
              null, "DSEException: " + theException.getMessage());
        }
        throw theException;
      }
    }
    return requestedTableDefinition;
  }

  /**
   * 
   * Loads the default JDBC driver
   * 
   */
  public void loadDriver() throws DSEInternalErrorException {

    loadDriver(JournalConstants.EJ_DEFAULT_JDBCDRIVER);
  }

  /**
   * 
   * Loads the given JDBC driver
   */
  public void loadDriver(String aDriverClass) throws DSEInternalErrorException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "loadDriver (" + aDriverClass + ")");
    }

    try {
      // The driver class is loaded and instantiated, which registers it with DriverManager before
      // connect is called. Any failure, including a null class name, ends up as a
      // DSEInternalErrorException.
      Class.forName(aDriverClass).newInstance();

    } catch (Exception e) {

      if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
        Trace.trace("#EJ", Trace.High, Trace.Severe, null,
            "Exception while loading JDBC driver: " + aDriverClass
            				+ ". " + e.getMessage());
      }
      throw new DSEInternalErrorException("DSEException.critical", "",
          "Exception while loading JDBC driver: " + aDriverClass
              + ". " + e.getMessage(), e);
    }
  }

  /**
   * 
   * PUBLIC METHOD Retrieves the number of generations for the Database using
   * the current Schema name.
   * 
   * @return int
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   * @exception DSEInternalErrorException
   */
  public int numberOfGenerations() throws DSEInvalidRequestException,
      DSESQLException, DSEInternalErrorException {

    return numberOfGenerations(schemaName, createSchema);
  }

  /**
   * 
   * Retrieves the number of generations for the Database for the specified
   * schema.
   * 
   * @return int
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   * @exception DSEInternalErrorException
   */
  public static int numberOfGenerations(String aSchema, boolean aBoolean)
      throws DSEInvalidRequestException, DSESQLException, DSEInternalErrorException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "numberOfGenerations(" + aSchema + ")");
    }
    // This is the same one-way switch again: false clears the shared createSchema flag before
    // existsSchema is consulted.
    if (!aBoolean) {
      createSchema = false;
    }

    // Check to see if the schema name exists
    if (!existsSchema(aSchema)) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The schema " + aSchema + " does not exist in this Database");
      }
      throw new DSEInvalidRequestException(
          DSEException.critical,
          "",
          "The schema " + aSchema + " does not exist in this Database");
    }

    Statement stmt = null;
    ResultSet rs = null;
    String preparedString = "";
    int number_of_generations = 0;

    try {

      stmt = databaseConnection.createStatement();
      preparedString = "SELECT "
          + JournalConstants.CT_WRAPNBR_COLUMN_NAME
          + " FROM "
          + controlTableName(aSchema)
          + " WHERE "
          + JournalConstants.CT_ENTITY_COLUMN_NAME
          + " = '"
          + JournalConstants.DSEJOU_ENTITY
          + "'";

      rs = stmt.executeQuery(preparedString);

      if (rs == null) {
        if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
          Trace.trace("#EJ", Trace.High, Trace.Severe, null,
              "stmt.executeQuery(preparedString) returned null.");
        }
        throw new DSEInternalErrorException(DSEException.critical, "",
            "stmt.executeQuery(preparedString) returned null.");
      } else {
        // Only the first row is read. If there is no DSEJOU_ENTITY row, an internal error is
        // raised instead of returning 0.
        if (rs.next()) {
          number_of_generations = rs.getInt(1);
          rs.close();
          stmt.close();
        } else {
          if (Trace.doTrace("#EJ", Trace.High, Trace.Severe)) {
            Trace.trace("#EJ", Trace.High, Trace.Severe, null,
                "executeQuery(preparedString) returned no row.");
          }
          throw new DSEInternalErrorException(DSEException.critical, "",
              "executeQuery(preparedString) returned no row.");
        }
      }

    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while getting number of "
                + "generations for Schema " + aSchema + ": " + e.getMessage());
      }
      throw new DSESQLException(DSEException.critical, "", e.getErrorCode(),
          e.getSQLState(), "SQLException while getting number of "
              + "generations for Schema " + aSchema + ": " + e.getMessage(), e);
    }
    return number_of_generations;
  }

  /**
   * Returns the sql statement fragment of the Record Number for the Journal
   * Tables.
   * 
   * @return java.lang.String
   */
  private String recordNumberColumnDefinition() {

    return JournalConstants.JT_RECNBR_COLUMN_NAME
        + " INTEGER NOT NULL PRIMARY KEY ";
  }

  /**
   * Removes all entities found in the control table for a given schema. Note
   * this method will start with a fresh Collection of entities obtained from
   * allEntities() and remove those one at a time.
   * 
   * @param aSchemaName
   *          java.lang.String Schema name
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  public void removeAllEntities(String aSchemaName)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    // Ensure schemaName is not null
    if (aSchemaName == null || aSchemaName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchemaName);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + aSchemaName);
    }

    // Obtain a copy of the vector of currently defined entities so that any
    // modifications to the entities database won't affect the entities Vector
    // after each call to removeEntity() below.

    Vector allEntities = allEntities(aSchemaName, createSchema);
    // The code iterates over a clone, so changes made by removeEntity while looping do not affect
    // the list being walked.
    Vector currentEntities = (Vector) allEntities.clone();

    Enumeration entities_enum = currentEntities.elements();

    while (entities_enum.hasMoreElements()) {
      removeEntity((String) entities_enum.nextElement(), aSchemaName);
    }
  }

  /**
   * 
   * PRIVATE METHOD Removes the Control Table for the given schema.
   * 
   * @param aSchema
   *          java.lang.String Schema name
   * @exception DSESQLException
   */
  private void removeControlTable(String aSchema) throws DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "removeControlTable(" + aSchema + ")");
    }

    Statement stmt = null;
    String preparedString = "";

    try {

      stmt = databaseConnection.createStatement();
      if(isCreateIndex()) {
        preparedString = "DROP INDEX " + getIndexName();
        stmt.executeUpdate(preparedString);	
      }
      preparedString = "DROP TABLE " + controlTableName(aSchema);
      stmt.executeUpdate(preparedString);
      stmt.close();

    } catch (SQLException e) {
      // The statement is closed before the error is reported. If closing fails too, that second
      // exception is thrown and the original is lost.
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException ee) {
        throw new DSESQLException("DSEException.critical", "",
            ee.getErrorCode(), ee.getSQLState(),
            "SQLException while removing Control Table for Schema "
                + aSchema + ": " + ee.getMessage(), ee);
      }
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while removing Control Table for Schema "
                + aSchema + ": " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while removing "
              + "Control Table for schema " + aSchema + ": " + e.getMessage(), e);
    }
  }

  /**
   * 
   * Removes the row(s) containing the specified requestedEntity.
   * 
   * @param aRequestedEntity
   *          java.lang.String Entity Type
   * @exception DSESQLException
   */
  private void removeControlTableRow(String aRequestedEntity)
      throws DSESQLException {

    removeControlTableRow(aRequestedEntity, schemaName);
  }

  /**
   * 
   * OPERATION Removes the row(s) containing the specified requestedEntity.
   * 
   * @param aRequestedEntity
   *          java.lang.String Entity Type
   * @param aSchema
   *          java.lang.String Schema name
   * @exception DSESQLException
   */
  private void removeControlTableRow(String aRequestedEntity, String aSchema)
      throws DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "removeControlTableRow(" + aRequestedEntity + ", "
              + aSchema + ")");
    }

    PreparedStatement stmt = null;
    String preparedStatement = "";

    try {

      preparedStatement = "DELETE FROM " + controlTableName(aSchema) + " WHERE "
          + JournalConstants.CT_ENTITY_COLUMN_NAME + " = ?";
      stmt = databaseConnection.prepareStatement(preparedStatement);
      stmt.setString(1, aRequestedEntity);
      stmt.executeUpdate();
      stmt.close();

    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException while removing row in Control Table for "
                + "Entity " + aRequestedEntity + ", Schema " + aSchema + ": "
                + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while removing row in "
              + "Control Table for Entity " + aRequestedEntity + ", Schema "
              + aSchema + ": " + e.getMessage(), e);
    }
  }

  /**
   * 
   * PUBLIC METHOD Removes the entity in the current schema name.
   * 
   * @param anEntityName
   *          java.lang.String Entity Type
   * @exception DSEInternalErrorException
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSESQLException
   */
  public void removeEntity(String anEntityName)
      throws DSEInternalErrorException, DSEInvalidArgumentException,
      DSEInvalidRequestException, DSESQLException {

    removeEntity(anEntityName, schemaName);
  }

  /**
   * 
   * PUBLIC METHOD Removes the given entity.
   * 
   * @param anEntityName
   *          java.lang.String Entity Type
   * @param aSchema
   *          java.lang.String Schema name
   * @exception DSEInvalidArgumentException
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  public void removeEntity(String anEntityName, String aSchema)
      throws DSEInvalidArgumentException, DSEInvalidRequestException,
      DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "removeEntity(" + anEntityName + ", " + aSchema + ")");
    }

    if (aSchema == null || aSchema.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchema);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The schema name is not valid: " + aSchema);
    }

    if (anEntityName == null || anEntityName.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Entity name is not valid: " + anEntityName);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The entity name is not valid: " + anEntityName);
    }

    try {

      // The journal tables are dropped before the entity's control-table row is deleted. This
      // matters because numberOfGenerations needs the DSEJOU_ENTITY row to be present.
      removeJournalTables(anEntityName, aSchema);
      removeControlTableRow(anEntityName, aSchema);

      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Committing all SQL requests...");
      }

    } catch (DSESQLException theException) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "DSESQLException while removing Entity " + anEntityName + ": "
                + theException.getMessage() + ". Trying to rollback");
      }
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "Rollback successful");
      }
      throw new DSESQLException("DSEException.critical", "",
          theException.getErrorCode(), theException.getSQLState(),
          "DSESQLException while removing Entity " + anEntityName + ": "
              + theException.getMessage() + ". Rollback successful.",
          theException);
    }
  }

  /**
   * Drops all JOURNAL table generations for the specified Entity Type in the
   * current schema.
   * 
   * @param aRequestedEntity
   *          java.lang.String Entity Type
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  private void removeJournalTables(String aRequestedEntity)
      throws DSEInvalidRequestException, DSEInternalErrorException,
      DSESQLException {

    removeJournalTables(aRequestedEntity, schemaName);
  }

  /**
   * Drops all JOURNAL table generations for the specified Entity Type.
   * 
   * @param aRequestedEntity
   *          java.lang.String Entity Type
   * @param aSchemaName
   *          java.lang.String schema name
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  private void removeJournalTables(String aRequestedEntity, String aSchemaName)
      throws DSEInvalidRequestException, DSEInternalErrorException,
      DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "removeJournalTables(" + aRequestedEntity + ", "
              + aSchemaName + ")");
    }

    Statement stmt = null;
    String preparedStatement = "";

    try {

      stmt = databaseConnection.createStatement();

      String table_name = tableName(aSchemaName, aRequestedEntity, "");

      // The number of generations is read from the control table rather than from
      // requestedNumberOfGenerations, so it has to run before the control-table row is deleted.
      int nbrOfGenerations = numberOfGenerations(aSchemaName, createSchema);

      if(isCreateIndex()) {
        for (int current_generation = 1; current_generation <= nbrOfGenerations; current_generation++) {
          
          try {
            preparedStatement = "DROP INDEX " + getIndexName() + aRequestedEntity
                    + Integer.toString(current_generation);
            stmt.executeUpdate(preparedStatement);
          } catch (SQLException e) {
            stmt.close();
            if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
                Trace.trace("#EJ", Trace.Low, Trace.Error,
                null, "SQLException received. "
                            + e.getMessage());
            }
            throw new DSESQLException("DSEException.critical", "",
                e.getErrorCode(), e.getSQLState(),
                "SQLException while removing Journal Tables for "
                    + "Entity " + aRequestedEntity + " in Schema " + aSchemaName
                    + ": " + e.getMessage(), e);
          }        	
        }
      }
      for (int current_generation = 1; current_generation <= nbrOfGenerations; current_generation++) {

        try {
          preparedStatement = "DROP TABLE " + table_name
              + Integer.toString(current_generation);
          stmt.executeUpdate(preparedStatement);

        } catch (SQLException e) {
          // The shared statement is closed before rethrowing, so the tables after the
          // one that failed are not dropped.
          stmt.close();
          if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
            Trace.trace("#EJ", Trace.Low, Trace.Error,
                null, "SQLException received. "
                    + e.getMessage());
          }
          throw new DSESQLException("DSEException.critical", "",
              e.getErrorCode(), e.getSQLState(),
              "SQLException while removing Journal Tables for "
                  + "Entity " + aRequestedEntity + " in Schema " + aSchemaName
                  + ": " + e.getMessage(), e);
        }
      }
      stmt.close();


    } catch (SQLException e) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "SQLException received. " + e.getMessage());
      }
      throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),
          e.getSQLState(), "SQLException while removing Journal "
              + "Tables for Entity " + aRequestedEntity + " in Schema "
              + aSchemaName + ": " + e.getMessage(), e);
    }
  }

  /**
   * Removes all Journal tables for a given schema.
   * 
   * @param aSchema
   *          java.lang.String Schema name
   * @exception DSEInvalidRequestException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  private void removeJournalTablesForSchema(String aSchema)
      throws DSEInvalidRequestException, DSEInternalErrorException,
      DSESQLException {

    Vector allEntities = allEntities(aSchema, createSchema);
    Enumeration entities_enum = allEntities.elements();

    String entityName = null;

    while (entities_enum.hasMoreElements()) {
      entityName = (String) entities_enum.nextElement();
      // Each call looks up the generation count again through numberOfGenerations.
      removeJournalTables(entityName, aSchema);
    }
  }

  /**
   * Removes the Journal tables, the Control Table and, when schemas are
   * created by this generator, the schema itself.
   * 
   * @param aSchema
   *          java.lang.String Schema name
   * @exception DSEInvalidRequestException
   * @exception DSEInvalidArgumentException
   * @exception DSEInternalErrorException
   * @exception DSESQLException
   */
  public void removeSchema(String aSchema) throws DSEInvalidRequestException,
      DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException {

    if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
      Trace.trace("#EJ", Trace.Low, Trace.Information,
          null, "removeSchema(" + aSchema + ")");
    }

    // Ensure schema name is not null
    if (aSchema == null || aSchema.equals("")) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "The Schema name is not valid: " + aSchema);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, "",
          "The Schema name is not valid: " + aSchema);
    }

    // Remove Journal Tables and control table and schema
    try {

      // Remove Journal table for the schema
      removeJournalTablesForSchema(aSchema);

      // Remove Control table for the schema
      removeControlTable(aSchema);

      // Remove schema if not default user
      if (createSchema && !isUserDefaultSchema()) {
        Statement stmt = null;
        stmt = databaseConnection.createStatement();
        // RESTRICT makes the drop fail if anything still remains in the schema. That failure is
        // reported through the SQLException branch below.
        String preparedStatement = "DROP SCHEMA " + aSchema + " RESTRICT";
        stmt.executeUpdate(preparedStatement);
        stmt.close();
      }
      // Reset the current schema and drop its cached metadata
      if (aSchema.equalsIgnoreCase(schemaName)) {
        requestedNumberOfGenerations = 0;
        requestedTableDefinition = null;
        schemaName = JournalConstants.DEFAULT_SCHEMA_NAME;
      }
      // Cached metadata is removed by the exact string, so an entry stored under a name that
      // differs only in letter case stays in the cache.
      if (schemasMetaData.containsKey(aSchema))
        schemasMetaData.remove(aSchema);

    } catch (DSESQLException theException) {

      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "DSESQLException while removing Schema " + aSchema + ": "
                + theException.getMessage() + ". Trying to rollback...");
      }
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "Rollback successful.");
      }
      throw new DSESQLException("DSEException.critical", "",
          theException.getErrorCode(), theException.getSQLState(),
          "DSESQLException while removing Schema " + aSchema + ": "
              + theException.getMessage() + ". Rollback successful.",
          theException);
    } catch (SQLException sqlException) {
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Information)) {
        Trace.trace("#EJ", Trace.Low, Trace.Information,
            null, "SQLException while removing schema. " + "Trying to rollback...");
      }
      if (Trace.doTrace("#EJ", Trace.Low, Trace.Error)) {
        Trace.trace("#EJ", Trace.Low, Trace.Error,
            null, "Rollback successful.");
      }
      throw new DSESQLException("DSEException.critical", "",
          sqlException.getErrorCode(), sqlException.getSQLState(),
          "SQLException while removing Schema: " 
          + sqlException.getMessage() + " Rollback successful.",
          sqlException);
    }
  }

  /**
   * Sets the flag createIndex. If set to true, create an index for each table
   * created.
   * 
   * @param aBoolean
   *          boolean
   */
  public void setCreateIndex(boolean aBoolean) {

    createIndex = aBoolean;
  }

  /**
   * 
   * Sets the schema flag.
   * 
   * @param aBoolean
   *          boolean The schema flag value
   */
  public void setCreateSchema(boolean aBoolean) {

    createSchema = aBoolean;
  }

  /**
   * Sets the databaseName where tables will be associated.
   * 
   * @param name
   *          java.lang.String
   */
  public void setDatabaseName(String name) {

    databaseName = name;
  }

  /**
   * Sets the prefix used for the names of the created indexes.
   * 
   * @param name
   *          java.lang.String
   */
  public void setIndexName(String name) {

    indexName = name;
  }

  /**
   * 
   * Sets the current number of generations for this Journal implementation
   * 
   * @param newValue
   *          int
   */
  public void setRequestedNumberOfGenerations(int newValue) {

    requestedNumberOfGenerations = newValue;
  }

  /**
   * 
   * Sets the current Journal Table definition
   * 
   * @param newDefinition
   *          java.lang.String
   */
  public void setRequestedTableDefinition(String newDefinition) {

    requestedTableDefinition = newDefinition;
  }

  /**
   * 
   * Sets the schema name
   * 
   * @param newValue
   *          java.lang.String
   */
  public void setSchemaName(String newValue) {

    schemaName = newValue;
  }

  /**
   * 
   * Sets the hash table which stores the table-metadata pairs.
   * 
   * @param newHashMap
   *          Hashtable
   */
  private static void setSchemasMetaData(Hashtable newHashMap) {

    schemasMetaData = newHashMap;
  }

  /**
   * Sets the flag userDefaultSchema.
   * 
   * @param aBoolean
   *          boolean
   */
  public void setUserDefaultSchema(boolean aBoolean) {

    userDefaultSchema = aBoolean;
  }

  /**
   * Sets the tableSpaceName where tables will be associated.
   * 
   * @param name
   *          java.lang.String
   */
  public void setTableSpaceName(String name) {

    tableSpaceName = name;
  }

  /**
   * Returns the table name. If user default schema is enabled, just return the
   * journal table name. Otherwise, return the schema name following by a dot
   * (".") and the journal table name.
   * 
   * @return java.lang.String
   */
  protected static String tableName(String aSchema, String aTableName, String
  	aSuffix) {

	// Journal table names are the schema (unless user-default-schema mode is on), a dot, the table
	// name, an underscore and the suffix. For example ("S", "X", "1") gives "S.X_1".
	if (userDefaultSchema) {
	 return aTableName + "_" + aSuffix;
	} else {
	 return aSchema + "." + aTableName + "_" + aSuffix;
	}
  }

    /**
     * @return the recIdFromTable
     */
    public static boolean isRecIdFromTable() {
        return recIdFromTable;
    }

    /**
     * @param recIdFromTable the recIdFromTable to set
     */
    public static void setRecIdFromTable(boolean recIdFromTable) {
        JDBCJournalSchemaGenerator.recIdFromTable = recIdFromTable;
    }

}
