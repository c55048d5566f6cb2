package com.ibm.btt.clientserver;

/**
 * This interface defines a channel  session <p>
 */
public interface ChannelSession
{
	static final String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$
/**
 * Return the session id <P>
 * @return String
 */
String getId();
}
