package com.ibm.btt.cs.invoker.base;

/**
* The super class is used to split data to DCL by delimiter/ length. 
* This class should not be directly used or instantiated. Methods implement in subclasses
*/
public abstract class Tokenizer{

	private final static String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " + 
		"(C) Copyright Example Corp. 2004,2005 "    + 
		"All Rights Reserved. " + 
		"US Government Users Restricted Rights - " + 
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp ";
		   	
	//this requestData will be split by specified delimiter/length
	private String requestData = null;
	
	/**
	* Constructor: initiate the requestData
	*
	* @param requestData	String
	*/
	public Tokenizer(String requestData) {
		this.requestData = requestData;
	}
	
	/**
	 * This method is used to split the data to DCL by delimiter
	 * should not be used in this class.
	 * @param delimiter   String
	 * @return null
	 */	
	public Object nextToken(String delimiter ) {
		// The base implementations return null; a subclass that overrides only one overload still
		// returns null for the other.
		return null;
	}

	/**
	 * This method is used to split the data to DCL by fixed length
	 * should not be used in this class.	 
	 * @param length   int
	 * @return null
	 */	
	public Object nextToken(int length) {
		return null;
	}

	public String getRequestData(){
	    return requestData;
	}
	
	public void setRequestData(String requestData){
	    this.requestData = requestData;
	}	
}
