package com.ibm.btt.format.exception;

/**
 * This exception is thrown when attribute value is not configured properly
 *
 * 
 */
public class AttrConfigException extends RuntimeException {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * This class is a RuntimeException, so callers need not declare it.
     */
    private static final long serialVersionUID = 1L;

    /** constructor */
    public AttrConfigException() {
        // There is no message and no cause; ExceptionUtil builds messages for the usual cases.
        super();
    }

    /**
     * constructor with specified message
     *
     * @param message
     */
    public AttrConfigException(String message) {
        super(message);
    }

    /**
     * constructor with specified cause
     *
     * @param cause
     */
    public AttrConfigException(Throwable cause) {
        super(cause);
    }

    /**
     * constructor with specified message and cause
     *
     * @param message
     * @param cause
     */
    public AttrConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
