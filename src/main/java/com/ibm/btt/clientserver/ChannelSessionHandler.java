package com.ibm.btt.clientserver;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * This superclass maintains the lifecycle of channel session<P>
 */
public class ChannelSessionHandler
implements Externalizable
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Acme " + //$NON-NLS-1$
	"Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp "; //$NON-NLS-1$

	/**
	 * Created lazily on first add, so it stays null until a listener registers and the fire
	 * methods must check for null.
	 */
	protected transient Vector aChannelSessionStateChangedListener = null;
/**
 * Add a channel session state change listener to the list<P>
 * 
 * @param s ChannelSessionStateChangedListener
 */
public void addChannelSessionStateChangedListener(ChannelSessionStateChangedListener s)
{
	if (aChannelSessionStateChangedListener == null)
	{
		aChannelSessionStateChangedListener = new Vector();
	}
	aChannelSessionStateChangedListener.addElement(s);
}
/**
 * Call when a new session is created <P>
 * 
 * @param evt ChannelSessionStateChangedEvent
 */
protected void fireSessionAdded(ChannelSessionStateChangedEvent evt)
{
	if (aChannelSessionStateChangedListener == null)
		return;
	// The size is read once before looping, so a listener added during dispatch is not called in
	// this round.
	int listenerCount = aChannelSessionStateChangedListener.size();
	ChannelSessionStateChangedListener listener = null;
	for (int i = 0; i < listenerCount; i++)
	{
		listener = (ChannelSessionStateChangedListener)aChannelSessionStateChangedListener.elementAt(i);
		// Null entries are skipped rather than failing the whole notification.
		if (listener != null)
			listener.sessionAdded(evt);
	}
}
/**
 * Call when a session is removed <P>
 * 
 * @param evt ChannelSessionStateChangedEvent
 */
protected void fireSessionRemoved(ChannelSessionStateChangedEvent evt)
{
	if (aChannelSessionStateChangedListener == null)
		return;
	int listenerCount = aChannelSessionStateChangedListener.size();
	ChannelSessionStateChangedListener listener = null;
	for (int i = 0; i < listenerCount; i++)
	{
		listener = (ChannelSessionStateChangedListener)aChannelSessionStateChangedListener.elementAt(i);
		if (listener != null)
			listener.sessionRemoved(evt);
	}
}
public void readExternal(ObjectInput i)
throws IOException, ClassNotFoundException
{
	// Restores whatever list was written, including null when no listener was ever added.
	aChannelSessionStateChangedListener = (Vector)i.readObject();
}
/**
 * Remove a channel session state change listener from the list<P>
 * 
 * @param s ChannelSessionStateChangedListener
 */
public void removeChannelSessionStateChangedListener(ChannelSessionStateChangedListener s)
{
	if (aChannelSessionStateChangedListener != null)
	{
		// Only the first matching entry is removed, so a listener added twice stays registered
		// once.
		aChannelSessionStateChangedListener.removeElement(s);
	}
}
public void writeExternal(ObjectOutput o)
throws IOException
{
	o.writeObject(aChannelSessionStateChangedListener);
}
}
