package com.ibm.btt.cs.ajax;

import com.ibm.json.java.JSONArray;

/**
 * JSON text helpers for the Ajax tags.
 */
public class JsonConversionUtils {

	/**
	 * Returns the JSON text of the array.
	 */
	public static String convertJSONArrayToString(JSONArray array) {
		// A null array gives null, not the text of an empty array.
		return array == null ? null : array.serialize();
	}
}
