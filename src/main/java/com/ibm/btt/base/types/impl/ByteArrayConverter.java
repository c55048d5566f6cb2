/*
 * Placeholder converter for byte arrays: format and unformat both throw a harmless
 * DSETypeException on every call, so no byte[] value can be turned into text or back until a
 * subclass overrides both methods. The two constructors only pass their arguments to
 * BaseConverter.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;
import java.util.Locale;

public class ByteArrayConverter extends
		BaseConverter<byte[], BaseConverter.FormatParamBeam> {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	public ByteArrayConverter() throws DSETypeException {
		super();
	}

	public ByteArrayConverter(String[] keys, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(keys, keyValuePairs);
	}

	/**
	 * Fails for any input, whatever the value, params, convType or locale; the exception has an
	 * empty key and carries only the message.
	 */
	public String format(byte[] value, FormatParamBeam params, String convType,
			Locale locale) throws DSETypeException {
		throw new DSETypeException(
				DSETypeException.harmless,
				"",
				"The format method is not implemented for BetyArray type. Please override this method to provide your own format logic.");
	}

	/**
	 * Parsing text into bytes fails the same way, so a field using this converter as is can never
	 * be unformatted.
	 */
	public byte[] unformat(String value, FormatParamBeam params,
			String convType, Locale locale) throws DSETypeException {
		throw new DSETypeException(
				DSETypeException.harmless,
				"",
				"The unformat method is not implemented for BetyArray type. Please override this method to provide your own unformat logic.");
	}

}
