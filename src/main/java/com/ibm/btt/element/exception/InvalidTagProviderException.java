package com.ibm.btt.element.exception;

import com.ibm.btt.element.ElementException;

/**
 * An <code>InvalidTagProviderException</code> is thrown when the <code>TagProvider</code> is unable to provide the tag.
 *
 */
public class InvalidTagProviderException extends ElementException {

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
     * Constructs a <code>InvalidTagProviderException</code> with no
     * specified detail message.
     */
    public InvalidTagProviderException() {
        super();
    }

    /**
     * Constructs a <code>InvalidTagProviderException</code> with the
     * specified detail message.
     *
     * @param     message   the detail message.
     */
    public InvalidTagProviderException(String message) {
        super(message);
    }
    
    /**
     * Constructs an <code>InvalidTagProviderException</code> with a specified Throwable cause.
     * 
     * @param cause
     *  			the embeded Throwable
     */
    public InvalidTagProviderException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructs an <code>InvalidTagProviderException</code> with the specified detail message and 
     * a Throwable cause.
     * @param message
     * 			the detail message.
     * @param cause
     * 			the embeded Throwable
     */
    public InvalidTagProviderException(String message, Throwable cause) {
        // UniversalElementFactory throws this with the TagProviderException as its cause; a
        // missing tag is not reported this way.
        super(message, cause);
    }
}
