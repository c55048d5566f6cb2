package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEException;

/**
 * This exception is used for all kinds of exceptions that are thrown during
 * execution of Processor
 */
 
public class DSEProcessorException extends DSEException {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM"
	+ " Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006"
	+ " All Rights Reserved."
	+ " US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	public DSEProcessorException(String ExceptionName, String ExceptionId, String ExceptionMsg) {
		super(ExceptionName, ExceptionId, ExceptionMsg);
	}

}
