package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * A child element cannot be injected into its parent.
 */
public class InjectException extends ElementException {

	private static final long serialVersionUID = 1L;

	/**
	 * Form without a cause. Use the two-argument constructor to keep an underlying failure.
	 */
	public InjectException(String message) {
		super(message);
	}

	public InjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
