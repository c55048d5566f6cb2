/*
 * Records the OperationRepliedEvent passed to onEvent, each call replacing the previous one, so
 * getLastEvent returns the newest event, or null before any arrives.
 */
package com.ibm.btt.cache;

import com.ibm.btt.base.IOperationEventListener;
import com.ibm.btt.base.OperationRepliedEvent;

/**
 * Operation event listener.
 */
public class OperationEventListener implements IOperationEventListener {

	public final static String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private OperationRepliedEvent lastEvent = null;

	@Override
	public void onEvent(OperationRepliedEvent event) {
		lastEvent = event;
	}

	@Override
	public OperationRepliedEvent getLastEvent() {
		return lastEvent;
	}

}// end OperationEventListener
