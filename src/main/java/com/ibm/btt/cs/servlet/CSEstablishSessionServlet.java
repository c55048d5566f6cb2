package com.ibm.btt.cs.servlet;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.http.JavaEstablishSessionRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Servlet that handles session establishment requests and creates the HTTP session before the
 * request handler runs.
 */
public class CSEstablishSessionServlet extends CSReqServlet
{
	private static final String COPYRIGHT = 
					"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	public CSEstablishSessionServlet()
	{
		super();
	}

	/**
	 * The request of a session establishment: the channel driver hands it to the device's
	 * request handler as a session request, after its preProcessRequest has created the HTTP
	 * session.
	 */
	protected ChannelRequest getChannelRequest(HttpServletRequest request)
	{
		return new JavaEstablishSessionRequest(request);
	}

	/**
	 * This method gets the session id from the channel session.
	 * @param channelContext The context of the channel.
	 * @return String The sessionId.
	 */
	protected String getSessionId(ChannelContext channelContext)
	{
		String sessionId = null;
		
		if(channelContext.getChannelSession() instanceof HttpSession)
			sessionId = ((HttpSession)channelContext.getChannelSession()).getId();
		else if(channelContext.getChannelSession() instanceof ChannelSession)
			sessionId = channelContext.getChannelSession().getId();
		
		return sessionId;
	}
}
