package com.ibm.btt.event;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * A class which implements efficient and thread-safe multi-cast event
 * dispatching for the CSNotificationEvent. It allows any number of
 * listeners to be attached to the CSNotificationListener.
 *
 */

public class CSNotificationEventMulticaster extends AWTEventMulticaster implements CSNotificationListener
{
    public final static String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2005, 2006 " +
        "All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with IBM Corp ";

    /**
     * Constructor, base method which protected
     *
     * @param a  Listener A
     * @param b  Listener B
     */
    protected CSNotificationEventMulticaster(CSNotificationListener a, CSNotificationListener b)
    {
        // The pair is kept by the superclass as fields a and b. handleCSNotificationEvent casts
        // both back to CSNotificationListener, so only notification listeners may be passed in.
        super(a, b);
    }

    /**
     * add method
     *
     * @param a  Listener A
     * @param b  Listener B
     */
    public static CSNotificationListener add(CSNotificationListener a, CSNotificationListener b)
    {
        // A null on either side returns the other listener unwrapped, so a single listener is held
        // directly and adding null leaves the chain unchanged.
        if    (a == null)  return b;
        if    (b == null)  return a;

        // The existing chain becomes a and the new listener b. Because dispatch calls a before b,
        // listeners run in the order they were added.
        return new CSNotificationEventMulticaster(a, b);
    }

    /**
     * event handler
     *
     * @param event A CSNotificationEvent
     */
    public void handleCSNotificationEvent (CSNotificationEvent event)
    {
        ((CSNotificationListener)a).handleCSNotificationEvent(event);
        ((CSNotificationListener)b).handleCSNotificationEvent(event);
    }

    /**
     * remove method
     *
     * @param a  Listener A
     * @param b  Listener B
     */
    public static CSNotificationListener remove(CSNotificationListener a, CSNotificationListener b)
    {
        // removeInternal calls the remove override below on each multicaster node. The result is
        // therefore null, a listener from the chain, or a node rebuilt through add.
        return (CSNotificationListener)removeInternal(a, b);
    }

    /**
     * Removes a listener from this multicaster, rebuilding the chain
     * with notification multicasters.
     */
    protected EventListener remove(EventListener oldl)
    {
        if (oldl == a)  return b;
        if (oldl == b)  return a;
        // The listener is not a direct child here, so both halves are searched for it.
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        // Neither half changed, so the listener was not in this chain; the same node is returned
        // rather than a copy.
        if (a2 == a && b2 == b)  return this;
        // Rebuilding through add keeps every node a CSNotificationEventMulticaster and lets a half
        // that became null collapse to the other.
        return add((CSNotificationListener)a2, (CSNotificationListener)b2);
    }
}
