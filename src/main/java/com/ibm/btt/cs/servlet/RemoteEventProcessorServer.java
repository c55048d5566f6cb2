package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.Service;
import com.ibm.dse.base.Hashtable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Server for remote event processor.
 */
public class RemoteEventProcessorServer {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2003 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$
	private Socket socket;

	/**
	 * Conversation constants
	 */
	protected static final String STR_NULL = "null"; //$NON-NLS-1$
	protected static final String STR_QUESTION_MARK = "?"; //$NON-NLS-1$
	protected static final String STR_EMPTY = ""; //$NON-NLS-1$

/**
 * RemoteEventProcessor constructor
 */
public RemoteEventProcessorServer() {
		
}

/**
 * RemoteEventProcessor constructor.
 * @param s socket for process
 */
public RemoteEventProcessorServer(Socket s) {
	setSocket(s);
}

/**
 * Returns the socket.
 * @return Socket
 */
private Socket getSocket() {
	return socket;
}

/**
 * Process event created from data to be sent
 * @param data output stream for data to process
 * @param bttevent event to be processed
 * @throws Exception of processor fails
 */
protected void processDataToSend(DataOutputStream data, DSEEventObject bttevent) throws Exception {
	// The event is converted to the older event type, whose accessors provide the fields written
	// below.
	com.ibm.dse.base.DSEEventObject event =  DSEEventObject.convertEvent(bttevent);
	String 	evName = event.getName();
	Hashtable params = event.getParameters();
	ByteArrayOutputStream bOut = null;
	ObjectOutputStream out = null;
	byte dataOut[] = null;
	String sourceName = null;
	
	// writeUTF throws on null, so a missing name is sent as "?".
	if (evName == null)
		evName = STR_QUESTION_MARK;
	data.writeUTF(evName);
	String tid = event.getTID();
	
	if (tid == null)
		tid = STR_QUESTION_MARK;
	data.writeUTF(tid);
	Object source = event.getSource();
	// A Service source's own name takes priority over the name the event carries.
	if (source instanceof Service)
		sourceName = ((Service)source).getName();
	if (sourceName == null)
		sourceName = event.getSourceName();
	// An empty or missing source is sent as the literal text "null".
	if (sourceName == null || sourceName.equals("")) { //$NON-NLS-1$
		data.writeUTF(STR_NULL);
	} else data.writeUTF(sourceName);
		
	// Parameters are framed as an int length followed by that many serialized bytes. No parameters
	// sends just four zero bytes.
	if (params == null) {
		data.writeInt(0);
	} else {
		bOut = new ByteArrayOutputStream();
		out = new ObjectOutputStream(bOut);		
		out.writeObject(params);
		dataOut = bOut.toByteArray();
		// A zero length also tells the reader that no serialized bytes follow.
		if (dataOut == null || dataOut.length <= 0) {
			data.writeInt(0);
		} else {
			data.writeInt(dataOut.length);			
			data.write(dataOut);			
		}
		out.close();
	}
	// The flush pushes the full frame out, because the socket stream is shared by later sends.
	data.flush();
}

/**
 * Process the data that is to be sent
 * @param event BTT event to process
 * @throws Exception if processor throws exception
 */
public void processDataToSend(DSEEventObject event) throws Exception {
	// A new DataOutputStream wraps the socket stream on each call and is never closed, so the
	// socket stays open.
	DataOutputStream dos = new DataOutputStream(getSocket().getOutputStream());	
	processDataToSend(dos, event);	
}

/**
 * Sets the socket.
  * @param aSocket socket with which to establish communication with 
 * remote processor.
 */
private void setSocket(Socket aSocket) {
	socket = aSocket;
}
}
