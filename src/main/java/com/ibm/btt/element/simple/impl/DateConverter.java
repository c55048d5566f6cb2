package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses the text as a date in the default time zone, in one of the forms "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd"; other text throws IllegalArgumentException.
 */
public class DateConverter implements PropertyConverter {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

	@Override
	public Object convertToValue(String value) {
		for (String pattern : PATTERNS) {
			// A new format is made for each pattern and call, because SimpleDateFormat holds parse
			// state and is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = format.parse(value, pos);
			// The whole text must match the pattern, not only its beginning.
			if (d != null && pos.getIndex() == value.length()) {
				return d;
			}
		}
		throw new IllegalArgumentException("convert date failed. value=" + value + " " + this.getClass().getName());
	}
}
