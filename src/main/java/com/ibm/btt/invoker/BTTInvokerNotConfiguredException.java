package com.ibm.btt.invoker;

import com.ibm.btt.base.DSERuntimeException;

/**
 * Exception for invokers that are not configured.
 */

public class BTTInvokerNotConfiguredException extends DSERuntimeException
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Same serial version as the instantiation and time-out exceptions; deserialization still
     * tells them apart by class name.
     */
    private static final long serialVersionUID = -5312767980028260698L;

    /**
     * Default constructor.
     */
    public BTTInvokerNotConfiguredException()
    {
        super();
    }

    /**
     * Constructor with standard template arguments.
     * 
     * @param severity
     *            the severity
     * @param throwingClassName
     *            the throwing class name
     * @param throwingMethodName
     *            the throwing method name
     * @param code
     *            the code
     * @param nestedThrowable
     *            the nested throwable
     */
    public BTTInvokerNotConfiguredException(String severity,
        String throwingClassName,
            String throwingMethodName,
            String code,
            Throwable nestedThrowable)
    {
        // The severity, class name, method name and code are passed through to the base runtime
        // exception unchanged.
        super(severity, throwingClassName, throwingMethodName, code, nestedThrowable);
    }

    /**
     * Constructor with standard template arguments.
     * 
     * @param severity
     *            the severity
     * @param throwingClassName
     *            the throwing class name
     * @param throwingMethodName
     *            the throwing method name
     * @param code
     *            the code
     */
    public BTTInvokerNotConfiguredException(String severity,
            String throwingClassName,
            String throwingMethodName,
            String code)
    {
        super(severity, throwingClassName, throwingMethodName, code);
    }

    /**
     * Constructor with a message string.
     * 
     * @param aSeverity
     *            the severity
     * @param aCode
     *            the code
     * @param aMessage
     *            the message
     * @param nestedThrowable
     *            the nested throwable
     */
    public BTTInvokerNotConfiguredException(String aSeverity, String aCode, String aMessage, Throwable nestedThrowable)
    {
        // Only severity, code and message are recorded here; the throwing class and method are not
        // supplied.
        super(aSeverity, aCode, aMessage, nestedThrowable);
    }

    /**
     * Constructor with a message string.
     * 
     * @param aSeverity
     *            the severity
     * @param aCode
     *            the code
     * @param aMessage
     *            the message
     */
    public BTTInvokerNotConfiguredException(String aSeverity, String aCode, String aMessage)
    {
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructor with a message string and nested exception.
     * 
     * @param message
     *            the error message
     * @param cause
     *            the nested throwable
     */
    public BTTInvokerNotConfiguredException(String message, Throwable cause)
    {
        // Unchecked exception, so lookups of an unconfigured invoker need not declare it.
        super(message, cause);
    }

    /**
     * Constructor with a message.
     * 
     * @param message
     *            the error message
     */
    public BTTInvokerNotConfiguredException(String message)
    {
        super(message);
    }

    /**
     * Constructor with a nested throwable.
     * 
     * @param cause
     *            the nested throwable
     */
    public BTTInvokerNotConfiguredException(Throwable cause)
    {
        super(cause);
    }

}
