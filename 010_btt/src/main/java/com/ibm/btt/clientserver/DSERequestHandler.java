package com.ibm.btt.clientserver;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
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
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.SessionHandler;

import java.io.IOException;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Base for request handlers. processRequest runs preProcessRequest, then executeRequest, then
 * hands the result to the device's presentation handler. The hooks here do nothing, so an
 * unchanged subclass replies with a null result.
 */
public abstract class DSERequestHandler implements RequestHandler 
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM " +
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2005,2008 All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Set to "CSS01" by processRequest and never reset here. It is stamped onto any DSEException
   * that escapes preProcessRequest, so a subclass can change it in preProcessRequest to report
   * another code.
   */
  protected String errorCode;
  
	private static BTTLog log = BTTLogFactory.getLog(DSERequestHandler.class.getName());
  
	 // Get the trace and exception messages resource bundles
	 protected static final ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");

	 /**
	  * Both bundles are loaded when the class is initialised. If either is missing, getBundle
	  * throws MissingResourceException and the class cannot be used.
	  */
	 protected static final ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");


  /**
   * The default result is null, which processRequest still passes to processReply.
   */
  protected Object executeRequest(ChannelContext channelContext) throws Exception 
  {
    return null;
  }


  protected void executeSession(ChannelContext channelContext) throws Exception
  {

  }


  /**
   * Resolves the presentation handler through the ChannelHandler registered for the request's
   * device type. Only a null presentation handler becomes
   * DSENoRegisteredPresentationHandlerException.
   */
  protected PresentationHandler getPresentationHandler(ChannelContext channelContext)
    throws DSENoRegisteredPresentationHandlerException {
    String device = channelContext.getDeviceType();
    
    HandlerRegistry registry = HandlerRegistry.getInstance();
    
    ChannelHandler channelHandler = registry.getChannelHandler(device);
    
    PresentationHandler handler = channelHandler.getPresentationHandler();
    
    if (handler == null) {

	    String aMessage = javaClientException.getString("JAVACLIENTERR0002F");
	    
		Format msgFormat = new MessageFormat(aMessage);
		
		// The device type fills placeholder {0} of the JAVACLIENTERR0002F pattern.
		Object[] args = new Object[1];
        args[0] = device;
        
		throw new DSENoRegisteredPresentationHandlerException(msgFormat.format(args));
		
      
    }

    return handler;
  }


  /**
   * Reports ex through the presentation handler. If none is registered, the lookup failure is
   * logged instead, not ex.
   */
  protected void handleException(ChannelContext channelContext, Exception ex) 
  {
    try 
    {
      PresentationHandler handler = getPresentationHandler(channelContext);
     
      handler.processException(channelContext, ex);
    } 
    catch (DSENoRegisteredPresentationHandlerException e) 
    {
      handleException(e);
      
    }
  }

  
  protected void handleException(Throwable ex) {
    // When error logging is off, nothing is logged and the exception is dropped.
    if (log.doError()) {
    	
    	String aMessage = javaClientException.getString("JAVACLIENTERR0003F");
	    
		Format msgFormat = new MessageFormat(aMessage);

		Object[] args = new Object[1];
		// ex.toString() fills {0}, and ex itself goes to the log so its stack trace is kept.
		args[0] = ex.toString();
		
		String msg = msgFormat.format(args);
        
      log.error(msg, ex);
    }
  }


  /**
   * Handle any pre-processing operations required for the request.  This
   *   method should be overridden for each request type.  It is used to
   *   setup various parameters required for processing the request.  If
   *   any exceptions are thrown in this method, they will be returned to
   *   the client without further processing.
   *
   * @param channelContext the ChannelContext containing the
   *   information about the request.
   *
   */
  protected void preProcessRequest(ChannelContext channelContext) throws DSEException 
  {

  }


  public void process(ChannelContext aChannelCtx) throws Exception
  {

  }




 /**
   * Handle any requests that extend this interface.
   *
   * @param channelContext the ChannelContext containing the
   *   information about the request.
   *
   */

  public void processRequest(ChannelContext channelContext) 
  {
    // Only DSEExceptions from the handler lookup or preProcessRequest reach the outer catch. Such
    // requests are never executed or replied to.
    try 
    {
      PresentationHandler handler = getPresentationHandler(channelContext);

      // Assigned only once the presentation handler is found, and left set after the request ends.
      errorCode = "CSS01";
      
      preProcessRequest(channelContext);

      // Anything thrown while executing or replying, Errors included, is sent to processException.
      // Nothing from here reaches the outer catch unless processException itself throws.
      try 
      {
        Object result = executeRequest(channelContext);
      
        handler.processReply(channelContext, result);

      } 
      catch (DSEException e) 
      {
        handler.processException(channelContext, e);
        
      } 
      catch (Throwable e) 
      {
        // Non-DSE throwables are wrapped in a plain Exception whose message is the original's
        // toString() and whose cause is the original.
        Exception e1 = new Exception(e.toString(), e);

        handler.processException(channelContext, e1);
        
      }
    } 
    catch (DSEException e) 
    {
      if (errorCode != null) 
      {
        // Overwrites the code the exception was created with.
        e.setCode(errorCode);
      }

      handleException(channelContext, e);
      
    }
  }


  /**
  * Handles sessions, which are similar to requests but do not have a
  * a defined input/output structure beyond what was defined in the
  * supporting ChannelHandler.
  */
  public void processSessionRequest(ChannelContext channelContext) 
  {
    try 
    {
      PresentationHandler handler = getPresentationHandler(channelContext);
    
      preProcessRequest(channelContext);
    
      // Unlike processRequest, no errorCode is applied. Execution failures are reported but do not
      // stop processSessionReply below. Only Exceptions are caught, so an Error propagates out.
      try 
      {

        executeSession(channelContext);

      } 
      catch (Exception e) 
      {
        handler.processException(channelContext, e);
      }

      // Runs even when executeSession failed and processException has already been called.
      handler.processSessionReply(channelContext);
    } 
    catch (DSEException e) 
    {
      handleException(channelContext, e);
    }
  }

  protected boolean usingCookies(ChannelContext channelContext) 
  {
    String deviceType = channelContext.getDeviceType();

    // Look up the ChannelHandler for this device type and read its
    // "cookies" setting via getValueAt().
    HandlerRegistry instance = HandlerRegistry.getInstance();

    ChannelHandler handler = instance.getChannelHandler(deviceType);

    Object cookieValue = handler.getValueAt("cookies");

    // Only the exact string "true" enables cookies; "TRUE" or a Boolean value both give false.
    return "true".equals(cookieValue);
  }

    protected boolean runInSession(ChannelContext channelContext)
  {
    String deviceType = channelContext.getDeviceType();
    
    // The registry value must be a String, or the cast fails.
    String runInSessionValue = (String)HandlerUtils.findRegistryValue(deviceType, "runInSession");
   
    // Boolean.valueOf ignores case, so "TRUE" counts here, unlike the "cookies" and
    // "addDeviceType" checks, which need exact "true". A missing value means false.
    if (runInSessionValue != null)
      return Boolean.valueOf(runInSessionValue);
    else  
      return false;
  } 


  /**
   * Checks who (i.e., invokerID) is allowed to execute this request.
   * If the request is prohibited to be executed, an ACLException
   * is thrown.<br>
   * 
   * This default implementation allows anyone to execute this request.
   *
   * @param sessionId String - session id
   * @param invokerID  String - id of the invoker
   * @param channelContext the ChannelContext of the incoming request
   */

protected void checkExecutionPermission(String sessionId, String invokerID, ChannelContext channelContext)
      throws ACLException {
  }


    /**
     * A non-blank csRequestFormat wins. Otherwise the default request format is used, named with
     * or without the device type. A missing default format leaves the context unchanged and is
     * only logged at debug level.
     */
    protected void unFormatRequest(ServerOperation oper, ChannelContext ctx, String csRequestFormat, String requestData) 
  throws DSEInvalidRequestException, DSEInvalidArgumentException,IOException, DSEObjectNotFoundException{
	 Context context = oper.getContext();

	 //Get deviceType
	 String deviceType = ctx.getDeviceType();

	 //Get addDeviceType config property 
	 String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(
		 														deviceType, 
		 														"addDeviceType");
	 boolean addDeviceType = "true".equals(addDeviceTypeConfig);
	 
	 //First try to use the csRequestFormat if it is provided
	 if(isNotNull(csRequestFormat)){
		 // On this path the format may also come from the format library; see tryToUnformat.
		 tryToUnformat(csRequestFormat,requestData,oper);
	 } else {
	 	String defaultFmtName = null;
	 	if (addDeviceType){
			defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName(deviceType);
		} else {
			//get default request format name without device type
			defaultFmtName =  DefaultNamingFactory.getDefaultRequestFmtName();
		}

		//try to find the format code in the operation 
		FormatElement defaultFmt = (FormatElement)oper.getFormat(defaultFmtName);

		//try to unformat the request using the default format
		if (defaultFmt != null){
			defaultFmt.unformat(requestData, context);
		} else {
	  		if(log.doDebug())
	  			log.debug("There is no formatter found for operation:'"+ 
						oper.getName() + "'");
		}
	 }
   }

	/**
	 * Looks in the operation's own formats first, then loads fmtName from the format library. The
	 * object found must be a FormatElement.
	 */
	protected void tryToUnformat(String fmtName, String requestData, ServerOperation oper)
		throws DSEInvalidRequestException, DSEInvalidArgumentException,IOException
	{
		Context context = oper.getContext();

	 	//try to find the fmt code in the operation 
	 	FormatElement fmtEle = (FormatElement)oper.getFormat(fmtName);

	 	//try to find the format library and load it
	 	if(fmtEle == null)
		 	fmtEle = (FormatElement) FormatElement.readObject(fmtName);

	 	fmtEle.unformat(requestData, context);
  	}



  /**
   * Same selection as unFormatRequest, for the reply. Returns "" when no default response format
   * exists, and csReplyFormat is then left unset.
   */
  protected String formatOpContext(ServerOperation oper, ChannelContext channelCtx, String csResponseFormat)
	throws DSEInvalidRequestException, DSEInvalidArgumentException,
		 DSEInvalidClassException, IOException, DSEObjectNotFoundException {
	  
		  Context opCtx = oper.getContext();
	 
		  //Get deviceType
		  String deviceType = channelCtx.getDeviceType();
		  
		  //Get addDeviceType config property 
		  String addDeviceTypeConfig = (String) HandlerUtils.findRegistryValue(
                                                                 deviceType,
                                                                 "addDeviceType");
		  boolean addDeviceType = "true".equals(addDeviceTypeConfig);
	 
		  //First try to use the csResponseFormat if it is provided
		  if(isNotNull(csResponseFormat)){
			  return tryToFormat(csResponseFormat, oper, channelCtx);
		  } 
	 
		  //otherwise try to get the default response format name, with the
		  //device type included if addDeviceType is "true"
 		  String defaultFmtName = null;
 		  if (addDeviceType){
			defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName(deviceType);
 		  } else {
 			//get default response format name without device type
 			defaultFmtName =  DefaultNamingFactory.getDefaultResponseFmtName();
 		  }
		  
 		 //try to find the format code in the operation 
 		  FormatElement defaultFmt =(FormatElement)oper.getFormat(defaultFmtName);

 		  //try to format the response using the response format
 		  //log a debug message, if the format is not found in the server operation
 		  if (defaultFmt != null){
 			  // The reply format is recorded before formatting, so it is set even if format
 			  // throws.
 			  setReplyFmt(channelCtx, defaultFmt.getName());
 			  return defaultFmt.format(opCtx);
 		  } else if(log.doDebug())
 			  log.debug("There is no formatter found for operation:'"+ 
 					  oper.getName() + "'");
 		  	return "";
	}


	/**
   	 * Tries formatting with a format object of the type FormatElement with the
     * name given by fmtName.
     *
     * @param fmtName the name of the format to use
     * @param oper the ServerOperation containing the response to be formatted
     * @param ctx the ChannelContext on which the reply format is set
     * @return the formatted response data
     * @exception DSEInvalidArgumentException 
     * @exception IOException if an I/O error occurs
     * @exception DSEInvalidClassException 
     * @exception DSEInvalidRequestException 
     */

  protected String tryToFormat(String fmtName, ServerOperation oper, ChannelContext ctx)
      throws DSEInvalidArgumentException, IOException, DSEInvalidClassException,
      DSEInvalidRequestException {
       Context context = oper.getContext();

       //try to find the format code in the operation 
       FormatElement fmtEle = (FormatElement)oper.getFormat(fmtName);

       //try to find the format library and load it
       if(fmtEle == null)
        fmtEle = (FormatElement) FormatElement.readObject(fmtName);

       String result = fmtEle.format(context);
       // Recorded only after formatting succeeds, unlike the default-format path in
       // formatOpContext.
       setReplyFmt(ctx, fmtEle.getName());

       return result;
      }



 /**
   * Sets the response format for this request as an attribute of the
   * channel request.
   *
   * @param channelContext the ChannelContext of the request
   * @param csReplyFormat The response format.
   */

  protected void setReplyFmt(ChannelContext channelContext,String csReplyFormat) {
  	ChannelRequest cRequest = channelContext.getChannelRequest();

  	// Overwrites any csReplyFormat already on the request.
  	cRequest.setAttribute("csReplyFormat", csReplyFormat);
  }


	protected boolean isNotNull(String str){
		// Blank counts as absent: "  " gives false.
		return (str != null && str.trim().length()>0);
	}

	/**
	 * Reads key from the "data" collection of the request. An absent key gives null, and a present
	 * value must be a String.
	 */
	protected String getRequestValue(ChannelContext channelCtx, String key) throws DSEObjectNotFoundException{
		KeyedCollection cData =  channelCtx.getRequestData();
		KeyedCollection requestData = (KeyedCollection) cData.getElementAt("data");
		DataElement element =  requestData.tryGetElementAt(key);

		if (element != null){
			return (String) element.getValue();
		} else {
			return null;
		}
    }


	/**
	 * Null when the request has no channel session; otherwise the session must be a
	 * ChannelSession.
	 */
	protected String getSessionId(ChannelContext aChannelContext) {
  		Object session = aChannelContext.getChannelSession();

	  if (session == null)
	   	return null;
	   else
	    return ((ChannelSession)session).getId();

	}

	
	protected Context getSessionContext(String sessionId, String applicationId)
	    	throws DSEInvalidRequestException{
	    	
		Context aContext = null;
	    
	     // "-1" means the application id is ignored
	     if ( !("-1".equals(applicationId)) ){     
	      // A null applicationId is not "-1", so it takes this two-argument lookup.
	      try{
	       aContext = SessionHandler.getCurrentContextForSession(sessionId,
	        applicationId);
	      } catch (DSEObjectNotFoundException e){
	       // A not-found lookup becomes a critical DSEInvalidRequestException tagged "SessionId",
	       // with the original as cause.
	       throw new DSEInvalidRequestException(DSEException.critical,
	                 "SessionId",
	                 "Invalid session id or application id: "+ sessionId,
	                 e);
	      }
	     }else {
	      
	       try{
	        aContext = SessionHandler.getCurrentContextForSession(sessionId);
	       } catch (DSEObjectNotFoundException e){
	        throw new DSEInvalidRequestException(DSEException.critical,
	            "SessionId",
	            "Invalid session id: " + sessionId,
	            e);
	       }
	     
	     }
	     
	     return aContext;
	     
	}


}
