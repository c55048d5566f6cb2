package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * If there is any problem during element creation.  
 * it is usually used to wrap other exception.
 * 
 */
public class ElementCreateException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public ElementCreateException() {
    }

    /**
     * Use this form when nothing was thrown underneath and only a description of the creation
     * failure is needed.
     */
    public ElementCreateException(String message) {
        super(message);

    }

    /**
     * Wraps a lower-level failure from element creation so callers can catch one type and still
     * reach the original through getCause.
     */
    public ElementCreateException(Throwable cause) {
        super(cause);
    }

    public ElementCreateException(String message, Throwable cause) {
        super(message, cause);

    }

}
