package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Gives Boolean.TRUE for "true" in any case, Boolean.FALSE for any other text.
 */
public class BooleanConverter implements PropertyConverter {

	@Override
	public Object convertToValue(String value) {
		// Null and text such as "yes" or " true" give FALSE, with no exception.
		return Boolean.valueOf(value);
	}
}
