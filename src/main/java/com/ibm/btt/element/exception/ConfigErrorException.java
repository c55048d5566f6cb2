package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * An element definition is wrong: a missing or bad attribute, class or method.
 */
public class ConfigErrorException extends ElementException {

	private static final long serialVersionUID = 1L;

	/**
	 * Form without a cause, used when the definition itself is wrong, such as a setter with
	 * several parameters.
	 */
	public ConfigErrorException(String message) {
		super(message);
	}

	public ConfigErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
