/*
 * Pads or truncates the text produced by the decorated format to a fixed width when formatting,
 * and strips that padding again before the decorated format unformats it. addDecoration fills the
 * field with padCharacter according to justify (0 left, 1 right, anything else centered), and
 * removeDecoration trims it the matching way, checking that the input is exactly length characters
 * long. initializeFrom reads the length, justify, padChar and noEmpty tag attributes, and
 * toStrings writes back those that differ from their defaults (noEmpty is never written). The
 * positional unformat overloads consume exactly length characters from the input string.
 */
package com.ibm.btt.base;

import java.io.IOException;

/**
 * Decorator that pads or truncates the decorated format's output to a
 * fixed length.
 */
public class FixedLength extends FormatDecorator {
	/**
	 * Fixed length of the decorated string
	 */
	public int length;
	/**
	 * 0 pads on the right (left-justified), 1 pads on the left, and any other value centers;
	 * initializeFrom uses 2 for center.
	 */
	public int justify = 0;
	public char padCharacter = ' ';
	/**
	 * When "yes", an all-padding field unformats to one pad character instead of an empty string;
	 * initializeFrom sets the default "no".
	 */
	public String noEmpty;
	    
public FixedLength() {
	super();
}
public FixedLength(String aName) throws java.io.IOException {
	super();

	setName(aName);
	readExternal();
}
/**
 * Pads the string to the fixed length according to the justification,
 * or truncates it when it is too long.
 */
public String addDecoration(String aString) {

	// rest is the number of pad characters needed. If it is zero or negative the input already
	// fills the width and is cut to its first length characters, so length 5 with "abcdefg" gives
	// "abcde".
	int rest = getLength() - aString.length();
	if (rest <= 0)
		return aString.substring(0, getLength());
	
	// The buffer first holds only the padding; the text is then inserted at the start, appended at
	// the end, or placed between the pads, depending on justification.
	StringBuffer padStringBuffer = new StringBuffer();
	for (int i = 0; i < rest; i++) {
		padStringBuffer.append(getPadCharacter());
	}

	if (getJustify() == 0) {// Left
		padStringBuffer.insert(0, aString);
		return padStringBuffer.toString();

	} else if (getJustify() == 1) {// Right
		padStringBuffer.append(aString);
		return padStringBuffer.toString();

	} else {// Center
		// Inserting at rest/2 puts floor(rest/2) pads before the text and the rest after it: with
		// length 6, "abc" has rest 3 and becomes one pad, "abc", then two pads.
		padStringBuffer.insert(rest / 2, aString);
		return padStringBuffer.toString();

	} 
}
/**
 * Splits the input at length: element 0 is the fixed-width field and element 1 is what follows.
 * Input shorter than length is rejected.
 */
public String[] extract(String aString) throws DSEInvalidArgumentException {

	String[] extractedArray = new String[2];

	if (aString.length() < getLength()) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: String too short. Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ", Decorator: "+
				"FixedLength"+ ", Process: "+
				"extract"+ ", String: "+
				tempString);   
	}

	// if ok, extract
	extractedArray[0] = aString.substring(0, getLength());
	extractedArray[1] = aString.substring(getLength());

	return extractedArray;
}
public int getJustify() {
	return justify;
}
public int getLength() {
	return length;
}
public String getNoEmpty() {
	return noEmpty;
}
public char getPadCharacter() {
	return padCharacter;
}
public Object initializeFrom(Tag aTag) {

	TagAttribute attribute;

	// Defaults are reset first so that attributes missing from this tag do not keep values from an
	// earlier initialization; justify values other than right or center leave left, and padChar
	// uses only the first character of its value.
	length = 0;
	justify = 0;
	padCharacter = ' ';
	noEmpty = "no";

	for (int i = 0; i < aTag.getAttrList().size(); i++) {   
		attribute = (TagAttribute)aTag.getAttrList().elementAt(i);   
		if (attribute.getName().equals("length")) {   
			setLength(Integer.parseInt((String) attribute.getValue()));   

		} else if (attribute.getName().equals("justify")){   
			if (attribute.getValue().equals("right"))   
				setJustify(1);   
			else if (attribute.getValue().equals("center"))   
				setJustify(2);   

		 } else if (attribute.getName().equals("padChar")) {   
				 setPadCharacter(((String) attribute.getValue()).charAt(0));   

		  } else if (attribute.getName().equals("noEmpty")){   
				   if (attribute.getValue().equals("yes"))   
					   setNoEmpty("yes");   
	   } 		  
	} 
	return this;
}
/**
 * Strips the pad characters according to the justification.
 */
public String removeDecoration(String aString) throws DSEInvalidArgumentException {

	// index becomes the first non-pad position and lastIndex the last one; an input made only of
	// padding leaves index at -1.
	int index = -1;
	int lastIndex = 0;

	if (aString.length() != getLength()) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: String length incorrect. Format: "+
				getName()+ ", DataElement: "+
				getDataElementName()+ ". Decorator: "+
				"FixedLength"+ ", Process: "+
				"removeDecoration"+ ", String: "+
				tempString);   
	}

	// The index == -1 condition stops the scan at the first non-pad character.
	for (int i = 0; i < aString.length() && index == -1; i++) {
		if (aString.charAt(i) != getPadCharacter()) {
			index = i;
		}
	}
	// All padding, or an empty input when length is 0: the result is a single pad character if
	// noEmpty is "yes", otherwise "".
	if (index == -1) {
		if (getNoEmpty().equals("yes")) {
			return String.valueOf(getPadCharacter());
		} else {
			return "";
		}
	}

	// Right-justified fields carry their padding on the left, so everything from the first non-pad
	// character onward is kept.
	if (getJustify() == 1) // Right
		if ((getNoEmpty().equals("yes"))&&(aString.substring(index).length() == 0))
			return String.valueOf(getPadCharacter());
		else
			return aString.substring(index);

	// Unlike the first scan, this loop runs to the end so lastIndex ends on the last non-pad
	// character.
	for (int i = 0; i < aString.length(); i++) {
		if (aString.charAt(i) != getPadCharacter()) {
			lastIndex = i;
		}
	}
	// Left-justified fields carry padding on the right, so everything up to and including
	// lastIndex is kept.
	if (getJustify() == 0) // Left
		if ((getNoEmpty().equals("yes"))&&(aString.substring(0, lastIndex + 1).length() == 0))
			return String.valueOf(getPadCharacter());
		else
			return aString.substring(0, lastIndex + 1);


	// Center justify
	if ((getNoEmpty().equals("yes"))&&(aString.substring(index, lastIndex + 1).length() == 0))
		return String.valueOf(getPadCharacter());
	else
		return aString.substring(index, lastIndex + 1);
}
public void setJustify(int anInteger) {
	justify = anInteger;
}
public void setLength(int anInteger) {
	length = anInteger;
}
public void setNoEmpty(String aString) {
	noEmpty = aString;
}
public void setPadCharacter(char aCharacter) {
	padCharacter = aCharacter;
}
/**
 * The decorated format's vector is added as a single nested element ahead of this decorator's tag,
 * and each attribute is written only when it differs from its default.
 */
public Vector toStrings() {

	Vector v = new Vector();

	if (getDecorated() != null)
		v.add(getDecorated().toStrings());
	String s = "<" + getTagName() + " ";
	if (getLength() != 0)   
		s = JavaExtensions.addAttribute(s, "length", String.valueOf(getLength()));
	if (getJustify() == 1)   
		s = JavaExtensions.addAttribute(s, "justify", "right");
	else if (getJustify() == 2)   
		s = JavaExtensions.addAttribute(s, "justify", "center");
	if (getPadCharacter() != ' ')   
		s = JavaExtensions.addAttribute(s, "padChar", String.valueOf(getPadCharacter()));
	s = s + " " +  "/" + ">";   
	v.addElement(s);

	return v;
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

	// The window is counted as ndxTo-ndxFrom+1, so with ndxFrom 2 and length 5 any ndxTo of 6 or
	// more passes.
	if (ndxTo-ndxFrom+1 < getLength()) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: (String size < "+ getLength()+ ")"+ ". Format: "+
				getName()+ ", DataFormat: "+
				getDataElementName()+ ", Process: "+
				"extract"+ ", String: "+
				tempString);   
	}

	// Exactly length characters starting at ndxFrom are stripped, whatever ndxTo is.
	String removedString = removeDecoration(aString.substring(ndxFrom, ndxFrom+getLength()));
	// The stripped text replaces the ndxFrom..ndxTo span so the decorated format sees it starting
	// at ndxFrom. For example, "XXab   YY" with ndxFrom 2, ndxTo 7 and length 5, left-justified,
	// becomes "XXabYY", and the decorated format then reads positions 2 to 4.
	aString = aString.substring(0, ndxFrom) + removedString + aString.substring(ndxTo);
	getDecorated().unformat(ndxFrom,ndxFrom+removedString.length(), aString, aDataElement);
	// The next position is always ndxFrom+length, however much the decorated format consumed, so
	// the caller skips the whole padded field.
	return ndxFrom+getLength();
}
/**
 * Unformat part of a string into the data elements of a Context.
 * @param ndxFrom Start index of the substring to unformat.
 * @param ndxTo Last exclusive index of the substring to unformat.
 * @param aString String to unformat.
 * @param aContext A Context instance.
 */ 	
public int unformat(int ndxFrom, int ndxTo, String aString, Context aContext) throws DSEInvalidRequestException, DSEInvalidArgumentException {

	checkIndexes(ndxFrom, ndxTo, aString);

	if (ndxTo-ndxFrom+1 < getLength()) {
		String tempString = aString;
		if (aString.length() > 15) {
			tempString = aString.substring(0,15)+"...";
		}
		throw new DSEInvalidArgumentException (
			DSEException.harmless,
			aString,
			"InvalidArgument: (String size < "+ getLength()+ ")"+ ". Format: "+
				getName()+ ", DataFormat: "+
				getDataElementName()+ ", Process: "+
				"extract"+ ", String: "+
				tempString);   
	}

	// Same stripping and splicing as the DataElement overload, but the decorated format resolves
	// its field from aContext.
	String removedString = removeDecoration(aString.substring(ndxFrom, ndxFrom+getLength()));
	aString = aString.substring(0, ndxFrom) + removedString + aString.substring(ndxTo);
	getDecorated().unformat(ndxFrom,ndxFrom+removedString.length(), aString, aContext);
	return ndxFrom+getLength();
}
}
