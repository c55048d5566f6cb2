package com.ibm.btt.sm.as;

/**
 * This class is a singleton that will return a specific session info for a given session key
 * 
 *
 */
public abstract class ActivitySession
{

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM " +
											"Restricted Materials of IBM 5648-D89 " +
											"(C) Copyright IBM Corp. 2000, 2003 " +
											"All Rights Reserved. " +
											"US Government Users Restricted Rights - Use, duplication or disclosure " +
											"restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	/**
	 * The single instance of the ActivitySession.
	*/
	private static ActivitySession instance = new ActivitySessionImpl();

	
	/**
	 * Creates a new ActivitySession
	 */
	public ActivitySession()
	{
	}
	
	 /**
	 * Gets the ActivitySession instance.
	 * @return ActivitySession
	 */
	 public static ActivitySession getInstance()
	 {
		return instance;
	 }
	 
	 /**
	  * This method will return the single activity session for the given key. If the session doesn't 
	  * already exist, this is created. SessionId cannot be null.
	  * @param sessionId
	  * @return SingleActivitySession
	  */ 
	 public abstract SingleActivitySession getSession(String sessionId);
	 
	 /**
	  * This method will remove the activity session for a given key.
	  * 
	  * @param sessionId
	  */ 
	 public abstract void removeSession(String sessionId);
	 
	 /**
	  * Finalizer.
	  */
	 protected void finalize() throws Throwable {
		 // Clears the shared static instance, so after this runs getInstance returns null.
		 instance = null;
		 super.finalize();
	 }

	 /**
	  * This method will load the activity session settings.
	  */
	 public abstract void initialize();
	 
	 /**
	  * This method will return true if activity sessions are enabled in the settings, false otherwise.
	  */
	 public abstract boolean isEnabled();
	 
	 /**
	  * This method will return true if the specified operation is configured as a begin operation.
	  */
	 public abstract boolean isBeginOp(String fOperation);
	 
	 /**
	  * This method will return true if the specified operation is configured as an end operation.
	  */
	 public abstract boolean isEndOp(String fOperation);
}
