/*
 * Declares the local EJB view of the CHA session bean for callers in the same server. It has
 * CHASession's operations except unformat, unformatHashtable and unformatIndexedCollection. No
 * method declares RemoteException. Under EJB local semantics, arguments and results are passed by
 * reference rather than through serialization, so a Context or Serializable value handed in is the
 * caller's own object. Parameter names differ from CHASession in places, but the arguments match
 * by position.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.Serializable;

import javax.ejb.SessionContext;

/**
  * This is the local interface for CHASessionBean
  */
public interface CHASessionLocal extends javax.ejb.EJBLocalObject
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
        +"(C) Copyright Acme Ltd. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, "
        +"duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";
    public SessionContext getSessionContext ( );
    public void setSessionContext ( SessionContext ctx );
    /**
     * Without RemoteException, these methods report CHA failures only through
     * CHARemoteProcessException, plus IOException on one clearKeyedCollection overload.
     */
    public String getContextNamed ( String name ) throws CHARemoteProcessException;
    public String getNextContextHorizontal ( String instanceID ) throws CHARemoteProcessException;
    /**
     * The second argument, named ID here, sits where CHASession takes aType.
     */
    public String getNextContextVertical ( String instanceID , String ID ) throws CHARemoteProcessException;
    public void prune ( String instanceID ) throws CHARemoteProcessException;
    public Vector getChildrenAtAnyLevel ( String instanceID ) throws CHARemoteProcessException;
    public void removeInstance ( String instanceID ) throws CHARemoteProcessException;
    /**
     * containsChild and addChild take the parent instance ID first and the child ID second, as in
     * CHASession.
     */
    public boolean containsChild ( String instanceID, String childID ) throws CHARemoteProcessException;
    public void addChild ( String instanceID , String childID ) throws CHARemoteProcessException;
    public void removeChild ( String instanceID ) throws CHARemoteProcessException;
    public void chainTo ( String instanceID , String parentID ) throws CHARemoteProcessException;
    public void unchain ( String instanceID ) throws CHARemoteProcessException;
    /**
     * @return Vector
     */
    public Vector getTypeTags ( );
    /**
     * @return DataElement
     */
    public DataElement getTypePackages ( );
    /**
     * @return Hashtable
     */
    public Hashtable getTypeTagClassTable ( );
    /**
     * @return DataElement
     */
    public DataElement getTypeTagClassTableDefinition ( );
    public void setAddToDynamicKColl ( String instanceID , boolean bool ) throws CHARemoteProcessException;
    public void setKCollDynamic ( String instanceID , boolean bool ) throws CHARemoteProcessException;
    public void setKeyedCollection ( String instanceID , Serializable se ) throws CHARemoteProcessException;
    public void setParentID ( String instanceID , String parentID ) throws CHARemoteProcessException;
    /**
     * As in CHASession, this SortedTable overload returns an int and declares no checked
     * exception, like toStrings, getContextTable and the type-tag accessors.
     */
    public int setValueAt ( String instanceID , SortedTable table );
    public void setValueAt ( String instanceID , String key , Serializable value ) throws CHARemoteProcessException;
    public Vector toStrings ( String instanceID );
    /**
     * Returns an int, unlike setValueAt with a key, which returns nothing.
     */
    public int trySetElementAt ( String instanceID , String key, Serializable value ) throws CHARemoteProcessException;
    public DataElement removeAt ( String instanceID , String key ) throws CHARemoteProcessException;
    public DataElement removeAtAnyLevel ( String instanceID , String key ) throws CHARemoteProcessException;
    public boolean isAddToDynamicKColl ( String instanceID ) throws CHARemoteProcessException;
    public boolean isChained ( String instanceID ) throws CHARemoteProcessException;
    public boolean isReadOnly ( String instanceID ) throws CHARemoteProcessException;
    public boolean isRoot ( String instanceID ) throws CHARemoteProcessException;
    public String getTagName ( String instanceID ) throws CHARemoteProcessException;
    public String getTypeName ( String instanceID ) throws CHARemoteProcessException;
    public String getParentID ( String instanceID ) throws CHARemoteProcessException;
    /**
     * The boolean sits where CHASession takes forceLoad.
     */
    public Serializable getElementAt ( String instanceID , String key , boolean bool ) throws CHARemoteProcessException;
    public KeyedCollection getKeyedCollection ( String instanceID ) throws CHARemoteProcessException;
    public String getLevel ( String instanceID ) throws CHARemoteProcessException;
    public String getContextByType ( String instanceID , String type ) throws CHARemoteProcessException;
    public Vector fields ( String instanceID ) throws CHARemoteProcessException; 
    public String getAncestorByName ( String instanceID , String name ) throws CHARemoteProcessException;
    public void addElement ( String instanceID , Serializable element ) throws CHARemoteProcessException;
    public void clearKeyedCollection ( String instanceID ) throws CHARemoteProcessException;
    public Vector getChildren ( String instanceID ) throws CHARemoteProcessException;
    public String getRoot ( ) throws CHARemoteProcessException;
    /**
     * bool1 and bool2 take the places of localOnly and allContexts in CHASession; only this
     * overload also declares IOException.
     */
    public void clearKeyedCollection ( String instanceID , boolean bool1 , boolean bool2 ) throws CHARemoteProcessException, IOException;
    public String getName ( String instanceID ) throws CHARemoteProcessException;
    public void setName ( String instanceID , String name ) throws CHARemoteProcessException;
    public void setTypeName ( String instanceID , String typeName) throws CHARemoteProcessException;
    public boolean isDirty ( String instanceID) throws CHARemoteProcessException;
    public void setDirty ( String instanceID , boolean dirty) throws CHARemoteProcessException;
    /**
     * The four-argument creators and the three-argument newContext return a String, while
     * newDynamicContext returns a Context. Here the first two parameters are called name and type,
     * where CHASession calls them oid and ty.
     */
    public String newRemoteContext( String name , String type , Context context , KeyedCollection keyedCollection) throws CHARemoteProcessException; 
    public String newContext( String name , String type , Context context , KeyedCollection keyedCollection) throws CHARemoteProcessException;
    public String newContext( String name , String type , Context context ) throws CHARemoteProcessException;
    public Context newDynamicContext( String contextName ) throws CHARemoteProcessException;
    public void setRoot( String instanceID ) throws CHARemoteProcessException;
    public void commit( String instanceID ) throws CHARemoteProcessException;
    public Vector getContextTable();
    /**
     * The first argument is named instanceID here, where CHASession names that position source.
     */
    public void mapContents( String instanceID , Context targetContext , Context sourceContext) throws CHARemoteProcessException;
    /**
     * Declares only CHARemoteProcessException, whereas CHASession's getParentName also declares
     * DSEInvalidRequestException.
     */
    public String getParentName( String instanceID) throws CHARemoteProcessException; 
    public void pruneFromMemory ( String instanceID ) throws CHARemoteProcessException;
}
