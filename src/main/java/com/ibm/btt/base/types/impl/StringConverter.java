/*
 * Converts strings without changing them: format and unformat return the input whatever the
 * parameters, conversion type or locale. unformatFromString handles the empty string itself and
 * passes every other string to the base converter.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;
import java.util.Locale;

public class StringConverter extends BaseConverter<String, BaseConverter.FormatParamBeam> {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
			+ "Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
			+ "Reserved Highly Confidential Material - All Rights "
			+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
			+ "AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "ACME CORP. 555-0100 ";

	public StringConverter() throws DSETypeException {
		super();
	}

	@SuppressWarnings("unchecked")
	public StringConverter(String[] formats, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(formats, keyValuePairs);
	}
	
	public String format(String value, FormatParamBeam params, String convType, Locale locale)
	throws DSETypeException {
		return value;
	}
	
	public String unformat(String value, FormatParamBeam params, String convType, Locale locale)
	throws DSETypeException {
		return value;
	}

	protected Object unformatFromString(String convType, Locale locale,
			FormatParamBeam paramBean, String stringValue)
			throws DSETypeException {

		// An empty string is returned as it is, without going through the base class unformatting,
		// so empty input always comes back as an empty String.
		if ("".equals(stringValue)) {
			return stringValue;
		}
		return super.unformatFromString(convType, locale, paramBean,
				stringValue);
	}

}
