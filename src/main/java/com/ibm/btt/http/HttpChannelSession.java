package com.ibm.btt.http;

import com.ibm.btt.clientserver.ChannelSession;

import javax.servlet.http.HttpSession;

/**
 * Implementation of a Session object for Http
 */
public class HttpChannelSession implements ChannelSession{

    /**
     * Constructs an instance of this class
     * 
     * @param session
     *            - the HttpSession object
     */
    public HttpChannelSession(HttpSession session) {
        // This wraps the container session without copying it, so every read goes to the live
        // HttpSession.
        this.session = session;
    }

    /**
     * Get the session id
     * 
     * @see com.ibm.btt.clientserver.ChannelSession#getId()
     */
    public String getId() {
        // The id is the container's session id, read on each call.
        return session.getId();
    }

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Field name : session<br>
     * Type : HttpSession<br>
     * 
     * HttpSession object
     */
    protected HttpSession session;
}
