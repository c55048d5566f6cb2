/*
 * Signals an invalid macro definition, such as a reserved tagName name or a misplaced template. It
 * adds nothing beyond its parent's message and cause constructors.
 */
package com.ibm.btt.config.impl.macro;

import com.ibm.btt.config.exception.MacroDefineConfigException;

public class MacroDefinitionException extends MacroDefineConfigException {
	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-010-0100 ";

    /**
     * Fixed serialization version; changing it stops instances serialized with the old value from
     * being read back.
     */
    private static final long serialVersionUID = 1L;

    public MacroDefinitionException() {
    }

    public MacroDefinitionException(String message) {
        super(message);
    }

    public MacroDefinitionException(Throwable cause) {
        super(cause);
    }

    public MacroDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }

}
