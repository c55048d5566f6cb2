package com.ibm.btt.bean;

/**
 * This exception is raised when there appears an invocation error
 * 
 * @role Exception
 */

public class InvocationException extends RuntimeException {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Corp. - All Rights Reserved ";
	
	/**
	 * the serial version uid
	 */
	private static final long serialVersionUID = 144869211126273769L;

	/** Empty constructor. */
	public InvocationException() {
		// Unchecked, so callers need not declare or catch it.
		super();
	}
	
	/**
	 * new InvocationException
	 * @param msg the message of the exception
	 */
	public InvocationException(String msg) {
		super(msg);
	}
	
	/**
	 * new InvocationException
	 * @param msg the message of the exception
	 * @param th the exception throwed
	 */
	public InvocationException(String msg, Throwable th) {
		// Keeps the original failure as the cause, so its stack trace is reported together with
		// this message.
		super(msg, th);
	}
	
	/** new InvocationException
	 * @param th the exception throwed
	 */
	public InvocationException(Throwable th) {
		super(th);
	}
	
	
}
