package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

/**
 * Creates a Client / Server exception object<P>
 */
public abstract class DSECSException extends DSEException {
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	/**
	 * The code this exception reports; it starts as a single space.
	 */
	public String httpErrorCode = " "; //$NON-NLS-1$

/**
 * <P>
 * @param severity String
 * @param code String
 * @param mesg String
 */

public DSECSException(String severity, String code, String mesg) {
	super(severity, code, mesg);
}
/**
 * <P>
 */
public String getHttpErrorCode() {
	return httpErrorCode;
}
/**
 * <P>
 * @param errorCode String
 */
public void setHttpErrorCode(String errorCode) {
	httpErrorCode = errorCode;
}
}
