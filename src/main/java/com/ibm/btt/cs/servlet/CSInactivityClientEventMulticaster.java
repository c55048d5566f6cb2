package com.ibm.btt.cs.servlet;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * This listener is used when the client has marked the processor for inactivity
 */

public class CSInactivityClientEventMulticaster
	extends AWTEventMulticaster
	implements CSInactivityClientListener {

	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$


/**
 * Constructor
 */
protected CSInactivityClientEventMulticaster(CSInactivityClientListener a, CSInactivityClientListener b) {
	// Either side may itself be a multicaster, so chained adds build a binary tree of listeners.
	super(a,b);
}


/**
 * Adds listener
 * @param a a
 * @param b b
 * @return CSInactivityClientListener
 */
public static CSInactivityClientListener add(CSInactivityClientListener a, CSInactivityClientListener b) {
	// Adding to an empty chain returns the other listener unwrapped, so a single listener costs no
	// multicaster node.
	if (a == null) return b;
	if (b == null) return a;
	// Only two non-null listeners get a node. Adding the same listener twice makes it receive each
	// event twice.
	return new CSInactivityClientEventMulticaster(a,b);
}


/**
 * @param event CSInactivityClientEvent
 */
public void handleCSInactivityClientEvent(CSInactivityClientEvent event) {
	((CSInactivityClientListener)a).handleCSInactivityClientEvent(event);
	((CSInactivityClientListener)b).handleCSInactivityClientEvent(event);
}


/**
 * remove a listener
 * @param a a
 * @param b b
 * @return CSInactivityClientListener
 */
public static CSInactivityClientListener remove(CSInactivityClientListener a, CSInactivityClientListener b) {
	// These argument types pick this class's removeInternal overload rather than the inherited
	// one.
	return (CSInactivityClientListener) removeInternal(a,b);
}


/**
 * remove a listener
 * @param l l
 * @param oldl oldl
 * @return EventListener
 */
protected static EventListener removeInternal(CSInactivityClientListener l, CSInactivityClientListener oldl) {
	// Matching is by identity, not equals. Removing the only listener, or removing from an empty
	// chain, yields null.
	if (l == oldl || l == null) {
		return null;
	} else if (l instanceof CSInactivityClientEventMulticaster) {
		// Nested nodes recurse through the typed remove below, so the whole tree is searched.
		return ((CSInactivityClientEventMulticaster)l).remove(oldl);
	} else {
		return l;		// it's not here
	}
}


/**
 * add listener
 * @param a a
 * @param b b
 * @return EventListener
 */
protected static EventListener addInternal(CSInactivityClientListener a, CSInactivityClientListener b) {
	if (a == null)  return b;
	if (b == null)  return a;
	return new CSInactivityClientEventMulticaster(a, b);
}


/**
 * remove listener
 * @param oldl oldl
 * @return EventListener
 */
protected EventListener remove(CSInactivityClientListener oldl) {
	// A direct child match drops this node and promotes its sibling, so the tree shrinks by one
	// level.
	if (oldl == a)  return b;
	if (oldl == b)  return a;
	// Both branches are searched. The same instance can sit in each branch, and every copy is
	// removed.
	CSInactivityClientListener newA = (CSInactivityClientListener) removeInternal((CSInactivityClientListener) a, oldl);
	CSInactivityClientListener newB = (CSInactivityClientListener) removeInternal((CSInactivityClientListener) b, oldl);
	// Returning this unchanged when nothing matched lets callers detect a no-op by identity.
	if (newA == a && newB == b) {
		return this;	// it's not here
	}
	// Rebuilding through addInternal collapses a side that became null instead of keeping a node
	// with a null child.
	return addInternal(newA, newB);
}
}
