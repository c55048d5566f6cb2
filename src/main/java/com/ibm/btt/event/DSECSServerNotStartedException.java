/*
 * Exception declared by initiateServer; the message-only constructor tags it CRITICAL with a null
 * code, while the cause form passes only message and cause to the protected base constructor.
 */
package com.ibm.btt.event;

public class DSECSServerNotStartedException extends DSECSException
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplecorp Restricted Materials of Examplecorp 5724-H82 (C) Copyright Examplecorp Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp ";

    public DSECSServerNotStartedException(String aMessage)
    {
	super("CRITICAL", null, aMessage);
    }

	public DSECSServerNotStartedException(String message, Throwable cause) {
		super(message, cause);
	}
}
