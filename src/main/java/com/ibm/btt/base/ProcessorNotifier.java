/*
 * Declares a named notifier that registers ProcessorHandler instances, returns its handler list as
 * a Hashtable and signals events by String, optionally with a Hashtable.
 */
package com.ibm.btt.base;

import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;

public interface ProcessorNotifier {

	public void addHandler(
		ProcessorHandler handler,
		String handlerClassName)
		throws DSEInvalidArgumentException;

	public java.util.Hashtable getHandlersList();

	public String getName();

	/**
	 * Unlike addHandler, removeHandler takes a String named event and may throw
	 * BTTProcessorHandlerNotFoundException.
	 */
	public void removeHandler(
		ProcessorHandler handler,
		String event)
		throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException;

	public void setName(String aString);

	public void signalEvent(String aString) throws DSEInvalidArgumentException;

	public void signalEvent(
		String event,
		java.util.Hashtable aHashtable)
		throws DSEInvalidArgumentException;

	public void terminate() throws DSEException;
}
