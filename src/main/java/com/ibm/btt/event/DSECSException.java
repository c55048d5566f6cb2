/*
 * Abstract base for the event-server exceptions, adding a changeable error code string to
 * DSEException. Subclasses set a severity and message through the public constructors, or pass
 * only a message and cause through the protected one; the code field holds a single space until
 * setHttpErrorCode replaces it.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;

public abstract class DSECSException extends DSEException
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplecorp Restricted Materials of Examplecorp 5724-H82 (C) Copyright Examplecorp Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp ";

    /**
     * The code this exception reports. Its default is a single space.
     */
    public String httpErrorCode = " ";

    public DSECSException(String aSeverity,
		    String aCode,
		    String aMessage)
    {
	super(aSeverity, aCode, aMessage);
    }

    public DSECSException(String aSeverity,
			  String aCode,
			  String aMessage,
			  Throwable cause)
    {
	super(aSeverity, aCode, aMessage, cause);
    }

    public String getHttpErrorCode() {
    	return httpErrorCode;
    }




    /**
     * No check is made here, so any string, null included, is stored and later returned by
     * getHttpErrorCode.
     */
    public void setHttpErrorCode(String aHttpErrorCode) {
    	httpErrorCode = aHttpErrorCode;
    }

	protected DSECSException(String message, Throwable cause) {
        super(message, cause);
    }
}
