package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;

/**
 * DSEExceptionEvent carries information about an error or exception that occurred.
 * The information includes the exception message, code and severity.
 *
 * This is meant to be used by the exception handler -- a handler for the exception
 * notifier.
 */
public class DSEExceptionEvent extends DSEEventObject {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	public DSEExceptionEvent(String aName, Notifier aSource)
		throws DSEInvalidArgumentException {
		super(aName, aSource);
	}

	public DSEExceptionEvent(
		String aName,
		Notifier aSource,
		Hashtable aParametersTable)
		throws DSEInvalidArgumentException {
		super(aName, aSource, aParametersTable);
	}

	/**
	 * Creates an "exception" event from the given exception.
	 */
	public DSEExceptionEvent(DSEException anException) {
		super(EventManager.getUniqueInstance());
		setName("exception");
		setSourceName("exceptionNotifier");

		Hashtable parameters = new Hashtable(1);
		if (anException.getMessage() != null)
			parameters.put("message", anException.getMessage());
		if (anException.getCode() != null)
			parameters.put("code", anException.getCode());
		if (anException.getSeverity() != null)
			parameters.put("severity", anException.getSeverity());

		setParameters(parameters);
	}

}
