package com.ibm.btt.model;

/**
 * Thrown by the models when the element asked for does not exist. Unchecked, so the adapters
 * that walk a path of models need not catch it at every step.
 */
public class ObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(Throwable cause) {
		// With only a cause, the message is taken from the cause's toString.
		super(cause);
	}
}
