/*
 * Serializable holder for a flow context's name and a local flag kept as raw text; a new instance
 * starts with an empty name and local "true".
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;

public class FlowContextConfig implements Serializable {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	private String contextName;
	private String local;

	public FlowContextConfig() {
		super();
		this.contextName = "";
		this.local = "true";
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String name) {
		this.contextName = name;
	}

	public boolean isIslocal() {
		// Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
		// false.
		return Boolean.valueOf(local).booleanValue();
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String value) {
		this.local = value;
	}

}
