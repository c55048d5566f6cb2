package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * This object is responsible for formatting/unformatting a data element when it is
 * desired to keep the data element's current type and not convert it to a Java Object
 * data type such as an integer or string.
 * <p>
 * ObjectFormat supports the following decorator properties:</p>
 * <ul>
 * <li>dataName</li>
 * <li>key</li>
 * </ul>
 * @see FormatElement
 */

@ATTR({
 "dataName#String#REQUIRED",
 "key#String#IMPLIED"
})

public class ObjectFormat implements Externalizable {
    
    public static final String COPYRIGHT =
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE LTD. 555-010-0100 ";

    // When this is null or empty, getKey falls back to the data element name and then stores that
    // name here.
    public String key = null;
    public String dataElementName;

    /**
     * Constructor for ObjectFormat.
     */
    public ObjectFormat() {
        super();
    }

    /**
     * @return Externalizer
     * @throws IOException
     */
    public Externalizer externalizer() throws IOException{
        return FormatElement.getExternalizer();
    }

    /**
     * This method formats the data element passed into it, however no formatting
     * takes place.  The data element remains at its current data type.  The reason
     * an instance of this object is instantiated is so that the dataName can be
     * populated when mapped to this data element.
     * 
     * @return Object
     * @param aDataElement The data element to be formatted.
     */
    public Object format(DataElement aDataElement){
        // The value is returned unchanged and not copied, so the caller gets the same instance the
        // data element holds.
        return aDataElement.getValue();
    }

    /**
     * Gets the data element name.
     * @return String
     */
    public String getDataElementName() {
        return dataElementName;
    }

    /**
     * Returns the externalizer of FormatElement.
     * @return Externalizer
     */
    public static Externalizer getExternalizer() {
        return FormatElement.getExternalizer();
    }

    /**
     * Get the key; when none is set, the data element name is used.
     * @return key
     */
    public String getKey()
    {
    	// The fallback is stored in key, so later changes to dataElementName are not picked up
    	// once getKey has been called.
    	if (key==null || key.length()==0)
    	    key = dataElementName;
    	return key;
    }

    /**
     * Return the name of this object.
     * 
     * @return The name of this object.
     */
    public String getName()
    {
        // The name is always the class name. setName does nothing, so this name cannot be changed.
        return getClass().getName();
    }

    public String getTagName()
    {
        try
        {
            // This is a reverse lookup from class name to tag name. On any failure the class name
            // is used as the tag.
            return (String)getExternalizer().getTagClassTable().keyAtValue(getClass().getName());
        }
        catch(Exception e)
        {
            return getClass().getName();
        }
    }

    /**
     * Initializes the data element name and the key from the tag.
     *
     * @param aTag
     * @return Object
     * @throws IOException
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException{

        // The name is cleared first so that a tag without dataName does not keep an earlier value.
        // The key is not cleared, so an old key stays in place when the tag has no key attribute.
        setDataElementName("");
        Enumeration e = aTag.getAttrList().elements();
        while(e.hasMoreElements())
        {
            TagAttribute attr = (TagAttribute)e.nextElement();
            if (attr.getName().equals("dataName")){
                setDataElementName((String)attr.getValue());
            }
            else if (attr.getName().equals("key"))
            {
            	setKey((String)attr.getValue());
            }
        }
        return this;
    }

    /**
     * Read the object from the external storage.
     * Method stub: required by the Externalizable
     *  interface.
     *  
     * @see com.ibm.btt.base.Externalizable#readExternal()
     * @throws IOException
     */
    public void readExternal() throws IOException{
    }

    /**
     * Read the object from the external storage.
     * Method stub: required by the Externalizable
     *  interface.
     *
     * @param input
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal(ObjectInput input) throws IOException,ClassNotFoundException{
    }

    /**
     * @see com.ibm.btt.base.Externalizable#removeExternal()
     * @throws IOException
     */
    public void removeExternal()throws IOException{
        // This removes the tags produced by toString, so the current attribute values must match
        // what was stored.
        this.externalizer().getTagOutputStream().removeTags(toTags());
    }

    /**
     * Sets the data element name.
     * @param aName
     */
    public void setDataElementName(String aName) {
        dataElementName = aName;
    }

    public void setKey(String newKey)
    {
    	key = newKey;
    }

    /**
     * Sets the name of this object.
     * Method stub: required by the Externalizable
     *  interface because its the name of the calss
     *
     * @param aName - The name of this object to be set.
     */
    public void setName (String aName) {
    }

    /**
     * Returns the tag string for this format.
     * <pre>
     * <ObjectFormat key="<String>"
     *               dataName="<String>"/>
     * </pre>
     * @return a string containing current attribute values of this object
     */
    public String toString()
    {
        String s = "<" + getTagName() + " ";
    // getKey falls back to the data element name, so the key attribute is written even when no key
    // was given in the tag.
    if(getKey()!=null)
            s = JavaExtensions.addAttribute (s, "key", getKey());
        s = JavaExtensions.addAttribute(s,"dataName",getDataElementName());
        s += "/>";
        return s;
    }

    /**
     * Returns a Vector of strings representing this object.
     *
     * @return A vector containing this object's string representation
     */
    public Vector toStrings() {
        Vector v = new Vector();
        v.addElement(toString());
        return v;
    }

    /**
     * Returns a Vector of tags associated with this object.
     * @return Vector
     * @throws IOException
     */
    public Vector toTags() throws IOException{
        return this.toStrings().toTags();
    }
    
    /**
     * This method does not do anything more than set the value of the
     * data element passed into it and return it so that DE.setValue() does not need to be called
     * separately.
     * 
     * @return The unformatted version of aObject
     * @param aObject The object to unformatted.
     * @param aDataElement DataElement to initialize.
     * @throws DSEInvalidArgumentException
     */
    public DataElement unformat(Object aObject, DataElement aDataElement)
        throws DSEInvalidArgumentException
    {
        // The object is stored as it is, with no conversion or type check.
        aDataElement.setValue(aObject);
        return aDataElement;
    }

    /**
     * Write the object to the external storage.
     * 
     * @see com.ibm.btt.base.Externalizable#writeExternal()
     * @throws IOException
     */
    public void writeExternal() throws IOException{
        this.externalizer().getTagOutputStream().writeTags(toTags());
    }

    /**
     * Write the object to the external storage.
     * Method stub: required by the Externalizable
     * interface.
     *
     * @param output
     * @throws IOException
     */
    public void writeExternal(ObjectOutput output) throws IOException{
    }

}
