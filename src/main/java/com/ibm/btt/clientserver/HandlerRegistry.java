package com.ibm.btt.clientserver;

import java.util.Hashtable;

/**
 * Holds the channel handler of each device type, built on the first request of that device.
 */
public class HandlerRegistry
{
	/**
	 * Replaced by resetInstance; a caller that kept the old instance still sees the old handlers.
	 */
	private static HandlerRegistry instance = new HandlerRegistry();

	private final Hashtable<String, ChannelHandler> handlers = new Hashtable<String, ChannelHandler>();

	public static synchronized HandlerRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Drops all registered handlers, so they are built again from the settings.
	 */
	public static synchronized void resetInstance()
	{
		instance = new HandlerRegistry();
	}

	/**
	 * @return the handler of the device type, or null if none is registered
	 */
	public ChannelHandler getChannelHandler(String deviceType)
	{
		// A Hashtable throws NullPointerException on a null key, so a null device type returns
		// null.
		return deviceType == null ? null : handlers.get(deviceType);
	}

	public void setChannelHandler(String deviceType, ChannelHandler handler)
	{
		// Hashtable rejects a null key or value with NullPointerException.
		handlers.put(deviceType, handler);
	}
}
