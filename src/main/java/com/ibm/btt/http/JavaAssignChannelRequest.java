/*
 * Decodes a request from a Java client. The inherited parameter parsing runs first, then a binary
 * body holding a session ID, server ID, TID and createSession flag is read into the "data"
 * collection. preProcessRequest then uses the session and server IDs to choose between keeping the
 * client's session and the inherited session handling, so parseRequestData must run before it.
 */
package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.cs.servlet.CSDataSender;
import com.ibm.btt.event.CSServer;

import java.io.DataInputStream;
import java.text.Format;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is an delegate object to handle with the HttpServletRequest object
 * coming from Java client.
 */
public class JavaAssignChannelRequest extends JavaEstablishSessionRequest{

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Logger for this class and will be used for logging message.
     */
    private static final BTTLog log = BTTLogFactory
            .getLog(JavaAssignChannelRequest.class.getName());

    /**
     * Constructor of this class
     * 
     * @param request
     */
    public JavaAssignChannelRequest(HttpServletRequest request) {
        super(request);
    }

    /**
     * To force request parameter to be loaded into the KeyedCollection
     * associated with the RequestContext. and The sessionid, TID should be
     * loaded into RequestContext
     * 
     * @param channelContext
     *            the current channel context
     */
    @Override
    public void parseRequestData(ChannelContext channelContext)
            throws Exception {
        if (log.doDebug()) {
            log.entry();
        }
        // Request parameters go into the "data" collection first; the four values read from the
        // body below are appended to the same collection.
        super.parseRequestData(channelContext);

        HttpServletRequest req = request;

        KeyedCollection requestData = channelContext.getRequestData();
        KeyedCollection kc = (KeyedCollection)requestData
                .getElementAt("data");

        DataInputStream in = new DataInputStream(req.getInputStream());
        CSDataSender sender = new CSDataSender();

        KeyedCollection kc2 = (KeyedCollection)requestData
                .getElementAt("header");

        // Reads the encoding from the "header" collection, so the headers must already have been
        // parsed into it under the "char-encoding" name before this method runs.
        DataField df = (DataField)kc2
                .getElementAt("char-encoding");
        String charEncod = (String)df.getValue();
        // The body is read with the request's content length and the encoding taken from that
        // header.
        sender.beginReceive(in, req.getContentLength(), charEncod);

        // The values are read one after another from the stream in the order sessionID, serverID,
        // TID, createSession; changing this order would assign the wrong values to the wrong
        // fields.
        DataElement sessionID = new DataField();
        sessionID.setName("dse_sessionId");
        sessionID.setValue(sender.receiveString("sessionID"));
        kc.addElement(sessionID);

        DataElement serverID = new DataField();
        serverID.setName("serverID");
        // Stored as the result of receiveLong, which preProcessRequest then casts to Long when it
        // compares server IDs.
        serverID.setValue(sender.receiveLong("serverID"));
        kc.addElement(serverID);

        DataElement tid = new DataField();
        tid.setName("TID");
        tid.setValue(sender.receiveString("TID"));
        kc.addElement(tid);

        DataElement createSession = new DataField();
        createSession.setName("createSession");
        createSession.setValue(sender.receiveString("createSession"));
        kc.addElement(createSession);

        // Ends the receive once all four values have been read.
        sender.endReceive();

        if (log.doDebug()) {
            log.exit();
        }
    }

    /**
     * Only reuse the same session from the same server, otherwise use the new
     * session.
     */
    @Override
    public void preProcessRequest(ChannelContext channelContext)
            throws DSECSSessionNotEstablishedException {
        if (log.doDebug()) {
            log.entry();
        }
        try {

            KeyedCollection requestData = channelContext.getRequestData();
            String clientSessionID = (String)requestData
                    .getValueAt("data.dse_sessionId");
            Long clientServerID = (Long)requestData.getValueAt("data.serverID");
            if (log.doDebug()) {
                String aMessage = javaClientTrace
                        .getString("JAVACLIENTINFO0008I");
                Format msgFormat = new MessageFormat(aMessage);
                Object[] args = { clientSessionID, clientServerID };
                String aTID = Settings.getTID();
                String msg = msgFormat.format(args);
                log.debug("TID:"+aTID+" MSG:"+msg);
            }
            // A session ID of "-1" marks a client with no session yet, so the inherited session
            // handling applies.
            if ("-1".equals(clientSessionID))
                super.preProcessRequest(channelContext);
            else {
                CSServer aCSServer = CSServer.getInstance();
                // The client's session is kept only if it came from this server. For example, if
                // the client sends serverID 7 and this server's ID is 7, only a trace line is
                // written and no other work is done. If the client sends 8, the inherited handling
                // runs.
                if (clientServerID.longValue() == aCSServer.getServerId()) {
                    if (log.doDebug()) {
                        String aMessage = javaClientTrace
                                .getString("JAVACLIENTINFO0009I");
                        Format msgFormat = new MessageFormat(aMessage);
                        Object[] args = { clientSessionID };
                        String aTID = Settings.getTID();
                        String msg = msgFormat.format(args);
                        log.debug("TID:"+aTID+" MSG:"+msg);
                    }

                } else
                    super.preProcessRequest(channelContext);
            }

        } catch (DSEObjectNotFoundException e) {
            // A missing dse_sessionId or serverID is logged only when error logging is on. The
            // exception is not rethrown, so the request goes on without any session step.
            if (log.doError()) {
                String aMessage = javaClientException
                        .getString("JAVACLIENTERR0023F");
                String aTID = Settings.getTID();
                log.error("TID:"+aTID+" MSG:"+aMessage, e);
            }

        }
        if (log.doDebug()) {
            log.exit();
        }

    }

}
