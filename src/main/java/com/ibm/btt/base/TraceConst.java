/*
 * Shared constants for the trace classes: type bits, their lower-case names, output targets,
 * logger-naming catalogs and package names. getTraceLevel turns a configured name into its type
 * value.
 */
package com.ibm.btt.base;

/**
 * TraceConst lists the Trace constants.
 */
public class TraceConst {
	  
	  /** Copyright information */
	  public static final String COPYRIGHT = "Northwind(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";
	  
	// Trace Types
	    public static final short DEBUG             = 0x01;
	    /**
	     * Type values equal Trace's Debug, Information, Warning, Error and Severe, so Trace and
	     * TraceCommLogging switch on the same numbers.
	     */
	    public static final short INFO              = 0x02;
	    public static final short WARN              = 0x04;
	    public static final short ERROR             = 0x08;
	    public static final short FATAL             = 0x10;
	    
	    public static final short NONE             = (short)0xFF;
	    
	    public static final  String STR_DEBUG = "debug";
	    public static final  String STR_INFO = "info";
	    public static final  String STR_WARN = "warn";
	    public static final  String STR_ERROR = "error";
	    public static final  String STR_FATAL = "fatal";
	    public static final  String STR_NONE = "none";

	    // Trace Targets								
		public static final short TO_DISPLAY        = 0x01;
	    /**
	     * Targets are single bits, but Trace.getTraceTarget and setTraceTarget compare by
	     * equality, so they take one target at a time.
	     */
	    public static final short TO_FILE           = 0x02;
	    public static final short TO_WAS            = 0x04;
	    public static final short TO_COMMONLOGGING  = 0x08;
	    
	    // Trace Component Catalog
	    public static final short BY_Component      = 0xF0;
	    public static final short BY_PackageClass   = 0xF1;
	    
	    public static final String BTTBaseComponentNameInWAS = "BTT.";
	    
	    
		public static final short THREAD_NAME_LENGTH = 18;
		
		public static final short CLASS_NAME_LENGTH = 18;
		
		public static final String ROOT_PACKAGE = "com.ibm.btt";
		
		public static final String BTTrace_Package = "com.ibm.btt.base.BTTTrace";
		
		public static int getTraceLevel(String levelStr)
		{
			// Names match case-insensitively, e.g. "WARN" gives 0x04; null or any unknown name
			// falls back to DEBUG, since equalsIgnoreCase(null) is false.
			if(TraceConst.STR_DEBUG.equalsIgnoreCase(levelStr))
				return TraceConst.DEBUG;
			else if(TraceConst.STR_INFO.equalsIgnoreCase(levelStr))
				return TraceConst.INFO;
			else if(TraceConst.STR_WARN.equalsIgnoreCase(levelStr))
				return TraceConst.WARN;
			else if(TraceConst.STR_ERROR.equalsIgnoreCase(levelStr))
				return TraceConst.ERROR;
			else if(TraceConst.STR_FATAL.equalsIgnoreCase(levelStr))
				return TraceConst.FATAL;
			else if(TraceConst.STR_NONE.equalsIgnoreCase(levelStr))
				return TraceConst.NONE;				
			else
				return TraceConst.DEBUG;
			
		}
	
}
