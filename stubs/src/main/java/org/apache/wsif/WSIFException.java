/*
 * Stand-in for the exception of the Apache WSIF web-services invocation framework, which no
 * public registry serves. It carries a message and, in the public field detail, the exception
 * that caused it.
 */
package org.apache.wsif;

public class WSIFException extends Exception {

	private static final long serialVersionUID = 1L;

	public Throwable detail;

	public WSIFException(String msg) {
		super(msg);
	}

	public WSIFException(String msg, Throwable cause) {
		super(msg, cause);
		detail = cause;
	}
}
