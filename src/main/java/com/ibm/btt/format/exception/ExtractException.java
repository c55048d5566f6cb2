package com.ibm.btt.format.exception;

/**
 * This exception is thrown when a FormatElement could not extract its part of a Message.
 */
public class ExtractException extends FormatterException {

	private static final long serialVersionUID = 1L;

	public ExtractException() {
		super();
	}

	public ExtractException(String message) {
		super(message);
	}

	/**
	 * Used when a lower-level failure caused the extract error, so that failure's stack trace is
	 * kept as the cause.
	 */
	public ExtractException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtractException(Throwable cause) {
		super(cause);
	}
}
