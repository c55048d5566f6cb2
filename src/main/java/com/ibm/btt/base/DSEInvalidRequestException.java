package com.ibm.btt.base;

/**
 * This exception class is typically used to specify that a method has been
 * invoked with an invalid argument, name, key or index.
 */
public class DSEInvalidRequestException extends DSEException {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 1998 - 2017 "
            + "Acme Software Co. - All Rights Reserved " + "Highly Confidential "
            + "Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN "
            + "CONSTITUTES AN " + "UNPUBLISHED WORK OF ACME SOFTWARE CO. "
            + "ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION OF "
            + "ACME SOFTWARE CO. " + "555-0100 ";

    private static final long serialVersionUID = -691275538479605011L;

    /**
     * Every constructor only forwards to the matching DSEException constructor, so severity, code
     * and throwing names are stored and read there.
     */
    public DSEInvalidRequestException() {
		super();
	}

	public DSEInvalidRequestException(String message) {
		super(message);
	}

	/**
	 * The second argument is the code and the third the message; swapping them with the
	 * four-string form below changes which fields are set.
	 */
	public DSEInvalidRequestException(String aSeverity, String aCode, String aMessage)
	{
		super(aSeverity, aCode, aMessage);
	}

	/**
	 * This is a constructor for DSEInvalidRequestException.
	 * @param severity the severity
	 * @param throwingClassName the name of the class throwing the exception
	 * @param throwingMethodName the name of the method throwing the exception
	 * @param code the exception code
	 */
	public DSEInvalidRequestException(String severity, String throwingClassName, String throwingMethodName, String code)
	{
		super(severity, throwingClassName, throwingMethodName, code);
	}

	public DSEInvalidRequestException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}

	public DSEInvalidRequestException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}

    public DSEInvalidRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passing only a cause leaves severity and code unset unless DSEException fills them.
	 */
	public DSEInvalidRequestException(Throwable cause) {
		super(cause);
	}
}
