package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Enumeration;

/**
 * Declared optional attributes: decPlaces defaults to 0 and signed defaults to true.
 */
@ATTR({"decPlaces#Integer#IMPLIED","signed#Boolean#IMPLIED"})
public class PackedFormat extends FieldFormat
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

    // The value is scaled by 10^decimalPlaces before packing. For example, with 2 places, 1.5 is
    // packed as 150.
    private int decimalPlaces = 0;
    // When false, the trailing sign nibble is stripped on format and supplied as C on parse.
    private boolean signed = true;

    /*--------------------------------------------------------------------------
     * Procedure ...... [Constructor] PackedFormat.PackedFormat
     * Purpose ........ Constructs a PackedFormat object
     *--------------------------------------------------------------------------*/
    /**
     * Constructs a PackedFormat object by using the
     * default constructor of FieldFormat
     */
    public PackedFormat()
    {
        super();
    } /* end PackedFormat.PackedFormat */

    /*--------------------------------------------------------------------------
     * Procedure ...... [Constructor] PackedFormat.PackedFormat
     * Purpose ........ Constructs an PackedFormat with the given name
     *--------------------------------------------------------------------------*/
    /**
    * This constructor constructs a PackedFormat with the given name.  The name
    * is the key used to identify this format
    * @param aName sets the name of the PackedFormat object
    * @exception IOException Thrown if there is an error using the constructor
    */
    public PackedFormat(String aName) throws IOException
    {
        super();
        setName(aName);

        readExternal();
    } /* end PackedFormat.PackedFormat */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.basicFormat
     * Purpose ........ Transforms a number into pack format.
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a long and converts it into a format of Packed Decimal.
    * This is a generic conversion which deals with a long value and doesn't
    * know anything about decimal places etc.
    */
    protected String basicFormat(long num) throws DSEInvalidArgumentException
    {
        // Output is one char per byte. Each char holds two BCD nibbles (values 0 to 255).
        String tempString = "";
        char tempByte = 0;

        if (num < 0)
        {
            // D marks a negative value and C a positive one. The sign sits in the low nibble of
            // the last byte.
            tempByte = 0x0d;  // negative sign nibble
        }
        else
        {
            tempByte = 0x0c;
        }
        // Math.abs(Long.MIN_VALUE) stays negative, so that single value cannot be packed this way.
        num = Math.abs(num);

        // When lowNibble is true, the next digit goes into the high nibble of the current byte and
        // completes it; when false, it starts a new byte.
        boolean lowNibble = true;
        int digit = 0;

        while (num != 0)
        {
            digit = (int) JavaExtensions.remainder(num, 10);
            if (lowNibble)
            {
                // Worked example for 123: digit 3 joins the sign to make 0x3C; digits 2 and 1 make
                // 0x12. The result is 0x12 0x3C.
                tempByte = (char)(tempByte | (digit << 4));
                tempString = (char)tempByte + tempString;
                lowNibble = false;
            }
            else
            {
                // The digit waits in the low nibble until the next digit fills the high nibble.
                tempByte = (char)(digit);
                lowNibble = true;
            }
           
            num = num / 10;
        }
        if (lowNibble == true)
        {
            // Flushes a half-filled byte, so an odd number of bytes leaves a leading zero high
            // nibble. A zero value yields the single byte 0x0C.
            tempString = (char)tempByte + tempString;
        }

        // 16 bytes is the limit shared with basicParse.
        if (tempString.length() > 16) // packed values are limited to 16 bytes
        {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                        new Long(num).toString(),
                        "InvalidClass. Value too large" +
                        ". Format: " + this.getName() +
                        ", DataElement: " + this.getDataElementName() +
                        ", Process: basicFormat");
        }
        return tempString;
    } /* end PackedFormat.basicFormat */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.basicParse
     * Purpose ........ Transforms a string of packed data into a long.
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a string and converts it into a long.
    * If the string is longer than sixteen bytes an exception is thrown.
    * Otherwise the string is unpacked and converted into a long.
    * This is a generic conversion which deals with a long value and doesn't
    * know anything about decimal places etc.
    * @param aString is the string to be converted to a long
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    * @return a long value
    */
    protected long basicParse(String aString) throws DSEInvalidArgumentException
    {
        if (aString.length() > 16)
        {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                        aString,
                        "InvalidClass. Value too large" +
                        ". Format: " + this.getName() +
                        ", DataElement: " + this.getDataElementName() +
                        ", Process: basicParse");
        }
        // The last byte holds the first, least significant digit in its high nibble and the sign
        // in its low nibble.
        long num = (aString.charAt(aString.length() - 1) >> 4);
        long factor = 10;

        char tempByte = 0x00;
        // Walks the bytes from right to left. Each byte adds its low nibble and then its high
        // nibble at rising powers of ten. For example, 0x12 0x3C gives 3 + 2*10 + 1*100 = 123.
        for (int i = aString.length() - 2; i >= 0; i--)
        {
            tempByte = (char) aString.charAt(i);
            num += ((tempByte & 0x0F) * factor);
            factor = factor * 10;
            num += ((tempByte >> 4) * factor);
            factor = factor * 10;
        }
        // now get the sign
        int sign = aString.charAt(aString.length() - 1) & 0x0F;
        // Only C and D are accepted as signs. Any other low nibble, including one from a mistaken
        // unsigned string, throws.
        if (sign == 0x0D)
        {
            //negative
            num = -num;
        }
        else if (sign == 0x0C)
        {
            //positive;
        }
        else
        {
            throw new DSEInvalidArgumentException(DSEException.harmless,
                        aString,
                        "InvalidArgument. Sign format error"+
                        ". Format: " + this.getName() +
                        ", DataElement: " + this.getDataElementName() +
                        ", Process: basicParse");
        }
        return num;
    } /* end PackedFormat.basicParse */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.format
     * Purpose ........ Returns a string from a double data value
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a double and converts it into a format of Packed Decimal.
    * If the PackedFormat uses signed data, the double value must be able to be
    * represented properly by the number of bytes associated with the format.
    * @param value the double value
    * @exception DSEInvalidArgumentException Thrown if the double cannot be properly
    *                                        represented by number of bytes of the format
    * @return a string containing the formated value
    */
    public String format(double value) throws DSEInvalidArgumentException
    {
        long num = 0;
        if (isSigned())
        {
            // The scaled value is truncated toward zero. For example, 1.239 with 2 places gives 123.
            num = BigDecimal.valueOf(value).movePointRight(getDecimalPlaces()).longValue();
            return basicFormat(num);
        }
        // else if unsigned
        num = BigDecimal.valueOf(value).movePointRight(getDecimalPlaces()+1).longValue();
        String formattedString =  basicFormat(num);
        // Drops the final byte, which held the 0 digit and the sign.
        return formattedString.substring(0, formattedString.length()-1); //remove the sign
    } /* end PackedFormat.format */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.format
     * Purpose ........ Returns a string from a long data value
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a long and converts it into a format of Packed Decimal.
    * If the PackedFormat uses signed data, the long value must be able to be
    * represented properly by the number of bytes associated with the format.
    * @param value the long value
    * @exception DSEInvalidArgumentException Thrown if the long cannot be properly
    *                                        represented by number of bytes of the format
    * @return a string containing the formated value
    */
    public String format(long value) throws DSEInvalidArgumentException
    {
        long num = 0;
        if (isSigned())
        {
            // Multiplying can overflow a long silently before the 16-byte check.
            num = value * (long) Math.pow((double) 10, getDecimalPlaces());
            return basicFormat(num);
        }
        // else if unsigned
        num = value * (long) Math.pow((double) 10, (getDecimalPlaces()+1));
        String formattedString =  basicFormat(num);
        return formattedString.substring(0, formattedString.length()-1); //remove the sign

    } /* end PackedFormat.format */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.formatField
     * Purpose ........ Returns a string corresponding to the data field
     *--------------------------------------------------------------------------*/
    /**
    * This method takes a datafield and returns a string containing the formated data
    * of the datafield.
    * @param aDataField datafield containing data to be formated
    * @exception DSEInvalidClassException if the datafield does not contain a double, float,
    *                                     long, or integer
    * @return a string containing the formated value
    */
    public String formatField(DataField aDataField) throws DSEInvalidClassException, DSEInvalidArgumentException
    {
        // Only Float, Double, Integer and Long are accepted. Other numbers, and null, fall through
        // to the exception below.
        if (aDataField.getValue() instanceof Float)
        {
            return format(((Float) aDataField.getValue()).doubleValue());
        }
        else if (aDataField.getValue() instanceof Double)
        {
            return format(((Double) aDataField.getValue()).doubleValue());
        }
        else if (aDataField.getValue() instanceof Integer)
        {
            return format(((Integer)aDataField.getValue()).longValue());
        }
        else if (aDataField.getValue() instanceof Long)
        {
            return format(((Long)aDataField.getValue()).longValue());
        }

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

    } /* end PackedFormat.formatField */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.getDecimalPlaces
     * Purpose ........ returns the number of decimal places assigned by
     *                  "decPlaces" option of the format
     *--------------------------------------------------------------------------*/
    /**
    * This method returns the number of decimal places assigned by
    * the "decPlaces" option of the format
    * @return an int containing number of decimal places of the format
    */
    public int getDecimalPlaces()
    {
        return decimalPlaces;

    } /* end PackedFormat.getDecimalPlaces */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.getSigned
     * Purpose ........ Returns true if the format generates signed data
     *                  Returns false if the format generates unsigned data
     *--------------------------------------------------------------------------*/
    /**
    * This method returns true if the format generates signed data
    * or false if the format generates unsigned data
    * @return a boolean
    */
    public boolean getSigned()
    {
        return signed;

    } /* end PackedFormat.getSigned */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.initializeFrom
     * Purpose ........ Handles initialization of InputStream tags
     *--------------------------------------------------------------------------*/
    /**
    * This method is used internally by the tag inputstream to initialize
    * the packed format for a tag
    * @param aTag tag containing the format from which the inputstream reader initializes the format
    * @exception IOException thrown if there is an error reading the tag into the format
    * @return the format linked to its decorators
    */
    public Object initializeFrom(Tag aTag) throws IOException
    {
        // decPlaces falls back to 0 when the tag omits it. The signed flag is not reset and keeps
        // its current value.
        decimalPlaces = 0;  //default
        this.setDataElementName("");
        Enumeration e = aTag.getAttrList().elements();
        while (e.hasMoreElements())
        {
            TagAttribute ta = (TagAttribute)e.nextElement();
            if (ta.getName().equals("dataName"))
            {
                this.setDataElementName(( String )ta.getValue());
            }
            else if (ta.getName().equals("signed"))
            {
                // Only "yes" and "no" are recognised. Any other value leaves the flag unchanged.
                if (ta.getValue().equals("yes"))
                {
                    setSigned(true);
                }
                else if (ta.getValue().equals("no"))
                {
                    setSigned(false);
                }
            }
            else if (ta.getName().equals("decPlaces"))
            {
                // A non-numeric value throws NumberFormatException here; negative values are
                // clamped by setDecimalPlaces.
                int i = Integer.parseInt(( String )ta.getValue());
                setDecimalPlaces(i);
            }
        }
		// May return a decorator wrapping this format rather than this instance.
		return ((FormatExternalizer)this.getExternalizer()).linkToDecorators(this, aTag);
	} /* end PackedFormat.initializeFrom */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.isSigned
     * Purpose ........ This method returns if the Format is signed or not.
     *--------------------------------------------------------------------------*/
    /**
    * This method indicates if the Format is signed or not.
    * @see #setSigned
    * @return a boolean.
    */
    public boolean isSigned()
    {
        return signed;
    } /* end PackedFormat.isSigned */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.parseToDouble
     * Purpose ........ converts a packed string into a double
     *--------------------------------------------------------------------------*/
    /**
    * This method parses a packed string into a double, applying the
    * decimal places of the format.
    * @param aString is the packed string to parse
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    * @return the parsed value
    */
    public double parseToDouble(String aString) throws DSEInvalidArgumentException
    {
        double value = 0;
        if (isSigned())
        {
            value = basicParse(aString);
            // Reverses the format scaling. For example, 150 with 2 places gives 1.5.
            value = value/Math.pow((double) 10, getDecimalPlaces());
            return value;
        }
        // else if unsigned, add the sign, parse, and then remove a decimal place
        char char12 = (char)12;
        // char 12 is the sign byte 0x0C. It supplies the trailing digit 0 with a positive sign
        // that format stripped. For example, 0x01 0x23 followed by 0x0C decodes to 1230.
        value = basicParse(aString+char12);
        value = (value/Math.pow((double) 10, getDecimalPlaces()));
        // Removes the padding digit that the added byte contributed.
        value = (value/10);
        return value;
    } /* end PackedFormat.parseToDouble */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.parseToLong
     * Purpose ........ converts a packed string into a long
     *--------------------------------------------------------------------------*/
    /**
    * This method parses a packed string into a long, applying the
    * decimal places of the format.
    * @param aString is the packed string to parse
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    * @return the parsed value
    */
    public long parseToLong(String aString) throws DSEInvalidArgumentException
    {
        long value = 0;
        if (isSigned())
        {
            value = basicParse(aString);
            // Integer division drops the fractional digits. For example, 150 with 2 places gives
            // 1.
            value = value/(long)Math.pow((double) 10, getDecimalPlaces());
            return value;
        }
        // else if unsigned, add the sign, parse, and then remove a decimal place
        char char12 = (char)12;
        value = basicParse(aString+char12);
        value = (value/(long)Math.pow((double) 10, getDecimalPlaces()));
        value = (value/10);
        return value;
    } /* end PackedFormat.parseToLong */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.setDecimalPlaces
     * Purpose ........ set the decimal places in the format
     *--------------------------------------------------------------------------*/
    /**
    * This method sets the "decPlaces" option of the format.
    * Negative values are treated as zero.
    * @param anInt the number of decimal places the format should use.
    */
    public void setDecimalPlaces(int anInt)
    {
        // Clamped so the Math.pow scaling never divides or multiplies by a fraction.
        if (anInt < 0)
        {
            decimalPlaces = 0;
        }
        else
        {
            decimalPlaces = anInt;
        }
    } /* end PackedFormat.setDecimalPlaces */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.setSigned
     * Purpose ........ This method sets the signed flag true or false
     *                  depending on input value.
     *--------------------------------------------------------------------------*/
    /**
    * This method is used to set the signed flag of a PackedFormat.
    * @param aBoolean says whether or not the field is signed
    * @see #isSigned
    */
    public void setSigned(boolean aBoolean)
    {
        signed = aBoolean;
    } /* end PackedFormat.setSigned */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.toString
     * Purpose ........ This method writes a tag with this PackedFormats options
     *                  and dataName
     *--------------------------------------------------------------------------*/
    /**
    * This method overrides the default toString method to write a tag containing
    * this PackedFormats options and dataName.
    * @return the string
    */
    public String toString()
    {
        String s = "<" + getTagName() + " ";
        if (this.getDataElementName() != null && this.getDataElementName().length() > 0)
        {
            s = s + "dataName=" + JavaExtensions.doubleQuote(this.getDataElementName()) + " ";
        }
        // Defaults (0 places, signed) are omitted, so the written tag matches what initializeFrom
        // assumes when they are absent.
        if (this.getDecimalPlaces() != 0)
        {
            s = s + "decPlaces=" + JavaExtensions.doubleQuote(String.valueOf(this.getDecimalPlaces())) + " ";
        }
        if (this.getSigned() == false)
        {
            s = s + "signed=" + JavaExtensions.doubleQuote("no") + " ";
        }
        s = s + "/" + ">";
        return s;
    } /* end PackedFormat.toString */

    /*--------------------------------------------------------------------------
     * Procedure ...... PackedFormat.unFormatField
     * Purpose ........ Assigns a value to a data field
     *--------------------------------------------------------------------------*/
    /**
    * This method sets the value of the data field to the value parsed from the string.
    * @param aString value to store in the data field
    * @param aDataField DataField to store the value in
    * @exception DSEInvalidArgumentException Thrown if the string is invalid
    */
    public DataField unformatField(String aString, DataField aDataField) throws DSEInvalidArgumentException
    {
        // The result type depends on the format: Double when decimals are configured, otherwise
        // Long.
        if (getDecimalPlaces() > 0)
        {
           aDataField.setValue(new Double(parseToDouble(aString)));
        }
        else
        {
           aDataField.setValue(new Long(parseToLong(aString)));
        }

        return aDataField;
    } /* end PackedFormat.unformatField */

} /* end class PackedFormat */
