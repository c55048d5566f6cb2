/*
 * Exception type for processor failures, built either from severity, code and message or from a
 * message and a cause.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEException;

/**
 *
 *
 * General Processor Exceptions that are subtypes of DSEException
 */
public class DSEProcessorException
	extends DSEException {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";
		
	public DSEProcessorException (String aSeverity, String aCode, String aMessage) {
		super (aSeverity, aCode, aMessage);
	}
	
	/**
	 * Keeps the cause, as createProcessor does when it wraps a failed read.
	 */
	public DSEProcessorException (String message, Throwable t) {
		super (message, t);
	}

}
