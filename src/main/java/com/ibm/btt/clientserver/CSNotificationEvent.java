package com.ibm.btt.clientserver;

import java.util.EventObject;

/**
 * Notification carrying another event that was fired. Listeners read the payload from
 * getFiredEvent; the source only identifies who sent the notification.
 */
public class CSNotificationEvent extends EventObject {

    /**
     * Constant for copyright statement
     */
    public static final String COPYRIGHT = "Example(R) Multichannel Bank "
            + "Transformation Toolkit" + " Source Materials Copyright(C) 1998 - "
            + "2017 " + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";
    /**
     * Stays null when the one-argument constructor is used. The two-argument constructor also
     * stores null as given.
     */
    private EventObject _firedEvent;
    /**
     * CSNotificationEvent constructor.
     * @param  source The event object source.
     */
    public CSNotificationEvent(Object source) {
        super(source);
    }
    /**
     * CSNotificationEvent constructor.
     * @param  source The event object source.
     * @param aEvent The fired event.
     */
    public CSNotificationEvent(Object source, EventObject aEvent) {
        super(source);
        _firedEvent = aEvent;
    }
    /**
     * @return EventObject the fired event.
     */
    public EventObject getFiredEvent() {
        // May return null, as explained at the field.
        return _firedEvent;
    }
}
