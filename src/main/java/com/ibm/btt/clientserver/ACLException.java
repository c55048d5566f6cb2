package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;

public class ACLException extends DSEException {
/**
 * This class is used to report back ACL exceptions
 *
 * The rc represents the Remote Callers ACL return code
 */

	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

/**
 * Stays 0 unless set through the constructor or setRC.
 */
private int rc = 0;  //this is the return code from the Remote Caller's ACL check

/**
 * <br><b>Description:</b>
 * Constructor
 * @param rc		the Remote Caller's return code
 * @param code		the exception's code
 * @param message	the exception's message
 */
public ACLException(int rc,String code,String message)
{
	// Severity is always harmless, so an ACL failure is reported without being treated as
	// critical.
	super(DSEException.harmless,code,message);
	this.rc = rc;
}
/**
 * <br><b>Description:</b>
 * gets the RC
 */
public int getRC()
{
	return rc;
}
public void setRC(int rc)
{
	this.rc = rc;
}
public String toString()
{
	// The class name is always printed; the return code and message are added only when a
	// localized message exists, e.g. "ACLException: 4 : denied".
	String classname = this.getClass().getName();
	String detail = null;
	String msg;
	
	detail = this.getLocalizedMessage();
    
	if (detail != null) {
		msg = classname + ": " + rc + " : " + detail; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	} else
		msg = classname;

	return msg;
}
}
