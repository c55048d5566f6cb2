/*
 * Renders the reply of an HTML channel request by finding a JSP base path and a reply page in the
 * operation, application or session context and forwarding the servlet request to that JSP. After
 * a forward the request is marked answered, or not answered, through the request validation
 * services kept in the session entry. Failures go to processException, which forwards to the
 * configured error page, or to handleException, which writes the escaped exception straight into
 * the response or to standard error. addRequiredDataToSessionCtx stores the session id, base path
 * and extra path info that the reply and error paths later read back.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlPresentationHandler extends DSEPresentationHandler
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp. 2006,2008 All Rights Reserved. US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Loaded once when the class is initialised; handleException takes the headings of its error
	 * output from keys HTML000 to HTML002 of this bundle.
	 */
	private static ResourceBundle resResources =
		ResourceBundle.getBundle("htmlclient");

	private static BTTLog log =
		BTTLogFactory.getLog(HtmlPresentationHandler.class.getName());

	/**
	 * Method addFieldTo.
	 * @param ctx
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	public void addFieldTo(Context ctx, String name, Object value)
		throws Exception
	{
		// Builds a new field for each call; any exception from addElement goes to the caller.
		DataField df = new DataField();
		df.setName(name);
		df.setValue(value);
		ctx.addElement(df);
	}

	/**
	 * Adds the required infrastructure fields to the session context.
	 */
	protected void addRequiredDataToSessionCtx(
		String sessionId,
		HttpServletRequest req)
	{
		if (log.doDebug())
			log.entry();

		try
		{
			// Resolves the context of the session or of its nested application; if it cannot be
			// found, the outer catch logs the error and none of the fields below are added.
			Context seCtx =
				SessionHandler.getCurrentContextForSessionOrApplication(sessionId);

			//  take care of mandatory engine session fields
			addFieldTo(seCtx, HtmlConstants.SESSIONID, sessionId);

			// Base path comes from the HTMLClient.filePath setting and is then extended by the
			// request path info, e.g. setting "/jsp/" and path info "/branch" give "/jsp/branch/".
			String jspBasePath =
				(String) ChannelInitializer.getSettings().getValueAt(
					HtmlConstants.SETTINGSFILEPATHKEY);

			String sessionExtraPathInfo = req.getPathInfo();
			// Without path info the setting is used unchanged and the extra path info field is
			// stored as null.
			if (sessionExtraPathInfo == null)
			{
				if (log.doInfo())
				{
					String msg =
						"There is no path information. The JspBasePath used is: "
							+ "{0}";
					msg = MessageFormat.format(msg, jspBasePath);
					log.info(msg);
				}
			}
			else if (hasParentSegment(sessionExtraPathInfo))
			{
				if (log.doError())
				{
					log.error(
						"The path information refers to a parent directory "
							+ "and is ignored. The JspBasePath used is: "
							+ jspBasePath);
				}
				// A path with a ".." segment leaves the base path unchanged and clears the extra
				// path info, so neither stored field reaches above the base directory.
				sessionExtraPathInfo = null;
			}
			else
				jspBasePath += (sessionExtraPathInfo.substring(1) + "/");

			// Both fields are stored even when path info was missing or rejected; processException
			// and processReply read dse_jspBasePath back from this context.
			addFieldTo(
				seCtx,
				HtmlConstants.JSPBASEPATH,
				jspBasePath);

			addFieldTo(
				seCtx,
				HtmlConstants.EXTRAPATHINFO,
				sessionExtraPathInfo);

		}
		catch (Exception e)
		{
			if (log.doError())
			{
				log.error(
					"Exception adding required infrastructure fields "
						+ "to the session context.",
					e);
			}
		}

		if (log.doDebug())
			log.exit();
	}

	/**
	 * Tells whether the given path contains a parent directory segment.
	 */
	private static boolean hasParentSegment(String path)
	{
		// Splits on both forward and back slashes and trims each segment, e.g. "/a/../b" gives "",
		// "a", "..", "b" and returns true, while "/a..b" returns false.
		for (String segment : path.split("[/\\\\]"))
		{
			if (segment.trim().equals(".."))
				return true;
		}
		return false;
	}

	/**
	 * Forwards request to next page.
	 * @param replyPageName
	 * @param req
	 * @param res
	 * @param channelContext
	 */
	protected void forward(
		String replyPageName,
		HttpServletRequest req,
		HttpServletResponse res,
		ChannelContext channelContext)
	{
		if (log.doDebug())
			log.entry();

		try
		{
			// The page name passes through encodeURL before the request is forwarded to the JSP.
			req.getRequestDispatcher(res.encodeURL(replyPageName)).forward(
				req,
				res);
			// The response is flushed and the operation context released before the request is
			// marked answered.
			res.flushBuffer();
			clearUp(req);
			try
			{
				// A failure to mark is only logged, because session establishment and logoff
				// requests may have no entry to mark.
				getRVS(channelContext).markAsAnswered(
					channelContext);
			}
			catch (DSEException ece)
			{
				if (log.doError())
				{
					String msg =
						"Not able to mark the request as answered, "
							+ "if it is a session establish request "
							+ "or a logoff request this message must be ignored.";
					log.error(msg, ece);
				}
			}

		}
		catch (ServletException se)
		{
			// The request is marked answered first; if the failing page was itself the error page
			// the exception is written directly, so the error page is not forwarded to again,
			// otherwise it is forwarded to the error page.
			try
			{
				getRVS(channelContext).markAsAnswered(
					channelContext);
				// Matches by suffix against the HTMLClient.errorPage setting, e.g.
				// "/jsp/error.jsp" ends with "error.jsp".
				if (replyPageName.endsWith((String)
						ChannelInitializer.getSettings().getValueAt(
					"HTMLClient.errorPage")))
				{
					handleException(channelContext, se);
				}
				else
					processException(channelContext, se);
			}
			catch (Exception te)
			{
				handleException(channelContext, se);
			}
		}
		catch (IOException io)
		{
			// For a socket failure nothing is written to the response and the request is marked
			// not answered instead.
			if (io instanceof SocketException)
			{
				try
				{
					getRVS(channelContext).markAsNotAnswered(
						channelContext);
				}
				catch (DSEException e)
				{
					if (log.doError())
					{
						String msg = "Exception marking the request as not answered: ";
						log.error(msg, e);
					}
				}
			}
			else
			{
				try
				{
					getRVS(channelContext).markAsAnswered(
						channelContext);
					if (replyPageName.endsWith((String)
							ChannelInitializer.getSettings().getValueAt(
						"HTMLClient.errorPage")))
					{
						handleException(channelContext, io);
					}
					else
						processException(channelContext, io);
				}
				catch (Exception te)
				{
					handleException(channelContext, io);
				}
			}
		}
		catch (Exception se)
		{
			// Any other failure takes the same path as a ServletException.
			try
			{
				getRVS(channelContext).markAsAnswered(
					channelContext);
				if (replyPageName.endsWith((String)
						ChannelInitializer.getSettings().getValueAt(
					"HTMLClient.errorPage")))
				{
					handleException(channelContext, se);
				}
				else
					processException(channelContext, se);
			}
			catch (Exception te)
			{
				handleException(channelContext, se);
			}
		}
		if (log.doDebug())
			log.exit();
	}

	/**
	 * Method getRVS.
	 * @return RequestValidationServices
	 */
	protected RequestValidationServices getRVS(ChannelContext cc)
		throws DSEException
	{

		// Without a session id a critical invalid request exception is thrown; a missing or empty
		// session entry gives an object not found exception; otherwise the services stored under
		// "requestValidationServices" are returned.
		String sessionId = getSessionId(cc);
		if (sessionId != null)
		{

			SessionEntry se = SessionHandler.getSession(sessionId);

			if (se == null || se.isEmpty())
			{
				throw new DSEObjectNotFoundException(
					"SessionEntry can not be found.");

			}

			return (RequestValidationServices) se
				.get(HtmlConstants.RVS);

		}
		throw new DSEInvalidRequestException(
			DSEException.critical,
			HtmlConstants.SESSIONID,
			"ChannelContext does not contain ChannelSession "
				+ "or it does not contain any sessionId.");

	}

	/**
	 * Method getSessionId.
	 * @param aChannelContext
	 * @return String
	 */
	protected String getSessionId(ChannelContext aChannelContext)
	{
		return SessionHandler.getSessionId(aChannelContext);

	}

	/**
	 * Cleans up after processing.
	 * @param req
	 */
	protected void clearUp(HttpServletRequest req)
	{
		if (log.doDebug())
			log.entry();

		try
		{
			// The operation context is kept as a request attribute by the channel.
			Context ctxt =
				(Context) req.getAttribute(HtmlConstants.OPERATIONCONTEXT);

			Boolean ind =
				(Boolean) ctxt.getValueAt("dse_stateCtxtInd");
			// A context flagged with dse_stateCtxtInd is unchained from its parent.
			if (ind != null && ind.equals(Boolean.TRUE))
			{
				ctxt.unchain();
			}
			// Unchain the operation context
			Boolean isOperation =
				(Boolean) ctxt.tryGetValueAt("btt_isOperation");

			// An operation context is also unchained and pruned; any exception in this block is
			// ignored.
			if (isOperation != null && Boolean.TRUE.equals(isOperation))
			{
				if (log.doDebug())
				{
					log.debug("unchain the operation context and prune");
				}

				if (ctxt != null)
				{
					ctxt.unchain();
					ctxt.prune();
				}
			}

		}
		catch (Exception e)
		{
		}

		// The attribute is removed even when the block above failed.
		req.removeAttribute(HtmlConstants.OPERATIONCONTEXT);

		if (log.doDebug())
			log.exit();
	}

	/**
	 * Handles an exception by writing it to the response, or to the
	 * standard error stream when there is no response.
	 */
	public void handleException(
		ChannelContext channelContext,
		Exception e)
	{
		// Uses the servlet response held by the channel context.
		handleException(getOrgResponse(channelContext), e);
	}

	/**
	 * Writes the exception to the given response, or to the standard error
	 * stream when the response is null.
	 */
	protected void handleException(HttpServletResponse res, Exception e)
	{
		if (log.doError())
			log.error("error", e);

		PrintStream out = null;
		if (res != null)
		{
			try
			{
				// Writes a heading, the handler name, the exception text and its stack trace; all
				// text from the exception is escaped.
				PrintWriter htmlOut = res.getWriter();
				htmlOut.println(
					"<h2>"
						+ resResources.getString("HTML002")
						+ "</h2>");
				htmlOut.println(
					"<br>" + "HtmlPresentationHandler:handleException():");
				htmlOut.println(
					"<br><br>"
						+ resResources.getString("HTML000")
						+ escapeHtml(e.toString()));
				htmlOut.println(
					"<br><hr>"
						+ resResources.getString("HTML001")
						+ "<br>");
				// The trace is captured in a string so that it can be escaped before it is
				// written.
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				htmlOut.println(escapeHtml(trace.toString()));
			}
			catch (IOException exc)
			{
				if (log.doError())
					log.error("error:", exc);
			}
		}
		else
		{
			// With no response the same details go to the standard error stream.
			out = System.err;
			out.println("HtmlPresentationHandler:handleException():");
			out.println("Exception message: " + e.toString());
			out.println("Exception stack trace:");
			e.printStackTrace(out);
		}
	}

	/**
	 * Escapes the characters that have a meaning in HTML.
	 */
	private static String escapeHtml(String s)
	{
		// "&" is replaced first so the entities added afterwards are not escaped again, e.g.
		// "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;")
			.replace("'", "&#39;");
	}

	/**
	 * Process an exception by forwarding to the error page.
	 */
	@Override
	public void processException(
		ChannelContext channelContext,
		Exception exception)
	{
		if (log.doError())
			log.error("error", exception);

		String sessionId = null;
		DataField jspBasePath = null;
		Context sessionContext;
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		// Save exception for other components
		req.setAttribute(HtmlConstants.EXCEPTION, exception);
		try
		{
			// Error page name from HTMLClient.errorPage, relative to the base path.
			String errorPage =
				(String) ChannelInitializer.getSettings().getValueAt(
					HtmlConstants.SETTINGSERRORPAGEKEY);
			// The session id is taken from the operation context when there is one, otherwise from
			// the request parameter.
			Context theContext =
				(Context) req.getAttribute(HtmlConstants.OPERATIONCONTEXT);
			if (theContext != null)
			{
				sessionId =
					(String) theContext.getValueAt(HtmlConstants.SESSIONID);
			}
			else
				sessionId = req.getParameter(HtmlConstants.SESSIONID);
			if (sessionId != null)
			{
				sessionContext = null;
				try
				{
					// If no session or application context exists, the base path comes from the
					// operation context or else from the settings.
					sessionContext =
						SessionHandler.getCurrentContextForSessionOrApplication(
							sessionId);
				}
				catch (DSEObjectNotFoundException obExc)
				{
					try
					{
						if (theContext != null)
						{
							jspBasePath =
								(DataField) theContext.getElementAt(
									HtmlConstants.JSPBASEPATH);
						}
						else
						{
							//  input parameter so no DSE Context for session
							//  not validated => get from property settings
							jspBasePath = new DataField();
							jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt(
								HtmlConstants.SETTINGSFILEPATHKEY));
						}
					}
					catch (Exception exc)
					{
						// A failure while finding a base path writes the original exception
						// directly and stops.
						if (log.doError())
							log.error(
						"Error occurs during " +
						"get the jspBasePath",
					exc);
						handleException(channelContext, exception);
						return;
					}
				}
				try
				{
					// The session context's base path is preferred over the operation context's.
					if (sessionContext != null)
						jspBasePath =
							(DataField) sessionContext.getElementAt(
								HtmlConstants.JSPBASEPATH);
					else if (theContext != null)
						jspBasePath =
							(DataField) theContext.getElementAt(
								HtmlConstants.JSPBASEPATH);
				}
				catch (DSEObjectNotFoundException exc)
				{
					jspBasePath =
						(DataField) theContext.getElementAt(
							HtmlConstants.JSPBASEPATH);
					// The session context lacked the base path, so the required fields are added
					// to it again.
					addRequiredDataToSessionCtx(sessionId, req);
				}

				// Check if jspBasePath was obtained from Context or Session
				if (jspBasePath == null)
				{
					// Falls back to the HTMLClient.filePath setting.
					jspBasePath = new DataField();
					jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt(
						HtmlConstants.SETTINGSFILEPATHKEY));
				}
				// E.g. base "/jsp/" and error page "error.jsp" give "/jsp/error.jsp".
				String jspFullName =
					(String) jspBasePath.getValue() + errorPage;
				// If this forward fails, forward sees the error page suffix and writes the
				// exception directly instead of forwarding again.
				forward(jspFullName, req, res, channelContext);
			}
		else
		{
			if (log.doError())
				log.error(
					"The session id can't find in the context and the request, the session is expired.");
			//  the session is expired (http or dse)
			handleException(channelContext, exception);
		}
		}
		catch (Exception e2)
		{
			// The root exception is logged and the second exception is the one written out.
			if (log.doError())
				log.error(
					"During processing the exception"
						+ " another exception is occured. The root"
						+ " exception is:",
					exception);
			handleException(channelContext, e2);
		}

	}

	/**
	 * Returns the path of the JSPs for the reply of the given operation
	 * context: the dse_jspBasePath of its application or session context,
	 * else its own, else the HTMLClient.filePath setting.
	 */
	protected String getJspBasePath(Context theContext) throws DSEException
	{
		// An application id of "-1" means no nested application, so only the session-level context
		// is looked up; a missing session is ignored.
		String sessionId = (String) theContext.tryGetValueAt(HtmlConstants.SESSIONID);
		String applicationId = (String) theContext.tryGetValueAt(HtmlConstants.APPLICATIONID);
		Context sessionContext = null;
		try
		{
			if (applicationId != null && !applicationId.equals(HtmlConstants.IGNORE))
				sessionContext = SessionHandler.getCurrentContextForSession(sessionId, applicationId);
			else if (sessionId != null)
				sessionContext = SessionHandler.getCurrentContextForSession(sessionId);
		}
		catch (DSEObjectNotFoundException noSession)
		{
		}
		// Order of lookup: application or session context, then the operation context, then the
		// settings.
		Object path = sessionContext == null ? null : sessionContext.tryGetValueAt(HtmlConstants.JSPBASEPATH);
		if (path == null)
			path = theContext.tryGetValueAt(HtmlConstants.JSPBASEPATH);
		if (path == null)
			path = ChannelInitializer.getSettings().getValueAt(HtmlConstants.SETTINGSFILEPATHKEY);
		return (String) path;
	}

	/**
	 * Process a ServerOperation as a reply page.
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object operation)
	{
		DataElement jspName = null;
		DataElement jspBasePath = null;
		Context theContext = null;
		Context sessionContext = null;
		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		try
		{
			// Format information kept between states by the processor is cleared before the reply
			// is rendered.
			if (operation instanceof DSEHtmlProcessorOperation &&
				(((DSEHtmlProcessorOperation) operation).getProcessor()
				instanceof InterStateFormatEnabledProcessor))
				InterStateFormatSupport
					.clearInfoForFormat((InterStateFormatEnabledProcessor)
					((DSEHtmlProcessorOperation) operation).getProcessor());

			// With an operation the reply page comes from its context's dse_replyPage; without one
			// the operation context is read from the request and dse_errorPage is used.
			if (operation != null)
			{
				theContext = ((ServerOperation) operation).getContext();
				jspName =
					theContext.getElementAt(HtmlConstants.REPLYPAGE);
			}
			else
			{
				theContext =
					(Context) req.getAttribute(HtmlConstants.OPERATIONCONTEXT);
				try
				{
					jspName =
						theContext.getElementAt(HtmlConstants.ERRORPAGE);
				}
				catch (DSEException e)
				{
					// With no error page, the exception stored under dse_typeException is handled
					// as an error instead.
					DSEException dseXcp = (DSEException) req
						.getAttribute(HtmlConstants.TYPEEXCEPTION);
					processException(channelContext, dseXcp);
					return;
				}
			}
			// Any exception from here on is caught below and handled by processException.
			String sessionId =
				(String) theContext.getValueAt(HtmlConstants.SESSIONID);
			String applicationId =
				(String) theContext.getValueAt(HtmlConstants.APPLICATIONID);
			try
			{
				// If the applicationId differs from -1 we are in a nested context
				if (!applicationId.equals(HtmlConstants.IGNORE))
				{
					sessionContext =
						SessionHandler.getCurrentContextForSession(
							sessionId,
							applicationId);

				}
				else
				{
					sessionContext =
						SessionHandler.getCurrentContextForSession(sessionId);
				}
				if (sessionContext != null)
				{
					jspBasePath =
						(DataField) sessionContext.getElementAt(
							HtmlConstants.JSPBASEPATH);
				}
				else
					jspBasePath =
						theContext.getElementAt(HtmlConstants.JSPBASEPATH);
			}
			catch (DSEObjectNotFoundException noSession)
			{
				// Without a session the operation context's own base path is used, else a new
				// field built from the settings.
				try
				{
					jspBasePath =
						(DataField) theContext.getElementAt(
							HtmlConstants.JSPBASEPATH);
				}
				catch (DSEObjectNotFoundException e)
				{
					jspBasePath = new DataField();
					jspBasePath.setName(HtmlConstants.JSPBASEPATH);
					jspBasePath.setValue(ChannelInitializer.getSettings().getValueAt(
						HtmlConstants.SETTINGSFILEPATHKEY));
				}
			}
			String jspFileName = (String) jspName.getValue();
			// An empty or blank reply page falls back to the HTMLClient.homePage setting.
			if ((jspFileName == null) || (jspFileName.trim().equals("")))
			{
				jspFileName =
					(String) ChannelInitializer.getSettings().getValueAt(
						HtmlConstants.SETTINGSHOMEPAGEKEY);
				if (log.doError())
					log.error("No reply page has been found. Displaying the Home Page.");
			}
			// E.g. base "/jsp/" and page "account.jsp" give "/jsp/account.jsp".
			String jspFullName =
				(String) jspBasePath.getValue() + jspFileName;
			forward(jspFullName, req, res, channelContext);
		}
		catch (Exception e)
		{
			processException(channelContext, e);
		}
	}

	/**
	 * Returns the original http request of the channel context.
	 */
	protected HttpServletRequest getOrgRequest(
		ChannelContext channelContext)
	{
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		// The cast requires the channel request to wrap an HTTP servlet request.
		HttpServletRequest request =
			(HttpServletRequest) channelRequest.getRequest();
		return request;
	}

	/**
	 * Returns the original http response of the channel context.
	 */
	protected HttpServletResponse getOrgResponse(
		ChannelContext channelContext)
	{
		ChannelResponse channelResponse = channelContext.getChannelResponse();
		// The cast requires the channel response to wrap an HTTP servlet response.
		HttpServletResponse response =
			(HttpServletResponse) channelResponse.getResponse();
		return response;
	}

}
