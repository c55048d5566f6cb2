package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * This exception is used to capture the exception that is related to factory
 * element.
 * 
 */
public class FactoryElementException extends ElementException {
    /**
     * for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public FactoryElementException() {
        super();
    }

    /**
     * Use this form for factory element problems that have no underlying throwable.
     */
    public FactoryElementException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure raised by a factory element, keeping it reachable through
     * getCause.
     */
    public FactoryElementException(Throwable cause) {
        super(cause);
    }

    public FactoryElementException(String message, Throwable cause) {
        super(message, cause);
    }

}
