package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * Abstract class which defines client server DSE exceptions.
 */
public abstract class DSECSException extends DSEException {

    /**
     * Constant for copyright statement.
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank "
            + "Transformation Toolkit" 
            + " Source Materials Copyright(C) 2005 - "
            + "2017 " + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";
    
    /** the http error code*/
    private String httpErrorCode = " "; 

    /**
     * Creates the abstract class with the given values.
     * @param aSeverity error severity
     * @param aCode error code
     * @param aMessage error message
     */
    public DSECSException(String aSeverity, String aCode, 
            String aMessage) {
        // Neither constructor sets httpErrorCode. It keeps its single-space default until
        // setHttpErrorCode is called.
        super(aSeverity, aCode, aMessage);
    }   
        
    /**
     * Creates the abstract class with the 
     * given values.
     * @param aSeverity error severity
     * @param aCode error code
     * @param aMessage error message
     * @param t the cause
     */
    public DSECSException(String aSeverity, String aCode, 
            String aMessage, Throwable t) {
        // t is passed to DSEException as the cause.
        super(aSeverity, aCode, aMessage, t);
    }
    
    /**
     * @return String. The HTTP error code.
     */
    public String getHttpErrorCode() {
        // Returns a single space, not null, until a code is set. Callers testing for no code must
        // check for that value.
        return httpErrorCode;
    }

    /**
     * @param aHttpErrorCode the HTTP error code.
     */
    public void setHttpErrorCode(String aHttpErrorCode) {
        // Accepts any string, including null. No check is made that it is a numeric HTTP status.
        httpErrorCode = aHttpErrorCode;
    }
}
