package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * It should capture any exception that is related to a bad Tag provider.
 * 
 */
public class InvalidTagProviderException extends ElementException {
    /**
     * for serialization 
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds an exception with neither message nor cause, so getMessage returns null.
     */
    public InvalidTagProviderException() {
    }

    /**
     * The message should identify which tag provider was rejected.
     */
    public InvalidTagProviderException(String message) {
        super(message);

    }

    /**
     * Wraps the failure raised while loading or using a tag provider.
     */
    public InvalidTagProviderException(Throwable cause) {
        super(cause);
    }

    public InvalidTagProviderException(String message, Throwable cause) {
        super(message, cause);

    }

}
