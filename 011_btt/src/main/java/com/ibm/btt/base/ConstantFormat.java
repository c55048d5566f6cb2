package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.annotation.EXTEND;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This class implements the <constant> element of a format as described in the
 * DTD specification.
 */
@EXTEND(value = "NOT")
@ATTR(value = { "value#String#REQUIRED" })
public class ConstantFormat extends com.ibm.btt.base.FormatElement {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 1998, 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * this value is used by format and unformat methods. During
	 * initialization, the constant value is assigned to this variable.
	 */
	String constantValue = "";

	/**
	 * Class ConstantFormat constructor comment.
	 */
	public ConstantFormat() {
		super();
	}

	/**
	 * Class ConstantFormat constructor that reads its definition externally.
	 * 
	 * @param aName
	 *            java.lang.String
	 */
	public ConstantFormat(String aName) throws java.io.IOException {
		this();
		setName(aName);
		readExternal();
	}

	/**
	 * Extracts the constant value from the start of the argument String.
	 * Returns the constant part and the rest of the argument; if the argument
	 * is shorter than the constant, the whole argument is the first part.
	 * 
	 * @return String[]
	 * @param aString
	 *            java.lang.String
	 */
	@Override
	public String[] extract(String aString) {
		String[] extractedArray = new String[2];

		// When the argument is shorter than the constant, the whole argument comes back as the
		// first part and the rest is empty. Neither branch compares the prefix with the constant:
		// constant "ABC" splits "XYZ12" into "XYZ" and "12".
		if (aString.length() < getConstantValue().length()) {
			extractedArray[0] = aString;
			extractedArray[1] = "";
		} else {
			extractedArray[0] = aString.substring(0, getConstantValue().length()); // constant
			// value
			extractedArray[1] = aString.substring(getConstantValue().length(),
					aString.length()); // rest of the argument
		}
		return extractedArray;
	}

	/**
	 * Returns the constant value; the DataElement is not used.
	 * 
	 * @return String
	 * @param aDataElement
	 *            com.ibm.btt.base.DataElement
	 */
	@Override
	public String format(DataElement aDataElement) {
		return getConstantValue();
	}

	/**
	 * Returns the constant value for this Format.
	 * 
	 * @return java.lang.String
	 */
	public String getConstantValue() {
		return constantValue;
	}

	/**
	 * Populates the current object with the value attribute contained in
	 * aTag and links its decorators.
	 * 
	 * @param aTag
	 *            com.ibm.btt.base.Tag
	 */
	@Override
	public Object initializeFrom(Tag aTag) throws IOException {
		// The value is reset first, so a tag without a value attribute leaves the empty string and
		// not a value from an earlier initialization. If the attribute occurs more than once, the
		// last one wins.
		constantValue = "";
		Enumeration attributes = aTag.getAttrList().elements();

		while (attributes.hasMoreElements()) {
			TagAttribute attribute = (TagAttribute) attributes.nextElement();

			if (attribute.getName().equals(Constants.Value)) {
				setConstantValue((String) (String) attribute.getValue());
			}
		}
		// getExternalizer() must return a FormatExternalizer here, or this cast throws
		// ClassCastException.
		return ((FormatExternalizer) getExternalizer()).linkToDecorators(this,
				aTag);
	}

	/**
	 * Returns true, since this format always represents a constant.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isItConstant() {
		return true;
	}

	/**
	 * Sets the current value for this constantValue.
	 * 
	 * @param aConstantValue
	 *            java.lang.String
	 */
	public void setConstantValue(String aConstantValue) {
		constantValue = aConstantValue;
	}

	/**
	 * Obtains the Format represented by this class, back into a String
	 * containing the externalized tag with its value attribute.
	 * 
	 * @return java.lang.String
	 */
	@Override
	public String toString() {
		// Produces a self-closing tag: '<', the tag name, a blank, the value attribute, then '/'
		// and '>'.
		String s = '<' + getTagName() + Constants.Blanc;
		s = JavaExtensions.addAttribute(s, Constants.Value, getConstantValue());
		s = s + Constants.endTag + Constants.Bigger;

		return s;
	}

	/**
	 * Returns a vector containing the String representation of this format.
	 * 
	 * @return Vector
	 */
	@Override
	public Vector toStrings() {
		Vector v = new Vector();
		v.addElement(toString());

		return v;
	}

	/**
	 * String is matched against the constant. If the String matches, the
	 * unformat method will return with no further action.
	 * 
	 * @return com.ibm.btt.base.DataElement
	 * @param aString
	 *            java.lang.String
	 * @param aDataElement
	 *            com.ibm.btt.base.DataElement
	 */
	@Override
	public DataElement unformat(String aString, DataElement aDataElement)
			throws com.ibm.btt.base.DSEInvalidArgumentException {
		// The match is exact and case-sensitive, and a null aString throws NullPointerException
		// here. aDataElement must not be null because its name goes into the message. Only the
		// trailing "String:" part is cut to 15 characters plus "..."; the full string still
		// appears earlier in the message.
		if (!aString.equals(getConstantValue())) {
			String tempString = aString;
			if (aString.length() > 15) {
				tempString = aString.substring(0, 15) + "...";
			}
			throw new DSEInvalidArgumentException(DSEException.harmless, aString,
							("Invalid Argument: " + aString 
							+ "does not match the constantValue "+ getConstantValue() 
							+ ". " + "Format: " + getName() + ", "
							+ "DataElement: " + aDataElement.getName() + ", "
							+ "Process: " + "unformat" + ", "+ "String: " 
							+ tempString));
		}
		return aDataElement;
	}

	/**
	 * Skips the length of the constant value in the string
	 * 
	 * @param ndxFrom
	 *            int
	 * @param ndxTo
	 *            int
	 * @param aString
	 *            java.lang.String
	 * @param aDataElement
	 *            com.ibm.btt.base.DataElement
	 */
	@Override
	public int unformat(int ndxFrom, int ndxTo, String aString,
			DataElement aDataElement)
			throws com.ibm.btt.base.DSEInvalidRequestException,
			com.ibm.btt.base.DSEInvalidArgumentException {
		// Advances past the constant without comparing the characters at that position: ndxFrom 4
		// with constant "AB" returns 6. An empty constant returns ndxFrom unchanged.
		checkIndexes(ndxFrom, ndxTo, aString);
		int len = getConstantValue().length();
		ndxFrom += len;

		return ndxFrom;
	}

	/**
	 * Skips the length of the constant value in the string
	 * 
	 * @param ndxFrom
	 *            int
	 * @param ndxTo
	 *            int
	 * @param aString
	 *            java.lang.String
	 * @param aContext
	 *            com.ibm.btt.base.Context
	 */
	@Override
	public int unformat(int ndxFrom, int ndxTo, String aString,
			Context aContext)
			throws com.ibm.btt.base.DSEInvalidRequestException,
			com.ibm.btt.base.DSEInvalidArgumentException {
		// Same skipping as the DataElement overload; the context is not read.
		checkIndexes(ndxFrom, ndxTo, aString);
		int len = getConstantValue().length();
		ndxFrom += len;

		return ndxFrom;
	}
}
