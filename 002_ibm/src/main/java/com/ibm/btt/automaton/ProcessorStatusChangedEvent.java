package com.ibm.btt.automaton;

import java.util.EventObject;

/**
 *
 * ProcessorStatusChangedEvent - event signalling a change of a processor's status
 */

public class ProcessorStatusChangedEvent extends EventObject {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";
	
	/**
	 * Stays null when the single-argument constructor is used.
	 */
	private String _processorStatus;


	/**
	 * Constructor for ProcessorStatusChanged requires the source
	 * @param source
	 */
	public ProcessorStatusChangedEvent(Object source) {
		super(source);
	}
	
	/**
	 * Constructor requires both the source and the processor status
	 * @param source
	 * @param status
	 */
	public ProcessorStatusChangedEvent(Object source, String status) {
		super(source);
		_processorStatus = status;
	}
	
	/**
	 * Get the processor status
	 * @return the processor status
	 */
	public String getProcessorStatus() {
		return _processorStatus;
	}
}
