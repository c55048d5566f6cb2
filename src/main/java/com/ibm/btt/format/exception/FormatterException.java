package com.ibm.btt.format.exception;

/**
 * Superclass of the checked exceptions of the format engine.
 */
public class FormatterException extends Exception {

	/**
	 * This extends Exception, not RuntimeException, so subclasses must be declared or caught by
	 * callers.
	 */
	private static final long serialVersionUID = 1L;

	public FormatterException() {
		super();
	}

	public FormatterException(String message) {
		super(message);
	}

	public FormatterException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormatterException(Throwable cause) {
		super(cause);
	}
}
