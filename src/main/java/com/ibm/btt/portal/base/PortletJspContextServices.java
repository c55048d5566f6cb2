/*
 * Fills the inherited operation, session and path fields from a servlet request so a JSP can
 * render against the right contexts. The operation context comes from the "dse_operCtx" request
 * attribute; without it, an empty context is created and the ids come from request parameters. A
 * session id is required: without one a DSEException is thrown. The JSP base path, extra path info
 * and page id are then read from the application session context first, then the session context,
 * then the operation context. The "portal.filePath" setting is the base path fallback, and
 * RequestValidationServices supplies the page id fallback.
 */
package com.ibm.btt.portal.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.RequestValidationServices;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

public class PortletJspContextServices extends DSEJspContextServices{
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private static final BTTLog log = BTTLogFactory
	.getLog(PortletJspContextServices.class.getName());

	/**
	 * Retrieve the session and operation contexts objects from the request
	 * object.
	 * Overrides the implementation for the DSEJspContextServices
	 */
	@Override
	protected void setOperationAndSessionContext(HttpServletRequest req)
	throws DSEException {
		// The operation contexts may not be set in the request object.
		operationContext = 
			(Context) req.getAttribute("dse_operCtx");
		
		if (operationContext != null) {
			// Retrieve any Ids that might be needed.
			sessionID = (String) operationContext.tryGetValueAt("dse_sessionId");
			applicationID = (String) operationContext.tryGetValueAt("dse_applicationId");
			// The processor id is only read in this branch; the parameter branch below leaves
			// processorID untouched.
			processorID = (String) operationContext.tryGetValueAt("dse_processorId");
		} else {
			if (log.doError())
				log.error("The operation context in request is null. Setting a new empty one");
			// The fresh context has no entries, so later reads from operationContext in this call
			// find nothing.
			operationContext = ContextFactory.createContext();
			operationContext.setName("dse_operationContext");
			sessionID=req.getParameter("dse_sessionId");
			applicationID=req.getParameter("dse_applicationId");
		}
		
		// This is reached when the operation context holds no "dse_sessionId" entry or the request
		// has no such parameter.
		if (sessionID == null) {
			// The session id may be lost if error handlers return control
			// to the error manager without passing along the session id
			// and the request.
			Throwable t = (Throwable) 
				req.getAttribute("dse_exception");
			// When an earlier failure was stored under "dse_exception", it becomes the cause of
			// the thrown exception, so the original error is kept.
			if (t == null) {
				throw new DSEException(
						DSEException.critical,"Session id lost",
						" The response could not be posted to client because " +
						"there is no sessionId neither in the operation context " +
						"nor in the request object.");
			} else {
				throw new DSEException("Session id lost",t);
			}
		} else {
			// Get the appropriate session context.
			try {
				// A null application id is normalised to "-1", so each later
				// `applicationID.equals` call has a non-null receiver.
				if (applicationID != null 
						&& !applicationID.equals("-1") ){
					applicationSessionContext = SessionHandler
					.getCurrentContextForSession(sessionID,applicationID);
				}else
					applicationID = "-1";	
				
				sessionContext = 
					SessionHandler.getCurrentContextForSession(sessionID);
				// Get the baseWebPath
				try{
					// For example, with application id "7", the path comes from that application's
					// session context. With "-1", it comes from the plain session context, or from
					// the operation context when there is no session context.
					if( !applicationID.equals("-1") ){
						baseWebPath = (String) applicationSessionContext.getValueAt("dse_jspBasePath");
					}else if (sessionContext != null)
						baseWebPath = 
							(String) sessionContext.getValueAt("dse_jspBasePath");
					else
						baseWebPath =
							(String)  operationContext.getValueAt("dse_jspBasePath");
				} catch (DSEObjectNotFoundException e) {
					// A missing path entry falls back to the configured "portal.filePath". The
					// request fails only when that setting is also absent.
					try{
						baseWebPath = (String) 
						ChannelInitializer.getSettings().getValueAt("portal.filePath");
					}catch (DSEException exc){
						throw new DSEInvalidRequestException(DSEException.critical,
								"dse_sessionId",
								MessageFormat.format(
										"It has not been possible to get a valid baseWebPath."+ 
										" Check the attribute: {0} in the configuration file.",
										"portal.filePath"), exc);
					}
				}
			} catch (DSEException e) {
				// Any other session lookup failure still yields a base path from configuration. In
				// that case sessionContext may stay null, and the reads below fall through to the
				// operation context.
				try{
					baseWebPath = 
						(String) ChannelInitializer.getSettings().getValueAt("portal.filePath");
				}catch (DSEException exc){
					throw new DSEInvalidRequestException(DSEException.critical,
							"dse_sessionId",
							MessageFormat.format(
									"Invalid session id: {0}. Run the " +
									"CSEstablishSessionServlet to obtain a " +
									"valid session",sessionID), exc);
				}
			}
			try{
				if( !applicationID.equals("-1") && applicationSessionContext != null ){
					extraPathInfo = (String)  applicationSessionContext.getValueAt("dse_extraPathInfo");
				}else{					
					if (sessionContext != null) 
						extraPathInfo = 
							(String) sessionContext.getValueAt("dse_extraPathInfo");
					else
						extraPathInfo =  
							(String) operationContext.getValueAt("dse_extraPathInfo");
				}
			}catch( DSEObjectNotFoundException dseobj){
			}
			
			try{
				if( !applicationID.equals("-1") && applicationSessionContext != null ){
					pageId = (String) applicationSessionContext.getValueAt("dse_pageId");
				}else{ 
					// With no session context and no application context, pageId is not assigned
					// at all.
					if( sessionContext != null ){
						pageId = (String)  sessionContext.getValueAt("dse_pageId");
					}
				}
			}catch (DSEObjectNotFoundException noPageId) {
				// If not present in the session context try to
				// get it from RequestValidationServices.
				try {
					// The page id is taken from RequestValidationServices only when the context
					// lookup reports the entry is missing. A failure here is logged at debug level
					// and otherwise ignored.
					pageId = RequestValidationServices.getNextPageId(sessionID);
					if (log.doDebug())
						log.debug("Page id not present in operation context. "
								+ "Using page id from RequestValidationServices.");
				} catch (Exception exc) {
					if (log.doDebug())
						log.debug("Probably the session has expired.", exc);
				}
			}
		}
	}
	
}
