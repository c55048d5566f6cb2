package com.ibm.btt.clientserver;

/**
 * Handles the requests of one device type. The channel driver creates the implementation named
 * by the device's requestHandler setting and calls it for each request.
 */
public interface RequestHandler
{
	/**
	 * Processes a request that runs within an established session (or sessionless).
	 */
	void processRequest(ChannelContext context);

	/**
	 * Processes a request that establishes a session.
	 */
	void processSessionRequest(ChannelContext context);
}
