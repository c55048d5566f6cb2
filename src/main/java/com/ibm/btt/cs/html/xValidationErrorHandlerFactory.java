/*
 * Lazily creates one shared error handler from the class named by the html.xValidationErrorHandler
 * setting and caches it in a static field for later calls.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.channel.ChannelInitializer;

public class xValidationErrorHandlerFactory {
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme " +
    "Restricted Materials of Acme 5724-H82 " +
    "(C) Copyright Acme Corp. 2013 All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Acme Corp " +
    "";
    static xValidationErrorHandler handler = null;
	/**
	 * Synchronized so concurrent first calls cannot each create an instance.
	 */
	public synchronized static xValidationErrorHandler geHandler() throws DSEException  {
	    if( handler != null) return handler;
	    
		String implClassName = (String) ChannelInitializer.getSettings().tryGetValueAt("html.xValidationErrorHandler");
		if( implClassName == null){
			throw new DSEException(" remoteFlowDataCacheService.ImplementClass should be defined in btt.xml");
		}
		 
		// On a load, instantiation or cast failure, handler stays null and a DSEException is
		// thrown, so the next call tries again.
		try {
            handler = (xValidationErrorHandler )BTTClassLoader.loadClass(implClassName).newInstance();
        }
        catch (Exception e) {
            throw new DSEException(
                "Initialize remoteFlowDataCacheService.ImplementClass " + implClassName + " fail",
                e);
        }
		return handler;
	
	}
}
