/*
 * Hands out database connections from a javax.sql.DataSource found by a JNDI name, for the
 * connection-management interface. requestConnection builds the initial naming context on its
 * first call and keeps it in nsInitialContext. It then resolves the "dataSourceName" property to a
 * DataSource, taking it from the dataSourcesHashtable cache or looking it up and caching it, and
 * opens a connection with explicit or default credentials. disconnect closes a connection and
 * verifyConnection probes one by reading its metadata. All three methods turn a SQLException into
 * a DSESQLException that keeps the driver's error code and SQL state.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class JDBCServicesConnMgrWS40z implements
        JDBCServicesConnectionManagementInterface {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 "
            + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static BTTLog bttJDBCC40Log = BTTLogFactory
            .getLog(JDBCServicesConnMgrWS40z.class.getName());

    /**
     * The naming context is created by the first requestConnection call and reused by later calls
     * on the same instance. Subclasses can preset or replace it through setNsInitialContext.
     */
    protected Context nsInitialContext;

    /**
     * Caches DataSource objects under their "dataSourceName" value, so the JNDI lookup runs once
     * per name for each instance.
     */
    protected Hashtable dataSourcesHashtable = new Hashtable();

    public void disconnect(Hashtable aConnectionProperty,
            Connection aDatabaseConnection) throws DSESQLException {

        try {
            if (bttJDBCC40Log.doDebug()) {
                bttJDBCC40Log
                        .debug("Enter disconnect(Hashtable,Connection) , Closing Connection... ");
            }
            // The property table is not read here; only the given connection is closed.
            aDatabaseConnection.close();
        } catch (SQLException e) {
            // Carries the driver's vendor error code and SQL state into the wrapper, so callers
            // can still inspect them.
            throw new DSESQLException("DSEException.critical", "", e
                    .getErrorCode(), e.getSQLState(),
                    "SQLException while disconnecting from database: "
                            + e.getMessage());
        }
    }

    protected Hashtable getDataSourcesHashtable() {
        return dataSourcesHashtable;
    }
    
    protected Context getNsInitialContext() {
        return nsInitialContext;
    }

    public Connection requestConnection(Hashtable aConnectionProperties)
            throws DSESQLException, DSEException {

        try {
            Connection databaseConnection = null;

            Context ctx = getNsInitialContext();
            // Only the first call builds a context, using the application server's naming factory
            // class. The context is stored so that later requests skip this step.
            if (ctx == null) {
                java.util.Hashtable parms = new java.util.Hashtable();
                parms
                        .put(Context.INITIAL_CONTEXT_FACTORY,
                                "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
                ctx = new InitialContext(parms);
                setNsInitialContext(ctx);
            }
            //presa della chiave corretta "dataSourceName" da utilizzare
            String dataSourceName = (String) aConnectionProperties
                    .get("dataSourceName");
            javax.sql.DataSource ds = null;
            Hashtable dsHashtable = getDataSourcesHashtable();
            // A missing data source name is rejected before any naming lookup is attempted.
            if (dataSourceName == null) {
                throw new DSEInvalidArgumentException("DSEException.critical",
                        "",
                        "The name of the DataSource implementing the connection pooling has not been set");
            } else {
                // On a cache hit the earlier DataSource is reused. For example, a second request
                // naming the same data source never calls ctx.lookup.
                Object value = dsHashtable.get(dataSourceName);
                if (value != null) {
                            ds = (javax.sql.DataSource) value;
                        } else {
                    if (bttJDBCC40Log.doDebug()) {
                        bttJDBCC40Log.debug("Before lookup dataSource "
                                + dataSourceName);
                                }

                    // The bound object must be a javax.sql.DataSource for this cast to succeed.
                    // Lookup failures arrive as NamingException and are rethrown below as
                    // DSEException.
                    ds = (javax.sql.DataSource) ctx.lookup(dataSourceName);

                    if (bttJDBCC40Log.doDebug()) {
                        bttJDBCC40Log.debug("After lookup dataSource "
                                + dataSourceName);
                            }
                    //to avoid lookup everytime, cache datasource in a hashtable.
                    dsHashtable.put(dataSourceName, ds);
                        }
                    }

            // Explicit credentials are used only when both user and password are non-null. If
            // either is missing, the DataSource's configured defaults apply.
            if ((aConnectionProperties.get("user") != null)
                    && (aConnectionProperties.get("password") != null)) {
                //la prossima istruzioni arriva ad ottenere la connessione sql 
                if (bttJDBCC40Log.doDebug()) {
                    bttJDBCC40Log.debug("Requesting connection with user "
                            + (String) aConnectionProperties.get("user"));
                }

                databaseConnection = ds.getConnection((String) aConnectionProperties.get("user"),
                                    (String) aConnectionProperties.get("password"));
            } else {
                if (bttJDBCC40Log.doDebug()) {
                    bttJDBCC40Log.debug("Requesting connection with default user and password");
                        }
                databaseConnection = ds.getConnection();
                    }
            return databaseConnection;
        } catch (SQLException e) {
            throw new DSESQLException("DSEException.critical", "", e
                    .getErrorCode(), e.getSQLState(),
                    "SQLException while connecting to database: "
                            + e.getMessage());
        } catch (NameNotFoundException e) {
            // NameNotFoundException is a subclass of NamingException, so the language requires it
            // to be caught first. Both handlers build the same DSEException from the naming
            // message.
            throw new DSEException("DSEException.critical", "", e.getMessage());
        } catch (NamingException e) {
            throw new DSEException("DSEException.critical", "", e.getMessage());
        }

    }

    protected void setDataSourcesHashtable(Hashtable newDataSourcesHashtable) {
        dataSourcesHashtable = newDataSourcesHashtable;
    }

    protected void setNsInitialContext(Context newNsInitialContext) {
        nsInitialContext = newNsInitialContext;
    }

    public boolean verifyConnection(Connection aDatabaseConnection)
            throws DSESQLException {

        // The method returns true when the metadata read succeeds and throws otherwise, so it
        // never returns false.
        boolean connectionReady = false;
        try {
            // reading the metadata fails if the connection is not usable
            aDatabaseConnection.getMetaData();
            connectionReady = true;
            //e' stata ottenuta la connessione 
        } catch (SQLException e) {
            throw new DSESQLException("DSEException.critical", "", e
                    .getErrorCode(), e.getSQLState(),
                    "SQLException while connecting to database: "
                            + e.getMessage());
        }

        return connectionReady;
    }
}
