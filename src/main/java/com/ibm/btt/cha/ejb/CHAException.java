/*
 * Exception type for this package, extending DSEInvalidRequestException. Every constructor passes
 * its arguments unchanged to the superclass constructor with the same signature, so it adds no
 * state or behaviour of its own.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * Encapsulates exception in CHA
 */
public class CHAException extends DSEInvalidRequestException
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2004, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";
    /**
     * Severity, code, message order, the same order CHAHelper uses when it throws
     * DSEInvalidRequestException directly.
     */
    public CHAException(String aSeverity, String aCode, String aMessage)
    {
       super(aSeverity, aCode, aMessage);
    }

    public CHAException()
    {
        super();
    }

    public CHAException(String message)
    {
        super(message);
    }

    /**
     * Unlike the three-argument form, this one also names the throwing class and method, and the
     * code comes last rather than second.
     */
    public CHAException(String severity, String throwingClassName, String throwingMethodName, String code)
    {
        super(severity, throwingClassName, throwingMethodName, code);
    } 

    public CHAException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error)
    {
        super(severity, throwingClassName, throwingMethodName, code, error);
    } 

    /**
     * Adds a cause to the severity, code, message form so the original failure is kept.
     */
    public CHAException(String aSeverity, String aCode, String aMessage, Throwable error)
   {
      super(aSeverity, aCode, aMessage, error);
   }
    
    public CHAException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CHAException(Throwable cause)
    {
        super(cause);
    }
}
