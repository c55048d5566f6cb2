package com.ibm.btt.struts.config;

/**
 * BTTEJBActionMapping extends <code>com.ibm.btt.struts.config.BTTBaseActionMapping</code>
 * for the purposes of providing context mapping for the data exchange between
 * struts action and EJB.
 *
 * @see BTTBaseActionMapping
 * 
 */
public class BTTEJBActionMapping extends BTTBaseActionMapping {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Defaults to "", so getInvokerId never returns null unless null is set explicitly.
	 */
	private String invokerId = "";

// ------------------------------------------------------------------------
//  purpose: getInvokerId method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getInvokerId() {
		return invokerId;
	}

// ------------------------------------------------------------------------
//  purpose: setInvokerId method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setInvokerId(String invokerId) {
		// No frozen check, unlike the setters inherited from the base mapping.
		this.invokerId = invokerId;
	}

}
