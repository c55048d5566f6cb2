package com.ibm.btt.automaton;

import java.util.EventObject;

/**
 * This class represents a status change that has occurred in a processor.
 */

public class ProcessorStatusChangedEvent extends EventObject {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
    
	/**
	 * Stays null when the single-argument constructor is used.
	 */
	private String _processorStatus;
	
	/**
	 * Construct a Processor Changed Event.
	 * @param source The Processor creating the event.
	 */
	public ProcessorStatusChangedEvent(Object source){
		// No status is given, so getProcessorStatus returns null for this event.
		super(source);		
	}
	
	/**
	 * Construct a Processor Changed Event
	 * @param source The Processor creating the event
	 * @param processorStatus The Processor status that is changed
	 */
	public ProcessorStatusChangedEvent(Object source, String processorStatus){
		super(source);
		// Stored as given; null is allowed.
		_processorStatus = processorStatus;
	}
	
	/**
	 * getProcessorStatus
	 * @return Returns the processorStatus that is changed .
	 */
	public String getProcessorStatus() {
		return _processorStatus;
	}	
}
