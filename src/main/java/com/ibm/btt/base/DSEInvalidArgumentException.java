/*
 * Checked DSEException subclass for rejected arguments; DSEEventObject throws it with harmless
 * severity and code "nullname" when its name or source is null. Its eight constructors mirror
 * DSEException's and forward their arguments unchanged, so the same argument-order rules apply.
 */
package com.ibm.btt.base;

public class DSEInvalidArgumentException extends DSEException {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

private static final long serialVersionUID = 6251187391091030093L;

  public DSEInvalidArgumentException() {
    super();
  }

  public DSEInvalidArgumentException(String message) {
    super(message);
  }

	/**
	 * Creates a new DSEInvalidArgumentException
	 *
	 *@param aSeverity String. The exception severity. should be one of the constants harmless or critical.
	 *@param aCode String. The exception code.
	 *@param aMessage String. The exception message.
	 */
	public DSEInvalidArgumentException(String aSeverity, String aCode, String aMessage) {
		super(aSeverity, aCode, aMessage);
	}
	
  /**
   * Here the second string is the throwing class name, not a code, and no message is set.
   */
  public DSEInvalidArgumentException(String severity, String throwingClassName, String throwingMethodName, String code) {
    super(severity, throwingClassName, throwingMethodName, code);
  }

  public DSEInvalidArgumentException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
    super(severity, throwingClassName, throwingMethodName, code, error);
  }

	/**
	 * Message goes to Throwable, while the cause is attached with initCause.
	 */
	public DSEInvalidArgumentException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}  
	
  public DSEInvalidArgumentException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Throwable(cause) makes the message the cause's toString when the cause is not null.
   */
  public DSEInvalidArgumentException(Throwable cause) {
    super(cause);
  }
}
