/*
 * Exception that CHAInstanceBean raises when it cannot read or change its stored context; each
 * constructor passes its arguments unchanged to the matching DSEException constructor.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEException;

public class CHAPersistenceException extends DSEException {

	public CHAPersistenceException() {
		super();
	}

	public CHAPersistenceException(String message) {
		super(message);
	}

	public CHAPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public CHAPersistenceException(Throwable cause) {
		super(cause);
	}

	public CHAPersistenceException(String severity, String throwingClassName, String throwingMethodName, String code) {
		super(severity, throwingClassName, throwingMethodName, code);
	}

	public CHAPersistenceException(String severity, String throwingClassName, String throwingMethodName, String code, Throwable error) {
		super(severity, throwingClassName, throwingMethodName, code, error);
	}

	/**
	 * The bean calls this with a severity such as DSEException.harmless, an empty code and a
	 * message.
	 */
	public CHAPersistenceException(String aSeverity, String aCode, String aMessage) {
		super(aSeverity, aCode, aMessage);
	}

	/**
	 * The bean uses this with critical severity to wrap a caught DSEException as the cause.
	 */
	public CHAPersistenceException(String aSeverity, String aCode, String aMessage, Throwable error) {
		super(aSeverity, aCode, aMessage, error);
	}

}
