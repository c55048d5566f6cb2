package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.event.DSEEventObject;

import java.net.Socket;

/**
 * Handles processing of data from notification events that come in from DSE.
 * This class receives the data from DSE (which is a socket connection),
 * creates an event from the data in the
 * RemoteEventProcessorClient and calls the fireHandleCSNotificationEvent method.
 */
public class ProcessEventThread extends Thread {
    
/**
 * A reference to the current Client Server Client associated with this thread.
 * @see com.ibm.btt.cs.servlet.CSClient
 */
private CSClient currentCSClient;

/**
 * The socket that comes from DSE when a notification event occurs. 
 */
private Socket socket;

/**
 * The logger to be used for logging information, warning, severe, debug, 
 * and error messages for this class. 
 */
	private static BTTLog logger = 
			BTTLogFactory.getLog(ProcessEventThread.class.getName());

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 */
public ProcessEventThread() {
	// Only the CSClient constructor sets the client. With any other constructor, run fails on the
	// null client, and the failure is logged like any other.
	super();
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param client The current Client Server Client, represented by 
 * a <code>CSClient</code> object. 
 */
public ProcessEventThread(CSClient client) {
	currentCSClient = client;
}

/**
 *  Creates an instance of <code>ProcessEventThread</code>.
 *   @param target The object whose run method is called. 
 */ 
public ProcessEventThread(Runnable target) {
	super(target);
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param group The group in which the current processing
 * thread is a part.
 * @param target The object whose run method is called.
 */
public ProcessEventThread(ThreadGroup group, Runnable target) {
	super(group, target);
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param name The name of the event thread. 
 */
public ProcessEventThread(String name) {
	super(name);
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param group The thread group.
 * @param name The name of the processing thread. 
 */
public ProcessEventThread(ThreadGroup group, String name) {
	super(group, name);
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param target The object whose run method is called.
 * @param name The name of the processing thread. 
 */ 
public ProcessEventThread(Runnable target, String name) {
	super(target, name);
}

/**
 * Creates an instance of <code>ProcessEventThread</code>.
 * @param group The thread group to which this object belongs.
 * @param target The object whose run method is called.
 * @param name The name of the processing thread. 
 */
public ProcessEventThread(ThreadGroup group, Runnable target, String name) {
	super(group, target, name);
}

/** 
 * Returns the socket connection to the DSE notification event.
 * @return The socket to the DSE server.
 */
private Socket getSocket() {
	return socket;
}


/**
 * Reads a notification event from the socket, fires it to the
 * Client Server Client and closes the socket.
 */
public void run() {
	DSEEventObject event=null;
	// setSocket must be called before start. Without a socket the read fails, the error is logged
	// and run ends.
	RemoteEventProcessorClient rep = new RemoteEventProcessorClient(socket);
	try {	
		// Exactly one event is read per socket. The socket is closed afterwards, so each event
		// arrives on its own connection.
		event= rep.processDataReceived();
		CSNotificationEvent notifEvent = new CSNotificationEvent(currentCSClient,event);
		currentCSClient.fireHandleCSNotificationEvent(notifEvent);
	} catch (Exception e) {
		// A failed read or dispatch is only logged, and no event is fired for it.
		if (logger.doError()) {
			logger.error("",e);
		}
	} finally {
		try {
			// The socket is closed whether or not the event was handled, and errors on close are
			// ignored.
			socket.close();
		}catch (Exception e) {}
	}
}

/**
 * Sets the socket object that is sent by DSE.
 * @param aSocket The socket object that is sent by DSE. 
 */
public void setSocket(Socket aSocket) {
	socket = aSocket;
}
}
