package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * Operation is the central interface that provides access to most of the BTT's
 * JavaBean functionality.
 */

@ATTR({
        "id#String#REQUIRED",
        "implClass#String#IMPLIED",
        "context#String#IMPLIED",
        "xVal#String#IMPLIED",
})

public interface Operation extends Cacheable {

    static final String COPYRIGHT = 
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2006 - 2017 Example Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE LTD. 555-010-0100 ";

    /**
     * @see KeyedCollection#addElement(DataElement)
     */
    public DataElement addElement(DataElement aDataElement) throws DSEInvalidRequestException;

    /**
     * This method is used to chain an operation to another operation's context.
     * 
     * @param aContext Specify the context operation to chain
     * @throws DSEInvalidRequestException
     */
    public void chainTo(Context aContext) throws DSEInvalidRequestException;
        
    /**
     * @exception DSEInvalidRequestException
     * @exception DSEObjectNotFoundException
     */
    public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException;

	/**
	 * This method triggers the processing of the operation.
	 * @exception Exception error while processing operation
	 * @throws Exception
	 */
    public void execute() throws Exception;

    /**
     * This method returns a string identifying the application execution
     * instance.
     * 
     * @return String
     */
    public String getApplicationId();

    /**
     * This method returns the <code>Context</code> associated with this Operation, or <code>null</code>.
     * 
     * @return Context
     */    
    public Context getContext();
    
    /**
     * This method returns the Ids of the context associated with this Operation.
     * 
     * @return String
     */
    public String getContextName();
    
	/**
	 * This method returns the dataElement for this operation based on field location.
	 * 
	 * @return DataElement
	 * @param aLocation location where the dataElement is defined
	 * @throws DSEObjectNotFoundException
	 */
    public DataElement getElementAt(String aLocation) throws DSEObjectNotFoundException;

    /**
     * This method returns the format associated with the format name.
     * 
     * @return Format associated with the format name provided.
     * @param aFormatName The format name.
     * @throws DSEInvalidArgumentException
     */
    public Object getFormat(String aFormatName) throws DSEInvalidArgumentException;

    /**
     * This method returns the Hashtable containing the formats.
     * 
     * @return The formats Hashtable
     */
    public Hashtable getFormats();

    /**
     * This method returns the keyed collection of this operation.
     * 
     * @return KeyedCollection
     * @throws DSEInvalidRequestException
     */
    public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException;
    
    /**
     * This method returns the name of the operation.
     * 
     * @return String - Name of operation
     */
    public String getName();

    /**
     * This method returns the parent context of this context.
     * 
     * @return Context - Parent context
     * @throws DSEInvalidRequestException
     */
    public Context getParent() throws DSEInvalidRequestException;

    /**
     * This method returns the type of this operation.
     * 
     * @return String - Type of this operation
     * @throws DSEInvalidRequestException
     */
    public String getType() throws DSEInvalidRequestException;

    /**
     * This method returns the value of the element referenced by aLocation.
     * 
     * @return Object - Value of element.
     * @param aLocation - Location of the element.
     * @throws DSEObjectNotFoundException
     */
    public Object getValueAt(String aLocation) throws DSEObjectNotFoundException;

    /**
     * This method indicates whether or not this context has been chained.
     * 
     * @return boolean
     * @throws DSEInvalidRequestException
     */
    public boolean isChained()
        throws DSEInvalidRequestException;

	/**
	 * This method deletes the context from the heap without unchaining it.
	 * 
	 * @exception DSEInvalidRequestException
	 * @exception DSEObjectNotFoundException
	 */
    public void prune() throws DSEInvalidRequestException, DSEObjectNotFoundException;

    /**
     * This method removes the dataElement with the specified id from this
     * keyed collection.
     * 
     * @return DataElement - Removed element.
     * @param aDataElementID - Id of the dataElement to remove.
     * @throws DSEInvalidRequestException
     * @throws DSEObjectNotFoundException
     */
    public DataElement removeAt(String aDataElementID) throws DSEInvalidRequestException, DSEObjectNotFoundException;

    /**
     * This method defines the name of the application execution instance
     * associated with this operation.
     * 
     * @param anAppId String identifying the application execution instance.
     */
    public void setApplicationId(String anAppId);
    
    /**
     * This method sets the context for this operation.
     * 
     * @param aContext parent context of this operation
     */
    public void setContext(Context aContext);

    /**
     * This method sets the Ids of the context associated with this operation.
     * 
     * @param aContextName String
     */
    public void setContextName(String aContextName);

    /**
     * This method sets the dataElement of this operation.
     * 
     * @param aKeyedCollection KeyedCollection
     * @throws DSEInvalidRequestException
     */
    public void setKeyedCollection(KeyedCollection aKeyedCollection) throws DSEInvalidRequestException;

    /**
     * This method sets the name of the operation.
     * 
     * @param aName - Name of operation
     */
    public void setName(String aName);

    /**
     * This method sets the type of this operation.
     * 
     * @param aType String - Type of this operation.
     * @throws DSEInvalidRequestException
     */
    public void setType(String aType) throws DSEInvalidRequestException;

    /**
     * This method sets the value for the element referenced by aLocation.
     * 
     * @param aLocation Location of the dataElement.
     * @param aValue Value to set.
     * @throws DSEObjectNotFoundException
     * @throws DSEInvalidArgumentException
     */
    public void setValueAt(String aLocation, Object aValue) throws DSEObjectNotFoundException, DSEInvalidArgumentException;

    /**
     * This method is used to unchain an operation from another operation's context.
     * 
     * @throws DSEInvalidRequestException
     */
    public void unchain()
        throws DSEInvalidRequestException, DSEObjectNotFoundException;

    /**
     * This method validates the content of the xVal list attached to this
     * context.
     * 
     * @return String[] containing errors resulting from the content of the
     * xValList of this context.
     */
    public String[] xValidate();

    /**
     * getService allows you to get the instance of a Service loaded by
     * this Operation.
     * 
     * @param serviceName - Name of service being requested.
     * @return Service - the service available to the Operation.
     * @throws DSEObjectNotFoundException
     */
    public Service getService(String serviceName) throws DSEObjectNotFoundException;

    /**
     * This method allows external interface objects to add listeners to the
     * Operation.
     * 
     * @param aListener - OperationRepliedListener wanting to
     * be notified that an operation has been replied.
     */
    public void addOperationRepliedListener(OperationRepliedListener aListener);
    
    /**
     * This method removes a listener so that it does not get notified
     * of future Operation replies.
     * 
     * @param aListener - OperationRepliedListener wanting to be removed from
     * the operation.
     */
    public void removeOperationRepliedListener(OperationRepliedListener aListener);

}
