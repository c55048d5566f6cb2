/*
 * Decorates a message so that it takes up exactly length bytes. addDecoration pads a short message
 * with padByte on the side set by alignment and cuts a long one, extract splits off length bytes,
 * and removeDecoration strips the padding again. Left alignment keeps the data at the front and
 * pads at the end, while right alignment pads in front.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Map;
import java.util.TreeMap;

public class FixedLength extends BaseDecorator {

	private static int LEFT = 0, RIGHT = 1;
	private static String LEFT_STR = "left", RIGHT_STR = "right";
	private int length = 0;
	private byte padByte = 0;
	private int alignment = LEFT; // either RIGHT or LEFT

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(String str) {
		// Only an exact lower-case "left" or "right" is accepted.
		if (str.equals(LEFT_STR))
			alignment = LEFT;
		else if (str.equals(RIGHT_STR))
			alignment = RIGHT;
		else
			throw new IllegalArgumentException("attribute value \"" + str + "\" is not appliable to IFormatDecorator \""
					+ FixedLength.class.getName() + "\". The required value should be \"left\" or \"right\"");
	}

	public int getLength() {
		return length;
	}

	public void setLength(String str) {
		length = Integer.parseInt(str);
	}

	public byte getPadByte() {
		return padByte;
	}

	public void setPadByte(String padByte) {
		// The hex text is decoded and only its first byte is kept.
		this.padByte = HexCodecUtil.decodeHex(padByte.toCharArray())[0];
	}

	public Message[] extract(Message message) throws ExtractException {
		Message[] result = new Message[2];
		// Too few bytes fail here instead of being padded; padding is only added on format.
		if (message.length() < getLength()) 
			throw new ExtractException("the remain message for IFormatElement \""+getDataName()+"\"is short than required ["+getLength()+"]");
		
		result[0] = message.subMessage(0, getLength());
		result[1] = message.subMessage(getLength());
		return result;
	}

	protected Message addDecoration(Message message) throws FormatException {

		// rest is number of the padBytes needed
		int rest = getLength() - message.length();
		// Example with length 6: a 4-byte message gets 2 pad bytes, after it when left-aligned and
		// before it when right-aligned; an 8-byte message is cut to its first 6 bytes.
		if (rest <= 0)
			return message.subMessage(0, getLength());

		Message temp = new Message();
		for (int i = 0; i < rest; i++)
			temp.append(getPadByte());

		if (getAlignment() == LEFT)
			return message.append(temp);
		else if (getAlignment() == RIGHT)
			return temp.append(message);
		else
			throw new FormatException("state of " + FixedLength.class.getName() + " is wrong");
	}

	protected Message removeDecoration(Message message) throws UnformatException {
		// Only a message of exactly length bytes can have its padding removed.
		if (message.length() != getLength())
			throw new UnformatException("");

		byte[] b = message.toBytes();
		int begin = 0, end = message.length();

		if ((getAlignment() == LEFT)) {
			// Example with pad 0 and left alignment: for bytes A B 0 0 the scan stops at B, so end
			// is 2 and A B is returned.
			for (int i = message.length(); i > 0; i--) {
				// Data ends after the last byte that is not the pad byte; only trailing padding
				// is removed.
				if (b[i - 1] != getPadByte())
					break;
				end = i - 1;
			}
		} else if (getAlignment() == RIGHT) {
			// skip the leading pad bytes
			for (int i = 0; i < message.length(); i++) {
				if (b[i] != getPadByte()) {
					begin = i;
					break;
				}
			}
		}

		return message.subMessage(begin, end);
	}

	protected Map<String, String> attributes() {
		// A fresh sorted map is used instead of the superclass's, so only alignment, length and
		// padByte are reported, with padByte as hex text.
		Map<String, String> attrs = new TreeMap<String, String>();
		if (alignment == LEFT)
			attrs.put("alignment", LEFT_STR);
		else if (alignment == RIGHT)
			attrs.put("alignment", RIGHT_STR);

		attrs.put("length", "" + getLength());
		attrs.put("padByte", new String(HexCodecUtil.encodeHex(new byte[] { getPadByte() })));
		return attrs;
	}

}
