package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSENoRegisteredRequestHandlerException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;

import java.text.MessageFormat;

/**
 * Access to the channel handlers registered per device type, and to the flag that makes a
 * request establish a session.
 */
public class HandlerUtils
{
	/**
	 * The key of the flag, as request attribute and as request data field.
	 */
	public static final String CREATE_SESSION = "createSession"; //$NON-NLS-1$

	/**
	 * @return the setting of the device's channel handler under the key, or null if the device has
	 *         no handler or the handler no such setting
	 */
	public static Object findRegistryValue(String deviceType, String key)
	{
		// Reads only handlers already built by createChannelHandler, never the settings, so it
		// returns null for a device with no cached handler yet.
		ChannelHandler handler = HandlerRegistry.getInstance().getChannelHandler(deviceType);
		return handler == null ? null : handler.getValueAt(key);
	}

	public static RequestHandler getRequestHandler(String deviceType) throws DSENoRegisteredRequestHandlerException
	{
		ChannelHandler handler = HandlerRegistry.getInstance().getChannelHandler(deviceType);
		// A handler without a requestHandler setting fails the same way as a missing handler.
		RequestHandler requestHandler = handler == null ? null : handler.getRequestHandler();
		if (requestHandler == null)
		{
			throw new DSENoRegisteredRequestHandlerException(MessageFormat.format(
					"No request handler is registered for device type ''{0}''", new Object[] { deviceType })); //$NON-NLS-1$
		}
		return requestHandler;
	}

	public static PresentationHandler getPresentationHandler(String deviceType)
		throws DSENoRegisteredPresentationHandlerException
	{
		ChannelHandler handler = HandlerRegistry.getInstance().getChannelHandler(deviceType);
		PresentationHandler presentationHandler = handler == null ? null : handler.getPresentationHandler();
		if (presentationHandler == null)
		{
			throw new DSENoRegisteredPresentationHandlerException(MessageFormat.format(
					"No presentation handler is registered for device type ''{0}''", new Object[] { deviceType })); //$NON-NLS-1$
		}
		return presentationHandler;
	}

	/**
	 * Tells if the request establishes a session: it was marked so by setCreateSessionValue, or
	 * its data field "createSession" is "true".
	 */
	public static boolean getCreateSessionValue(ChannelContext channelContext)
	{
		// The attribute takes precedence: an attribute "false" with a data field "true" gives
		// false. Values compare ignoring case, so "TRUE" counts and "yes" does not.
		Object value = channelContext.getChannelRequest().getAttribute(CREATE_SESSION);
		if (value == null)
		{
			// The "data" collection is filled only by parseRequestData, so calls made before
			// parsing see just the attribute.
			value = channelContext.getRequestData().tryGetValueAt("data." + CREATE_SESSION); //$NON-NLS-1$
		}
		return value != null && Boolean.valueOf(value.toString()).booleanValue();
	}

	/**
	 * Marks the request as one that establishes a session. The request data are left as they
	 * came from the client.
	 */
	public static void setCreateSessionValue(ChannelContext channelContext)
	{
		// Overrides any "createSession" field the client sent, since getCreateSessionValue reads
		// the attribute first.
		channelContext.getChannelRequest().setAttribute(CREATE_SESSION, "true"); //$NON-NLS-1$
	}
}
