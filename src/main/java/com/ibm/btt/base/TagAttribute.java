/*
 * Holds a name/value pair read from tag markup, and turns string values into typed objects as they
 * are set. Every String value passed to setValue or the constructors goes through convert. There,
 * a "&@" type prefix is parsed into an Integer, Date, Long, Float, Boolean, URL, Character, Short
 * or Double; otherwise the named and numeric character entities are decoded into a plain interned
 * string. readExternal and writeExternal serialize the pair, encoding a null name as a single NUL
 * character so that it round-trips.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TagAttribute implements Serializable, DSECloneable {

	public static final String COPYRIGHT = 
			"Sample(R) Toolkit Source Materials Copyright(C) 1998 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 000-555-0100 ";

	/**
	 *  the name of the attribute
	 */
	public String name = "".intern();

	/**
	 * the value of the attribute
	 */
	public Object value = null;

	/**
	 * Constructor
	 */
	public TagAttribute() {
		super();
	}

	/**
	 * TagAttribute constructor
	 * @param String
	 * @param Object
	 */
	public TagAttribute(String aName, Object aValue) {
		// Passing the value through setValue means a String argument is converted rather than
		// stored as given.
		setName(aName);
		setValue(aValue);
	}

	/**
	 * TagAttribute constructor
	 * @param String
	 * @param String
	 */
	public TagAttribute(String aName, String aValue) {
		setName(aName);
		setValue(aValue);
	}

	/**
	 * clone
	 */
	@Override
	public Object clone() {
		// The copy is built through the constructor, so a String value is run through convert
		// again instead of being copied as it is.
		return new TagAttribute(name, value);
	}

	/**
	 * getDate
	 * @param String
	 */
	public java.util.Date getDate(String aString) throws Exception {
		// Pattern used for externalized dates
		java.text.SimpleDateFormat aDateFormat =
			new java.text.SimpleDateFormat("MM/dd/yyyy");
		// A new formatter is made on each call; text not in month/day/year form makes parse throw,
		// which the catch blocks in convert absorb.
		return aDateFormat.parse(aString);
	}

	/**
	 * getName
	 */
	public String getName() {
		return name;
	}

	/**
	 * Converts the attribute value from String to its true class.
	 * @param String
	 */
	protected void convert(String originalValue) {
		// A null string leaves the current value untouched rather than clearing it.
		if (originalValue == null) {
			return;
		}

		// The third character picks the type and the rest is the literal, e.g. "&@I42" becomes
		// Integer 42 and "&@Ctrue" becomes Character 't'.
		if (originalValue.startsWith("&@")) {
			// typed value, no entity conversion needed
			try {
				// For a bare "&@", charAt(2) throws and the catch below keeps "&@" as the value;
				// any other parse failure likewise keeps the original string.
				if (originalValue.charAt(2) == 'I') { 
					value = new Integer(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'D') {
					value = getDate(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'L') {
					value = new Long(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'F') {
					value = new Float(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'B') {
					value = new Boolean(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'U') {
					value = new URL(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'C') {
					value = new Character(originalValue.charAt(3));
				} else if (originalValue.charAt(2) == 'S') {
					value = new Short(originalValue.substring(3));
				} else if (originalValue.charAt(2) == 'd') {
					value = new Double(originalValue.substring(3));
				} else {
					// An unrecognized type letter keeps the whole prefixed string.
					value = originalValue.intern();
				}
			} catch (Exception e) {
				value = originalValue.intern();
			}

			return;
		}

		String tempString = originalValue;

		tempString = JavaExtensions.stringReplace(tempString, "&lt;", "<");
		tempString = JavaExtensions.stringReplace(tempString, "&gt;", ">");
		tempString = JavaExtensions.stringReplace(tempString, "&apos;", "'");
		tempString = JavaExtensions.stringReplace(tempString, "&quot;", "\"");
		// "&amp;" is replaced last so that an escaped "&amp;lt;" yields "&lt;" rather than "<".
		tempString = JavaExtensions.stringReplace(tempString, "&amp;", "&");

		// Escaped prefixes are recognized after decoding, e.g. "&amp;@I5" becomes Integer 5. On
		// failure or an unknown letter, the still-escaped original is kept, not the decoded text.
		if (tempString.startsWith("&@")) {
			try {
				if (tempString.charAt(2) == 'I') {
					value = new Integer(tempString.substring(3));
				} else if (tempString.charAt(2) == 'D') {
					value = getDate(tempString.substring(3));
				} else if (tempString.charAt(2) == 'L') {
					value = new Long(tempString.substring(3));
				} else if (tempString.charAt(2) == 'F') {
					value = new Float(tempString.substring(3));
				} else if (tempString.charAt(2) == 'B') {
					value = new Boolean(tempString.substring(3));
				} else if (tempString.charAt(2) == 'U') {
					value = new URL(tempString.substring(3));
				} else if (tempString.charAt(2) == 'C') {
					value = new Character(tempString.charAt(3));
				} else if (tempString.charAt(2) == 'S') {
					value = new Short(tempString.substring(3));
				} else if (tempString.charAt(2) == 'd') {
					value = new Double(tempString.substring(3));
				} else {
					value = originalValue.intern();
				}
			} catch (Exception e) {
				value = originalValue.intern();
			}

			return;
		}

		int i;

		// Numeric references "&#NNN;" are decoded one at a time, e.g. "a&#65;b" becomes "aAb"; a
		// non-numeric body becomes a zero char and a missing ';' stops decoding with the rest
		// copied unchanged.
		if ((i = tempString.indexOf("&#")) != -1) {
			String resString = "";
			boolean stop = false;

			// buffer for a single decoded character
			char[] b = new char[1];

			while (!stop && (i = tempString.indexOf("&#")) != -1) {
				resString += tempString.substring(0, i);
				tempString = tempString.substring(i);

				// With no ';' after "&#", the loop stops and the remaining text, including the
				// "&#", is appended verbatim.
				if ((i = tempString.indexOf(';')) != -1) {
					try {
						b[0] =
							(char) (new Integer(tempString.substring(2, i))
								.intValue());

						resString += new String(b);
					} catch (NumberFormatException nfe) {
						b[0] = 0;
						resString += new String(b);
					}

					// Skips past the ';' so the next search starts after the decoded reference.
					tempString = tempString.substring(i + 1);
				} else {
					stop = true;
				}
			}

			resString += tempString;
			value = resString.intern();
		} else {
			value = tempString.intern();
		}
	}

	/**
	 * getValue
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * read tag attribute
	 */
	public void readExternal(ObjectInput input)
		throws IOException, ClassNotFoundException {
		name = input.readUTF().intern();
		// A one-character name holding only NUL is the marker writeExternal uses for a null name.
		if (name.length() == 1 && name.charAt(0) == 0) {
			name = null;
		}

		Object object = input.readObject();
		// Strings are interned to match the values convert produces; other objects are kept as
		// read.
		if (object instanceof String) {
			value = ((String) object).intern();

		} else {
			value = object;
		}
	}

	/**
	 * setName
	 * @param String
	 */
	public void setName(String aName) {
		name = aName.intern();
	}

	/**
	 * setValue
	 * @param Object
	 */
	public void setValue(Object aValue) {
		// Only String values are converted; any other object, including null held in an Object
		// reference, is stored unchanged.
		if (aValue instanceof String) {
			convert((String) aValue);
		} else {
			value = aValue;
		}
	}

	/**
	 * setValue
	 * @param String
	 */
	public void setValue(String aValue) {
		convert(aValue);
	}

	/**
	 * toString
	 */
	@Override
	public String toString() {
		// The value is rendered by string concatenation, so a null value prints as "null" inside
		// the quotes.
		return getName() + "=" +
			JavaExtensions.doubleQuote("" + value);
	}

	/**
	 * write tag attribute
	 */
	public void writeExternal(ObjectOutput output) throws IOException {
		
		// writeUTF cannot take null, so a null name is written as the single-NUL marker that
		// readExternal maps back to null.
		if(name != null) {
			output.writeUTF(name);
		}else {
			output.writeUTF("\0");
		}
		
		output.writeObject(value);
	}
}
