package com.ibm.btt.clientserver;

/**
 * Creates a SSL Exception<P>
 */
public class DSECSSSLException extends DSECSException {
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

/**
 * <P>
 * @param severity String
 * @param code String
 * @param msg String
 */

public DSECSSSLException(String severity, String code, String msg) {
	// Severity and code are passed through unchanged to the base exception.
	super(severity, code, msg);
}
}
