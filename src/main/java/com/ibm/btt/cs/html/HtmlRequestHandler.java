/*
 * Handles HTML channel requests on the server. It establishes client sessions, then sends each
 * later request either to a plain server operation or to one step of an HTML processor (a state
 * machine), maps the request data into the operation context, and passes the result to the
 * registered presentation handler. processRequest is the entry for ordinary requests: it screens
 * duplicate, aging and inconsistent submissions through a per-session RequestValidationServices,
 * takes a per-processor channel lock in syncRequestStart, runs processNavigation, and releases its
 * state in endRequest and syncRequestEnd. State is shared through the session entry, the session
 * and operation contexts, and request attributes such as dse_operCtx, which the reply page reads.
 */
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
import com.ibm.btt.base.ContextFactory;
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
import com.ibm.btt.base.LazyKeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.TimezoneHolder;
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
import com.ibm.btt.cs.html.util.TimeZoneUtil;
import com.ibm.btt.form.xval.FormXValidations;
import com.ibm.btt.form.xval.Mandatories;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Extends DSERequestHandler and overrides its request, session-request and pre-processing hooks.
 * Across the class the application id "-1" marks a request with no application, so session
 * lookups, processor saving and page-id updates then use the session id alone.
 */
public class HtmlRequestHandler extends DSERequestHandler {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor " +
      "Restricted Materials of Example Vendor 5724-H82 " +
      "(C) Copyright Example Vendor. 2006,2010 All Rights Reserved. " +
      "US Government Users Restricted Rights - Use, duplication or " +
      "disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
  /**
   * Shared class logger; every call is guarded by the matching doXxx check, so messages and
   * exceptions are only formatted when that level is enabled.
   */
  private static BTTLog log =
    BTTLogFactory.getLog(com.ibm.btt.cs.html.HtmlRequestHandler.class.getName());
  /**
   * Request attribute under which executeProcessorRequest records the id of a processor whose
   * status became "_completed"; syncRequestEnd reads it in the same request to drop that
   * processor's session info and the stored last page name.
   */
  private static final String FINISHED_PROCID = "html.finishedProcId";
    
  /**
   * Stores the calling page id as the string field dse_pageId in the session-level context, which
   * is found by session id alone. Any other failure, such as no context for that session, is
   * logged and swallowed so that request processing goes on.
   */
  protected void addConseqInfoToSessionCtx(
    String sessionId,
    KeyedCollection kcReqData) {
    //add additional fields to the session context
    //dse_pageId field
    try {
      Context seCtx =
        SessionHandler.getCurrentContextForSession(sessionId);

      Integer pageId = new Integer(0);

      // Only the parse sits in this inner try, so a missing or non-numeric page id still adds the
      // field, holding the default: "7" stores "7", while "abc" fails the Integer parse and stores
      // "0".
      try {
        pageId =
          new Integer(
            kcReqData.getValueAt("dse_pageId").toString());
      } catch (Exception e) {
        if (log.doWarn()) {
            String msg =  "Page id not found in received data, using a default page id of 0";
            log.warn(msg, e);
        }
      }
      
      addFieldTo(
        seCtx,
        "dse_pageId",
        pageId.toString()); //as string
    } catch (Exception e) {
      if  (log.doError()) {
          log.error("error", e); 
      }        
    }
  }
  
  /**
   * Same as the overload above, but the context is looked up by session id and application id; the
   * execute methods pick this one whenever the request's application id is not "-1".
   */
  protected void addConseqInfoToSessionCtx(
		    String sessionId,
		    String applicationId,
		    KeyedCollection kcReqData) {
		    //add additional fields to the session context
		    //dse_pageId field
		    try {
		      Context seCtx = SessionHandler.getCurrentContextForSession(sessionId, applicationId);

		      Integer pageId = new Integer(0);

		      try {
		        // A missing dse_pageId or one that is not an integer leaves pageId at 0, and the
		        // warning keeps the cause; the field is still written below.
		        pageId = new Integer(kcReqData.getValueAt("dse_pageId").toString());
		      } catch (Exception e) {
		        if (log.doWarn()) {
		            String msg = "Page id not found in received data, using a default page id of 0";
		            log.warn(msg, e);
		        }
		      }
		      
		      addFieldTo(seCtx, "dse_pageId", pageId.toString()); //as string
		    } catch (Exception e) {
		      if  (log.doError()) {
		          log.error("error", e); 
		      }        
		    }
	  }

  /**
   * Appends a message to the operation's string-array field dse_errorMessages. The array is
   * rebuilt one element longer on each call, so ["a"] plus "b" gives ["a","b"].
   */
  protected void addErrorInfo(
    BTTServerOperation oper,
    String message)
    throws DSEInvalidArgumentException, DSEInvalidRequestException {
    // When the read value is null, an empty array is added first so the copy below has something
    // to extend. When the field does not exist at all, the lookup throws
    // DSEObjectNotFoundException, and the catch creates the field holding only the new message.
    try {
      //if no errors yet
      if (oper.getValueAt("dse_errorMessages") == null) {
        //create a new field and set it to an empty array
        addFieldTo(oper.getContext(), "dse_errorMessages", new String[0]);
      }
      //get the existing errrors
      String[] errors = (String[]) oper.getValueAt("dse_errorMessages");
      //create a new array, one larger
      String[] errorsModified = new String[errors.length + 1];
      //copy all of the previous ones
      for (int i = 0; i < errors.length; i++) {
        errorsModified[i] = errors[i];
      }
      //add the last one with the newly specified message
      errorsModified[errors.length] = message;
      //update the operation
      oper.setValueAt("dse_errorMessages",
        errorsModified);

    } catch (DSEObjectNotFoundException xcp) {
      if  (log.doError()) {
          log.error("error", xcp); 
      }
      String[] errors = { message };
      addFieldTo(oper.getContext(), "dse_errorMessages", errors);
    }
  }

  /**
   * @param ctx the context to which to add the field to
   * @param name the name of the field
   * @param value the value of the field
   */
  public void addFieldTo(Context ctx, String name, Object value) throws DSEInvalidRequestException {
    DataField df = new DataField();
    df.setName(name);
    try{
      df.setValue(value);
    }
    catch (DSEInvalidArgumentException e){
      if (log.doError()) {
          log.error("error", e);  
      }
    }
    ctx.addElement(df);
  }

  /**
   * Adds the request control fields (reply page, operation name, processor
   * data, error fields, timezone, session and application ids, error page)
   * to the given operation context.
   */
  protected void addRequiredDataToOperationCtx(
    Context opCtx,
    KeyedCollection kcReqData) {

    // Control fields read with tryGetValueAt are added even when absent, with a null value. The
    // session id, by contrast, is read with getValueAt: if it is missing, the outer catch logs the
    // failure and the application id and error page fields are never added.
    try {
      String applicationId = "-1";
      //add dse_replyPage field (even if it's empty)
      addFieldTo(opCtx, "dse_replyPage", kcReqData.tryGetValueAt("dse_replyPage"));
      
      //add dse_operationName field
      addFieldTo(opCtx, "dse_operationName", kcReqData.tryGetValueAt("dse_operationName"));

      //add dse_parentContextName field
      addFieldTo(opCtx, "dse_parentContextName", kcReqData.tryGetValueAt("dse_parentContextName"));
      
      //add dse_processorId field
      addFieldTo(opCtx, "dse_processorId", kcReqData.tryGetValueAt("dse_processorId"));
      
      //add dse_processorState field
      addFieldTo(opCtx, "dse_processorState", kcReqData.tryGetValueAt("dse_processorState"));

      //add dse_errorMessages field -- for text messages at end of operation
      addFieldTo(opCtx, "dse_errorMessages", new String[0]);
        
      //add dse_ErrorFlag field -- flag for errors at end of operation
      addFieldTo(opCtx, "dse_ErrorFlag",  new Boolean(false));
      
      // Copies the zone that processNavigation put in TimezoneHolder for this thread; it is null
      // when timezone support is off or the client sent no zone name.
      addFieldTo(opCtx, "dse_timezone", TimezoneHolder.getThreadTimeZone());
      

      //add dse_sessionId so that it's available during the operation
      String sessionId  =
        (String)
          kcReqData
            .getValueAt("dse_sessionId");
      addFieldTo(opCtx, "dse_sessionId", sessionId);
          
        try
        {
          // A request without dse_applicationId keeps the "-1" set above, which later makes
          // chainOperation, saveProcessor and setNextPageId use session-level contexts.
          applicationId  =
              (String)
                kcReqData
                  .getValueAt("dse_applicationId");
        }
        catch (Exception e) 
        {
        }
      addFieldTo(opCtx, "dse_applicationId", applicationId);

      //add dse_errorPage field if it exists, set it to an empty string if not
      String errorPage = "";
      try {
        // A missing error page leaves the empty string and is logged at info level, so the field
        // always exists once the method gets this far.
        errorPage =
          (String)
            kcReqData
              .getValueAt("dse_errorPage");
      } catch (Exception e) {
        if  (log.doInfo()) {
            log.info("no error page specified");
        }        
      }
      addFieldTo(opCtx, "dse_errorPage", errorPage);
          
      
    }
    catch (Exception exc) {
      if  (log.doError()) {
          log.error("error", exc);
      }
    }
  }

  /**
   * Fills the session-level context with the session id, the JSP base path, the extra path info
   * and, if none is set yet, a locale. Any failure is logged and does not stop session creation.
   */
  protected void addRequiredDataToSessionCtx(
    String sessionId,
    HttpServletRequest req) {

    //add dse_sessionId field (even if it's null)
    try {
      Context seCtx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);

      addFieldTo(
        seCtx,
        "dse_sessionId",
        sessionId);

      //this is the base path to the jsp, just before the jsp name.
            
      String jspBasePath = (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath");
      // getPathInfo may be null on some servlet engines; in that case the configured
      // HTMLClient.filePath is used unchanged.
      String sessionExtraPathInfo = req.getPathInfo();
      if (sessionExtraPathInfo == null) { //Some servlet engines could return null instead of "/" 
        if (log.doDebug()){
            log.debug("There is no path information. The JspBasePath used is: "+jspBasePath);
        }
      } else {
        // With filePath "/jsp/" and path info "/bank", the leading slash is dropped and a trailing
        // one added, giving "/jsp/bank/". The raw path info is also stored as dse_extraPathInfo,
        // null included.
        jspBasePath += sessionExtraPathInfo.substring(1) + "/";
      }
      addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);
            
      //this is the extra path information
      addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);
        
      //try to get the locale
      try {
        // Only a presence check: an existing dse_locale is kept, and the request locale is added
        // through setLocale only when the lookup throws DSEObjectNotFoundException.
        seCtx.getValueAt("dse_locale");
      } 
      catch (DSEObjectNotFoundException objnf) {
        if (log.doDebug()) {
          log.debug(
          "No locale defined, using the request locale or default ");
        }
        setLocale(req, seCtx);
      }
    
    } catch (Exception e) {
      if  (log.doError()) {
          log.error("error", e); 
      }        
    }
  }

  /**
   * checks if the transition context has any data with errors.
   * 
   * @param trCtx
   * @return true if any data element of the context has error info
   */  
  protected boolean areTransitionCtxErrors(Context trCtx) {
    // A null context counts as having no errors. Otherwise the scan covers only the top-level
    // elements of the context's keyed collection, returns true at the first one carrying
    // ErrorInfo, and returns false when enumerating fails.
    if (trCtx != null) {
      DataElement de = null;
      ErrorInfo err = null;
      try {
        for (Enumeration enu =
          trCtx
            .getKeyedCollection()
            .getNestedElements()
            .elements();
          enu.hasMoreElements();
          ) {
          de = (DataElement) enu.nextElement();
          err = de.getErrorInfo();
          if (err != null) {
            return true;
          }
        }
      } catch (DSEInvalidRequestException e) {
        if  (log.doError()) {
            log.error("error", e); 
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Chains the operation to a the current session chain
   */
  protected void chainOperation(BTTServerOperation oper, String sessionId, String applicationId)
    throws DSEInvalidRequestException {
    // Only an operation with no parent context is chained; one already attached to a parent is
    // left as it is.
    if (oper.getParent() == null) {
    	 Context aContext;
    	 // Any application id other than "-1" selects the application-scoped session context.
    	 // Either branch turns a missing context into a critical DSEInvalidRequestException that
    	 // names dse_sessionId and tells the client to establish a session first.
    	 if (!applicationId.equals("-1"))
    	 {
	      try {
	        aContext =
	          SessionHandler.getCurrentContextForSession(sessionId, applicationId);
	          
	      }
	      catch (DSEObjectNotFoundException e) {
	        String error =
	          "Running server operation is '"
	            + oper.getName()
	            + "'. Invalid session id: "
	            + sessionId
	            + ". Run the CSEstablishSessionServlet to obtain a valid session.";
	        throw new DSEInvalidRequestException(
	          DSEException.critical,
	          "dse_sessionId",
	          error,
	          e);
    		  
	      }  
    	 }
    	 else
    	 {
	      try {
	          aContext =
	            SessionHandler.getCurrentContextForSession(sessionId);
	      } catch (DSEObjectNotFoundException e) {
	    	  String error =
	    			  "Running server operation is '"
	    					  + oper.getName()
	    					  + "'. Invalid session id: "
	    					  + sessionId
	    					  + ". Run the CSEstablishSessionServlet to obtain a valid session.";
	    	  throw new DSEInvalidRequestException(
	    			  DSEException.critical,
	    			  "dse_sessionId",
	    			  error,
	    			  e);

	      }
    	 }
      // Chaining makes the session context the operation context's parent, so session fields such
      // as dse_pageId and dse_locale resolve from inside the operation.
      oper.chainTo(aContext);
    }
  }

  /** 
   * Change the request locale to a specify one or the one set by the request
   * if present
   */
  public void checkForLocale(ChannelContext channelContext)
    throws Exception {
    // Rewrites the client locale string in the request data as a Locale object, which
    // upateLocaleHolder later sets on the thread. If data.dse_locale is absent, getValueAt throws
    // DSEObjectNotFoundException and nothing changes; other errors are logged.
    KeyedCollection kColl = channelContext.getRequestData();
      
    try{
       //check for the parameter on the request, else use the default.
       Locale locale = null;

       String stringLocale = (String) kColl.getValueAt("data." + "dse_locale");
       if(stringLocale != null){
         String language = "";
         String country = "";
         int idx = stringLocale.indexOf("_");
         // Only an underscore after the first character splits the value: "en_US" gives language
         // "en" and country "US", and "fr" gives language "fr" with an empty country. A value
         // starting with "_" goes to the else branch and is only trimmed.
         if (idx > 0) {
             language = stringLocale.substring(0, stringLocale.indexOf("_"));
             country = stringLocale.substring(stringLocale.indexOf("_") + 1);
         } else {
             language = stringLocale.trim();
             country = "";
         }
         locale = new Locale(language, country);
         }else{
             // Present but null values fall back to the JVM default locale rather than being left
             // null.
             locale = Locale.getDefault(); 
         }
       // Overwrites the string with the Locale object in the request data itself, so later readers
       // of data.dse_locale get a Locale.
       kColl.setValueAt("data." + "dse_locale", locale);
    }catch (DSEObjectNotFoundException objnf){
    

    }catch (Exception e){
      if  (log.doError()) {
        log.error("error", e); 
      }
    }
  }

  /**
   * 
   * @param type
   *      the exception type
   * @return String the error message
   */
  protected String createErrorMessage(String type) {
    String message = null;
    // Maps the abnormal navigation type to a settings key ("Pending" to doubleClickMessage,
    // "Aging" to agingMessage, "InconsistentProcessor" to inconsistentProcessorMessage). If that
    // key is missing from the settings, the catch supplies built-in English text for the same
    // type. Any other type returns null.
    try {
      if (type.equals("Pending")) {
        message =
          (String) ChannelInitializer.getSettings().getValueAt(
            "HTMLClient.doubleClickMessage");
      } else if (type.equals("Aging")) {
        message =
          (String) ChannelInitializer.getSettings().getValueAt(
            "HTMLClient.agingMessage");
      } else if (type.equals("InconsistentProcessor")) {
        message =
          (String) ChannelInitializer.getSettings().getValueAt(
            "HTMLClient.inconsistentProcessorMessage");
      }
    } catch (DSEObjectNotFoundException e) {
      if (log.doDebug()) {
          log.debug("info", e);
      }        
      if (type.equals("Pending")) {
        message =
          "The following request has been received while another request coming from the same page and within the same session is being processed. This request has been considered a double click.";
      } else if (type.equals("Aging")) {
        message =
          "The following request has been received only a short time after another one coming from the same page and within the same session has been processed. This request has been considered a double click.";
      } else if (type.equals("InconsistentProcessor")) {
        message =
          "Two concurrent requests coming from same source asking for different processor events have been detected, second request has been discarded.";
      }
    }
    return message;
  }

  public void endRequest(ChannelContext channelContext) {
    // Closes a normal request in order: update the double-click counter, start the aging window
    // that lets isRequestAging catch quick resubmissions, commit the session context, then release
    // the HTML channel lock. The lock goes last so a waiting request cannot start before the
    // session data is committed.
    try {
      // if should check for double click
      if (RequestValidationServices.getDClickOptimization()) {
        resetFlagForRVS(channelContext);
      }
      getRVS(channelContext).beginAgingRequest(channelContext);
      commitSessionCtx(channelContext);
      syncRequestEnd(channelContext);
    } catch (DSEObjectNotFoundException onf) {
        // A missing object while closing is expected after a logoff, whose operation has removed
        // the session, so it is only warned about.
        String msg = "It has not been possible to close the operation. If current operation is a logoff operation, this message should be ignored.";
        if (log.doWarn()) {
            log.warn(msg, onf);
        }
    } catch (Exception e) {
      // On any other failure the client still gets an error reply, the pending request is deleted
      // so later requests are not treated as duplicates, and the channel lock is released; if
      // presentation fails as well, that is only logged.
      try {
        getPresentationHandler(channelContext).processException(
          channelContext,
          e);
        getRVS(channelContext).deletePendingRequest(
          getRVS(channelContext).getCompositeKey(channelContext));
          syncRequestEnd(channelContext);
      } catch (DSENoRegisteredPresentationHandlerException dsee) {
        if  (log.doError()) {
            log.error("error", dsee); 
        }
      } catch (DSEException exc) {
        if  (log.doError()) {
            log.error("error", exc); 
        }
      }
    }
  }

  /**
   * Closes the operation run by a session request; a failing close is logged and not passed on.
   */
  public void endSessionRequest(ServerOperation anOperation) {
    try {
      anOperation.close();
    } catch (Exception e) {
      if  (log.doError()) {
          log.error("error", e); 
      }
    }
  }

  /**
   * Chooses the flow by the request data: a request carrying both the calling page id and the next
   * event name is a processor step, and any other is a plain operation. The two reads below only
   * test presence, since a missing key makes getValueAt throw, which clears the flag.
   */
  @Override
  public Object executeRequest(ChannelContext channelContext)
    throws Exception {
    // Get the request data
    boolean isProcessorOp = true;
    KeyedCollection requestData = channelContext.getRequestData();

    try {
      String callingPageId =
        (String) requestData.getValueAt(HtmlConstants.DATAPAGEID);
      String nen =
        (String) requestData.getValueAt(HtmlConstants.DATANEXTEVENTNAME);
    } catch (Exception e) {
      isProcessorOp = false;
    }

    if (!isProcessorOp) {
      return executeOperationRequest(channelContext);
    }

    return executeProcessorRequest(channelContext);
  }

  /**
   * Runs the configured start-up operation for a new client session and registers a SessionEntry
   * for it. Returns the operation, or null when the request data failed to map into its context.
   */
  public ServerOperation executeSessionRequest(ChannelContext channelContext)
    throws Exception {

    // Get the original HttpServletRequest
    HttpServletRequest req = getOrgRequest(channelContext);
    
    // Get the session Id; 
    boolean remoteFlowFlag = false;
    // A dse_remoteFlowID in the data marks a call coming from a remote flow; it decides both the
    // start-up operation and whether an existing session with this id is kept.
    if (channelContext.getRequestData().tryGetElementAt(
	"data.dse_remoteFlowID") != null) {
      remoteFlowFlag = true;
    }
    
    String sessionId = getSessionId(channelContext);
    
    SessionEntry oldEntry = null;
	// For a local request, an existing entry with the same id is discarded: its current context is
	// pruned and the entry removed, so the new session starts from scratch. A remote flow keeps
	// the old entry so that it can rejoin it below.
	oldEntry = CSSessionHandler.getSession(sessionId);
    if (oldEntry != null) { // there is a session with the same id
      if (!remoteFlowFlag) {
	// disassociate session from HttpSession
	Context sessionCtx =
	  com.ibm.btt.channel.SessionHandler
	  .findCurrentContextForSession(sessionId);
	
	if (sessionCtx != null) {	
	  sessionCtx.prune();			
		}
	CSSessionHandler.removeSession(sessionId);
      }
    }
    
    String establishSessionOp = null;
    //access startUpOp; if it's invoked by remote flow, use the remoteBTTApp startUpOp
    
    if(channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null){
	    // Remote flows use remoteBTTApp.startUpOp when it is configured; otherwise, and for every
	    // local request, HTMLClient.startUpOp is read with getValueAt, which fails if it is not
	    // set.
	    establishSessionOp = (String)
	ChannelInitializer.getSettings().tryGetValueAt("remoteBTTApp.startUpOp");
    }

  	if(establishSessionOp == null) 	{
	    establishSessionOp = (String)
	    ChannelInitializer.getSettings().getValueAt("HTMLClient.startUpOp");
	}

    // Read the operation
    
    BTTServerOperation operation =
      (BTTServerOperation) BTTServerOperation.readObject(establishSessionOp);
    Context opCtx = operation.getContext();
    
    // Seeds the start-up operation with the home page as reply page, an empty error list, the
    // session id, application id "-1", the configured error page and file path, and an empty extra
    // path info, before the request data is mapped on top.
    addFieldTo(opCtx, "dse_replyPage", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.homePage"));
    addFieldTo(opCtx, "dse_errorMessages", new String[0]);
    addFieldTo(opCtx, "dse_sessionId", sessionId);
    addFieldTo(opCtx, "dse_applicationId", "-1");
    addFieldTo(opCtx, "dse_errorPage", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.errorPage"));
    addFieldTo(opCtx, "dse_jspBasePath", (String)ChannelInitializer.getSettings().getValueAt("HTMLClient.filePath"));
    addFieldTo(opCtx,"dse_extraPathInfo","");
    
    setLocale(req,opCtx);
    KeyedCollection kcReqData = (KeyedCollection) channelContext.getRequestData().getElementAt("data");
    
    // updateContext returns false when the request data cannot be mapped. In that case the
    // operation is not run, null is returned, and the unmapped context is still exposed as
    // dse_operCtx for the error page.
    if(operation.updateContext( kcReqData,"html")){
    	req.setAttribute("dse_operCtx", 
		operation.getContext());

    	// runInSession creates or attaches the session context under which the operation runs; its
    	// parent is what the new SessionEntry records as the current context.
    	operation.runInSession(sessionId);
    	
    	// For a remote flow rejoining an existing session, the context created by runInSession is
    	// pruned and the operation context is rechained to the session's original context, so both
    	// flows share one session context.
    	if(remoteFlowFlag && oldEntry != null){//if it's called by remote flow; chain to current session
    		Context firstSessionCtx = 
    			(Context)CSSessionHandler.getCurrentContextForSession(sessionId);
    		Context laterSessionCtx = operation.getContext().getParent();
    		if (laterSessionCtx != null && firstSessionCtx != laterSessionCtx ) {
    			laterSessionCtx.prune();
    			operation.getContext().chainTo(firstSessionCtx);
    		}
    	}

  	    // A new SessionEntry is made unless a remote flow rejoined an existing one. It wraps the
  	    // HttpSession, holds the current time and the session context, and is registered before
  	    // addRequiredDataToSessionCtx, which needs to find the session's context.
  	    if(!remoteFlowFlag || oldEntry == null){
  		  // Create a new SessionEntry
  		  SessionEntry se =
  			new SessionEntry(req.getSession());
  		  se.setSessionId(getSessionId(channelContext));	
  		  se.setTimeStamp(new Long(System.currentTimeMillis()));
  		  se.setCurrentContext(
  			operation.getContext().getParent());
  		  //add session to heap of sessions
  		  CSSessionHandler.addSession(se);
  			
    	  addRequiredDataToSessionCtx(sessionId, req);
    	  if (log.doDebug()){
          log.debug("############ create new session Entry :" + se.hashCode() +
                    " ; sessionId: " 
    		 + sessionId);
    	  }
    	  if (oldEntry != null){
          if (log.doDebug()){
            log.debug("########### oldSEEntry not null: " +
                       oldEntry.hashCode()+ " ;  sessionId:"+oldEntry.getSessionId());
          }
    	  }
  		  
  		  // A generated id is stored under ajax.fake_procId with its own ProcessorCounter, so that
  		  // requests carrying no dse_processorId still have a counter to lock in syncRequestStart
  		  // and syncRequestEnd.
  		  String fakeProcId = JavaExtensions.getAlphaUniqueCode();
  		  se.put("ajax.fake_procId",fakeProcId);
  		  ProcessorCounter pc = new ProcessorCounter();
  		  se.setProcInfo(fakeProcId, pc);	
      }
    } else {
    	operation = null;
    	req.setAttribute("dse_operCtx",opCtx);
    }    
      // Every established session gets a fresh RequestValidationServices here, replacing any
      // earlier one, so double-click tracking starts empty for the new session.
      SessionEntry se = SessionHandler.getSession(sessionId);
      if (se != null) {
        se.put("requestValidationServices", new RequestValidationServices());
      }
      
      return operation;
  }
  
  /**
   * 
   * @param cc
   * @return RequestValidationServices
   */
  protected RequestValidationServices getRVS(ChannelContext cc) 
    throws DSEException {
    // Returns the session's RequestValidationServices and creates one on first use when the entry
    // has none, for example when the session entry was not created in this JVM. A channel context
    // without a session id gets a critical DSEInvalidRequestException.
    String sessionId = getSessionId(cc);
    if (sessionId != null) {
      SessionEntry se = SessionHandler.getSession(sessionId);
      if(se.get("requestValidationServices") == null){      	
      	se.put("requestValidationServices", new RequestValidationServices());
	      if(log.doDebug()){
          String msg = MessageFormat.format("Current session does not have a RequestValidationServices " +
            "instance associated. If the application runs under a distributed environment " + "this is the normal behavior. " +
          "sessionId: {0}", sessionId);
          log.debug(msg);
	      }
        }
      return (RequestValidationServices) se.get("requestValidationServices");
    }
    throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId", "ChannelContext does not contain " +
      "ChannelSession or it does not contain any sessionId.");
  }
  
  
  /**
   * Reads the session id through the util SessionHandler, the same helper the sync and commit
   * methods use, so all of them agree on which session a request belongs to.
   */
  @Override
  protected String getSessionId(ChannelContext aChannelContext) {
    return SessionHandler.getSessionId(aChannelContext);
  }

  /**
   * Prepares the reply for a request whose data failed to map: it sets dse_ErrorFlag and points
   * dse_operCtx at the context the failed page was built from, so that page is shown again with
   * its errors.
   */
  public void manageValidationErrors(BTTServerOperation oper, 
                                     HttpServletRequest request, 
                                     KeyedCollection kcReqData) 
    throws DSEInvalidArgumentException, DSEObjectNotFoundException {
    oper.setValueAt("dse_ErrorFlag", new Boolean(true));
    //we just reply with the same page, we set the context to the same one so it knows what to display
    if (oper instanceof DSEHtmlProcessorOperation) {
      // A processor operation exposes the processor's context rather than the operation's own; the
      // transition context chosen below may replace it.
      request.setAttribute("dse_operCtx", ((DSEHtmlProcessorOperation) oper).getProcessor().getContext());
    } else {
      request.setAttribute("dse_operCtx", oper.getContext());
    }
              
    if (oper instanceof DSEHtmlProcessorOperation) {
      // The processor's current state name and id are written back so the redisplayed page submits
      // to the same processor and state.
      oper.setValueAt(
        "dse_processorState",
        ((DSEHtmlProcessorOperation) oper)
        .getProcessor().getCurrentState().getName()
      );
      oper.setValueAt(
        "dse_processorId",
        ((DSEHtmlProcessorOperation) oper)
        .getProcessor().getProcessorId()
      );
      //get the transition so the context used to map the data is available
      String eventName = (String) kcReqData.getValueAt("dse_nextEventName");
      // Event names are keyed by state in the transition table, so an unqualified event "submit"
      // in state "input" is looked up as "input.submit".
      if(eventName.indexOf(".")==-1){ //it does not come with the fully qualified name
        eventName = ((DSEHtmlProcessorOperation) oper).getProcessor()
           .getCurrentState().getName() + "." + eventName;  
      }

      // An event that is not valid in the current state has no transition; the page then keeps the
      // processor context set above.
      TransitionDescriptor transition = null;

      //if there is an invalid event, then this won't find a transition, so
      //check for nulls
      if ((transition =
        (TransitionDescriptor) ((DSEHtmlProcessorOperation) oper)
        .getProcessor().getCurrentState().getTransitions().get(
          eventName)) != null) {

        //the context may have errors, so certain data may not be bound
        //to the operation context

        if (transition instanceof HtmlTransitionDescriptor) {
          // An HTML transition's own context holds the submitted values, including those that
          // failed validation and were not bound to the operation context, so it becomes both the
          // displayed context and the operation's context.
          Context trCtx =
            ((HtmlTransitionDescriptor) transition).getContext();
          if (trCtx != null) {
            request.setAttribute("dse_operCtx", trCtx);
            oper.setContext(trCtx);
          }
        }//end if (transition instance..
      }  
    }
  }
  
  /**
   * Registers a pending request for this composite key before the operation runs. With
   * double-click optimization, isFirstRequest may already have added the entry, so one is added
   * only when none exists; without it an entry is always added.
   */
  @Override
  public void preProcessRequest(ChannelContext channelContext) 
    throws DSEException {
    if (RequestValidationServices.getDClickOptimization()) {
      //creates a pending request for the current operation
      RequestValidationServices rvs = 
        getRVS(channelContext);
      String compositeKey = rvs.getCompositeKey(channelContext);
      HtmlRequestData pendingRequestData = 
        (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
      if(pendingRequestData == null){
              getRVS(channelContext).addPendingRequest(
                      new HtmlRequestData(channelContext, null));
      }
    } else {
      //creates a pending request for the current operation
      getRVS(channelContext).addPendingRequest(
              new HtmlRequestData(channelContext, null));
    }
            
  }
  
  /**
   * Answers a request judged abnormal without running a new operation: the error message is added
   * to the operation already in progress for this key, that operation's context is shown, and the
   * request is closed through endRequest.
   */
  protected void processAbnormalNavigation(ChannelContext channelContext, String type) throws DSEException {
    PresentationHandler presHandler =  getPresentationHandler(channelContext);
    BTTServerOperation theOperation = getRVS(channelContext).
        getOperationInProcess(channelContext);


    // Do not create a new operation
    String message;
    // check if is double click that goes through the processor state
    // we do not know if the kColl will have our event for the processor
    if (type.equals("Pending") && 
        getRVS(channelContext).isUnconsistentProcessor(channelContext)
    ) {
      // A second request that arrives while the first is pending and also asks for a different
      // processor event is reported as an inconsistent processor rather than as a double click.
      type = "InconsistentProcessor";
    }



    message = createErrorMessage(type);

    addErrorInfo(theOperation, message);
    HttpServletRequest rq = getOrgRequest(channelContext);
    rq.setAttribute("dse_operCtx", 
                    theOperation.getContext());
    // When the operation in process already has dse_ErrorFlag set, it is passed to the reply as
    // null.
    if((Boolean) theOperation.getValueAt("dse_ErrorFlag")) theOperation = null;
    presHandler.processReply(channelContext, theOperation);
    endRequest(channelContext);
  
  }

  /**
   * Runs one accepted request from pending registration to reply: it sets the thread timezone,
   * executes the request, records the next page id, persists and caches a processor still in
   * progress, and ends the request. Failures are rethrown to processRequest after the pending data
   * is updated.
   */
  public void processNavigation(ChannelContext channelContext)
    throws Exception {
    PresentationHandler presHandler =  getPresentationHandler(channelContext);
    BTTServerOperation theOperation = null;
            boolean isProcessorOp = false;
            
    try {
      //register a pending request for the current operation
      preProcessRequest(channelContext);
            
      // Client timezones are used only when the setting timeZone.enableTimezone is the string
      // "true". A client zone name that cannot be resolved aborts the request with DSEException
      // rather than falling back to the server zone.
      String enableTimezone = 
        (String)Settings.getSettings().tryGetValueAt("timeZone.enableTimezone");
      TimeZone timezone = null;
      if(enableTimezone != null && 
                "true".equals(enableTimezone)){
        Object clientTimeZoneName = 
          channelContext.getRequestData().tryGetValueAt("data.dse_timezone");
        if(clientTimeZoneName != null){          
          timezone = TimeZoneUtil.getTimeZoneOfClient((String)clientTimeZoneName);
          if(timezone == null) {
            throw new DSEException("Can not get time zone instance by client's time zone name:" + 
                     clientTimeZoneName);
          }               
        }
      }
      
      
      // Always set, with null when no client zone applies, so a zone left on this pooled thread by
      // an earlier request is not reused.
      TimezoneHolder.setThreadTimeZone(timezone);
      //Execute the operation
      theOperation = (BTTServerOperation) executeRequest(channelContext);
      
      // A null result means no operation is to be rendered, as after a logoff or a data mapping
      // failure. Remote-flow requests are answered through processException and others through
      // processReply, and the request is closed here without committing the session context.
      if (theOperation == null) {
        // This is probably a logoff flow
        
        if (channelContext.getRequestData().tryGetElementAt("data.dse_remoteFlowID") != null) {
          presHandler.processException(channelContext, null);
        } else {
          presHandler.processReply(channelContext, null);
        }
        
        if (RequestValidationServices.getDClickOptimization()) {
          resetFlagForRVS(channelContext);
        }
        getRVS(channelContext).beginAgingRequest(channelContext);
        syncRequestEnd(channelContext);
      } else {
        isProcessorOp = 
          theOperation instanceof DSEHtmlProcessorOperation;

        String sessionId =
          (String) theOperation.getValueAt("dse_sessionId");
        String applicationId =
            (String) theOperation.getValueAt("dse_applicationId");

        // The next page id is written to the session context before the reply, so the rendered
        // page carries the id that its next submission will send back.
        setNextPageId(
                      channelContext, theOperation, 
                      sessionId, 
                      applicationId,
                      presHandler);
        
        //check if the operation is a processor and is not in a final state
        //in that case, mark it to persist it and disassociate it from
        //the operation in order to avoid confusing the framework to think
        //that it should chain the processor to the new operation context
        if (isProcessorOp) {
          // persist the processor
          saveProcessor(
                        (DSEHtmlProcessorOperation) theOperation, 
                        sessionId, 
                        applicationId);
        }
                
        presHandler.processReply(channelContext, theOperation);
        endRequest(channelContext);

        // Caching detaches the processor from the operation, so it happens only after the reply
        // has been rendered and the request ended.
        if (isProcessorOp) {
          putProcessorIntoCache(
                                (DSEHtmlProcessorOperation) theOperation);
        }
      }

            } catch (Exception e) {
                // With double-click optimization, the pending entry stays in place and keeps the
                // exception for duplicates that are waiting on it; without it, the request is
                // closed here. In both cases the exception is rethrown.
                if (RequestValidationServices.getDClickOptimization()) {
                        RequestValidationServices rvs = 
                                getRVS(channelContext);
                        String compositeKey = 
                                rvs.getCompositeKey(channelContext);                    
                        HtmlRequestData pendingRequestData = (HtmlRequestData)
                                rvs.pendingRequestTable.get(compositeKey);                
                        // keep the exception so the waiting duplicated requests can report it
                        pendingRequestData.firstException = e;
                } else {
                    endRequest(channelContext);
                }
                throw e;
            } finally {
                // If the operation context holds non-empty dse_remote_parent_envdata.request.data,
                // a parent processor was restored from a remote flow, and the session created for
                // it is destroyed even after a failure to free what it holds.
                if (theOperation != null) {
                    DataElement remoteParentRestoreFlag = theOperation.getContext().tryGetElementAt(
                	 "dse_remote_parent_envdata.request.data");
                    
		      if (remoteParentRestoreFlag != null
				      && remoteParentRestoreFlag.getValue() != null
				      && ((KeyedCollection) remoteParentRestoreFlag).size() != 0)
		      {
		        //parent processor is recovered from remote flow, destroy session to release data/lock held by it.
		        destroySession(channelContext);
		      }
		    }
		  }
	  }
	

  /**
   * Entry point for ordinary HTML requests. Duplicates of a request still in process wait, then
   * are dropped or answered with the first request's error. Accepted requests run under the
   * session's RequestValidationServices monitor and the channel lock, and any exception ends in an
   * error reply and endRequest.
   */
  @Override
  public void processRequest(ChannelContext channelContext)  
          {
    try {
       // Read before the double-click check because the same instance serves as the monitor below,
       // serialising all requests of one session through classification and processing.
       RequestValidationServices rvs = getRVS(channelContext);
      // isFirstRequest blocks a duplicate until the first request finishes or the timeout passes,
      // so the checks below see the outcome of the first request.
      if (RequestValidationServices.getDClickOptimization() && 
          !isFirstRequest(rvs, channelContext)) {
      //if dClickOptimization
        String compositeKey = rvs.getCompositeKey(channelContext);
        HtmlRequestData pendingRequestData = (HtmlRequestData)
                                     rvs.pendingRequestTable.get(compositeKey);
        
        // A duplicate that timed out clears the flag, leaves the counter and fails with
        // DSEHtmlRequestTimeoutException, whose message holds the key and the configured timeout.
        if (pendingRequestData.isReqTimeout()) {
          pendingRequestData.setReqTimeout(false);
          pendingRequestData.removeFromCounter(true);
              StringBuilder sb = new StringBuilder()
                      .append("Html pending request timeout. key = ")
                      .append(compositeKey)
                      .append(", timeout value = ")
                      .append(RequestValidationServices.getReqTimeOut());
          throw new DSEHtmlRequestTimeoutException(sb.toString());
        }

        // With more than one request still counted, this duplicate leaves the counter and returns
        // without producing a reply of its own.
        if (pendingRequestData.getCounter() > 1) {
          pendingRequestData.removeFromCounter(false);
          return;
        } else if (pendingRequestData.firstException != null) {
          // The first request failed, so this last duplicate reports the same exception and closes
          // the request instead of running the operation again.
          try {
            PresentationHandler presHandler = 
              getPresentationHandler(channelContext);
            presHandler.processException(channelContext, pendingRequestData.firstException);
            endRequest(channelContext);
            return;
          } catch (DSENoRegisteredPresentationHandlerException pres) {
            if  (log.doError()) {
                log.error("error", pres);
            }
            return;
          }
        }
        //else it will be equal to 1; we just process it as a normal request
      }
      //Lock the RequestValidationServices of SessionEntry
      synchronized (rvs) {
        // The channel lock is taken inside the session monitor, before classification, so only one
        // HTML request per processor proceeds; endRequest or syncRequestEnd releases it.
        syncRequestStart(channelContext);        
        //A pending request is already being processed for the current operation,
        //so we categorize this request as bad navigation
        if (rvs.isMarkedAsNotAnswered(channelContext)) {
          // Checked in order: a still-unanswered request for the same key, then a repeat inside
          // the aging window, then a different processor event; only a request passing all three
          // runs normally.
          processAbnormalNavigation(channelContext, "Pending");
        } 
        //Aging request
        else if (rvs.isRequestAging(channelContext)) {
          processAbnormalNavigation(channelContext, "Aging");
        } 
        //INconsistent Navigation
        else if (rvs.isUnconsistentProcessor(channelContext)) {
          processAbnormalNavigation(channelContext, "InconsistentProcessor");
        }
      //Normal processing
          else {
            processNavigation(channelContext);
          }       
// end else -- normal processing
      } 
// end synchronized        
    } catch (Exception e) {
      //Handle the exception here if no exception handler was set
      try {       
        // A DSEInvalidArgumentException whose message contains "Form X-Validation fail" goes to
        // the cross-validation error handler; any other exception goes to the presentation
        // handler. Either way the request is then closed with endRequest.
        if(e instanceof DSEInvalidArgumentException && e.getMessage().indexOf("Form X-Validation fail") >= 0){
          try {
            xValidationErrorHandlerFactory.geHandler().handleError(e, channelContext, getPresentationHandler(channelContext));
          } catch (DSEException e1) {
            e1.printStackTrace();
          }
        }else {
            getPresentationHandler(channelContext).processException(
                        channelContext,
                        e);
            if  (log.doError()) {
                log.error("error", e);
            }
        }
        endRequest(channelContext);        
      } catch (DSENoRegisteredPresentationHandlerException dsee) {
        if  (log.doError()) {
            log.error("error", dsee);
        }
      }
    }
  }
  
  /**
   * Takes the HTML channel lock of the processor named in the request, or of the session's
   * generated ajax.fake_procId counter when the request has no processor id. Missing counters and
   * session entries raise the exceptions declared here.
   */
  protected void syncRequestStart(ChannelContext channelContext) 
    throws DSEInvalidRequestException, DSEObjectNotFoundException, DSECSSessionNotEstablishedException, DSEHtmlDoubleClickException {
          
    String sessionId = SessionHandler.getSessionId(channelContext);
    SessionEntry se = SessionHandler.getSession(sessionId);
                
    String procId = getProcessorId(channelContext);
    ProcessorCounter pc=null;
                
    if(procId == null){
      procId = (String) se.get("ajax.fake_procId");
    }
                
    if(procId != null) {
      pc = se.getProcCounter(procId);
    }
                
    if (sessionId != null && se != null) {
      // No counter means the processor's info was already removed, as when a request from the page
      // before the final one arrives just after the previous request finished; this is raised as a
      // double click.
      if(pc==null){        
        String msg = "Error when Html syncRequestStart ! Can not find ProcessorCounter for procId="+procId+", sessionId="+sessionId+"."+
        "This will happen when you do a dirty double click on the page that before the final page, when the later request coming, the previuos request just " +
            "exactly finished, and more relative processor info was cleaned.";    
       throw new DSEHtmlDoubleClickException(msg);
      }
      long timeout = RequestValidationServices.getReqTimeOut();
                        
      // If the lock is held, the request waits up to the configured request timeout and tries once
      // more under the counter's monitor. If it still fails, the counter's request data is cleared
      // and the request is rejected.
      if(!pc.getChannelLock(ProcessorCounter.HTML)){ 
        pc.getChannelLocker().waitOn(timeout);
        synchronized(pc){
          if(!pc.getChannelLock(ProcessorCounter.HTML)){
            pc.removeAllReqData();
            throw new DSEInvalidRequestException("Html channel wait timeout occurred, but some ajax request"+
              " still in processing. In fact there should not have ajax request processing when html channel get " +
              "the channel lock, operation terminated! Suggesting check the timeout value settings " +
              "or check whether there are some ajax request long run, sid = "+sessionId);                        
          }
        } 
      }
    } else {
      
      String msg = "HtmlRequestHandler : syncRequestStart() - session can not find in the context, sessionId="+sessionId;
      throw new DSECSSessionNotEstablishedException(msg);            
    }
  }
  
  /**
   * Releases the HTML channel lock taken by syncRequestStart, finding the counter the same way.
   * When the processor just completed, its session info and the stored dse_lastPageName are also
   * removed. Without a counter it only logs at debug level and returns.
   */
  protected void syncRequestEnd(ChannelContext channelContext) 
    throws DSEInvalidRequestException, DSEObjectNotFoundException,  DSECSSessionNotEstablishedException {
    String sessionId = SessionHandler.getSessionId(channelContext);
    SessionEntry se = SessionHandler.getSession(sessionId);
    String procId = getProcessorId(channelContext);
    ProcessorCounter pc=null;
    if(procId == null) {
        procId = (String) se.get("ajax.fake_procId");
    }
    boolean isProcFinished = false;
    
    if(procId != null) {
      pc = se.getProcCounter(procId);
    }
                
    //here the request is the current http request which close syncRequestStart
    HttpServletRequest request = getOrgRequest(channelContext);
    // The finished id comes from the request attribute set in executeProcessorRequest and
    // overrides the counter looked up from the request data.
    Object pid = request.getAttribute(FINISHED_PROCID);
                
    if(pid != null){
      pc = se.getProcCounter(pid.toString());
      isProcFinished = true;
    }
                
    // remove last page name only when the processor finished
    if(isProcFinished) {
        HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);        
        session.removeAttribute("dse_lastPageName");
    }
    
    if(pc==null){
      String msg = "Error when Html syncRequestEnd ! Can not find ProcessorCounter for procId="+procId+", sessionId="+sessionId;
      if (log.doDebug()){
        log.debug(msg);
      }                        
      return;
    }
                        
    synchronized(pc) {
      // The processor's info is kept while duplicates are still counted, since they will look up
      // the same counter and fail in syncRequestStart without it; the lock is released in every
      // case.
      if(isProcFinished && !hasDuplicatedRequest(channelContext) ) {
          se.removeProcInfo(pc.getId());
      }
      pc.releaseChannelLock(ProcessorCounter.HTML);
    } //end synchronized     
  }

  /**
   * Reports whether the pending entry for this request's key still counts requests; a missing
   * entry or any error counts as no duplicate.
   */
  private boolean hasDuplicatedRequest(ChannelContext channelContext) {
    try {
        RequestValidationServices rvs = getRVS(channelContext);
        String compositeKey = rvs.getCompositeKey(channelContext);
        HtmlRequestData pendingRequestData = (HtmlRequestData)
            rvs.pendingRequestTable.get(compositeKey);
        if(pendingRequestData == null){
            return false;
        } else {
            return (pendingRequestData.getCounter() > 0);
        }
    } catch (Exception e) {
        if  (log.doError()) {
            log.error("error", e);
        }
    }
    return false;
  }

  /**
   * Handles a session-establishing request: it runs executeSessionRequest, stores the next page id
   * and renders the reply. On failure, a session entry whose type is dse_DummySession is removed
   * before the error is presented, so a failed attempt leaves no placeholder session.
   */
  @Override
  public void processSessionRequest(ChannelContext channelContext) {
    PresentationHandler presHandler = null;
    ServerOperation theOperation = null;
    try {
      //Get the presentation handler for the established session
      presHandler = getPresentationHandler(channelContext);
      try {
        //Execute the operation
        theOperation = executeSessionRequest(channelContext);
        //if operation was null, the presentation handler does nothing
        if (theOperation != null) {
          String sessionId = (String)
            theOperation.getValueAt("dse_sessionId");
          // The page id comes from RequestValidationServices for this session; it is stored in the
          // session context, or in the operation context when no session context is found.
          String nextPageId = RequestValidationServices.getNextPageId(sessionId);
          
          Context sessionCtx = SessionHandler.getCurrentContextForSession(
            getSessionId(channelContext));
          
          if(sessionCtx == null){
            sessionCtx = theOperation.getContext();  
          }
          
          addFieldTo(
                  sessionCtx,
                  "dse_pageId",
                  nextPageId); //as string
        }
        //Present the response  
        presHandler.processReply(channelContext, theOperation);
      } //Handle the exception here if no exception handler was set
      catch (Exception e) {
        try {
          // Errors from establishing the session go to the presentation handler; errors from
          // getting the handler itself fall to the outer catch and handleException.
          e.printStackTrace();
          String sessionType = CSSessionHandler.getTypeForSession(
            getSessionId(channelContext));
          if (sessionType != null
            && sessionType.toString().equals(
              "dse_DummySession")) {
            //remove that session entry from the heap
            CSSessionHandler.removeSession(
              getSessionId(channelContext));
          }
        } catch (DSEException sessionExc) {
          if (log.doWarn()) {
              log.warn("warn", sessionExc); 
          }        
        }
        presHandler.processException(channelContext, e);
      }
    } catch (Exception e) {
      try {
        //get the session type via the SessionHandler
        String sessionType =
          CSSessionHandler.getTypeForSession(
            getSessionId(channelContext));
        if (sessionType != null
          && sessionType.toString().equals(
            "dse_DummySession")) {
          //remove that session entry from the heap
          CSSessionHandler.removeSession(
            getSessionId(channelContext));
        }
      } catch (DSEException sessionExc) {
        if (log.doWarn()) {
            log.warn("warn", sessionExc); 
        }
      }
      handleException(channelContext, e);
    }

    // The operation is closed only after its reply has been rendered, and only when one was
    // created.
    if (theOperation != null) {
      endSessionRequest(theOperation);
    }
  }

  /**
   * Puts the processor of a non-final processor operation into the cache
   * and detaches it from the operation.
   * 
   * @param oper the processor operation
   */
  protected void putProcessorIntoCache(DSEHtmlProcessorOperation oper) {

    // Only a processor whose current state is not of type "final" is cached; finished processors
    // are left attached to their operation.
    if (oper instanceof DSEHtmlProcessorOperation
      && !oper.getProcessor()
        .getCurrentState()
        .getType()
        .equals("final")) {
      if ((oper.getProcessor()) instanceof DSEHtmlProcessor) {
        DSEHtmlProcessor proc =
          (DSEHtmlProcessor) oper.getProcessor();
        //add the processor for cache
        if (proc.getContext()
          != proc.getProcessorContext()) {
          // When the state's context differs from the processor context, the state context is
          // unchained and then cleared on the state so the cached processor does not carry it.
          try {
            proc.getContext().unchain();
          } catch (Exception e) {
            if (log.doWarn()) {
                log.warn("warn", e); 
            }
          }
          // must be set to null so 
          // no confusion when serializing.
          ((DSEHtmlState) proc.getCurrentState()).setContext(null);
        }
      }
      // A cache write failure is logged and processing goes on; the processor is detached from the
      // operation in either case so later framework steps do not chain it to a new operation
      // context.
      try {
        ProcessorExternalizer.putIntoCache(
          (DSEHtmlProcessor) oper.getProcessor());
      } catch(IOException ioe) {
        if (log.doError()) {
            log.error("warn", ioe);
        }
      }
      // it is important to remove the processor from the operation
      // to avoid confusing the framework later
      oper.setProcessor(null);
    }
  }

  /**
   * Builds the operation for a request: a plain operation is read by name, while every processor
   * request uses the generic dse_htmlProcessorOp initialised from the request data. A missing
   * object becomes DSECSSessionNotEstablishedException and any other failure
   * DSEInvalidRequestException.
   */
  protected BTTServerOperation readOperation(
    String operationName,
    boolean isProcessorOp,
    KeyedCollection kcReqData,
    String sessionId)
    throws DSECSSessionNotEstablishedException, DSEInvalidRequestException {
    BTTServerOperation oper = null;
    try {
      if (!isProcessorOp) {
        oper =
          (BTTServerOperation) BTTOperation.readObject(operationName);
      } else {
        //is processor operation; if no processor id exists in the request
        //this is the first initialization of the processor
        boolean isFirstInit = false;
        Object pidObj = kcReqData.tryGetValueAt("dse_processorId");
       
        // A null or blank dse_processorId means the processor is being created by this request.
        if (pidObj == null || pidObj.toString().trim().length() < 1) {
          isFirstInit = true;
        }
        //standard processor.
        oper =
          (BTTServerOperation) BTTOperation.readObject(
            "dse_htmlProcessorOp");
        //initializes the processor from the request data
         ((DSEHtmlProcessorOperation) oper).initializeProcessor(kcReqData);
        // A new processor gets its own counter, already holding the HTML lock for this request,
        // registered under its processor id in the session entry.
        if (isFirstInit) {
          // register the processor counter for the new processor in the session
          
          SessionEntry se = SessionHandler.getSession(sessionId);
          ProcessorCounter pc = new ProcessorCounter();
          pc.getChannelLock(ProcessorCounter.HTML);
          String procId = ((DSEHtmlProcessorOperation) oper).getProcessor().getProcessorId();
          se.setProcInfo(procId, pc);
          
          if(procId != null){
              String fpid = (String) se.get("ajax.fake_procId");
                                
              ProcessorCounter fakepc = 
                      se.getProcCounter(fpid);
              // This request took the lock of the ajax.fake_procId counter in syncRequestStart
              // because it had no processor id; that lock is released here now that the new
              // counter holds one.
              if(fakepc!=null && fakepc.getChannelLockOwner() == ProcessorCounter.HTML){
                fakepc.releaseChannelLock(ProcessorCounter.HTML);
              }
              
              // add the processor id to the request data
             
              DataField df = new DataField();
              // Adding the new id to the request data makes getProcessorId return it, so
              // syncRequestEnd releases the new processor's counter rather than the generated one.
              df.setName("dse_processorId");
              df.setValue(procId);
              kcReqData.addElement(df);
          }
        }
      }
      return oper;
    } catch (DSEObjectNotFoundException dseobjnf) {
      throw new DSECSSessionNotEstablishedException(dseobjnf);
    }
    catch(Exception e){
        throw new DSEInvalidRequestException(DSEException.critical, "dse_sessionId", 
          "Invalidate BTT request parameters.  dse_operationName \"" + operationName + "\"  may not correspond to any defined operation or" +
          " processor.  Note that for processor flow request, the request must include \"dse_nextEventName\" paramter, otherwise it will be" +
          " regarded as operation request, and cause operation not found exception." + e.getMessage(), e);
    }
  }

  /**
   * Saves the processor of a non-final processor operation.
   */
  protected void saveProcessor(
    DSEHtmlProcessorOperation oper,
    String sessionId,
    String applId)
    throws DSEException {
    // Only a processor not in a "final" state is saved with the HTML processor manager; the key is
    // the session id when the application id is "-1", otherwise the application id.
    if (oper
      instanceof DSEHtmlProcessorOperation
      && !oper
        .getProcessor()
        .getCurrentState()
        .getType()
        .equals("final")) {
      if (applId.equals("-1")) {
        HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
          sessionId,
          (DSEHtmlProcessor) oper.getProcessor());
      } else {
        HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
          applId,
          (DSEHtmlProcessor) oper.getProcessor());
      }
    }
  }

  /**
   * Adds the container's request locale as dse_locale to the context. Both arguments must be
   * non-null, otherwise IllegalArgumentException is thrown.
   */
  public void setLocale(HttpServletRequest req, Context ctx)
    throws Exception {
    if (req != null && ctx != null) {
      // Set by the container
      Locale locale = req.getLocale();
      addFieldTo(ctx, "dse_locale", locale);

    } else {
      throw new IllegalArgumentException(
        "HtmlRequestHandler:" + "setLocal()" + ", parameters can not be null!");
    }
  }
  
  /**
   * Writes the next page id from RequestValidationServices into the session context, looked up by
   * application id unless it is "-1". setValueAt needs dse_pageId to exist, which
   * addConseqInfoToSessionCtx ensures earlier in the request; failures are only logged.
   */
  protected void setNextPageId(
                               ChannelContext channelContext, 
                               BTTServerOperation theOperation,
                               String sessionId, 
                               String applicationId, 
                               PresentationHandler presHandler) 
    throws DSEException {

    try {
      String nextPageId = RequestValidationServices.getNextPageId(sessionId);
      Context sessionCtx = null;
      if (!applicationId.equals("-1")) {
          sessionCtx = SessionHandler.getCurrentContextForSession(
                  sessionId, applicationId);
          if (sessionCtx != null)       {
              sessionCtx.setValueAt(
                                    "dse_pageId", 
                                    nextPageId);
          }
      }
      else
      {
          sessionCtx = 
              SessionHandler.getCurrentContextForSession(sessionId);
          if (sessionCtx != null)       {
              sessionCtx.setValueAt(
                                    "dse_pageId", 
                                    nextPageId);
          }
      }
          } catch (Exception e) {
      if (log.doWarn()) {
          log.warn("warn", e); 
      }
    }
  }

  /**
   * Refreshes the session timestamp with the current time. When the session is gone, the operation
   * (if any) receives dse_sessExpFlag set to true so the reply can report the expired session.
   */
  protected void updateTimestamp(
    String sessionId,
    String appSessionId,
    Operation operation,
    ChannelContext channelContext)
    throws
      DSEInvalidArgumentException,
      DSEInvalidRequestException {
    //update session timestamp
    try {
      CSSessionHandler.setTimeStampForSession(
        sessionId,
        new Long(System.currentTimeMillis()));
    } catch (DSEObjectNotFoundException dsee) {
      if (log.doDebug()) {
        String aMessage =
          "No session when updating timestamp...moving on ";
        log.debug(getSessionId(channelContext) + ": " + aMessage);
      }
      if (operation != null) {
        DataField sessionExpiredFlag = new DataField();
        sessionExpiredFlag.setName("dse_sessExpFlag");
        sessionExpiredFlag.setValue(new Boolean(true));
        operation.addElement(sessionExpiredFlag);
        //add the expired flag
      }
    }
  }
  
  /**
   * 
   * @param rvs
   * @param chctx
   * @return true if it is the first request (key needs to be generated)
   * @throws DSEException
   */
  public boolean isFirstRequest(RequestValidationServices rvs, ChannelContext chctx) 
    throws DSEException {
    // Each call has its own semaphore, handed to the pending entry so the waiting request can be
    // woken when the first one finishes or when the wait times out.
    Semaphore sem = new Semaphore();
    boolean isFirst = false;
      try {
        HtmlRequestData pendingRequestData;
        // Looking up and creating the entry under the table's monitor ensures that of two requests
        // arriving together only one creates the entry and is first.
        synchronized (rvs.pendingRequestTable) {
          String compositeKey = rvs.getCompositeKey(chctx);
          pendingRequestData = (HtmlRequestData) rvs.pendingRequestTable.get(compositeKey);
          // A request is first when no entry exists for its key or the existing entry's counter
          // has dropped to 0, meaning the earlier request has completed.
          if (pendingRequestData == null) {
            //create the pending request data
            HtmlRequestData newPendingRequestData = new HtmlRequestData(chctx, null);
            //add the the pending request
            rvs.addPendingRequest(newPendingRequestData);
              pendingRequestData = newPendingRequestData;
            isFirst = true;
          } else if(pendingRequestData.getCounter()==0){
              isFirst = true;
          }
        }
        pendingRequestData.addToCounter(sem, isFirst);
        // A duplicate waits at most the configured request timeout; on timeout the flag set on the
        // entry makes processRequest fail this request.
        if (! isFirst && pendingRequestData.getCounter() > 0) {
              //wait for the request in process
              sem.waitOn(RequestValidationServices.getReqTimeOut());
              if (sem.hasTimedOut()) {
                pendingRequestData.setReqTimeout(true);
              } 
        }
      } catch (Exception e) {
            if  (log.doError()) {
                log.error("error", e);
            }
            // Any error treats the request as first, so it is processed normally rather than
            // dropped.
            isFirst = true;
      }
      return isFirst;
  }
  
  /**
   * Takes this request out of its pending entry's counter. If others remain, the key stays marked
   * not answered so they are classified as pending; if none remain it is marked answered. Errors
   * are logged.
   */
  public void resetFlagForRVS(ChannelContext channelContext) {
    try {        
      RequestValidationServices rvs = getRVS(channelContext);
      String compositeKey = rvs.getCompositeKey(channelContext);
      HtmlRequestData pendingRequestData = (HtmlRequestData)
          rvs.pendingRequestTable.get(compositeKey);
      pendingRequestData.removeFromCounter(true);
      if(pendingRequestData.getCounter() > 0) {
          rvs.markAsNotAnswered(channelContext);
      } else {
          rvs.markAsAnswered(channelContext);
      }
    } catch (Exception e) {
        if  (log.doError()) {
            log.error("error", e);
        }        
    }
  }


  /**
   * Runs a plain server operation. It reads and chains the operation, seeds its context with
   * control and session data, maps the request data, runs cross validation and grid selections,
   * then preExecute, execute and postExecute. On a mapping failure it returns null.
   */
  protected Object executeOperationRequest(ChannelContext channelContext) throws Exception {

    // Get the request data
    boolean isProcessorOp = true; //processor relative case
    int operationId = 0;

    // Get the request data
    HttpServletRequest request = getOrgRequest(channelContext);
    KeyedCollection requestData = channelContext.getRequestData();
    
    // Get operation name
    String operationName = (String) requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);


    // Get session Id
    String sessionId =
      SessionHandler.getSessionId(channelContext);
          
    // Verify that we can execute the operation with the current role
    checkExecutionPermission(
      sessionId,
      operationName,
      channelContext);
    
    // An absent application id becomes "-1", the value that selects session-only contexts
    // everywhere else.
    String applicationId = "";
    try{
      applicationId =
	  (String) requestData.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
    }catch(Exception e){
      applicationId="-1";
    }


    // The same presence test as executeRequest; it decides whether readOperation builds a
    // processor operation.
    try {
      String callingPageId =
        (String)
          requestData.getValueAt(
            HtmlConstants.DATAPAGEID);
      String nen =
        (String)
          requestData.getValueAt(
            HtmlConstants.DATANEXTEVENTNAME);
    } catch (Exception e) {
      isProcessorOp = false;
    }
    // Exposed to the reply page as request attributes before the operation runs, so they are
    // available even when it fails.
    request.setAttribute("dse_sessionId", sessionId);
    request.setAttribute("dse_applicationId", applicationId);
    KeyedCollection kcReqData =
      (KeyedCollection) requestData.getElementAt("data");
    //read operation
    BTTServerOperation oper =
      readOperation(
        operationName,
        isProcessorOp,
        kcReqData,
        sessionId);

    //chain operation to a session context
    chainOperation(oper, sessionId, applicationId);
    // Chaining comes before the control fields are added because a context-less operation cannot
    // be chained; checkContextExistence then rejects a null operation or a null context.
    checkContextExistence(oper);

    // add mandotory values to the operation
    addRequiredDataToOperationCtx(
      oper.getContext(),
      kcReqData);
    // Set again on the context even though addRequiredDataToOperationCtx already copied it, so the
    // id resolved from the channel context wins over the value in the request data.
    oper.getContext().setValueAt(
      "dse_sessionId",
      sessionId);
      
    // Registers the operation in the pending entry so processAbnormalNavigation can attach error
    // messages to it if a duplicate arrives.
    getRVS(channelContext).addOpToPendingRequest(channelContext, oper);
      if (!applicationId.equals("-1"))
      {
          addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
      }
      else
      {
          addConseqInfoToSessionCtx(sessionId, kcReqData);
      }
    // The locale is converted and set on the thread before the context update so that
    // locale-dependent conversions in the mapping use the client's locale.
    checkForLocale(channelContext);
        upateLocaleHolder(channelContext, oper);
    //** update context

    updateContextForGrid(kcReqData, oper, "html");

    // remove triggered eca rule entries not defined in the operation context
    Context opCtx = oper.getContext();
    // Request fields starting with dse_triggered_ecaRules that the operation context does not
    // define are removed before updateContext, so only rules the operation declares are mapped.
    // Indexes are read from the collection itself, so removal while iterating the computed map
    // stays consistent.
    Hashtable ht = kcReqData.calculeNestedQualifiedElements();
    for (Enumeration enu = ht.keys() ; enu.hasMoreElements() ;) {
        String qualifiedName = (String) enu.nextElement();
        if (opCtx.tryGetElementAt(qualifiedName) == null && qualifiedName.startsWith("dse_triggered_ecaRules"))  {
            int index = kcReqData.getIndexOf(qualifiedName);
            kcReqData.removeElementAt(index);
        }
    }

    //update data map from request to operation
    if (!oper.updateContext(kcReqData, "html")) {
      // On a mapping failure the page is redisplayed with its errors and null is returned, so the
      // caller skips operation-specific steps.
      manageValidationErrors(oper, request, kcReqData);
      oper = null;
    }
    //continue if no errors
    //no errors, no conversions, update operation context with dse data
    else {
        // Form cross validation runs only when html.serverXValidation is "true" and the request
        // carries requestJsonKcoll; here it checks form rules (false) and does not apply
        // mandatories.
        Object serverXValidationFlag = 
            ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
        if(serverXValidationFlag != null && serverXValidationFlag.toString().equals("true")) {
            KeyedCollection requestJsonKcoll = 
                (KeyedCollection)requestData.tryGetElementAt("requestJsonKcoll");
            if(requestJsonKcoll != null) {
                xServerFormValidation(oper.getContext(), requestJsonKcoll, false);
            }
        } 
        updateContextForGridSelectedRows(oper.getContext(), kcReqData);
        // btt_isOperation is set to true in the operation context, marking it as a plain operation
        // rather than a processor step.
        DataField field = new DataField();
        field.setName("btt_isOperation");
        field.setValue(Boolean.TRUE);
        Context operationCtx = oper.getContext();
        operationCtx.addElement(field);

        request.setAttribute("dse_operCtx",
        operationCtx);

        // Call the Prexecute, execute and postexecute
        Object object = oper.preExecute();
        oper.execute();
        oper.postExecute(object);
    }

    // Runs even when oper is null after a mapping failure; the session timestamp is still
    // refreshed, and only the expired flag needs an operation.
    updateTimestamp(sessionId, applicationId, oper, channelContext);
    return oper;
  }
  
    /**
     * Sets the thread locale from data.dse_locale, or from the operation context when the request
     * has none; any value that is not a Locale, null included, clears it.
     */
    protected void upateLocaleHolder(
            ChannelContext channelContext,
            BTTServerOperation oper) throws DSEObjectNotFoundException
    {
        Object locale = 
                channelContext.getRequestData().tryGetValueAt( "data."
                        + "dse_locale"); 
        // check from the context
        if(locale == null)
        {
            locale = oper.getContext().tryGetValueAt( "dse_locale");            
        }
        LocaleHolder.setThreadLocale(
                        locale instanceof Locale ? (Locale)locale:null);        
  }

  /**
   * A null operation raises DSEObjectNotFoundException; an operation without a context raises
   * NullPointerException naming the operation, since it cannot be chained.
   */
  protected void checkContextExistence(BTTServerOperation oper) throws DSEObjectNotFoundException {
    if (oper == null){
        throw new DSEObjectNotFoundException("Operation is null when process request");
    }
    // If the oper context is null reports that the
    // operation should define one
    // since otherwise it can not be chained
    if (oper.getContext() == null)
      throw new NullPointerException(
        "Error !"
          + " Operation should define a context."
          + " pls check operaton definition, op name = " + oper.getName());
  }
  
  /**
   * Copies grid cell values from the request into indexed collections of the operation context
   * before the general mapping. Cells the context addresses directly are validated and set; others
   * are written through their indexed collection. Type errors are logged at debug level and
   * skipped.
   */
  private void updateContextForGrid(KeyedCollection kcReqData,
          BTTServerOperation oper, String convType)
          throws DSEInvalidArgumentException,
          DSEObjectNotFoundException, DSETypeException,
          DSEInvalidRequestException
  {
      //get context
      Context ctx = oper.getContext();  
      //parse data
      for (Enumeration e = kcReqData.getEnumeration(); e.hasMoreElements();)
      {
          DataElement de = (DataElement) e.nextElement();
          //check for any data elements that are inside of an indexed collection
          if (!isValidGridData(de, ctx))
          {
              continue;
          }
          // Names that pass isValidGridData look like "orders.1.amount" and refer to an existing
          // indexed collection; a direct match in the context is converted with the given type and
          // set in place.
          DataElement contextData = ctx.tryGetElementAt(de.getName());
          if (contextData != null)
          {
              try
              {
                  Object value;
                  value = contextData.validate(de.getValue(), convType);
                  contextData.setValue(value);
              }
              catch (DSETypeException te)
              {
                  if (log.doDebug())
                  {
                      log.debug("data validation error", te);
                  }
              }
          }
          else
          {
              String name = de.getName();
              // For "orders.1.amount", indexOfInteger returns 6, the dot before "1", giving
              // collection "orders" and nested name "1.amount". A name with no numeric segment
              // raises DSEObjectNotFoundException.
              int i = indexOfInteger(name);
              if (i == -1)
              {
                  throw new DSEObjectNotFoundException("Can not find data element :"
                          + de.getName() + " in operation context");
              }
              //IndexedCollection.1.DataField and we want to find
              //the integer in the middle
              String iCollName = name.substring(0, i);
              String dfname = name.substring(i + 1);
              //the nested data
              DataField df = new DataField();
              df.setName(dfname);
              df.setValue(de.getValue());
              IndexedCollection htmlIColl = (IndexedCollection) ctx
                      .getElementAt(iCollName);
              // The value is checked by ICollUtil against the collection and set by the nested
              // "index.field" name, so the row is addressed within the collection.
              htmlIColl.setValueAt(dfname, ICollUtil.validate(htmlIColl, df));
          }
      }
  }
  
  
  /**
   * Tells whether a request element addresses a cell of an indexed collection in the context: its
   * name must have exactly three dot-separated segments with a numeric one, and the segment before
   * the first numeric one must name an IndexedCollection.
   */
  protected boolean isValidGridData(DataElement de, Context ctx)
  {
      if (de == null || de.getName() == null || de.getName().length() < 1
              || ctx == null) 
      {
          return false;
      }

      String icollname = null;
      //split the name (collectionname.index.nestedelement)
      String str = de.getName();
      String[] segs = str.split("\\.");
      //even if it is a grid, should be one segment for the coll name, one for the index and one for the child name
      if (segs.length != 3)
      {
          //not a valid grid so we return
          return false;
      }
      //find the index
      int index = -1;
      // The first segment that parses as an integer marks the row index; for "orders.1.amount"
      // that is segment 1.
      for (int i = 0; i < segs.length; i++)
      {
          String seg = segs[i];
          try
          {
              Integer.parseInt(seg);
              index = i;
              break;
          }
          catch (NumberFormatException e)
          {
          }
      }
      // Only a numeric segment after the first gives a collection name; "1.a.b" leaves icollname
      // null.
      if (index > 0)
      {
              //get the collection name
              icollname = segs[index - 1];
      }
      DataElement delem = ctx.tryGetElementAt(icollname);
      if (delem instanceof IndexedCollection)
      {
          return true;
      }
      return false;
  }
  
  /**
   * Finds where the first numeric path segment starts, counting only segments followed by a dot.
   * For "orders.1.amount" it parses "orders" (fails), then "1", and returns the index of ".1." in
   * the address, 6; "a.b" and "x.1" have no such segment and return -1.
   */
  protected int indexOfInteger(String address)
  {
      // IndexedCollection.1.DataField,
      int number = -1;
      // Find integer in the middle otherwise return - 1
      String pattern = address;
      int i = pattern.indexOf('.');
      // Each failed parse cuts the leading segment off; when no dot remains the loop ends without
      // parsing the last segment.
      while (i != -1)
      {
          try
          {
              number = Integer.parseInt(pattern.substring(0, i));
              break;
          }
          catch (NumberFormatException e)
          {
              // Try with a different integer
              pattern = pattern.substring(i + 1, pattern.length());
              i = pattern.indexOf('.');
              continue;
          }
      }
      if (number == -1)
          return -1;
      StringBuilder sb = new StringBuilder();
      sb.append(".").append(number).append(".");
      // Searches the whole address for ".n.", so the returned index is the first occurrence of
      // that row segment.
      return address.indexOf(sb.toString());
  }


  /**
   * Runs one processor step. It reads or creates the processor, chains it to the session, maps the
   * request data, fires dse_nextEventName and exposes the processor context; on a mapping failure
   * it returns null after preparing the error page.
   */
  protected Object executeProcessorRequest(ChannelContext channelContext)
    throws Exception {
    // Get the request data
    boolean isProcessorOp = true; //processor relative case
    int operationId = 0;

    // Get the request data
    HttpServletRequest request = getOrgRequest(channelContext);
    KeyedCollection requestData = channelContext.getRequestData();

    // Get operation name
    String operationName =
      (String)
        requestData.getValueAt(HtmlConstants.DATAOPERATIONNAME);

      // Get session Id
      String sessionId = SessionHandler.getSessionId(channelContext);

      // Verify that we can execute the operation with the current role
      checkExecutionPermission(sessionId, operationName, channelContext);

      String applicationId = "";
      try {
          applicationId =
              (String) requestData.getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
      } catch(Exception e) {
          applicationId = "-1";
      }

    try {
      //Try to see if it's a processor relative case.
      String callingPageId =
        (String)
          requestData.getValueAt(
            HtmlConstants.DATAPAGEID);
      String nen =
        (String)
          requestData.getValueAt(
            HtmlConstants.DATANEXTEVENTNAME);
    } catch (Exception e) {
      isProcessorOp = false;
    }
    request.setAttribute("dse_sessionId", sessionId);
    request.setAttribute("dse_applicationId", applicationId);
    KeyedCollection kcReqData =
      (KeyedCollection) requestData.getElementAt("data");
    // remote flow: keep the remote context json in the http session
    Object contextJsonData = kcReqData.tryGetValueAt("dse_remoteContextJson");   
    // A remote flow's context JSON is kept in the HttpSession under dse_remoteContextJson plus the
    // processor id, so it is available beyond this request; such a request must carry
    // dse_processorId.
    if (contextJsonData != null) {
    	String processorId = 
    		kcReqData.getValueAt("dse_processorId").toString();
    		HttpSession hs = HttpSessionInfoHolder.getHttpSession();
    		hs.setAttribute("dse_remoteContextJson" + processorId, contextJsonData);
    }
    

    //read operation
    BTTServerOperation oper =
      readOperation(
        operationName,
        isProcessorOp,
        kcReqData,
        sessionId);
    // Registered in the pending entry straight after reading, before chaining, so a duplicate can
    // find it even if a later step fails.
    getRVS(channelContext).addOpToPendingRequest(channelContext, oper);

    //chain operation to a session context
    chainOperation(oper, sessionId, applicationId);
    checkContextExistence(oper);

    // add mandotory values to the operation + request data to the operation context.
    addRequiredDataToOperationCtx(
      oper.getContext(),
      kcReqData);
    oper.getContext().setValueAt(
      "dse_sessionId", sessionId);
      
    if (!applicationId.equals("-1"))
    {
      addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
    }
    else
    {
      addConseqInfoToSessionCtx(sessionId, kcReqData);
    }
    
    checkForLocale(channelContext);
        upateLocaleHolder(channelContext, oper);
//  ** update context
    Object serverXValidationFlag = 
        ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
    // Before the mapping, cross validation runs in mandatories mode (true), marking fields of
    // triggered rules as required in the context so that updateContext enforces them.
    if(serverXValidationFlag != null && serverXValidationFlag.toString().equals("true")) {       
        KeyedCollection requestJsonKcoll = 
            (KeyedCollection)requestData.tryGetElementAt("requestJsonKcoll");
        if(requestJsonKcoll != null) {
            xServerFormValidation(oper.getContext(), requestJsonKcoll, true);
        }
    }
    //update data map from request to operation
    if (!oper.updateContext(kcReqData, "html")) {
      // The failed step is redisplayed from the processor's or transition's context with
      // dse_ErrorFlag set, and null is returned.
      manageValidationErrors(oper, request, kcReqData);
      oper = null;
    } else {
        // After a successful mapping, the form rules themselves are checked (false), as in the
        // plain operation flow.
        if(serverXValidationFlag != null && serverXValidationFlag.toString().equals("true")) {        
            KeyedCollection requestJsonKcoll = 
                (KeyedCollection)requestData.tryGetElementAt("requestJsonKcoll");
            if(requestJsonKcoll != null) {
                xServerFormValidation(oper.getContext(), requestJsonKcoll, false);
            }
        } 
        updateContextForGridSelectedRows(oper.getContext(), kcReqData);
      DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) oper;
      request.setAttribute("dse_operCtx", procOp.getProcessor().getContext());
      //executes the processor with the event name
      String eventName = (String) kcReqData.getValueAt("dse_nextEventName");
    
      // Fires the event, moving the processor to the next state; replaceCtxIfNeeded can change the
      // processor context, so dse_operCtx is set again afterwards.
      procOp.execute(eventName);

      procOp.replaceCtxIfNeeded();
      request.setAttribute("dse_operCtx", procOp.getProcessor().getContext());
      
      // store finished procId in request attribute, so that we can delete the procInfo data from
      // session when the client get the response
      if("_completed".equals(procOp.getProcessor().getStatus())){
        // The completed processor's id goes in a request attribute instead of being removed now,
        // so syncRequestEnd can drop its session info after the reply is sent.
        request.setAttribute(FINISHED_PROCID, procOp.getProcessor().getProcessorId());
      }
    }

    //update timestamp  making no check for invalidation
    updateTimestamp(
      sessionId, 
      applicationId,
      oper, 
      channelContext);

    return oper;
  }

  /**
   * Unwraps the servlet request behind the channel request; request attributes set on it, such as
   * dse_operCtx, are what the reply page reads.
   */
  protected HttpServletRequest getOrgRequest(ChannelContext channelContext) {
     //get a reference to the org request so the context with operation data can be bound to it
      ChannelRequest channelRequest = channelContext.getChannelRequest();
      return (HttpServletRequest) channelRequest.getRequest();
  }
  
  /**
   * Commits the session-level context found by session id alone; nothing is done when the session
   * has no current context.
   */
  protected void commitSessionCtx(ChannelContext channelContext)
    throws
      DSEInvalidRequestException,
      DSEObjectNotFoundException {
      String sessionId = SessionHandler.getSessionId(channelContext);
      Context sessionCtx = SessionHandler.getCurrentContextForSession(sessionId);
      if (sessionCtx != null) {
        sessionCtx.commit();
      }
        }

  /**
   * Returns dse_processorId from the request's data collection, or null when it is absent, when
   * the data collection is missing, or when the channel context has no session id.
   */
  protected String getProcessorId(ChannelContext channelContext) { 
    String sessionId = SessionHandler.getSessionId(channelContext);
    if (sessionId != null) {
      try {
        KeyedCollection requestData = channelContext.getRequestData();
        KeyedCollection kcReqData =
          (KeyedCollection) requestData.getElementAt("data");
        return (String) kcReqData.tryGetValueAt("dse_processorId");
      } catch (DSEObjectNotFoundException e) {
        if (log.doError()) {
            log.error("session not find" + sessionId, e);
        }
      }
    } else {
        if (log.doError()) {
            log.error("", new DSEException("Can not find session in the channel context"));
        }        
    }
    return null;
  }
  
    /**
     * Ends the session created for a restored remote parent: it prunes the session context,
     * invalidates the HttpSession and removes the entry. Errors are logged and not passed on.
     */
    void destroySession(ChannelContext channelContext) {
        String sessionId = SessionHandler.getSessionId(channelContext);
        ChannelRequest channelRequest = channelContext.getChannelRequest();
        HttpServletRequest request = (HttpServletRequest) channelRequest.getRequest();
        try {          
        	SessionEntry se = SessionHandler.getSession(sessionId);
        	HttpSession sessionObj = se.getHttpSession(); 
        	// The session is kept while other remote flows are still running in it, since they use
        	// the same context.
        	if (se.hasExcutingFlows()) {
        		if(log.doDebug()) {
        			log.debug("Not destroy remote flow session for there are concurrent remote flows executing");
        		}
        		return ;
        	}
        	if (log.doDebug()){
                log.debug("destroySession for remote flow. sessionId: " +
                           sessionId + " , hashcode=" + sessionObj.hashCode());
              }
        	
    		Context sessionCtx =
    			  com.ibm.btt.channel.SessionHandler
    			  .findCurrentContextForSession(sessionId);
    		  
    		if (sessionCtx != null) {
    			sessionCtx.prune();			
    		  	}
        	
          
          // The HttpSession is invalidated before the entry is removed, after the context has been
          // pruned.
          sessionObj.invalidate();
          CSSessionHandler.removeSession(sessionId);
          
        }
        catch (Exception e) {
            if (log.doError()) {
                log.error("Error occured during remove session context", e);
            }
        }
  }
  
    
  /**
   * Delegates with isOperation false, so the selected table list is looked up only in the given
   * context; both execute methods call this form.
   */
  protected void updateContextForGridSelectedRows(Context context,KeyedCollection kcReqData) throws DSEException {
    updateContextForGridSelectedRows(context, kcReqData, false);
  }
    
  /**
   * Copies the rows a user selected in one or more tables into the named target data. Single-table
   * requests use keys like dse_tableSelectedRows.table_dataName; multi-table requests number them
   * dse_tableSelectedRows.0.table_dataName, .1., and so on, until the next index is missing.
   */
  protected void updateContextForGridSelectedRows(Context context,KeyedCollection kcReqData, boolean isOperation) throws DSEException {
      boolean mutipleTables = false;
      int tableCount = 0;
      
      do {
          // A plain key means one table, so mutipleTables stays false and the loop runs once; only
          // the numbered form makes it go on to the next table.
          String table_dataName = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows.table_dataName");
          if(table_dataName == null) {
              //support mutiple tables selected rows info
              table_dataName = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows."+tableCount+".table_dataName");
              if (table_dataName == null) {
                break;
              }
              mutipleTables = true;
          }
          
          String table_dataNameForList = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows.table_dataNameForList");
          if(table_dataNameForList == null) {
              //support mutiple tables selected rows info
              table_dataNameForList = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows."+tableCount+".table_dataNameForList");
              if (table_dataNameForList == null) {
                break;
              }
          }

          String isSingleSelect = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows.isSingleSelect");
          if(isSingleSelect == null) {
              //support mutiple tables selected rows info
              isSingleSelect = (String) kcReqData.tryGetValueAt("dse_tableSelectedRows."+tableCount+".isSingleSelect");
              if (isSingleSelect == null) {
                break;
              }

          }

          IndexedCollection tableList = null;
          // With isOperation true the table list is first sought in the parent context and then in
          // the given one.
          if (isOperation) {
              tableList = (IndexedCollection)context.getParent().tryGetElementAt(table_dataNameForList);
              if (tableList == null) {
                tableList = (IndexedCollection)context.tryGetElementAt(table_dataNameForList);
              }
              
          } else {
              tableList = (IndexedCollection)context.tryGetElementAt(table_dataNameForList);
          }
          // A missing table list or target ends the whole method, including any remaining numbered
          // tables.
          if (tableList == null) return;

          DataElement targetData = context.tryGetElementAt(table_dataName);
          if(targetData == null) return;
          // Single selection needs a keyed collection as target and multiple selection an indexed
          // one; the wrong kind raises DSEException naming the data name.
          if("true".equalsIgnoreCase(isSingleSelect) && targetData instanceof IndexedCollection) throw new DSEException("table dataName '" + table_dataName +"' should be KeyedCollection when table selection mode is single");
          if("false".equalsIgnoreCase(isSingleSelect) && targetData instanceof KeyedCollection) throw new DSEException("table dataName '" + table_dataName +"' should be IndexedCollection when table selection mode is mutiple");

          Hashtable ht = kcReqData.getElements();

          int i=0;
          for (Enumeration enu =  ht.keys() ; enu.hasMoreElements() ;) {
            String qualifiedName = (String) enu.nextElement();
            // Each row index is one request field under rowsIndexes; the order of selected rows
            // follows the enumeration of the element table.
            if (qualifiedName.startsWith("dse_tableSelectedRows.rowsIndexes.")
                || qualifiedName.startsWith("dse_tableSelectedRows."
                + tableCount + ".rowsIndexes.") //multiple tables support(All tables submit at once)
                ) {
              Object rowIndexObj = kcReqData.getValueAt(qualifiedName);
              int rowIndex = Integer.parseInt(rowIndexObj.toString());

              KeyedCollection selected_rowKc = (KeyedCollection) tableList.getElementAt(rowIndex);

              KeyedCollection kc_target = null;
              if ("true".equalsIgnoreCase(isSingleSelect)) {
                  kc_target = (KeyedCollection)targetData;
              } else {
                  IndexedCollection iColl_target = (IndexedCollection)targetData;
                  // For multiple selection the i-th selected row fills record i of the target,
                  // which is created when missing: selecting rows 3 and 5 fills records 0 and 1.
                  if(iColl_target.size() < i+1) {
                      DataElement newRecord = iColl_target.createElement(true);
                      iColl_target.addElement(newRecord);
                  }
                  kc_target = (KeyedCollection)iColl_target.getElementAt(i);
              }
              // Each data field of the target takes the value of the field with the same name in
              // the selected row, converted as "html"; fields the row lacks are skipped.
              Hashtable target_ht = kc_target.calculeNestedQualifiedElements();
              for (Enumeration e = target_ht.keys(); e.hasMoreElements();) {
                String targetDatakey = (String) e.nextElement();
                DataElement target_data = (DataElement) target_ht.get(targetDatakey);
                if (target_data instanceof DataField) {
                  DataElement src_data = selected_rowKc.tryGetElementAt(targetDatakey);
                  if(src_data == null) continue;
                  Object aValue = target_data.validate(src_data.getValue(), "html");
                  target_data.setValue(aValue);
                } else if (target_data instanceof LazyKeyedCollection){ //array
                   LazyKeyedCollection array = (LazyKeyedCollection)target_data;
                   // An empty LazyKeyedCollection in the target, an array, takes the row's value
                   // as a whole; a non-empty one is left unchanged.
                   if(array.size() == 0) { //array
                     DataElement src_data = selected_rowKc.tryGetElementAt(targetDatakey);
                     target_data.setValue(src_data.getValue());
                   }
                }
              }
              i++;
            }
          }
          tableCount++;
          
      } while(mutipleTables);
      
  }
  
  
    /**
     * Applies server-side form rules held in an xval_ definition named after the last page shown
     * in this session. With setMandatories false, it checks the submitted form's cross validations
     * and table selection requirements; with true, it applies the mandatories of the triggered
     * rules from the request JSON.
     */
    protected void xServerFormValidation(
            Context context, KeyedCollection requestJsonKcol, boolean setMandatories)
    throws DSEException, IOException{
        
        if(log.doDebug()) {
            log.debug("##############  xServerFormValidation for " + requestJsonKcol);
        }
        String sessionId = (String)requestJsonKcol.getValueAt("dse_sessionId");
        HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);
        // Without a last page name stored in the HttpSession there are no rules to look up, so
        // nothing is checked.
        String pageName = (String)session.getAttribute("dse_lastPageName");
        if(pageName == null) return;
        
  
        // "app/accounts/transfer.jsp" loses its extension and becomes the short page name
        // "transfer" and the definition name "xval_app$accounts$transfer"; slashes and backslashes
        // both become "$".
        pageName = pageName.substring(0, pageName.lastIndexOf("."));
        String pageShotName = pageName;
        if(pageName.indexOf('/') > 0) {
            pageShotName = pageName.substring(pageName.lastIndexOf('/') +1);
        }
        pageName = pageName.replace('/', '$');
        pageName = pageName.replace('\\', '$');
        
        pageName = "xval_" + pageName;    
        if(log.doDebug()) {
            log.debug("############  xvalication file:" + pageName );
        }
        
      
        String dse_submitFormId = (String) requestJsonKcol.tryGetValueAt("dse_submitFormId");
        int repeatAtIndex = -1;
        String formId = null;

        // The form id is the submitted id without the short page name and its underscore. A
        // numeric last part is the repeat index: "transfer_form1_2" gives form "form1" and index
        // 2, while "transfer_my_form" keeps form "my_form" and index -1.
        if(dse_submitFormId != null && dse_submitFormId.lastIndexOf("_") >= 0) {

            try {
                formId = dse_submitFormId.substring(pageShotName.length() + 1);
                if(formId.lastIndexOf("_") > 0) {
                    String aa = formId;
                    formId = formId.substring(0, formId.lastIndexOf("_"));
                                
                    aa = aa.substring(aa.lastIndexOf("_") + 1);
                    try {
                        repeatAtIndex = Integer.parseInt(aa);
                    } catch(Exception e) {
                        formId += "_" + aa;
                        // skip improper format xval form id
                        // such: form_name
                        // form_name_1
                        // form_name_1_1                                
                    }
                }
            } catch(Exception e) {
            }
        }
            
        try {
            // The definition is read as an operation only to reach its formats; a missing one
            // throws IOException, which is logged at debug level and skips both rule kinds.
            BTTOperation dummyOp = (BTTOperation) BTTOperation.readObject(pageName);
            if(dummyOp.getFormats() != null) {
                HashMap<String,Mandatories> mandatoriesMap = new HashMap<String,Mandatories>();
                Enumeration emu = dummyOp.getFormats().elements();
                while(emu.hasMoreElements()) {
                    Object obj = emu.nextElement();
                    // In check mode, every FormXValidations whose name starts with the form id
                    // validates the context at the repeat index; no form id means no check.
                    if (!setMandatories && obj instanceof FormXValidations) {
                        FormXValidations formXval = (FormXValidations) obj;
                        if(formId != null && formXval.getName().startsWith(formId)) {
                            formXval.validation(context, repeatAtIndex);
                        }
                    }else if(setMandatories && obj instanceof Mandatories) {
                        // Mandatories are collected by name so triggered rules can be matched as
                        // form id, underscore and rule name.
                        Mandatories mand = (Mandatories) obj;
                        mandatoriesMap.put(mand.getName(), mand);
                    }
                }                
                IndexedCollection icol = (IndexedCollection)requestJsonKcol.tryGetElementAt("dse_triggered_ecaRules");
              for (int i = 0; (setMandatories && icol != null && (i < icol.size())); i++){
                 DataElement de = icol.getElementAt(i);
                 String ruleName = (String)de.getValue();
                 Mandatories md = mandatoriesMap.get(formId + "_" + ruleName);
                 if (md != null) {
                   // The request JSON is wrapped in a temporary context so the mandatory rule can
                   // read the submitted values next to the operation context.
                   Context tempReqContext = ContextFactory.createContext();
                   tempReqContext.setKeyedCollection(requestJsonKcol);
                   md.setMandatories(context, tempReqContext);
                 }
               }
            }
        } catch (IOException ioe) {
            if(log.doDebug()) {
                log.debug(pageName + " not found for server side form xValidation");
            }
        }

        // Table checks run only in check mode: a table whose session flag
        // tableId_selectionRequired is "true" must submit at least row index 0, otherwise
        // DSEException is thrown.
        if (!setMandatories) {
          DataElement de = requestJsonKcol.tryGetElementAt("dse_tableSelectedRows");
          // An indexed dse_tableSelectedRows holds one entry per table, each with its own tableId;
          // entries without one are skipped.
          if (de != null && de instanceof IndexedCollection) {
            for (int i = 0; i < ( (IndexedCollection) de).size(); i++) {
              String tableId = (String) ( (IndexedCollection) de).tryGetValueAt(i + ".tableId");
              if (tableId == null) {
                continue;
              }
              SessionEntry se = CSSessionHandler.getSession(sessionId);
              String selectionRequired = (String) se.get(tableId+"_selectionRequired");
              Object row = requestJsonKcol
                               .tryGetElementAt("dse_tableSelectedRows." + i +
                                                ".rowsIndexes.0");
              if (selectionRequired != null    &&
                  selectionRequired.equalsIgnoreCase("true") &&
                  row == null) {
                throw new DSEException("Server side validation error for table " +
                                       tableId +
                                       ", the row must be selected while submit for the table's selectionRequired property is true");
              }
            }
          }
          else {
            // The single-table form reads one tableId; without it there is nothing to check.
            String tableId = (String) requestJsonKcol.tryGetValueAt(
                "dse_tableSelectedRows.tableId");
            if (tableId == null) {
              return;
            }
            SessionEntry se = CSSessionHandler.getSession(sessionId);
            String selectionRequired = (String) se.get(tableId + "_selectionRequired");
            Object row = requestJsonKcol.tryGetElementAt("dse_tableSelectedRows.rowsIndexes.0");
            if (selectionRequired != null
                && selectionRequired.equalsIgnoreCase("true")
                && row == null) {
              throw new DSEException("Server side validation error for table " +
                                     tableId +
                                     ", the row must be selected while submit for the table's selectionRequired property is true");
            }
          }
        }
    }
}
