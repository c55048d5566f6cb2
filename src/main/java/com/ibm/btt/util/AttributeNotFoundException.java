package com.ibm.btt.util;

/**
 * Exception Attribute not found.<br> Exception thrown by
 * {@link com.ibm.btt.util.BeanUtil} in case the mentioned attribute is not
 * found in the bean .
 * 
 */
public class AttributeNotFoundException extends Exception {

	public static final String COPYRIGHT = "NORTHWIND(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Northwind Labs, Inc. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS, INC. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS, INC. " + "555-555-0100 ";

	/**
	 * Fixed serial version so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Construts an empty exception.
	 */
	public AttributeNotFoundException() {
		super();
	}


	/**
	 * Constructs an exception.
	 * @param msg
	 * @param cause
	 */
	public AttributeNotFoundException(final String msg, final Throwable cause) {
		super(msg, cause);
	}


	/**
	 * Constructs an exception.
	 * @param msg
	 */
	public AttributeNotFoundException(final String msg) {
		// Used by BeanUtil for lookup failures where only the message of the reflection exception
		// is kept.
		super(msg);
	}


	/**
	 * Constructs an exception.
	 * @param cause
	 */
	public AttributeNotFoundException(final Throwable cause) {
		// Used by BeanUtil to wrap invocation and access failures, keeping the reflection
		// exception as the cause.
		super(cause);
	}
}
