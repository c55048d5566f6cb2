/*
 * Turns a property's text into a Long with Long.parseLong, so the result is a boxed Long and bad
 * text surfaces as an exception.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

public class LongConverter implements PropertyConverter {
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials Copyright(C) 2008 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	@Override
	public Object convertToValue(String value) {
		// Throws NumberFormatException for null, empty, non-numeric or out-of-range text; "42"
		// gives 42L, while "9223372036854775808" fails.
		return Long.parseLong(value);
	}
}
