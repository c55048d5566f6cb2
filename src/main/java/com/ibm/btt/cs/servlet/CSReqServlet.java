/*
 * Wraps the servlet request and response in channel objects, has a channel driver build a channel
 * context from them and service it, and then checks the HTTP session for the expired-state marker.
 * If the marker is set, it tears down the session's context, its registered entry and the HTTP
 * session. The three protected factory methods run once per request inside service, so a subclass
 * can swap the driver or either wrapper. Cleanup starts only after driver.service returns, so the
 * request is fully processed before its session is dropped.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaHttpChannelRequest;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Lets the ChannelDriver process the http request and, on top of that,
 * cleans up a session whose state has been marked as expired.
 * 
 * Applications may subclass this servlet to insert application specific logic.
 */
public class CSReqServlet extends HttpServlet {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2008"
            + " All Rights Reserved. US Government Users Restricted Rights - Use"
            + ", duplication or disclosure restricted by GSA ADP Schedule"
            + " Contract with IBM Corp ";

    private static final BTTLog log =
    	BTTLogFactory.getLog(CSReqServlet.class.getName());


    protected void service(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
    	if (log.doDebug())
    	{
    		log.debug("Processing HTTP request starts");
    	}

    	ChannelDriver driver = getChannelDriver();
    	ChannelRequest request = getChannelRequest(req);
    	ChannelResponse response = getChannelResponse(res);
    	// The same channel context is used again during cleanup to get the session id, so it must
    	// outlive the driver call.
    	ChannelContext cctx = driver.createChannelContext(request, response);
    	driver.service(cctx);

    	// cleanup BTTSession if the http session's state is expired.
    	HttpSession session = req.getSession(false);
    	// getSession(false) never creates a session, so a request without one skips cleanup
    	// entirely.
    	if (session != null)
    	{
    		String state = (String) session
    		.getAttribute("session_state");
    		// The constant comes first, so a missing attribute (null) compares false instead of
    		// throwing.
    		if ("session_state_expired".equals(state))
    		{
    			if (log.doDebug())
    			{
    				log.debug("Invalid the session context and HttpSession");
    			}
    			try
    			{
    				String aSessionId =
    					SessionHandler.getSessionId(cctx);
    				Context sessionContext =
    					com.ibm.btt.channel.SessionHandler
    					.findCurrentContextForSession(aSessionId);
    				if (sessionContext != null)
    				{
    					// A null lookup result means no context is held for that id, and only the
    					// prune is skipped.
    					sessionContext.prune();
    				}

    				// invalidate the registered session only if its id differs from the session id
    				HttpSession registeredSession =
    					SessionHandler
    					.getSessionObjectForSession(aSessionId);
    				// The entry is removed from CSSessionHandler whether or not the registered
    				// session is invalidated below.
    				CSSessionHandler.removeSession(aSessionId);
    				if (!registeredSession.getId().equals(aSessionId))
    				{
    					registeredSession.invalidate();
    				}
    			}
    			catch (Exception e)
    			{
    				// Cleanup failures are only logged and never propagate, so the response
    				// already produced by the driver stands.
    				if (log.doError())
    				{
    					log.error("Error occured during remove session context", e);
    				}
    			}
    			finally
    			{
    				// Runs even when the lookup or prune throws, so the expired HTTP session is
    				// always invalidated.
    				session.invalidate();
    			}
    		}
    	}

    	if (log.doDebug())
    	{
    		log.debug("Processing HTTP request ends successfully");
    	}
    }


    /**
     * Each call builds a new wrapper; subclasses override this to supply their own request type.
     */
    protected ChannelRequest getChannelRequest(HttpServletRequest req)
    {
    	return new JavaHttpChannelRequest(req);
    }


    protected ChannelResponse getChannelResponse(HttpServletResponse res)
    {
    	return new HttpChannelResponse(res);
    }


    protected ChannelDriver getChannelDriver()
    {
    	return new BTTChannelDriver();
    }
}
