/*
 * Builds a notifier by calling super(false), with an optional name, and can report whether any
 * event currently has a handler registered.
 */
package com.ibm.btt.base;

import java.util.Enumeration;

public class MirrorNotifier extends DSENotifier {

   public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	public MirrorNotifier() {
		super(false);
	}
	
	/**
	 * @param aName
	 */
	public MirrorNotifier(String aName) {
		super(false);
		this.name = aName;
	}
	
	/*
	 * check if there are any handlers registered previously
	 */
	public boolean hasHandlers() {

		// Each value in the handlers table is treated as a Vector of handlers for one event. Empty
		// vectors do not count, so a table holding only empty vectors gives false.
		Vector vect = null;
		Enumeration e = this.getHandlersList().elements();
		while (e.hasMoreElements()) {
			vect = (Vector) e.nextElement();
			if (vect.size() != 0)
				return true;
		}
		return false;

	}	

}
