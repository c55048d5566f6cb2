/*
 * Checked exception that only passes its severity, code and message to the DSEException
 * constructor, adding no state of its own.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

public class BTTCreateServiceRequesterException
	extends DSEException
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
public BTTCreateServiceRequesterException(
	String aSeverity,
	String aCode,
	String aMessage)
{
	super(aSeverity, aCode, aMessage);
}
}
