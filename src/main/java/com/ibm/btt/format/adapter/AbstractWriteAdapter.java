package com.ibm.btt.format.adapter;

import com.ibm.btt.format.WriteAdapter;

import java.util.Map;

/**
 * Base of the write adapters: keeps the attributes map that an adapter shares
 * with the child adapters it creates.
 */
public abstract class AbstractWriteAdapter implements WriteAdapter {

	/**
	 * Side data of the unformat run, shared down the adapter tree.
	 */
	protected Map<String, Object> attributes;

	public AbstractWriteAdapter(Map<String, Object> attributes) {
		// The map is stored by reference. Adapters built with the same map see each other's
		// setAttribute calls.
		this.attributes = attributes;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
