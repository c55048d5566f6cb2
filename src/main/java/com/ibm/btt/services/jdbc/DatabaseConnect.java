/*
 * Declares the contract for an object that holds a database connection. The connect overloads
 * combine a URL with an optional user, password and Context. It also has a disconnect, a
 * connection check, and getter and setter pairs for the URL, data source name, pool name,
 * shared-connection setting and wait-retry flag. Every connect overload and isConnected declare
 * the same five DSE exception types, so callers must handle them whichever overload they use.
 */
package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;

public interface DatabaseConnect {
	void connect(String aDatabaseURL)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException,
			DSEObjectNotFoundException,
			DSEException;
	void connect(String aDatabaseURL, Context aContext)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSESQLException,
			DSEObjectNotFoundException,
			DSEException;
	void connect(String aDatabaseURL, String aUser)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEObjectNotFoundException,
			DSEException;
	void connect(String aDatabaseURL, String aUser, Context aContext)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEObjectNotFoundException,
			DSEException;
	void connect(String aDatabaseURL, String aUser, String aPassword)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEObjectNotFoundException,
			DSEException;
	void connect(
		String aDatabaseURL,
		String aUser,
		String aPassword,
		Context aContext)
		throws
			DSESQLException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSEObjectNotFoundException,
			DSEException;
	/**
	 * Declares only DSESQLException and DSEException, a narrower set than connect and isConnected.
	 */
	void disconnect() throws DSESQLException, DSEException;
	String getDatabaseURL();
	String getDataSourceName();
	String getPoolName();
	/**
	 * The shared-connection setting is a String, not a boolean, both here and in its setter.
	 */
	String getSharedConnection();
	boolean isConnected()
		throws
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEObjectNotFoundException,
			DSEException;
	boolean isWaitRetry();
	void setDatabaseURL(String aDatabaseURL);
	void setDataSourceName(String aDataSourceName);
	void setPoolName(String aPoolName);
	void setSharedConnection(String aSharedConnection);
	void setWaitRetry(boolean aWaitRetry);
}
