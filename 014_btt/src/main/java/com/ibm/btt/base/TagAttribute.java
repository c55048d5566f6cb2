package com.ibm.btt.base;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TagAttribute is the name-value pair used by all Tag elements.
 *
 * @see Tag
 */
public class TagAttribute implements Serializable,DSECloneable {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor "
			+ "5724-H82 "
			+ "(C) Copyright Example Vendor 1998, 2000 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor "; 

	/**
	 * <code>String</code>
	 */
	public String name = "".intern();
	/**
	 * <code>Object</code>
	 */
	public Object value = null;

/**
 * Empty constructor
 */
public TagAttribute() {
}
/**
 * Construct a TagAttribute using the given name and Object value
 * @param name String
 * @param value Object
 */
public TagAttribute(String name, Object value) {
	setName(name);
	setValue(value);
}

/**
 * Construct a TagAttribute using the given String name value pair
 * @param name String
 * @param value String
 */
public TagAttribute(String name, String value) {
	setName(name);
	setValue(value);
}
/**
 * clone implementation for TagAttribute
 *
 * @return clone version of TagAttribute object
 */
public Object clone() { 
	TagAttribute clonedTagAttribute = new TagAttribute(this.name, this.value);
	return clonedTagAttribute;
}
public Date getDate(String aString) throws Exception {
	// Typed date values use month/day/year, e.g. "&@D12/31/1999".
	SimpleDateFormat aDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	return (aDateFormat.parse(aString));
}
/**
 * Return the name of this TagAttribute, which by definition is a String
 *  
 * @return String
 */
public String getName() {
	return (name);
}
/**
 * Converts a string into the attribute value. Values starting with "&@" and a
 * type letter are converted to the typed object; otherwise XML entities and
 * numeric character references are decoded.
 *
 * @param originalValue String
 */
protected void convert(String originalValue) {
	// "&@" plus a type letter gives a typed value, e.g. "&@I42" becomes Integer 42; an unknown
	// letter or a parse failure keeps the raw string.
	if (originalValue.startsWith("&@")) {
		try {
			if (originalValue.charAt(2) == 'I') {
				value = new Integer(originalValue.substring(3));
			} else
				if (originalValue.charAt(2) == 'D') {
					value = getDate(originalValue.substring(3));
				} else
					if (originalValue.charAt(2) == 'L') {
						value = new Long(originalValue.substring(3));
					} else
						if (originalValue.charAt(2) == 'F') {
							value = new Float(originalValue.substring(3));
						} else
							if (originalValue.charAt(2) == 'B') {
								value = new Boolean(originalValue.substring(3));
							} else
								if (originalValue.charAt(2) == 'U') {
									value = new java.net.URL(originalValue.substring(3));
								} else
									if (originalValue.charAt(2) == 'C') {
										value = new Character(originalValue.charAt(3));
									} else
										if (originalValue.charAt(2) == 'S') {
											value = new Short(originalValue.substring(3));
										} else
											if (originalValue.charAt(2) == 'd') {
												value = new Double(originalValue.substring(3));
											} else {
												value = originalValue.intern();
												return;
											}

		} catch (Exception e) {
			value = originalValue.intern();
		}
		return;
	} else {
		String tempString = originalValue;
		
		tempString = JavaExtensions.stringReplace(tempString, "&lt;", "<");
		tempString = JavaExtensions.stringReplace(tempString, "&gt;", ">");
		tempString = JavaExtensions.stringReplace(tempString, "&apos;", "'");
		tempString = JavaExtensions.stringReplace(tempString, "&quot;", "\"");
		// "&amp;" is decoded last so that "&amp;lt;" turns into "&lt;" and is not decoded a second
		// time.
		tempString = JavaExtensions.stringReplace(tempString, "&amp;", "&");		
		// An entity-escaped typed prefix such as "&amp;@I5" is checked again after decoding, but
		// fallbacks keep the original, undecoded text.
		if (tempString.startsWith("&@")) {
			try {
				if (tempString.charAt(2) == 'I') {
					value = new Integer(tempString.substring(3));
				} else
					if (tempString.charAt(2) == 'D') {
						value = getDate(tempString.substring(3));
					} else
						if (tempString.charAt(2) == 'L') {
							value = new Long(tempString.substring(3));
						} else
							if (tempString.charAt(2) == 'F') {
								value = new Float(tempString.substring(3));
							} else
								if (tempString.charAt(2) == 'B') {
									value = new Boolean(tempString.substring(3));
								} else
									if (tempString.charAt(2) == 'U') {
										value = new java.net.URL(tempString.substring(3));
									} else
										if (tempString.charAt(2) == 'C') {
											value = new Character(tempString.charAt(3));
										} else
											if (tempString.charAt(2) == 'S') {
												value = new Short(tempString.substring(3));
											} else
												if (tempString.charAt(2) == 'd') {
													value = new Double(tempString.substring(3));
												} else {
													value = originalValue.intern();
													return;
												}

			} catch (Exception e) {
				value = originalValue.intern();
			}
			return;
		} else {
			int i;
			String resString;
			char b[];
			if ((i = tempString.indexOf("&#")) != -1) {
				resString = "";
				boolean stop = false;
				b = new char[1];
				// Decimal references only, e.g. "&#65;" becomes 'A'; a reference with no ';' stops
				// decoding and the rest is kept as is.
				while (stop == false && (i = tempString.indexOf("&#")) != -1) {
					resString += tempString.substring(0, i);
					tempString = tempString.substring(i);
					if ((i = tempString.indexOf((int) ';')) != -1) {
						try {
							b[0] = (char) new Integer(tempString.substring(2, i)).intValue();
							resString += new String(b);
						} catch (NumberFormatException nfe) {
							// A reference that is not a number becomes a NUL char rather than
							// being dropped.
							b[0] = '\0';
							resString += new String(b);
						}
						tempString = tempString.substring(i + 1);
					} else {
						stop = true;
					}
				}
				resString += tempString;
				tempString = resString;
				value = tempString.intern();
			} else {
				value = tempString.intern();
			}
		}
	}
}
/**
 * Return the value of this TagAttribute. The Object returned must be cast to 
 * the correct Object type.
 *
 * @return Object
 */
public Object getValue() {
	return (value);
}
/**
 * Read an externalized obj
 * @param s java.io.ObjectInput
 * @exception java.io.IOException
 * @exception java.lang.ClassNotFoundException
 */
public void readExternal(java.io.ObjectInput s) throws java.io.IOException, java.lang.ClassNotFoundException {
	this.name = s.readUTF().intern();
	if ((this.name.length() == 1) && (this.name.charAt(0) == '\0')) {
		this.name = null;
	}
	Object o = s.readObject();
	if (o instanceof String) {
		this.value = ((String) o).intern();
	} else {
		this.value = o;
	}
}
/**
 * This will set the name of the TagAttribute object
 * @param aName String
 */
public void setName(String aName) {
	name = aName.intern();
}
/**
 * This will set the value of the TagAttribute object
 * @param aValue Object
 */
public void setValue(Object aValue) {
	// Strings go through convert, so typed prefixes and entities are decoded; other objects are
	// stored unchanged.
	if (aValue instanceof String) {
		convert((String) aValue);
	} else {
		value = aValue;
	}
}
/**
 * Set the value from the string representation of this element.
 */
public void setValue(String aValue) {
	convert(aValue);
}
/**
 * This method returns the string representation of a TagAttribute.
 * @return String
 */
public String toString() {
	return (this.getName() + '=' + JavaExtensions.doubleQuote("" + this.value));
}
/**
 * Write an externalized obj
 * @param s java.io.ObjectOutput
 * @exception java.io.IOException
 */
public void writeExternal(java.io.ObjectOutput s) throws java.io.IOException {
	if (this.name != null) {
		s.writeUTF(this.name);
	} else {
		s.writeUTF("\0");
	}
	// The value is written as an object, so typed values such as Integer or Date keep their type
	// when read back.
	s.writeObject(this.value);
}
}
