package com.ibm.btt.base;

import java.awt.AWTEventMulticaster;

/**
 * This class is an event multicaster for 
 * OperationRepliedEvent.
 */
public class OperationRepliedEventMulticaster 
		extends AWTEventMulticaster
		implements OperationRepliedListener {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

  /**
   * protected constructor which takes OperationRepliedListener objects
   * as input; these objects should not be null. 
   * @param a an OperationRepliedListener object.
   * @param b an OperationRepliedListener object.
   */
	protected OperationRepliedEventMulticaster(OperationRepliedListener a, OperationRepliedListener b) {
		// AWTEventMulticaster keeps a and b in its protected fields, which the handler casts back
		// to OperationRepliedListener.
		super(a, b);
	}

  /**
   * Adds the first object and second object as listeners. If one of them
   * is null, the other one is returned.
   * @param a first OperationRepliedListener object
   * @param b second OperationRepliedListener object
   * @return OperationRepliedListener a combination of both listeners
   */
	public static OperationRepliedListener add(OperationRepliedListener a, OperationRepliedListener b) {
		// A null side returns the other unwrapped, so one listener is never wrapped and two nulls
		// give null.
		if(a == null) return b;
		if(b == null) return a;
		// Each add nests the previous chain, so events reach listeners in the order they were
		// added.
		return new OperationRepliedEventMulticaster(a,b);
	}

  /**
   * Handles an OperationReplied event.
   * @param e the OperationRepliedEvent object.
   */
	public void handleOperationRepliedEvent(OperationRepliedEvent e) {
		((OperationRepliedListener)a).handleOperationRepliedEvent(e);
		((OperationRepliedListener)b).handleOperationRepliedEvent(e);
	}

  /**
   * removes the asociated objects from the listener.
   * @param a the OperationRepliedListener object.
   * @param b the OperationRepliedListener object.
   * @return OperationRepliedListener object
   */
	public static OperationRepliedListener remove(OperationRepliedListener a, OperationRepliedListener b) {
		if (a != b && a instanceof OperationRepliedEventMulticaster) {
			OperationRepliedEventMulticaster m = (OperationRepliedEventMulticaster) a;
			if (b == m.a) return (OperationRepliedListener) m.b;
			if (b == m.b) return (OperationRepliedListener) m.a;
			OperationRepliedListener a2 = remove((OperationRepliedListener) m.a, b);
			OperationRepliedListener b2 = remove((OperationRepliedListener) m.b, b);
			if (a2 == m.a && b2 == m.b) return a;
			return add(a2, b2);
		}
		// removeInternal may return null or a single plain listener after unwrapping, not always a
		// multicaster.
		return (OperationRepliedListener) removeInternal(a,b);
	}

}
