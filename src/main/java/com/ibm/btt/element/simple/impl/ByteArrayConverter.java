package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Gives the bytes of the text in the default charset.
 */
public class ByteArrayConverter implements PropertyConverter {

	@Override
	public Object convertToValue(String value) {
		// Non-ASCII text gives bytes that depend on the platform charset. A null value throws
		// NullPointerException.
		return value.getBytes();
	}
}
