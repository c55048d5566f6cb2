package com.ibm.btt.automation.inactivity;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * This class allows many CSProcessorInactivityListeners to be added to a
 * CSProcessorInactivityEvent. Once added, each listener will be notified on the
 * specified event.
 * <P>
 * This code is more easily understood when you know how it works. Basically,
 * since all listeners implement an interface that contains a single method,
 * this class is created to act as a listener. It essentially works like a stack
 * or a linked list to keep track of all the listeners and their specific
 * ordering.
 * <P>
 * To add a listener, just call the static method and give it the listener to
 * add and the overall listener to add that listener to. Here's a code example:
 * <P>
 * 
 * <DIR><TT> CSProcessorInactivityListener multicaster =
 * CSProcessorInactivityEventMulticaster.add( listener1, listener2);<BR>
 * multicaster =
 * CSProcessorInactivityEventMulticaster.add(multicaster, listener3); </TT>
 * </DIR>
 * <P>
 * This interprets as if you're saying:<BR>
 * 
 * <DIR><TT> multicaster = listener1;<BR>
 * multicaster = listener2;<BR>
 * multicaster = listener3; </TT> </DIR>
 * <P>
 * The listeners will then fire in the order just added. When adding listener2,
 * the multicaster holds a=listener1 and b=listener2. When adding listener3, a
 * new multicaster is created with a = the previous multicaster and
 * b = listener3. Here, there is a.a=listener1 and a.b=listener2.
 * 
 */

public class CSProcessorInactivityEventMulticaster extends
        AWTEventMulticaster implements CSProcessorInactivityListener {

    /**
     * 
     * Constructor for the CSProcessorInactivityEventMulticaster
     * 
     * @param a
     *            the first listener to add
     * @param b
     *            the second listener to add
     * 
     */
    protected CSProcessorInactivityEventMulticaster(
            CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
        // The superclass keeps a and b in its fields, which the event handler casts back to
        // CSProcessorInactivityListener. This is valid only because the constructor accepts
        // nothing else.
        super(a, b);
    }

    /**
     * Adds a listener to a listener so that each listener will be notified when
     * the event occurs.
     * 
     * @param a
     *            the first listener to add
     * @param b
     *            the second listener to add
     * @return Returns an CSProcessorInactivityListener
     * 
     */
    public static CSProcessorInactivityListener add(
            CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
        // A null chain means no listeners, so adding to null returns the single listener itself
        // without wrapping it in a multicaster.
        if (a == null) {
            return b;
        } else if (b == null) {
            // Adding null leaves the chain unchanged rather than creating a node with an empty
            // side.
            return a;
        } else {
            // Duplicates are not checked, so a listener added twice is notified twice. Because a
            // is the existing chain, earlier listeners fire before b.
            return new CSProcessorInactivityEventMulticaster(a, b);
        }
    }

    /**
     * Method to handle the CSProcessorInactivityEvent and notify the listeners
     * 
     * @param evt
     *            the event
     * 
     */
    public void handleCSProcessorInactivityEvent(
            CSProcessorInactivityEvent evt) {
        ((CSProcessorInactivityListener) a).handleCSProcessorInactivityEvent(evt);
        ((CSProcessorInactivityListener) b).handleCSProcessorInactivityEvent(evt);
    }

    /**
     * Removes a listener from an event so that when the event is fired the
     * listener will not get notified.
     * 
     * @param l
     *            the overall listener to remove from
     * @param oldl
     *            the listener that will be removed
     * @return Returns an CSProcessorInactivityListener
     * 
     */
    public static CSProcessorInactivityListener remove(
            CSProcessorInactivityListener l, CSProcessorInactivityListener oldl) {
        // removeInternal returns null when l is oldl itself, which is how the last listener
        // removal empties the chain; the cast is only valid for a listener or null result.
        return (CSProcessorInactivityListener) removeInternal(l, oldl);
    }

    /**
     * Removes a listener from this multicaster, rebuilding the remaining
     * nodes as CSProcessorInactivityEventMulticasters.
     * 
     * @param oldl
     *            the listener that will be removed
     * @return Returns the resulting listener
     * 
     */
    protected EventListener remove(EventListener oldl) {
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b) {
            return this;
        }
        return add((CSProcessorInactivityListener) a2,
                (CSProcessorInactivityListener) b2);
    }

}
