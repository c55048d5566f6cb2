package com.ibm.btt.channel;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

/**
 * Initializes the channel component from its btt.xml settings: the "devices" table, one
 * collection per device type (requestHandler, presentationHandler, runInSession, cookies,
 * encoding and any other value the handlers read) and the channel values (HTMLClient, html,
 * portal, ...).
 */
public class ChannelInitializer implements Initializer
{
	/**
	 * There is one static copy, so the last initialize call replaces the settings for every
	 * driver.
	 */
	private static KeyedCollection settings = null;

	public void initialize(KeyedCollection config) throws BTTInitException
	{
		// Set before the reset, so handlers rebuilt by the following requests read the new
		// settings.
		settings = config;
		// the handlers are built again from the new settings
		HandlerRegistry.resetInstance();
	}

	public void cleanup(KeyedCollection config) throws BTTCleanUpException
	{
		// From here on getSettings throws until initialize runs again.
		settings = null;
		HandlerRegistry.resetInstance();
	}

	/**
	 * @return the channel settings
	 * @throws RuntimeException if the channel component has not been initialized
	 */
	public static KeyedCollection getSettings()
	{
		if (settings == null)
			throw new RuntimeException("Channel settings not initialized"); //$NON-NLS-1$
		return settings;
	}
}
