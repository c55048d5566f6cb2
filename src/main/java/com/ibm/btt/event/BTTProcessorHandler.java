/*
 * Handles processor events by registering itself, and later unregistering itself, with
 * ProcessorEventManager for a source name, event name and context, optionally tagged with a
 * cookie. It does no work of its own when an event is dispatched, so subclasses override
 * `dispatchEvent` to act on events.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 * ProcessorHandlers are processing components which are capable of registering themselves as processor-event handlers.
 * Whenever processor events are notified, these objects may get notified.
 */
public class BTTProcessorHandler implements ProcessorHandler 
{
	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2006, 2007 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";
public BTTProcessorHandler()
{	
}

/**
 * Returns this handler unchanged, so a subclass must override this method to do anything on
 * dispatch.
 */
public ProcessorHandler dispatchEvent(BTTProcessorEventObject e)
{
	return this;
}
public void handleEvent(String sourceName,
		String eventName,
		Context eventType)
throws DSEInvalidArgumentException 
{
	// Registers this instance, so a later stop call needs the same source, event name and context
	// to find it.
	ProcessorEventManager.addHandler(this,sourceName,eventName,eventType);
}

public void handleEvent(
		String sourceName,
		String eventName,
		Context eventType,
		String cookie)
		throws DSEInvalidArgumentException {
	// The cookie is passed along with the key, so stopping must use the cookie overload with that
	// same value.
	ProcessorEventManager.addHandler(
		this,
		sourceName,
		eventName,
		eventType,
		cookie);
}
public void stopHandlingEvent(String sourceName,
						 String eventName,
						 Context eventType)
throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException 
{
	// Removal can fail with BTTProcessorHandlerNotFoundException when no matching registration is
	// found.
	ProcessorEventManager.removeHandler(this,sourceName,eventName,eventType);
}

public void stopHandlingEvent(
		String sourceName,
		String eventName,
		Context eventType,
		String cookie)
		throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException {
	ProcessorEventManager.removeHandler(
		this,
		sourceName,
		eventName,
		eventType,
		cookie);
}
}
