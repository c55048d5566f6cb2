/*
 * Raised by SimpleElementManager.populate when a setter's parameter type has no registered
 * PropertyConverter, with a message naming that type; populate's catches then wrap it in an
 * ElementInitException before it reaches the caller.
 */
package com.ibm.btt.element.simple;

import com.ibm.btt.element.ElementException;

public class NotSupportedAttributeTypeException extends ElementException
{
	public static final String	COPYRIGHT	= "Copyright(C) Example Corp. - All Rights Reserved";

	private static final long	serialVersionUID	= 1L;

    public NotSupportedAttributeTypeException()
    {
	super();
    }

    public NotSupportedAttributeTypeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NotSupportedAttributeTypeException(String message)
    {
        super(message);
    }

    public NotSupportedAttributeTypeException(Throwable cause)
    {
	super(cause);
    }

}
