/*
 * Takes one client notification per HTTP POST. It reads a byte array and a session id through
 * CSDataSender, turns the bytes back into an event with CSSerializer, and converts an older
 * BTTEventObject into a DSEEventObject. It then wraps the event in a CSNotificationEvent and fires
 * it on the shared CSServer. The reply is a counted block of name/value pairs: "result"/"OK" on
 * success, or "result"/"EXCEPTION" plus "exception"/description when anything in the inner block
 * throws.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.sm.CSSessionHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**This servlet handles events sent by the notification client side.
 * It reads a serialized event object from the request, passes it to the
 * CSServer listeners and answers with a result block ("OK", or the
 * exception description when anything goes wrong).
 *
 */

public class CSNotifClToSrvProtocolServlet extends HttpServlet {
    private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM " +
            "Restricted Materials of IBM 5724-H82 " +
            "(C) Copyright IBM Corp. 2007, 2008 " +
            "All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " +
            "GSA ADP Schedule Contract with IBM Corp ";

    private static final BTTLog log =
        BTTLogFactory.getLog(CSNotifClToSrvProtocolServlet.class.getName());
    /**Reads one serialized event object from the request, fires it to the
     * CSServer listeners and writes the result to the response.
     * @param req
     * @param res
     * @throws IOException
     */
    public void doPost( final HttpServletRequest req,
            final HttpServletResponse res)
            throws IOException {
        if (log.doDebug()) {
            log.entry();
        }
        try {
            // "????" is the fallback transaction id, used when the session has none or the lookup
            // fails.
            String tid = "????";

            CSSerializer mySerializer = new CSSerializer();
            byte[] myByteArray = null;

            // The sender is created outside the inner try so the catch can still use it to write
            // the error reply.
            CSDataSender sender = new CSDataSender();

            res.setContentType("application/octet-plain");

            ServletOutputStream outputStream = res.getOutputStream();
            
            // The stream is opened before the inner try so that both the success reply and the
            // error reply write to it.
            DataOutputStream out = new DataOutputStream(outputStream);

            try {

                DataInputStream in = new DataInputStream(req.getInputStream());

                // The declared body length comes from the request, and the servlet API reports it
                // as -1 when it is unknown.
                sender.beginReceive(in, req.getContentLength());

                // The fields are read in the order the client writes them: first the event bytes
                // as "param1", then the session id as "param2".
                myByteArray = sender.receiveBytes("param1");

                String sessionId = sender.receiveString("param2");
 
                try {
                    tid = CSSessionHandler.getTIDForSession(sessionId);
                    if (tid == null) {
                        tid = "????";
                    }
                } catch (Exception e) {
                    tid = "????";
                }

                if (log.doDebug()) {
                    String aMessage = Message.getTraceMsg("EVMTRA0007");
                    String aTID = JMSSettings.getTID();
                    log.debug("TID:"+aTID+" MSG:"+aMessage);
                }

                // An object that is not an EventObject fails this cast with ClassCastException,
                // which the catch below turns into an exception reply.
                EventObject normalEvent = (EventObject)mySerializer
                    .deserialize(myByteArray);

                DSEEventObject bttEvt = null;
                
                // A DSEEventObject is used as is and a BTTEventObject is copied field by field.
                // Any other type is rejected, and the rejection ends up in the exception reply.
                if (normalEvent instanceof DSEEventObject) {
                    
                    bttEvt = (DSEEventObject) normalEvent;
                
                } else if (normalEvent instanceof BTTEventObject) {
                    
                    // need to convert it into new Event.
                    bttEvt = convertEvent((BTTEventObject) normalEvent);
                    
                } else {
                
                    // The doubled quote is MessageFormat escaping and prints as a single
                    // apostrophe.
                    throw new IllegalArgumentException(
                        MessageFormat.format(
                        "Doesn''t support the Event object type:{0}", 
                                normalEvent.getClass()));
                    
                }

                if (log.doDebug()) {
                    String aMessage = Message.getTraceMsg("EVMTRA0008")
                        + bttEvt.toString();
                    String aTID = JMSSettings.getTID();
                    log.debug("TID:"+aTID+" MSG:"+aMessage);
                }

                CSServer myCSServer = CSServer.getInstance();

                // Wrap NormalEvent in CSNotificationEvent
                CSNotificationEvent anEvent =
                    new CSNotificationEvent(myCSServer,bttEvt);

                // Pass to CSServer listeners...
                myCSServer.fireHandleCSNotificationEvent(anEvent);

                if (log.doDebug()) {
                    String aMessage = Message.getTraceMsg("EVMTRA0009");
                    String aTID = JMSSettings.getTID();
                    log.debug("TID:"+aTID+" MSG:"+aMessage);
                }

                byte[] result = sender.getBytesUTF8("result");
                byte[] OK = sender.getBytesUTF8("OK");
                
                
                // The total must equal the bytes that beginSend and sendString write, because it
                // becomes the Content-Length. With "result" at 6 UTF-8 bytes and "OK" at 2, it is
                // 8+6+4+4+2 = 24.
                int responseLength =  8
                    +result.length+4
                    +4+OK.length;      // OK 

                res.setContentLength(responseLength);

                // The count given here matches the number of sendString calls that follow: one
                // here, two in the error branch.
                sender.beginSend(out, 1);

                sender.sendString(result,OK);
            } catch (Throwable e) {
                if (log.doError()) {
                    MessageFormat msgFormat = 
                        new MessageFormat(Message.getTraceMsg("EVMTRA0039"));
                    Object[] args = new Object[1];
                    args[0] = new String(e.toString());
                    String aMessage = msgFormat.format(args);
                    String aTID = JMSSettings.getTID();
                    log.error("TID:"+aTID+" MSG:"+aMessage,e);
                }
                byte[] result = sender.getBytesUTF8("result");
                byte[] EXCEPTION = sender.getBytesUTF8("EXCEPTION");
                byte[] exception = sender.getBytesUTF8("exception");
                // The description is e.toString(), so the client sees the exception class and its
                // message.
                byte[] description = sender.getBytesUTF8(e.toString());

                // This uses the same layout with two pairs. "EXCEPTION" and "exception" are 9
                // bytes each, so a 20-byte description gives 8+6+4+4+9+4+9+4+4+20 = 72. Non-ASCII
                // text counts in UTF-8 bytes, not characters.
                int responseLength = 8
                    +result.length+4+4+EXCEPTION.length
                    +4+exception.length
                    +4+4+description.length;

                res.setContentLength(responseLength);

                sender.beginSend(out, 2);

                sender.sendString(result,EXCEPTION);
                sender.sendString(exception,description);
            }
    } catch (Throwable t) {
            // Failures outside the inner block, or while writing the error reply, are only logged,
            // and nothing more is sent to the client.
            if (log.doError()) {
                String aMessage = 
                    "CSNotifClToSrvProtocolServlet "+ 
                    Message.getTraceMsg("EVMTRA0040");
                String aTID = JMSSettings.getTID();
                log.error("TID:"+aTID+" MSG:"+aMessage, t); 
        }
    }
        if (log.doDebug()) {
            log.exit();
        }
    }//end doPost
        



    /**Convert event to new Event
     * 
     * */
    private DSEEventObject convertEvent(BTTEventObject anEvent) {
        
        if (log.doDebug()) {
            log.debug(
                MessageFormat.format("event object:{0}", anEvent));
        }
        // The name given here is replaced by setName on the next line. originTID is carried over
        // through setTID.
        DSEEventObject bttEvent = new DSEEventObject("newEvent");
        bttEvent.setName(anEvent.getName());
        bttEvent.setTID(anEvent.getOriginTID());
        bttEvent.setSourceName(anEvent.getSourceName());
        bttEvent.setParameters(anEvent.getParameters());
        return bttEvent;

}
}// end CSNotifClToSrvProtocolServlet
