/*
 * Defines the contract for a pluggable operation step: data, context, format and service access,
 * plus execute with optional pre and post hooks. OperationStep implements it by forwarding nearly
 * every data call to the parent Operation set through setOperation, so that call must come first.
 */
package com.ibm.btt.base;

/**
 * The operation step interface that allows extensions to 
 * Operation processing to be plugged-in.
 */
public interface OperationStepInterface
{
	/**
	 * Copyright statement
	 */
	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

	public Context getContext();
	
	public Object getFormat(String aFormatName);

	public Operation getOperation();

	public KeyedCollection getParams();

	public Object getValueAt(String aCompositeKey)
		throws DSEObjectNotFoundException;
	
	public void setOperation(Operation anOperation);
	
	public void setParams(KeyedCollection kc);

	public void setValueAt(String aCompositeKey, Object aDataValue)
		throws DSEObjectNotFoundException,
			DSEInvalidArgumentException;

	public void setContext(Context aContext);
    
	public Service getService(String aServiceName)
		throws DSEObjectNotFoundException;

	public Hashtable getFormats();

	public Context getParent()
		throws DSEInvalidRequestException;
	
	public String getApplicationId();

	public void setApplicationId(String appId);

	/**
	 * In OperationStep, this is the name of the params collection, or null when no params are set.
	 */
	public String getName();
	
	/**
	 * In OperationStep, this changes nothing unless params exist and hold a "name" field; then it
	 * updates both.
	 */
	public void setName(String aName)
		throws DSEInvalidArgumentException;
    
	public DataElement addElement(DataElement aDataElement)
		throws DSEInvalidRequestException;
    
	public DataElement removeAt(String aCompositeKey)
		throws DSEInvalidRequestException,
			DSEObjectNotFoundException;

	public KeyedCollection getKeyedCollection()
		throws DSEInvalidRequestException;

	public void setKeyedCollection(KeyedCollection kColl)
		throws DSEInvalidRequestException;
	
	/**
	 * OperationStep defines RC_OK as 0 and RC_ERROR as 1 for this return code.
	 */
	public int execute() throws Exception;
	
	public DataElement getElementAt(String aCompositeKey) throws DSEObjectNotFoundException;

	/**
	 * OperationStep's default returns null, and its postExecute default does nothing.
	 */
	public Object preExecute();

	public void postExecute(Object ctx);
}
