package com.ibm.btt.clientserver;

/**
 * Creates a Server not started Exception<P>
 */
public class DSECSServerNotStartedException extends DSECSException {
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

/**
 * <P>
 * @param msg String
 */

public DSECSServerNotStartedException(String msg) {
	// Always critical with no code; the message is the only detail carried.
	super("CRITICAL", null, msg); //$NON-NLS-1$
}
}
