package com.ibm.btt.base.ws;

import java.util.Map;

import javax.xml.ws.BindingProvider;

//XDKIgnore.deployment

/**
 * This class helps set up web service connection for client applications.
 * It sets timeout values to the web service request calls.  
 */
public class WSConnectionHelper {

	public static final String COPYRIGHT = 
		"Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Northwind Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND CORP. 555-555-0100 ";
	
	/**
	 * Timeouts are kept as strings and copied unparsed; null means unset.
	 */
	private String connectionTimeout = null;
	private String writeTimeout = null;
	private String responseTimeout = null;

	/**
	 * Connection timeout put into the request context
	 * @param expiretime - timeout value, not set when null
	 */
	public void setConnectionTimeout(String expiretime) {
		connectionTimeout = expiretime;
	}

	/**
	 * Write timeout put into the request context
	 * @param expiretime - timeout value, not set when null
	 */
	public void setWriteTimeout(String expiretime) {
		writeTimeout = expiretime;
	}

	/**
	 * Response reading timeout put into the request context
	 * @param expiretime - timeout value, not set when null
	 */
	public void setResponseTimeout(String expiretime) {
		responseTimeout = expiretime;
	}

	/**
	 * Subclasses override these key names to match the property names their web service runtime
	 * reads; the defaults are plain strings.
	 */
	protected String getPropertyName_ResponseTimeout(){
		return "timeout";
	}
	protected String getPropertyName_WriteTimeout(){
		return "write_timeout";
	}
	protected String getPropertyName_ConnectionTimeout(){
		return "connection_timeout";
	}
	

	/**
	 * Copies the configured timeouts into the request context of the provider.
	 * @param provider
	 */
	public void configService(BindingProvider provider){
		// Entries are written straight into the provider's live request context, so they apply to
		// later calls made through that provider.
		final Map<String, Object> properties = provider.getRequestContext();
		
		// A null timeout leaves any value already in the context untouched; once set, a timeout
		// cannot be cleared here by passing null.
		if (responseTimeout!=null){
			properties.put(getPropertyName_ResponseTimeout(), responseTimeout);
		}
		if (writeTimeout!=null){
			properties.put(getPropertyName_WriteTimeout(), writeTimeout);
		} 
		if (connectionTimeout!=null){
			properties.put(getPropertyName_ConnectionTimeout(), connectionTimeout);
		}
	}
}
