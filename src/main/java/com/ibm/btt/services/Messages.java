/*
 * Holds the trace and exception resource bundles in static fields shared across the JVM, and
 * formats messages from their patterns. The requester classes read the exception bundle
 * statically, so the bundles must be set, by the constructor or the setters, before those lookups
 * run; until then the getters return null.
 */
package com.ibm.btt.services;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme " //$NON-NLS-1$
			+ "Restricted Materials of Acme 5648-D89 " //$NON-NLS-1$
			+ "(C) Copyright Acme Ltd. 2005 " //$NON-NLS-1$
			+ "All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by " //$NON-NLS-1$
			+ "GSA ADP Schedule Contract with Acme Ltd "; //$NON-NLS-1$

	public static ResourceBundle traceBundle = null;
	public static ResourceBundle exceptionBundle = null;

	/**
	 * Every new instance replaces the shared bundles. If the trace bundle cannot be found,
	 * getBundle throws after the exception bundle has already been replaced.
	 */
	public Messages(String tracePropertyFile, String exceptionPropertyFile) {
		setExceptionBundle(ResourceBundle.getBundle(exceptionPropertyFile));
		setTraceBundle(ResourceBundle.getBundle(tracePropertyFile));
	}

	public static ResourceBundle getExceptionBundle() {
		return exceptionBundle;
	}

	public static ResourceBundle getTraceBundle() {
		return traceBundle;
	}

	public static void setExceptionBundle(ResourceBundle bundle) {
		exceptionBundle = bundle;
	}

	public static void setTraceBundle(ResourceBundle bundle) {
		traceBundle = bundle;
	}

	/**
	 * Placeholders are filled by index: pattern "{0}: {1}" with args A and B gives "A: B".
	 */
	public static String formatMsg(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}
}
