package com.ibm.btt.cs.servlet;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * This follows the same tree scheme as the inactivity client multicaster. Removal overrides
 * the AWTEventMulticaster logic so that rebuilt nodes keep this listener type.
 */
public class CSProcessorInactivityEventMulticaster
	extends AWTEventMulticaster
	implements CSProcessorInactivityListener {

	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$


/**
 * Constructor
 * @param a a
 * @param b b
 */
protected CSProcessorInactivityEventMulticaster(CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
	// Both children must implement CSProcessorInactivityListener, because dispatch casts them to
	// it.
	super(a,b);
}


//--------------------------- MULTICASTER INFO & STATICS ---------------------------

/**
 * add listener
 * @param a a
 * @param b b
 * @return CSProcessorInactivityListener
 */
public static CSProcessorInactivityListener add(CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
	if (a == null) return b;
	if (b == null) return a;
	// A node is created only when both sides are non-null. Null inputs return the other side
	// unchanged.
	return new CSProcessorInactivityEventMulticaster(a,b);
}


/**
 * called whenever the Inactivity Event occurs
 * @param event CSProcessorInactivityEvent
 */
public void handleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {
	((CSProcessorInactivityListener)a).handleCSProcessorInactivityEvent(event);
	((CSProcessorInactivityListener)b).handleCSProcessorInactivityEvent(event);
}


/**
 * remove listener
 * @param a a
 * @param b b
 * @return CSProcessorInactivityListener
 */
public static CSProcessorInactivityListener remove(CSProcessorInactivityListener a, CSProcessorInactivityListener b) {
	// Identity match. Removing the last listener returns null, so callers must null-check before
	// firing.
	return (CSProcessorInactivityListener) removeInternal(a,b);
}


/**
 * remove listener from this node, rebuilding nodes of this type
 * @param oldl listener to remove
 * @return EventListener
 */
protected EventListener remove(EventListener oldl) {
	if (oldl == a) return b;
	if (oldl == b) return a;
	EventListener a2 = removeInternal(a, oldl);
	EventListener b2 = removeInternal(b, oldl);
	if (a2 == a && b2 == b) return this;
	return add((CSProcessorInactivityListener) a2, (CSProcessorInactivityListener) b2);
}

}
