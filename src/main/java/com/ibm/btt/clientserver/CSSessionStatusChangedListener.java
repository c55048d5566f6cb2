/*
 * Declares the single callback through which session status changes, each carried as an int in
 * CSSessionStatusChangedEvent, reach listeners registered with addCSSessionStatusChangedListener.
 */
package com.ibm.btt.clientserver;

import java.util.EventListener;

/**
 * CSSessionStatusChangedEventMulticaster chains implementations and calls the first then the
 * second, so a handler that throws keeps later ones from seeing the event.
 */
public interface CSSessionStatusChangedListener extends EventListener {

    /**
     * Constant for copyright statement.
     */
    final String COPYRIGHT = "Example(R) Multichannel Bank " 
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
     * Handles the change in session status.
     *
     * @param aEvent The CSSessionStatusChangedEvent to handle.
     */
    public void handleCSSessionStatusChangedEvent(
        CSSessionStatusChangedEvent aEvent);

}
