package com.ibm.btt.clientserver;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Chains notification listeners in a binary tree of pairs built on AWTEventMulticaster; each node
 * calls its a side before its b side.
 */
public class CSNotificationEventMulticaster
        extends AWTEventMulticaster
        implements CSNotificationListener {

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
     * CSNotificationEventMulticaster constructor.
     * @param  a The first notification listener.
     * @param  b The second notification listener.
     */
    protected CSNotificationEventMulticaster(
    	CSNotificationListener a,
    	CSNotificationListener b) {
        super(a, b);
    }

    /**
     * This method gathers the notification listener together.
     * @param a The first notification listener.
     * @param b The second notification listener.
     * @return CSNotificationListener The notification listener.
     */
    public static CSNotificationListener add(
            CSNotificationListener a,
            CSNotificationListener b) {
        // Combining with null returns the other listener itself, so a single listener is never
        // wrapped and add(null, null) is null.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }

        return new CSNotificationEventMulticaster(a, b);
    }

    /**
     * This method fires the notification listeners.
     * @param aEvent The notification event being notified.
     */
    @Override
    public void handleCSNotificationEvent(CSNotificationEvent aEvent) {

        ((CSNotificationListener) a).handleCSNotificationEvent(aEvent);
        ((CSNotificationListener) b).handleCSNotificationEvent(aEvent);
    }

    /**
     * This method removes the specified notification listener.
     * @param aOldlistener The notification listener to remove from.
     * @param aNewlistener The notification listener to be removed.
     * @return CSNotificationListener The notification listener.
     */
    public static CSNotificationListener remove(
                                        CSNotificationListener aOldlistener,
                                        CSNotificationListener aNewlistener) {

        // AWTEventMulticaster.removeInternal calls remove(EventListener) on multicaster nodes; the
        // override below rebuilds the chain with this class, since a plain AWTEventMulticaster
        // would fail this cast.
        return (CSNotificationListener) removeInternal(
                                            aOldlistener,
                                            aNewlistener);
    }

    /**
     * Removes a listener from this multicaster, rebuilding the chain
     * with notification multicasters.
     * @param oldl The listener to be removed.
     * @return EventListener The resulting listener.
     */
    @Override
    protected EventListener remove(EventListener oldl) {
        // Listeners match by identity; when a direct child matches, the other side is returned
        // without being searched.
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        // Returning the same node when nothing was removed lets callers see by identity that
        // nothing changed.
        if (a2 == a && b2 == b) {
            return this;
        }
        // add drops a side that became null, so no node keeps a null child.
        return add((CSNotificationListener) a2, (CSNotificationListener) b2);
    }
}
