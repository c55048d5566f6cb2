package com.ibm.btt.base;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Enumeration;

/**
 * This is the format for storing a numeric field as packed field
 * representation in one byte represents two digits.
 * The highest order byte represents a higher value than the lowest order byte.
 * The lowest order nibble represents the sign of the number.
 * 0xC represents a positive number, 0xD a negative number.
 */
public class PackedFormat extends FieldFormat
{
private static final String COPYRIGHT =
 "Licensed Materials - Property of Acme " +
 "Restricted Materials of Acme 5724-H82 " +
 "(C) Copyright Acme Ltd. 1998, 2005 " +
 "All Rights Reserved. US Government Users Restricted Rights - " +
 "Use, duplication or disclosure restricted by GSA ADP Schedule " +
 "Contract with Acme Ltd ";
 
	private int decimalPlaces = 0;
	private boolean signed = true;

/**
 * Creates a signed packed format without decimal places.
 */
public PackedFormat() {
	super();
}


/**
 * Creates a packed format with the given name and reads its
 * definition from the externalizer.
 * 
 * @param name the name of the format
 * @exception java.io.IOException if the definition cannot be read.
 */
public PackedFormat(String name) throws IOException
{
	super();
	setName(name);
	readExternal();
    
}


/**
 * Format a long into a packed field.
 * 
 * @param data the long value
 * @return the String with the formatted field.
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the value is too large.
 */
protected String basicFormat(long data) throws DSEInvalidArgumentException
{

    int numberOfDigits = 0;
	String result = "";
	// Kept so that the error message reports the value as passed in, before abs and the digit loop
	// change it.
	long originalData = data;
	char packedByte;
		
		if (data < 0)
			// Byte with D as the lowest order nibble
			packedByte = 0xd; 
		else
			// Byte with C as the lowest order nibble 
			packedByte = 0xc;

		// Long.MIN_VALUE stays negative under Math.abs, so the remainders are negative and the
		// nibbles come out wrong.
		data = Math.abs(data);
        
	boolean lowOrderNibble = true;
	// Digits are taken from the lowest upward; the first digit shares the sign byte, and after
	// that each pair fills one byte. 123 gives the chars 0x12 and 0x3C; zero gives only the sign
	// char 0x0C.
	while (data !=0)
	{
		int value = (int)JavaExtensions.remainder(data, 10);
		if (lowOrderNibble)
		{
			packedByte |= (value << 4);
			result = packedByte + result;
			lowOrderNibble = false;
		}
		else
		{
			packedByte = (char) value;
			lowOrderNibble = true;
		}
		data /= 10;
	}
	// A pending high digit with no partner is written as a byte whose high nibble is zero.
	if (lowOrderNibble)
	{
		result = packedByte + result;
	}
	// Sixteen chars hold 31 digits and a sign, so this limit can only be reached with digit counts
	// that a long cannot hold.
	if( result.length() > 16 )
	{
		throw new DSEInvalidArgumentException(
			DSEException.harmless, 
			new Long(originalData).toString(), 
			"InvalidClass. Value too large. Format: " + getName() + ", DataElement: " + getDataElementName() + ", Process: basicFormat");
	}
		
	return result;
}


/**
 * Parse a given String into a long value and return the result value.
 * 
 * @param data the input data
 * @return the long value
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the data is too long or the sign is invalid.
 */
protected long basicParse(String data) throws DSEInvalidArgumentException
{
	// Only the low byte of each char is meant as packed data; higher bits shift into the digit
	// arithmetic.
	if( data.length() > 16 )
	{
		throw new DSEInvalidArgumentException(
			DSEException.harmless, 
			data,
			"InvalidClass. Value too large. Format: " + getName() + ", DataElement: " + getDataElementName() + ", Process: basicParse");
	}
    
	// First digit is only high order nibble of last byte
	long result = data.charAt(data.length() - 1) >> 4;
	
	long multiplier = 10;
	int length = data.length() - 2;
	for (int i = length; i >= 0; --i)
	{
		char byteValue = data.charAt(i);
		// The low nibble is the less significant digit of each byte, read from right to left: for
		// 0x12 0x3C, 3 + 2*10 + 1*100 = 123.
		result += (long)(byteValue & 0xf) * multiplier;
		multiplier *= 10;
		result += (long)(byteValue >> 4) * multiplier;
		multiplier *= 10;
	}
    
    // Only 0xC and 0xD are accepted as signs; the digit nibbles are not checked to be 0 to 9.
    int sign = data.charAt(data.length() - 1) & 0xf;
    if (sign == 0xd)
    {
		// negative
		result = -result;
	} else if (sign != 0xc)
	{
		throw new DSEInvalidArgumentException(
			DSEException.harmless, 
			data, 
			"InvalidArgument. Sign format error. Format: " + getName() + ", DataElement: " + getDataElementName() + ", Process: basicParse");
	}

	return result;
}


/**
 * Format a double into a packed field.
 * 
 * @param data the double value
 * @return the String with the formatted field.
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the value is too large.
 */
public String format(double data) throws DSEInvalidArgumentException
{
    if (isSigned())
	    return basicFormat(BigDecimal.valueOf(data).movePointRight(getDecimalPlaces()).longValue());    
    // Unsigned values carry no sign nibble, so the value is scaled up by one extra digit to fill
    // the low nibble of the last byte with a zero, and then the final char is cut off. For example
    // 123 gives 1230, packed as 0x01 0x23 0x0C, which becomes 0x01 0x23.
    String ans = basicFormat(BigDecimal.valueOf(data).movePointRight(getDecimalPlaces()+1).longValue());
   
    /** Cut off the sign byte **/
    return ans.substring(0, ans.length() - 1);              
}


/**
 * Format a long into a packed field.
 * 
 * @param data the long value
 * @return the String with the formatted field.
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the value is too large.
 */
public String format(long data) throws DSEInvalidArgumentException
{
    if (isSigned())
	    return basicFormat(data * (long)Math.pow(10,getDecimalPlaces()));
    
    // The long product can overflow without warning when the value or decPlaces is large.
    String ans = basicFormat(data * (long)Math.pow(10,getDecimalPlaces()+1));
   
    /** Cut off the sign byte **/
    return ans.substring(0, ans.length() - 1);
}


/**
 * Format the value of a DataField into a String.
 * The value of the DataField must be a Float, Double, Integer or Long.
 * If the DataField is not of the right type an
 * InvalidClassException is thown.
 * 
 * @param  field com.ibm.btt.base.DataField
 * @return java.lang.String
 */
public String formatField(DataField field)
	throws DSEInvalidClassException, DSEInvalidArgumentException
{
	if( field.getValue() instanceof Float )
	{
		return format(((Float) field.getValue()).doubleValue());
	}
	else
	if( field.getValue() instanceof Double )
	{
		return format(((Double) field.getValue()).doubleValue());
	}
	else
	if( field.getValue() instanceof Integer )
	{
		return format(((Integer) field.getValue()).longValue());
	}
	else
	if( field.getValue() instanceof Long )
	{
		return format(((Long) field.getValue()).longValue());
	}
	else
	{
		String className = null;
		if (field.getValue() != null)
			className = field.getValue().getClass().getName();
		throw new DSEInvalidClassException(
			DSEException.harmless, 
			className, 
			"Invalid Class: class " + className + " is not valid " +
				". Format: " + getName() + 
				", DataElement: " + getDataElementName() +
				", Process: formatField" );
	}
		
}


/**
 * The number of decimal places.
 * 
 * @return int
 */
public int getDecimalPlaces() {
	return decimalPlaces;
}


/**
 * Whether the format is signed.
 * 
 * @return boolean
 */
public boolean getSigned() {
	return signed;
}


/**
 * The information in the <tag></tag>
 * used to build up the PackedFormat.
 * 
 * @param  tag com.ibm.btt.base.Tag
 * @return java.lang.Object
 * @exception java.io.IOException if the decorators cannot be linked.
 */
public Object initializeFrom( Tag tag ) throws IOException
{
	// Resets the decimal places but not signed, so signed keeps its earlier value unless the tag
	// gives "yes" or "no".
	decimalPlaces = 0;
	setDataElementName(""); // empty unless the tag has a dataName attribute
	Enumeration attributes = tag.getAttrList().elements();
	while (attributes.hasMoreElements()) {
		TagAttribute attribute = (TagAttribute) attributes.nextElement();
		if (attribute.getName().equals("dataName")) {
			setDataElementName((String)attribute.getValue());
		} else if (attribute.getName().equals("signed")) {
			if (attribute.getValue().equals("yes"))
				setSigned(true);
			else if (attribute.getValue().equals("no"))
				setSigned(false);					
		} else if (attribute.getName().equals("decPlaces")) 
			setDecimalPlaces(Integer.parseInt((String)attribute.getValue()));
	}
	return ((FormatExternalizer) getExternalizer()).linkToDecorators(this,tag);
}


/**
 * Checks if the format is signed.
 * 
 * @return boolean
 */
public boolean isSigned() {
	return signed;
}


/**
 * Parse a given String into a double value and return the result value.
 * 
 * @param data the input data
 * @return the double value
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the data cannot be parsed.
 */
public double parseToDouble(String data) throws DSEInvalidArgumentException
{
    if (isSigned())
	    return (double)(basicParse(data))/Math.pow(10,getDecimalPlaces());
    // Adds a positive sign char, (char)12 = 0xC, to the unsigned bytes so that basicParse can read
    // them, then divides by 10 to remove the zero digit that format added.
    return (double)(basicParse(data+(char)12))/Math.pow(10,getDecimalPlaces())/10;
}


/**
 * Parse a given String into a long value and return the result value.
 * 
 * @param data the input data
 * @return the long value
 * @exception com.ibm.btt.base.DSEInvalidArgumentException if the data cannot be parsed.
 */
public long parseToLong(String data) throws DSEInvalidArgumentException
{
    
    if (isSigned())
	    return basicParse(data)/(long)Math.pow(10,getDecimalPlaces());
    // Integer division truncates any fraction digits, so with decPlaces 2 the packed value 12345
    // parses to 123.
    return basicParse(data+(char)12)/(long)Math.pow(10,getDecimalPlaces())/10;
}


/**
 * Sets the number of decimal places; negative values are stored as 0.
 * 
 */
public void setDecimalPlaces(int decimalPlaces) {
	if( decimalPlaces < 0 )
	{
		this.decimalPlaces = 0;
	}
	else
	{
		this.decimalPlaces = decimalPlaces;
	}
}


/**
 * Sets whether the format is signed.
 * 
 */
public void setSigned(boolean newSigned) {
	signed = newSigned;
}


/**
 * Returns the tag representation of this format.
 * 
 * @return java.lang.String
 */
public String toString()
{
	String dataString = "<" + getTagName() + " ";

	if (getDataElementName() != null && getDataElementName().length() > 0 )
	{
		dataString = dataString + "dataName=" + JavaExtensions.doubleQuote(getDataElementName())+" ";
	}

	if( getDecimalPlaces() != 0 )
	{
		dataString = dataString + "decPlaces=" + JavaExtensions.doubleQuote(String.valueOf(getDecimalPlaces()))+" ";
	}

	if (getSigned() == false)
	{	
		dataString = dataString + "signed=" + JavaExtensions.doubleQuote("no")+" ";
	}

	return dataString + "/" + ">";	
}


/**
 * Updates the value of the data field.
 * 
 * @param  input java.lang.String
 * @param  dataField com.ibm.btt.base.DataField
 * @return com.ibm.btt.base.DataField
 */
public DataField unformatField( String input , DataField dataField ) throws DSEInvalidArgumentException
{
	// If the number is known to have fractional digits return a double. 
	if( getDecimalPlaces() > 0 )
	{
		dataField.setValue(new Double(parseToDouble(input)));
	}
	else
	{
		dataField.setValue(new Long(parseToLong(input)));
	}

	return dataField;
}
}
