package com.ibm.btt.clientserver;

/**
 * Creates a Remote Operation Exception<P>
 */
public class DSECSRemoteOperationException extends DSECSException {
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	
/**
 * <P>
 * @param msg String
 */

public DSECSRemoteOperationException(String msg) {
	// Severity defaults to harmless and the code is left null when only a message is given.
	super("HARMLESS", null, msg); //$NON-NLS-1$
}
/**
 * <P>
 * @param severity String
 * @param code String
 * @param msg String
 */
public DSECSRemoteOperationException(String severity, String code, String msg) {
	super(severity, code, msg);
}
}
