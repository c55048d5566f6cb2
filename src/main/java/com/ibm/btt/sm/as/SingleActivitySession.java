/*
 * Contract for one activity session: begin and end it, and read its id and whether it has begun;
 * implemented by a working session and by a no-op one used when sessions are disabled.
 */
package com.ibm.btt.sm.as;

public interface SingleActivitySession {
	
	String COPYRIGHT = "Licensed Materials - Property of IBM " +
						"Restricted Materials of IBM 5648-D89 " +
						"(C) Copyright IBM Corp. 2000, 2003 " +
						"All Rights Reserved. " +
						"US Government Users Restricted Rights - Use, duplication or disclosure " +
						"restricted by GSA ADP Schedule Contract with IBM Corp ";

	
	public abstract void beginSession() throws UnSupportActivitySessionFeatureException, BTTActivitySessionInternalException;
	
	public abstract void endSession() throws BTTActivitySessionInternalException;
	
	public abstract String getSessionId();

	public abstract boolean isStarted();
}
