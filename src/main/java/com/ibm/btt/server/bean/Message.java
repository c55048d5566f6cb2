package com.ibm.btt.server.bean;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Messages support class for the
 * single action beans.  
 * Implements a set of utility methods to access trace
 * and exceptions messages.  
 * 
 * 
 * @see java.text.MessageFormat */

public class Message implements Serializable {

   
	private static final long serialVersionUID = 7107728881117778903L;

	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " +
		"Restricted Materials of Example Corp " +
		"5724-H82 " +
		"(C) Copyright Example Corp. 2004,2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example " +
		"Corp ";

    
	/**
	 * Single EJB trace messages bundle. */
	private static ResourceBundle singleejb_traceBundle = ResourceBundle.getBundle("singleejb_trace" , Locale.getDefault() );
	
	/**
	 * Single EJB exception messages bundle. */
	private static ResourceBundle singleejb_exceptionBundle = ResourceBundle.getBundle("singleejb_exception", Locale.getDefault() );
	
	/**
	 * Get trace messages.  
	 * @param       key The key to the message
	 * @return      The message associated with the key.
	 * @throws      MissingResourceException if the key is not found.
	 */
	public static final String getTraceMsg(String key) throws MissingResourceException{
		return singleejb_traceBundle.getString(key);
	}
	
	/**
	 * Get exception messages.
	 * @param        key The key to the message
	 * @return       The message associated with the key.
	 * @throws       MissingResourceException if the key is not found.
	 */
	public static final String getExceptionMsg(String key) throws MissingResourceException{
		// An unknown key throws MissingResourceException, so a missing message code ends up
		// replacing the exception being built.
		return singleejb_exceptionBundle.getString(key);
	}
		
	/**
	 * Format an exception message.  Given an exception message key, formats the message
	 * according to the MessageFormat spec.  
	 * @param         messageKey Message key of resource we wish to retrieve from the exception bundle
	 * @return        String Formatted exception message according to MessageFormat spec.
	 * @see           java.text.MessageFormat
	 */
	public static String formatExceptionMsg(String messageKey){

		// The pattern goes through MessageFormat even with no arguments, so quoting rules apply: a
		// single apostrophe is dropped and any placeholder is left as written.
		MessageFormat messageFormat = new MessageFormat(getExceptionMsg(messageKey));

			return messageFormat.format(new Object[0]);
	}
		
	/**
	 * Format a trace message.  Given a trace message key, formats the message
	 * according to the MessageFormat spec.    
	 * @param         messageKey Message key of resource we wish to retrieve from the trace bundle
	 * @return        String Formatted trace message according to MessageFormat spec.
	 * @see           java.text.MessageFormat
	 */
	public static String formatTraceMsg(String messageKey){
		
		MessageFormat messageFormat = new MessageFormat(getTraceMsg(messageKey));

			return messageFormat.format(new Object[0]);
	}

		
}
