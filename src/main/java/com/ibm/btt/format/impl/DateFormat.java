/*
 * Converts between a Date held by a data adapter and its text form, using a SimpleDateFormat
 * pattern built by getPattern from the ordering, separator and four-digit-year attributes. extract
 * takes as many bytes as the pattern has characters, format writes the date with that pattern, and
 * unformat parses the bytes back with it. The ordering and fourDigYear setters check their values
 * against fixed choices and report errors through ExceptionUtil, using the inherited tagName.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DateFormat extends FieldFormat implements JSONString {
	
	private static final String MDY_ORDERING = "mdy";
	private static final String YMD_ORDERING = "ymd";
	private static final String DMY_ORDERING = "dmy";

	private boolean fourDigYear = false;
	private String ordering = DMY_ORDERING;
	private String sep = "/";
	private boolean escape = true;

	public boolean isFourDigYear() {
		return fourDigYear;
	}
	public void setFourDigYear(String fourDigYear) {
		// Only an exact "yes" or "no" is accepted; anything else, including null, throws.
		if ("yes".equals(fourDigYear))
			this.fourDigYear = true;
		else if ("no".equals(fourDigYear))
			this.fourDigYear = false;
		else
			throw ExceptionUtil.createAttrConfigException(tagName, "fourDigYear", fourDigYear, new String[] { "yes", "no" });
	}
	public String getOrdering() {
		return ordering;
	}
	public void setOrdering(String ordering) {
		if (	MDY_ORDERING.equals(ordering) ||
				YMD_ORDERING.equals(ordering) ||
				DMY_ORDERING.equals(ordering) )
			this.ordering = ordering;
		else
			throw ExceptionUtil.createAttrConfigException(tagName, "ordering", ordering, new String[] { MDY_ORDERING, YMD_ORDERING, DMY_ORDERING });
	}
	public String getSep() {
		return sep;
	}
	public void setSep(String sep) {
		this.sep = sep;
	}
	/**
	 * Examples: dmy with "/" and a two-digit year gives "dd/MM/yy"; ymd with "-" and a four-digit
	 * year gives "yyyy-MM-dd"; an empty separator gives "ddMMyy".
	 */
	public String getPattern() {
		String pattern="yy/MM/dd";
		String theSeparator="", theDigitYears="yy";

		if (!getSep().equals(""))
			theSeparator=getSep();

		if (isFourDigYear())
			theDigitYears="yyyy";

		if (MDY_ORDERING.equals(getOrdering()))
			pattern= "MM" + theSeparator + "dd" + theSeparator + theDigitYears;
		else if (DMY_ORDERING.equals(getOrdering()))
			pattern= "dd" + theSeparator + "MM" + theSeparator + theDigitYears;
		else // default YMD_ORDERING
			pattern= theDigitYears + theSeparator + "MM" + theSeparator + "dd";

		return pattern;
	}

	public Message[] extract(Message message) throws ExtractException {
		Message[] result = new Message[2];
		// The pattern length serves as the field width because MM, dd and yy each print two digits
		// and yyyy prints four for years 1000 to 9999, so "dd/MM/yy" reads 8 bytes.
		int patternLength = getPattern().length();
		if (message != null && message.length() >= patternLength) {
			result[0] = message.subMessage(0, patternLength);
			result[1] = message.subMessage(patternLength, message.length());
		}
		else {
			// A null or too-short message is returned whole as the field, with an empty rest, so
			// no ExtractException is thrown here.
			result[0] = message;
			result[1] = new Message();
		}
		
		return result;
	}

	public Message format(ReadAdapter dataAdapter) throws FormatException {
		try {
			Date date = dataAdapter.getDate();
			SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern());
			// getBytes without a charset uses the platform default, and so does the String built
			// in unformat.
			return new Message(dateConverter.format(date).getBytes());
		} catch (GetFailedException e) {
			throw ExceptionUtil.createFormatException(this, e);
		}
	}
	
	public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException {	

		
		String messageStr = new String(message.toBytes());
		SimpleDateFormat dateConverter = new SimpleDateFormat(getPattern());
		
		try {
			// With a two-digit yy pattern, SimpleDateFormat places the year within a century
			// around the current date.
			Date aDate = dateConverter.parse(messageStr);
			dataAdapter.setDate(aDate);
		} catch (Exception e) { // setFailedException or ParseException
			throw ExceptionUtil.createUnformatException(this, message, e);
		} 
	}
	
	protected Map<String, String> attributes() {
		Map<String, String> map = super.attributes();
		if (isFourDigYear())
			map.put("fourDigYear", "yes");
		else
			map.put("fourDigYear", "no");

        // escape is only reported here, as the text "true" or "false".
        if (isEscape())
            map.put("escape", "true");
        else
            map.put("escape", "false");

		return map;
	}

    public boolean isEscape() {
        return escape;
    }

    public void setEscape(String escape) {
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, or null,
        // gives false.
        this.escape = Boolean.valueOf(escape);
    }

}
