package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Only "dataName" is declared. The sign and decimal-place attributes of PackedFormat are not read
 * for dates.
 */
@EXTEND(value = "NOT")
@ATTR({"dataName#String#REQUIRED"})
public class PackedDateFormat extends PackedFormat
{
    /***************************************************************
     * COPYRIGHT
     ***************************************************************/
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
							"Restricted Materials of IBM 5724-H82 " +
							"(C) Copyright IBM Corp. 1998, 2005 " +
							"All Rights Reserved. US Government Users Restricted Rights - " +
							"Use, duplication or disclosure restricted by GSA ADP " +
							"Schedule Contract with IBM Corp ";


    /*--------------------------------------------------------------------------
     * Procedure ...... [Constructor] PackedDateFormat.PackedDateFormat
     * Purpose ........ Default constructor
     *--------------------------------------------------------------------------*/
    /**
     * This constructor, which will use the packed format to save
     * a date in the format of DDMMYY, is unsigned since you can't
     * have a date with a sign.
     */
    public PackedDateFormat()
    {
        super();
        // A date is stored as a plain unsigned number (ddMMyy), so no sign nibble is written or
        // expected.
        setSigned(false);

    } /* end PackedDateFormat.PackedDateFormat */

    /*--------------------------------------------------------------------------
     * Procedure ...... [Constructor] PackedDateFormat.PackedDateFormat
     * Purpose ........ Constructs an PackedDateFormat with the given name
     *--------------------------------------------------------------------------*/
    /**
    * This constructor constructs a PackedDateFormat with the given name.  The name
    * is the key used to identify this format
    * @param aName sets the name of the PackedDateFormat object
    */
    public PackedDateFormat(String aName) throws IOException
    {
        super();
        // The unsigned flag is set before readExternal so that initialization sees it.
        // initializeFrom here never reads "signed", so dates stay unsigned.
        setSigned(false);
        setName(aName);

        // Loads the definition tagged with aName through the shared Pointer externalizer. This
        // fails if that externalizer has not been set.
        readExternal();
    } /* end PackedDateFormat.PackedDateFormat */


    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.format
     * Purpose ........ takes a date and converts it in a format of ddmmyy Packed.
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a date and coerces it into a format of ddmmyy Packed.
    */
    public String format(Date date) throws DSEInvalidArgumentException
    {
        // Two-digit year only. For example, 1 May 2024 gives "010524".
        SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyy");
        String dateString = formatter.format(date);
        // "010524" becomes the number 10524, losing its leading zero. Parse restores it by padding
        // to six digits.
        return format(new Integer (dateString).longValue());
    } /* end PackedDateFormat.format */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.formatField
     * Purpose ........ Returns a field corresponding to the data field and
     *                  the implementing class
     *--------------------------------------------------------------------------*/
    /**
    * This method formats the date contained in the data field and returns
    * the formatted string
    * @exception DSEInvalidClassException Thrown if DataField does not contain a date
    * @return the formatted string
    */
    public String formatField(DataField aDataField) throws DSEInvalidClassException, DSEInvalidArgumentException
    {
        // A null value also fails this instanceof test, and is reported with a null class name.
        if (!(aDataField.getValue() instanceof Date))
        {
            String className = null;
            if (aDataField.getValue() != null)
            {
                className = aDataField.getValue().getClass().getName();
            }
            throw new DSEInvalidClassException(DSEException.harmless,
                        className,
                        "Invalid Class: class " + className + " is not valid "+
                        ". Format: " + this.getName() +
                        ", DataElement: " + this.getDataElementName()+
                        ", Process: formatField");
        }
        return( format ( ( Date ) aDataField.getValue() ) );
    } /* end PackedDateFormat.formatField */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.initializeFrom
     * Purpose ........ Initializes the packed date format from the given tag.
     *--------------------------------------------------------------------------*/
    /**
    * This method is used externally by the tag inputstream to initialize
    * the packed date format from the given tag.
    * @param aTag is the tag from which the format should be initialized
    * @exception IOException Thrown if there is error reading the tag
    * @return the format linked to its decorators
    */
    public Object initializeFrom(Tag aTag) throws IOException
    {
        // Resets dataName first, so a tag without that attribute does not keep a value from an
        // earlier initialization.
        this.setDataElementName("");
        Enumeration e = aTag.getAttrList().elements();
        while (e.hasMoreElements())
        {
            TagAttribute ta = (TagAttribute)e.nextElement();
            if (ta.getName().equals("dataName"))
            {
                this.setDataElementName(( String )ta.getValue());
            }
        }    
		// The returned object may be the decorated wrapper rather than this instance, so callers
		// must use the return value.
		return ((FormatExternalizer)this.getExternalizer()).linkToDecorators(this, aTag);
    } /* end PackedDateFormat.initializeFrom */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.parse
     * Purpose ........ Converts a packed string into a date.
     *--------------------------------------------------------------------------*/
    /**
    * This method parses a packed ddmmyy string into a date.
    * @param aString is the packed string to parse
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    * @return the parsed date
    */
    public Date parse(String aString) throws DSEInvalidArgumentException
    {
        Date date = new Date();
        // Uses the unsigned path of parseToLong, which appends a sign nibble before decoding.
        long value = parseToLong (aString);
        String dateString = new Long (value).toString();
        // Restores the leading zero lost for days 1 to 9. For example, 10524 becomes "010524".
        // Only one zero is added.
        if (dateString.length() < 6) {
            dateString = "0" + dateString;
        }
        // Rebuilt as dd/MM/yy. For example, "010524" becomes "01/05/24".
        dateString = dateString.substring(0,2) + "/" +
                     dateString.substring(2,4) + "/" +
                     dateString.substring(4,6);
        SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yy");
        try
        {
            // The two-digit year is resolved by SimpleDateFormat relative to the current date.
            date = formatter.parse(dateString);
        }
        catch(ParseException e)
        {        
            String tempString = aString;
            // The message is built with the string cut to 15 characters plus "..." so that long
            // input stays readable.
            if (aString.length() > 15) {
                tempString = aString.substring(0,15) + "...";
            }      
            throw new DSEInvalidArgumentException(DSEException.harmless, 
            	        aString,
                        "InvalidArgument: "+ aString + "can not be parsed" +
                        ". Format: " + this.getName() + 
                        ", DataElement: " + this.getDataElementName() +
                        ", Process: parse" +
                        ", String: "  + tempString, e);
        }

        // Reached only when parsing succeeds; the initial new Date() is always overwritten.
        return date;
    } /* end PackedDateFormat.parse */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.toString
     * Purpose ........ This method writes a tag.
     *--------------------------------------------------------------------------*/
    /**
    * This method overrides the default toString method to write a tag containing
    * this formats data name.
    * @return the string
    */
    public String toString()
    {
        String s = "<" + getTagName() + " ";
        if (this.getDataElementName() != null && this.getDataElementName().length() > 0)
        {
        // dataName is written only when non-empty, mirroring initializeFrom, which defaults it to
        // "".
        s = s + "dataName=" + JavaExtensions.doubleQuote(this.getDataElementName()) + " ";
        }
        s = s + "/" + ">";
        return s;
    } /* end PackedDateFormat.toString */


    /*--------------------------------------------------------------------------
     * Procedure ...... PackedDateFormat.unFormatField
     * Purpose ........ Assigns a value to a data field
     *--------------------------------------------------------------------------*/
    /**
    * This method sets the value of the data field to the date parsed from the string.
    * @param aString value to store in the data field
    * @param aDataField DataField to store the value in
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    */
    public DataField unformatField(String aString, DataField aDataField) throws DSEInvalidArgumentException
    {
       // Replaces the field's value with a Date.
       aDataField.setValue(parse(aString));
       return aDataField;
    } /* end PackedDateFormat.unformatField */

} /* end class PackedDateFormat */
