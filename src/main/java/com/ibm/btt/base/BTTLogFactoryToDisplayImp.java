/*
 * Supplies the display-backed log: getLog wraps the component name and its TraceRequester, which
 * may be null when no traces window exists, in a new BTTLogToDisplayImp.
 */
package com.ibm.btt.base;

public class BTTLogFactoryToDisplayImp {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit " + 
	"Source Materials " + 
	"Copyright(C) 2010 - 2017 Exampleco Ltd. - All Rights Reserved " + 
	"Highly Confidential Material - All Rights Reserved " + 
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. " + 
	"ALL RIGHTS RESERVED. " + 
	"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " + 
	"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. " + 
	"555-0100 ";
	
	public synchronized static BTTLog getLog(String component,TraceRequester trq ){
		return new BTTLogToDisplayImp(component,trq);
	}

}
