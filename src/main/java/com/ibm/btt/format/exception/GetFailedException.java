package com.ibm.btt.format.exception;

/**
 * This exception is typically thrown by get() methods of ReadAdapter.
 *
 * @see com.ibm.btt.format.ReadAdapter
 */
public class GetFailedException extends FormatterException {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * GetFailedException is checked through FormatterException, so read paths must declare or
     * catch it.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * Creates a new GetFailedException.
	 */
	public GetFailedException() {
		super();
	}

	/**
	 * Creates a new GetFailedException with a detail message string and cause.
	 *
	 * @param message
	 *          The detail message.
	 * @param cause
	 *          The cause.
	 */
	public GetFailedException(String message, Throwable cause) {
		// Adapters use the cause-only form to wrap reflection and class loading errors.
		super(message, cause);
	}

	/**
	 * Creates a new GetFailedException with a detail message string.
	 *
	 * @param message
	 *          The detail message.
	 */
	public GetFailedException(String message) {
		super(message);
	}

	/**
	 * Creates a new GetFailedException with a cause.
	 *
	 * @param cause
	 *          The cause.
	 */
	public GetFailedException(Throwable cause) {
		super(cause);
	}
}
