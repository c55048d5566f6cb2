/*
 * Converts text to a javax.xml.datatype.Duration; a factory configuration failure is rethrown
 * unchecked with the value and class name, while malformed text fails inside newDuration.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Parses the text as an XML Schema duration, such as "P1DT2H".
 */
public class DurationConverter implements PropertyConverter {

	@Override
	public Object convertToValue(String value) {
		try {
			return DatatypeFactory.newInstance().newDuration(value);
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException("convert duration failed. value=" + value + " " + this.getClass().getName(), e);
		}
	}
}
