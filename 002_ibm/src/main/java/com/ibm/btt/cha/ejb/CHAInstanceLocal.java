/*
 * Declares the local EJB view of one stored instance: its name, parent ID, instance ID, type name,
 * root flag and context bytes, plus operations on its keyed collection of data elements and on
 * chaining to another instance. As an EJBLocalObject it is called within the container's JVM, so
 * no method declares RemoteException and failures surface as CHAException where declared. Methods
 * act on the instance itself, so none takes an instance ID argument, unlike the session
 * interfaces.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.Serializable;

import javax.ejb.EJBLocalObject;
import javax.ejb.EntityContext;

public interface CHAInstanceLocal
extends EJBLocalObject {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004, 2005 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    public void setName(String name);
        
    public void setParentID(String parentID);
        
    /**
     * The context travels here as a raw byte array, and getContext returns that same form;
     * getRealContext and setRealContext exchange a Context object instead.
     */
    public void setContext(byte[] context);
    
    public void setInstanceID(String instanceID);
        
    public void setKeyedCollection(Serializable kColl)
        throws CHAException;

    public void setValueAt(String name, Serializable value)
        throws CHAException;
        
    public void addElement(Serializable element)
        throws CHAException;
            
    public void clearKeyedCollection()
        throws CHAException;
        
    /**
     * The two flags choose separately whether keys and whether elements are cleared; the
     * no-argument overload above offers no such choice.
     */
    public void clearKeyedCollection(boolean clearKeys, boolean clearElements)
        throws CHAException;
    
    public byte[] getContext();
    
    public EntityContext getEntityContext();
    
    public String getInstanceID();
   
    public String getName();
    
    public String getParentID();
        
    public boolean isChained()
        throws CHAException;
        
    public Context getRealContext();
    
    public void setRealContext(Context context);
    
    public KeyedCollection getKeyedCollection()
        throws CHAException;
        
    public Vector fields()
        throws CHAException;
        
    public String getAncestorByName(String name)
        throws CHAException;
        
    public String getContextByType(String type)
        throws CHAException;
        
    public DataElement removeAt(String name)
        throws CHAException;
        
    public DataElement removeAtAnyLevel(String name)
        throws CHAException;
        
    /**
     * Unlike setValueAt, which returns nothing, this reports its outcome as an int.
     */
    public int trySetElementAt(String name, Serializable value)
        throws CHAException;
        
    /**
     * This overload takes a whole SortedTable, returns an int and, unlike the single-name
     * setValueAt, declares no checked exception.
     */
    public int setValueAt(SortedTable table)      
        ;                    
    
    public boolean isReadOnly()
        throws CHAException;
        
    public Serializable getElementAt(String name, boolean canason)
        throws CHAException;
        
    public boolean isAddToDynamicKColl()
        throws CHAException;
        
    public void setAddToDynamicKColl(boolean isDynamic)
        throws CHAException;
        
    public void setKCollDynamic(boolean isDynamic)
        throws CHAException;
        
    public Vector toStrings();
    
    public String getTypeName();
    
    public void setTypeName(String typeName);
    
    public boolean getIsRoot();
    
    public void setIsRoot(boolean isRoot);
    
    public String getLevel()
        throws CHAException;
    
    /**
     * forChainTo names the instance to chain to, while forUnchain takes no argument and so must
     * work from this instance's own state.
     */
    public void forChainTo(String instanceID)
        throws CHAException;
        
    public void forUnchain()
        throws CHAException;
}
