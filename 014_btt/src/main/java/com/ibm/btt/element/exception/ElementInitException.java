package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * If there is any problem during element initialization.
 * it is usually used to wrap other exception.
 * 
 */
public class ElementInitException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public ElementInitException() {
    }

    /**
     * Use this form when initialization fails without an underlying throwable.
     */
    public ElementInitException(String message) {
        super(message);

    }

    /**
     * Wraps a lower-level failure raised while an element is being initialized, keeping it
     * reachable through getCause.
     */
    public ElementInitException(Throwable cause) {
        super(cause);
    }

    public ElementInitException(String message, Throwable cause) {
        super(message, cause);

    }

}
