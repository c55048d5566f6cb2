/*
 * Stand-in for the JSON object class of the com.ibm.json.java library, which no public registry
 * serves. It is a map of names to values (String, Long, Double, Boolean, null, JSONObject,
 * JSONArray) with the members the project calls: the map methods, static parse and toString or
 * serialize, which write the map as JSON text.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONObject extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Parses JSON text whose top value is an object.
	 * @throws IOException when the text is not valid JSON or its top value is not an object
	 */
	public static JSONObject parse(String text) throws IOException {
		Object value = new Parser(text).parseAll();
		if (!(value instanceof JSONObject))
			throw new IOException("JSON text is not an object");
		return (JSONObject) value;
	}

	/** Returns the map as compact JSON text. */
	public String serialize() {
		StringBuilder out = new StringBuilder();
		write(this, out);
		return out.toString();
	}

	public String toString() {
		return serialize();
	}

	static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				writeString(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object o : (List<?>) value) {
				if (!first)
					out.append(',');
				first = false;
				write(o, out);
			}
			out.append(']');
		} else {
			writeString(value.toString(), out);
		}
	}

	private static void writeString(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '\b': out.append("\\b"); break;
			case '\f': out.append("\\f"); break;
			default:
				if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		out.append('"');
	}

	/** A recursive-descent reader of one JSON text. */
	static class Parser {
		private final String s;
		private int pos;

		Parser(String text) throws IOException {
			if (text == null)
				throw new IOException("No JSON text");
			s = text;
		}

		Object parseAll() throws IOException {
			Object v = value();
			skipSpace();
			if (pos < s.length())
				throw error("Unexpected text after the JSON value");
			return v;
		}

		private IOException error(String msg) {
			return new IOException(msg + " at offset " + pos);
		}

		private void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		private char next() throws IOException {
			skipSpace();
			if (pos >= s.length())
				throw error("Unexpected end of JSON text");
			return s.charAt(pos);
		}

		private Object value() throws IOException {
			char c = next();
			if (c == '{') {
				pos++;
				JSONObject obj = new JSONObject();
				if (next() == '}') {
					pos++;
					return obj;
				}
				while (true) {
					if (next() != '"')
						throw error("Expected a quoted name");
					String key = string();
					if (next() != ':')
						throw error("Expected ':'");
					pos++;
					obj.put(key, value());
					c = next();
					pos++;
					if (c == '}')
						return obj;
					if (c != ',')
						throw error("Expected ',' or '}'");
				}
			}
			if (c == '[') {
				pos++;
				JSONArray arr = new JSONArray();
				if (next() == ']') {
					pos++;
					return arr;
				}
				while (true) {
					arr.add(value());
					c = next();
					pos++;
					if (c == ']')
						return arr;
					if (c != ',')
						throw error("Expected ',' or ']'");
				}
			}
			if (c == '"')
				return string();
			if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return number();
		}

		private String string() throws IOException {
			pos++;
			StringBuilder b = new StringBuilder();
			while (pos < s.length()) {
				char c = s.charAt(pos++);
				if (c == '"')
					return b.toString();
				if (c != '\\') {
					b.append(c);
					continue;
				}
				if (pos >= s.length())
					break;
				char e = s.charAt(pos++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u':
					if (pos + 4 > s.length())
						throw error("Bad \\u escape");
					try {
						b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					} catch (NumberFormatException x) {
						throw error("Bad \\u escape");
					}
					pos += 4;
					break;
				default: b.append(e);
				}
			}
			throw error("Unterminated string");
		}

		private Object number() throws IOException {
			int start = pos;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
				pos++;
			String n = s.substring(start, pos);
			try {
				if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0)
					return Double.valueOf(n);
				return Long.valueOf(n);
			} catch (NumberFormatException x) {
				pos = start;
				throw error("Unexpected character '" + s.charAt(start) + "'");
			}
		}
	}
}
