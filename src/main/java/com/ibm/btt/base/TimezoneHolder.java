/*
 * Keeps one TimeZone per thread in a static ThreadLocal. A thread that never called
 * setThreadTimeZone gets null from getThreadTimeZone, and a zone set on one thread is not seen by
 * others.
 */
package com.ibm.btt.base;

import java.util.TimeZone;

/**
 * Holds a time zone per thread.
 */
public class TimezoneHolder {
	 
	public static final String COPYRIGHT = "Sample(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 000-555-0100 ";
    
	private static ThreadLocal<TimeZone> timezoneHolder = new ThreadLocal<TimeZone>();

	public static void setThreadTimeZone(TimeZone timezone){
	
		timezoneHolder.set(timezone);
	}
	
	public static TimeZone getThreadTimeZone(){
		
		return timezoneHolder.get();
		
	}	
}
