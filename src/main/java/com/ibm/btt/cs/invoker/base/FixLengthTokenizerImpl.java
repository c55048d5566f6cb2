package com.ibm.btt.cs.invoker.base;

/**
* This class is intended to split the data to DCL by fixed length. The splitting
* result can be used further for building the DCL.
*/
public class FixLengthTokenizerImpl extends Tokenizer {
	
	private final static String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " + 
		"(C) Copyright Example Corp. 2004,2006 "    + 
		"All Rights Reserved. " + 
		"US Government Users Restricted Rights - " + 
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp ";
		   	
	/**
	* Constructor: Construct the object from its parent (tokenizer)
	*
	* @param requestData	String
	*/
	public FixLengthTokenizerImpl(String requestData) {
		super(requestData);
	}
	
	/**
	 * This method is used to return the data by length
	 *
	 * @param length   int
	 * @return String
	 */	
	public Object nextToken(int length) {
		// Returns length characters, so nextToken(4) on "ABCDEF" gives "ABCD". They are
		// consumed, so the next call continues with "EF".
		String data = super.getRequestData();
		super.setRequestData(data.substring(length));
		return data.substring(0,length);
	}
}
