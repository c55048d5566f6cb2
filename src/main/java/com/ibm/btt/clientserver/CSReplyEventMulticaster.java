package com.ibm.btt.clientserver;

import java.awt.AWTEventMulticaster;

/**
 * Chains reply listeners in a binary tree of pairs built on AWTEventMulticaster; each node calls
 * its a side before its b side.
 */
public class CSReplyEventMulticaster
        extends AWTEventMulticaster
        implements CSReplyListener {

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
     * CSReplyEventMulticaster constructor.
     * @param  a The first reply listener.
     * @param  b The second reply listener.
     */
    protected CSReplyEventMulticaster(CSReplyListener a, CSReplyListener b) {
        super(a, b);
    }

    /**
     * This method combines the two reply EventListeners.
     *
     * @param a Listener the first listener to be added.
     * @param b Listener the second listener to be added.
     *
     * @return CSReplyListener. The combined response EventListeners.
     */
    public static CSReplyListener add(CSReplyListener a, CSReplyListener b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }

        return new CSReplyEventMulticaster(a, b);
    }

    /**
     * @param aEvent CSReplyEvent the event to be fired.
     */
    @Override
    public void handleCSReplyEvent(CSReplyEvent aEvent) {

        ((CSReplyListener) a).handleCSReplyEvent(aEvent);
        ((CSReplyListener) b).handleCSReplyEvent(aEvent);
    }

    /**
     * @param aOldlistener CSReplyListener - the listener to remove from.
     * @param aNewlistener CSReplyListener - the listener to be removed.
     * @return CSReplyListener the listener that remains.
     */
    public static CSReplyListener remove(CSReplyListener aOldlistener, 
                                         CSReplyListener aNewlistener) {

        // Nested reply multicasters are handled here, not by removeInternal, so the rebuilt chain
        // is made by this class's add. Removing the whole chain itself falls through and gives
        // null.
        if (aOldlistener != aNewlistener
                && aOldlistener instanceof CSReplyEventMulticaster) {
            CSReplyEventMulticaster m = (CSReplyEventMulticaster) aOldlistener;
            if (aNewlistener == m.a) {
                return (CSReplyListener) m.b;
            }
            if (aNewlistener == m.b) {
                return (CSReplyListener) m.a;
            }
            // Neither side matched directly, so both are searched.
            CSReplyListener a2 = remove((CSReplyListener) m.a, aNewlistener);
            CSReplyListener b2 = remove((CSReplyListener) m.b, aNewlistener);
            if (a2 == m.a && b2 == m.b) {
                // Unchanged subtrees return the same node, so callers can tell by identity that
                // nothing was removed.
                return m;
            }
            return add(a2, b2);
        }
        // For a plain listener, removeInternal gives null when it is the one removed and the
        // listener itself otherwise.
        return (CSReplyListener) removeInternal(aOldlistener, aNewlistener);
    }

}
