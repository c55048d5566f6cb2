/*
 * Converts between data elements and a simple XML-like text in both directions. Formatting walks
 * the inherited list of child format elements and wraps each named data element in an opening and
 * closing tag, optionally with a dataType attribute, recursing into keyed and indexed collections.
 * Unformatting either cuts the first matching tag pair out of the remaining string and parses its
 * content, or, in the int-based variants, finds tags with indexOf and returns the position where
 * the next search should begin. The includeDataType and unNamed flags change both the tags written
 * and the patterns searched for, so text must be parsed with the same flag values it was written
 * with. initializeFrom fills the flags and children from a tag, toStrings writes them back, and
 * top-level children whose root is a ConditionalFormat are handed to it with the context.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * Record format whose children, held in the inherited elements list, each describe one tag of the
 * XML text; the wrapper tag for the format itself comes from its data element name or from
 * DEFAULTNAME.
 */
public class XMLFormat extends RecordFormat
{
private static final String COPYRIGHT =
"Licensed Materials - Property of Example Vendor " +
"Restricted Materials of Example Vendor " +
"5724-H82 " +
"(C) Copyright Example Vendor 1998, 2005 All Rights Reserved. " +
"US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by " +
"GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Values written after dataType= by getType, one for each of the three collection and field
     * format kinds.
     */
    private static final String   FIELD              = "field";     //$NON-NLS-1$
    private static final String   KEYEDCOLLECTION    = "keyed";     //$NON-NLS-1$
    private static final String   INDEXEDCOLLECTION  = "indexed";   //$NON-NLS-1$

    /**
     * Tag delimiters; an opening tag is BEGINTAG+name+ENDTAG, for example <amount>, and a closing
     * tag is BEGINENDTAG+name+ENDTAG, for example </amount>.
     */
    private static final String   BEGINTAG           = "<";         //$NON-NLS-1$
    private static final String   BEGINENDTAG        = "</";        //$NON-NLS-1$
    private static final String   ENDTAG             = ">";         //$NON-NLS-1$

    /**
     * Placed between the name and ENDTAG by the two-argument getPreTag, giving for example <amount
     * dataType=field> with no quotes around the value; because of this shape the parsers search
     * for "<name " with a trailing space when data types are included.
     */
    private static final String   TYPE               = " dataType=";//$NON-NLS-1$

    /**
     * Tag name used in place of an empty name, both for the format's own wrapper tag and for data
     * elements whose getName returns an empty name.
     */
    private static final String   DEFAULTNAME        = "UnNamed";       //$NON-NLS-1$

    /**
     * Both flags are kept as the strings "true" or "false"; the setters normalise their input to
     * one of these and isIncludeDataType and isUnNamed compare against "true".
     */
    protected String             includeDataType    = "false";     //$NON-NLS-1$
    protected String             unNamed            = "true";      //$NON-NLS-1$

    public XMLFormat()
    {
        super();
    }

    public XMLFormat(String initString) throws IOException
    {
        super(initString);
    }

    /**
    * Extract the given context string into individual strings.
    * @return An array of string containing the extracted components.
    * extract[0] contains the string for the given Data Element,
    * extract[1] contains the remaining string.
    */
    public String[] extract(String formattedString)
        throws DSEInvalidArgumentException
    {
        // The result splits formattedString just after a closing tag: with a wrapper name, after
        // the first "</name>"; otherwise after the closing tags of the children found one after
        // another. For example, a format named a given "<a>1</a>rest" returns "<a>1</a>" and
        // "rest".
        String[] returnArray = new String[2];
        String str = formattedString;
        String endTag = null;
        boolean dataElement = false;
        int ndx = 0;
        String element = getDataElementName();
        if (element != "") // something was filled in dataElement Name
                           // attribute
            dataElement = true;
        else if (isUnNamed()) // nothing was filled in dataElement Name
                              // attribute but unNamed is activated
        {
            dataElement = true;
            element = DEFAULTNAME;
        }

        if (dataElement) // must extract for the given dataElement
        {
            // Only the first occurrence of the closing tag is searched for, starting at position
            // 0.
            endTag = getPostTag(element);
            ndx = str.indexOf(endTag, ndx);
            if (ndx != -1)
            {
                ndx = ndx + endTag.length();
            }
            else
            {
                // Raised when the closing tag is absent; nothing is split off in that case.
                throw new DSEInvalidArgumentException(DSEException.harmless,
                    formattedString,
                    "Invalid Argument: " +
                    "expecting " + endTag + " element in XML string" +
                    ". Format: " + getName() +
                    ", DataElement: " + getDataElementName() +
                    ", Process: extract" +
                    ", String: " + formattedString);
            }
        }
        else
        // must break into enumeration and search for the following tags
        {
            endTag = null;
            FormatElement formatElement = null;
            // Each child's closing tag is searched from just after the previous one, so the
            // children's tags must appear in the same order as the format's element list; with no
            // children ndx stays 0 and the whole string is returned as the remainder.
            Enumeration elements = getEnumeration();
            while (elements.hasMoreElements())
            {
                formatElement = (FormatElement) elements.nextElement();
                element = formatElement.getDataElementName();
                endTag = getPostTag(element);
                ndx = str.indexOf(endTag, ndx);
                if (ndx != -1)
                {
                    ndx = ndx + endTag.length();
                }
                else
                {
                    throw new DSEInvalidArgumentException(DSEException.harmless,
                        formattedString,
                        "Invalid Argument: " +
                        "expecting " + endTag + " element in XML string" +
                        ". Format: " + getName() +
                        ", DataElement: " + getDataElementName() +
                        ", Process: extract" +
                        ", String: " + formattedString);
                }
            }
        }
        // ndx is the position just past the last matched closing tag, so the first part ends with
        // that tag and the second starts right after it.
        returnArray[0] = str.substring(0, ndx);
        returnArray[1] = str.substring(ndx);

        return returnArray;
    }

    /**
    * Extract the data element of the given name.
    * @return An array of string containing the extracted components.
    * extract[0] contains the string for the given Data Element,
    * extract[1] contains the remaining string.
    */
    public String[] extractElement(String elementName,
        String formattedString)
    {
        // Removes the first tag pair named elementName and returns its content plus the text
        // around it joined together. Example without data types: elementName "b" and "x<b>5</b>y"
        // give ndx1 1, ndx2 3, ndx3 5, ndx4 8, so the content is "5" and the remainder "xy". A
        // null string is treated as empty.
        String[] returnArray = new String[2];
        String str = (null == formattedString ? "" : formattedString); //$NON-NLS-1$
        int ndx1 = -1;
        int ndx2 = -1;
        int ndx3 = -1;
        int ndx4 = -1;
        // With data types the opening tag carries " dataType=...", so the name is matched with a
        // trailing space and ndx2 then finds the '>' that ends the attribute.
        if (isIncludeDataType())
        {
            ndx1 = str.indexOf(BEGINTAG + elementName + " ");
        }
        else
        {
            ndx1 = str.indexOf(BEGINTAG + elementName + ENDTAG);
        }
        // Each search only runs if the previous one succeeded, so any missing piece leaves ndx4 at
        // -1 and falls to the not-found branch.
        if (ndx1 != -1)
            ndx2 = str.indexOf(ENDTAG, ndx1);
        if (ndx2 != -1)
            ndx3 = str.indexOf(BEGINENDTAG + elementName + ENDTAG, ndx2);
        if (ndx3 != -1)
            ndx4 = str.indexOf(ENDTAG, ndx3);
        if (ndx4 != -1)
        {
            returnArray[0] = str.substring(ndx2 + 1, ndx3);
            // Text before the opening tag and after the closing tag is concatenated, so repeated
            // calls consume tags regardless of where they sit in the string.
            returnArray[1] = str.substring(0, ndx1) + str.substring(ndx4 + 1);
        }
        else
        {
            // Not found: empty content and the input returned unchanged; the open-ended indexed
            // loop in unformatXML detects this by comparing lengths.
            returnArray[0] = "";
            returnArray[1] = str;
        }
        return returnArray;
    }

    /**
    * Format a String with the information from the given Data Context using the given Format.
    */
    public String format(Context cntxt)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Writes the optional wrapper opening tag, then one piece of text per child in list order,
        // then the wrapper closing tag; data is looked up in the given context.
        StringWriter writer = new StringWriter();
        boolean dataElement = false;
        String element = getDataElementName();
        if (element != "") // something was filled in dataElement Name
                           // attribute
            dataElement = true;
        else // nothing was filled in dataElement Name attribute
        {
            // element falls back to DEFAULTNAME even when unNamed is off, because constant
            // children below are still wrapped in a tag of this name.
            element = DEFAULTNAME;
            if (isUnNamed()) // unNamed is activated
                dataElement = true;
        }
        if (dataElement)
        {
            // The wrapper's dataType comes from this format's own rootDecorated element.
            if (isIncludeDataType())
                writer.write(getPreTag(element, getType(rootDecorated())));
            else
                writer.write(getPreTag(element));
        }
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            // A constant child is wrapped in the format's own tag name, not one of its own, and
            // formatted with a null data element, so its text needs no lookup in the context.
            if (currentElement.isItConstant())
            {
                if (isIncludeDataType())
                    writer.write(getPreTag(element,
                        getType(currentElement.rootDecorated())));
                else
                    writer.write(getPreTag(element));
                writer.write(currentElement.format((DataElement) null));
                writer.write(getPostTag(element));
            }
            else
            {
                // obtainDataElement may return a Context; in that case its keyed collection is
                // formatted in place of the context object.
                Object found = obtainDataElement(currentElement, cntxt);
                DataElement de = found instanceof Context ? ((Context) found).getKeyedCollection() : (DataElement) found;
                // The three-argument formatAsXML is used so a conditional child evaluates its
                // condition in this context.
                writer.write(formatAsXML(de, currentElement, cntxt));
            }
        }
        // The closing wrapper tag is written under the same condition as the opening one, keeping
        // the pair balanced.
        if (dataElement)
            writer.write(getPostTag(element));
        return writer.toString();
    }

    /**
    * Format a String with the information from the given Data Context using the given Format.
    */
    public String format(KeyedCollection kc)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Same steps as format(Context), but children are looked up in the keyed collection and
        // formatted with a null context, so a conditional child gets no context to evaluate in.
        StringWriter writer = new StringWriter();
        boolean dataElement = false;
        String element = getDataElementName();
        if (element != "") // something was filled in dataElement Name
                           // attribute
            dataElement = true;
        else // nothing was filled in dataElement Name attribute
        {
            element = DEFAULTNAME;
            if (isUnNamed()) // unNamed is activated
                dataElement = true;
        }
        if (dataElement)
        {
            if (isIncludeDataType())
                writer.write(getPreTag(element, getType(rootDecorated())));
            else
                writer.write(getPreTag(element));
        }
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            if (currentElement.isItConstant())
            {
                if (isIncludeDataType())
                    writer.write(getPreTag(element,
                        getType(currentElement.rootDecorated())));
                else
                    writer.write(getPreTag(element));
                writer.write(currentElement.format((DataElement) null));
                writer.write(getPostTag(element));
            }
            else
            {
                // Lookup happens in kc itself; unlike the context variant, the result is used
                // directly as a DataElement.
                DataElement de = obtainDataElement(currentElement, kc);
                writer.write(formatAsXML(de, currentElement, null));
            }
        }
        if (dataElement)
            writer.write(getPostTag(element));
        return writer.toString();
    }

    public String formatAsXML(DataElement de, FormatElement fe)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Unlike format, the tag name comes from the data element's own name, and an empty name
        // only gets a tag when unNamed is on; 250 is just the starting buffer size.
        StringBuffer writer = new StringBuffer(250);
        String element = de.getName();
        boolean dataElement = false;
        if (element != "") // something was filled in dataElement Name
                           // attribute
            dataElement = true;
        else if (isUnNamed()) // nothing was filled in dataElement Name
                              // attribute but unNamed is activated
        {
            dataElement = true;
            element = DEFAULTNAME;
        }
        if (dataElement)
        {
            if (isIncludeDataType())
                writer.append(getPreTag(element, getType(fe.rootDecorated())));
            else
                writer.append(getPreTag(element));
        }
        try
        {
            // A field's text is produced by the field format itself and placed between the tags.
            if (de instanceof DataField)
                writer.append(fe.format(de));
            else if (de instanceof KeyedCollection)
            {
                // Each child format of the keyed collection format names the sub-element to write
                // through its rootDecorated data element name; the first sub-element not found
                // ends the loop, so later children are not written.
                for (int i = 0; i < ((KeyedCollectionFormat) fe).getElements()
                    .size(); i++)
                {
                    FormatElement currentElement = (FormatElement) ((KeyedCollectionFormat) fe)
                        .getElements().elementAt(i);
                    DataElement subElement = ((KeyedCollection) de)
                        .tryGetElementAt(currentElement.rootDecorated()
                            .getDataElementName());
                    // Recursion uses this two-argument form, so nested children are formatted
                    // without a context.
                    if (subElement != null)
                        writer.append(formatAsXML(subElement, currentElement));
                    else
                        break;
                }
            }
            else if (de instanceof IndexedCollection)
            {
                FormatElement currentElement = ((IndexedCollectionFormat) fe)
                    .getElement();
                // A repeat count of -1 means one entry per element in the collection; with a fixed
                // count of 5 and only 3 elements, the loop writes 3 entries and then stops at the
                // first null.
                int repeat = ((IndexedCollectionFormat) fe).getTimesRepeat();
                if (repeat == -1)
                    repeat = ((IndexedCollection) de).getElements().size();
                for (int i = 0; i < repeat; i++)
                {
                    DataElement subElement = ((IndexedCollection) de)
                        .tryGetElementAt(i);
                    if (subElement != null)
                        writer.append(formatAsXML(subElement, currentElement));
                    else
                        break;
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        // Matches the opening tag written above under the same condition.
        if (dataElement)
            writer.append(getPostTag(element));
        return writer.toString();
    }

    /**
    * Format a String with the information from the given Data Context using this Format.
    */
    public String formatContext(Context cntxt)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Thin alias of format(Context), kept as a separately named entry point.
        return format(cntxt);
    }

    /**
    * Format a String with the information from the given Keyed Collection using this Format.
    */
    public String formatKeyedCollection(KeyedCollection kc)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Thin alias of format(KeyedCollection).
        return format(kc);
    }

    /**
     * Returns the stored string form of the flag, which the setter keeps as "true" or "false".
     */
    public String getIncludeDataType()
    {
        return includeDataType;
    }

    /**
     * Example: "amount" gives "</amount>".
     */
    protected String getPostTag(String element)
    {
        return BEGINENDTAG + element + ENDTAG;
    }

    /**
     * Example: "amount" gives "<amount>".
     */
    protected String getPreTag(String element)
    {
        return BEGINTAG + element + ENDTAG;
    }

    /**
     * Example: "amount" and "keyed" give "<amount dataType=keyed>".
     */
    protected String getPreTag(String element, String type)
    {
        return BEGINTAG + element + TYPE + type + ENDTAG;
    }

    /**
     * Maps a format element to the dataType value by its class; any other kind of format yields
     * null, which string concatenation in getPreTag writes as the text null.
     */
    protected String getType(FormatElement formatElement)
    {
        String strType = null;
        if (formatElement instanceof FieldFormat)
            strType = FIELD;
        else if (formatElement instanceof KeyedCollectionFormat)
            strType = KEYEDCOLLECTION;
        else if (formatElement instanceof IndexedCollectionFormat)
            strType = INDEXEDCOLLECTION;
        return strType;
    }

    public String getUnNamed()
    {
        return unNamed;
    }

    /**
    * Initialize the object from the given Tag.
    */
    public Object initializeFrom(Tag tag)
        throws IOException
    {
        // Clears the data element name and children first, so initialising the same object twice
        // does not accumulate children; the two flags are not reset and keep earlier values unless
        // the tag sets them.
        setDataElementName("");
        removeAll();
        // Only dataName, includeDataType and unNamed are read; other attributes are ignored.
        Enumeration attrs = tag.getAttrList().elements();
        while (attrs.hasMoreElements())
        {
            TagAttribute tagAttr = (TagAttribute) attrs.nextElement();
            if (tagAttr.getName().equals("dataName"))
                setDataElementName((String) tagAttr.getValue());
            else if (tagAttr.getName().equals("includeDataType"))
                setIncludeDataType((String) tagAttr.getValue());
            else if (tagAttr.getName().equals("unNamed"))
                setUnNamed((String) tagAttr.getValue());
        }
        // Sub-tags become children in document order, which is the order format writes and the
        // parsers expect.
        Enumeration tags = tag.getSubTags().elements();
        FormatElement formatElement = null;
        Tag subTag = null;
        while (tags.hasMoreElements())
        {
            subTag = (Tag) tags.nextElement();
            // An fmtIf tag also consumes the tag after it, since an fmtElse belongs to the
            // preceding fmtIf.
            if (subTag != null && "fmtIf".equals(subTag.getName()))
            {
                // an fmtIf tag and the fmtElse tag that follows it become one conditional element
                Tag elseTag = tags.hasMoreElements() ? (Tag) tags.nextElement() : null;
                add(handleConditionFormatTag(subTag, elseTag));
                // If the consumed tag is not an fmtElse it is converted as an ordinary child right
                // after the conditional, so no tag is lost and order is kept.
                if (elseTag != null && !"fmtElse".equals(elseTag.getName()))
                    add((FormatElement) getExternalizer().convertTagToObject(elseTag));
            }
            else if (subTag != null)
            {
                formatElement = (FormatElement) getExternalizer()
                    .convertTagToObject(subTag);
                add(formatElement);
            }
        }
        // Returns whatever linkToDecorators gives back for this format, which is the object
        // callers should use; the externalizer must be a FormatExternalizer for the cast to
        // succeed.
        return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, tag);
    }

    /**
     * Exact, case-sensitive comparison with "true"; the setter already normalises other spellings.
     */
    public boolean isIncludeDataType()
    {
        if (getIncludeDataType().equals("true"))
            return true;
        return false;
    }

    /**
     * Exact comparison with "true", matching the normalised value stored by setUnNamed.
     */
    public boolean isUnNamed()
    {
        if (getUnNamed().equals("true"))
            return true;
        return false;
    }

    /**
     * Accepts "true", "yes" or "1" case-sensitively and stores "true". Any other value
     * stores "false". This method calls equals on its argument, so a null argument throws.
     */
    public void setIncludeDataType(String string)
    {
        if (string.equals("true") || string.equals("yes")
            || string.equals("1"))
            includeDataType = "true";
        else
            includeDataType = "false";
    }

    /**
     * Unlike setIncludeDataType, matching ignores case, so "TRUE" or "Yes" store "true"; a null
     * argument throws because equalsIgnoreCase is called on it.
     */
    public void setUnNamed(String string)
    {
        if (string.equalsIgnoreCase("true")
            || string.equalsIgnoreCase("yes")
            || string.equalsIgnoreCase("1"))
            unNamed = "true";
        else
            unNamed = "false";
    }

    public Vector toStrings()
    {
        // Builds the externalised form: an opening line with the three attributes, each child's
        // own toStrings result added as a nested entry, and a closing line; tabulate is applied to
        // the whole vector before it is returned.
        Vector returnVector = new Vector();
        Externalizable external = null;
        String outString = "< " + getTagName() + " "; //$NON-NLS-1$
        outString = JavaExtensions.addAttribute(outString, "dataName", getDataElementName());
        outString = JavaExtensions.addAttribute(outString, "includeDataType", getIncludeDataType());
        outString = JavaExtensions.addAttribute(outString, "unNamed", getUnNamed());
        returnVector.addElement(outString + ">");
        Enumeration elemns = getElements().elements();
        while (elemns.hasMoreElements())
        {
            external = (Externalizable) elemns.nextElement();
            returnVector.add(external.toStrings());
        }
        returnVector.addElement("</" + getTagName() + " " + ">");
        returnVector.tabulate();
        return returnVector;
    }

    /**
    * Unformat a String with the information in the given Context using the given Format.
    */
    public DataElement unformatContext(String unformattedString,
        Context context)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Parses the string into the data elements found in the context and returns the context's
        // keyed collection, filled in place. The wrapper's content is taken first; then each
        // child's tag pair is cut out of what is left and its content parsed.
        String str = unformattedString;
        String[] extract = new String[2];
        boolean dataElement = false;
        String name = getDataElementName();
        if (name != "")
            dataElement = true;
        else if (isUnNamed())
        {
            dataElement = true;
            name = DEFAULTNAME;
        }
        if (dataElement)
        {
            // The wrapper's content replaces str, so text outside the wrapper tag is dropped.
            extract = extractElement(name, str);
            str = extract[0];
        }
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            Object found = obtainDataElement(currentElement, context);
            DataElement de = found instanceof Context ? ((Context) found).getKeyedCollection() : (DataElement) found;
            // The tag to look for is named after the data element, with DEFAULTNAME for an empty
            // name, matching what formatAsXML writes.
            name = de.getName();
            if (name.equals(""))
                name = DEFAULTNAME;
            extract = extractElement(name, str);
            // A constant child's tag is still cut out of str below, but its content is not parsed
            // into any data element.
            if (!currentElement.isItConstant())
            {
                try
                {
                    // a conditional format finds its own elements in the text that is left
                    unformatXML(currentElement.rootDecorated() instanceof ConditionalFormat ? extract[1] : extract[0], de, currentElement, context);
                }
                catch (DSEException e)
                {
                    // Any DSEException from parsing a child is wrapped with the context name and
                    // the full input string, keeping the original as the cause.
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        context.getName(),
                        "InvalidRequest: " +
                        "Can't unformat the String " + unformattedString +
                        " im this context, " + context.getName() +
                        " method unformatContext, class XMLFormat", e);
                }
            }
            // The remainder becomes the input for the next child; when the tag was not found it is
            // the unchanged string.
            str = extract[1];
        }
        return (DataElement) context.getKeyedCollection();
    }

    /**
    * Unformat a String with the information in the given KeyedCollection using the given Format.
    */
    public KeyedCollection unformatKeyedCollection(String unformattedString,
        KeyedCollection kc)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Same steps as unformatContext, with data elements looked up in kc and a null context
        // passed to conditional children; kc itself is filled and returned.
        String str = unformattedString;
        String[] extract = new String[2];
        boolean dataElement = false;
        String name = getDataElementName();
        if (name != "")
            dataElement = true;
        else if (isUnNamed())
        {
            dataElement = true;
            name = DEFAULTNAME;
        }
        if (dataElement)
        {
            extract = extractElement(name, str);
            str = extract[0];
        }
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            // The data element comes from kc, so its name decides which tag pair is cut from the
            // text.
            DataElement de = obtainDataElement(currentElement, kc);
            name = de.getName();
            if (name.equals(""))
                name = DEFAULTNAME;
            extract = extractElement(name, str);
            if (!currentElement.isItConstant())
            {
                try
                {
                    unformatXML(currentElement.rootDecorated() instanceof ConditionalFormat ? extract[1] : extract[0], de, currentElement, null);
                }
                catch (DSEException e)
                {
                    // Wraps the failure with the collection's name and the full input, keeping the
                    // original exception as the cause.
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        kc.getName(),
                        "InvalidRequest: " +
                        "Can't unformat the String " + unformattedString +
                        " im this KeyedCollection, " + kc.getName() +
                        " method unformatKeyedCollection, class XMLFormat",
                        e);
                }
            }
            str = extract[1];
        }
        return kc;
    }

    public void unformatXML(String unformattedString,
        DataElement de,
        FormatElement element)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException,
        DSEObjectNotFoundException
    {
        // Parses content already stripped of this element's own tags: a field parses the text
        // directly, while collections cut their children's tag pairs out of it one by one.
        String str = unformattedString;
        String[] extract = null;
        String name = null;
        if (element.rootDecorated() instanceof FieldFormat)
            element.unformat(str, de);
        else if (element.rootDecorated() instanceof KeyedCollectionFormat)
        {
            // Each child format names its sub-element by rootDecorated data name; the sub-element
            // must already exist in the keyed collection.
            for (int i = 0; i < ((KeyedCollectionFormat) element)
                .getElements().size(); i++)
            {
                FormatElement currentElement = (FormatElement) ((KeyedCollectionFormat) element)
                    .getElements().elementAt(i);
                DataElement subDE = ((KeyedCollection) de)
                    .getElementAt(currentElement.rootDecorated()
                        .getDataElementName());
                name = subDE.getName();
                if (name.equals(""))
                    name = DEFAULTNAME;
                extract = extractElement(name, str);
                unformatXML(extract[0], subDE, currentElement);
                // The remainder after removing this child's tag pair is what the next child
                // searches in.
                str = extract[1];
            }
        }
        else if (element.rootDecorated() instanceof IndexedCollectionFormat)
        {
            // A fixed repeat count reads exactly that many entries by index, so the indexed
            // collection must already hold at least that many elements.
            if (((IndexedCollectionFormat) element).getTimesRepeat() != -1)
            {
                for (int i = 0; i < ((IndexedCollectionFormat) element)
                    .getTimesRepeat(); i++)
                {
                    FormatElement currentElement = ((IndexedCollectionFormat) element)
                        .getElement();
                    DataElement subDE = ((IndexedCollection) de)
                        .getElementAt(i);
                    name = subDE.getName();
                    if (name.equals(""))
                        name = DEFAULTNAME;
                    extract = extractElement(name, str);
                    unformatXML(extract[0], subDE, currentElement);
                    str = extract[1];
                }
            }
            else
            { // infiniti repeat
                int i = 0;
                // Without a fixed count, entries are read until the text is used up or holds no
                // further entry. Entries missing from the collection are created and appended.
                while (str.length() != 0)
                {
                    FormatElement currentElement = ((IndexedCollectionFormat) element)
                        .getElement();
                    DataElement subDE = ((IndexedCollection) de).tryGetElementAt(i++);
                    // Remembered so that an element created only to probe for another entry can be
                    // removed again.
                    boolean added = subDE == null;
                    if (subDE == null)
                    {
                        // the collection has no element at this position yet: create and add one
                        try
                        {
                            // Without a descriptor a new element is built from the collection's
                            // element sub-tag; otherwise from the type of the descriptor's first
                            // property.
                            if (((IndexedCollection) de).getDescriptor() == null)
                                subDE = (DataElement) DataElement.getExternalizer()
                                    .convertTagToObject(((IndexedCollection) de)
                                            .getElementSubTag());
                            else
                            {
                                PropertyDescription propDesc = ((IndexedCollection) de)
                                    .getDescriptor()
                                        .getType()
                                            .getPropertyDescriptor(0);
                                subDE = (DataElement) propDesc.getType()
                                    .createInstance(propDesc);
                            }
                        }
                        catch (Exception e2)
                        {
                            // Any creation failure is wrapped with null context fields and the
                            // original as cause.
                            throw new DSEInvalidRequestException(null,
                                    null,
                                    null,
                                    e2);
                        }
                        ((IndexedCollection) de).addElement(subDE);
                    }
                    name = subDE.getName();
                    if (name.equals(""))
                        name = DEFAULTNAME;
                    extract = extractElement(name, str);
                    // extractElement returns the input unchanged when no tag pair is found, so an
                    // unchanged length means no further entry. Example: a collection of 2 and text
                    // with 2 entries reads indexes 0 and 1; at index 2 a new element is added, the
                    // lookup fails, and it is removed at i - 1, which is 2 because i was already
                    // incremented.
                    if (extract[1].length() == str.length())
                    {
                        if (added)
                            ((IndexedCollection) de).removeElementAt(i - 1);
                        break;
                    }
                    unformatXML(extract[0], subDE, currentElement);
                    // Trimming lets whitespace left between or after entries end the loop instead
                    // of counting as more text.
                    str = extract[1].trim();
                }
            }
        }
    }

    /**
    * Enhanced unformat method that will search for a begining and ending in the unformattedString.
    * start specifies the begining position of the string to be unformatted, end specifies the end position.
    */
    public int unformat(int start,
        int end,
        String unformattedString,
        DataElement de)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Only keyed collections can be parsed by position; the work is delegated to the int-based
        // unformatKeyedCollection and its returned position is passed back.
        checkIndexes(start, end, unformattedString);
        if (de instanceof KeyedCollection)
            return unformatKeyedCollection(start,
                end,
                unformattedString,
                (KeyedCollection) de);
        else
        {
            String errName = unformattedString;
            // Error messages quote at most the first 15 characters followed by "..."; a
            // 20-character input is shown as its first 15 characters plus "...".
            if (unformattedString.length() > 15)
                errName = unformattedString.substring(0, 15) + "...";
            throw new DSEInvalidArgumentException(DSEException.harmless,
                de.getName(),
                "InvalidArgument: " +
                "(unformatKeyedCollection: " +
                de.getName() + " is not a KeyedCollection)" +
                ". Format: " + getName() +
                ", Process: unformat" +
                ", String: " + errName);
        }
    }

    /**
    * Enhanced unformatKeyedCollection method that will search for a begining and ending in the unformattedString.
    * start specifies the begining position of the string to be unformatted, end specifies the end position.
    */
    public int unformatKeyedCollection(int start,
        int end,
        String unformattedString,
        KeyedCollection kc)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Parses by position without shortening the string: start first moves past the wrapper's
        // opening tag, then each non-constant child is read from the current position and start
        // moves to where that child ended. Returns the last position reached.
        String str = unformattedString;
        String[] extract = new String[2];
        boolean dataElement = false;
        String name = getDataElementName();
        if (name != "") // something was filled in dataElement Name attribute
            dataElement = true;
        else if (isUnNamed()) // nothing was filled in dataElement Name
                              // attribute but unNamed is activated
        {
            dataElement = true;
            name = DEFAULTNAME;
        }
        if (dataElement)
        {
            // getNdxFrom gives the position just after the wrapper's '>', or 0 when the wrapper
            // tag is not found.
            start = getNdxFrom(start, name, unformattedString);
        }
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            DataElement de = obtainDataElement(currentElement, kc);
            name = de.getName();
            if (name == "")
                name = DEFAULTNAME;
            // Each child's content range runs from just after its opening tag to the '<' of its
            // closing tag, both searched from the current start.
            int ndxFrom = getNdxFrom(start, name, unformattedString);
            int ndxTo = getNdxTo(start, name, unformattedString);
            if (!currentElement.isItConstant())
            {
                try
                {
                    // The returned position becomes the start for the next child, so children are
                    // read in the format's order; constant children do not move start.
                    start = unformatXML(ndxFrom,
                        ndxTo,
                        unformattedString,
                        de,
                        currentElement);
                }
                catch (DSEException e)
                {
                    // Wraps the failure with the collection's name and the full input, keeping the
                    // cause.
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        kc.getName(),
                        "InvalidRequest: " +
                        "Can't unformat the String " + unformattedString +
                        " im this KeyedCollection, " + kc.getName() +
                        " method unformatKeyedCollection, class XMLFormat",
                        e);
                }
            }
        }
        return start;
    }

    /**
    * Enhanced unformat method that will search indicated parts in the unformattedString.
    *  start specifies the begining position of the string to be unformatted, end specifies the end position.
    */
    public int unformat(int start,
        int end,
        String unformattedString,
        Context context)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Position-based parse into data elements found in the context; start is moved past the
        // wrapper's opening tag before the indexes are checked, then each child is read as in the
        // keyed-collection variant.
        boolean dataElement = false;
        String name = getDataElementName();
        if (name != "")
            dataElement = true;
        else if (isUnNamed())
        {
            dataElement = true;
            name = DEFAULTNAME;
        }
        if (dataElement)
        {
            start = getNdxFrom(start, name, unformattedString);
        }
        checkIndexes(start, end, unformattedString);
        for (int i = 0; i < getElements().size(); i++)
        {
            FormatElement currentElement = (FormatElement) getElements()
                .elementAt(i);
            DataElement de = (DataElement) obtainDataElement(currentElement,
                context);
            name = de.getName();
            int ndxFrom = getNdxFrom(start, name, unformattedString);
            int ndxTo = getNdxTo(start, name, unformattedString);
            if (!currentElement.isItConstant())
            {
                try
                {
                    // Each parsed child returns the position after its content, which becomes the
                    // search start for the next child.
                    start = unformatXML(ndxFrom,
                        ndxTo,
                        unformattedString,
                        de,
                        currentElement);
                }
                catch (DSEException e)
                {
                    throw new DSEInvalidRequestException(DSEException.harmless,
                        context.getName(),
                        "InvalidRequest: " +
                        "Can't unformat the String " + unformattedString +
                        " im this KeyedCollection, " + context.getName() +
                        " method unformatKeyedCollection, class XMLFormat",
                        e);
                }
            }
        }
        // Position after the last parsed child, for a caller that continues reading the same
        // string.
        return start;
    }

    /**
     * Returns the position just after the '>' of the first opening tag named name at or after
     * start, or 0 when no such tag exists, because ndx2 stays -1 and -1 + 1 is 0. Example:
     * "<a><b>7</b></a>", name "b", start 0 gives ndx1 3, ndx2 5, result 6, where "7" begins.
     */
    protected int getNdxFrom(int start,
        String name,
        String unformattedString)
    {
        int ndx1 = -1;
        int ndx2 = -1;
        String str = (null == unformattedString ? "" //$NON-NLS-1$
            : unformattedString);
        if (isIncludeDataType())
        {
            ndx1 = str.indexOf(BEGINTAG + name + " ", start);
        }
        else
        {
            ndx1 = str.indexOf(BEGINTAG + name + ENDTAG, start);
        }
        if (ndx1 != -1)
            ndx2 = str.indexOf(ENDTAG, ndx1);
        return ndx2 + 1;
    }

    /**
     * Returns the position of the '<' of the first closing tag named name at or after start, or
     * -1. Continuing the example above from 6 gives 7, so the content is the range 6 to 7, "7".
     */
    protected int getNdxTo(int start, String name, String unformattedString)
    {
        int ndx = -1;
        String str = (null == unformattedString ? "" //$NON-NLS-1$
            : unformattedString);
        ndx = str.indexOf(BEGINENDTAG + name + ENDTAG, start);
        return ndx;
    }

    /**
     * Unformats the range from ndxFrom to ndxTo and returns the position where parsing can
     * continue. Children of collections are located one after another, each search starting where
     * the previous child ended. An ndxFrom of 0, which getNdxFrom gives when the element's opening
     * tag is absent, is rejected rather than read from the start of the string.
     */
    public int unformatXML(int ndxFrom,
        int ndxTo,
        String unformattedString,
        DataElement de,
        FormatElement element)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException,
        DSEObjectNotFoundException
    {
        // str always holds the whole input; only the indexes move.
        String str = unformattedString;
        String name = null;
        int ndxTmp = 0;
        if (ndxFrom == 0)
            throw new DSEInvalidArgumentException(DSEException.harmless,
                de.getName(),
                "InvalidArgument: (unformatXML: no element " + de.getName() +
                " found). Format: " + getName());
        try
        {
            // A field parses its own range and reports where parsing may continue.
            if (element.rootDecorated() instanceof FieldFormat)
                ndxFrom = element.unformat(ndxFrom,
                    ndxTo,
                    str,
                    de);
            else if (element.rootDecorated() instanceof KeyedCollectionFormat)
            {
                for (int i = 0; i < ((KeyedCollectionFormat) element)
                    .getElements().size(); i++)
                {
                    FormatElement currentElement = (FormatElement) ((KeyedCollectionFormat) element)
                        .getElements().elementAt(i);
                    DataElement subDE = ((KeyedCollection) de)
                        .getElementAt(currentElement.rootDecorated()
                            .getDataElementName());
                    name = subDE.getName();
                    if (name == "")
                        name = DEFAULTNAME;
                    // Each child is searched from where the previous child ended, so the
                    // children's tags must follow one another in format order.
                    ndxFrom = getNdxFrom(ndxFrom, name, unformattedString);
                    ndxTmp = getNdxTo(ndxFrom, name, unformattedString);
                    ndxFrom = unformatXML(ndxFrom,
                        ndxTmp,
                        unformattedString,
                        subDE,
                        currentElement);
                }
            }
            else if (element.rootDecorated() instanceof IndexedCollectionFormat)
            {
                // A fixed count reads exactly that many entries, which must already exist in the
                // collection.
                if (((IndexedCollectionFormat) element).getTimesRepeat() != -1)
                {
                    for (int i = 0; i < ((IndexedCollectionFormat) element)
                        .getTimesRepeat(); i++)
                    {
                        FormatElement currentElement = ((IndexedCollectionFormat) element)
                            .getElement();
                        DataElement subDE = ((IndexedCollection) de)
                            .getElementAt(i);
                        name = subDE.getName();
                        if (name == "")
                            name = DEFAULTNAME;
                        ndxFrom = getNdxFrom(ndxFrom, name, unformattedString);
                        ndxTmp = getNdxTo(ndxFrom, name, unformattedString);
                        ndxFrom = unformatXML(ndxFrom,
                            ndxTmp,
                            unformattedString,
                            subDE,
                            currentElement);
                    }
                }
                else
                { // infiniti repeat
                    int i = 0;
                    // str is the whole input and is never shortened here. Reading continues as
                    // long as another opening tag of an entry follows.
                    while (str.length() != 0)
                    {
                        FormatElement currentElement = ((IndexedCollectionFormat) element)
                            .getElement();
                        DataElement subDE = null;
                        boolean added = false;
                        try
                        {
                            // getElementAt throwing DSEObjectNotFoundException signals that the
                            // index is past the end of the collection, and a new element is
                            // created for it.
                            subDE = ((IndexedCollection) de).getElementAt(i++);
                        }
                        catch (DSEObjectNotFoundException e)
                        {
                            try
                            {
                                if (((IndexedCollection) de).getDescriptor() == null)
                                    subDE = (DataElement) DataElement.getExternalizer()
                                        .convertTagToObject(((IndexedCollection) de)
                                                    .getElementSubTag());
                                else
                                {
                                    PropertyDescription propDesc = ((IndexedCollection) de)
                                        .getDescriptor()
                                            .getType()
                                                .getPropertyDescriptor(0);
                                    subDE = (DataElement) propDesc.getType()
                                        .createInstance(propDesc);
                                }
                            }
                            catch (Exception e2)
                            {
                                throw new DSEInvalidRequestException(null,
                                        null,
                                        null,
                                        e2);
                            }
                            ((IndexedCollection) de).addElement(subDE);
                            // Marks the element as created here so it can be removed if no further
                            // entry follows.
                            added = true;
                        }
                        name = subDE.getName();
                        if (name == "")
                            name = DEFAULTNAME;
                        // getNdxFrom returns 0 when no further opening tag of this name follows
                        // ndxFrom; the loop then ends, removing the element created for this probe
                        // at i - 1 because i was already incremented.
                        ndxTmp = getNdxFrom(ndxFrom, name, unformattedString);
                        if (ndxTmp == 0)
                        {
                            if (added)
                                ((IndexedCollection) de).removeElementAt(i - 1);
                            break;
                        }
                        ndxFrom = ndxTmp;
                        ndxTmp = getNdxTo(ndxFrom, name, unformattedString);
                        // The position after this entry becomes the search start for the next one.
                        ndxFrom = unformatXML(ndxFrom,
                            ndxTmp,
                            unformattedString,
                            subDE,
                            currentElement);
                    }
                }
            }
            // Position after everything this element consumed, used by the caller to continue.
            return ndxFrom;
        }
        catch (DSEInvalidRequestException e)
        {
            throw (e);
        }
        catch (DSEInvalidArgumentException e)
        {
            throw (e);
        }
        catch (DSEObjectNotFoundException e)
        {
            throw (e);
        }
    }

    /**
     * Builds the conditional format of an fmtIf tag; elseTag, when it is the fmtElse tag that
     * follows, gives the format's else branch.
     */
    public static FormatElement handleConditionFormatTag(Tag ifTag, Tag elseTag)
        throws IOException
    {
        // The fmtIf tag initialises the condition; the else branch is only attached when the
        // following tag is really named fmtElse, and initializeFrom adds any other following tag
        // as a separate child.
        ConditionalFormat conditionalFormat = new ConditionalFormat();
        conditionalFormat.initializeFrom(ifTag);
        if (elseTag != null && "fmtElse".equals(elseTag.getName()))
            conditionalFormat.handleFmtElse(elseTag);
        return conditionalFormat;
    }

    /**
     * Returns the element named name in the collection de, else in the context, or null.
     */
    protected DataElement getInnerDataElement(DataElement de, Context context, String name)
    {
        // Either argument may be null: a null de skips straight to the context, and a null context
        // leaves a miss in de as null.
        DataElement inner = de == null ? null : de.tryGetElementAt(name);
        if (inner == null && context != null)
            inner = context.tryGetElementAt(name);
        return inner;
    }

    /**
     * Unformats as unformatXML(String, DataElement, FormatElement) does; a conditional format
     * evaluates its condition in the context.
     */
    public void unformatXML(String unformattedString,
        DataElement de,
        FormatElement element,
        Context context)
        throws DSEInvalidRequestException,
        DSEInvalidArgumentException,
        DSEObjectNotFoundException
    {
        // The check uses rootDecorated, so a decorated conditional is still dispatched to
        // ConditionalFormat, which receives the context; other formats take the context-free path.
        if (element.rootDecorated() instanceof ConditionalFormat)
            ((ConditionalFormat) element.rootDecorated()).unformat(unformattedString, de, context);
        else
            unformatXML(unformattedString, de, element);
    }

    /**
     * Formats as formatAsXML(DataElement, FormatElement) does; a conditional format evaluates
     * its condition in the context.
     */
    public String formatAsXML(DataElement de, FormatElement fe, Context context)
        throws DSEInvalidClassException,
        DSEInvalidRequestException,
        DSEInvalidArgumentException
    {
        // Same dispatch as the unformat counterpart: a conditional root formats with the context,
        // any other element goes through the two-argument formatAsXML.
        if (fe.rootDecorated() instanceof ConditionalFormat)
            return ((ConditionalFormat) fe.rootDecorated()).format(de, context);
        return formatAsXML(de, fe);
    }
}
