package com.ibm.btt.nls.util;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/*******************************************************************************
 * A class I18nUtil provides an interface to get a string from property file.
 * But there is a difference with a I18nResourceBundle class. 
 * When the key is not of the form %&#60;bundleName&#62;/&#60;keyName&#62;
 * the original string is returned.
 * In case of customer's own message, it makes sure it returns the same string 
 * as the original which is message type.
 * In case of message coming from resource bundle, it starts with '%'
 */
public class I18nUtil {
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	/**
	 * A bundleNameMark.
	 */
	private static final String bundleNameMark = "%";

	/**
	 * A keyNameMark.
	 */
	private static final String keyNameMark = "/";

	private I18nUtil() {
	}

	private Locale locale = null;

	/**
	 * get the bundle name such as %&#60;bundleName&#62;/&#60;keyName&#62;
	 */
	private String getBundleName(String key) {
		if ((key == null) || (key.length() == 0))
			return null;
		String tempStr = key.substring(0, 1);
		// Both '%' at the start and a '/' are required; "%a/b/c" gives bundle "a" and key "b/c",
		// since the first '/' splits.
		if (bundleNameMark.equals(tempStr) && key.indexOf(keyNameMark) >= 0)
			return key.substring(1, key.indexOf(keyNameMark));
		return null;
	}

	/**
	 * get the key name such as %&#60;bundleName&#62;/&#60;keyName&#62;
	 */
	private String getKeyName(String key) {
		if ((key == null) || (key.length() == 0))
			return null;
		String tempStr = key.substring(0, 1);
		if (bundleNameMark.equals(tempStr)) {
			if (key.indexOf(keyNameMark) >= 0) {
				return key.substring(key.indexOf(keyNameMark) + 1);
			}
		}
		return null;
	}

	/**
	 * a utility object.
	 */
	private static I18nUtil utilObj = new I18nUtil();

	public static void setLocale(Locale locale) {
		// The locale is held by one shared static object, so it applies to every caller and thread
		// after it is set.
		utilObj.locale = locale;
	}

	/**
	 * retrieve the string from resource bundle corresponding to given key name
	 */
	public static String getI18nString(String key) {
		if (key == null) {
			return null;
		}
		if (key.length() == 0) {
			return key;
		}
		String bundleName = utilObj.getBundleName(key);
		if (bundleName == null) {
			return key;
		}
		String keyName = utilObj.getKeyName(key);
		if (keyName == null) {
			return key;
		}
		I18nResourceBundle resBundle = null;
		// A new bundle wrapper is built on every call; ResourceBundle.getBundle does its own
		// caching of loaded bundles.
		if (utilObj.locale != null) {
			resBundle = new I18nResourceBundle(bundleName, utilObj.locale);
		} else {
			resBundle = new I18nResourceBundle(bundleName);
		}
		// An unknown bundle or key throws MissingResourceException; only text not of the form
		// "%bundle/key" is returned as given.
		return resBundle.getString(keyName);
	}

	/**
	 * retrieve the string from resource bundle corresponding to given key name
	 * This method need a string which has parameters. So a map object is needed
	 */
	public static String getI18nString(String key, Map<?, ?> paramMap) {
		if (key == null) {
			return null;
		}
		if (key.length() == 0) {
			return key;
		}
		String bundleName = utilObj.getBundleName(key);
		if (bundleName == null) {
			return key;
		}
		String keyName = utilObj.getKeyName(key);
		if (keyName == null) {
			return key;
		}
		I18nResourceBundle resBundle = null;
		if (utilObj.locale != null) {
			resBundle = new I18nResourceBundle(bundleName, utilObj.locale);
		} else {
			resBundle = new I18nResourceBundle(bundleName);
		}
		return resBundle.getString(keyName, paramMap);
	}

	/**
	 * retrieve the string from resource bundle corresponding to given key name
	 * This method need a string which has parameters. So a list object is needed.
	 */
	public static String getI18nString(String key, List<?> paramList) {
		if (key == null) {
			return null;
		}
		if (key.length() == 0) {
			return key;
		}
		String bundleName = utilObj.getBundleName(key);
		if (bundleName == null) {
			return key;
		}
		String keyName = utilObj.getKeyName(key);
		if (keyName == null) {
			return key;
		}
		I18nResourceBundle resBundle = null;
		if (utilObj.locale != null) {
			resBundle = new I18nResourceBundle(bundleName, utilObj.locale);
		} else {
			resBundle = new I18nResourceBundle(bundleName);
		}
		return resBundle.getString(keyName, paramList);
	}

	/**
	 * retrieve the string from resource bundle corresponding to given key name
	 * This method need a string which has parameters. So a Object array is needed
	 */
	public static String getI18nString(String key, Object... params) {
		if (key == null) {
			return null;
		}
		if (key.length() == 0) {
			return key;
		}
		String bundleName = utilObj.getBundleName(key);
		if (bundleName == null) {
			return key;
		}
		String keyName = utilObj.getKeyName(key);
		if (keyName == null) {
			return key;
		}
		I18nResourceBundle resBundle = null;
		if (utilObj.locale != null) {
			resBundle = new I18nResourceBundle(bundleName, utilObj.locale);
		} else {
			resBundle = new I18nResourceBundle(bundleName);
		}
		// Goes through the varargs overload, which turns the array into a list, so values are
		// filled by position.
		return resBundle.getString(keyName, params);
	}
}
