package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.AttrConfigException;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * this decorator used to add some delimiters to message for different applications
 *
 */
public class Delimiter extends BaseDecorator {
	/**
	 * Delimiter bytes that are appended to the message and used to find the field end.
	 */
	private byte[] hexDelimCharStr; // bytes of delim char

	public byte[] getDelimChar() {
		return hexDelimCharStr;
	}

	/**
	 * str is transfered to a byte array (ISO8859_1) to be added to message. the unit is a byte
	 * @param str
	 */
	public void setDelimChar(String str) {
		try {
			// Each char becomes one byte, so the delimiter length in bytes equals the string
			// length.
			hexDelimCharStr = str.getBytes(Constant.CODE_PAGE);
		} catch (UnsupportedEncodingException e) {
			throw new AttrConfigException(e);
		}
	}
	
	protected Message addDecoration(Message message) throws FormatException{
		message.append(getDelimChar());
		
		return message;
		
	}
	protected Message removeDecoration(Message message) throws UnformatException {
		// Strips as many trailing bytes as the delimiter has.
		return message.subMessage(0, message.length() - getDelimChar().length);
	}

	public Message[] extract(Message message) throws ExtractException {
		int index=0;
		index = message.indexOf(getDelimChar());

		if (index<0) {
			// Fails when no delimiter is found rather than taking the whole message.
			throw new ExtractException("hexDelimChar \"" + new String(HexCodecUtil.encodeHex(getDelimChar()))
					+ "\" not found in message : " + message.toString());
		}
		Message[] array=new Message[2];
		// The first part keeps the delimiter as its last bytes, removed later by removeDecoration;
		// the rest starts after the whole delimiter.
		array[0]=message.subMessage(0, index+getDelimChar().length);

		if(index<message.length()) 
			array[1]=message.subMessage(index+getDelimChar().length);
		else
			array[1]=new Message();
		return array;
	}

	protected Map<String, String> attributes() {
		Map<String, String> map = new TreeMap<String, String>();
		// represent delim char in String-format
		map.put("delimChar", new String(HexCodecUtil.encodeHex(getDelimChar())));
		return map;
	}
}
