package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaAssignChannelRequest;

import java.io.DataOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for the Java client's assign protocol. It supplies its own request and response objects
 * and its own error reply.
 */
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
   * The request of the Java client's assign protocol: it reads the session id, server id,
   * TID and createSession fields and reuses the client's session on this server.
   */
  protected ChannelRequest getChannelRequest(HttpServletRequest request)
  {
	  return new JavaAssignChannelRequest(request);
  }

  /**
   * The response of the assign protocol: an error raised before the device's presentation
   * handler takes the request is written by handleServerResponse below.
   */
  protected ChannelResponse getChannelResponse(HttpServletResponse response)
  {
	  return new HttpChannelResponse(response)
	  {
		  public void handleServerException(ChannelContext aCC, Exception anException) throws Exception
		  {
			  handleServerResponse(aCC, anException);
		  }
	  };
  }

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
		  (HttpServletResponse) aCC.getChannelResponse().getResponse();
	  aHRS.setContentType("application/octet-plain");
	  DataOutputStream aDataOutputStream =
		  new DataOutputStream(aHRS.getOutputStream());
  
	  // The request must carry a char-encoding header field. If the header collection or the field
	  // is missing, this fails after the content type is set but before any body bytes are
	  // written.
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
  
	  // The sum must equal the bytes that beginSend and the two sendString calls write, so the
	  // fixed terms have to change with them. With one byte per character: 8+6+4+4+5+4+9+4+4+31 =
	  // 79.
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
}
