/*
 * Builds a tree of DSE collections from parsed XML tokens: a record becomes a KeyedCollection, a
 * collection becomes an IndexedCollection, and a leaf token becomes a DataField named by the tag
 * ID and holding the token value. The create methods only build an empty, named container, and a
 * separate add call attaches it to its parent, so a caller such as BTTXMLUnFormatter must create
 * first and then add. Each add method casts its arguments to the expected types and turns a
 * ClassCastException into ObjectTypeMissMatchException, whose message names the type that was
 * expected.
 */
package com.ibm.btt.cs.invoker.base.xml;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

/**
 * XMLFormatter class that converts the DataRecord element token into DSE 
 * Collection type objects.
 */

public class DataElementResultObjectController implements XMLResultObjectController
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2006 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$
	/**
	 * The no-argument constructor lets BTTXMLUnFormatter build this controller by class name
	 * through Class.forName(...).newInstance().
	 */
	public DataElementResultObjectController()
    {
        super();
    }
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#createRecord(com.ibm.btt.cs.invoker.base.xml.XMLToken)
     */
    public Object createRecord(XMLToken token) 
    {
        // The record takes the tag ID as its name and starts with no elements and no parent.
        KeyedCollection record = new KeyedCollection();        
        record.setName(token.getTagID());        
        return record;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#createCollection(com.ibm.btt.cs.invoker.base.xml.XMLToken)
     */
    public Object createCollection(XMLToken token) 
    {
        // The collection is named from the tag ID in the same way and is also attached later,
        // through addCollectionToRecord.
        IndexedCollection collection = new IndexedCollection();
        collection.setName(token.getTagID());
        return collection;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#addElementToRecord(java.lang.Object, com.ibm.btt.cs.invoker.base.xml.XMLToken)
     */
    public Object addElementToRecord(Object obj, XMLToken token)  throws ObjectTypeMissMatchException
    {
        try
        {
            // The cast sits inside the try so that a parent of any other type is reported with the
            // KeyedCollection-expected message. A null parent passes the cast and fails later, in
            // addElement.
            KeyedCollection keyedRec = (KeyedCollection)obj;
            DataField     df = new DataField();
            
	        
            df.setName(token.getTagID());
            // For a self-closing tag, or a tag with no text, the tokenizer leaves the value null,
            // and that null is stored as the field value.
            df.setValue(token.getValue());
            
            keyedRec.addElement(df);
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.KEYEDCOLLECTION_EXPECTED_MESSAGE);
        }
        catch (DSEInvalidArgumentException iae)
        {
            // A DSEInvalidArgumentException from naming, setting or adding the field is rethrown
            // with its own message, so callers only have to handle one exception type.
            throw new ObjectTypeMissMatchException(iae.getMessage());
        }
        return obj;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#addRecordToRecord(java.lang.Object, java.lang.Object)
     */
    public Object addRecordToRecord(Object obj, Object addObj)  throws ObjectTypeMissMatchException
    {
        KeyedCollection keyedRec = null;
        KeyedCollection addRec = null;
        try
        {
            keyedRec = (KeyedCollection)obj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.KEYEDCOLLECTION_EXPECTED_MESSAGE);
        }
        
        try
        {
            addRec = (KeyedCollection)addObj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.KEYEDCOLLECTION_EXPECTED_MESSAGE);
        }
        
        keyedRec.addElement(addRec);
        // Returns the child record, unlike addElementToRecord, which returns the parent.
        return addRec;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#addCollectionToRecord(java.lang.Object, java.lang.Object)
     */
    public Object addCollectionToRecord(Object obj, Object addObj)  throws ObjectTypeMissMatchException
    {
        KeyedCollection keyedRecord = null;
        IndexedCollection indexedCollection = null;
        
        try
        {
            keyedRecord = (KeyedCollection)obj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.KEYEDCOLLECTION_EXPECTED_MESSAGE);
        }      
        
        try
        {
            // Each argument is cast in its own try, so a wrong parent reports KeyedCollection
            // expected and a wrong child reports IndexedCollection expected.
            indexedCollection = (IndexedCollection)addObj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.INDEXEDCOLLECTION_EXPECTED_MESSAGE);
        }
        
        keyedRecord.addElement(indexedCollection);
        // Returns the added collection, so the caller can add elements to it next.
        return addObj;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#addRecordToCollection(java.lang.Object, java.lang.Object)
     */
    public Object addRecordToCollection(Object obj, Object addObj)  throws ObjectTypeMissMatchException
    {
        IndexedCollection indexedCollection;
        KeyedCollection recordToAdd;
        
        try
        {
            // Here the roles are reversed from addRecordToRecord: the parent must be an
            // IndexedCollection and the child a KeyedCollection.
            indexedCollection = (IndexedCollection)obj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.INDEXEDCOLLECTION_EXPECTED_MESSAGE);
        }
        
        try
        {
            recordToAdd = (KeyedCollection)addObj;
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.KEYEDCOLLECTION_EXPECTED_MESSAGE);
        }
        
        // Records are appended in call order, so their index matches the order in which they were
        // added.
        indexedCollection.addElement(recordToAdd);
        return addObj;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.base.xml.XMLResultObjectController#addElementToCollection(java.lang.Object, com.ibm.btt.cs.invoker.base.xml.XMLToken)
     */
    public Object addElementToCollection(Object obj, XMLToken token)  throws ObjectTypeMissMatchException
    {
        try
        {
            // Works like addElementToRecord, but the parent must be an IndexedCollection, and each
            // field is appended in order instead of being added under its name.
            IndexedCollection indexedCollection = (IndexedCollection)obj;
            DataField df = new DataField();
            df.setName(token.getTagID());
            df.setValue(token.getValue());
            indexedCollection.addElement(df);
        }
        catch(ClassCastException cce)
        {
            throw new ObjectTypeMissMatchException(XMLFormatErrorMessage.INDEXEDCOLLECTION_EXPECTED_MESSAGE);
        }
        catch (DSEInvalidArgumentException iae)
        {
           throw new ObjectTypeMissMatchException(iae.getMessage());
        }
        
        // Returns the parent collection unchanged, so further fields can be appended to it.
        return obj;
    }
}
