package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;

/**
 * A distinguishing feature of this format
 * is the ability to specify the padding character
 * that is used to fill in values in a string
 * that is shorter than unformattedSize.
 * The number of bytes to used
 * for the output stream is specified by the size attribute.
 * By default, padChar is set to 0 and unformattedSize is set to 0.
 */
@ATTR({"size#String#REQUIRED", "signRule#Boolean#IMPLIED", "byteOrdering#String#IMPLIED", "unformattedSize#Integer#IMPLIED", "padChar#String#IMPLIED"})
public class BinaryIntegerStringFormat extends IntegerFormat {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 1998, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";

	private int unformatStringSize = 0;
	// The default pad is the character '0', so short values are zero-filled.
	private char padChar = '0';


	/**
	 * Creates a new instance of the unnamed BinaryIntegerStringFormat.
	 */
	public BinaryIntegerStringFormat() {
		super();
	}

	/**
	 * Creates a new instance of the named BinaryIntegerStringFormat.
	 * @param  aName A string indicating the name of the BinaryIntegerStringFormat
	 * to create
	 */
	public BinaryIntegerStringFormat(String aName) throws IOException {
		setName(aName);
		readExternal();
	}
	
	/**
	 * Parses aString as a long and returns the value formatted by this
	 * BinaryIntegerStringFormat.
	 * @return A String containing this BinaryIntegerStringFormat formatted.
	 * @param  aString A String  
	 * @exception DSEInvalidArgumentException if aString
	 * cannot be parsed as a long
	 */
	public String format(String aString) throws DSEInvalidArgumentException {
		long value = 0;
		try {
			// An unparsable string is echoed in the message cut to 15 characters plus "...".
			value = new Long(aString).longValue();
		} catch (NumberFormatException e) {
			String tempString = aString;
			if (aString.length() > 15) {
				tempString = aString.substring(0, 15) + "...";
			}
			throw new DSEInvalidArgumentException(DSEException.harmless,
					aString,
					"Invalid Argument: " + aString + "can not be parsed as Long" + ". Format: " + this.getName()
							+ ", DataElement: " + this.getDataElementName() + ", Process: format" + ", String: "
							+ tempString, e);
		}
		
		return format(value);
	}
	
	/**
	 * Overrides the FormatElement implementation for DataFields.
	 * @return A String containing DataField's value formatted.
	 * @param  aDataField A DataField used to format.
	 */
	public String formatField(DataField aDataField) throws DSEInvalidArgumentException {
		return format((String) aDataField.getValue());
	}

	/**
	 * Returns the char to be used for padding the value if the length of value
	 * is less than unformattedSize.
	 * @return A char, the padding character.
	 */
	public char getPadChar() {
		return padChar;
	}
	/**
	 * Returns the unformattedSize.
	 * @return An int indicating the size to format to.
	 */
	public int getUnformatStringSize() {
		return unformatStringSize;
	}


	/**
	 * Initializes this format from the attributes of aTag and links it
	 * to its decorators.
	 * @param aTag A Tag element used to resolve format specifications.
	 * @return The initialized Format instance.
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		// Reset every setting before reading the tag so a reused instance keeps nothing from an
		// earlier definition: 4 bytes, unsigned, byteOrdering 0.
		setSize(4);
		setSign(false);
		setByteOrdering(0);
		setDataElementName("");
		setUnformatStringSize(0);
		setPadChar('0');

		Object ret = this;

		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);

			if (attribute.getName().equals("dataName")) {
				setDataElementName((String) attribute.getValue());
			} else if (attribute.getName().equals("size")) {
				// Size takes a type name or a digit 1 to 8; any other value quietly leaves the
				// default of 4.
				if (attribute.getValue().equals("char")) {
					this.setSize(1);
				} else if (attribute.getValue().equals("short")) {
					this.setSize(2);
				} else if (attribute.getValue().equals("int")) {
					this.setSize(4);
				} else if (attribute.getValue().equals("long")) {
					this.setSize(8);
				} else if (attribute.getValue().equals("1")) {
					this.setSize(1);
				} else if (attribute.getValue().equals("2")) {
					this.setSize(2);
				} else if (attribute.getValue().equals("3")) {
					this.setSize(3);
				} else if (attribute.getValue().equals("4")) {
					this.setSize(4);
				} else if (attribute.getValue().equals("5")) {
					this.setSize(5);
				} else if (attribute.getValue().equals("6")) {
					this.setSize(6);
				} else if (attribute.getValue().equals("7")) {
					this.setSize(7);
				} else if (attribute.getValue().equals("8")) {
					this.setSize(8);
				}
			} else if (attribute.getName().equals("signRule")) {
				// Only "yes" turns the sign on and only "host" sets ordering 1; other values keep
				// the defaults.
				if (attribute.getValue().equals("yes")) {
					this.setSign(true);
				}
			} else if (attribute.getName().equals("padChar")) {
				// Only the first character is used, so "ab" pads with 'a'; an empty value throws.
				this.setPadChar(((String) attribute.getValue()).charAt(0));
			} else if (attribute.getName().equals("byteOrdering")) {
				if (attribute.getValue().equals("host")) {
					this.setByteOrdering(1);
				}
			} else if (attribute.getName().equals("unformattedSize")) {
				// A non-numeric unformattedSize ends initialization with NumberFormatException.
				this.setUnformatStringSize(Integer.parseInt((String) attribute.getValue()));
			}
		}
		// The returned object may be the decorator chain wrapping this format, not this instance,
		// so callers must use the return value.
		ret = ((FormatExternalizer) this.getExternalizer()).linkToDecorators(this, aTag);
		return ret;
	}



	/**
	 * Parses aString and returns the value as a decimal string,
	 * left padded with padChar up to unformattedSize and prefixed
	 * with "-" when negative.
	 * @return A String containing the parsed value.
	 * @param  aString A String to be parsed by this BinaryIntegerStringFormat.
	 */
	public String parseToString(String aString) throws DSEInvalidArgumentException {

		long value = parse(aString);
		// With unformattedSize 5 and pad '0': 42 gives "00042", -42 gives "-0042" because the sign
		// takes one place, and 123456 comes back unpadded.
		if (value >= 0) {
			String tempString = new Long(value).toString();
			if (tempString.length() > getUnformatStringSize())
				return (tempString);
			return (JavaExtensions.fillLeft(tempString, this.getPadChar(), this.getUnformatStringSize()));
		} else {
			String tempString = new Long(-1 * value).toString();
			if (tempString.length() > getUnformatStringSize() - 1)
				return ("-" + tempString);
			return ("-" + JavaExtensions.fillLeft(tempString, this.getPadChar(), this.getUnformatStringSize() - 1));
		}
	}
	
	/**
	 * Sets the padChar.
	 * @param aPadChar The padChar to set
	 */
	public void setPadChar(char aPadChar) {
		padChar = aPadChar;
	}

	/**
	 * Sets the unformattedSize.
	 * @param aSize An int representing the new unformatted size.
	 */
	public void setUnformatStringSize(int aSize) {
		unformatStringSize = aSize;
	}
	/**
	 * Dump information on this class to a string.
	 * @return The file form of the Object.
	 */
	public String toString() {
		String s = "<" + this.getTagName() + " ";

		s = JavaExtensions.addAttribute(s, "dataName", this.getDataElementName());
		
		// Size 4 writes no size attribute because 4 is what initializeFrom assumes when none is
		// given.
		if (this.getSize() == 1) {
			s = JavaExtensions.addAttribute(s, "size", "char");
		} else if (this.getSize() == 2) {
			s = JavaExtensions.addAttribute(s, "size", "short");
		}
		else if (this.getSize() == 3) {
			s = JavaExtensions.addAttribute(s, "size", "3");
		}

		else if (this.getSize() == 5) {
			s = JavaExtensions.addAttribute(s, "size", "5");
		} else if (this.getSize() == 6) {
			s = JavaExtensions.addAttribute(s, "size", "6");
		} else if (this.getSize() == 7) {
			s = JavaExtensions.addAttribute(s, "size", "7");
		}

		else if (this.getSize() == 8) {
			s = JavaExtensions.addAttribute(s, "size", "long");
		}

		if (this.getSign()) {
			s = JavaExtensions.addAttribute(s, "signRule", "yes");
		}

		if (this.getByteOrdering() == 1) {
			s = JavaExtensions.addAttribute(s, "byteOrdering", "host");
		}

		// An unformattedSize of 0 is the default and is left out; padChar is never written here.
		if (this.getUnformatStringSize() != 0) {
			s = JavaExtensions.addAttribute(s, "unformattedSize", String.valueOf(this.getUnformatStringSize()));
		}
		s = s + "/" + ">";
		return (s);
	}
	/**
	 * Parses aString and stores the result in aDataField.
	 * @return A DataField containing this BinaryIntegerStringFormat unformatted.
	 * @param  aString A string to be parsed.
	 * @param  aDataField A DataField to be used for storage of the the string to be parsed.
	 */
	public DataField unformatField(String aString, DataField aDataField) throws DSEInvalidArgumentException {

		// The field gets the padded decimal string, not a numeric value.
		aDataField.setValue(parseToString(aString));
		return aDataField;
	}

}
