/*
 * Keeps one Locale per thread. setThreadLocale affects only the calling thread, and
 * getThreadLocale returns that thread's Locale or the JVM default when none or null was set.
 */
package com.ibm.btt.base;

import java.util.Locale;

public class LocaleHolder 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 2010 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	/**
	 * The ThreadLocal is declared without a type argument, so get needs a cast to Locale.
	 */
	private static ThreadLocal localeHolder = new ThreadLocal();

	public static void setThreadLocale(Locale locale)
	{
		localeHolder.set(locale);
	}	

	public static Locale getThreadLocale()
	{
		Locale locale = (Locale)localeHolder.get();
		if(locale == null)
		{
			return Locale.getDefault();
		}
		return locale;		
	}
}
