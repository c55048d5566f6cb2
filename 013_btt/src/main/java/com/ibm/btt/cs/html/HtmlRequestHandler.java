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
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**	 
 * Base DSERequestHandler implementation for Html requests.
 */
public class HtmlRequestHandler extends DSERequestHandler {

    private static final String COPYRIGHT = 
    	"Licensed Materials - Property of Example Vendor. All Rights Reserved.";

	private static BTTLog log = BTTLogFactory.getLog(HtmlRequestHandler.class.getName());

	/**
	 * Adds information required for the conseq usage into the session context.
	 */ 
	protected void addConseqInfoToSessionCtx(String sessionId, KeyedCollection kcReqData) {
		try {
			Context seCtx = SessionHandler.getCurrentContextForSession(sessionId);
			// Defaults to 0 when the page id is missing or is not a number.
			Integer pageId = Integer.valueOf(0);
			try {
				pageId = Integer.valueOf(kcReqData.getValueAt("dse_pageId").toString());
			} catch(Exception e) {
				if(log.doWarn()){
				    String msg = "Page id not found in received data, using a default page id of 0";
					log.warn(msg,e);
				} 
			}
			addFieldTo(seCtx,"dse_pageId",pageId.toString());
		} catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);} 
		}
	}

	/**
	 * This is an overloaded method which adds information required for the conseq usage into the 
	 * applications session context.
	 */
	protected void addConseqInfoToSessionCtx(String sessionId,String applicationId, KeyedCollection kcReqData) {
		try {
			Context seCtx = SessionHandler.getCurrentContextForSession(sessionId,applicationId);
			Integer pageId = Integer.valueOf(0);
			try {
				pageId = Integer.valueOf(kcReqData.getValueAt("dse_pageId").toString());
			} catch(Exception e) {
				if(log.doWarn()){
				    String msg = "Page id not found in received data, using a default page id of 0";
					log.warn(msg,e);
				} 
			}
			addFieldTo(seCtx,"dse_pageId",pageId.toString());
		} catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);} 
		}
	}

	/**
 	 * Adds error information to the specified operation.
	 * @param oper the operation to be updated
	 * @param message the message to be added
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
 	 */
	protected void addErrorInfo(BTTServerOperation oper, String message) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		try {
			// A missing field is created empty first; if the lookup itself throws
			// object-not-found, the catch creates the field with just this message.
			if(oper.getValueAt("dse_errorMessages") == null) {
				addFieldTo(oper.getContext(),"dse_errorMessages",new String[0]);
			}
			String errors[] = (String[])(String[])oper.getValueAt("dse_errorMessages");
			// The array is copied one element larger, e.g. two existing messages give a
			// three-element array with the new message last.
			String[] errorsModified = new String[errors.length + 1];
			for(int i=0;i<errors.length;i++){
				errorsModified[i] = errors[i];
			}
			errorsModified[errors.length] = message;
			oper.setValueAt("dse_errorMessages",errorsModified);
		} catch(DSEObjectNotFoundException xcp) {
			if(log.doError()){
			    log.error("error",xcp);} 
			String[] errors = { message };
			addFieldTo(oper.getContext(),"dse_errorMessages",errors);
		}
	}

	/**
	 * Adds a data field to the context provided.
	 * @param ctx the Context to add the data field to.
	 * @param name the name of the data field.
	 * @param value the Object value for the data field.
	 * @throws DSEInvalidRequestException
	 */
	public void addFieldTo( Context ctx,String name,Object value ) throws DSEInvalidRequestException {
		DataField df = new DataField();
		df.setName(name);
		try {
			// An unacceptable value is only logged and the field is still added, holding no value.
			df.setValue(value);
		} catch (DSEInvalidArgumentException e) {
			if(log.doError()){
			    log.error("error",e);} 
		}
		ctx.addElement(df);
	}

	/**
	 * Adds all required data to the Operation context paremater passed.
	 * @param opCtx the operation context to be updated.
	 * @param kcReqData all data that has to be added to the operation context.
	 */
	protected void addRequiredDataToOperationCtx(Context opCtx, KeyedCollection kcReqData) {
		try {
			// "-1" stands for no application id and is stored when the request does not carry one.
			String applicationId = "-1";
			addFieldTo(opCtx,"dse_replyPage",	kcReqData.tryGetValueAt("dse_replyPage"));
			addFieldTo(opCtx,"dse_operationName", kcReqData.tryGetValueAt("dse_operationName"));
			addFieldTo(opCtx,"dse_parentContextName", kcReqData.tryGetValueAt("dse_parentContextName"));
			addFieldTo(opCtx,"dse_processorId", kcReqData.tryGetValueAt("dse_processorId"));
			addFieldTo(opCtx,"dse_processorState", kcReqData.tryGetValueAt("dse_processorState"));

			// Every operation starts with no error messages and the error flag false, so earlier
			// requests leave no errors behind.
			addFieldTo(opCtx,"dse_errorMessages", new String[0]);
			addFieldTo(opCtx,"dse_ErrorFlag",new Boolean(false));
			
			String sessionId = (String)kcReqData.getValueAt(
				"dse_sessionId");
			addFieldTo(opCtx,"dse_sessionId",sessionId); 
			try {
				applicationId = (String)kcReqData.getValueAt(
					"dse_applicationId");
			} catch (Exception e){
			}
			addFieldTo(opCtx,"dse_applicationId",
				applicationId);

			String errorPage = "";
			try {
				errorPage = (String)kcReqData.getValueAt(
					"dse_errorPage");
			} catch (Exception e) {
				if(log.doInfo()){
				    log.info("No error page specified in JSP");
				}
			}
			addFieldTo(opCtx,"dse_errorPage",errorPage);
		} catch(Exception exc) {
			if(log.doError()){
			    log.error("error",exc);
			}
		}
	}

	/**
	 * Adds all required data to the Session context parameter passed.
	 * @param sessionId the id of the session to add the data to.
	 * @param req The HttpServletRequest object.
	 */
	protected void addRequiredDataToSessionCtx(String sessionId, 
		HttpServletRequest req) {
		try	{
			Context seCtx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
			addFieldTo(seCtx, "dse_sessionId", sessionId);

			// Default base path for jsp files in the session context.
			String jspBasePath = (String)ChannelInitializer.getSettings().getValueAt(
				"HTMLClient.filePath");

			// Path information beyond the servlet name. It starts with "/"
			// and if there is not any information, will be "null"
			String sessionExtraPathInfo = req.getPathInfo();
			if(sessionExtraPathInfo == null) {
				if(log.doDebug()) {
					log.debug("There is no path information. The JspBasePath used is: " + jspBasePath);
				}
			}
			else {
				// Drops the leading slash of the path info and appends a trailing slash, e.g. base
				// "/jsp/" with path info "/app" gives "/jsp/app/".
				jspBasePath = new StringBuffer().append(jspBasePath).append(sessionExtraPathInfo.substring(1)).append("/").toString();
			}
			addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);
			addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);

			// The locale is set from the request only when the session context has none yet, so an
			// existing session locale is kept.
			try	{
				seCtx.getValueAt("dse_locale");
			} catch(DSEObjectNotFoundException objnf) {
				if(log.doDebug()){
				    log.debug("No locale defined, using the request locale or default "); 
				}
				setLocale(req,seCtx);
			}

		} catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);
			} 
		}
	}

	/**
	 * Checks if there exists errors in the specified transition context.
	 * @param trCtx the Context we want to check for errors.
	 * @return true if there exists errors in <i>trCtx</i>, false otherwise.
	 */
	protected boolean areTransitionCtxErrors(Context trCtx) {
		if(trCtx == null) {
			return false;
		}
		DataElement de = null;
		ErrorInfo err  = null;
		try {
			// Only the direct nested elements are checked; the first element with error info makes
			// the result true.
			Enumeration enu = trCtx.getKeyedCollection().getNestedElements().elements();
			while(enu.hasMoreElements()) {
				de = (DataElement)enu.nextElement();
				err = de.getErrorInfo();
				if(err != null) {
					return true;
				}
			}
		} catch (DSEInvalidRequestException e) {
			if(log.doError()){
			    log.error("error",e);
			}
		}
 		return false;
	}

	/**
	 * Chains the specified operation to the session context corresponding to the specified session identifier.
	 * @param oper the operation to chain to the session context
	 * @param sessionId the session identifier to which the operation will be chained.
	 * @throws DSEInvalidRequestException
	 */
	protected void chainOperation(BTTServerOperation oper, String sessionId, String applicationId) throws DSEInvalidRequestException {
		// Only an operation without a parent is chained, so a re-chained operation is not moved to
		// another context.
		if(oper.getParent() == null) {
			Context aContext;

			// "-1" is the marker for no application id; both branches report an unknown session
			// the same way.
			if(!applicationId.equals("-1")) {
				try {
					aContext = SessionHandler.getCurrentContextForSession(sessionId,applicationId);
				} catch (DSEObjectNotFoundException e) {
					String error = new StringBuffer().append(
						"Running server operation is '").append(
						oper.getName()).append(
						"'. Invalid session id: ").append(sessionId).append(
						". Run the CSEstablishSessionServlet to obtain a valid session.").toString();
					throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId",error,e);
				}
			}else {
				try {
					aContext = SessionHandler.getCurrentContextForSession(sessionId);
				} catch (DSEObjectNotFoundException e) {
					String error = new StringBuffer().append(
						"Running server operation is '").append(
						oper.getName()).append(
						"'. Invalid session id: ").append(
						sessionId).append(
						". Run the CSEstablishSessionServlet to obtain a valid session.").toString();
					throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId",error,e);
				}
			}
			oper.chainTo(aContext);
		}		
	}

	/**
	 * Searches for the locale information within the data received with 
	 * the request and updates the locale in the KeyedCollection if appropriate.
	 * @param channelContext the ChannelContext of the current request.
	 * @throws Exception 
	 */
	public void checkForLocale(ChannelContext channelContext) throws Exception {
		// A dse_locale string in the request data is converted to a Locale, otherwise the default JVM locale is used
		KeyedCollection kColl = channelContext.getRequestData();
		try {
			Locale locale=null;
			String stringLocale = (String) kColl.getValueAt("data.dse_locale");
			if(stringLocale!=null){
				// Expects the form language_COUNTRY and takes two characters after the underscore,
				// e.g. "es_ES" gives language "es", country "ES"; a string without an underscore
				// or with a shorter country throws and is only logged.
				String language=stringLocale.substring(0,stringLocale.indexOf("_"));
				String country=stringLocale.substring(stringLocale.indexOf("_")+1,stringLocale.indexOf("_")+3);
				locale = new Locale(language,country);	
			}
			else{
				locale=Locale.getDefault();
			}
			// The String value is replaced by a Locale object under the same key.
			kColl.setValueAt("data.dse_locale",locale);
		} catch (DSEObjectNotFoundException objnf) {
		} catch (Exception e) {
			if(log.doError())log.error("error",e);
		}
	}

	/**
	 * Creates a user message for a double click, aging or inconsistent processor scenario.
	 * @param type currently can be <i>Pending/Aging/InconsistentProcessor</i>
	 * @return the user message
	 */
	protected String createErrorMessage(String type) {
		String message = null;
		try {
			if(type.equals("Pending")) {
				message = (String)ChannelInitializer.getSettings().getValueAt(
					"HTMLClient.doubleClickMessage");
			}else if(type.equals("Aging")) {
				message = (String)ChannelInitializer.getSettings().getValueAt(
					"HTMLClient.agingMessage");
			}else if(type.equals("InconsistentProcessor")) {
				message = (String)ChannelInitializer.getSettings().getValueAt(
					"HTMLClient.inconsistentProcessorMessage");
			}
		} catch (DSEObjectNotFoundException e) {
			if(log.doDebug()){
			    log.debug("info",e);} 
			if(type.equals("Pending")) {
				message = "The following request has been received " + 
					"while another request coming from the same page " + 
					"and within the same session is being processed. " + 
					"This request has been considered a double click."; 
			}else if(type.equals("Aging")) {
				message = "The following request has been received " + 
					"only a short time after another one coming " + 
					"from the same page and within the same session " + 
					"has been processed. This request has been considered " +
					"a double click.";
			}else if(type.equals("InconsistentProcessor")) {
				message = "Two concurrent requests coming from same source" +
					" asking for different processor events have been detected," +
					" second request has been discarded.";
			}
		}
		return message;
	}

	/**
	 * Executes actions that have to be done after each request has been received
	 * @param channelContext the ChannelContext of the current request.
	 */
	public void endRequest(ChannelContext channelContext) {
		
		try {
			// Order matters: the answered flag is settled before aging starts, and the session
			// context is committed last.
			resetFlagForRVS(channelContext);
			getRVS(channelContext).beginAgingRequest(channelContext); 
			commitSessionCtx(channelContext);
		} catch (DSEObjectNotFoundException onf) {
			String msg = "It has not been possible to close the operation. "+
			 "If current operation is a logoff operation, this message should be ignored.";
			if(log.doWarn()){
				log.warn(msg,onf);
			}
		} catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);}
			try {
				getPresentationHandler(channelContext).processException(channelContext,e);
				// After an unexpected failure the pending entry is removed so later requests with
				// the same key are not treated as duplicates of a dead request.
				this.getRVS(channelContext).deletePendingRequest(
					this.getRVS(channelContext).getCompositeKey(channelContext));
			} catch (DSENoRegisteredPresentationHandlerException dsee) {
				if(log.doError()){
				    log.error("error",dsee);}
			}catch (DSEException exc) {
				if(log.doError()){
				    log.error("error",exc);
				}
			}
		}
	}

	/**
	 * Can be overridden, in the default implementation it simply closes the operation.
	 * @param anOperation the operation to be released.
	 */
	public void endSessionRequest(ServerOperation anOperation) {
		try {
			anOperation.close();
		} catch (Exception e) {
			if(log.doError())log.error("error",e);
		}
	}

	/**
	 * Depending on the passed channelContext executes a processor or operation.
	 * If the received information follows the Conseq standard rules the 
	 * requested element is a processor; else it is an operation. Thus redirects 
	 * executions to the proper methods
	 * @param channelContext channelContext associated with this request.
	 * @return the result of the execution.
	 * @throws Exception 
	 */
	@Override
	public Object executeRequest(ChannelContext channelContext) throws Exception {
		// A request counts as a processor request only when both the page id and the next event
		// name are present; either lookup failing selects the plain operation path.
		boolean isProcessorOp = true;
		KeyedCollection requestData = channelContext.getRequestData();

		try {
			String callingPageId = (String)requestData.getValueAt(
				HtmlConstants.DATAPAGEID);
			String nen = (String)requestData.getValueAt(
				HtmlConstants.DATANEXTEVENTNAME);
		} catch (Exception e) {
			isProcessorOp = false;
		}
		if(!isProcessorOp) {
			return executeOperationRequest(channelContext);
		}else {
			return executeProcessorRequest(channelContext);
		}
	}

	/**
	 * Processes the request for establishing a new session
	 * @param channelContext channelContext associated with the request.
	 * @return the result of the session process
	 * @throws Exception 
	 */
	public ServerOperation executeSessionRequest(ChannelContext channelContext) throws Exception {
		HttpServletRequest req = this.getOrgRequest(channelContext);
		String sessionId = getSessionId(channelContext);

		String establishSessionOp = (String)ChannelInitializer.getSettings().getValueAt(
			"HTMLClient.startUpOp");
		BTTServerOperation operation = (BTTServerOperation)BTTServerOperation.readObject(establishSessionOp);
		Context opCtx = operation.getContext();
		
		addFieldTo(opCtx,"dse_replyPage", 
			(String)ChannelInitializer.getSettings().getValueAt(
			"HTMLClient.homePage"));
		
		addFieldTo(opCtx,"dse_errorMessages", new String[0]);
		addFieldTo(opCtx,"dse_sessionId",sessionId);
		addFieldTo(opCtx,"dse_applicationId","-1");
		addFieldTo(opCtx,"dse_errorPage", 
			(String)ChannelInitializer.getSettings().getValueAt(
			"HTMLClient.errorPage"));
		addFieldTo(opCtx,"dse_jspBasePath", 
			(String)ChannelInitializer.getSettings().getValueAt(
			"HTMLClient.filePath"));
		addFieldTo(opCtx,"dse_extraPathInfo", "");
		setLocale(req, opCtx);

		KeyedCollection kcReqData = (KeyedCollection)channelContext.getRequestData().getElementAt("data");
		// Only a successful context update runs the startup operation and registers the session;
		// otherwise null is returned and the unexecuted context is exposed for the error page.
		if(operation.updateContext(kcReqData,"html")) {
			req.setAttribute("dse_operCtx",operation.getContext()); 
			
			operation.runInSession(sessionId);
			
			SessionEntry se = new SessionEntry();
			se.setSessionId(this.getSessionId(channelContext));
			// The session entry keeps the operation's parent context, which runInSession
			// presumably chained, as the session context.
			se.setCurrentContext(operation.getContext().getParent());
			HttpSession session = HttpSessionInfoHolder.getHttpSession();
			se.setHttpSession(session);
			CSSessionHandler.addSession(se);

			addRequiredDataToSessionCtx(sessionId, req);
		}else {
			operation = null;
			req.setAttribute("dse_operCtx",opCtx); 
		}
		// A new RVS is stored on every session establishment, replacing any earlier one for this
		// session id.
		SessionEntry se = SessionHandler.getSession(sessionId);
		se.put
		("requestValidationServices", new RequestValidationServices());

		return operation;
	}

	/**
	 * Returns the RVS for the channel context.
	 * @param cc the channel context to get the RVS for
	 * @return the RVS for the channel context
	 * @throws DSEException
	 */
	protected RequestValidationServices getRVS(ChannelContext cc) throws DSEException {
		
		String sessionId = getSessionId(cc);
		if(sessionId != null) {
			SessionEntry se =SessionHandler.getSession(sessionId);
			// A session without an RVS gets a fresh one, which also covers sessions created on
			// another node.
			if(se.get("requestValidationServices") == null) {
				se.put("requestValidationServices", new RequestValidationServices());
				if(log.doDebug()){
					String msg = MessageFormat.format(
						"Current session does not have a RequestValidationServices instance associated. "+
						"If the application runs under a distributed environment this is the normal behavior. "+
						"sessionId: {0}",sessionId);
					log.debug(msg);
				}
			}
			return (RequestValidationServices)se.get("requestValidationServices");
		}else {
			throw new DSEInvalidRequestException(
				DSEException.critical, "dse_sessionId",
				"ChannelContext does not contain ChannelSession "+
				"or it does not contain any sessionId.");
		}		
	}

	/**
	 * Returns the session Id for the channel context using the SessionHandler.
	 * @param aChannelContext A ChannelContext object.
	 * @return String containing the session Id depending on the type of session.
	 */
	@Override
 	protected String getSessionId(ChannelContext aChannelContext) {
		return SessionHandler.getSessionId(aChannelContext);
	}

	/**
	 * Sets the operation error flag to true and puts the contexts that have validation errors 
	 * in the request object.
	 * @param oper the operation to manage validation errors for
	 * @param request the request instance associated with this operation.
	 * @param kcReqData keyed collection with request data.
	 * @throws DSEInvalidArgumentException
	 * @throws DSEObjectNotFoundException
	 */
	public void manageValidationErrors(BTTServerOperation oper, HttpServletRequest request, KeyedCollection kcReqData) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		oper.setValueAt("dse_ErrorFlag",new Boolean(true));
		if(oper instanceof DSEHtmlProcessorOperation) {
			request.setAttribute("dse_operCtx",((DSEHtmlProcessorOperation)oper).getProcessor().getContext());
		}else {
			request.setAttribute("dse_operCtx",oper.getContext());	
		}
		if(oper instanceof DSEHtmlProcessorOperation) {
			oper.setValueAt("dse_processorState",
				((DSEHtmlProcessorOperation)oper).getProcessor().getCurrentState().getName());
			oper.setValueAt("dse_processorId",
				((DSEHtmlProcessorOperation)oper).getProcessor().getProcessorId());

			// Searching for the associated context
			String eventName = (String)kcReqData.getValueAt("dse_nextEventName");
			// An event name without a dot is qualified with the current state name, e.g. state
			// "s1" and event "next" become "s1.next", which is the key the transitions map uses.
			if(eventName.indexOf(".") == -1) {
				eventName = new StringBuffer().append(((DSEHtmlProcessorOperation)oper).getProcessor().getCurrentState().getName()).append(".").append(eventName).toString();
			}
			TransitionDescriptor transition = (TransitionDescriptor)((DSEHtmlProcessorOperation)oper).getProcessor().getCurrentState().getTransitions().get(eventName);
			if(transition instanceof HtmlTransitionDescriptor) {
				Context trCtx = ((HtmlTransitionDescriptor)transition).getContext();
				if(trCtx != null) {
					request.setAttribute("dse_operCtx", trCtx);
					oper.setContext(trCtx);
				}
			}
		}
	}

	/**
	 * Registers the current request as pending if no request with the same
	 * composite key has been registered yet.
	 * @param channelContext channelContext associated with this request.
	 * @throws DSEException 
	 */
	@Override
	public void preProcessRequest(ChannelContext channelContext) throws DSEException {

		// Registers the request only if isFirstRequest has not already created an entry for this
		// composite key; an existing entry is left untouched.
		RequestValidationServices rvs = getRVS(channelContext);

		String compositeKey = rvs.getCompositeKey(channelContext);
		HtmlRequestData pendingRequestData = (HtmlRequestData)rvs.pendingRequestTable.get(compositeKey);
		if(pendingRequestData == null) {
			getRVS(channelContext).addPendingRequest(
					new HtmlRequestData(channelContext,null));
		}
	}

	/**
	 * Adds the error message for the given abnormal navigation type to the operation 
	 * in process and replies with it.
	 * @param channelContext channelContext associated with this request.
	 * @param type the type of the error to be processed
	 * @throws DSEException 
	 */
	protected void processAbnormalNavigation(ChannelContext channelContext, String type) throws DSEException {

		PresentationHandler presHandler = getPresentationHandler(channelContext);
		BTTServerOperation theOperation = getRVS(channelContext).getOperationInProcess(channelContext);
		// A double click that also asks for a different processor event is reported with the
		// inconsistent-processor message instead.
		if(type.equals("Pending") && getRVS(channelContext).isUnconsistentProcessor(channelContext)) {
			type = "InconsistentProcessor";	
		}
		String message = createErrorMessage(type);
		addErrorInfo(theOperation,message);
		HttpServletRequest rq = getOrgRequest(channelContext);
		rq.setAttribute("dse_operCtx",theOperation.getContext());
		// When the operation already carries validation errors, a null operation is passed to the
		// reply so the error path is rendered.
		if(((Boolean)theOperation.getValueAt("dse_ErrorFlag")).booleanValue()) {
			theOperation = null;
		}
		presHandler.processReply(channelContext,theOperation);

		endRequest(channelContext);	
	}

	/**
	 * Executes the navigation process for the request corresponding to the
	 * passed channelContext.
	 * This methods main goal is to manage exceptions. When an exception
	 * arises it is stored in the RVS entry for the current request and
	 * rethrown.
	 *
	 * @param channelContext channelContext associated with this request.
	 * @throws Exception 
	 */
	public void processNavigation(ChannelContext channelContext) throws Exception {
		PresentationHandler presHandler = getPresentationHandler(channelContext);
		boolean isProcessorOp = false;
		try {
			preProcessRequest(channelContext);

			BTTServerOperation theOperation = (BTTServerOperation)executeRequest(channelContext);

			// A null operation means validation failed; the reply is sent and the RVS flags are
			// released here because endRequest is not called on this path.
			if(theOperation == null) { 
				presHandler.processReply(channelContext,null);

				resetFlagForRVS(channelContext);
				getRVS(channelContext).beginAgingRequest(channelContext);
			}else {
				if(theOperation instanceof DSEHtmlProcessorOperation) {
					isProcessorOp = true;
				}

				String sessionId = (String)theOperation.getValueAt("dse_sessionId");
				String applicationId = (String)theOperation.getValueAt("dse_applicationId");

				// The next page id is set before the reply so the rendered page carries the id
				// that the next request must send back.
				setNextPageId(channelContext, theOperation, sessionId, applicationId, presHandler);

				if(isProcessorOp) {
					saveProcessor((DSEHtmlProcessorOperation)theOperation, sessionId, applicationId);
				}

				presHandler.processReply(channelContext,theOperation);
				
				endRequest(channelContext); 
				
				// The processor is cached only after the reply has been rendered, because caching
				// detaches its context and clears it from the operation.
				if(isProcessorOp) {
					putProcessorIntoCache((DSEHtmlProcessorOperation)theOperation);
				}
			}
		}catch (Exception e) {
			RequestValidationServices rvs = getRVS(channelContext);
			String compositeKey = rvs.getCompositeKey(channelContext);
			HtmlRequestData pendingRequestData = (HtmlRequestData)rvs.pendingRequestTable.get(compositeKey);
			pendingRequestData.firstException = e;
			throw e;	
		}			
	}

	/**
	 * Entry point for the request processing
	 * @param channelContext channelContext associated with this request.
	 */
	@Override
	public void processRequest(ChannelContext channelContext) {		
		try {
			String sessionId = this.getSessionId(channelContext);
			SessionHandler.getSession(sessionId);
			RequestValidationServices rvs = getRVS(channelContext);
			
			// Only duplicates reach this block: they either silently drop out while other
			// duplicates are still queued, or replay the first request's exception.
			if(!isFirstRequest(rvs, channelContext)) {
				String compositeKey = rvs.getCompositeKey(channelContext);
				HtmlRequestData pendingRequestData = (HtmlRequestData)rvs.pendingRequestTable.get(compositeKey);
				
				// With more than one registered request, this duplicate just decrements the
				// counter and returns without replying; the last remaining one is left to produce
				// the double-click reply.
				if(pendingRequestData.getCounter() > 1) {
					pendingRequestData.removeFromCounter(false);
					return; 
				}else if(pendingRequestData.firstException != null) {
					PresentationHandler presHandler;
					try {
						presHandler = this.getPresentationHandler(channelContext);
						presHandler.processException(channelContext,pendingRequestData.firstException);
						endRequest(channelContext);
						return;
					}catch (DSENoRegisteredPresentationHandlerException pres) {
						if(log.doError()){
						    log.error("error",pres);
						}
						return;
					}
				}
			}
			// Serialises all request classification and execution for one session's RVS, so
			// pending, aging and processor-consistency checks see a stable state.
			synchronized(rvs) {
				// Checks run in this order: a request still marked as not answered is a double
				// click, then one arriving too soon after an answer is aging, then a clash of
				// processor events.
				if(rvs.isMarkedAsNotAnswered(channelContext)) {
					processAbnormalNavigation(channelContext,"Pending");
				}else if(rvs.isRequestAging(channelContext)) {
					processAbnormalNavigation(channelContext,"Aging");
				}else if(rvs.isUnconsistentProcessor(channelContext)) {
					processAbnormalNavigation(channelContext,"InconsistentProcessor");	
				}else {
					processNavigation(channelContext);
				}
			}
		} catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);}
			try {
				getPresentationHandler(channelContext).processException(channelContext,e);

				endRequest(channelContext);
			} catch (DSENoRegisteredPresentationHandlerException pres) {
				if(log.doError()){
				    log.error("error",pres);
				}
			}
		}
		
	}

	/**
	 * Processes the request for establishing a new session
	 * @param channelContext channelContext associated with the request.
	 */
	@Override
	public void processSessionRequest(ChannelContext channelContext) {
		PresentationHandler presHandler = null;
		ServerOperation theOperation = null;
		try {
			presHandler = getPresentationHandler(channelContext);
			try {
				theOperation = executeSessionRequest(channelContext);
				if(theOperation != null) {
					String nextPageId = RequestValidationServices.getNextPageId((String)theOperation.getValueAt("dse_sessionId"));
					Context sessionCtx = SessionHandler.getCurrentContextForSession(getSessionId(channelContext));
					// Falls back to the operation's own context when no session context is
					// registered.
					if(sessionCtx == null) {
						sessionCtx = theOperation.getContext();
					}
					addFieldTo(sessionCtx,"dse_pageId",nextPageId);
				}
				presHandler.processReply(channelContext,theOperation);
			} catch (Exception e) {
				if(log.doError())log.error("error",e);
                try{
                    String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
                    // A session of type "dse_DummySession" is removed when establishing fails, so
                    // the failed attempt leaves no session behind.
                    if(sessionType!=null && sessionType.toString().equals("dse_DummySession"))
                        CSSessionHandler.removeSession(getSessionId(channelContext));
                }catch (DSEException sessionExc){
                	if(log.doWarn())log.warn("warn",sessionExc);}
				presHandler.processException(channelContext,e);
			}
		} catch (Exception e) { 
			if(log.doError())log.error("error",e);
			try{
                String sessionType = CSSessionHandler.getTypeForSession(getSessionId(channelContext));
                if(sessionType!=null && sessionType.toString().equals("dse_DummySession"))
                    CSSessionHandler.removeSession(getSessionId(channelContext));
            }catch (DSEException sessionExc){
            	if(log.doWarn())log.warn("warn",sessionExc);}
			  
			  
			handleException(channelContext,e);
		}
		// Call method to close the operation if succesful
		if(theOperation != null) {
			endSessionRequest(theOperation);
		}
	}

	/**
	 * Puts a processor into the processors cache.
	 * @param oper the processor operation whose processor is cached
	 */
	protected void putProcessorIntoCache(DSEHtmlProcessorOperation oper) {
		//Inserts the processor into the processor cache unless it is in its final state
		if(oper instanceof DSEHtmlProcessorOperation) {
			// Processors in a "final" state are neither cached nor saved, so a finished flow
			// cannot be resumed.
			if(!oper.getProcessor().getCurrentState().getType().equals("final")) {
				if(oper.getProcessor() instanceof DSEHtmlProcessor) {
					DSEHtmlProcessor proc = (DSEHtmlProcessor)oper.getProcessor();
					// When the active context differs from the processor's own context it is
					// unchained and cleared from the state so the cached processor holds no link
					// to this request's context tree.
					if(proc.getContext() != proc.getProcessorContext())
					{
						try
						{
							proc.getContext().unchain();
						}
						catch(Exception e)
						{
							if(log.doWarn()){
							    log.warn("warn",e);}
						}
						((DSEHtmlState)proc.getCurrentState()).setContext(null);	
					}
				}
				try {
					ProcessorExternalizer.putIntoCache((DSEHtmlProcessor)oper.getProcessor());
				} catch(IOException ioe) {
					if(log.doError())log.error("warn",ioe);
				}
				// Clears the reference so the operation no longer shares the processor object that
				// now lives in the cache.
				oper.setProcessor(null);
			}
		}
	}

	/**
	 * Opens the requested operation
	 * @param operationName the name of the operation to read
	 * @param isProcessorOp indicates if the operation to read is a processor or not
	 * @param kcReqData keyed collection containing request data
	 * @param sessionId the session identifier
	 * @return the operation read
	 * @throws DSECSSessionNotEstablishedException
	 * @throws DSEInvalidRequestException
	 */
	protected BTTServerOperation readOperation(String operationName, boolean isProcessorOp, KeyedCollection kcReqData, String sessionId) throws DSECSSessionNotEstablishedException, DSEInvalidRequestException {
		BTTServerOperation oper = null;
		try {
			if(!isProcessorOp) {
				oper = (BTTServerOperation)BTTOperation.readObject(operationName);
			}else {				
				oper = (BTTServerOperation)BTTOperation.readObject("dse_htmlProcessorOp");
				((DSEHtmlProcessorOperation)oper).initializeProcessor(kcReqData);
			}
		}catch(DSEObjectNotFoundException dseobjnf) {
			throw new DSECSSessionNotEstablishedException(dseobjnf);
		}catch(Exception e) {
			throw new DSEInvalidRequestException(
				DSEException.critical, "dse_sessionId","Cannot create operation " + 
				operationName + ". It may not correspond to any defined "+
				"operation or processor. " + e.getMessage(),e);
		}
		return oper;
	}

	/**
	 * Saves the current state of the processor to make it available for future requests.
	 * Depending on the type of session the processor will be saved at session or application level
	 * @param oper The operation to get the processor from.
	 * @param sessionId the session identifier
	 * @param applId the application identifier.
	 * @throws DSEException
	 */
	protected void saveProcessor(DSEHtmlProcessorOperation oper, String sessionId,
		String applId) throws DSEException {

		//Sets the processor into the processors pool
		if(oper instanceof DSEHtmlProcessorOperation) {
			if(!oper.getProcessor().getCurrentState().getType().equals("final")) {
				// "-1" marks a request without an application id, so the processor is kept under
				// the session id; otherwise under the application id.
				if(applId.equals("-1")) {
					HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(sessionId, (DSEHtmlProcessor)oper.getProcessor());
				}else {	
					HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(applId, (DSEHtmlProcessor)oper.getProcessor());
				}
			}
		}
	}

	/**
	 * Sets the Locale in the context depending on the request HTTP header accept-language, if it is not available will use the default
	 * @param req The HttpServletRequest object.
	 * @param ctx the Context to set the locale for.
	 * @throws Exception 
	 */
	public void setLocale(HttpServletRequest req, Context ctx) throws Exception {
		// Sets the locale information
		String lang = null;
		Locale locale = null;
		lang = req.getHeader("accept-language");
		if(lang != null && lang.indexOf(",") != -1) {
			lang = lang.substring(0,lang.indexOf(","));
		}
		if(lang != null) {
			// Only the first tag of the header is used, up to its dash and the next two
			// characters, e.g. "en-US,en;q=0.9" gives language "en", country "US"; a first tag
			// without a dash falls back to the JVM default locale.
			if(lang.indexOf("-") != -1) {
				String language = lang.substring(0,lang.indexOf("-"));
				String country = lang.substring(lang.indexOf("-") + 1, lang.indexOf("-") + 3);
				locale = new Locale(language,country);
			}
			else {
				locale = Locale.getDefault();
			}
		}
		else {
			locale = Locale.getDefault();
		}
		addFieldTo(ctx,"dse_locale",locale);
	}

	/**
	 * Gets the next Page ID valid for the current session and updates 
	 * the JSP session context defined within the operation. 
	 * @param channelContext The current requests ChannelContext object.
	 * @param theOperation The operation from where to get the JSP session context.
	 * @param sessionId The session Id of the current user.
	 * @param applicationId The application Id for the current request. 
	 * @param presHandler PresHandler instance for this request. 
	 * @throws DSEException
	 */
	protected void setNextPageId(ChannelContext channelContext, 
		BTTServerOperation theOperation, String sessionId, String applicationId,
		PresentationHandler presHandler) throws DSEException {

		//Sets the session context with the new page Id
		try {
			String nextPageId = RequestValidationServices.getNextPageId(sessionId);
			if(!applicationId.equals("-1")) {
				Context sessionCtx = SessionHandler.getCurrentContextForSession(sessionId,applicationId);
				if(sessionCtx != null) {
					sessionCtx.setValueAt("dse_pageId",nextPageId);
				}
			}else {
				Context sessionCtx = SessionHandler.getCurrentContextForSession(sessionId);
				if(sessionCtx != null) {
					sessionCtx.setValueAt("dse_pageId",nextPageId);
				}
			}
		} catch (Exception e) {
			if(log.doWarn())log.warn("warn",e);
		}
	}

	/**
	 * Updates the session timestamp into the session.
	 * @param sessionId sessionId associated with the current request.
	 * @param appSessionId applicationId associated with the current request.
	 * @param operation Current server operation that is being processed.
	 * @param channelContext channelContext associated with the current request.
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
	 */
	protected void updateTimestamp(String sessionId, String appSessionId, Operation operation, ChannelContext channelContext) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		try {
		
			CSSessionHandler.setTimeStampForSession(sessionId, new java.lang.Long(System.currentTimeMillis()));
		} catch(DSEObjectNotFoundException dsee) {
			if(log.doDebug()){
			    String aMessage = "No session when updating timestamp...moving on "; 
			    log.debug(getSessionId(channelContext) + ": " + aMessage);
			}
			// With an expired session the operation gets a dse_sessExpFlag set to true.
			if(operation != null){
				DataField sessionExpiredFlag = new DataField();
				sessionExpiredFlag.setName("dse_sessExpFlag");
				sessionExpiredFlag.setValue(new Boolean(true));
				operation.addElement(sessionExpiredFlag);
			}
		} 
	}

	/**
	 * Determines if the request is duplicated and stores the request in the pendingRequestTable to force the double click processing of subsequent requests
	 * @param rvs RVS for this processing.
	 * @param chctx channelContext associated with the current request.
	 * @return true if the request is the first one, or there are not duplicated requests pendent to process, false otherwise.
	 * @throws DSEException
	 */
	public boolean isFirstRequest(RequestValidationServices rvs, ChannelContext chctx) throws DSEException {
		
		// Each caller gets its own semaphore; a duplicate request blocks on it until the first
		// request for the same composite key finishes, then decides how to reply.
		Semaphore sem = new Semaphore();
		boolean isFirst = false;
		
		try {
			HtmlRequestData pendingRequestData;

			// The lookup and creation of the pending entry must be atomic, otherwise two
			// simultaneous first requests for one composite key could both be treated as first.
			synchronized(rvs.pendingRequestTable) {
				
				String compositeKey = rvs.getCompositeKey(chctx);		
				pendingRequestData = (HtmlRequestData)rvs.pendingRequestTable.get(compositeKey);
				
				if(pendingRequestData == null) {
					HtmlRequestData newPendingRequestData = new HtmlRequestData(chctx,null);
					rvs.addPendingRequest(newPendingRequestData);
					pendingRequestData = newPendingRequestData;
					isFirst = true;
					
				}else if(pendingRequestData.getCounter() == 0) {
					isFirst = true;
					pendingRequestData.firstFinished = false;
				}
			}				
				
		
			// Registered outside the table lock so a waiting duplicate does not hold the table
			// lock and block other keys.
			pendingRequestData.addToCounter(sem,isFirst);
			// Duplicates arriving after the first request has already finished do not wait; they
			// go straight on to the duplicate handling in processRequest.
			if(!isFirst && !pendingRequestData.firstFinished) {
				sem.waitOn();
			}
		} catch(Exception e)
		{
			if(log.doError()){
			    log.error("error",e);} 
			// On any failure the request is treated as first, so it is processed normally rather
			// than left blocked or silently dropped.
			return true;
		}
		return isFirst;
	}

	/**
	 *	Decreases the counter of the pending request entry for the current request and marks
	 *	the request as answered when no other similar request is queued, or as not answered otherwise.
	 *	@param channelContext where the request information is stored.	 
	 */
	public void resetFlagForRVS(ChannelContext channelContext) { 
		try{
			RequestValidationServices rvs = getRVS(channelContext);
			String compositeKey = rvs.getCompositeKey(channelContext);
			HtmlRequestData pendingRequestData = (HtmlRequestData)rvs.pendingRequestTable.get(compositeKey);
			// Counter is decremented before the answered flag is chosen, so a positive remainder
			// means queued duplicates still need the not-answered reply.
			pendingRequestData.removeFromCounter(true);
			if(pendingRequestData.getCounter()>0) {
				rvs.markAsNotAnswered(channelContext);
			}else {
				rvs.markAsAnswered(channelContext);
			}
			// Set last so waiting duplicates in isFirstRequest see the first request as finished
			// only after the answered flag is settled.
			pendingRequestData.firstFinished = true;
		}catch (Exception e) {
			if(log.doError()){
			    log.error("error",e);
			}
		}
	}

	/**
	 * Executes a plain (non processor) operation request.
	 * @param channelContext channelContext associated with the current request.
	 * @return the executed operation, or null if the data validation failed.
	 * @throws Exception
	 */
	protected Object executeOperationRequest(ChannelContext channelContext) throws Exception {
		boolean isProcessorOp = true;
		int operationId=0;
		HttpServletRequest request = getOrgRequest(channelContext);
		KeyedCollection requestData = channelContext.getRequestData();
		String operationName = (String)requestData.getValueAt(
			HtmlConstants.DATAOPERATIONNAME);
		String sessionId = SessionHandler.getSessionId(channelContext);
		checkExecutionPermission(sessionId, operationName, channelContext);
		String applicationId;
		
		try {
			applicationId = (String)requestData.getValueAt(
				HtmlConstants.DATAAPPLICATIONIDKEY);
		} catch (Exception e) {
			applicationId = "-1";
		}

		try {
			String callingPageId = (String)requestData.getValueAt(
				HtmlConstants.DATAPAGEID);
			String nen = (String)requestData.getValueAt(
				HtmlConstants.DATANEXTEVENTNAME);
		} catch (Exception e) {
			isProcessorOp = false;
		}
		request.setAttribute("dse_sessionId",sessionId); 
		request.setAttribute("dse_applicationId",applicationId); 

		KeyedCollection kcReqData =(KeyedCollection)requestData.getElementAt("data");
		BTTServerOperation oper = readOperation(operationName,isProcessorOp, kcReqData,sessionId);
		this.getRVS(channelContext).addOpToPendingRequest(channelContext,oper);
		
		chainOperation(oper,sessionId,applicationId);
		addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
		oper.getContext().setValueAt("dse_sessionId",sessionId);
		if(!applicationId.equals("-1")) {
			addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData); 
		}else {
			addConseqInfoToSessionCtx(sessionId, kcReqData); 
		}
		// Sets the locale 
		checkForLocale(channelContext);
		// When the received data fails validation the operation is not executed and null is
		// returned so the caller renders the error reply.
		if(!oper.updateContext(kcReqData,"html")) {
			manageValidationErrors(oper, request, kcReqData);
			oper = null;
		}else{
			// The value returned by preExecute is handed back to postExecute around execute.
			Object object = oper.preExecute();
			oper.execute();
			oper.postExecute(object);
			DataField field = new DataField();
			field.setName("btt_isOperation");
			field.setValue(Boolean.TRUE);
			Context operationCtx = oper.getContext();
			operationCtx.addElement(field);
			request.setAttribute("dse_operCtx",operationCtx); 
		}
		// Called even when oper is null; then only the timestamp is updated and no expired-session
		// flag can be attached.
		updateTimestamp(sessionId, applicationId, oper, channelContext);	
		return oper;			
	}

	/**
	 * Executes the operation that requires processor instantiation and further processor execution.
	 * @param channelContext channelContext associated with the current request.
	 * @return a ServerOperation containing the processor operation.
	 * @throws Exception
	 */
	protected Object executeProcessorRequest(ChannelContext channelContext) throws Exception {
		boolean isProcessorOp = true;
		int operationId=0;
		HttpServletRequest request = getOrgRequest(channelContext);
		KeyedCollection requestData = channelContext.getRequestData();
		String operationName = (String)requestData.getValueAt(
			HtmlConstants.DATAOPERATIONNAME);
		String sessionId = SessionHandler.getSessionId(channelContext);
		checkExecutionPermission(sessionId, operationName, channelContext);
		String applicationId;
		
		try {
			applicationId = (String)requestData.getValueAt(
				HtmlConstants.DATAAPPLICATIONIDKEY);
		} catch (Exception e) {
			applicationId = "-1";
		}

		try {
			String callingPageId = (String)requestData.getValueAt(
				HtmlConstants.DATAPAGEID);
			String nen = (String)requestData.getValueAt(
				HtmlConstants.DATANEXTEVENTNAME);
		} catch (Exception e) {
			isProcessorOp = false;
		}
		request.setAttribute("dse_sessionId",sessionId); 
		request.setAttribute("dse_applicationId",applicationId); 

		KeyedCollection kcReqData =(KeyedCollection)requestData.getElementAt("data");
		BTTServerOperation oper = readOperation(operationName,isProcessorOp, kcReqData,sessionId);
		this.getRVS(channelContext).addOpToPendingRequest(channelContext,oper);
		
		chainOperation(oper,sessionId,applicationId);
		addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
		oper.getContext().setValueAt("dse_sessionId",sessionId);
		if(!applicationId.equals("-1")) {
			addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData); 
		}else {
			addConseqInfoToSessionCtx(sessionId, kcReqData); 
		}
		// Sets the locale 
		checkForLocale(channelContext);
		// Validation failure leaves the processor unexecuted; the operation context is switched to
		// the transition context that holds the errors.
		if(oper.updateContext(kcReqData,"html")) {
			request.setAttribute("dse_operCtx", ((DSEHtmlProcessorOperation)oper).getProcessor().getContext());
			String eventName = (String)kcReqData.getValueAt("dse_nextEventName");
			((DSEHtmlProcessorOperation)oper).execute(eventName);
			((DSEHtmlProcessorOperation)oper).replaceCtxIfNeeded();
			request.setAttribute("dse_operCtx", ((DSEHtmlProcessorOperation)oper).getProcessor().getContext());
		} else {
			manageValidationErrors(oper, request, kcReqData);
			oper = null;
		}
		updateTimestamp(sessionId, applicationId, oper, channelContext);	
		return oper;			
	}

	/**
	 * This protected method is added to use in utility methods of this class
	 * @param channelContext channelContext associated with this request.
	 * @return the original request object from the channel context
	 */	 
	protected HttpServletRequest getOrgRequest(ChannelContext channelContext) {
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		HttpServletRequest request =
			(HttpServletRequest)channelRequest.getRequest(); 
		return request;
	}
	
	/**
	 * Commits the session context
	 * @param channelContext channelContext associated with this request.
	 */
	private void commitSessionCtx(ChannelContext channelContext) throws DSEInvalidRequestException, DSEObjectNotFoundException{
		channelContext.getRequestData();
		String sessionId =SessionHandler.getSessionId(channelContext);
		Context sessionCtx  = SessionHandler.getCurrentContextForSession(sessionId) ;
		// A missing session context is skipped silently; a lookup that throws propagates to
		// endRequest.
		if(sessionCtx != null) {
			sessionCtx.commit();
		}
	}	
}
