package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.event.CSServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The CSServlet classes provide an HTTP Servlet implementation to allow DSE
 * requests to be received over HTTP.
 * <p>
 * This servlet reads the session ID, server ID, TID and createSession flag from
 * the request and only runs the common session processing when the session is
 * new or belongs to another server.
 */
public class CSAssignServiceIdAndServerTIDProtocolServlet extends CSEstablishSessionServlet {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights Reserved.";
    
    /*
     * Sends an error response stating that the server was not initialized.
     * 
     * @param channelContext - The channel context.
     * @param ex - The Exception
     */
    @Override
    protected void handleServerResponse(ChannelContext channelContext, Exception ex) throws Exception {
        CSDataSender sender = new CSDataSender();

        // Gets the HTTP response.
        HttpServletResponse res = (HttpServletResponse) channelContext.getChannelResponse();
        //Sets content type of the response
        res.setContentType("application/octet-plain");
        DataOutputStream out = new DataOutputStream(res.getOutputStream());

        KeyedCollection headerCollection = (KeyedCollection) channelContext.getRequestData().getElementAt("header");
        // The error response is encoded with the encoding the client sent in its header, so the
        // client can decode it with its own setting.
        DataField charEncodingField = (DataField) headerCollection.getElementAt("char-encoding");
        // Extract character encoding
        String charEncod = (String) charEncodingField.getValue();

        // Status
        byte[] statusBytes = sender.getBytes("status", charEncod);
        byte[] ERRORBytes = sender.getBytes("ERROR", charEncod);

        // Exception
        byte[] exceptionBytes = sender.getBytes("exception", charEncod);
        //Text to send over response
        byte[] descriptionBytes = sender.getBytes(" The server was not initialized", charEncod);

        // This sum must equal the bytes the sender writes, so changing any text or the number of
        // sent pieces means updating it. With a single-byte encoding: 8 + (6+4+4+5+4) + (9+4+4+31)
        // = 79.
        int responseLength = 2 * 4 + // msg length
                statusBytes.length + 4 + 4 + ERRORBytes.length + 4 + // status
                exceptionBytes.length + 4 + 4 + descriptionBytes.length;
        // Sets the content length of the response
        res.setContentLength(responseLength);
        // Sends 2 pieces of data for the status DataStructure
        sender.beginSend(out, 2);

        // Sends status
        sender.sendString(statusBytes, ERRORBytes, charEncod);

        // Sends exception
        sender.sendString(exceptionBytes, descriptionBytes, charEncod);
    }

    /**
     * Parses the currently stored serialized dataObject.
     * <p>
     * In general, the serialized dataObject is parsed into a generic KeyedCollection
     * object which is stored within the channel context. This method is expected to only
     * parse the serialized object into a generic form. Verfication that the request is
     * valid for the Server's state/configuration should be done in #preProcessRequest(ChannelContext).
     * 
     * @param channelContext
     * @throws Exception when errors occur receiving or parsing the request data.
     * 
     * @see #preProcessRequest(ChannelContext)
     */
    @Override
    public void parseRequestData(ChannelContext channelContext) throws Exception {
        
        // This runs first so the request data, with its header and data collections, is in place
        // before the values read here are added to it.
        super.parseRequestData(channelContext);
        
        //Gets the HTTP request.
        HttpServletRequest req = (HttpServletRequest) channelContext.getChannelRequest();
        
        KeyedCollection dataCollection = (KeyedCollection)channelContext.getRequestData().getElementAt("data");

        // Reads request
        DataInputStream in = new DataInputStream(req.getInputStream());

        CSDataSender sender = new CSDataSender();

        KeyedCollection headerCollection = (KeyedCollection) channelContext.getRequestData().getElementAt("header");
        // The same header encoding is used for every string read from the body, so client and
        // server must agree on it.
        DataField charEncodingField = (DataField) headerCollection.getElementAt("char-encoding");
        // Extract character encoding
        String charEncod = (String) charEncodingField.getValue();
        // The four values below must be read in the order the client writes them: sessionID,
        // serverID, TID, createSession. Reordering them misreads the stream.
        sender.beginReceive(in, req.getContentLength(), charEncod);
        
        //Gets the sessionID sent in the request
        DataElement sessionID=new DataField();
        // preProcessRequest reads this as "data.dse_sessionId" and compares it with "-1", so the
        // name must stay in step.
        sessionID.setName("dse_sessionId");
        sessionID.setValue(sender.receiveString("sessionID"));
        dataCollection.addElement(sessionID);
        
        //Gets the server ID sent in the request
        DataElement serverID=new DataField();
        serverID.setName("serverID");
        // This is stored as a long because preProcessRequest casts "data.serverID" to Long and
        // compares it with this server's ID.
        serverID.setValue(sender.receiveLong("serverID"));
        dataCollection.addElement(serverID);
        
        //Gets the TID sent in the request
        DataElement tid=new DataField();
        tid.setName("TID");
        tid.setValue(sender.receiveString("TID"));
        dataCollection.addElement(tid);
        
        //Gets the createSession flag sent in the request
        DataElement createSession=new DataField();
        createSession.setName("createSession");
        createSession.setValue(sender.receiveString("createSession"));
        dataCollection.addElement(createSession);

        // This closes the receive started above, only after all four values have been taken.
        sender.endReceive();
        
    }
    
    /**
     * Verifies that the request is valid for the Server's state/configuration.
     * <p>
     * The incoming request is parsed into a generic form within the dataObject
     * of the channel context. It is the parsed dataObject that is expected to be
     * verified in this method. Should the request be invalid for the Server's
     * state/configuration, this method should throw a DSECSSessionNotEstablishedException.
     * 
     * @param channelContext - context of caller.
     * @throws DSECSSessionNotEstablishedException when the request is invalid.
     */
	@Override
	public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {
		// Session "-1", or a server ID other than this server's, runs the common session
		// processing. A matching server ID skips it and only traces. If either value is absent,
		// the DSEObjectNotFoundException is only traced, and the method returns without throwing
		// and without the common processing.
		try {
			//Gets the sessionID from the request 
			String clientSessionID=(String)channelContext.getRequestData().getValueAt("data.dse_sessionId");
			//Gets the Remote Server ID from the request
			Long clientServerID=(Long)channelContext.getRequestData().getValueAt("data.serverID");
			//Tracing the sessionID and Server ID received in the request
			if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
				String aMessage = javaClientTrace.getString("JAVACLIENTINFO0008I");
				MessageFormat msgFormat = new MessageFormat(aMessage);
				Object args[] = new Object[2];
				args[0] = clientSessionID;
				args[1] = clientServerID;
				String aTID = Settings.getTID();
				Trace.trace(CSConstants.COMPID, 512, 32, aTID, msgFormat.format(args));
			}
			//A session ID of "-1" means the client has no session yet
			if (clientSessionID.equals("-1")) {
				//Executes common processing to authenticate the client
				super.preProcessRequest(channelContext);
			} else {
				//Gets the local server
				CSServer aCSServer = CSServer.getInstance();
				//Checks if the request was sent to this server
				if (clientServerID.longValue() == aCSServer.getServerId()) {
					//Tracing that the session belongs to this server
					if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
						String aMessage = javaClientTrace.getString("JAVACLIENTINFO0009I");
						MessageFormat msgFormat = new MessageFormat(aMessage);
						Object args[] = new Object[1];
						args[0] = clientSessionID;
						String aTID = Settings.getTID();
						Trace.trace(CSConstants.COMPID, 512, 32, aTID, msgFormat.format(args));
					}
				} else {
					//Executes common processing to authenticate the client
					super.preProcessRequest(channelContext);  
				}
			}
		} catch (DSEObjectNotFoundException e) {
			if (Trace.doTrace(CSConstants.COMPID, 512, 32)) {
				String aMessage = javaClientException.getString("JAVACLIENTERR0023F");
				String aTID = Settings.getTID();
				Trace.trace(CSConstants.COMPID, 512, 32, aTID, aMessage);
			}
		}
	}
}
