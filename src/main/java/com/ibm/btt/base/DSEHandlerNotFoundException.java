/*
 * Checked exception with a single constructor taking severity, code and message in that order,
 * which it passes to DSEException; DSEHandler.stopHandlingEvent declares it.
 */
package com.ibm.btt.base;

public class DSEHandlerNotFoundException extends DSEException {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

	public DSEHandlerNotFoundException(String aSeverity, String aCode, String aMessage) {
		super(aSeverity, aCode, aMessage);
	}
}
