package com.ibm.btt.sm.as;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * This class is a singleton that will return a specific session info for a given session key
 * 
 */
public class ActivitySessionImpl extends ActivitySession
{

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM " +
											"Restricted Materials of IBM 5648-D89 " +
											"(C) Copyright IBM Corp. 2000, 2003 " +
											"All Rights Reserved. " +
											"US Government Users Restricted Rights - Use, duplication or disclosure " +
											"restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	/**
	 * A list with all sessions currently being served.
	*/
	protected Hashtable sessionList = new Hashtable();

	// checks the state of enable
	protected boolean enabled = false;

	//String ActivitySession defination
	ResourceBundle rb = null;
	
	/**
	 * Constructor for ActivitySessionImpl
	 */
	public ActivitySessionImpl()
	{
		super();
		initialize();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#getSession(java.lang.String)
	 */
	public SingleActivitySession getSession(String sessionId)
	{
		// Add session to the pool if not already there
		if (this.isEnabled())
		{
			// Each map entry is chosen by the enabled flag at the moment it is created and then
			// reused, so a later initialize does not replace entries already present.
			if (!sessionList.containsKey(sessionId))
			{
				sessionList.put(sessionId, new SingleActivitySessionImpl(sessionId));
			}
		}
		else
		{
			if (!sessionList.containsKey(sessionId))	
			{
				// When disabled each id gets a no-op session, so callers never get null.
				sessionList.put(sessionId, new DummySingleActivitySession());
			}
		}

		return (SingleActivitySession) sessionList.get(sessionId);
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#removeSession(java.lang.String)
	 */
	public void removeSession(String sessionId)
	{
		sessionList.remove(sessionId);
	}

	/**
	 * Finalize
	 */
	protected void finalize() throws Throwable
	{
		sessionList = null;
		super.finalize();
	}

	/**
	 * Loads the settings resource bundle and reads whether activity sessions are enabled.
	 * Missing bundles or keys leave them disabled.
	 * @param fProjectName java.lang.String
	 */
	protected void initializeFromRB(String fProjectName)
	{
		// Reset first so a failed reload leaves sessions disabled rather than keeping the old
		// value.
		enabled = false;
		try
		{
			rb = ResourceBundle.getBundle(fProjectName);
			
			String enableActivitySessionSection = rb.getString(ActivitySessionConsts.AcitivitySessionSection);
			// Comparison is case-sensitive: "TRUE" leaves sessions disabled.
			if(enableActivitySessionSection.equals("true"))
				enabled = true;
		}
		catch (Exception e)
		{
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#initialize()
	 */
	public void initialize()
	{
		initializeFromRB(ActivitySessionConsts.ActivitySessionSettingFile);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#isEnabled()
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#isBeginOp(java.lang.String)
	 */
	public boolean isBeginOp(String fOperation)
	{
		try
		{
			// A missing operation makes getOpType return null, and the resulting
			// NullPointerException is caught below and returns false. Matching ignores case, so
			// "BEGINOP" counts.
			if (!getOpType(fOperation).toLowerCase().equals(ActivitySessionConsts.BeginOp.toLowerCase()))
				return false;
			else
				return true;
		}
		catch (NullPointerException e)
		{
			 return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.sm.as.ActivitySession#isEndOp(java.lang.String)
	 */
	public boolean isEndOp(String fOperation)
	{
		try
		{
			if (!getOpType(fOperation).toLowerCase().equals(ActivitySessionConsts.EndOp.toLowerCase()))
				return false;
			else
				return true;
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}
	
	/**
	 * This method will return the operation type configured for the specified operation, or null.
	 */
	private String getOpType(String fOperation)
	{	
		String temp = null;
		
		try
		{
			// rb is null if the bundle failed to load; that exception is caught here too and gives
			// null.
			temp = this.rb.getString(fOperation);
		}	
		catch(Exception e)
		{
			// operation may not be listed in the settings
			return null;
		}
		return temp;
	}
}
