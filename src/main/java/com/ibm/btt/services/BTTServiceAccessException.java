package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

public class BTTServiceAccessException extends DSEException {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
/**
 * Constructor for BTTServiceAccessException.
 * @param aSeverity java.lang.String
 * @param aCode java.lang.String
 * @param aMessage java.lang.String
 */
public BTTServiceAccessException(String aSeverity, String aCode, String aMessage)
{
	// Passes severity, code and message through to DSEException unchanged.
	super(aSeverity, aCode, aMessage);
}
}
