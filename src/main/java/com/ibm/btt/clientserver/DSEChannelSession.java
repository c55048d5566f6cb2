package com.ibm.btt.clientserver;

import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;

/**
 * This class defines a channel session <p>
 */
public class DSEChannelSession
implements ChannelSession
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication " + //$NON-NLS-1$
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	private String fieldSessionId;
	private Hashtable fieldSettings;
/**
 * Creates a default channel session<P>
 */
public DSEChannelSession()
{
super();
// Each default session gets a generated id so sessions can be told apart without the caller
// supplying one.
fieldSessionId = generateKey();
fieldSettings = new Hashtable();
}
/**
 * Creates a channel session with an id<P>
 * 
 * @param id String
 */
public DSEChannelSession(String id)
{
// The id is used as given; uniqueness is then up to the caller.
fieldSessionId = id;
fieldSettings = new Hashtable();
}
/**
 * Create a key to be used as part of the session id <P>
 * 
 * @return String
 */
protected static String generateKey()
{
	return JavaExtensions.getAlphaUniqueCode();
}
/**
 * Return the session id <P>
 * @return String
 */
public String getId()
{
	return fieldSessionId;
}
/**
 * Return a value from the settings <P>
 * 
 * @param key String
 * @return Object
 */
public Object getValue(String key)
{
	return fieldSettings.get(key);
}
/**
 * Put a value
 * @param key String
 * @param value Object
 */
public void putValue(String key, Object value)
{
	// Settings are per session and live only as long as this object.
	fieldSettings.put(key, value);
}
/**
 * Remove a value from the settings
 * @param key String
 */
public void removeValue(String key)
{
	fieldSettings.remove(key);
}
}
