/*
 * Stand-in for the JSON array class of the com.ibm.json.java library, which no public registry
 * serves. It is a list of JSON values with the members the project calls: the list methods,
 * static parse and toString or serialize, which write the list as JSON text.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	public JSONArray() {
	}

	public JSONArray(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Parses JSON text whose top value is an array.
	 * @throws IOException when the text is not valid JSON or its top value is not an array
	 */
	public static JSONArray parse(String text) throws IOException {
		Object value = new JSONObject.Parser(text).parseAll();
		if (!(value instanceof JSONArray))
			throw new IOException("JSON text is not an array");
		return (JSONArray) value;
	}

	/** Returns the list as compact JSON text. */
	public String serialize() {
		StringBuilder out = new StringBuilder();
		JSONObject.write(this, out);
		return out.toString();
	}

	public String toString() {
		return serialize();
	}
}
