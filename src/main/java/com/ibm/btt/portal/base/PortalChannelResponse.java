package com.ibm.btt.portal.base;

import com.ibm.btt.http.HttpChannelResponse;

import javax.servlet.http.HttpServletResponse;

/**
 * Extends the HttpChannelResponse class for portal applications: the response
 * is a portlet response seen as an HTTP response.
 */
public class PortalChannelResponse extends HttpChannelResponse {

	/**
	 * The constructor for the class.
	 *
	 * @param response The HTTP response for this channel response object.
	 */
	public PortalChannelResponse(HttpServletResponse response) {
		// The response is passed to HttpChannelResponse unchanged, and this class adds no state of
		// its own.
		super(response);
	}

}
