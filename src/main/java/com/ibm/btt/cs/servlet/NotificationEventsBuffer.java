package com.ibm.btt.cs.servlet;

import java.util.EventObject;
import java.util.Vector;

/********************************************************************************
	This class subclasses the Buffer class and collects
	notification events per key.
********************************************************************************/
/**
 * Class for buffing notification events
 * 
 */
public class NotificationEventsBuffer extends Buffer {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$
	/**
	 * This is a static holder set through setCurrentInstance. It is null until that setter runs.
	 */
	private static NotificationEventsBuffer _current_instance = null;

	/**
	 * CalculateValueToAdd.
	 * 
	 * @param oldValue Object
	 * @param newValue Object
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public Object calculateValueToAdd(Object oldValue, Object newValue) {
		// Events for one key pile up in a single Vector until a reader takes them.
		Vector oldVector;
		// The first event for a key starts a new list.
		if (oldValue == null) {	
			oldVector = new Vector();
		} else {
			oldVector = (Vector) oldValue;
		}

		// A value that is not an EventObject fails here with ClassCastException.
		EventObject newEvent = (EventObject) newValue;			
		// The existing Vector is appended in place and returned, so the order of arrival is kept.
		oldVector.addElement(newEvent);
		return oldVector;	
	}
	
	/**
	 * Get the vector of events from the buffer for given key.
	 * @param wk String
	 * @param timeout long
	 * @return Vector
	 */	 
	public Vector get(String wk, long timeout){

		// Taking removes the whole list for the key. A following call sees only events that
		// arrived later. The result may be null if nothing arrived within the timeout.
		return (Vector) getAndRemoveWithTimeout(wk, timeout);
	}
	
	/**
	* Obtains the current instance of this buffer
	* @return NotificationEventsBuffer
	*/	 
	public static NotificationEventsBuffer getCurrentInstance() {
		return _current_instance;
	}

	/**
	 * Put a notification event in the buffer.
	 * @param wk
	 * @param event
	 */	 
	public void put(String wk, EventObject event) {
		// The signal wakes a reader blocked in get for the same key.
		super.putAndSignalOn(wk, event);
	}
	
	/**
	* Sets the current instance of this buffer
	* @param buffer NotificationEventsBuffer
	*/
	public static void setCurrentInstance(NotificationEventsBuffer buffer) {
		// The last caller wins. Passing null clears the shared instance.
		_current_instance = buffer;
	}
}
