/*
 * Converts between XMLGregorianCalendar values and text with a SimpleDateFormat built from the
 * bean's pattern. The pattern has no default, so both directions throw CONVERT010 when it is null.
 * unformat parses the text to a Date, loads it into a GregorianCalendar and asks DatatypeFactory
 * for the XML calendar, mapping parse and factory failures to CONVERT011.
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

public class XMLGregorianCalendarDefaultConverter extends BaseConverter<XMLGregorianCalendar, XMLGregorianCalendarDefaultConverter.XGCFormatParamBeam> {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp " +
		"Restricted Materials of Example Corp 5724-H82 " +
		"(C) Copyright Example Corp. 2000, 2011" +
		" All Rights Reserved. US Government Users Restricted Rights - Use, "+
		"duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with Example Corp ";

	public XMLGregorianCalendarDefaultConverter() throws DSETypeException {
		super();
	}		 

	public XMLGregorianCalendarDefaultConverter(String names[],Hashtable<?, ?> options) throws DSETypeException {
		super(names,options);	
	}	

	public static class XGCFormatParamBeam extends BaseConverter.FormatParamBeam {
		/**
		 * Unlike the date converter's bean, this pattern starts as null, so callers must set it
		 * before any conversion succeeds.
		 */
		public String pattern; 
	}

	/**
	 * Convert XMLGregorianCalendar object to String using the pattern of params,
	 * in the given time zone if one is set.
	 * @return String - formatted data object 
	 * @throws DSETypeException if no pattern is set
	 */
	@Override
	public String format(XMLGregorianCalendar value, XGCFormatParamBeam params, 	String convType, Locale locale, TimeZone timezone) throws DSETypeException {

		// The calendar becomes a single instant first; the time zone chosen below only affects how
		// that instant is written out.
		Date dateValue = value.toGregorianCalendar().getTime();

		if (params.pattern == null) {
			String msg = DSEType.getResTypes().getString("CONVERT010");
			throw new DSETypeException(DSETypeException.harmless,"CONVERT010",msg);
		}
		SimpleDateFormat df = new SimpleDateFormat (params.pattern);
		// Without a zone, the formatter keeps the JVM default time zone.
		if (timezone!=null) {
			df.setTimeZone(timezone);
		}
		return df.format(dateValue);
	}

	/**
	 * Convert string to XMLGregorianCalendar object using the pattern of params,
	 * in the given time zone if one is set.
	 * @return XMLGregorianCalendar object
	 * @throws DSETypeException if no pattern is set or the value cannot be converted
	 */
	@Override
	public XMLGregorianCalendar unformat(String value, XGCFormatParamBeam params, String convType, Locale locale, TimeZone timezone) throws DSETypeException {

		XMLGregorianCalendar xgc = null;

		if (params.pattern == null) {
			String msg = DSEType.getResTypes().getString("CONVERT010");
			throw new DSETypeException(DSETypeException.harmless,"CONVERT010",msg);
		}

		SimpleDateFormat df = new SimpleDateFormat (params.pattern);
		if (timezone!=null) {
			df.setTimeZone(timezone);
		}
		
		// This calendar keeps the JVM default zone, so the XML value carries that zone's offset
		// even when the text was parsed in another zone.
		GregorianCalendar gcal = new GregorianCalendar();
		try {
			// The formatter stays lenient and the result is not formatted back for comparison, so
			// with pattern yyyy-MM-dd the text "2021-13-01" rolls over to January 2022 instead of
			// failing.
			gcal.setTime(df.parse(value));
			System.out.println("############# converted calendar:  " + gcal.getTime());
		} catch (ParseException e) {
			String msg = DSEType.getResTypes().getString("CONVERT011");
			throw new DSETypeException(DSETypeException.harmless,"CONVERT011",msg);
		}	

		try {
			// DatatypeFactory.newInstance throws DatatypeConfigurationException when no
			// implementation can be loaded. That failure is reported with the same code as a parse
			// failure.
			xgc =DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
		} catch (DatatypeConfigurationException e) {
			String msg = DSEType.getResTypes().getString("CONVERT011");
			throw new DSETypeException(DSETypeException.harmless,"CONVERT011",msg);
		}


		return xgc;	
	}

	/**
	 * These overloads pass a null zone, so conversion uses the JVM default time zone.
	 */
	@Override
	public String format(XMLGregorianCalendar value, XGCFormatParamBeam params,
			String convType, Locale locale) throws DSETypeException {
		return this.format(value, params, convType, locale, null);
	}

	@Override
	public XMLGregorianCalendar unformat(String value,
			XGCFormatParamBeam params, String convType, Locale locale)
			throws DSETypeException {
		return this.unformat(value, params, convType, locale, null);
	}	
}
