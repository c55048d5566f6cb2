/*
 * Declares the remote EJB view of the CHA session bean, through which clients navigate and change
 * a tree of Contexts. Contexts are named by String instance IDs rather than passed as objects.
 * Navigation methods such as getRoot, getParentID and getNextContextHorizontal also return a
 * String instead of a Context. Element values cross the call as Serializable. Every method
 * declares RemoteException, as EJB requires of remote interface methods, and most also declare
 * CHARemoteProcessException.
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
import java.rmi.RemoteException;

import javax.ejb.SessionContext;

/**
  * This is the remote interface for CHASessionBean
  * Used by remote clients to access the bean
  */
public interface CHASession extends javax.ejb.EJBObject
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
        +"(C) Copyright Acme Ltd. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, "
        +"duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /**
     * The SessionContext accessors are part of the remote view too, so a client can read or
     * replace the bean's session context through it.
     */
    public SessionContext getSessionContext ( ) throws RemoteException;

    public void setSessionContext ( SessionContext aContext ) throws RemoteException;

    public String getContextNamed ( String aName ) throws CHARemoteProcessException, RemoteException;

    public String getNextContextHorizontal ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

    public String getNextContextVertical ( String anInstanceID, String aType ) throws CHARemoteProcessException, RemoteException;

    public void prune ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

    public Vector getChildrenAtAnyLevel ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

    public void removeInstance ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

    public boolean containsChild ( String anInstanceID, String aChildID ) throws CHARemoteProcessException, RemoteException;

    public void addChild ( String anInstanceID, String aChildID ) throws CHARemoteProcessException, RemoteException;

    public void removeChild ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

    public void chainTo ( String anInstanceID, String aParentID ) throws CHARemoteProcessException, RemoteException;

    public void unchain ( String anInstanceID ) throws CHARemoteProcessException, RemoteException;

	/**
	 * @return Vector
	 */
	public Vector getTypeTags ( ) throws RemoteException;

	/**
	 * @return DataElement
	 */
	public DataElement getTypePackages ( ) throws RemoteException;

	/**
	 * @return Hashtable
	 */
	public Hashtable getTypeTagClassTable ( ) throws RemoteException;

	/**
	 * @return DataElement
	 */
	public DataElement getTypeTagClassTableDefinition ( ) throws RemoteException;

  /**
   * The dynamic-collection setters take the instance ID first and a flag second;
   * isAddToDynamicKColl reads back the first of these flags.
   */
  public void setAddToDynamicKColl(String anInstanceID, boolean addToDynamicKColl) throws CHARemoteProcessException, RemoteException;

  public void setKCollDynamic(String anInstanceID, boolean flag) throws CHARemoteProcessException, RemoteException;

  /**
   * Values are declared Serializable because a remote EJB call passes its arguments by value
   * through serialization.
   */
  public void setKeyedCollection(String anInstanceID, Serializable newElement) throws CHARemoteProcessException, RemoteException;

  public void setParentID(String anInstanceID, String newParentOID) throws CHARemoteProcessException, RemoteException;;

  /**
   * Unlike the three-argument setValueAt, this SortedTable form returns an int and declares no
   * CHARemoteProcessException; trySetElementAt is the other setter that returns an int.
   */
  public int setValueAt(String anInstanceID, SortedTable table) throws RemoteException;

  public void setValueAt(String anInstanceID, String name, Serializable newElement) throws CHARemoteProcessException, RemoteException;

  public Vector toStrings(String anInstanceID) throws RemoteException;

  public int trySetElementAt(String anInstanceID, String newName, Serializable newElement) throws CHARemoteProcessException, RemoteException;

  public DataElement removeAt(String anInstanceID, String aName) throws CHARemoteProcessException, RemoteException;

  public DataElement removeAtAnyLevel(String anInstanceID, String aName) throws CHARemoteProcessException, RemoteException;

  public boolean isAddToDynamicKColl(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public boolean isChained(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  /**
   * CHAInstanceMemoryFactory answers isReadOnly from the first character of an ID and getLevel
   * from its second ("r" or "n"). It answers isRoot by comparing the ID with the stored root ID.
   * These remote methods take the same ID argument.
   */
  public boolean isReadOnly(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public boolean isRoot(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getTagName(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getTypeName(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getParentID(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public Serializable getElementAt(String anInstanceID, String aName, boolean forceLoad) throws CHARemoteProcessException, RemoteException;

  public KeyedCollection getKeyedCollection(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getLevel(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getContextByType(String anInstanceID, String aType) throws CHARemoteProcessException, RemoteException;

  public Vector fields(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getAncestorByName(String anInstanceID, String aName) throws CHARemoteProcessException, RemoteException;

  public void addElement(String anInstanceID, Serializable anElement) throws CHARemoteProcessException, RemoteException;

  public void clearKeyedCollection(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public Vector getChildren(String anInstanceID) throws CHARemoteProcessException, RemoteException;

  public String getRoot () throws CHARemoteProcessException, RemoteException;;
  
  /**
   * Besides the instance ID, this overload takes localOnly and allContexts flags. It is the only
   * method in this interface that may also throw IOException.
   */
  public void clearKeyedCollection(String anInstanceID, boolean localOnly, boolean allContexts) throws CHARemoteProcessException, RemoteException, IOException;

  public String getName(String instanceID) throws CHARemoteProcessException, RemoteException;

  public void setName(String instanceID, String name) throws CHARemoteProcessException, RemoteException;

  public void setTypeName(String instanceID, String name) throws CHARemoteProcessException, RemoteException;
  
  public boolean isDirty(String instanceID) throws CHARemoteProcessException, RemoteException;

  public void setDirty(String instanceID, boolean flag) throws CHARemoteProcessException, RemoteException;

  /**
   * Both four-argument creators return a String, while newDynamicContext below returns the Context
   * object itself.
   */
  public String newRemoteContext(String oid, String ty, Context ctx, KeyedCollection coll) throws CHARemoteProcessException, RemoteException;

  public String newContext(String oid, String ty, Context ctx, KeyedCollection coll) throws CHARemoteProcessException, RemoteException;

  /**
   * This creator takes a name, a type and the initial contents, with no KeyedCollection.
   */
  public String newContext(String aName, String aType, Context initialContents) throws CHARemoteProcessException, RemoteException;

  /**
   * CHAInstanceMemoryFactory has a method with this signature. It rejects a null or empty name,
   * reads the definition by name, sets mode 1 and a generated instance ID, and returns the
   * Context.
   */
  public Context newDynamicContext(String contextName) throws CHARemoteProcessException, RemoteException;

  public void setRoot(String instanceID) throws CHARemoteProcessException, RemoteException;

  public void commit(String instanceID) throws CHARemoteProcessException, RemoteException;


  // Data Element Related
  public DataElement unformat(String source, String attributeName, String parentOID) throws CHARemoteProcessException, RemoteException;

  /**
   * unformat and unformatHashtable return a DataElement, while unformatIndexedCollection returns
   * nothing; all three take the parent instance ID last.
   */
  public DataElement unformatHashtable(String source, Hashtable aHashtable, String parentOID) throws CHARemoteProcessException, RemoteException;

  public void unformatIndexedCollection(String source, Vector aVector, String parentOID) throws CHARemoteProcessException, RemoteException;;

  public Vector getContextTable() throws RemoteException;

  public void mapContents(String source, Context targetContext, Context sourceContext) throws CHARemoteProcessException, RemoteException;

  /**
   * getParentName is the only method here that also declares DSEInvalidRequestException;
   * CHASessionLocal's version does not.
   */
  public String getParentName(String instanceID) throws CHARemoteProcessException, DSEInvalidRequestException, RemoteException;;
  
  public void pruneFromMemory(String instanceID) throws CHARemoteProcessException, RemoteException;;

}
