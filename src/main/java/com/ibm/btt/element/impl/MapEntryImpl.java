package com.ibm.btt.element.impl;

import com.ibm.btt.element.MapEntry;

/**
 * The element of an "entry" tag: one key and value pair that the factory puts into the map of
 * the parent "map" tag.
 */
public class MapEntryImpl implements MapEntry {

	/**
	 * Both fields start as null and stay null unless a setter is called.
	 */
	private Object key;

	private Object value;

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
