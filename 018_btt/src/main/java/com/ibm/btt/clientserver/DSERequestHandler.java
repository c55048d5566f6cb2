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
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.channel.SessionHandler;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * DSERequestHandler is an abstract class which implements RequestHandler
 * interface. It provides default implementation for the processing of requests.
 *  
 */
public abstract class DSERequestHandler implements RequestHandler {

	// Initialize the Logger
	private static BTTLog  log = BTTLogFactory.getLog( DSERequestHandler.class.getName() );
	//	 Protected constants Defines
	protected String errorCode;
	protected static final ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");
	protected static final ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");
	/**
	 * Method executeRequest.
	 * @param aChannelCtx the channel context
	 * @return Object
	 * @throws Exception
	 */
	protected Object executeRequest( ChannelContext aChannelCtx )
									throws Exception {
		return null;
		}

	/**
	 * Method executeSession.
	 * @param aChannelCtx the channel context
	 * @throws Exception
	 */
	protected void executeSession( ChannelContext aChannelCtx )
									throws Exception {
		
	}
	
	/**
	 * This method is used to get the presentationHandler depending on 
	 * channelCtx 
	 * 
	 * @param channelContext ChannelContext
	 * @return PresentationHandler
	 * @throws DSENoRegisteredPresentationHandlerException if handler is not available
	 */
	protected PresentationHandler getPresentationHandler( ChannelContext channelContext )
														throws DSENoRegisteredPresentationHandlerException{
		PresentationHandler anHandler = null;
		String aMessage;
		Format dat;
		Object[] fillIn;
		String device = channelContext.getDeviceType();
		HandlerRegistry hRegistry = HandlerRegistry.getInstance();
		// A device type with no registered channel handler makes cHandler null, and the next line
		// then throws a NullPointerException rather than the documented exception.
		ChannelHandler cHandler = hRegistry.getChannelHandler(device);
		anHandler = cHandler.getPresentationHandler();
		// The device type is filled into the resource message so the error names which device
		// lacks a handler.
		if ( anHandler == null ) {
			aMessage =
					javaClientException.getString(
							"JAVACLIENTERR0002F");
			dat = new MessageFormat( aMessage );
			fillIn = new Object[1];
			fillIn[0] = device;
			throw new DSENoRegisteredPresentationHandlerException( dat.format( fillIn ));
		}
		return anHandler;
	}

	/**
	 * 
	 * @param channelContext channelContext
	 * @param ex ex
	 * 
	 */
	protected void handleException( ChannelContext channelContext, Exception ex ) {
		PresentationHandler anHandler = null;
		try {
			// If the device has no presentation handler, the exception can only be logged; nothing
			// is rethrown to the caller.
			anHandler = getPresentationHandler(channelContext);
			anHandler.processException(channelContext, ex);
		} catch(DSENoRegisteredPresentationHandlerException e) {
			handleException(e);
		}	
	}

	/**
	 * Logs the given exception as an error.
	 * 
	 * @param ex the exception to log
	 * 
	 */
	protected void handleException(Throwable ex) {
		// The message is built only when error logging is enabled, so a disabled logger costs no
		// resource lookup or formatting.
		if(log.doError()){
			String aMessage;
			MessageFormat dat;
			Object[] fillIn;
			String message;
			aMessage =
				javaClientException.getString(
						"JAVACLIENTERR0003F");
			dat = new MessageFormat( aMessage );
			fillIn = new Object[1];
			fillIn[0] = ex.toString();
			message = dat.format( fillIn );
			log.error( message, ex );
		}
	}
    
	/**
	 * Called before the request is executed. It does nothing by default and
	 * can be overridden by the subclass.
	 * 
	 * @param channelContext .. the channel context
	 * 
	 */
	protected void preProcessRequest(ChannelContext channelContext) throws DSEException {
	}


	/**
	 * Processes the request.<br>
	 * This method should be replaces by processRequest 
	 * @param aChannelCtx
	 *            aChannelCtx
	 * @throws Exception
	 */
	public void process( ChannelContext aChannelCtx )
						throws Exception {}

	/**
	 * This method is used to process the request and return it back to the
	 * Channel framework. The request is processed by the subclass and its reply
	 * as well as the exceptions are dispatched towards the presentation handler
	 * 
	 * @param channelContext
	 *            of channel context
	 * 
	 */
	public void processRequest(ChannelContext channelContext) {
		PresentationHandler anHandler = null;
		try {
			anHandler = getPresentationHandler(channelContext);
			// The code is set after the handler lookup succeeds, so a missing presentation handler
			// is reported with the exception's own code, while a DSEException from
			// preProcessRequest or later gets "CSS01" stamped on it in the outer catch.
			errorCode = "CSS01";
			preProcessRequest(channelContext);
			try {
				// DSEExceptions from executeRequest go to the presentation handler unchanged;
				// anything else, including errors, is wrapped in a plain Exception so
				// processException always receives an Exception.
				Object result = executeRequest(channelContext);
				anHandler.processReply(channelContext, result);
			} catch (DSEException dse) {
				anHandler.processException(channelContext, dse);
			} catch (Throwable th) {
				Exception e = new Exception(th.toString(), th);
				anHandler.processException(channelContext, e);
			}
		} catch (DSEException e) {
			if (errorCode != null)
				e.setCode(errorCode);
			handleException(channelContext, e);
		}
	}

	/**
	 * This method is used to process the session request and return it
	 * back to the Channel framework.
	 * 
	 * @param channelContext
	 *            of channel context
	 * 
	 */
	public void processSessionRequest(ChannelContext channelContext) {
		PresentationHandler anHandler = null;
		try {
			anHandler = getPresentationHandler(channelContext);
			preProcessRequest(channelContext);
			try {
				// A failure in executeSession is passed to processException, and
				// processSessionReply still runs afterwards, so the presentation handler sees both
				// the exception and the session reply.
				executeSession(channelContext);
			} catch (Exception e) {
				anHandler.processException(channelContext, e);
			}
			anHandler.processSessionReply(channelContext);
		} catch (DSEException e) {
			handleException(channelContext, e);
		}
	}

	/**
	 * This method checks if the request wants to use the cookies
	 * 
	 * @param channelContext channelContext
	 * @return true if should be using cookie 
	 */
	protected boolean usingCookies(ChannelContext channelContext){
		String deviceType = channelContext.getDeviceType();
		HandlerRegistry anHandlerRegistry = HandlerRegistry.getInstance();
		
		ChannelHandler chHandler = anHandlerRegistry.getChannelHandler(deviceType);
		Object aValue = chHandler.getValueAt( "cookies" );
		
		// Only the exact string "true" enables cookies; a Boolean value, "TRUE" or a missing entry
		// all give false.
		return "true".equals(aValue);
	}

	/**
	 * This method checks if the request is run in session 
	 * 
	 * @param channelContext channelContext
	 * @return true if the request should run in session
	 */
	protected boolean runInSession(ChannelContext channelContext){
		// try to locate run in session value in registry
		String deviceType = channelContext.getDeviceType();
		String configValue = (String) HandlerUtils.findRegistryValue(deviceType,"runInSession");
		if( configValue != null ){
			// Boolean.valueOf is case-insensitive, so "TRUE" or "True" enable sessions, while any
			// other text or a missing value gives false.
			return Boolean.valueOf(configValue).booleanValue();
		}
		return false;
	}
	
	/**
	 * Checks if the user has the permission to execute the operation.
	 * 
	 * @param sessionID
	 *            The id of the current session
	 * @param invokerID
	 *            invokerID
	 *            The invokerID of current session
	 * @param channelContext
	 *            channelContext
	 * @throws ACLException Exception
	 *            The execution is denied
	 */
	protected void checkExecutionPermission (String sessionID, String invokerID, ChannelContext channelContext)
	throws ACLException
	{
		// do nothing
	}
	
	/**
	 * This method aims to unformat the request data with the formatter specified
	 * by the <tt> csRequestFormat </tt> parameter.
	 * The method make sure in the end the context in <tt> oper </tt> contains 
	 * all neccessary fields needed for this request. 
	 * 
	 * @param oper the operation
	 * @param channelCtx the channel context
	 * @param csRequestFormat the request format
	 * @param requestData the request data from client  
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @throws java.io.IOException
	 * @throws DSEObjectNotFoundException
	 */
	protected void unFormatRequest(ServerOperation oper, 
								   ChannelContext channelCtx,
								   String csRequestFormat,
								   String requestData)
	throws DSEInvalidRequestException,
		   DSEInvalidArgumentException,
		   java.io.IOException,
		   DSEObjectNotFoundException {
	
			Context aContext = oper.getContext();
	
			// if explicit request format is specified by developer
			// we use it directly
			String deviceType = channelCtx.getDeviceType();
			String configValue = (String) HandlerUtils.findRegistryValue(deviceType,"addDeviceType");
			// Unlike runInSession, this comparison is case-sensitive: only the exact string "true"
			// adds the device type to the default format name.
			boolean addDeviceType = configValue != null && configValue.equals("true");
			// A format name that is null, empty or only whitespace counts as absent and falls back
			// to the naming convention.
			if(isNotNull(csRequestFormat)){
				tryToUnformat(csRequestFormat, requestData, oper);
			}
			else{
				// try to use client/server request convention to locate format
				String defaultFmtName = null;
				if( addDeviceType ){
					defaultFmtName = 
						DefaultNamingFactory.getDefaultRequestFmtName(deviceType);
				}
				else{
					defaultFmtName = DefaultNamingFactory.getDefaultRequestFmtName();
				}
				FormatElement defaultFmt =
					(FormatElement) oper.getFormat(defaultFmtName);
	            // If no value is found, we issue just a debug message
				if(defaultFmt != null){
					defaultFmt.unformat(requestData, aContext);
				}
				else{
					// there is no specified format for the operation
					if( log.doDebug() ){
						log.debug("There is no formatter found for operation:'"+oper.getName()+"'");
					}
				}
			}
	}

	/**
	 * Subroutine with common functionalities used by unFormatRequest
	 * 
	 * @param fmtName the format name 
	 * @param requestData the request data from client
	 * @param oper the server operation
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @throws java.io.IOException
	 */
	protected void tryToUnformat(String fmtName, String requestData, 
								 ServerOperation oper) 
	throws DSEInvalidRequestException,
			DSEInvalidArgumentException,
			java.io.IOException {
		
		Context aContext = oper.getContext();
		// unformat the request data into the operation context
		// and register the format under the request format key
		FormatElement fmtEle = (FormatElement)oper.getFormat(fmtName);
		// Lookup order is the operation's own formats, then the global format definitions, then
		// the self-defined operation file for this operation; each later source is tried only when
		// the earlier one fails.
		if ( fmtEle == null ){		
			try {
				fmtEle = (FormatElement)FormatElement.readObject(fmtName);
			} catch (Exception e) {
				//>> Look in case of a self defined operation
				//>> look in the mappings from operation to file
				OperationExternalizer opExt = (OperationExternalizer)BTTOperation.getExternalizer();
			 	// Get parse file data
			 	Object[] opData = opExt.getSgmlSelfDefinedOpFileName(oper.getName());
				// Index 1 of the returned array holds the file name; the name is upper-cased
				// before the tag stream is opened.
				String fileName = (String)opData[1];
				// Load the self defined operation file
				TagInputStream tis = opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase()); 
				Tag t = tis.tagWithId(fmtName);
				//Generate the new format object
				fmtEle = (FormatElement)FormatElement.getExternalizer().convertTagToObject(t);
			}
		}
		// The resolved format is registered as "csRequestFormat" before unformatting, so it stays
		// recorded even if unformat then throws.
		oper.getFormats().put("csRequestFormat",fmtEle);
		fmtEle.unformat(requestData,aContext);	
	}
	
	/**
	 * This method is responsible to format the operation context using the
	 * response format given or, if none is given, the default response format
	 * of the operation.
	 * 
	 * @param oper the operation
	 * @param channelCtx the channel context
	 * @param csResponseFormat the response format
	 * @return formatted context if any. Otherwise, an empty string is returned. 
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidClassException
	 * @throws java.io.IOException
	 * @throws DSEObjectNotFoundException
	 */
	protected String formatOpContext(ServerOperation oper, 
									 ChannelContext channelCtx,
									 String csResponseFormat)
	throws DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSEInvalidClassException,
			java.io.IOException,
			DSEObjectNotFoundException { 
	   Context opCtx = oper.getContext();
			// if explicit response format is specified by developer
			// we use it directly
			String deviceType = channelCtx.getDeviceType();
			String configValue = (String) HandlerUtils.findRegistryValue(deviceType,"addDeviceType");
			boolean addDeviceType = configValue != null && configValue.equals("true");
			if(isNotNull(csResponseFormat)){
				String result = tryToFormat(csResponseFormat, oper, channelCtx);
				return result;
			}	
				
			String defaultFmtName = null;
			// try to use client/server response convention to locate format
			if (addDeviceType) {
				defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName(deviceType);
			} else {
				defaultFmtName = DefaultNamingFactory.getDefaultResponseFmtName();
			}
			FormatElement defaultFmt =
				(FormatElement) oper.getFormat(defaultFmtName);
			// The reply format name is recorded in the channel request before formatting, so the
			// presentation handler can find it.
			if (defaultFmt != null) {
				// always remember the response format for the operation
				setReplyFmt(channelCtx, defaultFmt.getName());
				String result = (String) defaultFmt.format(opCtx);
				return result;
			} else {
				if (log.doDebug()) {
					log.debug("There is no formatter found for operation:'"
							+ oper.getName() + "'");
				}
				// Without a response format the reply body is the empty string, never null.
				return "";
			}
	}

	/**
	 * Subroutine with common functionalities used by formatOpContext
	 * 
	 * @param fmtName the format name 
	 * @param oper the server operation
	 * @param ctx the channel context
	 * @return formatted result string 
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidClassException
	 * @throws DSEInvalidRequestException 
	 * @throws java.io.IOException
	 */
	protected String tryToFormat(String fmtName, ServerOperation oper,
			ChannelContext ctx) throws DSEInvalidArgumentException,
			java.io.IOException, DSEInvalidClassException,
			DSEInvalidRequestException {
		Context aContext = oper.getContext();
		// format the context in operation with the given format name
		// and remember it as the reply format
		FormatElement fmtEle = (FormatElement) oper.getFormat(fmtName);
		if (fmtEle == null) {
			try {
				fmtEle = (FormatElement) FormatElement.readObject(fmtName);
			} catch (Exception e) {
				// >> Look in case of a self defined operation
				// >> look in the mappings from operation to file
				OperationExternalizer opExt = (OperationExternalizer) BTTOperation
						.getExternalizer();
				// Get parse file data
				Object[] opData = opExt.getSgmlSelfDefinedOpFileName(oper
						.getName());
				String fileName = (String) opData[1];
				// Load the self defined operation file
				TagInputStream tis = opExt
						.getSelfDefinedOpTagInputStream(fileName.toUpperCase());
				Tag t = tis.tagWithId(fmtName);
				// Generate the new format object
				fmtEle = (FormatElement) FormatElement
						.getExternalizer().convertTagToObject(t);
			}
		}
		// setReplyFmt runs only after format succeeds, so a failed format leaves no reply format
		// recorded for this path.
		String result = fmtEle.format(aContext);
		setReplyFmt(ctx, fmtEle.getName());
		return result;
	}
	/**
	 * This method aims to put the response format name for csReplyFormat 
	 * entry in the channel request for later use in the presentation handler
	 * 
	 * @param channelContext
	 * @param csReplyFormat
	 */
	protected void setReplyFmt(ChannelContext channelContext, String csReplyFormat){
		
		ChannelRequest cRequest = channelContext.getChannelRequest();
		// always put the response format for the channel context!
		cRequest.setAttribute("csReplyFormat", csReplyFormat);
	}
	
	/**
	 * Check if the <tt> str </tt> is not null.
	 * @param str - illegal null string if trim(str) = 0
	 * @return if not null or empty string.
	 */
	protected boolean isNotNull(String str){
		// For example, null, "" and "   " all return false; " a " returns true.
		return (str != null) && 
			   (str.trim().length() > 0);
	}
	
	/**
	 * Subroutine to get the value of the specified key in the request datablock
	 * @param channelCtx
	 * @param key
	 * @return the value of the key
	 * @throws DSEObjectNotFoundException
	 */
	protected String getRequestValue(ChannelContext channelCtx, String key) throws DSEObjectNotFoundException {
		
		
		   KeyedCollection cData = (KeyedCollection)channelCtx.getRequestData();
		   // The request data must be a keyed collection with a "data" entry; if that entry is
		   // missing, getElementAt throws DSEObjectNotFoundException, whereas a missing key inside
		   // it gives null.
		   KeyedCollection rData = (KeyedCollection)cData.getElementAt("data");
		   DataElement element = rData.tryGetElementAt(key);
		   if ( element != null )
					return (String)element.getValue();
		   else
		  		return null;
	}
	
	/**
	 * Method getSessionId.
	 * Return the current session's id
	 * @param aChannelContext aChannelContext
	 * @return String
	 */
	protected String getSessionId( ChannelContext aChannelContext ) 
	{
    	Object session = aChannelContext.getChannelSession(); 
		// A request without a channel session has no id; null is returned instead of failing.
		if( session == null ) 
	    {
	    	return null;
	    }
	    return ((ChannelSession) session).getId(); 
   }
	
	/**
	 * Method getSessionContext. Gets the Session Context.
	 * @return Context.
	 */
	protected Context getSessionContext(String sessionId, String applicationId)
		throws DSEInvalidRequestException {
		
		Context aContext=null;		
			// An application id of "-1" means no application id is given, so the session context
			// is looked up by session id alone.
			if(!"-1".equals(applicationId)) {
				try {
					aContext =
						SessionHandler.getCurrentContextForSession(sessionId, applicationId);
				} catch (DSEObjectNotFoundException inv) {
					// A lookup miss is rethrown as a critical invalid-request error that keeps the
					// original exception as its cause.
					throw new DSEInvalidRequestException(
						DSEException.critical,
						"SessionId",
						"Invalid session id or application id: " + sessionId,inv);
				}
			} else {
				try {
					aContext =
						SessionHandler.getCurrentContextForSession(sessionId);
				} catch (DSEObjectNotFoundException inv) {
					throw new DSEInvalidRequestException(
						DSEException.critical,
						"SessionId",
						"Invalid session id: " + sessionId,inv);
				}
			}
			return aContext;	
		}
		
}
