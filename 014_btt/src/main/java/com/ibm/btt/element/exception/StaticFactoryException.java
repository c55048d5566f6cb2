package com.ibm.btt.element.exception;

/**
 * If there is any problem during element creation with static factory.  
 * it is usually used to wrap other exception.
 * 
 */
public class StaticFactoryException extends ElementCreateException {
    /**
     * for serialization  
     */
    private static final long serialVersionUID = 1L;

    /**
     * A subclass of ElementCreateException, so handlers for ElementCreateException also catch
     * this.
     */
    public StaticFactoryException() {
    }

    public StaticFactoryException(String message) {
        super(message);

    }

    /**
     * Wraps the failure raised while a static factory created the element.
     */
    public StaticFactoryException(Throwable cause) {
        super(cause);
    }

    public StaticFactoryException(String message, Throwable cause) {
        super(message, cause);

    }

}
