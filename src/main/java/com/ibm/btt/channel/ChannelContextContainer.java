package com.ibm.btt.channel;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class will be used by the Presentation layer to get access to the channel
 * context of the current thread.
 * 
 */
public class ChannelContextContainer implements Serializable {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM" +
	" 5724-H82" +
	" (C) Copyright IBM Corp. 2008, 2010" +
	" All Rights Reserved."+
	" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	" Contract with IBM Corp ";

	private static final long serialVersionUID = 623321127095727486L;

	/**
	 * One context per thread. It is never cleared here, so a pooled thread keeps the last
	 * request's context until the next setContext call replaces it.
	 */
	private static ThreadLocal<ChannelContext> channelCtxContainer = new ThreadLocal<ChannelContext>();

	/**
	 * Sets the channel context in the container
	 * 
	 * @param context
	 *            The channel context instance to be set
	 */
	public static void setContext(final ChannelContext context) {
		channelCtxContainer.set(context);
		// getSession(false) never creates a session, so the holder gets null for requests without
		// one. The request must be an HttpServletRequest, or the cast fails.
		HttpSession hs = ((HttpServletRequest)context.getChannelRequest().getRequest()).getSession(false);
		HttpSessionInfoHolder.setHttpSession(hs);
	}

	/**
	 * Returns the channel context from the container
	 * 
	 * @return the channel context
	 */
	public static ChannelContext getContext() {
		return channelCtxContainer.get();
	}

	/**
	 * A helper method to obtain the request from the context
	 * 
	 * @return channel request instance
	 */
	public static ChannelRequest getChannelRequest() {
		ChannelContext ctx = getContext();
		// Throws NullPointerException when called on a thread where no context has been set; the
		// same applies to the two helpers below.
		return ctx.getChannelRequest();
	}

	/**
	 * A helper method to obtain the response from the context
	 * 
	 * @return channel response instance
	 */
	public static ChannelResponse getChannelResponse() {
		ChannelContext ctx = getContext();
		return ctx.getChannelResponse();
	}

	public static ChannelSession getChannelSession() {
		ChannelContext ctx = getContext();
		return ctx.getChannelSession();
	}
}
