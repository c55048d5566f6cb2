package com.ibm.btt.base;

import java.io.IOException;

/**
  *********************************************************************************************
  * A <code>BinaryIntegerStringFormat</code> represents a String format of DataElement which is
  * used to parse a byte stream into a string and in reverse. The string can be parsed into
  * a long value or other numeric values.
  * <p>
  * 
  * <pre>
  * Sample attributes of BinaryIntegerStringFormat:
  * 
  * dataName="1" size="1" byteOrdering="host" signRule="yes" unformattedSize="10"
  * dataName="2" size="long" byteOrdering="network"
  * dataName="3" size="2" signRule="no" byteOrdering="host" padChar="#" unformattedSize="3"
  * dataName="4" size="3" padChar="#" signRule="no"
  * dataName="5" size="4" signRule="no" unformattedSize="6"
  * dataName="6" signRule="yes" unformattedSize="6"
  * 
  * Different from IntegerFormat  
  *    parseToString - The parsed long value is turned into a string which is left padded
  *                    with the pad character up to the unformatted size.
  * </pre>
  * 
  * @see com.ibm.btt.base.DataElement
  */
public class BinaryIntegerStringFormat extends IntegerFormat
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 1998, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd. ";

	/**
	 * Zero means no minimum width: parseToString then never pads, since any digit string is at
	 * least as long.
	 */
	private int    unformatStringSize = 0;
	/**
	 * Default pad is '0', so a value of 42 with unformattedSize 6 becomes "000042".
	 */
	private char   padChar   = '0';

	/**
	 * Constructor which creates a BinaryIntegerStringFormat object.
	 */
	public BinaryIntegerStringFormat() {}

	/**
	 * <p>
	 * Constructor which is passed a <code>String</code> instance representing
	 * a name of BinaryIntegerStringFormat.
	 * </p>
	 * 
	 * @param name
	 *            String object represents the name of BinaryIntegerStringFormat.
	 * @throws IOException
	 *             if there is an input/output error.
	 */
	public BinaryIntegerStringFormat(String name) throws IOException
	{
		// The name must be set before readExternal, which uses it to find this format's
		// definition.
		setName(name); readExternal();
	}

	/**
	 * <p>
	 * Overridden method to parse a string into a string format based on
	 * the information included in this variable length integer string format.
	 * </p>
	 *
	 * @param string <code>String</code> object to be parsed into this long format.
	 * @return String object which in format of this variable length integer string.
	 * @throws DSEInvalidArgumentException
	 *             if <code>string</code> cannot be parsed as a long type.
	 */
	public String format(String string)
		throws DSEInvalidArgumentException
	{
		Long   longString = null;
		String stringObj = null;

		try
		{
			// Only plain decimal text with an optional sign parses here; blanks, decimals or
			// values beyond the long range throw NumberFormatException.
			longString = new Long(string);
		}
		catch (NumberFormatException e) //turn this exception into DSEInvalidArgumentException
		{
			// Caps how much of a long bad input goes into the message: 15 characters plus "...". A
			// null string throws NullPointerException at this test rather than being wrapped.
			if(string.length() > 15) //only dump the top of string
			{
				stringObj = string.substring(0,15);
				stringObj = stringObj + "...";
			}
			else stringObj = string;

			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				string,
				"Invalid Argument: " +
					string +
					"can not be parsed as Long" +
					". Format: " + getName() +
					", DataElement: " + getDataElementName() +
					", Process: " + "format" +
					", String: " + stringObj,
					e);
		}

		// The binary encoding is done by the inherited long format, which applies size, sign and
		// byte order.
		return format(longString.longValue());
	}

	/**
	 * <p>
	 * Overridden method to format the string in <code>DataField</code>
	 * to a string based on the information stored in this byte size Integer
	 * format.
	 * </p>
	 */
	public String formatField(DataField field)
		throws DSEInvalidArgumentException
	{
		// The field value must be a String; any other type throws ClassCastException here.
		return format((String)field.getValue());
	}

	/**
	 * <p>
	 * Retrieves the value to pad value <code>char</code>.
	 * </p>
	 */
	public char getPadChar()
	{
		return padChar;
	}

	/**
	 * <p>
	 * Get the unformatter string size.
	 * </p>
	 * 
	 * @return unformatter string size
	 */
	public int getUnformatStringSize()
	{
		return unformatStringSize;
	}

	/**
	 * <p>
	 * Overridden method to configure the Variant Binary
	 * Integer String Format Object based on the Tag.
	 * </p>
	 *
	 * @param tag <code>Tag</code> object which defines the information of
	 *           the Integer String Format Object.
	 *
	 * @return Object formatter externalizer
	 * @throws IOException for io exceptions when reading
	 */
	public Object initializeFrom(Tag tag) throws IOException
	{
		TagAttribute tagAttr;

		// Retrieve the configuration information from the Tag.
		// Set defaults first
		this.setSize(4);
		this.setSign(false);
		this.setByteOrdering(0);
		this.setDataElementName("");
		this.setUnformatStringSize(0);
		this.setPadChar('0');

		// Attributes are applied in order, so when a name repeats, the last one wins.
		for (int it = 0; it < tag.getAttrList().size(); it++)
		{
			tagAttr = (TagAttribute)tag.getAttrList().elementAt(it);

			if (tagAttr.getName().equals("dataName"))
			{
				this.setDataElementName((String)tagAttr.getValue());
			}
			else if (tagAttr.getName().equals("size"))
			{
				// Size values not listed below are ignored and the default of 4 bytes stays in
				// force.
				if ((tagAttr.getValue()).equals("char"))
				{
					// Set the application data field size.
					this.setSize(1);
				}
				else if ((tagAttr.getValue()).equals("short"))
				{
					this.setSize(2);
				}
				else if ((tagAttr.getValue()).equals("int"))
				{
					this.setSize(4);
				}
				else if ((tagAttr.getValue()).equals("long"))
				{
					this.setSize(8);
				}
				else if ((tagAttr.getValue()).equals("1")) //1 byte
				{
					// Set the application data field size.
					this.setSize(1);
				}
				else if ((tagAttr.getValue()).equals("2")) //2 byte
				{
					this.setSize(2);
				}
				else if ((tagAttr.getValue()).equals("3")) //3 byte
				{
					this.setSize(3);
				}
				else if ((tagAttr.getValue()).equals("4")) //4 byte
				{
					this.setSize(4);
				}
				else if ((tagAttr.getValue()).equals("5")) //5 byte
				{
					this.setSize(5);
				}
				else if ((tagAttr.getValue()).equals("6")) //6 byte
				{
					this.setSize(6);
				}
				else if ((tagAttr.getValue()).equals("7")) //7 byte
				{
					this.setSize(7);
				}
				else if ((tagAttr.getValue()).equals("8")) //8 byte
				{
					this.setSize(8);
				}
			}
			else if (tagAttr.getName().equals("signRule"))
			{
				// Any value other than "yes" leaves the sign unset, so the format stays unsigned.
				if ((tagAttr.getValue()).equals("yes"))
				{
					// Sets the sign control flag.
					this.setSign(true);
				}
			}
			else if (tagAttr.getName().equals("padChar"))
			{
				// Only the first character is used; an empty value throws
				// StringIndexOutOfBoundsException.
				this.setPadChar(((String)tagAttr.getValue()).charAt(0));
			}
			else if (tagAttr.getName().equals("byteOrdering"))
			{
				// Only "host" changes the ordering to 1; "network" or any other value keeps 0.
				if ((tagAttr.getValue()).equals("host"))
				{
					this.setByteOrdering(1);
				}
			}
      else if (tagAttr.getName().equals("unformattedSize"))
      {
        // A non-numeric value throws NumberFormatException, which is unchecked and passes through
        // unwrapped.
        this.setUnformatStringSize (Integer.parseInt((String)tagAttr.getValue()));
      }
		}

		// Configuration must be complete before decorators are linked, because this object itself
		// is passed on to them.
		return ((FormatExternalizer)(this.getExternalizer())).linkToDecorators(this, tag);
	}

	/**
	 * <p>
	 * Parses a string to a long value and turns that value into a string
	 * which is left padded with the pad character up to the unformatted size.
	 * </p>
	 *
	 * @param string <code>String</code> object which contains the character value of a long object.
	 * @return String object which in format of this variable length integer string.
	 * @throws DSEInvalidArgumentException 
	 *             if <code>string</code> cannot be parsed into an long object.
	 */
	public String parseToString(String string)
		throws DSEInvalidArgumentException
	{
		// Decodes the binary bytes into a long using the inherited size, sign and byte order.
		long longLeftOverString = parse(string);
		Long longString = null;

		//sign handling
		if (longLeftOverString >= 0)
		{
			longString = new Long(longLeftOverString);

			string = longString.toString();

			// A value longer than the width is returned whole and never cut down to size.
			if (string.length() > getUnformatStringSize())
			{
				return string;
			}
			else
			{
				return JavaExtensions.fillLeft(string, getPadChar(), getUnformatStringSize());
			}
		}
		else {
			// The minus sign takes one position of the width. With width 6 and pad '0', -42
			// becomes "-00042".
			longString = new Long((-1)*longLeftOverString); // got absolute
			string = longString.toString();
			// When the width is 0, this test is always true, so the result is the bare minus sign
			// plus digits.
			if (string.length() > getUnformatStringSize()-1)
			{
				return ("-" + string);
			}
			else {
				return "-"  + JavaExtensions.fillLeft(string, getPadChar(), getUnformatStringSize()-1);
			}
		}
	}

	/**
	 * <p>
	 * Sets the variant binary integer string format pad character.
	 * </p>
	 *
	 * @param ch <code>char</code> character pad character.
	 */
	public void setPadChar(char ch)
	{
		padChar = ch;
	}

	/**
	 * <p>
	 * Set the unformatter string size.
	 * </p>
	 * 
	 * @param length
	 *            unformatter string size
	 */
	public void setUnformatStringSize(int length)
	{
		unformatStringSize = length;
	}

	/**
	 * <p>
	 * Returns a <code>String</code> instance which represents
	 * the string format information of a Binary Integer String Format object.
	 * </p>
	 *
	 * @return String object which represents the string format information of this BinaryIntegerStringFormat instance.
	 */
	public String toString()
	{
		String str = "<" + getTagName() + " ";

		str = JavaExtensions.addAttribute(str, "dataName", getDataElementName());

		// Size 4 writes no size attribute because initializeFrom reads a missing size as 4.
		if (getSize() == 1)
			str = JavaExtensions.addAttribute(str, "size", "char");
		else if (getSize() == 2)
			str = JavaExtensions.addAttribute(str, "size", "short");
		else if (getSize() == 3)
			str = JavaExtensions.addAttribute(str, "size", "3");
		else if (getSize() == 5)
			str = JavaExtensions.addAttribute(str, "size", "5");
		else if (getSize() == 6)
			str = JavaExtensions.addAttribute(str, "size", "6");
		else if (getSize() == 7)
			str = JavaExtensions.addAttribute(str, "size", "7");
		else if (getSize() == 8)
			str = JavaExtensions.addAttribute(str, "size", "long");

		if (getSign())
			str = JavaExtensions.addAttribute(str, "signRule", "yes");

		if (getByteOrdering() == 1)
			str = JavaExtensions.addAttribute(str, "byteOrdering", "host");

    // A width of 0 is left out because it is also the default.
    if (getUnformatStringSize () != 0)
      str = JavaExtensions.addAttribute(str, "unformattedSize", String.valueOf(getUnformatStringSize ()));

		str = str + '/' + '>';

		return str;
	}

	/**
	 * <p>
	 * Overridden method to unformat the string to <code>DataField</code>
	 * based on the information included in this Integer String format.
	 * And convert a string to an integer and write it to the DataField in value form.
	 * </p>
	 *
	 * @param string <code>String</code> object to be a long string instance.
	 * @param field <code>DataField</code> data field which will include
	 *              the unformatted string.
	 * @return DataField including the unformatted string.
	 * @throws DSEInvalidArgumentException
	 *             if <code>string</code> cannot be parsed as a long type.
	 */
	public DataField unformatField(String string, DataField field)
		throws DSEInvalidArgumentException
	{
		// The stored value is the padded decimal string, not a Long.
		field.setValue(parseToString(string));
		return field;
	}
}
