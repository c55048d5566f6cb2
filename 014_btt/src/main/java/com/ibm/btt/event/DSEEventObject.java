package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * DSEEventObject represents the events that the DSE framework deals with.
 * An event is characterized by a name and a source of occurrence.
 * Optionally, event parameters may also be included.
 */
public class DSEEventObject extends EventObject {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";
	protected String sourceName;
	protected String name;
	protected Hashtable parameters;
	protected String originTID;

	/**
	 * The EventObject constructor requires that the source of the event
	 * be non_null; this constructor doesn't require it just passes it a string
	 *
	 */
	public DSEEventObject(String name) {
		// The name is also the event source, so a null name throws IllegalArgumentException here;
		// sourceName stays null until setSourceName is called.
		super(name); // EventObject( Object ) requires non_null Object
		this.name = name;
		originTID = JMSSettings.getTID();
		parameters = new Hashtable(1);
	}

	/**
	 * Creates an event object with the given source only.
	 */
	public DSEEventObject(Object aObject) {
		// Only the source is set; name, sourceName, originTID and parameters stay null until their
		// setters run.
		super(aObject);
	}

	/**
	 * @param aName The event name
	 * @param aSource The notifier that created the event object.
	 * The parameters table is set to an empty table
	 */
	public DSEEventObject(String aName, Notifier aSource)
		throws DSEInvalidArgumentException {
		this(aName, aSource, null);
		parameters = new Hashtable(1);
	}

	/**
	 * @param aName The event name
	 * @param aSource The notifier that created the event object
	 * @param aParametersTable The arguments for this event occurrence
	 */
	public DSEEventObject(
		String aName,
		Notifier aSource,
		Hashtable aParametersTable)
		throws DSEInvalidArgumentException {

		// EventObject rejects a null source with IllegalArgumentException here, before the check
		// below, so only a null name reaches the harmless DSEInvalidArgumentException.
		super(aSource);
		if (aName == null || aSource == null)
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"nullname",
				Message.getExceptionMsg("EVMERR0007F"));
		name = aName;
		// Copied once at construction; a later rename of the notifier does not change it.
		sourceName = aSource.getName();
		// The event is stamped with the TID current when it is built, not when it is sent.
		originTID = JMSSettings.getTID();
		// A supplied table is kept by reference, so later changes made by the caller show in the
		// event.
		if (aParametersTable == null)
			parameters = new Hashtable(1);
		else
			parameters = aParametersTable;
	}

	/**
	 * @return The event name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The arguments for this event occurrence
	 */
	public Hashtable getParameters() {
		// Returns the live table; changes made by callers alter this event.
		return parameters;
	}

	/**
	 * @return The name of the notifier that created the event object
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * Get the name of the transaction id which originated this event
	 */
	public String getTID() {
		return originTID;
	}

	/**
	 * Set the name of the transaction id which originated this event
	 */
	public void setTID(String aTID) {
		originTID = aTID;
	}

	public void setName(String aName) {
		name = aName;
	}

	public void setParameters(Hashtable aParametersTable) {
		parameters = aParametersTable;
	}

	public void setSourceName(String aSourceName) {
		sourceName = aSourceName;
	}

	/**
	 * @return A string representation of this Event
	 */
	public String toString() {
		return new StringBuffer().append(getClass().getName()).append(
			"[ name = ").
			append(name).append("; originTID = ").
			append(originTID).
			append("; sourceName = ").append(sourceName).append(
			"; parameters = ").
			append(parameters).append(" ]").toString();
	}
}
