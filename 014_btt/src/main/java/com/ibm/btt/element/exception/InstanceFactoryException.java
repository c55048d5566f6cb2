package com.ibm.btt.element.exception;

/**
 * If there is any problem during element creation with instance factory.  
 * it is usually used to wrap other exception.
 * 
 */
public class InstanceFactoryException extends ElementCreateException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * A subclass of ElementCreateException, so handlers for ElementCreateException also catch
     * this.
     */
    public InstanceFactoryException() {
    }

    public InstanceFactoryException(String message) {
        super(message);

    }

    /**
     * Wraps the failure raised while an instance factory created the element.
     */
    public InstanceFactoryException(Throwable cause) {
        super(cause);
    }

    public InstanceFactoryException(String message, Throwable cause) {
        super(message, cause);

    }

}
