package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.DSERuntimeException;

/**
 * Runtime exception that keeps the driver's vendor error code and SQL state beside the framework
 * severity and code, so callers can inspect what the database reported.
 */
public class DSESQLException extends DSERuntimeException {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Ltd. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Ltd ";

	private int errorCode = 0;
	private String SQLState = null;

	/**
	 * Severity, code and message go to the superclass; the SQL state may be null and is stored as
	 * given.
	 */
	public DSESQLException(
		String aSeverity,
		String aCode,
		int anErrorCode,
		String aSQLState,
		String aMessage) {
		super(aSeverity, aCode, aMessage);
		setSQLState(aSQLState);
		setErrorCode(anErrorCode);
	}

	/**
	 * As above, keeping the exception that caused it.
	 */
	public DSESQLException(
		String aSeverity,
		String aCode,
		int anErrorCode,
		String aSQLState,
		String aMessage,
		Throwable aCause) {
		super(aSeverity, aCode, aMessage, aCause);
		setSQLState(aSQLState);
		setErrorCode(anErrorCode);
	}

	/**
	 * Returns the errorCode.
	 * @return int
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns the sQLState.
	 * @return String
	 */
	public String getSQLState() {
		return SQLState;
	}

	/**
	 * Sets the errorCode.
	 * @param anErrorCode The errorCode to set
	 */
	public void setErrorCode(int anErrorCode) {
		errorCode = anErrorCode;
	}

	/**
	 * Sets the sQLState.
	 * @param aSQLState The sQLState to set
	 */
	public void setSQLState(String aSQLState) {
		SQLState = aSQLState;
	}

}
