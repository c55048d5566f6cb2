package com.ibm.btt.base;

/**
 * This class represents runtime exceptions carrying a severity, a code and
 * the names of the throwing class and method.
 */
public class DSERuntimeException extends RuntimeException {
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials " + "Copyright(C) 2010 - 2017 "
            + "Acme Software Co. - All Rights Reserved " + "Highly Confidential "
            + "Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN "
            + "CONSTITUTES AN " + "UNPUBLISHED WORK OF ACME SOFTWARE CO. "
            + "ALL RIGHTS RESERVED. " + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION OF "
            + "ACME SOFTWARE CO. " + "555-0100 ";

    /**
     * Kept fixed so serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = 6776967333560252137L;

    /**
	 * this is the severity associated with the exception
	 */
	private String severity;
	/**
	 * this is the name of the class that throws the exception
	 */
	private String throwingClassName; 
	/**
	 * this is the name of the method that throws the exception
	 */
	private String throwingMethodName; 
	/**
	 * this is the reason code for the exception
	 */
	private String code;

	/**
	 * this is the severity value string for non-harmful situations
	 */
	public static String harmless = "HARMLESS";
	/**
	 * this is the severity value string for critical situations
	 */
	public static String critical = "CRITICAL";

	/**
	 * The four message or cause constructors below leave severity, code and the throwing names
	 * null.
	 */
	public DSERuntimeException() {
		super();
	}

	public DSERuntimeException(String message) {
		super(message);
	}

	public DSERuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public DSERuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * This is a constructor for DSERuntimeException.
	 * @param severity the severity
	 * @param throwingClassName the name of the class throwing the exception
	 * @param throwingMethodName the name of the method throwing the exception
	 * @param code the exception code
	 */
	public DSERuntimeException(String severity, String throwingClassName, String throwingMethodName, String code)
	{
		this.severity = severity;
		this.throwingClassName = throwingClassName;
		this.throwingMethodName = throwingMethodName;
		this.code = code;
	}

	/**
	 * This is a constructor for DSERuntimeException.
	 * @param severity the severity
	 * @param throwingClassName the name of the class throwing the exception
	 * @param throwingMethodName the name of the method throwing the exception
	 * @param code the exception code
	 * @param error the cause
	 */
	public DSERuntimeException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
		this.severity = severity;
		this.throwingClassName = throwingClassName;
		this.throwingMethodName = throwingMethodName;
		this.code = code;
        initCause(error);
	}

	/**
	 * This is a constructor for DSERuntimeException.
	 * @param aSeverity the severity
	 * @param aCode the code
	 * @param aMessage the message
	 */
    public DSERuntimeException(String aSeverity, String aCode, String aMessage)
	{
		super(aMessage);
		setSeverity(aSeverity);
		setCode(aCode);
	}

	/**
	 * This is a constructor for DSERuntimeException.
	 * @param aSeverity the severity
	 * @param aCode the code
	 * @param aMessage the message
	 * @param error the cause
	 */
    public DSERuntimeException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aMessage);
		setSeverity(aSeverity);
		setCode(aCode);
        initCause(error);
    }

	/**
	 * This method returns the name of the class that threw this exception.
	 * @return className the class name
	 */
	public String getClassName()
	{
		return throwingClassName;
	}
	/**
	 * This method returns the exception code for this exception.
	 * @return code the exception code
	 */
	public String getCode()
	{
		return code;
	}
	/**
	 * This method returns the name of the method that threw this
	 * exception.
	 * @return the method name
	 */
	public String getMethodName()
	{
		return throwingMethodName;
	}
	/**
	 * This method returns the severity for this exception.
	 * @return severity the severity
	 */
	public String getSeverity()
	{
		return severity;
	}
	/**
	 * This method sets the name of the class that threw this exception.
	 * @param aClassName the class name
	 */
	public void setClassName(String aClassName)
	{
		throwingClassName = aClassName;
	}
	/**
	 * This method sets the exception code for this exception.
	 * @param aCode the exception code
	 */
	public void setCode(String aCode)
	{
		code = aCode;
	}
	/**
	 * This method sets the name of the method that threw this
	 * exception.
	 * @param aMethodName the method name
	 */
	public void setMethodName(String aMethodName)
	{
		throwingMethodName = aMethodName;
	}
	/**
	 * This method sets the severity for this exception.
	 * @param aSeverity the severity
	 */
	public void setSeverity(String aSeverity)
	{
		severity = aSeverity;
	}
}
