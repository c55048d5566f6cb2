/*
 * Event announcing a DSEException, built from it with the fixed name "exception", the source name
 * "exceptionNotifier" and a table holding the exception's message, code and severity. The other
 * two constructors pass straight through to DSEEventObject and its null checks.
 */
package com.ibm.btt.base;

public class DSEExceptionEvent extends DSEEventObject {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

	public DSEExceptionEvent(DSEException anException) {

		// The single-argument parent constructor skips the name check and the TID lookup, so this
		// event's TID stays null unless set later.
		super(EventManager.getUniqueInstance());
		this.setName("exception"); //$NON-NLS-1$
		this.setSourceName("exceptionNotifier"); //$NON-NLS-1$
		// A null message, code or severity is left out, as Hashtable.put refuses null values.
		Hashtable parameters = new Hashtable(1);
		if (anException.getMessage() != null)
			parameters.put("message", anException.getMessage()); //$NON-NLS-1$
		if (anException.getCode() != null)
			parameters.put("code", anException.getCode()); //$NON-NLS-1$
		if (anException.getSeverity() != null)
			parameters.put("severity", anException.getSeverity()); //$NON-NLS-1$
		// Replaces the parent's null table, so getParameters returns a table even when all three
		// values were null.
		this.setParameters(parameters);
	}
	public DSEExceptionEvent(String aName, Notifier aSource) throws DSEInvalidArgumentException {
		super(aName, aSource);
	}
	public DSEExceptionEvent(String aName, Notifier aSource, Hashtable aParametersTable) throws DSEInvalidArgumentException {
		super(aName, aSource, aParametersTable);
	}
}
