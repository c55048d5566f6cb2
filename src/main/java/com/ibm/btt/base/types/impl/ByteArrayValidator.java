/*
 * Checks a byte array's length against optional bounds held in ByteArrayParamBean. validate tests
 * the maximum before the minimum and stops at the first broken bound. It throws a harmless
 * DSETypeException keyed VALIDATION002 or VALIDATION003, whose message is the resource text
 * followed by that bound.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

public class ByteArrayValidator extends
		BaseValidator<byte[], ByteArrayValidator.ByteArrayParamBean> {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * Either bound may stay null, which switches that check off.
	 */
	public static class ByteArrayParamBean extends ValidationParamBean {
		public Integer minimumLength;
		public Integer maximumLength;
	}

	public ByteArrayValidator() {
		super();
	}

	public ByteArrayValidator(Hashtable<?, ?> keyValuePairs) {
		super(keyValuePairs);
	}

	@Override
	public void validate(byte[] convertedValue, ByteArrayParamBean params)
			throws DSETypeException {
		// Bounds are inclusive: with maximumLength 4, a 4-byte array passes and a 5-byte array
		// fails with a message ending in 4.
		if (params.maximumLength != null
				&& convertedValue.length > params.maximumLength) {
			String msg = DSEType.getResTypes().getString("VALIDATION002")
					+ params.maximumLength;
			throw new DSETypeException(DSETypeException.harmless,
					"VALIDATION002", msg);
		}
		// Reached only when the maximum check passed, so one call reports at most one error.
		if (params.minimumLength != null
				&& convertedValue.length < params.minimumLength) {
			String msg = DSEType.getResTypes().getString("VALIDATION003")
					+ params.minimumLength;
			throw new DSETypeException(DSETypeException.harmless,
					"VALIDATION003", msg);
		}
	}
}
