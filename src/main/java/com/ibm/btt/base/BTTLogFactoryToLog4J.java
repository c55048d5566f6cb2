/*
 * Wraps a log4j Logger in a BTTLog through reflection. The first call loads
 * org.apache.log4j.Logger through BTTClassLoader and caches its static getLogger(String). Each
 * call then wraps the returned logger in BTTLogToLog4J.
 */
package com.ibm.btt.base;

import java.lang.reflect.Method;

public class BTTLogFactoryToLog4J {
	
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit " + 
	"Source Materials " + 
	"Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved " + 
	"Highly Confidential Material - All Rights Reserved " + 
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. " + 
	"ALL RIGHTS RESERVED. " + 
	"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " + 
	"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. " + 
	"555-0100 ";

	private static Class logFactoryClass = null;
	private static Class logClass = null;
	private static Method getLogMethod=null;
	
	public synchronized static BTTLog getLog(String component )
	{
		Object log4JLog = null;

		try {
			if(logFactoryClass==null)
			logFactoryClass = BTTClassLoader.loadClass("org.apache.log4j.Logger");
			
			if (getLogMethod == null) {
				// getLogger is static, so invoke ignores the class passed as its target.
				getLogMethod = logFactoryClass.getMethod("getLogger",
						new Class[] { String.class });
			}
			if (getLogMethod != null) {
				log4JLog = getLogMethod.invoke(logFactoryClass,
						new Object[] { component });
			}
			return new BTTLogToLog4J(log4JLog);
			
		} catch (Exception e) { e.printStackTrace(); }
		
		// Any failure is printed and null is returned, so the caller gets no BTTLog.
		return null;
	}

}
