/*
 * Stand-in for the default message of the Apache WSIF framework, which no public registry
 * serves: parts kept by name in insertion order.
 */
package org.apache.wsif.base;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.wsif.WSIFMessage;

public class WSIFDefaultMessage implements WSIFMessage {

	private final Map parts = new LinkedHashMap();

	public void setObjectPart(String name, Object part) {
		parts.put(name, part);
	}

	public Object getObjectPart(String name) {
		return parts.get(name);
	}

	public Iterator getPartNames() {
		return parts.keySet().iterator();
	}

	public Iterator getParts() {
		return parts.values().iterator();
	}
}
