/*
 * Runs Java client requests on the server side of the channel. preProcessRequest refuses work
 * while the event server is absent or stopped, and executeSession maps a client TID onto an
 * existing session id. executeRequest reads the operation fields, checks that an invoker is
 * registered under the operation name, and starts session propagation when an HTTP session exists.
 * It then hands the fields to a bean invoker and returns its string response. The invoker release
 * and the propagation end sit in a finally block, so they run after every attempt that reaches the
 * invoker lookup.
 */
package com.ibm.btt.cs.java;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSServerNotStartedException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerForJavaRequest;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.cs.sessionpropagation.SessionPropagation;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationForJavaClient;
import com.ibm.btt.cs.sessionpropagation.SessionPropagationForJavaClientWithWorkArea;
import com.ibm.btt.event.CSServer;
import com.ibm.btt.sm.CSSessionHandler;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request handler that executes Java client requests through registered bean invokers.
 */
public class JavaRequestHandler extends DSERequestHandler {
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor " +
		"Restricted Materials of Example Vendor 5724-H82 " +
		"(C) Copyright Example Vendor 2005,2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Vendor "; //$NON-NLS-1$

	/**
	 * Any failure is rethrown as a harmless DSEException carrying the inherited errorCode in force
	 * at that moment. A bad or missing request field therefore reports CSS02, while a failure in
	 * the TID lookup, invoker check, propagation or invocation reports CSS03.
	 */
	protected Object executeRequest(ChannelContext channelContext) throws java.lang.Exception {
		String responseData = null;
		Hashtable params = new Hashtable();
		try {
			String sessionId = getSessionId(channelContext);
			KeyedCollection requestData = channelContext.getRequestData();
			errorCode = "CSS02";
			String serverOperationName = (String) requestData.getValueAt("data.operationName");
			String parentContextName = (String) requestData.getValueAt("data.parentContextName");
			String formattedData = (String) requestData.getValueAt("data.formattedData");
			String requestFormatName = (String) requestData.getValueAt("data.requestFormatName");
			// A missing operationId fails the Integer unboxing with an exception, which the outer
			// catch reports under CSS02.
			int operationId = ((Integer) requestData.getValueAt("data.operationId")).intValue();
			String applicationId = (String) requestData.getValueAt("data.applicationId");
			String tid;
			errorCode = "CSS03";
			try {
				// The TID is only a diagnostic value here, so a lookup failure falls back to a
				// placeholder instead of aborting the request.
				tid = CSSessionHandler.getTIDForSession(sessionId);
			} catch (java.lang.Exception e) {
				tid = "????";
			}

			// The message arguments are built only when medium-level tracing is enabled for this
			// component, so normal requests skip the formatting cost.
			if (Trace.doTrace(CSConstants.COMPID, Trace.Medium, 32)) {
				String aMessage = javaClientTrace.getString("JAVACLIENTINFO0001I");
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object[] args = new Object[8];
				args[0] = getSessionId(channelContext);
				args[1] = serverOperationName;
				args[2] = requestFormatName;
				args[3] = parentContextName;
				args[4] = formattedData;
				args[5] = sessionId;
				args[6] = Integer.toString(operationId);
				args[7] = applicationId;
				String aTID = Settings.getTID(); //$NON-NLS-1$
				Trace.trace(
					CSConstants.COMPID,
					Trace.Medium,
					32,
					aTID,
					msgFormat.format(args));
			}

			// The operation name doubles as the invoker id. An unregistered name stops the request
			// before any session propagation starts, so the finally block below never runs for it.
			boolean isInvoker = BeanInvokerFactory.isRegistedInvoker(serverOperationName);
			if (!isInvoker) {
				String aMessage = javaClientException.getString("JAVACLIENTERR0004F");
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object[] args = new Object[2];
				args[0] = serverOperationName;
				args[1] = " The InvokerID[" + serverOperationName + "] is not regiested.";
				throw new DSECSRemoteOperationException(msgFormat.format(args));
			}

			SessionPropagation sessionPropagation = null;
			BTTSystemData systemData = null;

			SessionPropagation propagator;
			// The inherited isWorkAreaUsed flag picks the propagator variant. Both receive the
			// same channel context and HTTP session.
			if (isWorkAreaUsed())
				propagator = new SessionPropagationForJavaClientWithWorkArea();
			else
				propagator = new SessionPropagationForJavaClient();
			propagator.setChannelContext(channelContext);
			// the channel session wraps the HttpSession; a request without a session
			// (applicationId dse_ignore) runs the operation outside any session
			HttpSession session = ((HttpServletRequest) channelContext.getChannelRequest().getRequest()).getSession(false);
			propagator.setHttpSession(session);
			// With no existing HTTP session, the invoker gets an empty BTTSystemData instead of
			// propagated session data. Passing false to getSession means no new session is created
			// here.
			systemData = session != null ? propagator.beginSessionPropagation() : new BTTSystemData();

			BeanInvokerForJavaRequest invoker = null;
			try {
				invoker =
					(BeanInvokerForJavaRequest) BeanInvokerFactory.getBeanInvoker(serverOperationName, systemData);

				// Null request fields are stored as empty strings, because the params table cannot
				// hold null values. applicationId is put as is, so a null applicationId makes put
				// throw.
				invoker.setSessionObject(channelContext.getChannelSession());
				if (serverOperationName != null)
					params.put("data.operationName", serverOperationName);
				else
					params.put("data.operationName", "");

				if (parentContextName != null)
					params.put("data.parentContextName", parentContextName);
				else
					params.put("data.parentContextName", "");

				if (formattedData != null)
					params.put("data.formattedData", formattedData);
				else
					params.put("data.formattedData", "");

				if (requestFormatName != null)
					params.put("data.requestFormatName", requestFormatName);
				else
					params.put("data.requestFormatName", "");

				if (String.valueOf(operationId) != null)
					params.put("data.operationId", String.valueOf(operationId));
				else
					params.put("data.operationId", "-1");

				params.put("data.applicationId", applicationId);

				// The calls run in the order setParams, parseRequestData, invoke,
				// processRespondData. Parsing sees the params table, and the invoke result feeds
				// the response conversion.
				invoker.setParams(params);
				invoker.parseRequestData(formattedData);
				Object ejbResult = invoker.invoke();
				String result = (String) invoker.processRespondData(ejbResult);
				String csReplyFormat = null;
				try {
					// A blank, missing or unreadable csReplyFormat resource becomes the literal
					// string "null", so the request attribute is always set to some value.
					csReplyFormat = invoker.getResource().getString("csReplyFormat");
					if (csReplyFormat == null || csReplyFormat.trim().length() == 0)
						csReplyFormat = "null";
				} catch (java.lang.Exception e) {
					csReplyFormat = "null";
				}
				HttpServletRequest req = (HttpServletRequest) channelContext.getChannelRequest().getRequest();
				req.setAttribute("csReplyFormat", csReplyFormat);

				responseData = result;
			} finally {
				// the invoker goes back to the pool and the propagation ends also when a step fails
				if (invoker != null)
					BeanInvokerFactory.releaseInvoker(invoker);
				propagator.endSessionPropagation();
			}
		}
		catch (java.lang.Exception e) {
			throw new DSEException(DSEException.harmless,errorCode,e.toString());
			
		}
		return responseData;

	}
	
	/**
	 * Returns silently when data.createSession is absent or, parsed with Boolean rules, is "true"
	 * in any letter case. Any other value, such as "false", makes the handler resolve data.TID to
	 * a session. For example, a TID mapped to session S9 adds dse_sessionId=S9 to the data
	 * collection.
	 */
	protected void executeSession(ChannelContext channelContext) throws java.lang.Exception {
		boolean newSession = true;
		try {
			newSession = new Boolean((String) channelContext.getRequestData().getValueAt("data.createSession")).booleanValue();
		}
		catch (DSEObjectNotFoundException e) {
			return;
		}
		
		if (newSession)	return;
		String tid = (String) channelContext.getRequestData().getValueAt("data.TID");
		
		// An unmapped TID means the client has no established session, so the request is rejected
		// after an optional trace.
		String sessionId = CSSessionHandler.getSessionForTID(tid);
		if (sessionId == null) {
			if(Trace.doTrace(CSConstants.COMPID, Trace.Medium, 32)){
				String aMessage = javaClientTrace.getString("JAVACLIENTINFO0002I");
				String aTID = tid; 
				Trace.trace(
					CSConstants.COMPID,
					Trace.Medium,
					32,
					aTID,
					aMessage);
			}
			throw new DSECSSessionNotEstablishedException();
		}

		DataField element = new DataField();
		element.setName("dse_sessionId");
		element.setValue(sessionId);
		KeyedCollection kc = (KeyedCollection) channelContext.getRequestData().getElementAt("data");
		// The session id is added as a new dse_sessionId field inside the data collection, where
		// later processing of this request can read it.
		kc.addElement(element);
		if (Trace.doTrace(CSConstants.COMPID, Trace.Medium, 32)) {
			String aMessage = javaClientTrace.getString("JAVACLIENTINFO0003I");
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[2];
			args[0] = sessionId;
			args[1] = tid;
			String aTID = Settings.getTID();
			Trace.trace(
					CSConstants.COMPID,
					Trace.Medium,
					32,
					aTID,
					msgFormat.format(args));
		}

		
	}

	/**
	 * Returns null when the channel has no session or its session is neither an HttpSession nor a
	 * ChannelSession. In the other two cases it returns that session's id.
	 */
	protected String getSessionId(ChannelContext aChannelContext) {

		String sessionId = null;
		if (aChannelContext.getChannelSession() == null)
			return sessionId;

		if (aChannelContext.getChannelSession() instanceof HttpSession) {
			sessionId = ((HttpSession) aChannelContext.getChannelSession()).getId();
		} else if (aChannelContext.getChannelSession() instanceof ChannelSession) {
			sessionId = aChannelContext.getChannelSession().getId();
		}
		return sessionId;
	}
	
	/**
	 * Returns normally only when a CSServer instance exists and its status is anything other than
	 * STOPPED. A null instance and a stopped server both raise DSECSServerNotStartedException.
	 */
	protected void preProcessRequest(ChannelContext channelContext) throws DSEException {
		CSServer aCSServer = CSServer.getInstance();
		if (aCSServer != null) {
			if (aCSServer.getServerStatus() != CSServer.STOPPED) {
				return;
			}
		}
		String aMessage = javaClientException.getString("JAVACLIENTERR0005R");
		throw new DSECSServerNotStartedException(aMessage);
		
	}
}
