package com.ibm.btt.event;

import java.util.EventObject;

/**
 * Event carrying the expired session and, optionally, the expired application session.
 */
public class CSInactivityClientEvent extends EventObject
{
	public static final java.lang.String COPYRIGHT = 
				  "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
    private String sessionExpired;
    private String appSessionExpired;

	/**
	 * Constructor
	 * <p/>
	 * @param source java.lang.Object
	 * @param aSession java.lang.String
	 */
	public CSInactivityClientEvent(Object source, String aSession)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
        sessionExpired = aSession;
        // With this constructor getAppSessionExpired returns null, so callers must handle the
        // missing application session.
        appSessionExpired = null;
	}
	
	/**
	 * Constructor
	 * <p/>
	 * @param source java.lang.Object
	 * @param aSession java.lang.String
	 * @param appSession java.lang.String
	 */
	public CSInactivityClientEvent(Object source, String aSession, String appSession)
	{
		super(source);
        sessionExpired = aSession;
        appSessionExpired = appSession;
	}
	
	public String getAppSessionExpired()
	{
	    return appSessionExpired;
	}

	public String getSessionExpired()
	{
	    return sessionExpired;
	}
}
