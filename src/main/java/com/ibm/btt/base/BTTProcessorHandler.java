/*
 * Lets an object register and unregister itself as a handler for named processor events by
 * delegating to the static ProcessorEventManager, which holds the registrations. Each handleEvent
 * call adds this instance for an event name, notifier name and context, with an optional TID
 * string, and the matching stopHandlingEvent removes it with the same arguments.
 */
package com.ibm.btt.base;

import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.event.ProcessorEventManager;

public class BTTProcessorHandler implements ProcessorHandler {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006, 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

	public ProcessorHandler dispatchEvent(BTTProcessorEventObject anEvent) {
		// Receives a dispatched event but does not inspect it, returning this same handler.
		return this;
	}
	
	public void handleEvent(String anEventName, String aNotifierName, Context aContext) throws DSEInvalidArgumentException {
		ProcessorEventManager.addHandler(this, anEventName, aNotifierName, aContext);
	}
	
	public void handleEvent(String anEventName, String aNotifierName, Context aContext, String aTID) throws DSEInvalidArgumentException {
		ProcessorEventManager.addHandler(this, anEventName, aNotifierName, aContext, aTID);
	}
	
	public void stopHandlingEvent(String anEventName, String aNotifierName, Context aContext) throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException {
		// Removal must repeat the event name, notifier name and context used at registration; the
		// manager may report a missing registration with BTTProcessorHandlerNotFoundException.
		ProcessorEventManager.removeHandler(this, anEventName, aNotifierName, aContext);
	}
	
	public void stopHandlingEvent(String anEventName, String aNotifierName, Context aContext, String aTID) throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException {
		ProcessorEventManager.removeHandler(this, anEventName, aNotifierName, aContext, aTID);
	}
	
}
