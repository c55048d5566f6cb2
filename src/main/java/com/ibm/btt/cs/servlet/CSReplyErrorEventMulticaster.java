package com.ibm.btt.cs.servlet;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * When a Reply has been incorrectly formatted, this is sent out.
 * 
 */
public class CSReplyErrorEventMulticaster extends AWTEventMulticaster implements CSReplyErrorEventListener {
	
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2003 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$
	
	/**
	 * This constructor allows multiple listeners to be added
	 * @param a CSReplyErrorEventListener
	 *            First listener in list 
	 * @param b CSReplyErrorEventListener
	 *            Nexet listener in list 
	 */
	protected CSReplyErrorEventMulticaster(CSReplyErrorEventListener a, CSReplyErrorEventListener b) {
		// Each side may be a single listener or another multicaster, which forms a binary tree.
		super(a, b);
	}
	
	/**
	 * Adds listener to notification list
	 * 
     * 
	 * @param a
	 * @param b
	 * @return CSReplyErrorEventListener
	 */
	public static CSReplyErrorEventListener add(CSReplyErrorEventListener a, CSReplyErrorEventListener b) {
		// A null left side means an empty chain, so the other listener is returned without
		// wrapping.
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		// The same listener added twice is notified twice per event.
		return new CSReplyErrorEventMulticaster(a, b);
	}
	
	/**
	 * Handles the event
	 * @param event CSReplyErrorEvent
	 */
	public void handleCSReplyErrorEvent(CSReplyErrorEvent event) {
		((CSReplyErrorEventListener) a).handleCSReplyErrorEvent(event);
		((CSReplyErrorEventListener) b).handleCSReplyErrorEvent(event);
	}
	
	/**
	 * Removes listener from notification list
	 * @param a
	 * @param b
	 * @return CSReplyErrorEventListener
	 */
	public static CSReplyErrorEventListener remove(CSReplyErrorEventListener a, CSReplyErrorEventListener b) {
		// Listeners are matched by identity through the inherited AWTEventMulticaster removal.
		// Removing the last listener yields null.
		return (CSReplyErrorEventListener) removeInternal(a, b);
	}
	
	/**
	 * Removes a listener from this subtree, rebuilding it with this multicaster type
	 * @param oldl EventListener
	 * @return EventListener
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
		return add((CSReplyErrorEventListener) a2, (CSReplyErrorEventListener) b2);
	}
	
}
