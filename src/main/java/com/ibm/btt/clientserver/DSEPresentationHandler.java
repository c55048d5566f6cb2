package com.ibm.btt.clientserver;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.servlet.CSConstants;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class DSEPresentationHandler
implements PresentationHandler
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005,2006 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	/**
	 * Bundles are loaded per instance at construction; a missing bundle makes construction fail.
	 */
	protected ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");//$NON-NLS-1$
	protected ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");//$NON-NLS-1$
/**
 * Create a new PresentationHandler
 */
public DSEPresentationHandler()
{
	super();
}
/**
 * Handle an exception by tracing it
 * @param e Exception
 */
public void handleException(Exception e)
{
	// Message formatting is skipped entirely when this trace level is off.
	if (Trace.doTrace(CSConstants.COMPID, Trace.High, 32))
	{
		String formatString = javaClientException.getString("JAVACLIENTERR0001F");
		MessageFormat msgFormat = new MessageFormat(formatString);
		Object[] objList = new Object[1];
		// The exception text fills placeholder 0 of the format string.
		objList[0] = e.toString();
		String strID = Settings.getTID();
		Trace.trace(CSConstants.COMPID, Trace.High, 32, strID, msgFormat.format(objList));
	}
}
/**
 * Process an exception for the request. The default implementation does nothing.
 *
 * @param context ChannelContext
 * @param e Exception
 */
public void processException(ChannelContext context, Exception e)
{
}
/**
 * Process the reply of a session request. The default implementation does nothing.
 * 
 * @param context
 */
public void processSessionReply(ChannelContext context)
{
}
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
	
	// The device type must be registered, or the channel handler lookup yields nothing to read
	// settings from.
	HandlerRegistry registry = HandlerRegistry.getInstance();
	
	ChannelHandler channelHandler = registry.getChannelHandler(deviceType);
	// Only the exact string "true" turns cookies on; a missing or other value means no cookies.
	if ((String)channelHandler.getValueAt("cookies") !=  null)
		b = ((String)channelHandler.getValueAt("cookies")).equals("true");
		

	return b;
}
/**
 * Process the reply of a request. The default implementation does nothing.
 *
 * @param context ChannelContext
 * @param reply Object
 */
public void processReply(ChannelContext context, Object reply)
{
}
}
