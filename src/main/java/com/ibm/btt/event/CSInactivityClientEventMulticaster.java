package com.ibm.btt.event;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Event multicaster for CSInactivityClientListener.
 * Dispatches each event to multiple listeners.
 *
 */
public class CSInactivityClientEventMulticaster
        extends AWTEventMulticaster
        implements CSInactivityClientListener {
    public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM " +
            "Restricted Materials of IBM 5724-H82 " +
            "(C) Copyright IBM Corp. 2005, 2006 " +
            "All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Constructor.
     * @param a one listener
     * @param b the other listener
     */
    protected CSInactivityClientEventMulticaster(CSInactivityClientListener a,
            CSInactivityClientListener b) {
        super(a, b);
    }

    /**
     * Add two listeners.
     * @param a one listener
     * @param b the other listener
     * @return CSInactivityClientEventMulticaster listener,
     * that contains both listeners
     */
    public static CSInactivityClientListener
    add(CSInactivityClientListener a, CSInactivityClientListener b) {
        // A null listener acts as an empty list, so adding to null returns the other listener
        // itself, without any wrapping.
        if (a == null) return b;
        if (b == null) return a;
        // Repeated adds build a binary tree, and events reach the listeners in a before b, which
        // is their order of addition.
        return new CSInactivityClientEventMulticaster(a, b);
    }

    /**
     * Event handler.
     * Handle the event on each listener.
     * @param event - CSInactivityClientEvent
     */
    public void handleCSInactivityClientEvent(CSInactivityClientEvent event) {
        ((CSInactivityClientListener)a).handleCSInactivityClientEvent(event);
        ((CSInactivityClientListener)b).handleCSInactivityClientEvent(event);
    }

    /**
     * Remove a listener from a CSInactivityClientEventMulticaster listener.
     * @param a CSInactivityClientListener
     * @param b the listener to remove
     * @return CSInactivityClientListener
     * @see CSInactivityClientEventMulticaster#removeInternal
     */
    public static CSInactivityClientListener
    remove(CSInactivityClientListener a, CSInactivityClientListener b) {
        // The static types of the arguments select this class's removeInternal overload rather
        // than the one in AWTEventMulticaster.
        return (CSInactivityClientListener)removeInternal(a, b);
    }

    /**
     * Remove a listener from a CSInactivityClientEventMulticaster listener.
     * @param l EventListerner
     * @param oldl the listener to remove
     * @return EventListerner
     * @see CSInactivityClientEventMulticaster#remove
     */
    protected static EventListener removeInternal(
            CSInactivityClientListener l,
            CSInactivityClientListener oldl) {
        // Listeners are matched by identity, not equals(), so only the same instance that was
        // added is removed.
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof CSInactivityClientEventMulticaster) {
            // Delegates to the instance remove, which searches both branches of the tree.
            return ((CSInactivityClientEventMulticaster)l).remove(oldl);
        } else {
            return l;     // it's not here
        }
    }

    protected static EventListener
    addInternal(CSInactivityClientListener a,
                CSInactivityClientListener b) {
        if (a == null) return b;
        if (b == null) return a;
        return new CSInactivityClientEventMulticaster(a, b);
    }

    /**
     * Remove one listener from this CSInactivityClientEventMulticaster listener.
     * 
     * Invoked by <code>removeInternal</code>.
     *
     * @param oldl the listener to remove
     * @return the new listener, or this if not in list
     */
    protected EventListener remove(CSInactivityClientListener oldl) {
        // When a direct child matches, only that child is dropped; otherwise both subtrees are
        // searched.
        if (oldl == a)  return b;
        if (oldl == b)  return a;
        CSInactivityClientListener a2 =
                (CSInactivityClientListener)removeInternal((CSInactivityClientListener)a, oldl);
        CSInactivityClientListener b2 =
                (CSInactivityClientListener)removeInternal((CSInactivityClientListener)b, oldl);
        // Unchanged subtrees come back as the same references, so a listener that is not found
        // leaves this instance as it was.
        if (a2 == a && b2 == b) {
            return this;  // it's not here
        }
        // addInternal collapses a null side, so removing a listener never leaves a node with an
        // empty branch.
        return addInternal(a2, b2);
    }
}
