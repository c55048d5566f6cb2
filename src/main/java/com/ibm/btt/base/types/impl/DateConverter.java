/*
 * Formats java.util.Date values to text and parses them back, using the params pattern when set
 * and otherwise the locale's long date style. Both directions apply an optional time zone, and
 * parsing is non-lenient. unformat accepts text only if formatting the parsed date reproduces it,
 * ignoring case. A null date formats as an empty string, and null or empty text parses to null.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateConverter is used to convert java.util.Date to String and vice-versa.
 * 
 */
public class DateConverter extends
		BaseConverter<Date, DateConverter.DateFormatParamBean> {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * Default Constructor
	 * 
	 * @throws DSETypeException
	 */
	public DateConverter() throws DSETypeException {
		super();
	}

	/**
	 * 
	 * Constructor
	 * 
	 * @param keys
	 * @param keyValuePairs
	 * @throws DSETypeException
	 */
	public DateConverter(String[] keys, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(keys, keyValuePairs);
	}

	public static class DateFormatParamBean extends FormatParamBeam {
		/**
		 * Because this defaults to yyyy-MM-dd, the locale's long style is used only when pattern
		 * is set to null.
		 */
		public String pattern = "yyyy-MM-dd";
	}

	@Override
	public String format(Date value, DateFormatParamBean params,
			String convType, Locale locale, TimeZone timezone)
			throws DSETypeException {
		if (value != null) {
			DateFormat dateFormat;
			// The pattern formatter is built without the locale argument, so month and day names
			// come from the JVM default locale.
			if (params.pattern != null) {
				// use given pattern
				dateFormat = new SimpleDateFormat(params.pattern);
			} else {
				if (locale == null)
					locale = LocaleHolder.getThreadLocale();
				dateFormat = createLocaledDateFormat(params,
						locale);
			}
			dateFormat.setLenient(false);
			// Without a time zone the JVM default zone is kept, so one Date can print as different
			// days on hosts in different zones.
			if (timezone != null)
				dateFormat.setTimeZone(timezone);
			return dateFormat.format(value);
		} else {
			return "";
		}
	}

	@Override
	public Date unformat(String value, DateFormatParamBean params,
			String convType, Locale locale, TimeZone timezone)
			throws DSETypeException {
		if (value == null || value.equals(""))
			return null;
		DateFormat dateFormat;
		if (params.pattern != null) {
			// use given pattern
			dateFormat = new SimpleDateFormat(params.pattern);
		} else {
			if (locale == null)
				locale = LocaleHolder.getThreadLocale();
			dateFormat = createLocaledDateFormat(params,
					locale);
		}
		if (timezone != null)
			dateFormat.setTimeZone(timezone);
		// Non-lenient parsing rejects out-of-range fields, such as a thirteenth month, instead of
		// rolling them into the next unit.
		dateFormat.setLenient(false);
		Date tmpDate;
		try {
			tmpDate = dateFormat.parse(value);
		} catch (ParseException e) {
			String msg = DSEType.getResTypes().getString("CONVERT006")
					+ " value:" + value + " pattern:" + params.pattern
					+ " locale:" + locale;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006", msg, e);
		}
		// parse() may accept input it does not fully consume, so the value
		// must round-trip exactly
		if (!value.equalsIgnoreCase(dateFormat.format(tmpDate))) {
			// This catches text that parse accepts but that differs from the formatted form, such
			// as a single-digit month under MM or characters trailing the date.
			String msg = DSEType.getResTypes().getString("CONVERT006")
					+ " value:" + value + " pattern:" + params.pattern
					+ " locale:" + locale;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006", msg);
		}
		return tmpDate;
	}

	/**
	 * params is ignored here; the long style spells out the month in the locale's language.
	 */
	private DateFormat createLocaledDateFormat(DateFormatParamBean params,
			Locale locale) {
		return DateFormat.getDateInstance(DateFormat.LONG, locale);
	}
}
