/*
 * Checks an already converted Number against a configured number type and optional upper and lower
 * bounds. It throws a DSETypeException carrying a resource-bundle message at the first rule the
 * value breaks. A null value passes every check.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;

public class NumberValidator extends BaseValidator<Number,
		NumberValidator.NumberValidationParamBean> {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
			+ "Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
			+ "Reserved Highly Confidential Material - All Rights "
			+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
			+ "AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "ACME CORP. 555-0100 ";
	
	/**
	 * Bounds are kept as strings and turned into numbers with NumberUtils.toNumber using
	 * numberType on each validation. A null bound skips that check.
	 */
	public static class NumberValidationParamBean extends ValidationParamBean {
		public String numberType;
		public String maximumNumber;
		public String minimumNumber;
	}

	public NumberValidator() {}
	
	@SuppressWarnings("unchecked")
	public NumberValidator(Hashtable<?, ?> keyValuePairs) {
		super(keyValuePairs);
	}

	@SuppressWarnings("unchecked")
	public void validate(Number convertedValue, NumberValidationParamBean params)
			throws DSETypeException {
		// Validate the value type
		if (convertedValue != null &&  
				!NumberUtils.getNumberImplType(params.numberType).
				equals(convertedValue.getClass())){
			// The type check compares exact classes rather than assignability, so a subclass of
			// the expected number class is rejected too.
			String msg = DSEType.getResTypes().getString("VALIDATION011") + 
				NumberUtils.getNumberImplType(params.numberType)+ 
				". type=" + convertedValue.getClass().getName();
			throw new DSETypeException(DSETypeException.harmless, "VALIDATION011",msg);
		}
		// Validate the Max
		if (convertedValue != null && params.maximumNumber != null){
			// Only a negative result of compare(max, value) is rejected, so a zero result, as for
			// a value equal to the bound, passes.
			if (NumberUtils.compare(NumberUtils.toNumber(params.maximumNumber, params.numberType), 
					convertedValue) < 0){
				String msg = DSEType.getResTypes().getString("VALIDATION012") + 
				params.maximumNumber;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION012", msg);
			}
		}
		// Validate the Min
		if (convertedValue != null && params.minimumNumber != null){
			// Mirrors the maximum check: only a positive result of compare(min, value) is
			// rejected, so a value equal to minimumNumber passes.
			if (NumberUtils.compare(NumberUtils.toNumber(params.minimumNumber, params.numberType), 
					convertedValue) > 0){
				String msg = DSEType.getResTypes().getString("VALIDATION013") + 
				params.minimumNumber;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION013", msg);
			}
		}
		
	}

}
