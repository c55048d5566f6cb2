/*
 * Checks a converted string against an optional maximum length, minimum length and regular
 * expression, in that order. It throws DSETypeException with that rule's resource message at the
 * first failure. A null string passes every check.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator extends BaseValidator<String,
		StringValidator.StringValidationParamBean> {
	public static final String COPYRIGHT = "ACME(R) Multichannel "
			+ "Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Acme Corp. - All Rights "
			+ "Reserved Highly Confidential Material - All Rights "
			+ "Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES "
			+ "AN UNPUBLISHED WORK OF ACME CORP. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+ "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "ACME CORP. 555-0100 ";

	public StringValidator() {}
	
	@SuppressWarnings("unchecked")
	public StringValidator(Hashtable<?, ?> keyValuePairs) {
		super(keyValuePairs);
	}

	/**
	 * A zero or negative length turns that length check off, so a bean left with default int
	 * fields sets no length limit. A null regExp skips the pattern check.
	 */
	public static class StringValidationParamBean extends ValidationParamBean {
		public int maximumLength;
		public int minimumLength;
		public String regExp;
	}
	
	@SuppressWarnings("unchecked")
	public void validate(String convertedValue, StringValidationParamBean params)
			throws DSETypeException {
		// Validate the Max
		if (convertedValue != null && params.maximumLength > 0){
			// Length counts UTF-16 chars. With maximumLength 5, "abcdef" (6) fails and "abcde"
			// passes.
			if (convertedValue.toString().length() > params.maximumLength){
				String msg = DSEType.getResTypes().getString("VALIDATION014") + params.maximumLength;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION014", msg);
			}
		}
		// validate the min
		if (convertedValue != null && params.minimumLength > 0){
			if (convertedValue.toString().length() < params.minimumLength){
				String msg = DSEType.getResTypes().getString("VALIDATION015") + params.minimumLength;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION015", msg);
			}
		}
		// Validate the regular expression
		if (convertedValue != null && params.regExp != null){
			// The pattern is compiled again on every call. matches() needs the whole string to
			// match, so regExp "[0-9]+" rejects "12a" even though it holds digits. An invalid
			// expression throws the unchecked PatternSyntaxException, not DSETypeException.
			Pattern regExpPattern = Pattern.compile(params.regExp);
			Matcher matcher = regExpPattern.matcher(convertedValue);
			if (!matcher.matches()){
				String msg = DSEType.getResTypes().getString("VALIDATION016") + "regExp:" + 
				params.regExp;
				throw new DSETypeException(DSETypeException.harmless, "VALIDATION016", msg);
			}
		}
	}

}
