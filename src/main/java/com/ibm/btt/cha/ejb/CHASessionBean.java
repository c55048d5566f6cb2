/*
 * Session-bean facade over a tree of data Contexts kept in an in-memory table and, when
 * persistence is enabled, in a database. Public methods take a context instance ID and resolve it
 * through getContext. They read or change that Context and mark it dirty so a later commit writes
 * it back. Parent and child links are stored on both sides: a parent instance ID on the child and
 * a list of child IDs on the parent. chainTo and removeChild keep both sides in step, and
 * recursive walks over the links serve value lookup, ancestor search, traversal and pruning.
 * newContext and newRemoteContext register new contexts as new, so commit inserts rather than
 * updates them, then evicts the committed subtree from memory.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Constants;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeExternalizer;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean whose only instance field is the session context; context state is held by
 * CHAInstanceMemoryFactory and, with persistence, CHAInstanceDBFactory.
 */
public class CHASessionBean implements SessionBean
{
	/**
	 * Shared by all instances; each debug message is built inside a log.doDebug() check, so no
	 * string concatenation happens when debug is off.
	 */
	private static BTTLog log =
		BTTLogFactory.getLog(CHASessionBean.class.getName());

	// Context for this session bean instance.
	private SessionContext mySessionCtx;

	/*
	 *  Access method for SessionContext field.<P>
	 */
	public SessionContext getSessionContext()
	{
		return mySessionCtx;
	}

	/*
	 *  Set method for SessionContext field.<P>
	 */
	public void setSessionContext(SessionContext ctx)
	{
		// Called by the container with the bean's session context, which is stored but not read by
		// any method here.
		mySessionCtx = ctx;
	}

	/*
	 *  Implements EJB life cycle method.<P>
	 */
	public void ejbCreate() throws CreateException
	{
	}

	/*
	 *  Implements EJB life cycle method.<P>
	 */
	public void ejbActivate()
	{
	}

	/*
	 *  Implements EJB life cycle method.<P>
	 */
	public void ejbPassivate()
        {
	}

	/*
	 *  Implements EJB life cycle method.<P>
	 */
	public void ejbRemove()
	{
	}

       
	private boolean isRootLevel(String instanceID){

		if (instanceID.charAt(1) == 'r'){
			return true;
		}
		return false;
	}

	/**
	 * Same as the four-argument form with no keyed collection, so the context keeps whatever
	 * collection its external definition gives it.
	 */
	public String newContext(String contextName, String typeName, Context parentContext) throws CHARemoteProcessException
         {

		return newContext( contextName,  typeName,  parentContext,  null);

	}

	/**
	 * Registers an already built context under newInstanceID in the memory table and links it
	 * under parentContext; the instance ID is set on the context first so the table entry and the
	 * context agree.
	 */
	private void createContextInHashMap(Context aContext,
		                                     String contextName, String 				typeName,
		                                     Context parentContext,
		                                     String newInstanceID) throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("createContextInHashMap contextName:"+contextName
								,", typeName:"+typeName
								,", newInstanceID:"+newInstanceID
								,", aContext:", aContext.getInstanceID()));
		}
		try
                   {

		  aContext.setInstanceID(newInstanceID);

		  // Root status is decided here once: a context is flagged root only when no root ID is
		  // registered yet and it carries no parent instance ID of its own.
		  boolean isRoot = false;

		  if (CHAInstanceMemoryFactory.getRootContextInstanceID() == null
		  	  && aContext.getParentInstanceID() == null )
		  isRoot = true;

            	  // A null type falls back to the type already on the context, such as one read
            	  // from its external definition.
            	  if (typeName == null)
                      typeName = aContext.getType();

		  // Serialization of parents and children is switched off on the context just before it is
		  // stored in the table.
		  aContext.setSerializeParentsAndChildren(false);

		  CHAInstanceMemoryFactory.getInstance().create(newInstanceID, contextName, typeName, isRoot, aContext);
		  String parentID = null;
		  // The parent link is made only after create, because chainTo looks both contexts up by
		  // ID; a parent context without an instance ID is ignored.
		  if (parentContext != null)
	              parentID = parentContext.getInstanceID();

		  if (parentID!= null){
				chainTo(newInstanceID, parentID);
			  }
                   }
		catch(DSEException e) {
			// Any DSE failure while registering or chaining, including a harmless one raised by
			// chainTo, leaves this method as a critical exception.
			throw new CHARemoteProcessException(
             DSEException.critical,
             "",
             "", e);
                   }
	   }

     /**
      * Builds an empty context from ContextFactory instead of from an external definition, so
      * contextName only names it; the remaining steps match newContext, and the generated instance
      * ID is returned.
      */
     public String newRemoteContext(String contextName, String typeName, Context parentContext, KeyedCollection aKeyedCollection)
                throws CHARemoteProcessException
         {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("newRemoteContext contextName:", contextName, ", typeName:", typeName));
		}

		Context aContext = null;
		String newInstanceID = null;
		try {
			aContext = ContextFactory.createContext();
			// MODE_DYNLOCAL is set in both creation paths before the context is registered.
			aContext.setMode(Constants.MODE_DYNLOCAL);

			if (contextName != null){
				aContext.setName(contextName);
			}
			aContext.setSerializeParentsAndChildren(false);


			if (aKeyedCollection != null){
				aContext.setKeyedCollection(aKeyedCollection);
			}
			// The ID is generated only after the context is fully prepared; a failure anywhere up
			// to here becomes a critical exception and nothing is stored.
			newInstanceID = CHAInstanceID.generateInstanceID(aContext);

		}catch (Exception e) {
			   throw new CHARemoteProcessException(DSEException.critical, "", "", e);
		}
		createContextInHashMap( aContext,contextName, typeName, parentContext, newInstanceID);
		// Flags the ID as new so commit inserts the context with InitContext instead of updating
		// it with setContext.
		CHAInstanceMemoryFactory.getInstance().addNewContextInfo(newInstanceID);
		aContext = null;

		return newInstanceID;
	}
   


       /**
        * Builds the context from the external definition named contextName via CHAMetaData,
        * optionally replaces its keyed collection, registers it and returns the new instance ID,
        * which is the only handle callers get for it.
        */
       public String newContext(String contextName, String typeName, Context parentContext, KeyedCollection aKeyedCollection) throws CHARemoteProcessException
         {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("newContext contextName:", contextName, ", typeName:", typeName));
		}

		Context aContext = null;
		String newInstanceID = null;
		try {
			aContext = CHAMetaData.readExternalCtx(contextName);
			aContext.setMode(Constants.MODE_DYNLOCAL);
			aContext.setSerializeParentsAndChildren(false);
			
            
			if (aKeyedCollection != null){
				aContext.setKeyedCollection(aKeyedCollection);
			}

			newInstanceID = CHAInstanceID.generateInstanceID(aContext);

		}catch (Exception e) {
			   throw new CHARemoteProcessException(DSEException.critical, "", "", e);
		}
		createContextInHashMap( aContext,contextName, typeName, parentContext, newInstanceID);
		CHAInstanceMemoryFactory.getInstance().addNewContextInfo(newInstanceID);
		aContext = null;

		return newInstanceID;
	}
	
	/**
	 * Delegates to the memory factory; unlike newContext, nothing here flags the result as new or
	 * links it to a parent.
	 */
	public Context newDynamicContext(String contextName) throws CHARemoteProcessException{
		return CHAInstanceMemoryFactory.getInstance().newDynamicContext(contextName);
	}
	/**
	 * Returns the cached root ID, reading it from the database when nothing is cached and
	 * persistence is on.
	 */
	public String getRoot() throws CHARemoteProcessException 	{

		if (log.doDebug())
         {
			log.entry();
         }

		String rootID = CHAInstanceMemoryFactory.getRootContextInstanceID();
		if (rootID == null) {
			try {
				if (CHAMetaData.isPersistenceEnabled())
                {
					rootID = CHAInstanceDBFactory.getRootContextInstanceID();
                }
				// Stored even when still null, so with persistence off or no root in the database
				// the result is null and the next call checks again.
				CHAInstanceMemoryFactory.setRootContextInstanceID(rootID);
			}catch (CHAPersistenceException e){
				   throw new CHARemoteProcessException(DSEException.critical, "", "", e);
			}
		}
		if (log.doDebug())
         {
			log.exit();
         }
		return rootID;
	}

	/**
	 * Removes a context and its whole subtree. It is first detached from its parent so the parent
	 * no longer lists it, then every ID in the subtree is removed from the database and from
	 * memory; without persistence the work goes to pruneFromMemory.
	 */
	public void prune(String currentInstanceID) throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("prune, currentInstanceID:", currentInstanceID));
		}
		if (CHAMetaData.isPersistenceEnabled()){
			try {
				unchain(currentInstanceID);
			// Collected after unchain, which clears only the upward link, so the context's own
			// child list is still intact. Flattened order is the context first, then each child
			// subtree starting from the last child: A with children [B, C] and C with child D
			// gives A, C, D, B.
			Vector childrenAtAnyLevel = flatten(getChildrenAtAnyLevel(currentInstanceID), new Vector(1,1));
			int size = childrenAtAnyLevel.size();
			for (int i = 0; i < size; i++){
				String aInstanceID = (String)childrenAtAnyLevel.elementAt(i);
				// For each ID the database row goes before the memory copy; a failure ends the
				// loop, so IDs later in the list are left in place.
				CHAInstanceDBFactory.removeContext(aInstanceID);
				CHAInstanceMemoryFactory.getInstance().removeContext(aInstanceID);
			}
			}
			catch(DSEException e) {
				throw new CHARemoteProcessException(
						DSEException.critical,
						"",
						"", e);
			}
		} else
			pruneFromMemory(currentInstanceID);
	}

	/**
	 * Same detach-and-collect steps as prune, but the subtree is evicted only from the memory
	 * table; nothing is removed from the database.
	 */
	public void pruneFromMemory(String currentInstanceID) throws
	CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("pruneFromMemory, currentInstanceID:", currentInstanceID));
		}
		try {
			unchain(currentInstanceID);

			Vector childrenAtAnyLevel = flatten(getChildrenAtAnyLevel(currentInstanceID), new Vector(1,1));
			int size = childrenAtAnyLevel.size();
            
			for (int i = 0; i < size; i++){
				String aInstanceID = (String)childrenAtAnyLevel.elementAt(i);

				CHAInstanceMemoryFactory.getInstance().removeContext(aInstanceID);
			}
		}
		catch(DSEException e) {
			throw new CHARemoteProcessException(
					DSEException.critical,
					"",
					"", e);
		}
	}

	/**
	 * Removes just this one ID from memory and, with persistence, from the database; its parent's
	 * child list and its descendants are left as they are.
	 */
	public void removeInstance(String currentInstanceID) throws CHARemoteProcessException
	{
		if (log.doDebug()) {
			log.debug(StringUtils.contactString("removeInstance, currentInstanceID:",currentInstanceID));
		}
        
		CHAInstanceMemoryFactory.getInstance().removeContext(currentInstanceID);
        
		if (CHAMetaData.isPersistenceEnabled()){
			try {
				CHAInstanceDBFactory.removeContext(currentInstanceID);
			}catch (CHAPersistenceException e){
				throw new CHARemoteProcessException(
			        	DSEException.critical,
				        "",
				        "", e);
			}
		}
	}

	/**
	 * Returns a nested Vector: element 0 is currentInstanceID, followed by one nested Vector per
	 * child built the same way. Children are visited from last to first, so [B, C] under A gives
	 * [A, [C, ...], [B, ...]]. A context missing from memory is read from the database when
	 * persistence is on; an ID found in neither place still appears, with no children.
	 */
	public Vector getChildrenAtAnyLevel(String currentInstanceID)
	throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("getChildrenAtAnyLevel, currentInstanceID:", currentInstanceID));
		}

		Vector childrenAtAnyLevel = new Vector(1,1);
		childrenAtAnyLevel.add(currentInstanceID);

		try {
			Context aContext = CHAInstanceMemoryFactory.getInstance().getContext(currentInstanceID);
			if (aContext == null && CHAMetaData.isPersistenceEnabled())
            {
				aContext = CHAInstanceDBFactory.getContext(currentInstanceID);
            }
			Vector children = null;
			if (aContext != null)
            {
				children = aContext.getChildInstanceIDs();
            }
			if (children != null){
				int limit = children.size();
				for (int i = limit - 1; i >= 0; i--)
				{
					String aChildInstanceID = (String) children.elementAt(i);
					// Null entries in a child list are skipped, so they never reach flatten or the
					// removal loops.
					if (aChildInstanceID != null)
					{
						childrenAtAnyLevel.add(getChildrenAtAnyLevel(aChildInstanceID));
					}
				}
			}

			}
		catch(DSEException e) {
			throw new CHARemoteProcessException(
					DSEException.critical,
					"",
					"", e);
		}

		return childrenAtAnyLevel;
	}

	/**
	 * Like getChildrenAtAnyLevel but already flattened, and the starting ID is included only when
	 * it is in memory. If it is neither in memory nor returned by getContextForCommit, the result
	 * is empty and commit has nothing to do.
	 */
	private Vector getChildrenAtAnyLevelForCommit(String currentInstanceID)
	throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("getChildrenAtAnyLevelForCommit, currentInstanceID:", currentInstanceID));
		}

		Vector childrenAtAnyLevel = new Vector(1,1);
		try {
			Context aContext = CHAInstanceMemoryFactory.getInstance().getContext(currentInstanceID);
			if (aContext == null){
				if (CHAMetaData.isPersistenceEnabled())
                {
					aContext = CHAInstanceDBFactory.getContextForCommit(currentInstanceID); 
                }
				if (aContext == null)
					return childrenAtAnyLevel;
			}else{
				childrenAtAnyLevel.add(currentInstanceID);
			}
			// Child IDs come from whichever copy was found, the in-memory one taking precedence
			// over the database one.
			Vector children = aContext.getChildInstanceIDs();

			if (children != null){
				int limit = children.size();
				for (int i = limit - 1; i >= 0; i--)
				{
					String aChildInstanceID = (String) children.elementAt(i);
					if (aChildInstanceID != null)
					{
						// The children are collected with getChildrenAtAnyLevel, so they are
						// included whether or not they are in memory.
						flatten(getChildrenAtAnyLevel(aChildInstanceID), childrenAtAnyLevel);
					}
				}
			}
		}
		catch(DSEException e) {
			throw new CHARemoteProcessException(
					DSEException.critical,
					"",
					"", e);
		}
		return childrenAtAnyLevel;
	}

	/**
	 * Adds the instance IDs of a nested getChildrenAtAnyLevel result to ids, in order.
	 */
	private static Vector flatten(java.util.List nested, Vector ids) {
		// Each nested list is expanded where it stands, recursing to any depth; other elements are
		// appended as they are to the vector passed in, which is also the return value.
		for (Object anElement : nested) {
			if (anElement instanceof java.util.List)
				flatten((java.util.List) anElement, ids);
			else
				ids.add(anElement);
		}
		return ids;
	}

	/**
	 * Walks the whole tree from the root in the order given by getNextContextHorizontal and
	 * returns the ID of the first context whose name equals contextName, or null when the root is
	 * unknown or no name matches.
	 */
	public String getContextNamed(String contextName)
	throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("getContextNamed :", contextName));
		}

		try{
			String instanceID = getRoot();
			if (instanceID == null)
				return null;
			while(instanceID != null){

				Context aContext =getContext(instanceID);
				if (aContext.getName().equals(contextName)){
					break; 
				}
				else { 
					instanceID = getNextContextHorizontal(instanceID);
				} 
			}
			if (instanceID != null)
				return instanceID; 
			return null;
          }
		 catch (DSEException e){
		   throw new CHARemoteProcessException(
				  DSEException.critical,
				  "",
				  "",
				  e);
		  }

	} 

	/**
	 * Uses the cached root ID directly, without the database lookup that getRoot performs.
	 */
	public Context getRootContext() throws CHARemoteProcessException
	{

		return getContext(CHAInstanceMemoryFactory.getRootContextInstanceID());

	}

     /**
      * Returns the next ID in a depth-first pre-order walk: the first child if there is one,
      * otherwise the next sibling of this context or of the nearest ancestor that has one. For
      * root R with children [A, B] and A with child A1, successive calls give A, A1, B, then null.
      */
     public String getNextContextHorizontal(String currentInstanceID) throws CHARemoteProcessException{


		  try {
			  Vector children = getChildren(currentInstanceID);

			  if (children == null || children.size() == 0){
				   String parentID = getParentID(currentInstanceID);

					// A childless context with no parent is the last one in the walk.
					if (parentID == null)
					   return null;
					return getNextContextVertical(parentID,currentInstanceID);

			  }else{
				  return (String) children.elementAt(0);
			  }
		}
		catch (DSEException e){
			throw new CHARemoteProcessException(
				DSEException.critical,
                  "",
                  "",
                  e);
		}

	}

    
    /**
     * Finds childInstanceID in its parent's child list and returns the sibling after it; for the
     * last child the search climbs to the parent's own next sibling, and returns null once it
     * climbs past a context with no parent.
     */
    public String getNextContextVertical(String parentInstanceID, String childInstanceID) 
    throws CHARemoteProcessException{

      try {
      Vector children = getChildren(parentInstanceID);

	  int index = children.indexOf(childInstanceID);

	   // A child missing from its parent's list stops the walk; the message names the child, and
	   // since it is raised inside the try it reaches the caller wrapped as critical.
	   if (index == -1) 
	   throw new CHARemoteProcessException(
   			DSEException.harmless,
   			getContext(childInstanceID).getName(),
   			"Context " + getContext(childInstanceID).getName() + " not found "); 

	   int sizeOfChildren = children.size(); 
	   if (index == (sizeOfChildren-1)) { 

		String parentParentInstanceID = getParentID(parentInstanceID);

		if (parentParentInstanceID == null) 
			return null; 

		return getNextContextVertical(parentParentInstanceID, parentInstanceID);

		}

   else {
	       index++;
		return (String) children.elementAt(index);
        }

       }
       catch (DSEException e){
	    throw new CHARemoteProcessException(
			DSEException.critical,
			"",
			"",
			e);
   }
}

    /**
     * Delegates to chainTo with the arguments in the same order, so childInstanceID becomes a
     * child of instanceID.
     */
    public void addChild(String childInstanceID, String instanceID) throws CHARemoteProcessException {

            chainTo(childInstanceID,instanceID);

		}
       
    /**
     * Breaks the link on both sides: the child's ID is removed from the parent's child list and
     * the child's parent ID is cleared, with both contexts marked dirty so commit writes the
     * change. A context without a parent only has its own parent ID cleared and is marked dirty.
     */
    public void removeChild(String childInstanceID) throws CHARemoteProcessException {

           if (log.doDebug()) {
			log.debug(StringUtils.contactString("removeChild :", childInstanceID));
		}
                
             try {
      					Context childContext = getContext(childInstanceID);
                
			  			String parentInstanceID = childContext.getParentInstanceID();

						Context parentContext = null;
			  
              			if (parentInstanceID != null){
                   					parentContext = getContext(parentInstanceID);
                   					parentContext.getChildInstanceIDs().remove(childInstanceID);
                   					parentContext.setDirty(true);
              			}
			  			childContext.setParentInstanceID(null);
			  			childContext.setDirty(true);
            }
			catch (DSEInvalidRequestException e){
					throw new CHARemoteProcessException(
                		DSEException.critical,
         					"",
         					"",
         					e);
        	}
       }
                    

    /**
     * Returns the list the context gives from getChildInstanceIDs; chainTo and removeChild change
     * a parent's children through that same call.
     */
    public Vector getChildren(String parentInstanceID) throws CHARemoteProcessException {

				if (log.doDebug())
                {
					log.debug(StringUtils.contactString("getChildren :", parentInstanceID));
                }
				Vector v = new Vector(1,1);
			    Context aContext = getContext(parentInstanceID);
				try {
					v = aContext.getChildInstanceIDs();
				} catch (DSEInvalidRequestException e) {
					 throw new CHARemoteProcessException(
				            DSEException.critical,
				        	"",
				        	"", 
         					e);
				}
			  return v;
       }

         /**
          * Checks only direct children, comparing each child's name with aContextName and
          * returning true at the first match; no children gives false.
          */
         public boolean containsChild(String instanceID, String aContextName) throws CHARemoteProcessException {

			Vector kids = getChildren(instanceID);
			
			if (kids == null || kids.isEmpty()) return false;
			Context childContext = null;
			Enumeration kidlist = kids.elements();
			String kidID;
			
			while (kidlist.hasMoreElements()) {
						kidID = (String)kidlist.nextElement();
		     			try { 
							childContext = getContext(kidID);
        		}catch (DSEException e) {
					throw new CHARemoteProcessException(
        								DSEException.harmless,
          								"",
     				    				"",
     	 								e);
			 		}
			 			if (childContext.getName().equals(aContextName)) {
				            childContext = null;
				            return true;
			 			}
		}
		return false;
	}


    /**
     * Lookups by ID throughout this bean pass through here, so CHAUtils decides where a context is
     * found.
     */
    public Context getContext(String instanceID) throws CHARemoteProcessException{
		   return CHAUtils.getContext(instanceID);
       }


     /**
      * Makes instanceID a child of parentInstanceID: the child gets the parent ID, the parent's
      * list gets the child, and both are marked dirty. A root context and a context that already
      * has a parent are refused, so a context must be unchained before it can be moved. When
      * neither refusal applies and parentInstanceID is null, nothing changes.
      */
     public void chainTo(String instanceID, String parentInstanceID)
	throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("chainTo :", instanceID, " --> ", parentInstanceID));
		}

                
		// Both refusals look up the parent's name only to build the message; if that lookup fails,
		// a harmless exception about the name is thrown instead.
		if (isRoot(instanceID)) {
			String parentContextName = "";
 
			try{
					parentContextName = getContext(parentInstanceID).getName();
			}
			catch (DSEException e){
         			throw new CHARemoteProcessException(
							DSEException.harmless,
							"",
         		            	"Can not get the Context name of the parent Context: " + parentInstanceID, 
         					e);
			}
			Context aContext = getContext(instanceID);

             		throw new CHARemoteProcessException(
			                        	DSEException.harmless,
        			                	"",
			                         		"Context " + aContext.getName() + " is the root context."
			                         			+ " Can not be chained to  context called:" + parentContextName); 

        	}

       		if (getParentID(instanceID) != null) { 

			String parentContextName = "";
    			try{
        				parentContextName = getContext(parentInstanceID).getName();
    			}
    			catch (DSEException e){
         				throw new CHARemoteProcessException(
										DSEException.harmless,
        		 							  "",
	         				                	"Can not get the Context name of Context: " + parentInstanceID, 
         									e);
                		}
                		Context aContext = getContext(instanceID);

             		throw new CHARemoteProcessException(
			                        	DSEException.harmless,
        			                	"",
			                      		"Context " + aContext.getName() + " already in the "
			                         	+ " hierarchy of context :" + parentContextName
			                         	+ " "
			                         	+ " and so can not be chained to :"
			                         	+ parentContextName);
		}

		if (parentInstanceID != null){

		  try{

			Context childContext = getContext(instanceID);

			childContext.setParentInstanceID(parentInstanceID);
			childContext.setDirty(true);
   
			Context parentContext = getContext(parentInstanceID);
			// Appended at the end, so the new child becomes the last sibling in traversal order.
			parentContext.getChildInstanceIDs().add(instanceID);
			parentContext.setDirty(true);
          	} catch (DSEInvalidRequestException e) {
			throw new CHARemoteProcessException(
             			DSEException.critical,
             			"",
             			"", e);
        	}
	  }
      }
 
	/**
	 * Only the parent link is cut; the context stays registered in memory.
	 */
	public void unchain(String instanceID) throws
	CHARemoteProcessException
	{
		removeChild(instanceID);
	}

     /**
      * This and the next three type helpers read global settings and the type externalizer and do
      * not depend on any context instance.
      */
     public Vector getTypeTags()
     {
       return DSETypeExternalizer.getHelperExternalizer().getTagInputStream().getTags();
     }

    public DataElement getTypePackages()
     {
       return Settings.getSettings().tryGetElementAt("packages.typedData");
     }

     public Hashtable getTypeTagClassTable() 
     { 
       return Settings.getTagClassTableForTypes(); 
     }
     
     public DataElement getTypeTagClassTableDefinition() 
     { 
       return Settings.getSettings().tryGetElementAt("tags.types");
     }
    

     /**
      * Adds a data element to this context's own keyed collection, not a parent's, and marks the
      * context dirty; anElement must be a DataElement or the cast fails.
      */
     public void addElement(String instanceID, Serializable anElement)throws CHARemoteProcessException {

			KeyedCollection kcoll = null;
            
			try {
			Context aContext = getContext(instanceID);
			kcoll = aContext.getKeyedCollection();

			// The harmless exception thrown for a missing collection is itself a DSEException, so
			// the catch below wraps it again and callers receive it as critical.
			if (kcoll == null){
				throw new CHARemoteProcessException(
	       			DSEException.harmless,
		   			"",
		   			"InvalidRequest: Data element "
		    		+((DataElement)anElement).getName()
		    		+" can not be added to the context "
		    		+aContext.getName()+" because the context keyed collection is not initialized)");
	     	}
               
			kcoll.addElement((DataElement)anElement);
			aContext.setDirty(true);
			}catch (DSEException e) {
              		throw new CHARemoteProcessException(
               			DSEException.critical,
	           			"",
			           	"", e);
	        }


        }
    	/**
    	 * Replaces the context stored under instanceID and marks the new object dirty so the
    	 * replacement is written at commit.
    	 */
    	public void setContext(String instanceID, Context aContext)
        		throws CHARemoteProcessException {

              CHAInstanceMemoryFactory.getInstance().setContext(instanceID,aContext);
              aContext.setDirty(true); 
        
        }
        public boolean isRoot(String instanceID) throws CHARemoteProcessException {

              return CHAInstanceMemoryFactory.getInstance().isRoot(instanceID);		
        }
        
    /**
     * Read from the context itself; null means the context is at the top of its chain.
     */
    public String getParentID(String childInstanceID)
	throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("getParentID :", childInstanceID));
		}
               
		try{
			   return getContext(childInstanceID).getParentInstanceID(); 
		 }
               catch (DSEInvalidRequestException e){
			   throw new CHARemoteProcessException(
                   DSEException.critical,
                   "",
                    "", e);
                }       
  
	}

            
    /**
     * Sets only the child's side; unlike chainTo it does not touch the parent's child list and
     * makes no root or existing-parent check.
     */
    public void setParentID(String childInstanceID, String parentInstanceID) throws CHARemoteProcessException {
        try{
                         
			if (log.doDebug()) {
				log.debug( StringUtils.contactString("setParentID :", childInstanceID, " ----> ", parentInstanceID));
			}
			  Context aContext = getContext(childInstanceID);
			  aContext.setParentInstanceID( parentInstanceID);
			  aContext.setDirty(true);
		} catch (DSEInvalidRequestException e) {
			  throw new CHARemoteProcessException(
                  DSEException.critical,
                  "",
                  "", e);
		}
             }


    /**
     * A context counts as chained when it is the root or has a parent.
     */
    public boolean isChained(String instanceID)
		throws CHARemoteProcessException {
		boolean isRoot = isRoot(instanceID);
	    try{
        	return (isRoot || getParentID(instanceID) != null);
	        
		} catch (DSEException e) {
         	throw new CHARemoteProcessException(
                     DSEException.critical,
            	          	"",
               			"", e);
        	}
             }

   
	/**
	 * Sets the flag setValueAt checks for dynamic keyed collections: when true, values go straight
	 * into this context's collection instead of first updating a matching element up the chain.
	 */
	public void setAddToDynamicKColl(String instanceID, boolean newValue)
    	throws CHARemoteProcessException {
	        
			try {            
				if (log.doDebug()) {
					log.debug(StringUtils.contactString("setAddToDynamicKColl :",instanceID));
				}

                Context aContext = getContext(instanceID);                
				if (aContext == null) {
					throw new CHARemoteProcessException(
				    	DSEException.harmless,
            		  	"",
              			"Can not get the context with instance ID "+instanceID);
            	}

            aContext.setAddToDynamicKColl(newValue);
            aContext.setDirty(true);
		   }catch (DSEException e) {            

           	  throw new CHARemoteProcessException(
                        DSEException.critical,
                        "",
                        "", e);    
           }
      }
        
	/**
	 * Sets a value by key, searching up the parent chain. For a static collection, trySetValueAt
	 * returning -1 means the key is absent here, so the call moves to the parent, and reaching a
	 * context with no parent raises a not-found error. Every failure, the not-found one included,
	 * leaves as a critical exception.
	 */
	public void setValueAt(String instanceID, String aKey, Serializable aValue) throws CHARemoteProcessException {

        try {
            
			if (log.doDebug()) {
				log.debug(StringUtils.contactString("setValueAt :", aKey, " instanceID:", instanceID));
			}
                  
			Context aContext = getContext(instanceID);
			KeyedCollection kc = aContext.getKeyedCollection();
			if (!kc.isDynamic()) {
				if (kc.trySetValueAt(aKey, aValue) == -1) {
         				String parentInstanceID = getParentID(instanceID);
         				if (parentInstanceID == null) 
                 			throw new CHARemoteProcessException(
                             	DSEException.harmless,
                            	"",
                            	"Context " + aContext.getName() + " does not have an element named " + aKey); 
         				// This context is still marked dirty below even when the value ended up in
         				// an ancestor.
         				setValueAt(parentInstanceID, aKey, aValue);
            	}
				aContext.setDirty(true);
		  } 
		 	else {
			  	// Dynamic collection: with addToDynamicKColl the value is set here directly;
			  	// otherwise an existing element up the chain is updated, and only when none exists
			  	// is the value set here. For C (dynamic, flag false) under P that holds key
			  	// amount, P's element is updated; if no context holds amount, it is set in C.
			  	if (aContext.isAddToDynamicKColl()) {
                    aContext.getKeyedCollection().setValueAt(aKey, aValue);
              } 
				else if (trySetElementAt(instanceID, aKey, aValue) == -1) { 
                    aContext.getKeyedCollection().setValueAt(aKey, aValue); 
              }
				aContext.setDirty(true); 
		 	}
		 }catch (CHARemoteProcessException e){
		            throw new CHARemoteProcessException(
		                        DSEException.critical,
		                        "",
		                        "", e);
		    }    
		  catch (DSEException e) {
           	    throw new CHARemoteProcessException(
                        DSEException.critical,
                        "",
                        "", e);
           } 
	}
  

	/**
	 * Updates an existing element with key aCompositeKey in this context or the nearest ancestor
	 * that holds it, returning 1 on success and -1 when no context up to the top has the key. A
	 * context without a keyed collection is passed over to its parent.
	 */
	public int trySetElementAt(String instanceID, String aCompositeKey, Serializable aValue ) throws CHARemoteProcessException{

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("trySetElementAt :", aCompositeKey, " instanceID:", instanceID));
		}

		Context aContext = getContext(instanceID);
        
		try {
			KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
			DataElement aDataElement = null;
            
			if (aKeyedCollection != null){ 
				aDataElement = aKeyedCollection.tryGetElementAt(aCompositeKey);
            }
			if (aDataElement != null) {
				aDataElement.setValue(aValue);
				// The element is added back after setValue, and the context where it was found,
				// not necessarily the caller's, is marked dirty.
				aKeyedCollection.addElement(aDataElement);
				aContext.setDirty(true);
				return 1;
			}else {
				String parentInstanceID = getParentID(instanceID);
				if (parentInstanceID == null)
					   return -1; 
        			return trySetElementAt(parentInstanceID, aCompositeKey, aValue);
			}
		} catch (DSEException e) {
			throw new CHARemoteProcessException(
                         DSEException.critical,
                         "", 
                         "Can not get the element of key "+aCompositeKey, e);  
	   } 
	}
    
    /**
     * Returns the element for aCompositeKey from the first context up the chain that holds it, or
     * null when none does; each type branch returns the element itself.
     */
    private Serializable getElementAt(String instanceID, String aCompositeKey) throws CHARemoteProcessException{

		if (log.doDebug()) {
            		log.debug(StringUtils.contactString("setKeyedCollection :", aCompositeKey, " instanceID:", instanceID));
		}

		Context aContext = getContext(instanceID);
		Object anElement = null;
		
		try {
			anElement = aContext.getKeyedCollection().tryGetElementAt(aCompositeKey);
		}catch (DSEInvalidRequestException e){
				throw new CHARemoteProcessException(
							DSEException.critical,
							"",
							"Failed to get elementAt "+aCompositeKey, e);
		}
            
		if (anElement != null){
			if (anElement instanceof KeyedCollection)
				return (KeyedCollection)anElement; 
			else if(anElement instanceof IndexedCollection)
				return (IndexedCollection)anElement;
			else if(anElement instanceof DataField)
				return (DataField)anElement;
			else
				return (DataElement)anElement;
		}
		else { 
			String parentInstanceID = getParentID(instanceID);
			if (parentInstanceID != null)
                  return getElementAt(parentInstanceID,aCompositeKey);
		}
		return null;
	}


    /**
     * Public entry to the upward lookup in the private overload.
     */
    public Serializable getElementAt(String instanceID, String aCompositeKey, boolean isReadOnly) throws CHARemoteProcessException{
		return getElementAt( instanceID, aCompositeKey); 
	}

	/**
	 * Replaces this context's whole keyed collection; the argument must be a KeyedCollection or
	 * the cast fails.
	 */
	public void setKeyedCollection(String instanceID, Serializable akeyedCollection)
		throws CHARemoteProcessException{

			  if (log.doDebug()){
				log.debug(StringUtils.contactString("setKeyedCollection :", instanceID));
                     }
                   	
			try{
				Context aContext = getContext(instanceID);
				if (aContext == null){
                         	throw new CHARemoteProcessException(
                                             DSEException.harmless,
                                             "",
                                             "Can not get context with instance ID "+instanceID);
                     }

			    aContext.setKeyedCollection((KeyedCollection)akeyedCollection);
			    aContext.setDirty(true);
			} catch (DSEException e) {
                     throw new CHARemoteProcessException(
                                     DSEException.critical,
                                     "",
                                     "", e);
                    }
		}


     /**
      * Clears only this context's keyed collection; ancestors keep theirs.
      */
     public void clearKeyedCollection(String instanceID) 
	     throws CHARemoteProcessException{

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("clearKeyedCollection :",instanceID));
		}
             
		   try {
			Context aContext = getContext(instanceID);
			if (aContext == null) {
				throw new CHARemoteProcessException(
					DSEException.harmless,
					"",
					"Can not get context with instance ID "+instanceID);
				}

			aContext.clearKeyedCollection();
			aContext.setDirty(true);
		 } catch (DSEException e) {
		        throw new CHARemoteProcessException(
                      DSEException.critical,
                      "",
                      "", e);
       }
	  }

    /**
     * Lists field names from the top of the chain down to this context: the recursion reaches the
     * top first, then each level appends its nestedFields names. Root fields [a] and child fields
     * [b, c] give [a, b, c]; a name present at two levels appears twice.
     */
    public Vector fields(String instanceID)
      throws CHARemoteProcessException {

			String parentInstanceID = getParentID(instanceID);
            
				try {
						Vector ancestorsNames;
                        
						if (parentInstanceID == null){  
                        
							ancestorsNames = new Vector(1,1); 
						}else{
							ancestorsNames = fields(parentInstanceID);
						} 
						
						Enumeration e = getKeyedCollection(instanceID).nestedFields().elements();

						while (e.hasMoreElements()) {ancestorsNames.addElement(((DataElement)
										  e.nextElement()).getName());
						}
							return ancestorsNames;
				}
				catch (DSEException e) {
						throw new CHARemoteProcessException(
									DSEException.critical, 
									"","Can not execute method fields() on context: " + parentInstanceID, 
									e);
				} 
   }

     /**
      * Returns only this context's own collection; no ancestor is consulted.
      */
     public KeyedCollection getKeyedCollection(String instanceID) throws CHARemoteProcessException{

		if (log.doDebug()) {
			log.debug(StringUtils.contactString("getKeyedCollection :", instanceID));
		}
                        
        try {                 
        		Context aContext = getContext(instanceID);
       
        	    if (aContext == null) 
                    {
           				throw new CHARemoteProcessException(
             				DSEException.harmless,
                             	"",
                 	         "Can not get context with instance ID "+instanceID);
                	}

			return aContext.getKeyedCollection();
		}catch (DSEException e) {
		    throw new CHARemoteProcessException(
                        DSEException.critical,
                        "",
                        "",e);
        }
      }


    /**
     * Searches strictly above instanceID, starting at its parent, for the nearest ancestor named
     * aContextName; the context itself is never matched, and null is returned once the top is
     * passed.
     */
    public String getAncestorByName(String instanceID, String aContextName) throws CHARemoteProcessException{

		String parentInstanceID = getParentID(instanceID);

		try {
		 	if (parentInstanceID == null)
             			return null;
             		Context parentContext = getContext(parentInstanceID);
             		if (parentContext.getName().equals(aContextName))
				return parentInstanceID;
			return getAncestorByName(parentInstanceID, aContextName);
		}catch (DSEException e) {
				throw new CHARemoteProcessException(
					DSEException.critical,
					"",
					"Can not continue to search the Context "+aContextName+"in CHA Server scope", e);

		}
	}

     public String getTypeName(String instanceID)throws CHARemoteProcessException{

		Context aContext = getContext(instanceID);

		try {
			   return aContext.getType();
		}
		catch (DSEException e){
			throw new CHARemoteProcessException(
					DSEException.critical,
                          "",
                          "",e);
        	}
	}

     /**
      * Unlike getAncestorByName, the context itself is checked first, so the result is the nearest
      * of itself or its ancestors with type aTypeName, or null.
      */
     public String getContextByType(String instanceID, String aTypeName)
		throws CHARemoteProcessException {

                if (log.doDebug()) {
                    log.debug(StringUtils.contactString("getContextByType :", instanceID, ", typeName", aTypeName ));
                }

            		String type = getTypeName(instanceID);
            		if (type!= null && type.equals(aTypeName)){
                			return instanceID;
            		}
           		String parentInstanceID = getParentID(instanceID);         
          	 
			try {
                		if (parentInstanceID == null)
                    		 	return null;
                		return getContextByType(parentInstanceID, aTypeName);
		}
	        catch (DSEException e) {
				throw new CHARemoteProcessException(
                        		DSEException.critical,
                        		"",
                        		"Can not continue to search the Context that has Type "
                        		+aTypeName +"in CHA Server scope", e);

           	}
      }

    public boolean isAddToDynamicKColl(String instanceID)
		throws CHARemoteProcessException{
             Context aContext = null;
            
			try {
					aContext = getContext(instanceID);
					if (aContext == null)
                  		throw new CHARemoteProcessException(
                                      	DSEException.harmless,
                                    	  "",
                                      	  "Can not get context with instance ID "+instanceID);
              

                     return aContext.isAddToDynamicKColl();
			} catch (DSEException e){
				  throw new CHARemoteProcessException(
				         DSEException.critical,
				         "",
				         "", e);

			}

       }
    
    
	 /**
	  * Renders the context as tag markup lines: an opening tag with id, type, parent and
	  * addToDynamicKColl attributes when they apply, an optional refKColl pair naming the keyed
	  * collection, and a closing tag, then tabulated. Any DSE failure is logged and null returned
	  * instead of thrown.
	  */
	 public Vector toStrings(String instanceID) {

			try {
			Context aContext = getContext(instanceID);
			Vector aVector = new Vector(1,1);
			String tagName = getTagName(instanceID);
			String aString = null;
			String shortClassName = null;
			String lcn = null;
            
			// Without a tag name the short name of this bean's own class is used, e.g.
			// CHASessionBean from com.ibm.btt.cha.ejb.CHASessionBean.
			if (tagName == null) {
				lcn = getClass().getName(); 
				shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
               aString = "<" + shortClassName + " ";
            } else {
               aString = "<" + tagName + " ";
            }
            
			// Each attribute ends in a space, so the opening tag closes as a space followed by
			// '>'.
			if (aContext.getName() != null && aContext.getName().length() > 0) {
				aString = aString + "id=" + JavaExtensions.doubleQuote(aContext.getName()) + " ";
			}
            
			if (getTypeName(instanceID) != null && getTypeName(instanceID).length() > 0) {
				aString = aString + "type=" + JavaExtensions.doubleQuote(getTypeName(instanceID)) + " ";
			}
              

			String parentInstanceID = getParentID(instanceID);
			if (parentInstanceID != null) {
				Context parentContext=getContext(parentInstanceID);
				aString = aString + "parent=" + JavaExtensions.doubleQuote(parentContext.getName()) + " ";
			}
               
			// The attribute is written only when the flag is true; false leaves it out.
			if (isAddToDynamicKColl(instanceID)) {
				aString = aString + "addToDynamicKColl=" + JavaExtensions.doubleQuote("true") + " ";
			}
		   
			aVector.addElement(aString + ">");
            
			if (getKeyedCollection(instanceID) != null &&
				getKeyedCollection(instanceID).getName().length() > 0) {
				aVector.addElement( "<refKColl refId="+JavaExtensions.doubleQuote(getKeyedCollection(instanceID).getName())+ ">");
				aVector.addElement("</refKColl>");
			}
                            

			if (tagName == null) {
				aVector.addElement("</" + shortClassName + " >");
			}else {
				aVector.addElement("</" + tagName + " >");
			}
			aVector.tabulate();

			return aVector;

			}catch (DSEException e) {

               		if(log.doError()){
                   		log.error("Failed to execute toStrings()",e);
                        }
        	}
        	return null;
    	}

     /**
      * Supplies the element name toStrings uses; null there selects the class-name fallback.
      */
     public String getTagName(String instanceID) throws CHARemoteProcessException {
        
		  try {
			Context aContext = getContext(instanceID);

               		if (aContext == null) { 
				throw new CHARemoteProcessException(
                         						DSEException.harmless,
                         						"",
                         						"Can not get context with instance ID "+instanceID);
			}
              

			return aContext.getTagName();
		}catch (DSEException e) {
        		 throw new CHARemoteProcessException(
                     DSEException.critical,
                     "",
                     "",e);
        }
    }

    
     /**
      * Sets whether this context's keyed collection is dynamic, which decides which branch
      * setValueAt takes.
      */
     public void setKCollDynamic(String instanceID, boolean aValue) throws CHARemoteProcessException{
    
		try{    
        		Context aContext = getContext(instanceID); 
        		if (aContext == null) 
                	{
				throw new CHARemoteProcessException(
  					                     DSEException.harmless,
                             				"",
                              				"Can not get context with instance ID "+instanceID);
			}
       			aContext.setKCollDynamic(aValue);
       			aContext.setDirty(true);
		}catch (DSEException e){
        		  throw new CHARemoteProcessException(
                      DSEException.critical,
                      "",
                      "",e);

		}
       }  



      /**
       * Removes aCompositeKey from this context's collection only and returns the removed element;
       * removeAtAnyLevel is the variant that falls back to ancestors.
       */
      public DataElement removeAt(String instanceID, String aCompositeKey) throws CHARemoteProcessException 	{        
 		
         try {
			Context aContext = getContext(instanceID);
			if (aContext == null)
			{  
				  throw new CHARemoteProcessException(
                              DSEException.harmless,
                              "",
                              "Can not get context with instance ID "+instanceID);
			}
                
        		KeyedCollection akeyedCollection = aContext.getKeyedCollection();

			if (akeyedCollection == null){
				throw new CHARemoteProcessException(
                              DSEException.harmless,
                              "",
                              "Context keyed collection not initialized. Can not remove " +aCompositeKey);
			}

			DataElement aDataElement = akeyedCollection.removeElementAt(aCompositeKey);
			aContext.setDirty(true);
			return aDataElement;

		}catch (DSEException e) {
           			throw new CHARemoteProcessException(
                     DSEException.critical,
                     "",
                     "Failed to remove DataElement"+aCompositeKey,
                     e);
       		}
           
    	}
    
    	/**
    	 * Removes aCompositeKey here, or through the parent when this collection is missing or
    	 * lacks the key. A key absent here on a context with no parent gives null, while a missing
    	 * collection on a context with no parent is an error.
    	 */
    	public DataElement removeAtAnyLevel(String instanceID, String aCompositeKey) throws CHARemoteProcessException{

        			try {
                         
					if (log.doDebug()) {
                   			log.debug(StringUtils.contactString("removeAtAnyLevel :",instanceID));
                		}

					Context aContext = getContext(instanceID);
                
					if (aContext == null){ 
					 throw new CHARemoteProcessException(
               				DSEException.harmless,
             				  "",
                 			"Can not get context with instance ID "+instanceID);
				}

				DataElement de = null;
                
				KeyedCollection akeyedCollection = aContext.getKeyedCollection();
				String parentInstanceID = getParentID(instanceID);
				if (akeyedCollection == null){
					if (parentInstanceID == null){
						throw new CHARemoteProcessException(
                    					DSEException.harmless,
                     					"",
                     				 	"Context keyed collection not initialized. Can not remove " + aCompositeKey);
					}

					Context parentContext = getContext(parentInstanceID);
					// Removal above this level goes through the parent Context itself, and the
					// parent is marked dirty so commit writes it.
					de = parentContext.removeAtAnyLevel(aCompositeKey);
					parentContext.setDirty(true);
					return de;
                		}
	        		try {
					 de =akeyedCollection.removeElementAt(aCompositeKey);
					 aContext.setDirty(true);
				}catch (DSEObjectNotFoundException e) {
					 if (parentInstanceID != null){
					 	Context parentContext = getContext(parentInstanceID);
						de = parentContext.removeAtAnyLevel(aCompositeKey);
						parentContext.setDirty(true);
					}
				}
				return de;

                     } catch (DSEException e) {

                        throw new CHARemoteProcessException(
                                    DSEException.critical,
                                    "",
                                    "Can not remove " + aCompositeKey, e);
				}
               
    }

	
	// Returns 0 on success, otherwise the 1-based position of the entry that failed.
	public int setValueAt(String instanceID, SortedTable aSortedTable){
     
		// Entries are set in table order and the loop stops at the first failure, so earlier
		// entries stay set. For three entries where the second fails the result is 2, with the
		// first set and the third never tried; an empty table returns 0.
		int size = aSortedTable.size();
		for (int i=0; i < size; i++)
		{
	    
			try{ 
				setValueAt(instanceID, aSortedTable.stGetKey(i),aSortedTable.stGetValue(i)); 
			}
			catch (DSEException e){
				return i+1;
			}
		}
		return 0;
	}


	public boolean isReadOnly(String instanceID) throws CHARemoteProcessException{

		// Read-only status comes from the memory factory, not from the Context object.
		return CHAInstanceMemoryFactory.getInstance().isReadOnly(instanceID);
	}

	public String getLevel(String instanceID) throws CHARemoteProcessException {
		return CHAInstanceMemoryFactory.getInstance().getLevel(instanceID);
	}


	/**
	 * Passes both flags to the context's own clear; only DSEInvalidRequestException is wrapped
	 * here.
	 */
	public void clearKeyedCollection(String instanceID, boolean keepKCollStatus,
		boolean clearOnlyValues)
		throws CHARemoteProcessException, IOException {

		try {
			if (log.doDebug()) {
				log.debug(StringUtils.contactString("clearKeyedCollection :",instanceID));
			}
              
			Context aContext = getContext(instanceID);
			if (aContext == null) {
				throw new CHARemoteProcessException(
					DSEException.harmless,
					"",
					"Can not get context with instance ID "+instanceID);
			}

			aContext.clearKeyedCollection(keepKCollStatus,clearOnlyValues);
			aContext.setDirty(true); 
		} catch (DSEInvalidRequestException e) {
                      throw new CHARemoteProcessException(
                           DSEException.critical,
                            "",
                            "", e);	
		}
	}


	public String getName(String instanceID) throws CHARemoteProcessException{
		return getContext(instanceID).getName();
	}


        /**
         * Renames in place and marks dirty; getContextNamed finds the context under the new name
         * from then on.
         */
        public void setName(String instanceID, String aContextName) throws CHARemoteProcessException{
		
		Context aContext = getContext(instanceID);
		aContext.setName(aContextName);
		aContext.setDirty(true); 
	}

        /**
         * Sets the root ID cached by the memory factory, the value getRoot and getRootContext
         * read.
         */
        public void setRoot(String instanceID) throws CHARemoteProcessException{

		CHAInstanceMemoryFactory.setRootContextInstanceID(instanceID);
	}


	/**
	 * getContextByType sees the new type on its next search.
	 */
	public void setTypeName(String instanceID, String aContextType) throws CHARemoteProcessException{

			Context aContext = getContext(instanceID);
        		try{ 
				aContext.setType(aContextType);
				aContext.setDirty(true); 				
		}catch (DSEException e){

			      throw new CHARemoteProcessException(
                    DSEException.critical,
                    "",
                    "", e);
		}
	}

      /**
       * Copies the IDs currently in the memory table, in the iteration order of its key set.
       */
      public Vector getContextTable(){
		Set aSet = CHAInstanceMemoryFactory.getInstance().getContextTable().keySet();
        Iterator iter = aSet.iterator();
        Vector v = new Vector(1,1);
     
        while(iter.hasNext()){
			String instanceID = (String)iter.next();
        	v.add(instanceID);
		}
		return v;
	}

	/**
	 * Writes the subtree under instanceID to the database and evicts it from memory. The committed
	 * context is first removed from its parent's in-memory child list. New contexts are inserted
	 * with InitContext and lose their new flag; others are written with setContext only when
	 * dirty. Without persistence only the new flags are cleared and the contexts stay in memory.
	 */
	public void commit(String instanceID) throws CHARemoteProcessException {

		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">commit :", instanceID));
		}

		try {
               Vector v = getChildrenAtAnyLevelForCommit(instanceID);
               int size = v.size();
               if (CHAMetaData.isPersistenceEnabled()){
				for (int i = 0; i < size; i++){
					String aInstanceID = (String)v.elementAt(i);
					Context aContext = CHAInstanceMemoryFactory.getInstance().getContext(aInstanceID);
					// IDs known only from the database copy have no in-memory context to write.
					if (aContext == null) continue;
                   
					// Only the committed top context is detached, and only from the in-memory
					// parent; its own parent ID stays and is passed to InitContext if it is new.
					if (aInstanceID.equals(instanceID)){
						String parentID = aContext.getParentInstanceID();
						Context parentContext = CHAInstanceMemoryFactory.getInstance().getContext(parentID);
						if (parentContext != null) parentContext.getChildInstanceIDs().remove(aInstanceID);
					}
                   
					if (CHAInstanceMemoryFactory.getInstance().isNewContext(aInstanceID)){
						boolean isRoot = CHAInstanceMemoryFactory.getInstance().isRoot(aInstanceID);

						CHAInstanceDBFactory.InitContext(aContext, aContext.getName(), aContext.getTagName(),
							getParentID(aInstanceID), aInstanceID, isRoot); 
						CHAInstanceMemoryFactory.getInstance().deleteNewContextInfo(aInstanceID);
					}else{
						if (aContext.isDirty())//only when this context changed, update it into database
							CHAInstanceDBFactory.setContext(aInstanceID, aContext);
					}
					// Evicted after writing, so later lookups no longer find it in the memory
					// table.
					CHAInstanceMemoryFactory.getInstance().removeContext(aInstanceID);
				} //end for
               }else{
                    for(int i = 0; i < size; i++){
                    String aInstanceID = (String)v.elementAt(i);

                    if (CHAInstanceMemoryFactory.getInstance().isNewContext(aInstanceID)){
                        CHAInstanceMemoryFactory.getInstance().deleteNewContextInfo(aInstanceID);
                    }
                  }
              }//end else
            }catch (DSEException e){
                   throw new CHARemoteProcessException(
                                   DSEException.critical,
                                   "",
                                   "", e);
            }
           if (log.doDebug()) {
                log.debug(StringUtils.contactString("commit over:", instanceID));
            }
       }
        /**
         * Resolves the context first, then lets CHAFormat unformat aString with the named format
         * into it.
         */
        public DataElement unformat(String formatName, String aString, String instanceID) throws CHARemoteProcessException{


			try {
					if (log.doDebug()) {
						log.debug(StringUtils.contactString("unformat :", formatName, " instanceID:", instanceID));
               }
              
					Context aContext = getContext(instanceID);
					return CHAFormat.unformat(formatName, aString, aContext);
			}catch (CHAFormatException e){
                   throw new CHARemoteProcessException(
                                   DSEException.critical,
                                   "",
                                   "", e);
            }


      }
        /**
         * Same as unformat but with the input given as a Hashtable.
         */
        public DataElement unformatHashtable(String formatName, Hashtable aHashtable,
            String instanceID) throws CHARemoteProcessException{

       		try {
				Context aContext = getContext(instanceID);
				return CHAFormat.unformatHashtable(formatName, aHashtable, aContext);
			}catch (CHAFormatException e){

    				throw new CHARemoteProcessException(
                                    	DSEException.critical,
                                    	"",
                                    	"", e);
                }
       }
        /**
         * Delegates the vector of Hashtables to CHAFormat.unformatIndexedCollection for this
         * context; nothing is returned.
         */
        public void unformatIndexedCollection(String formatName,
            Vector aVectorOfHashtables, String instanceID) throws CHARemoteProcessException{

				try {
					CHAFormat.unformatIndexedCollection(formatName, aVectorOfHashtables, getContext(instanceID));
				} catch(CHAFormatException e) {

					throw new CHARemoteProcessException(
                                    	DSEException.critical,
                                    	"",
                                    	"", e);
				}
		}
	
	 	/**
	 	 * Works on Context objects passed in, not on instance IDs, so nothing here looks them up
	 	 * or marks them dirty.
	 	 */
	 	public void mapContents(String formatName, Context 
			inputContext, Context outputContext) throws CHARemoteProcessException {

 		 		if (log.doDebug()) {
                 		log.debug(StringUtils.contactString("mapContents :", formatName, " context:",inputContext.getName()));
              	}

		 		try {
            			CHAFormat.mapContents(formatName, inputContext, outputContext);
         	 		} catch (CHAFormatException e){
					throw new CHARemoteProcessException(            
                                    	DSEException.critical,
                                    	"",
                                    	"", e);

                }
      }
        /**
         * DSEInvalidRequestException is passed through unwrapped here rather than converted to
         * CHARemoteProcessException.
         */
        public String getParentName(String instanceID) throws
                CHARemoteProcessException, DSEInvalidRequestException{

                return getContext(instanceID).getParentName();
		}


       	public boolean isDirty( String instanceID) throws
                                                CHARemoteProcessException
       	{
               return getContext(instanceID).isDirty(); 
     	} 	

       	/**
       	 * Sets the flag and nothing else; clearing it makes commit skip updating an existing
       	 * context.
       	 */
       	public void setDirty( String instanceID, boolean dirty) throws
                                                CHARemoteProcessException
       	{
               Context aContext = getContext(instanceID);
               aContext.setDirty(dirty);
      	} 	

       
}
