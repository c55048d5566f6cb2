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

public class CSReqServlet extends HttpServlet {

	// Copyright notice
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	// Static logger 
	private static final BTTLog log = BTTLogFactory.getLog(CSReqServlet.class.getName()); 
    /**
     * Handles an HTTP request through the BTT channel driver and, if the
     * HTTP session has been marked as expired, removes the session context
     * and invalidates the session.
     * 
     * @param req the request send by the client to the server
     * @param res the response send by the server to the client
     * @exception ServletException if an error occurred
     * @exception IOException if an error occurred
     */

	protected void service(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException {
		if (log.doDebug())
			log.debug("Processing HTTP request starts");

		ChannelDriver driver = new BTTChannelDriver();
		ChannelRequest request = new JavaHttpChannelRequest(req);
		ChannelResponse response = new HttpChannelResponse(res);
		ChannelContext ctx = driver.createChannelContext(request, response);
		driver.service(ctx);
        
		// Passing false means no new session is created just to check its state.
		HttpSession session = req.getSession(false);
		if (session != null)
		{
			String status = (String) session.getAttribute("session_state");
			// Cleanup runs only after driver.service has handled the request, so the request still
			// sees its context before it is removed.
			if ("session_state_expired".equals(status))
			{
				if (log.doDebug())
					log.debug("Invalid the session context and HttpSession");
				try {
					String sessionId = SessionHandler.getSessionId(ctx);
					HttpSession sessionObj = SessionHandler.getSessionObjectForSession(sessionId);
					// Only clean up when the BTT session for this id is the same HTTP session as
					// the request's, so a rewritten id cannot remove another client's session.
					if (sessionObj != null && sessionObj.getId().equals(session.getId()))
					{
						Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);
						if (sessionCtx != null)
						{
							// The context tree is pruned before the entry is removed from the
							// session handler.
							sessionCtx.prune();
						}				
						
						CSSessionHandler.removeSession(sessionId);
					}						
				} catch (Exception e) {
					if (log.doError())
					      log.error("Error occured during remove session context", e);
				}
				finally{
					// Invalidation happens in finally so the expired HTTP session ends even when
					// context removal throws or the ids do not match.
					session.invalidate();
				}
			}	
		}
          
		if (log.doDebug())
			log.debug("Processing HTTP request ends successfully");
	}
}
