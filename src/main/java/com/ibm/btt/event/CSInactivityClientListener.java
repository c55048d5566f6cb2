package com.ibm.btt.event;

import java.util.EventListener;

/**
 * This interface and its methods must be implemented by objects that want
 * to be notified of the CS server inactivity events. 
 *
 */
public interface CSInactivityClientListener extends EventListener {
    /**
     * This method is called when a CS server inactivity event happens.
     */
    public void handleCSInactivityClientEvent(CSInactivityClientEvent event);
}
