/*
 * Date converter that ignores its locale argument and always takes the thread locale from
 * LocaleHolder, even for explicit patterns, so month names follow the current thread. It reuses
 * DateConverter.DateFormatParamBean with its yyyy-MM-dd default. The four-argument format and
 * unformat delegate to the five-argument ones with no time zone. unformat keeps the same strict
 * parse and round-trip check.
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
 * DateConverter2 is used to convert java.util.Date to String and vice-versa,
 * always using the thread locale.
 * 
 */
public class DateConverter2 extends
		BaseConverter<Date, DateConverter.DateFormatParamBean> {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * Default Constructor
	 * 
	 * @throws DSETypeException
	 */
	public DateConverter2() throws DSETypeException {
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
	public DateConverter2(String[] keys, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(keys, keyValuePairs);
	}

	@Override
	public String format(Date value, DateConverter.DateFormatParamBean params,
			String convType, Locale locale, TimeZone timezone)
			throws DSETypeException {

		// The thread locale is read even for a null date; the locale parameter is never consulted.
		Locale threadLocale = LocaleHolder.getThreadLocale();

		if (value != null) {
			DateFormat dateFormat;

			if (params.pattern != null) {
				// use given pattern
				dateFormat = new SimpleDateFormat(params.pattern, threadLocale);
			} else {
				dateFormat = createLocaledDateFormat(params,
						threadLocale);
			}

			dateFormat.setLenient(false);

			// A null time zone leaves the JVM default zone in place.
			if (timezone != null)
				dateFormat.setTimeZone(timezone);
			return dateFormat.format(value);
		} else {
			return "";
		}
	}

	@Override
	public String format(Date value, DateConverter.DateFormatParamBean params,
			String convType, Locale locale) throws DSETypeException {
		// Null time zone, so formatting uses the JVM default zone.
		return this.format(value, params, convType, locale, null);
	}

	@Override
	public Date unformat(String value,
			DateConverter.DateFormatParamBean params, String convType,
			Locale locale, TimeZone timezone) throws DSETypeException {
		// A null locale argument never matters here; parsing and the error messages both use the
		// thread locale.
		Locale threadLocale = LocaleHolder.getThreadLocale();

		if (value == null || value.equals(""))
			return null;
		DateFormat dateFormat;

		if (params.pattern != null) {
			// use given pattern
			dateFormat = new SimpleDateFormat(params.pattern, threadLocale);
		} else {
			dateFormat = createLocaledDateFormat(params,
					threadLocale);
		}

		if (timezone != null)
			dateFormat.setTimeZone(timezone);
		// Strict parsing rejects out-of-range fields rather than rolling them over into the next
		// month or year.
		dateFormat.setLenient(false);
		Date tmpDate;
		try {
			tmpDate = dateFormat.parse(value);
		} catch (ParseException e) {
			String msg = DSEType.getResTypes().getString("CONVERT006")
					+ " value:" + value + " pattern:" + params.pattern
					+ " locale:" + threadLocale;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006", msg, e);
		}
		// parse() may accept input it does not fully consume, so the value
		// must round-trip exactly
		if (!value.equalsIgnoreCase(dateFormat.format(tmpDate))) {
			// Rejects text that parses but does not round-trip, such as a single-digit day under
			// dd or extra trailing text; case differences alone are allowed.
			String msg = DSEType.getResTypes().getString("CONVERT006")
					+ " value:" + value + " pattern:" + params.pattern
					+ " locale:" + threadLocale;
			throw new DSETypeException(DSETypeException.harmless,
					"CONVERT006", msg);
		}

		return tmpDate;
	}

	@Override
	public Date unformat(String value,
			DateConverter.DateFormatParamBean params, String convType,
			Locale locale) throws DSETypeException {
		// Passes a null time zone, so parsing uses the JVM default zone.
		return this.unformat(value, params, convType, locale, null);
	}

	/**
	 * params is unused; the long date style depends only on the locale.
	 */
	private DateFormat createLocaledDateFormat(
			DateConverter.DateFormatParamBean params, Locale locale) {
		return DateFormat.getDateInstance(DateFormat.LONG, locale);
	}
}
