package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A Context represents a DATA element inside a structured collection of
 * contexts organized in a parent-child relationship. Every Context has a
 * name, a type and a KeyedCollection of elements.
 */
@ATTR({"id#String#REQUIRED","parent#String#IMPLIED",
	"type#String#REQUIRED","addToDynamicKColl#Boolean#IMPLIED"})
public interface Context extends com.ibm.btt.base.Externalizable {
	
/**
 * Adds a subcontext to this DATA element. In a classical parent-Child sense
 * this Context becomes the parent and the argument becomes the child.
 * @param aContext com.ibm.btt.base.Context
 */
void addChild(Context aContext) throws DSEInvalidRequestException;	


/**
 * Adds a DATA element to this Context.
 * @param aDataElement
 */
void addElement(DataElement aDataElement) throws DSEInvalidRequestException;	

// The argument is the parent, the counterpart of addChild, whose argument is the child; unchain
// removes this link again.
void chainTo(Context aParentContext) throws DSEInvalidRequestException;

// This no-argument form declares only DSEInvalidRequestException. The two-argument overload below
// also declares IOException, so callers switching to it must handle that too.
void clearKeyedCollection() throws DSEInvalidRequestException;
 
/**
 * Clears the keyed collection of this Context.
 * @param recursive boolean - to apply recursively to all the children and their children.
 * @param nullElements boolean - whether to set all elements to null, if recursive is set, set children's elements to null as well
 */
void clearKeyedCollection(boolean recursive, boolean nullElements) 
	throws IOException, DSEInvalidRequestException;

/**
 * Whether this instance contains the context having the name passed as
 * parameter.
 * @return boolean
 * @param aContextName java.lang.String
 */
boolean containsChild(String aContextName) throws DSEInvalidRequestException;
	
/**
 * Externalizer to use for all the encoding and decoding of the members
 * @return com.ibm.btt.base.Externalizer
 */
Externalizer externalizer();

/**
 * Vector containing all the elements that are directly contained in this 
 * Context.
 * @return Vector
 */
Vector fields() throws DSEInvalidRequestException;	

Context getAncestorByName(String aName) throws DSEInvalidRequestException;

Vector getChildrenAtAnyLevel() throws DSEInvalidRequestException;
	
/**
 * Vector containing all the subcontext exposed directly by this Context.
 * @return Vector
 */
Vector getChildren() throws DSEInvalidRequestException;	

// Looks up by type, which @ATTR on this interface marks REQUIRED along with id; parent is IMPLIED.
Context getContextByType(String aContextType) throws DSEInvalidRequestException;

/** 
 * This method traverses its siblings and its parent's siblings 
 * to retrieve their next non-null instance
 */
Context getNextContextHorizontal() throws DSEInvalidRequestException;

/** 
 * This method traverses its children to retrieve their next non-null instance 
 */
Context getNextContextVertical(Context aParentContext) throws DSEInvalidRequestException;
	
/**
 * Element at the location specified.
 * @return com.ibm.btt.base.DataElement
 * @param aReference java.lang.String
 */
DataElement getElementAt(String aReference) throws DSEObjectNotFoundException;	

/**
 * Returns the KeyedCollection containing all the DATA elements of this
 * Context.
 */
KeyedCollection getKeyedCollection() throws DSEInvalidRequestException;	

/**
 * Retrieves the name of this Context.
 * @return java.lang.String
 */
String getName();

/**
 * Retrieves the parent Context of this child.
 */
Context getParent() throws DSEInvalidRequestException;
	
/**
 * Returns name for xml tag.
 * @return java.lang.String
 */
String getTagName(); 

/**
 * Returns the type of this Context.
 * @return java.lang.String
 */
String getType() throws DSEInvalidRequestException;

/**
 * Returns the value of the DataElement contained inside this
 * Context instance at the location specified by the argument. 
 * @return java.lang.Object 
 * @param aLocation java.lang.String
 */
Object getValueAt(String aLocation) throws DSEObjectNotFoundException;	

/**
 * Whether the instance has subchild.
 * @return boolean
 */
boolean hasChildren() throws DSEInvalidRequestException;	

/**
 * Populates this Context with the information contained in aTag.
 * @param aTag com.ibm.btt.base.Tag
 */
Object initializeFrom(Tag aTag) throws java.io.IOException, DSEException;

// Matches the optional Boolean attribute addToDynamicKColl declared in @ATTR on this interface;
// setAddToDynamicKColl below is the matching setter.
boolean isAddToDynamicKColl() throws DSEInvalidRequestException;
	
// Even these flag queries, like isRoot, declare DSEInvalidRequestException, so callers must handle
// it.
boolean isChained() throws DSEInvalidRequestException;

/**
 * Whether this Context is the root of its hierarchy.
 */
boolean isRoot() throws DSEInvalidRequestException;	

/**
 * This method deletes all the KeyedCollection items and subchildren.
 */
void prune() throws DSEInvalidRequestException, DSEObjectNotFoundException;


//******************** External I/O related methods *************************
/**
 * Reads a Context using the Externalizer.
 * @exception java.io.IOException
 */
void readExternal() throws java.io.IOException;

/**
 * Reads a Context using the Externalizer.
 * @param aReader com.ibm.btt.base.TagInputStream
 * @exception java.io.IOException
 */
void readExternal(TagInputStream aReader) throws java.io.IOException;

/**
 * Reads this Context from an object stream.
 */
void readExternal(java.io.ObjectInput aStream)
	throws java.io.IOException,
	java.lang.ClassNotFoundException;


/**
 * Reads this Context from an object stream.
 */
void readFromStream(java.io.ObjectInput aStream)
	throws java.io.IOException, ClassNotFoundException;

/**
 * Removes the element at the reference specified from this Context.
 * @param aReference java.lang.String
 */
DataElement removeAt(String aReference) throws DSEObjectNotFoundException, 
		DSEInvalidRequestException;

DataElement removeAtAnyLevel(String aReference) throws DSEObjectNotFoundException, 
		DSEInvalidRequestException;


// This overload declares DSEObjectNotFoundException, while removeChild(String) below does not, so
// callers of the String form are not required to catch it.
void removeChild(Context aContext) throws DSEObjectNotFoundException, 
		DSEInvalidRequestException;


/**
 * Removes this Context instance.
 */
void removeInstance() throws DSEInvalidRequestException;	

void removeChild(String aContextName) throws DSEInvalidRequestException;

/**
 * Deletes this context externally
 * @exception java.io.IOException
 */
void removeExternal() throws java.io.IOException;

// Setter for the addToDynamicKColl flag. setKCollDynamic below also takes a boolean but is a
// separate method.
void setAddToDynamicKColl(boolean aDyn) throws DSEInvalidRequestException;

/**
 * Replaces all the subcontexts exposed directly by this Context.
 * @param aContextCollection Vector
 */
void setChildren(Vector aContextCollection) throws DSEInvalidRequestException;

/**
 * Sets the KeyedCollection containing the DATA elements of this Context.
 * @param aKeyedCollection com.ibm.btt.base.KeyedCollection
 */
void setKeyedCollection(KeyedCollection aKeyedCollection) 
	throws DSEInvalidRequestException;

void setName(String aName);
	
void setType(String aType) throws DSEInvalidRequestException;

/**
 * Set a list of data elements in one call.
 * @return int
 * @param aNameValueArray SortedTable
 */
int setValueAt(SortedTable aNameValueArray) throws DSEInvalidRequestException;
	
/**
 * Returns a String representation of this Context.
 * @return java.lang.String
 */
String toString();

/**
 * Returns a Vector of Strings representing this Context.
 */
Vector toStrings();

/**
 * Formats the Context using the Externalizer.
 * Returns a Vector of {@link Tag} objects representing the Context(s).
 */
public Vector toTags() throws java.io.IOException;


/**
 * @see com.ibm.btt.base.KeyedCollection#tryGetElementAt(String)
 * @return com.ibm.btt.base.DataElement
 * @param aReference java.lang.String
 */
DataElement tryGetElementAt(String aReference);


/**
 * Returns the value at the location specified.
 * @return java.lang.Object
 * @param aLocation java.lang.String
 */
Object tryGetValueAt(String aLocation);

/**
 * Removes the link between this Context and its parent.
 */
void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException;

//******************** External I/O related methods *************************
/**
 * Writes a Context using the Externalizer.
 * @exception java.io.IOException
 */
void writeExternal() throws java.io.IOException;

/**
 * Writes this Context to an object stream.
 * @param aStream java.io.ObjectOutput
 * @exception java.io.IOException
 */
void writeExternal(java.io.ObjectOutput aStream) throws java.io.IOException;

/**
 * Writes this Context to an object stream.
 */
void writeToStream(java.io.ObjectOutput aStream) throws java.io.IOException;


public String getInstanceID();

// Declares DSEInvalidArgumentException, so an implementation may reject an ID; getInstanceID
// declares nothing.
public void setInstanceID(String contextId) throws DSEInvalidArgumentException;

public int getMode();
	
public void setKCollDynamic(boolean aDyn)throws DSEInvalidRequestException;	

// Declares no checked exceptions and returns an int, whereas setValueAt below declares three.
// Callers of this form inspect the result instead of catching, and the value must be Serializable.
public int trySetElementAt(String inReference, Serializable data);

public void setValueAt(String inName, Object inValue) 
	throws DSEInvalidArgumentException,
		   DSEObjectNotFoundException,
		   DSEInvalidRequestException;

// isReadOnly declares DSEInvalidRequestException, but setReadOnly declares none.
public boolean isReadOnly() throws DSEInvalidRequestException;

public void setReadOnly(boolean readOnly);

/**
 * get the Context level, 
 * 	
 * @return String
 */
public String getLevel() throws DSEInvalidRequestException;	


public void setSerializableLevel(int nLocation) throws DSEInvalidRequestException;	

/**
 * Decides whether its parents and children should be serialized
 * with it when the context.writeExternal() is called.
 */
public void setSerializeParentsAndChildren(boolean serializeParentsAndChildren);

/**
 * Commits the state of this Context.
 */
public void commit() throws DSEInvalidRequestException;

/**
 * Returns the instance ID of this context's parent context.
 * @return String
 */
public String getParentInstanceID() throws DSEInvalidRequestException;

/**
 * @param parentInstanceID the instance ID of this context's parent context, 
 * if no parentContext, set it to null
 */
public void setParentInstanceID(String parentInstanceID)
			throws DSEInvalidRequestException;


/**
 * @return Vector the instance IDs of the children contexts
 */
public Vector getChildInstanceIDs()
	throws DSEInvalidRequestException;

// getMode and setMode use a plain int, so nothing in the type limits the values passed.
public void setMode(int inMode);

public String getParentName ()
throws DSEInvalidRequestException;

/**
 * @return byte[] converted from this Context and its subcontexts
 */
public byte[] convertToByte() throws java.io.IOException;

// setDirty and isDirty declare no exceptions, unlike the read-only and chaining queries.
public void setDirty(boolean dirty);

public boolean isDirty();

/**
 * Sets this Context as a remote one.
 */
public String setRemote() throws DSEInvalidRequestException;

/**
 * Records a service bound to this context
 */
public void addService(
	Service inService,
	String inRemoteHost,
	String inCommName) throws DSEInvalidRequestException;

/**
 * Returns the services bound to this context
 */
public Hashtable getServices();


/**
 * Returns the service bound to this context under the given name
 */
public Service getService(String inCommName)
throws DSEObjectNotFoundException;

/**
 * Stops the services bound to the children of this context
 */
public void stopServicesInChildren()
	throws DSEInvalidRequestException;

// Declares no checked exception, unlike stopServicesInChildren above.
public void stopServices();

}
