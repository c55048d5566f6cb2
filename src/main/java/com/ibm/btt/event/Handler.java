package com.ibm.btt.event;

import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 * Handler is the interface implemented by event handlers such as BTTHandler.
 * When a new type of handler is created, it has to implement 
 * this interface to provide event notification functionality.
 */
public interface Handler {

	/**
	 * This method is called  by Notifier to indicate an event has occurred.
	 * @param eventObject  DSEEventObject, an event name along with its sourcename which has occurred.
	 * @return Handler, the handler that handles this event.
	 */   
    public Handler dispatchEvent(DSEEventObject eventObject);


	/**
	 * Starts handling the given event from the given source.
	 * @param eventName  String, the event name to handle.
	 * @param sourceName String, the sourcename which posts this event.
	 */   
    public void handleEvent(String eventName, String sourceName) throws DSEInvalidArgumentException;
    
	/**
	 * Stops handling the given event from the given source.
	 * @param eventName  String, the event name no longer to handle.
	 * @param sourceName String, the sourcename which posts this event.
	 */   
    public void stopHandlingEvent(String eventName, String sourceName) throws DSEInvalidArgumentException,
    																DSEHandlerNotFoundException;
}
