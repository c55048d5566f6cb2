package com.ibm.btt.nls.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*******************************************************************************
 * A class ResourceBundle provides an interface to get a string from property
 * file.
 */
public class I18nResourceBundle {
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	/**
	 * Property bundle.
	 */
	private ResourceBundle propertyBundle;

	public I18nResourceBundle(String baseName) {
		propertyBundle = ResourceBundle.getBundle(baseName);
	}

	public I18nResourceBundle(String baseName, Locale locale) {
		propertyBundle = ResourceBundle.getBundle(baseName, locale);
	}

	public I18nResourceBundle(String baseName, Locale locale, ClassLoader loader) {
		propertyBundle = ResourceBundle.getBundle(baseName, locale, loader);
	}

	/**
	 * To know which string is parameter and which one is message by using
	 * regular express
	 *
	 */
	protected String getRegularExpress() {
		// Matches one or more non-'}' characters inside braces; group 1 is the placeholder name,
		// and "{}" is never matched.
		String pattern = "\\{([^\\}]+)\\}";
		return pattern;
	}

	/**
	 * Retrieve a string from resource bundle corresponding to given key name.
	 */
	public String getString(String key) {
		return propertyBundle.getString(key);
	}

	/**
	 * Retrieve a string from resource bundle corresponding to given key name.
	 * This method need a string which has parameters. So a map object is
	 * needed.
	 */
	public String getString(String key, Map<?, ?> paramMap) {
		if (key == null)
			return null;
		if (paramMap == null)
			// In case of a good perf., we call a no-parameter
			// version.
			return this.getString(key);
		Pattern pattern = Pattern.compile(this.getRegularExpress());
		// A missing key throws MissingResourceException here rather than returning null.
		String nlsString = propertyBundle.getString(key);
		if (nlsString == null)
			return null;
		Matcher matcher = pattern.matcher(nlsString);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// A placeholder with no entry in the map is skipped, so the text "{name}" stays as
			// written in the result.
			String tempStr = (String) paramMap.get(matcher.group(1));
			if (tempStr == null)
				continue;
			// quoteReplacement keeps '$' and '\' in the value literal; without it they would be
			// read as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(tempStr));
		}

		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Retrieve a string from resource bundle corresponding to given key name.
	 * This method need a string which has parameters. So a list object is
	 * needed.
	 */
	public String getString(String key, List<?> paramList) {
		if (key == null)
			return null;
		if (paramList == null)
			return this.getString(key);
		Pattern pattern = Pattern.compile(this.getRegularExpress());
		String nlsString = propertyBundle.getString(key);
		if (nlsString == null)
			return null;
		Matcher matcher = pattern.matcher(nlsString);
		StringBuffer sb = new StringBuffer();
		int index = 0;
		while (matcher.find()) {
			// Placeholders are filled by position, not by the name in the braces: "{a} {b}" with
			// ["x"] gives "x {b}".
			if (index++ < paramList.size()) {
				// List elements are converted with toString(); a null element fails with NullPointerException.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(paramList.get(index - 1).toString()));
			} 

		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Retrieve a string from resource bundle corresponding to given key name.
	 * This method need a string which has parameters. So a Object array is
	 * needed.
	 */
	public String getString(String key, Object... params) {
		// Converts an object array to a list object.
		List<Object> paramList = new ArrayList<Object>();
		// A null array (as opposed to no arguments) fails here with NullPointerException.
		for (Object param : params) {
			paramList.add(param);
		}
		return this.getString(key, paramList);
	}
}
