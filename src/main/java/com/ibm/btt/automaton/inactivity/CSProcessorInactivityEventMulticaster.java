/*
 * Lets several inactivity listeners sit behind one reference as a binary chain built on
 * AWTEventMulticaster. add joins two listeners into a node, and handling an event forwards it to
 * the node's a listener, then its b listener. remove unlinks a listener and rebuilds any changed
 * nodes with this class.
 */
package com.ibm.btt.automaton.inactivity;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class CSProcessorInactivityEventMulticaster
		extends AWTEventMulticaster
		implements CSProcessorInactivityListener
{

	public static final String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

	protected CSProcessorInactivityEventMulticaster(
			CSProcessorInactivityListener a,
			CSProcessorInactivityListener b)
	{
		super(a, b);
	}

	/**
	 * Adds listeners
	 */
	public static CSProcessorInactivityListener add(
			CSProcessorInactivityListener a,
			CSProcessorInactivityListener b)
	{
		// A null side leaves nothing to join, so the other listener is returned unwrapped:
		// add(null, x) returns x and add(null, null) returns null.
		if (a == null)
		{
			return b;
		}
		if (b == null)
		{
			return a;
		}
		return
				new CSProcessorInactivityEventMulticaster(a, b);
	}

	/**
	 * Forwards the event to both chained listeners
	 */
	@Override
	public void handleCSProcessorInactivityEvent(
			CSProcessorInactivityEvent event)
	{
		((CSProcessorInactivityListener) a).handleCSProcessorInactivityEvent(
				event);
		((CSProcessorInactivityListener) b).handleCSProcessorInactivityEvent(
				event);
	}

	/**
	 * Removes listeners
	 */
	public static CSProcessorInactivityListener remove(
			CSProcessorInactivityListener a,
			CSProcessorInactivityListener b)
	{
		// removeInternal returns null when a is b or null, delegates to remove(b) when a is a
		// multicaster node, and otherwise returns a unchanged.
		return (CSProcessorInactivityListener) removeInternal(a, b);
	}

	/**
	 * Removes a listener from this chain, rebuilding it with inactivity multicasters
	 */
	@Override
	protected EventListener remove(EventListener oldl)
	{
		// Removing a direct child collapses this node to its other child; removing x from node(x,
		// y) returns y.
		if (oldl == a)
		{
			return b;
		}
		if (oldl == b)
		{
			return a;
		}
		// Otherwise the listener is searched for in both subtrees.
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// If neither subtree changed, the listener was absent and this same node is kept.
		if (a2 == a && b2 == b)
		{
			return this;
		}
		// Rebuilding through this class's add keeps new nodes as inactivity multicasters, so the
		// casts in the forwarding method stay valid.
		return add((CSProcessorInactivityListener) a2,
				(CSProcessorInactivityListener) b2);
	}
}
