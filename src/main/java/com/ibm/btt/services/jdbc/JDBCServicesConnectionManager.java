/*
 * A configurable service that provides database connections by delegating to a connection manager
 * chosen by the poolManager setting. The constructors and initializeFrom set the name, poolManager
 * and connMgrClass. The first call to getConnection, disconnect or verifyConnection loads the
 * delegate class by name and keeps it in connMgr for every later call. Connections requested with
 * a non-empty "sharedConnection" key are counted in sharedConnectionsHashtable: later requests
 * with the same key reuse the stored connection and raise its counter, and disconnect lowers the
 * counter and closes through the delegate only when it reaches zero. Exceptions raised inside
 * those three methods reach the caller as DSEException carrying only the original message.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.sql.Connection;
import java.util.Enumeration;

/**
 * <p>
 * The JDBCServicesConnectionManager manages connection to relational
 * databases.
 * The attribute used is:
 * <ul>
 * <li><b>poolManager</b> which indicates the application server to be used; possible values: WebSphere4.0,
 *  WebSphere4.0z, WebSphere5.0 (default setting if not specified); any other value uses the
 *  class named by connMgrClass.
 * </ul>
 * </p>
 */

public class JDBCServicesConnectionManager extends Service {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 "
            + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
    /**
     * * The Icom code for the Connection Manager
     */
    public static final String COMPID = "#DBCON";

    /**
     * The delegate is created from poolManager the first time any connection method needs it. From
     * then on, changes to poolManager or connMgrClass do not replace it.
     */
    private JDBCServicesConnectionManagementInterface connMgr;
    /**
     * Fully qualified delegate class name, consulted only when poolManager matches none of the
     * three fixed values.
     */
    private String connMgrClass = null;

    private static BTTLog bttJDBCCLog = BTTLogFactory
            .getLog(JDBCServicesConnectionManager.class.getName());

    /**
     * Must be non-null when the delegate is first created, because each selection branch calls
     * equals on it.
     */
    protected String poolManager = null;

    /**
     * Maps a share key to a SharedConnection that holds one open connection and a counter.
     * getConnection raises the counter and disconnect lowers it.
     */
    private Hashtable sharedConnectionsHashtable;

    /**
     * constructor for JDBCServicesConnectionManager class
     */
    public JDBCServicesConnectionManager() {
        // Defaults fill only the values still null after the superclass constructor. Unless
        // configured otherwise, the service therefore starts with the "WebSphere5.0" delegate.
        sharedConnectionsHashtable = new Hashtable();

        // assign name and poolManager value if null
        if (getName() == null) {
            setName("JDBCServicesConnMgr");
        }
        if (getPoolManager() == null) {
            setPoolManager("WebSphere5.0");
        }
        if (getConnMgrClass() == null) {
            // This default names the same class that the "WebSphere5.0" branch loads, so the two
            // defaults agree.
            setConnMgrClass("com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50");
        }
    }

    /**
     * constructor for JDBCServicesConnectionManager named aName
     * 
     * @param aName
     *                the service name
     * @throws IOException
     */
    public JDBCServicesConnectionManager(String aName) throws IOException {
        super(aName);
        // Each instance gets its own share table. Connections shared under one service are not
        // visible to another service.
        sharedConnectionsHashtable = new Hashtable();

        // assign poolManager value if null
        if (getPoolManager() == null) {
            setPoolManager("WebSphere5.0");
        }
        if (getConnMgrClass() == null) {
            setConnMgrClass("com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50");
        }
    }

    /**
     * Closes the connection with database.
     * 
     * @param aConnectionProperty
     *                properties to be used for connection to database
     * @param aDatabaseConnection
     *                connection object for database connection
     * @exception DSESQLException
     * @exception DSEException
     */
    public void disconnect(Hashtable aConnectionProperty,
            Connection aDatabaseConnection) throws DSESQLException,
            DSEException {

        try {
            // A null or empty share key skips reference counting and goes straight to the
            // delegate's close.
            if (aConnectionProperty.get("sharedConnection") != null) {
                if (!aConnectionProperty.get("sharedConnection").equals("")) {

                    // The key must already be in the table. A missing entry leaves shconn null,
                    // and the counter call then fails and surfaces as a DSEException.
                    SharedConnection shconn = (SharedConnection)  getSharedConnectionsHashtable()
                            .get((String) aConnectionProperty.get("sharedConnection"));
                    int shconncounter = shconn
                            .getCounter();
                    shconncounter--;
                    shconn.setCounter(shconncounter);

                    // Only the disconnect that brings the counter to zero removes the entry and
                    // falls through to close the real connection. Any other value returns early
                    // and leaves the connection open for the remaining holders.
                    if (shconncounter == 0) {
                        //close and remove shrd conn too
                         getSharedConnectionsHashtable()
                                .remove((String) aConnectionProperty.get("sharedConnection"));
                    } else {
                        //just decrement int counter
                     return;
                    }

                }
            }
            // Whichever of the three connection methods runs first creates the delegate, and the
            // others then reuse it.
            if (connMgr == null) {
                 if (getPoolManager().equals("WebSphere4.0")) {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                        BTTClassLoader.loadClass(
                                         "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40")
                                 .newInstance();
                 
                 } else if (getPoolManager().equals("WebSphere4.0z")) {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                             BTTClassLoader.loadClass(
                             "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40z")
                     .newInstance();
                
                 } else if (getPoolManager().equals("WebSphere5.0")) {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                     BTTClassLoader.loadClass(
                             "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50")
                     .newInstance();
                
                 } else
                 {
                     // For an unrecognised poolManager, connMgrClass must name a class with an
                     // accessible no-argument constructor that implements the interface. Otherwise
                     // loading, instantiation or the cast fails and the error is wrapped as
                     // DSEException.
                     connMgr = (JDBCServicesConnectionManagementInterface)
                     BTTClassLoader.loadClass(getConnMgrClass()).newInstance();
                }
            }

            // Reached for unshared connections and for the last holder of a shared one.
            connMgr.disconnect(aConnectionProperty, aDatabaseConnection);

        } catch (Exception e) {
            // The original exception type, SQL code and SQL state are not kept; only the message
            // is passed on.
            throw new DSEException("DSEException.critical", "", e.getMessage());
        }
    }

    /**
     * Gets the connection with database.
     * @param aConnectionProperties  
     * @return database connection
     * @exception DSESQLException
     * @exception DSEException
     * @exception DSEInvalidRequestException
     */
    public Connection getConnection(Hashtable aConnectionProperties)
            throws DSESQLException, DSEException, DSEInvalidRequestException {

        Connection databaseConnection = null;

        try {
            // A shared request first checks whether a connection already exists under its key.
            if (aConnectionProperties.get("sharedConnection") != null
                    && !aConnectionProperties.get("sharedConnection").equals("")) {
                //check if connection is available under shared name
                SharedConnection shcon = (SharedConnection)  getSharedConnectionsHashtable()
                        .get((String) aConnectionProperties.get("sharedConnection"));
                //If is available just add counter don't touch hashtable
                if (shcon != null) {
                    // Reuse path: the counter goes up by one and the stored Connection is returned
                    // without calling the delegate. Each reuse therefore needs one matching
                    // disconnect.
                    int cnssc = shcon.getCounter();
                    cnssc++;
                    shcon.setCounter(cnssc);
                    databaseConnection = shcon.getDatabaseConnection();
                    return databaseConnection;
                }
                if (connMgr == null) {
                     if (getPoolManager().equals("WebSphere4.0")) {
                         connMgr = (JDBCServicesConnectionManagementInterface)
                                BTTClassLoader.loadClass(
                                                "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40")
                                        .newInstance();
                     
                         } else if (getPoolManager().equals("WebSphere4.0z")) {
                             connMgr = (JDBCServicesConnectionManagementInterface)
                            		        BTTClassLoader.loadClass(
                                                             "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40z")
                                            .newInstance();
                             } else if (getPoolManager().equals("WebSphere5.0")) {
                                 connMgr = (JDBCServicesConnectionManagementInterface)
                                 BTTClassLoader.loadClass(
                                			 "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50")
                                        .newInstance();

                                }else
                     {
                         connMgr = (JDBCServicesConnectionManagementInterface)
                         BTTClassLoader.loadClass(getConnMgrClass()).newInstance();
                     }
                }
                // First request for this key: a new connection is opened through the delegate.
                databaseConnection = connMgr.requestConnection(aConnectionProperties);
                 String s_shareKey = (String) aConnectionProperties
                         .get("sharedConnection");
                 if (s_shareKey == null || s_shareKey.equals("")) {
                     if (bttJDBCCLog.doError()) {
                         String aMessage = 
                         "Error while creating sharedConnection: the value of attribute sharedConnection has not been set.";
                         bttJDBCCLog.error(aMessage);
                     }
                 }
                 // The entry is stored only after the connection opens, so a failed request leaves
                 // nothing behind under the key.
                 getSharedConnectionsHashtable().put(s_shareKey,
                         new SharedConnection(databaseConnection));
                 return databaseConnection;
            } else {
                if (connMgr == null) {
                     if (getPoolManager().equals("WebSphere4.0")) {
                         connMgr = (JDBCServicesConnectionManagementInterface)
                                BTTClassLoader.loadClass(
                                                "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40")
                                        .newInstance();

                         } 
                         else if (getPoolManager().equals("WebSphere4.0z")) {
                             connMgr = (JDBCServicesConnectionManagementInterface)
                            		        BTTClassLoader.loadClass(
                                                             "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40z")
                                            .newInstance();
                             } else if (getPoolManager().equals("WebSphere5.0")) {
                                 connMgr = (JDBCServicesConnectionManagementInterface)
                                 BTTClassLoader.loadClass(
                                			 "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50")
                                        .newInstance();

                                }
                         else
                     {
                         connMgr = (JDBCServicesConnectionManagementInterface)
                         BTTClassLoader.loadClass(getConnMgrClass()).newInstance();
                    }
                }
                // Unshared request: each call makes a separate delegate request, and nothing is
                // recorded for disconnect to count.
                databaseConnection = connMgr.requestConnection(aConnectionProperties);
            }

        } catch (Exception e) {
            throw new DSEException("DSEException.critical", "", e.getMessage());
        }

        return databaseConnection;
    }

    protected JDBCServicesConnectionManagementInterface getConnMgr() {
        return connMgr;
    }

    protected String getConnMgrClass() {
        return connMgrClass;
    }

    /**
     * @return poolManager (WebSphere4.0 or WebSphere4.0z or WebSphere5.0 (default))
     * 
     */
    public String getPoolManager() {
        return poolManager;
    }

    /**
     * @return hashtable with shared connections
     * 
     */
    private Hashtable getSharedConnectionsHashtable() {
        return sharedConnectionsHashtable;
    }

    /**
     * Initializes the servicesJDBCController with the parameters specified in aTag object
     * 
     * @param aTag
     *                contains the name-values couples specified for the JDBCServicesConnectionManager servicesJDBCController
     * @return A valid JDBCServicesConnectionManager
     * @throws IOException
     */
    public Object initializeFrom(Tag aTag) throws IOException {
        // Attributes are applied in tag order. Unknown names are ignored, and a later duplicate
        // overwrites an earlier one. This must run before the first connection call to affect
        // which delegate is chosen.
        Enumeration e = aTag.getAttrList().elements();

        while (e.hasMoreElements()) {
            TagAttribute att = (TagAttribute) e.nextElement();

            if (att.getName().equals("id")) {
                setName((String) att.getValue());
            } else if (att.getName().equals("poolManager")) {
                setPoolManager((String) att.getValue());
            } else if (att.getName().equals("connMgrClass")) {
                setConnMgrClass((String) att.getValue());
            }
        }
        // Returns this same instance, configured in place.
        return this;
    }

    /**
     * Sets the delegate directly, bypassing selection by poolManager. Setting it to null makes the
     * next connection call choose again.
     */
    protected void setConnMgr(JDBCServicesConnectionManagementInterface newConnMgr) {
        connMgr = newConnMgr;
    }

    protected void setConnMgrClass(String newConnMgrClass) {
        connMgrClass = newConnMgrClass;
    }

    /**
     * @param newPoolManager (WebSphere4.0 or WebSphere4.0z or WebSphere5.0 (default))
     * 
     */
    public void setPoolManager(String newPoolManager) {
        // Affects the delegate choice only while connMgr is still null.
        poolManager = newPoolManager;
    }

    private void setSharedConnectionsHashtable(Hashtable newSharedConnectionsHashtable) {
        sharedConnectionsHashtable = newSharedConnectionsHashtable;
    }

    /**
     * Returns a string representing the current status of the JDBCServicesConnectionManager object.
     * 
     * @return The string representation of the JDBCServicesConnectionManager
     */
    public String toString() {

        // Writes the settings back in tag form, using the same three attribute names that
        // initializeFrom reads.
        String s = "<" + getTagName() + " ";
        s = JavaExtensions.addAttribute(s, "id", getName());
        s = JavaExtensions.addAttribute(s, "poolManager", getPoolManager());
        s = JavaExtensions.addAttribute(s, "connMgrClass", getConnMgrClass());
        s += "/>";
        return s;
    }

    protected boolean verifyConnection(Connection aDatabaseConnection)
            throws DSEException {
        boolean connectionReady = false;
        try {
            // Uses the same lazy delegate selection as getConnection and disconnect.
            if (connMgr == null) {
                 if (getPoolManager().equals("WebSphere4.0")) {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                    BTTClassLoader.loadClass(
                    				"com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40")
                                    .newInstance();

                     } 
                 else if (getPoolManager().equals("WebSphere4.0z")) {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                		        BTTClassLoader.loadClass(
                                         "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS40z")
                                  		   .newInstance();
                                    }
                     else if (getPoolManager().equals("WebSphere5.0")) {
                         connMgr = (JDBCServicesConnectionManagementInterface)
                         BTTClassLoader.loadClass(
                        			 "com.ibm.btt.services.jdbc.JDBCServicesConnMgrWS50")
                                .newInstance();
                         }

                     else
                 {
                     connMgr = (JDBCServicesConnectionManagementInterface)
                     BTTClassLoader.loadClass(getConnMgrClass()).newInstance();
                }
            }
            // The result comes from the delegate. Depending on its class, an unusable connection
            // gives false or an exception, and any exception is wrapped here.
            connectionReady = connMgr.verifyConnection(aDatabaseConnection);
        } catch (Exception e) {
            throw new DSEException("DSEException.critical", "", e.getMessage());
        }

        return connectionReady;
    }
}
