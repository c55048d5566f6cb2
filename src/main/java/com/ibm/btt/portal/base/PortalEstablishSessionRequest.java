package com.ibm.btt.portal.base;

import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.http.HttpChannelSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The channel request used to establish a session.
 *
 */
public class PortalEstablishSessionRequest extends PortalChannelRequest {

    private static final String COPYRIGHT =  "Licensed Materials - Property of Acme Widgets " //$NON-NLS-1$
        + "Restricted Materials of Acme Widgets " //$NON-NLS-1$
        + "5724-H82 " //$NON-NLS-1$
        + "(C) Copyright Acme Widgets 2008 All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure restricted by " //$NON-NLS-1$
        + "GSA ADP Schedule Contract with Acme Widgets "; //$NON-NLS-1$  

	/**
	 * The constructor for the class.
	 *
   * @param request The HTTP request for this portal request object.
	 */
	public PortalEstablishSessionRequest(HttpServletRequest request) {
		super(request);
	}

	/**
	 * Takes care of pre processing before the request is processed.
	 *
	 * @param channelContext The channel context for the current request.
	 */
	public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {

    // Should we create a session?
    boolean newSession = HandlerUtils.getCreateSessionValue(channelContext);

    // Every request of this type is marked as one that creates a session, whatever flag it arrived
    // with.
    if (!newSession) {
      // Mark the request as one that creates a session.
      HandlerUtils.setCreateSessionValue(channelContext);
    }

    HttpServletRequest req = this.request;

    // getSession(true) creates the HTTP session if none exists, and the channel session then wraps
    // that HTTP session.
    if(runInSession(channelContext)){ //if a session is required
      // Bind the HTTP session to the channel context.
      HttpSession session = req.getSession(true);
      ChannelSession cs = new HttpChannelSession(session);
      channelContext.setChannelSession(cs);
    }

  }

}
