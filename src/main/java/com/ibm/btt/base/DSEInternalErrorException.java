/*
 * Checked DSEException subclass for internal errors, with the same eight constructors as its
 * parent, each forwarding its arguments unchanged. Which fields end up set therefore follows
 * DSEException: the four-string forms leave the message null and attach any cause through
 * initCause.
 */
package com.ibm.btt.base;

public class DSEInternalErrorException extends DSEException {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

/**
 * Fixes the serialization version for this class's stored form.
 */
private static final long serialVersionUID = 2805073062986033785L;
  public DSEInternalErrorException() {
    super();
  }

  public DSEInternalErrorException(String message) {
    super(message);
  }

	/**
	 * Creates a new DSEInternalErrorException
	 *
	 *@param aSeverity String . the exception severity. Should be one of the constants harmless or critical.
	 *@param aCode String . the exception code
	 *@param aMessage String . the exception message
	 */
	public DSEInternalErrorException(String aSeverity, String aCode, String aMessage) {
		super(aSeverity, aCode, aMessage);
	}

  /**
   * Four strings mean severity, class name, method name and code, unlike the three-string form
   * above.
   */
  public DSEInternalErrorException(String severity, String throwingClassName, String throwingMethodName, String code) {
    super(severity, throwingClassName, throwingMethodName, code);
  }

  public DSEInternalErrorException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
    super(severity, throwingClassName, throwingMethodName, code, error);
  }

	public DSEInternalErrorException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}
	
  /**
   * Message and cause both go to Throwable; severity and code stay null.
   */
  public DSEInternalErrorException(String message, Throwable cause) {
    super(message, cause);
  }

  public DSEInternalErrorException(Throwable cause) {
    super(cause);
  }
  
}
