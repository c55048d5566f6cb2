/*
 * Declares operations to start and stop handling a named event from a source and to add or remove
 * notifiers, each with an extra tid string.
 */
package com.ibm.btt.event;

public interface JMSProc {

	public abstract void handleEvent(String name, String sourceName, String tid);

	public abstract void stopHandlingEvent(String name, String sourceName, String tid);

	public abstract void addNotifier(String notifierName, String tid);

	public abstract void removeNotifier(String notifierName, String tid);

	/**
	 * Unlike Handler.dispatchEvent, this returns nothing.
	 */
	public abstract void dispatchEvent(DSEEventObject event);

	public abstract void signalEvent(DSEEventObject event);
}
