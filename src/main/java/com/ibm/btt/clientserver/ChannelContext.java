package com.ibm.btt.clientserver;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

/**
 * The state of one request on its way through a channel: the wrapped request and response,
 * the device type, the channel session and the parsed request data (a "request" collection
 * with the children "data" and "header").
 */
public interface ChannelContext
{
	ChannelRequest getChannelRequest();

	ChannelResponse getChannelResponse();

	/**
	 * Null until a driver sets it; getSessionId in DSERequestHandler then returns null.
	 */
	ChannelSession getChannelSession();

	void setChannelSession(ChannelSession session);

	String getDeviceType();

	void setDeviceType(String deviceType);

	/**
	 * Handlers read request values from the "data" child.
	 */
	KeyedCollection getRequestData();
}
