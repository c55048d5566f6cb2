package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * It captures the exception during element processing. It is usually used 
 * to wrap other exception.
 * 
 */
public class ElementProcessException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public ElementProcessException() {
    }

    /**
     * Use this form when a processing step fails without an underlying throwable.
     */
    public ElementProcessException(String message) {
        super(message);

    }

    /**
     * Wraps a failure thrown by an element processor, keeping it reachable through getCause.
     */
    public ElementProcessException(Throwable cause) {
        super(cause);
    }

    public ElementProcessException(String message, Throwable cause) {
        super(message, cause);

    }

}
