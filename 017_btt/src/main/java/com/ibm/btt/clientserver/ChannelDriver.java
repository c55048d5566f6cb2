package com.ibm.btt.clientserver;

/**
 * The interface definition that incoming driver must impement<P>
 */
public interface ChannelDriver
{
	static final String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
		"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$
/**
 * create the channel Context for the request <P>
 * 
 * @param channelRequest Object
 * @param channelResponse Object
 * @param channelDriver Object
 * @return ChannelContext
 */

ChannelContext createChannelContext(Object channelRequest, Object channelResponse,Object channelDriver);/**
 * This is the method which invokes the channelHandler and instantiate in
 * memory objects<P>
 * @param context ChannelContext
 */
void createChannelHandler(ChannelContext context)
throws Exception;/**
 * This method controls overall processing of the
 * specific channel driver request to the client<P>
 * @param context ChannelContext
 */
void parseRequestData(ChannelContext context)
throws Exception;
/**
 * Parse the Request header and assign to attribute of Channel context <P>
 * 
 * @param context ChannelContext
 */
void parseRequestHeader(ChannelContext context)
throws Exception;

/**
 * preProcess Client / Sever Request for channel driver processing if required <P>
 * 
 * @param context ChannelContext 
 */
void preProcessRequest(ChannelContext context)
throws DSECSSessionNotEstablishedException;

}
