/*
 * Converts a Float or Double field to and from a string whose characters carry the raw IEEE bit
 * pattern of the number, using 4 characters when size is 4 and 8 when size is 8. The bits come
 * from Double.doubleToLongBits or Float.floatToIntBits and are turned into characters by
 * JavaExtensions, and parsing reverses the same steps. When byteOrdering is 1 the character
 * sequence is reversed in both directions. The positional unformat reads exactly size characters
 * at the given index.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Formats Float and Double values as their raw 4 or 8 byte binary
 * representation.
 */
public class FloatFormat extends FieldFormat {
	/**
	 * Number of characters in the encoded value and the choice of float or double encoding;
	 * setSize accepts only 4 or 8.
	 */
	private int size = 8;
	private int byteOrdering = 0;	// 0=pc; 1=host

public FloatFormat() {
	super();
}
public FloatFormat(String aName) throws java.io.IOException {
	super();

	setName(aName);
	readExternal();
}
public String[] extract(String aString) throws DSEInvalidArgumentException {

	String[] array = new String[2];

	// The first size characters are the encoded number and the remainder is returned separately,
	// as "" when nothing follows.
	if (aString.length() < getSize()) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: (String size < "+ getSize()+ ")"+ ". Format: "+
				getName()+ ", DataFormat: "+
				getDataElementName()+ ", Process: "+
				"extract"+ ", String: "+
				tempString);   
	}   

	array[0] = aString.substring(0, getSize());
	if (aString.length() > getSize())
		array[1] = aString.substring(getSize());
	else
		array[1] = "";
   
	return array;
}
public String format(double value) throws DSEInvalidArgumentException {   

	// The 64-bit pattern of the double is written as getSize() characters, and host ordering then
	// reverses them.
	String aString = new String(JavaExtensions.longAsCharArray(getSize(), Double.doubleToLongBits(value)));

	if (getByteOrdering() == 1) {// host
		aString = new StringBuffer(aString).reverse().toString();
	}


	return aString;
}
public String format(float value) throws DSEInvalidArgumentException {

	// The int bits are widened to long (sign-extended when the float is negative) before being
	// written as getSize() characters.
	String aString = new String(JavaExtensions.longAsCharArray(getSize(), (long) Float.floatToIntBits(value)));

	if (getByteOrdering() == 1) {// host
		aString = new StringBuffer(aString).reverse().toString();
	}


	return aString;
}
public String formatField(DataField aDataField) throws DSEInvalidArgumentException, DSEInvalidClassException {

	// The configured size, not the value's class, picks the encoding: a Float is widened when size
	// is 8, and a Double is narrowed through floatValue when size is 4.
	if (aDataField.getValue() instanceof Float) {
		if (getSize() == 4)
			return format(((Float) aDataField.getValue()).floatValue());
		else
			return format(((Float) aDataField.getValue()).doubleValue());
	}

	if (aDataField.getValue() instanceof Double) {
		if (getSize() == 4)
			return format(((Double) aDataField.getValue()).floatValue());
		else
			return format(((Double) aDataField.getValue()).doubleValue());
	}

	// else, not a float or double...
	String className = null;
	// A null value produces an exception whose class name is null.
	if (aDataField.getValue() != null)
		className = aDataField.getValue().getClass().getName();
	throw new DSEInvalidClassException (
		DSEException.harmless,
		className,
		"Invalid Class: class "+
			className+ " is not valid "+
			". Format: "+ getName()+ ", DataElement: "+
			getDataElementName()+ ", Process: "+
			"formatField");
}
public int getByteOrdering() {
	return byteOrdering;
}
public int getSize() {
	return size;
}
public Object initializeFrom(Tag aTag) throws java.io.IOException {

	TagAttribute attribute;

	// The data name and size are reset before the tag is read; size and byteOrdering values other
	// than those listed leave the current setting.
	setDataElementName("");
	size = 8;

	Enumeration attributes = aTag.getAttrList().elements();
	while (attributes.hasMoreElements()) {
		attribute = (TagAttribute) attributes.nextElement();
		if (attribute.getName().equals("dataName"))
			setDataElementName((String) attribute.getValue());
		else if (attribute.getName().equals("size")) {
			if (attribute.getValue().equals("float"))
				setSize(4);
			else if (attribute.getValue().equals("double"))
				setSize(8);
		} else if (attribute.getName().equals("byteOrdering")) {
			if (attribute.getValue().equals("pc"))
				setByteOrdering(0);
			else if (attribute.getValue().equals("host"))
				setByteOrdering(1);
		} 
	}

	// The result of linkToDecorators is returned rather than this format itself.
	return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
}
public double parseToDouble(String aString) {

	String tempString = aString;
	if (getByteOrdering() == 1) {// host
		tempString = new StringBuffer(aString).reverse().toString();
	}

	// Host-ordered input is reversed first, mirroring format, so the bits come back in the order
	// they were written.
	long value = JavaExtensions.signedCharArrayToLong(tempString.toCharArray());
	return Double.longBitsToDouble(value);
}
public float parseToFloat(String aString) {

	String tempString = aString;
	if (getByteOrdering() == 1) {// host
		tempString = new StringBuffer(aString).reverse().toString();
	}

	long value = JavaExtensions.signedCharArrayToLong(tempString.toCharArray());

	// The cast keeps the low 32 bits, the float bit pattern.
	return Float.intBitsToFloat((int) value);
}
public void setByteOrdering(int anInt) {
	byteOrdering = anInt;
}
/**
 * Only 4 (float) and 8 (double) are accepted; other sizes are ignored.
 */
public void setSize(int aSize) {
	if (aSize == 4 || aSize == 8)
		size = aSize;
}
public String toString() {

	// dataName is always written; size and byteOrdering appear only when they are not the defaults
	// 8 and pc.
	String s = "<" + getTagName() + " ";

	s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
	if (getSize() == 4)   
		s = JavaExtensions.addAttribute(s, "size", "float");
	if (getByteOrdering() == 1)   
		s = JavaExtensions.addAttribute(s, "byteOrdering", "host");

	s = s + "/" + ">";

	return s;
}
public DataField unformatField(String aString, DataField aDataField) {

	// size decides whether a Float or a Double is stored. A DSEInvalidArgumentException from
	// setValue is caught, leaving the field as it was, and the field is still returned.
	if (getSize() == 4) {
		try {
			aDataField.setValue(new Float(parseToFloat(aString)));
		} catch (DSEInvalidArgumentException e) {}
	} else {
		try{
			aDataField.setValue(new Double(parseToDouble(aString)));
		} catch (DSEInvalidArgumentException e) {}
	}

	return aDataField;
}
/**
 * Unformat part of a string into a DataField instance.
 * @param ndxFrom Start index of the substring to unformat.
 * @param ndxTo Last exclusive index of the substring to unformat.
 * @param aString String to unformat.
 * @param aDataElement A DataField instance.
 */
public int unformat(
	int ndxFrom,
	int ndxTo,
	String aString,
	DataElement aDataElement) throws DSEInvalidRequestException,
	DSEInvalidArgumentException {   

	checkIndexes(ndxFrom, ndxTo, aString);

	// Fails if the window, counted as ndxTo-ndxFrom+1, or the whole string is shorter than size.
	if (((ndxTo-ndxFrom+1) < getSize()) || (aString.length() < getSize())) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: (String size < "+ getSize()+ ")"+ ". Format: "+
				getName()+ ", DataFormat: "+
				getDataElementName()+ ", Process: "+
				"extract"+ ", String: "+
				tempString);   
	}   


	// A missing field consumes nothing and returns ndxFrom unchanged.
	if (aDataElement == null) {
		return ndxFrom;
	}

	// Reads exactly size characters at ndxFrom, whatever ndxTo is. With ndxFrom 3 and size 8 it
	// decodes positions 3 to 10 and returns 11 as the next position.
	unformatField(aString.substring(ndxFrom, ndxFrom+getSize()), (DataField) aDataElement);
	return ndxFrom+getSize();
}
}
