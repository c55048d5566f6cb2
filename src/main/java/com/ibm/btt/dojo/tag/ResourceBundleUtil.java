package com.ibm.btt.dojo.tag;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is used to look up localization resource bundles
 * 
 */
public class ResourceBundleUtil {
	
	/**
	 * copyright definition.
	 */
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
	
	/**
	 * Get resource bundle by name and locale, will try to find the most specific bundle.
	 * if the bundle is not found, will try to find the one with "language" only based on given locale.
	 * If it is not found yet, will try to find the bundle with "ROOT" locale.
	 * 
	 * @param bundleName the base name of the bundle
	 * @param locale the requested locale
	 * @return the matching bundle, or null if none is found
	 */
	public static ResourceBundle getResourceBundle(String bundleName, Locale locale){
		ResourceBundle bundle = null;
		
		// First try: the bundle is returned only when both language and country match the
		// requested locale, so a broader bundle found by fallback is not taken here.
		try{
			bundle = ResourceBundle.getBundle(bundleName, locale);
			if (bundle != null){
				Locale v_locale = bundle.getLocale();
				/*
				 * Only a bundle matching both language and country is returned here
				 */
				if(v_locale.getLanguage().equals(locale.getLanguage()) && v_locale.getCountry().equals(locale.getCountry())){
					return bundle;
				}
			}
		}catch ( Exception e){
			// no resource bundle found, try the next fallback.
		}
		
		// Second try: the language alone must match, so a request for a language with no bundle of
		// its own falls through to the root bundle.
		try{
			bundle = ResourceBundle.getBundle(bundleName, new Locale(locale.getLanguage(), ""));
			if (bundle != null){
				Locale v_locale = bundle.getLocale();
				
				if(locale.getLanguage().equals(v_locale.getLanguage())){
					return bundle;
				}
			}
		}catch (Exception e){
			// no resource bundle found, try the next fallback.
		}
		
		// Last try: the root bundle is returned whatever its locale; null is returned only if even
		// this lookup throws.
		try{
			bundle = ResourceBundle.getBundle(bundleName, Locale.ROOT);
			if (bundle == null){
				bundle = null;
			}
			return bundle;
		}catch ( Exception e){
			// no resource bundle found.
		}
		
		return null;
	}
}
