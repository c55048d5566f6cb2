package com.ibm.btt.services.jdbc;

import java.sql.Connection;

/**
 * This class allows to request shared connections to a data source without 
 * opening a new one. It contains the database connection that is shared and 
 * the number of times it is shared.
 */


public class SharedConnection {

	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	/**
	 * The counter starts at 0 for the no-argument constructor and at 1 when a connection is given,
	 * so a zero count means no share has been handed out yet.
	 */
	private int counter = 0;
	/**
	 * Null until a connection is set; the getter returns it as is, so callers must check for null.
	 */
	private Connection databaseConnection = null;


	/** Creates an instance of shared connection. */
	public SharedConnection() {
		super();
	}
	
	
	/** 
	 * Creates an instance of shared connection specifies its management. 
	 * 
	 * @param aDatabaseConnection	Connection to be shared.
	 */
	public SharedConnection(Connection aDatabaseConnection) {
		// The connection is stored first and the count set to 1 after, so a new instance counts
		// the caller that supplied the connection as its first share.
		setDatabaseConnection(aDatabaseConnection);
		setCounter(1);
	}
	
	/** 
	 * Returns the counter for this shared connection.
	 * 
	 * @return int	The number of shares.
	 */
	protected int getCounter() {
		return counter;
	}
	
	/** 
	 * Returns the shared connection.
	 * 
	 * @return Connection	The shared connection.
	 */
	protected Connection getDatabaseConnection()
	{
		return databaseConnection;
	}
	
	/** 
	 * Sets the number of times that the connection has been shared.
	 * 
	 * @param newCounter	The number of shares.
	 */
	protected void setCounter(int newCounter) {
		// No bounds are checked here; callers keep the count from going negative or past the real
		// number of holders.
		counter = newCounter;
	}
	
	/** 
	 * Sets the shared database connection. 
	 * 
	 * @param newDatabaseConnection	The shared connection.
	 */
	protected void setDatabaseConnection(
		Connection newDatabaseConnection) {
		databaseConnection = newDatabaseConnection;
	}
}
