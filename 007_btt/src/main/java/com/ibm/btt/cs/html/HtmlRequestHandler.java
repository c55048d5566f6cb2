package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.util.DSEHtmlRequestTimeoutException;
import com.ibm.btt.cs.html.util.ICollUtil;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * HTML request handler implementation. Handles session, operation and
 * processor requests coming from HTML clients, including double-click
 * detection.
 * 
 */
public class HtmlRequestHandler extends DSERequestHandler {

	private static BTTLog log = BTTLogFactory.getLog(HtmlRequestHandler.class.getName());

	/**
	 * Stores the page id received with the request in the session context.
	 * 
	 * @param sessionId the session that receives the reply from this request
	 * @param kcReqData the data from the last request
	 */
	protected void addConseqInfoToSessionCtx(String sessionId,
			KeyedCollection kcReqData) {

		try {
			Context seCtx = SessionHandler
					.getCurrentContextForSession(sessionId);
			/*
			 *
			 * set page id information
			 */

			Integer pageId = new Integer(0);
			try {
				pageId = new Integer(kcReqData.getValueAt("dse_pageId")
						.toString());
			} catch (Exception e) {
				// just issue a warning
				if (log.doWarn()) {
					String msg = "Page id not found in received data, using a default page id of 0";
					log.warn(msg, e);
				}
			}
			// A missing or non-numeric page id is stored as "0".
			this.addFieldTo(seCtx, "dse_pageId", pageId.toString());
		} catch (Exception e) {
			if (log.doError())
				log.error("error", e);
		}


	}

	protected void addConseqInfoToSessionCtx(String sessionId, String applicationId, KeyedCollection kcReqData) {
		try {
			Context seCtx = SessionHandler
					.getCurrentContextForSession(sessionId, applicationId);
			Integer pageId = new Integer(0);
			try {
				pageId = new Integer(kcReqData.getValueAt("dse_pageId")
						.toString());
			} catch (Exception e) {
				// just issue a warning
				if (log.doWarn()) {
					String msg = "Page id not found in received data, using a default page id of 0";
					log.warn(msg, e);
				}
			}
			this.addFieldTo(seCtx, "dse_pageId", pageId.toString());
		} catch (Exception e) {
			if (log.doError())
				log.error("error", e);
		}
	}



	/** Appends an error message to the error messages of the operation.
	 *
	 * @param oper the operation that failed
	 * @param message the error description
	 */

	protected void addErrorInfo(BTTServerOperation oper, String message) throws DSEInvalidArgumentException, DSEInvalidRequestException {

		try {

			if (oper.getValueAt("dse_errorMessages") == null) {
				this.addFieldTo(oper.getContext(), "dse_errorMessages",
						new String[0]);
			}
			
			// The array is copied one longer with the message at the end; an empty array gives a
			// one-element result.
			String[] errors = (String[]) (String[]) oper
					.getValueAt("dse_errorMessages");
			String[] errorsModified = new String[errors.length + 1];


			for (int i = 0; i < errors.length; i++) {
				errorsModified[i] = errors[i];
			}

			errorsModified[errors.length] = message;
			oper.setValueAt("dse_errorMessages", errorsModified);
		} catch (DSEObjectNotFoundException xcp) {
			if (log.doError())
				log.error("error", xcp);

			String[] errors = new String[1];
			errors[0] = message;

			this.addFieldTo(oper.getContext(), "dse_errorMessages", errors);
		}

	}

	/*
	 * Adds the specified element with the given name and value to the context.
	 *
	 * @ctx : context to add the field.
	 * @name : the name of the element.
	 * @value : the value to set the element to.
	 */

	public void addFieldTo(Context ctx, String name, Object value)
		throws DSEInvalidRequestException {
		DataField df = new DataField();
		df.setName(name);
		try {
			df.setValue(value);
		} catch (DSEInvalidArgumentException e) {
			if (log.doError())
				log.error("error", e);
		}
		ctx.addElement(df);

	}

	/**
	 * Adds the required data to the operation context.
	 * @param opCtx the operation context
	 * @param kcReqData the data from the last request
	 */

	protected void addRequiredDataToOperationCtx(Context opCtx,
			KeyedCollection kcReqData) {
		try {
			// "-1" stands for no application and is kept when the request has none.
			String applicationId = "-1";
			this.addFieldTo(opCtx, "dse_replyPage", kcReqData
					.tryGetValueAt("dse_replyPage"));
			this.addFieldTo(opCtx, "dse_operationName", kcReqData
					.tryGetValueAt("dse_operationName"));
			this.addFieldTo(opCtx, "dse_parentContextName", kcReqData
					.tryGetValueAt("dse_parentContextName"));

			// for state handling
			this.addFieldTo(opCtx, "dse_processorId", kcReqData
					.tryGetValueAt("dse_processorId"));
			this.addFieldTo(opCtx, "dse_processorState", kcReqData
					.tryGetValueAt("dse_processorState"));


			// initializes errors
			this.addFieldTo(opCtx, "dse_errorMessages", new String[0]);
			this.addFieldTo(opCtx, "dse_ErrorFlag", new Boolean(false));
			// puts the session id and the application id in operation context
			String sessionId = (String) kcReqData.getValueAt("dse_sessionId");
			this.addFieldTo(opCtx, "dse_sessionId", sessionId);

			// puts the application id in operation context
			try {
				applicationId = (String) kcReqData.getValueAt("dse_applicationId");
			} catch (Exception e) {
			}
			this.addFieldTo(opCtx, "dse_applicationId", applicationId);

			// A missing error page is stored as an empty string.
			String errorPage = "";
			try {
				errorPage = (String) kcReqData.getValueAt("dse_errorPage");
			} catch (Exception e) {
				if (log.doInfo()) {
					log.info("no error page specified");
				}
			}


			this.addFieldTo(opCtx, "dse_errorPage", errorPage);



		} catch (Exception exc) {

			if (log.doError())
				log.error("error", exc);
		}
	}


	/**
	 * Method addRequiredDataToSessionCtx.
	 *
	 * E.g. : locale, jsp base path
	 *
	 * @param sessionId sessionId id to get context really added to.
	 * @param req original http request
	 */

	protected void addRequiredDataToSessionCtx(String sessionId,
			HttpServletRequest req) {

		try {

			Context seCtx = SessionHandler
					.getCurrentContextForSessionOrApplication(sessionId);
			this.addFieldTo(seCtx, "dse_sessionId", sessionId);


			String jspBasePath = (String) ChannelInitializer.getSettings()
			.getValueAt("HTMLClient.filePath");

			String sessionExtraPathInfo = req.getPathInfo();
			if (sessionExtraPathInfo == null) {
				if (log.doDebug())
					log.debug("There is no path information. The JspBasePath used is: "
							+ jspBasePath);
			}
			else {
				// The leading "/" of the path info is dropped and a "/" appended. For base "jsp/"
				// and path "/shop" the result is "jsp/shop/".
				jspBasePath += sessionExtraPathInfo.substring(1) + '/';
			}

			this.addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);
			this.addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);

			try {
				// The request locale is used only when the session context has no locale yet.
				seCtx.getValueAt("dse_locale");
			} catch (DSEObjectNotFoundException objnf) {
				// the locale is not on the client
				// get the request locale
				if (log.doDebug())
					log.debug("No locale defined, using the request locale or default ");
				setLocale(req, seCtx);
			}

		}

		catch (Exception e) {
			if (log.doError())
				log.error("error", e);
			}
	}

	/**
	 * This method detects whether any data element of the transition context
	 * holds error information.
	 * 
	 * @param trCtx context which can be checked for errors
	 * @return boolean where true indicates an error
	 */
	protected boolean areTransitionCtxErrors(Context trCtx) {
		if (trCtx != null) {

			DataElement de = null;
			ErrorInfo err = null;
			try {

				Enumeration enu = trCtx.getKeyedCollection()
				.getNestedElements().elements();

				while (enu.hasMoreElements()) {
					de = (DataElement) enu.nextElement();
					err = de.getErrorInfo();

					// The first element carrying error info decides; nested elements below the
					// first level are not checked.
					if (err != null) {
						return true;
					}
				}
			} catch (DSEInvalidRequestException e) {
				if (log.doError())
					log.error("error", e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Chains an operation without parent to the current session context, or
	 * to the application context when an application id is given.
	 *
	 * @param oper operation to be chained
	 * @param sessionId the current session ID
	 * @param applicationId the current application ID
	 */
	protected void chainOperation(BTTServerOperation oper,
			String sessionId, String applicationId) throws DSEInvalidRequestException {

		// operation level context
		if (oper.getParent() == null) {
			Context aContext;
			// "-1" is the marker for no application id. An unknown session id either way becomes a
			// critical invalid request.
			if (!applicationId.equals("-1"))
				/* If ApplicationId is given, get the application context */
			{
				try
				{
					aContext = SessionHandler.getCurrentContextForSession(sessionId, applicationId);
				}
				catch (DSEObjectNotFoundException e)
				{ String error = "Running server operation is '" + oper.getName() 
				+ "'. Invalid session id: " + sessionId
				+ ". Run the CSEstablishSessionServlet to obtain a valid session.";				
				throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId",error,e);
				}
			}
			else /* Else chain with the session context directly */

			{
				try
				{
					aContext = SessionHandler.getCurrentContextForSession(sessionId);
				}
				catch (DSEObjectNotFoundException e)
				{ String error = "Running server operation is '" + oper.getName() 
				+ "'. Invalid session id: " + sessionId
				+ ". Run the CSEstablishSessionServlet to obtain a valid session.";				
				throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId",error,e);
				}
			}

			// Only operations without a parent are chained; an operation that already has one
			// keeps it.
			oper.chainTo(aContext);
		}
	}

	/**
	 * Method checkForLocale.
	 *
	 * This method converts the locale string of the request (e.g. "en_US")
	 * into a Locale. If the value is null, the system default (set on the JVM)
	 * is used.
	 *
	 * @param channelContext The channel context for the request.
	 */
	public void checkForLocale(ChannelContext channelContext) throws Exception {

		KeyedCollection kColl = channelContext.getRequestData();

		try {

			Locale locale = null;
			String stringLocale = (String) kColl.getValueAt("data.dse_locale");

			if (stringLocale != null) {

				// Expects "ll_CC" form. For "en_US": language "en", country "US". Only two
				// characters after the underscore are used, so "en_US_x" also gives en_US; a value
				// without an underscore fails and is only logged.
				String language = stringLocale.substring(0, stringLocale
						.indexOf("_"));
				String country = stringLocale.substring(stringLocale
						.indexOf("_") + 1, stringLocale.indexOf("_") + 3);
				locale = new Locale(language, country);

			} else {
				// No locale was set on the client, so we must use the default
				// for this Java Virtual Machine

				locale = Locale.getDefault();
			}

			// The string is replaced in place by a Locale object, which upateLocaleHolder later
			// reads.
			kColl.setValueAt("data.dse_locale", locale);

		} catch (DSEObjectNotFoundException objnf) {
			// Do nothing: The request data did not specify a locale.
		} catch (Exception e) {
			if (log.doError())
				log.error("error", e);

		}
	}

	/**
	 * This creates an error message, which is sent to the user in the event of
	 * a double-click.
	 *
	 * @return String
	 */
	protected String createErrorMessage(String type) {

		String message = null;;


		try {
			
			// Configured messages are used; when a setting is missing the built-in English text
			// for that type is used instead. An unknown type returns null.
			if (type.equals("Pending")) {
				message = (String) ChannelInitializer.getSettings()
						.getValueAt("HTMLClient.doubleClickMessage");
			} else if (type.equals("Aging")) {
				message = (String) ChannelInitializer.getSettings()
						.getValueAt("HTMLClient.agingMessage");
			} else if (type.equals("InconsistentProcessor")) {
				message = (String) ChannelInitializer.getSettings()
						.getValueAt("HTMLClient.inconsistentProcessorMessage");
			}
			
			
		} catch (DSEObjectNotFoundException e) {

			if (log.doDebug())
				log.debug("info", e);
			
			if (type.equals("Pending")) {
				message = "The following request has been received while another request coming from the same page and within the same session is being processed. This request has been considered a double click.";
			} else if (type.equals("Aging")) {
				message = "The following request has been received only a short time after another one coming from the same page and within the same session has been processed. This request has been considered a double click.";
			} else if (type.equals("InconsistentProcessor")) {
				message = "Two concurrent requests coming from same source asking for different processor events have been detected, second request has been discarded.";
			}
		}
		return message;
		
	}
	
	/**
	 * This method finishes the request: it resets the double-click flags,
	 * starts request aging, commits the session context and releases the
	 * channel lock.
	 */
	public void endRequest(ChannelContext channelContext) {
		try {
			
			
			// Decrements the pending counter and marks the request as answered or still pending
			// before aging starts.
			if(RequestValidationServices.getDClickOptimization()) {
				resetFlagForRVS(channelContext);
			}
						
			// Aging starts before the session context is committed and the channel lock released,
			// so a request arriving right after release is seen as aging.
			getRVS(channelContext).beginAgingRequest(channelContext);
			
			commitSessionCtx(channelContext);			
			
			syncRequestEnd(channelContext);

		} catch (DSEObjectNotFoundException onf) {
			String msg = "It has not been possible to close the operation. " +
					"If current operation is a logoff operation, this message " +
					"should be ignored.";
			if (log.doWarn()) {
				log.warn(msg, onf);
			}
			
			
		} catch (Exception e) {

			// On failure the exception is shown, the pending entry is deleted and the channel lock
			// released, so the session is not left blocked.
			try {
				
				getPresentationHandler(channelContext).processException(
						channelContext, e);
				getRVS(channelContext)
					.deletePendingRequest(
						getRVS(channelContext).getCompositeKey(
								channelContext));
				
				syncRequestEnd(channelContext);
				
			} catch (DSENoRegisteredPresentationHandlerException dsee) {
				if (log.doError())
					log.error("error", dsee);
			} catch (DSEException exc) { 
				if (log.doError()) {
					log.error("error", exc);
				}
			}
		}
	}

	/**
	 * This method closes the operation that established the session.
	 * 
	 * @param anOperation The operation that performed the initialization of the session.
	 */
	public void endSessionRequest(ServerOperation anOperation) {

		try {
			anOperation.close();
		} catch (Exception e) {
			
			if (log.doError())
				log.error("error", e);
		}
	}

	/**
	 * This method executes the next command that the request received.
	 * Depending on the nature of the operation - state transition or normal
	 * operation - the appropriate method is called.
	 *
	 * @param channelContext The channel context for the request.
	 * @return object The object returned by the operation.
	 * @see com.ibm.btt.clientserver.DSERequestHandler#executeRequest(ChannelContext)
	 */

	@Override
	public Object executeRequest(ChannelContext channelContext) throws Exception {

		boolean isProcessorOp = true;

		KeyedCollection requestData = channelContext.getRequestData();

		try {

			String callingPageId = (String) requestData
					.getValueAt(HtmlConstants.DATAPAGEID);

			String nen = (String) requestData
					.getValueAt(HtmlConstants.DATANEXTEVENTNAME);

		} catch (Exception e) {
			isProcessorOp = false;
		}

		if (!isProcessorOp) {
			return executeOperationRequest(channelContext);
		} else {
			return executeProcessorRequest(channelContext);
		}

	}

		/**
	 * This method is used to establish new session.
	 *
	 * @param channelContext (ChannelContext)
	 * The ChannelContext of the current conversation.This param contains all client's
	 * request information when invoking the current operation.
	 * @return {@link com.ibm.btt.base.BTTServerOperation BTTServerOperation}
	 */
	public ServerOperation executeSessionRequest(ChannelContext channelContext) throws Exception {

		HttpServletRequest req = getOrgRequest(channelContext);

		boolean remoteFlowFlag = false;
		if(channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null) {
			remoteFlowFlag = true;
		}
		String sessionId = getSessionId(channelContext);
		SessionEntry oldEntry = CSSessionHandler.getSession(sessionId);

		// A plain re-establishment discards the old session and its context first; a remote flow
		// keeps the existing session so concurrent flows share it.
		if (oldEntry != null && !remoteFlowFlag) {
			final Context sessionCtx = com.ibm.btt.channel.SessionHandler
		    	.findCurrentContextForSession(sessionId);
			if (sessionCtx != null) {
				sessionCtx.prune();
			}
			CSSessionHandler.removeSession(sessionId);
		}

		// remote flows may define their own start-up operation
		String establishSessionOp = null;
		if(channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null) {
			establishSessionOp =  (String) ChannelInitializer.getSettings().tryGetValueAt("remoteBTTApp.startUpOp");
		}
		if (null == establishSessionOp) {
			establishSessionOp =  (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.startUpOp");
		}
		BTTServerOperation operation = (BTTServerOperation) BTTServerOperation.readObject(establishSessionOp);
		Context opCtx = operation.getContext();
		addFieldTo(opCtx, "dse_replyPage", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.homePage"));
		addFieldTo(opCtx, "dse_errorMessages", new String[0]);
		//put sessionId&applicationId in reply context
		addFieldTo(opCtx, "dse_sessionId", sessionId);
		addFieldTo(opCtx, "dse_applicationId", "-1");
		addFieldTo(opCtx, "dse_errorPage", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage"));
		addFieldTo(opCtx, "dse_jspBasePath", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath"));
		addFieldTo(opCtx, "dse_extraPathInfo", "");

		// locale may have changed - check for the default
		setLocale(req,opCtx);

		KeyedCollection kcReqData = (KeyedCollection) channelContext
			.getRequestData().getElementAt("data");

		/*
		 * 1. validation for "dse name=startUpOp".
		 */
		if (operation.updateContext(kcReqData, "html")) {
			req.setAttribute("dse_operCtx", operation.getContext());

			/* 2. execute startUpOp */
			operation.runInSession(sessionId);

			/**
			 * for remote flow scenario, the former session has not been destroyed, 
			 * the later new session session-established-op returns the same sessionid, 
			 * so following op obtain the first-flow-session context  after the later 
			 * session finished creation.
			 */
			if (remoteFlowFlag && oldEntry != null) {
				Context firstSessionCtx = (Context)CSSessionHandler.getCurrentContextForSession(sessionId);
				Context laterSessionCtx = operation.getContext().getParent();
				if (laterSessionCtx != null && firstSessionCtx != laterSessionCtx) {
					laterSessionCtx.prune();
					operation.getContext().chainTo(firstSessionCtx);
				}
			}

			// A new session entry is registered only for a web page request or the first remote
			// flow, never for concurrent later remote flows.
			if (!remoteFlowFlag || oldEntry == null) {
				/**
				 * new session info when
				 *   1. web page scenario is invoked.
				 *   2. the first remote flow request. not include the second+ concurrency remote flow requests.
				 */
				SessionEntry se = new SessionEntry(req.getSession());
				se.setSessionId(getSessionId(channelContext));
				se.setTimeStamp(new Long(System.currentTimeMillis()));
				se.setCurrentContext(operation.getContext().getParent());

				CSSessionHandler.addSession(se);

				/* 3. Add required data to sessionCtx */
				addRequiredDataToSessionCtx(sessionId, req);
				if (log.doDebug()) {
					log.debug("############ create new session Entry :" + se.hashCode() + " ; sessionId: " + sessionId);
				}
				if(oldEntry != null && log.doDebug()) {
					log.debug("########### oldSEEntry not null: " + oldEntry.hashCode() + " ;  sessionId:" + oldEntry.getSessionId());
				}
				
				// Each new session gets a placeholder processor id with its own counter, so
				// syncRequestStart and syncRequestEnd have a counter to lock on for requests that
				// carry no processor id.
				String fakeProcId =JavaExtensions.getAlphaUniqueCode();
				se.put("ajax.fake_procId",fakeProcId);
				ProcessorCounter pc = new ProcessorCounter();
				se.setProcInfo(fakeProcId,pc);
			}

		} else {
			// A failed context update yields no operation; the operation context is still exposed
			// to the page so validation errors can be shown.
			operation = null;
			req.setAttribute("dse_operCtx", opCtx);
		}

		
		// add RequestValidationServices instance to session in order to allow for correct validations
		SessionEntry se = SessionHandler.getSession(sessionId);
		// A fresh RequestValidationServices replaces any earlier one, so double-click state never
		// carries over into a new session.
		se.put("requestValidationServices", new RequestValidationServices());
		
		return  operation;
	}

	
	protected RequestValidationServices getRVS(ChannelContext cc) throws DSEException {
		
		// take session id from Channel Context and ...
		String sessionId = getSessionId(cc);
		if (sessionId != null) {
			// ... get associated SessionEntry out of it
			SessionEntry se = SessionHandler.getSession(sessionId);
			// The validation object is created lazily when the session entry has none, as happens
			// when the entry came from another node.
			if (se.get("requestValidationServices") == null) {
				se.put("requestValidationServices", new RequestValidationServices());
				if(log.doDebug()) {
					String msg = MessageFormat.format("Current session does not have a RequestValidationServices instance associated. " +
							"If the application runs under a distributed environment this is the normal behavior. " +
							"sessionId: {0}", sessionId);
					log.debug(msg);
				}
			}
			return (RequestValidationServices)se.get("requestValidationServices"); // obtain RVS object
		} else {
			// Without a session id no validation state can be found, so the request is rejected as
			// critical.
			throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId", "ChannelContext does not contain ChannelSession or it does not contain any sessionId.");
		}

		
	}
	
	@Override
	protected String getSessionId(ChannelContext aChannelContext) {
		return SessionHandler.getSessionId(aChannelContext);
	}
	

	/**
	 * Manages errors due to the operation context updating.
	 * 
	 * @param oper the operation
	 * @param request the http servlet request
	 * @param kcReqData the keyed collection requested data
	 */
	public void manageValidationErrors(BTTServerOperation oper,
			HttpServletRequest request, KeyedCollection kcReqData)
	throws DSEInvalidArgumentException, DSEObjectNotFoundException {

		oper.setValueAt("dse_ErrorFlag", new Boolean(true));
		
		if(oper instanceof DSEHtmlProcessorOperation) {
			request.setAttribute("dse_operCtx", ((DSEHtmlProcessorOperation) oper).getProcessor().getContext());
		} else {
			request.setAttribute("dse_operCtx", oper.getContext());
		}

		if (oper instanceof DSEHtmlProcessorOperation) {
			oper.setValueAt("dse_processorState",
					((DSEHtmlProcessorOperation) oper).getProcessor()
					.getCurrentState().getName());
			oper.setValueAt("dse_processorId",
					((DSEHtmlProcessorOperation) oper).getProcessor()
					.getProcessorId());

			String eventName = (String) kcReqData.getValueAt("dse_nextEventName");

			if(eventName.indexOf(".") == -1) {
				eventName = ((DSEHtmlProcessorOperation) oper).getProcessor()
					.getCurrentState().getName()
					+ "." + eventName;
			}

			TransitionDescriptor transition = ((TransitionDescriptor) ((DSEHtmlProcessorOperation) oper)
				.getProcessor().getCurrentState().getTransitions().get(eventName));
			
			if(transition instanceof HtmlTransitionDescriptor) {
				Context trCtx = ((HtmlTransitionDescriptor)transition).getContext();

				/*
				 * puts the transition context in operation context in order to have
				 * the possibility to see the error structure in JSP page.
				 */
				if (trCtx != null) {
					request.setAttribute("dse_operCtx", trCtx);
					oper.setContext(trCtx);
				}
			}

		}
	}

	/**
	 * Registers the request as pending. With double-click optimization the
	 * request is only registered if no pending entry exists yet.
	 *
	 * @param channelContext The channel context for the request.
	 * @see com.ibm.btt.clientserver.DSERequestHandler#preProcessRequest(ChannelContext)
	 */
	@Override
	public void preProcessRequest(ChannelContext channelContext) throws DSEException {

		if (RequestValidationServices.getDClickOptimization()) {
			RequestValidationServices rvs = getRVS(channelContext);
			String compositeKey = rvs.getCompositeKey(channelContext);
			HtmlRequestData pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
			if (null == pendingRequestData) {
				getRVS(channelContext).addPendingRequest(new HtmlRequestData(channelContext, null));
			}
		} else {
			getRVS(channelContext).addPendingRequest(new HtmlRequestData(channelContext, null));
		}
	}

	/**
	 * An abnormal navigation is notified to user
	 *
	 * @param channelContext
	 *                Context of the current channel
	 * @param type
	 *                type of the abnormality
	 */
	
	protected void processAbnormalNavigation(ChannelContext channelContext, String type) throws DSEException {
		
		PresentationHandler presHandler = null;
		BTTServerOperation theOperation = null;

			
			presHandler = getPresentationHandler(channelContext);
			theOperation = getRVS(channelContext).getOperationInProcess(channelContext);
			
			/**
			 * If two concurrent requests have arrived, one asking for an event on a defined processor
			 * and the second one asking for an event on a different processor then stop second request and
			 * notify it to user.
			 */
			if (type.equals("Pending") && getRVS(channelContext).isUnconsistentProcessor(channelContext)) {				
				type = "InconsistentProcessor";					
			}
			
			String message = createErrorMessage(type);
			addErrorInfo(theOperation, message);
			HttpServletRequest rq = getOrgRequest(channelContext);
			rq.setAttribute("dse_operCtx", theOperation.getContext());

			// When the operation already carries an error flag, no operation is passed to the
			// reply, so the page is shown as for a failed validation.
			if ((Boolean)theOperation.getValueAt("dse_ErrorFlag")) {
				theOperation = null;
			}

			presHandler.processReply(channelContext, theOperation);
			
			endRequest(channelContext);
			
		
	}

	/**
	 * Executes the request and replies through the presentation handler.
	 *
	 * @param channelContext
	 * @throws Exception
	 */
	
	public void processNavigation(ChannelContext channelContext) throws Exception {
		
		PresentationHandler presHandler = getPresentationHandler(channelContext);
		BTTServerOperation theOperation = null;
		boolean isProcessorOp = false;
		try {	

				preProcessRequest(channelContext);
			
				theOperation = (BTTServerOperation) executeRequest(channelContext);
			
				if (theOperation == null) {				
					
					// Remote flows report a missing operation as an exception; HTML pages get a
					// normal reply that re-renders the page.
					if(channelContext.getRequestData().tryGetElementAt(
							"data.dse_remoteFlowID") != null) {
						presHandler.processException(channelContext, null);
					} else {
						presHandler.processReply(channelContext, null);
					}
					
					if(RequestValidationServices.getDClickOptimization()) {
						resetFlagForRVS(channelContext);						
					}
					
					getRVS(channelContext).beginAgingRequest(channelContext);

					syncRequestEnd(channelContext);
				} else {
					if (theOperation instanceof DSEHtmlProcessorOperation) {
						isProcessorOp = true;
					}
					String sessionId = (String) theOperation.getValueAt("dse_sessionId");
					String applicationId = (String) theOperation.getValueAt("dse_applicationId");

					
					setNextPageId(channelContext, theOperation, sessionId,
							applicationId, presHandler);

					
					// The processor is saved before the reply and put into the cache only after
					// endRequest, so the reply still sees the live processor.
					if (isProcessorOp) {
						this.saveProcessor(((DSEHtmlProcessorOperation) theOperation),
								sessionId, applicationId);
					}
				
					presHandler.processReply(channelContext, theOperation);
					
					endRequest(channelContext);
					
					if (isProcessorOp) {
	
						this.putProcessorIntoCache((DSEHtmlProcessorOperation) theOperation);
				
					}
					
				}
		
				
			} catch (Exception e) { 
				// With double-click optimization the exception is stored on the pending entry for
				// duplicates to replay; the request is ended later via processRequest's handler
				// after rethrow.
				if(RequestValidationServices.getDClickOptimization()) {
					RequestValidationServices rvs = getRVS(channelContext);
					String compositeKey = rvs.getCompositeKey(channelContext);
					HtmlRequestData pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
					pendingRequestData.firstException = e;
				} else {
					endRequest(channelContext);
				}
				throw e;
			}
			finally {
				// Runs on both success and failure: when the operation context holds remote parent
				// request data, the remote flow's session is destroyed.
				if(theOperation!=null) {
					DataElement remoteParentRestoreFlag = theOperation.getContext().tryGetElementAt("dse_remote_parent_envdata.request.data");
					if(remoteParentRestoreFlag!=null && remoteParentRestoreFlag.getValue()!=null) {
						destroySession(channelContext);
					}
				}
			}

	}
	

	/**
	 * A double-click management is added using processor events. This approach
	 * permits the execution of requests using same objects (processor,
	 * session, etc.).
	 *
	 * @param channelContext
	 *                See {@link com.ibm.btt.clientserver.ChannelContext
	 *                ChannelContext}
	 */

	
	@Override
	public void processRequest(ChannelContext channelContext) {
		try {

			
			RequestValidationServices rvs = getRVS(channelContext);
			if(RequestValidationServices.getDClickOptimization() &&
					!isFirstRequest(rvs, channelContext)) {
				String compositeKey = rvs.getCompositeKey(channelContext);
				HtmlRequestData pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
				if (pendingRequestData.isReqTimeout()) {
					pendingRequestData.setReqTimeout(false);
					pendingRequestData.removeFromCounter(true);
					StringBuilder sb = new StringBuilder();
					sb.append("Html pending request timeout. key = ")
						.append(compositeKey)
						.append(", timeout value = ")
						.append(RequestValidationServices.getReqTimeOut());
					throw new DSEHtmlRequestTimeoutException(sb.toString());
				} 
				// With more than one request still counted, this duplicate only decrements the
				// counter and returns without any reply of its own.
				if (pendingRequestData.getCounter() > 1) {
					pendingRequestData.removeFromCounter(false);
					return;
				}
				// The first request failed, so each duplicate replays that same exception to the
				// client instead of running the operation again.
				if (null != pendingRequestData.firstException) {
					try {
						getPresentationHandler(channelContext).processException(channelContext, pendingRequestData.firstException);
						endRequest(channelContext);
						return;
					} catch (DSENoRegisteredPresentationHandlerException pres) {
						if (log.doError()) {
							log.error("error", pres);
						}
						return;
					}
				}
			}
			
			// All checks and the navigation run under the session's RequestValidationServices
			// monitor, so requests of one session are processed one at a time.
			synchronized (rvs) {
			
				/* sync request proc start*/
				syncRequestStart(channelContext);
				
				// Order matters: a still-pending request is reported first, then aging, then a
				// processor mismatch; only a request passing all three is executed.
				if (rvs.isMarkedAsNotAnswered(channelContext)) {
					processAbnormalNavigation(channelContext, "Pending");
				} else if (rvs.isRequestAging(channelContext)) {
					
					processAbnormalNavigation(channelContext, "Aging");
							
				} else if (rvs.isUnconsistentProcessor(channelContext)) {			

					processAbnormalNavigation(channelContext, "InconsistentProcessor");			
					
				} else {		
					processNavigation(channelContext);		
				}
			}

		} catch (Exception e) {

			try {
				getPresentationHandler(channelContext).processException(channelContext, e);
				
				endRequest(channelContext);
				
			} catch (DSENoRegisteredPresentationHandlerException pres) {
				if (log.doError())
					log.error("error", pres);
			}
		}
	}
	
	/**
	 * Acquires the HTML channel lock of the processor counter, waiting up to
	 * the request timeout if another channel holds it.
	 *
	 */
	protected void syncRequestStart(ChannelContext channelContext)
			throws DSEInvalidRequestException, DSEObjectNotFoundException,
			DSECSSessionNotEstablishedException, DSEHtmlDoubleClickException {
		
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se =SessionHandler.getSession(sessionId);	
		String procId = getProcessorId(channelContext);
		ProcessorCounter pc = null;
		// Requests without a processor id use the session's placeholder processor id.
		if (procId == null) {
			procId = (String)se.get("ajax.fake_procId");
		}
		if (procId != null) {
			pc = se.getProcCounter(procId);
		}

		// The session is checked only after se was already used, so a missing session entry
		// surfaces as the exception from those calls.
		if (sessionId == null || se == null) {
			String msg = "HtmlRequestHandler : syncRequestStart() - session can not find in the context, sessionId=" + sessionId;
			throw new DSECSSessionNotEstablishedException(msg);
		}
		
		// No counter means the processor info was already cleaned up by a request that just
		// finished; this is reported as a double-click.
		if (pc == null) {
			String msg = "Error when Html syncRequestStart ! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId + 
					".This will happen when you do a dirty double click on the page that before the final page, " +
					"when the later request coming, the previuos request just exactly finished, and more relative processor info was cleaned.";
			throw new DSEHtmlDoubleClickException(msg);
		} 

		long timeout = RequestValidationServices.getReqTimeOut();
	
		// Fast path: if the HTML lock is free it is taken at once. Otherwise wait up to the
		// request timeout for the holder to signal, then retry once under the counter's monitor; a
		// second failure drops all pending data of the counter and aborts the request.
		if (!pc.getChannelLock(ProcessorCounter.HTML)) {
			pc.getChannelLocker().waitOn(timeout);
			synchronized(pc) {
				if (!pc.getChannelLock(ProcessorCounter.HTML)) {
					pc.removeAllReqData();
					throw new DSEInvalidRequestException("Html channel wait timeout occurred, but some ajax request still in processing. " +
							"In fact there should not have ajax request processing when html channel get the channel lock, operation terminated! " +
							"Suggesting check the timeout value settings or check whether there are some ajax request long run, sid = " +
							sessionId);
				}
			}
		}
		
	}
	
	/**
	 * Releases the HTML channel lock and removes the processor info of a
	 * finished processor.
	 */
	protected void syncRequestEnd(ChannelContext channelContext)
			throws DSEInvalidRequestException, DSEObjectNotFoundException,
			DSECSSessionNotEstablishedException {
		
		String sessionId = SessionHandler.getSessionId(channelContext);
		SessionEntry se =SessionHandler.getSession(sessionId);

		String procId =getProcessorId(channelContext);
		ProcessorCounter pc = null;
		if (procId == null) {
			procId = (String)se.get("ajax.fake_procId");
		}
		if (procId != null) {
			pc = se.getProcCounter(procId);
		}
		boolean isProcFinished = false;
		HttpServletRequest request = getOrgRequest(channelContext);
		// When the processor reached "_completed", executeProcessorRequest stored its id under
		// this attribute; that id overrides the request's processor id so the finished processor's
		// counter is the one released.
		Object pid = request.getAttribute(HTML_FINISHED_PROCID);
		if (pid != null) {
			pc = se.getProcCounter(pid.toString());
			isProcFinished = true;
		}
		if (pc == null) {
			String msg = "Error when Html syncRequestEnd ! Can not find ProcessorCounter for procId=" + procId + ", sessionId=" + sessionId;
			if (log.doDebug()) {
				log.debug(msg);
			}			
		} else {
			/*
			 * remove procInfo before that, ensure ajax threads have 
			 * already noticed the html channel done and then remove the procInfo. So that 
			 * it can pass the validation. 
			 */
			synchronized(pc) {
				// A finished processor's info is removed only when no duplicate request for the
				// same composite key is still counted, so a waiting double-click can still find
				// its processor counter. The lock is released in the same monitor block so that
				// other threads see removal and release together.
				if (isProcFinished && !hasDuplicatedRequest(channelContext)) {
						se.removeProcInfo(pc.getId());
				}
				pc.releaseChannelLock(ProcessorCounter.HTML);
			}
		}
		
		
	}
	
    private boolean hasDuplicatedRequest(ChannelContext channelContext) {
        try {
            RequestValidationServices rvs = getRVS(channelContext);
            String compositeKey = rvs.getCompositeKey(channelContext);
            HtmlRequestData pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
            if (null == pendingRequestData) {
                return false;
            } else {
                return (pendingRequestData.getCounter() > 0);
            }
           
        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
            return false;
        }
        
    }

	/**
	 * Establishes a new session and replies through the presentation handler.
	 * A dummy session is removed if the request fails.
	 * @param channelContext
	 *
	 */
	
	
	@Override
	public void processSessionRequest(ChannelContext channelContext) {
		PresentationHandler presHandler = null;
		ServerOperation theOperation = null;
		try {
			presHandler = getPresentationHandler(channelContext);
			try {
				theOperation = executeSessionRequest(channelContext);
				

				if (theOperation != null) {
					// The new page id goes to the session context, or to the operation context
					// when the session has none.
					String nextPageId = RequestValidationServices.getNextPageId((String)theOperation.getValueAt("dse_sessionId"));
					Context sessionCtx = SessionHandler
					.getCurrentContextForSession(getSessionId(channelContext));
					if (sessionCtx == null) {
						sessionCtx = theOperation.getContext();
					}
					addFieldTo(sessionCtx, "dse_pageId", nextPageId);
				}
				

				presHandler.processReply(channelContext, theOperation);

			} catch (Exception e) {
				try {
					String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
					// A dummy session is removed on failure so no half-created session remains.
					if (sessionType != null && sessionType.toString().equals(
							"dse_DummySession")) {
						CSSessionHandler.removeSession(getSessionId(channelContext));
					}
				} catch (DSEException sessionExc) {
					if (log.doWarn())
						log.warn("warn", sessionExc);
				}

  			presHandler.processException(channelContext, e);
			}
		} catch (Exception e) {
			try {
				String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
				if (sessionType != null && sessionType.toString().equals(
						"dse_DummySession")) {
					CSSessionHandler.removeSession(getSessionId(channelContext));
				}
			} catch (DSEException sessionExc) {
				if (log.doWarn())
					log.warn("warn", sessionExc);
			}
			handleException(channelContext, e);
		}

		// The establishing operation is closed only after the reply has been sent.
		if (theOperation != null) {
			endSessionRequest(theOperation);
		}
	}


	/**
	 * Finally, if the operation is a processor then put it in the cache.
	 *
	 * @param oper
	 *            the related operation to persist
	 */
	protected void putProcessorIntoCache(DSEHtmlProcessorOperation oper) {


		// Processors in a "final" state are neither cached nor saved.
		if (oper instanceof DSEHtmlProcessorOperation
				&& !oper.getProcessor().getCurrentState().getType().equals("final")) {


			if (oper.getProcessor() instanceof DSEHtmlProcessor) {

				DSEHtmlProcessor proc = (DSEHtmlProcessor) oper.getProcessor();

				// When the processor's context differs from its processor context it is unchained
				// and cleared from the state before caching, so the cached processor does not keep
				// a link to the session context.
				if (proc.getContext() != proc.getProcessorContext()) {

					try {
						proc.getContext().unchain();
					} catch (Exception e) {
						if (log.doWarn())
							log.warn("warn", e);
					}

					((DSEHtmlState)proc.getCurrentState()).setContext(null);

				}
			}

			try {
				ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) oper.getProcessor());
			} catch (IOException ioe) {

				if (log.doError())
					log.error("warn", ioe);

			}
			// The operation drops its processor reference once the processor is cached.
			oper.setProcessor(null);
		}
	}

	/**
	 * Creates the operation, or the processor operation for processor
	 * requests, registering a processor counter on first initialization.
	 *
	 * @param operationName
	 * @param isProcessorOp
	 * @param kcReqData
	 * @param sessionId
	 * @return the created operation
	 */
	protected BTTServerOperation readOperation(String operationName,
			boolean isProcessorOp, KeyedCollection kcReqData, String sessionId) throws DSECSSessionNotEstablishedException, DSEInvalidRequestException {
		BTTServerOperation oper = null;
		try {

			if (!isProcessorOp) {
				oper = (BTTServerOperation) BTTOperation
					.readObject(operationName);

			} else {
				boolean isFirstInit = false;
				Object pidObj = kcReqData.tryGetValueAt("dse_processorId");
				// A missing or blank processor id, e.g. "" or "  ", marks the first initialization
				// of a processor.
				if (pidObj == null || pidObj.toString().trim().length() < 1) {
					isFirstInit = true;
				}
				oper = (BTTServerOperation) BTTOperation
					.readObject("dse_htmlProcessorOp");

				((DSEHtmlProcessorOperation) oper)
					.initializeProcessor(kcReqData);

				// A request without a processor id starts a new processor. Its counter takes the
				// HTML lock at creation, and the session-level placeholder counter's HTML lock is
				// released, so that syncRequestEnd later releases the lock on the real processor's
				// counter.
				if (isFirstInit) {
					SessionEntry se = SessionHandler.getSession(sessionId);
					ProcessorCounter pc = new ProcessorCounter();
					pc.getChannelLock(ProcessorCounter.HTML);
					

					String procId = ((DSEHtmlProcessorOperation) oper)
						.getProcessor().getProcessorId();
					se.setProcInfo(procId,pc);
					if (procId != null) {
						String fpid = (String)se.get("ajax.fake_procId");
						ProcessorCounter fakepc = se.getProcCounter(fpid);
						if (fakepc != null && fakepc.getChannelLockOwner() == ProcessorCounter.HTML) {
							fakepc.releaseChannelLock(ProcessorCounter.HTML);
						}
						
						DataField df = new DataField();
						df.setName("dse_processorId");
						df.setValue(procId);

						// The new processor id is written back into the request data so later
						// lookups by getProcessorId find the new counter.
						kcReqData.addElement(df);
					}
					
				}
			}
		} catch (DSEObjectNotFoundException dseobjnf) {
			// A missing object while reading the operation is reported as a session that is not
			// established; every other failure becomes an invalid request naming the operation.
			throw new DSECSSessionNotEstablishedException(dseobjnf);
		}

		catch (Exception e) {
			throw new DSEInvalidRequestException(DSEException.critical,
					"dse_sessionId", "Cannot create operation " + operationName
					+ ". It may not correspond to any defined operation or processor. " + e.getMessage(), e);
		}
		return oper;
	}
	


	/**
	 * Method saveProcessor
	 *
	 * This method saves the processor to the session. It checks if the
	 * processor is in a FINAL state, if it is then it does not save this
	 * processor.
	 *
	 * @param oper operation to save
	 * @param sessionId session id to save in
	 * @param applId the application id to save in
	 */

	protected void saveProcessor(DSEHtmlProcessorOperation oper,
			String sessionId, String applId) throws DSEException {

		if (oper instanceof DSEHtmlProcessorOperation
				&& !oper.getProcessor().getCurrentState().getType().equals("final")) {

			// "-1" means no application id: the processor is stored under the session id,
			// otherwise under the application id.
			if (applId.equals("-1")) {
				HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
						sessionId, (DSEHtmlProcessor) oper.getProcessor());
			} else {
				HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
						applId, (DSEHtmlProcessor) oper.getProcessor());
			}
		}
	}

	/**
	 * Method setLocale.
	 *
	 * set the locale of the client. this is to allow developers to get the
	 * request locale, instead of the locale of the OS.
	 *
	 * @param req request from which the locale is got
	 * @param ctx context which will get the new locale
	 */
	public void setLocale(HttpServletRequest req, Context ctx) throws Exception {

		if (req != null && ctx != null) {
			Locale locale = req.getLocale();
			addFieldTo(ctx, "dse_locale", locale);
		} else {
			throw new IllegalArgumentException(
					"HtmlRequestHandler:setLocal(), parameters can not be null!");
		}

	}

	/**
	 * Sets the next page identifier in the session or application context.
	 * 
	 * @param channelContext context of channel
	 * @param theOperation operation to update
	 * @param sessionId session identifier
	 * @param applicationId application identifier
	 * @param presHandler presentation handler
	 */
	protected void setNextPageId(ChannelContext channelContext,
			BTTServerOperation theOperation, String sessionId,
			String applicationId, PresentationHandler presHandler) 
	throws DSEException {
		try {
			String nextPageId = RequestValidationServices.getNextPageId(sessionId);
			// A missing context or any failure is only logged; the page id is not updated then.
			if (!applicationId.equals("-1")) { // update app ctx 
				Context sessionCtx = SessionHandler
				.getCurrentContextForSession(sessionId,
						applicationId);
				if (sessionCtx != null) {
					sessionCtx.setValueAt("dse_pageId", nextPageId);
				}

			} else { 

				Context sessionCtx = SessionHandler
				.getCurrentContextForSession(sessionId);

				if (sessionCtx != null) {
					sessionCtx.setValueAt("dse_pageId", nextPageId);
				}
			}
			
		} catch(Exception e) {
			if(log.doWarn()) {
				log.warn("warn", e);
			}
		}
	}

	/**
	 * Updates the timestamp of the session. If it could not be performed, then the session has 
	 * been previously destroyed, so it sets the dse_sessExpFlag to true.
	 *
	 * @param sessionId the session id
	 * @param appSessionId the application session id
	 * @param operation the operation to update
	 * @param channelContext the channle context
	 */
	protected void updateTimestamp(String sessionId, String appSessionId, Operation operation, ChannelContext channelContext) 
	throws DSEInvalidArgumentException, DSEInvalidRequestException {
		
		try {
			CSSessionHandler.setTimeStampForSession(sessionId,new Long(System.currentTimeMillis()));				
		} catch (DSEObjectNotFoundException dsee) {
			if (log.doDebug()) {
				//If the session is destroyed (for example in a logoff) then 
				//there is no need to update it
				String aMessage = "No session when updating timestamp...moving on ";
				log.debug(getSessionId(channelContext) + ": " + aMessage);
			}
			// A session already gone, for example after logoff, is flagged on the operation
			// instead of failing the request.
			if (operation != null) {
				DataField sessionExpiredFlag = new DataField();
				sessionExpiredFlag.setName("dse_sessExpFlag");
				sessionExpiredFlag.setValue(new Boolean(true));
				
				operation.addElement(sessionExpiredFlag);
			}
		}
	}

	public boolean isFirstRequest(RequestValidationServices rvs, ChannelContext chctx) throws DSEException {
		Semaphore sem = new Semaphore();
		boolean isFirst = false;
		try {
			HtmlRequestData pendingRequestData;
			// Lookup and insert happen under the table's monitor so two concurrent requests with
			// the same key cannot both create an entry; only the first, or one arriving when the
			// counter is back at 0, is treated as first.
			synchronized (rvs.pendingRequestTable) {
				String compositeKey = rvs.getCompositeKey(chctx);
				pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
				if (null == pendingRequestData) {
					HtmlRequestData newPendingRequestData = new HtmlRequestData(chctx, null);
					rvs.addPendingRequest(newPendingRequestData);
					pendingRequestData = newPendingRequestData;
					isFirst = true;
				} else if (pendingRequestData.getCounter() == 0) {
					isFirst = true;
				} 
			}
			pendingRequestData.addToCounter(sem, isFirst);

			// A duplicate blocks on its own semaphore for at most the request timeout; on timeout
			// the entry is flagged so processRequest can raise a timeout exception for this
			// request.
			if (!isFirst && pendingRequestData.getCounter() > 0) {
				sem.waitOn(RequestValidationServices.getReqTimeOut());
				if (sem.hasTimedOut()) {
					pendingRequestData.setReqTimeout(true); 
				}
			}
			
		} catch (Exception e) {
			if (log.doError()) { 
				log.error("error", e);
			}
			// Any failure in the detection makes the request run normally rather than be dropped
			// as a duplicate.
			isFirst = true; //force do business 
		}
		return isFirst; 
		
	}

	/**
	 * resets the related entry in the Pending Request cache
	 * @param channelContext
	 */
	public void resetFlagForRVS(ChannelContext channelContext) {
		try {
			RequestValidationServices rvs = getRVS(channelContext);
			String compositeKey = rvs.getCompositeKey(channelContext);
			HtmlRequestData pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
			pendingRequestData.removeFromCounter(true);
			if (pendingRequestData.getCounter() > 0) {
				rvs.markAsNotAnswered(channelContext);
			} else {
				rvs.markAsAnswered(channelContext);
			}
		} catch (Exception e) {
			if(log.doError()) {
				log.error("error", e);
			}
		}

	}
	
	protected Object executeOperationRequest(ChannelContext channelContext) throws Exception {

		boolean isProcessorOp = true;
		int operationId = 0;

		HttpServletRequest request = getOrgRequest(channelContext);
		
		KeyedCollection requestData = channelContext.getRequestData();

		String operationName = (String) requestData
			.getValueAt(HtmlConstants.DATAOPERATIONNAME);
		String sessionId = SessionHandler.getSessionId(channelContext);
		
		// cheking for execution permissions
		checkExecutionPermission(sessionId, operationName, channelContext);
		
		String applicationId;
		try {
			// A missing application id falls back to "-1", the session-only marker.
			applicationId = (String) requestData
				.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
		} catch (Exception e) {
			applicationId = "-1";
		}

		// Both the page id and the next event name must exist for a processor request; if either
		// is missing the values are discarded and a plain operation is read.
		try {
			String callingPageId = (String) requestData
				.getValueAt(HtmlConstants.DATAPAGEID);

			String nen = (String) requestData
				.getValueAt(HtmlConstants.DATANEXTEVENTNAME);

		} catch (Exception e) {
			isProcessorOp = false;
		}

		request.setAttribute("dse_sessionId", sessionId);
		request.setAttribute("dse_applicationId", applicationId);
		KeyedCollection kcReqData = (KeyedCollection) requestData
			.getElementAt("data");

		BTTServerOperation oper = readOperation(operationName, isProcessorOp,
				kcReqData, sessionId);

		// the operation is chained to the session context for all the following
		// operations
		chainOperation(oper, sessionId, applicationId);

		checkContextExistence(oper);

		/*
		 *
		 * Add fields so that information is propagated
		 */
		this.addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
		oper.getContext().setValueAt("dse_sessionId", sessionId);

		// The operation is registered on the pending entry before the context update, so abnormal
		// navigation for a duplicate can reply with it.
		getRVS(channelContext).addOpToPendingRequest(channelContext, oper);
		
		if (!applicationId.equals("-1")) {
			addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
		} else {
			addConseqInfoToSessionCtx(sessionId, kcReqData);
		}

		// locale may have changed - check for the default
		checkForLocale(channelContext);
		
		upateLocaleHolder(channelContext, oper);
		
		//update grid elements in operation context.
		updateContextForGrid(kcReqData, oper, "html");
		
		
		// Update the operation's context
		// if update is false some error happened
		if (!oper.updateContext(kcReqData, "html")) {

			// any error in the request gets processed right away 
			// and replies with the original JSP
			
			manageValidationErrors(oper, request, kcReqData);
			oper = null;
		} else {

			// Marks the context as belonging to an operation
			
			DataField field = new DataField();
			field.setName("btt_isOperation");
			field.setValue(Boolean.TRUE);
			Context operationCtx = oper.getContext();
			operationCtx.addElement(field);

			request.setAttribute("dse_operCtx", operationCtx);
			Object object = oper.preExecute();
			oper.execute();
			oper.postExecute(object);
		}

		updateTimestamp(sessionId, applicationId, oper, channelContext);

		return oper;
		
	}

	private void upateLocaleHolder(ChannelContext channelContext, BTTServerOperation oper) throws DSEObjectNotFoundException {
		Object locale = channelContext.getRequestData().tryGetValueAt("data.dse_locale");
		if (locale == null) {
			locale = oper.getContext().tryGetValueAt("dse_locale");
		}
		// Only a Locale object sets the thread locale; a string or missing value sets null.
		LocaleHolder.setThreadLocale(locale instanceof Locale ? (Locale)locale : null);
		
	}

	/**
	 * @param oper
	 * @throws DSEObjectNotFoundException
	 */
	protected void checkContextExistence(BTTServerOperation oper)
			throws DSEObjectNotFoundException {
		if(oper == null) {
			throw new DSEObjectNotFoundException("Operation is null when process request");
		}
		if (oper.getContext() == null) {
			throw new NullPointerException("Error ! Operation should define a context. pls check operaton definition, op name = " + oper.getName());
		}
	}

	/**
	 * Updates the context for grid elements. It validates each grid element of the
	 * request data and sets it into the operation context.
	 * 
	 * IMPORTANT: Important note. It uses the grid name as an object holder in the context.
	 * Since the grid rows might include "." in data elements names a search will happen to 
	 * find out where is the grid by data name.
	 * 
	 * @param kcReqData the keyed collection
	 * @param oper the operation
	 * @param convType the conversion type
	 */
	private void updateContextForGrid(KeyedCollection kcReqData,
			BTTServerOperation oper, String convType) 
	throws DSEInvalidArgumentException, 
		DSEObjectNotFoundException, 
		DSETypeException, 
		DSEInvalidRequestException {
		
		final Context ctx = oper.getContext();
		final Enumeration e = kcReqData.getEnumeration();
		//updates context grid elements
		while (e.hasMoreElements()) {
			// gets the current keyed collection data element
			DataElement de = (DataElement) e.nextElement();
			//Grid support.
			if (isValidGridData(de, ctx)) {
				DataElement contextData = ctx.tryGetElementAt(de.getName());
				//The element exists in the context: re-set its value
				if (contextData != null) {
					try {
						// A value that fails conversion is only logged and the old context value
						// kept.
						Object value = contextData.validate(de.getValue(), convType);
						contextData.setValue(value);
					} catch (DSETypeException te) {
						if (log.doDebug()) {
							log.debug("data validation error", te);
						}
					}
				} else {
					// Retrieves the name of the indexed collection (String 1)
					// and the name of new element 
					String name = de.getName();
					// -1 means no ".n." index was found, so the element cannot be placed and the
					// request fails.
					int i = indexOfInteger(name);
					if(i == -1) {
						throw new DSEObjectNotFoundException("Can not find data element :" + de.getName() + " in operation context");
					}
					// For "ICA.0.name" with i = 3: collection "ICA", field "0.name".
					String iCollName = name.substring(0, i);
					String dfname = name.substring(i+1);
					
					//Creates the detail data field for the indexed collection
					final DataField df = new DataField();
					df.setName(dfname);
					df.setValue(de.getValue());
					
					// Retrieve htmlIColl from ctx and add validate the data 
					// field new element
					IndexedCollection htmlIColl =
						(IndexedCollection) ctx.getElementAt(iCollName);
					htmlIColl.setValueAt(dfname, ICollUtil.validate(htmlIColl, df));
				}
			}
		}
	}
	
	/**
	 * Returs true only if the Information received is from a valid grid element.
	 * 
	 * IMPORTANT: To be considered a valid grid element the element Name should be 
	 * in the form contextElementName.Gridelementnumber.DataElementName. 
	 *
	 * e.g. IndexedCollection name is ICA then:
	 * ICA is element in context
	 * ICA.0.gridElName is a valid data element.
	 *  
	 * @param de an exisiting data element to be evaluated
	 * @param ctx the operation context
	 * @return
	 */
	protected boolean isValidGridData(final DataElement de, final Context ctx) {
		if (de != null && de.getName()!=null && de.getName().length() >= 1 && ctx != null) {
			String icollname = null;
			final String str = de.getName();
			// Only names with exactly three dot-separated parts count, e.g. "ICA.0.name"; the part
			// before the first numeric part must name an indexed collection in the context. A
			// number in the first part leaves the name null.
			String[] segs = str.split("\\.");
			if(segs.length != 3) {
				return false;
			}
			int index = -1;
			for(int i = 0; i < segs.length; i++) { //find 1st number
				String seg = segs[i];
				try {
					Integer.parseInt(seg);
					index = i;
					break;
				} catch (NumberFormatException e1) {
					;//no-op
				}
			}
			if(index > 0) {
				icollname = segs[index-1];		
			}
		
			final DataElement delem = ctx.tryGetElementAt(icollname);
										
			if(delem instanceof IndexedCollection) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returs the index of the integer in the pattern given.
	 * 
	 * @param address the string with the pattern and the number
	 * @return the index of the integer or -1 
	 */
	protected int indexOfInteger(String address) {
		int number = -1;
		String pattern = address;
		int i = pattern.indexOf('.');
		while(i!=-1) {
			try {
				// Finds the first whole dot-separated integer, then returns the position of ".n."
				// in the original. For "ICA.0.name": number 0, result 3. A name whose number is in
				// the last part, e.g. "a.b.3", has no trailing dot, so the result is -1.
				number = Integer.parseInt(pattern.substring(0, i));
				break;
			} catch (NumberFormatException e) {
				pattern = pattern.substring(i+1, pattern.length());
				i = pattern.indexOf('.');
			}
		}
		if (number == -1) { // integer not found
			return -1; 
		} 
		StringBuilder sb = new StringBuilder();
		sb.append(".").append(number).append(".");
		return address.indexOf(sb.toString());
	}	
	
	protected Object executeProcessorRequest(
			final ChannelContext channelContext) throws Exception {
		
		boolean isProcessorOp = true;
		int operationId = 0;

		final HttpServletRequest request = getOrgRequest(channelContext);
		
		final KeyedCollection requestData = channelContext.getRequestData();

		String operationName = (String) requestData
			.getValueAt(HtmlConstants.DATAOPERATIONNAME);
		String sessionId = SessionHandler.getSessionId(channelContext);
		// cheking for execution permissions
		checkExecutionPermission(sessionId, operationName, channelContext);
			
		String applicationId;
		try {
			applicationId = (String) requestData
				.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
		} catch (Exception e) {
			applicationId = "-1";
		}

		try {
			String callingPageId = (String) requestData
				.getValueAt(HtmlConstants.DATAPAGEID);

			String nen = (String) requestData
				.getValueAt(HtmlConstants.DATANEXTEVENTNAME);

		} catch (Exception e) {
			isProcessorOp = false;
		}

		request.setAttribute("dse_sessionId", sessionId);
		request.setAttribute("dse_applicationId", applicationId);
		KeyedCollection kcReqData = (KeyedCollection) requestData
			.getElementAt("data");
		

		// put context json of remote flow into session
	    Object contextJsonData = kcReqData.tryGetValueAt("dse_remoteContextJson");
	    // Remote context data is kept in the HTTP session keyed by processor id; a processor id
	    // must then be present or getValueAt throws.
	    if (contextJsonData != null) {
	      String processorId = kcReqData.getValueAt("dse_processorId").toString();
	      final HttpSession hs = HttpSessionInfoHolder.getHttpSession();
	      hs.setAttribute("dse_remoteContextJson"+processorId, contextJsonData);
	    }
	    

		BTTServerOperation oper = readOperation(operationName, isProcessorOp,
				kcReqData, sessionId);

		// Here the operation is registered before chaining, unlike executeOperationRequest.
		getRVS(channelContext).addOpToPendingRequest(channelContext, oper);
		// the operation is chained to the session context for all the following
		// operations
		chainOperation(oper, sessionId, applicationId);

		checkContextExistence(oper);

		/*
		 *
		 * Add fields so that information is propagated
		 */
		this.addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
		oper.getContext().setValueAt("dse_sessionId", sessionId);

		if (!applicationId.equals("-1")) {
			addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
		} else {
			addConseqInfoToSessionCtx(sessionId, kcReqData);
		}

		// locale may have changed - check for the default
		checkForLocale(channelContext);
		upateLocaleHolder(channelContext, oper);

		if (!oper.updateContext(kcReqData, "html")) {

			// any error in the request gets processed right away
			// and replies with the original JSP
			manageValidationErrors(oper, request, kcReqData);
			oper = null;
		} else {
			
			final DSEHtmlProcessorOperation procOp = ((DSEHtmlProcessorOperation) oper);
			/*
			 * puts the processor context in operation context in order to have
			 * the possibility to see the error structure in JSP page.
			 */
			request.setAttribute("dse_operCtx", procOp.getProcessor().getContext());

			final String eventName = (String) kcReqData.getValueAt("dse_nextEventName");
			procOp.execute(eventName);
			procOp.replaceCtxIfNeeded();

			
			request.setAttribute("dse_operCtx", procOp.getProcessor().getContext());


			// Marks the finished processor for syncRequestEnd so its processor info can be
			// removed.
			if ("_completed".equals(procOp.getProcessor().getStatus())) {
				request.setAttribute(HTML_FINISHED_PROCID, procOp.getProcessor().getProcessorId());
				
			} 
		}

		updateTimestamp(sessionId, applicationId, oper, channelContext);

		return oper;
		
	}	
	
	/**
	 * Method getOrgRequest.
	 *
	 * @param channelContext
	 * @return HttpServletRequest
	 */
	protected HttpServletRequest getOrgRequest(
		final ChannelContext channelContext) {
		final ChannelRequest channelRequest = channelContext.getChannelRequest();
		final HttpServletRequest request =
			(HttpServletRequest) channelRequest.getRequest();
		return request;
	}
	
	protected void commitSessionCtx(ChannelContext channelContext) throws DSEInvalidRequestException, DSEObjectNotFoundException {
		
		String sessionId = SessionHandler.getSessionId(channelContext);
			Context sessionCtx = SessionHandler
			.getCurrentContextForSession(sessionId);
			if (sessionCtx != null) {
				sessionCtx.commit();
			}
	}
	
	protected String getProcessorId(ChannelContext channelContext) {
		String sessionId = SessionHandler.getSessionId(channelContext);
		if (sessionId != null) {
			try {
				KeyedCollection requestData = channelContext.getRequestData();
				KeyedCollection kcReqData = (KeyedCollection) requestData
					.getElementAt("data");
				String procId = (String) kcReqData.tryGetValueAt("dse_processorId");
				return procId;
			} catch (DSEObjectNotFoundException e) {
				if (log.doError()) {
					log.error("session not find" + sessionId, e);
				}
				return null;
			}
		} else {
			if (log.doError()) {
				log.error("", new DSEException(
						"Can not find session in the channel context"));
			}
			return null;
		}
	}
	/**
	 * Destroys the session requested by a remote flow, unless other remote
	 * flows are still executing in it.
	 */
	void destroySession(ChannelContext channelContext) {
		String sessionId = SessionHandler.getSessionId(channelContext);

		ChannelRequest channelRequest = channelContext.getChannelRequest();
		HttpServletRequest request =
			(HttpServletRequest) channelRequest.getRequest();

		try {
			SessionEntry se = SessionHandler.getSession(sessionId);
			HttpSession sessionObj = se.getHttpSession();
			// The session stays alive while other remote flows are still running in it.
			if (se.hasExcutingFlows()) {
				if (log.doDebug()) {
					log.debug("Not destroy remote flow session for there are concurrent remote flows executing");
				}
				return;
			}
			
			
			if (log.doDebug()) {
				log.debug("destroySession for remote flow. sessionId: " + sessionId + " , hashcode=" + sessionObj.hashCode());
			}
			Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);
			if (sessionCtx != null) {
				sessionCtx.prune();
			}
			
			
			// The HTTP session is invalidated before the session entry is removed.
			sessionObj.invalidate();
			
			CSSessionHandler.removeSession(sessionId);
		} catch (Exception e) {
			if(log.doError()) {
				log.error("Error occured during remove session context", e);
			}
		}
	}

	private static final String HTML_FINISHED_PROCID = "html.finishedProcId";	

}
