package com.ibm.btt.automaton;

import java.awt.AWTEventMulticaster;

/**
 * A class for combining ProcessorStatusChangedListeners. This is roughly
 * a linked list of ProcessorStatusChangedListeners, derived from the standard
 * AWTEventMulticaster.
 */

public class ProcessorStatusChangedEventMulticaster
	extends AWTEventMulticaster
	implements ProcessorStatusChangedListener {
		
		private static final String COPYRIGHT =
			"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";
	
	/**
	 * Protected so that chains are built only through add, which never wraps a null listener.
	 */
	protected ProcessorStatusChangedEventMulticaster(
		ProcessorStatusChangedListener a,
		ProcessorStatusChangedListener b) {
			super(a, b);
	}
	
	/**
	 * Adds a listener. If either argument is null, it returns the other.
	 * @param a First ProcessorStatusChangedListener.
	 * @param b Second ProcessorStatusChangedListener.
	 * @return The addition of first and second ProcessorStatusChangedListener, or either one if the the other is null.
	 */
	public static ProcessorStatusChangedListener add(
		ProcessorStatusChangedListener a,
		ProcessorStatusChangedListener b) {
			// With one side null, the other listener is returned as is rather than wrapped, so a
			// single listener needs no multicaster.
			if(a == null) return b;
			if(b == null) return a;
			return new ProcessorStatusChangedEventMulticaster(a, b);
	}
	
	/**
	 * Handle a processor changed event. Pass the event off to all the listeners of this multicaster
	 * @param event the processor changed event that occurred.
	 * @see com.ibm.btt.automaton.ProcessorStatusChangedListener#handleProcessorStatusChangedEvent(ProcessorStatusChangedEvent)
	 */
	public void handleProcessorStatusChangedEvent(ProcessorStatusChangedEvent event) {
		((ProcessorStatusChangedListener)a).handleProcessorStatusChangedEvent(event);
		((ProcessorStatusChangedListener)b).handleProcessorStatusChangedEvent(event);
	}
	
	/**
	 * Pass a processor terminated event off to all the listeners of this multicaster
	 */
	public void handleProcessorTerminatedEvent(ProcessorTerminatedEvent event) {
		((ProcessorStatusChangedListener)a).handleProcessorTerminatedEvent(event);
		((ProcessorStatusChangedListener)b).handleProcessorTerminatedEvent(event);
	}

	/**
	 * This removes a listener from the given listeners and returns the resulting listeners
	 * @param a ProcessorStatusChangedListener to remove from
	 * @param b ProcessorStatusChangedListener to remove
	 * @return The resulting ProcessorStatusChangedListeners
	 */
	public static ProcessorStatusChangedListener remove(
		ProcessorStatusChangedListener a,
		ProcessorStatusChangedListener b) {
			// Delegates to AWTEventMulticaster.removeInternal unless a is a chain of this class, which
			// is rebuilt through add. This may return a single remaining listener, or null when none is left.
			if(a == b || !(a instanceof ProcessorStatusChangedEventMulticaster)) {
				return (ProcessorStatusChangedListener) removeInternal(a,b);
			}
			ProcessorStatusChangedEventMulticaster m = (ProcessorStatusChangedEventMulticaster) a;
			if(b == m.a) return (ProcessorStatusChangedListener) m.b;
			if(b == m.b) return (ProcessorStatusChangedListener) m.a;
			ProcessorStatusChangedListener a2 = remove((ProcessorStatusChangedListener) m.a, b);
			ProcessorStatusChangedListener b2 = remove((ProcessorStatusChangedListener) m.b, b);
			if(a2 == m.a && b2 == m.b) return a;
			return add(a2, b2);
	}
	
}
