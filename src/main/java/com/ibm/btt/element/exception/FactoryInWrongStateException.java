package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * A <code>FactoryInWrongStateException</code> is thrown when the factory is trying to call operations not allowed using
 * current factory status.
 * 
 *
 */
public class FactoryInWrongStateException extends ElementException {
    
    /**
     * Kept as a public constant so the notice travels with the compiled class.
     */
    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	/**
	 * Fixed version number; change it only when the serialized form is meant to break
	 * compatibility.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>FactoryInWrongStateException</code> with no
     * specified detail message.
     */
    public FactoryInWrongStateException() {
        super();
    }

    /**
     * Constructs a <code>FactoryInWrongStateException</code> with the
     * specified detail message.
     *
     * @param     message   the detail message.
     */
    public FactoryInWrongStateException(String message) {
        // The message should name the operation that was refused, since the exception type alone
        // does not say which one.
        super(message);
    }
    
    /**
     * Constructs an <code>FactoryInWrongStateException</code> with a specified Throwable cause.
     * 
     * @param cause
     *  			the embeded Throwable
     */
    public FactoryInWrongStateException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructs an <code>FactoryInWrongStateException</code> with the specified detail message and 
     * a Throwable cause.
     * @param message
     * 			the detail message.
     * @param cause
     * 			the embeded Throwable
     */
    public FactoryInWrongStateException(String message, Throwable cause) {
        // Keeps both the message and the cause, so the original stack trace is not lost.
        super(message, cause);
    }
}
