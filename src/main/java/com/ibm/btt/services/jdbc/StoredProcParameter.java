package com.ibm.btt.services.jdbc;

/**
 * Container class to store a stored procedure's parameter information.
 * Use this class to store metadata information about a stored procedure's parameters.
 * The metadata information includes the parameter's name and the
 * parameter's data type.
 *
 */


public class StoredProcParameter {

	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	    /**
	     * Null when the no-argument constructor is used.
	     */
	    protected String paramName;
	    /**
	     * Zero when the no-argument constructor is used. The class holds no setters, so both
	     * fields are only set through the constructor or by subclasses and classes in the same
	     * package.
	     */
	    protected int paramType;

	    /**
	     * Creates a <CODE>StoredProcParameter</CODE> instance.
	     */
		public StoredProcParameter() {
			super();
		}

	    /**
	     * Creates a <CODE>StoredProcParameter</CODE> instance, with attributes.
	     * @param aParamName   The parameter name.
	     * @param aParamType   The parameter's data type.
	     */
		public StoredProcParameter(String aParamName, int aParamType) {
			// The name and type are stored as given, without any check, so a null name or any int
			// type value is accepted.
			paramName = aParamName;
			paramType = aParamType;
		}

	    /**
	     * Gets the parameter's name.
	     * @return A <CODE>String</CODE> containing the parameter's name.
		 */
		public String getParamName() {
			return paramName;
		}

	    /**
	     * Gets the parameter's data type.
	     * @return An <CODE>int</CODE> containing the parameter's data type.
		 */
		public int getParamType() {
			return paramType;
		}
}
