package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * A <code>FactoryElementException</code> is thrown with general reason inside the factory
 * 
 *
 */
public class FactoryElementException extends ElementException{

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
     * Constructs a <code>FactoryElementException</code> with no
     * specified detail message.
     */
    public FactoryElementException () {
        super();
    }
    
    /**
     * Constructs a <code>FactoryElementException</code> with the
     * specified detail message.
     * @param message
     *          the detail message.
     */
    public FactoryElementException (String message) {
        super(message);
    }
    
    /**
     * Constructs a <code>FactoryElementException</code> with a specified Throwable cause.
     * 
     * @param cause
     *              the embeded Throwable
     */
    public FactoryElementException (Throwable cause) {
        // Wraps a cause without its own message, for factory failures that do not fit a narrower
        // subtype.
        super (cause);
    }
    
    /**
     * Constructs a <code>FactoryElementException</code> with the specified detail message and 
     * a Throwable cause.
     * 
     * @param message
     *          the detail message.
     * @param cause
     *          the embeded Throwable  
     */
    public FactoryElementException (String message, Throwable cause) {
        // Keeps both the message and the cause, so the original stack trace is not lost.
        super (message, cause);
    }
}
