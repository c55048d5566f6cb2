/*
 * A growable byte buffer: bytes holds the data and only its first length entries are valid, the
 * rest being spare capacity. The append methods add bytes one at a time, and a full buffer grows
 * by BUFFER_SIZE. toBytes and subMessage copy the valid bytes out into new arrays. The indexOf and
 * lastIndexOf methods search only that valid prefix, forwards or backwards. toString renders the
 * same prefix through HexCodecUtil.encodeHex and upper-cases it.
 */
package com.ibm.btt.format;

import com.ibm.btt.format.impl.HexCodecUtil;

public class Message {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Corp. 2007, 2008 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Corp ";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starting capacity and the step by which append enlarges the array.
	 */
	public static final int BUFFER_SIZE = 20;

	/**
	 * May be longer than length; entries at length and beyond are spare space that no reader looks
	 * at.
	 */
	private byte[] bytes = null;

	private int length = 0;

	public Message() {
		bytes = new byte[BUFFER_SIZE];
	}

	/**
	 * Wraps the caller's array as it is and counts every entry as valid, so the first append on it
	 * must grow the array.
	 */
	public Message(byte[] bytes) {
		this.bytes = bytes;
		this.length = bytes.length;
	}

	/**
	 * Copies out only the valid prefix, so spare capacity never leaks to the caller.
	 */
	public byte[] toBytes() {
		byte[] result = new byte[length];
		System.arraycopy(bytes, 0, result, 0, length);
		return result;
	}

	public void append(byte b) {
		// The array is full when its size equals length; for example a 20-byte array with length
		// 20 grows to 40 before the new byte is stored.
		if (bytes.length <= length) {
			// grow the buffer by BUFFER_SIZE bytes when it is full
			byte[] tmp = new byte[bytes.length + BUFFER_SIZE];
			System.arraycopy(bytes, 0, tmp, 0, length);
			bytes = tmp;
		}
		bytes[length] = b;
		length++;
	}

	/**
	 * Goes through the single-byte append, so growth happens in BUFFER_SIZE steps; returns this so
	 * calls can be chained.
	 */
	public Message append(byte[] value) {
		for (int i = 0; i < value.length; i++) {
			append(value[i]);
		}
		return this;
	}

	public Message append(Message value) {
		// toBytes takes a copy first, so appending a message to itself adds exactly its current
		// contents.
		return append(value.toBytes());
	}

	/**
	 * Copies the half-open range from beginIndex up to but not including endIndex into a new
	 * Message; on length 8, subMessage(2, 5) gives 3 bytes. When beginIndex is greater than
	 * endIndex, the exception carries the negative difference.
	 */
	public Message subMessage(int beginIndex, int endIndex) {
		if (beginIndex < 0) {
			throw new ArrayIndexOutOfBoundsException(beginIndex);
		}
		if (endIndex > length) {
			throw new ArrayIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex) {
			throw new ArrayIndexOutOfBoundsException(endIndex - beginIndex);
		}
		byte[] result = new byte[endIndex - beginIndex];
		System.arraycopy(bytes, beginIndex, result, 0, endIndex - beginIndex);
		return new Message(result);
	}

	public Message subMessage(int beginIndex) {
		return subMessage(beginIndex, length);
	}

	/**
	 * Returns the first position holding value, or -1 when none of the length valid bytes match.
	 */
	public int indexOf(byte value) {
		boolean flag = false;
		int index;
		for (index = 0; index < length; index++) {
			if (bytes[index] == value) {
				flag = true;
				break;
			}
		}
		if (flag) {
			return index;
		} else {
			return -1;
		}
	}

	public int indexOf(byte[] value) {
		boolean flag = false;
		int index;
		// The last start worth testing is length - value.length; with length 5 and a 2-byte
		// pattern, starts 0 to 3 are tried. An empty pattern matches at 0, and a pattern longer
		// than the message skips the loop and gives -1.
		for (index = 0; index <= length - value.length; index++) {
			boolean match = true;
			for (int j = 0; j < value.length; j++) {
				if (bytes[index + j] != value[j]) {
					match = false;
					break;
				}
			}
			if (match) {
				flag = true;
				break;
			}
		}
		if (flag) {
			return index;
		} else {
			return -1;
		}
	}

	public int lastIndexOf(byte value) {
		boolean flag = false;
		int index;
		// Scans from the end, so the highest matching position wins.
		for (index = length - 1; index >= 0; index--) {
			if (bytes[index] == value) {
				flag = true;
				break;
			}
		}
		if (flag) {
			return index;
		} else {
			return -1;
		}
	}

	public int lastIndexOf(byte[] value) {
		boolean flag = false;
		int index;
		// Tries the highest start first; an empty pattern returns length, and a negative start
		// means no match (-1).
		for (index = length - value.length; index >= 0; index--) {
			boolean match = true;
			for (int j = 0; j < value.length; j++) {
				if (bytes[index + j] != value[j]) {
					match = false;
					break;
				}
			}
			if (match) {
				flag = true;
				break;
			}
		}
		if (flag) {
			return index;
		} else {
			return -1;
		}
	}

	public int length() {
		return length;
	}

	@Override
	public String toString() {
		return new String(HexCodecUtil.encodeHex(toBytes())).toUpperCase();
	}
}
