/*
 * Unchecked exception signalling that a context could not be created. Each constructor only passes
 * its arguments to the DSERuntimeException constructor with the same parameters.
 */
package com.ibm.btt.base;

/**
 * Runtime exception raised when a context cannot be created.
 **/

public class ContextCreateException extends DSERuntimeException {
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	/**
	 * Simple constructors
	 **/
	public ContextCreateException() {
		super();
	}

	/**
	 * new ContextCreateException(null) does not compile, because this overload and the Throwable
	 * one both fit; cast the null to choose one.
	 */
	public ContextCreateException(String pMessage) {
		super(pMessage);
	}

	public ContextCreateException(String pMessage, Throwable pRootCause) {
		super(pMessage, pRootCause);
	}

	public ContextCreateException(Throwable pRootCause) {
		super(pRootCause);
	}

	/**
	 * Constructors taking severity and origin information.
	 **/
	public ContextCreateException(String aSeverity, String aThrowingClass, String aThrowingMethod, String anMsgFile) {
		super(aSeverity, aThrowingClass, aThrowingMethod, anMsgFile);
	}

	public ContextCreateException(String aSeverity, String aThrowingClass, String aThrowingMethod, String anMsgFile,
			Throwable pRootCause) {
		super(aSeverity, aThrowingClass, aThrowingMethod, anMsgFile, pRootCause);
	}

	public ContextCreateException(String aSeverity, String aLogMessageID, String aLogMessage) {
		super(aSeverity, aLogMessageID, aLogMessage);
	}

	/**
	 * With a literal null as fourth argument, this overload and the four-String one both apply;
	 * cast the null to Throwable or String to pick one.
	 */
	public ContextCreateException(String aSeverity, String aLogMessageID, String aLogMessage, Throwable pRootCause) {
		super(aSeverity, aLogMessageID, aLogMessage, pRootCause);
	}

}
