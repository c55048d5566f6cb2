/*
 * Serves the Java client's operation protocol over HTTP. getChannelRequest wraps the request so
 * that the channel framework's parse step runs parseRequestData here. That method reads the binary
 * body through CSDataSender, decoding its text with the charset from the request header's
 * "char-encoding" field. It then copies the named values into the "data" keyed collection of the
 * request data. getChannelResponse wraps the response so that an early server exception is sent
 * back by handleServerResponse as a plain text message with a stack trace. The header collection
 * must already hold "char-encoding" before parsing starts.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaHttpChannelRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSReqProtocolServlet extends CSReqServlet
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
	
	private static ResourceBundle resResources = ResourceBundle.getBundle("csservlet");
	
	/**
	 * Default constructor.
	 */
	public CSReqProtocolServlet()
	{
		super();
	}

	/**
	 * The request of the Java client's operation protocol: its body is read by
	 * parseRequestData below.
	 */
	protected ChannelRequest getChannelRequest(HttpServletRequest req)
	{
		// The anonymous subclass routes the framework's call to this servlet's own
		// parseRequestData, so a subclass of the servlet can override the parsing.
		return new JavaHttpChannelRequest(req)
		{
			public void parseRequestData(ChannelContext channelContext) throws Exception
			{
				CSReqProtocolServlet.this.parseRequestData(channelContext);
			}
		};
	}

	/**
	 * The response of the operation protocol: an error raised before the device's presentation
	 * handler takes the request is written by handleServerResponse below.
	 */
	protected ChannelResponse getChannelResponse(HttpServletResponse res)
	{
		return new HttpChannelResponse(res)
		{
			public void handleServerException(ChannelContext channelContext, Exception e) throws Exception
			{
				handleServerResponse(channelContext, e);
			}
		};
	}

	protected void handleServerResponse(ChannelContext channelContext, Exception e)
		throws Exception
	{
		// The message is buffered in memory first so that its exact byte count can be set as the
		// content length before any body bytes are written.
		HttpServletResponse response = (HttpServletResponse) channelContext.getChannelResponse().getResponse();
		response.setContentType("application/octet-plain");	
	
		DataOutputStream output = new DataOutputStream(response.getOutputStream());
		ByteArrayOutputStream fatalExceptionBOS = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(fatalExceptionBOS, true);
		out.println(resResources.getString("Fatal_Exception_occured_on"));
		out.println(e.toString());
		//Write the reason of the exception.
		e.printStackTrace(out);
		// set the content length of the response:
		response.setContentLength(fatalExceptionBOS.toByteArray().length);
		// Write the real response to the output stream:
		output.write(fatalExceptionBOS.toByteArray());
		output.flush();
		output.close();
	}
	
	/**
	 * This method takes the information from the request data and puts the 
	 * data into the pre-built request template for processing. 
	 * 
	 * @param channelContext ChannelContext
	 */
	public void parseRequestData(ChannelContext channelContext) throws Exception
	{
		HttpServletRequest request = (HttpServletRequest) channelContext.getChannelRequest().getRequest();

		KeyedCollection dataCollection = (KeyedCollection) channelContext.getRequestData().getElementAt("data");

		DataInputStream inpStream = new DataInputStream(request.getInputStream());
		CSDataSender dataSender = new CSDataSender();
		// This charset decodes both the element keys and the string values of the body; integers,
		// longs and byte arrays are read as raw binary.
		String charSet =(String)((DataField)((KeyedCollection)channelContext.getRequestData().getElementAt("header")).getElementAt("char-encoding")).getValue();
		// Reads exactly the declared content length into a buffer and parses it into
		// CSDataSender's table before any lookup below.
		dataSender.beginReceive(inpStream, request.getContentLength(),charSet);

		DataElement operationName = new DataField();
		operationName.setName("operationName");
		// receiveString gives null both when the key is absent and when the client sent a null
		// value, which is stored as the text "null". Either way the field's value is null.
		operationName.setValue(dataSender.receiveString("serverOpName"));
		dataCollection.addElement(operationName);

		DataElement requestFormatName = new DataField();
		requestFormatName.setName("requestFormatName");
		requestFormatName.setValue(dataSender.receiveString("reqFormatName"));
		dataCollection.addElement(requestFormatName);
				
			DataElement formattedData = new DataField();		
			formattedData.setName("formattedData");
			formattedData.setValue(dataSender.receiveString("formattedData"));
			dataCollection.addElement(formattedData);
				
		DataElement parentContextName = new DataField();
		parentContextName.setName("parentContextName");
		parentContextName.setValue(dataSender.receiveString("parentCtxName"));
		dataCollection.addElement(parentContextName);

			DataElement operationId = new DataField();		
			operationId.setName("operationId");
			// operationId is sent as an integer element, so it is read back as an Integer rather
			// than a String.
			operationId.setValue(dataSender.receiveInteger("operationId"));
			dataCollection.addElement(operationId);

		DataElement applicationId = new DataField();
		applicationId.setName("applicationId");
		applicationId.setValue(dataSender.receiveString("applicationId"));
		dataCollection.addElement(applicationId);
		
		// Without cookies the session id travels in the body under "sessionId" and is stored as
		// "dse_sessionId".
		if (!usingCookies(channelContext))		
		{
			DataElement sessionId = new DataField();
			sessionId.setName("dse_sessionId");
			sessionId.setValue(dataSender.receiveString("sessionId"));
			dataCollection.addElement(sessionId);
		}
	// beginReceive has already replaced its stream with one over the in-memory buffer, so this
	// closes that buffer stream, not the request's input stream.
	dataSender.endReceive();

	}

	/**
	 * Tells if the device of the request keeps its session through cookies: its "cookies"
	 * setting is "true".
	 */
	protected boolean usingCookies(ChannelContext channelContext)
	{
		// A missing "cookies" registry value yields false, because only the exact text "true"
		// matches.
		return "true".equals(HandlerUtils.findRegistryValue(channelContext.getDeviceType(), "cookies"));
	}

}
