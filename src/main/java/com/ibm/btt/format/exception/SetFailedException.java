package com.ibm.btt.format.exception;

/**
 * This exception is typically thrown by set() methods of WriteAdapter.
 *
 * @see com.ibm.btt.format.WriteAdapter
 */
public class SetFailedException extends FormatterException {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * SetFailedException is checked through FormatterException; write adapters throw it for
     * operations that are not supported.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * Creates a new SetFailedException.
	 */
	public SetFailedException() {
		super();
	}

	/**
	 * Creates a new SetFailedException with a detail message string.
	 * 
	 * @param message
	 *          The detail message.
	 */
	public SetFailedException(String message) {
		// The message-only form is used when no underlying exception exists, for example the map
		// adapter's rejected set calls.
		super(message);
	}

	/**
	 * Creates a new SetFailedException with a detail message string and cause.
	 * 
	 * @param message
	 *          The detail message.
	 * @param cause
	 *          The cause.
	 */
	public SetFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new SetFailedException with a cause.
	 * 
	 * @param cause
	 *          The cause.
	 */
	public SetFailedException(Throwable cause) {
		super(cause);
	}
}
