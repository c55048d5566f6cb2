package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The response of a channel request: the response of the underlying protocol wrapped with what
 * the driver and the presentation handlers write to it.
 */
public interface ChannelResponse
{
	/**
	 * Sends the error raised before a presentation handler could take the request.
	 */
	void handleServerException(ChannelContext channelContext, Exception exception) throws Exception;

	void sendResult(ChannelContext channelContext, String result) throws Exception;

	/**
	 * @return the wrapped response of the underlying protocol
	 */
	Object getResponse();

	String getCharacterEncoding();

	/**
	 * The driver sets this to the same device encoding as the request, before parsing starts.
	 */
	void setCharacterEncoding(String charset) throws UnsupportedEncodingException;

	void addCookie(String name, String value);

	OutputStream getOutputStream() throws IOException;

	void setContentLength(int length);

	void setContentType(String contentType);
}
