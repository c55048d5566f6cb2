/*
 * Base event handler that registers and unregisters itself with EventManager for an event name, a
 * notifier name and a context, with overloads that also pass a TID. Its own dispatchEvent does no
 * work and returns the handler itself.
 */
package com.ibm.btt.base;

public class DSEHandler implements Handler {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

	public DSEHandler() {
		super();
	}
	/**
	 * Ignores the event and returns this handler.
	 */
	public Handler dispatchEvent(DSEEventObject anEvent) {
		return this;
	}
	public void handleEvent(String anEventName, String aNotifierName, Context aContext) throws DSEInvalidArgumentException {
		// Registration is kept by EventManager; this object holds no state of its own.
		EventManager.addHandler(this, anEventName, aNotifierName, aContext);
	}
	public void handleEvent(String anEventName, String aNotifierName, Context aContext, String aTID) throws DSEInvalidArgumentException {
		EventManager.addHandler(this, anEventName, aNotifierName, aContext, aTID);
	}
	public void stopHandlingEvent(String anEventName, String aNotifierName, Context aContext) throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		// Removal goes through EventManager, which may throw DSEHandlerNotFoundException.
		EventManager.removeHandler(this, anEventName, aNotifierName, aContext);
	}
	public void stopHandlingEvent(String anEventName, String aNotifierName, Context aContext, String aTID) throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		EventManager.removeHandler(this, anEventName, aNotifierName, aContext, aTID);
	}
}
