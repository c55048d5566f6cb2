/*
 * Builds the binary HTTP bodies returned to the Java client-server channel: an error reply, a
 * session-establishment reply and an operation-result reply. Each reply reads the character
 * encoding from the "char-encoding" field of the request data's "header" collection and turns
 * every parameter name and value into bytes with CSDataSender. It then sums a content length from
 * those arrays, sets it on the response, and writes a counted run of name/value parameters.
 * processSessionReply and processReply send their own failures to processException, which writes a
 * "status"/"exception" reply instead; successful session and result replies end by committing the
 * session context.
 */
package com.ibm.btt.cs.java;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEPresentationHandler;
import com.ibm.btt.cs.servlet.CSDataSender;
import com.ibm.btt.cs.servlet.DSEReplyErrorException;
import com.ibm.btt.event.CSServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Formats the binary replies sent to the Java CS client.  This class extends
 * the DSEPresentationHandler and implements processException(), 
 * processReply() and processSessionReply().
 * 
 * @see com.ibm.btt.clientserver.DSEPresentationHandler
 */
public class JavaPresentationHandler extends DSEPresentationHandler {

    /**
     * Copyright notice.
     */
    static private final java.lang.String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. Restricted Materials of Example Corp. 5724-H82 (C) Copyright Example Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp. ";

    //=======================================================================
    // Member Variables
    //=======================================================================

    /**
     * Error message information.
     */
    private static final ResourceBundle resResources =
        ResourceBundle.getBundle("javaclient_exception");

    /**
     * The BTTLog object for this class 
     */
    private static final BTTLog log =
        BTTLogFactory.getLog(JavaPresentationHandler.class.getName());

    /**
     * Returns the id of the current channel session.
     * @param channelContext, the channel context
     * 
     * @return string representing the session, or null if there is no session
     */
    protected String getSessionId(ChannelContext channelContext) {

        // getChannelSession returns a plain Object, so it is cast only once it is known to be
        // non-null; the null result flows into log messages and into the session context lookup in
        // commitSessionCtx.
        Object session = channelContext.getChannelSession();
        if (session == null) {
            return null;
        } else {
            return ((ChannelSession) session).getId();
        }
    }

    /**
     * Processes the channel request to send back a DSE error code as the reply
     * to the CS client
     * 
     * @param channelContext The channel context
     * @param exception The exception that occurred while processing the request
     */
    @Override
    public void processException(
        ChannelContext channelContext,
        Exception exception) {
        if (log.doDebug())
            log.entry();
        if (log.doError())
            log.error("exception:", exception);

        // An exception that matches none of the three branches below keeps this empty code, and
        // that empty code is still sent as the "status" value.
        String code = "";
        // The reply-error type is tested first and cast to DSEException for its code, so it must
        // be a DSEException subtype; the session-not-established case is tested before the general
        // DSEException branch and always gets CSS00 rather than a code read from the exception.
        if (exception instanceof DSEReplyErrorException) {
            code = ((DSEException) exception).getCode();
            DSEReplyErrorException e = (DSEReplyErrorException) exception;
            // CSS09 only adds an extra error log line carrying the session ID and transaction ID;
            // the reply is built the same way as for any other code.
            if ("CSS09".equals(e.getCode())) {
                // Log an error
                if (log.doError()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(getSessionId(channelContext));
                    sb.append(": ");
                    sb.append(
                        "Error trying to send the operation result to the client: ");
                    sb.append(exception.toString());
                    sb.append(" Error code: ");
                    sb.append(e.getCode());
                    String aMessage = sb.toString();
                    String aTID = Settings.getTID();
                    log.error("TID:" + aTID + " MSG:" + aMessage);
                }
            }
        } else if (exception instanceof DSECSSessionNotEstablishedException) {
            code = "CSS00";
        } else if (exception instanceof DSEException) {
            code = ((DSEException) exception).getCode();
        }

        // Any failure from here on, including a missing header collection or encoding field, goes
        // to the inherited handleException rather than back into this method, so a broken error
        // reply cannot recurse.
        ChannelResponse res = channelContext.getChannelResponse();

        try {
            // Start to build the response
            res.setContentType("application/octet-plain");
            DataOutputStream out =
                new DataOutputStream(res.getOutputStream());

            CSDataSender sender = new CSDataSender();

            // get the static exception description
            String exceptionDescription =
                resResources.getString("JAVACLIENTERR0025F");

            // The header is a separate keyed collection in the request data
            KeyedCollection requestData=channelContext.getRequestData();
            KeyedCollection kc=(KeyedCollection)requestData.getElementAt("header");
            DataField df= (DataField)kc.getElementAt("char-encoding");
            String charEncod= (String)df.getValue();
            byte[] param1Bytes=sender.getBytes("status", charEncod); 
            byte[] codeBytes=sender.getBytes(code, charEncod); 
            byte[] exceptionBytes=sender.getBytes("exception", charEncod);
            
             byte[] descriptionBytes=sender.getBytes(
                exceptionDescription, charEncod); 
            
            // One string parameter costs 4 + name + 4 + 4 + value bytes, and the first one starts
            // at 8 instead of 4. If each character encodes to one byte, with code "CSS00" this
            // gives 8+6+4+4+5 + 4+9+4+4 + D = 48 + D, where D is the description length. The sum
            // must match what CSDataSender writes.
            int responseLength =8+param1Bytes.length+4+4+
            codeBytes.length+4+exceptionBytes.length+4+
            4+descriptionBytes.length;
           
            // The content length is set before any byte is written to the response stream.
            res.setContentLength(responseLength);

           
            // The count passed to beginSend must equal the number of send calls that follow, here
            // the status pair and the exception pair.
            sender.beginSend(out, 2);
            sender.sendString(param1Bytes, codeBytes,charEncod);
            sender.sendString(exceptionBytes, descriptionBytes,charEncod);

          
            // everything is okay 
            if (log.doDebug()) {
                StringBuffer sb = new StringBuffer();
                sb.append(getSessionId(channelContext));
                sb.append(": ");
                sb.append("Sending exception to client: ");
                sb.append(exception.toString());
                sb.append("  contentLength: ");
                sb.append(Integer.toString(responseLength));
                sb.append(" Error code: ");
                sb.append(code);
                String aMessage = sb.toString();
                String aTID = Settings.getTID(); 
                log.debug("TID" + aTID + " MSG:" + aMessage);
            }
            sender.endSend();


        } catch (Exception e) {
            handleException(e);
        }

        if (log.doDebug())
            log.exit();

    }

    /**
     * Processes the session request and builds the session reply.
     *
     * When cookies are being used the session ID is not part of the reply.
     * Otherwise it is returned in the reply and the CS client will need to
     * communicate with the DSE by specifying the session ID itself.
     * 
     * @param channelContext request data
     */
    @Override
    public void processSessionReply(ChannelContext channelContext) {
        if (log.doDebug())
            log.entry();

        // These -1 values are placeholders; both branches below overwrite the session and server
        // IDs before anything is sent.
        String sessionIDToClient = "-1";
        long serverIDToClient = -1;
        boolean usingCookies = true;
        try {
            ChannelResponse res = channelContext.getChannelResponse();

            KeyedCollection requestData = channelContext.getRequestData();

            // When a channel session already exists, its ID and this server's ID from the CSServer
            // singleton are used, and cookies are reported as in use without asking usingCookies.
            if (channelContext.getChannelSession() != null) {
                sessionIDToClient = getSessionId(channelContext);

                CSServer instance = CSServer.getInstance();
                serverIDToClient = instance.getServerId();

                usingCookies = true;
            } else {
                // Without a channel session, both IDs must be present in the request data; a
                // missing serverID makes the Long unboxing throw, and the catch below turns that
                // into an error reply.
                sessionIDToClient =
                    (String) requestData.getValueAt("data.dse_sessionId");
                serverIDToClient =
                    ((Long) requestData.getValueAt("data.serverID")).longValue();

                // Can we use a cookie?
                if (usingCookies(channelContext)) {
                    // When the inherited usingCookies check allows it, the session ID travels in a
                    // "jsessionid" cookie; otherwise it is added to the body as a "sessionId"
                    // parameter further down.
                    res.addCookie("jsessionid", sessionIDToClient);
                    usingCookies = true;
                } else {
                    usingCookies = false;
                }
            }

           
            
            CSDataSender sender = new CSDataSender();
            res.setContentType("application/octet-plain");
            DataOutputStream out =
                        new DataOutputStream(res.getOutputStream());

            CSServer instance = CSServer.getInstance();
            // The persist timeout is sent to the client as the long parameter "timeout".
            long timeout = instance.getPersistTimeout();

           // get the server transaction ID
            String tid = Settings.getTID(); 

            
            KeyedCollection kc=(KeyedCollection)requestData.getElementAt("header");
            DataField df= (DataField)kc.getElementAt("char-encoding");
            String charEncod= (String)df.getValue();
            
            // for var length elements, need byte arrays to get length.
            byte[] statusBytes=sender.getBytes("status", charEncod); 
            byte[] OKBytes=sender.getBytes("OK", charEncod); 
            byte[] param2Bytes=sender.getBytes("serverTID", charEncod);
            byte[] tidBytes=sender.getBytes(tid, charEncod);
            byte[] param3Bytes=sender.getBytes("timeout", charEncod);
            byte[] param4Bytes=sender.getBytes("serverID", charEncod);
            byte[] param5Bytes=sender.getBytes("cookies", charEncod);
            byte[] cookieBytes=sender.getBytes(Boolean.toString(usingCookies), charEncod);
            
            
            // Five parameters: string pairs cost 4 + name + 4 + 4 + value and long pairs 4 + name
            // + 4 + 8, with the first term starting at 8. The "cookies" value is the text of the
            // boolean, so "true" adds one byte less than "false" would.
            int responseLength =8+statusBytes.length+4+4+
            OKBytes.length+4+param2Bytes.length+4+4+
             tidBytes.length+4+param3Bytes.length+4+8+
            4+param4Bytes.length+4+8+
            4+param5Bytes.length+4+4+
            cookieBytes.length;

            // The cookie path sends five parameters and leaves the session ID out of the body,
            // since the cookie carries it.
            if (usingCookies) {
                res.setContentLength(responseLength);
                sender.beginSend(out, 5);
                sender.sendString(statusBytes, OKBytes,charEncod);
                sender.sendString(param2Bytes, tidBytes,charEncod);
                sender.sendLong(param3Bytes, new Long(timeout),charEncod);
                sender.sendLong(param4Bytes, new Long(serverIDToClient),charEncod);
                sender.sendString(param5Bytes, cookieBytes,charEncod);


            } else {
                // Not using cookies
                byte[] param1Bytes=sender.getBytes("sessionId", charEncod);
                byte[] sessionIdBytes=sender.getBytes(sessionIDToClient, charEncod);
                
                // The non-cookie path adds one more string pair for "sessionId", so both the
                // length and the count grow, to six. The new pair is written second, right after
                // status.
                responseLength=responseLength+
                4+param1Bytes.length+4+4+
                sessionIdBytes.length;
                
                res.setContentLength(responseLength);
                sender.beginSend(out, 6);
                sender.sendString(statusBytes, OKBytes,charEncod);
                sender.sendString(param1Bytes, sessionIdBytes,charEncod);
                sender.sendString(param2Bytes, tidBytes,charEncod);
                sender.sendLong(param3Bytes, new Long(timeout),charEncod);
                sender.sendLong(param4Bytes, new Long(serverIDToClient),charEncod);
                sender.sendString(param5Bytes, cookieBytes,charEncod);

                // everything is okay 
                if (log.doDebug()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(getSessionId(channelContext));
                    sb.append(": Sending the session reply to client: ");
                    sb.append(sessionIDToClient);
                    sb.append(" ");
                    sb.append(Long.toString(serverIDToClient));
                    sb.append(" using cookies: ");
                    sb.append(usingCookies);
                    sb.append(" ");
                    sb.append(" contentLength: ");
                    sb.append(Integer.toString(responseLength));
                    String aMessage = sb.toString();
                    String aTID = Settings.getTID(); 
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
                }
            }

            // endSend closes either branch's send sequence before the session context is
            // committed.
            sender.endSend();
     
            //commit the session context to persist data stored in the session across multiple requests.
            commitSessionCtx(channelContext);
        } catch (Exception e) { 
            // Anything thrown above, including missing request fields, bad casts or commit
            // failures, reaches the client as an error reply whose status code depends on the
            // exception type.
            processException(channelContext, e);
        }

        if (log.doDebug())
            log.exit();
    }

    /**
     * This method formats the output for the CS reply and sends it to the
     * client.
     * 
     * @param channelContext  The channel context
     * @param reply     The formatted reply data (a String).
     */
    @Override
    public void processReply(ChannelContext channelContext, Object reply) {
        if (log.doDebug())
            log.entry();

        ChannelResponse res = channelContext.getChannelResponse();
        HttpServletResponse servletResponse =
            (HttpServletResponse) res.getResponse();
        HttpServletRequest request =
            (HttpServletRequest) channelContext.getChannelRequest().getRequest();
        String responseData = (String) reply;

        // Every failure while building the result reply is reported to the client under this
        // single code.
        String errorCode = "CSS08";
        try {          
            // A null or blank reply is replaced with the literal text "null", so "resultData"
            // always has a non-empty value.
            if (null == responseData || 0 == responseData.trim().length())
                responseData = "null";
            
            CSDataSender sender = new CSDataSender();
            res.setContentType("application/octet-plain");

            // The body is built in memory, starting at 10240 bytes and growing as needed, and none
            // of it reaches the response stream until writeTo below. The content length and
            // Connection header are set before that point.
            ByteArrayOutputStream baOut = new ByteArrayOutputStream(10240);
            DataOutputStream out = new DataOutputStream(baOut);

            KeyedCollection requestData=channelContext.getRequestData();
            
            // A request without an applicationId sends "-1" back to the client.
            String applicationId = (String)requestData.getValueAt("data.applicationId");
            if (applicationId == null)
                applicationId = "-1";
 
            KeyedCollection kc=(KeyedCollection)requestData.getElementAt("header");
            DataField df= (DataField)kc.getElementAt("char-encoding");
            String charEncod= (String)df.getValue();
           
                      
            String replyFormatName = null;
            // Reading the csReplyFormat attribute is guarded on its own: a failure, a null or a
            // blank value all become "null", so the reply can still be sent without a format name.
            try { 
                ChannelRequest req = channelContext.getChannelRequest();  
                replyFormatName = (String)req.getAttribute("csReplyFormat"); 
                if (null == replyFormatName || 0 == replyFormatName.trim().length())
                    replyFormatName = "null"; 
            } catch (Exception e) {
                replyFormatName = "null"; 
            } 
          
           //need to get length of byte array for any var length elements that have byte arrays
            byte[] param1Bytes=sender.getBytes("status", charEncod);  
            byte[] OKBytes=sender.getBytes("OK", charEncod);
            byte[] param2Bytes=sender.getBytes("repFormatName", charEncod);  
            byte[] replyFormatNameBytes=sender.getBytes(replyFormatName, charEncod);
            byte[] param3Bytes=sender.getBytes("resultData", charEncod);  
            byte[] formattedResultDataBytes=
                sender.getBytes(responseData, charEncod);
            byte[] param4Bytes=sender.getBytes("applicationId", charEncod);  
            byte[] applicationIdBytes=sender.getBytes(applicationId, charEncod);

            //total the buffer length to set on the response (bytes)
            int  responseLength=8+param1Bytes.length+4+4 +
            OKBytes.length + 4 + param2Bytes.length + 4 +4+
            replyFormatNameBytes.length + 4+ param3Bytes.length +4+
            4+ formattedResultDataBytes.length + 4 +param4Bytes.length+
            4+4+ applicationIdBytes.length;

            res.setContentLength(responseLength);

            
            
            // If the request specifies a Connection header, the response uses the same one.
            String connection = request.getHeader("Connection");
            if (connection != null) {
                servletResponse.setHeader("Connection", connection);
            }
            
            // The count of four matches the status, repFormatName, resultData and applicationId
            // pairs written next.
            sender.beginSend(out, 4);
            sender.sendString(param1Bytes, OKBytes,charEncod);
            sender.sendString(param2Bytes, replyFormatNameBytes,charEncod);
            sender.sendString(param3Bytes, formattedResultDataBytes,charEncod);
            sender.sendString(param4Bytes, applicationIdBytes,charEncod);
         
            
            // everything is okay 
            if (log.doDebug()) {
                StringBuffer sb = new StringBuffer();
                sb.append(getSessionId(channelContext));
                sb.append(": Sending operation results to client: ");
                sb.append(replyFormatName);
                sb.append(" contentLength: ");
                sb.append(Integer.toString(responseLength));
                String aMessage = sb.toString();
                String aTID = Settings.getTID(); 
                log.debug("TID:" + aTID + " MSG:" + aMessage);
            }

            // Copying the buffered body out happens only after every parameter has been encoded
            // and written to memory; endSend follows it.
            baOut.writeTo(res.getOutputStream());
            sender.endSend();
            
            //commit the session context to persist data stored in the session.
            commitSessionCtx(channelContext);

        } catch (Exception e) {
            // The cause is wrapped as a harmless reply error with code CSS08, its text and the
            // reply data, so processException sends status CSS08 to the client. Since the code is
            // not CSS09, only the general error log line is written.
            DSEReplyErrorException replyErrorException =
                new DSEReplyErrorException(
                    DSEException.harmless,
                    errorCode,
                    e.toString(),
                    "",
                    responseData,
                    e);
            processException(channelContext, replyErrorException);
        }
        if (log.doDebug())
            log.exit();
    }
    
    /**
     * Commits the session context.
     * Specifically this method performs the following steps:
     * 1. Look up a Context by the current session ID.
     * 2. Commit the session context if one is found
     *  
     * @param channelContext The channel context
     */
    public void commitSessionCtx(ChannelContext channelContext) throws
        DSEInvalidRequestException,
        DSEObjectNotFoundException {

        //Look up the session context by the session ID specified.
        String sessionId = getSessionId(channelContext);
        // When there is no channel session, the session ID passed here is null. If no context is
        // found, nothing is committed and the method returns quietly; its declared exceptions are
        // caught by both callers and become error replies.
        Context sessionCtx =
            SessionHandler.findCurrentContextForSession(sessionId);

        
        if( sessionCtx != null )
        {
            sessionCtx.commit();
        }
    }
 
}
