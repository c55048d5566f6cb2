package com.ibm.btt.config.impl;

import com.ibm.btt.config.TagAttribute;

/**
 * A name and value pair of a tag; prints as it stands in XML (name="value").
 */
public class AttributeImp implements TagAttribute {

	private String name;

	private String value;

	public AttributeImp() {
	}

	public AttributeImp(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		// The value is printed without escaping, and a null name or value prints as null.
		return name + "=\"" + value + "\"";
	}
}
