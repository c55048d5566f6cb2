/*
 * Checked exception for initialization errors; ConditionInitializer.initialize wraps any failure
 * in it. Each constructor passes its arguments to the matching Exception constructor.
 */
package com.ibm.btt.config;

/**
 * BTTInitException will be thrown when BTT initiation error happen.
 * 
 */
public class BTTInitException extends Exception {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

    /**
     * Fixed serialization id, needed because Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public BTTInitException() {
    }

    /**
     * @param str
     * @param cause
     */
    public BTTInitException(String str, Throwable cause) {
        super(str, cause);
    }

    /**
     * @param str
     */
    public BTTInitException(String str) {
        super(str);
    }

    /**
     * @param cause
     */
    public BTTInitException(Throwable cause) {
        // With only a cause, Exception sets the message to cause.toString().
        super(cause);
    }

}
