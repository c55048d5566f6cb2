package com.ibm.btt.cs.invoker.base.xml;

/**
 * XML Formatter interface that the user class uses to define the XML format 
 * that is used.  
 */
public interface XMLResultObjectController
{
    String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2006 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$
	
	/**
		Creates a record using the given XMLToken.
		
		@param token XMLToken to be parsed
		
		@return the created record
	*/
	public Object createRecord(XMLToken token);

	/**
		Creates a collection using the given XMLToken.
		
		@param token XMLToken to be parsed
		
		@return the created collection
	*/	
	public Object createCollection(XMLToken token);
	
	/**
		Add an element to a record in RootObject.
		
		@param obj Object is the XMLController's defined record
		@param token XMLToken to be parsed
		
		@return the result Object
	*/
	public Object addElementToRecord(Object obj, XMLToken token) throws ObjectTypeMissMatchException;
	
	/**
		Add a record to the root record.
		
		@param parent the record to be added to
		@param child the record to add
		
		@return the added process result
	*/	
	public Object addRecordToRecord(Object parent, Object child) throws ObjectTypeMissMatchException;

	/**
		Add a collection to the root record.
		
		@param parent the record to be added to
		@param child the collection to add to the parent
		
		@return the add process result
	*/
	public Object addCollectionToRecord(Object parent, Object child) throws ObjectTypeMissMatchException;
	
	/**
		Add a record to the parent Collection.
			
		@param parent the collection to be added to
		@param child the record to be added to the parent
		
		@return the add process result
	*/	
	public Object addRecordToCollection(Object parent, Object child) throws ObjectTypeMissMatchException;
	
	/**
		Add an element to a collection in RootObject.
			
		@param obj Object is the XMLController's defined collection
		@param token XMLToken to be parsed
			
	*/		
	public Object addElementToCollection(Object obj, XMLToken token) throws ObjectTypeMissMatchException;
	
}
