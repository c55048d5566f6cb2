/*
 * Static helpers that give the HTML channel access to session data and hold no state of their own.
 * Context lookups are passed to the channel-level SessionHandler. Session entries come from
 * CSSessionHandler, and its failures are rethrown as DSEObjectNotFoundException. getSessionId
 * chooses where to read the id from, depending on whether BTT URL rewriting is enabled.
 */
package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpSession;

/**
 * Handler to access current context from session.
 */
public class SessionHandler
{
    public static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor"
    + " Restricted Materials of Example Vendor"
    + " 5724-H82"
    + " (C) Copyright Example Vendor Ltd. 2006"
    + " All Rights Reserved."
    + " US Government Users Restricted Rights - Use, duplication or disclosure"
    + " restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";


    public static Context getCurrentContextForSession(String aSessionID)
      throws DSEInvalidRequestException, DSEObjectNotFoundException 
    {
        return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);
    }
    
    public static Context getCurrentContextForSession(String aSessionID, String aApplicationID)
      throws DSEInvalidRequestException, DSEObjectNotFoundException 
    {
        return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID, aApplicationID);
    }


    /**
     * Calls the single-argument channel lookup, so no application id is involved in finding the
     * context.
     */
    public static Context getCurrentContextForSessionOrApplication(String aSessionID)
      throws DSEInvalidRequestException, DSEObjectNotFoundException 
    {
        return com.ibm.btt.channel.SessionHandler.getCurrentContextForSession(aSessionID);
    }

     /**
      * aSessionID is not used; the result is whatever HttpSession HttpSessionInfoHolder currently
      * holds.
      */
     public static HttpSession getSessionObjectForSession(String aSessionID)
      throws DSEInvalidRequestException, DSEObjectNotFoundException 
     {
     	return HttpSessionInfoHolder.getHttpSession();
     }

     
    public static SessionEntry getSession(String aSessionID)
    throws DSECSSessionNotEstablishedException, DSEObjectNotFoundException 
    {
        SessionEntry se = null;
        try{
        	se = CSSessionHandler.getSession(aSessionID);
			// A null entry and an empty entry are both reported as not found, so callers only have
			// to handle one exception type.
			if(se == null || se.isEmpty()) {
			    throw new DSEObjectNotFoundException("SessionEntry can not be found. session id is:"+aSessionID);
			}
			
			return se;
        }
        catch(BTTSMException e) {
            // Wraps the session-manager exception as its cause, which keeps the declared
            // exceptions limited to the base types.
            throw new DSEObjectNotFoundException(e);
        }
    }
    
    
    /**
     * Returns the session id, taken from the request data when BTT URL
     * rewriting is enabled and from the channel session otherwise.
     * @param channelContext
     * @return the session id
     */
    public static String getSessionId(ChannelContext channelContext) 
    {
      String sessionId = null;
      
      // With rewriting enabled the id travels in the request data, so it is read from there first.
      if (CSSessionHandler.isBTTRewritingEnabled()) {
      
        KeyedCollection requestData = channelContext.getRequestData();
	    
        try {
	      sessionId = (String)requestData.getValueAt(HtmlConstants.DATASESSIONIDKEY);
	    }
        catch(DSEObjectNotFoundException e) {
  	      // If the request data has no id field, this falls back to the channel session; with no
  	      // channel session the id stays null.
  	      if (channelContext.getChannelSession() != null) {
  	        sessionId = channelContext.getChannelSession().getId();
  	      }
  	    }
	    
      }
	  else if (channelContext.getChannelSession() != null) { // none: the request has no session
        sessionId = channelContext.getChannelSession().getId();
	  }
		 
      // Can be null, and getCompositeKey then puts the text "null" into the key.
      return sessionId;
    }

}
