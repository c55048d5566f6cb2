package com.ibm.btt.automaton;

import java.util.EventListener;

/**
 * This interface will be implemented by any object that
 * will receive events fired by processors. 
 * The implementing object instance will typically be 
 * registered with one or more processors to receive
 * status changed events from those processors.
 */

public interface ProcessorStatusChangedListener extends EventListener {
	
	/**
	 * Implementers inherit this constant as a public static final field.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";		
		
	/**
	 * Implementers will do any processor status
	 * changed handling in this method.
	 */
	public void handleProcessorStatusChangedEvent(ProcessorStatusChangedEvent e);
	
	/**
	 * Implementers will do any processor termination handling in this method.
	 */
	public void handleProcessorTerminatedEvent(ProcessorTerminatedEvent event);
}
