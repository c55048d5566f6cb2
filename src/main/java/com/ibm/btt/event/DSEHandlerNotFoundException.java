/*
 * A checked DSE exception raised for an event that has no assigned handlers; it adds no state of
 * its own and passes severity, code and message unchanged to DSEException.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;

/**
 * DSEHandlerNotFoundException is thrown when an event is received with no assigned
 * handlers.
 */
public class DSEHandlerNotFoundException extends DSEException {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	public DSEHandlerNotFoundException(
		String aSeverity,
		String aCode,
		String aMessage) {
		super(aSeverity, aCode, aMessage);
	}
}
