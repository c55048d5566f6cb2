package com.ibm.btt.invoker;

import com.ibm.btt.base.DSERuntimeException;

/**
 * Exception for invoker definition errors.
 */

public class BTTInvokerDefinitionErrorException extends DSERuntimeException
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 8033705182954002950L;

    /**
     * Default constructor.
     */
    public BTTInvokerDefinitionErrorException()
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
    public BTTInvokerDefinitionErrorException(String severity,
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
    public BTTInvokerDefinitionErrorException(String severity,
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
    public BTTInvokerDefinitionErrorException(String aSeverity, String aCode, String aMessage, Throwable nestedThrowable)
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
    public BTTInvokerDefinitionErrorException(String aSeverity, String aCode, String aMessage)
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
    public BTTInvokerDefinitionErrorException(String message, Throwable cause)
    {
        // Unchecked exception, so callers that build invokers from configuration need not declare
        // it.
        super(message, cause);
    }

    /**
     * Constructor with a message.
     * 
     * @param message
     *            the error message
     */
    public BTTInvokerDefinitionErrorException(String message)
    {
        super(message);
    }

    /**
     * Constructor with a nested throwable.
     * 
     * @param cause
     *            the nested throwable
     */
    public BTTInvokerDefinitionErrorException(Throwable cause)
    {
        super(cause);
    }
}
