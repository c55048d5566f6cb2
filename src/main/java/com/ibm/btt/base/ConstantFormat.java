/*
 * Represents fixed literal text in a format. format always emits the constant, whatever the data
 * element holds. unformat(String, DataElement) requires the input to equal the constant exactly,
 * while the index-based unformat overloads only skip its length. initializeFrom takes the constant
 * from the value attribute, passes other attributes to the XML support, and returns the result of
 * linking decorators.
 */
package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;

import java.io.IOException;
import java.util.Enumeration;

@EXTEND("NOT")
@ATTR("value#String#REQUIRED")
public class ConstantFormat extends FormatElement {
	public static final String COPYRIGHT =
	 "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+ "Copyright(C) 1998 - 2017 Acme Widgets Ltd. - All Rights Reserved "
	+ "Highly Confidential Material - All Rights Reserved "
	+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+ "OF ACME WIDGETS LTD. "
	+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
	+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS "
	+ "LTD. "
	+ "555-010-0100 ";

	
	/**
	 * Empty until initializeFrom or setConstantValue sets it; an empty constant formats to nothing
	 * and consumes zero characters.
	 */
	String constantValue = ""; 

	public ConstantFormat() {
	}
	/**
	 * Constructor for ConstantFormat.
	 */
	public ConstantFormat(String aName) throws IOException {

		setName(aName);
		readExternal();
	}


	public String[] extract(String aString) {
		String[] extractedArray = new String[2];
		// Splits off a prefix as long as the constant without comparing its content, e.g. constant
		// "HDR" and input "HDRabc" give ["HDR", "abc"]; input shorter than the constant, like
		// "HD", is returned whole with an empty remainder.
		if (aString.length() < getConstantValue().length())  {
			extractedArray[0] = aString;
			extractedArray[1] = "";		
		} else {	   
			extractedArray[0] = aString.substring(0,getConstantValue().length());
			extractedArray[1] = aString.substring(getConstantValue().length(), aString.length());
		}
		return extractedArray;
	}

	/**
	 * Format the data element with the format element.
	 */
	public String format(DataElement aDataElement) {

		return getConstantValue();
	}
	
	/**
	 * Get the constant value for the constant
	 */
	public String getConstantValue() {
		return constantValue;
	}

	/**  
	 * Initialize the format from the tag attributes and link its decorators.
	 **/
	public Object initializeFrom(Tag aTag) throws IOException {
		Enumeration attributes;
		TagAttribute attribute;

		// Reset first, so a tag without a value attribute does not keep a value from an earlier
		// initialization.
		constantValue = "";
		attributes = aTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {
			attribute = (TagAttribute)attributes.nextElement();

			if (attribute.getName().equals("value")) {
				setConstantValue((String) attribute.getValue());
			} else {
				// Any other attribute goes to the XML support object, which is replaced by the
				// updated one.
				xmlSupport = 
					FieldFormatXMLSupport.updateXMLSupport
					(xmlSupport, attribute.getName(), (String)attribute.getValue());  
			}
		}
		// The caller receives the result of linkToDecorators rather than this object directly.
		return ((FormatExternalizer)getExternalizer()).
		linkToDecorators(this, aTag);
	}

	/**
	 * This e-format is a constant
	 */
	public boolean isItConstant() {
		return true;
	}

	/**
	 * Set the constant value.
	 */
	public void setConstantValue(String aConstantValue) {
		constantValue = aConstantValue;
	}
	/**
	 * toString()
	 */
	public String toString() {
		String s = "<" + getTagName() + " ";
		s = JavaExtensions.addAttribute(s,
				"value", getConstantValue());

		s += "/" + ">";
		return s;
	}

	/**
	 * Create a vector of strings for the format.
	 *
	 */
	public Vector toStrings() {
		Vector v = new Vector();
		v.addElement(toString());
		return v;
	}

	/**
	 * Parse the input string and populate the data element.
	 *
	 */
	public DataElement unformat(String aString, DataElement aDataElement)
	throws DSEInvalidArgumentException {
		// Exact, case-sensitive comparison; any difference, including extra spaces, is an error.
		if (!aString.equals(getConstantValue())) {
			String tempString = aString;
			// Input longer than 15 characters is cut to 15 plus an ellipsis for the String part of
			// the message.
			if (aString.length() > 15) {
				tempString = aString.substring(0,15) + "...";
			}
			throw new DSEInvalidArgumentException(DSEException.harmless, aString, "Invalid Argument: " + aString + "does not match the constantValue " + getConstantValue() + ". " + "Format: " + getName() + ", DataElement: " + aDataElement.getName() + ", Process: " + "unformat" + ", String: " + tempString);
		}
		return aDataElement;
	}

	/**
	 * return the next index to parse in the input string.
	 * using the format element.
	 */
	public int unformat (int ndxFrom, int ndxTo,
			String str, DataElement aDataElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

		checkIndexes(ndxFrom, ndxTo, str);
		int len = getConstantValue().length();

		// The text at ndxFrom is not compared with the constant, and ndxTo is only validated; e.g.
		// ndxFrom 4 with constant "HDR" returns 7.
		ndxFrom += len;
		return ndxFrom;
	}


	public int unformat(int ndxFrom, int ndxTo,
			String str, Context aDataElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

		checkIndexes(ndxFrom, ndxTo, str);
		int len = getConstantValue().length();

		// Same as the DataElement overload; the context is not used.
		ndxFrom += len;
		return ndxFrom;
	}

}
