package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * TimeFormat Decorator Element Format
 */
@ATTR ({"hours#String#IMPLIED",
	"showSeconds#Boolean#IMPLIED",
	"sep#String#IMPLIED",
	"useSep#Boolean#IMPLIED",
	"amString#String#IMPLIED",
	"pmString#String#IMPLIED"})	
public class TimeFormat extends FieldFormat {

	public static final String COPYRIGHT = "Sample(R) Toolkit Source Materials Copyright(C) 1998 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 000-555-0100 ";

	private boolean useSeparator = true;
	private String amString = "am";
	private String pmString = "pm";
	private boolean showSeconds = true;
	private String separator = ":";
	private boolean hours24 = true;

	/** Constructor */
	public TimeFormat() {
	}

	/**
	 * Constructor
	 *
	 *@param aName  Name of this Format
	 */
	public TimeFormat(String aName) throws IOException {
		this.setName(aName);
		this.readExternal();
	}

	/**
	 * Splits the String into the Value and Remainder.
	 *
	 *@param aString String to extract Value and Remainder from
	 *@return Array where the constituent portions of the String are located
	 */
	@Override
	public String[] extract(String aString) {
		// The pattern length stands in for the length of the formatted value; in 12-hour mode the
		// single pattern letter "a" is one char, so the real am/pm text length replaces it.
		int patternLength = this.getPattern().length();
		String[] extractedArray = new String[2];

		if (aString != null && aString.length() >= patternLength) {
			//First check to see if am/pm specified.  Extracted length will be
			//longer.
			if (!this.getHours24()) {
				// The am/pm marker is looked for at patternLength - 1, where "a" sits, e.g.
				// "hh:mm:ssa" has 9 chars, so "10:20:30pm" extracts all 10 characters.
				if (this.getAMString() != null &&
					!"".equals(this.getAMString()) &&
					aString.startsWith(this.getAMString(), patternLength - 1)) {
					patternLength = patternLength + this.getAMString().length() - 1;
				} else if (this.getPMString() != null &&
					!"".equals(this.getPMString()) &&
					aString.startsWith(this.getPMString(), patternLength - 1)) {
					patternLength = patternLength + this.getPMString().length() - 1;
				}
			}

			// The value is the first patternLength characters and the remainder is everything
			// after them.
			extractedArray[0] = aString.substring(0, patternLength);
			extractedArray[1] = aString.substring(patternLength, aString.length());
		} else {
			//if not long enough to be a valid TimeField return whole String as
			// Value
			// and a zero length Remainder
			extractedArray[0] = aString;
			extractedArray[1] = "";
		}
		return extractedArray;
	}

	/**
	 * Formats the DataField using the contained Pattern to format the value.
	 * The DataField value must be a java.util.Date, otherwise an Invalid Class
	 *  Exception will be thrown.
	 *
	 *@param aDataField  A DataField with a Date type value to format
	 *@return String with formatted value
	 */
	@Override
	public String formatField(DataField aDataField)
		throws DSEInvalidClassException {
		if (!(aDataField.getValue() instanceof Date)) {
			String className = null;
			if (aDataField.getValue() != null) {
				className = aDataField.getValue().getClass().getName();
			}

			throw new DSEInvalidClassException(DSEException.harmless,
				className, "Invalid Class: class " + className +
				" is not valid " + ". Format: " + this.getName() +
				", DataElement: " + this.getDataElementName() +
				", Process: formatField");

		}

		DateFormatSymbols dateSymbols = new DateFormatSymbols();
		// Custom am/pm strings replace the locale defaults, so formatting and parsing use the same
		// markers.
		dateSymbols.setAmPmStrings(this.getAmPmStrings());
		SimpleDateFormat dateConverter =
			new SimpleDateFormat(this.getPattern(),
				dateSymbols);
		Date aDate = (Date) aDataField.getValue();
		return dateConverter.format(aDate);
	}

	/**
	 * Get the Strings used for the am/pm values
	 *
	 *@return Array containing the Strings used for am/pm values
	 */
	protected String[] getAmPmStrings() {
		String[] amPmStrings = new String[2];
		amPmStrings[0] = this.getAMString();
		amPmStrings[1] = this.getPMString();
		return amPmStrings;
	}

	public String getAMString() {
		return amString;
	}

	/**
	 * Get whether to be 24 hour or 12 hour time
	 *
	 *@return true for 24 hour false for 12 hour
	 */
	public boolean getHours24() {
		return hours24;
	}

	/**
	 * Get the Pattern to use to format the TimeField
	 *
	 *@return String Pattern used for Time String formatting
	 */
	protected String getPattern() {
		// The pattern is built from the flags, e.g. 24-hour with seconds gives "HH:mm:ss", and
		// 12-hour with no separator and no seconds gives "hhmma".
		String pattern = "hh:mm:ss";

		String theSeparator = "";
		String theSeconds = "";

		if (this.getUseSeparator()) {
			theSeparator = this.getSeparator();
		}
		if (this.getShowSeconds()) {
			theSeconds = theSeparator + "ss";
		}

		if (this.getHours24()) {
			//24 hour
			pattern = "HH" + theSeparator + "mm" + theSeconds;
		} else {
			//12 hour
			pattern = "hh" + theSeparator + "mm" + theSeconds + "a";
		}
		return pattern;
	}

	public String getPMString() {
		return pmString;
	}

	public String getSeparator() {
		return separator;
	}

	public boolean getShowSeconds() {
		return showSeconds;
	}

	public boolean getUseSeparator() {
		return useSeparator;
	}

	/** Initialize from a Tag */
	@Override
	public Object initializeFrom(Tag aTag) throws java.io.IOException {
		//init
		useSeparator = true;
		amString = "am";
		pmString = "pm";
		showSeconds = true;
		separator = ":";
		hours24 = true;
		setDataElementName("");
		//go through attr
		Enumeration attributes = aTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {
			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			if (attribute.getName().equals("dataName")) {
				setDataElementName((String) attribute.getValue());
			} else
				if (attribute.getName().equals("hours")) {
					// Only the exact value "12" switches to 12-hour time; any other value keeps
					// 24-hour.
					if (attribute.getValue().equals("12")) {
						this.setHours24(false);
					}
				} else
					if (attribute.getName().equals("showSeconds")) {
						if (attribute.getValue().equals("no")) {
							this.setShowSeconds(false);
						}
					} else
						if (attribute.getName().equals("sep")) {
							this.setSeparator((String) attribute.getValue());
						} else
							if (attribute.getName().equals("useSep")) {
								if (attribute.getValue().equals("no")) {
									this.setUseSeparator(false);
								}
							} else
								if (attribute.getName().equals("amString")) {
									this.setAMString((String) attribute.getValue());
								} else
									if (attribute.getName().equals("pmString")) {
										this.setPMString((String) attribute.getValue());
									} else {
										// Attributes not recognised here are passed to the XML
										// support instead of being ignored.
										xmlSupport =
											FieldFormatXMLSupport.updateXMLSupport(
												xmlSupport,
												attribute.getName(),
												(String) attribute.getValue());
									}
		}
		return ((FormatExternalizer) this.getExternalizer()).linkToDecorators(this,aTag);
	}

	/**
	 * Set the String used for the am value
	 *
	 *@param aString The String used for the am value
	 */
	public void setAMString(String aString) {
		amString = aString;
	}

	/**
	 * Set whether to use 24 hour or 12 hour times
	 *
	 *@param b true to use 24 hour times false to use 12 hour times
	 */
	public void setHours24(boolean b) {
		hours24 = b;
	}

	/**
	 * Set the String used for the pm value
	 *
	 *@param aString The String used for the pm value
	 */
	public void setPMString(String aString) {
		pmString = aString;
	}

	/**
	 * Set the String used to separate time components (hours,minutes,seconds)
	 *
	 *@param aString The String used to separate time components (hours,minutes,
	 *seconds)
	 */
	public void setSeparator(String aString) {
		separator = aString;
	}

	/**
	 * Set whether to show seconds
	 *
	 *@param aBoolean Whether to show seconds
	 */
	public void setShowSeconds(boolean aBoolean) {
		showSeconds = aBoolean;
	}

	/**
	 * Set whether to use a Separator to separate time components
	 * (hours,minutes,seconds)
	 *
	 *@param aBoolean Whether to use a Separator to separate time components
	 *(hours,minutes,seconds)
	 */
	public void setUseSeparator(boolean aBoolean) {
		useSeparator = aBoolean;
	}

	@Override
	public String toString() {
		String s = "<" + this.getTagName() + " ";
		if ((this.getDataElementName() != null) &&
			(this.getDataElementName().length() > 0)) {
			s = s + "dataName=" +
				JavaExtensions.doubleQuote(this.getDataElementName()) + " ";
		}
		// Only options that differ from their defaults are written, matching the reset done in
		// initializeFrom.
		if (this.getHours24() != true) {
			s = s + "hours=" + JavaExtensions.doubleQuote("12") + " ";
		}
		if (this.getShowSeconds() != true) {
			s = s + "showSeconds=" + JavaExtensions.doubleQuote("no") + " ";
		}
		if (!this.getSeparator().equals(":")) {
			s = s + "sep=" +
				JavaExtensions.doubleQuote(this.getSeparator()) + " ";
		}
		if (!this.getAMString().equals("am")) {
			s = s + "amString=" +
				JavaExtensions.doubleQuote(this.getAMString()) + " ";
		}
		if (!this.getPMString().equals("pm")) {
			s = s + "pmString=" +
				JavaExtensions.doubleQuote(this.getPMString()) + " ";
		}
		if (!this.getUseSeparator()) {
			s = s + "useSep=" + JavaExtensions.doubleQuote("no") + " ";
		}
		s = s + "/" + ">";
		return s;
	}

	/**
	 * Returns a TimeField for a String using the Pattern to parse the String
	 *
	 *@param aString String to use to create a TimeField
	 *@param aDataField DataField to unformat to
	 *@return The unformatted TimeField
	 */
	@Override
	public DataField unformatField(String aString, DataField aDataField)
		throws DSEInvalidArgumentException {
		DateFormatSymbols dateSymbols = new DateFormatSymbols();
		dateSymbols.setAmPmStrings(this.getAmPmStrings());
		SimpleDateFormat dateConverter =
			new SimpleDateFormat(this.getPattern(),
				dateSymbols);
		try {
			Date aTime = dateConverter.parse(aString);
			aDataField.setValue(aTime);
			return aDataField;
		} catch (ParseException e) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
				aString, "InvalidArgument: " + aString + "can not be parsed" +
				". Format: " + this.getName() + ", DataElement: " +
				this.getDataElementName() + ", Process: unformatField", e);
		}
	}

	/**
	 * Unformats the substring between the indexes into the data element
	 */
	@Override
	public int unformat(int ndxFrom, int ndxTo, String str,
		DataElement aDataElement)
		throws DSEInvalidRequestException, DSEInvalidArgumentException {
		checkIndexes(ndxFrom, ndxTo, str);
		// Only the substring from ndxFrom to ndxTo is parsed; the return value is the index where
		// the next format starts.
		this.unformatField(str.substring(ndxFrom, ndxTo),
			(DataField) aDataElement);
		return ndxTo;
	}
}
