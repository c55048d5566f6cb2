/*
 * Signals that a requested element has no definition; as an ElementException it is checked, and it
 * accepts a message, a cause or both.
 */
package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * No definition is found for the requested element.
 */
public class ConfigNotFoundException extends ElementException {

	private static final long serialVersionUID = 1L;

	public ConfigNotFoundException(String message) {
		super(message);
	}

	public ConfigNotFoundException(Throwable cause) {
		super(cause);
	}

	public ConfigNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
