package com.ibm.btt.config.impl.macro;

/**
 * A macro sub-tag group: the name of the sub tags the referencing tag supplies, and whether it may
 * leave them out.
 */
public class Tags {

	private String name;

	private boolean optional;

	/**
	 * Both values are fixed here; the class has no setters.
	 */
	public Tags(String name, boolean optional) {
		this.name = name;
		this.optional = optional;
	}

	public boolean isOptional() {
		return optional;
	}
}
