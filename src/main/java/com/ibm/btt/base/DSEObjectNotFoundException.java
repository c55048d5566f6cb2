package com.ibm.btt.base;

/**
 * This exception is thrown by methods that retrieve or validate the
 * properties of an object by specifying the name of that object as an
 * argument, when the object does not exist.
 */
public class DSEObjectNotFoundException extends DSEException {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 1998 - 2017 "
            + "Acme Software Co. - All Rights Reserved " + "Highly Confidential "
            + "Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN "
            + "CONSTITUTES AN " + "UNPUBLISHED WORK OF ACME SOFTWARE CO. "
            + "ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION OF "
            + "ACME SOFTWARE CO. " + "555-0100 ";

    private static final long serialVersionUID = -2488671329057723533L;

    /**
     * Every constructor only forwards to the matching DSEException constructor, so this class adds
     * no state of its own.
     */
    public DSEObjectNotFoundException() {
		super();
	}

	public DSEObjectNotFoundException(String message) {
		super(message);
	}

	/**
	 * The second argument is the code and the third the message, as used by
	 * DataCollection.getValueAt with code "get".
	 */
	public DSEObjectNotFoundException(String aSeverity, String aCode, String aMessage)
	{
		super(aSeverity, aCode, aMessage);
	}

	/**
	 * This is a constructor for DSEObjectNotFoundException.
	 * @param severity the severity
	 * @param throwingClassName the name of the class throwing the exception
	 * @param throwingMethodName the name of the method throwing the exception
	 * @param code the exception code
	 */
	public DSEObjectNotFoundException(String severity, String throwingClassName, String throwingMethodName, String code)
	{
		super(severity, throwingClassName, throwingMethodName, code);
	}

	public DSEObjectNotFoundException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}

	public DSEObjectNotFoundException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}

    public DSEObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passing only a cause leaves severity and code unset unless DSEException fills them.
	 */
	public DSEObjectNotFoundException(Throwable cause) {
		super(cause);
	}
}
