/*
 * Runs a named server operation for one request, described by a parameter map, and returns its
 * reply. HTML device requests are passed to OpStepHtmlChannelAdaptor. All others go through
 * doExecute, which loads the operation, may chain it to a session context, unformats the request
 * data into its context, runs it, formats the context into a string and closes it. Request and
 * response formats are chosen the same way: an explicit name from params first, else a default
 * name held by the operation, else a per-operation name looked up on the operation and then read
 * by name. The response format used is written back into params as "csReplyFormat".
 */
package com.ibm.btt.server.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DefaultNamingFactory;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.ServerOperation;

import java.io.IOException;
import java.util.Map;

/**
 * Executes a server operation for an operation step, delegating HTML
 * clients to OpStepHtmlChannelAdaptor.
 */
public class OpStepAdaptor {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Inc. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Inc ";

	private static final String COMPID = "OpStepAdaptor";

	public final static int MODE_STATSVR = 3;

	protected static final BTTLog log = BTTLogFactory.getLog(COMPID);

	/**
	 * The return type is Object because the HTML path returns the Map built by the HTML adaptor,
	 * while other devices get the formatted String. A missing deviceType is null, which fails the
	 * equals test, so it goes to doExecute.
	 */
	public Object execute(Map params) throws Exception {
		String deviceType = (String) params.get("deviceType");

		if (log.doDebug()) {
			log.debug("Device Type is '" + deviceType + "'");
		}

		// if the CS client is a HTML client
		if ("html".equals(deviceType)) {
			OpStepHtmlChannelAdaptor adaptor =
				new OpStepHtmlChannelAdaptor();

			return adaptor.execute(params);
		} else {
			return doExecute(params);
		}
	}

	public String doExecute(Map params) throws Exception {
		// get operation name and execute the operation
		ServerOperation oper = null;
		String result = null;

		String operationName = (String) params.get("operationName");

		if (log.doDebug()) {
			log.debug("Execute operation '" + operationName + "' ......");
		}

		// The finally block closes the operation even when loading, unformatting, running or
		// formatting throws. An error from close is only logged, so it neither replaces the first
		// exception nor loses a computed result. If readObject itself throws, oper is still null
		// and close is skipped.
		try {
			oper = (ServerOperation) BTTOperation.readObject(operationName);

			// set session context for operation
			String sessionId = (String) params.get("SessionId");

			if (log.doDebug()) {
				log.debug("Session id is '" + sessionId + "'");
			}

			// A session id counts only when isNotNull accepts it; a blank id makes the operation
			// run on its own through execute().
			if (isNotNull(sessionId)) {
				String instanceId = (String) params.get("SessionCtxInstanceId");

				// Without an instance id the operation context is left unchained, which the debug
				// text says is expected for an operation that creates the session.
				if (isNotNull(instanceId)) {
					Context sessionCtx = ContextFactory.getContextByInstanceID(instanceId);

					if (log.doDebug()) {
						log.debug("SessionCtx:" + sessionCtx.getKeyedCollection());
					}

					// Chaining comes before unformatting and running, so the operation context is
					// already linked to the session context when those steps use it.
					oper.chainTo(sessionCtx);
				} else {
					if (log.doDebug()) {
						log.debug("Session Ctx instance id is null,"
								+ "if this operation is used to create session, this is right");
					}
				}
			}

			// unformat request data
			String requestData = (String) params.get("data.formattedData");

			// A missing or blank payload skips unformatting, so the context keeps whatever the
			// operation defined.
			if (isNotNull(requestData)) {
				unFormatRequest(oper, requestData, params);
			}

			if (log.doDebug()) {
				log.debug("After unformat, ctx is :"
						+ oper.getContext().getKeyedCollection());
			}

			// execute operation, in the session if one is given
			if (isNotNull(sessionId)) {
				oper.runInSession(sessionId);
			} else {
				oper.execute();
			}

			result = formatOpContext(oper, params);

			if (log.doDebug()) {
				log.debug("Result is :" + result);
				log.debug("params:" + params);
			}

		} finally {
			try {
				if (oper != null) {
					oper.close();
				}
			} catch (Exception e1) {
				if (log.doError()) {
					log.error("error", e1);
				}
			}
		}

		return result;
	}

	protected void unFormatRequest(ServerOperation oper,
			String requestData, Map params) throws DSEInvalidRequestException,
			DSEInvalidArgumentException, IOException {
		Context context = oper.getContext();

		String csRequestFormat = (String) params.get("data.requestFormatName");
		// Only the exact String "true" turns this on; a Boolean.TRUE value or "TRUE" leaves it
		// false, so device-neutral format names are used.
		boolean addDeviceType = "true".equals(params.get("addDeviceType"));

		if (isNotNull(csRequestFormat)) {
			tryToUnformat(csRequestFormat, requestData, oper, params);
		} else { // try to find default unformat class name
			String defaultFmtName = null;

			if (addDeviceType) {
				String deviceType = (String) params.get("deviceType");

				defaultFmtName = DefaultNamingFactory
						.getDefaultRequestFmtName(deviceType);
			} else {
				defaultFmtName = DefaultNamingFactory
						.getDefaultRequestFmtName();
			}

			// The default format is looked up only among the operation's own formats. When it is
			// absent, the code falls through to the per-operation name, which tryToUnformat can
			// also read by name.
			FormatElement defaultFmt = (FormatElement) oper
					.getFormat(defaultFmtName);

			if (defaultFmt != null) {
				defaultFmt.unformat(requestData, context);
			} else { // can not find default unformat element
				String opName = oper.getName();
				String fmtName = null;

				if (addDeviceType) {
					String deviceType = (String) params.get("deviceType");

					fmtName = DefaultNamingFactory.getRequestFmtName(opName,
							deviceType);
				} else {
					fmtName = DefaultNamingFactory.getRequestFmtName(opName);
				}

				tryToUnformat(fmtName, requestData, oper, params);
			}
		}
	}

	protected void tryToUnformat(String fmtName, String requestData,
			ServerOperation oper, Map params)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			IOException {
		Context context = oper.getContext();

		// The operation's own formats take precedence; FormatElement.readObject is used only when
		// the operation has no format of that name.
		FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);

		if (fmtEle == null) {
			fmtEle = (FormatElement) FormatElement.readObject(fmtName);
		}

		fmtEle.unformat(requestData, context);
	}

	protected String formatOpContext(ServerOperation oper, Map params)
			throws DSEInvalidRequestException, DSEInvalidArgumentException,
			DSEInvalidClassException, IOException {
		Context context = oper.getContext();

		String csResponseFormat = (String) params
				.get("data.responseFormatName");
		// Parsed the same way as in unFormatRequest, so request and response pick device-specific
		// names together.
		boolean addDeviceType = "true".equals(params.get("addDeviceType"));

		if (isNotNull(csResponseFormat)) {
			return tryToFormat(csResponseFormat, oper, params);
		} else { // format by default
			String defaultFmtName = null;

			if (addDeviceType) {
				String deviceType = (String) params.get("deviceType");

				defaultFmtName = DefaultNamingFactory
						.getDefaultResponseFmtName(deviceType);
			} else {
				defaultFmtName = DefaultNamingFactory
						.getDefaultResponseFmtName();
			}

			FormatElement defaultFmt = (FormatElement) oper
					.getFormat(defaultFmtName);

			if (defaultFmt != null) { // has default format
				// The default path records the reply format here because it formats directly
				// instead of going through tryToFormat.
				params.put("csReplyFormat", defaultFmt.getName());

				return defaultFmt.format(context);
			} else { // just try to find class
				String opName = oper.getName();
				String fmtName = null;

				if (addDeviceType) {
					String deviceType = (String) params.get("deviceType");

					fmtName = DefaultNamingFactory.getResponseFmtName(opName,
							deviceType);
				} else {
					fmtName = DefaultNamingFactory.getResponseFmtName(opName);
				}

				return tryToFormat(fmtName, oper, params);
			}
		}
	}

	protected String tryToFormat(String fmtName, ServerOperation oper,
			Map params) throws DSEInvalidArgumentException, IOException,
			DSEInvalidClassException, DSEInvalidRequestException {
		String result;
		Context context = oper.getContext();

		FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);

		if (fmtEle == null) {
			fmtEle = (FormatElement) FormatElement.readObject(fmtName);
		}

		result = fmtEle.format(context);
		// Recorded only after format returns, so a failing format leaves csReplyFormat unset on
		// this path.
		params.put("csReplyFormat", fmtEle.getName());
		return result;
	}

	/**
	 * Whitespace counts as empty: "  " trims to length 0 and gives false, so every parameter
	 * checked here treats blank values like missing ones.
	 */
	protected boolean isNotNull(String str) {
		return (str != null) && (str.trim().length() > 0);
	}
}
