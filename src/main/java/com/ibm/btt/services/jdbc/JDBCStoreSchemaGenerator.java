package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JDBCStoreSchemaGenerator extends JDBCServicesAdministrator
{
    private final static String COPYRIGHT = "Licensed Materials - Property of ExampleCo"
                                            + " Restricted Materials of ExampleCo"
                                            + " 5724-H82"
                                            + " (C) Copyright ExampleCo Corp. 2007, 2008"
                                            + " All Rights Reserved."
                                            + " US Government Users Restricted Rights"
                                            + " - Use, duplication or disclosure restricted by GSA ADP"
                                            + " Schedule Contract with ExampleCo Corp ";

    private static BTTLog bttStoreSLog = BTTLogFactory.getLog(JDBCStoreSchemaGenerator.class.getName());

    // Store table definitions to be created
    private String requestedTableDefinition;

    // Hashtable of key->Store table name, value->ResultSetMetaData for this table
    private static Hashtable tablesMetaData = new Hashtable();

    /**
     * schemaName, catalogName and createSchema are static. The instance setters assign them
     * through this, so one instance's setting applies to all.
     */
    public static String schemaName = null;
    public static String catalogName = null;
    public String databaseName = null;
    /**
     * Defaults to true, so a missing schema is created together with the table unless this is
     * switched off.
     */
    public static boolean createSchema = true;

    /**
     * With createIndex true, the unique index is named after the RECID column constant unless
     * setIndexName changes it.
     */
    public String indexName = StoreConstants.ST_RECID_COLUMN_NAME;  // default index column is RECID
                                                                    // so the index name is the same
    public boolean createIndex = false;     // default do not create an index

    /**
     * JDBCStoreSchemaGenerator class constructor.
     */
    public JDBCStoreSchemaGenerator()
    {
        super();
    }

    /**
     * Stores the ResultSetMetaData for the store column data.
     *
     * @param aStoreResultSetMetaData
     * @param aTableName
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     */
    private static void addStoreTableColumnData( DatabaseResultSetMetaData aStoreResultSetMetaData, String aTableName )
                        throws DSEInternalErrorException
    {
        tablesMetaData.put( aTableName, aStoreResultSetMetaData );
    }

    /**
     * Connects to the specified JDBC URL.
     *
     * @param aDatabaseURL - JDBC URL to connect
     *
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidRequestException when the URL is null or empty.
     * @throws DSESQLException when a JDBC exception was detected.
     */
    public void connect( String aDatabaseURL )
        throws DSEInternalErrorException, DSEInvalidRequestException, DSESQLException
    {
        // Null and empty URLs are rejected before DriverManager is called.
        if ( (aDatabaseURL != null) && (! aDatabaseURL.equals("")) )
        {
            try
            {
                if ( bttStoreSLog.doDebug() )
                {
                    String aMessage = "Connecting to URL: " + aDatabaseURL + " ...";
                    bttStoreSLog.debug(aMessage);
                }
                // DriverManager only finds a driver that is registered, so loadDriver normally
                // runs first. The new connection replaces the inherited databaseConnection used by
                // every static helper here.
                databaseConnection = DriverManager.getConnection( aDatabaseURL );
                if ( databaseConnection == null )
                {
                    throw new DSEInternalErrorException( "DSEException.critical", "",
                                                         "Database connection is null." );
                }
            }
            catch (SQLException e)
            {
                throw new DSESQLException( "DSEException.critical",
                                            "", e.getErrorCode(), e.getSQLState(),
                                            "SQLException while connecting to Database URL: " + aDatabaseURL +
                                            ": " + e.getMessage() );
            }
        }
        else
        {
            throw new DSEInvalidRequestException( "DSEException.critical",
                                                  "", "aDatabaseURL argument is not valid: " + aDatabaseURL );
        }
    }

    /**
     * Connects with the specified JDBC URL, using a specified user and password.
     *
     * @param aDatabaseURL - JDBC URL to connect
     * @param aUser - User name
     * @param aPassword - Password
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInvalidRequestException when the URL is null or empty.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     */
    public void connect( String aDatabaseURL, String aUser, String aPassword )
        throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException
    {
        // Same checks as the one-argument form. User and password are passed to DriverManager
        // unchanged, including null values.
        if ( (aDatabaseURL != null) && (! aDatabaseURL.equals("")) )
        {
            try
            {
                if ( bttStoreSLog.doDebug() )
                {
                    String aMessage = "Connecting to URL: " + aDatabaseURL + " ...";
                    bttStoreSLog.debug(aMessage);
                }
                // The new connection replaces the inherited databaseConnection used by every
                // static helper here.
                databaseConnection = DriverManager.getConnection( aDatabaseURL, aUser, aPassword );
                if ( databaseConnection == null )
                {
                    throw new DSEInternalErrorException( "DSEException.critical", "",
                                                         "Database connection is null. " );
                }
            }
            catch (SQLException e)
            {
                throw new DSESQLException( "DSEException.critical",
                                            "", e.getErrorCode(), e.getSQLState(),
                                            "SQLException while connecting to Database URL: " + aDatabaseURL +
                                            ": " + e.getMessage() );
            }
        }
        else
        {
            throw new DSEInvalidRequestException( "DSEException.critical",
                                                   "", "aDatabaseURL argument is not valid: " + aDatabaseURL );
        }
    }

    /**
     * Creates a table with the specified name.<br>
     * Uses the value of requestedTableDefinition for the creation of the table.<br>
     * Optionally creates a unique index on the RECID column.
     *
     * @param aTableName - Table name
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     * @throws DSEInvalidRequestException when the table already exists.
     */
    private void createStoreTable( String aTableName )
        throws DSESQLException, DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException
    {
        if ( bttStoreSLog.doDebug() )
        {
            String aMessage = "createStoreTable(" + aTableName + ")";
            bttStoreSLog.debug(aMessage);
        }

        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = databaseConnection.createStatement();

            String preparedString = "";

            // Refuse to create a table that already exists
            if ( existsTable( aTableName ) )
            {
                throw new DSEInvalidRequestException( DSEException.critical, "",
                                                      "The Table already exists in this Database" );
            }

            // Every table gets the RECID and RECMK columns first, followed by the caller's raw
            // column list. With a definition "NAME VARCHAR(20)", the statement is CREATE TABLE T
            // (RECID-column INTEGER NOT NULL PRIMARY KEY, RECMK-column INTEGER NOT NULL, NAME
            // VARCHAR(20)), with IN DATABASE appended only when databaseName is set.
            if (databaseName != null)
            {
                preparedString = "CREATE TABLE " + aTableName + " (" +
                                 StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                 StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                 requestedTableDefinition + ")" + " IN DATABASE " + databaseName;

            }
            else
            {
                preparedString = "CREATE TABLE " + aTableName + " (" +
                                 StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                 StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                 requestedTableDefinition + ")";

            }

            stmt.executeUpdate( preparedString );

            // The unique index is on the RECID column. The index is created after the table in a
            // separate statement, so a failure here leaves the table in place.
            if( isCreateIndex() )
            {
                preparedString = "CREATE UNIQUE INDEX " + getIndexName() + " ON " +
                                 aTableName + "(" + StoreConstants.ST_RECID_COLUMN_NAME + ")";

                stmt.executeUpdate( preparedString );

            }

            stmt.close();
        }
        catch (SQLException e)
        {
            throw new DSESQLException( "DSEException.critical",
                                        "", e.getErrorCode(), e.getSQLState(),
                                        "SQLException while creating Store Table " +
                                        aTableName + ": " + e.getMessage() );
        }
    }

    /**
     * Creates a table with the specified name in the specified schema.<br>
     * Uses the value of requestedTableDefinition for the creation of the table.<br>
     * Creates the schema together with the table when schema creation is enabled and the schema does not exist.
     *
     * @param aSchemaName - Schema name.
     * @param aTableName - Table name
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     * @throws DSEInvalidRequestException when the table already exists.
     */
    private void createStoreTable( String aSchemaName, String aTableName )
        throws DSESQLException, DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException
    {

        String fullTableName = aSchemaName + "." + aTableName;

        if ( bttStoreSLog.doDebug() )
        {
            String aMessage = "createStoreTable(" + fullTableName + ")";
            bttStoreSLog.debug(aMessage);
        }

        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = databaseConnection.createStatement();
            String preparedString = "";

            // With schema creation enabled, the table-exists check only runs when the schema
            // already exists. A new schema cannot hold the table yet.
            if( isCreateSchema() )
            {
                if( existsSchema( aSchemaName ) )
                {
                    // Refuse to create a table that already exists
                    if ( existsTable( aTableName ) )
                    {
                        throw new DSEInvalidRequestException( DSEException.critical, "",
                                                              "The Table already exists in this Database" );
                    }
                    else
                    {
                        if(databaseName != null)
                        {
                            preparedString = "CREATE TABLE " + fullTableName + " (" +
                                             StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                             StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                             requestedTableDefinition + ")" + " IN DATABASE " + databaseName;
                        }
                        else
                        {
                            preparedString = "CREATE TABLE " + fullTableName + " (" +
                                             StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                             StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                             requestedTableDefinition + ")";
                        }
                    }
                }
                else
                {
                    // When the schema is missing, schema and table are created in one statement.
                    // getSchemaName() matches aSchemaName because generateTable sets the static
                    // schemaName just before calling this method.
                    preparedString = "CREATE SCHEMA " + getSchemaName() +
                                                 " CREATE TABLE " + fullTableName + " (" +
                                                 StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                                 StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                                 requestedTableDefinition + ")";
                }
            }
            else
            {
                // Refuse to create a table that already exists
                if ( existsTable( aTableName ) )
                {
                    throw new DSEInvalidRequestException( DSEException.critical, "",
                                                          "The Table already exists in this Database" );
                }
                else
                {
                    if(databaseName != null)
                    {
                        preparedString = "CREATE TABLE " + fullTableName + " (" +
                                         StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                         StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                         requestedTableDefinition + ")" + " IN DATABASE " + databaseName;
                    }
                    else
                    {
                        preparedString = "CREATE TABLE " + fullTableName + " (" +
                                         StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                         StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                         requestedTableDefinition + ")";
                    }

                }
            }

            stmt.executeUpdate( preparedString );

            if( isCreateIndex() )
            {
                preparedString = "CREATE UNIQUE INDEX " + getIndexName() + " ON " +
                                 fullTableName + "(" + StoreConstants.ST_RECID_COLUMN_NAME + ")";

                stmt.executeUpdate( preparedString );

            }
            stmt.close();

        }
        catch (SQLException e)
        {
            // Only this error code leads to a second attempt; every other SQLException is rethrown
            // as a DSESQLException. The retry builds a plain CREATE TABLE with the qualified name
            // and never adds the IN DATABASE clause or the unique index, even when databaseName or
            // createIndex are set.
            if( e.getErrorCode() == -601 )
            {
                // An object with this name already exists; retry with a plain CREATE TABLE.
                try
                {
                    String preparedString = "CREATE TABLE " + fullTableName + " (" +
                                 StoreConstants.ST_RECID_COLUMN_NAME + " INTEGER NOT NULL PRIMARY KEY" + ", " +
                                 StoreConstants.ST_RECMK_COLUMN_NAME + " INTEGER NOT NULL, " +
                                 requestedTableDefinition + ")";


                    // A new Statement is created here because the first one may already have
                    // failed. The message of any second failure reports e1, not the original
                    // exception.
                    stmt = databaseConnection.createStatement();

                    stmt.executeUpdate( preparedString );
                    stmt.close();
                }
                catch (SQLException e1)
                {
                    throw new DSESQLException( "DSEException.critical",
                                                    "", e1.getErrorCode(), e1.getSQLState(),
                                                    "SQLException while creating Store Table: " +
                                                    aTableName + ": " + e1.getMessage() );
                }

            }
            else
            {
                throw new DSESQLException( "DSEException.critical",
                                           "", e.getErrorCode(), e.getSQLState(),
                                           "SQLException while creating Store Table " + aTableName + ": " + e.getMessage() );
            }

        }
    }

    /**
     * Looks for the current Store column data for the specific Table in the configured Database.<br>
     * If existing, returns the corresponding ResultSetMetaData object from the Database.<br>
     *
     * @param aTableName - Table name (case value must be previously resolved) for which the column data is requested
     * @return StoreTableColumnData column data for the specified Store table name
     *
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSESQLException when a JDBC exception was detected.
     */
    private static DatabaseResultSetMetaData currentStoreTableColumnData( String aTableName )
        throws DSEInternalErrorException, DSESQLException
    {
        if ( bttStoreSLog.doDebug() )
        {
            String aMessage = "Retrieving table information from Database...";
            bttStoreSLog.debug(aMessage);
        }

        try
        {
            Statement stmt = databaseConnection.createStatement();
            // SELECT * is used only to obtain ResultSetMetaData. No rows are read before the
            // ResultSet is closed.
            String preparedString = "SELECT * FROM " + aTableName;

            ResultSet rs = stmt.executeQuery( preparedString );
            // Guards against a driver returning null instead of throwing. Wrapping the metadata
            // needs a non-null ResultSet.
            if (rs == null)
            {
                throw new DSEInternalErrorException( "DSEException.critical",
                                                     "", "ResultSet reference is null." );
            }

            // The metadata is wrapped before rs.close(), since ResultSetMetaData may be unusable
            // once its ResultSet is closed.
            DatabaseResultSetMetaData srsmd = new DatabaseResultSetMetaData( rs.getMetaData());

            rs.close();
            stmt.close();

            return srsmd;
        }
        catch (SQLException e)
        {
            throw new DSESQLException( "DSEException.critical",
                                    "", e.getErrorCode(), e.getSQLState(),
                                    "SQLException while retrieving Table column data for Table " +
                                    aTableName + ": " + e.getMessage() );
        }
    }

    /**
     * Check if aSchemaName exists, and returns that result.<br>
     * If schema creation is disabled, returns true without checking.
     *
     * @param aSchemaName - Schema name
     * @return exists - true when aSchemaName exists; otherwise false.
     *
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSESQLException when a JDBC exception was detected.
     */
    private static boolean existsSchema( String aSchemaName )
        throws DSEInternalErrorException, DSESQLException
    {
        if ( bttStoreSLog.doDebug() )
        {
            String aMessage = "existsSchema(" + aSchemaName + ")";
            bttStoreSLog.debug(aMessage);
        }

        boolean exist = false;
        DatabaseMetaData metaData = null;

        // With schema creation disabled this returns true without querying metadata. The caller in
        // createStoreTable only asks when creation is enabled, so it never reaches this branch.
        if( createSchema == false )
        {
            return (!exist);
        }

        try
        {
            // Checked here because this method runs before any statement is created on the
            // connection.
            if ( databaseConnection == null )
            {
                throw new DSEInternalErrorException( "DSEException.critical", "",
                                                     "getConnection() returned null.");
            }
            metaData = databaseConnection.getMetaData();

            ResultSet rs = metaData.getSchemas();

            boolean next = rs.next();

            // The loop stops at the first match. The comparison is an exact, case-sensitive equals
            // on TABLE_SCHEM.
            while ( next && (!exist) )
            {
                // TABLE_SCHEM is the schema column of DatabaseMetaData.getSchemas().
                String tableSchemaName = rs.getString("TABLE_SCHEM");

                if (tableSchemaName.equals(aSchemaName))
                {
                    exist = true;
                }
                next = rs.next();
            }


            rs.close();
        }
        catch (SQLException e)
        {
            throw new DSESQLException( "DSEException.critical",
                                        "", e.getErrorCode(), e.getSQLState(),
                                        "SQLException while checking whether schema " + aSchemaName +
                                        "exists: " + e.getMessage() );
        }

        return (exist);
    }

    /**
     * Check if aTableName exists, and returns that result.
     *
     * @param aTableName - Table name
     * @return exists - true when aTableName exists; otherwise false.
     *
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     * @throws DSESQLException when a JDBC exception was detected.
     */
    private static boolean existsTable( String aTableName )
        throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
    {
        // Null and empty names are rejected before metadata is queried.
        if ( (aTableName == null) || (aTableName.equals(""))  )
        {
            throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                   "The Table name is not valid: " + aTableName );
        }

        boolean exist = false;
        DatabaseMetaData metaData = null;

        try
        {
            metaData = databaseConnection.getMetaData();
            // Null catalogName or schemaName means no filtering on that level in JDBC. aTableName
            // is a pattern, so "_" and "%" in it match any character or characters. Any returned
            // row counts as existing.
            ResultSet rs = metaData.getTables(catalogName , schemaName, aTableName, null);

            if (rs.next())
            {
                 exist = true;
            }

            rs.close();
        }
        catch (SQLException e)
        {
            throw new DSESQLException( "DSEException.critical",
                                        "", e.getErrorCode(), e.getSQLState(),
                                        "SQLException while checking whether Store Table " + aTableName +
                                        "exists: " + e.getMessage() );
        }

        return (exist);
    }


    /**
     * Create the specified Table using the Store column definition specified from aTableDefinition.<br>
     * The corresponding metadata for the Table is also retrieved from the Database and placed in the tablesMetaData Hashtable.<br>
     * If a schema name is set, the table is created in that schema.
     *
     * @param aTableName - Table name
     * @param aTableDefinition - Store column definition to be used in the Table creation
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidRequestException when a Table with the same name already exists.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     */
    public void generateTable( String aTableName, String aTableDefinition )
            throws DSEInvalidArgumentException, DSESQLException, DSEInternalErrorException, DSEInvalidRequestException
    {
        // A non-empty static schemaName sends every call to the three-argument form. The table is
        // then created and cached under "schema.table", not under the bare name.
        if( (schemaName!=null) && (!schemaName.equals("")) )
        {
            generateTable( schemaName, aTableName, aTableDefinition );
        }
        else
        {
            // These checks only run on the unqualified path. The three-argument form repeats them
            // for its own arguments.
            if( (aTableName == null) || (aTableName.equals("")) )
            {
                throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                       "The Table name is not valid: " + aTableName );
            }
            if( (aTableDefinition == null) || (aTableDefinition.equals("")) )
            {
                throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                       "The Table definition is not valid: " + aTableDefinition );
            }

            // The definition is kept in a field because createStoreTable reads it instead of
            // taking a parameter. It must be set before the call.
            setRequestedTableDefinition( aTableDefinition );

            try
            {
                // Throws DSEInvalidRequestException when the table already exists. That exception
                // is not caught below, so the stored definition stays set in that case.
                createStoreTable( aTableName );

                if ( bttStoreSLog.doDebug() )
                {
                    String aMessage = "Committing all Database changes...";
                    bttStoreSLog.debug(aMessage);
                }
                // Column metadata is read back from the database after creation instead of being
                // derived from aTableDefinition, so the cached entry reflects the actual column
                // types.
                DatabaseResultSetMetaData srsmd = currentStoreTableColumnData( aTableName );

                if ( srsmd == null )
                {
                    if ( bttStoreSLog.doWarn() )
                    {
                        String aMessage = "ResultSetMetaData is null for Store table " + aTableName +
                                                    ". Not added to tablesMetaData Hashtable";
                        bttStoreSLog.warn(aMessage);
                    }
                }
                else
                {
                    addStoreTableColumnData( srsmd, aTableName );
                }
            }
            catch (DSESQLException e)
            {
                // Only DSESQLException clears the stored definition. Argument and request
                // exceptions leave the last value in place.
                setRequestedTableDefinition( null );    // avoids polluting the field
                throw new DSESQLException( "DSEException.critical",
                                           "", e.getErrorCode(), e.getSQLState(),
                                           "DSESQLException while committing Database changes for Table " + aTableName + ":" +
                                           e.getMessage() + ". " );
            }
        }
    }

    /**
     * Create the specified Table using the Store column definition specified from aTableDefinition.<br>
     * The corresponding metadata for the Table is also retrieved from the Database and placed in the tablesMetaData Hashtable.<br>
     * The given schema name becomes the current schema name.
     *
     * @param aSchemaName - Schema name
     * @param aTableName - Table name
     * @param aTableDefinition - Store column definition to be used in the Table creation
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidRequestException when a Table with the same name already exists.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     */
    public void generateTable( String aSchemaName, String aTableName, String aTableDefinition )
            throws DSEInvalidArgumentException, DSESQLException, DSEInternalErrorException, DSEInvalidRequestException
    {
        if( (aSchemaName==null) || (aSchemaName.equals("")) )
        {
            throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                   "The Schema name is not valid: " + aSchemaName );
        }
        if( (aTableName == null) || (aTableName.equals("")) )
        {
            throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                   "The Table name is not valid: " + aTableName );
        }
        if( (aTableDefinition == null) || (aTableDefinition.equals("")) )
        {
            throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                   "The Table definition is not valid: " + aTableDefinition );
        }

        setRequestedTableDefinition( aTableDefinition );

        try
        {
            // This changes the static schemaName for every instance. Later two-argument
            // generateTable calls are routed to this schema.
            setSchemaName( aSchemaName );
            createStoreTable( aSchemaName, aTableName );

            if ( bttStoreSLog.doDebug() )
            {
                String aMessage = "Committing all Database changes...";
                bttStoreSLog.debug(aMessage);
            }

            // The cache key is "schema.table", built from the schema just set. getMetaData must be
            // asked with the same qualified string to hit this entry.
            String fullTableName = getSchemaName() + "." + aTableName;

            DatabaseResultSetMetaData srsmd = currentStoreTableColumnData( fullTableName );

            if ( srsmd == null )
            {
                if ( bttStoreSLog.doWarn() )
                {
                    String aMessage = "ResultSetMetaData is null for Store table " + aTableName +
                                                ". Not added to tablesMetaData Hashtable";
                    bttStoreSLog.warn(aMessage);
                }
            }
            else
            {
                // Stored under the qualified name. A lookup with the bare table name misses and
                // queries the database again.
                addStoreTableColumnData( srsmd, fullTableName );
            }
        }
        catch (DSESQLException e)
        {
            setRequestedTableDefinition( null );    // avoids polluting the field
            throw new DSESQLException( "DSEException.critical",
                                       "", e.getErrorCode(), e.getSQLState(),
                                       "DSESQLException while committing Database changes for Table " + aTableName + ":" +
                                       e.getMessage() + ". " );
        }
    }

    /**
     * Method getCatalogName.
     * @return String
     */
    public String getCatalogName()
    {
        return catalogName;
    }

    /**
     * Method getDatabaseName.
     * @return String
     */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * Method getIndexName.
     * @return String
     */
    public String getIndexName()
    {
        return indexName;
    }


    /**
     * Retrieves the stored Store column data for the specified Table name.<br>
     * If not cached yet, it is read from the Database and cached.
     *
     * @param aTableName - Table name for which the Store column data will be retrieved.
     * @return DatabaseResultSetMetaData - ResultSetMetaData reference for the specified Store table name
     *
     * @throws DSESQLException when a JDBC exception was detected.
     * @throws DSEInternalErrorException when an internal Business Transaction Service error was detected.
     * @throws DSEInvalidArgumentException when one or more method arguments are not valid.
     */
    protected static DatabaseResultSetMetaData getMetaData( String aTableName )
        throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException
    {
        if( (aTableName == null) || (aTableName.equals("")) )
        {
            throw new DSEInvalidArgumentException( DSEException.critical, "",
                                                   "The Table name is not valid: " + aTableName + "." );
        }

        // Retrieve from the cached table metadata
        DatabaseResultSetMetaData srsmd = null;
        // Keys are exact strings, so "T" and "S.T" are separate entries. A miss queries the
        // database and caches the result. A null result is returned without caching, so the next
        // call queries again.
        srsmd = (DatabaseResultSetMetaData) tablesMetaData.get( aTableName );
        if (srsmd != null)
        {
            return srsmd;
        }

        // Throws DSESQLException when the table does not exist. Nothing is cached in that case.
        srsmd = currentStoreTableColumnData( aTableName );

        if ( srsmd == null )
        {
            if ( bttStoreSLog.doWarn() )
            {
                String aMessage = "ResultSetMetaData is null for Store Table " + aTableName +
                                            ". Not added to tablesMetaData Hashtable";
                bttStoreSLog.warn(aMessage);
            }
        }
        else
        {
            addStoreTableColumnData( srsmd, aTableName );
        }
        return srsmd;
    }

    /**
     * Method getRequestedTableDefinition.
     * @return String
     */
    private String getRequestedTableDefinition()
    {
        return requestedTableDefinition;
    }

    /**
     * Method getSchemaName.
     * @return String
     */
    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Method getTablesMetaData.
     * @return Hashtable
     */
    private Hashtable getTablesMetaData()
    {
        return tablesMetaData;
    }
    /**
     * Method isCreateIndex.
     * @return boolean
     */
    public boolean isCreateIndex()
    {
        return createIndex;
    }

    /**
     * Method isCreateSchema.
     * @return boolean
     */
    public boolean isCreateSchema()
    {
        return createSchema;
    }
    /**
    * Method loadDriver.Loads the default driver available under StoreConstants.ST_DEFAULT_JDBCDRIVER.
    * @throws DSEInternalErrorException
    */
    public void loadDriver()
                throws DSEInternalErrorException
    {
        // Uses the driver class named by StoreConstants.ST_DEFAULT_JDBCDRIVER.
        this.loadDriver( StoreConstants.ST_DEFAULT_JDBCDRIVER );
    }

    /**
     * Method loadDriver. Loads the specified driver.
     * @param aDriverName
     * @throws DSEInternalErrorException
     */
    public void loadDriver( String aDriverName )
                throws DSEInternalErrorException
    {
        if ( bttStoreSLog.doDebug() )
        {
            String aMessage = "loadDriver (" + aDriverName + ")";
            bttStoreSLog.debug(aMessage);
        }

        try
        {
            // Loading and instantiating the class runs its static initialisation, which is how a
            // JDBC driver registers with DriverManager. Any failure, including a missing class, is
            // wrapped as DSEInternalErrorException.
            BTTClassLoader.loadClass(aDriverName).newInstance();
        }
        catch (Exception e)
        {
            throw new DSEInternalErrorException( "DSEException.critical",
                                                 "", "Exception while loading JDBC driver: " + aDriverName +
                                                 ". " + e.getMessage());
        }
    }

    /**
     * Method setCatalogName.
     * @param aCatalogName
     */
    public void setCatalogName( String aCatalogName )
    {
        // Writes the static field, which filters every later existsTable lookup.
        this.catalogName = aCatalogName;
    }
    /**
     * Method setCreateIndex.
     * @param newCreateIndex
     */
    public void setCreateIndex( boolean newCreateIndex )
    {
        this.createIndex = newCreateIndex;
    }


    /**
     * Method setCreateSchema.
     * @param newCreateSchema
     */
    public void setCreateSchema( boolean newCreateSchema )
    {
        // Writes the static field, so the change applies to every instance.
        this.createSchema = newCreateSchema;
    }

    /**
     * Method setDatabaseName.
     * @param newDatabaseName
     */
    public void setDatabaseName( String newDatabaseName )
    {
        this.databaseName = newDatabaseName;
    }

    /**
     * Method setIndexName.
     * @param newIndexName
     */
    public void setIndexName( String newIndexName )
    {
        this.indexName = newIndexName;
    }

    /**
     * Method setRequestedTableDefinition.
     * @param aTableDefinition aTableDefinition
     */
    private void setRequestedTableDefinition( String aTableDefinition )
    {
        this.requestedTableDefinition = aTableDefinition;
    }

    /**
    * Method setSchemaName.
    * @param aSchemaName
    */
    public void setSchemaName( String aSchemaName )
    {
       // Writes the static field. A non-empty value makes the two-argument generateTable create
       // schema-qualified tables.
       this.schemaName = aSchemaName;
    }

    /**
     * Method setTablesMetaData.
     * @param aHashtable
     */
    private void setTablesMetaData( Hashtable aHashtable )
    {
        // Replaces the static cache shared by all instances.
        this.tablesMetaData = aHashtable;
    }
}
