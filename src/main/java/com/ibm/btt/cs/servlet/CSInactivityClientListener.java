package com.ibm.btt.cs.servlet;

import java.util.EventListener;

/**
 * this class is what handles the Inactivity Client Events
 */

public interface CSInactivityClientListener extends EventListener {

	/**
	 * Every implementation and multicaster in this chain is called with the same event object.
	 * Handlers run one after another on the firing thread.
	 */
	String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$

/**
 * handles the Inactivity Client Events
 * @param event CSInactivityClientEvent
 */
public void handleCSInactivityClientEvent(CSInactivityClientEvent event);
}
