package com.ibm.btt.automaton.ext;

import com.ibm.json.java.JSONObject;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The properties (title, size, closable, ...) of the popup window an Ajax
 * reply with the command "popup_page" opens for the current state; sent to
 * the client as the "prop" object of the reply.
 */
public class PopupPageProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hashtable rejects null keys and null values, so every stored property must have a value.
	 */
	private final Hashtable properties = new Hashtable();

	/**
	 * Builds a fresh JSON object on each call, with one entry per property. An empty table gives
	 * an empty object, and a key that is not a String fails the cast.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			json.put((String) e.getKey(), e.getValue());
		}
		return json;
	}
}
