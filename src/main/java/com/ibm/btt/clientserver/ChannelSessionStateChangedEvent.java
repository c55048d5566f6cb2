package com.ibm.btt.clientserver;

import java.util.EventObject;

/**
 * The class of the event object passed to a channel session state changed listener
 * <P>
 */
 public class ChannelSessionStateChangedEvent extends EventObject
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$
	
	/**
	 * Null when the event was created with the source-only constructor.
	 */
	private String fieldSessionId;
/**
 * Create Channel Session State Changed Event
 * @param source Object
 */
public ChannelSessionStateChangedEvent(Object source)
{
	super(source);
}
/**
 * Create Channel Session State Changed Event with a Session Id
 * @param source Object
 * @param sessionId String
 */
public ChannelSessionStateChangedEvent(Object source, String sessionId)
{
	// The session id lets listeners tell which session was added or removed.
	super(source);
	fieldSessionId = sessionId;
}
/**
 * Return the session id <P>
 * 
 * @return String
 */
public String getSessionId()
{
	return fieldSessionId;
}
}
