/*
 * Session handed out when activity sessions are disabled: beginning and ending do nothing and
 * throw nothing, and it reports no id and is never started, so callers can use one code path
 * whether or not sessions are enabled.
 */
package com.ibm.btt.sm.as;

/**
 * DummySingleActivitySession
 */

public class DummySingleActivitySession implements SingleActivitySession
{

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM " +
											"Restricted Materials of IBM 5648-D89 " +
											"(C) Copyright IBM Corp. 2000, 2003 " +
											"All Rights Reserved. " +
											"US Government Users Restricted Rights - Use, duplication or disclosure " +
											"restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	/**
	 * Constructor for DummySingleActivitySession
	 */
	public DummySingleActivitySession()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.SingleActivitySession#beginSession()
	 */
	public void beginSession() throws UnSupportActivitySessionFeatureException, BTTActivitySessionInternalException
	{
		return;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.SingleActivitySession#endSession()
	 */
	public void endSession() throws BTTActivitySessionInternalException
	{
		return;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.SingleActivitySession#getSessionId()
	 */
	public String getSessionId()
	{
		// Returns null rather than the key it is stored under, because it keeps no id.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.SingleActivitySession#isStarted()
	 */
	public boolean isStarted()
	{
		// Stays false even after beginSession.
		return false;
	}

}
