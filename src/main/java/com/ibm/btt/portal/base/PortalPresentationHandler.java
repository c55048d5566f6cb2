package com.ibm.btt.portal.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Shows replies and errors by forwarding to JSPs. Each path is a base path (dse_jspBasePath from
 * the session or operation context, or the portal.filePath setting) followed by a page name.
 */
public class PortalPresentationHandler extends DSEPresentationHandler {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp "; 

	private static BTTLog log = BTTLogFactory
	.getLog(PortalPresentationHandler.class.getName());

	/**
	 *Creates a Field Element and adds it to the Context passed as argument
	 * 
	 * @param ctx 
	 * @param name -
	 * 			   Name of the Element
	 * @param value - 
	 * 			   Value obtained from the servlet
	 *
	 */
	public void addFieldTo(Context ctx, String name, Object value)
	throws Exception {
		// Each call adds a new DataField. Whether an element already present under the same name
		// is replaced depends on Context.addElement.
		DataField df = new DataField();
		df.setName(name);
		df.setValue(value);
		ctx.addElement(df);
	}

	/**
	 * Adds the session id, the JSP base path and the extra path info of the
	 * request to the current session context of the given session.
	 */
	protected void addRequiredDataToSessionCtx(String sessionId,
			HttpServletRequest req) {

		if (log.doDebug())
			log.entry();

		try {
			// Get the current session context.
			Context seCtx = SessionHandler
			.getCurrentContextForSessionOrApplication(sessionId);
			addFieldTo(seCtx, "dse_sessionId", sessionId);
			// Page names are later appended to this value directly, with no separator added
			// between them.
			String jspBasePath = 
				(String) ChannelInitializer.getSettings().getValueAt("portal.filePath");
			String sessionExtraPathInfo = req.getPathInfo();
			
			// Append the extra path info (without its leading '/') to the base path
			if (sessionExtraPathInfo == null) {
				if (log.doInfo()) {
					String msg = MessageFormat.format("There is no path information. The JspBasePath used is: {0}", jspBasePath);
					log.info(msg);
				}
			} else {
				// Example: a base path of "/jsp/" and path info "/myPortlet" give
				// "/jsp/myPortlet/". Path info of just "/" adds only the trailing "/".
				jspBasePath = jspBasePath + sessionExtraPathInfo.substring(1) + "/";
			}
			addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);
			addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);
		} catch (Exception e) {
			// Anything goes wrong in adding required infrastructure field
			// to the session context, just log the Exception and continue on.
			if (log.doError())
				log.error("Exception adding required infrastructure fields to "
						+ "the session context.", e);
		}

		if (log.doDebug())
			log.exit();
	}

	/**
	 * Forwards a request to a web resource in the same web application 
	 */
	protected void forward( String replyPageName, HttpServletRequest req,
							HttpServletResponse res, ChannelContext channelContext)
	{

		if (log.doDebug())
			log.entry();

		// Clean-up runs only after a successful forward and flush. On any exception dse_operCtx
		// stays on the request, so processException can still read the session id from the
		// operation context.
		try {
			// forward the request
			req.getRequestDispatcher(replyPageName).forward(req, res);
			// flush the response in order to close it
			res.flushBuffer();

			// If the attribute 
			// com.ibm.btt.portal.do_not_clearup
			// has not been set or its value is not true the clean up is
			// executed
			String clearUpFlag = (String) req.getAttribute("com.ibm.btt.portal.do_not_clearup");
			// Only the exact string "true" suppresses clean-up. A missing attribute lets it run.
			if( !"true".equals(clearUpFlag))
				clearUp(req);
		} catch (ServletException se) {
			try {
				// If the page that failed is already the error page, processException is not
				// called again. It would forward to the same page, fail the same way and loop, so
				// the plain HTML report is written instead.
				if ( replyPageName.endsWith((String)
						ChannelInitializer.getSettings().getValueAt("portal.errorPage")))
				{
					// if you are trying to display the ErrorPage already
					// display a message to the user
					handleException(channelContext, se);
				} else {
					// Process the exception
					processException(channelContext, se);
				}
			}catch (Exception ex) 
			{
				// something has failed. displays a message to the user
				handleException(channelContext,se);
			}
		} catch(IOException io) {
			// a socket exception (interrupted request) is ignored
			if (!(io instanceof SocketException)) {
				try {
					if ( replyPageName.endsWith((String)
							ChannelInitializer.getSettings().getValueAt("portal.errorPage")))
					{
						// if you are trying to display the ErrorPage already
						// display a message to the user
						handleException(channelContext, io);
					} else {
						// Process the exception
						processException(channelContext, io);
					}
				}catch (Exception ex) 
				{
					// something has failed. displays a message to the user
					handleException(channelContext, io);
				}
			}
		} catch (Exception se) {
			try {
				if ( replyPageName.endsWith((String)
						ChannelInitializer.getSettings().getValueAt("portal.errorPage")))
				{
					// if you are trying to display the ErrorPage already
					// display a message to the user
					handleException(channelContext, se);
				} else {
					// Process the exception
					processException(channelContext, se);
				}
			}catch (Exception ex) 
			{
				// something has failed. displays a message to the user
				handleException(channelContext,se);
			}

		}

		if (log.doDebug())
			log.exit();
	}

	/**
	 * An HttpSession is tested first. Any other session type, or no session, gives a null id.
	 */
	protected String getSessionId(ChannelContext aChannelContext) {
		String sessionId = null;
		if (aChannelContext.getChannelSession() instanceof HttpSession) {
			sessionId = ((HttpSession) aChannelContext.getChannelSession()).getId();
		} else if (aChannelContext.getChannelSession() instanceof ChannelSession) {
			sessionId = aChannelContext.getChannelSession().getId();
		}
		return sessionId;
	}

	/**
	 * clean up the operation context
	 * 
	 */
	protected void clearUp( HttpServletRequest req )
	{
		if ( log.doDebug() )
			log.entry();
		
		// A context marked with dse_stateCtxtInd is unchained. One marked with btt_isOperation
		// (set by PortalRequestHandler.executeOperationRequest) is unchained and pruned. Any
		// failure here is ignored, so the attribute below is still removed.
		try{
			Context ctxt = (Context) req.getAttribute("dse_operCtx");
			Boolean ind = (Boolean) ctxt
			.tryGetValueAt("dse_stateCtxtInd");
			if (ind != null && ind.equals(Boolean.TRUE))
				ctxt.unchain();

			Boolean isOperation = (Boolean) ctxt
			.tryGetValueAt("btt_isOperation");
			
			if (isOperation != null && Boolean.TRUE.equals(isOperation)) {
				if (log.doDebug())
					log.debug("unchain the operation context and prune");
				if (ctxt != null) {
					ctxt.unchain();
					ctxt.prune();
				}

			}				
		}catch( Exception e){
			
		}

		// Once this attribute is removed, a later processException in the same request finds no
		// operation context and takes the session id from the request parameter.
		req.removeAttribute("dse_operCtx");
			
		if ( log.doDebug() )
			log.exit();		
	}

	/**
	 * Sends a simple html error page to the response, or writes the error
	 * to System.err when there is no response.
	 * 
	 * @param channelContext
	 *            ChannelContext
	 * @param e
	 *            Exception
	 */
	public void handleException(ChannelContext channelContext, Exception e) {

		if (log.doError())
			log.error("error", e);
		HttpServletResponse res = getOrgResponse(channelContext);
		PrintStream out = null;

		if (res != null) {
			try {
				PrintWriter htmlOut = res.getWriter();
				
				htmlOut.println("<h2>" + "System error." + "</h2>");
				htmlOut.println("<br>"
						+ "PortalPresentationHandler:handleException():");
				// The exception text and stack trace are escaped because they can contain markup
				// characters that would otherwise be rendered as HTML.
				htmlOut.println("<br><br>" + "Exception message:"
						+ escapeHtml(e.toString()));

				htmlOut.println("<br><hr>" + "Exception stack trace: "
						+ "<br>");
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				htmlOut.println(escapeHtml(trace.toString()));

			} catch (IOException exc) 
			{
				if (log.doError())
					log.error("error:", exc);
			}
		} else {
			out = System.err;
			out.println("HtmlPresentationHandler:handleException():");
			out.println("Exception message: " + e.toString());

			out.println("Exception stack trace:");
			e.printStackTrace(out);
		}		
	}

	/**
	 * Replaces the five characters that are special in HTML text and attributes. For example a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;. A null input gives the text "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return "null";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * process an exception. Forwards to the configured error page, or
	 * displays a simple error message when that is not possible.
	 */
	@Override
	public void processException(ChannelContext channelContext,
			Exception exception) {

		if (log.doError())
			log.error("error", exception);

		String sessionId = null;
		DataField jspBasePath = null;

		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		// The exception is put on the request before forwarding so the error page can read it as
		// dse_exception.
		req.setAttribute("dse_exception", exception);
		try {
			String errorPage = 
				(String) ChannelInitializer.getSettings().getValueAt("portal.errorPage");
			/* session id could be inserted in the operationContext, or the request */
			Context theContext = (Context) req.getAttribute("dse_operCtx");
			if (theContext != null)
				sessionId = (String) theContext.getValueAt("dse_sessionId");
			else
				sessionId = req.getParameter("dse_sessionId");
			// Without a session id the error page is not forwarded to, and the plain HTML report
			// is written instead.
			if (sessionId != null){
				/* evaluate the session context */
				Context sessionContext = null;
				// The base path is searched in the session context first, then the operation
				// context, then the portal.filePath setting.
				try{
					sessionContext = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
				} catch(DSEObjectNotFoundException e) {
					try{
						if (theContext != null)
							jspBasePath = (DataField) 
							theContext.getElementAt("dse_jspBasePath");
						else{
							jspBasePath = new DataField();
							jspBasePath.setValue(ChannelInitializer
									.getSettings().getValueAt("portal.filePath"));
						}
					}catch(Exception exc){
						handleException(channelContext,exception);
						return;
					}

				}
				try{
					if (sessionContext != null)
						jspBasePath = (DataField) 
						sessionContext.getElementAt("dse_jspBasePath");
					else if (theContext != null)
						jspBasePath = (DataField) 
						theContext.getElementAt("dse_jspBasePath");
				}catch(DSEObjectNotFoundException exc){
					/* check into the operContext */
					jspBasePath = (DataField) 
					theContext.getElementAt("dse_jspBasePath");
					// The session context lacked dse_jspBasePath, so the required fields are
					// written into it for later requests.
					addRequiredDataToSessionCtx(sessionId, req);
				}
				// Reached with a null base path when there is neither a session context nor an
				// operation context.
				if (jspBasePath == null){
					jspBasePath = new DataField();
					jspBasePath.setValue(
							ChannelInitializer.getSettings()
							.getValueAt("portal.filePath"));
				}
				// Example: a base path of "/jsp/myPortlet/" and an error page of "error.jsp" give
				// "/jsp/myPortlet/error.jsp". The name still ends with portal.errorPage, which
				// forward checks to avoid looping.
				String jspFullName = (String) jspBasePath.getValue()+ errorPage ;
				forward(jspFullName, req, res, channelContext);
			}else 
			{
				// if you does not have a session id, display a message to the user
				handleException(channelContext,exception);
			}
		} catch (Exception e2) {
			// something goes wrong while showing the error page
			handleException(channelContext,e2);
		}
	}

	/**
	 * Forwards to the reply page of the operation (or to its error page, or
	 * to the home page when there is no operation context).
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object operation) {

		DataElement jspName = null;
		DataElement jspBasePath = null;
		Context theContext = null;
		Context sessionContext = null;
		String jspFullName = null;		

		HttpServletRequest req = getOrgRequest(channelContext);
		HttpServletResponse res = getOrgResponse(channelContext);
		
		try {
			// With no operation context, the home page request attribute is used as the full path,
			// without any base path.
			theContext = (Context) req.getAttribute("dse_operCtx");
			if (theContext == null) {
				// if there is not an operation context
				// forward to the Home Page
				jspFullName =( String)
				req.getAttribute("com.ibm.btt.portal.homePage");
			} else  {
				boolean operaionIsNull = false;
				// PortalRequestHandler sets btt_operation_is_null to "true" when it returned no
				// operation. The page named by dse_errorPage is then shown instead of the reply
				// page.
				if ("true".equals(
						(String)theContext.getValueAt("btt_operation_is_null") ))
					operaionIsNull = true;
				if(!operaionIsNull)
					jspName = theContext.getElementAt("dse_replyPage");
				else{
					/* check the error page in the context */
					try{
						jspName = theContext.getElementAt("dse_errorPage");
					}catch(DSEException e){
						DSEException dseXcp = 
							(DSEException) req.getAttribute("dse_typeException");
						processException(channelContext,dseXcp);
						return;
					}
				}
				String sessionId =(String) theContext.getValueAt("dse_sessionId");
				String applicationId = (String) theContext.getValueAt("dse_applicationId");
				// An application id of "-1" means there is none and selects the session-level
				// context.
				try {
					/* get the session context */
					if( !applicationId.equals("-1") )
						sessionContext = SessionHandler
						.getCurrentContextForSession(sessionId, applicationId);
					else
						sessionContext = SessionHandler
						.getCurrentContextForSession(sessionId);
					
					if (sessionContext != null)
						jspBasePath =(DataField) 
						sessionContext.getElementAt("dse_jspBasePath");
					else
						jspBasePath = theContext.getElementAt("dse_jspBasePath");
					
				} catch (DSEObjectNotFoundException noSession) {
					try{
						jspBasePath =(DataField) theContext.getElementAt("dse_jspBasePath");
					}catch( DSEObjectNotFoundException e ){
						jspBasePath = new DataField();
						jspBasePath.setName("dse_jspBasePath");
						// ha de existir el valor en las configuraciones
						jspBasePath.setValue(ChannelInitializer
								.getSettings().getValueAt("portal.filePath"));
					}
				}
				// An empty or blank reply page falls back to the portal.homePage setting. Unlike
				// the home page request attribute, this one is prefixed with the base path.
				String jspFileName = (String)jspName.getValue();
				if (jspFileName == null || jspFileName.trim().equals("")){
					jspFileName = 
						(String) ChannelInitializer.getSettings().getValueAt("portal.homePage");
					if(log.doError()){
						log.error("No reply page has been found. Displaying the Home Page.");
					}
				}
				jspFullName = (String)jspBasePath.getValue()+jspFileName;
			}
			// Failures while building the page name go to processException. forward handles its
			// own failures.
			forward( jspFullName,req, res,channelContext );
		}catch ( Exception e ){
			processException(channelContext,e);
		}
		
	}

	/**
	 * Convenience method to fetch the request object which is imbedded inside a
	 * ChannelContext.
	 * 
	 * @param channelContext
	 */
	protected HttpServletRequest getOrgRequest(ChannelContext channelContext) {

		// The channel request must wrap an HttpServletRequest, or the cast throws
		// ClassCastException.
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		return (HttpServletRequest) channelRequest
		.getRequest();
	}

	/**
	 * Convenience method to fetch the response object which is imbedded inside a
	 * ChannelContext.
	 * 
	 * @param channelContext
	 */
	protected HttpServletResponse getOrgResponse(ChannelContext channelContext) {

		ChannelResponse channelResponse = channelContext.getChannelResponse();
		return (HttpServletResponse) channelResponse
		.getResponse();
	}
}
