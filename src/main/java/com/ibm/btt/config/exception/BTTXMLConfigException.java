package com.ibm.btt.config.exception;

import com.ibm.btt.config.BTTInitException;

/**
 * Indicates a problem when parsing XML config files
 * 
 * 
 */
public class BTTXMLConfigException extends BTTInitException {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * Kept fixed so serialized instances stay compatible; change it only when the serialized form
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an empty exception
     * 
     */
    public BTTXMLConfigException() {
        // No message and no cause; the thrown exception carries only its type, so callers must
        // report the file context themselves.
        super();
    }

    /**
     * Constructs an exception with message and cause exception
     * 
     * @param message the message text;
     * @param cause a throwable object that caused this exception.
     */
    public BTTXMLConfigException(String message, Throwable cause) {
        // Keeps the underlying parser failure reachable through getCause, so the original stack
        // trace is not lost when wrapping.
        super(message, cause);
    }

    /**
     * Constructs an exception with message text
     * 
     * @param message the message text
     */
    public BTTXMLConfigException(String message) {
        super(message);
    }

    /**
     * Constructs exception with cause exception.
     * 
     * @param cause a throwable object that caused this exception
     */
    public BTTXMLConfigException(Throwable cause) {
        super(cause);
    }
}
