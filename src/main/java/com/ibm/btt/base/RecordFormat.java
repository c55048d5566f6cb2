package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * A Format that obtains the source DataElement(s) from a Context.
 */
@ATTR(value = { "dataName#String#IMPLIED" })
@EXTEND(value = "NOT")
public class RecordFormat
    extends KeyedCollectionFormat
{
    public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Create a RecordFormat.
     */
    public RecordFormat()
    {
    }

    /**
     * Create and read a RecordFormat with the specified name.
     * @param aName the specified name
     * @exception IOException host system exception
     */
    public RecordFormat(String aName)
        throws IOException
    {
        // The name must be set before readExternal(), which reads the definition under that name.
        setName(aName);
        readExternal();
    }

    /*
     * @see Format#extract(String)
     */
    public String[] extract(String aString)
        throws DSEInvalidArgumentException
    {
        // Each element consumes its part from the front of the remaining text; the result holds
        // the concatenated parts in [0] and the unconsumed rest in [1].
        String tempString = aString;
        StringWriter extractedString = new StringWriter();
        String[] extractedArray = new String[2];
        // With no elements, the result is an empty string in [0] and null in [1].
        Enumeration e = getEnumeration();

        while (e.hasMoreElements()) {
            extractedArray =
                ((FormatElement)e.nextElement()).extract(tempString);
            extractedString.write(extractedArray[0]);
            tempString = extractedArray[1];
        }
        // Slot [1] keeps the remainder left by the last element.
        extractedArray[0] = extractedString.toString();
        return extractedArray;
    }

    /*
     * @see KeyedCollectionFormat#formatContext(Context)
     */
    public String formatContext(Context aContext)
        throws DSEInvalidClassException,
            DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        StringWriter stream = new StringWriter();
        FormatElement aFormatElement;
        Object aDataElement;
        for (int i = 0; i < getElements().size(); i++) {
            aFormatElement = (FormatElement)getElements().elementAt(i);
            // Constant elements are not bound to data, so they are formatted with a null
            // DataElement.
            if (aFormatElement.isItConstant()) {
                // Constant
                stream.write(aFormatElement.format((DataElement)null));
            } else {
                aDataElement = obtainDataElement(aFormatElement, aContext);
                // The data found may be a whole Context, which needs the Context overload of
                // format.
                if (aDataElement instanceof Context) {
                    // format DataContext
                    stream.write(aFormatElement.format((Context)aDataElement));
                } else {
                    // format DataElement
                    stream.write(
                        aFormatElement.format((DataElement)aDataElement));
                }

            }
        } /* end for */
        return stream.toString();
    }

    /*
     * @see KeyedCollectionFormat#formatKeyedCollection(KeyedCollection)
     */
    public String formatKeyedCollection(KeyedCollection aKeyedCollection)
        throws DSEInvalidClassException,
            DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        StringWriter stream = new StringWriter();
        FormatElement aFormatElement;
        DataElement aDataElement;

        for (int i = 0; i < getElements().size(); i++) {
            aFormatElement = (FormatElement)getElements().elementAt(i);
            // Constant elements are not bound to data, so they are formatted with a null
            // DataElement.
            if (aFormatElement.isItConstant()) {
                // Constant
                stream.write(aFormatElement.format((DataElement)null));
            } else {
                aDataElement =
                    obtainDataElement(aFormatElement, aKeyedCollection);
                stream.write(aFormatElement.format(aDataElement));
            }
        } /* end for */
        return stream.toString();
    }

    /**
     * Create a RecordFormat based on the XML-Tag.
     * @param aTag the specified XML Tag
     * @return the Format
     */
    public Object initializeFrom(Tag aTag)
        throws IOException
    {
        TagAttribute attr;
        // Reset the data name and the element list so that initializing again does not keep the
        // previous definition.
        setDataElementName("");

        removeAll();
        int i = aTag.getAttrList().size();
        // Attributes are visited from last to first; with a duplicate attribute, the first one in
        // the list is applied last and wins.
        while (--i >= 0) {
            attr = (TagAttribute)aTag.getAttrList().elementAt(i);
            if (attr.getName().equals("dataName")) {
                setDataElementName((String)attr.getValue());
            } else if (attr.getName().equals("emptyKeyedCollection")) {
                if (attr.getValue().equals("true"))
                    dataElementEmpty = true;
                else
                    dataElementEmpty = false;
            } else {
                // Any other attribute is handed to the XML support settings.
                xmlSupport =
                    FieldFormatXMLSupport.updateXMLSupport(
                        xmlSupport,
                        attr.getName(),
                        (String)attr.getValue());
            }
        }
        Tag nextSubTag = null;
        int nTags = aTag.getSubTags().size();
        for (int i1 = 0; i1 < nTags; i1++) {
        	nextSubTag = (Tag)aTag.getSubTags().elementAt(i1);
            if (nextSubTag != null) {
                // An fmtIf tag is paired with the tag that follows it, so both become one
                // conditional element.
                if (!"fmtIf".equals(nextSubTag.getName())) {
                    FormatElement formatElement = 
                    (FormatElement)getExternalizer().convertTagToObject(nextSubTag);
                    add(formatElement);
                } else {
                	Tag nextnextSubTag = null;
                	// The loop index is advanced so the paired tag is not converted again; if
                	// fmtIf is last, the partner is null.
                	if ((++i1) < nTags) 
                		nextnextSubTag = (Tag)aTag.getSubTags().elementAt(i1);
                	FormatElement formatElement = XMLFormat.handleConditionFormatTag(nextSubTag, nextnextSubTag);
                	add(formatElement);
                }
            }
        }
        // Link Format with Decorators (if present)!
        return ((FormatExternalizer)getExternalizer()).
            linkToDecorators(this, aTag);
    }

    /**
     * Return the data connected to the FormatElement.
     * The Context passed in provides the top-level KeyedCollection and the
     * name of the KeyedCollection containing the data to format.
     * @param aFormatElement the specified FormatElement
     * @param aContext the Context containing the KeyedCollection
     * @return the Context or the DataElement
     * @exception DSEInvalidRequestException
     */
    protected Object obtainDataElement(
        FormatElement aFormatElement,
        Context aContext)
        throws DSEInvalidRequestException
    {
        Object aDataElement = null;
        // X is this record's data name and Y is the element's data name; each may be empty, "*" or
        // a path.
        boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
        boolean isYempty =
            JavaExtensions.isEmpty(aFormatElement.getDataElementName());

        boolean isXstar = false;
        boolean isYstar = false;

        if (!isXempty)
            isXstar = getDataElementName().equals("*");

        if (!isYempty)
            isYstar = aFormatElement.getDataElementName().equals("*");

        // a "*" record name is passed on to an unnamed element
        if (isXstar && isYempty) {
            // This changes the element itself, so later calls see it as "*" even after the record
            // name changes.
            aFormatElement.setDataElementName("*");
            isYstar = true;
        }

        // Empty or "*" names on both sides bind the element to the whole Context.
        if ((isXempty && isYempty)
            || (isXempty && isYstar)
            || (isXstar && isYstar)) {
            aDataElement = aContext;
        } else if (isXempty) {
            // located context or element under top-level keyed collection!
            aDataElement = aContext.tryGetElementAt(
                            aFormatElement.getDataElementName());
            if (aDataElement == null) {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    aFormatElement.getDataElementName(),
                        "Invalid Request: " +
                        "(formatContext: " +                        
                        aFormatElement.getDataElementName() + ")" +
                        ". Format: " + getName() +
                        ", Process: obtainDataElement");
            }
        } else if (isYempty) {
            // If the record names the context's own collection, the whole Context is used rather
            // than a lookup.
            if (aContext.getKeyedCollection().getName().equals(
                getDataElementName())) {
                // the record name is the context's collection: use the Context itself
                aDataElement = aContext;
            } else {
                aDataElement = aContext.tryGetElementAt(getDataElementName());
                if (aDataElement == null) {
                    throw new DSEInvalidRequestException(
                        DSEException.harmless,
                        aFormatElement.getDataElementName(),
                        "Invalid Request: " +
                        "(formatContext: " +                        
                        aFormatElement.getDataElementName() + ")" +
                        ". Format: " + getName() +
                        ", Process: obtainDataElement");
                }
            }
        } else {
            // located keyed collection or element deeper into the tree
            String path = getDataElementName();
            // handle the case: 01 COBOL Levels defined in the format
            if (aContext.getKeyedCollection().getName().equals(
                getDataElementName())) {
                path = "";
            }            	
            // handle the case: *
            if (isYstar) {
                if (path.equals("")) {
                    aDataElement = aContext;
                } else {
                    aDataElement = aContext.tryGetElementAt(path);
                }
            } else {
                // The path is the record name joined to the element name, e.g. "acct" and "bal"
                // give "acct.bal".
                aDataElement = aContext.tryGetElementAt(
                    (path.equals("") ? "" : (path + ".")) +
                        aFormatElement.getDataElementName());
            }
            // A missing element is an error rather than being skipped, so formatting never
            // silently drops a field.
            if (aDataElement == null) {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    aFormatElement.getDataElementName(),
                    "Invalid Request: " +
                    "(formatContext: " +
                    aFormatElement.getDataElementName() + ")" +
                    ". Format: " + getName() +
                    ", Process: obtainDataElement");
            }
        }
        return aDataElement;
    }

    /**
     * Return the DataElement connected to the FormatElement.
     * The KeyedCollection passed in is the top-level KeyedCollection
     * containing the data to format.
     * @param aFormatElement the specified FormatElement
     * @param aKeyedCollection the top-level KeyedCollection
     * @return the DataElement
     * @exception DSEInvalidRequestException
     */
    protected DataElement obtainDataElement(
        FormatElement aFormatElement,
        KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException
    {
        DataElement aDataElement;
        boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
        boolean isYempty =
            JavaExtensions.isEmpty(aFormatElement.getDataElementName());

        boolean isXstar = false;
        boolean isYstar = false;

        if (!isXempty)
            isXstar = getDataElementName().equals("*");

        if (!isYempty)
            isYstar = aFormatElement.getDataElementName().equals("*");

        // a "*" record name is passed on to an unnamed element
        if (isXstar && isYempty) {
            aFormatElement.setDataElementName("*");
            isYstar = true;
        }

        // Unlike the Context overload, "*" with an empty element name is also listed here, though
        // the rewrite above already makes it "*" on both sides.
        if ((isXempty && isYempty)
            || (isXempty && isYstar)
            || (isXstar && isYempty)
            || (isXstar && isYstar)) {
            aDataElement = aKeyedCollection;
        } else if (isXempty) {
            // located context or element under top-level keyed collection!
            aDataElement =
                aKeyedCollection.tryGetElementAt(
                    aFormatElement.getDataElementName());
            if (aDataElement == null) {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    aFormatElement.getDataElementName(),
                        "Invalid Request: " +
                        "(formatKeyedCollection: " +
                        aFormatElement.getDataElementName() + ")" +
                        ". Format: " + getName() +
                        ", Process: obtainDataElement");
            }
        } else if (isYempty) {
            // The record name also matches when it ends with the collection's name, e.g.
            // "root.acct" for a collection named "acct".
            if (aKeyedCollection.getName().equals(getDataElementName())
                || getDataElementName()
                    .endsWith("." + aKeyedCollection.getName())) {
                // the record name is the collection itself
                aDataElement = aKeyedCollection;
            } else {
                aDataElement =
                    aKeyedCollection.tryGetElementAt(getDataElementName());
                if (aDataElement == null) {
                    throw new DSEInvalidRequestException(
                        DSEException.harmless,
                        aFormatElement.getDataElementName(),
                        "Invalid Request: " +
                        "(formatKeyedCollection: " +
                        aFormatElement.getDataElementName() + ")" +
                        ". Format: " + getName() +
                        ", Process: obtainDataElement");
                }
            }
        } else {
            // located keyed collection or element deeper into the tree
            String path = getDataElementName();
            // handle the case: 01 COBOL Levels defined in the format
            if (aKeyedCollection.getName().equals(getDataElementName())
                || getDataElementName()
                    .endsWith("." + aKeyedCollection.getName())) {
                path = "";
            }
            // handle the case: *
            if (isYstar) {
                if (path.equals("")) {
                    aDataElement = aKeyedCollection;
                } else {
                    aDataElement = aKeyedCollection.tryGetElementAt(path);
                }
            } else {
                aDataElement = aKeyedCollection.tryGetElementAt(
                    (path.equals("") ? "" : (path + "."))
                        + aFormatElement.getDataElementName());
            }
            if (aDataElement == null) {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    aFormatElement.getDataElementName(),
                        "Invalid Request: " +
                        "(formatKeyedCollection: " +
                        aFormatElement.getDataElementName() + ")" +
                        ". Format: " + getName() +
                        ", Process: obtainDataElement");
            }
        }
        return aDataElement;
    }

    /**
     * Return a String representation of this RecordFormat.
     * @return the String
     */
    public String toString()
    {
        // All lines of toStrings() are joined into one string.
        return toStrings().toOneString();
    }

    /**
     * Return a Vector of Strings representing the RecordFormat.
     * Each String is a FormatElement.
     * @return the Vector of Strings
     */
    public Vector toStrings()
    {
        Vector stringsVector = new Vector();

        stringsVector.addElement(
            JavaExtensions.addAttribute(
                ("<" + getTagName() + " "),
                "dataName",
                getDataElementName())
                + ">");

        for (Enumeration elements = getElements().elements();
            elements.hasMoreElements();
            ) {
            // Each element contributes its own nested lines.
            stringsVector.add(((Externalizable)elements.nextElement()).toStrings());
        }
        stringsVector.addElement("</" + getTagName() + " >");
        // Indents the nested lines under the enclosing tag.
        stringsVector.tabulate();
        return stringsVector;
    }

    /**
     * Undo the layout placing the data in the specified buffer into the
     * specified Context.
     * @param aString the UNFORMATTED data
     * @param aContext a Context containing the KeyedCollection
     * @exception DSEInvalidRequestException
     * @exception DSEInvalidArgumentException
     */
    public DataElement unformatContext(String aString, Context aContext)
        throws DSEInvalidRequestException, DSEInvalidArgumentException
    {
        String tempString = aString;
        FormatElement aFormatElement;
        for (int i = 0; i < getElements().size(); i++) {
            aFormatElement = (FormatElement)getElements().elementAt(i);
            // Extraction runs for constant elements too, so that their text is consumed and the
            // following elements read from the right position.
            String[] extractedArray = aFormatElement.extract(tempString);
            if (!aFormatElement.isItConstant()) {
                Object aDataElement;
                aDataElement = obtainDataElement(aFormatElement, aContext);
                if (aDataElement instanceof Context) {
                    aFormatElement.unformat(
                        extractedArray[0],
                        (Context)aDataElement);
                } else {
                    aFormatElement.unformat(
                        extractedArray[0],
                        (DataElement)aDataElement);
                }
            }
            // Moving on to the remainder keeps the elements aligned with their parts of the input.
            tempString = extractedArray[1];
        }
        // Returns the collection of the Context that was filled, not the Context itself.
        return aContext.getKeyedCollection();
    }
 
    /**
     * Undo the layout placing the data in the specified buffer into the
     * specified KeyedCollection.
     * @param aString the unformatted data
     * @param aKeyedCollection the KeyedCollection to fill
     * @exception DSEInvalidRequestException, DSEInvalidArgumentException
     */
    public KeyedCollection unformatKeyedCollection(
        String aString,
        KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException, DSEInvalidArgumentException
    {
        String tempString = aString;
        FormatElement aFormatElement;
        for (int i = 0; i < getElements().size(); i++) {
            aFormatElement = (FormatElement)getElements().elementAt(i);
            // Extraction runs for constant elements too, so that their text is consumed and the
            // following elements read from the right position.
            String[] extractedArray = aFormatElement.extract(tempString);
            if (!aFormatElement.isItConstant()) {
                DataElement aDataElement;
                aDataElement =
                    obtainDataElement(aFormatElement, aKeyedCollection);
                aFormatElement.unformat(extractedArray[0], aDataElement);
            }
            tempString = extractedArray[1];
        }
        return aKeyedCollection;
    }

    /**
     * Undo the layout placing the data in the specified buffer into the
     * specified KeyedCollection.
     * @param ndxFrom the start offset
     * @param ndxTo the end offset
     * @param aString the unformatted data
     * @param kc the KeyedCollection
     * @exception DSEInvalidRequestException
     * @exception DSEInvalidArgumentException
     */
    public int unformat(
        int ndxFrom,
        int ndxTo,
        String aString,
        DataElement kc)
        throws
            DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        FormatElement fmt = null;
        DataElement de = null;

        // Rejects the offsets before any element reads the buffer.
        checkIndexes(ndxFrom, ndxTo, aString);
        // check for keyed collection parameter
        if (!(kc instanceof KeyedCollection)) {
            String tempString = aString;
            // The input is shortened to 15 characters plus "..." in the message, so long buffers
            // stay out of the error text.
            if (aString.length() > 15)
                tempString = aString.substring(0, 15) + "...";
            throw new DSEInvalidArgumentException(
                DSEException.harmless,
                kc.getName(),
                    "InvalidArgument: " +
                    "(unformatKeyedCollection: " +
                     kc.getName() + " is not a KeyedCollection)" +
                    ". Format: " + getName() +
                    ", Process: unformat" +
                    ", String: " + tempString);
        }

        for (int i = 0; i < getElements().size(); i++) {
            fmt = (FormatElement)getElements().elementAt(i);
            de = obtainDataElement(fmt, (KeyedCollection)kc);
            // Each element returns the offset where the next element starts.
            ndxFrom = fmt.unformat(ndxFrom, ndxTo, aString, de);
            // Stop when the end offset is reached; the remaining elements are left unfilled.
            if (ndxFrom == ndxTo)
                return ndxFrom;
        }
        return ndxFrom;
    }

    /**
     * Undo the specified layout placing the data in the aString
     * into the specified KeyedCollection.
     * @param ndxFrom the start offset
     * @param ndxTo the end offset
     * @param aString the unformatted data
     * @param ctx the Context
     * @exception DSEInvalidRequestException
     * @exception DSEInvalidArgumentException
     */
    public int unformat(int ndxFrom, int ndxTo, String aString, Context ctx)
        throws
            DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        FormatElement fmt = null;
        Object de = null;
        int rc = 0;

        checkIndexes(ndxFrom, ndxTo, aString);
        for (int i = 0; i < getElements().size(); i++) {
            fmt = (FormatElement)getElements().elementAt(i);
            de = obtainDataElement(fmt, ctx);

            if (de instanceof Context) {
                // format DataContext
                rc = fmt.unformat(ndxFrom, ndxTo, aString, (Context)de);
            } else {
                // format DataElement
                rc = fmt.unformat(ndxFrom, ndxTo, aString, (DataElement)de);
            }
            // When the end offset is reached, the remaining elements are not read; otherwise the
            // next element starts at rc.
            if (rc == ndxTo)
                return rc;
            else
                ndxFrom = rc;
        }
        return rc;
    }

}
