/*
 * Checked exception for this package. It shares its simple name with
 * javax.servlet.ServletException, so any class importing both must fully qualify one of them.
 */
package com.ibm.btt.cs.servlet;

/**
* Exception associated with a Servlet 
*/
public class ServletException extends Exception {
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 "; //$NON-NLS-1$

/**
 * ServletException constructor
 */
public ServletException() {

}

/**
 * ServletException constructor
 * @param s
 */
public ServletException(String s) {
	// Hands the message to Exception, so getMessage returns it. The no-argument constructor leaves
	// the message null.
	super(s);
}
}
