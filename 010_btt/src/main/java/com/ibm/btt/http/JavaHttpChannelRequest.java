/*
 * Attaches a channel session to the channel context for a request from a Java client, before the
 * request is processed. When the request runs in session, cookie mode wraps the servlet's existing
 * HttpSession, and the other mode builds a DSEChannelSession from the session id carried in the
 * request data. If neither session is found, the request goes on without a session only when its
 * data.applicationId is "dse_ignore"; otherwise DSECSSessionNotEstablishedException is thrown.
 * Text from two resource bundles is built into a trace message, which is logged at debug level
 * with the thread's TID.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelSession;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is an delegate object to handle with the HttpServletRequest object
 * coming from Java client.
 */
public class JavaHttpChannelRequest extends HttpChannelRequest{

    /**
     * Constructor of this class
     * 
     * @param request
     */
    public JavaHttpChannelRequest(HttpServletRequest request) {
        // The superclass keeps the servlet request, and preProcessRequest reads it through the
        // request field to look up the HttpSession.
        super(request);
    }

    /**
     * If request.runInSession is true, the HttpSession will be set into the
     * channel context as channel session.
     */
    @Override
    public void preProcessRequest(ChannelContext channelContext)
            throws DSECSSessionNotEstablishedException {
        if (log.doDebug()) {
            log.entry();
        }
        // This template is formatted with one argument: the JAVACLIENTINFO0007I text when the
        // request is not in session, or "true"/"false" otherwise.
        String aMessage = javaClientTrace.getString("JAVACLIENTINFO0006I");
        // These "???" placeholders stay in the debug output when no session id or application id
        // is read, for example on the cookie path with no HttpSession.
        String id = "???"; //$NON-NLS-1$
        String appId = "???"; //$NON-NLS-1$

        // Out of session, the method returns early without setting a channel session. The exit
        // trace at the end is skipped on this path.
        if (!runInSession(channelContext)) {
            if (log.doDebug()) {
                Format msgFormat = new MessageFormat(aMessage);
                Object[] args = { javaClientTrace
                        .getString("JAVACLIENTINFO0007I") };
                String msg = msgFormat.format(args);
                log.debug(msg);
            }
            return;
        } else {

            // This branch is reached only after runInSession returned true, so args[0] is "true"
            // unless a second call gives a different answer.
            boolean inSession = runInSession(channelContext);
            Format msgFormat = new MessageFormat(aMessage);
            Object[] args = new Object[1];
            if (inSession)
                args[0] = "true"; //$NON-NLS-1$
            else
                args[0] = "false"; //$NON-NLS-1$
            aMessage = msgFormat.format(args);

            KeyedCollection requestData = channelContext.getRequestData();

            // when cookies keep the session
            if (usingCookies(channelContext)) {
                // There will be always only one session can be established
                HttpSession session = request.getSession(false);
                // getSession(false) does not create a session. A client with no live cookie
                // session therefore falls through to the applicationId check.
                if (session == null) {
                    try {
                        appId = (String)requestData
                                .getValueAt("data.applicationId");
                    } catch (DSEObjectNotFoundException e) {
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0016F"); //$NON-NLS-1$
                        // Without data.applicationId there is no way to tell whether the request
                        // may run sessionless, so session setup fails.
                        throw new DSECSSessionNotEstablishedException(e);
                    }
                    // "dse_ignore" is the only value that lets a sessionless request continue. In
                    // that case the context is left with no channel session.
                    if (!appId.equals("dse_ignore")) { //$NON-NLS-1$
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0018F"); //$NON-NLS-1$
                        throw new DSECSSessionNotEstablishedException();
                    } else {
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0017F"); //$NON-NLS-1$
                    }

                } else {
                    // Wrapping the container's HttpSession makes later channel-session access use
                    // that servlet session. Its id is kept for the trace message.
                    ChannelSession cSession = new HttpChannelSession(session);
                    channelContext.setChannelSession(cSession);
                    id = session.getId();
                }
            } else {
                // Java Client
                // Try to build an DSEChannelSession
                try {
                    // In non-cookie mode the session id comes from the request data under
                    // data.dse_sessionId. The cast requires that entry to be a String.
                    id = (String)requestData.getValueAt("data.dse_sessionId");
                    DSEChannelSession channelSession = new DSEChannelSession(
                            id);
                    channelContext.setChannelSession(channelSession);
                } catch (DSEObjectNotFoundException e) {

                    // A missing session id is tolerated only if the request can prove it needs no
                    // session, through data.applicationId.
                    try {
                        appId = (String)requestData
                                .getValueAt("data.applicationId");
                    } catch (DSEObjectNotFoundException e1) {
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0020F");
                        throw new DSECSSessionNotEstablishedException(aMessage,
                                e1);
                    }
                    if (!appId.equals("dse_ignore")) { //$NON-NLS-1$
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0021F");
                        // The cause attached here is the failed session-id lookup (e), not the
                        // applicationId lookup.
                        throw new DSECSSessionNotEstablishedException(aMessage,
                                e);
                    } else {
                        aMessage += javaClientException
                                .getString("JAVACLIENTERR0017F"); //$NON-NLS-1$
                        
                    }

                }

            }
            // The message is completed and logged only at debug level. For example, a cookie
            // session with id ABC ends the message with "ABC".
            if (log.doDebug()) {
                aMessage += id;
                String tid = Settings.getTID();
                log.debug("TID:"+tid+"MSG:"+aMessage);

            }
        }
        // Paths that throw never reach this exit trace.
        if (log.doDebug()) {
            log.exit();
        }
    }

    //***************************************************************************//
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Logger for this class and will be used for logging message.
     */
    private final static BTTLog log = BTTLogFactory
            .getLog(JavaHttpChannelRequest.class.getName());

    /**
     * Resource bundle to get Java Client: Non error text messages to be
     * returned.
     */
    final protected static ResourceBundle javaClientTrace = ResourceBundle
            .getBundle("javaclient_trace"); //$NON-NLS-1$

    /**
     * Resource bundle to get error text messages to be returned.
     */
    final protected static ResourceBundle javaClientException = ResourceBundle
            .getBundle("javaclient_exception"); //$NON-NLS-1$
}
