package com.ibm.btt.event;

import java.io.Serializable;
import java.util.EventObject;
import java.util.Hashtable;

/** This class is a subclass of {@link java.util.EventObject} and includes information
 * about an event.  BTT event contains the following information: <br>
 * 1. Event name<br>
 * 2. Event Origin transaction ID<br>
 * 3. Event source name<br>
 * 4. Event parameters<br>
 * <br>
 * Event name is the name of the target event. This should be the same as the 
 * name registered by any notifiers.  If an event name does not match an 
 * registered name that event will not be delivered to any handlers registered 
 * with that name.
 * <br>
 * <br>       
 * Event origin transaction ID is an unique string given to an event by 
 * a component when the event is created.
 * <br>
 * <br>
 * Event source name is a string given to an event object.  It should be 
 * the same as the name set by a notifier when the notifier was created.
 * <br>
 * <br>
 * Event parameter is a hashtable including data sent with an event.
 *  
 * 
 * @see java.util.EventObject
 *
 */
public class BTTEventObject extends EventObject implements Serializable {
	
	/**
	 * add for serializable interface
	 */
	private static final long serialVersionUID = 1L; 

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2007, 2008 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * All four fields start as null until their setters are called; none of them is given a
	 * default value.
	 */
	protected String sourceName;
	protected String name;
	/**
	 * The Hashtable is stored and returned by reference, so any change made through a reference
	 * held by the caller also changes this event's parameters.
	 */
	protected Hashtable parameters;
	protected String originTID;

	/**
	 * BTTEventObject constructor.
	 * 
	 */
	public BTTEventObject(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, and because its source
		// field is transient, the source is lost when this event is serialized.
		super(source);
	}
	/** Gets the event name.
	 *
	 *	@return A string containing event name.
	 *         null is returned if no event name set.	 
	 */
	public String getName() {
		return name;
	}
	/** Sets the event name.
	 * 
	 * @param aName - new event name
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * Gets the Origin Transaction ID.
	 *
	 *	@return A string containing the origin transaction ID, or null if none set.	 
	 *	@see  JMSSettings#getTID() getTID
	 */
	public String getOriginTID() {
		return originTID;
	}

	/** Sets the Origin Transaction ID.
	 * 
	 * 
	 * @param newOriginTID - new origin transaction ID
	 *@see  JMSSettings#getTID() getTID
	 */
	public void setOriginTID(String newOriginTID) {
		this.originTID = newOriginTID;
	}

	/** Gets the parameters.
	 * 
	 * @return Parameters for this event.
	 */
	public Hashtable getParameters() {
		return parameters;
	}
	/**
	 * Sets the parameter.
	 * 
	 * @param newParameters - new parameters
	 */
	
	public void setParameters(Hashtable newParameters) {
		this.parameters = newParameters;
	}
	
	/** Gets the name of the event source
	 *
	 *	@return The name set by a notifier; or null if no name set.	 
	 */
	public String getSourceName() {
		return sourceName;
	}
	/** Sets the event source name
	 * 
	 * @param newSourceName - new source name
	 */
	
	public void setSourceName(String newSourceName) {
		this.sourceName = newSourceName;
	}
	
	/**
	 * Returns a string including information in an event object.
	 * 
	 * @return A string representation of an event object.
	 */
	
	public String toString() {
		// Unset fields print as "null", and the parameters appear in Hashtable.toString form.
		return getClass().getName()
			+ "[ name = "
			+ name
			+ "; originTID = "
			+ originTID
			+ "; sourceName = "
			+ sourceName
			+ "; parameters = "
			+ parameters
			+ " ]";
	}
}
