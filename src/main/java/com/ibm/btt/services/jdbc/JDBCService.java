package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Service;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An abstract JDBCService object. You can connect and disconnect this service, set
 * autocommit mode, and get and set values. Autocommit mode determines whether statements
 * are committed automatically or have to be committed explicitly. Autocommit mode is true
 * by default.
 *
 * A prepared statements pool is maintained. This pool default size is 32 and can be
 * reset by calling the setStatementPoolSize() function.
 *
 * @see #connect
 * @see #disconnect
 */
public abstract class JDBCService extends Service implements DatabaseConnect {

	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme 2007, 2008 All Rights Reserved. " + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme "; //$NON-NLS-1$

	/**
	 * This is null until a connect succeeds, and disconnect sets it back to null.
	 */
	protected Connection
			databaseConnection = null;
	private static BTTLog
			bttJDBCLog = BTTLogFactory.getLog(JDBCService.class.getName());

	/**
	 * Auto commit is applied to each new connection in connect, and is true unless changed.
	 */
	protected boolean
			autoCommit = true;
	protected String
			databaseURL = null,
			user = null,
			password = null,
			poolName = null;
	/**
	 * waitRetry defaults to true and is always copied into the connection properties.
	 */
	protected boolean
			waitRetry = true;
	protected String
			dataSourceName = null;
	protected DatabaseMetaData
			metaData = null;
/**
 * The name of the shared connection. The connection is obtained from either a pool,
 * a data source, or a shared connection, or by using a JDBC DriverManager.
 */
	protected String 
			sharedConnection;
	/**
	 * This is null until the first connection request through the manager path.
	 */
	private JDBCServicesConnectionManager
			connectionManager;
	/**
	 * Identifier of the connection manager to use; if null a new connection manager is created.
	 */
	private String connMgrID;
	
	/**
	 * This is the same table instance that is passed to the connection manager on connect and
	 * disconnect.
	 */
	protected Hashtable
			connectionProperties = new Hashtable();
	protected String
			addString,
			updateString;
	protected PreparedStatement
			addPstmt = null;

	/**
	 * The default pool size is 32. It is used both for the initial ArrayList capacity and as the
	 * starting value of stmtPoolSize.
	 */
	protected final static int
			STMT_POOL_SIZE_DEFAULT = 32;
	protected int
			stmtPoolSize = STMT_POOL_SIZE_DEFAULT;
	/**
	 * The initial list uses the default capacity even if stmtPoolSize is changed later. Only
	 * setStatementPoolSize rebuilds the list with the new size.
	 */
	protected ArrayList
			stmtPool = new ArrayList(STMT_POOL_SIZE_DEFAULT);
/**
 * The JDBCService constructor.
 */
public JDBCService() {
	super();
}
/**
 * The JDBCService constructor.
 *
 * @param aName the name of the service.
 */
public JDBCService(String aName) throws IOException {
	super(aName);
}
/**
 * Builds the add string.
 */
protected abstract void buildAddString() throws DSESQLException,
		DSEInternalErrorException,DSEInvalidRequestException,
		DSEInvalidArgumentException,DSEException;
/**
 * Update the connectionProperties hashtable with the values in this service definition.
 */
protected void buildConnectionProperties() {
	// Keys are only added or overwritten, never removed. A field that is set back to null keeps
	// its previous entry in the table.
	if (databaseURL != null) {
		connectionProperties.put("databaseURL", databaseURL); //$NON-NLS-1$
	}
	if (user != null) {
		connectionProperties.put("user", user); //$NON-NLS-1$
	}
	if (password != null) {
		connectionProperties.put("password", password); //$NON-NLS-1$
	}
	if (poolName != null) {
		connectionProperties.put("poolName", poolName); //$NON-NLS-1$
	}
	// waitRetry is written on every rebuild, since a boolean field always has a value, so the
	// table always holds this key.
	connectionProperties.put("waitRetry", new Boolean(isWaitRetry())); //$NON-NLS-1$
	if (dataSourceName != null) {
		connectionProperties.put("dataSourceName", dataSourceName); //$NON-NLS-1$
	}
	if (sharedConnection != null) {
		connectionProperties.put("sharedConnection", sharedConnection); //$NON-NLS-1$
	}
}
/**
 * Create statement pool.
 */
protected void buildStatementArray() {
	// The old pool is cleared before it is replaced. The size is only the initial capacity of the
	// ArrayList, not an upper bound on entries.
	if (stmtPool != null) resetStmtPool();
	stmtPool = new ArrayList(stmtPoolSize);
}
/**
 * Builds the update string.
 */
protected abstract void buildUpdateString() throws DSESQLException,
		DSEInternalErrorException,DSEInvalidRequestException,
		DSEInvalidArgumentException,DSEException;
/**
 * Connects the JDBCService instance to the database using
 * the  service definition data.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect(String)
 * @see #connect(String,String)
 * @see #connect(String,Context)
 * @see #connect(String,String,Context)
 * @see #connect(String,String,String,Context)
 */
public void  connect()
throws DSEInternalErrorException,DSEInvalidRequestException,DSESQLException,DSEObjectNotFoundException,DSEException {
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}
		/*
		 * If datasource name has not been defined 
		 * then inform the caller that the requested
		 * action is invalid.
		 */
		if (getDataSourceName() == null) {
			// This no-argument overload supports only the data source path. Without a data source
			// name it fails before asking the connection manager for anything.
			throw new DSEInvalidRequestException("DSEException.critical", "", "Cannot use this interface without a DataSource definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			requestConnectionToConnectionManager(getConnectionProperties());
		}

		// Metadata and auto commit are applied only after a connection has been assigned. Calling
		// setAutoCommit between connects affects only the next connect, not a connection that is
		// already open.
		metaData = databaseConnection.getMetaData();
		databaseConnection.setAutoCommit(autoCommit);
		// The URL is only backfilled from the driver metadata when none was configured, so a
		// configured URL always wins. setDatabaseURL also rebuilds the connection properties, so
		// the backfilled value shows up there too.
		if (getDatabaseURL() == null) setDatabaseURL(databaseConnection.getMetaData().getURL());

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException received: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified database URL at the same time.
 *
 * @param aDatabaseURL the database URL to connect
 * to at the same time.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String,String)
 * @see #connect(String,Context)
 * @see #connect(String,String,Context)
 * @see #connect(String,String,String,Context)
 */
public void  connect(final String aDatabaseURL)
throws DSEInternalErrorException,DSEInvalidRequestException,DSESQLException,DSEObjectNotFoundException,DSEException {
	// The statement pool is cleared before reconnecting, because JDBC prepared statements belong
	// to the connection that created them.
	resetStmtPool();
	// An empty or null URL is accepted only when a data source name is set, because the connection
	// manager can then resolve the connection without it.
	if (aDatabaseURL == null || aDatabaseURL.equals("")) { //$NON-NLS-1$
		if (getDataSourceName() == null)
			throw new DSEInvalidRequestException("DSEException.critical", "", "aDatabaseURL argument is not valid: "+aDatabaseURL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	// The stored URL is replaced, with a warning, only when it is non-empty and differs from the
	// argument. When nothing is stored yet, the argument is recorded after connecting instead.
	if ((getDatabaseURL() != null && !getDatabaseURL().equals("")) //$NON-NLS-1$
		&& aDatabaseURL != null && !aDatabaseURL.equals(getDatabaseURL()))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The Database URL is different from the one set externally for this service instance: " + aDatabaseURL + " instead of " + getDatabaseURL() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setDatabaseURL(aDatabaseURL);
		getConnectionProperties().put("databaseURL", aDatabaseURL); //$NON-NLS-1$
	}

	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}
		/*
		 * If both pool name and datasource name were defined then
		 * inform the caller that the definition is invalid.
		 */
		if (getPoolName() != null && getDataSourceName() != null)
			throw new DSEInvalidRequestException("DSEException.critical", "","Both pool name and data source name cannot be specified in the service definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// If neither pool name nor datasource has been defined.
		if ((getPoolName() == null) && (getDataSourceName() == null)) {
			// DriverManager is used only when there is no pool, no data source and no shared
			// connection name (null or empty). Every other combination goes through the connection
			// manager.
			if ((getSharedConnection() == null) || (getSharedConnection().equals(""))) { //$NON-NLS-1$
				setDatabaseConnection(DriverManager.getConnection(aDatabaseURL));
			} else {
				requestConnectionToConnectionManager(getConnectionProperties());
			}
		} else {
			// Pool Name/Data Source is defined use the connection manager service.
			requestConnectionToConnectionManager(getConnectionProperties());
		}

		metaData = databaseConnection.getMetaData();
		databaseConnection.setAutoCommit(autoCommit);
		// The URL is stored only when none was set before. A differing stored URL has already been
		// overwritten above.
		if (getDatabaseURL() == null) setDatabaseURL(aDatabaseURL);

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException received: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified user ID and password at the same time.
 *
 * @param aUser the user ID for connecting to the database.
 *
 * @param aPassword the password for connectting to the database.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String)
 * @see #connect(String,Context)
 * @see #connect(String,String,Context)
 * @see #connect(String,String,String,Context)
 */
public void  connect(final String aUser, final String aPassword)
throws DSEInternalErrorException,DSEInvalidRequestException,DSESQLException,DSEObjectNotFoundException,DSEException {
	resetStmtPool();
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}
		/*
		 * If datasource name has not been defined
		 * then inform the caller that the requested action is invalid.
		 */
		if (getDataSourceName() == null) {
			throw new DSEInvalidRequestException("DSEException.critical", "", "Cannot use this interface without a DataSource definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			// A null stored user is replaced silently by the argument. An empty stored user is
			// left as it is, and the argument is not applied. A differing non-empty user is
			// replaced with a warning.
			if (getUser() == null) {
				setUser(aUser);
				getConnectionProperties().put("user", aUser); //$NON-NLS-1$
			} else if (!getUser().equals("") //$NON-NLS-1$
				&& !(aUser.equals(getUser())))
			{
				if (bttJDBCLog.doWarn()) {
					String aMessage = "The user is different from the one set externally for this service instance: " + aUser + " instead of " + getUser() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					bttJDBCLog.warn(aMessage);
				}
				setUser(aUser);
				getConnectionProperties().put("user", aUser); //$NON-NLS-1$
			}
			if (getPassword() == null) {
				setPassword(aPassword);
				getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
			} else if (!getPassword().equals("") //$NON-NLS-1$
				&& !(aPassword.equals(getPassword())))
			{
				if (bttJDBCLog.doWarn()) {
					// The password warning leaves out both values, so no password text is written
					// to the log.
					String aMessage = "The password is different from the one set externally for this service instance. The new value will be used."; //$NON-NLS-1$
					bttJDBCLog.warn(aMessage);
				}
				setPassword(aPassword);
				getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
			}
			// The connection properties passed here already contain any user and password just
			// applied, because both the setter and the explicit put have updated them.
			requestConnectionToConnectionManager(getConnectionProperties());

			metaData = databaseConnection.getMetaData();
			databaseConnection.setAutoCommit(autoCommit);
			if (getDatabaseURL() == null) setDatabaseURL(databaseConnection.getMetaData().getURL());
		}

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException while connecting to Database: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified database URL, user name, and password at the same time.
 *
 * @param aDatabaseURL the database URL for connection.
 *
 * @param aUser the user ID for connecting to the database.
 *
 * @param aPassword the password for connecting to the database.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String)
 * @see #connect(String,Context)
 * @see #connect(String,String,Context)
 * @see #connect(String,String,String,Context)
 */
public void  connect(final String aDatabaseURL, final String aUser, final String aPassword)
throws DSESQLException,DSEInvalidRequestException,DSEInternalErrorException,DSEObjectNotFoundException,DSEException {
	// This overload clears the pool and applies URL, user and password before the try block. A
	// failed connection still leaves the new values stored in the service.
	resetStmtPool();
	if (aDatabaseURL == null || aDatabaseURL.equals("")) { //$NON-NLS-1$
		if (getDataSourceName() == null)
			throw new DSEInvalidRequestException("DSEException.critical", "", "aDatabaseURL argument is not valid: "+aDatabaseURL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	if ((getDatabaseURL() != null && !getDatabaseURL().equals("")) //$NON-NLS-1$
		&& aDatabaseURL != null && !aDatabaseURL.equals(getDatabaseURL()))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The Database URL is different from the one set externally for this service instance: " + aDatabaseURL + " instead of " + getDatabaseURL() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setDatabaseURL(aDatabaseURL);
		getConnectionProperties().put("databaseURL", aDatabaseURL); //$NON-NLS-1$
	}
	if (getUser() == null) {
		setUser(aUser);
		getConnectionProperties().put("user", aUser); //$NON-NLS-1$
	} else if (!getUser().equals("") //$NON-NLS-1$
		&& !(aUser.equals(getUser())))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The user is different from the one set externally for this service instance: " + aUser + " instead of " + getUser() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setUser(aUser);
		getConnectionProperties().put("user", aUser); //$NON-NLS-1$
	}
	if (getPassword() == null) {
		setPassword(aPassword);
		getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
	} else if (!getPassword().equals("") //$NON-NLS-1$
		&& !(aPassword.equals(getPassword())))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The password is different from the one set externally for this service instance. The new value will be used."; //$NON-NLS-1$
			bttJDBCLog.warn(aMessage);
		}
		setPassword(aPassword);
		getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
	}
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}
		if (getPoolName() != null && getDataSourceName() != null)
			throw new DSEInvalidRequestException("DSEException.critical", "","Both pool name and data source name cannot be specified in the service definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if ((getPoolName() == null) && (getDataSourceName() == null)) {
			if ((getSharedConnection() == null) || (getSharedConnection().equals(""))) { //$NON-NLS-1$
				// The arguments are passed straight to DriverManager, so the credentials used are
				// the ones given here, whether or not they were applied to the stored fields
				// above.
				setDatabaseConnection(DriverManager.getConnection(aDatabaseURL,aUser,aPassword));
			} else {
				requestConnectionToConnectionManager(getConnectionProperties());
			}
		} else {
			requestConnectionToConnectionManager(getConnectionProperties());
		}
		metaData = databaseConnection.getMetaData();
		databaseConnection.setAutoCommit(autoCommit);
		if (getDatabaseURL() == null) setDatabaseURL(aDatabaseURL);

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException while connecting to Database: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified database URL and context at the same time.
 *
 * @param aDatabaseURL the database URL for connecting to the database.
 *
 * @param aContext the context to connect with.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String)
 * @see #connect(String,String)
 * @see #connect(String,String,Context)
 * @see #connect(String,String,String,Context)
 */
public void connect(final String aDatabaseURL, Context aContext) 
throws DSEInternalErrorException,DSEInvalidRequestException,DSESQLException,DSEObjectNotFoundException,DSEException {
	resetStmtPool();
	if (aDatabaseURL == null || aDatabaseURL.equals("")) { //$NON-NLS-1$
		if (getDataSourceName() == null)
			throw new DSEInvalidRequestException("DSEException.critical", "", "aDatabaseURL argument is not valid: "+aDatabaseURL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	if ((getDatabaseURL() != null && !getDatabaseURL().equals("")) //$NON-NLS-1$
		&& aDatabaseURL != null && !aDatabaseURL.equals(getDatabaseURL()))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The Database URL is different from the one set externally for this service instance: " + aDatabaseURL + " instead of " + getDatabaseURL() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setDatabaseURL(aDatabaseURL);
		getConnectionProperties().put("databaseURL", aDatabaseURL); //$NON-NLS-1$
	}
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}		
		/*
		 * If both pool name and datasource name were defined then
		 * inform the caller that the definition is invalid.
		 */
		if (getPoolName() != null && getDataSourceName() != null)
			throw new DSEInvalidRequestException("DSEException.critical", "","Both pool name and data source name cannot be specified in the service definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// If neither pool name nor datasource has been defined.
		if ((getPoolName() == null) && (getDataSourceName() == null)) {
			if ((getSharedConnection() == null) || (getSharedConnection().equals(""))) { //$NON-NLS-1$
				setDatabaseConnection(DriverManager.getConnection(aDatabaseURL));
			} else {
				// The context is handed to requestConnectionToConnectionManager, but that method
				// requests the connection with the properties alone.
				requestConnectionToConnectionManager(getConnectionProperties(), aContext);
			}
		} else {
			// Pool Name/Data Source is defined use the connection manager service.
			requestConnectionToConnectionManager(getConnectionProperties(), aContext);
		}

		metaData = databaseConnection.getMetaData();
		// Unlike the other URL overloads, this one does not record the URL after connecting. A
		// service with no stored URL keeps it null.
		databaseConnection.setAutoCommit(autoCommit);

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException received: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified user name, password, and context at the same time.
 *
 * @param aUser the user ID for connecting to the database.
 *
 * @param aPassword the password for connecting to the database.
 *
 * @param aContext the context to connect with.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String)
 * @see #connect(String,String)
 * @see #connect(String,Context)
 * @see #connect(String,String,String,Context)
 */
public void  connect(final String aUser, final String aPassword,
		Context aContext)
throws DSEInternalErrorException,DSEInvalidRequestException,DSESQLException,DSEObjectNotFoundException,DSEException {
	resetStmtPool();
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}		
		/*
		 * If datasource name has not been defined
		 * then inform the caller that the requested action is invalid.
		 */
		if (getDataSourceName() == null) {
			throw new DSEInvalidRequestException("DSEException.critical", "", "Cannot use this interface without a DataSource definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			if (getUser() == null) {
				setUser(aUser);
				getConnectionProperties().put("user", aUser); //$NON-NLS-1$
			} else if (!getUser().equals("") //$NON-NLS-1$
				&& !(aUser.equals(getUser())))
			{
				if (bttJDBCLog.doWarn()) {
					String aMessage = "The user is different from the one set externally for this service instance: " + aUser + " instead of " + getUser() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					bttJDBCLog.warn(aMessage);
				}
				setUser(aUser);
				getConnectionProperties().put("user", aUser); //$NON-NLS-1$
			}
			if (getPassword() == null) {
				setPassword(aPassword);
				getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
			} else if (!getPassword().equals("") //$NON-NLS-1$
				&& !(aPassword.equals(getPassword())))
			{
				if (bttJDBCLog.doWarn()) {
					String aMessage = "The password is different from the one set externally for this service instance. The new value will be used."; //$NON-NLS-1$
					bttJDBCLog.warn(aMessage);
				}
				setPassword(aPassword);
				getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
			}
			requestConnectionToConnectionManager(getConnectionProperties(), aContext);

			metaData = databaseConnection.getMetaData();
			databaseConnection.setAutoCommit(autoCommit);
			// The URL is backfilled from the driver metadata, as in the context-free data source
			// overload.
			if (getDatabaseURL() == null) setDatabaseURL(databaseConnection.getMetaData().getURL());
		}

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException while connecting to Database: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Connects the JDBCService instance to the database using
 * the specified database URL, user name, password, and context at the same time.
 *
 * @param aDatabaseURL the database URL for connecting to the database.
 *
 * @param aUser the user ID for connecting to the database.
 *
 * @param aPassword the password for connecting to the database.
 *
 * @param aContext the context to connect with.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 *
 * @see #connect()
 * @see #connect(String)
 * @see #connect(String,String)
 * @see #connect(String,Context)
 * @see #connect(String,String,Context)
 */
public void  connect(final String aDatabaseURL, final String aUser, final String aPassword,
		Context aContext)
throws DSESQLException,DSEInvalidRequestException,DSEInternalErrorException,DSEObjectNotFoundException,DSEException {
	// The checks run in this order: URL, then user, then password, then pool/data-source
	// exclusivity, then connection. An exclusivity error therefore comes after the stored values
	// have already changed.
	resetStmtPool();
	if (aDatabaseURL == null || aDatabaseURL.equals("")) { //$NON-NLS-1$
		if (getDataSourceName() == null)
			throw new DSEInvalidRequestException("DSEException.critical", "", "aDatabaseURL argument is not valid: "+aDatabaseURL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	if ((getDatabaseURL() != null && !getDatabaseURL().equals("")) //$NON-NLS-1$
		&& aDatabaseURL != null && !aDatabaseURL.equals(getDatabaseURL()))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The Database URL is different from the one set externally for this service instance: " + aDatabaseURL + " instead of " + getDatabaseURL() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setDatabaseURL(aDatabaseURL);
		getConnectionProperties().put("databaseURL", aDatabaseURL); //$NON-NLS-1$
	}
	if (getUser() == null) {
		setUser(aUser);
		getConnectionProperties().put("user", aUser); //$NON-NLS-1$
	} else if (!getUser().equals("") //$NON-NLS-1$
		&& !(aUser.equals(getUser())))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The user is different from the one set externally for this service instance: " + aUser + " instead of " + getUser() + ". The new value will be used."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			bttJDBCLog.warn(aMessage);
		}
		setUser(aUser);
		getConnectionProperties().put("user", aUser); //$NON-NLS-1$
	}
	if (getPassword() == null) {
		setPassword(aPassword);
		getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
	} else if (!getPassword().equals("") //$NON-NLS-1$
		&& !(aPassword.equals(getPassword())))
	{
		if (bttJDBCLog.doWarn()) {
			String aMessage = "The password is different from the one set externally for this service instance. The new value will be used."; //$NON-NLS-1$
			bttJDBCLog.warn(aMessage);
		}
		setPassword(aPassword);
		getConnectionProperties().put("password", aPassword); //$NON-NLS-1$
	}
	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Connecting to Database ..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}		
		if (getPoolName() != null && getDataSourceName() != null)
			throw new DSEInvalidRequestException("DSEException.critical", "","Both pool name and data source name cannot be specified in the service definition"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if ((getPoolName() == null) && (getDataSourceName() == null)) {
			if ((getSharedConnection() == null) || (getSharedConnection().equals(""))) { //$NON-NLS-1$
				setDatabaseConnection(DriverManager.getConnection(aDatabaseURL,aUser,aPassword));
			} else {
				requestConnectionToConnectionManager(getConnectionProperties(), aContext);
			}
		} else {
			requestConnectionToConnectionManager(getConnectionProperties(), aContext);
		}
		metaData = databaseConnection.getMetaData();
		databaseConnection.setAutoCommit(autoCommit);
		if (getDatabaseURL() == null) setDatabaseURL(aDatabaseURL);

	} catch (SQLException e){
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException while connecting to Database:"+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Disconnects the <code>JDBCService</code> instance from the database.
 * A connection obtained directly is closed; otherwise it is handed back
 * to the connection manager.
 * 
 * @exception DSEInvalidRequestException The database connection reference is null.
 * @exception DSESQLException An error occurred accessing a driver.
 * @exception DSEException A general data service exception occurred.
 *
 * @see #connect
 */
public void disconnect()
        throws DSEInvalidRequestException, DSESQLException, DSEException {
	// Disconnecting without a current connection is an error, not a no-op, so calling disconnect
	// twice fails the second time.
	if (databaseConnection == null)
        throw new DSEInvalidRequestException(
			"DSEException.critical", "", "The Database connection reference is null."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	try {
		if (bttJDBCLog.doDebug()) {
			String aMessage = "Closing the Database connection..."; //$NON-NLS-1$
			bttJDBCLog.debug(aMessage);
		}		
		// The connection is closed directly only when pool name and data source name are null and
		// the shared connection name is null or empty, matching the DriverManager path in connect.
		if (getPoolName() == null && getDataSourceName() == null
				&& (getSharedConnection() == null || getSharedConnection().equals(""))) //$NON-NLS-1$
		{
			databaseConnection.close();
		} else {
			getConnectionManager().disconnect(getConnectionProperties(), databaseConnection);
		}
		// The reference is cleared only after a successful close or hand-back. If an SQLException
		// occurs, the field still holds the connection.
		setDatabaseConnection(null);

	} catch (SQLException e) {
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(),e.getSQLState(), "SQLException while closing connection: "+e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
/**
 * Return a PreparedStatement reference to add data into the database.
 */
protected PreparedStatement getAddPstmt() {
	return addPstmt;
}
/**
 * Return a string to add data into the database.
 */
protected String getAddString() {
	return addString;
}
/**
 * Returns whether auto commit is set to on or off.
 *
 * @return boolean True if auto commit is on. False if it is off.
 */
public boolean getAutoCommit() {
	return autoCommit;
}
/**
 * This method returns the connection manager for the service, from which
 * this class requests connections and to which it hands them back on disconnect.
 */
protected JDBCServicesConnectionManager getConnectionManager() {
	return connectionManager;
}
/**
 * Returns the connection properties for the service. These properties are passed to
 * the JDBC Connection Manager.
 * @return connectionProperties The connection properties for the service.
 */
protected Hashtable getConnectionProperties() {
	return connectionProperties;
}
/**
 * Return the database connection reference.
 */
protected Connection getDatabaseConnection() {
	return databaseConnection;
}
/**
 * Returns the database URL for this service.
 *
 * @return String The databaseURL for this service.
 */
public String getDatabaseURL() {
	return databaseURL;
}
/**
 * Returns the data source name for this service.
 *
 * @return String The dataSourceName for this service.
 */
public String getDataSourceName() {
	return dataSourceName;
}
/**
 * Returns the password.
 *
 * @return String The password.
 */
public String getPassword() {
	return password;
}
/**
 * Returns the pool name for this service.
 * @return String The poolName for this service.
 */
public String getPoolName() {
	return poolName;
}
/**
 * Returns the shared connection name for this service.
 *
 * @return String The sharedConnection name for this service.
 */
public String getSharedConnection() {
	return sharedConnection;
}
/**
 * Return a string to update the database.
 */
protected String getUpdateString() {
	return updateString;
}
/**
 * Returns the user ID.
 *
 * @return String The user ID.
 */
public String getUser() {
	return user;
}
/**
 * Tests whether the JDBCService object is connected to the database.
 * This implementation always returns false.
 *
 * @return boolean Whether this status of this connection.
 *
 * @exception DSEInternalErrorException the program encountered
 * an error while doing file i/o.
 * @exception DSEInvalidRequestException the program encountered
 * invalid input.
 * @exception DSESQLException the program encountered a database
 * driver error.
 * @exception DSEObjectNotFoundException the program could not find an item
 * in a storage dictionary.
 * @exception DSEException a general data service exception occured.
 */
public boolean isConnected()
		throws DSEInvalidRequestException, DSEInternalErrorException,
		DSESQLException, DSEObjectNotFoundException, DSEException {
	// This implementation always reports false, whatever the state of databaseConnection.
	boolean connStatus = false;

	return connStatus;
}
/**
 * Tests whether the JDBCservice object will block connections 
 * while trying to connect or rollback for waiting for a retry.
 *
 * @return boolean whether this is a blocking service.
 * <br>
 * <code>true</code>  the JDBCService is blocking
 * <br>
 * <code>false</code> the JDBCService is not blocking
 *
 * @see #setWaitRetry(boolean)
 */
public boolean isWaitRetry() {
	return waitRetry;
}
/**
 * This method requests a connection from the connection manager service.
 * If no connection manager is set yet, one is created or looked up by its ID.
 * @param connProperties the connection manager's connection properties.
 */
public void requestConnectionToConnectionManager(Hashtable connProperties)
		throws DSEInvalidRequestException,DSESQLException, 
		DSEObjectNotFoundException,DSEException {
	// The manager is resolved only on the first request and reused afterwards, so changing
	// connMgrID after the first connect has no effect.
	if (getConnectionManager() == null) {
		try {
			if(getConnMgrID()== null) {
				setConnectionManager(new JDBCServicesConnectionManager());
			}else {
				setConnectionManager(JDBCServicesAdministrator.getConnectionManager(connMgrID));
			}
		} catch (IOException e) {
			// An IOException while creating or looking up the manager is reported as a not-found
			// error, with the original exception kept as the cause.
			throw new DSEObjectNotFoundException(DSEException.critical, "requestConnectionToConnectionManager",e.toString(), e); //$NON-NLS-1$
		}
	}
	// This replaces databaseConnection without closing any connection the field held before.
	setDatabaseConnection(getConnectionManager().getConnection(connProperties));
}
/**
 * This method requests a connection from the connection manager service.
 * If no connection manager is set yet, one is created or looked up by its ID.
 *
 * @param connProperties the connection manager's connection properties.
 * @param aContext the caller context that requests the connection; it is not
 * passed on to the connection manager.
 */
public void requestConnectionToConnectionManager(Hashtable connProperties, Context aContext)
		throws DSEInvalidRequestException,DSESQLException, 
		DSEObjectNotFoundException,DSEException {
	// Same lazy resolution as the single-argument form. aContext is not used in this body.
	if (getConnectionManager() == null) {
		try {
			if(getConnMgrID() == null) {
				setConnectionManager(new JDBCServicesConnectionManager());
			} else {
				setConnectionManager(JDBCServicesAdministrator.getConnectionManager(connMgrID));
			}
		} catch (IOException e) {
			throw new DSEObjectNotFoundException(DSEException.critical, "requestConnectionToConnectionManager",e.toString(), e); //$NON-NLS-1$
		}
	}
	setDatabaseConnection(getConnectionManager().getConnection(connProperties));
}
/**
 * Clears the statement pool.
 */
private synchronized void resetStmtPool() {
	stmtPool.clear();
}
/**
 * Set a PreparedStatement reference to add data into the database.
 */
protected void setAddPstmt(PreparedStatement pstmt) {
	addPstmt = pstmt;
}
/**
 * Set a string to add data into the database.
 */
protected void setAddString(StringBuffer s) {
	// The buffer must not be null, because its contents are copied with toString.
	addString = s.toString();
}
/**
 * Sets the auto commit mode applied to the connection when connecting.
 *
 * @param enabled <code>true</code>  the auto commit mode is activated
 * <br>
 * <code>false</code> the service does not commit statements automatically
 *
 * @see #connect
 */
public void setAutoCommit(boolean enabled) {
	autoCommit = enabled;
}
/**
 * This method sets the connection manager for this service. The service
 * requests connections from the connection manager.
 * @param newConnectionManager The connection manager to set for this service
 */
protected void setConnectionManager(JDBCServicesConnectionManager newConnectionManager) {
	connectionManager = newConnectionManager;
}
/**
 * Set the connection properties for the service.
 * @param newConnectionProperties The new connection properties for the service.
 */
protected void setConnectionProperties(Hashtable newConnectionProperties) {
	// The table is replaced by reference, so later setters write into the caller's table.
	connectionProperties = newConnectionProperties;
}
/**
 * Sets the database connection.
 *
 * @param newDatabaseConnection java.sql.Connection
 * The database connection.
 */
protected void setDatabaseConnection(Connection newDatabaseConnection) {
	databaseConnection = newDatabaseConnection;
}
/**
 * Sets the database URL for this service.
 *
 * @param value java.lang.String The databaseURL to set.
 */
public void setDatabaseURL(String value) {
	databaseURL = value;
	// Every setter rebuilds the whole property table from the current fields, not only the changed
	// key.
	buildConnectionProperties();
}
/**
 * Sets the data source name for this service.
 *
 * @param newDataSourceName java.lang.String The dataSourceName to set.
 */
public void setDataSourceName(String newDataSourceName) {
	dataSourceName = newDataSourceName;
	buildConnectionProperties();
}
/**
 * Sets the password for this service.
 * 
 * @param value java.lang.String The password to set.
 */
public void setPassword(String value) {
	password = value;
	buildConnectionProperties();
}
/**
 * Sets the pool name for this service.
 *
 * @param newPoolName java.lang.String The poolName to set.
 */
public void setPoolName(String newPoolName) {
	poolName = newPoolName;
	buildConnectionProperties();
}
/**
 * Sets the shared connection name for this service.
 *
 * @param newSharedConnection java.lang.String The sharedConnection name to set.
 */
public void setSharedConnection(String newSharedConnection) {
	sharedConnection = newSharedConnection;
	buildConnectionProperties();
}
/**
 * Sets the statement pool size.
 *
 * @param poolSize The pool size.
 */
public void setStatementPoolSize(int poolSize) {
	// Changing the size discards every pooled statement, because buildStatementArray clears the
	// pool and allocates a new one.
	stmtPoolSize = poolSize;
	buildStatementArray();
}
/**
 * Set a string to update the database.
 */
protected void setUpdateString(StringBuffer s) {
	// The buffer must not be null, because its contents are copied with toString.
	updateString = s.toString();
}
/**
 * Sets the user ID for the <code>JDBCService</code>.
 *
 * @param value java.lang.String
 * The userID to set.
 */
public void setUser(String value) {
	user = value;
	buildConnectionProperties();
}
/**
 * Sets whether the JDBCService object is block connections 
 * while trying to connect or rollback for waiting for a retry.
 *
 * @param newWaitRetry <code>true</code> the service blocks requests to connect.
 *                     <code>false</code> the service can have simultaneous 
 *                     connections.
 *
 * @see #isWaitRetry()
 */
public void setWaitRetry(boolean newWaitRetry) {
	waitRetry = newWaitRetry;
	buildConnectionProperties();
}
/**
 * This method returns true if the connection manager does not exist; otherwise
 * it returns the connection manager's verification of the current connection.
 *
 * @return boolean The status of the connection verified.
 */
public boolean verifyConnection() throws DSESQLException,DSEException {
	boolean connectionReady = false;
	// Without a connection manager this reports true without inspecting the connection, including
	// when databaseConnection is null.
	if (getConnectionManager() != null) {
		connectionReady = getConnectionManager().verifyConnection(databaseConnection);
	} else {
		connectionReady = true;
	}
	return connectionReady;
}
/**
 * Identifier used only on the first manager lookup. When it is null, a new manager is created
 * instead.
 */
public String getConnMgrID()
{
	return connMgrID;
}
public void setConnMgrID(String connMgrID)
{
	this.connMgrID = connMgrID;
}
}
