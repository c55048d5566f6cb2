package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;

import java.io.UnsupportedEncodingException;

/**
 * A request as the channel driver sees it: the request of the underlying protocol wrapped with
 * the steps the driver runs on it.
 */
public interface ChannelRequest
{
	/**
	 * @return the user type (for HTTP the User-Agent) from which the device type is found
	 */
	String getUserType(ChannelContext channelContext);

	/**
	 * Puts the request parameters into the "data" collection of the request data.
	 */
	void parseRequestData(ChannelContext channelContext) throws Exception;

	/**
	 * Puts the request headers into the "header" collection of the request data.
	 */
	void parseRequestHeader(ChannelContext channelContext) throws Exception;

	/**
	 * Binds the channel session to the context, or refuses a request that needs a session and has
	 * none.
	 */
	void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException;

	String getSessionId(ChannelContext channelContext);

	/**
	 * Must return null for an unset name, because getCreateSessionValue falls back to the request
	 * data only on null.
	 */
	Object getAttribute(String name);

	void setAttribute(String name, Object o);

	String getCharacterEncoding();

	/**
	 * The driver calls this with the device's "encoding" setting before the header and data are
	 * parsed.
	 */
	void setCharacterEncoding(String charset) throws UnsupportedEncodingException;

	/**
	 * @return the wrapped request of the underlying protocol
	 */
	Object getRequest();
}
