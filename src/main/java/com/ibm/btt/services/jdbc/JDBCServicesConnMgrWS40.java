package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.websphere.ce.cm.StaleConnectionException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/** 
 * WS4-0 connection management class
 * 
 */
public class JDBCServicesConnMgrWS40 implements JDBCServicesConnectionManagementInterface {

	/**
	 * Declaration of COPYRIGHT constant
	 */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Ltd. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Ltd ";

	/**
	 * Naming context created on first request and reused.
	 */
	protected javax.naming.Context nsInitialContext;
	/**
	 * Cache of DataSources already looked up, keyed by data source name, so each JNDI lookup is
	 * done only once per name.
	 */
	protected Hashtable dataSourcesHashtable = new Hashtable();


	/**
	 * This method closes the given connection.
	 *
	 * @param connection java.sql.Connection;
	 *
	 * @throws DSESQLException If a database error occurs when closing the connection.
	 */
	public void disconnect(Hashtable connProperties, java.sql.Connection connection) throws DSESQLException {
	
		try {
			
			connection.close();

		} catch (SQLException e) {

			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while disconnecting from database: "
					+ e.getMessage());
		}

	}
	/** 
	 * Returns the dataSourcesHashtable attribute of this object
	 */
	protected Hashtable getDataSourcesHashtable() {
		return dataSourcesHashtable;
	}
	/** 
	 * Returns the nsInitialContext attribute of this object
	 */
	protected javax.naming.Context getNsInitialContext() {
		return nsInitialContext;
	}
	/**
	 * This method gets a connection
	 * 
	 * @return connection java.sql.Connection;
	 *
	 * @throws DSESQLException If a database error occurs when getting connection.
	 * @throws DSEException If a general error occurs when getting connection.
	 */
	public java.sql.Connection requestConnection(Hashtable connProperties) throws DSESQLException, DSEException {
		try {

			java.sql.Connection databaseConnection = null;

			javax.naming.Context ctx = getNsInitialContext();

			// The initial context is built only once, with the WebSphere CN factory, and then
			// stored for later calls.
			if (ctx == null) {

				Hashtable parms = new Hashtable();

				parms.put(
					Context.INITIAL_CONTEXT_FACTORY,
					"com.ibm.ejs.ns.jndi.CNInitialContextFactory");

				// Get an initial naming context
				ctx = new InitialContext(parms);
				setNsInitialContext(ctx);

			}

			javax.sql.DataSource ds; // The DataSource
			String dataSourceName = (String)connProperties.get("dataSourceName");
			Hashtable dsHashtable = getDataSourcesHashtable();
			
			// The data source name is required; without it no lookup can be made.
			if (dataSourceName == null){
				throw new DSEInvalidArgumentException("DSEException.critical", "", "The name of the DataSource implementing the connection pooling has not been set");
			}

			Object value = dsHashtable.get(dataSourceName);
			
			if (value != null) { // datasource has already been looked-up
				ds = (DataSource) value;
			} else {
				ds = (DataSource) ctx.lookup(dataSourceName);
				// Caches the looked-up DataSource; there is no locking, so two concurrent first
				// requests may both do the lookup.
				dsHashtable.put(dataSourceName, ds);
			}
			
			// Credentials are used only when user and password are both present; otherwise the
			// DataSource's own settings apply.
			if (connProperties.get("user")!= null && connProperties.get("password")!= null){
				databaseConnection = ds.getConnection((String)connProperties.get("user"), (String)connProperties.get("password"));
			} else {
				databaseConnection = ds.getConnection();
			}

			return databaseConnection;

		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while connecting to database: " + e.getMessage());
		} catch (NameNotFoundException e) { // Cannot find DataSource
			throw new DSEException("DSEException.critical", "", e.getMessage());
		} catch (NamingException e) { // Some other naming exception
			throw new DSEException("DSEException.critical", "", e.getMessage());
		}
		
	}
	  /**
	   * Sets the dataSourcesHashtable attribute of this object
	   */
	protected void setDataSourcesHashtable(Hashtable newDataSourcesHashtable)
	{
		dataSourcesHashtable = newDataSourcesHashtable;
	}
	  /**
	   * Sets the nsInitialContext attribute of this object
	   */
	protected void setNsInitialContext(javax.naming.Context newNsInitialContext)
	{
		nsInitialContext = newNsInitialContext;
	}
	/**
	 * Checks whether the connection is still usable; a stale connection
	 * yields false.
	 *
	 * @param aConnection java.sql.Connection;
	 *
	 * @throws DSESQLException If any other database error occurs when checking the connection.
	 */
	public boolean verifyConnection(Connection aConnection) throws DSESQLException {

	// Calling getMetaData checks the connection; a StaleConnectionException means false, and any
	// other SQLException is rethrown.
	boolean connectionReady = false;

		try {

			aConnection.getMetaData();
			connectionReady = true;

		} catch (StaleConnectionException e) {
			
			connectionReady = false;

		} catch (SQLException e) {
			throw new DSESQLException(
				"DSEException.critical",
				"",
				e.getErrorCode(),
				e.getSQLState(),
				"SQLException while connecting to database: "
					+ e.getMessage());
		}
		return connectionReady;
	}
}
