package com.ibm.btt.services.jdbc;

/**
 * Container class used to store meta data information for a stored procedure,
 * that is the number and the description of its in, in/out and out parameters.
 */


public class StoredProcMetaData {

	private static final String COPYRIGHT =  
		"Licensed Materials - Property of Acme " +
		"Restricted Materials of Acme " +
		"5724-H82 " +
		"(C) Copyright Acme 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Acme " ;

	// maximum number of parameters that can exist for a single stored procedure
	protected final static int maxInParameters = 50;
	/**
	 * The arrays are fixed at these sizes, so a procedure with more than 50 parameters of one kind
	 * cannot be recorded.
	 */
	protected final static int maxInOutParameters = 50;
	protected final static int maxOutParameters = 50;

	// current number of parameters for the stored procedure
	public int counterIn = 0;
	/**
	 * Each counter is the number of filled slots at the front of the matching array and must stay
	 * at or below that array's maximum.
	 */
	public int counterInOut = 0;
	public int counterOut = 0;

	// parameter info arrays
	public StoredProcParameter[] parametersIn =
		new StoredProcParameter[maxInParameters];
	public StoredProcParameter[] parametersInOut =
		new StoredProcParameter[maxInOutParameters];
	public StoredProcParameter[] parametersOut =
		new StoredProcParameter[maxOutParameters];

	public int getNumberOfParameters() {
		// Example: 2 in, 1 in/out and 3 out parameters give a total of 6.
		return counterIn + counterInOut + counterOut;
	}

}
