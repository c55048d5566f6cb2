package com.ibm.btt.clientserver;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DefaultNamingFactory;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.SessionHandler;

import java.io.IOException;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Template for channel request handlers: subclasses override executeRequest or executeSession, and
 * this class finds the presentation handler, runs the hooks and sends replies or errors through
 * it.
 */
public abstract class DSERequestHandler implements RequestHandler {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005,2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /**
     * One shared log for all handler instances.
     */
    private static BTTLog log =
            BTTLogFactory.getLog(DSERequestHandler.class.getName());

    // Error code set on exceptions caught in processRequest
    protected String errorCode;

    /* get the default resource bundle */
    protected final static ResourceBundle javaClientTrace =
        ResourceBundle.getBundle("javaclient_trace");
    
    /* get the default exception bundle */
    protected final static ResourceBundle javaClientException =
        ResourceBundle.getBundle("javaclient_exception");

    /**
     * Defer to subclass for request processing
     */
    public void process(ChannelContext aChannelCtx) throws Exception {
    }

    /**
     * Template method implementation for localized request processing
     * (runs w/in session context). This method is called from
     * processRequest (with session set up and data attached).
     * Defer to subclass and provide a return object if appropriate
     */
    protected Object executeRequest(ChannelContext channelContext)
        throws Exception {
        // default implementation, no results
        return null;
    }

    /**
     * Template method implementation for running a request in a
     * session context. This method is called from processSessionRequest
     * (with session set up and data attached). Typically, results of
     * executed request will be stored in the session.
     * Defer to subclass if appropriate
     */
    protected void executeSession(ChannelContext channelContext) throws Exception {
        // default implementation, no processing
    }

    /**
     * Tells if a work area propagates the session to the invoked beans: the
     * "WorkArea.usingWorkArea" setting is "true" (case ignored); false when it is not set.
     */
    public boolean isWorkAreaUsed() {
        try {
            return Boolean.valueOf((String) Settings.getSettings().getValueAt("WorkArea.usingWorkArea")).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return the presentation handler configured for this request
     * (driven by its device type)
     */
    protected PresentationHandler getPresentationHandler(ChannelContext channelContext)
        throws
            DSENoRegisteredPresentationHandlerException {

        // The device type is the only key used to find the channel handler.
        String device = channelContext.getDeviceType();
        HandlerRegistry registry = HandlerRegistry.getInstance();
        // get the channel handler for this device
        ChannelHandler channelHandler = registry.getChannelHandler(device);
        // get the presentation handler for this device
        PresentationHandler handler =
            channelHandler.getPresentationHandler();

        // Raised as a checked exception so callers can still log the failure without a
        // presentation handler.
        if (handler == null) {
            // Well, well, we do not have a registered presentation handler.
            // Complain about it.
            String aMessage = 
            	javaClientException.getString("JAVACLIENTERR0002F");
            // The bundle message takes the device type as argument {0}.
            Format msgFormat = new MessageFormat(aMessage);
            Object[] args = { device };
            throw new DSENoRegisteredPresentationHandlerException(msgFormat
                .format(args));
        }
        return handler;
    }

    /**
     * Handler dispatcher method, offers a generic implementation for
     * exceptions arising prior to locating the presentation handler
     * for a request
     */
    protected void handleException(ChannelContext channelContext, Exception ex) {
        try {
            PresentationHandler handler =
                this.getPresentationHandler(channelContext);
            // If lookup works, the error is shown to the client; if not, it is only logged.
            handler.processException(channelContext, ex);
        } catch (DSENoRegisteredPresentationHandlerException e) {
            // Only the lookup failure is logged; the original exception ex is dropped here.
            this.handleException(e);
        }
    }
    
    /**
     * Handle exceptions for all modalities
     */
    protected void handleException(Throwable ex) {
        // Building the message is skipped entirely when error logging is off.
        if (log.doError()) {
            String aMessage = 
            	javaClientException.getString("JAVACLIENTERR0003F");
            Format msgFormat = new MessageFormat(aMessage);            
            Object[] args = { ex.toString() };
            String msg = msgFormat.format(args);
            log.error(msg, ex);
        }
    }    

    /**
     * Hook for device specific pre-processing of the request
     */
    protected void preProcessRequest(ChannelContext channelContext) throws DSEException {
    }

    /**
     * Primary entry point for processing. Retrieves the handler and invokes
     * its available mechanisms for generating respone. This method assumes
     * that may be running on a separate thread of control than the original
     * request (e.g. queued agent) and does not leave the opContext in-scope.
     * 
     * Device specific preprocess for request modification, "prepare" opContext
     */
    public void processRequest(ChannelContext channelContext) {
        // The outer try covers only handler lookup and preProcessRequest; errors after the handler
        // is found go to the client through processException.
        try {
            // get upfront because postprocess processes exceptions as well
            PresentationHandler handler = this.getPresentationHandler(channelContext);
            // prepare for error codes
            errorCode = "CSS01";
            // each device may want to do some pre-processing
            this.preProcessRequest(channelContext);

            // Inner try catches every Throwable, so no error from executeRequest or processReply
            // leaves this method.
            try {
                // run a new or existing session, include op
                Object result = this.executeRequest(channelContext);
                // If processReply throws, that error is also passed to processException on the
                // same handler.
                handler.processReply(channelContext, result);

            } catch (DSEException e) {
                handler.processException(channelContext, e);
            } catch (Throwable e) {
            	// Non-DSE throwables, Errors included, are wrapped in a plain Exception with the
            	// cause kept, because processException takes an Exception.
            	Exception e1 = new Exception (e.toString(), e);
            	handler.processException(channelContext, e1);
            }

        } catch (DSEException e) {
            // error code determination up through presentation handler lookup
            if (errorCode != null) {
                // errorCode is an instance field set only after lookup, so a lookup failure on a
                // fresh handler keeps its own code; a field set by an earlier request on the same
                // instance still applies.
                e.setCode(errorCode);
            }
            this.handleException(channelContext, e);
        }

    }


    /**
     * Primary entry point for session processing. Retrieves the handler and
     * invokes its available mechanisms for generating respone. This method assumes
     * that may be running on a separate thread of control than the original
     * request (e.g. queued agent) and does not leave the sessionContext in-scope.
     * Typically, this method coordinates locating or creating a session and then
     * defers to another method to exercise the current context, e.g.
     * execute an operation within the local session context.
     */
    public void processSessionRequest(ChannelContext channelContext) {

        // Same layout as processRequest, but no error code is set and processSessionReply runs
        // even after executeSession fails.
        try {
            // get upfront because postprocess processes exceptions as well
            PresentationHandler handler = this.getPresentationHandler(channelContext);
            // each device may want to do some pre-processing
            this.preProcessRequest(channelContext);

            try {
                // perform the localized request processing
                this.executeSession(channelContext);

            } catch (Exception ex) {
                // After this the reply is still built, so the presentation handler must cope with
                // an error followed by a session reply.
                handler.processException(channelContext, ex);
            }

            // set up the reply and return control
            handler.processSessionReply(channelContext);

        } catch (DSEException e) {
            this.handleException(channelContext, e);
        }

    }

 /**
  * Indicates if the device uses session cookies
  */
 protected boolean usingCookies(ChannelContext channelContext) {
 	String deviceType = channelContext.getDeviceType();
 	HandlerRegistry instance = HandlerRegistry.getInstance(); 	
 	ChannelHandler handler = instance.getChannelHandler(deviceType);
 	Object cookieValue = handler.getValueAt("cookies");
 	
 	// Only the exact string "true" counts; any other value, including Boolean TRUE or null, gives
 	// false.
 	return ("true".equals(cookieValue)) ? true : false;
 }
 
 
 /**
  * Indicates if device can execute request in the session context.
  */
 protected boolean runInSession(ChannelContext channelContext) {
 	String deviceType = channelContext.getDeviceType();
 	String runInSessionValue = 
 		(String) HandlerUtils.findRegistryValue(deviceType, "runInSession");

        if (runInSessionValue != null) {
        	// Boolean.valueOf ignores case, so "TRUE" also enables this, unlike the exact match
        	// used for cookies and addDeviceType.
        	return (Boolean.valueOf(runInSessionValue)).booleanValue();
        }
        return false;
 }

    /**
     * Checks if the invoker is allowed to execute the request.
     * Default implementation allows everything.
     */
    protected void checkExecutionPermission(String sessionId, String invokerID, ChannelContext channelContext)
        throws ACLException {
    }
 
    /**
     * Unformat the request data according to the format that has been
     * passed as parameter to request. If not specified, 
     * a default format is attempted to locate the default unformatter 
     * which is then unformatted.
     */
    protected void unFormatRequest(Operation oper, 
    		ChannelContext ctx, 
    		String csRequestFormat, 
    		String requestData)
        throws
            DSEInvalidRequestException,
            DSEInvalidArgumentException,
            IOException, DSEObjectNotFoundException {
        
        Context context = oper.getContext();
        String deviceType = ctx.getDeviceType();   
        String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(deviceType, 
        		                                                 "addDeviceType");
        // Only the exact string "true" adds the device type to the default format name.
        boolean addDeviceType = ("true".equals(addDeviceTypeConfig)) ? true : false;
        
        // An explicit format name that is null or blank falls back to the default format.
        if (isNotNull(csRequestFormat)) {
        	tryToUnformat(csRequestFormat, requestData, oper);
        }
        else {
            String defaultFmtName = null;
            if (addDeviceType) {
                defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName(deviceType);
            }
            else {
                defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName();
            }
        	FormatElement defaultFmt = (FormatElement) oper.getFormat(defaultFmtName);
        	// A missing default format is not an error: request data is left unformatted and only
        	// logged at debug level.
        	if (defaultFmt != null) {
        		defaultFmt.unformat(requestData, context);
        	}
        	else {
        		if (log.doDebug()) {
                	log.debug("There is no formatter found for operation:'" 
                            + oper.getName() + "'");
	            }
        	}
        }
    }
    
    /**
     * Try to retrieve the unformatter from the formatters available into the 
     * operation object. To do this, first it attempts to get the formatter from the 
     * operation container. If not there, it reads it from the formatter
     * definitions, and failing that from the self defined operation file.
     */
    protected void tryToUnformat(String fmtName, String requestData, Operation oper) 
        throws
            DSEInvalidRequestException,
            DSEInvalidArgumentException,
            IOException {
    	
        Context context = oper.getContext();
    	FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);
    	if (fmtEle == null) {
    		try {
			    // attempt to read the formatter from the formatter definitions
				fmtEle = (FormatElement)FormatElement.readObject(fmtName);
	        }catch (Exception e) {
	            // using the SGML definition of the operation which locate the formatter.
	        	OperationExternalizer opExt = (OperationExternalizer) BTTOperation.getExternalizer();
	        	Object[] opData = opExt.getSgmlSelfDefinedOpFileName(oper.getName());
	        	// Index 1 of the returned array is used as the file name, which is upper-cased
	        	// before being opened.
	        	String fileName = (String) opData[1];
	            TagInputStream tis = opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase());
	    		Tag t = tis.tagWithId(fmtName);
	    		fmtEle = (FormatElement) FormatElement.getExternalizer().convertTagToObject(t);
            }        	
        }
    	// Set the format element inside the operation object container
        // so any other later access to them can take from there.
        
        oper.getFormats().put("csRequestFormat", fmtEle);
        // If the tag was not found the format element is null and this throws
        // NullPointerException.
        fmtEle.unformat(requestData, context);
    }
    
    /**
     * Formats the op context according to the response format that has been
     * passed as parameter to request. If not specified, 
     * a default format is attempted to locate the default formatter 
     * which is then applied.
     */
    protected String formatOpContext(Operation oper, 
    		ChannelContext channelCtx, 
    		String csResponseFormat)
        throws
            DSEInvalidRequestException,
            DSEInvalidArgumentException,
            DSEInvalidClassException,
            IOException, DSEObjectNotFoundException {        
        
        Context opCtx = oper.getContext();
        String deviceType = channelCtx.getDeviceType();
        String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(deviceType, 
        		                                                 "addDeviceType");
        boolean addDeviceType = ("true".equals(addDeviceTypeConfig)) ? true : false;
        
        // A blank or null response format falls back to the default one, named with the device
        // type only when addDeviceType is exactly "true".
        if (isNotNull(csResponseFormat)) {
        	return tryToFormat(csResponseFormat, oper, channelCtx);
        }
        else {
            String defaultFmtName = null;
            if (addDeviceType) {
                defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName(deviceType);
            }
            else {
                defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName();
            }            
            FormatElement defaultFmt = (FormatElement) oper.getFormat(defaultFmtName);

            if (defaultFmt != null) {
                // The reply format name is recorded before formatting, so it is set even if format
                // then throws.
                setReplyFmt(channelCtx, defaultFmt.getName());
    		    return defaultFmt.format(opCtx);
            }
    		else {
    			if (log.doDebug()) {
	    			log.debug("There is no formatter found for operation:'" 
	                        + oper.getName() + "'");
	    		}
    		}
    	}
        // With no format found the reply body is an empty string, not null.
        return "";
    }
    
    /**
     * Try to find the formatter named fmtName
     * from inside the object operation that has been created from a 
     * BTT Operation. If there is no formatter found inside the operation container,
     * try to read it from the formatter definitions, and failing that from the
     * self defined operation file.
     * @param fmtName
     * @param oper
     * @param ctx
     * @return formatted content to be sent to client
     * @throws DSEInvalidArgumentException
     * @throws IOException
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     */
    protected String tryToFormat(String fmtName, 
    		Operation oper, 
            ChannelContext ctx)  
        throws
            DSEInvalidArgumentException,
            IOException,
            DSEInvalidClassException, 
            DSEInvalidRequestException {
                
        Context context = oper.getContext();
    	FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);
    	if (fmtEle == null) {
    		try {
			    // attempt to read the formatter from the formatter definitions
				fmtEle = (FormatElement)FormatElement.readObject(fmtName);
	        }catch (Exception e) {
	            // using the SGML definition of the operation which locate the formatter.
                OperationExternalizer opExt = (OperationExternalizer) BTTOperation.getExternalizer();
                Object[] opData = opExt.getSgmlSelfDefinedOpFileName(oper.getName());
                String fileName = (String) opData[1];
	            TagInputStream tis = opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase());
	    		Tag t = tis.tagWithId(fmtName);
	    		fmtEle = (FormatElement) FormatElement.getExternalizer().convertTagToObject(t);               
	        }
	    }    		

        // Unlike tryToUnformat, a format loaded from definitions is not cached in the operation's
        // formats.
        String result = fmtEle.format(context);
        // at this point just set the csReplyFormat again
        setReplyFmt(ctx, fmtEle.getName());
        return result;                
    }    
    
	/**
	 * Sets the csReplyFormat into the Java client request 
	 * to be used later on to be send in the reply.
	 * @param channelContext
	 * @param csReplyFormat
	 */
	protected void setReplyFmt(ChannelContext channelContext, String csReplyFormat) {
		ChannelRequest cRequest = channelContext.getChannelRequest();
		// Stored as a request attribute so the reply can tell the client which format was used.
		cRequest.setAttribute("csReplyFormat", csReplyFormat);
	}

    /**
     * Checks that a string is neither null nor blank.
     */
    protected boolean isNotNull(String str) {
        // Whitespace-only names count as missing, e.g. "  " gives false.
        return str != null && str.trim().length() > 0;
    }
    
    /**
     * Returns a String from the request data
     */   
    protected String getRequestValue(ChannelContext channelCtx, String key)
        throws DSEObjectNotFoundException {
        KeyedCollection cData = channelCtx.getRequestData();
        // Values are read from the nested "data" collection, not from the top level of the request
        // data.
        KeyedCollection requestData = (KeyedCollection) cData.getElementAt("data");
    	DataElement element = requestData.tryGetElementAt(key);
    	if (element != null) {
	    	// Assumes the element holds a String; any other value type throws ClassCastException.
	    	return (String) element.getValue();        	
    	}
    	return null;
    }    
    
    /**
     * retrieve the session id from ChannelContext.
     * @param aChannelContext
     * @return session id as String.
     */
    protected String getSessionId(ChannelContext aChannelContext) {
    	Object session = aChannelContext.getChannelSession();
        if (session == null) {
        	return null;
        }
    	// The session object is cast to ChannelSession; a different type throws
    	// ClassCastException.
    	return ((ChannelSession)session).getId();
    }

    /**
     * Returns the session context for the passed session id and application id
     * @param sessionId
     * @param applicationId
     * @return session context 
     * @throws DSEInvalidRequestException
     */
    protected Context getSessionContext(String sessionId, String applicationId)
        throws DSEInvalidRequestException {
        Context aContext = null;
            
        // use the session id & application id parameters if specified
        if (!"-1".equals(applicationId)) {            
            try {
                aContext = 
                    SessionHandler.getCurrentContextForSession(sessionId, applicationId);
            } catch (DSEObjectNotFoundException e) {
                // A lookup miss becomes a critical invalid-request error that names the session id
                // and keeps the cause.
                throw new DSEInvalidRequestException(
                        DSEException.critical, 
                        "SessionId", 
                        "Invalid session id or application id: " + sessionId, e);
            }
        }
        // else locate the current context for the session by other means
        else {  
        	try {
                aContext = SessionHandler.getCurrentContextForSession(sessionId);
            }
        	catch (DSEObjectNotFoundException e) {
                throw new DSEInvalidRequestException(
                        DSEException.critical, 
                        "SessionId", 
                        "Invalid session id: " + sessionId, e);
            }
        }
        return aContext;
    }    

}
