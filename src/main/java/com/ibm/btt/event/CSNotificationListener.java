package com.ibm.btt.event;

import java.util.EventListener;

/**
 * This interface and its methods must be implemented by an object that 
 * want to be notified of the CS server notification events. 
 *
 */
public interface CSNotificationListener extends EventListener {
    /**
     * This method is called when a CS server notification event happens.
     */
    public void handleCSNotificationEvent(CSNotificationEvent event);
}
