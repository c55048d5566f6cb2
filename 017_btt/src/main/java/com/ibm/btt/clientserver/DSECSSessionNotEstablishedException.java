package com.ibm.btt.clientserver;

/**
 * Creates a Session Not Established Exception<P>
 */
public class DSECSSessionNotEstablishedException extends DSECSException {
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

/**
 * <P>
 **/

public DSECSSessionNotEstablishedException() {
	// Critical with a fixed message for the case where the session was never set up.
	super("CRITICAL", null, "The C/S session has not been succesfully established"); //$NON-NLS-1$ //$NON-NLS-2$
}
/**
 * <P>
 * @param severity String
 * @param code String
 * @param msg String
 */
public DSECSSessionNotEstablishedException(String severity, String code, String msg) {
	super(severity, code, msg);
}
}
