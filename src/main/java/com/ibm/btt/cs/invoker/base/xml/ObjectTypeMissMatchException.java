package com.ibm.btt.cs.invoker.base.xml;

/**
 * Exception thrown when a mismatch occurs within the XML Un-Formatter.
 */
public class ObjectTypeMissMatchException extends Exception
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2005 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$
	
	/**
	 * Checked exception covering both wrong parent or child types and errors raised by DSE
	 * collections.
	 */
	public ObjectTypeMissMatchException()
	{
		super();
	}
	
	/**
		Create an exception with the given msg.
	*/
	public ObjectTypeMissMatchException(String msg)
	{
		super(msg);
	}
}
