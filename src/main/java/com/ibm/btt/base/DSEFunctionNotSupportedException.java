/*
 * Exception for an operation that is not supported, extending DSERuntimeException. Each of its
 * eight constructors passes its arguments unchanged to the parent constructor of the same shape,
 * so what each argument order means is decided by the parent.
 */
package com.ibm.btt.base;

public class DSEFunctionNotSupportedException extends DSERuntimeException {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 2010 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

	/**
	 * Fixes the serialization version so instances stored earlier stay readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 3104110411113169291L;
	public DSEFunctionNotSupportedException() {
		super();
	}
	public DSEFunctionNotSupportedException(String message) {
		super(message);
	}
	/**
	 * Three strings are taken as severity, code and message.
	 */
	public DSEFunctionNotSupportedException(String aSeverity, String aCode, String aMessage) {
		super(aSeverity, aCode, aMessage);
	}
	/**
	 * Four strings are taken as severity, class name, method name and code, with no message.
	 */
	public DSEFunctionNotSupportedException(String severity, String throwingClassName, String throwingMethodName, String code) {
		super(severity, throwingClassName, throwingMethodName, code);
	}
	public DSEFunctionNotSupportedException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}
	public DSEFunctionNotSupportedException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}
	public DSEFunctionNotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}
	public DSEFunctionNotSupportedException(Throwable cause) {
		super(cause);
	}
	
}
