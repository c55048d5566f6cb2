/*
 * Thrown by CSServer when initiateServer finds the server already initiated or stopServer finds it
 * already stopped; the message-only form is tagged HARMLESS.
 */
package com.ibm.btt.event;

public class DSECSInvalidRequestException extends DSECSException
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplecorp Restricted Materials of Examplecorp 5724-H82 (C) Copyright Examplecorp Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp ";

    public DSECSInvalidRequestException(String aMessage)
    {
	// The code argument is passed as null, so only severity and message are set.
	super("HARMLESS", null, aMessage);
    }

	public DSECSInvalidRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
