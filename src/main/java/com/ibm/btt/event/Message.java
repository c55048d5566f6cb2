package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the resource bundles and returns the messages (exception and trace) to the various modules.
 */
public class Message {
public static final String COPYRIGHT = 
		  "Licensed Materials - Property of Northwind " + 
		  "Restricted Materials of Northwind 5724-H82 " + 
		  "(C) Copyright Northwind Ltd. 2005, 2008 All Rights Reserved. " + 
		  "US Government Users Restricted Rights - " + 
		  "Use, duplication or disclosure restricted by " + 
		  "GSA ADP Schedule Contract with Northwind Ltd ";

/**
 * Both bundles are public and loaded lazily on the first message lookup.
 */
static public ResourceBundle traceBundle     = null;	

static public ResourceBundle exceptionBundle = null;
private static final BTTLog log = BTTLogFactory.getLog(Message.class.getName()); 



/**
 * Each bundle is loaded only while it is still null, so a bundle that failed to load is tried
 * again on every later lookup.
 */
private static void init()
{	
 try
 {
	  if (exceptionBundle == null)
		 exceptionBundle = ResourceBundle.getBundle("event_exception");  //$NON-NLS-1$
	  
     if (traceBundle == null)
		 traceBundle = ResourceBundle.getBundle("event_trace");  //$NON-NLS-1$
	 }		
	catch (MissingResourceException e)
	{
		if(log.doError())
			log.error("Missing resource", e);
	}

}
/**
 * Retrieves a message based on a message id. 
 * @param aMessageKey a message id. 
 * 
 * @return a string message that corresponds to the message id provided in the parameter.
 * 
 */
public static String getExceptionMsg(String aMessageKey)
{
 init();

 try
 {
    // Any failure, including a missing bundle or key, is logged and yields null, so callers can
    // receive null message text.
    return exceptionBundle.getString(aMessageKey); 
 }
 catch (Exception e)
 {
 	if (log.doError())
 		log.error("getExceptionMsg", e);
	return null; 
 }		
}
/**
 * Returns a trace message according to a message key defined in the property file.
 * @param aMessageKey name of a property file key where the message to log can be found.
 * 
 * @return A String trace message.
 * 
 */
public static String getTraceMsg(String aMessageKey)
{
 init();
 
 try
 {
    return traceBundle.getString(aMessageKey);
 }
 catch (Exception e)
 {
 	if (log.doError())
 		log.error("getTraceMsg", e);
	return null; 
 }		
}
}
