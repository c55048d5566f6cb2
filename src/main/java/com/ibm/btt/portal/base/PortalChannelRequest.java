package com.ibm.btt.portal.base;

import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * Extends the HttpChannelRequest class for portal applications.
 */
public class PortalChannelRequest extends HttpChannelRequest {

    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Widgets " //$NON-NLS-1$
		+ "Restricted Materials of Acme Widgets " //$NON-NLS-1$
		+ "5724-H82 " //$NON-NLS-1$
		+ "(C) Copyright Acme Widgets 2008 All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure restricted by " //$NON-NLS-1$
		+ "GSA ADP Schedule Contract with Acme Widgets "; //$NON-NLS-1$	

	/**
	 * The constructor for the class.
	 *
	 * @param request The HTTP request for this channel request object.
	 */
	public PortalChannelRequest(HttpServletRequest request) {
		super(request);
	}

	/**
	 * Returns the user type.
	 *
	 * @param channelContext The context at the channel level for the current request.
	 * @return The user type.
	 */
	public String getUserType(ChannelContext channelContext) {
		// The same for every portal request; the channel context is not consulted.
		return "portal";
	}
	
	/**
	 * Header parsing is skipped for portal requests.
	 *
	 * @param channelContext The channel context for the current request.
	 */
	public void parseRequestHeader(ChannelContext channelContext) throws Exception {
	}

}
