package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * Declared attributes for this step's tag: "id" is required and "implClass" is optional.
 */
@ATTR({"id#String#REQUIRED","implClass#String#IMPLIED"})
public abstract class OperationStep implements OperationStepInterface
{	
	/***************************************************************
	 * COPYRIGHT
	 ***************************************************************/
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM 5724-H82 " +
	"(C) Copyright IBM Corp. 2006, 2008 " +
	"All Rights Reserved. US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by GSA ADP " +
	"Schedule Contract with IBM Corp ";

	/***************************************************************
	 * Return codes
	 ***************************************************************/
	public final static int RC_OK = 0;
	public static final int RC_ERROR = 1;

	// Stays null until the owning operation calls setOperation; every delegating method below
	// dereferences it, so none of them may run before that.
	private Operation operation = null;
	// The step's own parameter collection. Its name doubles as the step's name (see getName and
	// setName).
	private KeyedCollection params;

	/*--------------------------------------------------------------------------
	 * Procedure ...... [Constructor] OperationStep.OperationStep
	 * Purpose ........ Constructs a OperationStep object.
	 *--------------------------------------------------------------------------*/
	/**
	*
	* Constructs a OperationStep object.
	*
	*/
	public OperationStep()
	{
	}

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStep.execute
	 * Purpose ........ Executes the step and returns a return code
	 *--------------------------------------------------------------------------*/
	public abstract int execute() throws Exception;

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getContext
	 * Purpose ........ Returns the operation context.  This is essentially an 
	 *                  implementation of the Composite pattern.
	 *--------------------------------------------------------------------------*/
	/**
	* Returns the context of the operation.  It is maintained for implementation
	* of the Composite pattern for Context.
	*/
	public Context getContext()
	{
		// Delegates to the operation, so the step shares the operation's context and does not hold
		// one of its own.
		return ( getOperation().getContext() );
	} /* end OperationStep.getContext */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getFormat
	 * Purpose ........ Looks up a format in the operation's formats
	 *--------------------------------------------------------------------------*/
	/**
	* This method retrieves a format with a given name from the operation.
	*/
	public Object getFormat(String aFormatName)
	{
		// Reads the field directly instead of calling getOperation(). A subclass that overrides
		// getOperation() is not consulted here.
		return ( operation.getFormats().get(aFormatName) );
	} /* end OperationStep.getFormat */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getOperation
	 * Purpose ........ Retrieves the operation associated with this OperationStep
	 *--------------------------------------------------------------------------*/
	/**
	* Returns the operation to which the service steps belong.
	*/
	public Operation getOperation()
	{
		return ( operation );
	} /* end OperationStep.getOperation */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getParams
	 * Purpose ........ Returns the KeyedCollection tag associated with the current
	 *                  OperationStep.
	 *--------------------------------------------------------------------------*/
	/**
	* Returns a keyed collection containing parameters for the OperationStep.  
	*/
	public KeyedCollection getParams()
	{
		return ( params );
	} /* end OperationStep.getParams */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getValueAt
	 * Purpose ........ Retrieves data value using key
	 *--------------------------------------------------------------------------*/
	/**
	* Retrieves a data field's value using the field's key.  The operation 
	* finds the element with the given key and then returns the element's 
	* value field.  If the field does not exist a DSEObjectNotFoundException
	* is thrown.
	* @exception DSEObjectNotFoundException Thrown if field does not exist 
	*/
	public Object getValueAt(String aCompositeKey) throws DSEObjectNotFoundException
	{
		// Key resolution and the not-found exception both come from the operation.
		return ( getOperation().getValueAt(aCompositeKey) );
	} /* end OperationStep.getValueAt */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setOperation
	 * Purpose ........ Allows the superior operation to set itself after instantiation
	 *--------------------------------------------------------------------------*/
	/**
	* Sets this OperationStep's operation variable.  This allows the operation
	* to set itself after OperationStep instantiation.
	*/
	public void setOperation(Operation anOperation)
	{
		// Called by the owning operation after the step is instantiated. Until then the proxy
		// methods have no target.
		operation = anOperation;
	} /* end OperationStep.setOperation */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setParams
	 * Purpose ........ Sets params variable to given KeyedCollection.
	 *--------------------------------------------------------------------------*/
	/**
	* Sets the keyed collection associated with the operation step
	* to the given keyed collection.
	*/
	public void setParams(KeyedCollection kc)
	{
		params = kc;
	} /* end OperationStep.setParams */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setValueAt
	 * Purpose ........ Proxy method; passes request to Operation.setValueAt
	 *--------------------------------------------------------------------------*/
	/**
	* Assigns a value to a data field in an operation's keyed collection.  The operation
	* finds the element specified and assigns it the given value.  If the field
	* does not exist or the value cannot be assigned to the field, an exception is
	* thrown.
	* @exception DSEObjectNotFoundException Thrown if field does not exist
	* @exception DSEInvalidArgumentException Thrown if value cannot be assigned
	*/
	public void setValueAt(String aCompositeKey, Object aDataValue) throws DSEObjectNotFoundException, DSEInvalidArgumentException
	{
		// Writes into the operation's data, not into this step's params. The value is therefore
		// visible to every other step of the same operation.
		getOperation().setValueAt(aCompositeKey, aDataValue);
	} /* end OperationStep.setValueAt */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setContext
	 * Purpose ........ Sets the Context of the operation.  It is maintained for
	 *                  the implementation of the Composite pattern.
	 * Warning ........ Be very cautious about where it is called.
	 *--------------------------------------------------------------------------*/
	/**
	* This method sets the Context of the operation associated with the
	* OperationStep to the given Context.
	* @param aContext The context to set the Context of the operation to
	*/
	public void setContext(Context aContext)
	{
		// Replaces the context of the whole operation, not just this step's. Every step that
		// shares the operation sees the change.
		getOperation().setContext(aContext);
	} /* end OperationStep.setContext */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getService
	 * Purpose ........ Proxy method; passes request to Operation.getService
	 *--------------------------------------------------------------------------*/
	/**
	* Retrieves a service with the given name from the operation.
	* @return Service with the specified name
	* @param aServiceName Identifies a service to retrieve
	* @exception DSEObjectNotFoundException Thrown if service does not exist
	*/
	public Service getService(String aServiceName) throws DSEObjectNotFoundException
	{
		return ( getOperation().getService(aServiceName) );
	} /* end OperationStep.getService */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getFormats
	 * Purpose ........ Proxy method; passes request to Operation.getFormats
	 *--------------------------------------------------------------------------*/
	/**
	* This method retrieves the lookaside list of the format contained in the
	* operation.
	* @return Hashtable A lookaside list of format objects
	*/
	public Hashtable getFormats()
	{
		return ( getOperation().getFormats() );
	} /* end OperationStep.getFormats */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getParent
	 * Purpose ........ Proxy method; passes request to Operation.getParent
	 *--------------------------------------------------------------------------*/
	/**
	* This method simply returns the superior Context of the operation.
	* @exception DSEInvalidRequestException Thrown if the operation cannot provide
	* its superior Context.
	*/
	public Context getParent() throws DSEInvalidRequestException
	{
		// The parent returned is the operation's superior context.
		return ( getOperation().getParent() );
	} /* end OperationStep.getParent */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStep.getApplicationId
	 * Purpose ........ This method is simply a proxy identifying the BTT application/user
	 *                  of the tag tree.  It returns the applicationId of the operation.  
	 *                  See Operation.getApplicationId().
	 *--------------------------------------------------------------------------*/
	public String getApplicationId() 
	{ 
		// The step has no application id of its own; it reads the operation's.
		return getOperation().getApplicationId(); 
	}
	
	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStep.setApplicationId
	 * Purpose ........ This method is simply a proxy identifying the BTT application/user
	 *                  of the tag tree.  It sets the applicationId of the operation.  
	 *                  See Operation.setApplicationId().
	 *--------------------------------------------------------------------------*/
	public void setApplicationId(String appId) 
	{ 
		// Sets the id on the operation, so every step of that operation is affected.
		getOperation().setApplicationId(appId); 
	}
	
	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getName
	 * Purpose ........ Returns the name of the OperationStep
	 *--------------------------------------------------------------------------*/
	/**
	* This method returns the name of this OperationStep, which is the name
	* of its parameters collection, or null if there are no parameters.
	* @see #setName
	*/
	public String getName()
	{
		// The step's name is the name of its params collection.
		KeyedCollection kc = getParams();
		if ( kc != null )
		{	
		    return ( kc.getName() );
		}
		
		// With no params there is no name, so callers must handle a null result.
		return ( null );
	} /* end OperationStep.getName */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setName
	 * Purpose ........ Sets the name of the collection to the given value
	 *--------------------------------------------------------------------------*/
	/**
	* This method sets this OperationStep's name to the given string.
	* Nothing is changed unless the parameters contain a "name" field.
	* @see #getName
	* @param aName The name to save in the "name" field and the parameters collection
	*/
	public void setName(String aName) throws DSEInvalidArgumentException
	{
		// Both the "name" field and the collection name are updated, which keeps getName
		// consistent with the stored field.
		KeyedCollection kc = getParams();
		if ( kc != null )
		{
			// Assumes that an element keyed "name", when present, is a DataField.
			DataField df = ( DataField ) kc.tryGetElementAt("name");
			if ( df == null )
			{
				// If there is no "name" field, the collection name is left untouched as well, so
				// setName is a silent no-op.
				return;
			}
			df.setValue ( aName );
			// Runs after the field is set, so the two values change together.
			kc.setName(aName);
		}
	} /* end OperationStep.setName */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.addElement
	 * Purpose ........ Proxy method; passes request to Operation.addElement
	 *--------------------------------------------------------------------------*/
	/**
	* Passes the request to the operation.
	*/
	public DataElement addElement(DataElement aDataElement) throws DSEInvalidRequestException
	{
		// Elements are added to the operation's collection, not to this step's params.
		return ( getOperation().addElement(aDataElement) );
	} /* end OperationStep.addElement */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.removeAt
	 * Purpose ........ Proxy method; passes request to Operation.removeAt
	 *--------------------------------------------------------------------------*/
	/**
	* Passes the request to the operation.
	*/
	public DataElement removeAt(String aCompositeKey) throws DSEInvalidRequestException, DSEObjectNotFoundException
	{
		// Removal likewise acts on the operation's data, which is shared by all of its steps.
		return ( getOperation().removeAt(aCompositeKey) );
	} /* end OperationStep.removeAt */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.getKeyedCollection
	 * Purpose ........ Proxy method; passes request to Operation.getKeyedCollection
	 *--------------------------------------------------------------------------*/
	/**
	* Returns the keyed collection associated with the operation.
	*/
	public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException
	{
		// Returns the operation's collection; this differs from getParams, which holds the step's
		// own settings.
		return ( getOperation().getKeyedCollection() );
	} /* end OperationStep.getKeyedCollection */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.setKeyedCollection
	 * Purpose ........ Proxy method; passes request to Operation.setKeyedCollection
	 *--------------------------------------------------------------------------*/
	/**
	* Sets the keyed collection associated with the operation to the given
	* keyed collection.
	*/
	public void setKeyedCollection(KeyedCollection kColl) throws DSEInvalidRequestException
	{
		// Replaces the data of the whole operation.
		getOperation().setKeyedCollection(kColl);
	} /* end OperationStep.setKeyedCollection */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.preExecute
	 * Purpose ........ Returns null by default
	 *--------------------------------------------------------------------------*/
	public Object preExecute()
	{
		// Hook run before execute. The returned object is meant to be passed on to postExecute;
		// the default passes nothing.
		return ( null );

	} /* end OperationStep.preExecute */

	/*--------------------------------------------------------------------------
	 * Procedure ...... OperationStepInterface.postExecute
	 * Purpose ........ Noop
	 *--------------------------------------------------------------------------*/
	public void postExecute ( Object object )
	{
		//	do nothing

	} /* end OperationStep.postExecute */
	
	/**
	 * Gets the element at a given composite key from the operation.
	 * @param aCompositeKey The key of the data element.
	 * @return The data element.
	 * @throws DSEObjectNotFoundException
	 */
	public DataElement getElementAt(String aCompositeKey) throws DSEObjectNotFoundException {
		// The lookup, and the not-found exception, come from the operation.
		return ( getOperation().getElementAt(aCompositeKey) );
	}
	
} /* end class OperationStep */
