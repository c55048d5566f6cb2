/*
 * Base checked exception of the package, carrying an optional severity, code and throwing class
 * and method names next to the usual message and cause. Severity holds harmless or critical, as
 * the subclasses' constructor docs ask. The all-string constructors differ only by argument count,
 * so callers must match the order: three strings mean severity, code and message, while four mean
 * severity, class name, method name and code.
 */
package com.ibm.btt.base;

public class DSEException extends Exception {
  public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 1998 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 ";

private static final long serialVersionUID = 8010654076478233609L;

  private String severity;
  private String throwingClassName;
  private String throwingMethodName;
  private String code;

  /**
   * The two severity values; DSEEventObject, for example, passes harmless when it rejects a
   * missing name.
   */
  public static String harmless = "HARMLESS"; //$NON-NLS-1$
  public static String critical = "CRITICAL"; //$NON-NLS-1$

  public DSEException() {
  }

  public DSEException(String message) {
    super(message);
  }

  public DSEException(String message, Throwable cause) {
    super(message, cause);
  }

  public DSEException(Throwable cause) {
    super(cause);
  }

  /**
   * No message is set, so getMessage returns null; the detail travels in code and the class and
   * method names.
   */
  public DSEException(String severity, String throwingClassName, String throwingMethodName, String code) {
    this.severity = severity;
    this.throwingClassName = throwingClassName;
    this.throwingMethodName = throwingMethodName;
    this.code = code;
  }

  public DSEException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
    this.severity = severity;
    this.throwingClassName = throwingClassName;
    this.throwingMethodName = throwingMethodName;
    this.code = code;
    // initCause keeps the message null, whereas the Throwable(cause) constructor would have used
    // the cause's toString as the message.
    this.initCause(error);
  }

	/**
	 *Creates a new DSEException instance
	 *
	 *@param aSeverity String
	 *@param aCode String
	 *@param aMessage String
	 */
	public DSEException(String aSeverity, String aCode, String aMessage) {
		// Leaves the throwing class and method names null.
		super(aMessage);
		setSeverity(aSeverity);
		setCode(aCode);
	}

	public DSEException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aMessage);
		setSeverity(aSeverity);
		setCode(aCode);
		// initCause may run here because no cause has been set yet; a second call would throw
		// IllegalStateException.
		this.initCause(error);
	}

	public String getClassName() {
		return throwingClassName;
	}

	public String getCode() {
		return code;
	}

	public String getMethodName() {
		return throwingMethodName;
	}

	public String getSeverity() {
		return this.severity;
	}
	public void setClassName(String aClassName) {
		this.throwingClassName = aClassName;
	}

	public void setCode(String aCode) {
		this.code = aCode;
	}

	public void setMethodName(String aMethodName) {
		this.throwingMethodName = aMethodName;
	}

	public void setSeverity(String aSeverity) {
		this.severity = aSeverity;
	}
}
