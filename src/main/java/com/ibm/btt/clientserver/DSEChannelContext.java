/*
 * Holds one request's state for a channel driver: the constructor stores the request, response and
 * driver and builds the empty request-data tree. The session and device type stay null until later
 * driver steps set them.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;

/**
 * The channel context the channel drivers create for each request.
 */
public class DSEChannelContext implements ChannelContext
{
	private ChannelRequest fieldChannelRequest;
	private ChannelResponse fieldChannelResponse;
	/**
	 * Null until setChannelSession is called, so getChannelSession returns null before then.
	 */
	private ChannelSession fieldChannelSession;
	private ChannelDriver fieldChannelDriver;
	private String fieldDeviceType;
	private KeyedCollection fieldRequestData;

	public DSEChannelContext(ChannelRequest channelRequest, ChannelResponse channelResponse, ChannelDriver channelDriver)
	{
		fieldChannelRequest = channelRequest;
		fieldChannelResponse = channelResponse;
		fieldChannelDriver = channelDriver;
		// This overridable method is called from the constructor, so an override in a subclass
		// runs before that subclass's own field initializers.
		initializeRequestData();
	}

	public ChannelRequest getChannelRequest()
	{
		return fieldChannelRequest;
	}

	public ChannelResponse getChannelResponse()
	{
		return fieldChannelResponse;
	}

	public ChannelSession getChannelSession()
	{
		return fieldChannelSession;
	}

	public void setChannelSession(ChannelSession session)
	{
		fieldChannelSession = session;
	}

	public String getDeviceType()
	{
		return fieldDeviceType;
	}

	public void setDeviceType(String deviceType)
	{
		fieldDeviceType = deviceType;
	}

	public KeyedCollection getRequestData()
	{
		return fieldRequestData;
	}

	/**
	 * Builds the "request" collection with its "data" and "header" children.
	 */
	protected void initializeRequestData()
	{
		KeyedCollection kc = new KeyedCollection();
		kc.setName("request");
		KeyedCollection kcChild = new KeyedCollection();
		kcChild.setName("data");
		kc.addElement(kcChild);
		kcChild = new KeyedCollection();
		kcChild.setName("header");
		kc.addElement(kcChild);
		// Assigned only after both children are added, so getRequestData returns the full tree,
		// such as the "data" child that RemoteFlowReqServlet reads with getElementAt("data").
		fieldRequestData = kc;
	}
}
