package com.ibm.btt.services;

import java.util.ResourceBundle;

/**
 * The Service Provider provides information on error resource bundle. 
 * This bundle contains messages that go along with error codes, and are 
 * used to customize service Exception messages.
 *
 */

public class BTTServiceProvider {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5648-D89 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, "
			+ "duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	/** shared ResourceBundle */
	protected static ResourceBundle errorMessages = null;

	/** Name of the error message resource bundle */
	private String errorMessageResourceBundle = "com.ibm.btt.services.ErrorMessages"; 
	
	public static final String COMPID = "#SVCA";

	/**
	 * Get error message resource bundle, loading it on first use
	 *
	 * @return	the resource bundle
	 */
	protected ResourceBundle getErrorMessageResourceBundle() {
		// The bundle is static and shared by every instance, so the first caller's bundle name
		// wins; a name set later on any instance has no effect once loaded.
		if (errorMessages == null) {
			errorMessages = ResourceBundle.
				getBundle(errorMessageResourceBundle);
		}
		return errorMessages;
	}
	
	/**
	 * Set the name of the error message resource bundle.
	 */
	public void setErrorMessageResourceBundle(String errorMessageResourceBundle)
		{
		// Only takes effect if called before the first getErrorMessageResourceBundle on any
		// instance, since the loaded bundle is cached statically.
		this.errorMessageResourceBundle = errorMessageResourceBundle;
	}
	
}
