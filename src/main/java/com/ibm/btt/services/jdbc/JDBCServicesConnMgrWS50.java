/*
 * Supplies database connections through a javax.sql.DataSource found by JNDI name, for the
 * connection-management interface. requestConnection creates the initial naming context once and
 * keeps it in nsInitialContext. It resolves the "dataSourceName" property to a DataSource, from
 * the dataSourcesHashtable cache or by a lookup whose result it caches, and then opens a
 * connection with explicit or default credentials. disconnect closes the given connection.
 * verifyConnection reads the connection's metadata and reports a stale pooled connection as false
 * instead of failing. Other SQL errors in all three methods become DSESQLException with the
 * driver's code and state.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.websphere.ce.cm.StaleConnectionException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class JDBCServicesConnMgrWS50 implements
        JDBCServicesConnectionManagementInterface {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 "
            + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static BTTLog bttJDBCC50Log = BTTLogFactory
            .getLog(JDBCServicesConnMgrWS50.class.getName());

    /**
     * The naming context is set lazily by requestConnection and shared by all later requests on
     * this instance. It can also be injected through setNsInitialContext.
     */
    protected Context nsInitialContext;

    /**
     * Maps each data source name to its looked-up DataSource, so repeated requests skip the naming
     * service.
     */
    protected Hashtable dataSourcesHashtable = new Hashtable();

    public void disconnect(Hashtable aConnectionProperty,
            Connection aDatabaseConnection) throws DSESQLException {

        try {
            if (bttJDBCC50Log.doDebug()) {
                bttJDBCC50Log
                        .debug("Enter disconnect(Hashtable,Connection) , Closing Connection... ");
            }
            // Only the connection is closed; the property table passed in is ignored.
            aDatabaseConnection.close();
        } catch (SQLException e) {
            // Keeps the vendor error code and SQL state from the original exception so they
            // survive the wrap.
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
            // On the first call, builds the context from a Properties environment that names the
            // application server's initial context factory, then stores it for reuse.
            if (ctx == null) {
                Properties env = new Properties();
                env
                        .setProperty(Context.INITIAL_CONTEXT_FACTORY,
                                "com.ibm.websphere.naming.WsnInitialContextFactory");
                ctx = new InitialContext(env);
                setNsInitialContext(ctx);
            }

            String dataSourceName = (String) aConnectionProperties.get("dataSourceName");

            javax.sql.DataSource ds = null;
            Hashtable dsHashtable = getDataSourcesHashtable();
            // Without a data source name no lookup is possible, so the request is refused at once.
            if (dataSourceName == null) {
                throw new DSEInvalidArgumentException("DSEException.critical",
                        "",
                        "The name of the DataSource implementing the connection pooling has not been set");
            } else {
                // A name seen before returns its cached DataSource. For example, the tenth request
                // for the same name still costs no lookup.
                Object value = dsHashtable.get(dataSourceName);
                if (value != null) {
                            ds = (javax.sql.DataSource) value;
                        } else {
                    if (bttJDBCC50Log.doDebug()) {
                        bttJDBCC50Log.debug("Before lookup dataSource "
                                + dataSourceName);
                                }
                    // A failed lookup raises NamingException, which is converted to DSEException
                    // below. The bound object must be a javax.sql.DataSource for the cast to
                    // succeed.
                    ds = (javax.sql.DataSource) ctx.lookup(dataSourceName);
                    if (bttJDBCC50Log.doDebug()) {
                        bttJDBCC50Log.debug("After lookup dataSource "
                                + dataSourceName);
                            }
                    //to avoid lookup everytime, cache datasource in a hashtable.
                    dsHashtable.put(dataSourceName, ds);
                        }
                    }

            // Both user and password must be present to pass credentials. Otherwise the connection
            // uses the DataSource's default identity.
            if ((aConnectionProperties.get("user") != null)
                    && (aConnectionProperties.get("password") != null)) {
                if (bttJDBCC50Log.doDebug()) {
                    bttJDBCC50Log.debug("Requesting connection with user "
                            + (String) aConnectionProperties.get("user"));
                }
                databaseConnection = ds.getConnection((String) aConnectionProperties.get("user"),
                                    (String) aConnectionProperties.get("password"));
            } else {
                if (bttJDBCC50Log.doDebug()) {
                    bttJDBCC50Log.debug("Requesting connection with default user and password");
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
            // This handler must precede the general NamingException handler because it catches a
            // subclass of it. Both produce the same DSEException.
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

        boolean connectionReady = false;
        try {
            // reading the metadata fails if the connection is not usable
            aDatabaseConnection.getMetaData();
            connectionReady = true;
        } catch (StaleConnectionException sce) {
            if (bttJDBCC50Log.doWarn()) {
                bttJDBCC50Log
                        .warn("StaleConnectionException thrown in verifyConnection(Connection) : "
                                + sce);
                }
            // The value is already false because getMetaData threw before the assignment to true.
            // This line only states the result explicitly.
            connectionReady = false;
        } catch (SQLException e) {
            // Any other SQL failure while probing the connection is wrapped with its code and
            // state and thrown.
            throw new DSESQLException("DSEException.critical", "", e
                    .getErrorCode(), e.getSQLState(),
                    "SQLException while connecting to database: "
                            + e.getMessage());
        }

        return connectionReady;
    }
}
