package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * A constructor or method argument has a type that cannot be used.
 */
public class ArgumentTypeException extends ElementException {

	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor takes both a message and an underlying cause.
	 */
	public ArgumentTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
