package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Context is a box containing a KeyedCollection of data elements, along with
 * services and notifiers, organized in a parent/child hierarchy of contexts.
 * Contexts have a name and a type.
 **/

@ATTR({
   "id#String#REQUIRED",
   "parent#String#IMPLIED",
   "type#String#REQUIRED",
   "addToDynamicKColl#Boolean#IMPLIED"
})

public interface Context extends Externalizable {
   public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

   // add a child to this parent context
   public void addChild(Context childContext)
         throws DSEInvalidRequestException;

   /**
    * Add a DataElement to this context.
    * 
    * @param elem
    **/
   public void addElement(DataElement elem) throws DSEInvalidRequestException;

   // Links this context to a parent; isChained reports the link and unchain undoes it. Unchaining
   // throws DSEObjectNotFoundException when the link cannot be found.
   public void chainTo(Context ctx) throws DSEInvalidRequestException;

   /**
    * Clear all the DataElement references in this context.
    **/
   public void clearKeyedCollection() throws DSEInvalidRequestException;

   /**
    * Clear this context with some refined options.
    * 
    * @param xmlHeader
    * @param formatted
    **/
   public void clearKeyedCollection(boolean xmlHeader, boolean formatted)
         throws IOException, DSEInvalidRequestException;

   /**
    * Return true if a child context with the given name exists.
    * 
    * @param name
    * @throws DSEInvalidRequestException
    **/
   public boolean containsChild(String name) throws DSEInvalidRequestException;

   // Returns the helper that turns this context into and out of its tag form.
   public Externalizer externalizer();

   /**
    * Return the DataElements managed by this context.
    **/
   public Vector fields() throws DSEInvalidRequestException;

   /**
    * Get the ancestor context with the given name.
    * 
    * @param authorityName
    **/
   public Context getAncestorByName(String authorityName)
         throws DSEInvalidRequestException;

   /**
    * Get the direct child contexts of this context.
    * 
    * @throws DSEInvalidRequestException
    **/
   public Vector getChildren() throws DSEInvalidRequestException;

   /**
    * Get children contexts recursively down
    * 
    * @throws DSEInvalidRequestException
    **/
   public Vector getChildrenAtAnyLevel() throws DSEInvalidRequestException;

   /**
    * Get a context with the specified type.
    * 
    * @param name
    */
   public Context getContextByType(String name)
         throws DSEInvalidRequestException;

   /**
    * Get context element by field id
    * 
    * @param name
    * @return referenced DataElement if found
    * @throws DSEObjectNotFoundException
    **/
   public DataElement getElementAt(String name)
         throws DSEObjectNotFoundException;

   /**
    * The KeyedCollection managed by this context can be obtained with this
    * method.
    **/
   public KeyedCollection getKeyedCollection()
         throws DSEInvalidRequestException;

   /**
    * Context hierarchy navigation.
    **/
   public Context getNextContextHorizontal() throws DSEInvalidRequestException;

   // Walks the hierarchy one step downward, starting from the given context.
   public Context getNextContextVertical(Context cctx)
         throws DSEInvalidRequestException;

   public String getName();

   /**
    * Access the parent (one level above) this context.
    * 
    * @return the parent context
    * @throws DSEInvalidRequestException
    **/
   public Context getParent() throws DSEInvalidRequestException;

   public String getTagName();

   /**
    * @throws DSEInvalidRequestException
    **/
   public String getType() throws DSEInvalidRequestException;

   /**
    * Return field value by field id
    * 
    * @param name
    * @throws DSEObjectNotFoundException
    **/
   public Object getValueAt(String name) throws DSEObjectNotFoundException;

   /**
    * context hierarchy assistance
    **/
   public boolean hasChildren() throws DSEInvalidRequestException;

   // Sets this context up from a parsed tag and returns the object built. Both I/O and toolkit
   // errors are thrown to the caller.
   public Object initializeFrom(Tag tag) throws IOException, DSEException;

   public boolean isAddToDynamicKColl() throws DSEInvalidRequestException;

   public boolean isChained() throws DSEInvalidRequestException;

   /**
    * Return true if this context is a root context.
    * 
    * @throws DSEInvalidRequestException
    **/
   public boolean isRoot() throws DSEInvalidRequestException;

   // context hierarchy re-assignment

   public void prune() throws DSEInvalidRequestException,
         DSEObjectNotFoundException;

   /**
    * Externalizable interface.
    **/
   public void readExternal() throws IOException;

   /**
    * Read a tag in as a context.
    * 
    * @param tis2
    **/
   public void readExternal(TagInputStream tis2) throws IOException;

   // The standard Externalizable entry point, so it must read fields in exactly the order
   // writeExternal(ObjectOutput) wrote them.
   public void readExternal(java.io.ObjectInput in) throws IOException,
         ClassNotFoundException;

   /**
    * Read in a streamed Context
    **/
   public void readFromStream(ObjectInput in) throws IOException,
         ClassNotFoundException;

   /**
    * Remove the named DataElement from this context.
    * 
    * @param n
    */
   public DataElement removeAt(String n) throws DSEObjectNotFoundException,
         DSEInvalidRequestException;

   /**
    * Remove a DataElement from anywhere in this context's hierarchy.
    * 
    * @param n
    * @throws DSEObjectNotFoundException
    * @throws DSEInvalidRequestException
    **/
   public DataElement removeAtAnyLevel(String n)
         throws DSEObjectNotFoundException, DSEInvalidRequestException;

   // removes a child from its parent.
   public void removeInstance() throws DSEInvalidRequestException;

   // Overload that takes the child itself. The String form takes a name and does not declare the
   // not-found exception.
   public void removeChild(Context context) throws DSEObjectNotFoundException, DSEInvalidRequestException;

   /**
    * Remove the named child context from this context.
    * 
    * @param name
    *           name of child context to be removed.
    * @throws DSEInvalidRequestException
    **/
   public void removeChild(String name) throws DSEInvalidRequestException;

   /**
    * Externalizable interface.
    **/
   public void removeExternal() throws IOException;

   /**
    * Set whether this context is added to the dynamic keyed collection.
    **/
   public void setAddToDynamicKColl(boolean mutating)
         throws DSEInvalidRequestException;

   /**
    * A Vector reference is set for all children.
    * 
    * @param subContexts
    * @throws DSEInvalidRequestException
    **/
   public void setChildren(Vector subContexts) throws DSEInvalidRequestException;

   /**
    * The KeyedCollection managed by this context is replaced with another
    * collection.
    * 
    * @param nKC
    *           KeyedCollection - reference to a valid keyed collection to be
    *           used.
    * @throws DSEInvalidRequestException
    */

   public void setKeyedCollection(KeyedCollection nKC)
         throws DSEInvalidRequestException;

   public void setName(String name);

   public void setType(String type) throws DSEInvalidRequestException;

   /**
    * Use the list to populate a keyed collection.
    * 
    * @param list
    * @exception DSEInvalidRequestException
    * 
    */
   public int setValueAt(SortedTable list) throws DSEInvalidRequestException;

   public String toString();

   /**
    * @return a Vector containing the context in String format
    */
   public Vector toStrings();

   /**
    * Externalizable interface.
    *
    * @return a Vector containing the context in Tag format
    * @throws IOException
    **/
   public Vector toTags() throws IOException;

   /**
    * Return the named element of the context, or null if not found.
    * 
    * @param n
    */
   public DataElement tryGetElementAt(String n);

   /**
    * Get field value by field name, or null if not found.
    * 
    * @param name
    **/
   public Object tryGetValueAt(String name);

   public void unchain() throws DSEInvalidRequestException,
         DSEObjectNotFoundException;

   /**
    * Externalizable interface.
    **/
   public void writeExternal() throws IOException;

   // Field order here is the contract that readExternal(ObjectInput) depends on.
   public void writeExternal(ObjectOutput out) throws IOException;

   /**
    * Write out this context to the provided output.
    * 
    * @param out
    **/
   public void writeToStream(ObjectOutput out) throws IOException;

   // The instance id is separate from the name. setInstanceID rejects some ids with
   // DSEInvalidArgumentException.
   public String getInstanceID();

   public void setInstanceID(String id) throws DSEInvalidArgumentException;

   /* Integer representing the MODE */
   public int getMode();

   // Switches whether the managed keyed collection is dynamic. This matters for contexts marked
   // addToDynamicKColl.
   public void setKCollDynamic(boolean b)
         throws DSEInvalidRequestException;

   /**
    * Sets a given field's value. Returns an int status.
    * 
    * @param fieldName
    * @param value
    **/
   public int trySetElementAt(String fieldName, java.io.Serializable value);

   // Unlike trySetElementAt, this reports problems by throwing rather than by returning a status.
   public void setValueAt(String kcKey, Object raw)
         throws DSEInvalidArgumentException, DSEObjectNotFoundException,
         DSEInvalidRequestException;

   // Read-only state and level are stored in the state string described by the level and read-only
   // constants in Constants.
   public boolean isReadOnly() throws DSEInvalidRequestException;

   public String getLevel() throws DSEInvalidRequestException;

   public void setReadOnly(boolean readOnly);

   // The location argument is an index into that state string; see LEVEL_LOCATION and
   // READ_ONLY_LOCATION.
   public void setSerializableLevel(int location)
         throws DSEInvalidRequestException;

   // Controls whether serializing this context also includes the linked parent and child contexts.
   public void setSerializeParentsAndChildren(boolean on);

   public void commit() throws DSEInvalidRequestException;

   public String getParentInstanceID() throws DSEInvalidRequestException;

   public void setParentInstanceID(String id)
         throws DSEInvalidRequestException;

   public Vector getChildInstanceIDs() throws DSEInvalidRequestException;

   public void setMode(int m);

   public String getParentName() throws DSEInvalidRequestException;

   // Returns the serialized form as a byte array, for example for remote transfer alongside
   // setRemote.
   public byte[] convertToByte() throws IOException;

   public void setDirty(boolean b);

   public boolean isDirty();

   // Returns a String. Which value it returns is defined by the implementation.
   public String setRemote() throws DSEInvalidRequestException;

   // Registers a service under a name, together with the refService it came from. stopServices and
   // stopServicesInChildren shut services down.
   public void addService(Service service, String name, String refService)
         throws DSEInvalidRequestException;

   public Hashtable getServices();

   public Service getService(String name) throws DSEObjectNotFoundException;

   public void stopServicesInChildren() throws DSEInvalidRequestException;

   public void stopServices();

   public Service tryGetService(String name);

   // Notifiers are looked up either by id or by type. The try* forms return null instead of
   // throwing DSEObjectNotFoundException.
   public void addNotifier(Notifier notifierGroup, String name, 	String refOpStep)
         throws DSEInvalidRequestException;

   public Notifier getNotifier(String id) throws DSEObjectNotFoundException;
   public Notifier getNotifierByType(String type) throws DSEObjectNotFoundException;

   // Throws DSEObjectNotFoundException when the id is unknown, and may also throw a broader
   // DSEException.
   public void removeNotifier(String id) throws DSEObjectNotFoundException, DSEException;

   public void stopNotifiers();

   public void stopNotifiersInChildren();

   public Notifier tryGetNotifier(String id);
   public Notifier tryGetNotifierByType(String id);
    
}
