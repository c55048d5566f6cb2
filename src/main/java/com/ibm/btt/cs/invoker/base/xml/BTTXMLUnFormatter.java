package com.ibm.btt.cs.invoker.base.xml;

/**
 * XML parser that reads the input XML formatted string and stores the parsed 
 * results into a root record.
 */
public class BTTXMLUnFormatter
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2006 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$
	
	protected XMLResultObjectController controller = null;
		
	public BTTXMLUnFormatter(XMLResultObjectController controller)
	{
		this.controller = controller;
	}
	
	public BTTXMLUnFormatter(String controllerClassName) 
	throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
			// Needs a public no-argument constructor on the named class; a class that does not
			// implement XMLResultObjectController fails here with ClassCastException.
			this.controller = (XMLResultObjectController)Class.forName(controllerClassName).newInstance();			
	}
	
	public Object createRecord(XMLToken token)
	{
			return controller.createRecord(token);
	}
	
	/**
		Creates a record and adds to the given record.
		
		@param obj the parent object
		@param token the token to be parsed for the result object
	*/
	public Object createRecord(Object obj, XMLToken token) throws ObjectTypeMissMatchException
	{
		// The child is created before it is attached, so a type mismatch in addRecordToRecord
		// leaves the new record unattached but already built.
		Object newObject = controller.createRecord(token);
		controller.addRecordToRecord(obj, newObject);
		return newObject;		
	}
	
	public Object createRecordInCollection(Object obj, XMLToken token) throws ObjectTypeMissMatchException
	{
		Object newObject = controller.createRecord(token);
		controller.addRecordToCollection(obj, newObject);
		return newObject;				
	}
	
	/**
		Create a collection and add the collection to the give rootRecord.
			
		@param obj the parent Object
		@param token token for the collection object to be parsed for result object
	*/
	public Object createCollection(Object obj, XMLToken token) throws ObjectTypeMissMatchException
	{
		Object newObject = controller.createCollection(token);
		controller.addCollectionToRecord(obj, newObject);
		return newObject;						
	}
	
	/**
		Add an element to a record in RootObject.
		
		@param obj the parent Object
		@param token the data field to add
	*/		
	public Object addElement(Object obj, XMLToken token) throws ObjectTypeMissMatchException
	{
		// Returns the parent, not the new field, so callers keep adding to the same record.
		controller.addElementToRecord(obj, token);
		return obj;						
	}
	
	/**
		Add an element to a collection in RootObject.
			
		@param obj the parent Object
		@param token the data to add to the collection
	
	*/		
	public Object addCollectionElement(Object obj, XMLToken token) throws ObjectTypeMissMatchException
	{
		controller.addElementToCollection(obj, token);
		return obj;						
	}		
}
