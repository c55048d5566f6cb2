package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The request of a Java client that establishes a session. The driver hands it to
 * processSessionRequest of the device's request handler.
 */
public class JavaEstablishSessionRequest extends JavaHttpChannelRequest {

    private static final BTTLog log = BTTLogFactory
            .getLog(JavaEstablishSessionRequest.class.getName());

    public JavaEstablishSessionRequest(HttpServletRequest request) {
        super(request);
    }

    /**
     * Marks the request as a session request, whatever its own "createSession" value: that
     * value only tells if the server creates a new session.
     */
    @Override
    public void parseRequestData(ChannelContext channelContext) throws Exception {
        super.parseRequestData(channelContext);
        HandlerUtils.setCreateSessionValue(channelContext);
    }

    /**
     * Unless the client's "createSession" value is false, a device using cookies gets a new
     * HttpSession as its channel session.
     */
    @Override
    public void preProcessRequest(ChannelContext channelContext)
            throws DSECSSessionNotEstablishedException {
        // Starts true so that a missing value still creates a session. Once a value is read,
        // Boolean.valueOf gives true only for "true" in any case, so "yes" or a null value turn
        // creation off.
        boolean createSessionOnServerWanted = true;
        try {
            createSessionOnServerWanted = Boolean.valueOf((String)channelContext
                    .getRequestData().getValueAt("data.createSession")).booleanValue();
        } catch (DSEObjectNotFoundException e) {
            // no value: a session is created
        }
        // A device not using cookies gets no channel session here, whatever createSession says.
        if (createSessionOnServerWanted && usingCookies(channelContext)) {
            // getSession(true) reuses the request's existing HttpSession if there is one, and
            // creates one only otherwise.
            HttpSession session = request.getSession(true);
            channelContext.setChannelSession(new HttpChannelSession(session));
            // The trace text is formatted only when debug is on.
            if (log.doDebug()) {
                log.debug("TID:" + Settings.getTID() + " MSG:" + MessageFormat.format(
                        javaClientTrace.getString("JAVACLIENTINFO0010I"),
                        new Object[] { Settings.getTID() }));
            }
        }
    }
}
