package com.ibm.btt.config;

/**
 * TagNotFoundException will be thrown when an XML tag can not be found for
 * certain condition.
 * 
 */
public class TagNotFoundException extends ConfigException {

    public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

    private static final long serialVersionUID = 1L;

    /**
     * These constructors only pass the message and cause on to ConfigException.
     */
    public TagNotFoundException() {
    }

    /**
     * @param str
     */
    public TagNotFoundException(String str) {
        super(str);
    }

    /**
     * @param cause
     */
    public TagNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * @param str
     * @param cause
     */
    public TagNotFoundException(String str, Throwable cause) {
        super(str, cause);
    }

}
