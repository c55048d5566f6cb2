package com.ibm.btt.services.mq;

import java.util.EventObject;

/**
 * This class represents an event that occurred on a queue the form of:
 * opening a queue
 * closing a queue
 * receiving a message from a queue
 * queuing of a message to the queue
 */
public class QueueEvent extends EventObject
{

	/**
	 * Kept only to embed the licence notice in the class.
	 */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "+
		"Restricted Materials of IBM 5724-H82 "+
		"(C) Copyright IBM Corp. 2007 All Rights Reserved. "+
		"US Government Users Restricted Rights - "+
		"Use, duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with IBM Corp ";
	
	/**
	 * Used to serialize the object
	 */
	private static final long serialVersionUID = -8715869817767694101L;

	/**
	 * QueueEvent constructor
	 * @param source - the object on which the Event initially occurred.
	 */
	public QueueEvent(Object source)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// source.
		super(source);
	}

}
