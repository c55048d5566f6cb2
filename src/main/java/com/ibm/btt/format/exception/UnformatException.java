package com.ibm.btt.format.exception;

/**
 * This exception is thrown when a Message could not be properly unformatted by
 * a FormatElement's unformat method.
 *
 * @see com.ibm.btt.format.FormatElement
 */
public class UnformatException extends FormatterException {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * UnformatException is checked through FormatterException and is usually built by
     * ExceptionUtil with a shortened copy of the message.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * Creates a new UnformatException.
	 */
	public UnformatException() {
		super();
	}

	/**
	 * Creates a new UnformatException with a detail message string.
	 *
	 * @param message
	 *          The detail message.
	 */
	public UnformatException(String message) {
		super(message);
	}

	/**
	 * Creates a new UnformatException with a detail message string and cause.
	 *
	 * @param message
	 *          The detail message.
	 * @param cause
	 *          The cause.
	 */
	public UnformatException(String message, Throwable cause) {
		// ExceptionUtil passes the failing FormatElement's details in the message and the original
		// error as the cause.
		super(message, cause);
	}

	/**
	 * Creates a new UnformatException with a cause.
	 *
	 * @param cause
	 *          The cause.
	 */
	public UnformatException(Throwable cause) {
		super(cause);
	}
}
