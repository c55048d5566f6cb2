package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.ejb.FinderException;

/**
 * Gives access to the persisted CHA context instances, each identified
 * by its instance ID.
 */
public class CHAInstanceDBFactory

{
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind "
			                               + "Restricted Materials of Northwind 5724-H82 (C) Copyright Northwind Ltd. 2005, 2006 All Rights Reserved. "
			                               + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
			                               + "ADP Schedule Contract with Northwind Ltd ";
	
	private static BTTLog log = BTTLogFactory.getLog(CHAInstanceDBFactory.class.getName());
	
	/**
	 *  Returns the real Context for a passed in instanceID.
	 * @param instanceID   instance ID of the Context
	 * @return Context
	 * @throws CHAPersistenceException if the context does not exist
	 */
	public static Context getContext(String instanceID) throws CHAPersistenceException 
	{
		// A missing row fails inside getCHAInstanceLocal, so the null check only covers a stored
		// row with no context.
		Context aContext = getCHAInstanceLocal(instanceID).getRealContext();
		if (aContext == null) {
		    throw new CHAPersistenceException( DSEException.critical, "","Context whose id is " +instanceID + " does not exist in server side." );
		}

		return aContext;
	}

	/**
	 * Returns the context to be committed, or null if it no longer exists.
	 * It might have just been deleted.
	 * 
	 * @param instanceID instance ID of the Context
	 * @return Context object
	 * @throws CHAPersistenceException
	 */
	protected static Context getContextForCommit(String instanceID) throws CHAPersistenceException 
	{
		CHAInstanceLocal chaInstanceLocal = null;
		
		try
		{
		   // Unlike getCHAInstanceLocal, a missing row here gives null rather than an exception,
		   // because a context may be deleted before its commit.
		   chaInstanceLocal = CHAHelper.getCHAInstanceLocalHome().findByPrimaryKey(instanceID);	
		   return chaInstanceLocal.getRealContext();
		}
		catch (DSEInvalidRequestException e)
		{
		    throw new CHAPersistenceException(DSEException.critical, "", "", e);	
		}
		catch (FinderException e)
		{
		    // not having it in the database is okay if it has been deleted
			if (log.doInfo())
		        log.info("Context specified by: " + instanceID+ " will not be persisted.", e );
			return null;
		}
	}

	/**
	 * Set the real context of the instance.
	 *   
	 * @param instanceID instance ID of the Context
	 * @param aContext   the context being set
	 * @throws CHAPersistenceException
	 */
	public static void setContext(String instanceID, Context aContext)  throws CHAPersistenceException 
	{		
		 try {
			    CHAHelper.getCHAInstanceLocal(instanceID).setRealContext(aContext);

		 }
		 catch (DSEException e)
		 {
	          throw new CHAPersistenceException( DSEException.critical, "", 
	        		  "Encounter problem when updating context whose id is " + instanceID, e );	
		 }
		
	}

	/**
	 * Adds an element to the context identified by instanceID.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param anElement the element to add
	 * @throws CHAPersistenceException
	 */
	public void addElement(String  instanceID, Serializable anElement) throws CHAPersistenceException 
	{
        getCHAInstanceLocal(instanceID).addElement(anElement);
	}

	
	/**
	 * Does instanceID represent the root context of the application?
	 * 
	 * @param instanceID instance ID of the Context
	 * @return boolean
	 * @throws CHAPersistenceException
	 */
	public static boolean isRoot(String instanceID) throws CHAPersistenceException 
	{
		 return getCHAInstanceLocal(instanceID).getIsRoot();
	}

	/**
	 * Returns the instance ID of the parent context.
	 * 
	 * @param childInstanceID instance ID of the child
	 * @return String instance ID of the parent
	 * @throws CHAPersistenceException
	 */
	public static String getParentID(String childInstanceID) throws CHAPersistenceException 
	{
	     return getCHAInstanceLocal(childInstanceID).getParentID();
	}

	/**
	 * Sets the instance ID of the parent context.
	 * @param childInstanceID instance ID of the child
	 * @param parentInstanceID instance ID of the parent
	 * @throws CHAPersistenceException
	 */
	public static void setParentID(String childInstanceID, String parentInstanceID)  throws CHAPersistenceException 
	{
		getCHAInstanceLocal(childInstanceID).setParentID(parentInstanceID);
	}

	/**
	 * Chains the context to the context identified by parentInstanceID,
	 * making it a child of that context.
	 * @param instanceID instance ID of the Context
	 * @param parentInstanceID instance ID of the parent
	 * @throws CHAPersistenceException
	 */
	public static void chainTo(String instanceID, String parentInstanceID) throws CHAPersistenceException 
	{
		 try
		 {
             getCHAInstanceLocal(instanceID).forChainTo(parentInstanceID);
		 }
		 catch(DSEException e)
		 {
	          // A chaining failure is reported as harmless, while unchaining failures are reported
	          // as critical.
	          throw new CHAPersistenceException( DSEException.harmless, "", 
	            		  "Can not add remote context: " + instanceID + " as a child of the context: " + parentInstanceID, e );
		 }
	}

	/**
	 * Returns whether this context has been chained to another Context.
	 * @param instanceID instance ID of the Context
	 * @return boolean
	 * @throws CHAPersistenceException
	 */	
	public boolean isChained(String instanceID) throws CHAPersistenceException 
	{
	   return getCHAInstanceLocal(instanceID).isChained();
	}

	/** 
	 * Set the addToDynamicKColl flag of the context to the specific value.
	 * @param instanceID instance ID of the Context
	 * @param newValue the new value
	 * @throws CHAPersistenceException
	 */
	public void setAddToDynamicKColl(String instanceID, boolean newValue) throws CHAPersistenceException 
	{	
		getCHAInstanceLocal(instanceID).setAddToDynamicKColl(newValue);	
	}

	/**
	 * Sets the value of the field named by aKey to aValue.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param aKey String
	 * @param aValue Serializable
	 * @throws CHAPersistenceException
	 */
	public void setValueAt(String instanceID, String aKey, Serializable aValue) throws CHAPersistenceException 
	{
        getCHAInstanceLocal(instanceID).setValueAt(aKey, aValue);	
	}

	/**
	 * Set the value at the element identified by a composite key.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param aCompositeKey String
	 * @param aValue Serializable
	 * @return int result code
	 * @throws CHAPersistenceException
	 */
	public int trySetElementAt(String instanceID, String aCompositeKey, Serializable aValue) throws CHAPersistenceException 
	{		
		   return getCHAInstanceLocal(instanceID).trySetElementAt(aCompositeKey, aValue);

	}

	/**
	 * Returns the element at the composite key.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param aCompositeKey String
	 * @param isReadOnly - TRUE requests a read only object
	 * @return Serializable the element
	 * @throws CHAPersistenceException
	 */
	public Serializable getElementAt(String instanceID, String aCompositeKey, boolean isReadOnly) throws CHAPersistenceException  
	{
		  return getCHAInstanceLocal(instanceID).getElementAt(aCompositeKey, isReadOnly);
	}

	 

	/**
	 * @param instanceID instance ID of the Context
	 * @param akeyedCollection Serializable
	 * @throws CHAPersistenceException
	 */
	public void setKeyedCollection(String instanceID, Serializable akeyedCollection) throws CHAPersistenceException  
	{		
		   getCHAInstanceLocal(instanceID).setKeyedCollection(akeyedCollection);
	}

	/**
	 * @param instanceID instance ID of the Context
	 * @throws CHAPersistenceException
	 */
	public void clearKeyedCollection(String instanceID) throws CHAPersistenceException 
	{
        getCHAInstanceLocal(instanceID).clearKeyedCollection();	
	}

	/**
	 * @param instanceID instance ID of the Context
	 * @param keepKCollStatus whether the keyed collection status is kept
	 * @param clearOnlyValues If this is true, then only the values are cleared, not their status.
	 * @throws CHAPersistenceException
	 */
	public void clearKeyedCollection(String instanceID, boolean keepKCollStatus, boolean clearOnlyValues) 
		throws CHAPersistenceException
	{
	     getCHAInstanceLocal(instanceID).clearKeyedCollection(keepKCollStatus, clearOnlyValues);
	}

	/**
	 * @param instanceID instance ID of the Context
	 * @return Vector the Vector of fields
	 * @throws CHAPersistenceException
	 */
	public Vector fields(String instanceID) throws CHAPersistenceException  
	{
		return getCHAInstanceLocal(instanceID).fields();
	}

	/**
	 * @param instanceID instance ID of the Context
	 * @return KeyedCollection
	 * @throws CHAPersistenceException
	 */
	public KeyedCollection getKeyedCollection(String instanceID) throws CHAPersistenceException  
	{
	       return getCHAInstanceLocal(instanceID).getKeyedCollection();
	}

	/**
	 * Return the instance ID of the ancestor context with the given name.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param aContextName name of the ancestor context
	 * @return String instanceID for the context found, or null value
	 * @throws CHAPersistenceException
	 */
	public String getAncestorByName(String instanceID, String aContextName) throws CHAPersistenceException  
	{
	      return getCHAInstanceLocal(instanceID).getAncestorByName(aContextName);
	}

	/**
	 * @param instanceID instance ID of the Context
	 * @return String Context type name
	 * @throws CHAPersistenceException
	 */
	public String getTypeName(String instanceID) throws CHAPersistenceException  
	{
	      return getCHAInstanceLocal(instanceID).getTypeName();
	}

	/**
	 * Looks up the context with the given type.
	 * 
	 * @param instanceID instance ID of the Context
	 * @param aTypeName type name of the context
	 * @return String instanceID for the context found, or null value
	 * @throws CHAPersistenceException
	 */
	public String getContextByType(String instanceID, String aTypeName) throws CHAPersistenceException  
	{
	      return getCHAInstanceLocal(instanceID).getContextByType(aTypeName);   

	}

	/**
	 * @param instanceID instance ID of the Context
	 * @return boolean
	 * @throws CHAPersistenceException
	 */
	public boolean isAddToDynamicKColl(String instanceID) throws CHAPersistenceException  
	{
        return getCHAInstanceLocal(instanceID).isAddToDynamicKColl();	
	}

	/**
	 * The keyed collection value of the context is represented by a string by using toStrings(). 
	 * @param instanceID instance ID of the Context
	 * @return Vector strings
	 * @throws CHAPersistenceException
	 */
	public Vector toStrings(String instanceID) throws CHAPersistenceException  
   	{
		 return getCHAInstanceLocal(instanceID).toStrings();
	}
	
    /**
     * Returns the tag name of the context, which is its type name.
     * 
     * @param instanceID instance ID of the Context
     * @return String tag name
     * @throws CHAPersistenceException
     */
    public String getTagName(String instanceID) throws CHAPersistenceException 
    {
    	 return getCHAInstanceLocal(instanceID).getTypeName();
    }	
    
	/**
	 * Sever relation with its parent.
	 * @param instanceID instance ID of the Context
	 * @throws CHAPersistenceException
	 */
	public void unchain(String instanceID) throws CHAPersistenceException 
	{
		   try
		   {
              getCHAInstanceLocal(instanceID).forUnchain();	   
		   }
		   catch(DSEException e)
		   {
		          throw new CHAPersistenceException( DSEException.critical, "","Can not remove context: " + instanceID+ "from its parent", e);
		   }
	}

	/**
	 * Sever relation of a child context with its parent.
	 * 
	 * @param childInstanceID instance ID of the child
	 * @throws CHAPersistenceException
	 */
	public static void removeChild(String childInstanceID)  throws CHAPersistenceException 
	{
		// Only the child's parent ID is cleared; the parent's own records are not changed.
		getCHAInstanceLocal(childInstanceID).setParentID(null);
	}

   /**
     * Removes the stored context; does nothing if it does not exist.
     * @param instanceID unique identifier for a Context
     * @throws CHAPersistenceException
     */
    public static void removeContext( String instanceID ) throws CHAPersistenceException 
    {
    	 CHAInstanceLocal chaInstanceLocal = null;
 		
 		 try
 		 {
 		     // A missing row means there is nothing to remove, so the method returns quietly.
 		     chaInstanceLocal = CHAHelper.getCHAInstanceLocalHome().findByPrimaryKey(instanceID);
 		 }	
 		 catch(DSEInvalidRequestException e)
 		 {
 			 throw new CHAPersistenceException( DSEException.critical, "", "", e);
 		 }
 		 catch(FinderException e)
 		 {
 			 // Returns without error because the context is already gone.
 			 return;
 		 }

 		 try
 		 { 		    
 		     chaInstanceLocal.remove();
 		 }
 		 catch(Exception e)
 		 {
 			throw new CHAPersistenceException(DSEException.critical, "", "Can not remove the child: " + instanceID,e );  
 		 }
    }
    
    /** 
     * This method will change the status of the Dynamic KColl of the context.
     *  
     * @param instanceID unique identifier for a Context
     * @param aValue isDynamic value, true means the context is a dynamic context.
     * @throws CHAPersistenceException
     */
    public void setKCollDynamic( String instanceID, boolean aValue ) throws CHAPersistenceException 
    {
         getCHAInstanceLocal(instanceID).setKCollDynamic(aValue);
    }
    
    /**
     * Removes the element at the composite key from the context.
     *
     * @param instanceID instance ID of the Context
     * @param aCompositeKey String 
     * @return DataElement the removed element
     * @throws CHAPersistenceException
     */   
    public DataElement removeAt( String instanceID, String aCompositeKey ) throws CHAPersistenceException 
    {
    	 return getCHAInstanceLocal(instanceID).removeAt(aCompositeKey);
    }

    
    /**
     * Removes the element at the composite key, which may apply at the current
     * context level or in any descendent below.
     * 
     * @param instanceID unique identifier for a Context
     * @param aCompositeKey String 
     * @return DataElement the removed element
     * @throws CHAPersistenceException
     */   
    public DataElement removeAtAnyLevel( String instanceID, String aCompositeKey ) throws CHAPersistenceException 
    {
    	 return getCHAInstanceLocal(instanceID).removeAtAnyLevel(aCompositeKey);
    }

    
    /**
     * Sets the values of the context from a SortedTable.
     * 
     * @param instanceID unique identifier for a Context 
     * @param aSortedTable SortedTable
     * @return int result code
     * @throws CHAPersistenceException
     */
	public int setValueAt( String instanceID, SortedTable aSortedTable ) throws CHAPersistenceException 
    {
    	return getCHAInstanceLocal(instanceID).setValueAt(aSortedTable);
    }

    /**
     * The read only flag is encoded as the first character of the instance ID.
     * 
     * @param instanceID unique identifier for a Context
     * @return return True if the instance ID marks a read only context
     */
    public boolean isReadOnly(String instanceID) throws CHAPersistenceException{

        // The first character holds the read only flag. An empty ID throws
        // StringIndexOutOfBoundsException, not CHAPersistenceException.
        if ( instanceID.charAt(0) == 'r') {
        	return true;
        }
       
        return false;
    	
    }

    /**
     * Return the level of the context, encoded as the second character of the instance ID.
     * @param instanceID unique identifier for a Context
     * @return "root" for a root context, otherwise "normal".
     */
    public String getLevel(String instanceID)throws CHAPersistenceException{
    	// The second character holds the level. IDs shorter than two characters throw
    	// StringIndexOutOfBoundsException.
    	if ( instanceID.charAt(1) == 'r') {
        	return "root";
        }
       
        return "normal";
    	
    }
    
    /**
     * Returns the instance ID of the local root context.
     * 
     * @return String the unique instance ID, or null if there is no root.
     * @throws CHAPersistenceException
     */
    public static String getRootContextInstanceID() throws  CHAPersistenceException 
    {
        
        CHAInstanceLocal root = null;

    	try
    	{
    	     // An empty result or a FinderException both mean there is no local root, and the
    	     // caller gets null.
    	     root = CHAHelper.getCHAInstanceLocalHome().findLocalRoot();
    	     if( root == null)
    	     {
    	    	 return null;
    	     }
    	     
    		 return root.getInstanceID();
    		 
    	}
    	catch (FinderException e)
    	{
    		return null;
    	}
    	catch(DSEException e)
    	{
    	     throw new CHAPersistenceException( DSEException.critical, "", "", e);
    	}
    	
    }
    
    /**
     * Returns the local root's context, or null when no root row exists.
     */
    public static Context getRootContext() throws CHAPersistenceException  
    {
    	CHAInstanceLocal root = null;
    	try
    	{
    	     root = CHAHelper.getCHAInstanceLocalHome().findLocalRoot();
    		 if(root == null)
    		 {
    			 return null;
    		 }
    		 else
    		 {
    	    	 return root.getRealContext();    			 
    		 }
    	}
    	catch (FinderException e)
    	{
    		return null;
    	}
       	catch(DSEException e)
    	{
    	     throw new CHAPersistenceException( DSEException.critical, "", "", e);
    	}
    }
    
    /**
     * Marks the context as a root context.
     * 
     * @param instanceID unique identifier for the context
     * @throws CHAPersistenceException
     */
    public static void setRoot(String instanceID)  throws CHAPersistenceException  
    {
    	getCHAInstanceLocal(instanceID).setIsRoot(true);
    }

    /**
     * Return the child list assuming this context is the parent
     * @param instanceID unique identifier for the context
     * @return Returns a vector of the children's instance IDs
     * @throws CHAPersistenceException
     */
    public static Vector getChildren(String instanceID) throws CHAPersistenceException  
    {
        	
    	Vector vChildrenIDs = new Vector(1, 1);

    	try
    	{
             Collection cChildLocalInstances = CHAHelper.getCHAInstanceLocalHome().findByParentID(instanceID);
         
             Iterator iter = cChildLocalInstances.iterator();
             
             CHAInstanceLocal chaInstanceLocal = null;
             String aInstanceID = null;
             
             while(iter.hasNext())
             {
            	 chaInstanceLocal = (CHAInstanceLocal)iter.next();
            	 aInstanceID = chaInstanceLocal.getInstanceID();
            	 vChildrenIDs.add(aInstanceID);
             }
             
             return vChildrenIDs;
    	}	
    	catch(Exception e)
    	{
    		throw new CHAPersistenceException( DSEException.critical, "","An error occurs when trying to get the children of the context whose instanceID is " + instanceID, e);
    	}

    }

    /**
     * Gets all the children of a context, and their children, etc., at any level below them
     * @param currentInstanceID instance ID of the current context
     * @return Returns the children of a context and their children, etc., at any level below them 
     * @throws CHAPersistenceException
     */
    public Vector getChildrenAtAnyLevel(String currentInstanceID) throws CHAPersistenceException  
    {
    	CHAInstanceLocal currentInstance = null;
        Vector childrenAtAnyLevel = new Vector(1, 1);
        
        // The list starts with the given ID itself, and each child's subtree is added as a nested
        // element. Children are visited from the last to the first.
        childrenAtAnyLevel.add(currentInstanceID);
        
        try
        {
            Vector children = ContextFactory.getContextByInstanceID(currentInstanceID).getChildren();
            if(children != null)
            {
            	int limit = children.size();
     	
                for(int i=limit-1; i>=0;i--)
                { // add the descendants of each non-null child
                	String aChildInstanceID = (String) children.elementAt(i);
                	if(aChildInstanceID != null)
                	{
                		childrenAtAnyLevel.add((ContextFactory.getContextByInstanceID(aChildInstanceID)).getChildrenAtAnyLevel());
                	}
                }

          }
          return childrenAtAnyLevel;
        }
        catch(Exception e)
        {
      	   throw new CHAPersistenceException( DSEException.critical, "","", e);
        }
    }

    /**
     * Sets up the context and creates its persisted instance.
     *  
     * @param aContext the context
     * @param contextName context name
     * @param typeName   type name, taken from the context if null
     * @param parentID instance ID of the parent
     * @param newInstanceID instance ID for this context
     * @param isRoot whether the context is a root context
     * @throws CHAPersistenceException
     */
    public static void InitContext(Context aContext, String contextName, String typeName,
		String parentID, String newInstanceID,
		boolean isRoot) throws CHAPersistenceException  
    {
    	try
    	{
    		aContext.setInstanceID( newInstanceID );
    		     
    		if(typeName == null)
    		{
               typeName = aContext.getType();
    		}
              
    		// Parents and children are switched off for serialization before the context is
    		// stored, so the persisted form holds only this context.
    		aContext.setSerializeParentsAndChildren(false);
    		// The instance ID is set on the context before create, so the stored context and its
    		// row key match.
    		CHAHelper.getCHAInstanceLocalHome().create(newInstanceID, parentID, contextName, typeName, isRoot, aContext);
    	}
        catch ( Exception e ) 
        {
           throw new CHAPersistenceException( DSEException.critical, "","Failed to create the context named " + contextName, e );
        }
    }

    /**
     * Creates a new dynamic context from its external definition.
     * 
     * @param contextName
     * @return Context the new context
     * @throws CHAPersistenceException
     */

    public Context newDynamicContext(String contextName) throws CHAPersistenceException 
    {

    	if ( contextName == null || contextName.length() < 1)
    	{
            throw new CHAPersistenceException( DSEException.harmless, "","contextName " + contextName + "is not valid" );
    	}
    	else   // at least one character
    	{
	     try
	     {
	        Context aContext = CHAMetaData.readExternalCtx(contextName);
	    	
	        aContext.setMode( 1);
	    	// The ID is generated after setMode, so the read only and level flags are taken from
	    	// the context in its current state.
	    	aContext.setInstanceID(CHAInstanceID.generateInstanceID(aContext));
	    	
	    	aContext.setSerializeParentsAndChildren(false);
	    	return aContext;
	     }
	     catch ( Exception e ) 
	     {
	           throw new CHAPersistenceException( DSEException.critical, "","Failed to create the context named " + contextName, e );
	     }
    	}	
    
    }

    /**
     * Removes the context and all its descendants.
     * 
     * @param currentInstanceID instance ID of the context to prune
     * @throws CHAPersistenceException
     */
    public void prune(String currentInstanceID) throws CHAPersistenceException 
    {
    	try
    	{
    	   // The first element is this context's own ID, so the context itself is removed along
    	   // with its descendants.
    	   Vector childrenAtAnyLevel = addIDs(getChildrenAtAnyLevel(currentInstanceID), new Vector(1, 1));
    	   int size = childrenAtAnyLevel.size();
    	   
    	   for(int i=0; i<size; i++)
       	   {
    		    String aInstanceID = (String)childrenAtAnyLevel.elementAt(i);
    		    Context aContext = ContextFactory.getContextByInstanceID(aInstanceID);
    		    // The result of this call is not used.
    		    aContext.getParent();

    		    // remove the instance
    		    aContext.removeInstance();    	        
       	   }
       	   return;  	
    	}
    	catch(DSEException e)
    	{
    		
    	   throw new CHAPersistenceException( DSEException.critical, "", "", e);
    	}
    	
    }

    /**
     * Adds the instance IDs of a nested getChildrenAtAnyLevel result to ids, in order.
     */
    private static Vector addIDs(java.util.List nested, Vector ids)
    {
        for (Object anElement : nested)
        {
            if (anElement instanceof java.util.List)
                addIDs((java.util.List) anElement, ids);
            else
                ids.add(anElement);
        }
        return ids;
    }

    /**
     * Look-up the context by the contextName value passed in.  Return null if contextName isn't found
     * @param contextName String
     * @return String instance ID of the context that was looked-up.
     * @throws CHAPersistenceException
     */
    public String getContextNamed(String contextName) 
     throws CHAPersistenceException  
    {
    	try
    	{
    		{

                Context aContext = ContextFactory.getRoot();
                if ( aContext == null ) {
                    return null;
                }
        		// walk the tree until a context with the name is found
                while ( aContext != null && !aContext.getName().equals( contextName ) ) {
            		aContext = aContext.getNextContextHorizontal();
        		}
                
                if ( aContext == null ) {
                    return null;
                }
                return aContext.getInstanceID();
    		}			
    	}
    	catch(DSEException e)
    	{
	       throw new CHAPersistenceException( DSEException.critical, "", "Can not find the context: " + contextName, e);  		
    	}
    }
    
	
     /**
     * Returns the context that is horizontally (i.e. first child) to the current context
     * @param currentInstanceID - context instance ID
     * @return returns the instance ID of the context horizontally next to the input context
     * @throws CHAPersistenceException
     */
    public String getNextContextHorizontal(String currentInstanceID) throws  CHAPersistenceException  
    {
 		Context aContext = null;
   
 		try
    	{
     	   aContext = ContextFactory.getContextByInstanceID(currentInstanceID);
     	   
   		   //check first child horizontally
  		   Vector children = aContext.getChildren();

   		   if ( children != null && children.size() != 0 ) 
   		   {
   			   // A context's first child comes next when it has children. Otherwise the walk moves
   			   // to the next sibling, climbing up through parents as needed.
   			   String aChildInstanceId = (String)children.elementAt(0);
   			   return ContextFactory.getContextByInstanceID(aChildInstanceId).getInstanceID();
   		   }

   		   // check horizontally/vertically the sub tree until you find the next sibling
   		   Context parentContext = aContext.getParent();
   		    
   		   if ( parentContext == null ) 
   		   {
   			   return null;
   		   }
   		    
   		   Context next = aContext.getNextContextVertical(parentContext);
   		   return next == null ? null : next.getInstanceID();
     	}
    	catch(DSEException e)
    	{
	       throw new CHAPersistenceException( DSEException.critical , "", "", e);  		
    	}   	   		
    }
    
    /**
     * Returns the context that is vertically next to the child context
     * 
     * @param parentInstanceID - parent context instance id
     * @param childInstanceID - current context instance id
     * @return returns the instance ID of the context vertically next to the child context
     * @throws CHAPersistenceException
     */
 	public String getNextContextVertical(String parentInstanceID,  String childInstanceID) throws CHAPersistenceException 
 	{
 		Context parentContext = null;
 		Context parentParentContext = null;
 		Context childContext = null;
 		
 		try
    	{
 	       parentContext = ContextFactory.getContextByInstanceID(parentInstanceID);
 	       childContext = ContextFactory.getContextByInstanceID(childInstanceID);
 	       
 		   Vector children = parentContext.getChildren();
 		   
 		   int index = children.indexOf(childContext.getInstanceID());

 		   if ( index == -1) 
 		   {
   		      // A child missing from its parent's list is reported as harmless rather than
   		      // critical.
   		      throw new CHAPersistenceException( DSEException.harmless,childContext.getName(), "Context " + childContext.getName() + " not found "  );
 		   } 
 		   else 
 		   {
 			   int sizeOfChildren = children.size();
 			   // The last child has no sibling below it, so the search continues from the parent's
 			   // own next sibling.
 			   if ( index == sizeOfChildren-1) 
 			   {
 				
 				   // if vertically nothing down, go one level up.
 				   parentParentContext = parentContext.getParent();
 				   if ( parentParentContext == null ) 
 				   {
 					   return null;
 				   } 
 				   Context next = parentContext.getNextContextVertical(parentParentContext);
 				   return next == null ? null : next.getInstanceID();
 			   }
 			   
 			   // return the next sibling
 			   index++;
 			   return (String)children.elementAt(index);
 		   }
 		}
    	catch(DSEException e)
    	{
		      throw new CHAPersistenceException( DSEException.critical, "", "", e);  		
    	} 	 		   	   		
    }
    
    
    /**
     * This method simply calls chainTo().
     * 
     * @param childInstanceID child ID
     * @param instanceID new parent ID
     * @throws CHAPersistenceException
     */
    public void addChild(String childInstanceID, String instanceID)throws CHAPersistenceException 
    {
    	      chainTo(childInstanceID, instanceID);
    }

    /**
     * @param instanceID instance ID of the parent context
     * @param aContextName
     * @return boolean if Children contains the specified contextName
     * @throws CHAPersistenceException
     */
    public boolean containsChild(String instanceID, String aContextName) throws CHAPersistenceException 
    {
        boolean found=false;
        Vector kids = getChildren(instanceID);
        // If there are no children, or the list is empty, the result is false.
        if(kids==null||kids.isEmpty())
        {
            return found; //false
        }
        Enumeration kidlist = kids.elements();
        String kidID = null;
        Context childContext = null;
		try
		{
			while(kidlist.hasMoreElements()){
				kidID = (String)kidlist.nextElement();
				childContext = ContextFactory.getContextByInstanceID(kidID);
				if(childContext.getName().equals(aContextName))
					return true;
			}
		}
		catch (DSEException e)
		{
	      throw new CHAPersistenceException( DSEException.harmless, "", "", e);  		
		}
		
        // did not find anything
        return found;
    }
    
    /**
     * Responds to the updateEntityCacheEvent by printing a message.
     */
    public void updateEntityCache(){
    	System.err.println(
    	"Response to event updateEntityCacheEvent from CHAInstanceMemoryFactory.");
    
    }
    	
    
	/**
	 * Lookup failures are wrapped as critical CHAPersistenceException, so every per-instance
	 * method in this class reports a missing or unreadable row the same way.
	 */
	public static CHAInstanceLocal getCHAInstanceLocal(String instanceID) throws CHAPersistenceException 
	{
		try
		{
		    return CHAHelper.getCHAInstanceLocal(instanceID);
		}
		catch(DSEException e)
		{
		       throw new CHAPersistenceException( DSEException.critical, "", "", e); 
		}
	}

	public static void setName(String instanceID, String aContextName) throws CHAPersistenceException 
	{
	     getCHAInstanceLocal(instanceID).setName(aContextName);
	}

	public static void setTypeName(String instanceID, String aTypeName) throws CHAPersistenceException 
	{
	     getCHAInstanceLocal(instanceID).setTypeName(aTypeName);
	}

	
}
