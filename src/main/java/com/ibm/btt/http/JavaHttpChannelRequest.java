package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelSession;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Binds the channel context to a session, either through an HttpSession cookie or through a
 * dse_sessionId in the request data.
 */
public class JavaHttpChannelRequest extends HttpChannelRequest {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	private static final BTTLog log = BTTLogFactory.getLog(JavaHttpChannelRequest.class
			.getName());

	protected static final ResourceBundle javaClientTrace = ResourceBundle
			.getBundle("javaclient_trace");

	protected static final ResourceBundle javaClientException = ResourceBundle
			.getBundle("javaclient_exception");

	public JavaHttpChannelRequest(HttpServletRequest request) {
		super(request);
	}

	/**
	 * Sets up the ChannelContext's ChannelSession before the request is
	 * processed.
	 */
	public void preProcessRequest(ChannelContext channelContext)
			throws DSECSSessionNotEstablishedException 
            {
		if (log.doDebug()) {
			log.entry();
		}

		String aMessage = javaClientTrace.getString("JAVACLIENTINFO0006I");
		String jttpValue, applicationId;
		// "???" stays in the trace when no session value or application id is found.
		jttpValue = applicationId = "???";

		// Requests that do not run in a session skip all session setup and only leave a debug
		// trace.
		if (!runInSession(channelContext)) {
			if (log.doDebug()) {
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object args[] = { javaClientTrace
						.getString("JAVACLIENTINFO0007I") };
				aMessage = msgFormat.format(args);
				log.debug(aMessage);
			}

			return;
		}

		// After the early return this is always true, so the trace argument is always "true".
		boolean inSession = runInSession(channelContext);

		MessageFormat msgFormat = new MessageFormat(aMessage);
		Object args[] = new Object[1];

		if (inSession) {
			args[0] = "true";
		} else {
			args[0] = "false";
		}
		aMessage = msgFormat.format(args);

		// Get the request data mirror object.
		KeyedCollection requestData = channelContext.getRequestData();

		// *********************************************************************
		// Check to see if cookies are being used for session management.
		// *********************************************************************
		if (usingCookies(channelContext)) {
			// Get the client's existing HttpSession; no new one is created.
			HttpSession httpSession = request.getSession(false);

			if (httpSession == null) {
				// *************************************************************
				// No HttpSession: the request may only run without a session
				// if its application id is 'dse_ignore'.
				// *************************************************************
				try {
					applicationId = (String) requestData
							.getValueAt("data.applicationId");
				} catch (DSEObjectNotFoundException e) {
					aMessage += javaClientException
							.getString("JAVACLIENTERR0016F");
					throw new DSECSSessionNotEstablishedException(e);
				}

				// A null application id throws NullPointerException here instead of the session
				// exception.
				if (!applicationId.equals("dse_ignore")) {
					aMessage += javaClientException
							.getString("JAVACLIENTERR0018F");
					throw new DSECSSessionNotEstablishedException();
				}
				
				// Continues with no channel session; the message only records that fact for the
				// trace.
				aMessage += javaClientException
				.getString("JAVACLIENTERR0017F");
				// else executing with no session
			} else {
				// Wrap the HttpSession as the Channel's session.
				ChannelSession channelSession = new HttpChannelSession(
						httpSession);
				channelContext.setChannelSession(channelSession);

				jttpValue = httpSession.getId();
			}
		} else {
			// *****************************************************************
			// Check to see if the client is running with a DSE client session
			// id.
			// *****************************************************************

			try {
				// Get dse_sessionId from the request data.
				jttpValue = (String) requestData.getValueAt("data.dse_sessionId");

				// Any value found under data.dse_sessionId is taken as the session id; it is not
				// checked here.
				DSEChannelSession channelSession = new DSEChannelSession(
						jttpValue);
				channelContext.setChannelSession(channelSession);
			} catch (DSEObjectNotFoundException e) {

				// No session id: get the client's applicationId from the request.
				try {
					applicationId = (String) requestData
							.getValueAt("data.applicationId");
				} catch (DSEObjectNotFoundException e2) {
					aMessage += javaClientException
							.getString("JAVACLIENTERR0020F");
					throw new DSECSSessionNotEstablishedException(aMessage, e2);
				}

				// Only 'dse_ignore' may run without a session.
				if (!applicationId.equals("dse_ignore")) {
					aMessage += javaClientException
							.getString("JAVACLIENTERR0021F");
					// The original lookup exception e is chained, not e2.
					throw new DSECSSessionNotEstablishedException(aMessage, e);
				}
				// else executing with no session
				
				aMessage +=javaClientException
				.getString("JAVACLIENTERR0017F");
				
			}
		}

		// The session id or "???" is appended only when debug is on, so aMessage is otherwise
		// built but unused.
		if (log.doDebug()) {
			aMessage += jttpValue;
			String tid = Settings.getTID();
			log.debug("TID:" + tid + "MSG:" + aMessage);
		}
		if (log.doDebug()) {
			log.exit();
		}
	}

}
