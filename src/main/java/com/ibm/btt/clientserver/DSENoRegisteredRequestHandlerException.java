package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * Creates a No Registered RequestHandler Exception<P>
 */
public class DSENoRegisteredRequestHandlerException extends DSEException
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$


/**
 * <P>
 * @param msg String
 */
public DSENoRegisteredRequestHandlerException(String msg)
{
	// Critical by default, since no request handler means the request cannot be processed.
	super("Critical", null, msg); //$NON-NLS-1$
}
/**
 * <P>
 * @param severity String
 * @param code String
 * @param msg String
 */
public DSENoRegisteredRequestHandlerException(String severity, String code, String msg)
{
	super(severity, code, msg);
}
}
