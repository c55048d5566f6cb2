/*
 * Converts between XMLGregorianCalendar values and strings using XMLGregorianCalendarConverter's
 * parameter bean. Every SimpleDateFormat is built with LocaleHolder.getThreadLocale() instead of
 * the locale argument. The four-argument overloads pass a null time zone to the five-argument
 * methods, which leaves the formatter in the default zone. A missing pattern throws CONVERT010,
 * and parse or factory failures throw CONVERT011.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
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

/**
 * 
 *    Same as the original version, but uses the thread locale.
 * 
 * 
 *
 */
public class XMLGregorianCalendarConverter2 extends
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

public XMLGregorianCalendarConverter2() throws DSETypeException {
super();
}

@SuppressWarnings("unchecked")
public XMLGregorianCalendarConverter2(String[] formats,
		Hashtable<?, ?> keyValuePairs) throws DSETypeException {
super(formats, keyValuePairs);
}

/**
 * The locale parameter is ignored. With pattern "dd MMM yyyy", the month word depends on the
 * calling thread's locale.
 */
@SuppressWarnings("unchecked")
public String format(XMLGregorianCalendar value, XMLGregorianCalendarConverter.XGCFormatParamBeam params, 
		String convType, Locale ignore, TimeZone timezone) throws DSETypeException {
	// Read on every call, so each call formats with the locale set for its own thread. A null
	// thread locale makes the SimpleDateFormat constructor throw NullPointerException.
	Locale locale = LocaleHolder.getThreadLocale();
	Date dateValue = value.toGregorianCalendar().getTime();
	if (params.pattern == null){
		String msg = DSEType.getResTypes().getString("CONVERT010");
		throw new DSETypeException(DSETypeException.harmless, "CONVERT010", msg);
	}
	SimpleDateFormat format = new SimpleDateFormat(params.pattern, locale);
	if (timezone != null)
		format.setTimeZone(timezone);
	return format.format(dateValue);
}

/**
 * Overload without a time zone. It passes null so formatting stays in the default zone.
 */
@SuppressWarnings("unchecked")
public String format(XMLGregorianCalendar value, XMLGregorianCalendarConverter.XGCFormatParamBeam params, 
		String convType, Locale ignore) throws DSETypeException {
return format(value, params, convType, ignore, null);
}

/**
 * Parses with the thread locale. The result carries the default zone's offset because the calendar
 * below is created in the default zone, whatever zone the parse used.
 */
public XMLGregorianCalendar unformat(String value,
		XMLGregorianCalendarConverter.XGCFormatParamBeam params, String convType, Locale ignore, 
		TimeZone timezone)
		throws DSETypeException {
	Locale locale = LocaleHolder.getThreadLocale();
	XMLGregorianCalendar xgc = null;
	if (params.pattern == null){
		String msg = DSEType.getResTypes().getString("CONVERT010");
		throw new DSETypeException(DSETypeException.harmless, "CONVERT010", msg);
	}
	SimpleDateFormat format = new SimpleDateFormat(params.pattern, locale);
	if (timezone != null)
		format.setTimeZone(timezone);
	GregorianCalendar cal = new GregorianCalendar();
	
	try {
		// A ParseException maps to CONVERT011 and the cause is not kept.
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

/**
 * Overload without a time zone. It passes null so parsing uses the default zone.
 */
public XMLGregorianCalendar unformat(String value,
		XMLGregorianCalendarConverter.XGCFormatParamBeam params, String convType, Locale ignore)
		throws DSETypeException {
	return unformat(value, params, convType, ignore, null);
}

}
