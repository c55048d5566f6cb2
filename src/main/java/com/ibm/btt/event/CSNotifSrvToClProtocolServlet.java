/*
 * Answers a client's HTTP POST by reading a key ("p1") and a session ID from the request body,
 * waiting up to the server's output timeout for notification events queued under that key, and
 * writing them back as a serialized two-field reply. Per-key connection state lives in the shared
 * map CSServer.synchronizedEvents as a five-slot Vector: semaphores at 0 and 1, a "true"/"false"
 * flag at 2, the owning session ID at 3 and an Object at 4. doPost calls kill before waiting, so
 * the key has an entry when the flag is updated afterwards. Events are converted from
 * DSEEventObject to BTTEventObject before serialization, and a failure is reported to the client
 * as an Exception reply instead of the event list.
 */
package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Semaphore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet serves the CS Notification Server to Client protocol
 */
public class CSNotifSrvToClProtocolServlet extends HttpServlet
{
    /**
     * Copyright Notice
     */
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2007, 2008 " +
        "All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with IBM Corp ";

    /**
     * BTTLog.
     */
    private static final BTTLog log =
        BTTLogFactory.getLog(CSNotifSrvToClProtocolServlet.class.getName()); 


    /**
     * Waits for the pending notification events of the requesting client and
     * sends them back as application/octet-plain.
     *
     * @param req The servlet request.
     * @param res The servlet response.
     * 
     * @throws IOException if a read/write error occurs.
     *
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        if (log.doDebug())
            log.entry();

        try
        {
            CSSerializer mySerializer = new CSSerializer();

            byte[] myByteArray = null;

            CSDataSender sender = new CSDataSender();

            res.setContentType("application/octet-plain");

            DataOutputStream out = new DataOutputStream(res.getOutputStream());

            String ws = null;
            String sessionID = null;

            try
            {
                DataInputStream in =
                    new DataInputStream(req.getInputStream());

                int contentLength = req.getContentLength();

                // beginReceive is given the declared content length, which the servlet API reports
                // as -1 when the client sent none.
                sender.beginReceive(in, contentLength);

                // The key read here indexes both the shared synchronizedEvents map and the
                // notification buffer, and serves as the TID in the trace and error messages.
                ws = sender.receiveString("p1");

                sessionID = sender.receiveString("sessionID");

                if (log.doDebug())
                {
                    String aMessage = Message.getTraceMsg("EVMTRA0010");
                    String aTID = ws;
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
                }

				List vector = (List)CSServer.synchronizedEvents.get(ws);

                // Runs before the wait so that this session owns the key's entry; an entry held by
                // another session has its semaphore 1 signalled and is replaced, and a missing
                // entry is created.
                kill(ws, sessionID);

                CSServer myCSServer = CSServer.getInstance();

                NotificationEventsBuffer buffer =
                    myCSServer.getNotificationEventsBuffer();

                long timeout = myCSServer.getOutputTimeout();
                
                Vector myVector = null;

                try
                {
                    // Waits for at most the output timeout; a null result is what the flag below
                    // records as "false".
                    myVector = buffer.get(ws, timeout);
                }
                catch (ThreadDeath e)
                {
                    // If the waiting thread is stopped, the method returns without setting a
                    // content length or writing a body, and skips the exit trace.
                    return;
                }

                myCSServer.setNotificationEventsBuffer(buffer);

                if (log.doDebug())
                {
                    String aMessage = Message.getTraceMsg("EVMTRA0011");
                    String aTID = ws;
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
                }

                Vector vaux = (Vector)CSServer.synchronizedEvents.get(ws);

                // Slot 2 records whether this wait delivered events: "true" for a non-null vector,
                // "false" otherwise; kill reads it on the next request from the same session to
                // decide whether to signal semaphore 0.
                if (myVector == null)
                    vaux.setElementAt("false", 2);
                else
                    vaux.setElementAt("true", 2);

                CSServer.synchronizedEvents.put(ws, vaux);

                // A null event vector passes through prepareEventToSend unchanged, so on a null
                // result the serializer receives null.
                myByteArray = mySerializer.serialize(prepareEventToSend(myVector));

                byte[] resultBytes =
                    sender.getBytesUTF8("result");
                byte[] OKBytes =
                    sender.getBytesUTF8("OK");
                byte[] ListBytes =
                    sender.getBytesUTF8("List");

                // The declared length must match the bytes the sender writes below: a fixed 28
                // plus the UTF-8 lengths of "result" (6), "OK" (2) and "List" (4), so a 100-byte
                // payload gives 40 + 100 = 140.
                int responseLength = 8 + resultBytes.length +
                    4 + 4 + OKBytes.length +
                    4 + ListBytes.length +
                    4 + 4 + myByteArray.length;
                res.setContentLength(responseLength);

                // Announces two fields, matching the sendString and sendBytes calls that follow.
                sender.beginSend(out, 2);
                sender.sendString(resultBytes, OKBytes);
                sender.sendBytes(ListBytes, myByteArray);

                if (log.doDebug())
                {
                    log.debug("Bytes send to client:" + new String(myByteArray));
                    // Deserializes the bytes just sent so the trace shows what the client should
                    // rebuild; this runs only with debug on.
                    Vector v = (Vector)mySerializer.deserialize(myByteArray);
                    log.debug("After deserialize:" + v);
                }
            }
            catch (Throwable e)
            {
                // Reached for any failure after the output stream was opened, including a
                // ClassCastException from prepareEventToSend; ws is still null if the failure came
                // before it was read.
                if (log.doError())
                {
                    String aMessage = Message.getTraceMsg("EVMTRA0012");
                    String aTID = ws;
                    log.error("TID:" + aTID + " MSG:" + aMessage, e);
                }

                byte[] resultBytes =
                    sender.getBytesUTF8("result");
                byte[] ExceptionBytes =
                    sender.getBytesUTF8("Exception");
                byte[] exceptionBytes =
                    sender.getBytesUTF8("exception");
                byte[] descriptionBytes =
                    sender.getBytesUTF8(e.toString());

                // Same layout as the success reply but with two string fields: for "result",
                // "Exception", "exception" and a 20-byte description the total is 28 + 6 + 9 + 9 +
                // 20 = 72.
                int responseLength = 8 + resultBytes.length +
                    4 + 4 + ExceptionBytes.length +
                    4 + exceptionBytes.length +
                    4 + 4 + descriptionBytes.length;
                res.setContentLength(responseLength);

                sender.beginSend(out, 2);
                sender.sendString(resultBytes, ExceptionBytes);
                sender.sendString(exceptionBytes, descriptionBytes);
            }
        }
        catch (Throwable t)
        {              
            // Catches failures outside the inner block, such as opening the output stream, and
            // failures while writing the Exception reply; nothing more is sent, and the TID comes
            // from JMSSettings because ws is out of scope here.
            if (log.doError()) 
            {
                String aMessage = Message.getTraceMsg("EVMTRA0013");
                String aTID = JMSSettings.getTID();
                log.error("TID:" + aTID + " MSG:" + aMessage, t);
            }      
        }

        if (log.doDebug())
            log.exit();
    }


     /**
     * Changes the Vector containing DSEEventObject to a Vector containing
     * BTTEventObject.
     *
     * @param myVector 
     *            Vector of DSEEventObject, may be null.
     * @return newVector
     *            Vector of BTTEventObject, or null if myVector is null.
     *
     */
    private Vector prepareEventToSend(Vector myVector)
    {
        // Returning null keeps the no-events case distinct from an empty input, which yields an
        // empty Vector.
        if (myVector == null)
        {
            return myVector;
        }
        
        Vector newVector = new Vector();
        Enumeration e = myVector.elements();
        while (e.hasMoreElements())
        {
            // Each element must be a DSEEventObject; anything else throws ClassCastException,
            // which doPost turns into an Exception reply.
            DSEEventObject aBTTEvt = (DSEEventObject) e.nextElement();

            BTTEventObject newBTTEvent = convertEvent(aBTTEvt);
            
            newVector.add(newBTTEvent);
        }
        
        if (log.doDebug())
            log.debug("Event Vector size:" + newVector.size() + ",and event:" + newVector);
        
        return newVector;
    }
    
    
    /**
     * Converts a DSEEventObject into a BTTEventObject.
     * 
     * @param anEvent - DSEEventObject made of name, TID, sourceName and parameters.
     * @return - bttEvent - BTTEventObject made of name, TID, sourceName and parameters.
     */
    private BTTEventObject convertEvent(DSEEventObject anEvent)
    {
        if (log.doDebug())
            log.debug("event object:"+anEvent);
        

        // Only name, origin TID, source name and parameters carry over to the new event.
        BTTEventObject bttEvent = new BTTEventObject("event");
        
        bttEvent.setName(anEvent.getName());
        bttEvent.setOriginTID(anEvent.getTID());
        bttEvent.setSourceName(anEvent.getSourceName());
        bttEvent.setParameters(anEvent.getParameters());

        return bttEvent;
    }


    /**
     * Kills other connection (except the current one) for the same key.
     *
     * @param ws The key of the connection.
     * @param sessionID The current session id.
     *
     */
    private void kill(String ws, String sessionID)
    {
        Vector aux;
        // Slot 3 of the entry holds the session that last claimed the key; the branches below
        // replace the entry, signal it, or create it.
        Vector vector = (Vector)CSServer.synchronizedEvents.get(ws);

        if (vector != null)
        {
            // A different or null sessionID counts as a new session: semaphore 1 of the old entry
            // is signalled and a fresh entry owned by the caller replaces it, with the flag reset
            // to "false".
            if (!((String)vector.elementAt(3)).equals(sessionID))
            {
                ((Semaphore)vector.elementAt(1)).signalOn();
                aux = new Vector(5);
                aux.insertElementAt(new Semaphore(), 0);
                aux.insertElementAt(new Semaphore(), 1);
                aux.insertElementAt("false", 2);
                aux.insertElementAt(sessionID, 3);
                aux.insertElementAt(new Object(), 4);
                CSServer.synchronizedEvents.put(ws, aux);
            }
            else
            {
                // Same session again: semaphore 0 is signalled only when the previous wait for
                // this key delivered events.
                if ("true".equals(vector.elementAt(2)))
                    ((Semaphore)vector.elementAt(0)).signalOn();
            }
        }
        else
        {
            // First request for this key: creates an entry shaped like the replacement above,
            // owned by sessionID.
            aux = new Vector(5);
            aux.insertElementAt(new Semaphore(), 0);
            aux.insertElementAt(new Semaphore(), 1);
            aux.insertElementAt("false", 2);
            aux.insertElementAt(sessionID, 3);
            aux.insertElementAt(new Object(), 4);
            CSServer.synchronizedEvents.put(ws, aux);
        }
    }
}
