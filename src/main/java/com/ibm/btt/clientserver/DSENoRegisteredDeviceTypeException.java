package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * Creates a No Registered Device Type Exception<P>
 */
public class DSENoRegisteredDeviceTypeException extends DSEException
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

/**
 * <P>
 * @param msg String
 */
public DSENoRegisteredDeviceTypeException(String msg)
{
	// Severity defaults to critical, since no device type means the request cannot be routed.
	super("Critical", null, msg); //$NON-NLS-1$
}
/**
 * Creates the exception with the error that caused it.
 */
public DSENoRegisteredDeviceTypeException(String msg, Throwable cause)
{
	super("Critical", null, msg, cause); //$NON-NLS-1$
}
/**
 * <P>
 * @param severity String
 * @param code String
 * @param msg String
 */
public DSENoRegisteredDeviceTypeException(String severity, String code, String msg)
{
	super(severity, code, msg);
}
}
