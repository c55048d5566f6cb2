/*
 * Checked exception raised when no input stream can be obtained to read configuration information.
 * Because it is a BTTInitException subtype, callers that catch initialization failures also catch
 * this one.
 */
package com.ibm.btt.config.exception;

import com.ibm.btt.config.BTTInitException;

/**
 * Indicates there is no InputStream to read the configuration information
 * 
 * 
 */
public class InputStreamNotFoundException extends BTTInitException {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * A fixed serial version keeps serialized instances readable as long as the class shape does
     * not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @see Exception#Exception()
     */
    public InputStreamNotFoundException() {
        // Each of the four constructors only forwards to the matching superclass constructor and
        // adds no state of its own.
        super();
    }

    /**
     * @see Exception#Exception(String)
     */
    public InputStreamNotFoundException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public InputStreamNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */
    public InputStreamNotFoundException(String message, Throwable cause) {
        // Passing the cause along keeps the underlying failure in the exception chain and in
        // printed stack traces.
        super(message, cause);
    }
}
