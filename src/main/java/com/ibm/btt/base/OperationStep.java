package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * The base class of the operation steps that allows extensions to 
 * Operation processing to be plugged-in.
 * 
 * The implementation classes of all the processing steps
 * need to extend this base class.
 */
@ATTR({"id#String#REQUIRED","implClass#String#IMPLIED"})
public abstract class OperationStep implements OperationStepInterface
{
	/**
	 * Copyright statement
	 */
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	// return code for successful execution 
	public static final int RC_OK = 0;
	// return code for unsuccessful execution 
	public static final int RC_ERROR = 1;
	
	//the parent operation in which this step is processed
	private Operation operation = null;
	
	//the parameters defined for this step in xml definition
	private KeyedCollection params;

	// operation and params stay null until set; every accessor that forwards to the operation
	// fails before setOperation is called.
	public OperationStep()
	{
		super();
	}

	public Context getContext()
	{
		return getOperation().getContext();
	}
	
	public Object getFormat(String aFormatName)
	{
		// Reads the field directly, so an override of getOperation is not used here.
		return operation.getFormats().get(aFormatName);
	}

	public Operation getOperation()
	{
		return operation;
	}

	public KeyedCollection getParams()
	{
		return params;
	}

	public Object getValueAt(String aCompositeKey)
		throws DSEObjectNotFoundException
	{
		return getOperation().getValueAt(aCompositeKey);
	}
	
	public void setOperation(Operation anOperation)
	{
		operation = anOperation;
	}
	
	public void setParams(KeyedCollection kc)
	{
		params = kc;
	}
	
	public void setValueAt(
		String aCompositeKey,
		Object aDataValue)
		throws DSEObjectNotFoundException,
			DSEInvalidArgumentException
		{
		getOperation().setValueAt(aCompositeKey, aDataValue);
	}

	public void setContext(Context aContext)
	{
		getOperation().setContext(aContext);
	}
    
	public Service getService(String aServiceName)
		throws DSEObjectNotFoundException
	{
		return getOperation().getService(aServiceName);
	}

	public Hashtable getFormats()
	{
		return getOperation().getFormats();
	}

	public Context getParent()
		throws DSEInvalidRequestException
	{
		return getOperation().getParent();
	}
	
	public String getApplicationId()
	{
		return getOperation().getApplicationId();
	}

	public void setApplicationId(String appId)
	{
		getOperation().setApplicationId(appId);
	}

	public String getName()
	{
		// The step name is the name of its params collection, null when no params are set.
		KeyedCollection kc = getParams();
		if ( kc != null )
		{
			return (kc.getName());
		}
		else
		{
			return null;
		}
	}
	
	public void setName(String aName)
		throws DSEInvalidArgumentException
	{
		KeyedCollection kc = getParams();
		if ( kc != null )
		{
			// Does nothing without params or without a "name" field; otherwise both the field and
			// the collection name change so getName agrees.
			DataField df = (DataField)kc.tryGetElementAt("name");
			if ( df == null )
			{
				return;
			}
			df.setValue(aName);
			kc.setName(aName);
		}
	}
    
	public DataElement addElement(DataElement aDataElement)
		throws DSEInvalidRequestException
	{
		return getOperation().addElement(aDataElement);
	}
    
	public DataElement removeAt(String aCompositeKey)
		throws DSEInvalidRequestException,
			DSEObjectNotFoundException
	{
		return getOperation().removeAt(aCompositeKey);
	}

	public KeyedCollection getKeyedCollection()
		throws DSEInvalidRequestException
	{
		return getOperation().getKeyedCollection();
	}

	public void setKeyedCollection(KeyedCollection kColl)
		throws DSEInvalidRequestException
	{
		getOperation().setKeyedCollection(kColl);
	}
	
	/**
	 * Execute the step.
	 * Should be overriden by subclasses with the actual 
	 * execution of the step
	 * @throws Exception
	 */
	public abstract int execute() throws Exception;
	
	/**
	 * Do the pre-processing for this step
	 * May be overriden by subclasses
	 * @return Object
	 */
	public Object preExecute()
	{
		// Default has no pre-processing and returns null.
		return null;
	}

	/**
	 * Do the post-processing for this step
	 * May be overriden by subclasses
	 * @param ctx
	 */
	public void postExecute(Object ctx)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.base.OperationStepInterface#getElementAt(java.lang.String)
	 */
	public DataElement getElementAt(String aCompositeKey) throws DSEObjectNotFoundException {
		return getOperation().getElementAt(aCompositeKey);
	}

}
