package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;

/**
 * This is to be thrown if no pool implementation is available for a
 * method call
 * 
 */

public class NoPoolAvailableException extends DSEException
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5648-D89 "
			+ "(C) Copyright Acme Ltd. 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Ltd ";
	/**
	 * Constructor for NoPoolAvailableException.
	 * @param aSeverity
	 * @param aCode
	 * @param aMessage
	 */
	public NoPoolAvailableException(
		String aSeverity,
		String aCode,
		String aMessage)
	{
		super(aSeverity, aCode, aMessage);
	}
}
