package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 * All entities wishing to function as an Operation must implement this
 * interface.
 * 
 */
@ATTR({
      "id#String#REQUIRED",
      "implClass#String#IMPLIED",
      "context#String#IMPLIED",
      "xVal#String#IMPLIED"
})
public interface Operation
    extends Cacheable
{

    /**
     * Add the <code>DataElement</code> to this <code>Operation</code> and
     * set its parent to be the operation it's being added to.
     * 
     * @param anElement element to add to this operation.
     * 
     * @return anElement, or a clone of anElement according to the overridden
     *         implementation.
     * 
     * @throws DSEInvalidRequestException iff object with the same name exists
     *         already
     */
    public DataElement addElement(DataElement anElement)
        throws DSEInvalidRequestException;

    /**
     * Chains this operation to the given context.
     * 
     * @param nextOperation the context to chain to
     * 
     * @exception DSEInvalidRequestException If an exception occurs.
     */
    public void chainTo(Context nextOperation) throws DSEInvalidRequestException;

    /**
     * Closes this operation.
     * 
     * @exception DSEInvalidRequestException Exception indicating error during
     *            process.
     * @exception DSEObjectNotFoundException A specified object was not found.
     */
    public void close() throws DSEInvalidRequestException,
        DSEObjectNotFoundException;

    /**
     * Executes this operation.
     * 
     * @throws Exception if the execution fails.
     */
    public void execute() throws Exception;

    /**
     * @return The application id of this operation.
     */
    public String getApplicationId();

    /**
     * @return the Context assigned to this operation
     */
    public Context getContext();

    /**
     * @return the context name of the parent
     */
    public String getContextName();

    /**
     * Returns a DataElement at the given path.
     * 
     * @param elementPath path to the element to be retrieved
     * 
     * @return the element at that path.
     * 
     * @throws DSEObjectNotFoundException if the element is not in the
     *         collection
     */
    public DataElement getElementAt(String elementPath) throws DSEObjectNotFoundException;

    /**
     * The argument format is retrieved from the collection of Formats
     * 
     * @param formatId the identifier of the format
     * 
     * @return the format
     * 
     * @throws DSEInvalidArgumentException is thrown when argument is not found
     */
    public Object getFormat(String formatId) throws DSEInvalidArgumentException;

    /**
     * @return the formats defined for this operation.
     */
    public Hashtable getFormats();

    /**
     * All arguments and inputs are specified in the keyed collection.
     * 
     * @return the KeyedCollection containing the arguments and inputs of the
     *         operation
     * 
     * @throws DSEInvalidRequestException is thrown when valid object cannot be
     *         returned
     */
    public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException;

    /**
     * @return String the name of this object.
     */
    public String getName();

    /**
     * @return the Context that this operation is chained to
     * 
     * @throws DSEInvalidRequestException if the parent cannot be returned
     */
    public Context getParent() throws DSEInvalidRequestException;

    /**
     * @return The type of this operation.
     * 
     * @throws DSEInvalidRequestException if the type cannot be returned
     */
    public String getType() throws DSEInvalidRequestException;

    /**
     * @param aPath The fully qualified path of the desired element. This is the
     *        same as that used for the getElementAt method.
     * 
     * @return the value of the element at that path.
     * 
     * @throws DSEObjectNotFoundException Thrown by methods that use named
     *         object retrieval to indicate that a named object was not found.
     */
    public Object getValueAt(String aPath) throws DSEObjectNotFoundException;

    /**
     * @return true if this operation is chained
     * 
     * @throws DSEInvalidRequestException if the chain state cannot be
     *         determined.
     */
    public boolean isChained() throws DSEInvalidRequestException;

    /**
     * Removes this operation from its context tree.
     * 
     * @throws DSEInvalidRequestException if the operation cannot be pruned.
     * @throws DSEObjectNotFoundException Thrown by methods that use named
     *         object retrieval to indicate that a named object was not found.
     */
    public void prune() throws DSEInvalidRequestException,
        DSEObjectNotFoundException;

    /**
     * @param DataElementName The name of the element to be removed from this
     *        operation.
     * 
     * @return The element that was removed.
     * 
     * @throws DSEInvalidRequestException iff the element cant be removed for
     *         reasons internal to the Operation implementation.
     * @throws DSEObjectNotFoundException iff the element to be removed could
     *         not be located to begin with.
     */
    public DataElement removeAt(String DataElementName)
        throws DSEInvalidRequestException,
        DSEObjectNotFoundException;

    /**
     * @param applicationId The application id of this operation.
     */
    public void setApplicationId(String applicationId);

    /**
     * sets the Context that this operation belongs to
     * 
     * @param context Context to which this operation belongs
     */
    public void setContext(Context context);

    /**
     * @param objName name of the context to which this operation belongs
     */
    public void setContextName(String objName);

    /**
     * All arguments and inputs are specified in the keyed collection.
     * 
     * @param kc KeyedCollection of input and argument items
     * 
     * @throws DSEInvalidRequestException is thrown when object cannot be set
     */
    public void setKeyedCollection(KeyedCollection kc)
        throws DSEInvalidRequestException;

    /**
     * @param aName the name of this object.
     */
    public void setName(String aName);

    /**
     * @param aType The type of this operation.
     * 
     * @throws DSEInvalidRequestException if the type cannot be set
     */
    public void setType(String aType) throws DSEInvalidRequestException;

    /**
     * Sets the value of the element at the indicated path.
     * 
     * @param aPath The path to the desired child object.
     * @param anObject The value to set.
     * 
     * @throws DSEInvalidArgumentException Occurs if the specified parameters
     *         for the method are invalid.
     * @throws DSEObjectNotFoundException if the element is not found
     */
    public void setValueAt(String aPath, Object anObject)
        throws DSEObjectNotFoundException,
        DSEInvalidArgumentException;

    /**
     * Removes the chaining of this operation.
     * 
     * @throws DSEInvalidRequestException if the operation cannot be unchained.
     * @throws DSEObjectNotFoundException Thrown by methods that use named
     *         object retrieval to indicate that a named object was not found.
     */
    public void unchain() throws DSEInvalidRequestException,
        DSEObjectNotFoundException;

    /**
     * @return the results of validating this operation
     */
    public String[] xValidate();

    /**
     * @param aServiceID the ID of the service to get
     * 
     * @return The service represented by the argument aServiceID is returned
     * 
     * @exception DSEObjectNotFoundException if the service is not found
     */
    public Service getService(String aServiceID)
        throws DSEObjectNotFoundException;

    /**
     * Adds the specified operation replied listener to receive operation replied events from this.
     *
     * @param listener the operation replied listener
     */
    public void addOperationRepliedListener(
            OperationRepliedListener listener);

    /**
     * Removes the specified operation replied listener so that it no longer receives operation replied events from this.
     *
     * @param listener the operation replied listener
     */
    public void removeOperationRepliedListener(
            OperationRepliedListener listener);
}
