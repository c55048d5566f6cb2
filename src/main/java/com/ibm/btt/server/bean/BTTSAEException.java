package com.ibm.btt.server.bean;

import com.ibm.btt.base.DSEException;

/**
 * 
 * <p>
 * Generic Single Action exception.
 * </p>
 * @see com.ibm.btt.base.DSEException 
 *
 */
public class BTTSAEException extends DSEException {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp " +
        "Restricted Materials of Example Corp " +
        "5724-H82 " +
        "(C) Copyright Example Corp. 2004,2006 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Example " +
        "Corp ";

    /** Constructs an empty <code>BTTSAEException</code>  */
    public BTTSAEException() {
        super();
    }

    /** 
     * Constructs a <code>BTTSAEException</code> with a specified
     *  detail message. 
     */
    public BTTSAEException(String message) {
        super(message);
    }

    /**
     * Constructs a new <code>BTTSAEException</code> exception with a severity,
     * code and message.
     * 
     * @param  aSeverity
     * 		   DSE severity.
     *  <ul>
     *      <li>   information </li>
     *      <li>   warning </li> 
     *      <li>   error </li> 
     *      <li>   severe </li> 
     *      <li>   critical </li> 
     *  </ul>
     */
    public BTTSAEException(String aSeverity, String aCode, String aMessage) {
        // The severity is a DSE severity string such as critical, as passed by BaseSingleAction.
        super(aSeverity, aCode, aMessage);
    }

    /**
     * Constructs a new <code>BTTSAEException</code> exception with a defined event.
     */
    public BTTSAEException(
        String severity,
        String throwingClassName,
        String throwingMethodName,
        String code) {
        // Here the last argument is a message code, not message text; the class and method name
        // say where the failure was raised.
        super(severity, throwingClassName, throwingMethodName, code);
    }

    /**
     * Constructs a new <code>BTTSAEException</code> exception with a defined event and parameter.
     */
    public BTTSAEException(
        String severity,
        String throwingClassName,
        String throwingMethodName,
        String code,
        Throwable error) {
        super(severity, throwingClassName, throwingMethodName, code, error);
    }

    /**
     * Constructs a new BTTSAEException exception with a severity, code,
     * message and cause.
     * @param aSeverity DSE severity, see resources file for exception severity enumeration.
     * @param aCode DSE exception message code
     * @param aMessage  Exception message 
     * @param error Exceptions from underlying tool
     */
    public BTTSAEException(
        String aSeverity,
        String aCode,
        String aMessage,
        Throwable error) {
        // Used by every BaseSingleAction failure: critical severity, a SINGLEEJBERR code, the text
        // formatted from that code, and the underlying exception.
        super(aSeverity, aCode, aMessage, error);
    }

    /** 
     * Constructs a new BTTSAEException with the specified detail message and cause. 
     */
    public BTTSAEException(String message, Throwable cause) {
        // Checked, unlike BTTBusinessException, so single-action callers must handle or declare
        // it.
        super(message, cause);
    }

    /** 
     * Constructs a new BTTSAEException with the specified exceptions 
     */
    public BTTSAEException(Throwable cause) {
        super(cause);
    }
}
