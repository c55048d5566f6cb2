package com.ibm.btt.clientserver;

import java.util.EventListener;

 /**
 * This interface defines the methods that a ChannelSessionStateChangedListener
 * object must provide.<P>
 */
public interface ChannelSessionStateChangedListener extends EventListener
{
	static final String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$	
    "US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
    "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$		
/**
 * Session added<P>
 * 
 * @param e ChannelSessionStateChangedEvent
 */
void sessionAdded(ChannelSessionStateChangedEvent e);
/**
 * Session removed<P>
 * 
 * @param e ChannelSessionStateChangedEvent
 */
void sessionRemoved(ChannelSessionStateChangedEvent e);
}
