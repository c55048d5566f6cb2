package com.ibm.btt.clientserver;

import com.ibm.btt.base.KeyedCollection;

public class DSEChannelContext
implements ChannelContext
{

	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	private Object fieldChannelRequest;
	private Object fieldChannelResponse;
	private Object fieldChannelSession;
	private Object fieldChannelDriver;
	private String fieldDeviceType;
	/**
	 * Built in the three-argument constructor as a "request" collection holding "data" and
	 * "header" children; null after the default constructor.
	 */
	private KeyedCollection fieldRequestData;

/**
 * Default constructor <P>
 */
public DSEChannelContext()
{
	super();
}
/**
 * Constructor with a ChannelRequest, ChannelResponse and ChannelDriver
 * @param channelRequest Object
 * @param channelResponse Object
 * @param channelDriver Object
 */
public DSEChannelContext(Object channelRequest, Object channelResponse, Object channelDriver)
{
	fieldChannelRequest = channelRequest;
	fieldChannelResponse = channelResponse;
	fieldChannelDriver = channelDriver;
	// Must run here so drivers can fill data and header right after construction.
	initializeRequestData();
}
/**
 * Return the channel driver <P>
 * 
 * @return Object
 */
public Object getChannelDriver()
{
	return fieldChannelDriver;
}
/**
 * Return the channel request <P>
 * 
 * @return Object
 */
public Object getChannelRequest()
{
	return fieldChannelRequest;
}
/**
 * Return the channel response <P>
 * 
 * @return Object
 */
public Object getChannelResponse()
{
	return fieldChannelResponse;
}
/**
 * Return the channel session <P>
 * 
 * @return Object
 */
public Object getChannelSession()
{
	return fieldChannelSession;
}
/**
 * Return the device type <P>
 * 
 * @return String
 */
public String getDeviceType()
{
	return fieldDeviceType;
}
/**
 * Return the request data <P>
 * 
 * @return KeyedCollection
 */
public KeyedCollection getRequestData()
{
	return fieldRequestData;
}
/**
 * Initialize the RequestData <P>
 */
protected void initializeRequestData()
{
	// These names form the tree drivers address, so renaming them breaks lookups of the data and
	// header parts.
	final String REQUEST = "request"; // $NON-NLS-1$
	final String DATA = "data"; // $NON-NLS-1$
	final String HEADER = "header"; // $NON-NLS-1$

	KeyedCollection kc, kcChild;

	kc = new KeyedCollection();

	kc.setName(REQUEST);

	kcChild = new KeyedCollection();
	kcChild.setName(DATA);
	kc.addElement(kcChild);

	kcChild = new KeyedCollection();
	kcChild.setName(HEADER);
	kc.addElement(kcChild);

	fieldRequestData = kc;
}
/**
 * Set the internal ChannelDriver <P>
 * 
 * @param driver Object
 */
public void setChannelDriver(Object driver)
{
	fieldChannelDriver = driver;
}
/**
 * Set the internal ChannelSession <P>
 * 
 * @param session Object
 */
public void setChannelSession(Object session)
{
	fieldChannelSession = session;
}
/**
 * Set the internal DeviceType <P>
 * 
 * @param deviceType String
 */
public void setDeviceType(String deviceType)
{
	fieldDeviceType = deviceType;
}
/**
 * Set the internal RequestData <P>
 * 
 * @param requestData KeyedCollection
 */
public void setRequestData(KeyedCollection requestData)
{
	// Replaces the whole tree; the replacement must keep the same layout for code expecting data
	// and header.
	fieldRequestData = requestData;
}
}
