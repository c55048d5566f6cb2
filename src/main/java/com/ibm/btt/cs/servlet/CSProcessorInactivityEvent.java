/*
 * Carries a processor inactivity notification: the source object plus the session and processor
 * identifiers fixed at construction. With no setters, both values can only be read back through
 * the two getters. CSProcessorInactivityListener implementations receive it through
 * handleCSProcessorInactivityEvent.
 */
package com.ibm.btt.cs.servlet;

import java.util.EventObject;

/********************************************************************************
	Processor Inactivity 
********************************************************************************/

public class CSProcessorInactivityEvent extends EventObject {

	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$
	private	String	processorId	 =	null;	
	private	String	sessionId	 =	null;	
	
/**
 * Stores both identifiers exactly as given, null included. EventObject's constructor throws
 * IllegalArgumentException if the source is null.
 */
public CSProcessorInactivityEvent(Object source, String asessionId, String aprocessorId) {
	super(source);
	sessionId = asessionId;
	processorId = aprocessorId;
}

/**
 * getProcessorId
* 
* @return String
 */
public String getProcessorId() {
	return processorId;
}

/**
 * getSessionId
* 
* @return String
 */
public String getSessionId() {
	return sessionId;
}
}
