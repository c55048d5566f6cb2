package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * A customization element of the factory (such as factoryPlugins) is missing or of the wrong type.
 */
public class CustomizationException extends ElementException {

	private static final long serialVersionUID = 1L;

	public CustomizationException(String message) {
		super(message);
	}

	/**
	 * The factory constructor uses this form so the failure in the plugin definition stays
	 * attached as the cause.
	 */
	public CustomizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
