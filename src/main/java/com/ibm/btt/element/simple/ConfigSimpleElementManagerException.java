/*
 * Wraps failures from SimpleElementManager's addConverters and addSimpleElementCreators when a
 * configured class cannot be loaded, accessed, instantiated or cast to the needed interface,
 * keeping the original exception as cause.
 */
package com.ibm.btt.element.simple;

import com.ibm.btt.element.ElementException;

public class ConfigSimpleElementManagerException extends ElementException
{
	public static final String	COPYRIGHT	= "Copyright(C) Example Corp. - All Rights Reserved";

	private static final long	serialVersionUID	= 1L;

    public ConfigSimpleElementManagerException()
    {
	super();
    }

    public ConfigSimpleElementManagerException(String message)
    {
	super(message);
    }

    public ConfigSimpleElementManagerException(Throwable cause)
    {
	super(cause);
    }

    public ConfigSimpleElementManagerException(String message, Throwable cause)
    {
	super(message, cause);
    }

}
