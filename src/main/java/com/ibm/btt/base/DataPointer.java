package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;

/**
 * A Pointer to data in a Bank Server Context. The attributes of a Data Pointer
 * are:
 * <ul>
 * <li>The Data name</li>
 * <li>The context name</li>
 * </ul>
 */
@ATTR(
{ "dataName#String#REQUIRED", "context#String#REQUIRED" })
public class DataPointer extends Pointer
{

    public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials "
            + "Copyright(C) 1998 - 2017 Examplesoft Corp. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
            + "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT "
            + "CORP. 555-010-0100 ";

    // stores the contextName name here
    /**
     * The name of this DataPointer's context.
     *
     * @see #getContextName getContextName
     * @see #setContextName(String) setContextName
     */
    private String contextName;

    // stores the Data name here
    /**
     * The name of the data element this DataPointer points to.
     *
     * @see #getDataName getDataName
     * @see #setDataName(String) setDataName
     */
    private String dataName;

    /**
     * Get the name of this DataPointer's context.
     *
     * @return The name of this DataPointer's context.
     */
    public String getContextName()
    {
        return this.contextName;
    }

    /**
     * Get the pointed-to DataElement from the given Context.
     *
     * @param aContext the Context containing the DataElement.
     * @exception com.ibm.btt.base.DSEInvalidRequestException
     * @return The pointed-to DataElement from the given Context
     */
    public DataElement getDataElement(Context aContext)
            throws DSEInvalidRequestException
    {
        // The search starts at the given context and walks up through its parents until one has
        // the name held in contextName.
        Context aCtxt = aContext;

        try
        {
            // If no ancestor matches, getParent eventually yields null and the next getName call
            // fails; the catch below turns that into a DSEInvalidRequestException.
            while (!aCtxt.getName().equals(this.getContextName()))
            {
                aCtxt = aCtxt.getParent();
            }
            // The context's own keyed collection can be the target itself, so its name is checked
            // before any search inside it.
            if (aCtxt.getKeyedCollection().getName().equals(this.getDataName()))
            {
                return aCtxt.getKeyedCollection();
            }
            // A null result means the name is not present at any level of the collection, which is
            // reported as an invalid request rather than returned.
            DataElement retElem = aCtxt.getKeyedCollection()
                    .tryGetElementAtAnyLevel(this.getDataName());
            if (retElem == null)
            {
                throw new DSEInvalidRequestException(
                        null, this.getContextName(),
                        "Invalid Request: (Can't find the DataElement "
                                + this.getDataName() + " in the "
                                + this.getContextName() + " context");
            }
            return retElem;
        }
        catch (Exception e)
        {
            // Every failure in the walk or the lookup, including one thrown just above, is
            // reported as the same invalid request, with the cause kept.
            throw new DSEInvalidRequestException(
                    null, this.getContextName(),
                    "Invalid Request: (Can't find the DataElement "
                            + this.getDataName() + " in the "
                            + this.getContextName() + " context", e);
        }
    }

    /**
     * Get the Data name.
     *
     * @return The name.
     */
    public String getDataName()
    {
        return this.dataName;
    }

    /**
     * Read the object in from IO
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException
    {
        // for each attribute in this Tag's AttrList,
        // if the name matches something we want to deal with,
        // take the value and do something with it

        int i;
        // Only the dataName and context attributes are read; any other attribute is ignored
        // without an error.
        for (i = 0; i < aTag.getAttrList().size(); i++)
        {
            TagAttribute tagAttr = (TagAttribute) aTag.getAttrList()
                    .elementAt(i);
            if (tagAttr.getName().equals(
                    "dataName"))
            {
                this.setDataName((String) tagAttr.getValue());
            }
            else if (tagAttr.getName().equals(
                    "context"))
            {
                this.setContextName((String) tagAttr.getValue());
            }
        }

        return this;
    }

    /**
     * Set the name of this DataPointer's context.
     *
     * @param aContextName The name of this DataPointer's context.
     */
    public void setContextName(String aContextName)
    {
        this.contextName = aContextName;
    }

    /**
     * Set the Data name.
     *
     * @param aString The Data name.
     */
    public void setDataName(String aString)
    {
        this.dataName = aString;
    }

    /**
     * Get the String representation of the DataPointer in XML tag format.
     *
     * @return String representation
     */
    @Override
    public String toString()
    {
        String s;
        s = "<" + this.getTagName() + " ";
        s = JavaExtensions.addAttribute(s,
                "dataName", this.getDataName());
        // The context attribute is written only when a context name is set, and it is written as
        // context, the name read by initializeFrom.
        if (this.getContextName() != null)
        {
            s = JavaExtensions
                    .addAttribute(s, "context",
                            "" + this.getContextName());
        }
        s = s + "/" + ">";
        return s;
    }
}
