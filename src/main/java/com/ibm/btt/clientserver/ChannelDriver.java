package com.ibm.btt.clientserver;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

/**
 * The interface a channel driver implements: it creates the channel context of a request and
 * serves it through the device's handlers.
 */
public interface ChannelDriver
{
	ChannelContext createChannelContext(ChannelRequest channelRequest, ChannelResponse channelResponse);

	/**
	 * Creates (or reuses) the channel handler of the context's device type.
	 */
	void createChannelHandler(ChannelContext context) throws Exception;

	/**
	 * parseRequestData and parseRequestHeader fill the "data" and "header" children of the
	 * context's request data.
	 */
	void parseRequestData(ChannelContext context) throws Exception;

	void parseRequestHeader(ChannelContext context) throws Exception;

	void preProcessRequest(ChannelContext context) throws DSECSSessionNotEstablishedException;

	/**
	 * Processes the request of the context and sends its reply.
	 */
	void service(ChannelContext context);
}
