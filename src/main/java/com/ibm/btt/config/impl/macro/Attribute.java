package com.ibm.btt.config.impl.macro;

/**
 * A macro attribute parameter: its name and the value used when the referencing tag gives none.
 */
public class Attribute {

	private String name;

	private String defaultValue;

	/**
	 * Both values are stored as given; a null default is kept as null.
	 */
	public Attribute(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
