package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * A ObjectFormat is a DataElement format that passes the value of a data
 * element through unchanged as an object.
 * 
 */
@ATTR({
	"dataName#String#REQUIRED",
	"key#String#IMPLIED"
})
public class ObjectFormat
    implements Externalizable
{ 
    
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme Restricted Materials of Acme " +
        "5724-H82 (C) Copyright Acme Inc. 1998, 2005 All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Acme Inc ";       //$NON-NLS-1$
	
    // Also serves as the fallback key; see getKey.
    public String dataElementName;
    
	public String key = null;
	
	/**
     * @return The format externalizer.
     */
	public Externalizer externalizer()
		throws IOException
	{   
		return FormatElement.getExternalizer();
	}
	
	/**
	 * @param aDataElement The data element to be formatted.
	 * 
	 * @return A Object from the input dataelement.
	 */
	public Object format(DataElement aDataElement)
	{		
		return aDataElement.getValue();		
	}
	
	/**
	 * @return The name of the data element associated with this format.
	 */
	public String getDataElementName()
	{
		return dataElementName;
	}
    
	/**
     * @return The format externalizer.
     */
    public static Externalizer getExternalizer()
    {
        return FormatElement.getExternalizer();
    }
    
	/**
	 * @return the key used to identify the object; the data element name if no
	 *         key is set.
	 */
	public String getKey() 
	{
		// A null or empty key is replaced for good by the data element name, so a later change to
		// the name does not update the key.
		if(this.key==null||this.key.length()==0)
		{
			this.key=dataElementName;
		}
		return this.key;
	}
    
	/**
	 * @return The name of this element.
	 */
	public String getName()
	{
		return getClass().getName();
	}	
    
	/**
     * Looks up the tag name of this class in the externalizer's tag class
     * table.
     * 
     * @return the tag name, or the class name if it cannot be looked up.
     */
    public String getTagName()
    {
        try
        {
            // Reverse lookup from class name to tag name. Any failure, including a missing
            // externalizer, falls back to the class name.
            return (String)getExternalizer()
                .getTagClassTable().keyAtValue(this.getClass().getName());
        }
        
        catch (Exception e)
        {
            return this.getClass().getName();
        }
    }
    
    /**
     * Prepares this object for use by setting its internal state from the
     * attributes of the given tag.
     * 
     * @param aTag the Tag used to initialize this object.
     * 
     * @throws IOException iff cannot create from Tag object.
     */
    public Object initializeFrom(Tag aTag)
        throws IOException, DSEException
    {
        TagAttribute attr;
        // Cleared first so that a tag without dataName does not keep a name from earlier use.
        setDataElementName("");
        Enumeration e = aTag.getAttrList().elements();

        // Loop through all attributes contained in the tag.
        while (e.hasMoreElements())
        {
            attr = (TagAttribute)e.nextElement();

            if (attr.getName().equals("dataName")) //$NON-NLS-1$
            {
                setDataElementName((String)attr.getValue());
            }
            
            else if (attr.getName().equals("key")) //$NON-NLS-1$
            {
                setKey((String)attr.getValue());
            }
        }
        
        return this;
    }
    
    /**
     * Does nothing.
     * 
     * @throws IOException never thrown by this implementation.
     */
    public void readExternal()
        throws IOException
    {
    }

    /**
     * Does nothing.
     */
    public void readExternal(ObjectInput s)
        throws IOException, ClassNotFoundException
    {
    }
    
    /**
     * Removes the tags associated with this format from the externalizer.
     * 
     * @throws IOException iff cannot remove the tags.
     */
    public void removeExternal()
        throws IOException
    {
        externalizer().getTagOutputStream().removeTags(toTags());
    }
    
    /**
     * Sets the name for the data element whose field that will be associated 
     * with this object.
     * 
     * @param aName A name of a data element.
     */
    public void setDataElementName(String aName)
    {
        dataElementName = aName;
    }
    
    /**
     * @param newKey the key used to identify the object.
     */
    public void setKey(String newKey) 
    {
        key= newKey;
    }

    /**
     * Does nothing.
     * 
     * @param aName name of this format.
     */
    public void setName(String aName)
    {
    }
    /**
     * Creates a String representation of the Object.
     */
    @Override
    public String toString()
    {
		String s = '<' + getTagName() + ' ';
        
		// getKey never returns null once a data element name is set, so key is normally written,
		// even when only the default applies.
		if(getKey()!=null)
			s=JavaExtensions.addAttribute(s,"key",getKey()); 
        
		s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());//$NON-NLS-1$
		s = s + '/' + '>';
		return s;     

    }
    
    /**
     * Treats this object's toString() as 1 item collection.
     */
    public Vector toStrings()
    {
        Vector v = new Vector();
        v.addElement(toString());
        return v;
    }
    
    /**
     * @return this object's string representation converted to tags.
     * 
     * @throws IOException iff the object cannot be marshalled into tag objects.
     */
    public Vector toTags()
        throws IOException
    {
        // Parses this object's own tag text back into tag objects, so toString must produce
        // well-formed tag syntax.
        return toStrings().toTags();
    }
    
    /**
     * Sets aValue as the value of aDataElement.
     */
    public DataElement unformat(Object aValue, DataElement aDataElement)
        throws DSEInvalidArgumentException
    {
        aDataElement.setValue(aValue);
        return aDataElement;
    }
    
    /**
     * Write the object data to this object's externalizer.
     * 
     * @throws IOException if cannot persist object data via externalizer.
     */
    public void writeExternal()
        throws IOException
    {
        externalizer().getTagOutputStream().writeTags(toTags());
    }
    
    /**
     * Does nothing.
     */
    public void writeExternal(ObjectOutput s)
        throws IOException
    {
    }
}
