package com.ibm.btt.base;

import java.util.EventListener;

/**
 * This Listener type is the same as a normal Java event listener 
 * (with the same kind of listener interface).
 */
public interface OperationRepliedListener extends EventListener {

	/**
	 * Interface fields are implicitly public static final, so every implementer inherits this
	 * constant.
	 */
	static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

  /**
   * Handle an OperationReplied event, in order to process the response.
   * @param e an OperationRepliedEvent object.
   */
	public abstract void handleOperationRepliedEvent(OperationRepliedEvent e);

}
