package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ClientOperation;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.event.CSDataSender;
import com.ibm.btt.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.util.Vector;

/**
 * Writes HTTP requests to the Client/Server Server utility (the request interface servlet) and reads replies
 * from the Client/Server Server utility. 
 * <p>
 * This class takes a client operation, uses the client/server protocol stored in the
 * operation, and connects to the client/server server (servlet). It then sends data 
 * to the server and retrieves the information(server operation name, data to be sent, 
 * etc.) that will be processed in the server side.
 */
public class CSReqProtocol implements Runnable {

/**
 * The session identifier for this operation.
 */
private String sessionId;

/**
 * The identifier for this operation.
 */
private Integer _id;

/**
 * The client operation object that is processed in this 
 * client operation thread.
 */
private ClientOperation _clientOperation;

/**
 * The client object that contains relevant session information.
 */
private CSClient _myCSClient;

/**
 * The data to be sent back to the listeners of the reply event.
 */
private Vector _dataToClient = null;

/**
 * The HTTP error code that is sent back when an error occurs. 
 */
public String httpErrorCode = " ";

/**
 * An error code that describes the type of error that occurred when sending the request. 
 */
protected String whenCode;

/**
 * Specifies whether the object is asynchronous.
 */
private boolean isAsynchronous;

/**
 * The listener that is used when firing the <code>CSAsynchronousReplyEvent</code>.
 */
protected transient CSAsynchronousReplyListener aCSAsynchronousReplyListener = null;

/**
 * The synchronization mechanism for this object.
 */
private Semaphore sem=null; 

/**
 * Used to format data stored in the request on the client before the data
 * is sent to the server.
 */

private Vector sendVector= new Vector(6);

/**
 * Used to format data received from the server before the data
 * is retrieved to the client.
 */
private Vector receiveVector = new Vector(3);

/**
 * Whether a request on a reset connection is currently being sent again.
 */
private boolean socketRetried = false;

/**
 * The logger to be used for logging information, warning, severe, debug, 
 * and error messages for this class. 
 */
private static BTTLog logger = BTTLogFactory.getLog(CSReqProtocol.class.getName());


/**
 * Creates an instance of <code>CSReqProtocol</code>.
 */
public CSReqProtocol() { }


/**
 * Creates an instance of <code>CSReqProtocol</code>. 
 * @param mode Whether the request is asynchronous.
 * @param aClientOperation The <code>ClientOperation</code>
 * that specifies the operation (function) that the HTTP
 * request from <code>CSReqProtocol</code> represents.
 * @param id The operation ID.
 * @param myCSClient The client/server client, represented by a
 * <code>CSClient</code> object.
 * @param aSemaphore The semaphore that is signalled once the request
 * data has been prepared. 
 */
public CSReqProtocol(
			boolean mode,
		    ClientOperation aClientOperation,
			Integer id,
			CSClient myCSClient,
			Semaphore aSemaphore) throws Exception {

	_id = id;
	_clientOperation = aClientOperation;
	_myCSClient = myCSClient;
	sem = aSemaphore;
	isAsynchronous = mode; 
}


/**
 * Adds a listener to the list that is notified whenever a reply to a
 * synchronous or asynchronous request is received from the Client Server Server. 
 * @param newListener The listener to handle the reply. 
 */
public void addCSAsynchronousReplyListener(CSAsynchronousReplyListener newListener){
	aCSAsynchronousReplyListener = CSAsynchronousReplyEventMulticaster.add(aCSAsynchronousReplyListener, newListener);
}


/**
 * Calls <code>formatAndSendDataToServer</code> to prepare the request and,
 * if that succeeded, sends it to the Client Server Server utility (a servlet)
 * and reads the reply. 
 * @exception java.lang.Exception handles any exception that results from sending or receiving data 
 * from a Client Server  method.
 */
public void ClientProcess() throws Exception {

	Vector dataToClient = null;
	if (logger.doDebug()) {
		String aMessage = "Information: Formatting and sending data to server...";
		logger.debug(aMessage); 
	}
	// When the request data cannot be prepared, this stores an error vector in _dataToClient. A
	// non-null vector skips the exchange with the server.
	formatAndSendDataToServer();
	if(_dataToClient == null) {
		if(logger.doDebug()) {
			String aMessage = "Information: Retrieving response from Server...";
			logger.debug(aMessage);
		}
		// The exchange fills receiveVector, which receiveDataFromServer then copies into
		// _dataToClient, so the order is fixed.
		writeAndReadInSocket();
		receiveDataFromServer();
	}
	if(logger.doDebug()) {
		String aMessage = "Debug: Raising a CSAsynchronousReplyEvent...";
		logger.debug(aMessage);
	}		
}


/**
 * Notifies the registered listener of the reply to the request. 
 * @param event The event representing
 * the reply, containing the data returned for the request.
 */ 
protected void fireHandleCSAsynchronousReplyEvent(CSAsynchronousReplyEvent event) {

	// With no listener registered, the reply is dropped.
	if (aCSAsynchronousReplyListener == null) {
		return;
	}
	aCSAsynchronousReplyListener.handleCSAsynchronousReplyEvent(event);
}


/**
 * Sets the code that describes the step the client request has reached.
 * @param aCode The client/server code.
 */
public void setWhenCode(String aCode) {
	whenCode = aCode;
}


/**
 * Returns the code that is located closest to the error that occurs during the client
 * request. The whenCode is used for debugging purposes.
 * @return The client/server code of the error. 
 */
public String getWhenCode() {
	return whenCode;
}


/**
 * Sets the object in the asynchronous mode. 
 * @param mode A <code>boolean</code> that can be set to true
 * or false.
 */
public void setIsAsynchronousMode(boolean mode){
	this.isAsynchronous = mode;
}


/**
 * Sets the ID of the operation to the specified value. 
 * @param aId The ID of the operation.
 */
public void setId(Integer aId){
	this._id = aId;
}


/**
 * Used to set the client operation for this class. 
 * 	@param aOp A <code>ClientOperation</code> object.
 */
public void setClientOperation(ClientOperation aOp) {
	this._clientOperation = aOp;
}


/**
 * sets the client/server client (an Java object) 
 * @param cs The current client/server client, specified
 * as an object
 */
public void setCSClient(CSClient cs) {
	this._myCSClient = cs;
}


/** 
 * Sets the semaphore object for the operation. 
 */
public void setSemaphore(Semaphore aSem) {
	this.sem = aSem;
}


/**
 * Formats the request data of the client operation and stores it to be sent
 * to the server. If the data cannot be prepared, the error is stored as the
 * data for the client.
 * @exception com.ibm.btt.base.DSEException 
 *
 */
private void formatAndSendDataToServer() throws Exception {	
	
	String serverOperationName,requestFormatName,parentContextName, applicationId;
	String formattedData;
	StringBuffer sb;
	ClientOperation aClientOperation = getClientOperation();
	CSClient myCSClient = getCSClient();
	// writeSocket encodes this field for the sessionId parameter.
	sessionId = myCSClient.getServiceId();
	String code = "CSS12";
	
	try {
		FormatElement aRequestFormat = aClientOperation.getCSRequestFormat();
		if (aRequestFormat == null) {
			// The literal "null" marks a missing request format, both as name and as data.
			formattedData = "null";
			requestFormatName = "null";
		} else {
			formattedData = aRequestFormat.format(aClientOperation.getContext());
			requestFormatName = aRequestFormat.getName();
		}
		serverOperationName = aClientOperation.getServerOperation();
		// A missing server operation ends in the catch below as a CSS12 error vector.
		if (serverOperationName == null) {
			throw new DSEInvalidRequestException(
                DSEException.harmless,
				"",
				"server operation is null");
		}
		parentContextName = aClientOperation.getServerOperationParentContext(); 
		applicationId = aClientOperation.getApplicationId();
		// The semaphore is signalled once on either path: here when the data is ready, or in the
		// catch after the error vector is stored.
		sem.signalOn();
	} catch (Exception e) {
		if (logger.doError()) {
			sb = new StringBuffer();
			sb.append("Error: Exception ");
			sb.append(e);
			sb.append(" error code: ");
			sb.append(code);
			sb.append("  in the client side in the formatAndSendDataToServer() method");
			String aMessage = new String(sb);
			logger.error(aMessage);
		}
		// Error vector: code, exception text, HTTP error code. CSReceiveProtocolThread reads the
		// same positions.
		_dataToClient = new java.util.Vector(3);
		_dataToClient.insertElementAt(code,0);
		_dataToClient.insertElementAt(e.toString(),1);
		_dataToClient.insertElementAt(httpErrorCode,2);
	    sem.signalOn();
	    return;
	}
	
	try {
		if (logger.doDebug()) {
			String aMessage = StringUtils.contactString(
				new Object[] {				
					"Debug: "+ "Sending information to the server: ",
					serverOperationName,
					";",requestFormatName,
					";",parentContextName,
					";",sessionId,";",_id});
			logger.debug(aMessage);
		}
		// CSS10 remains the when code until writeSocket has flushed and sets CSS13.
		whenCode = "CSS10";
		// writeSocket reads back this index order. insertElementAt needs each index to be at most
		// the current size, so these calls fill an empty vector in sequence.
		sendVector.insertElementAt(serverOperationName,0);
		sendVector.insertElementAt(requestFormatName,1);
		sendVector.insertElementAt(formattedData,2);
	    sendVector.insertElementAt(parentContextName,3);
		sendVector.insertElementAt(sessionId,4);
		sendVector.insertElementAt(_id,5);
		sendVector.insertElementAt(applicationId,6);
	} catch (Exception e) {
		sb = new StringBuffer();
		sb.append("Error: Exception ");
		sb.append(e);
		sb.append(" in the client side in the formatAndSendDataToServer() method - Sending information. Error code: ");
		sb.append(whenCode);
		String aMessage = new String(sb);
		throw new DSEException(aMessage,e);
	}
			
}


/**
 * Used to return the client operation stored in this class.
 * @return A <code>ClientOperation</code> object. 
 */
private ClientOperation getClientOperation() {
	return _clientOperation;
}


/**
 * Used to return the Client Server Client. 
 * @return A <code>CSClient</code> object, which contains information about the
 * Client Server Client.
 */
public CSClient getCSClient(){
	return _myCSClient;
}


/**
 * Tests to determine whether the object is asynchronous.
 * @return true if the method is asynchronous; false if the method is synchronous.
 */
protected boolean getIsAsynchronous(){
	return isAsynchronous;
}


/** Returns the ID of the operation. 
 * @return An <code>Integer</code>.
 */
private Integer getSessionId() {
	return _id;
}


/**
 * Reads the reply from the connection and stores the status followed by
 * either the reply format name, the result data and the application ID,
 * or the exception data, in the receive vector.
 * @param aConnection The connection to read the reply headers from.
 * @param in The <code>DataInputStream</code> that is read.
 * @param sender The object used to decode the reply.
 */
private void readSocket(HttpURLConnectionThin aConnection, DataInputStream in, CSDataSender sender) throws Exception {
	aConnection.readHeaders();
	int contentLength = aConnection.getContentLength();
	String charEncod = _myCSClient.getCharEncoding();
	// The reply is decoded with the same client character encoding that writeSocket used for the
	// request.
	sender.beginReceive(in, contentLength, charEncod);
	String status = sender.receiveString("status");
	receiveVector.insertElementAt(status,0);
	// The fields after the status are read by name in a fixed order. How many are read depends on
	// whether the status is "OK".
	if(status.compareTo("OK")==0) {
		receiveVector.insertElementAt(sender.receiveString("repFormatName"),1);
		receiveVector.insertElementAt(sender.receiveString("resultData"),2);
		receiveVector.insertElementAt(sender.receiveString("applicationId"),3);
	}
	else
		receiveVector.insertElementAt(sender.receiveString("exception"),1);
	if (logger.doDebug()) {
		String aMessage =
			StringUtils.contactString(
				new Object[] { "Debug: "+ "Operation ",sessionId,"/",_id.toString()," done"});
		logger.debug(aMessage);
	}
}



/**
 * Builds _dataToClient from the received reply.
 * If the return code from the server was not OK, then
 * _dataToClient contains the return code and a stream of
 * exception data, such as exception message text.
 * If the return code is OK, it contains the status, the reply
 * format name, the formatted result data and the application ID.
 */
private void receiveDataFromServer() {

	String status;
	// OK vectors have four elements. Error vectors built here have two, without an HTTP error
	// code.
	_dataToClient = new java.util.Vector(4);
	
	status = (String) receiveVector.elementAt(0);
	if (status.compareTo("OK") == 0) {	
		String replyFormatName = (String) receiveVector.elementAt(1); 	
		String formattedResultData = (String) receiveVector.elementAt(2);	
		String applicationId = (String) receiveVector.elementAt(3);
		if (logger.doDebug()) {
			String aMessage = StringUtils.contactString(
				new Object[] { "Debug: "+ "Retrieving information in the client side: ",replyFormatName});
			logger.debug(aMessage);
		}
		_dataToClient.insertElementAt("OK",0);
		_dataToClient.insertElementAt(replyFormatName,1);
		_dataToClient.insertElementAt(formattedResultData,2);
		_dataToClient.insertElementAt(applicationId,3);

	} else {
		
		// If the status from the Client Server Server indicates an error, then
		// get the exception and return it.
		
		_dataToClient.insertElementAt(status, 0);
		_dataToClient.insertElementAt((String) receiveVector.elementAt(1), 1);
	}

}


/**
 * Removes a listener from the list of listeners that is notified whenever
 * the attached request completes processing.
 * @param newListener The item that receives the notification
 * that a reply has been sent from the server.
 */
public void removeCSAsynchronousReplyListener(CSAsynchronousReplyListener newListener){
	aCSAsynchronousReplyListener = CSAsynchronousReplyEventMulticaster.remove(aCSAsynchronousReplyListener, newListener);
}


/**
 * Handles all the steps for a Client Server request. 
 * These steps include the following:
 * <BR>
 * <ol>
 * <li>Format and sending the data</li>
 * <li>Waiting for the reply.</li>
 * </ol>
 */
public void run() {
	StringBuffer sb;	
	CSClient myCSClient = getCSClient();
	try {		
		// ClientProcess also returns normally when the request could not be prepared. Listeners
		// then receive the CSS12 error vector.
		ClientProcess();
		fireHandleCSAsynchronousReplyEvent(
			new CSAsynchronousReplyEvent(this, _id, _dataToClient));

	} catch (Exception e) {
		if (logger.doError()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			e.printStackTrace(pw);
			String aMessage;
			if(e instanceof DSEException) {
				sb = new StringBuffer();
				sb.append("Debug: "); 
				sb.append("Problems processing the client request. Exception ");
				sb.append(bos.toString());
				sb.append(" Error Code: ");
				sb.append(((DSEException) e).getCode());
				aMessage = new String(sb);
			}
			else
				aMessage =
					"Debug: " + "Problems sending data to the sever. "
						+ "Exception " + bos.toString();

			logger.error(aMessage);
		}

	// If an error occurs when writing/reading/processing the client HTTP Request,
	// notify listeners with the error data and tell the client that the connection is down.

		_dataToClient = new java.util.Vector(3);

		// set the Error code and the original exception's message.
	    // set the http protocol exception thrown, if there is one.

		_dataToClient.insertElementAt(whenCode, 0);
		// getMessage may return null, which is then stored as the exception text.
		_dataToClient.insertElementAt(e.getMessage(), 1);
		_dataToClient.insertElementAt(httpErrorCode, 2);
		fireHandleCSAsynchronousReplyEvent(
			new CSAsynchronousReplyEvent(this, _id, _dataToClient));
		// Listeners learn of the failure before the client is told the connection is down.
		myCSClient.manageCaseConnectionDown("Operation");
	}
	
}


/**
 * A thin client Http request to the server through HttpURLConnectionThin.
 */
private void writeAndReadInSocket() throws DSECSRemoteOperationException {
		
	HttpURLConnectionThin aConnection = null;
	CSDataSender sender = new CSDataSender();	
	Exception originalException = null;
	String originalErrorCode = null;
	String originalHTTPErrorCode = " ";
	String when = null;
	StringBuffer sb = null;
	
	try {
		aConnection = getCSClient().getCsReqProtocolConnection();
		DataOutputStream out = aConnection.getOutputStream();
		DataInputStream in = aConnection.getInputStream();
		try {
			whenCode = "CSS10";
			when = "writting";
			writeSocket(aConnection,out, sender);
			when = "reading";
			readSocket(aConnection,in, sender);
			// A reusable connection goes back to the client. One the server marked close is
			// disconnected instead.
			if (!aConnection.connection.equals("close")) {
				getCSClient().freeCsReqProtocolConnection(aConnection);
			} else {
				aConnection.disconnect();
			}
		} catch (Exception e) {
			// A SocketException gets one immediate resend after the stored connection is cleared.
			// socketRetried limits this to one nested call, and finally resets it so a later
			// request can retry again.
			if(e instanceof SocketException && !socketRetried) {
				if (logger.doDebug()) {
					logger.debug("read or write error, reset request connection:"+e.getMessage());
				}
				getCSClient().setCsReqProtocolConnection(null);
				socketRetried = true;
				try {
					writeAndReadInSocket();
				} finally {
					socketRetried = false;
				}
				// The nested call has already written and read, or thrown, so nothing more is done
				// here.
				return;
			}
			if(e instanceof DSECSRemoteOperationException) {
				// Keeps the server's HTTP error code so that it reaches the error vector built in
				// run.
				httpErrorCode = ((DSECSRemoteOperationException)e).getHttpErrorCode();
			}
			// Without retry on error, the failure goes to the outer catch and is wrapped with the
			// current when code.
			if (!getCSClient().isRetryOnError()) {
				throw e;
			}
			if (logger.doError()) {
				String aMessage;
				if(when.equals("writting")) {
					sb = new StringBuffer();
					sb.append("Debug: "+ "First Attempt: operation exception ");
					sb.append(sessionId.toString());
					sb.append("/");
					sb.append(_id.toString());
					sb.append("  Error code before retrying: ");
					sb.append(whenCode);
					sb.append("  HTTP Error code before retrying: ");
					sb.append(httpErrorCode);
					aMessage = new String(sb);
				}
				else {
					sb = new StringBuffer();
					sb.append("Debug: "+ "operation exception ");
					sb.append(sessionId.toString());
					sb.append("/");
					sb.append(_id.toString());
					sb.append("  Error code: ");
					sb.append(whenCode);
					sb.append("  HTTP Error code: ");
					sb.append(httpErrorCode);
					aMessage = new String(sb);	
				}
				logger.error(aMessage);
			}
				aConnection.disconnect();
				// Only a failure while writing is retried. A read failure is raised at once and
				// wrapped again by the outer catch.
				if(!when.equals("writting")) {
					sb = new StringBuffer();
	            	sb.append("Connection Exception when ");
					sb.append(when);
					sb.append(": Problem with the Http Connection");
					sb.append(e.toString());
					String aMessage = new String(sb);
					throw new DSECSRemoteOperationException(aMessage);
				}
				// retry once on a new connection when writing failed
				originalException = e;
				// The first attempt's codes are kept so that a failing resend reports both
				// attempts.
				originalErrorCode = whenCode;
				originalHTTPErrorCode = httpErrorCode;
				// A new connection is requested for the resend, and the when codes restart at
				// CSS10.
				aConnection = getCSClient().getNewCsReqProtocolConnection();
				out = aConnection.getOutputStream();
				in = aConnection.getInputStream();
			    whenCode = "CSS10";
				when = "writting";
			    writeSocket(aConnection,out, sender);
			    when = "reading";
			    readSocket(aConnection,in, sender);
				if (!aConnection.connection.equals("close")) {
					getCSClient().freeCsReqProtocolConnection(aConnection);
				} else {
					aConnection.disconnect();
				}			
			}
				
	} catch (Exception e) {	
		String aMessage = null;
		// A non-null originalException means the resend also failed. The message then combines
		// both attempts' exceptions and codes.
		if(originalException != null) {
			if(e instanceof DSECSRemoteOperationException) {
				httpErrorCode = ((DSECSRemoteOperationException)e).getHttpErrorCode();
			}
			sb = new StringBuffer();
			sb.append("Debug: "+ "First attempt: Connection down: ");
			sb.append(originalException.toString());
			sb.append(" Error Code: ");
			sb.append(originalErrorCode);
			sb.append(" HTTP Error Code: ");
			sb.append(originalHTTPErrorCode);
			sb.append("Second attempt: ");
			sb.append(e.toString());
			sb.append(" Error Code: ");
			sb.append(whenCode);
			sb.append(" HTTP Error Code: ");
			sb.append(httpErrorCode);
			aMessage = new String(sb);		
		}
		if (logger.doError()) {
			if(originalException == null)
			{
				sb = new StringBuffer();
				sb.append("Debug: "+ "Connection down: ");
				sb.append(e.toString());
				sb.append(" Error Code: ");
				sb.append(whenCode);
				sb.append(" Http Error Code: ");
				sb.append(httpErrorCode);
				aMessage = new String(sb);	
			}
			logger.error(aMessage);
		}
			
		// whenCode shows where the last attempt stopped: CSS10 before the request was completely
		// written, CSS13 after.
		if(originalException == null) 
			throw new DSECSRemoteOperationException(
				DSEException.harmless,
				whenCode,
				e.toString());	
		else
			throw new DSECSRemoteOperationException(
				DSEException.harmless,
				whenCode,
				aMessage);	
	}
}


/**
 * Writes data (not necessarily a whole line but possibly binary data) to the specified <code>DataOutputStream</code>. 
 * @param aConnection The HTTPUrlConnectionThin object.
 * @param out The <code>DataOutputStream</code> to which the data is to be written.
 */
private void writeSocket(HttpURLConnectionThin aConnection,DataOutputStream out, CSDataSender sender) throws Exception {

	// Reads back the index order stored by formatAndSendDataToServer.
	String serverOperationName = (String) sendVector.elementAt(0);
	String requestFormatName = (String) sendVector.elementAt(1);
	String formattedData = (String) sendVector.elementAt(2);
	String parentContextName = (String) sendVector.elementAt(3);	
	String sessionId = (String) sendVector.elementAt(4);
	Integer id = (Integer) sendVector.elementAt(5);
	String applicationId = (String) sendVector.elementAt(6);
	if (logger.doDebug()) {
		String aMessage =
			StringUtils.contactString(
				new Object[] { "Debug: "+ "Operation ",sessionId,"/",id.toString()," started"});
		logger.debug(aMessage);
	}
	
	// A null parent context is counted as the text "null", and a null application id is sent as
	// "-1".
	String parentAux = parentContextName;
	if(parentContextName==null)
		parentAux="null";
	if(applicationId==null)
		applicationId="-1";
	String charEncod = _myCSClient.getCharEncoding();
	byte param1Bytes[] = sender.getBytes("serverOpName", charEncod);
	byte serverOperationNameBytes[] = sender.getBytes(serverOperationName, charEncod);
	byte param2Bytes[] = sender.getBytes("reqFormatName", charEncod);
	byte requestFormatNameBytes[] = sender.getBytes(requestFormatName, charEncod);
	byte param3Bytes[] = sender.getBytes("formattedData", charEncod);
	byte formattedDataBytes[] = sender.getBytes(formattedData, charEncod);
	byte param4Bytes[] = sender.getBytes("parentCtxName", charEncod);
	byte parentContextNameBytes[] = sender.getBytes(parentAux, charEncod);
	byte param5Bytes[] = sender.getBytes("sessionId", charEncod);
	byte sessionIdBytes[] = sender.getBytes(this.sessionId, charEncod);
	byte param6Bytes[] = sender.getBytes("operationId", charEncod);
	byte param7Bytes[] = sender.getBytes("applicationId", charEncod);
	byte applicationIdBytes[] = sender.getBytes(applicationId, charEncod);
	// The length is 88 fixed framing bytes plus the encoded names and values. The integer id adds
	// no variable bytes. In a single-byte charset the seven names take 84 bytes, so the length is
	// 172 plus the bytes of the string values.
	aConnection.setContentLength(8 + 
			param1Bytes.length + 4 + 4 + serverOperationNameBytes.length + 4 +
			param2Bytes.length + 4 + 4 + requestFormatNameBytes.length + 4 +
			param3Bytes.length + 4 + 4 + formattedDataBytes.length + 4 +
			param4Bytes.length + 4 + 4 + parentContextNameBytes.length + 4 +
			param5Bytes.length + 4 + 4 + sessionIdBytes.length + 4 +
			param6Bytes.length + 4 + 4 + 4 +
			param7Bytes.length + 4 + 4 + applicationIdBytes.length);
	
	if(parentContextName == null) {
		parentContextNameBytes = null;
	}
	
	aConnection.writeHeaders();
	// The count 7 must match the seven send calls below.
	sender.beginSend(out, 7);
	// send the seven request parameters
	sender.sendString(param1Bytes, serverOperationNameBytes, charEncod);
	sender.sendString(param2Bytes, requestFormatNameBytes, charEncod);	
	sender.sendString(param3Bytes, formattedDataBytes, charEncod);
	sender.sendString(param4Bytes, parentContextNameBytes, charEncod);	
	sender.sendString(param5Bytes, sessionIdBytes, charEncod);	
	sender.sendInteger(param6Bytes, id, charEncod);
	sender.sendString(param7Bytes, applicationIdBytes, charEncod);
	out.flush();
	// Reached only after the flush, so CSS13 marks a completely written request.
	whenCode = "CSS13";	
	
}

}
