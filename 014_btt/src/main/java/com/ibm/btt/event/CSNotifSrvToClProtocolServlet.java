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
 * CSNotifSrvToClProtocolServlet -- sends notification events from the
 * server to the client <br>
 * 
 * Each client that wants to listen to server notification events makes a
 * notification receiver request to the server. This servlet services that
 * request, will check if it is the first receive request made by that client
 * and if it is the first request then pushes an initialized entry into the
 * synchronizedEvents hash map. Once the initialization is complete the
 * servlet waits on the notification events buffer of the CSServer instance
 * for events of that client, up to the output timeout. The events are then
 * returned to the client; if anything fails, the exception description is
 * sent back to the client instead.
 */
public class CSNotifSrvToClProtocolServlet extends HttpServlet {
    private final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
            "Restricted Materials of Example Vendor 5724-H82 " +
            "(C) Copyright Example Vendor Inc. 2007, 2008 All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Vendor Inc ";     

    private static final BTTLog log = BTTLogFactory
            .getLog(CSNotifSrvToClProtocolServlet.class.getName());

    /**
     * doPost -- receives the client's listen request and sends back the
     * pending notification events
     * 
     * Parameters: req - servlet request, res - servlet response
     * 
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws IOException {
        
        if (log.doDebug()) log.entry();
        
        try {
            CSSerializer mySerializer = new CSSerializer();
            byte[] myByteArray = null;
            CSDataSender sender = new CSDataSender();

            // The response is a sequence of fields written by CSDataSender, not text, whatever the
            // declared content type.
            res.setContentType("application/octet-plain");

            /* create data output stream */
            DataOutputStream out = new DataOutputStream(res.getOutputStream());

            // ws and sessionID are declared outside the inner try so the error log in its catch
            // can use ws; ws is still null there if reading the request failed.
            String ws = null;                   /* client registry + ID*/
            String sessionID = null;
            
            try {
            	
	            /* create a data input stream */
	            DataInputStream in = new DataInputStream(req.getInputStream());
	
	            // The request body is read using the length the client declared.
	            sender.beginReceive(in, req.getContentLength());
	
	            /* Get client registry + ID */
	            ws = sender.receiveString("p1");
	
	            // kill compares this session ID with the one stored for ws to decide whether a
	            // listener from another session has to be released.
	            sessionID = sender.receiveString("sessionID");
	            if (log.doDebug()) {
                    String aMessage = Message.getTraceMsg("EVMTRA0010");
                    String aTID = ws; 
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
	            }
                
	            List  vector = (List)CSServer.synchronizedEvents.get(ws);
	            // This must run before the wait, because it creates the synchronizedEvents entry
	            // for ws that is read again after the wait. It may also replace the entry read
	            // just above with a new one.
	            kill(ws, sessionID);
	
                CSServer myCSServer = CSServer.getInstance();
                /* get events to be send back to client */
                NotificationEventsBuffer  buffer= myCSServer.getNotificationEventsBuffer();
                long timeout = myCSServer.getOutputTimeout();
                
                Vector myVector = null;
                // The call blocks for up to the output timeout. If the thread is stopped while
                // waiting, the method returns without writing any response.
                try {
                    myVector = buffer.get(ws, timeout);
                } catch (ThreadDeath e) {
                    return;
                }
                myCSServer.setNotificationEventsBuffer(buffer);
	
                if (log.doDebug()) {
                    String aMessage = Message.getTraceMsg("EVMTRA0011");
                    String aTID = ws; 
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
                }
	
                // Index 2 records whether this wait returned events: "false" on timeout (null),
                // "true" otherwise. On the next request from the same session, kill signals
                // semaphore 0 when it finds "true".
                Vector vaux = (Vector) CSServer.synchronizedEvents.get(ws);
                if (myVector == null) {
                    vaux.setElementAt("false", 2);
                }
                else {
                    vaux.setElementAt("true", 2);
                }
                CSServer.synchronizedEvents.put(ws, vaux);
	
	            // A null result passes through prepareEventToSend unchanged and is serialized as a
	            // null reference, so the client decodes null rather than an empty list.
	            myByteArray = mySerializer.serialize(prepareEventToSend(myVector));
	
	            byte[] resultBytes = sender.getBytesUTF8("result");
	            byte[] OKBytes = sender.getBytesUTF8("OK");
	            byte[] ListBytes = sender.getBytesUTF8("List");
	
	            // This must equal the bytes written by the three send calls below. With "result",
	            // "OK" and "List" at 6, 2 and 4 bytes, it is 40 plus the payload length, so a
	            // payload of 100 bytes gives 140.
	            int responseLength = 8 + resultBytes.length + 4 + 4 + OKBytes.length
	                    + 4 + ListBytes.length + 4 + 4 + myByteArray.length;
	
	            res.setContentLength(responseLength);
	
	            // The 2 is the number of fields that follow, matching the sendString and sendBytes
	            // calls.
	            sender.beginSend(out, 2);
	            sender.sendString(resultBytes, OKBytes);
	            sender.sendBytes(ListBytes, myByteArray);
                
                // With debug on, the payload is deserialized again only to log it, which doubles
                // the serialization work.
                if (log.doDebug()) {
                    log.debug("Bytes send to client:"
                    		+ new String(myByteArray));
                    Vector v = (Vector) mySerializer
                            .deserialize(myByteArray);
                    log.debug("After deserialize:" + v);
                }
            }
            catch (Throwable e) {
                
                if (log.doError()) {
	                String aMessage = Message.getTraceMsg("EVMTRA0012");
	                String aTID = ws;  
	                log.error("TID:" + aTID + " MSG:" + aMessage, e);
                }
                
                // Any failure in the block above, including a bad cast or a serialization error,
                // is reported as the fields result=Exception and exception=e.toString().
                byte[] resultBytes    = sender.getBytesUTF8("result");
                byte[] ExceptionBytes = sender.getBytesUTF8("Exception");
                byte[] exceptionBytes = sender.getBytesUTF8("exception");
                byte[] descriptionBytes  = sender.getBytesUTF8(e.toString());
                
                // For a description of D bytes this is 52 + D: 6 for "result" plus 9 each for
                // "Exception" and "exception".
                int responseLength = 8 + resultBytes.length + 4 + 4 + ExceptionBytes.length +
                                     4 + exceptionBytes.length + 4 + 4 + descriptionBytes.length;
                
                res.setContentLength(responseLength);
                
                sender.beginSend(out, 2);
                sender.sendString(resultBytes   , ExceptionBytes);
                sender.sendString(exceptionBytes, descriptionBytes);
            }
        }
        
        catch (Throwable t) {
            if (log.doError()) {
	            String aMessage = Message.getTraceMsg("EVMTRA0013");
	            String aTID = JMSSettings.getTID();  
	            log.error("TID:" + aTID + " MSG:" + aMessage, t);
            }
        }
        if (log.doDebug()) log.exit();        
    }

    /**
     * Returns null for null input and an empty vector for an empty one. Any element that is not a
     * DSEEventObject throws ClassCastException, which doPost reports to the client.
     */
    private Vector prepareEventToSend(Vector myVector) {
    	
        if(myVector == null) return myVector;
        
        Vector newVector = new Vector();

        Enumeration e = null;

        e = myVector.elements();
        while(e.hasMoreElements()){
        	
            DSEEventObject aBTTEvt = (DSEEventObject)e.nextElement();
            
            /* create the event object */
            BTTEventObject newBTTEvent = convertEvent(aBTTEvt);
            
            newVector.add(newBTTEvent);
        }

        if (log.doDebug()){
            log.debug("Event Vector size:" + newVector.size() + "," +
                    "and event:" + newVector);
        }
        
        return newVector;
    }

    /**
     * Copies the name, TID (as origin TID), source name and parameters into a new event. The
     * parameters object is passed on as getParameters returns it.
     */
    private BTTEventObject convertEvent(DSEEventObject anEvent) {
     	if (log.doDebug()) log.debug("event object:" + anEvent);
     	
     	BTTEventObject bttEvent = new BTTEventObject("event");

     	bttEvent.setName(anEvent.getName());
        bttEvent.setOriginTID(anEvent.getTID());
     	bttEvent.setSourceName(anEvent.getSourceName());
     	
     	bttEvent.setParameters(anEvent.getParameters());
        
     	return bttEvent;
    }	

    /**
     * kill -- prepares the synchronizedEvents entry of the client: releases
     * a listener left from another session, or wakes the waiting one when
     * events are pending
     */
    private void kill(String ws, String  sessionID) {
        /* get the respective semaphores from the synchronizedEvents map */
        Vector  vector = (Vector) CSServer.synchronizedEvents.get(ws);

		//if a listener has been registered for this client
        if (vector != null) {
            /* Compare the session ID associated with this vector to */
            /* the session ID sent from the client.                  */
            /* If they are NOT equal, then we know that the original */
            /* listener died before we could get a response to it.   */
            /* Therefore, we should clean up the original client's   */
            /* request, and then continue with this session.         */
            if (!((String) vector.elementAt(3)).equals(sessionID))
            {
                /* Release the original semaphore in the vector so    */
                /* as to clean up whatever waiting thread is waiting  */
                /* there.                                             */
                ((Semaphore) vector.elementAt(1)).signalOn();
  
                /* Create a new vector so we can prepare for the new  */
                /* request                                            */
                Vector v = new Vector(5);
  
                /* indices 0 and 1 are the semaphores to be used      */
                v.insertElementAt(new Semaphore(), 0);
                // Entry layout, shared with doPost: 0 is signalled when events are pending, 1
                // releases a listener from another session, 2 is "true"/"false", 3 is the session
                // ID. The new entry starts at "false".
                v.insertElementAt(new Semaphore(), 1);

                /* index 2 is the resource flag                       */
                v.insertElementAt("false", 2);

                /* index 3 is the session ID for this request         */
                v.insertElementAt(sessionID, 3);
                
                /* index 4 is the basic request flag                  */
                v.insertElementAt(new Object(), 4);

                /* use this new vector                                */
                CSServer.synchronizedEvents.put(ws, v);
             }
  
            /* if the vector has pending events they should be sent back */
            /* to the client.                                            */
            else if ("true".equals(vector.elementAt(2))) {
                // because the system encountered events, the
                // respective semaphore will be released
                ((Semaphore) vector.elementAt(0)).signalOn();
            }
        }
        
		//No listeners available for this client.
        //This is where the first listener shows up!
        else {
            /* create a new vector for the synchronizedEvents map */
            Vector v = new Vector(5);
  
            /* indices 0 and 1 are the semaphores to be used      */
            v.insertElementAt(new Semaphore(), 0);
            // This layout must stay identical to the one built in the branch above.
            v.insertElementAt(new Semaphore(), 1);

            /* index 2 is the resource flag                       */
            v.insertElementAt("false", 2);

            /* index 3 is the session ID                          */
            v.insertElementAt(sessionID, 3);

            /* index 4 is the basic request flag                  */
            v.insertElementAt(new Object(), 4);

            /* use this vector                                    */
            CSServer.synchronizedEvents.put(ws, v);
        }
    }
} // end of CSNotifSrvToClProtocolServlet
