/*
 * Wraps an Apache Commons Logging Log in a BTTLog, reaching the library only through reflection.
 * On first use getLog loads LogFactory and Log by name and caches LogFactory.getLog(String). It
 * then calls that method for the component and wraps the result in BTTLogToCommLoggingImpl.
 */
package com.ibm.btt.base;

import java.lang.reflect.Method;

public class BTTLogFactoryToCommonLoggingImp {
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
		Object commLog = null;
		BTTLogToCommLoggingImpl bttLogToCommLoggingImpl = null;
		try {
			if(logFactoryClass==null)
			logFactoryClass = Class.forName("org.apache.commons.logging.LogFactory");
			if(logClass==null)
			logClass = Class.forName("org.apache.commons.logging.Log");
			
			if (getLogMethod == null) {
				getLogMethod = logFactoryClass.getMethod("getLog",
						new Class[] { String.class });
			}
			if (getLogMethod != null) {
				commLog = getLogMethod.invoke(logFactoryClass,
						new Object[] { component });
			}
			 bttLogToCommLoggingImpl = new BTTLogToCommLoggingImpl(commLog);
			
		} catch (Exception e) { e.printStackTrace(); }
		
		// Null when any step before the wrapper is built fails; the exception is only printed.
		return bttLogToCommLoggingImpl;
	}

}
