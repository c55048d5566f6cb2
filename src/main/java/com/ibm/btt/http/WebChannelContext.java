package com.ibm.btt.http;

import com.ibm.btt.sm.HttpSessionInfoHolder;

import javax.servlet.http.HttpSession;

/**
 * The web channel's session of the request the current thread serves, as bound to the thread by
 * HttpSessionInfoHolder; its id is the HTTP session id.
 */
public class WebChannelContext {

	private final HttpSession session;

	public WebChannelContext(HttpSession session) {
		this.session = session;
	}

	/**
	 * Returns the channel session of the current thread, or null when no HTTP session is bound to
	 * it.
	 */
	public static WebChannelContext getChannelSession() {
		HttpSession session = HttpSessionInfoHolder.getHttpSession();
		// A new wrapper is built on each call, so two calls give distinct objects over the same
		// session; compare them by getId, not by identity.
		return session == null ? null : new WebChannelContext(session);
	}

	public String getId() {
		return session.getId();
	}
}
