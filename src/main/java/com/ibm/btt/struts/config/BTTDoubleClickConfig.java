package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * BTTDoubleClickConfig implements <code>java.io.Serializable</code>
 * for the purposes of encapsulating double click request handling configurations.
 *
 * @see Serializable
 * 
 */
public class BTTDoubleClickConfig implements Serializable {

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
	 * Default text used when no message is configured.
	 */
	private String message =
		"The second request you made is considered a double click "
			+ "and has been discarded.";

	/**
	 * Defaults to false, so double clicks are not allowed unless configuration turns them on.
	 */
	private boolean allowed = false;


// -----------------------------------------------------------IMPLEMENTATION-
//
//   Constructors
//	
// -----------------------------------------------------------
	
// ------------------------------------------------------------------------
//  purpose: Constructor
//  
//  @throws
// ------------------------------------------------------------------------
	public BTTDoubleClickConfig() {
		super();
	}

// ------------------------------------------------------------------------
//  purpose: isAllowed method
//  
//  @return boolean
//  @throws
// ------------------------------------------------------------------------
	public boolean isAllowed() {
		return allowed;
	}

// ------------------------------------------------------------------------
//  purpose: getMessage method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getMessage() {
		return message;
	}

// ------------------------------------------------------------------------
//  purpose: setAllowed method
//  
//  @param boolean
//  @throws
// ------------------------------------------------------------------------
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

// ------------------------------------------------------------------------
//  purpose: setMessage method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setMessage(String message) {
		this.message = message;
	}

}
