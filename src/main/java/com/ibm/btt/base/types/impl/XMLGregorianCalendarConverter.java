/*
 * Converts between XMLGregorianCalendar values and strings with a SimpleDateFormat pattern taken
 * from the parameter bean, optionally in a given time zone. format turns the value into a Date and
 * prints it. unformat parses the string into a GregorianCalendar and builds a new
 * XMLGregorianCalendar from it through DatatypeFactory. Both need a pattern and throw CONVERT010
 * without one. Parse and factory failures throw CONVERT011.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class XMLGregorianCalendarConverter extends
		BaseConverter<XMLGregorianCalendar, 
			XMLGregorianCalendarConverter.XGCFormatParamBeam> {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
			+ "Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
			+ "Reserved Highly Confidential Material - All Rights "
			+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
			+ "AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "ACME CORP. 555-0100 ";
	
	public XMLGregorianCalendarConverter() throws DSETypeException {
		super();
	}

	@SuppressWarnings("unchecked")
	public XMLGregorianCalendarConverter(String[] formats,
			Hashtable<?, ?> keyValuePairs) throws DSETypeException {
		super(formats, keyValuePairs);
	}

	/**
	 * pattern holds a SimpleDateFormat pattern such as yyyy-MM-dd.
	 */
	public static class XGCFormatParamBeam extends FormatParamBeam {
		public String pattern;
	}

	/**
	 * The locale argument is not used. The formatter takes the default locale, which decides month
	 * and weekday names.
	 */
	@SuppressWarnings("unchecked")
	public String format(XMLGregorianCalendar value, XGCFormatParamBeam params, 
			String convType, Locale locale, TimeZone timezone) throws DSETypeException {
		// This runs before the pattern check, so a null value throws NullPointerException, not
		// CONVERT010.
		Date dateValue = value.toGregorianCalendar().getTime();
		if (params.pattern == null){
			String msg = DSEType.getResTypes().getString("CONVERT010");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT010", msg);
		}
		SimpleDateFormat format = new SimpleDateFormat(params.pattern);
		// Without a time zone the formatter uses the JVM default zone. The same instant can
		// therefore print as a different day: 23:30 UTC shows as the next day in a zone ahead of
		// UTC.
		if (timezone != null)
			format.setTimeZone(timezone);
		return format.format(dateValue);
	}

	public XMLGregorianCalendar unformat(String value,
			XGCFormatParamBeam params, String convType, Locale locale, 
			TimeZone timezone)
			throws DSETypeException {
		XMLGregorianCalendar xgc = null;
		if (params.pattern == null){
			String msg = DSEType.getResTypes().getString("CONVERT010");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT010", msg);
		}
		SimpleDateFormat format = new SimpleDateFormat(params.pattern);
		if (timezone != null)
			format.setTimeZone(timezone);
		// The calendar is created in the default zone and setTime copies only the parsed instant.
		// The resulting XMLGregorianCalendar therefore carries the default zone's offset, not the
		// formatter's zone.
		GregorianCalendar cal = new GregorianCalendar();
		
		try {
			// SimpleDateFormat is lenient by default and parse reads from the start of the string.
			// Out-of-range fields such as month 13 roll over instead of failing.
			cal.setTime(format.parse(value));
		} catch (ParseException e1) {
			String msg = DSEType.getResTypes().getString("CONVERT011");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT011", msg);
		}
		
		try {
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
		} catch (DatatypeConfigurationException e) {
			String msg = DSEType.getResTypes().getString("CONVERT011");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT011", msg);
		}
		return xgc;
	}

}
