package com.ibm.btt.event;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Class EventProcessorServer provides a set of default behavior to serialize event objects so they can be sent to
 * remote clients
 *
 */
public class RemoteEventProcessorServer {
public static final String COPYRIGHT = "Licensed Materials - Property of Northwind "
			+ "Restricted Materials of Northwind 5724-H82 "
			+ "(C) Copyright Northwind Ltd. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Northwind Ltd ";

    /**
     * Set only by the Socket constructor; processDataToSend(DSEEventObject) needs it.
     */
    private Socket socket;
    

	protected final static String STR_EMPTY = "";    
	protected final static String STR_NULL="null";        
	protected final static String STR_QUESTION_MARK="?";        

	/**
	 * Constructor for RemoteEventProcessorServer
	 * 
	 */	
	public RemoteEventProcessorServer() {
		super();
    }
	
    public RemoteEventProcessorServer(Socket s) {
	  super();
	  setSocket(s);
    }


    private Socket getSocket() {
      return socket;
    }


	/**
	 * 
	 * @param data the DataOutputStream we will write our data to
	 * @param event the DSEEventObject object that was caught and that we are
	 *            responsible for making prepared for remote transfer.
	 * @exception Exception
	 */

	protected void processDataToSend(DataOutputStream data, DSEEventObject event) throws Exception {
		// Wire order: UTF event name ("?" if null), UTF source name ("null" if null or empty), int
		// length, then the serialized parameter bytes. A length of 0 means there are no
		// parameters, and the reader must follow the same order.
		String evName = event.getName();
		Hashtable params = event.getParameters();
		ByteArrayOutputStream bOut = null; 
		ObjectOutputStream out = null;
		byte[] dataOut = null;
		String sourceName = null;
		if(evName == null){
			evName = STR_QUESTION_MARK;
		}

		// writeUTF adds a 2-byte length prefix and throws UTFDataFormatException when the encoded
		// string exceeds 65535 bytes.
		data.writeUTF(evName);
		
		event.getSource();

		if(sourceName == null) {
		  sourceName = event.getSourceName();
		}

		if(sourceName == null || sourceName.equals(STR_EMPTY)){
			// On the wire, a source actually named "null" cannot be told apart from a missing one.
			data.writeUTF(STR_NULL);
		}else{
			data.writeUTF(sourceName);
		}
		
		if (params == null) {
			data.writeInt(0);
		} else {
			
			// Serializing into a separate buffer first lets the length be written before the
			// bytes. Every key and value must be Serializable.
			bOut = new ByteArrayOutputStream(); 
			out = new ObjectOutputStream(bOut);
			out.writeObject(params);
			
			// turn it into a byte array
			dataOut = bOut.toByteArray();

			if ((dataOut != null) && (dataOut.length > 0)) {
				data.writeInt(dataOut.length);
				data.write(dataOut);
			} else {
				data.writeInt(0);
			}
			out.close();
		}
		//after all the writing is done,flush the buffer and its contents
		data.flush();
	}


    public void processDataToSend(DSEEventObject event) throws Exception
    {
        // The wrapper is not closed, so the socket stays open for later events.
        DataOutputStream dos = new DataOutputStream(getSocket().getOutputStream());
        processDataToSend(dos, event);
    }

     private void setSocket(Socket aSocket) {
       socket = aSocket;
     }
}
