package com.ibm.btt.services.mq;

import java.util.EventListener;

/**
 * The interface for a QueueListener.  After being registered with
 * the Queue, instances implementing this interface will be notified
 * when an event occurs in the Queue.
 */
public interface QueueListener extends EventListener {

    /**
     * Invoked when a message is received from a Queue.
     */
    public void  messageReceived(QueueEvent anEvent);

    /**
     * Invoked when a message is queued to the Queue.
     */
    public void  queue(QueueEvent anEvent);

    /**
     * Invoked when the Queue is closed.
     */
    public void  queueClosed(QueueEvent anEvent);

    /**
     * Invoked when the Queue is opened.
     */
    public void  queueOpened(QueueEvent anEvent);

}
