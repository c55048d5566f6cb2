package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/** 
 * Format element for a fixed constant value.
 */
public class ConstantFormat extends FormatElement
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of ExampleCo "
			+ "Restricted Materials of ExampleCo "
			+ "5724-H82 "
			+ "(C) Copyright ExampleCo 1998, 2005 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with ExampleCo ";

	/**
	 * The constant value
	 */
	String constantValue = ""; //$NON-NLS-1$

	/**
	 * The default constructor
	 */
	public ConstantFormat() 
	{}
	
	public ConstantFormat(String aName) throws IOException
	{
		setName(aName);
		readExternal();
	}

	/**
	 * Splits the input into a leading part as long as the constant value
	 * and the rest of the input.
	 * @param aString a string
	 * @return java.lang.String an array containg two strings:
	 * 		the extracted string and the rest of the input
	 */

	public String[] extract(String aString)
	{
		// Element 0 is the leading part, and element 1 is the remainder.
		String[] extractedArray = new String[2];

		// Input shorter than the constant is returned whole with an empty remainder, so the caller
		// gets a short leading part instead of an exception.
		if (aString.length() < getConstantValue().length())
		{
			extractedArray[0] = aString;
			extractedArray[1] = ""; //$NON-NLS-1$
		} else
		{
			// For example, with the constant "AB" and the input "ABCDE", the method returns "AB"
			// and "CDE".
			extractedArray[0] =
				aString.substring(0, getConstantValue().length());
			extractedArray[1] =
				aString.substring(
					getConstantValue().length(),
					aString.length());
		}

		return extractedArray;
	}
	/**
	 * Returns the constant value, ignoring the data element
	 * @param aDataElement 
	 * @return java.lang.String
	 */
	public String format(DataElement aDataElement)
	{
		return getConstantValue();
	}
	/**
	 * Returns the constantValue.
	 * @return java.lang.String
	 */
	public String getConstantValue()
	{
		return constantValue;
	}

	/**
	 * Initializes the constant value from the "value" attribute of the tag
	 * and links the decorators
	 * @param aTag the markup element of this format
	 * @return the result of linking the decorators
	 */
	 public Object initializeFrom(Tag aTag) throws IOException
	 {
			// Resets to empty, so a tag without a "value" attribute gives an empty constant that
			// formats to "" and takes up no positions.
			constantValue = "";  //$NON-NLS-1$
			Enumeration aEnum = aTag.getAttrList().elements();
			while (aEnum.hasMoreElements())
			{
				TagAttribute tA = (TagAttribute)aEnum.nextElement();
				if (tA.getName().equals("value")) //$NON-NLS-1$
				{
					setConstantValue((String)tA.getValue());
				}
			}
			// Unlike the decorators, this format returns the result of linking its decorators, not
			// simply this object.
			return ((FormatExternalizer)getExternalizer()).linkToDecorators(this,aTag);   
	 }



	public boolean isItConstant()
	{
		return true;
	}

	/**
	 * Sets the constantValue.
	 * @param aConstantValue The constantValue to set
	 */
	public void setConstantValue(String aConstantValue)
	{
		this.constantValue = aConstantValue;
	}

	/**
	 * Returns the Tag of the ConstantFormat in XML format
	 * @return java.lang.String the XML Element
	 */
	public String toString()
	{
		String s = "<" + this.getTagName() + " ";
		s = JavaExtensions.addAttribute(s, "value", this.getConstantValue());
		s = s + "/" + ">";
		return s;
	}

	/**
	 * Returns Vector representation of Format Element
	 *
	 * @return Vector of Strings
	 */
	public Vector toStrings()
	{
		Vector v = new Vector();
		v.addElement(this.toString());
		return v;
	}
	/**
	 * Checks that the string equals the constant value 
	 * @param aString the string to be unformatted
	 * @param aDataElement the data element, returned unchanged
	 * @return the data element
	 * @exception DSEInvalidArgumentException if the string does not match
	 */
	public DataElement unformat(String aString, DataElement aDataElement)
		throws DSEInvalidArgumentException
	{
	    // Only this overload checks the content. The indexed unformat overloads skip the
	    // constant's length without comparing characters.
	    if (!aString.equals(getConstantValue()))
		{
			String tempString = aString;
			
			// Only the message is shortened to the first 15 characters plus "..."; the exception
			// argument still carries the whole string.
			if (aString.length() > 15)  // Too long to print out everything.
			{
				tempString = aString.substring(0, 15) + "...";
			}
			
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				aString,
				"Invalid Argument: " + aString
					+ "does not match the constantValue "
					+ getConstantValue()
					+ ". Format: " + getName()
					+ ", DataElement: " + aDataElement.getName() 
					+ ", Process: unformat" 
					+ ", String: " + tempString);
		}
		return aDataElement;
	}
	/**
	 * Skips the length of the constant value
	 * @param ndxFrom the start of the substring of str
	 * @param ndxTo the end of the substring of str
	 * @param str the string which should be unformatted
	 * @param aDataElement the data element, left unchanged
	 * @return the new position for unformatting
	 * @exception DSEInvalidArgumentException 
	 * @exception DSEInvalidRequestException 
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement aDataElement) 
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{
		checkIndexes(ndxFrom, ndxTo, str);
		// ndxTo is used only in checkIndexes, so the returned position can go past ndxTo when the
		// slice is shorter than the constant.
		int len = getConstantValue().length();
		// For example, with the constant "AB" and ndxFrom 3, the next position is 5. The data
		// element is not changed.
		ndxFrom = ndxFrom + len;
		return ndxFrom;
	}	

	/**
	 * Skips the length of the constant value
	 * @param ndxFrom the start of the substring of str
	 * @param ndxTo the end of the substring of str
	 * @param str the string which should be unformatted
	 * @param ctx the context, left unchanged
	 * @return the new position for unformatting
	 * @exception DSEInvalidArgumentException 
	 * @exception DSEInvalidRequestException
	*/
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx) 
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{
		checkIndexes(ndxFrom, ndxTo, str);
		// As in the data element overload, the context is left unchanged and only the position
		// advances.
		int len = getConstantValue().length();
		ndxFrom = ndxFrom + len;
		return ndxFrom;
	}	
}
