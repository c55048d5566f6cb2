/*
 * Declares the single callback that receives a CSReplyErrorEvent for a badly formatted reply.
 * CSReplyErrorEventMulticaster implements it and forwards each event to its two listeners in turn,
 * a first and then b.
 */
package com.ibm.btt.cs.servlet;

import java.util.EventListener;

/**
 * Listens for error when reply is incorrectly formatted.
 * 
 */

public interface CSReplyErrorEventListener extends EventListener {

	String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2003 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$

	/**
	 * @param event CSReplyErrorEvent
	 */
	public void handleCSReplyErrorEvent(CSReplyErrorEvent event);
}
