/*
 * Checked exception raised by the session management code, for example when a session entry is
 * missing from the table or a null session is passed in. Each constructor hands its arguments
 * unchanged to the matching DSEException constructor. Severity, code, throwing point and cause are
 * therefore all stored and reported by that superclass.
 */
package com.ibm.btt.sm;

import com.ibm.btt.base.DSEException;

public class BTTSMException extends DSEException {

    public static final String COPYRIGHT = "" +
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2004 - 2017 Examplesoft Corp. - All Rights Reserved " +
        "Highly Confidential Material - All Rights Reserved " +
        "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
        "EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
        "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
        "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    private static final long serialVersionUID = 8017248228404843277L;

    /**
     * Message-only form, which CSSessionHandler uses for its lookup and argument failures.
     */
    public BTTSMException(String string) {
        super(string);
        
    }
    
    public BTTSMException() {
        super();
    }

    /**
     * All three arguments are Strings, so the order severity, code, message must be kept by
     * callers. The compiler cannot catch a swapped code and message.
     */
    public BTTSMException(String aSeverity, String aCode, String aMessage) {
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Exception with throwing point details constructor
     * @param severity
     * @param throwingClassName
     * @param throwingMethodName
     * @param code
     */
    public BTTSMException(String severity,
                    String throwingClassName, 
                    String throwingMethodName, 
                    String code) {
        super(severity, throwingClassName, throwingMethodName, code);
    }

    /**
     * Exception with throwing point details constructor
     * @param severity
     * @param throwingClassName
     * @param throwingMethodName
     * @param code
     * @param error - the nested cause
     */
    public BTTSMException(String severity,
                    String throwingClassName, 
                    String throwingMethodName, 
                    String code,
                    Throwable error) {
        super(severity, throwingClassName, throwingMethodName, code, error);
    }

    /**
     * Same as the three-string form, and also records the underlying error as the cause.
     */
    public BTTSMException(String aSeverity, String aCode, String aMessage, Throwable error) {
        super(aSeverity, aCode, aMessage, error);
    }
    
    /**
     * Wraps a lower-level failure with a message, but with no severity or code.
     */
    public BTTSMException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Cause only; any message comes from how DSEException handles the cause.
     */
    public BTTSMException(Throwable cause) {
        super(cause);
    }

    
}
