package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

/**
 * Provides utility methods for working with sessions: looking up the
 * current context, the session entry and the HTTP session for a session id.
 */
public class SessionHandler {

	// Copyright notice
	public final static String COPYRIGHT = 
		"Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006,2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * This method returns the current context for a session.
	 *
	 * @param aSessionID Id for the session.
	 * @return Context The active context for the session.
	 */
	public static Context getCurrentContextForSession(String aSessionID) throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);
	}

	/**
	 * This method returns the current context for a session.
	 *
	 * @param aSessionID Id for the session.
	 * @param aApplicationID Id for the application.
	 * @return Context The active context for the session.
	 */
	public static Context getCurrentContextForSession(String aSessionID, String aApplicationID) throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID, aApplicationID);
	}
		
	/**
	 * This method returns the current context for a session
	 * using the provided session ID.
	 *
	 * @param aSessionID Id for the session.
	 * @return Context The active context for the session.
	 */
	public static Context getCurrentContextForSessionOrApplication(String aSessionID) throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		// Same call as the single-argument getCurrentContextForSession; no application id is taken
		// into account.
		return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);
	}
	
	/**
	 * This method returns a javax.servlet.http.HttpSession object given its Id. If
	 * a session can't be found for the specified Id, then a null object
	 * is returned. 
     * 
	 * @param aSessionID Id for the session.
	 * @return Session object.
	 */
	public static javax.servlet.http.HttpSession
		getSessionObjectForSession(String aSessionID) 
		throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
        javax.servlet.http.HttpSession httpSessioin = null;
		try {
			SessionEntry se = CSSessionHandler.getSession(aSessionID);
			// A missing entry yields null rather than an exception, as documented above.
			if (se != null)
				httpSessioin = se.getHttpSession();
			return httpSessioin;
		}
		catch (BTTSMException e) {
			// Any session manager error is surfaced as DSEObjectNotFoundException, not as a null
			// result.
			throw new DSEObjectNotFoundException(e);
		}
	}
    
    /**
     * Returns the session entry for the id, or throws DSEObjectNotFoundException when none is
     * registered or the entry is empty, so callers never get null back.
     */
    public static SessionEntry getSession(String aSessionID) 
    throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        SessionEntry se = null;
        try {
            se = CSSessionHandler.getSession(aSessionID);            
            
            // A present but empty entry counts as not found, unlike getSessionObjectForSession,
            // which returns null for a missing entry.
            if (se == null || se.isEmpty()) {
                throw new DSEObjectNotFoundException("SessionEntry can not be found. sessionId is :"+aSessionID);
            }
            return se;
        } catch (BTTSMException e) {
            throw new DSEObjectNotFoundException(e);
        }
    }
	
	
    /**
     * Returns the session identifier, taken from the request data when
     * BTT rewriting is enabled, otherwise from the channel session.
     * @param channelContext the channel context of the request
     * @return the session identifier
     */
    public static String getSessionId(ChannelContext channelContext){
        if (CSSessionHandler.isBTTRewritingEnabled()) {
    		KeyedCollection requestData = channelContext.getRequestData();
    		try {
    			// With BTT rewriting the id travels in the request data under DATASESSIONIDKEY, so
    			// it can differ from the container session id.
    			return (String) requestData.getValueAt(HtmlConstants.DATASESSIONIDKEY);
    		} catch (DSEObjectNotFoundException e) {
    			return channelContext.getChannelSession() == null ? null : channelContext.getChannelSession().getId();
    		}
    	} else
    		return channelContext.getChannelSession() == null ? null : channelContext.getChannelSession().getId();
    }
}
