package com.ibm.btt.server.bean;

import com.ibm.btt.base.DSERuntimeException;

/**
 * <p> 
 * Generic Runtime exception when doing business logic.
 * </p>
 * @see DSERuntimeException
 */
public class BTTBusinessException extends DSERuntimeException {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp " +
		"Restricted Materials of Example Corp " +
		"5724-H82 " +
		"(C) Copyright Example Corp. 2007, 2008 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example " +
		"Corp ";

	/* Constructs a new BTTBusinessException with the specified detail message
	 * and cause.
	 * 
	 * @param msg The detail message.
	 * @param cause The cause.  
	 * */
	public BTTBusinessException(String msg, Throwable cause) {
		// Unchecked, so business-logic callers need not declare it; the cause is kept for the
		// caller to inspect.
		super(msg, cause);
	}

	/* 
	 * Constructs a new BTTBusinessException with the specified detail message.
	 *
	 * @param msg The detail message.
	 * */
	public BTTBusinessException(String msg) {
		super(msg);
	}

	/*
	 * 
	 * Constructs a new BTTBusinessException with the specified 
	 * cause and a detail message.
	 * 
	 * @param cause The cause to be thrown.
	 * */
	public BTTBusinessException(Throwable cause) {
		// The detail message is left to the superclass to derive from the cause.
		super(cause);
	}
}
