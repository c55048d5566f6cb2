package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEInvalidRequestException;

/**
 * Exception raised by the CHA EJB layer.
 * 
 * This is used when you want to specify an error code of <code>DSEException</code>.
 * 
 */
public class CHAException extends DSEInvalidRequestException {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2004, 2006 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with IBM Corp "; //$NON-NLS-1$
	/**
	 * Creates a <code>CHAException</code> with a predefined error code.
	 * @param s1 An error code in <code>DSEExceptionID</code>
	 * @param s2 A request ID
	 * @param s3 An error message
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String, java.lang.String, java.lang.String)
	 */
	public CHAException(String s1, String s2, String s3) {
		// The argument order is error code, request ID, message, with no context name. The four-
		// and five-argument forms add the context name in second place.
		super(s1, s2, s3);		
	}
	
	/**
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException()
	 */
	public CHAException() { super(); }
	/**
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String)
	 */
	public CHAException(String message) { super(message); }
	/**
	 * Creates a <code>CHAException</code> with a predefined error code
	 * and a context name, a request ID, and an error message
	 * as parameters.
	 * @param errID An error code in <code>DSEExceptionID</code>
	 * @param context A context name
	 * @param rqstID A request ID
	 * @param Msg An error message
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public CHAException(
		String errID,
		String context,
		String rqstID,
		String Msg) {
		super(errID, context, rqstID, Msg);
	}
	/**
	 * Creates a <code>CHAException</code> with a predefined error code,
	 * a context name, a request ID, an error message, and 
	 * a <code>Throwable</code> from which this exception is instantiated as
	 * parameters.
	 * @param errID An error code in <code>DSEExceptionID</code>
	 * @param context A context name
	 * @param rqstID A request ID
	 * @param Msg An error message
	 * @param err A <code>Throwable</code> from which this exception is instantiated
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String, java.lang.String, java.lang.String, java.lang.String, 
	 *java.lang.Throwable)
	 */
	public CHAException(
		String errID,
		String context,
		String rqstID,
		String Msg,
		Throwable err) {
		// The Throwable is kept as the cause, so the original failure stays available to whoever
		// handles this exception.
		super(errID, context, rqstID, Msg, err);
	}
	/**
	 * Creates a <code>CHAException</code> with a predefined error code,
	 * two further strings, and 
	 * a <code>Throwable</code> from which this exception is instantiated as
	 * parameters.
	 * @param errID An error code in <code>DSEExceptionID</code>
	 * @param context A context name
	 * @param rqstID A request ID
	 * @param err A <code>Throwable</code> from which this exception is instantiated
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String, java.lang.String, java.lang.String, 
	 *java.lang.Throwable)
	 */
	public CHAException(
		String errID,
		String context,
		String rqstID,
		Throwable err) {
		// This form has no message string, so any message comes from how the superclass builds it
		// from the cause.
		super(errID, context, rqstID, err);
	}
	/**
	 * Creates a <code>CHAException</code> with an error message and 
	 * a <code>Throwable</code> from which this exception is instantiated as
	 * parameters.
	 * @param message An error message
	 * @param err A <code>Throwable</code> from which this exception is instantiated
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.String, java.lang.Throwable)
	 */
	public CHAException(String message, Throwable err) {
		super(message, err);
	}
	/**
	 * @see com.ibm.btt.base.DSEInvalidRequestException#DSEInvalidRequestException(
	 *java.lang.Throwable)
	 */
	public CHAException(Throwable err) { super(err); }
}
