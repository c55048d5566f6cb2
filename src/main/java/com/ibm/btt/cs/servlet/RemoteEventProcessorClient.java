package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.event.DSEEventObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.ObjectInputStream;
import java.net.Socket;

/**
 * Reads notification events sent from DSE over a socket.
 * The processDataReceived() method returns with an event, which
 * the <code>ProcessEventThread</code> uses to create a
 * <code>CSNotificationEvent</code> and fire it with the
 * fireHandleCSNotificationEvent() method of the <code>CSClient</code>. 
 */
public class RemoteEventProcessorClient {
	
	/**
	 * The socket that connects to DSE. 
	 */
	private Socket socket;

	/**
	 * The name of the event as a constant value. 
	 */
	public static final String EVENT_NAME = "DSEServerSocket";
	
	/**
	 * The string representation of null to be used in the application. 
	 */
	protected static final String STR_NULL = "null";
	
	/**
	 * The logger to be used for logging information, warning, severe, debug,
	 * and error messages for the application.
	 */
	private static BTTLog logger =
			BTTLogFactory.getLog(RemoteEventProcessorClient.class.getName());
	
	/**
	 * Creates a <code>RemoteEventProcessorClient</code> object.
	 */
	public RemoteEventProcessorClient() {
		// This leaves the socket null, so only processDataReceived(DataInputStream) can be used on
		// such an instance.
		super();
	}
	
	/**
	 * Creates a <code>RemoteEventProcessorClient</code> 
	 * @param s The socket connection for which the events are 
	 * received.
	 */
	public RemoteEventProcessorClient(Socket s) { 
		super();
		setSocket(s);
	}
	
	/**
	 * Returns the socket that connects to DSE.
	 * @return The socket connection to DSE.
	 */
	private Socket getSocket() {
		return socket;
	}
	
	/**
	 * Processes data received over the given DataInputStream object. Returns an
	 * event comprised of the data read from the DataInputStream object data.
	 * 
	 * @param data The DataInputStream object that contains the data to be
	 * processed.
	 * @return Returns a <code>DSEEventObject</code> event.
	 */
	protected DSEEventObject processDataReceived(DataInputStream data)
			throws Exception {
	
		String eventName = null;
		String sourceName = null;
		Hashtable params = null;
		Object obj = null;
		ByteArrayInputStream bIn = null;
		ObjectInputStream in = null;
		byte[] dataIn = null;
		DSEEventObject event = null;
	
		// The stream holds, in order: the event name and the source name, each in DataOutput UTF
		// form, an int byte count, and then that many bytes of one serialized object.
		try {
	
			// All the event processing are done here.
			eventName = data.readUTF();
			sourceName = data.readUTF();
			// A count of zero or less means the event has no parameters, and no object bytes
			// follow.
			int pars = data.readInt();
			if (pars > 0) {
				dataIn = new byte[pars];
				// This blocks until all the bytes have arrived. A stream that ends early throws
				// EOFException.
				data.readFully(dataIn, 0, pars);
				bIn = new ByteArrayInputStream(dataIn);
				in = new ObjectInputStream(bIn);
				// The object's class must be loadable here, or ClassNotFoundException is thrown
				// and then logged and rethrown below.
				obj = in.readObject();
				// A btt Hashtable is used as is, and a java.util.Hashtable is copied into a new
				// one. An object of any other type is dropped, and the event gets no parameters.
				if (obj instanceof Hashtable)
					params = (Hashtable) obj;
				else if (obj instanceof java.util.Hashtable) {
					params = new Hashtable();
					params.putAll((java.util.Hashtable) obj);
				}
			}
	
			// The constructor gets the fixed EVENT_NAME, and the name read from the stream is set
			// after it.
			event = new DSEEventObject(EVENT_NAME);
	
			// The literal string "null" means no source name, so the source is left unset.
			if (sourceName.equals(STR_NULL) == false)
				event.setSourceName(sourceName);
	
			event.setName(eventName);
	
			if (params != null)
				event.setParameters(params);
	
		} catch(Exception e) {
			if(logger.doError()) {
				logger.error("",e);
			}
			// The exception is rethrown unchanged after logging, and ProcessEventThread logs it
			// once more.
			throw e;
		}
		return event;
	}

/**
 * Processes data received from a DSE notification event through the DSE server socket. 
 * @return An event derived from the data read from the DSE server socket. 
 */
public DSEEventObject processDataReceived() throws Exception {
	
	// The stream is not closed here. The socket's owner closes it.
	DataInputStream dis = new DataInputStream(getSocket().getInputStream());
	return processDataReceived(dis);
	
}

/**
 * Sets the DSE server socket to the specified socket connection.
 * @param aSocket The specified socket connection.  
 */ 
private void setSocket(Socket aSocket) {
	socket = aSocket;
}

}
