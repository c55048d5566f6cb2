/*
 * Checked base that the element exceptions extend; its constructors mirror Exception's, with an
 * optional message and cause.
 */
package com.ibm.btt.element;

/**
 * Checked root of the element factory's exceptions.
 */
public class ElementException extends Exception {

	private static final long serialVersionUID = 1L;

	public ElementException() {
		super();
	}

	public ElementException(String message) {
		super(message);
	}

	public ElementException(Throwable cause) {
		super(cause);
	}

	public ElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
