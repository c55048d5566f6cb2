package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

public class BTTCreateServiceException extends DSEException {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
/**
 * Constructor for BTTCreateServiceException.
 * @param aSeverity java.lang.String
 * @param aCode java.lang.String
 * @param aMessage java.lang.String
 */
public BTTCreateServiceException(String aSeverity, String aCode, String aMessage)
{
	// Passes severity, code and message through to DSEException unchanged.
	super(aSeverity, aCode, aMessage);
}
}
