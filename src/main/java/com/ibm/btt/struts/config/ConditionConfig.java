package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * ConditionConfig implements <code>java.io.Serializable</code>
 * for the purposes of representing the configuration entry for a
 * condition with its on-true and on-false targets.
 * 
 * @see Serializable
 *
 */
public class ConditionConfig implements Serializable {

// -----------------------------------------------------------IMPLEMENTATION-
//
//  Member variables
//	
// -----------------------------------------------------------		
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Only the setters check this flag, and nothing in this class ever sets it to true.
	 */
	protected boolean configured = false;

	private String name;
    private String type;
	private String onTrue;
    private String onFalse;	

// -----------------------------------------------------------IMPLEMENTATION-
//
//  ConditionConfig
//	
// -----------------------------------------------------------
// ------------------------------------------------------------------------
//  purpose:  getName method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getName() {
		return name;
	}

// ------------------------------------------------------------------------
//  purpose:  setName method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
    public void setName(String name) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.name = name;
	}

// ------------------------------------------------------------------------
//  purpose:  getOnFalse method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getOnFalse() {
		return onFalse;
	}

// ------------------------------------------------------------------------
//  purpose:  getOnTrue method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getOnTrue() {
		return onTrue;
	}
// ------------------------------------------------------------------------
//  purpose:  setOnFalse method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
    public void setOnFalse(String value) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.onFalse = value;
	}

// ------------------------------------------------------------------------
//  purpose:  setOnTrue method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
    public void setOnTrue(String value) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.onTrue = value;
	}
// ------------------------------------------------------------------------
//  purpose:  getType method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
    public String getType() {
            return type;
    }
// ------------------------------------------------------------------------
//  purpose:  setType method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
    public void setType(String value) {
    	if (configured) {
    		throw new IllegalStateException("Configuration is frozen");
    	}
    	// The type is stored as given, with no check of its value.
    	this.type = value;
    }	
    
}
