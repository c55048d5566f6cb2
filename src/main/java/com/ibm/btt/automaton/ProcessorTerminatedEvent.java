package com.ibm.btt.automaton;

import java.util.EventObject;

/**
 * This class represents the termination of a processor.
 */

public class ProcessorTerminatedEvent extends EventObject {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
	/**
	 * Construct a Processor Terminated Event.
	 * @param source The Processor creating the event.
	 */
	public ProcessorTerminatedEvent(Object source){
		// Carries only the source processor and no status value.
		super(source);		
	}
}
