/*
 * Converts between a decimal number string held by a data adapter and a fixed-size binary integer
 * field whose bytes are carried as ISO-8859-1 characters. extract cuts the field's size bytes off
 * the front of a message. format reads the adapter's string, parses it as a long, turns it into
 * size chars and reverses them for host ordering. unformat checks the length, rebuilds the long
 * through parseToLong and writes it back as a decimal string, left-padded to unformattedSize. The
 * size, byteOrdering, signRule, padChar and unformattedSize attributes are all set from strings
 * and drive these three steps.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BinaryIntegerStringFormat extends FieldFormat implements Constant {

	private static final String yes = "yes", no = "no";
	private static String HOST_BYTEORDER = "host";
	private static String PC_BYTEORDER = "pc";

	/**
	 * Chooses signed rather than unsigned conversion in parseToLong, and is written back as yes or
	 * no by attributes().
	 */
	private boolean signRule = false;//value: "yes" or "no"
	private int size = 4;
	private char padChar = '0';
	/**
	 * Only an exact "host" reverses the character order; any other value, including null, keeps pc
	 * order.
	 */
	private String byteOrdering = PC_BYTEORDER;
	/**
	 * Minimum width of the decimal string written by unformat; with the default 0 no padding is
	 * ever added.
	 */
	private int unformattedSize = 0;
	
	public String getByteOrdering() {
		return byteOrdering;
	}
	public void setByteOrdering(String byteOrdering) {
		this.byteOrdering = byteOrdering;
	}
	public int getSize() {
		return size;
	}
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public void setSize(String size) {
		this.size = Integer.parseInt(size);
	}
	public boolean getSignRule() {
		return signRule;
	}
	public void setSignRule(String signed) {
		// Any value other than exactly "yes", including null or "YES", clears the flag.
		if (yes.equals(signed))
			signRule = true;
		else
			signRule = false;
	}
	public char getPadChar() {
		return padChar;
	}
	public void setPadChar(String padChar) {
		// An empty string keeps the previous pad character; of longer text only the first
		// character is used.
		if (padChar.length() > 0)
			this.padChar = padChar.charAt(0);
	}

	public Message[] extract(Message message) throws ExtractException {
		//Get String representation of message
		String messageStr;
		try {
			// ISO-8859-1 maps each byte to exactly one char, so the string has as many characters
			// as the message has bytes.
			messageStr = new String(message.toBytes(), CODE_PAGE);
		} catch (UnsupportedEncodingException e) {
			throw ExceptionUtil.createExtractException(this, message, e);
		}
		//create return value
		Message[] result = new Message[2];
		//extract message
		if(message.length() < getSize()) {
			// long messages are truncated in the exception text
			String tempString = messageStr;
			if (message.length() > 15) {
				tempString = message.subMessage(0, 15)+"...";
			}
			throw new ExtractException("Failed to extract from string "+tempString+" by BinaryIntegerStringFormat with invalid 'size' attribute");
		} else {
			// Example: size 4 and a 10-byte message give a 4-byte field and a 6-byte rest; a
			// message of exactly 4 bytes gives an empty rest.
			result[0] = message.subMessage(0, getSize());
			if(getSize() < message.length()) 
				result[1] = message.subMessage(getSize(), message.length());
			else
				result[1] = new Message();
			return result;
		}
	}
	
	public Message format(ReadAdapter dataAdapter) throws FormatException {
		long value = 0;
		String srcStr = null;
		String aString;
		
		//get long value
		try {
			srcStr = dataAdapter.getString();
			// A non-numeric source string throws NumberFormatException, which is wrapped in
			// FormatException.
			value = new Long(srcStr).longValue();
			aString = null;
			
		} catch (GetFailedException e) {
			throw new FormatException("Failed to format value "+value+"BinaryIntegerStringFormat", e);
		} catch (NumberFormatException e) {
			throw new FormatException(
					"Failed to format data " + srcStr + " by BinaryIntegerStringFormat.", e);
		}
		try {
			//use JavaExtensions.longAsCharArray just for converting long to char[]
			aString = new String(JavaExtensions.longAsCharArray(getSize(), value));
		} catch (DSEInvalidArgumentException e) {
			throw new FormatException(
					"Failed to format data " + srcStr + " by BinaryIntegerStringFormat.", e);
		}
		//check "byteOrdering"
		if (HOST_BYTEORDER.equals(getByteOrdering())) {
			// Host ordering reverses the pc-ordered chars; parseToLong applies the same reversal
			// before converting back.
			aString = new StringBuffer(aString).reverse().toString();
		}

		try {
			return new Message(aString.getBytes(CODE_PAGE));
		} catch (UnsupportedEncodingException e) {
			throw ExceptionUtil.createFormatException(this, e);
		}
	}

	public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException {
		//Get String representation of message
		String messageStr;
		try {
			messageStr = new String(message.toBytes(), CODE_PAGE);
		} catch (UnsupportedEncodingException e) {
			throw ExceptionUtil.createUnformatException(this, message, e);
		}
		//set value of data
		if(message.length() != getSize()) { 
			String tempString = messageStr;
			if (message.length() > 15) {
				tempString = message.subMessage(0, 15)+"...";
			}
			throw new UnformatException("Failed to unformat string "+tempString+" by BinaryIntegerStringFormat with invalid 'size' attribute");
		} else {
			try {
				long value = parseToLong(messageStr);
				// Example with unformattedSize 5 and pad '0': value 42 gives "42", which is
				// shorter than 5, so fillLeft is asked for width 5; a 6-digit value is written as
				// it is.
				if ( value >= 0) {
					String resultStr = new Long(value).toString();
					if(resultStr.length() > getUnformattedSize()) {
						dataAdapter.setString(resultStr);
					} else {
						dataAdapter.setString(JavaExtensions.fillLeft(resultStr,getPadChar(),getUnformattedSize()));
					}
				} else {
					// Negative values keep one place for the sign: with unformattedSize 4, value
					// -7 becomes "-" followed by "7" left-filled to width 3.
					String resultStr = new Long(-1 * value).toString();
					if(resultStr.length() > getUnformattedSize()-1) {
						dataAdapter.setString("-"+resultStr);
					} else {
						dataAdapter.setString("-"+JavaExtensions.fillLeft(resultStr,getPadChar(),getUnformattedSize()-1));
					}
				}
			} catch (SetFailedException e) {
				String tempString = messageStr;
				if (message.length() > 15) {
					tempString = message.subMessage(0, 15)+"...";
				}
				throw new UnformatException("Failed to unformat string "+tempString+" by BinaryIntegerStringFormat.", e);
			}
		}
	}
	
	public long parseToLong(String aString) {
		long value = 0;
		// A zero size yields 0 without reading the string.
		if (getSize() == 0)
			return value;

		char[] charArray = aString.toCharArray();// pc byte order by default
		if ((HOST_BYTEORDER).equals(getByteOrdering())) {
			charArray = (new StringBuffer(aString)).reverse().toString().toCharArray();
		}
		// signRule picks signed or unsigned conversion of the pc-ordered chars.
		if (getSignRule()) {
			value = JavaExtensions.signedCharArrayToLong(charArray);
		} else {
			value = JavaExtensions.charArrayToLong(charArray);
		}
		return value;
	}
	
	public int getUnformattedSize() {
		return unformattedSize;
	}

	public void setUnformattedSize(String unformattedSize) {
		this.unformattedSize = Integer.parseInt(unformattedSize);
	}
	
	protected Map<String, String> attributes() {
		// Adds signRule as yes or no to the superclass's map; no other attribute of this class is
		// added.
		Map<String, String> map = super.attributes();
		if (getSignRule())
			map.put("signRule", yes);
		else
			map.put("signRule", no);
		return map;
	}
}
