/*
 * Converts a float or double held by a data adapter to and from a 4- or 8-byte binary field.
 * setSize fixes the width, which then decides whether format reads getFloat or getDouble and which
 * HexCodecUtil conversion unformat uses. byteOrdering chooses between the host and pc byte order
 * routines. extract splits off size bytes, and format and unformat both wrap their failures
 * through ExceptionUtil.
 */
package com.ibm.btt.format.impl;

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

/**
 * FloatFormat represents float (4 bytes) or double (8 bytes) values
 * in binary format, in host or pc byte ordering.
 */ 

public class FloatFormat extends FieldFormat{

	private static final String HOST_BYTEORDER = "host";

	private static final String PC_BYTEORDER = "pc";
	
	private static final String FLOAT = "float";
	
	private static final String DOUBLE = "double";

	/**
	 * The text "host" selects the host routines; other values use the pc routines.
	 */
	private String byteOrdering = PC_BYTEORDER;
	
	private int size = 4;

	/** 
	 *  split the message into the part of this format and the rest
	 *  an ExtractException is thrown if the message is shorter than size
	 */
	@Override
	 public Message[] extract(Message message) throws ExtractException {

		if(message.length() < getSize()) {
			throw ExceptionUtil.createExtractException(this, message);
		} else {
			Message[] result = new Message[2];
			// Example: size 8 and a 12-byte message give an 8-byte field and a 4-byte rest.
			result[0] = message.subMessage(0,getSize());
			if(message.length() > getSize()) 
				result[1] = message.subMessage(getSize());
			else
				result[1] = new Message();
			return result;
		}
	}
	
	
	 public Message format(ReadAdapter dataAdapter) throws FormatException
	{
		try {
			if (getSize() ==4 ) {
				float value = dataAdapter.getFloat();
				byte [] b;
				if (HOST_BYTEORDER.equals(getByteOrdering())){
					b = HexCodecUtil.toHL(value);
				} else {
					b = HexCodecUtil.toLH  (value);
				}
				return new Message(b);
			} else if ( getSize() ==8 ){
				double value = dataAdapter.getDouble();
				byte [] b;
				if (HOST_BYTEORDER.equals(getByteOrdering())){
					b = HexCodecUtil.toHL(value);
				} else {
					b = HexCodecUtil.toLH  (value);
				}
				return new Message(b);
			} else {
				// Any size other than 4 or 8 ends here and becomes a FormatException through the
				// catch below, which also wraps runtime errors raised by the adapter or the
				// conversion.
				throw new RuntimeException();
			}
		} catch (GetFailedException e) {
			throw ExceptionUtil.createFormatException(this, e);
		} catch (RuntimeException e) {
			throw ExceptionUtil.createFormatException(this, e);
		} 

	}
	
	
	 public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException
	{
		// A message longer than size is accepted, and its whole byte array is passed to the
		// conversion.
		if(message.length() < getSize()) {
			throw ExceptionUtil.createUnformatException(this, message);
		} else {
			byte[] b = message.toBytes();
			
			try {
				if (getSize() ==4 ) {
					if (HOST_BYTEORDER.equals(getByteOrdering())){
						dataAdapter.setFloat(HexCodecUtil.hBytesToFloat(b));
					} else {
						dataAdapter.setFloat(HexCodecUtil.lBytesToFloat(b));
					}
				} else if ( getSize() ==8 ){
					// In the double branch the byte order text is compared ignoring case, while
					// the float branch needs an exact "host".
					if (HOST_BYTEORDER.equalsIgnoreCase(getByteOrdering())){
						dataAdapter.setDouble(HexCodecUtil.hBytesToDouble(b));
					} else {
						dataAdapter.setDouble(HexCodecUtil.lBytesToDouble(b));					
					}
				} else {
					throw new RuntimeException();
				}		
			} catch (SetFailedException e) {
				throw ExceptionUtil.createUnformatException(this, message, e);
			}
		
		}
	}
	




	public String getByteOrdering() {
		return byteOrdering;
	}
	public void setByteOrdering(String byteOrdering) {
		this.byteOrdering = byteOrdering;
	}
	public int getSize() {
		return size;
	}
	public void setSize(String s) {
		// Accepts the type names or their byte counts; any other text throws an
		// AttrConfigException that lists the four choices.
		if (FLOAT.equals(s)) {
			size = 4;
		} else if (DOUBLE.equals(s)) {
			size = 8;
		} else if ("4".equals(s)) {
			size = 4;
		} else if ("8".equals(s)) {
			size = 8;
		} else
			throw ExceptionUtil.createAttrConfigException(tagName, "size", s, new String[] {"4", "8", FLOAT, DOUBLE});
	}
}
