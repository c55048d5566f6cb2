package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;

/**
 * 
 * The WebSphere JDBC connection manager interface
 */
public interface JDBCServicesConnectionManagementInterface {

    /**
     * Disconnect from a given relational database
     * 
     * @param theConnectionPropeties hold
     * 		  Connection properties to the relational database
     * @param theConnection the JDBC connection to be disconnected from the
     *            relational database
     * @exception DSESQLException
     *                if a SQL exception occurs
     */
    public abstract void disconnect(Hashtable theConnectionPropeties,
            java.sql.Connection theConnection) throws DSESQLException,
            DSEException;

    /**
     * The requestConnection method performs the actual connection to a given
     * relational database
     * 
     * @param theConnectionPropeties hold
     * 		  Connection properties to the relational database
     * @return          The JDBC connection to the relational database
     * @exception DSESQLException
     *                if a SQL exception occurs
     */
    public abstract java.sql.Connection requestConnection(
            Hashtable theConnectionPropeties) throws DSESQLException,
            DSEException;
    
    /**
     * The verifyConnection method verifies if the connection to the database is
     * still valid.
     * 
     * @param connection the JDBC connection which needs to be checked
     * @return          true if the connection is valid, false otherwise
     * @exception DSESQLException
     *                if a SQL exception occurs
     */
    public abstract boolean verifyConnection(java.sql.Connection connection)
            throws DSESQLException, DSEException;
}
