/*
 * Converts a property's text to an XMLGregorianCalendar in two steps: DateConverter parses the
 * text into a java.util.Date, which is then wrapped in a GregorianCalendar and handed to a
 * DatatypeFactory.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class XMLGregorianCalendarConverter implements PropertyConverter {
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials Copyright(C) 2011 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	@Override
	public Object convertToValue(String value) {
		
		// Text format rules and parse failures are left entirely to DateConverter; a new one is
		// created on every call.
		DateConverter dateConverter = new DateConverter();
		Date d = (Date)dateConverter.convertToValue(value);
		
		// The calendar uses the JVM default time zone, so the XML value carries that zone's
		// offset.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		XMLGregorianCalendar xgc = null;
		try {
			// A factory is obtained on every call; if none can be configured, the checked
			// exception becomes a RuntimeException whose message holds the input and this class
			// name.
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
			return xgc;
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException("convert date failed. value=" + value + " " + this.getClass().getName());
		}
	}
}
