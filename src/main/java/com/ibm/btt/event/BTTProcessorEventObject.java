package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Settings;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * BTTProcessorEventObjects are independent event objects sent by 
 * ProcessorNotifiers. They have:
 * -a name: for classifying the event
 * -parameters: for storing data linked to the event
 * And store the source of the event.
 */
public class BTTProcessorEventObject extends EventObject 
{
	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

/**
 * Captured from the notifier at construction so the name survives without keeping the notifier.
 */
protected String sourceName;
protected String name;
protected Hashtable parameters;
/**
 * Thread id from Settings at creation time, so handlers see the originating thread, not their own.
 */
protected String originTID;
/**
 * Creates a new BTTProcessorEventObject with only a source.
 * @param source java.lang.Object
 */
public BTTProcessorEventObject(Object source) {
	// Leaves name, sourceName and parameters null; toString then fails on the null parameters.
	super(source);
}
/**
 * Creates a new BTTProcessorEventObject, with no parameters.
 */
public BTTProcessorEventObject(String name, ProcessorNotifier source)
										throws DSEInvalidArgumentException 
{
	this(name,source,null);
}
/**
 * Creates a new BTTProcessorEventObject.
 */
public BTTProcessorEventObject(String name, ProcessorNotifier source, Hashtable parameters) throws DSEInvalidArgumentException {
	super(source);
	// Both name and source are required; the check runs after super(source), which itself rejects
	// a null source with IllegalArgumentException.
	if (name == null || source == null) {
	throw new DSEInvalidArgumentException(DSEException.harmless,"nullname","Trying to initialize a DSEEventObject without name");
	}
	
	this.name = name;
	this.sourceName = source.getName();
	this.originTID = Settings.getTID();
	// A null table is replaced with an empty one so getParameters never returns null from this
	// constructor; a given table is kept, not copied.
	if (parameters == null) 
	{
		this.parameters = new Hashtable(1);
	} 
	else 
	{
		this.parameters = parameters;
	}
}
public String getName()
{
	return name;
}
public Hashtable getParameters() 
{
	return parameters;
}
public String getSourceName()
{
	return sourceName;
}
public String getTID() 
{
	return originTID;
}
public void setName(String value) 
{
	name = value;
}
public void setParameters(Hashtable params) 
{
	// Accepts null, which would make toString throw.
	parameters = params;
}
public void setSourceName(String value) 
{
	sourceName = value;
}
public String toString() 
{
	// originTID is not part of the text.
	return (this.getClass().getName() + 
			   "[ name = " + this.name +
			   "; sourceName = " + this.sourceName + 
			   "; parameters = " + this.parameters.toString() +
			   " ]"
	);
	
}
}
