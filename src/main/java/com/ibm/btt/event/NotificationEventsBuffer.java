package com.ibm.btt.event;

import java.util.EventObject;
import java.util.Vector;

/**
 * <code> NotificationEventsBuffer </code> is consumer/producer 
 * keyed (String) buffer for <code> EventObject </code>
 * 
 */
public class NotificationEventsBuffer extends Buffer {
public final static String COPYRIGHT = "Licensed Materials - Property of Northwind "
			+ "Restricted Materials of Northwind 5724-H82 "
			+ "(C) Copyright Northwind Ltd. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Northwind Ltd ";

    /**
     * One process-wide instance, set only through setCurrentInstance; it stays null until then.
     */
    private static NotificationEventsBuffer _current_instance = null;
    
    
    /**
     * Calculate the value of <code> newValue </code> if the <code> oldValue </code>
     * has already been put in the buffer. 
     * @param oldValue the <code> Object </code> previously put in the buffer
     * @param newValue the <code> EventObject </code> this <code> newValue </code> to be added to the 
     * <code> oldValue </code> if present.
     * @return Object an object
     */
	public Object calculateValueToAdd(Object oldValue, Object newValue) {
		// Collects events per key in arrival order: the first event creates the vector, and later
		// ones are appended to the same vector in place.
		Vector oldVector;

		if (oldValue == null) {
			oldVector = new Vector();
		} else
			oldVector = (Vector) oldValue;

		// new value is added (appended) to the list
		EventObject newEvent = (EventObject) newValue;
		oldVector.addElement(newEvent);

		return oldVector;
	}

	/**
	 * Retrieves and removes the vector of eventObjects matching this <code> key </code>,
	 * waiting up to <code> timeout </code> milliseconds.
	 * @param wk the <code> key </code> to be used to access the hash table.
	 * @param timeout the amount of time to wait for.
	 * @return the vector of eventObjects taken out
	 */
	public Vector get(String wk, long timeout) {

		// Returns the vector of eventObjects
		Vector v;

		// Takes out the whole vector for the key in one call, so each event is handed out once.
		// The cast assumes the values were built by calculateValueToAdd.
		v = (Vector) getAndRemoveWithTimeout(wk, timeout);

		return v;
	}

	/**
	 * Returns the current instance.
	 * @return NotificationEventsBuffer 
	 */
	public static NotificationEventsBuffer getCurrentInstance() {
		return NotificationEventsBuffer._current_instance;
	}

	/**
	 * Simply add <code> event </code> keyed by <code> wk </code> 
	 * @param wk the <code> Object </code> key we need to access in the buffer.
	 * @param event the <code> EventObject </code> to store in the buffer.
	 */
	public void put(String wk, EventObject event) {
		// Goes through calculateValueToAdd so events with the same key are appended, not
		// overwritten.
		super.putAndSignalOn(wk, event);

	}

	/**
	 * Sets the current instance.
	 * @param aNotificationEventsBuffer the new current instance
	 */

	public static void setCurrentInstance(
			NotificationEventsBuffer aNotificationEventsBuffer) {
		NotificationEventsBuffer._current_instance = aNotificationEventsBuffer;

	}

}
