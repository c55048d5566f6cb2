/*
 * Carries a named event from a notifier, together with the notifier's name, a parameter table and
 * the TID recorded when the event is made. The checked three-argument constructor is the normal
 * path. The single-argument constructor and the setters let callers fill the fields afterwards, as
 * DSEExceptionEvent and convertEvent do. The two static convertEvent overloads copy name, TID,
 * source name and parameters between this class and the com.ibm.dse.base event class.
 */
package com.ibm.btt.base;

import java.util.EventObject;

public class DSEEventObject extends EventObject {

	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";
	/**
	 * Copied from the notifier's getName at construction; it is not tied to the source object
	 * afterwards.
	 */
	protected String sourceName;
	protected String name;
	protected Hashtable parameters;
	protected String originTID;

	/**
	 * Leaves name, sourceName, parameters and originTID null; EventObject refuses only a null
	 * source.
	 */
	public DSEEventObject(Object aObject) {
		super(aObject);
	}
	
	public DSEEventObject(String aName, Notifier aSource) throws DSEInvalidArgumentException {
		this(aName, aSource, null);
	}
	
	public DSEEventObject(String aName, Notifier aSource, Hashtable aParametersTable) throws DSEInvalidArgumentException {
		super(aSource);
		// Both a name and a source are required, while a null parameter table is accepted and
		// replaced below.
		if ((aName == null) || (aSource == null)) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "nullname", "Trying to initialize a DSEEventObject without name");
		}
		else {
  			this.name = aName;
			this.sourceName = aSource.getName();
			// Recorded only here, so events built with the single-argument constructor have no TID
			// until setOriginTID is called.
			this.originTID = Settings.getTID();
			if (aParametersTable == null) {
				// Gives events without parameters an empty table, so getParameters does not return
				// null for them.
				this.parameters = new Hashtable(1);
			}
			else {
	  	    	// The caller's table is stored as is, so later changes made through either
	  	    	// reference are shared.
	  	    	this.parameters = aParametersTable;
			}
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	public Hashtable getParameters() {
		return this.parameters;
	}
	
	public String getSourceName() {
		return this.sourceName;
	}
	
	public String getTID() {
		return this.originTID;
	}
	
	public void setName(String aName) {
		this.name = aName;
	}
	
	public void setParameters(Hashtable aParametersTable) {
		this.parameters = aParametersTable;
	}
	
	public void setSourceName(String aSourceName) {
		this.sourceName = aSourceName;
	}

	/**
	 * @return Returns the originTID.
	 */
	public String getOriginTID() {
		// Reads the same field as getTID; setOriginTID is the only setter for it.
		return getTID();
	}
	/**
	 * @param originTID The originTID to set.
	 */
	public void setOriginTID(String originTID) {
		this.originTID = originTID;
	}
	
	public String toString() {
		return getClass().getName() + "[ name = " + name +
				"; sourceName = " + sourceName +
				"; parameters = " + parameters +
				" ]";
	}

	//converting com.ibm.dse.base.DSEEventObject to com.ibm.btt.base.DSEEventObject
	public static DSEEventObject convertEvent(com.ibm.dse.base.DSEEventObject anEvent) {
		// The empty string only satisfies EventObject's non-null source rule; getSource on the
		// result returns it, not the original notifier.
		DSEEventObject bttEvent = new DSEEventObject("");
		bttEvent.setName(anEvent.getName());
		bttEvent.setOriginTID(anEvent.getTID());
		bttEvent.setSourceName(anEvent.getSourceName());
		Hashtable parameters = new Hashtable();
		parameters.putAll(anEvent.getParameters());
		bttEvent.setParameters(parameters);
		return bttEvent;
	}

	//converting com.ibm.btt.base.DSEEventObject to com.ibm.dse.base.DSEEventObject
	public static com.ibm.dse.base.DSEEventObject convertEvent(com.ibm.btt.base.DSEEventObject anEvent) {
		com.ibm.dse.base.DSEEventObject bttEvent = new com.ibm.dse.base.DSEEventObject("event"); //$NON-NLS-1$
		bttEvent.setName(anEvent.getName());
		bttEvent.setOriginTID(anEvent.getTID());
		bttEvent.setSourceName(anEvent.getSourceName());
		com.ibm.dse.base.Hashtable parameters = new com.ibm.dse.base.Hashtable();
		// A null parameter table on the source event leaves the new table empty instead of failing
		// in putAll.
		if(anEvent.getParameters() != null)
			parameters.putAll(anEvent.getParameters());
		bttEvent.setParameters(parameters);
		return bttEvent;
	}
}
