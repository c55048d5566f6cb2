package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEException;

/**
 * Raised by startup steps. The severity, code and message constructors are the ones CHAStart uses,
 * always with an empty code.
 */
public class CHAStartupException extends DSEException
{

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp. All Rights Reserved.";

    /**
     * Construct a CHAStartupException
     *  
     */
    public CHAStartupException()
    {
        super();
    }

    /**
     * Construct a CHAStartupException, given a String
     * 
     * @param aMsg
     *            a String describing this object
     *  
     */
    public CHAStartupException( String aMsg )
    {
        super( aMsg );
    }

    /**
     * Construct a CHAStartupException, given a String and a root exception
     * 
     * @param aMsg
     *            a String describing this object
     * @param aRootException
     *            the Throwable which originally generated this exception
     */
    public CHAStartupException( String aMsg, Throwable aRootException )
    {
        super( aMsg, aRootException );
    }

    /**
     * Construct a CHAStartupException, given a Throwable
     * 
     * @param RootException
     */
    public CHAStartupException( Throwable RootException )
    {
        super( RootException );
    }

    /**
     * Constructs an instance given all information to save.
     * 
     * @param severity
     * @param throwingClassName
     * @param throwingMethodName
     * @param code
     */
    public CHAStartupException( String severity, String throwingClassName,
            String throwingMethodName, String code )
    {
        // The arguments are passed in the same order as the parameters, so the meaning of each
        // slot is the same as in DSEException.
        super( severity, throwingClassName, throwingMethodName, code );

    }

    /**
     * Constructs an instance given all information to save.
     * 
     * @param severity
     * @param throwingClassName
     * @param throwingMethodName
     * @param code
     * @param error
     *            the Throwable which originally generated this exception.
     */
    public CHAStartupException( String severity, String throwingClassName,
            String throwingMethodName, String code, Throwable error )
    {
        super( severity, throwingClassName, throwingMethodName, code, error );

    }

    /**
     * Constructs a CHAStartupException for the specified severity, code and
     * message
     * 
     * @param aSeverity
     * @param aCode
     * @param aMessage
     */
    public CHAStartupException( String aSeverity, String aCode, String aMessage )
    {
        // This three-String form has a different meaning from the four-String form above: here the
        // second argument is the code and the third is the message.
        super( aSeverity, aCode, aMessage );
    }

    /**
     * Constructs a CHAStartupException for the specified severity, code,
     * message and root Exception
     * 
     * @param aSeverity
     * @param aCode
     * @param aMessage
     * @param error
     *            the Throwable which originally generated this exception.
     */
    public CHAStartupException( String aSeverity, String aCode,
            String aMessage, Throwable error )
    {
        // Keeps the root cause attached so the original failure can be seen in the stack trace.
        super( aSeverity, aCode, aMessage, error );
    }

}
