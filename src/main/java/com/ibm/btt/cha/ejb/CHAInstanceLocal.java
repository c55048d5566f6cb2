package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.Serializable;

import javax.ejb.EJBLocalObject;
import javax.ejb.EntityContext;

/**
 * This is the local view of one persisted context row. Its methods work on that row's stored
 * Context and its ID, parent link, name, type and root flag.
 */
public interface CHAInstanceLocal extends EJBLocalObject{

	public static String COPYRIGHT = "Licensed Materials - Property of Northwind " +  //$NON-NLS-1$
		"Restricted Materials of Northwind 5724-H82 (C) Copyright Northwind Ltd. 2004, 2005 All Rights Reserved. " +  //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$
		"ADP Schedule Contract with Northwind Ltd "; //$NON-NLS-1$

	/**
	 * Sets the name of the context.
	 * 
	 * @param	name The name set to this variable value.
	 * 
	 */	 public void setName(String name);

	/**
	 * Sets the instance ID of the object's parent.
	 * 
	 * @param	parentID The parentID set to this object
	 *  
	 */
	 public void setParentID(String parentID);
	 

	 
	/**
	 * Sets the instance ID.
	 * 
	 * @param	instanceID The ID
	 *  
	 */
	 public void setInstanceID(String instanceID);


	 public KeyedCollection getKeyedCollection() throws CHAPersistenceException;
	 
	 public String getLevel() throws CHAPersistenceException;
	
	 
	/**
	 * Set the instances Context value to the Context
	 * provided.
	 * 
	 * @param	aContext The Context this object to be set
	 *          to.
	 * 
	 */
	 public void setRealContext(Context aContext);
	 
	 public void setKeyedCollection(Serializable aKeyedCollection)throws CHAPersistenceException;
	
     /**
      * The context is stored as serialized bytes; setRealContext and getRealContext work with the
      * same stored state as a Context object.
      */
     public void setContext(byte[] c);
	
	public void setValueAt(String aKey, Serializable aValue)throws CHAPersistenceException;
	
	public void addElement(Serializable aValue) throws CHAPersistenceException;
				
	/**
	 * Returns the instance ID of the ancestor context with the given name.
	 * 
	 * @return String value
	 */
	public String getAncestorByName(String contextName)throws CHAPersistenceException;
		
	/**
	 * Sets the value at the element identified by a composite key.
	 * 
	 * @param compositeKey String
	 * @param value Serializable
	 * @return int result code
	 * @throws CHAPersistenceException
	 */
	
	public int trySetElementAt(String compositeKey, Serializable value) throws CHAPersistenceException;
	
	public boolean isAddToDynamicKColl() throws CHAPersistenceException;

	public void setAddToDynamicKColl(boolean newValue) throws CHAPersistenceException; 

	public void clearKeyedCollection() throws CHAPersistenceException;
	
	public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues)throws CHAPersistenceException;

	/**
	 * @return The string name of the context's type.
	 */
	public String getTypeName();
	/**
	 * @param type A string name of the context's type.
	 * 
	 */	
	public void setTypeName(String type);
	
	/**
	 * This method will change the status of the Dynamic KColl of the context.
	 *      
	 * @param KCollDynamic The boolean value for the KCollDynamic attribute of the context.
	 */
	public void setKCollDynamic(boolean KCollDynamic)throws CHAPersistenceException;
	
	/**
	 * Return the list of field names referenced by the context.
	 * @return Vector
	 */
	public Vector fields()throws CHAPersistenceException;
	
	
	/** 
	 * @return isRoot boolean value for the isRoot attribute of the context.
	 */
	public boolean getIsRoot();
	/**
	 * 
	 * @param root - isRoot boolean value for the isRoot attribute of the context.
	 */
	public void setIsRoot(boolean root);
	
		
	public DataElement removeAt(String compositeKey) throws CHAPersistenceException;
	
	public DataElement removeAtAnyLevel(String compositeKey) throws CHAPersistenceException;
	
	public int setValueAt(SortedTable sortedTable);

	/**
	 * The following methods act on the stored context of this row, not on any copy a caller may
	 * hold.
	 */
	public boolean isChained();
	public boolean isReadOnly()throws CHAPersistenceException;
	public Serializable getElementAt(String compositeKey, boolean isReadOnly)throws CHAPersistenceException;
	public String getContextByType(String aTypeName)throws CHAPersistenceException;
	
	/**
	 * Removes this context's link to its parent; the caller wraps any failure as a critical error.
	 */
	public void forUnchain()throws CHAPersistenceException;
	/**
	 * Links this context as a child of the given parent; the caller wraps any failure as a
	 * harmless error.
	 */
	public void forChainTo(String parentInstanceID)throws CHAPersistenceException;

    public Vector toStrings();
    
    public Context getRealContext();

    public String getName();
    
    /**
     * A null value means this context has no parent; removeChild clears a link by setting this to
     * null.
     */
    public String getParentID();
    
    /**
     * The ID carries read only and level flags in its first two characters, as built by
     * CHAInstanceID.
     */
    public String getInstanceID();
    
    public byte[] getContext();
    
    public EntityContext getEntityContext();	
    	    
}
