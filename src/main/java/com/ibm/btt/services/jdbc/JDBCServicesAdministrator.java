/*
 * Manages one static JDBC connection and a static cache of stored-procedure parameter metadata.
 * connect opens the shared connection through DriverManager. disconnect commits when auto-commit
 * is off, then closes it. The static procedure methods all read that same field, so it must hold
 * an open connection before they run. registerProcedure parses the schema and name out of CREATE
 * PROCEDURE text, refuses names the catalog already has, runs the DDL and caches the parameters.
 * getProcedureMetaData serves from the cache or loads from database metadata. SQL errors are
 * rethrown as DSESQLException carrying the driver's error code and SQLState.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Service;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JDBCServicesAdministrator {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Ltd. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Ltd ";
			
	// hashset of: StoredProcMetaData
	private static Hashtable storedProcsMetaData = new Hashtable();	

	private static BTTLog bttJDBCALog = BTTLogFactory.getLog(JDBCServicesAdministrator.class.getName());
	/**
	 * Shared by every instance and every static method. Each connect call overwrites it, and
	 * disconnect closes what it holds but leaves the reference in place.
	 */
	public static Connection databaseConnection = null;
	public static final String COMPID = "#DBADM";
	protected static java.lang.Object getSchemaSem = new java.lang.Object();

	public JDBCServicesAdministrator() {
		super();
	}
	/**
	 * Parses schema and bare name from the CREATE PROCEDURE text with the two helpers below, then
	 * loads metadata as the two-argument form does.
	 */
	private static StoredProcMetaData addProcedureMetaData(String aStoredProcedure) throws SQLException {
		String schemaName = getSchemaName(aStoredProcedure);
		String procName = getProcedureName(aStoredProcedure);
		return addProcedureMetaData(schemaName, procName);
	}
	/**
	 * Reads the parameter rows from DatabaseMetaData.getProcedureColumns, where column 4 is the
	 * parameter name, 5 its kind and 6 its SQL type. Each parameter is filed into the in, in-out
	 * or out array of a new StoredProcMetaData, advancing that array's counter. A null schema is
	 * not used to narrow the search.
	 */
	private static StoredProcMetaData addProcedureMetaData(String schemaName, String procName) throws SQLException {
		ResultSet columns = databaseConnection.getMetaData().getProcedureColumns(null, schemaName, procName, null);

		StoredProcMetaData aStoredProcMetaData = new StoredProcMetaData();

		while(columns.next()) {
			int columnType = columns.getInt(5);
			StoredProcParameter parameter = new StoredProcParameter(
				columns.getString(4), columns.getInt(6));
							
			switch (columnType) {
				case DatabaseMetaData.procedureColumnIn:
					aStoredProcMetaData.parametersIn[aStoredProcMetaData.counterIn] = parameter;
					aStoredProcMetaData.counterIn++;
					break;
				case DatabaseMetaData.procedureColumnInOut:
					aStoredProcMetaData.parametersInOut[aStoredProcMetaData.counterInOut] = parameter;
					aStoredProcMetaData.counterInOut++;				
					break;
				case DatabaseMetaData.procedureColumnOut:
					aStoredProcMetaData.parametersOut[aStoredProcMetaData.counterOut] = parameter;
					aStoredProcMetaData.counterOut++;									
					break;
				// Return values, result columns and unknown kinds are only printed, so they appear
				// in none of the three arrays.
				default:
					// procedureColumnUnknown, procedureColumnReturn, procedureColumnResult
					System.out.println("Unknown parameter type: "+columnType);
			}
		}
		// The key is the name without its schema. getProcedureMetaData and dropProcedure use the
		// name as passed to them, so a schema-qualified name does not match this key.
		storedProcsMetaData.put(procName, aStoredProcMetaData);		

		return aStoredProcMetaData;
	}
	/**
	 * Connect to the database specified by aDatabaseURL.
	 *
	 * @param	aDatabaseURL	URL of the database to connect to.
	 *
	 * @throws DSEInvalidRequestException If the databaseURL is not valid.
	 * @throws DSESQLException If a database error occurs when connecting.
	 */
	public void connect(String aDatabaseURL)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException {
		// Null and empty URLs are rejected before DriverManager is asked.
		if (aDatabaseURL == null || aDatabaseURL.equals("")) {
			throw new DSEInvalidRequestException(
				"DSEException.critical",
				"",
				"aDatabaseURL argument is not valid: "
					+ aDatabaseURL);
		}

		try {

			if (bttJDBCALog.doDebug()) {

				String aMessage = "Connecting to URL: " + aDatabaseURL + " ...";
				bttJDBCALog.debug(aMessage);

			}

			// Replaces the class-wide connection. Any previous connection is not closed here.
			databaseConnection = DriverManager.getConnection(aDatabaseURL);
		} catch (SQLException e) {
			// Keeps the driver's vendor error code and SQLState on the DSE exception so callers
			// can branch on them.
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while connecting to Database URL: "
					+ aDatabaseURL
					+ ": "
					+ e.getMessage());
		}

	}
	/**
	 * Connect to the database specified by aDatabaseURL.
	 *
	 * @param	aDatabaseURL	 URL of the database to connect to.
	 * @param	aUser 			Database username.
	 * @param	aPassword 		Database password.
	 *
	 * @throws DSEInvalidRequestException If the databaseURL is not valid.
	 * @throws DSESQLException If a database error occurs when connecting.
	 */
	public void connect(String aDatabaseURL, String aUser, String aPassword)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException {
		if (aDatabaseURL == null || aDatabaseURL.equals("")) {
			throw new DSEInvalidRequestException(
				"DSEException.critical",
				"",
				"aDatabaseURL argument is not valid: "
					+ aDatabaseURL);
		}
		try {

			if (bttJDBCALog.doDebug()) {

				String aMessage = "Connecting to URL: " + aDatabaseURL + " ...";
				bttJDBCALog.debug(aMessage);

			}

			// Same flow as the URL-only overload. aUser and aPassword are not checked, so they
			// reach the driver as given.
			databaseConnection =
				DriverManager.getConnection(aDatabaseURL, aUser, aPassword);
		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while connecting to Database URL: "
					+ aDatabaseURL
					+ ": "
					+ e.getMessage());
		}

	}
	/**
	 * Disconnect from the Database.
	 *
	 * @throws DSESQLException If a database error occurs when disconnecting.
	 */

	public void disconnect() throws DSESQLException {

		// With no connection this only logs a warning and returns, so disconnect before connect
		// does not throw.
		if (databaseConnection == null) {

			if (bttJDBCALog.doWarn()) {

				String aMessage =
					"Database connection reference is null. Can not close it.";
				bttJDBCALog.warn(aMessage);

			}

		} else {

			try {

				// With auto-commit off, pending work, including procedures created by
				// registerProcedure, is committed before the close.
				if (!databaseConnection.getAutoCommit()) {

					if (bttJDBCALog.doDebug()) {

						String aMessage = "Committing all Database changes...";
						bttJDBCALog.debug(aMessage);

					}

					databaseConnection.commit();
				}

				if (bttJDBCALog.doDebug()) {

					String aMessage = "Closing the Database connection...";
					bttJDBCALog.debug(aMessage);

				}

				databaseConnection.close();

			} catch (SQLException e) {
				throw new DSESQLException(
					"DSEException.critical",
					"",
					e.getErrorCode(),
					e.getSQLState(),
					"SQLException while closing connection: "
						+ e.getMessage());
			}

		}

	}

	/**
	 * Checks the catalog first, so a name the database does not know fails before any DROP runs. A
	 * name such as "S.P" is split for that check but sent whole in the DROP PROCEDURE text.
	 */
	public static void dropProcedure(String aProcedureName)
		throws DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException {

		if (bttJDBCALog.doDebug()) {

			String aMessage = "dropProcedure (" + aProcedureName + ")";
			bttJDBCALog.debug(aMessage);

		}

		if (!isRegistered(aProcedureName))
			throw new DSEInvalidRequestException(
				DSEException.critical,
				"",
				"A stored procedure with name "
					+ aProcedureName
					+ " does not exist in the database");

		try {
			// Create the SQL Statement to delete the stored procedure
			Statement dropStmt = databaseConnection.createStatement();
			// Do the updating
			dropStmt.executeUpdate("DROP PROCEDURE " + aProcedureName);
			// Close the Statement
			dropStmt.close();
			// Removes the cache entry under the name as passed. Since entries are stored under the
			// bare name, an entry goes only when no schema was given.
			if (storedProcsMetaData.containsKey(aProcedureName))
				storedProcsMetaData.remove(aProcedureName);
		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while dropping stored procedure "
					+ aProcedureName
					+ " : "
					+ e.getMessage());
		}
	}
	/**
	 * Probes the cache with the name as passed. On a miss it splits at the first dot, so "S.P"
	 * gives schema S and name P, while "P" gives a null schema. It then loads from the database,
	 * which also caches the result. An unknown procedure gives a StoredProcMetaData with no
	 * parameters added, not an error.
	 */
	public static StoredProcMetaData getProcedureMetaData(String procedureName) throws DSESQLException {
		try {

			String schemaName = procedureName;
			StoredProcMetaData procedureMetaData =	(StoredProcMetaData)storedProcsMetaData.get(schemaName);

			if (procedureMetaData == null) {
				
				schemaName = null;
				int dotPos = procedureName.indexOf('.');
				if (dotPos >= 0) {
					schemaName = procedureName.substring(0, dotPos);
					procedureName = procedureName.substring(dotPos + 1);
				}
				procedureMetaData = addProcedureMetaData(schemaName, procedureName);
			}

			return procedureMetaData;
		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while retrieving the metadata for the stored procedure named "
					+ procedureName
					+ " : "
					+ e.getMessage());
		}
	}
	/**
	 * Takes the text between "CREATE PROCEDURE " (17 characters) and the first "(", then drops any
	 * schema prefix. For example, "CREATE PROCEDURE S.P(IN X INT)" gives "P". The keyword must
	 * appear in exactly that case and spacing, and the first "(" must follow it, or the slice is
	 * wrong or substring throws.
	 */
	private static String getProcedureName(String aStoredProcedure) {
		int startIndex = aStoredProcedure.indexOf("CREATE PROCEDURE ") + 17;
		int endIndex = aStoredProcedure.indexOf("(");

		String procName = aStoredProcedure.substring(startIndex, endIndex);
		int dotPos = procName.indexOf('.');
		if (dotPos >= 0) 
			procName = procName.substring(dotPos + 1);

		return procName;
	}
	/**
	 * Uses the same slice and returns the part before the first dot, "S" in the example above.
	 * With no dot it returns null, so later catalog queries match any schema.
	 */
	private static String getSchemaName(String aStoredProcedure) {
		int startIndex = aStoredProcedure.indexOf("CREATE PROCEDURE ") + 17;
		int endIndex = aStoredProcedure.indexOf("(");

		String schemaName = aStoredProcedure.substring(startIndex, endIndex);
		int dotPos = schemaName.indexOf('.');
		if (dotPos >= 0)
			schemaName = schemaName.substring(0, dotPos);
		else
			schemaName = null; // don't know which one of the schemas'.xxx'will be used

		return schemaName;
	}
	/**
	 * Splits at the first dot the same way getProcedureMetaData does, then asks the catalog.
	 */
	protected static boolean isRegistered(String aProcedureName)
		throws DSEInternalErrorException {
		String schemaName = null;
		String procName = aProcedureName; 
		int dotPos = aProcedureName.indexOf('.');
		
		if (dotPos >= 0) {
			schemaName = aProcedureName.substring(0, dotPos);
			procName = aProcedureName.substring(dotPos + 1);
		}
		return isRegistered(schemaName, procName);
	}
	/**
	 * True when DatabaseMetaData.getProcedures returns at least one row. Its arguments are
	 * patterns, so "_" and "%" in a name act as wildcards, and a null schema matches every schema.
	 * SQL failures surface as DSEInternalErrorException rather than DSESQLException.
	 */
	protected static boolean isRegistered(String schemaName, String procName)
		throws DSEInternalErrorException {
		try {
			ResultSet proceduresWithSameName =
				databaseConnection.getMetaData().getProcedures(
					null,
					schemaName,
					procName);
			if (proceduresWithSameName.next())
				return true;
			else
				return false;
		} catch (SQLException e) {
			throw new DSEInternalErrorException(
				"DSEException.critical",
				"",
				"SQLException trying to register procedure: " + e);
		}
	}
	/**
	 * This method adds to the database the stored procedure specified by
	 * aStoredProcedure.
	 *
	 * @param aStoredProcedure  Extended SQL text defining the stored procedure.
	 * @throws DSESQLException 	If an SQL Exception occurs. 
	 */
	public static void registerProcedure(String aStoredProcedure)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException {

		if (bttJDBCALog.doDebug()) {

			String aMessage =
				"registerProcedure (" + aStoredProcedure + ")";
			bttJDBCALog.debug(aMessage);

		}

		// Parsing comes first, so malformed DDL fails here, before the catalog is queried.
		String schemaName = getSchemaName(aStoredProcedure);
		String procName = getProcedureName(aStoredProcedure);

		// With no schema in the text, a procedure of that name in any schema counts as a
		// duplicate.
		if (isRegistered(schemaName, procName))
			throw new DSEInvalidRequestException(
				DSEException.critical,
				"",
				"A stored procedure with name "
					+ procName
					+ " already exist in the database");

		try {
			// Create the SQL Statement that defines the stored procedure
			Statement stmt = databaseConnection.createStatement();

			// Runs the full text as given and does not commit. With auto-commit off, the
			// definition stays pending until disconnect commits it.
			stmt.executeUpdate(aStoredProcedure);

			// Close the Statement
			stmt.close();
			
			// Parses the text again to cache the new procedure's parameters. If this fails, the
			// error is reported as a registration failure even though the CREATE has already run.
			addProcedureMetaData(aStoredProcedure);

			if (bttJDBCALog.doDebug()) {

				String aMessage = "Committing all Database changes...";
				bttJDBCALog.debug(aMessage);

			}

		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"Exception while registering stored procedure "
					+ aStoredProcedure
					+ " : "
					+ e.getMessage());
		}
	}

    /**
     * Returns the connection manager specified in connMgrName
     * 
     * @param connMgrName
     * @return JDBCServicesConnectionManager
     * @throws java.io.IOException
     * 
     */
    public static synchronized JDBCServicesConnectionManager getConnectionManager(String connMgrName)
    throws IOException {
        // A static synchronized method locks the class, so only one lookup runs at a time. An
        // object of another type fails the cast with ClassCastException.
        return (JDBCServicesConnectionManager) Service.readObject(connMgrName);
    }

}
