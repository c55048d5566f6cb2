package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A simple data format for the conversion  of byte arrays into platform-dependent 
 * signed or unsigned long byte order sensitive integers losing no bits of information.
 * 
 * Limitations:
 * The toolkit encodes data items using long.
 * The toolkit only supports integers up to 8 bytes, i.e. longs.
 */
@ATTR({"size#String#IMPLIED", "signRule#Boolean#IMPLIED", "byteOrdering#String#IMPLIED"})
public class IntegerFormat extends FieldFormat {

	public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-0100 ";
	private int size = 4; // default
	private boolean sign = false; // default
	private int byteOrdering = 0; // default

public IntegerFormat() {
	super();
}
/**
 * Creates the format and reads its definition by name.
 */
public IntegerFormat(String aName) throws IOException {

	super();
	setName(aName);
	this.readExternal();
}
/**
 * Extraction process for an IntegerFormat.
 * @param aString String
 */
public String[] extract(String aString) throws DSEInvalidArgumentException{

	// Input shorter than size is rejected. Input of exactly size yields an empty remainder.
	if (aString.length() < getSize()) {
		String tempString = aString;
		if (aString.length() > 15) 
			tempString = aString.substring(0, 15) + "...";
	  throw new DSEInvalidArgumentException(
		DSEException.harmless, aString, "Invalid Argument: " +
		"wrong size. Format: " + getName() + ", DataElement: " +
		getDataElementName() + ", Process: extract" +
		", String: " + tempString);
	}

	String[] array = new String[2];
	// For example, size 4 and "ABCDEF" give {"ABCD", "EF"}.
	array[0] = aString.substring(0, getSize());

	if (getSize() < aString.length())	
		array[1] = aString.substring(getSize(), aString.length());
	else
		array[1]= "";

	return array;
}
/**
 * Produces a String from a long according to the format specs
 * @param aValue long
 * @return String
 */
public String format(long aValue)  throws DSEInvalidArgumentException{

	// One character is produced per byte position, for size characters in total. Host ordering
	// reverses them, and parse reverses them back before converting.
	String aString = new String(JavaExtensions.longAsCharArray(getSize(), aValue));

	if (getByteOrdering() == 1) 
		aString = new StringBuffer(aString).reverse().toString();

	return aString;
}
/**
 * Utility function to format a dataField.
 * <p>
 * Specification: The IntegerField value must be one of the following 
 * classes: long, int, short or byte.
 */
public String formatField(DataField aDataField) 
			throws DSEInvalidArgumentException, DSEInvalidClassException {

	long value = 0;

		// Only the Long, Integer, Short and Byte wrappers are accepted. A null value fails with a
		// null class name in the message.
		if (aDataField.getValue() instanceof Long) 
			value = ((Long)aDataField.getValue()).longValue();
		else if (aDataField.getValue() instanceof Integer) 
			value = ((Integer)aDataField.getValue()).longValue();
		else if (aDataField.getValue() instanceof Short) 
			value = ((Short)aDataField.getValue()).longValue();
		else if (aDataField.getValue() instanceof Byte) 
			value = ((Byte)aDataField.getValue()).longValue();
		else {
			String className = null;
			if(aDataField.getValue() != null)
				className = aDataField.getValue().getClass().getName();

			throw new DSEInvalidClassException(
				DSEException.harmless, className, "Invalid Class: " + 
				"class " + className + " is not valid " +
				". Format: " + getName() + ", DataElement: " + getDataElementName() +
				", Process: formatField");
		} 
	return format(value);
}
/**
 * Returns the byte ordering; 1 means the characters are reversed (host).
 * @return int
 */
public int getByteOrdering() {

	return byteOrdering;
}
/**
 * Retrieves the sign field within an IntegerFormat.
 * @return boolean
 */
public boolean getSign() {
	return sign;
}
/**
 * Retrieves the size field within an IntegerFormat.
 * @return int
 */
public int getSize() {
	return size;
}
/**
 * initializeFrom method
 * <p>
 * Reads the format definition from an xml Tag.
 */
public Object initializeFrom(Tag aTag) throws IOException {

	//defaults
	size = 4;
	sign = false;
	byteOrdering = 0;
	setDataElementName("");

	Enumeration attributes = aTag.getAttrList().elements();
	while (attributes.hasMoreElements()) {
		TagAttribute attribute = (TagAttribute)attributes.nextElement();
		if (attribute.getName().equals("dataName"))  
			setDataElementName((String)attribute.getValue());
		else if (attribute.getName().equals("size")) {
			// A size value that is not listed leaves the default of 4 and gives no error.
			if (attribute.getValue().equals("1")) 
				setSize(1);
			else if (attribute.getValue().equals("2")) 
				setSize(2);
			else if (attribute.getValue().equals("3")) 
				setSize(3);
			else if (attribute.getValue().equals("4")) 
				setSize(4);
			else if (attribute.getValue().equals("5")) 
				setSize(5);
			else if (attribute.getValue().equals("6")) 
				setSize(6);
			else if (attribute.getValue().equals("7")) 
				setSize(7);
			else if (attribute.getValue().equals("8")) 
				setSize(8);
			else if (attribute.getValue().equals("char")) 
				setSize(1);
			else if (attribute.getValue().equals("short")) 
				setSize(2);
			else if (attribute.getValue().equals("int")) 
				setSize(4);
			else if (attribute.getValue().equals("long")) 
				setSize(8);
		} else if (attribute.getName().equals("signRule")) {
			// Only "yes" turns the sign on. Other values keep the default of unsigned.
			if (attribute.getValue().equals("yes")) 
				setSign(true);
		} else if (attribute.getName().equals("byteOrdering")) {
			// Only "host" reverses the order. Other values keep ordering 0.
			if (attribute.getValue().equals("host")) 
				setByteOrdering(1);
		} else {
			//! remaining attributes go to the XML support
			xmlSupport = 
				FieldFormatXMLSupport.updateXMLSupport(
					xmlSupport,
					attribute.getName(),
					(String)attribute.getValue());
		}
	}
	
	return ((FormatExternalizer)getExternalizer()).linkToDecorators(this, aTag);
}
/**
 * parse method
 * <p>
 * This method extracts the long from a String according to the format specs
 * The String length must be equal to size.
 */
public long parse(String aString) throws DSEInvalidArgumentException{

	long value = 0;

	if (aString.length() != getSize()) {
		String tempString = aString;
		if (aString.length() > 15) 
			tempString = aString.substring(0, 15) + "...";
	  throw new DSEInvalidArgumentException(
		DSEException.harmless,aString, "Invalid Argument. Length is " +
		"not valid. Format: " + getName() + ", DataElement: " + 
		getDataElementName() + ", Process: parse" +
		", String: " + tempString);
	}

	// This path is reached only for a size of 0 set through setSize, and then with an empty
	// string.
	if (getSize() == 0) 
		return value;

	char [] charArray = aString.toCharArray();
	if (getByteOrdering() == 1) 
		charArray = new StringBuffer(aString).reverse().toString().toCharArray();

	// Signed parsing reads the characters as a signed value. Otherwise they are read as unsigned.
	if (getSign()) 
		value = JavaExtensions.signedCharArrayToLong(charArray);
	else
		value = JavaExtensions.charArrayToLong(charArray);

	return value;
}
/**
 * Sets the byte ordering; 1 means the characters are reversed (host).
 * @param anInt int
 */
public void setByteOrdering(int anInt) {

	byteOrdering = anInt;
}
/**
 * Stores the sign field within an IntegerFormat.
 * @param useSign boolean
 */
public void setSign(boolean useSign) {

	sign = useSign;
}
/**
 * setSize method; sizes above 8 are limited to 8.
 */
public void setSize(int aSize) {

	// Sizes above 8 are clamped, because a long holds at most 8 bytes. Smaller values, including
	// zero or negative ones, are stored unchanged.
	if (aSize > 8) 
		size = 8;
	else
		size = aSize;
}
/**
 * toString method
 */
public String toString() {

	String s = "<" + getTagName() + " ";

	s = JavaExtensions.addAttribute(s,"dataName", getDataElementName());

		// Size 4 is not written because it is the default when the tag is read back. A size below
		// 1 is also omitted, so it reads back as 4.
		if (getSize() == 1) 
			s = JavaExtensions.addAttribute(s, "size", "char");
		else if (getSize() == 2) 
			s = JavaExtensions.addAttribute(s, "size", "short");
		else if (getSize() == 3) 
			s = JavaExtensions.addAttribute(s, "size", "3");
		else if (getSize() == 5) 
			s = JavaExtensions.addAttribute(s, "size", "5");		
		else if (getSize() == 6) 
			s = JavaExtensions.addAttribute(s, "size", "6");
		else if (getSize() == 7) 
			s = JavaExtensions.addAttribute(s, "size", "7");
		else if (getSize() == 8) 
			s = JavaExtensions.addAttribute(s, "size", "long");

	if (getSign()) 
		s = JavaExtensions.addAttribute(s, "signRule", "yes");

	if (getByteOrdering() == 1) 
		s = JavaExtensions.addAttribute(s, "byteOrdering", "host");

	s = s + "/" + ">";
	return s;
}
/**
 * Utility function to extract a de value into an IntegerField.
 * <p>
 */
public DataField unformatField(
	String aString, DataField aDataField) 
	throws DSEInvalidArgumentException {

	long value = parse(aString);

	int sizeFormat = getSize();
	
		// The value is narrowed by a cast that keeps only the low-order bits. Size 3 is stored as
		// an Integer, and sizes 5 to 8 as a Long. Other sizes leave the field unchanged.
		if (sizeFormat == 1) 
			aDataField.setValue(new Byte((byte)value));
		else if (sizeFormat == 2) 
			aDataField.setValue(new Short((short)value));
		else if (sizeFormat == 3 || sizeFormat == 4) 
			aDataField.setValue(new Integer((int)value));
		else if (sizeFormat > 4 && sizeFormat < 9) 
			aDataField.setValue(new Long(value));
		
	return aDataField;
}
/**
 * unformat method
 * <p>
 * Unformats size characters starting at ndxFrom and returns the index after them.
 */
public int unformat(		
		int ndxFrom, 
		int ndxTo, 
		String str, 
		DataElement aDataElement ) 
		throws DSEInvalidRequestException, 
				DSEInvalidArgumentException {

	checkIndexes(ndxFrom, ndxTo, str);

	// The range is treated as inclusive of ndxTo. For example, ndxFrom 0 and ndxTo 3 allow size 4.
	if (ndxTo - ndxFrom +  1 >= getSize()
			&& str.length() >= getSize()) {
		
		// A missing field consumes no input. ndxFrom is returned unchanged.
		if (aDataElement == null) 
			return ndxFrom;

		unformatField(str.substring(ndxFrom, ndxFrom + getSize()), 
						 (DataField)aDataElement);

		// The next read starts right after the size characters taken here. For example, ndxFrom 4
		// with size 2 returns 6.
		return ndxFrom + getSize();
	} 
	
		String tempString = str;
		if (str.length() > 15) 
			tempString = str.substring(0, 15) + "...";
	  throw new DSEInvalidArgumentException(
		DSEException.harmless, str, 
				"InvalidArgument: (String size < " + getSize() + ")" + 
				". Format: " + getName() + ", DataFormat: " +
				getDataElementName() + ", Process: extract" +
				", String: " + tempString);
	
}
}


/*!
\class IntegerFormat "IntegerFormat"

This class is used to format a portion of a String into a DataField which
contains an integer value (Byte, Short, Integer or Long depending on the size).
How the String is interpreted depends on the size (number of characters),
if the data is signed or not and on the byte ordering.
 
In formatting this class produces a String out of a long value of the field.
The field value must be a Long, Integer, Short or Byte, otherwise an
exception is thrown.

In parsing, the String length must be equal to the size, otherwise an
exception is thrown.
 
 As a xml tag, an IntegerFormat has the form:<br>
<ul>
<li>
	&lt; IntegerFormat dataName="aName" size="size" signRule="yes" byteOrdering="host"/&gt;
</li>
</ul>
Details:
<ul>
<li>
 		aName is the name of an associated dataElement to the format. 
</li>
<li>
		For size, accepted values are [1-8] and char, short, int, long. If absent,
		size has a default value of 4.
</li>
<li>
		The data is signed when signRule="yes" and unsigned otherwise
</li>
<li>
		With byteOrdering="host" the order of the characters is reversed;
		otherwise the default ordering is used.
</li>
</ul>
 
*/
