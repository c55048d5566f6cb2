package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A Delimiter decorator. The sole decorator attribute of the Delimiter is the
 * character to use as the delimiter.
 *
 */
@ATTR("delimChar#String#IMPLIED")
public class Delimiter extends FormatDecorator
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

    /**
     * The delimiter character.
     *
     * @see #setDelimiterChar(char) setDelimiterChar
     * @see #getDelimiterChar getDelimiterChar
     */
    public char delimiterChar = '+';

    /**
     * Creates a Delimiter with the default delimiter character.
     */
    public Delimiter()
    {
    }

    /**
     * Creates a Delimiter and reads its definition by name.
     *
     * @param aName The name.
     * @exception java.io.IOException
     */
    public Delimiter(
            String aName) throws IOException
    {
        this.setName(aName);
        this.readExternal();
    }

    /**
     * add the delimiter symbol at the end of string
     *
     * @param aString The String to decorate.
     * @return The decorated String.
     */
    @Override
    public String addDecoration(
            String aString)
    {
        return aString + this.getDelimiterChar();
    }

    /**
     * Extract the substring up to and including the first delimiter. The
     * second String in the returned array is the rest of aString.
     *
     * @param aString The String to extract.
     * @return The extracted String.
     * @exception com.ibm.btt.base.DSEInvalidArgumentException if the delimiter
     *                is not found in aString
     */
    @Override
    public String[] extract(
            String aString)
            throws DSEInvalidArgumentException
    {
        // Only the first occurrence counts, so the delimiter cannot appear inside the field value.
        int index = aString.indexOf(this.getDelimiterChar());
        if (index == -1)
        {
            String tempString = aString;
            if (aString.length() > 15)
            {
                tempString = aString.substring(0, 15) + "...";
            }
            throw new DSEInvalidArgumentException(DSEException.harmless,
                    aString, "Invalid Argument: delimiter not found"
                            + ". Format: " + this.getName() + ", DataElement: "
                            + this.getDataElementName() + ", Decorator: "
                            + "Delimiter (" + this.getDelimiterChar() + ")"
                            + ", Process: extract" + ", String: " + tempString);
        }
        String[] array = new String[2];
        // assert: we have a delimiter

        array[0] = aString.substring(0, index + 1);
        // Because indexOf returns a value below length, this test is always true; for a delimiter
        // at the last position, substring returns an empty string.
        if (index < aString.length())
        {
            array[1] = aString.substring(index + 1);
        }
        else
        {
            array[1] = "";
        }
        return array;
    }

    /**
     * get the delimiter character
     *
     * @return The delimiter character.
     */
    public char getDelimiterChar()
    {
        return this.delimiterChar;
    }

    /**
     * Read the object in from IO
     */
    @Override
    public Object initializeFrom(Tag aTag)
    {
        // establish default
        this.delimiterChar = '+';

        // for each attribute in this Tag's AttrList,
        // if the name matches something we want to deal with,
        // take the value and do something with it
        Enumeration enumObjs = aTag.getAttrList().elements();
        while (enumObjs.hasMoreElements())
        {
            TagAttribute tagAttr = (TagAttribute) enumObjs.nextElement();
            if (tagAttr.getName().equals("delimChar"))
            {
                // Only the first character of the value is used, and an empty value throws
                // StringIndexOutOfBoundsException.
                this.setDelimiterChar(((String) tagAttr.getValue())
                        .charAt(0));
            }
        } // while (enumObjs.hasMoreElements())

        return this;
    }

    /**
     * remove the delimiter at the end of input string.
     *
     * @param aString The String to decorate.
     * @return The undecorated String.
     * @exception com.ibm.btt.base.DSEInvalidArgumentException
     */
    @Override
    public String removeDecoration(
            String aString)
            throws DSEInvalidArgumentException
    {
        // An empty string or a wrong last character is rejected instead of being returned
        // unchanged.
        if (aString.length() > 0
                && aString.charAt(aString.length() - 1) == this
                        .getDelimiterChar())
        {
            return aString.substring(0, aString.length() - 1);
        }
        else
        // wrong character at the end
        {
            String messageException = "";
            if (aString.length() > 0)
            {
                messageException = "Invalid Argument: wrong delimiter char";
            }
            else
            {
                messageException = "Invalid Argument: null string";
            }
            String tempString = aString;
            if (aString.length() > 15)
            {
                tempString = aString.substring(0, 15) + "...";
            }
            throw new DSEInvalidArgumentException(DSEException.harmless,
                    aString, messageException + ". Format: " + this.getName()
                            + ", DataElement: " + this.getDataElementName()
                            + ", Decorator: " + "Delimiter ("
                            + this.getDelimiterChar() + ")"
                            + ", Process: removeDecoration" + ", String: "
                            + tempString);
        }
    }

    /**
     * set the delimiter character
     *
     * @param aChar The delimiter character.
     */
    public void setDelimiterChar(
            char aChar)
    {
        this.delimiterChar = aChar;
    }

    /**
     * Get the encoded string that represents this object.
     * <p>
     * format is:<br>
     * <br>
     * < fmtName fmtAttrList >
     *
     * @return Vector of String that represents this decorator.
     */
    @Override
    public Vector toStrings()
    {
        Vector v = new Vector();

        // call to the recursive operator to serialize the underlying
        // decorated object
        if (this.getDecorated() != null)
        {
            v.add(this.getDecorated().toStrings());
        }

        // add some space to the front of the current tag
        // and insert the name of the current tag
        String s;
        s = "<" + this.getTagName() + " ";

        // add the delimiter character here
        if (this.getDelimiterChar() != '+')
        {
            s = s + "delimChar=" + JavaExtensions.doubleQuote(""
                    + this.getDelimiterChar()) + " ";
        }

        // now close-up this tag, and return a String representation
        s = s + "/" + ">";

        v.addElement(s);

        return v;
    }

    /**
     * remove the Delimit at the end, call decorated object
     */
    @Override
    public int unformat(int ndxFrom, int ndxTo, String aString, DataElement dEl)
            throws DSEInvalidRequestException, DSEInvalidArgumentException
    {
        checkIndexes(ndxFrom, ndxTo, aString);

        int ndx = getNdxTo(ndxFrom, ndxTo, aString);

        // The decorated format gets the range that ends just before the delimiter, so the
        // delimiter is never passed to it.
        getDecorated().unformat(ndxFrom, ndx, aString, dEl);

        // The returned offset skips the delimiter. For example, with "12+34" and ndxFrom 0, the
        // delimiter is at 2 and the method returns 3.
        return ndx + 1; // increment to offset after delimiter
    }

    @Override
    public int unformat(int ndxFrom, int ndxTo, String aString, Context aCtxt)
            throws DSEInvalidRequestException, DSEInvalidArgumentException
    {
        checkIndexes(ndxFrom, ndxTo, aString);

        int ndx = getNdxTo(ndxFrom, ndxTo, aString);

        getDecorated().unformat(ndxFrom, ndx, aString, aCtxt);

        return ndx + 1; // increment to offset after delimiter
    }

    protected int getNdxTo(int ndxFrom, int ndxTo, String str)
            throws DSEInvalidArgumentException
    {
        int ndx = str.indexOf(this.delimiterChar, ndxFrom);
        // A delimiter found after ndxTo is outside the allowed range and is treated the same as no
        // delimiter.
        if (ndx == -1 || ndx > ndxTo)
        {
            String tempString = null;
            // The string shown in the message is cut to at most 15 characters from ndxFrom and
            // never runs past ndxTo.
            if (ndxTo == str.length())
            {
                if (str.length() < ndxFrom + 15)
                {
                    // get all remaining characters after ndxFrom
                    tempString = str.substring(ndxFrom);
                }
                else
                {
                    // get first 15 characters after ndxFrom
                    tempString = str.substring(ndxFrom, ndxFrom + 15);
                }
            }
            else
            {
                if (ndxFrom + 15 > ndxTo)
                {
                    // get all characters in the range
                    tempString = str.substring(ndxFrom, ndxTo);
                }
                else
                {
                    // get first 15 characters in range
                    tempString = str.substring(ndxFrom, ndxFrom + 15);
                }
            }
            throw new DSEInvalidArgumentException(DSEException.harmless,
                    this.getDataElementName(), "InvalidArgument: "
                            + "(unformat: Format: "
                            + this.getDataElementName() + ", delimiter "
                            + this.delimiterChar + " not found" + ", String: "
                            + tempString);
        }
        return ndx;
    }

}
