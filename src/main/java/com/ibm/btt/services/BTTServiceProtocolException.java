package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

/**
 * Thrown when a request cannot be carried out through the service invocation.
 */

public class BTTServiceProtocolException extends DSEException 
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5648-D89 "
        + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp ";

    /**
     * The constructor
     *
     * @param aSeverity 	the severity of the exception (e.g.
     * 		warning, error, critical)
     * @param aCode		the Error Code representing this exception
     * @param aMessage		description of the exception
     */

	public BTTServiceProtocolException(String aSeverity, String aCode,
		String aMessage) 
	{ 
		// Severity, code and message are passed unchanged to DSEException; the code is the key the
		// message came from, so catch blocks can tell failures apart.
		super(aSeverity, aCode, aMessage);
	}
}
