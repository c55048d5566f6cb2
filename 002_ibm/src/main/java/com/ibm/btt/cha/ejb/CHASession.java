/*
 * Declares the remote EJB view of the context-hierarchy session, in which contexts are addressed
 * by instance ID strings: lookup and navigation, tree edits such as adding children, pruning and
 * chaining, keyed-collection data access, type metadata, creation of new contexts, and
 * unformatting input into an instance. It extends EJBObject, so every method declares
 * RemoteException and callers must handle it alongside CHAException or the DSE exceptions each
 * method lists. The local interface mirrors most of these operations without RemoteException.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.SessionContext;

public interface CHASession
    extends EJBObject
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2004, 2005 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * The session context accessors are exposed remotely too and can fail only with
     * RemoteException.
     */
    SessionContext getSessionContext()
        throws RemoteException;

    void setSessionContext(SessionContext ctx)
        throws RemoteException;


    /**
     * Takes a context name and returns a String; most methods below take and return such ID
     * strings rather than Context objects, so callers pass them back in.
     */
    String getContextNamed(String name)
        throws CHAException, RemoteException;

    String getNextContextHorizontal(String instanceID)
        throws CHAException, RemoteException;

    /**
     * The vertical step needs both the current instance and its parent's ID.
     */
    String getNextContextVertical(String instanceID, String parentID)
        throws CHAException, RemoteException;

    /**
     * prune and pruneFromMemory below are separate operations that both take only an instance ID.
     */
    void prune(String instanceID)
        throws CHAException, RemoteException;

    Vector getChildrenAtAnyLevel(String instanceID)
        throws CHAException, RemoteException;

    void removeInstance(String instanceID)
        throws CHAException, RemoteException;

    /**
     * Both containsChild and addChild take the parent ID first and the child ID second.
     */
    boolean containsChild(String parentID, String childID)
        throws CHAException, RemoteException;

    void addChild(String parentID, String childID)
        throws CHAException, RemoteException;

    void removeChild(String instanceID)
        throws CHAException, RemoteException;
    
    /**
     * chainTo needs the instance and the parent to chain it to; unchain needs only the instance.
     */
    void chainTo(String instanceID, String parentID)
        throws CHAException, RemoteException;
        
    void unchain(String instanceID)
        throws CHAException, RemoteException;

    
    /**
     * The four type-metadata getters take no instance ID and declare only RemoteException.
     */
    Vector getTypeTags()
        throws RemoteException;
    
    DataElement getTypePackages()
        throws RemoteException;
    
    Hashtable getTypeTagClassTable()
        throws RemoteException;
    
    DataElement getTypeTagClassTableDefinition()
        throws RemoteException;

    
    void setAddToDynamicKColl(String instanceID, boolean isDynamic)
        throws CHAException, RemoteException;

    void setKCollDynamic(String instanceID, boolean isDynamic)
        throws CHAException, RemoteException;

    void setKeyedCollection(String instanceID, Serializable kColl)
        throws CHAException, RemoteException;

    void setParentID(String instanceID, String parentID)
        throws CHAException, RemoteException;
        
    /**
     * This batch form takes a SortedTable and returns an int, and unlike the single-name overload
     * below it declares no CHAException.
     */
    int setValueAt(String instanceID, SortedTable st)
        throws RemoteException;
        
    void setValueAt(String instanceID, String name, Serializable obj)
        throws CHAException, RemoteException;

    Vector toStrings(String instanceID)
        throws RemoteException;

    /**
     * Like the batch setValueAt, trySetElementAt reports its outcome as an int rather than
     * returning nothing.
     */
    int trySetElementAt(String instanceID, String name, Serializable obj)
        throws CHAException, RemoteException;

    DataElement removeAt(String instanceID, String name)
        throws CHAException, RemoteException;

    DataElement removeAtAnyLevel(String instanceID, String name)
        throws CHAException, RemoteException;

    boolean isAddToDynamicKColl(String instanceID)
        throws CHAException, RemoteException;

    boolean isChained(String instanceID)
        throws CHAException, RemoteException;

    boolean isReadOnly(String instanceID)
        throws CHAException, RemoteException;

    boolean isRoot(String instanceID)
        throws CHAException, RemoteException;

    String getTagName(String instanceID)
        throws CHAException, RemoteException;

    String getTypeName(String instanceID)
        throws CHAException, RemoteException;

    String getParentID(String instanceID)
        throws CHAException, RemoteException;

    Serializable getElementAt(String instanceID, String name, boolean canason)
        throws CHAException, RemoteException;

    KeyedCollection getKeyedCollection(String instanceID)
        throws CHAException, RemoteException;

    String getLevel(String instanceID)
        throws CHAException, RemoteException;

    String getContextByType(String instanceID, String type)
        throws CHAException, RemoteException;

    Vector fields(String instanceID)
        throws CHAException, RemoteException;

    String getAncestorByName(String instanceID, String name)
        throws CHAException, RemoteException;

    void addElement(String instanceID, Serializable obj)
        throws CHAException, RemoteException;

    void clearKeyedCollection(String instanceID)
        throws CHAException, RemoteException;

    Vector getChildren(String instanceID)
        throws RemoteException, CHAException;

    String getRoot()
        throws RemoteException, CHAException;

    /**
     * Only this overload of clearKeyedCollection also declares IOException, which callers must
     * catch or pass on.
     */
    void clearKeyedCollection(String instanceID, boolean clearKeys, boolean clearElements)
        throws CHAException, RemoteException, java.io.IOException;

    String getName(String instanceID)
        throws RemoteException, CHAException;

    void setName(String instanceID, String name)
        throws RemoteException, CHAException;

    void setTypeName(String instanceID, String typeName)
        throws RemoteException, CHAException;

    boolean isDirty(String instanceID)
        throws RemoteException, CHAException;

    void setDirty(String instanceID, boolean isdirty)
        throws RemoteException, CHAException;
    
    /**
     * newRemoteContext and both newContext overloads take a name, a type name and a Context, with
     * an optional KeyedCollection, and return a String, whereas newDynamicContext returns the
     * Context object itself.
     */
    String newRemoteContext(String name, String typeName, Context c, KeyedCollection kColl)
    throws CHAException, RemoteException;
    
    String newContext(String name, String typeName, Context c, KeyedCollection kColl)
    throws CHAException, RemoteException;
    
    String newContext(String name, String typeName, Context c)
    throws CHAException, RemoteException;
    
    Context newDynamicContext(String contextName)
        throws CHAException, RemoteException;
    
    void setRoot(String instanceID)
        throws CHAException, RemoteException;
    
    void commit(String instanceID)
        throws CHAException, RemoteException;
    
    /**
     * The unformat methods throw DSE exceptions instead of CHAException; unformatIndexedCollection
     * returns nothing and also declares IOException and DSEObjectNotFoundException.
     */
    DataElement unformat(String instanceID, String data, String formatName)
    throws DSEInvalidRequestException, DSEInvalidArgumentException, 
            RemoteException;
    
    DataElement unformatHashtable(String instanceID, Hashtable h, String formatName)
    throws DSEInvalidRequestException, DSEInvalidArgumentException, 
            RemoteException;
    
    void unformatIndexedCollection(String instanceID, Vector v, String formatName)
    throws IOException, DSEInvalidRequestException, DSEInvalidArgumentException, 
        DSEObjectNotFoundException, RemoteException;
    
    /**
     * Returns a Vector, not the Map the memory factory keeps.
     */
    Vector getContextTable()
    throws RemoteException;
    
    /**
     * The only mapping method here: it works on two Context objects and a target name and takes no
     * instance ID.
     */
    void mapContents(String dataTargetName, Context tmpContext, Context c)
        throws DSEInvalidRequestException, RemoteException;
    
    /**
     * Declares DSEInvalidRequestException in addition to CHAException.
     */
    String getParentName(String instanceID)
    throws CHAException, DSEInvalidRequestException, RemoteException;
    
    void pruneFromMemory(String instanceID)
    throws CHAException, RemoteException;
    
    
}
