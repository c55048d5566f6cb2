/*
 * Declares the session operations for callers in the same JVM as an EJBLocalObject, so no method
 * declares RemoteException. Instance ID strings identify contexts as in the remote interface.
 * Beyond RemoteException the lists differ: the unformat methods are declared only on the remote
 * interface, and the type-metadata getters, session-context accessors, toStrings, getContextTable
 * and the SortedTable setValueAt declare no checked exception at all.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.Serializable;

import javax.ejb.EJBLocalObject;
import javax.ejb.SessionContext;

public interface CHASessionLocal
    extends EJBLocalObject
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2004, 2005 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Neither session context accessor declares a checked exception here.
     */
    SessionContext getSessionContext();

    void setSessionContext(SessionContext ctx);

    String getContextNamed(String name)
        throws CHAException;

    String getNextContextHorizontal(String instanceID)
        throws CHAException;

    String getNextContextVertical(String instanceID, String parentID)
        throws CHAException;

    /**
     * Tree edits such as prune, removeInstance and removeChild identify their target only by
     * instance ID.
     */
    void prune(String instanceID)
        throws CHAException;

    Vector getChildrenAtAnyLevel(String instanceID)
        throws CHAException;

    void removeInstance(String instanceID)
        throws CHAException;

    /**
     * The parent ID comes first and the child ID second, as in addChild below.
     */
    boolean containsChild(String parentID, String childID)
        throws CHAException;

    void addChild(String parentID, String childID)
        throws CHAException;

    void removeChild(String instanceID)
        throws CHAException;

    void chainTo(String instanceID, String parentID)
        throws CHAException;

    void unchain(String instanceID)
        throws CHAException;

    
    /**
     * The type-metadata getters take no instance ID and declare no checked exception, so callers
     * need no try block.
     */
    Vector getTypeTags();
    
    DataElement getTypePackages();
    
    Hashtable getTypeTagClassTable();
    
    DataElement getTypeTagClassTableDefinition();
    
    void setAddToDynamicKColl(String instanceID, boolean isDynamic)
        throws CHAException;

    void setKCollDynamic(String instanceID, boolean isDynamic)
        throws CHAException;

    void setKeyedCollection(String instanceID, Serializable kColl)
        throws CHAException;

    void setParentID(String instanceID, String parentID)
        throws CHAException;
        
    /**
     * Declares no checked exception, so the int result is the only value the caller gets back.
     */
    int setValueAt(String instanceID, SortedTable table); 
        
    void setValueAt(String instanceID, String name, Serializable obj)
        throws CHAException;

    Vector toStrings(String instanceID);

    int trySetElementAt(String instanceID, String name, Serializable obj)
        throws CHAException;

    DataElement removeAt(String instanceID, String name)
        throws CHAException;

    DataElement removeAtAnyLevel(String instanceID, String name)
        throws CHAException;

    boolean isAddToDynamicKColl(String instanceID)
        throws CHAException;

    boolean isChained(String instanceID)
        throws CHAException;

    boolean isReadOnly(String instanceID)
        throws CHAException;

    boolean isRoot(String instanceID)
        throws CHAException;

    String getTagName(String instanceID)
        throws CHAException;

    String getTypeName(String instanceID)
        throws CHAException;

    String getParentID(String instanceID)
        throws CHAException;

    /**
     * The boolean argument is passed as given, as in the remote interface.
     */
    Serializable getElementAt(String instanceID, String name, boolean canason)
        throws CHAException;

    KeyedCollection getKeyedCollection(String instanceID)
        throws CHAException;

    String getLevel(String instanceID)
        throws CHAException;

    String getContextByType(String instanceID, String type)
        throws CHAException;

    Vector fields(String instanceID)
        throws CHAException;

    String getAncestorByName(String instanceID, String name)
        throws CHAException;

    void addElement(String instanceID, Serializable obj)             
        throws CHAException;

    void clearKeyedCollection(String instanceID)
        throws CHAException;

    Vector getChildren(String instanceID)
        throws CHAException;

    String getRoot()
        throws CHAException;

    /**
     * This is the one local method that declares IOException as well as CHAException.
     */
    void clearKeyedCollection(String instanceID, boolean clearKeys, boolean clearElements)
        throws CHAException, java.io.IOException; 

    String getName(String instanceID)
        throws CHAException; 

    void setName(String instanceID, String name)
        throws CHAException;

    void setTypeName(String instanceID, String typeName)
        throws CHAException; 

    boolean isDirty(String instanceID)
        throws CHAException; 

    void setDirty(String instanceID, boolean isdirty)
        throws CHAException; 
    
    /**
     * The creation methods return a String and differ only in whether a KeyedCollection is
     * supplied.
     */
    String newRemoteContext(String name, String typeName, Context c, KeyedCollection kColl)
    throws CHAException; 
    
    String newContext(String name, String typeName, Context c, KeyedCollection kColl)
    throws CHAException; 
    
    String newContext(String name, String typeName, Context c)
    throws CHAException; 
    
    /**
     * Returns the Context object rather than an ID string.
     */
    Context newDynamicContext(String contextName)
        throws CHAException; 
    
    void setRoot(String instanceID)
        throws CHAException;
    
    void commit(String instanceID)
        throws CHAException;
    
    /**
     * Returns a Vector and declares no checked exception.
     */
    Vector getContextTable();
    
    /**
     * Works on two Context objects and a target name and can fail only with
     * DSEInvalidRequestException.
     */
    void mapContents(String dataTargetName, Context tmpContext, Context c)
        throws DSEInvalidRequestException;
    
    /**
     * Declares DSEInvalidRequestException in addition to CHAException, matching the remote form.
     */
    String getParentName(String instanceID)
    throws CHAException, DSEInvalidRequestException;
    
    /**
     * Kept apart from prune above, and like it takes only the instance ID.
     */
    void pruneFromMemory(String instanceID)
    throws CHAException;
}
