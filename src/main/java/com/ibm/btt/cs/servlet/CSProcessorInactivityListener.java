package com.ibm.btt.cs.servlet;

import java.util.EventListener;

/**
 * handles what should occur whenever an ProcessorInactivityEvent occurs in 
* the Toolkit.
 */

public interface CSProcessorInactivityListener extends EventListener {

	/**
	 * Every listener registered through the multicaster receives each event in turn, in the order
	 * its branch of the tree is walked.
	 */
	String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$

/**
 * what should occur whenever an ProcessorInactivityEvent occurs
 * @param event CSProcessorInactivityEvent
 */
public void handleCSProcessorInactivityEvent(CSProcessorInactivityEvent event);
}
