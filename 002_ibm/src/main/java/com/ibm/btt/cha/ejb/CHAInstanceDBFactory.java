package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.CHAHelper;
import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;

import java.util.Enumeration;
import java.util.Iterator;

import javax.ejb.FinderException;

/**
 * Context persistence management.
 * 
 * <code>CHAInstanceDBFactory</code> provides method for CRUD (Read, Update, Delete functions)
 * for a Context persisted into different persistent storage (DB).
 *
 */

public class CHAInstanceDBFactory {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with IBM Corp "; //$NON-NLS-1$
	
	/**
	 * Instantiates a Context from the persistent storage.
	 *  
	 * @param instanceID	Context ID
	 * @return The <code>Context</code> associated with this instance ID
	 * @throws CHAException If an error occurs
	 */
	public static Context getContext(String instanceID)
		throws CHAException {
		
		Context result = null;
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		result = cha.getRealContext();
		if(result == null) {
			String msg = "Context whose id is "+instanceID+" does not exist in server side.";
			if (Trace.doTrace("#CHA", 256,
					8))
				Trace.trace("#CHA", 256,
						8, Settings.getTID(), msg);
			// A found entity with no stored context is treated as an error, unlike
			// getContextForCommit, which returns null.
			throw new CHAException(DSEException.critical, "", msg);
			
		}
		return result;
	}

	/**
	 * Gets the Context from the persistent storage.
	 *  
	 * @param instanceID	Context ID
	 * @return The <code>Context</code> associated with this ID
	 * @throws CHAException If an error occurs
	 */
	protected static Context
		getContextForCommit(String instanceID)
		throws CHAException {
		
		try {
			CHAInstanceLocal cha = CHAHelper.getCHAInstanceLocalHome().findByPrimaryKey(instanceID);
			return cha.getRealContext();
		}
		catch (DSEInvalidRequestException e) {
			String errMsg = e.getMessage();
			if (Trace.doTrace("#CHA", 256, 8))
				Trace.trace("#CHA", 256, 8,
					Settings.getTID(), errMsg);
			throw new CHAException(DSEException.critical, "", errMsg, e);
		}
		catch (FinderException e) {			
			// A missing entity means the context was never persisted. This returns null so the
			// commit can skip it, rather than failing.
			String msg = "Context specified by: " + instanceID + " will not be persisted.";
			if (Trace.doTrace("#CHA", 1024, 2))
				Trace.trace("#CHA", 1024, 2,
					Settings.getTID(), msg);
			return null;				
		}
	}

	/**
	 * Sets the values of the Context according to the specified Context ID number 
	 * and persists the Context into the persistent storage.
	 *  
	 * @param instanceID	Context ID
	 * @param con  The <code>Context</code> object to persist
	 * @throws CHAException If an error occurs 
	 */
	public static void
		setContext(String instanceID, Context con)
		throws CHAException {
		
		try {
			CHAInstanceLocal cha = CHAHelper.getCHAInstanceLocal(instanceID);
			cha.setRealContext(con);
		}
		catch (DSEException e) {
			String errMsg = "Encounter problem when updating context whose id is "
			+ instanceID + " " + e.getMessage();
			if (Trace.doTrace("#CHA", 256, 8))
				Trace.trace("#CHA", 256, 8,
					Settings.getTID(), errMsg);
			throw new CHAException(DSEException.critical, "", errMsg, e);
		}
		
	}
	
	public void addElement(
		String instanceID,
		java.io.Serializable con)
		throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.addElement(con);

	}
	
	/**
	 * Checks if this Context is root.
	 * 
	 * @param instanceID	Context ID
	 * @return Returns true if this Context is root, false otherwise
	 * @throws CHAException If an error occurs
	 */
	public static boolean
		isRoot(String instanceID)
		throws CHAException {
		
		boolean result;
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		result = cha.getIsRoot();
		
		return result;
	}
	
	/**
	 * Retrieves this Context's parent Context ID.
	 * 
	 * @param instanceID	Context ID
	 * @return Parent Context ID
	 * @throws CHAException If an error occurs
	 */
	public static String
		getParentID(String instanceID)
		throws CHAException {
		
		String result;
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		result = cha.getParentID();
		
		return result;		
	}
	
	/**
	 * Sets this Context's parent Context.
	 * 
	 * @param instanceID	Context ID
	 * @param parentID  Parent Context ID
	 * @throws CHAException If an error occurred 
	 */
	public static void
		setParentID(String instanceID, String parentID)
		throws CHAException {
		
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.setParentID(parentID);
		
	}	

	/**
	 * Entity bean version of <code>Context</code>s chaining. Adds a local <code>Context</code>
	 * as the last child of another <code>Context</code>.
	 * 
	 * @param instanceID	Context ID
	 * @param parentInstanceID ID of the parent context
	 * @throws CHAException If an error occurred
	 */
	public static void chainTo( String instanceID,String parentInstanceID) throws CHAException{
		try
		{
			CHAInstanceLocal cha = CHAInstanceDBFactory.getCHAInstanceLocal( instanceID );
			cha.forChainTo( parentInstanceID );					
		}
		catch( DSEException e )
		{		
			String msg = "Can not add remote context: " + instanceID + " as a child of the context: " + parentInstanceID + e.getMessage();
			if (Trace.doTrace("#CHA", 256,
					8))
				Trace.trace("#CHA", 256,
						8, Settings.getTID(), msg);
			// A failed chaining is reported as harmless, unlike unchaining, which is reported as
			// critical.
			throw new CHAException(
				DSEException.harmless,"",msg,e);			
		}		
	}

	/**
	 * Checks whether this context is chained.
	 * 
	 * @param instanceID	Context ID
	 * @return Whether this context is chained
	 * @throws CHAException If an error occurred
	 */
	public boolean isChained( String instanceID ) throws CHAException {
        CHAInstanceLocal cha = getCHAInstanceLocal( instanceID );
		return cha.isChained( );
	}


	
	/*
	 *  Sets whether this Context adds elements to its dynamic keyed collection.
	 */
	public void setAddToDynamicKColl( String instanceID, boolean value ) throws CHAException   {
		CHAInstanceLocal cha = getCHAInstanceLocal( instanceID );
		cha.setAddToDynamicKColl( value );			
	}

	public void
	setValueAt(String instanceID, String reference, java.io.Serializable con)
		throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.setValueAt( reference, con );	
	}

	public int
	trySetElementAt(
		String instanceID, String reference,
		java.io.Serializable con)
		throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.trySetElementAt(reference, con);
		
	}

	public java.io.Serializable
		getElementAt(
			String instanceID,
			String reference,
			boolean up)
		throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.getElementAt( reference,  up );	
	}

	public void
		setKeyedCollection(
			String instanceID,
			java.io.Serializable con)
		throws CHAException {
		
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.setKeyedCollection( con );
	}

	public void clearKeyedCollection( String instanceID ) throws CHAException
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.clearKeyedCollection();
	}
	
	public void clearKeyedCollection( String instanceID, boolean thisContextOnly, boolean preserve ) throws CHAException
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		cha.clearKeyedCollection( thisContextOnly, preserve );
	}


	public com.ibm.btt.base.Vector
		fields(String instanceID) throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		
		return cha.fields();
	}
	
	public com.ibm.btt.base.KeyedCollection getKeyedCollection
	( String instanceID ) throws CHAException {
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.getKeyedCollection();
	}
	
	public String getAncestorByName(String instanceID, String parentName) throws CHAException
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.getAncestorByName( parentName );
		
	}
	
	public String getTypeName( String instanceID ) throws CHAException 
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.getTypeName();
	}
	
	public String getContextByType(String instanceID, String typeName) 
			throws CHAException
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.getContextByType( typeName );
	}
	
	public boolean isAddToDynamicKColl( String instanceID ) throws CHAException 
	{
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.isAddToDynamicKColl();
	}
	
	public com.ibm.btt.base.Vector toStrings( String instanceID )
	throws CHAException {
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.toStrings();
	}
	
	public String getTagName(String instanceID) 
	throws CHAException {
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		// This returns the type name, the same value getTypeName returns.
		return cha.getTypeName();
	}
		
	public void unchain( String instanceID ) throws CHAException {
		try
		{
			CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
			cha.forUnchain( );	
		}
		catch( DSEException e )
		{
			String msg = "Can not remove context: " + instanceID + "from its parent" + e.getMessage();
			if (Trace.doTrace("#CHA", 256,
					8))
				Trace.trace("#CHA", 256,
						8, Settings.getTID(), msg);
			throw new CHAException(
				DSEException.critical,"", msg,e);
		}
	}

	/**
     * Detaches a child context from its parent by clearing its parent ID.
     * 
     * @param childInstanceID	ID of the child context to prune
     * @throws CHAException If an error occurred
     */
    public static void removeChild(String childInstanceID) throws CHAException {
        
        CHAInstanceLocal cha = getCHAInstanceLocal(childInstanceID);
        cha.setParentID( null );                
    }

	/**
     * Entity bean version of <code>Context</code>s
     * removal.
     * 
     * @param instanceID	Context ID
     * @throws CHAException If an error occurred
     */
    public static void removeContext( String instanceID) throws CHAException {
    	CHAInstanceLocal cha = null;
    	try
    	{
    		cha = CHAHelper.getCHAInstanceLocalHome().findByPrimaryKey( instanceID );	
    	}
    	catch( DSEInvalidRequestException e )
    	{
			String errMsg = e.getMessage();
			if( Trace.doTrace( "#CHA", 256, 8 ))
			 	Trace.trace( "#CHA", 256, 8, Settings.getTID(), errMsg );
			 	throw new CHAException( DSEException.critical, "", errMsg, e );
    	}
    	catch (FinderException e)
    	{
    		// Error is non-fatal, context is just not persisted
    		return;
    	}
    	
    	try
    	{    		
    		cha.remove();					
    	}
    	catch( Exception e )
    	{
    		String msg = "Can not remove the child: " + instanceID + ".\n" + e.getMessage();
			if (Trace.doTrace("#CHA", 256,
					8))
				Trace.trace("#CHA", 256,
						8, Settings.getTID(), msg);
			throw new CHAException(
				DSEException.critical, "", msg, e);
    	}            
    }

    public void setKCollDynamic( String instanceID, boolean value ) throws CHAException {
    	CHAInstanceLocal cha = getCHAInstanceLocal( instanceID );
    	cha.setKCollDynamic( value );    	
    }
    
	public com.ibm.btt.base.DataElement
		removeAt(String instanceID, String reference)
		throws CHAException {
		
		CHAInstanceLocal cha = getCHAInstanceLocal( instanceID );
		return cha.removeAt( reference );

	}

	public com.ibm.btt.base.DataElement removeAtAnyLevel(
			String instanceID, String absoluteitemName )
			throws CHAException {

		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		return cha.removeAtAnyLevel(absoluteitemName);
	}

	public int
	setValueAt(String instanceID, com.ibm.btt.base.SortedTable table) throws CHAException {
		CHAInstanceLocal cha = getCHAInstanceLocal( instanceID );
		return cha.setValueAt( table );
	}
	
	public boolean isReadOnly( String instanceID ) throws CHAException
	{
		// Reads the flag character that CHAInstanceID.generateInstanceID puts first. An empty ID
		// throws StringIndexOutOfBoundsException.
		if( instanceID.charAt(0) == 'r')
			return true;
		else
			return false;
	}
	
	public String getLevel( String instanceID ) throws CHAException
	{
		// The second character is the level flag, 'r' for root. IDs shorter than two characters
		// throw.
		if( instanceID.charAt(1) == 'r')
			return "root";
		else
			return "normal";
	}
		
	/*
	 * Entity bean version of root access.
	 */
	public static String getRootContextInstanceID() throws CHAException {
        try
		{	
			CHAInstanceLocal cha = null;
			cha =
			 CHAHelper.getCHAInstanceLocalHome().findLocalRoot();
			
			// findLocalRoot may return null, and it may also throw FinderException. Both cases
			// mean there is no root, and both return null.
			if (cha == null)
			{
				return null;
			}
			else
			{
				return cha.getInstanceID();
			}
		}
		catch (FinderException e)
		{
			//there is no root in CHAInstance
			return null;
		}
		catch (DSEException e)
		{
			String errMsg = "Failed to execute getRoot() in CHA: " + e.getMessage();
			if (Trace.doTrace("#CHA", 256, 8))
				Trace.trace("#CHA", 256, 8,
					Settings.getTID(), errMsg);
			throw new CHAException(DSEException.critical, "", errMsg, e);
		}
    }
		
    /*
	 * Entity bean version of root access.
	 */
	public static Context getRootContext() throws CHAException {
        try {	
			CHAInstanceLocal cha = null;
			cha =
			 CHAHelper.getCHAInstanceLocalHome().findLocalRoot();
			
			if (cha == null) {
				return null;
			}
			else {
				return cha.getRealContext();
			}
		}
		catch (FinderException e) {
			//there is no root in CHAInstance
			return null;
		}
		catch (DSEException e) {
			String errMsg =
				"Failed to execute getRoot() in CHA: " + e.getMessage();
			if (Trace.doTrace("#CHA", 256, 8))
				Trace.trace("#CHA", 256, 8,
					Settings.getTID(), errMsg);
			throw new CHAException(DSEException.critical, "", errMsg, e);
		}
    }

	/**
	 * Marks the Context with the given ID as root.
	 */
	public static void
		setRoot(String instanceID)
		throws CHAException {
		
		CHAInstanceLocal cha = getCHAInstanceLocal(instanceID);
		
		cha.setIsRoot(true);
	}
  	
	public static com.ibm.btt.base.Vector getChildren(String instanceID) throws CHAException {
		Vector newVector = new com.ibm.btt.base.Vector(1,1);
		try{
			Iterator chaColl = CHAHelper.getCHAInstanceLocalHome().findByParentID(instanceID).iterator();
			
			CHAInstanceLocal remote = null;
			String chaID = null;
			while( chaColl.hasNext() ) {
				remote = (CHAInstanceLocal)chaColl.next();
				chaID = remote.getInstanceID();
				newVector.add( chaID );
			}
		} catch(Exception e) {
			String errMsg = "An error occurs when trying to get the children of the context whose instanceID is " + instanceID + ": " + e.getMessage();
			if (Trace.doTrace("#CHA", 256,
				8))
				Trace.trace("#CHA", 256,
					8, Settings.getTID(), errMsg);		
			throw new CHAException(
				DSEException.critical, "", errMsg, e);
		}
		
		return newVector;		
	}

    public Vector getChildrenAtAnyLevel(String instanceID) 
    	throws CHAException
    {
        Context context = null;
        Vector result = null;
        int  nSize;
        result = new Vector(1, 1 );
        result.add(instanceID);
        
        try
        {
	        context = Context.getContextByInstanceID( instanceID );

	        /* Cycle through each child, and cause it
	         * to recurse */
	        Vector vChildren = context.getChildren();
	        
	        if( vChildren != null )
	        {
	            nSize = vChildren.size();
	            String instanceIDTemp = null;
	            // Children are walked last to first, so their subtrees are appended in reverse
	            // order.
	            for (int i = nSize-1; i >= 0; i--) {
					instanceIDTemp = (String)vChildren.elementAt(i);
	
					if( instanceIDTemp != null ) {
						// Each child's subtree is added as one nested element, so the result is a
						// tree of Vectors, not a flat list of IDs.
						result.add( Context.getContextByInstanceID( instanceIDTemp ).getChildrenAtAnyLevel(
								) );
					}
	            }
	        }
        }
        catch( Exception e )
        {
			String msg = e.getMessage();
			if( Trace.doTrace( "#CHA",  256, 8 ))
			 	Trace.trace( "#CHA",  256, 8, Settings.getTID(), msg );
			throw new CHAException(
				DSEException.critical, "", msg, e ); 
        }
		
        return result;
    }
	
	public static void InitContext(
		Context context,
		String contextName,
		String typeName,
		String parentInstID,
		String childInstID,
		boolean isInTree ) throws CHAException
	{
		try
		{
			
		  context.setInstanceID( childInstID );
		  	if( typeName == null )
		  		typeName = context.getType(); 
		  
          // Parents and children are not serialized with the context, so the persisted entity
          // holds only this node. The tree is kept through the parent ID columns.
          context.setSerializeParentsAndChildren( false );
          
		  // initialize parent
		  CHAHelper.getCHAInstanceLocalHome().create
		  	( childInstID,parentInstID,contextName,typeName,isInTree,
		  			context );		  		  
		}
        catch( Exception e )
        {
			String errMsg = "Failed to create the context named " + contextName + ": " + e.getMessage();
			if( Trace.doTrace( "#CORE",  256, 8 ))
				Trace.trace( "#CORE",  256, 8, 
						Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e ); 
        }
	}
			
	public Context
		newDynamicContext(
		String contextName )
			throws CHAException {
		// A null or empty name is rejected as harmless, before any metadata lookup is tried.
		if( contextName == null || contextName.length() < 1 )
		{
			String errMsg = "contextName "+ contextName +"is not valid";
			if ( Trace.doTrace("#CHA", 256, 8))
				Trace.trace("#CHA", 256, 8,
						Settings.getTID(), errMsg);
			throw new CHAException(DSEException.harmless, "", errMsg);		
		}
		
		Context con;
		try
		{
			con = CHAMetaData.readExternalCtx( contextName );
            // The mode is set before the ID is generated. The context's read-only and level state,
            // read during generation, decide the ID's first two characters.
            con.setMode( 1 );
			con.setInstanceID( CHAInstanceID.generateInstanceID( con ) );

            con.setSerializeParentsAndChildren( false );
		}
        catch( Exception e )
        {
			String errMsg = "Failed to create the context named " + contextName + ":" + e.getMessage();
			if( Trace.doTrace( "#CORE",  256, 8 ))
				Trace.trace( "#CORE",  256, 8, Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e ); 
        }
				
		return con;
	}

	public void prune(String instanceID) throws CHAException {
        try
        {
            // Prepares the Vector containing the instanceID of the given context
            // and all of its children (if any)            
        	Vector vChildrenAtAnyLevel = new Vector( 1, 1 );
        	addIDs( getChildrenAtAnyLevel( instanceID ), vChildrenAtAnyLevel );
	        int nSize = vChildrenAtAnyLevel.size();
	        Context conChild = null;
	        Context conParent = null;

	        for( int i = 0; i < nSize; i++ ) {           	
	            
	            // retrieve the child context from instanceID
                conChild = Context.getContextByInstanceID( (String)vChildrenAtAnyLevel.elementAt(i) );

	            // Remove the reference from the parent to the current child
	            // context, except for a first context that has no parent,
	            // and only when multiple CHA servers are supported.
	            conParent = conChild.getParent();
	            // The first entry is the context itself and may have no parent, so its parent is
	            // skipped then. For any later entry a null parent would throw
	            // NullPointerException, but only when multiple CHA servers are supported.
	            if( !( 0 == i && conParent == null ) )
	                if( CHAHelper.isSupportMultipleCHAServer() )
						conParent.removeChild( (String) vChildrenAtAnyLevel.elementAt(i) );

                conChild.removeInstance();
	        }   // end of for loop
        }
        catch( DSEException e )
        {
        	String errMsg = e.getMessage();
			if( Trace.doTrace( "#CHA",  256, 8 ))
				Trace.trace( "#CHA",  256, 8, Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e );
        }
        
	}		
	
	
	private static void addIDs( Vector source, Vector target ) {
		for( int i = 0; i < source.size(); i++ ) {
			Object element = source.elementAt( i );
			if( element instanceof Vector )
				addIDs( (Vector)element, target );
			else
				target.add( element );
		}
	}

	public String getContextNamed(String name) throws CHAException {
		Object conTemp;
		Context con;
		String instanceID=null;
		
        try 
        {
            conTemp = Context.getRoot();
            
            if(conTemp == null)
                    return null;
                    
            con = (Context) conTemp;
        
            // Walks the whole tree in horizontal order and stops at the first context whose name
            // matches. A context with a null name throws NullPointerException.
            while(con!=null)
            {	
                if(con.getName().equals(name))
                        break;
                con = con.getNextContextHorizontal();
            } // end of while loop	
            
			if (con == null)
			{
			    instanceID = null;
			}
			else {
				Object instID=null;
			    instID = con.getInstanceID();					
			    instanceID = (String)instID;
			}
        }
        catch(DSEException e)
        {
        	String errMsg = "Can not find the context: " + name;
			if( Trace.doTrace( "#CHA",  256, 8 ))
				Trace.trace( "#CHA",  256, 8, Settings.getTID(), errMsg );
			throw new CHAException( DSEException.critical, "",errMsg,e );
        }
        
        return instanceID;
	}
	
	/**
	 * Iterates through a recursive structure 
	 * of trees moving from left to right and down.  
	 * 
	 * @param instanceID ID of the current context
	 * @return ID of the next context, or null at the end of the tree
	 * @throws CHAException If an error occurred
	 */
	public String getNextContextHorizontal( String instanceID )
	throws CHAException
	{		
		Object conTemp = null;
		Object parentTemp  = null;
		String nextContextIDHorizontal = null;
		
		try
		{
            Context original = Context.getContextByInstanceID( instanceID );
			Vector children  = original.getChildren();

			/*
			 * When we reach the last child of the last parent, its next
			 * parent doesn't have any children, so return null to indicate that
			 * all the nodes were traversed.
			 */
			if( children == null || children.size( ) == 0 )
			{
				parentTemp = original.getParent();
				
				if (parentTemp != null)
				{
					Object conTemp1 = null;
					Object instID = null;
					String strID = null;
					conTemp1 = original.getNextContextVertical( 
							(Context)parentTemp );
					if (conTemp1 == null)
						return null;

					instID = ((Context)conTemp1).
							getInstanceID(); 
					strID = (String)instID;
					
	
					return strID;
				}
				/*
				 * We reach the end of the tree. 
				 */
				else
				{
					return null;
				}
			}
			conTemp = Context.getContextByInstanceID(
					(String)children.elementAt(0));
			
			
			Object instID = ((Context)conTemp).
					getInstanceID(); 
			nextContextIDHorizontal = (String)instID;
		}
		catch(DSEException e)
		{
			String errMsg = e.getMessage();
			if( Trace.doTrace( "#CHA", 256, 8 ))
				Trace.trace( "#CHA", 256, 8, Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e );
		}
		
		return nextContextIDHorizontal;
	}	
	
    /**
     * instanceID  represents the context we're enumerating on.
     * childInstanceID is the last child returned.
     * @param instanceID ID of the context being enumerated
     * @param childInstanceID ID of the last child returned
     * @return ID of the next context, or null at the end of the tree
     * @throws CHAException If an error occurred
     */
    public String getNextContextVertical( 
    		String instanceID, String childInstanceID )
    		throws CHAException
	{		    
		String nextVertical;
		Object conTemp = null;
		Object originalTemp  = null;
		Context original;
		Context childContext;
			
		try
		{
		    original = Context.getContextByInstanceID( instanceID );
			
			childContext = Context.getContextByInstanceID( childInstanceID );
                        
			Vector oVector  = original.getChildren();
				
			int nTargetIndex = oVector.indexOf( childContext.getInstanceID() );
			int nChildrenSize = oVector.size();
                        
			if( nTargetIndex == -1 )
			{
				String msg = "Context " + childContext.getName() + " not found ";
				if (Trace.doTrace("#CHA", 256,
						8))
					Trace.trace("#CHA", 256,
							8, Settings.getTID(), msg);
				throw new CHAException(
					DSEException.harmless,childContext.getName(), msg);
			}
            
			// The last child has no sibling to its right, so the search climbs to the parent's
			// next sibling. At the root it returns null.
			if( nTargetIndex == ( nChildrenSize - 1 ))  
			{
				originalTemp = original.getParent();
				if (originalTemp == null)
					return null;
                
				conTemp = original.getNextContextVertical( (Context)originalTemp );									
				if (conTemp == null)
					return null;

				nextVertical = ((Context)conTemp).
				   getInstanceID();
			} // end of if nTargetIndex
			else
			{
				Object oTemp = oVector.elementAt( nTargetIndex + 1 );
				nextVertical = (String) oTemp;				
			}                //end of else
		}
		catch (DSEException e)
		{
			String errMsg = e.getMessage();
			if( Trace.doTrace( "#CHA", 256, 8 ))
				Trace.trace( "#CHA", 256, 8, Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e );
		}
		
		return nextVertical;
	}	
	
	public void addChild(String chilIDToAdd, String parentID) throws CHAException {
		// Adding a child is the same as chaining the child to the parent.
		chainTo( chilIDToAdd, parentID );
		
	}
	
	public boolean containsChild(String parentID, String contextName) throws CHAException {
		Vector vChildren = getChildren(parentID);
		if (vChildren == null || vChildren.isEmpty())
			return false;
		
		Enumeration enumTemp = vChildren.elements();
		Context  childContext;
		String   childInstanceID;
		while (enumTemp.hasMoreElements()) {
			childInstanceID = (String)enumTemp.nextElement();
			try {				
				childContext = Context.getContextByInstanceID(childInstanceID);
		
				// Only the direct children are searched, not deeper descendants.
				if (childContext.getName().equals(contextName))
					return true;				
			}
			catch (DSEException e) {
				String errMsg = "Failed to execute containsChild() in CHA server side.";
				if (Trace.doTrace("#CHA", 256,
						8))
					Trace.trace("#CHA", 256,
						8, Settings.getTID(), errMsg);
				throw new CHAException(
					DSEException.harmless, "", errMsg, e);				
			}
		}
		return false;
	}
	
	public void updateEntityCache()
	{
		System.err.println( "Response to event updateEntityCacheEvent from CHAInstanceMemoryFactory.");
	}

	/**
	 * Wraps any lookup failure as a critical CHAException. Every per-ID accessor here goes through
	 * this method.
	 */
	public static CHAInstanceLocal getCHAInstanceLocal( String instanceID ) throws CHAException
	{
		CHAInstanceLocal cha = null;
		try
		{
			cha = CHAHelper.getCHAInstanceLocal( instanceID );
		}
		catch( DSEException e )
		{
			String errMsg = e.getMessage();
			if( Trace.doTrace( "#CHA", 256, 8 ))
				Trace.trace( "#CHA", 256, 8, Settings.getTID(), errMsg );		
			throw new CHAException( DSEException.critical, "", errMsg,e );			
		}
		return cha;
	}
	
	public static void setName( String instanceID, String name ) throws CHAException
	{
		getCHAInstanceLocal( instanceID ).setName( name );
	}
	
	public static void setTypeName( String instanceID, String typeName ) throws CHAException
	{
		getCHAInstanceLocal( instanceID ).setTypeName( typeName );
	}
	
	
}
