/*
 * Checked exception for errors in macro definition configuration. It extends TagProviderException,
 * so handlers for tag provider errors also catch it. Each constructor only forwards to the
 * matching superclass constructor.
 */
package com.ibm.btt.config.exception;

import com.ibm.btt.config.TagProviderException;

public class MacroDefineConfigException extends TagProviderException {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * A fixed serial version keeps serialized instances compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public MacroDefineConfigException() {
        super();
    }

    public MacroDefineConfigException(String message) {
        super(message);
    }

    public MacroDefineConfigException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeping the cause preserves the original failure in the exception chain.
     */
    public MacroDefineConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
