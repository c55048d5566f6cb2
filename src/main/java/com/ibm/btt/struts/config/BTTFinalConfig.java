package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * The configuration entry of a final action or forward of a module: when the action with this
 * path runs (type "action"), or an action returns the forward of this name (type "forward"), the
 * flow of the module ends.
 */
public class BTTFinalConfig implements Serializable {

	/**
	 * This is the action path for type "action" or the forward name for type "forward".
	 */
	private String name;

	/**
	 * The value is "action" or "forward".
	 */
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
