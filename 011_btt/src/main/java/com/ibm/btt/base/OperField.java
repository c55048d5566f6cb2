package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;

/**
 * This class represents a data field that can be stored with an operation.
 * 
 */
@ATTR("path#String#IMPLIED")
public class OperField extends DataField
{
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme Restricted Materials of Acme " +
        "5724-H82 (C) Copyright Acme Inc. 1998, 2005 All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Acme Inc ";    //$NON-NLS-1$
    
    /***
     * The path associated with this field.
     */
    private String path = "";

    /**
     * Constructs a new field for storing data as part of an operation.
     */
    public OperField()
    {
        super();
    }

    /**
     * Constructs a new field with the argument aName.
     * 
     * @param aName The name of the field.
     * 
     * @throws IOException iff Load from external storage is available and an IO
     *         exception occurs.
     */
    public OperField(String aName)
        throws IOException
    {
        super(aName);
    }

    /**
     * @return the path associated with this field.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Sets the internal state of this OperField based on the aTag <br>
     * OperField's meaning of id=dataField name.
     * 
     * @see com.ibm.btt.base.DataField#initializeFrom(com.ibm.btt.base.Tag)
     * 
     * @param aTag The tag from which to load this operation field data.
     * 
     * @return This object after having loaded from an Externalizable object.
     * 
     * @exception IOException iff not able to initialize from aTag.
     */
    @Override
    public Object initializeFrom(Tag aTag)
        throws IOException
    {
        // Cleared before the attributes are read, so a tag without a value attribute leaves this
        // field null.
        value = null; // reset to null

        for (int i = 0; i < aTag.getAttrList().size(); i++)
        {
            TagAttribute attribute =
                (TagAttribute)aTag.getAttrList().elementAt(i);
            // In this tag, "id" sets the field name rather than a separate identifier.
            if (attribute.getName().equals("id")) //$NON-NLS-1$
                // OperField's meaning of id=dataField name
                this.setName((String)attribute.getValue());
            else if (attribute.getName().equals("description")) //$NON-NLS-1$
                this.setDescription((String)attribute.getValue());
            else if (attribute.getName().equals("value")) //$NON-NLS-1$
                try
                {
                    this.setValue(attribute.getValue());
                } 
                catch (DSEInvalidArgumentException e)
                {
                    // The checked argument error is wrapped in an IOException to fit the
                    // initializeFrom signature, keeping the original as the cause.
                    throw (IOException)new IOException("Can not set value : \n"+e.toString()).initCause(e);//$NON-NLS-1$
                }
            else if (attribute.getName().equals("path")) //$NON-NLS-1$
                this.setPath((String)attribute.getValue());
        } // end for

        return this;
    }

    /**
     * This sets the path associated with this field.
     * 
     * @param aPath the path associated with this field.
     * 
     * @see com.ibm.btt.base.OperField#getPath()
     */
    public void setPath(String aPath)
    {
        path = aPath;
    }

} // end OperField
