package com.ibm.btt.element.exception;

/**
 * A <code>InstanceFactoryException</code> is thrown when no specific errors happened during processing the element creation
 *
 */
public class InstanceFactoryException extends ElementCreateException {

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
     * Constructs a <code>InstanceFactoryException</code> with no
     * specified detail message.
     */
    public InstanceFactoryException() {
        super();
    }

    /**
     * Constructs a <code>InstanceFactoryException</code> with the
     * specified detail message.
     *
     * @param     message   the detail message.
     */
    public InstanceFactoryException(String message) {
        super(message);
    }
    
    /**
     * Constructs an <code>InstanceFactoryException</code> with a specified Throwable cause.
     * 
     * @param cause
     *  			the embeded Throwable
     */
    public InstanceFactoryException(Throwable cause) {
        // As a subtype of ElementCreateException, it is also caught by handlers written for
        // creation failures.
        super(cause);
    }
    
    /**
     * Constructs an <code>InstanceFactoryException</code> with the specified detail message and 
     * a Throwable cause.
     * @param message
     * 			the detail message.
     * @param cause
     * 			the embeded Throwable
     */
    public InstanceFactoryException(String message, Throwable cause) {
        // Keeps both the message and the cause, so the original stack trace is not lost.
        super(message, cause);
    }
}
