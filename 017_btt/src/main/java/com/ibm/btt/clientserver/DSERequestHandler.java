package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.servlet.CSConstants;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class DSERequestHandler
implements RequestHandler
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005,2006 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

		/**
		 * Holds the code stamped on exceptions from request setup; processRequest sets it to
		 * "CSS01".
		 */
		protected String errorCode = null;
		public static final String USING_WORKAREA = "WorkArea.usingWorkArea";
		
	/**
	 * Static, so the bundles load once when the class loads, shared by all handlers.
	 */
	protected static ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");//$NON-NLS-1$
	protected static ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");//$NON-NLS-1$
/**
 * Create a new RequestHandler
 */
public DSERequestHandler()
{
	super();
}
/**
 * Method stub to execute a request. Returns null by default.
 * 
 * @param context ChannelContext
 * @return The result of the request.
 */
protected Object executeRequest(ChannelContext context) throws Exception
{
	return null;
}
/**
 * Method stub to execute a session request. Does nothing by default.
 * 
 * @param context ChannelContext
 */
protected void executeSession(ChannelContext context) throws Exception
{
}
/**
 * Fetch the current registered presentation handler 
 * @param context ChannelContext
 * @return PresentationHandler
 */
protected PresentationHandler getPresentationHandler(ChannelContext context) throws DSENoRegisteredPresentationHandlerException
{
	// Get the presentation handler to return messages to
	String deviceType = context.getDeviceType();
	// Assumes the device type has a registered channel handler; only a missing presentation
	// handler is reported as an exception.
	PresentationHandler presentationHandler = HandlerRegistry.getInstance().getChannelHandler(deviceType).getPresentationHandler();
	if (presentationHandler == null)
	{
		String formatString = javaClientException.getString("JAVACLIENTERR0002F");
		MessageFormat msgFormat = new MessageFormat(formatString);
		Object[] objList = new Object[1];
		objList[0] = deviceType;
		// The device type fills the message so the log shows which registration is missing.
		throw new DSENoRegisteredPresentationHandlerException(msgFormat.format(objList));
	}
	return presentationHandler;
}
/**
 * Pass the exception to the registered presentation handler. If there is none,
 * the exception is traced.
 *   
 * @param context ChannelContext
 * @param e Exception the caught exception in the framework.
 */
protected void handleException(ChannelContext context, Exception e)
{
	try
	{
		PresentationHandler presentationHandler = getPresentationHandler(context);
		presentationHandler.processException(context, e);
	}
	catch (DSENoRegisteredPresentationHandlerException abc)
	{
		// With no presentation handler, the original exception is traced instead so it is not
		// silently lost.
		handleException(e);
	}
}
/**
 * If using tracing, trace the exception message.
 *   
 * @param e Exception the caught exception in the framework.
 */
protected void handleException(Exception e)
{
	if (Trace.doTrace(CSConstants.COMPID, 256, 32))
	{
		String formatString = javaClientException.getString("JAVACLIENTERR0003F");
		MessageFormat msgFormat = new MessageFormat(formatString);
		Object[] objList = new Object[1];
		objList[0] = e.toString();
		String strID = Settings.getTID();
		Trace.trace(CSConstants.COMPID, 256, 32, strID, msgFormat.format(objList));
	}
}
/**
 * This routine is called before the request is executed.
 * The default implementation does nothing.
 * @param context ChannelContext
 * @exception DSEException If something goes wrong with processing the request.
 */
protected void preProcessRequest(ChannelContext context) throws DSEException
{
}
/**
 * Method stub to process a request. Does nothing by default.
 * @param context ChannelContext
 * @exception Exception
 */
public void process(ChannelContext context) throws Exception
{
}
/**
 * Process an actual request and pass the reply or the exception to the
 * presentation handler.
 *   
 * @param context ChannelContext
 */
public void processRequest(ChannelContext context)
{
	try
	{
		// Get the presentation handler to return messages to
		PresentationHandler presentationHandler = getPresentationHandler(context);
		// Set before preProcessRequest so failures in setup carry this code.
		errorCode = "CSS01";
		preProcessRequest(context);
		try
		{
			Object results = executeRequest(context);
			presentationHandler.processReply(context, results);
		}
		catch (DSEException abc)
		{
			presentationHandler.processException(context, abc);
		}
		catch (Throwable abc)
		{
			// Any other throwable is wrapped as a plain Exception carrying its text.
			presentationHandler.processException(context, new Exception(abc.toString()));
		}
	}
	catch (DSEException abc)
	{
		if (errorCode != null)
			abc.setCode(errorCode);
		handleException(context, abc);
	}
}
/**
 * Process a session request. This calls the preProcessRequest and the executeSession
 * methods and then lets the presentation handler process the session reply.
 *   
 * @param context ChannelContext
 */
public void processSessionRequest(ChannelContext context)
{
	try
	{
		// Get the handler to return messages to
		PresentationHandler presentationHandler = getPresentationHandler(context);
		preProcessRequest(context);
		try
		{
			executeSession(context);
		}
		catch (Exception abc)
		{
			presentationHandler.processException(context, abc);
		}
		// Runs even after executeSession failed, so the presentation handler sees both the
		// exception and a session reply.
		presentationHandler.processSessionReply(context);
	}
	catch (DSEException e)
	{
		handleException(context, e);
	}}
/**
 * See if we are supposed to send cookies based on devicetype
 * @param context
 * @return true or false
 */
protected boolean usingCookies(ChannelContext context) 
{
	boolean b = false;
	// Find this device type from the registry.
	String deviceType = context.getDeviceType();
	
	HandlerRegistry registry = HandlerRegistry.getInstance();
	
	ChannelHandler channelHandler = registry.getChannelHandler(deviceType);
	// Same rule as the presentation handler: only "true" enables cookies.
	if ((String)channelHandler.getValueAt("cookies") != null)
		b = ((String)channelHandler.getValueAt("cookies")).equals("true");
		

	return b;
}
/**
 * Check the permission to execute an action. The default implementation does nothing.
 *
 * @param actionTitle The title of the action
 * @param actionPermission The permission of the resource
 * @param context ChannelContext
 */
protected void checkExecutionPermission(String actionTitle, String actionPermission, ChannelContext context) throws ACLException
{
}
/**
 * This is used to find out if a workarea will be used or not. Check the Settings and return a true or
 * false value.
 */
public boolean isWorkAreaUsed()
{
	boolean usingWorkArea;
	
	try
	{ 
		String	value = (String)Settings.getSettings().getValueAt(USING_WORKAREA);
		// Any value other than "true", ignoring case, gives false.
		usingWorkArea = Boolean.valueOf(value).booleanValue();
	}
	catch (Exception e)
	{
		// A missing setting or unreadable settings means no work area.
		usingWorkArea = false;
	}
	return usingWorkArea;
}
}
