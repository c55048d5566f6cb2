/*
 * Reports failures in CHA remote processing as a DSEException. Each constructor passes its
 * arguments unchanged to the matching DSEException constructor, and the class adds no instance
 * state.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEException;

/**
 * CHARemoteProcessException
 * To be thrown whenever CHARemoteProcessing exceptional condition occurs
 */
public class CHARemoteProcessException extends DSEException
{
    private static final String COPYRIGHT = 
    		"Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
            + "(C) Copyright Acme Ltd. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";
    /**
     * Constructor
     */
    public CHARemoteProcessException()
    {
    	super();
    }

    public CHARemoteProcessException(String aMessage)
    {
        super(aMessage);
    }

    public CHARemoteProcessException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }

	public CHARemoteProcessException(Throwable aThrowable)
    {
        super(aThrowable);
    }

    /**
     * Unlike the severity-code-message forms below, this form records the throwing class and
     * method names along with the severity and a code.
     */
    public CHARemoteProcessException(String aSeverity, String aThrowingClassName, String aThrowingMethodName, String aCode)
    {
        super(aSeverity, aThrowingClassName, aThrowingMethodName, aCode);
    }

    public CHARemoteProcessException(String aSeverity, String aThrowingClassName, String aThrowingMethodName, String aCode, Throwable aThrowable)
    {
        super(aSeverity, aThrowingClassName, aThrowingMethodName, aCode, aThrowable);
    }

    /**
     * CHAInstanceMemoryFactory calls this as (DSEException.critical or DSEException.harmless, "",
     * text): a severity constant, an empty code and a readable message, with the cause added in
     * the next form.
     */
    public CHARemoteProcessException(String aSeverity, String aCode, String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }

    public CHARemoteProcessException(String aSeverity, String aCode, String aMessage, Throwable aThrowable)
    {
        super(aSeverity, aCode, aMessage, aThrowable);
    }

}
