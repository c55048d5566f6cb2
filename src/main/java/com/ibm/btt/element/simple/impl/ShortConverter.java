/*
 * Turns a property's text into a Short with Short.parseShort, so the result is a boxed Short and
 * bad text surfaces as an exception.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

public class ShortConverter implements PropertyConverter {
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials Copyright(C) 2008 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	@Override
	public Object convertToValue(String value) {
		// Accepts only base-ten values from -32768 to 32767; "40000", "" or null throws
		// NumberFormatException.
		return Short.parseShort(value);
	}
}
