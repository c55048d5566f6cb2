/*
 * Converts between Currency objects and display text. format builds a DecimalFormat from the
 * params and locale, formats the amount and prefixes a display symbol looked up from the currency
 * code. unformat splits the text into a number part and a symbol part, parses the number and pairs
 * it with the typed symbol or the default currency. Both directions share getDecimalFormat, so
 * pattern and decimalPlaces govern output and parsing alike.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.impl.annotation.Generation;
import com.ibm.btt.base.types.impl.annotation.GenerationPolicy;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * CurrencyConverter class.</br>
 * Support convert between Currency object and String</br>
 * 
 */
public class CurrencyConverter extends
		BaseConverter<Currency, CurrencyConverter.CurrencyParamBeam> {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * pattern overrides the default format, numberType names the Number kind unformat returns,
	 * decimalPlaces caps fraction digits both ways, and currency is the fallback code.
	 */
	public static class CurrencyParamBeam extends FormatParamBeam {
		@Generation(GenerationPolicy.Client)
		public String pattern;
		public String numberType;
		public int decimalPlaces = 2;
		public String currency;
	}

	public CurrencyConverter() throws DSETypeException {
		super();
	}

	public CurrencyConverter(String[] keys, Hashtable<?, ?> keyValuePairs)
			throws DSETypeException {
		super(keys, keyValuePairs);
	}

	public String format(Currency value, CurrencyParamBeam params,
			String convType, Locale locale) throws DSETypeException {
		try {
			// format falls back to the thread locale, so getDecimalFormat never gets a null locale
			// from here.
			if (locale == null) {
				locale = LocaleHolder.getThreadLocale();
			}
			DecimalFormat format = getDecimalFormat(params, locale);

			// set currency type from String object model
			if ((value.getCurrencyType() != null)
					&& (!"".equals(value.getCurrencyType().trim()))) {
				// A non-blank type on the value wins over params.currency; for example, type USD
				// with formatted amount 12.50 gives $12.50.
				return addCurrencySymbolPrefix(format.format(value.getValue()),
						value.getCurrencyType());
			} else { // if value currency is empty , set currency type from
						// metadata
				return addCurrencySymbolPrefix(format.format(value.getValue()),
						params.currency);
			}
		} catch (Exception e) {
			// Any failure, including a null value or a null amount, is rethrown as CONVERT008 with
			// the cause attached.
			String msg = DSEType.getResTypes().getString("CONVERT008");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT008",
					msg, e);
		}
	}

	public Currency unformat(String value, CurrencyParamBeam params,
			String convType, Locale locale) throws DSETypeException {
		Number formatted;
		String currencySymbol = "";
		try {
			String numberString = "";
			boolean withCurrencySymbol = false;
			// One pass: digits, '.', ',' and '-' form the number wherever they occur, spaces are
			// dropped and any other character joins the symbol, so "$ -6.50" and "-$6.50" both
			// give "-6.50" and "$".
			for (int i = 0; value != null && i < value.length(); i++) {
				char c = value.charAt(i);
				if ((c >= '0' && c <= '9') || c == '.' || c == ',') {
					numberString += c;
				} else if (c == '-') { // add for currency negative value. like
										// -$6.50 which is reverse of $-6.50
					numberString += c;
				} else if (c != ' ') {
					currencySymbol += c;
					withCurrencySymbol = true;
				}
			}
			// With a symbol present, the locale's DecimalFormat does the parsing. A null locale
			// makes getDecimalFormat throw, which is reported as CONVERT004.
			if (withCurrencySymbol) {
				DecimalFormat format = getDecimalFormat(params, locale);
				formatted = format.parse(numberString);
				// The test is case-sensitive: only exactly "bigDecimal" keeps the parsed
				// BigDecimal.
				if (!"bigDecimal".equals(params.numberType)) {
					formatted = NumberUtils.toNumber((BigDecimal) formatted,
							params.numberType, params.decimalPlaces); // set
																		// decimal
																		// places
				}
			} else {
				// Plain numeric text goes to NumberUtils as a string, and the locale is not used
				// on this path.
				formatted = NumberUtils.toNumber(numberString,
						params.numberType, params.decimalPlaces);
			}
		} catch (Exception e) {
			String msg = DSEType.getResTypes().getString("CONVERT004");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT004",
					msg, e);
		}
		// A default currency is required even when the text carried its own symbol. Otherwise
		// CONVERT005 is thrown after a successful parse, and a typed symbol is stored as typed,
		// such as "$".
		if (params.currency != null && !params.currency.equals("")) {
			if (currencySymbol.length() > 0) {
				return new Currency(currencySymbol, formatted);
			} else {
				return new Currency(params.currency, formatted);
			}
		} else {
			String msg = DSEType.getResTypes().getString("CONVERT005");
			throw new DSETypeException(DSETypeException.harmless, "CONVERT005",
					msg);
		}
	}

	/**
	 * Integer-like number types get "##"; null, empty, float, double or bigDecimal get "0." plus
	 * one zero per decimal place, e.g. "0.00" for 2.
	 */
	private String preparePattern(CurrencyParamBeam params) {
		String pattern = "";

		if (params.numberType != null && !"".equals(params.numberType)
				&& !"float".equalsIgnoreCase(params.numberType)
				&& !"double".equalsIgnoreCase(params.numberType)
				&& !"bigDecimal".equalsIgnoreCase(params.numberType)) {
			// Integer
			pattern = "##";
		} else {
			pattern += "0.";
			for (int i = 0; i < params.decimalPlaces; i++) {
				pattern += "0";
			}
		}

		return pattern;
	}

	/**
	 * Throws on a null locale instead of choosing a default, so callers must resolve the locale
	 * first.
	 */
	private DecimalFormat getDecimalFormat(CurrencyParamBeam params,
			Locale locale) throws DSETypeException {
		if (locale == null) {
			throw new DSETypeException(
					DSETypeException.harmless,
					"",
					"The locale can not be null. This converter is used for the presentation layer, and the locale should not be same to customer locale.");
		}
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		DecimalFormat format;
		// pattern is primary
		if ((params.pattern != null) && (!"".equals(params.pattern))) {
			// A configured pattern takes the locale's symbols, so its decimal mark changes with
			// the locale.
			format = new DecimalFormat(params.pattern, dfs);
		} else {
			// NO pattern, use default format for this locale.
			format = new DecimalFormat();
			// The no-argument DecimalFormat takes its pattern from the JVM default locale; only
			// the symbols come from the requested locale.
			format.setDecimalFormatSymbols(dfs);
			format.setMinimumFractionDigits(params.decimalPlaces);
		}
		// unformat casts the parse result to BigDecimal, which needs this setting.
		format.setParseBigDecimal(true);
		// This applies after either branch, so it also caps a pattern's own digits: pattern 0.000
		// with 2 places formats 1.2345 as 1.23.
		format.setMaximumFractionDigits(params.decimalPlaces);
		return format;
	}

	/**
	 * Display symbols for known currency codes.
	 */
	private static HashMap<String, String> currencySymbolMap = new HashMap<String, String>() {
		{
			put("USD", "$");
			put("EUR", "\u20ac");
			put("GBP", "\uffe1");
			put("CAD", "CA$");
			put("AUD", "AU$");
			put("JPY", "JP\u00a5");
			put("HKD", "HK$");
			put("CNY", "CN\u00a5");
			put("MXP", "$");
			put("MXN", "$");
		}
	};

	/**
	 * Unknown codes are printed as they are with no space, so CHF and 5.00 give CHF5.00.
	 */
	private String addCurrencySymbolPrefix(String number, String currencyType) {
		String symbol = currencySymbolMap.get(currencyType);
		if (symbol == null) {
			symbol = currencyType;
		}
		return symbol + number;
	}
}
