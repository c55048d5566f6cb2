package com.ibm.btt.base;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class for externalizable object references identified by a data name.
 */

public abstract class Pointer implements Externalizable
{
private static final String COPYRIGHT =
 "Licensed Materials - Property of Acme " +
 "Restricted Materials of Acme 5724-H82 " +
 "(C) Copyright Acme Ltd. 1999, 2005 " +
 "All Rights Reserved. US Government Users Restricted Rights - " +
 "Use, duplication or disclosure restricted by GSA ADP Schedule " +
 "Contract with Acme Ltd ";

	protected transient PropertyChangeSupport propertyChange;

/**
 * dataName attributed with this object reference.
 */
private String dataName;

/**
 * Externalizer object for the Pointer objects.
 */
static Externalizer externalizer = null;


/**
 * Returns the externalizer shared by all pointers.
 */
public Externalizer externalizer() throws IOException
{
	return getExternalizer();
}


/**
 * Returns the externalizer shared by all pointers.
 *
 * @exception java.io.IOException if no externalizer has been set.
 */
public static Externalizer getExternalizer() throws IOException
{
	if (externalizer == null)
		throw new IOException("Pointers externalizer not initialized");
	return externalizer;
}


/**
 * Return the dataName attributed with this object reference.
 *
 * @return name java.lang.String
 */
public String getName() 
{
	return dataName;
}


/**
 * Return the tag name registered for this class, or the class name if none is found.
 * 
 * @return java.lang.String
 */
public String getTagName()  
{
	// Any failure, including an externalizer that is not set yet, falls back to the class name.
	try
	{
		return (String) getExternalizer().getTagClassTable().keyAtValue(getClass().getName());
	}
	catch(Exception e)
	{
		return getClass().getName();
	}
}


/**
 * Reads the pointer definition from the externalizer's tag input stream.
 *
 * @exception java.io.IOException wrapping any failure while reading.
 */
public void readExternal() throws java.io.IOException
{
	try
	{
		// This uses the field directly, so a missing externalizer surfaces as the wrapped
		// NullPointerException rather than the "not initialized" message.
		Tag tag = externalizer.getTagInputStream().tagWithId(getName());
		initializeFrom(tag);
	}
	catch(Exception e)
	{
		// Only the message text is kept; the original exception and stack trace are not chained.
		throw new IOException(e.toString());
	}
}


/**
 * Read the entire object from an ObjectInput.
 * Does nothing.
 * 
 * @param in The ObjectInput to read from
 * @exception java.io.IOException.
 * @exception java.lang.ClassNotFoundException.
 */
public void readExternal(ObjectInput in)
	throws java.io.IOException, ClassNotFoundException
{
}


/**
 * Returns an object read by the externalizer.
 * 
 * @param identifier java.util.String
 * @return java.util.Object
 * @exception java.io.IOException if the object cannot be read.
 */
public static Object readObject( String identifier ) throws java.io.IOException
{
	return getExternalizer().readObject(identifier);
}


/**
 * Removes the pointer's tags from the externalizer's tag output stream.
 * 
 * @exception java.io.IOException if the tags cannot be removed.
 */
public void removeExternal() throws IOException
{
	getExternalizer().getTagOutputStream().removeTags(toTags());
}


/**
 * Sets the externalizer shared by all pointers.
 * 
 * @param ext com.ibm.btt.base.Externalizer
 */
public static void setExternalizer(Externalizer ext)
{
	externalizer = ext;
}


/**
 * Set the dataName associated with this pointer.
 *
 * @param newName java.lang.String
 */
public void setName(String newName)
{
	dataName = newName;
}


/**
 * Return a String vector containing the toString value of the pointer.
 * 
 * @return com.ibm.btt.base.Vector
 */
public Vector toStrings()
{
	Vector results = new Vector();
	results.addElement(this.toString());
	return results;
}


/**
 * Return a Vector of Tags from the toString value.
 * 
 * @return com.ibm.btt.base.Vector
 */
public Vector toTags() throws IOException
{
	// The tags come from the toString output, so subclasses control what gets written and removed
	// through toString.
	return toStrings().toTags();
}


/**
 * Writes the pointer's tags to the externalizer's tag output stream.
 * 
 * @exception java.io.IOException if the tags cannot be written.
 */
public void writeExternal() throws IOException
{
	getExternalizer().getTagOutputStream().writeTags(toTags());
}


/**
 * Write the entire object to ObjectOutput.
 * Does nothing.
 * 
 * @param out The ObjectOutput to write on
 * @exception java.io.IOException.
 */
public void writeExternal( ObjectOutput out)	throws java.io.IOException
{
}
}
