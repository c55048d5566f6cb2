/*
 * Adds to the base action mapping two process context mapper ids, one to map into and one to map
 * from. Both start as the empty string rather than null. Their setters have no frozen check,
 * unlike the guarded setters in BTTBaseActionMapping, so they can still change after the mapping
 * is frozen.
 */
package com.ibm.btt.struts.config;

/**
 * BTTSwitchActionMapping extends <code>com.ibm.btt.struts.config.BTTBaseActionMapping</code>
 * for the purposes of providing context switch map for data exchange between
 * struts actions.
 *
 * @see BTTBaseActionMapping
 * 
 */
public class BTTSwitchActionMapping extends BTTBaseActionMapping {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private String processCtxMapperTo = "";
	private String processCtxMapperFrom = "";

	public String getProcessCtxMapperTo() {
		return processCtxMapperTo;
	}

	public void setProcessCtxMapperTo(String processCtxMapperTo) {
		this.processCtxMapperTo = processCtxMapperTo;
	}

	public String getProcessCtxMapperFrom() {
		return processCtxMapperFrom;
	}

	public void setProcessCtxMapperFrom(String processCtxMapperFrom) {
		this.processCtxMapperFrom = processCtxMapperFrom;
	}

}
