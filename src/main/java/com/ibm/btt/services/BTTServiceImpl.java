/*
 * Base class for services that the holder caches and the server reaper can expire. processRequest
 * stamps the access time, delegates to the subclass's handleCommand and replaces a null answer
 * with OK. The idle limit defaults to ten minutes and can be set for each service by a
 * cacheTimeout attribute, in minutes, read in initializeFrom.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BTTServiceImpl extends Service implements BTTService {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";
	public static String DEFAULT_RESPONSE = "OK";
	
	//Service caching related fields
	//for timeout support
	private long lastAccess = System.currentTimeMillis();
	/**
	 * 10 minutes in milliseconds, 600000; the reaper removes the service once now minus lastAccess
	 * exceeds this value.
	 */
	private long inactiveTimeout = 10 * 1 * 60 * 1000;

	public Object processRequest(String requestName, Hashtable parms)
		throws Exception {
		// The time is stamped before handleCommand runs, so a request that throws still counts as
		// activity.
		setLastAccess(System.currentTimeMillis());
		Object response = handleCommand(requestName, parms);
		if (response == null)
			response = DEFAULT_RESPONSE;
		return response;

	}
	
	public abstract Object handleCommand(String requestName, Hashtable parms)
		throws Exception;


	/**
	* Gets the lastAccess
	* @return long the lastAccess
	*/
	public long getLastAccess() {
		return this.lastAccess;
	}

	/**
	* Sets the lastAccess
	* @param newLastAccess long
	*/
	public void setLastAccess(long newLastAccess) {
		this.lastAccess = newLastAccess;
	}
	
	public Object initializeFrom(Tag tag) throws IOException, DSEException {
        TagAttribute attr = null;
        Enumeration attrs = tag.getAttrList().elements();
        while (attrs.hasMoreElements()) {
            attr = (TagAttribute) attrs.nextElement();
            // Example: cacheTimeout 5 gives 300000 ms; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if (attr.getName().equals("cacheTimeout")) {
                // cacheTimeout is given in minutes
                setInactiveTimeout(
                	(Integer.parseInt((String)attr.getValue()) * 60000L));
            }
        }
        // After the timeout is read, the tag is still handed to Service for its own setup.
        return super.initializeFrom(tag);
	}

	public long getInactiveTimeout() {
		return this.inactiveTimeout;
	}

	public void setInactiveTimeout(long newTimeout) {
		this.inactiveTimeout = newTimeout;
	}
		
}
