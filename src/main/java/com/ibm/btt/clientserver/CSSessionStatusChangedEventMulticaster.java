package com.ibm.btt.clientserver;

import java.awt.AWTEventMulticaster;

/**
 * Chains session status listeners in a binary tree of pairs built on AWTEventMulticaster; each
 * node calls its a side before its b side.
 */
public class CSSessionStatusChangedEventMulticaster
        extends AWTEventMulticaster
        implements CSSessionStatusChangedListener {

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
     * CSSessionStatusChangedEventMulticaster constructor.
     * @param  a The first Session Status Change Listener
     * @param  b The second Session Status Change Listener
     */
    protected CSSessionStatusChangedEventMulticaster(
    	CSSessionStatusChangedListener a,
    	CSSessionStatusChangedListener b) {
        super(a, b);
    }

    /**
     * @param aListener1 The first Session Status Change Listener
     * @param aListener2 The second Session Status Change Listener
     * @return CSSessionStatusChangedListener 
     *             The Session Status Change Listener.
     */
    public static CSSessionStatusChangedListener add(
            CSSessionStatusChangedListener aListener1,
            CSSessionStatusChangedListener aListener2) {
        // Combining with null returns the other listener itself, so a single listener is never
        // wrapped and add(null, null) is null.
        if (aListener1 == null) {
            return aListener2;
        }
        if (aListener2 == null) {
            return aListener1;
        }

        return new CSSessionStatusChangedEventMulticaster(
            aListener1,
            aListener2);
    }

    /**
     * Receive CSSessionStatusChangedEvent.
     *
     * @param aEvent 
     *        CSSessionStatusChangedEvent that is received.
     */
    @Override
    public void handleCSSessionStatusChangedEvent(
        CSSessionStatusChangedEvent aEvent) {

        ((CSSessionStatusChangedListener) a)
            .handleCSSessionStatusChangedEvent(aEvent);

        ((CSSessionStatusChangedListener) b)
            .handleCSSessionStatusChangedEvent(aEvent);

    }

    /**
     * Removes Session Status Change Listener.
     * @param aOldlistener The Session Status Change Listener to remove from.
     * @param aNewlistener The Session Status Change Listener to be removed.
     * @return CSSessionStatusChangedListener 
     *              The Session Status Change Listener.
     */
    public static CSSessionStatusChangedListener remove(
            CSSessionStatusChangedListener aOldlistener,
            CSSessionStatusChangedListener aNewlistener) {

        // Nested multicasters of this class are handled here so the rebuilt chain keeps this type;
        // removing the whole chain itself falls through and gives null.
        if (aOldlistener != aNewlistener
                && aOldlistener instanceof CSSessionStatusChangedEventMulticaster) {
            CSSessionStatusChangedEventMulticaster m =
                (CSSessionStatusChangedEventMulticaster) aOldlistener;
            // Listeners match by identity; when a direct child matches, the other side is returned
            // without being searched.
            if (aNewlistener == m.a) {
                return (CSSessionStatusChangedListener) m.b;
            }
            if (aNewlistener == m.b) {
                return (CSSessionStatusChangedListener) m.a;
            }
            CSSessionStatusChangedListener a2 =
                remove((CSSessionStatusChangedListener) m.a, aNewlistener);
            CSSessionStatusChangedListener b2 =
                remove((CSSessionStatusChangedListener) m.b, aNewlistener);
            // Returning the same node when nothing was removed lets callers detect no change by
            // identity.
            if (a2 == m.a && b2 == m.b) {
                return m;
            }
            return add(a2, b2);
        }
        // For a plain listener, removeInternal gives null when it is the one removed and the
        // listener itself otherwise.
        return (CSSessionStatusChangedListener) removeInternal(
                   aOldlistener,
                   aNewlistener);
    }

}
