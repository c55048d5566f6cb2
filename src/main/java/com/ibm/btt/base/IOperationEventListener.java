/*
 * Declares a listener contract for OperationRepliedEvent objects: onEvent receives each event
 * handed to the listener, and getLastEvent reads one back.
 */
package com.ibm.btt.base;

/** Listener for OperationRepliedEvent events.
 */
public interface IOperationEventListener
{
	public final static String
		COPYRIGHT = "Example Corp(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2015 - 2017 Example Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 "; 

	public void onEvent(OperationRepliedEvent anOperationRepliedEvent);

	/**
	 * The interface sets no rule for what this returns before any event has arrived; that is left
	 * to each implementation.
	 */
	public OperationRepliedEvent getLastEvent();
	
}
