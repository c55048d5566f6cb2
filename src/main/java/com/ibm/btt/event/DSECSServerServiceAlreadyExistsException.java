/*
 * Exception declared by the named CSServer constructor; the no-argument form carries a fixed
 * single-instance message with HARMLESS severity and a null code, and the cause form passes only
 * message and cause to the protected base.
 */
package com.ibm.btt.event;

public class DSECSServerServiceAlreadyExistsException extends DSECSException
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplecorp Restricted Materials of Examplecorp 5724-H82 (C) Copyright Examplecorp Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp ";

    public DSECSServerServiceAlreadyExistsException()
    {
	super("HARMLESS", null,
	      "A unique CSServer instance can run in a server machine");
    }

	public DSECSServerServiceAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
