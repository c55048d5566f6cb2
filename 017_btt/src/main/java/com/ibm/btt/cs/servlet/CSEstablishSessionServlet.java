package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSERequestHandler;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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

	public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException
	{
		HttpServletRequest request = null;
		HttpSession session = null;
		// Default when the request does not carry data.createSession; only an explicit value other
		// than "true" (case ignored) turns session creation off.
		boolean createSessionOnServerWanted = true;
		try
		{
			String createSessionWanted = (String) channelContext.getRequestData().getValueAt("data.createSession");
			createSessionOnServerWanted = new Boolean(createSessionWanted).booleanValue();			
		}
		catch (DSEObjectNotFoundException e)
		{
			//createSession on server has already defaulted to true.
		}		
						
		if (createSessionOnServerWanted)
		{
			request = (HttpServletRequest) channelContext.getChannelRequest();
			// An HTTP session is created only in cookie mode; otherwise the channel session
			// already set on the context is used.
			if (usingCookies(channelContext))
			{
				// Obtain a session object
				session = request.getSession(true);
				channelContext.setChannelSession(session);
				if (Trace.doTrace(CSConstants.COMPID, 512, 32))
				{
					String msg = javaClientTrace.getString("JAVACLIENTINFO0010I");
					MessageFormat format = new MessageFormat(msg);
					String[] arguments = { Settings.getTID() };
					Trace.trace(
						CSConstants.COMPID,
						512,
						32,
						Settings.getTID(),
						format.format(arguments));
				}
			}
	
			try
			{
				// The id found here is not kept; this block only traces failures when the channel
				// session is read.
				String id = null;
				if(channelContext.getChannelSession() instanceof HttpSession)
					id = ((HttpSession)channelContext.getChannelSession()).getId();
				else if(channelContext.getChannelSession() instanceof ChannelSession)
					id = ((ChannelSession)channelContext.getChannelSession()).getId();
			}
			catch (Exception e)
			{
				if (Trace.doTrace(CSConstants.COMPID, 512, 32))
				{
					String msg = javaClientException.getString("JAVACLIENTERR0024F");
					MessageFormat format = new MessageFormat(msg);
					String[] arguments = { e.toString()};
					Trace.trace(
						CSConstants.COMPID,
						512,
						32,
						Settings.getTID(),
						format.format(arguments));
				}
			}
		}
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
			sessionId = ((ChannelSession)channelContext.getChannelSession()).getId();
		
		return sessionId;
	}

	/**
	 * Handles a session establishment request.
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws java.io.IOException
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException
	{
		if (Trace.doTrace(CSConstants.COMPID, 512, 32))
		{
			String msg = javaClientTrace.getString("JAVACLIENTINFO0011I");
			Trace.trace(CSConstants.COMPID, 512, 32, Settings.getTID(), msg);
		}

		// The order below matters: the header must be parsed before the data, because
		// parseRequestData reads the character encoding from the header.
		ChannelContext channelContext = createChannelContext(request, response, this);

		try
		{
			getDeviceType(channelContext);
			createChannelHandler(channelContext);
			parseRequestHeader(channelContext);
			parseRequestData(channelContext);
			preProcessRequest(channelContext);
			((DSERequestHandler) getRequestHandler(channelContext)).processSessionRequest(channelContext);

			if (Trace.doTrace(CSConstants.COMPID, 512, 32))
			{
				String msg = javaClientTrace.getString("JAVACLIENTINFO0012I");
				Trace.trace(CSConstants.COMPID, 512, 32, Settings.getTID(), "????: " + msg);
			}
		}
		catch (Exception e)
		{
			handleException(channelContext, e);
		}
		catch (Throwable t)
		{
			// Errors and other non-Exception throwables are wrapped so handleException always gets
			// an Exception.
			handleException(channelContext, new DSECSRemoteOperationException(t.toString()));
		}

	}
}
