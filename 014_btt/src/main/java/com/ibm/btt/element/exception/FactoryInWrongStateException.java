/*
 * Defines an ElementException subtype for a factory found in the wrong state; its four
 * constructors pass message and cause straight to the parent.
 */
package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * Wrong state exceptions
 * 
 */
public class FactoryInWrongStateException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    public FactoryInWrongStateException() {
        super();
    }

    public FactoryInWrongStateException(String message) {
        super(message);
    }

    public FactoryInWrongStateException(Throwable cause) {
        super(cause);
    }

    public FactoryInWrongStateException(String message, Throwable cause) {
        super(message, cause);
    }

}
