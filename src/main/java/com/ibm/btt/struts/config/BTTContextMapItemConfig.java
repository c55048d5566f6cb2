package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * BTTContextMapItemConfig implements <code>java.io.Serializable</code>
 * for the purposes of encapsulating a single context map item, mapping
 * a "from" entry to a "to" entry.
 *
 * @see Serializable
 * 
 */
public class BTTContextMapItemConfig implements Serializable {

	
// -----------------------------------------------------------IMPLEMENTATION-
//
//  Member variables
//	
// -----------------------------------------------------------

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Both ends default to the empty string, so an item added before setTo is stored under the key
	 * "" by its mapper config.
	 */
	private String from = "";
	private String to = "";


	
	
// -----------------------------------------------------------IMPLEMENTATION-
//
//  Constructors
//	
// -----------------------------------------------------------		
    

// ------------------------------------------------------------------------
//  purpose: Constructor
//  
//  @throws
// ------------------------------------------------------------------------
	public BTTContextMapItemConfig() {
		super();
	}

// ------------------------------------------------------------------------
//  purpose:  getFrom method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getFrom() {
		return from;
	}

// ------------------------------------------------------------------------
//  purpose:  getTo method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getTo() {
		return to;
	}

// ------------------------------------------------------------------------
//  purpose:  setFrom method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setFrom(String from) {
		// No frozen check; the value may be changed at any time, including to null.
		this.from = from;
	}

// ------------------------------------------------------------------------
//  purpose:  setTo method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setTo(String to) {
		this.to = to;
	}

}
