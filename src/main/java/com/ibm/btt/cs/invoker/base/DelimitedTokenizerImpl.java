package com.ibm.btt.cs.invoker.base;

/**
* This class is intended to split the data to DCL by delimiter. The splitting
* result can be used further for building the DCL.
*/
public class DelimitedTokenizerImpl extends Tokenizer{

	private final static String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " + 
		"(C) Copyright Example Corp. 2004,2005 "    + 
		"All Rights Reserved. " + 
		"US Government Users Restricted Rights - " + 
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp ";
		   		
	/**
	* Constructor: Construct the object from its parent (tokenizer)
	*
	* @param requestData	String
	*/
	public DelimitedTokenizerImpl(String requestData) {
		super(requestData);
	}
	
	/**
	 * This method is used to return the data up to the delimiter
	 *
	 * @param delimiter   String
	 * @return String
	 */	
	public Object nextToken(String delimiter) {
		String data = super.getRequestData();
		// A null delimiter returns the rest of the data without consuming it.
		if(delimiter==null){ //return the requestData directly
		    return data;
		}

		//return the from 0 to the index of delimiter
		int index = data.indexOf(delimiter);
		// If the delimiter is not found, the rest of the data is the last token.
		if(index==-1){
			super.setRequestData("");
			return data;
		}
		String temp = data.substring(0,index);
		// Consumes the token and the delimiter, so the next call continues after it.
		super.setRequestData(data.substring(index+delimiter.length()));
		return temp;
	}
	
}
