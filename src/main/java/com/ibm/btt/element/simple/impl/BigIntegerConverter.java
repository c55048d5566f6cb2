package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

import java.math.BigInteger;

/**
 * Parses the text as a signed decimal integer of any size; other text throws NumberFormatException.
 */
public class BigIntegerConverter implements PropertyConverter {

	@Override
	public Object convertToValue(String value) {
		// A null value throws NullPointerException. Surrounding whitespace is rejected, so " 12"
		// fails.
		return new BigInteger(value);
	}
}
