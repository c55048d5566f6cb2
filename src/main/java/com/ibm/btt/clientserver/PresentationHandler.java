package com.ibm.btt.clientserver;

/**
 * Builds the replies of one device type. The channel driver creates the implementation named by
 * the device's presentationHandler setting.
 */
public interface PresentationHandler
{
	/**
	 * The reply is an Object, so each implementation casts it to what its device expects.
	 */
	void processReply(ChannelContext context, Object reply);

	void processSessionReply(ChannelContext context);

	void processException(ChannelContext context, Exception e);
}
