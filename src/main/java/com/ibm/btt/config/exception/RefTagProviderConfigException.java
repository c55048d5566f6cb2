package com.ibm.btt.config.exception;

import com.ibm.btt.config.TagProviderException;

/**
 * Indicates a problem with RefTagProvider
 */
public class RefTagProviderConfigException extends TagProviderException {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * Kept fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an empty exception
     */
    public RefTagProviderConfigException() {
        // No message and no cause; the exception identifies the failure only by its type.
        super();
    }

    /**
     * Constructs an exception with message text
     * 
     * @param message the message text
     */
    public RefTagProviderConfigException(String message) {
        super(message);
    }

    /**
     * Constructs an exception with cause exception
     * 
     * @param cause the cause exception
     */
    public RefTagProviderConfigException(Throwable cause) {
        // The message is derived from the cause by the superclass chain, so the cause should
        // describe the failing reference.
        super(cause);
    }

    /**
     * Constructs an exception with message and cause exception
     * 
     * @param message the message text
     * @param cause the cause exception
     */
    public RefTagProviderConfigException(String message, Throwable cause) {
        // Passes both through unchanged so the triggering failure stays available via getCause.
        super(message, cause);
    }
}
