/*
 * Builds binary replies for Java clients on an HTTP response: operation results,
 * session-establishment replies and error replies. Each reply reads the character encoding from
 * the request's header collection and turns field names and values into bytes with a CSDataSender.
 * It then sets the content length from those byte counts and writes the fields between beginSend,
 * which is given the field count, and endSend. Successful replies commit the session's current
 * context afterwards, and their failures are passed to processException, which writes a
 * status/exception reply instead. The static lookup resolves a session's current Context through
 * CSSessionHandler.
 */
package com.ibm.btt.cs.java;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.cs.servlet.CSDataSender;
import com.ibm.btt.cs.servlet.CSReplyErrorEvent;
import com.ibm.btt.cs.servlet.DSEReplyErrorException;
import com.ibm.btt.event.CSServer;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Presentation handler that sends replies to Java clients.
 */
public class JavaPresentationHandler extends DSEPresentationHandler {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor 5724-H82 "
			+ "(C) Copyright Example Vendor 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Vendor "; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes; if the bundle cannot be found,
	 * ResourceBundle.getBundle throws MissingResourceException and the class fails to load.
	 */
	private static ResourceBundle resResources = ResourceBundle.getBundle("javaclient_exception"); //$NON-NLS-1$

	/**
	 * Returns the id used to prefix trace messages, or null when the context has no session or the
	 * session is neither an HttpSession nor a ChannelSession; a null id is appended to the message
	 * as the text "null".
	 */
	protected String getSessionId(ChannelContext aChannelContext) {

		String sessionId = null;
		if (aChannelContext.getChannelSession() == null)
			return sessionId;

		if (aChannelContext.getChannelSession() instanceof HttpSession) {
			sessionId = ((HttpSession) aChannelContext.getChannelSession()).getId();
		} else if (aChannelContext.getChannelSession() instanceof ChannelSession) {
			sessionId = ((ChannelSession) aChannelContext.getChannelSession()).getId();
		}
		return sessionId;

	}

	/**
	 * Writes an error reply whose two fields are "status" (the error code) and "exception" (the
	 * stack trace followed by a localized description); any failure while writing goes to
	 * handleException, not to the caller.
	 */
	public void processException(ChannelContext channelContext, Exception exception) {

		String code = ""; //$NON-NLS-1$
		// Only a reply error with code CSS09 gets the extra trace entry and the CSReplyErrorEvent
		// built from its code, text, formatted data and reply format name.
		if (exception instanceof DSEReplyErrorException) {
			code = ((DSEException) exception).getCode();

			DSEReplyErrorException e = (DSEReplyErrorException) exception;
			if (e.getCode().equals("CSS09")) {
				if (Trace.doTrace(CSConstants.COMPID, 256, 8)) {
					StringBuffer sb = new StringBuffer();
					sb.append(getSessionId(channelContext)); //$NON-NLS-1$
					sb.append(": "); //$NON-NLS-1$
					sb.append("Error trying to send the operation result to the client: "); //$NON-NLS-1$ 
					sb.append(exception.toString()); //$NON-NLS-1$
					sb.append(" Error code: "); //$NON-NLS-1$
					sb.append(e.getCode());
					String aMessage = new String(sb);
					String aTID = Settings.getTID(); //$NON-NLS-1$
					Trace.trace(
						CSConstants.COMPID,
						256,
						8,
						aTID,
						aMessage);
				}
				new CSReplyErrorEvent(this, e.getCode(), e.toString(), e.getFormattedData(), e.getReplyFormatName());
				CSServer.getInstance();
			}
		}
		// The code may be set up to three times and the last match wins, so a
		// session-not-established exception always reports CSS00; an exception matching no type
		// reports the empty string.
		if (exception instanceof DSEException)
			code = ((DSEException) exception).getCode();

		if (exception instanceof DSECSSessionNotEstablishedException)
			code = "CSS00"; //$NON-NLS-1$

		HttpServletResponse res = (HttpServletResponse) channelContext.getChannelResponse();
		try {
			res.setContentType("application/octet-plain"); //$NON-NLS-1$
			DataOutputStream out = new DataOutputStream(res.getOutputStream());
			CSDataSender sender = new CSDataSender();
			String exceptionDescription = resResources.getString("JAVACLIENTERR0025F");
			// The request data must hold a "header" keyed collection with a "char-encoding" field,
			// or a cast or lookup failure here ends in handleException.
			KeyedCollection kc = (KeyedCollection) channelContext.getRequestData().getElementAt("header"); //$NON-NLS-1$
			DataField df = (DataField) kc.getElementAt("char-encoding"); //$NON-NLS-1$
			String charEncod = (String) df.getValue();

			byte[] param1Bytes = sender.getBytes("status", charEncod);//$NON-NLS-1$
			byte[] codeBytes = sender.getBytes(code, charEncod);
			byte[] exceptionBytes = sender.getBytes("exception", charEncod); //$NON-NLS-1$

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos, true);
			// The stack trace is printed into a byte buffer so it can be sent as text, and the
			// bundle's description is appended after it.
			exception.printStackTrace(pw);
			byte[] descriptionBytes = sender.getBytes(bos.toString() + exceptionDescription, charEncod);
			// The fixed terms follow the order of the fields sent below, so adding or removing a
			// field needs matching terms here. If the four byte arrays are 6, 5, 9 and 100 bytes
			// long, the length is 8+6+4+4+5+4+9+4+4+100 = 148.
			int responseLength =
				8
					+ param1Bytes.length
					+ 4
					+ 4
					+ codeBytes.length
					+ 4
					+ exceptionBytes.length
					+ 4
					+ 4
					+ descriptionBytes.length;
			res.setContentLength(responseLength);

			// The count passed to beginSend must equal the number of sendString calls that follow,
			// here two.
			sender.beginSend(out, 2);
			sender.sendString(param1Bytes, codeBytes, charEncod);
			sender.sendString(exceptionBytes, descriptionBytes, charEncod);

			if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
				StringBuffer sb = new StringBuffer();
				sb.append(getSessionId(channelContext)); //$NON-NLS-1$
				sb.append(": "); //$NON-NLS-1$
				sb.append("Sending exception to client: "); //$NON-NLS-1$
				sb.append(exception.toString());
				sb.append("  contentLength: "); //$NON-NLS-1$
				sb.append(new Integer(responseLength).toString());
				sb.append(" Error code: "); //$NON-NLS-1$
				sb.append(code); //$NON-NLS-1$
				String aMessage = new String(sb);
				String aTID = Settings.getTID();  //$NON-NLS-1$
				Trace.trace(
					CSConstants.COMPID,
					512,
					32,
					aTID,
					aMessage);
			}
			sender.endSend();

		} catch (Exception e) {
			handleException(e);
		}

	}

	/**
	 * Processes session by setting the cookie on the client if cookies are used.
	 */
	public void processSessionReply(ChannelContext channelContext) {
		// These defaults are sent unchanged when the session is neither an HttpSession nor null,
		// for example a ChannelSession.
		String sessionIDToClient = "-1";
		long serverIDToClient = -1;
		boolean usingCookies = true;

		try {
			HttpServletResponse res = (HttpServletResponse) channelContext.getChannelResponse();
	
			// With an HttpSession the id comes from the container and the server id from CSServer;
			// with no session both come from the request data, which must hold
			// "data.dse_sessionId" and a Long at "data.serverID".
			if (channelContext.getChannelSession() instanceof HttpSession) {
				sessionIDToClient = ((HttpSession) channelContext.getChannelSession()).getId();
				serverIDToClient = CSServer.getInstance().getServerId();
				usingCookies = true;
			} else if (channelContext.getChannelSession() == null) {
				//Get sessionIDToClient from DataRequest
				sessionIDToClient = (String) channelContext.getRequestData().getValueAt("data.dse_sessionId");
				serverIDToClient = ((Long) channelContext.getRequestData().getValueAt("data.serverID")).longValue();
				// A cookie carrying the session id is added only when usingCookies reports true;
				// otherwise the id is sent in the body instead.
				if (usingCookies(channelContext)) {
					Cookie cookie = new Cookie(CSConstants.SESSIONIDNAME, sessionIDToClient);
					res.addCookie(cookie);
					usingCookies = true;
				} else {
					usingCookies = false;
				}
			}
	
			CSDataSender sender = new CSDataSender();
			res.setContentType("application/octet-plain"); //$NON-NLS-1$
			DataOutputStream out = new DataOutputStream(res.getOutputStream());
			long timeout = CSServer.getInstance().getPersistTimeout();
			String tid = Settings.getTID();  //$NON-NLS-1$
	
			KeyedCollection kc = (KeyedCollection) channelContext.getRequestData().getElementAt("header"); //$NON-NLS-1$
			DataField df = (DataField) kc.getElementAt("char-encoding"); //$NON-NLS-1$
			String charEncod = (String) df.getValue();
			byte[] statusBytes = sender.getBytes("status", charEncod);
			byte[] OKBytes = sender.getBytes("OK", charEncod);
			byte[] param2Bytes = sender.getBytes("serverTID", charEncod);
			byte[] tidBytes = sender.getBytes(tid, charEncod);
			byte[] param3Bytes = sender.getBytes("timeout", charEncod);
			byte[] param4Bytes = sender.getBytes("serverID", charEncod);
			byte[] param5Bytes = sender.getBytes("cookies", charEncod);
			byte[] cookieBytes = sender.getBytes(new Boolean(usingCookies).toString(), charEncod);
			// Each long value is counted as 8 bytes, after its own fixed 4-byte term, for the
			// timeout and serverID fields.
			int responseLength =
				8
					+ statusBytes.length
					+ 4
					+ 4
					+ OKBytes.length
					+ 4
					+ param2Bytes.length
					+ 4
					+ 4
					+ tidBytes.length
					+ 4
					+ param3Bytes.length
					+ 4
					+ 8
					+ 4
					+ param4Bytes.length
					+ 4
					+ 8
					+ 4
					+ param5Bytes.length
					+ 4
					+ 4
					+ cookieBytes.length;
			// With cookies the reply has five fields; without them a sixth "sessionId" field is
			// sent second, and only this branch writes a trace entry.
			if (usingCookies) {
				res.setContentLength(responseLength);
				sender.beginSend(out, 5);
				sender.sendString(statusBytes, OKBytes, charEncod);
				sender.sendString(param2Bytes, tidBytes, charEncod);
				sender.sendLong(param3Bytes, new Long(timeout), charEncod);
				sender.sendLong(param4Bytes, new Long(serverIDToClient), charEncod);
				sender.sendString(param5Bytes, cookieBytes, charEncod);
	
			} else {
				byte[] param1Bytes = sender.getBytes("sessionId", charEncod);
				byte[] sessionIdBytes = sender.getBytes(sessionIDToClient, charEncod);
				// The extra terms mirror the base formula for one string field; a 9-byte name and
				// a 20-byte id add 4+9+4+4+20 = 41 bytes.
				responseLength += 4 + param1Bytes.length + 4 + 4 + sessionIdBytes.length;
				res.setContentLength(responseLength);
				sender.beginSend(out, 6);
				sender.sendString(statusBytes, OKBytes, charEncod);
				sender.sendString(param1Bytes, sessionIdBytes, charEncod);
				sender.sendString(param2Bytes, tidBytes, charEncod);
				sender.sendLong(param3Bytes, new Long(timeout), charEncod);
				sender.sendLong(param4Bytes, new Long(serverIDToClient), charEncod);
				sender.sendString(param5Bytes, cookieBytes, charEncod);
				if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
					StringBuffer sb = new StringBuffer();
					sb.append(getSessionId(channelContext)); //$NON-NLS-1$
					sb.append(": Sending the session reply to client: "); //$NON-NLS-1$
					sb.append(sessionIDToClient);
					sb.append(" ");
					sb.append(new Long(serverIDToClient).toString());
					sb.append(" using cookies: ");
					sb.append(usingCookies);
					sb.append(" ");
					sb.append(" contentLength: "); //$NON-NLS-1$
					sb.append(new Integer(responseLength).toString());
					String aMessage = new String(sb);
					String aTID = Settings.getTID(); //$NON-NLS-1$
					Trace.trace(
						CSConstants.COMPID,
						512,
						32,
						aTID,
						aMessage);
				}
	
			}
			sender.endSend();
	
			// The context is committed only when a session object exists; in the no-session case
			// nothing is committed.
			if (channelContext.getChannelSession() != null)
				commitSessionCtx(channelContext);
		} 
		catch (java.lang.Exception e) {
			e.printStackTrace();
			// Any failure above, including a missing request field or a failed commit, is answered
			// with an error reply on the same response.
			processException(channelContext, e);
			
		}
		
	}

	/**
	 * Processes the reply by marshalling the results in the response.
	 */
	public void processReply(ChannelContext channelContext, Object response) {
		HttpServletResponse res = (HttpServletResponse) channelContext.getChannelResponse();
		// A non-String response throws ClassCastException here, before the try block, so it
		// reaches the caller rather than processException.
		String responseData = (String) response;
		String errorCode = "CSS08";
		try {
			// A null or blank result is sent as the text "null", so the client always receives a
			// non-empty value.
			if (responseData == null || responseData.trim().length() == 0)
				responseData = "null";
			CSDataSender sender = new CSDataSender();
			res.setContentType("application/octet-plain"); //$NON-NLS-1$
			// The reply is built in memory first and copied to the response only after every field
			// has been written.
			ByteArrayOutputStream baOut = new ByteArrayOutputStream(10240);
			DataOutputStream out = new DataOutputStream(baOut);
			String applicationId = (String) channelContext.getRequestData().getValueAt("data.applicationId"); //$NON-NLS-1$
			if (applicationId == null)
				applicationId = "-1";
			KeyedCollection kc = (KeyedCollection) channelContext.getRequestData().getElementAt("header"); //$NON-NLS-1$
			DataField df = (DataField) kc.getElementAt("char-encoding"); //$NON-NLS-1$
			String charEncod = (String) df.getValue();
	
			String replyFormatName = null;
			// Reading the reply format name is guarded on its own, so a missing or non-HTTP
			// request falls back to "null" instead of failing the reply.
			try {
			
				HttpServletRequest req = (HttpServletRequest) channelContext.getChannelRequest();
				replyFormatName = (String) req.getAttribute("csReplyFormat");
				if (replyFormatName == null || replyFormatName.trim().length() == 0)
					replyFormatName = "null";
			} catch (java.lang.Exception e) {
				replyFormatName = "null";
			}
	
			byte[] param1Bytes = sender.getBytes("status", charEncod);
			byte[] OKBytes = sender.getBytes("OK", charEncod);
			byte[] param2Bytes = sender.getBytes("repFormatName", charEncod);
			byte[] replyFormatNameBytes = sender.getBytes(replyFormatName, charEncod);
			byte[] param3Bytes = sender.getBytes("resultData", charEncod);
			byte[] formattedResultDataBytes = sender.getBytes(responseData, charEncod);
			byte[] param4Bytes = sender.getBytes("applicationId", charEncod);
			byte[] applicationIdBytes = sender.getBytes(applicationId, charEncod);
			// Four string fields of the form 4+name+4+4+value follow the initial 8; if each name
			// and value were 5 bytes, the total would be 8+5+4+4+5 plus three times 4+5+4+4+5,
			// which is 26+66 = 92.
			int responseLength =
				8
					+ param1Bytes.length
					+ 4
					+ 4
					+ OKBytes.length
					+ 4
					+ param2Bytes.length
					+ 4
					+ 4
					+ replyFormatNameBytes.length
					+ 4
					+ param3Bytes.length
					+ 4
					+ 4
					+ formattedResultDataBytes.length
					+ 4
					+ param4Bytes.length
					+ 4
					+ 4
					+ applicationIdBytes.length;
			res.setContentLength(responseLength);
			// The count of four matches the four sendString calls that follow.
			sender.beginSend(out, 4);
			sender.sendString(param1Bytes, OKBytes, charEncod);
			sender.sendString(param2Bytes, replyFormatNameBytes, charEncod);
			sender.sendString(param3Bytes, formattedResultDataBytes, charEncod);
			sender.sendString(param4Bytes, applicationIdBytes, charEncod);
			if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
				StringBuffer sb = new StringBuffer();
				sb.append(getSessionId(channelContext)); //$NON-NLS-1$
				sb.append(": Sending operation results to client: "); //$NON-NLS-1$
				sb.append(replyFormatName); //$NON-NLS-1$
				sb.append(" contentLength: "); //$NON-NLS-1$
				sb.append(new Integer(responseLength).toString());
				String aMessage = new String(sb);
				String aTID = Settings.getTID(); //$NON-NLS-1$
				Trace.trace(
					CSConstants.COMPID,
					512,
					32,
					aTID,
					aMessage);
			}
			// The buffered bytes are copied to the response before endSend is called on the
			// sender.
			baOut.writeTo(res.getOutputStream());
			sender.endSend();
	
			commitSessionCtx(channelContext);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
			// Failures are wrapped with severity harmless, code CSS08 and the result data, so
			// processException reports CSS08 and skips the CSS09-only handling.
			processException(channelContext, new DSEReplyErrorException(DSEException.harmless, errorCode, e.toString(), "", responseData));
		}
	

	}

	/**
	 * Commits the session's current context when one is found; lookup exceptions propagate to the
	 * caller.
	 */
	public void commitSessionCtx(ChannelContext channelContext) throws DSEInvalidRequestException, DSEObjectNotFoundException {
		Context sessionCtx = getCurrentContextForSession(channelContext.getChannelSession());
		if (sessionCtx != null) {
			sessionCtx.commit();
		} 
	}

	/** 
	 * Get current context for the session
	 */
	public static Context getCurrentContextForSession(Object sessionObject)
		throws DSEInvalidRequestException, DSEObjectNotFoundException {

		Context ctx = null;

		try {

			// A null session is reported as not found instead of reaching the session handler.
			if (sessionObject == null)
				throw new DSEObjectNotFoundException("session Object can not be null");

			// The cast requires an HttpSession, and any other session type throws
			// ClassCastException, which the catch below does not handle.
			SessionEntry se = CSSessionHandler.getSession((HttpSession) sessionObject);

			// With no session entry the method returns null, which commitSessionCtx treats as
			// nothing to commit.
			if (se != null) {

				String sessionCtxInstanceID = (String) se.getCurrentContext();

				// An entry whose current context id is null or empty is treated as an error rather
				// than as having no context.
				if (sessionCtxInstanceID != null && sessionCtxInstanceID.length() > 0) {
					ctx = Context.getContextByInstanceID(sessionCtxInstanceID);
				} else {
					throw new DSEObjectNotFoundException("SessionEntry can not be found.");
				}

			}

		} catch (BTTSMException e) {

			// Session-manager failures are rethrown as DSEObjectNotFoundException wrapping the
			// original exception.
			throw new DSEObjectNotFoundException(e);
		}
		
		return ctx;
	}
}
