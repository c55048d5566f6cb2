package com.ibm.btt.clientserver;

import com.ibm.btt.base.Hashtable;

/**
 * Per-device-type holder of a request handler, a presentation handler and named settings such as
 * "cookies".
 */
public class ChannelHandler
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	/**
	 * Both handlers start null until registered; callers must check before use.
	 */
	private RequestHandler fieldRequestHandler = null;
	private PresentationHandler fieldPresentationHandler = null;
	/**
	 * Setting values are looked up by name; getValueAt returns null for a name never set, which
	 * callers treat as "not configured".
	 */
	private Hashtable values = new Hashtable();
/**
 * Gets the presentationHandler property value.
 * @return com.ibm.btt.clientserver.PresentationHandler
 */
public PresentationHandler getPresentationHandler() {
	return fieldPresentationHandler;
}
/**
 * Gets the requestHandler property value.
 * @return com.ibm.btt.clientserver.RequestHandler
 */
public RequestHandler getRequestHandler() {
	return fieldRequestHandler;
}
public Object getValueAt(String name)
{
 return values.get(name);		         
}
/**
 * Sets the presentationHandler property value.
 * @param presentationHandler The new value for the property.
 */
public void setPresentationHandler(
	PresentationHandler presentationHandler) {
		fieldPresentationHandler = presentationHandler;
}
/**
 * Sets the requestHandler property value.
 * @param requestHandler The new value for the property.
 * @see #getRequestHandler
 */
public void setRequestHandler(RequestHandler requestHandler) {
	fieldRequestHandler = requestHandler;
}
public void setValueAt(String name, Object value)
{
values.put(name,value);		            
}
}
