package com.ibm.btt.base;

import java.io.IOException;

/**
 * StringFormat is a concrete subclass of FieldFormat.
 * StringFormat formats or unformats the string value that is stored in 
 * the DataField.
 * <p>It has logic that is needed to format a string in various ways:</p>
 * <h2> XML schema</h2>
 * <pre>
 * &lt;StringFormat formatAs ="[uppercase | lowercase]"
 *                unformatAs="[uppercase | lowercase]"/&gt;
 * </pre>
 * 
 * @see FormatExternalizer
 */
public class StringFormat extends FieldFormat {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
		"Restricted Materials of Example Vendor " +
		"5724-H82 " +
		"(C) Copyright Example Vendor 1998, 2005 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Vendor " ;

	/**
	 * <code>int</code>: 0 = unchanged, 1 = lowercase, 2 = uppercase
	 */
	public int formatAs;
	/**
	 * <code>int</code>: 0 = unchanged, 1 = lowercase, 2 = uppercase
	 */
	public int unformatAs;

public StringFormat() {
	super();
	formatAs = 0;
	unformatAs = 0;
}
/**
 * 
 * @param aName <code>String</code>
 * @exception java.io.IOException
 */
public StringFormat(String aName) throws IOException {
	setName(aName);
	this.readExternal();
}
/**
 * This method formats the input string(DataField) and return a <code>String</code>.
 * 
 * @param aDataField <code>DataField</code>
 * @return String
 * @exception DSEInvalidClassException
 */
public String formatField(DataField aDataField) throws DSEInvalidClassException {	
	if (!(aDataField.getValue() instanceof String)) {
		String className = null;
		if (aDataField.getValue() != null) {
			className = aDataField.getValue().getClass().getName();
		}
		// Both null and non-String values are rejected here; className stays null when the field
		// holds no value at all.
		throw new DSEInvalidClassException(DSEException.harmless, className, "Invalid Class: class "+className+" is not valid "+
		". Format: "+getName()+", DataElement: "+getDataElementName()+
		", Process: formatField");
	}

	String tempString = (String) aDataField.getValue();
	// Only codes 1 (lowercase) and 2 (uppercase) change the text; any other value, including 0,
	// returns it as stored.
	if (getFormatAs() == 1) {
		tempString = tempString.toLowerCase();
	} else if (getFormatAs() == 2) {
		tempString = tempString.toUpperCase();
	}
	return tempString;
}
/**
 * Get attribute formatAs.
 *
 * @return <code>int</code>
 */
public int getFormatAs() {
	return formatAs;
}
/**
 * Get attribute unformatAs.
 *
 * @return <code>int</code>
 */
public int getUnformatAs() {
	return unformatAs;
}
/**
 * Returns the format object, after parsing the data elements and setting 
 * the values from the input tag.
 *
 * @param aTag Tag
 * @return Object
 * @exception java.io.IOException
 */
public Object initializeFrom(Tag aTag) throws IOException {
	// Resets the case codes and data name first so a reused instance does not keep values from an
	// earlier tag.
	formatAs = 0;
	unformatAs = 0;
	setDataElementName("");
	TagAttribute attribute;
	for (int i = 0; i < aTag.getAttrList().size(); i++) {
		attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
		if (attribute.getName().equals("dataName")) {
			this.setDataElementName((String) attribute.getValue());
			continue;
		}

		// Attribute values other than "lowercase" or "uppercase" are ignored, leaving the code at
		// 0.
		if (attribute.getName().equals("formatAs")) {
			if (attribute.getValue().equals("lowercase")) {
				setFormatAs(1);
				continue;
			}
			if (attribute.getValue().equals("uppercase")) {
				setFormatAs(2);
				continue;
			}
			continue;
		}
		if (attribute.getName().equals("unformatAs")) {
			if (attribute.getValue().equals("lowercase")) {
				setUnformatAs(1);
				continue;
			}
			if (attribute.getValue().equals("uppercase")) {
				setUnformatAs(2);
				continue;
			}
			continue;
		}
	}
	// The finished format is handed to the externalizer, which attaches any decorator tags of aTag
	// to it.
	return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
}
/**
 * Set attribute formatAs.
 *
 * @param type <code>int</code>
 */
public void setFormatAs(int type) {
	formatAs = type;
}
/**
 * Set attribute unformatAs.
 *
 * @param type <code>int</code>
 */
public void setUnformatAs(int type) {
	unformatAs = type;
}
/**
 * This method returns the string representation of the Tag.
 * 
 * @return String
 */
public String toString() {
	String s = "<" + getTagName() + " ";
	// Case attributes are written only for codes 1 and 2, so code 0 is omitted and reads back as 0
	// through initializeFrom.
	if (getDataElementName() != null) {
		s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
	}

	if (getFormatAs() == 1) {
		s = JavaExtensions.addAttribute(s, "formatAs", "lowercase");
	} else if (getFormatAs() == 2) {
		s = JavaExtensions.addAttribute(s, "formatAs", "uppercase");
	}

	if (getUnformatAs() == 1) {
		s = JavaExtensions.addAttribute(s, "unformatAs", "lowercase");
	} else if (getUnformatAs() == 2) {
		s = JavaExtensions.addAttribute(s, "unformatAs", "uppercase");

	}

	s = s + "/" + ">";
	return s;
}
/**
 * This method unformats the input string(dataField) and return a <code>DataField</code>.
 * @param aString aString
 * @param aDataField aDataField
 * @return <code>DataField</code>
 */
public DataField unformatField(String aString, DataField aDataField) {
	String tempString = aString;
	// Without a case code the incoming string is stored exactly as given.
	if (getUnformatAs() == 1) {
		tempString = tempString.toLowerCase();
	} else if (getUnformatAs() == 2)
		tempString = tempString.toUpperCase();

	// A value rejected by the field is ignored, and the field is returned with its old value.
	try {
		aDataField.setValue(tempString);
	} catch(DSEInvalidArgumentException e) {}
	return aDataField;
}
}
