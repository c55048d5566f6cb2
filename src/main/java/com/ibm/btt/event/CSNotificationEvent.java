package com.ibm.btt.event;

import java.util.EventObject;

/**
 * A CSNotificationEvent wraps a fired event so that it can be passed on
 * to the notification listeners.
 */
public class CSNotificationEvent extends EventObject
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
    			                 "Restricted Materials of Example Vendor 5724-H82 " +
                                 "(C) Copyright Example Vendor Inc. 2005, 2006 All Rights Reserved. " +
                                 "US Government Users Restricted Rights - Use, duplication or disclosure " +
                                 "restricted by GSA ADP Schedule Contract with Example Vendor Inc "; 


    /**
     * Stays null when the one-argument constructor is used, and getFiredEvent then returns null.
     */
    private EventObject _firedEvent;


/**
 * Creates an event for the given source.
 * @param source java.lang.Object
 */
public CSNotificationEvent(Object source) {
	super(source);
}

/**
 * Creates an event for the given source wrapping the fired event.
 * @param source java.lang.Object
 * @param event the fired event
 */
public CSNotificationEvent(Object source, EventObject event) {
	// EventObject rejects a null source with IllegalArgumentException.
	super(source);
	_firedEvent = event;
}

public EventObject getFiredEvent() { return _firedEvent; }

}
