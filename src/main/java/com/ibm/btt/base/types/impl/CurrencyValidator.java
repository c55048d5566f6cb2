/*
 * Validates a Currency's amount. Its exact Number class must match numberType, and it must then
 * lie within optional inclusive maximum and minimum bounds given as strings. Each failure throws a
 * harmless DSETypeException keyed VALIDATION004, 005 or 006. A null Currency passes every check,
 * and the currency type itself is never examined.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

/**
 * CurrencyValidator class.</br>
 * Support validate Currency object - Number maximum and minimum length boundary
 * </br>
 * 
 */
public class CurrencyValidator extends
		BaseValidator<Currency, CurrencyValidator.CurrencyValidationParamBean> {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * validation param bean
	 */
	public static class CurrencyValidationParamBean extends ValidationParamBean {
		/**
		 * numberType - name of the expected Number type
		 */
		public String numberType;
		/**
		 * minimumNumber String
		 */
		public String minimumNumber;
		/**
		 * maximumNumber String
		 */
		public String maximumNumber;
	}
	
	/**
	 * Default Constructor
	 */
	public CurrencyValidator() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public CurrencyValidator(Hashtable<?, ?> keyValuePairs) {
		super(keyValuePairs);
	}

	public void validate(Currency convertedValue,
			CurrencyValidationParamBean params) throws DSETypeException {
		// The class test is exact: an amount whose class differs from what getNumberImplType
		// returns fails even when numerically equal, and a null amount skips this test.
		if (convertedValue != null
				&& convertedValue.getValue() != null
				&& !NumberUtils.getNumberImplType(params.numberType).equals(
						convertedValue.getValue().getClass())) {
			String msg = DSEType.getResTypes().getString("VALIDATION004")
					+ NumberUtils.getNumberImplType(params.numberType)
							.getName() + ". Input class = "
					+ convertedValue.getValue().getClass().getName();
			throw new DSETypeException(DSETypeException.harmless,
					"VALIDATION004", msg);
		}

		// The bound strings are converted on each call. The maximum is inclusive: with
		// maximumNumber "100", an amount of 100 passes and 100.01 fails.
		if (convertedValue != null
				&& params.maximumNumber != null
				&& NumberUtils.compare(NumberUtils.toNumber(params.maximumNumber,
						params.numberType), convertedValue.getValue()) < 0) {
			String msg = DSEType.getResTypes().getString("VALIDATION005")
					+ params.maximumNumber;
			throw new DSETypeException(DSETypeException.harmless,
					"VALIDATION005", msg);
		}
		// This mirrors the maximum test: a positive result means the minimum exceeds the amount,
		// so minimum "10" rejects 9.99 and accepts 10.
		if (convertedValue != null
				&& params.minimumNumber != null
				&& NumberUtils.compare(NumberUtils.toNumber(params.minimumNumber,
						params.numberType), convertedValue.getValue()) > 0) {
			String msg = DSEType.getResTypes().getString("VALIDATION006")
					+ params.minimumNumber;
			throw new DSETypeException(DSETypeException.harmless,
					"VALIDATION006", msg);
		}
	}
}
