package com.ibm.btt.dojo.tag.xhtml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps an element's attributes valid in XHTML: the basic attributes and the ones of its element.
 * The widget attributes (dojoType, bttParams...) then come from the widgets config (DojoConfigTag).
 */
public class XHTMLTagUtil implements BasicAttributes {

	/** The attributes of each element written by the XHTML tags, besides the basic ones. */
	private static final Map<String, Set<String>> elementAttrs = new HashMap<String, Set<String>>();

	static {
		elementAttrs.put("a", new HashSet<String>(Arrays.asList("href", "name", "type", "hreflang", "rel", "rev", "charset")));
		elementAttrs.put("button", new HashSet<String>(Arrays.asList("name", "value", "type", "disabled")));
		elementAttrs.put("input", new HashSet<String>(Arrays.asList("name", "value", "type", "checked", "disabled",
				"readonly", "size", "maxlength", "alt")));
		elementAttrs.put("select", new HashSet<String>(Arrays.asList("name", "size", "multiple", "disabled")));
		// div keeps only the basic attributes. A tag name missing from this map is treated the
		// same way.
		elementAttrs.put("div", new HashSet<String>());
	}

	/** Removes from the attributes those not valid in XHTML for the element tagName. */
	public static void removeInvalidAttrs(String tagName, Map attributes) {
		Set<String> valid = elementAttrs.get(tagName);
		for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
			// Names are compared in lower case, so every set entry must be lower case ("readOnly"
			// matches "readonly"). Keys must be Strings or the cast throws ClassCastException.
			String name = ((String) it.next()).toLowerCase();
			if (!basicAttrs.contains(name) && (valid == null || !valid.contains(name))) {
				it.remove();
			}
		}
	}
}
