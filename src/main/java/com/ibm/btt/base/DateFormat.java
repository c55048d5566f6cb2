package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A FieldFormat which can parse/format the culture-dependant date format. The
 * format of the purely numeric data depends on country and culture, for
 * example, in the United States the date separator is "/" (slash), in the Czech
 * Republic the date separator is "." (dot). DateFormat uses year, month and day
 * symbols to choose ordering and country specific separator.
 */
@ATTR(
{ "ordering#String#IMPLIED", "fourDigYear#Boolean#IMPLIED",
        "sep#String#IMPLIED", "useSep#Boolean#IMPLIED" })
public class DateFormat extends FieldFormat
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
     * uses two or four-digit number to designate the year, the default is
     * two-digit year.
     *
     * @see #getFourDigitYear getFourDigitYear
     * @see #setFourDigitYear(boolean) setFourDigitYear
     */
    private boolean fourDigitYear = false;

    /**
     * Index of the order of date components in date.
     *
     * @see #getOrdering getOrdering
     * @see #setOrdering(int) setOrdering
     */
    private int ordering = 0;

    /**
     * The separator string between date components.
     *
     * @see #getSeparator getSeparator
     * @see #setSeparator(String) setSeparator
     */
    private String separator = "/";

    /**
     * uses separator between date components, the default is yes.
     *
     * @see #getUseSeparator getUseSeparator
     * @see #setUseSeparator(boolean) setUseSeparator
     */
    private boolean useSeparator = true;

    /**
     * Creates a DateFormat with default settings.
     */
    public DateFormat()
    {
    }

    /**
     * Creates a DateFormat and reads its definition by name.
     *
     * @param aName The name.
     * @exception java.io.IOException
     * @see com.ibm.btt.base.DateFormat
     */
    public DateFormat(
            String aName)
            throws IOException
    {
        this.setName(aName);
        this.readExternal();
    }

    /**
     * Split the string into a leading part as long as the pattern and the
     * remainder.
     *
     * @param aString The string to extract.
     * @return The extract string.
     */

    @Override
    public String[] extract(
            String aString)
    {
        // The field width equals the pattern length. For example, ordering 0, separator "/" and a
        // two-digit year give "dd/MM/yy", which is 8 characters.
        int fieldLength = this.getPattern().length();
        String[] extractedArray = new String[2];

        // if null/empty string passed, return it
        // or if s1 doesn't contain enough chars to handle fieldLength,
        // stop, and return it
        // else extract form as requested
        if (aString == null || aString.length() < fieldLength)
        {
            extractedArray[0] = aString;
            extractedArray[1] = "";
            return extractedArray;
        }

        // Extract and return what is requested
        extractedArray[0] = aString.substring(0, fieldLength);
        extractedArray[1] = aString.substring(fieldLength, aString.length());
        return extractedArray;
    }

    /**
     * Format the value of the given DataField to the string in accordance with
     * the DateFormat pattern
     *
     * @param aDataField The DataField to be converted to a string.
     * @return The formatted string.
     * @exception com.ibm.btt.base.DSEInvalidClassException
     */

    @Override
    public String formatField(
            DataField aDataField)
            throws DSEInvalidClassException
    {
        String OurPattern = this.getPattern();

        // A null value fails this instanceof test as well; in that case the class name in the
        // message is null.
        if (!(aDataField.getValue() instanceof Date))
        {
            String className = null;
            if (aDataField.getValue() != null)
            {
                className = aDataField.getValue().getClass().getName();
            }
            throw new DSEInvalidClassException(
                    DSEException.harmless, className, "Invalid Class: class "
                            + className + " is not valid " + ". Format: "
                            + this.getName() + ", DataElement: "
                            + this.getDataElementName()
                            + ", Process: formatField");
        }

        // use SimpleDateFormat
        SimpleDateFormat dateConverter = new SimpleDateFormat(OurPattern);

        Date aDate = (Date) aDataField.getValue();

        // format the date and return
        return dateConverter.format(aDate);
    }

    /**
     * Get the four digit year flag
     *
     * @return The four digit year flag.
     */
    public boolean getFourDigitYear()
    {
        return this.fourDigitYear;
    }

    /**
     * Get the order value
     *
     * @return The order value.
     */
    public int getOrdering()
    {
        return this.ordering;
    }

    /**
     * Get the pattern
     *
     * @return The pattern.
     */

    public String getPattern()
    {
        // This initial value is returned unchanged when ordering is not 0, 1 or 2, and it ignores
        // the separator and year settings.
        String returnPattern = "dd/MM/yy";

        // establish defaults
        String theSeparator = "";
        String theDigitYears = "yy";

        // use separator if asked to
        if (this.getUseSeparator())
        {
            theSeparator = this.getSeparator();
        }

        // use four digit years if asked to
        if (this.getFourDigitYear())
        {
            theDigitYears = "yyyy";
        }

        switch (this.getOrdering())
        { // m/d/y
            case 1:
                returnPattern = "MM" + theSeparator + "dd" + theSeparator
                        + theDigitYears;
                break;

            // y/m/d
            case 2:
                returnPattern = theDigitYears + theSeparator + "MM"
                        + theSeparator + "dd";
                break;

            // d/m/y
            case 0:
                returnPattern = "dd" + theSeparator + "MM" + theSeparator
                        + theDigitYears;
                break;

            // unknown ordering keeps the initial pattern
            default:
                break;
        }
        return returnPattern;
    }

    /**
     * Get the separator string.
     *
     * @return The separator string.
     */
    public String getSeparator()
    {
        return this.separator;
    }

    /**
     * Get the use separator flag
     *
     * @return The use separator flag.
     */
    public boolean getUseSeparator()
    {
        return this.useSeparator;
    }

    /**
     * Read in a DateFormat from IO
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException
    {
        // establish defaults
        this.setDataElementName("");
        this.fourDigitYear = false;
        this.useSeparator = true;
        this.separator = "/";
        this.ordering = 0;

        // for each attribute in this Tag's AttrList,
        // if the name matches something we want to deal with,
        // take the value and do something with it
        int i;
        for (i = 0; i < aTag.getAttrList().size(); i++)
        {
            TagAttribute tagAttr = (TagAttribute) aTag.getAttrList()
                    .elementAt(i);
            if (tagAttr.getName().equals(
                    "dataName"))
            {
                this.setDataElementName((String) tagAttr.getValue());
            }
            else if (tagAttr.getName().equals(
                    "ordering"))
            {
                // Any ordering value other than mdy or ymd leaves the order at 0, which is d/m/y.
                if (tagAttr.getValue().equals("mdy"))
                {
                    this.setOrdering(1);
                }
                else if (tagAttr.getValue().equals("ymd"))
                {
                    this.setOrdering(2);
                }
            }
            else if (tagAttr.getName().equals(
                    "fourDigYear"))
            {
                // The value yes or true turns on the four-digit year; toString writes true.
                if (tagAttr.getValue().equals("yes")
                        || tagAttr.getValue().equals("true"))
                {
                    this.setFourDigitYear(true);
                }
            }
            else if (tagAttr.getName().equals(
                    "sep"))
            {
                this.setSeparator((String) tagAttr.getValue());
            }
            else if (tagAttr.getName().equals(
                    "useSep"))
            {
                // The value no or false turns off the separator; toString writes false.
                if (tagAttr.getValue().equals("no")
                        || tagAttr.getValue().equals("false"))
                {
                    this.setUseSeparator(false);
                }
            }
            else
            // Not an attribute that we know about, keep it in the XML support
            // information; we need to persist all attributes,
            // even if we dont care about them
            {
                // Unknown attributes are kept in xmlSupport so that they are written back out.
                this.xmlSupport = FieldFormatXMLSupport.updateXMLSupport(
                        this.xmlSupport, tagAttr.getName(),
                        (String) tagAttr.getValue());
            }
        } // for (i=0; i<aTag.getAttrList.size(); i++)

        // link the format to the decorators
        return ((FormatExternalizer) this.getExternalizer())
                .linkToDecorators(this, aTag);
    }

    /**
     * Set the four digit year flag
     *
     * @param aBoolean The four digit year flag.
     */
    public void setFourDigitYear(
            boolean aBoolean)
    {
        this.fourDigitYear = aBoolean;
    }

    /**
     * Set the order value
     *
     * @param anInt The order value.
     */
    public void setOrdering(
            int anInt)
    {
        this.ordering = anInt;
    }

    /**
     * Set the separator string.
     *
     * @param aSeparator The separator string.
     */
    public void setSeparator(
            String aSeparator)
    {
        this.separator = aSeparator;
    }

    /**
     * Set the use separator flag
     *
     * @param aBoolean The use separator flag.
     */
    public void setUseSeparator(
            boolean aBoolean)
    {
        this.useSeparator = aBoolean;
    }

    /**
     * Get the String representation of the DateFormat in XML tag format.
     *
     * @return String representation
     */
    @Override
    public String toString()
    {
        String s;
        s = "<" + this.getTagName() + " ";
        s = JavaExtensions.addAttribute(s,
                "dataName", this.getDataElementName());

        if (this.getOrdering() == 1)
        {
            s = JavaExtensions.addAttribute(s, "ordering",
                    "mdy");
        }
        else if (this.getOrdering() == 2)
        {
            s = JavaExtensions.addAttribute(s, "ordering",
                    "ymd");
        }
        if (this.getFourDigitYear())
        {
            s = JavaExtensions.addAttribute(s,
                    "fourDigYear", "true");
        }

        // The separator attribute is written only when it differs from the default "/".
        if (!this.getSeparator().equals("/"))
        {
            s = JavaExtensions.addAttribute(s, "sep",
                    this.getSeparator());
        }
        if (!this.getUseSeparator())
        {
            s = JavaExtensions.addAttribute(s, "useSep",
                    "false");
        }

        s = s + "/" + ">";
        return s;
    }

    /**
     * Unformat the string to data field according to DateFormat pattern
     */
    @Override
    public DataField unformatField(
            String aString, DataField aDataField)
            throws DSEInvalidArgumentException
    {
        String OurPattern = this.getPattern();

        // use SimpleDateFormat
        SimpleDateFormat dateConverter = new SimpleDateFormat(OurPattern);

        try
        {
            // attempt to parse the string as a Date
            java.util.Date aDate = dateConverter.parse(aString);

            aDataField.setValue(aDate);

            return aDataField;
        }
        catch (ParseException e)
        {
            String tempString = aString;
            // The echoed string is cut to 15 characters plus "..." to keep the message short. The
            // full string is still passed as the argument value.
            if (aString.length() > 15)
            {
                tempString = aString.substring(0, 15) + "...";
            }
            throw new DSEInvalidArgumentException(DSEException.harmless,
                    aString, "Invalid Argument: " + aString
                            + "can not be parsed to a Date" + ". Format: "
                            + this.getName() + ", DataElement: "
                            + this.getDataElementName()
                            + ", Process: unformatField" + ", String: "
                            + tempString, e);
        }
    }

    @Override
    public int unformat(int ndxFrom, int ndxTo, String str,
            DataElement aDataElement) throws DSEInvalidRequestException,
            DSEInvalidArgumentException
    {
        checkIndexes(ndxFrom, ndxTo, str);
        // A missing element consumes nothing, and the next field starts at ndxFrom.
        if (aDataElement == null)
        {
            return ndxFrom;
        }
        // The substring width is the pattern length; a string shorter than ndxFrom plus that
        // length throws StringIndexOutOfBoundsException.
        this.unformatField(str.substring(ndxFrom,
                ndxFrom + this.getPattern().length()),
                (DataField) aDataElement);
        return ndxFrom + this.getPattern().length();

    }
}
