package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
* External format element class that represents a float point standard
* representation.
*/
public class FloatFormat extends FieldFormat
{
	/**
	 * Width in characters: 4 for float and 8 for double. setSize ignores any other value.
	 */
	private int size = 8;
	/** Byte ordering: 0 pc, 1 host. */
	private int byteOrdering = 0;

public FloatFormat(){
	super();
}

/**
 * Construct a FloatFormat instance with the name specified.
 *
 * @param name java.lang.String
 */

public FloatFormat(String name) throws java.io.IOException {
	setName(name);
	readExternal();
}
/**
 * 
 * @return java.lang.String[]
 * @param s java.lang.String
 */
public String[] extract(String s) throws DSEInvalidArgumentException {
	String result[] = new String[2];
	if (s.length() < getSize()) {
			String incomString = s;
			if (s.length() > 15)
			{
				incomString = s.substring(0, 15) + "...";
			}
			throw new DSEInvalidArgumentException(DSEException.harmless, s, "InvalidArgument: (String size < " + getSize() + ")" + ". Format: "+ getName() + ", DataFormat: " + getDataElementName() + ", Process: extract" + ", String: " + incomString);					
	}
	result[0] = s.substring(0, getSize());
	if (s.length() > getSize())
		result[1] = s.substring(getSize());
	else
		result[1] = "";
	return result;
}
/**
 * Returns a string representation taken from a double.
 *
 * @param data double
 * @returns java.lang.String
 */

public String format(double data) throws DSEInvalidArgumentException {	
	
	// Each byte of the bit pattern becomes one char, so the result is always getSize() characters
	// long.
	char [] tmp = JavaExtensions.longAsCharArray(getSize(), Double.doubleToLongBits(data));	

	String result = new String(tmp);

	// Host ordering reverses the char sequence. The same reversal is applied again in the parse
	// methods, so values round-trip.
	if (getByteOrdering() == 1)
		result = (new StringBuffer(result)).reverse().toString();

	return result;
}
/**
 * Returns a string representation taken from a float.
 *
 * @param data float
 * @return java.lang.String
 */

public String format(float data) throws DSEInvalidArgumentException {

	// The float's int bits go through the long conversion. Sizes 4 and 8 follow from getSize(),
	// not from the value's type.
	char[] tmp = JavaExtensions.longAsCharArray(getSize(), Float.floatToIntBits(data));

	String result = new String(tmp);

	if (getByteOrdering() == 1)
		result = (new StringBuffer(result)).reverse().toString();

	return result;
}
/**
 * Given a DataField implementing Float or Double object format field value into a character
 * byte stream and return the resulting string.
 * @param field DataField
 * @return java.lang.String
 */

public String formatField(DataField field) throws DSEInvalidArgumentException, DSEInvalidClassException {
	if (field.getValue() instanceof Float) 
	{
		// getSize(), not the value's type, chooses the encoding. A Double is narrowed to a float
		// when the size is 4.
		if (getSize() == 4) 
			return format(((Float)field.getValue()).floatValue());
		else
			return format(((Float)field.getValue()).doubleValue());
	}
	else if (field.getValue() instanceof Double) 
	{
		if (getSize() == 4) 
			return format(((Double)field.getValue()).floatValue());
		else
			return format(((Double)field.getValue()).doubleValue());
	}
	else 
	{
		String classString = null;
		if (field.getValue() != null)
			classString = field.getValue().getClass().getName();
			// A null value also ends up here, with "null" as the class name.
			throw new DSEInvalidClassException(DSEException.harmless, classString, "Invalid Class: class " + classString + " is not valid " + ". Format: " + getName() + ", DataElement: " + getDataElementName() + ", Process: formatField");
	}
}
/**
 * Returns the current byte ordering attribute.
 * 
 * @return int current byte ordering
 */

public int getByteOrdering() 
{
	return byteOrdering;
}
/**
 * Returns the current size attribute.
 * 
 * @return int current size
 */

public int getSize() 
{
	return size;
}

/**
 * Create a FloatFormat instance from a Tag. 
 * @param tag Tag
 * @return Object this format
 */

public Object initializeFrom(Tag tag) throws IOException {
	setDataElementName("");
	// size goes back to 8 before the attributes are read. byteOrdering is not reset, so a tag
	// without byteOrdering keeps the earlier value.
	size = 8;
	
	Enumeration enumeration = tag.getAttrList().elements();

	while(enumeration.hasMoreElements())
	{
		TagAttribute attrib = (TagAttribute)enumeration.nextElement();
		if (attrib.getName().equals("dataName"))
			setDataElementName ((String)attrib.getValue());
		else
			if (attrib.getName().equals("size"))
			{
				if (attrib.getValue().equals("float"))
					setSize(4);
				else
					if (attrib.getValue().equals("double"))
						setSize(8);
			}
			else
				if (attrib.getName().equals("byteOrdering"))
				{									
					if (attrib.getValue().equals("pc"))
						setByteOrdering(0);
					else
						if (attrib.getValue().equals("host"))
							setByteOrdering(1);
				}
	}
	// The decorators declared on the tag are linked through the externalizer, and the result of
	// that call is returned in place of this.
	return ((FormatExternalizer)getExternalizer()).linkToDecorators (this, tag);
}
/**
 * Given a string of bytes (in character format) return a double representation.
 * @param s java.lang.String
 * @returns double
 */

public double parseToDouble(String s) {
	String data = s;

	if (getByteOrdering() == 1)
		data = (new StringBuffer(s)).reverse().toString();
	
	double parsedDouble =
		Double.longBitsToDouble (JavaExtensions.signedCharArrayToLong(data.toCharArray()));

	return parsedDouble;
}
/**
 * Given a string of bytes (in character format) return a float representation.
 * @param s java.lang.String
 * @returns float
 */

public float parseToFloat(String s) {
	String data = s;

	if (getByteOrdering() == 1)
		data = (new StringBuffer(s)).reverse().toString();

	float parsedFloat =
		Float.intBitsToFloat ((int)JavaExtensions.signedCharArrayToLong(data.toCharArray()));

	return parsedFloat;
}
/**
 * Set a new byte ordering.
 * @param ordering int new byte ordering (0 pc, 1 host)
 */

public void setByteOrdering(int ordering) {
	byteOrdering = ordering;
}
/**
 * Sets a new float size (float - 4 bytes, double - 8 bytes).
 * @param newSize int new size
 */
public void setSize(int newSize) 
{
	if ((newSize == 4) || (newSize == 8))	
		size = newSize;
}
/**
 * Returns the start tag that can serialize this format.
 * @return java.lang.String format
 */

public String toString() 
{
	String start = "<" + getTagName() + " ";

	start = JavaExtensions.addAttribute (start, "dataName", getDataElementName());
	// Size 8 is the default, so only size 4 is written out.
	if (getSize() == 4) 
		start = JavaExtensions.addAttribute (start, "size", "float");
	if (getByteOrdering() == 1)
		start = JavaExtensions.addAttribute (start, "byteOrdering", "host");

	return start + "/" + ">";
}
/**
 * Given a string containing the output of the dataField's field = value and
 * a DataField object, unformat string into an DataField.
 * @param str java.lang.String
 * @param field DataField
 * @see	 DataField
 * @return the given field
 */

public DataField unformatField(String str, DataField field) {
	if (getSize() == 4) 
	{
		try
			{	
				field.setValue(new Float(parseToFloat(str)));
			}
		catch (DSEInvalidArgumentException exe) { }
	}
	else 
	{
		try
			{
				field.setValue(new Double(parseToDouble(str)));
			}
		catch (DSEInvalidArgumentException exe) { }

	}
	return field;
}

public int unformat(int start, int end, String interpretedStr, DataElement dElement) 
				throws DSEInvalidRequestException, DSEInvalidArgumentException
{
	checkIndexes(start, end, interpretedStr);
	// Both the slot and the whole string must hold at least getSize() characters.
	boolean validStringSize = ((end-start+1 >= getSize()) && (interpretedStr.length() >= getSize()));
	if (!(validStringSize)) 
	{
		String incomString = interpretedStr;
		if (interpretedStr.length() > 15)
		{
			incomString = interpretedStr.substring(0, 15) + "...";
		}				
		throw new DSEInvalidArgumentException(DSEException.harmless, interpretedStr, "InvalidArgument: (String size < " + getSize() + ")" + ". Format: "+ getName() + ", DataFormat: " + getDataElementName() + ", Process: extract" + ", String: " + incomString);					
	}

	// If there is no element, nothing is read and the position does not move.
	if (dElement == null)
		return start;

	// Exactly getSize() characters are read. Any characters after them are left for the next
	// format.
	unformatField(interpretedStr.substring(start, start + getSize()), (DataField) dElement);
	return start + getSize();
}
}
