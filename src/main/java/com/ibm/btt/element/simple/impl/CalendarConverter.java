package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Builds a GregorianCalendar from the date DateConverter parses, so it accepts the same formats.
 */
public class CalendarConverter implements PropertyConverter {

	@Override
	public Object convertToValue(String value) {
		// Uses the default zone and locale. A parse failure throws IllegalArgumentException before
		// the calendar is used.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime((Date) new DateConverter().convertToValue(value));
		return gc;
	}
}
