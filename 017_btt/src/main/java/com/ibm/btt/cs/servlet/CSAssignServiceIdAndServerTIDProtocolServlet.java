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

public class CSAssignServiceIdAndServerTIDProtocolServlet extends CSEstablishSessionServlet
{
   private static final String COPYRIGHT =
	   "Licensed Materials - Property of Example Vendor "
	   + "Restricted Materials of Example Vendor "
	   + "5724-H82 "
	   + "(C) Copyright Example Vendor 2005 "
	   + "All Rights Reserved. "
	   + "US Government Users Restricted Rights - "
	   + "Use, duplication or disclosure restricted by "
	   + "GSA ADP Schedule Contract with Example Vendor ";
 /**
   * Writes an error response telling the client that the server was not
   * initialized.
   *
   * @param aCC a channel context class for the Request
   * @exception Exception    if there are errors writing the response
   */
  protected void handleServerResponse(ChannelContext aCC, Exception anException)
	  throws Exception
  {
	  CSDataSender aSender = new CSDataSender();
	  HttpServletResponse aHRS =
		  (HttpServletResponse) aCC.getChannelResponse();
	  aHRS.setContentType("application/octet-plain");
	  DataOutputStream aDataOutputStream =
		  new DataOutputStream(aHRS.getOutputStream());
  
	  String aCharEncoding =
		  (String) ((DataField) ((KeyedCollection) aCC
			  .getRequestData()
			  .getElementAt(CSConstants.HEADERKEY))
			  .getElementAt(
			  "char-encoding")).getValue();
	  byte[] status = aSender.getBytes("status", aCharEncoding);
	  byte[] key = aSender.getBytes("ERROR", aCharEncoding);
	  byte[] name = aSender.getBytes("exception", aCharEncoding);
	  byte[] value = aSender.getBytes(" The server was not initialized", aCharEncoding);
  
	  aHRS.setContentLength(   
		  8 +
		  status.length +
		  4 +
		  4 +
		  key.length +
		  4 +
		  name.length +
		  4 +
		  4 +
		  value.length  
		  );
  
	  aSender.beginSend(aDataOutputStream, 2);
	  aSender.sendString(status, key, aCharEncoding);
	  aSender.sendString(name, value, aCharEncoding);
  }

  /**
   * This method reads the request body and adds the session id, server id,
   * TID and createSession fields to the Data Keyed Collection.
   *
   * @param aCC is a channel context class
   * @exception Exception if there are errors parsing the request
   */
  public void parseRequestData(ChannelContext aCC) throws Exception
  {
	  super.parseRequestData(aCC);
	  HttpServletRequest aRequest =
		  (HttpServletRequest) aCC.getChannelRequest();
	  KeyedCollection aData =
		  (KeyedCollection) aCC.getRequestData().getElementAt(
			  CSConstants.DATAKEY);
	  DataInputStream anInputStream =
		  new DataInputStream(aRequest.getInputStream());
	  CSDataSender aReceiver = new CSDataSender();
	  String aCharEncoding =
		  (String) ((DataField) ((KeyedCollection) aCC
			  .getRequestData()
			  .getElementAt(CSConstants.HEADERKEY)).getElementAt(
			  "char-encoding")).getValue();
	  aReceiver.beginReceive(
		  anInputStream,
		  aRequest.getContentLength(),
		  aCharEncoding);
  
	  // populate the data keyed collection with a "dse_sessionId" dataField.
	  DataElement sessionId = new DataField();
	  sessionId.setName(CSConstants.SESSIONIDKEY);
	  sessionId.setValue(aReceiver.receiveString("sessionID"));
	  aData.addElement(sessionId);
  
	  // populate the data keyed collection with a "serverID" dataField.
	  DataElement serverId = new DataField();
	  serverId.setName(CSConstants.SERVERIDKEY);
	  serverId.setValue(aReceiver.receiveLong(CSConstants.SERVERIDKEY));
	  aData.addElement(serverId);
  
	  // populate the data keyed collection with a "TID" dataField.
	  DataElement tid = new DataField();
	  tid.setName(CSConstants.TIDKEY);
	  tid.setValue(aReceiver.receiveString(CSConstants.TIDKEY));
	  aData.addElement(tid);
  
	  // populate the data keyed collection with a "createSession" element.
	  DataElement createSession = new DataField();
	  createSession.setName(CSConstants.CREATESESSIONKEY);
	  createSession.setValue(aReceiver.receiveString(CSConstants.CREATESESSIONKEY));
	  aData.addElement(createSession);
  
	  aReceiver.endReceive();
  }
  
  
  /**
   * Establishes a session through the superclass unless the request carries
   * a session id and the server id of this server.
   *
   * @param aCC    context for the current request
   */
  public void preProcessRequest(ChannelContext aCC)
	  throws DSECSSessionNotEstablishedException
  {
	  try
	  {
		  String sid =
			  (String) aCC.getRequestData().getValueAt(
				  CSConstants.DATASESSIONIDKEY);
		  Long applid =
			  (Long) aCC.getRequestData().getValueAt(
				  CSConstants.DATASERVERIDKEY);
  
		  if (Trace.doTrace(CSConstants.COMPID, 512, 32))
		  {
			  String msg = javaClientTrace.getString("JAVACLIENTINFO0008I");
			  MessageFormat aMessageFormat = new MessageFormat(msg);
			  Object[] msgParms = new Object[2];
			  msgParms[0] = sid;
			  msgParms[1] = applid;
			  Trace.trace(
				  CSConstants.COMPID,
				  512,
				  32,
				  Settings.getTID(),
				  aMessageFormat.format(msgParms));
				  
		  }
  
		  if (sid.equals(("-1")))
		  {
			  super.preProcessRequest(aCC);
		  }
		  else
		  {
			  //if the server-assigned ID equals our own, do nothing
			  CSServer theServerId = CSServer.getInstance();
			  if (applid.longValue() == theServerId.getServerId())
			  {
				  if (Trace.doTrace(CSConstants.COMPID, 512, 32))
				  {
					  String msg = javaClientTrace.getString("JAVACLIENTINFO0009I");
					  MessageFormat aMessageFormat = new MessageFormat(msg);
					  Object[] msgParms = new Object[1];
					  msgParms[0] = sid;
					  Trace.trace(
						  CSConstants.COMPID,
						  512,
						  32,
						  Settings.getTID(),
						  aMessageFormat.format(msgParms));
				  }
			  }
			  else
			  {
				  super.preProcessRequest(aCC);
			  }
		  }
	  }
	  catch (DSEObjectNotFoundException e)
	  {
		  if (Trace.doTrace(CSConstants.COMPID, 512, 32))
		  {
			  String msg = javaClientException.getString("JAVACLIENTERR0023F");
			  Trace.trace(
				  CSConstants.COMPID,
				  512,
				  32,
				  Settings.getTID(),
				  msg);
		  }
	  }
  }
}
