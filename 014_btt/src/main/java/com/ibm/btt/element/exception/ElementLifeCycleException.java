package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * If there is any problem during calling Lifecycle methods.  
 * it is usually used to wrap other exception.
 * 
 */
public class ElementLifeCycleException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public ElementLifeCycleException() {
    }

    public ElementLifeCycleException(String message) {
        super(message);

    }

    /**
     * Wraps a failure raised while calling an element's init or destroy method.
     */
    public ElementLifeCycleException(Throwable cause) {
        super(cause);
    }

    /**
     * LifeCycleProcessorImpl uses this form, putting the tag text in the message and the
     * reflection failure in the cause.
     */
    public ElementLifeCycleException(String message, Throwable cause) {
        super(message, cause);

    }

}
