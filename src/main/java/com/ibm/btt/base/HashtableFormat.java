/*
 * Converts an ordered list of format elements to and from a hashtable of values, finding each
 * element's data inside a Context or a KeyedCollection. The format methods walk the list, locate
 * each element's data through one of the four obtainDataElement overloads, and store the formatted
 * output under the element's key or data name. The unformat methods repeat the same walk and push
 * each table entry back into the located data. The list and this object's dataName are filled by
 * initializeFrom from a tag's attributes and subtags, or by the add and remove methods, and
 * toStrings writes them back out as tag text. Data lookup treats this object's dataName as a path
 * prefix joined to each element's name, and can rewrite an element's name to "*" as a side effect.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * Holds two pieces of mutable state, the element list and dataElementName, which every format and
 * unformat call reads. Each list entry is handled as an ObjectFormat, keyed by getKey or its data
 * name, or else as a FormatElement, keyed by its data name. Both paths share one set of wildcard
 * and prefix rules for finding data.
 */
public class HashtableFormat
    implements Externalizable, Cacheable
{
    /*******************************************************
     * Fields
     ******************************************************/
     public String dataElementName; // created by InitializeFrom method;

    /**
     * Order matters: format, unformat and toStrings all visit entries by ascending index. Entries
     * are cast to ObjectFormat or FormatElement in format and unformat, and to Externalizable in
     * toStrings, so an entry of any other type fails with a ClassCastException there.
     */
    private Vector elements = new Vector(); // created by
                                    // InitializeFrom method

	/****************************************************
     * Constructor (no args) for HashtableFormat
     ****************************************************/
    public HashtableFormat()
    {
    }

    /****************************************************
     * Method add
     ****************************************************/
    public HashtableFormat add(Object obj)
    {
        // Appends to the end of the list. Returning this allows chained calls such as
        // f.add(a).add(b).
        getElements().addElement(obj);
        return this;
    }

    /****************************************************
     * Method addElementAt
     ****************************************************/
    public HashtableFormat addElementAt(Object obj, int index)
    {
        // Returns this so that calls can be chained in the same way as add.
        getElements().insertElementAt(obj, index);
        return this;
    }

    /****************************************************
     * Method addFirst
     ****************************************************/
    public HashtableFormat addFirst(Object obj)
    {
        // Position 0 makes this element the first one processed by format and unformat, and the
        // first one written by toStrings.
        getElements().insertElementAt(obj, 0);
        return this;
    }

    /****************************************************
     * Method at
     ****************************************************/
    public Object at(int index)
    {
        // No bounds check of its own, so an out-of-range index behaves however the list's
        // elementAt does.
        return getElements().elementAt(index);
    }

    /****************************************************
     * Method externalizer
     ****************************************************/
    public Externalizer externalizer() throws IOException
    {
        // Every instance returns the externalizer held by FormatElement. getTagName and
        // initializeFrom rely on it to map between tags and classes.
        return FormatElement.getExternalizer();
    }

    /****************************************************
     * Method format builds a hashtable holding the formatted
     *         value of each one of the elements
     ****************************************************/
    public Hashtable format(Context container)
        throws DSEInvalidRequestException, DSEInvalidClassException,
        DSEInvalidArgumentException
    {
        // A fresh table is built on each call, so a table returned earlier is never modified by a
        // later call.
        Hashtable returnValue = new Hashtable();
        DataElement dataElement = null;

        for (int i = 0; i < getElements().size(); ++i)
        {
            // The ObjectFormat test comes first, and every other entry is treated as a
            // FormatElement.
            if (getElements().elementAt(i) instanceof ObjectFormat)
            {
                ObjectFormat formatElement = (ObjectFormat) getElements()
                    .elementAt(i);

                // This overload returns Object, and the cast depends on it yielding a DataElement:
                // either a lookup result or container.getKeyedCollection(), never the Context
                // itself.
                dataElement = (DataElement) obtainDataElement(formatElement,
                    container);
                // The key takes priority over the data name. For example, an element with key
                // "acct" and data name "account" is stored under "acct".
                if (formatElement.getKey() != null)
                {
                    put(returnValue, formatElement.getKey(), formatElement
                        .format(dataElement));
                }
                else
                {
                    // The name is read after obtainDataElement has run, and that call may have set
                    // it to "*" (when this dataName is "*" and the element's name was empty). In
                    // that case the entry is stored under "*".
                    put(returnValue, formatElement.getDataElementName(),
                        formatElement.format(dataElement));
                }

            }
            else
            {
                FormatElement formatElement = (FormatElement) getElements()
                    .elementAt(i);
                // Constant elements need no data. format(null) is called twice, once for the key
                // and once for the value, so the constant text is stored under itself: a constant
                // that formats to "EUR" produces the entry "EUR" -> "EUR".
                if (formatElement.isItConstant())
                {
                    put(returnValue, formatElement.format((DataElement) null),
                        formatElement.format((DataElement) null));
                }
                else
                {
                    // Kept as Object because the FormatElement/Context overload may return the
                    // Context itself rather than a DataElement.
                    Object returnElement = obtainDataElement(formatElement,
                        container);

                    // The Context comes back in the whole-container cases (both names empty, or
                    // the wildcard combinations). Then the element formats the entire context
                    // through its Context overload.
                    if (returnElement instanceof Context)
                    {
                        put(returnValue, formatElement.getDataElementName(),
                            formatElement.format((Context) returnElement));
                    }
                    else
                    {
                        dataElement = (DataElement) returnElement;
                        put(returnValue, formatElement.getDataElementName(),
                            formatElement.format(dataElement));
                    }
                }
            }
        }
        return returnValue;
    }


    /**
     * Works like the Context version, but each obtainDataElement overload used here returns a
     * DataElement, passing back the collection itself in the whole-container cases. That is why no
     * Context branch is needed.
     */
    public Hashtable format(KeyedCollection container)
        throws DSEInvalidRequestException, DSEInvalidClassException,
        DSEInvalidArgumentException
    {
        Hashtable returnValue = new Hashtable();
        DataElement dataElement = null;

        for (int i = 0; i < getElements().size(); ++i)
        {
            if (getElements().elementAt(i) instanceof ObjectFormat)
            {
                ObjectFormat formatElement = (ObjectFormat) getElements()
                    .elementAt(i);

                dataElement = obtainDataElement(formatElement,
                    container);
                if (formatElement.getKey() != null)
                {
                    put(returnValue, formatElement.getKey(), formatElement
                        .format(dataElement));
                }
                else
                {
                    put(returnValue, formatElement.getDataElementName(),
                        formatElement.format(dataElement));
                }

            }
            else
            {
                FormatElement formatElement = (FormatElement) getElements()
                    .elementAt(i);
                if (formatElement.isItConstant())
                {
                    put(returnValue, formatElement.format((DataElement) null),
                        formatElement.format((DataElement) null));
                }
                else
                {

                    // In the whole-container cases, the KeyedCollection itself is passed to
                    // format(DataElement) as the data.
                    dataElement = obtainDataElement(formatElement,
                        container);
                    put(returnValue, formatElement.getDataElementName(),
                        formatElement.format(dataElement));

                }
            }
        }
        return returnValue;
    }


    public String getDataElementName()
    {
        // Returns null until a name has been assigned, because the field has no initializer.
        return dataElementName;
    }

    /****************************************************
     * Method getElements
     ****************************************************/

    public Vector getElements()
    {
        // Returns the live list rather than a copy. Changes made through it affect later format,
        // unformat and toStrings calls.
        return elements;
    }

    /****************************************************
     * Method getName
     ****************************************************/
    public String getName()
    {
        // The fully qualified class name. It appears in every obtainDataElement exception message
        // and serves as the fallback tag name.
        return this.getClass().getName();
    }

    /****************************************************
     * Method getTagName
     ****************************************************/
    public String getTagName()
    {
        String tagName = null;
        try
        {
            // Reverse lookup: finds the tag whose mapped class name equals this class's name. Any
            // exception, whether from the externalizer, the lookup or the String cast, falls back
            // to the class name.
            tagName = (String) externalizer().getTagClassTable().keyAtValue(getClass().getName());
        }
        catch (Exception e)
        {
            tagName = getClass().getName();
        }
        return tagName;
    }

    /****************************************************
     * Method initializeFrom
     ****************************************************/
    @Override
    public Object initializeFrom(Tag tag) throws IOException, DSEException
    {
        // Both reset first, so calling initializeFrom again on the same instance does not keep
        // elements or a name from an earlier tag. A new list is assigned rather than the old one
        // cleared, so a list fetched earlier through getElements keeps its old contents.
        setElements(new Vector());
        setDataElementName("");
        String name = null;
        String value = null;
        java.util.Enumeration v = tag.getAttrList().elements();
        while (v.hasMoreElements())
        {
            TagAttribute at = (TagAttribute) v.nextElement();
            name = at.getName();
            value = (String) at.getValue();
            // Only the dataName attribute is used and the others are ignored. If dataName appears
            // more than once, the last one read wins.
            if (name.equals("dataName"))
            {
                setDataElementName(value);
            }
        }
        Object obj = null;
        Tag subTag = null;
        java.util.Enumeration e = tag.getSubTags().elements();
        for (; e.hasMoreElements();)
        {
            subTag = (Tag) e.nextElement();
            // Null subtags are skipped. Each remaining subtag is converted by the shared
            // externalizer and appended, preserving the tag order.
            if (subTag != null)
            {
                obj = externalizer().convertTagToObject(subTag);
                this.add(obj);
            }
        }
        // Returns this same instance after filling it in place, not a new object.
        return this;
    }

    /****************************************************
     * Method isCacheable is used to determine if
     *       an object is cacheable
     ****************************************************/
    @Override
    public boolean isCacheable()
    {
        return true;
    }

    /**
     * Chooses the data for a plain element inside a Context. It returns the Context itself in the
     * whole-container cases, and otherwise the result of a path lookup built from this dataName
     * and the element's name. A failed lookup throws DSEInvalidRequestException. The element's
     * name may be rewritten to "*" along the way.
     */
    protected Object obtainDataElement(FormatElement formatElement,
        Context container) throws DSEInvalidRequestException
    {
        DataElement dataElement = null;
        // Despite its name, this flag tests this object's dataName. The next flag tests the
        // element's own name.
        boolean formatElement_DataElementName_IsEmpty = JavaExtensions
            .isEmpty(getDataElementName());
        boolean containerDataElementName_IsEmpty = JavaExtensions
            .isEmpty(formatElement.getDataElementName());
        boolean thisDataElementName_IsWildcard = false;
        boolean ContainerDataElementName_IsWildcard = false;

        if (!formatElement_DataElementName_IsEmpty)
        {
            thisDataElementName_IsWildcard = getDataElementName().equals("*");
        }
        if (!containerDataElementName_IsEmpty)
        {
            ContainerDataElementName_IsWildcard = formatElement
                .getDataElementName().equals("*");
        }
        // This changes the element permanently. Later calls find the element's name already "*",
        // skip this step, and format and unformat then use "*" as the element's table key.
        if (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
        {
            formatElement.setDataElementName("*");
            ContainerDataElementName_IsWildcard = true;
        }

        // Three whole-container cases: both names empty; this name empty with the element's name
        // "*"; both names "*", which includes an element just rewritten above.
        if ((formatElement_DataElementName_IsEmpty && containerDataElementName_IsEmpty)
            || (formatElement_DataElementName_IsEmpty && ContainerDataElementName_IsWildcard)
            || (thisDataElementName_IsWildcard && ContainerDataElementName_IsWildcard))
        {
            return container;
        }
        else
        {
            // Here this dataName is empty and the element's name is neither empty nor "*", so the
            // element's name alone is the lookup path.
            if (formatElement_DataElementName_IsEmpty)
            {
                dataElement = container.tryGetElementAt(formatElement
                    .getDataElementName());
                if (dataElement == null)
                {
                    // The message and the exception's name argument both use the element's name,
                    // in this branch and in the others.
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else if (containerDataElementName_IsEmpty)
            {
                // This dataName is set but is not "*", and the element's name is empty. If the
                // context's keyed collection already carries this name, the Context itself is the
                // target.
                if (container.getKeyedCollection().getName().equals(
                    getDataElementName()))
                {
                    return container;
                }

                // Otherwise this dataName is looked up as a path within the context.
                dataElement = container.tryGetElementAt(getDataElementName());
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else
            {
                // Both names are set. This dataName becomes a prefix, dropped when it matches the
                // name of the context's keyed collection.
                String _dataElementName = getDataElementName();
                if (container.getKeyedCollection().getName().equals(
                    getDataElementName()))
                {
                    _dataElementName = "";
                }
                // An element named "*" means the data at the prefix itself, and with no prefix
                // left that is the whole context.
                if (ContainerDataElementName_IsWildcard)
                {
                    if (_dataElementName.equals(""))
                    {
                        return container;
                    }
                    dataElement = container.tryGetElementAt(_dataElementName);
                }
                else
                {
                    // Joins prefix and element name with a dot. For example, dataName "customer"
                    // and element "address" look up "customer.address", but if the collection is
                    // itself named "customer" the lookup is just "address".
                    dataElement = container.tryGetElementAt((_dataElementName
                        .equals("") ? "" : _dataElementName + ".")
                        + formatElement.getDataElementName());
                }
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
        }
        return dataElement;
    }

    /**
     * Works like the Context overload for plain elements, but returns the collection itself in the
     * whole-container cases. It also treats this dataName as naming the collection when it ends
     * with "." plus the collection's name.
     */
    protected DataElement obtainDataElement(FormatElement formatElement,
        KeyedCollection container) throws DSEInvalidRequestException
    {
        DataElement dataElement = null;
        boolean formatElement_DataElementName_IsEmpty = JavaExtensions
            .isEmpty(getDataElementName());
        boolean containerDataElementName_IsEmpty = JavaExtensions
            .isEmpty(formatElement.getDataElementName());
        boolean thisDataElementName_IsWildcard = false;
        boolean ContainerDataElementName_IsWildcard = false;
        String _aNameValue = null;
        if (!formatElement_DataElementName_IsEmpty)
        {
            thisDataElementName_IsWildcard = getDataElementName().equals("*");
        }
        if (!containerDataElementName_IsEmpty)
        {
            ContainerDataElementName_IsWildcard = formatElement
                .getDataElementName().equals("*");
        }
        if (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
        {
            formatElement.setDataElementName("*");
            ContainerDataElementName_IsWildcard = true;
        }

        // The third condition is already covered by the fourth once the rewrite above has run, so
        // the same cases return the collection as in the Context overload.
        if ((formatElement_DataElementName_IsEmpty && containerDataElementName_IsEmpty)
            || (formatElement_DataElementName_IsEmpty && ContainerDataElementName_IsWildcard)
            || (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
            || (thisDataElementName_IsWildcard && ContainerDataElementName_IsWildcard))
        {
            return container;
        }
        else
        {
            if (formatElement_DataElementName_IsEmpty)
            {
                dataElement = container.tryGetElementAt(formatElement
                    .getDataElementName());
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else if (containerDataElementName_IsEmpty)
            {
                // For example, dataName "root.customer" with a collection named "customer" returns
                // the collection. "xcustomer" does not match, because the suffix test includes the
                // dot.
                if (container.getName().equals(getDataElementName())
                    || getDataElementName().endsWith("." + container.getName()))
                {
                    return container;
                }_aNameValue = getDataElementName();
                dataElement = container.tryGetElementAt(_aNameValue);
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else
            {
                String _dataElementName = getDataElementName();
                // Same name-or-dotted-suffix test as above, deciding whether the prefix is dropped
                // before the element's name is appended.
                if (container.getName().equals(getDataElementName())
                    || getDataElementName().endsWith("." + container.getName()))
                {
                    _dataElementName = "";
                }
                if (ContainerDataElementName_IsWildcard)
                {
                    if (_dataElementName.equals(""))
                    {
                        return container;
                    }
                    dataElement = container.tryGetElementAt(_dataElementName);
                }
                else
                {
                    // For example, dataName "root.customer" on a collection named "customer" with
                    // element "phone" looks up just "phone". With a collection named "root" it
                    // looks up "root.customer.phone".
                    dataElement = container.tryGetElementAt((_dataElementName
                        .equals("") ? "" : _dataElementName + ".")
                        + formatElement.getDataElementName());
                }
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
        }
        return dataElement;
    }

    /**
     * Same decision table as the FormatElement/Context overload. Every whole-container case
     * returns container.getKeyedCollection() instead of the Context, so callers can cast the
     * result to DataElement.
     */
    protected Object obtainDataElement(ObjectFormat formatElement,
        Context container) throws DSEInvalidRequestException
    {
        DataElement dataElement = null;
        boolean formatElement_DataElementName_IsEmpty = JavaExtensions
            .isEmpty(getDataElementName());
        boolean containerDataElementName_IsEmpty = JavaExtensions
            .isEmpty(formatElement.getDataElementName());
        boolean thisDataElementName_IsWildcard = false;
        boolean ContainerDataElementName_IsWildcard = false;
        if (!formatElement_DataElementName_IsEmpty)
        {
            thisDataElementName_IsWildcard = getDataElementName().equals("*");
        }
        if (!containerDataElementName_IsEmpty)
        {
            ContainerDataElementName_IsWildcard = formatElement
                .getDataElementName().equals("*");
        }
        if (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
        {
            formatElement.setDataElementName("*");
            ContainerDataElementName_IsWildcard = true;
        }
        if ((formatElement_DataElementName_IsEmpty && containerDataElementName_IsEmpty)
            || (formatElement_DataElementName_IsEmpty && ContainerDataElementName_IsWildcard)
            || (thisDataElementName_IsWildcard && ContainerDataElementName_IsWildcard))
        {
            // The keyed collection is returned instead of the Context, which is what keeps the
            // DataElement cast in format and unformat valid.
            return container.getKeyedCollection();
        }
        else
        {
            if (formatElement_DataElementName_IsEmpty)
            {
                dataElement = container.tryGetElementAt(formatElement
                    .getDataElementName());
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else if (containerDataElementName_IsEmpty)
            {

                if (container.getKeyedCollection().getName().equals(
                    getDataElementName()))
                {
                    return container.getKeyedCollection();
                }

                dataElement = container.tryGetElementAt(getDataElementName());
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else
            {
                String _dataElementName = getDataElementName();
                if (container.getKeyedCollection().getName().equals(
                    getDataElementName()))
                {
                    _dataElementName = "";
                }
                if (ContainerDataElementName_IsWildcard)
                {
                    if (_dataElementName.equals(""))
                    {
                        return container.getKeyedCollection();
                    }
                    dataElement = container.tryGetElementAt(_dataElementName);
                }
                else
                {
                    dataElement = container.tryGetElementAt((_dataElementName
                        .equals("") ? "" : _dataElementName + ".")
                        + formatElement.getDataElementName());
                }
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatContext: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
        }
        return dataElement;
    }

    /**
     * Identical logic to the FormatElement/KeyedCollection overload, including the suffix test and
     * the "*" rewrite, only for ObjectFormat elements.
     */
    protected DataElement obtainDataElement(ObjectFormat formatElement,
        KeyedCollection container) throws DSEInvalidRequestException
    {
        DataElement dataElement = null;
        boolean formatElement_DataElementName_IsEmpty = JavaExtensions
            .isEmpty(getDataElementName());
        boolean containerDataElementName_IsEmpty = JavaExtensions
            .isEmpty(formatElement.getDataElementName());
        boolean thisDataElementName_IsWildcard = false;
        boolean ContainerDataElementName_IsWildcard = false;
        String _aNameValue = null;
        if (!formatElement_DataElementName_IsEmpty)
        {
            thisDataElementName_IsWildcard = getDataElementName().equals("*");
        }
        if (!containerDataElementName_IsEmpty)
        {
            ContainerDataElementName_IsWildcard = formatElement
                .getDataElementName().equals("*");
        }
        if (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
        {
            formatElement.setDataElementName("*");
            ContainerDataElementName_IsWildcard = true;
        }

        if ((formatElement_DataElementName_IsEmpty && containerDataElementName_IsEmpty)
            || (formatElement_DataElementName_IsEmpty && ContainerDataElementName_IsWildcard)
            || (thisDataElementName_IsWildcard && containerDataElementName_IsEmpty)
            || (thisDataElementName_IsWildcard && ContainerDataElementName_IsWildcard))
        {
            // Returns the collection passed in as the element's data.
            return container;
        }
        else
        {
            if (formatElement_DataElementName_IsEmpty)
            {
                dataElement = container.tryGetElementAt(formatElement
                    .getDataElementName());
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else if (containerDataElementName_IsEmpty)
            {
                if (container.getName().equals(getDataElementName())
                    || getDataElementName().endsWith("." + container.getName()))
                {
                    return container;
                }_aNameValue = getDataElementName();
                dataElement = container.tryGetElementAt(_aNameValue);
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
            else
            {
                String _dataElementName = getDataElementName();
                if (container.getName().equals(getDataElementName())
                    || getDataElementName().endsWith("." + container.getName()))
                {
                    _dataElementName = "";
                }
                if (ContainerDataElementName_IsWildcard)
                {
                    if (_dataElementName.equals(""))
                    {
                        return container;
                    }
                    dataElement = container.tryGetElementAt(_dataElementName);
                }
                else
                {
                    dataElement = container.tryGetElementAt((_dataElementName
                        .equals("") ? "" : _dataElementName + ".")
                        + formatElement.getDataElementName());
                }
                if (dataElement == null)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        formatElement.getDataElementName(),
                        "Invalid Request: (formatKeyedCollection: "
                            + formatElement.getDataElementName() + ")"
                            + ". Format: " + getName()
                            + ", Process: obtainDataElement");
                }
            }
        }
        return dataElement;
    }

    /**
     * Null values are dropped, so an element whose format returns null leaves no entry. unformat
     * then reads null for that key.
     */
    private void put(Hashtable table, Object key, Object value)
    {
        if (value != null)
        {
            table.put(key, value);
        }
    }

    /****************************************************
     * Method readExternal is used to read an object from a stream
     ****************************************************/
    @Override
    public void readExternal()
        throws IOException
    {
    }

    /****************************************************
     * Method readExternal is used to read an object from a stream
     ****************************************************/
    @Override
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
    }
    /****************************************************
     * Method reinitialize is a 'do nothing' method
     ****************************************************/
    @Override
    public void reinitialize()
    {

    }

    public void removeAll()
    {
        // Empties the existing list in place, so a list fetched earlier through getElements sees
        // the change too. initializeFrom, by contrast, swaps in a new list.
        getElements().removeAllElements();
    }

    /****************************************************
     * Method removeAt
     ****************************************************/
    public Object removeAt(int index)
    {
        // The element is read before removal so that it can be returned.
        Object removedElement = getElements().elementAt(index);
        getElements().removeElementAt(index);
        return removedElement;
    }

    /****************************************************
     * Method removeExternal is a 'do nothing' method
     ****************************************************/
    @Override
    public void removeExternal()
        throws IOException
    {

    }

    public void setDataElementName(String parm1)
    {
        // Accepts any value without checks. "*" activates the wildcard rules in obtainDataElement,
        // and an empty value makes element names be looked up unprefixed.
        dataElementName = parm1;
    }

    /****************************************************
     * Method setElements
     ****************************************************/
    public void setElements(Vector newElements)
    {
        // Stores the caller's list reference, so later changes the caller makes to that list
        // affect this format.
        elements = newElements;
    }

    /****************************************************
     * Method setName is a 'do nothing' method
     ****************************************************/
    @Override
    public void setName(String aName)
    {

    }

    /****************************************************
     * Method size
     ****************************************************/
    public int size()
    {
        return getElements().size();
    }

    /****************************************************
     * Method toString
     ****************************************************/
    public String toString()
    {
        // Flattens the nested lines from toStrings into a single string.
        return toStrings().toOneString();
    }

    /****************************************************
     * Method toStrings
     ****************************************************/
    public Vector toStrings()
    {
        Vector vec = new Vector();
        // Opening tag: the tag name from getTagName plus the dataName attribute, in the form
        // JavaExtensions.addAttribute produces.
        vec.addElement(JavaExtensions.addAttribute("<" + getTagName() + " ",
            "dataName", getDataElementName())
            + ">");

        Enumeration e = getElements().elements();
        while (e.hasMoreElements())
        {
            // Each element contributes its own nested line list, which requires every entry to be
            // Externalizable.
            vec.add(((Externalizable) e.nextElement()).toStrings());
        }
        vec.addElement("</" + getTagName() + " >");
        // Called last, after the closing tag is added, so it acts on the complete nested
        // structure.
        vec.tabulate();
        return vec;
    }

    /****************************************************
     * Method toTags
     * @return A null. This method has not been implemented
     ****************************************************/
    @Override
    public Vector toTags()
        throws IOException
    {
        return null;
    }

    /****************************************************
     * Method unformat
     ****************************************************/
    public DataElement unformat(Hashtable obj, Context container)
        throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
        // Mirrors format(Context): the same data lookup and the same key rule, so a table that
        // format produced can be fed back in. Constant elements are skipped here.
        for (int i = 0; i < getElements().size(); ++i)
        {
            if (getElements().elementAt(i) instanceof ObjectFormat)
            {
                ObjectFormat formatElement = (ObjectFormat) getElements()
                    .elementAt(i);
                // The cast holds for the same reason as in format: the ObjectFormat/Context
                // overload returns a DataElement or the keyed collection.
                DataElement dataElement = (DataElement) obtainDataElement(
                    formatElement, container);
                if (formatElement.getKey() != null)
                {
                    // Reads the value from the table by the same key rule format used when writing
                    // it.
                    formatElement.unformat(obj.get(formatElement.getKey()),
                        dataElement);
                }
                else
                {
                    formatElement.unformat(obj.get(formatElement.getDataElementName()),
                        dataElement);
                }
            }
            else
            {
                FormatElement formatElement = (FormatElement) getElements()
                    .elementAt(i);
                // Constants have no data to fill, so their table entries are ignored.
                if (!formatElement.isItConstant())
                {
                    Object dataElement = obtainDataElement(formatElement,
                        container);
                    if (dataElement instanceof Context)
                    {
                        // The value is cast to String, so a non-String value under that name
                        // throws ClassCastException, while a missing entry passes null. A Context
                        // result is filled through the element's Context overload.
                        formatElement.unformat((String) obj
                            .get(formatElement.getDataElementName()),
                            (Context) dataElement);
                    }
                    else
                    {
                        formatElement
                            .unformat(
                                (String) obj.get(formatElement.getDataElementName()),
                                (DataElement) dataElement);
                    }
                }
            }
        }
        // Returns the context's keyed collection, not the context, whichever data elements were
        // actually filled.
        return container.getKeyedCollection();
    }

    public DataElement unformat(Hashtable obj,
        KeyedCollection container) throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Same walk as the Context version. Every lookup here yields a DataElement, so no Context
        // branch is needed.
        for (int i = 0; i < getElements().size(); ++i)
        {
            if (getElements().elementAt(i) instanceof ObjectFormat)
            {
                ObjectFormat formatElement = (ObjectFormat) getElements()
                    .elementAt(i);
                DataElement dataElement = obtainDataElement(formatElement,
                    container);
                if (formatElement.getKey() != null)
                {
                    formatElement.unformat(obj.get(formatElement.getKey()),
                        dataElement);
                }
                else
                {
                    formatElement.unformat(obj.get(formatElement
                        .getDataElementName()), dataElement);
                }
            }
            else
            {
                FormatElement formatElement = (FormatElement) getElements()
                    .elementAt(i);
                if (!formatElement.isItConstant())
                {
                    DataElement dataElement = obtainDataElement(formatElement,
                        container);
                    // Same String cast as in the Context version: a missing entry passes null and
                    // a non-String value throws ClassCastException.
                    formatElement.unformat(
                        (String) obj.get(formatElement.getDataElementName()),
                        dataElement);
                }
            }
        }
        // Returns the same collection that was passed in, now updated.
        return container;
    }

    /****************************************************
     * Method writeExternal is used to write an object to a stream
     ****************************************************/
    @Override
    public void writeExternal()
        throws IOException
    {
    }

    /****************************************************
     * Method writeExternal is used to write an object to a stream
     ****************************************************/
    @Override
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
    }
}
