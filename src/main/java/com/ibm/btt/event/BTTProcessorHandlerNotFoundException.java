package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;

/**
 * Signals that a processor handler could not be found when trying to
 * register or stop handling an event.
 */
public class BTTProcessorHandlerNotFoundException extends DSEException 
{
	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";
/**
 * Arguments go straight to DSEException: severity level, error code, and the class text describing
 * the failure.
 */
public BTTProcessorHandlerNotFoundException(
	String severityLevel,
	String errorCode,
	String javaClass) {
		super(severityLevel, errorCode, javaClass);
}
}
