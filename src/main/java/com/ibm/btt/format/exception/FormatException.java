package com.ibm.btt.format.exception;

/**
 * This exception is thrown when a FormatElement could not format its data into a Message.
 */
public class FormatException extends FormatterException {

	private static final long serialVersionUID = 1L;

	public FormatException() {
		super();
	}

	public FormatException(String message) {
		super(message);
	}

	/**
	 * BinaryIntegerStringFormat uses this form to wrap GetFailedException and
	 * NumberFormatException during format.
	 */
	public FormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormatException(Throwable cause) {
		super(cause);
	}
}
