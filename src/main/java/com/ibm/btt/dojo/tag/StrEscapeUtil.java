package com.ibm.btt.dojo.tag;

/**
 * Escaping of the values the tags write into JavaScript literals and
 * widget attributes.
 */
public class StrEscapeUtil {

	/**
	 * Escapes the text for a quoted JavaScript string literal (single or double
	 * quotes) inside a page.
	 */
	public static String escapeForJS(String s) {
		// A null input gives null, not an empty string.
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the width or height attribute as a CSS length: a plain number
	 * gets "px", and characters no length holds are dropped.
	 */
	public static String escapeForWidthAndHeight(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '.' || c == '%')
				sb.append(c);
		}
		String v = sb.toString();
		// Only a plain decimal gets "px": "120" gives "120px", while "50%" and "10em" stay as they
		// are.
		return v.matches("[0-9]+(\\.[0-9]+)?") ? v + "px" : v;
	}
}
