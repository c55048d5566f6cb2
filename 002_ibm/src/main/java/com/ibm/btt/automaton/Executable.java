package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 *
 *
 * This interface should be realized by all stateless objects in the DSEFramework that involve executable actions
 */

public interface Executable {

	/**
	 * Implementers are expected to hold no per-call state; execute may be invoked by a processor
	 * at any time.
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";

	/**
	 * description: a stateless Executable object could be executed by a Processor
	 * It is responsibility of the caller to make sure that the object is in stateless before caller 
	 * the method: execute ()
	 */
	public void execute () throws DSEInvalidArgumentException, DSEProcessorException;	

}
