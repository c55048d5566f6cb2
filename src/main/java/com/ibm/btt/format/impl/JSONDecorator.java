package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Writes the decorated element as a JSON member: <code>"dataName":value</code>,
 * or the bare value when the element has no data name (the root and the items
 * of an indexed format). A container becomes an object, an IndexedFormat an
 * array; the comma its last child ends with is dropped on format and put back
 * on unformat. The value of a JSONString element is quoted, and escaped when
 * its isEscape() is true; other values are written as they are.
 */
public class JSONDecorator extends BaseDecorator {

	private static final byte QUOTE = '"';

	private static final byte SEP = '\\';

	private static final byte COMMA = ',';

	protected Message addDecoration(Message message) throws FormatException {
		Message result = new Message();
		// The name uses the platform default charset, while the value bytes come already formatted
		// by the element.
		String name = rootDecorated().getDataName();
		if (name != null && name.length() > 0) {
			result.append(QUOTE);
			result.append(escape(name.getBytes()));
			result.append(QUOTE);
			result.append((byte) ':');
		}
		FormatElement root = rootDecorated();
		if (isContainer()) {
			boolean array = root instanceof IndexedFormat;
			result.append((byte) (array ? '[' : '{'));
			int len = message.length();
			// Only one trailing comma is dropped, e.g. children "a":1,"b":2, give {"a":1,"b":2}.
			if (len > 0 && message.toBytes()[len - 1] == COMMA) {
				len--;
			}
			result.append(message.subMessage(0, len));
			result.append((byte) (array ? ']' : '}'));
		} else if (root instanceof JSONString) {
			result.append(QUOTE);
			// Escaping works on bytes, so multibyte characters pass through and only quote,
			// backslash and the five control bytes change.
			result.append(((JSONString) root).isEscape() ? escape(message.toBytes())
					: message.toBytes());
			result.append(QUOTE);
		} else {
			result.append(message);
		}
		return result;
	}

	protected Message removeDecoration(Message message) throws UnformatException {
		byte[] b = message.toBytes();
		int start = valueStart(b);
		int end = b.length;
		while (end > start && isSpace(b[end - 1])) {
			end--;
		}
		FormatElement root = rootDecorated();
		if (isContainer()) {
			boolean array = root instanceof IndexedFormat;
			if (end - start < 2 || b[start] != (array ? '[' : '{') || b[end - 1] != (array ? ']' : '}')) {
				throw new UnformatException((array ? "JSON array" : "JSON object") + " expected: " //$NON-NLS-1$
						+ new String(b));
			}
			Message result = new Message(b).subMessage(start + 1, end - 1);
			byte[] body = result.toBytes();
			// A body of only spaces gets no comma, so "{ }" unformats to no child.
			int i = 0;
			while (i < body.length && isSpace(body[i])) {
				i++;
			}
			// each child ends with its comma, the last one included
			if (i < body.length) {
				result.append(COMMA);
			}
			return result;
		}
		if (root instanceof JSONString && end - start >= 2 && b[start] == QUOTE
				&& b[end - 1] == QUOTE) {
			Message value = new Message(b).subMessage(start + 1, end - 1);
			if (!((JSONString) root).isEscape()) {
				return value;
			}
			try {
				return new Message(unescape(value.toBytes(), encoding(root)));
			} catch (UnsupportedEncodingException e) {
				throw new UnformatException(e);
			}
		}
		// Other values keep their bytes as they are, e.g. 12 or true. A quoted value of a
		// non-JSONString element keeps its quotes.
		return new Message(b).subMessage(start, end);
	}

	/**
	 * Takes one member (name and value) off the front of the message.
	 */
	public Message[] extract(Message message) throws ExtractException {
		byte[] b = message.toBytes();
		int i = valueStart(b);
		int depth = 0;
		boolean inString = false;
		// A top-level comma ends the member and stays in the remainder, e.g. "a":"x,y",rest gives
		// "a":"x,y" and ,rest.
		for (; i < b.length; i++) {
			byte c = b[i];
			if (inString) {
				if (c == SEP) {
					i++;
				} else if (c == QUOTE) {
					inString = false;
					if (depth == 0) {
						i++;
						break;
					}
				}
			} else if (c == QUOTE) {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
				if (depth == 0) {
					i++;
					break;
				}
				// A closing bracket with no opening one ends the value just before it, e.g. 5}
				// gives 5 and }.
				if (depth < 0) {
					break;
				}
			} else if (c == COMMA && depth == 0) {
				break;
			}
		}
		// Input ending outside a string and a bracket is not an error, and the whole message is
		// the member.
		if (inString || depth > 0) {
			throw new ExtractException("unterminated JSON value in message: " //$NON-NLS-1$
					+ new String(b));
		}
		Message[] result = new Message[2];
		result[0] = message.subMessage(0, Math.min(i, b.length));
		result[1] = message.subMessage(Math.min(i, b.length));
		return result;
	}

	protected Map<String, String> attributes() {
		return Collections.emptyMap();
	}

	/**
	 * Index of the value, after the spaces and the optional "name": part.
	 */
	private static int valueStart(byte[] b) {
		int i = skipSpace(b, 0);
		// Quoted text not followed by a colon is a string value, so its opening quote is returned,
		// e.g. "x" gives 0.
		if (i < b.length && b[i] == QUOTE) {
			int j = i + 1;
			while (j < b.length && b[j] != QUOTE) {
				j += (b[j] == SEP) ? 2 : 1;
			}
			int k = skipSpace(b, j + 1);
			if (k < b.length && b[k] == ':') {
				return skipSpace(b, k + 1);
			}
		}
		return i;
	}

	private static int skipSpace(byte[] b, int i) {
		while (i < b.length && isSpace(b[i])) {
			i++;
		}
		return i;
	}

	private static boolean isSpace(byte c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private static String encoding(FormatElement root) {
		return root instanceof StringFormat ? ((StringFormat) root).getEncoding() : null;
	}

	private static byte[] escape(byte[] b) {
		Message m = new Message();
		for (int i = 0; i < b.length; i++) {
			switch (b[i]) {
			case '"': m.append(new byte[] { SEP, '"' }); break;
			case '\\': m.append(new byte[] { SEP, SEP }); break;
			case '\n': m.append(new byte[] { SEP, 'n' }); break;
			case '\r': m.append(new byte[] { SEP, 'r' }); break;
			case '\t': m.append(new byte[] { SEP, 't' }); break;
			case '\b': m.append(new byte[] { SEP, 'b' }); break;
			case '\f': m.append(new byte[] { SEP, 'f' }); break;
			default: m.append(b[i]);
			}
		}
		return m.toBytes();
	}

	private static byte[] unescape(byte[] b, String encoding)
			throws UnsupportedEncodingException {
		Message m = new Message();
		for (int i = 0; i < b.length; i++) {
			if (b[i] != SEP || i + 1 == b.length) {
				m.append(b[i]);
				continue;
			}
			byte c = b[++i];
			switch (c) {
			case 'n': m.append((byte) '\n'); break;
			case 'r': m.append((byte) '\r'); break;
			case 't': m.append((byte) '\t'); break;
			case 'b': m.append((byte) '\b'); break;
			case 'f': m.append((byte) '\f'); break;
			case 'u':
				// Exactly four hex digits are read as one UTF-16 unit and encoded with the
				// element's encoding. Fewer than four bytes left throws.
				String ch = String.valueOf((char) Integer.parseInt(new String(b, i + 1, 4), 16));
				m.append(XMLDecorator.getBytes(ch, encoding));
				i += 4;
				break;
			// Any other escaped byte, such as \" or \\ or \/, stands for itself.
			default: m.append(c);
			}
		}
		return m.toBytes();
	}
}
