/*
 * Signals failures from CHAFormat's format lookups, unformatting and mapping, so callers catch one
 * type for bad names, I/O errors and conversion errors. Every constructor forwards its arguments
 * unchanged to the matching DSEException constructor. CHAFormat uses only the three-string form,
 * passing critical severity, a method name or bundle message, and the caught exception's localized
 * message.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEException;

/**
 * This class represents all exceptions thrown by the CHAFormat class.
 */
public class CHAFormatException extends DSEException
{
    private static final String COPYRIGHT = "Licensed Materials - " + 
    "Property of Examplesoft " + 
    "Restricted Materials of Examplesoft " + 
    "5724-H82 " + 
    "(C) Copyright Examplesoft Inc. 2007, 2008 " + 
    "All Rights Reserved. " + 
    "US Government Users Restricted Rights - Use, duplication or disclosure " + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc ";

    public CHAFormatException()
    {
        super();
    }

    public CHAFormatException(String message)
    {
        super(message);
    }

    public CHAFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CHAFormatException(Throwable cause)
    {
        super(cause);
    }

    public CHAFormatException(String severity, String throwingClassName, String throwingMethodName, String code)
    {
        super(severity, throwingClassName, throwingMethodName, code);
    }
    
    public CHAFormatException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error)
    {
        super(severity, throwingClassName, throwingMethodName, code, error);
    }
    
    /**
     * This is the form CHAFormat uses; the code or message can be null when the exception bundle
     * lacks the key, because getExceptionMsg returns null then.
     */
    public CHAFormatException(String aSeverity, String aCode, String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }
    
    public CHAFormatException(String aSeverity, String aCode,
                    String aMessage, Throwable error)
    {
        super(aSeverity, aCode, aMessage, error);
    }

}
