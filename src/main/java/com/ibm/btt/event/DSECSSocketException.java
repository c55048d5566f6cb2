package com.ibm.btt.event;

/**
 * DSECSSocketException is thrown when the event engine fails to handle a client/server
 * event.
 */
public class DSECSSocketException extends DSECSException {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	/**
	 * Creates a harmless exception with the given message.
	 * @param aMessage java.lang.String
	 */
	public DSECSSocketException(String aMessage) {
		// Severity is always "HARMLESS" and the code is null; the constructor that takes a cause
		// keeps the same severity and code.
		super("HARMLESS", null, aMessage);
	}

	/**
	 * Creates a harmless exception with the given message and cause.
	 * @param aMessage java.lang.String
	 * @param cause the cause of the exception.
	 */
	public DSECSSocketException(String aMessage,Throwable cause) {
		super("HARMLESS", null, aMessage, cause);
	}
}
