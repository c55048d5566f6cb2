/*
 * Performs one long-poll round trip for server-to-client notifications. waitForEvent records the
 * client, then writeAndReadInSocket takes the client's notification connection, writeSocket sends
 * the terminal id and session id, and readSocket reads the headers and the result field into
 * status. An "OK" status makes it read the serialized event list from the same CSDataSender and
 * fire each event on the client. Any other status becomes a DSEException whose message begins
 * "exception in server side". The status and current client are instance fields set during a call,
 * so one instance serves one call at a time.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.event.CSDataSender;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.event.CSSerializer;
import com.ibm.btt.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.EventObject;
import java.util.Vector;

/**
 * 
 * This class retrieves the notification events sent by the server and passes them to the client.
 *
 */
public class CSNotifSrvToClProtocol {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5648-D89 (C) Copyright IBM Corp. 1998, 2000 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	private CSClient _current_instance_CSClient;
	private String status = null;

	private static BTTLog logger = BTTLogFactory.getLog(CSNotifSrvToClProtocol.class.getName());
	
	public CSNotifSrvToClProtocol()
	{
		super();
	}
	
	public CSClient getCurrentInstanceCSClient()
	{
		return this._current_instance_CSClient;
	}
	
	/**
	 * Reads the headers first so the content length is known, then opens the body on the sender
	 * and reads only the result field. The remaining fields are read later in writeAndReadInSocket
	 * from this same sender, so the sender instance and the field order must be kept.
	 */
	private void readSocket(HttpURLConnectionThin aConnection, DataInputStream in, CSDataSender sender) throws Exception
	{
		aConnection.readHeaders();
		int contentLength = aConnection.getContentLength();
		sender.beginReceive(in, contentLength);
		status = sender.receiveString("result");							
	}
	
	public void setCurrentInstanceCSClient(CSClient myCSClient)
	{
		this._current_instance_CSClient = myCSClient;
	}
	
	public void waitForEvent(CSClient myCSClient) throws Exception
	{
		setCurrentInstanceCSClient(myCSClient);
				
		writeAndReadInSocket();
			
	}
	
	public void writeAndReadInSocket() throws Exception
	{
		CSSerializer mySerializer;
		
		mySerializer = new CSSerializer();
		
		Vector myVector = null;
		
		CSDataSender sender = new CSDataSender();
		
		HttpURLConnectionThin	aConnection = null;		
		
		DataInputStream in=null;
		DataOutputStream out=null;
		
		// Cleared so that a read which fails leaves status null and no events are processed on the
		// strength of an earlier call's status.
		status = null;
		
		try
		{
			aConnection = getCurrentInstanceCSClient().getCsNotifSrvToClConnection();
			in = aConnection.getInputStream();
			out = aConnection.getOutputStream();
			
			String when = null;	
			
			try{				
				when = "writting";
				writeSocket(aConnection, out, sender);				
				when = "reading";
				
				
				readSocket(aConnection, in, sender);				
																										
				// A reply marked close ends reuse of the connection: the socket is dropped and the
				// client's stored connection is cleared.
				if(aConnection.connection.equals("close")){
					aConnection.disconnect();
					getCurrentInstanceCSClient().setCsNotifSrvToClConnection(null);
				}				
			
			}catch(Exception e){								
				// A write failure gets one retry: the stored connection is cleared, fetched again
				// from the client, and the write and read are repeated on it. A read failure only
				// disconnects and leaves status null, so the call returns without events. A
				// failure during the retry reaches the outer catch.
				aConnection.disconnect();					
				if("writting".equals(when)){
					getCurrentInstanceCSClient().setCsNotifSrvToClConnection(null);
					aConnection = getCurrentInstanceCSClient().getCsNotifSrvToClConnection();
					in = aConnection.getInputStream();
					out = aConnection.getOutputStream();					
					writeSocket(aConnection, out, sender);
					readSocket(aConnection, in, sender);							
				}					
			}								
		}
		catch(Exception e)
		{
			// Any failure while getting the connection, or during the retry, is wrapped as a
			// connecting error. Its message lacks the server-side prefix, so CSNotifProtocolThread
			// treats it as the session being down.
			getCurrentInstanceCSClient().setCsNotifSrvToClConnection(null);
			
			throw new DSEException("exception while connecting : " + e.toString(), e);
		}
		
		if( status != null){
			if (!status.equals("OK")){
				// The exception field is read only after a non-OK result. CSNotifProtocolThread
				// tests for this message prefix to keep polling.
				String exceptionDescription = sender.receiveString("exception");
				throw new DSEException("exception in server side :" +exceptionDescription);
			}else{
				String aMessage;
				
				if(logger.doDebug()){
					aMessage = "Debug: Retrieving list of events...";
					logger.debug(aMessage);
				}
				
				// 2. retrieve list of notification events		
				byte[] myByteArray = sender.receiveBytes("List");
				// A missing List field means there are no events. The deserialized object must be
				// a Vector of EventObject elements, or the casts below throw.
				if(myByteArray != null)	
				{													
					myVector = (Vector) mySerializer.deserialize(myByteArray);				
				}
				
				if (myVector != null) 
				{
					int length;
					int i;
					CSNotificationEvent anEvent;
					
					length = myVector.size();
					CSClient myCSClient;
					
					myCSClient = getCurrentInstanceCSClient();
					// Notify corresponding listeners
					for (i = 0; i < length; i++)
					{
						if(logger.doDebug()){
							aMessage = StringUtils.contactString(new Object[]{"Debug: Sending event ", i});
							logger.debug(aMessage);
						}
						anEvent = new CSNotificationEvent(myCSClient, (EventObject) myVector.elementAt(i));
						myCSClient.fireHandleCSNotificationEvent(anEvent);
					}
				}
			}			
		}		
	}

	/**
	 * Writes a two-field request: the terminal id under p1 and the client's service id under
	 * sessionID. The content length has to be set before writeHeaders. The count of 2 passed to
	 * beginSend matches the two sendString calls.
	 */
	private void writeSocket(HttpURLConnectionThin aConnection, DataOutputStream out, CSDataSender sender) throws Exception {
		// 1. send terminal id		
		String clientAddress = Settings.getTID(); 					
		String aMessage;
		String aTID;
		if(logger.doDebug()){
			aMessage = "Debug: Sending terminal Id to Server...";
			aTID = clientAddress;
			logger.debug(aMessage);
		}
		byte[] p1Bytes = sender.getBytesUTF8("p1");
		byte[] clientAddressBytes = sender.getBytesUTF8(clientAddress);
		byte[] serverIdBytes = sender.getBytesUTF8("sessionID");
		byte[] sessionIdBytes = sender.getBytesUTF8(getCurrentInstanceCSClient().getServiceId());
			
		// Set content length in http header		
		int contentLength = 2*4;
		// string lengths plus their size fields
		contentLength = contentLength +	p1Bytes.length + 4 + 4 +
									clientAddressBytes.length + 4 +
									serverIdBytes.length + 4 + 4 +
									sessionIdBytes.length;
		// The length is 28 fixed bytes plus the four encoded strings. For example, keys of 2 and 9
		// bytes, a 5-byte terminal id and a 10-byte session id give 28 + 26 = 54.
		aConnection.setContentLength(contentLength);
		aConnection.writeHeaders();
						
		sender.beginSend(out, 2);
		sender.sendString(p1Bytes,clientAddressBytes);
		sender.sendString(serverIdBytes,sessionIdBytes);					
							
		out.flush();
	}
}
