package com.ibm.btt.sm.as;

/**
 * Exception thrown when an activity session feature is not supported
 * in the current state.
 */
public class UnSupportActivitySessionFeatureException
	extends BTTActivitySessionInternalException {

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H842 (C) Copyright IBM Corp. 2003, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	public UnSupportActivitySessionFeatureException() {
		super();
	}

	/**
	 * @param s java.lang.String
	 */
	public UnSupportActivitySessionFeatureException(String s) {
		super(s);
	}

	/**
	 * @param s java.lang.String
	 * @param arg1 java.lang.String
	 * @param arg2 java.lang.String
	 */
	public UnSupportActivitySessionFeatureException(
		String s,
		String arg1,
		String arg2) {
		super(s, arg1, arg2);
	}

	/**
	 * @param s java.lang.String
	 * @param arg1 java.lang.String
	 * @param arg2 java.lang.String
	 * @param arg3 java.lang.String
	 */
	public UnSupportActivitySessionFeatureException(
		String s,
		String arg1,
		String arg2,
		String arg3) {
		super(s, arg1, arg2, arg3);
	}

	/**
	 * @param s java.lang.String
	 * @param arg1 java.lang.String
	 * @param arg2 java.lang.String
	 * @param arg3 java.lang.String
	 * @param ex Throwable
	 */
	public UnSupportActivitySessionFeatureException(
		String s,
		String arg1,
		String arg2,
		String arg3,
		Throwable ex) {
		super(s, arg1, arg2, arg3, ex);
	}

	/**
	 * @param s java.lang.String
	 * @param arg1 java.lang.String
	 * @param arg2 java.lang.String
	 * @param ex Throwable
	 */
	public UnSupportActivitySessionFeatureException(
		String s,
		String arg1,
		String arg2,
		Throwable ex) {
		super(s, arg1, arg2, ex);
	}

	/**
	 * @param s java.lang.String
	 * @param ex Throwable
	 */
	public UnSupportActivitySessionFeatureException(String s, Throwable ex) {
		super(s, ex);
	}

	/**
	 * @param ex Throwable
	 */
	public UnSupportActivitySessionFeatureException(Throwable ex) {
		super(ex);
	}
}
