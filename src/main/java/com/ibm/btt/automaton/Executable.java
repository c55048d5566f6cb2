/*
 * Declares the single execute entry point that the processor implements to start running an
 * object.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEInvalidArgumentException;

public interface Executable {
	
	static final String COPYRIGHT = "Licensed Materials - Property of IBM"
	+ " Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006"
	+ " All Rights Reserved."
	+ " US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Starts the execution of the object
	 *
	 */
	void execute() throws DSEInvalidArgumentException, DSEProcessorException;
}
