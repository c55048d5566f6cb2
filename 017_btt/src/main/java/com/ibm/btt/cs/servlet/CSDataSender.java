package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Serializes a flat keyed dictionary over data streams: an int element count, then per element a
 * length-prefixed key, an int type code and a value. Lengths and ints are big-endian as written by
 * DataOutputStream.
 */
public class CSDataSender
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	//payload data types
	private static final int IS_STRING = 0;
	private static final int IS_INTEGER = 1;
	private static final int IS_LONG = 2;
	private static final int IS_BYTEARRAY = 3;
	private static final int IS_NULL = 4;

	/**
	 * Upper bound for the first receive buffer; larger payloads grow it by doubling, so a huge
	 * declared length does not allocate everything up front.
	 */
	private static final int INITIAL_BUFFER_SIZE = 8192;

	protected static ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");
	protected static ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");

	protected String charEncoding;
	
	DataOutputStream outStream;
	DataInputStream inStream;
	
	/**
	 * Filled by beginReceive and read by the keyed receive methods; calling beginReceive again
	 * adds to or overwrites earlier entries.
	 */
	Hashtable myDict = new Hashtable();
	 /**
	  * 
	  * Constructor for CSDataSender
	  */
	 public CSDataSender() {
	 }
	 
	 /**
	  * 
	  * begin receive for our specific implementation
	  * @param input
	  * @param dataLen
	  * @throws Exception
	  */
	 public void beginReceive(DataInputStream input, int dataLen)
		  throws Exception
	 {
		inStream = input;
	
		int offset = 0;
		int r = 0;
	
		// With dataLen 20000 the buffer starts at 8192 and grows to 16384, then to 20000.
		byte data[] = new byte[Math.min(dataLen, INITIAL_BUFFER_SIZE)];
	
		int lastByte = 0;
		int pos = 0;
	
		// Read the data in parts
		while (pos < dataLen)
		{
			try
			{
				// Grows the buffer only once it is full, so read never gets a zero-length window
				// while pos < dataLen.
				data = ensureCapacity(data, pos, dataLen);
				r = input.read(data, pos, data.length - pos);
	
				if (r == -1)
				{
					String msg =
						 javaClientException.getString(
							  "JAVACLIENTERR0006F");
					Exception e = new Exception(msg);
					if (Trace.doTrace(CSConstants.COMPID, 512, 32))
					{
						String tid = Settings.getTID();
						Trace.trace(
							 CSConstants.COMPID,
							 512,
							 32,
							 tid,
							 msg);
					}
					throw e;
				}
			}
			catch (Exception e)
			{
				if (Trace.doTrace(CSConstants.COMPID, 512, 32))
				{
					String msg =
						 javaClientException.getString(
							  "JAVACLIENTERR0007F");
					MessageFormat format = new MessageFormat(msg);
	
					String s;
					String[] arguments = { (e.toString())};
					s = format.format(arguments);
	
					String tid = Settings.getTID();
					Trace.trace(
						 CSConstants.COMPID,
						 512,
						 32,
						 tid,
						 s);
				}
				throw e;
			}
	
			// A read of 0 bytes backs off 10 ms instead of spinning; -1 has already thrown.
			if (r > 0)
			{
				pos += r;
			}
			else
			{
				try
				{
					Thread.currentThread().sleep(10);
				}
				catch (Exception e)
				{
				}
			}
		}
	
		// Received all of the data now parse it
		inStream = new DataInputStream(new ByteArrayInputStream(data));
	
		// A zero or negative count parses nothing and leaves the dictionary unchanged.
		int numDataElements = inStream.readInt();
		int elementType = -1;
		String elmntName;
		
		try
		{
			
			for (int i = 0; i < numDataElements; i++)
			{
				//Get key and type from beginning of each element
				try
				{
					elmntName = receiveString();
					elementType = receiveInteger();
				}
				catch (EOFException ee) //means the last element is empty: case of empty default list for example
				{
					// unknown type: nothing is stored
					elementType = 5;
					elmntName = "";
				}
				switch (elementType)
				{
					case IS_STRING :
						{
							String val = receiveString();							
							myDict.put(elmntName, val);
							break;
						}
					case IS_BYTEARRAY :
						{
							byte[] val = receiveBytes();
							myDict.put(elmntName, val);
							break;
						}
					case IS_INTEGER :
						{
							Integer val = receiveInteger();
							myDict.put(elmntName, val);
							break;
						}
					case IS_LONG :
						{
							Long val = receiveLong();
							myDict.put(elmntName, val);
							break;
						}
					// The sender writes the text "null" after this type; it must be consumed to
					// keep the stream aligned for the next element.
					case IS_NULL :
						{
							receiveString();// dummy read statement
							// Stored as the string "null", which isNull later maps back to a Java
							// null.
							myDict.put(elmntName, "null");
							break;
						}
					default :
						break;
				}
			}
		}
		catch (Throwable t)
		{
			// Rewinds to the start of the received bytes so the whole payload can go into the
			// trace message.
			inStream.reset();
			byte[] buf = new byte[inStream.available()];
			inStream.readFully(buf);
	
			if (Trace.doTrace(CSConstants.COMPID, 512, 32))
			{
				String msg =
					 javaClientException.getString(
						  "JAVACLIENTERR0008F");
				MessageFormat format = new MessageFormat(msg);
	
				String s;
				String[] arguments = { (t.toString()), (new String(buf))};
				s = format.format(arguments);
	
				String tid = Settings.getTID();
				Trace.trace(
					 CSConstants.COMPID,
					 512,
					 32,
					 tid,
					 s);
			}
	
			// Every parse failure, including Errors, is rethrown as a plain Exception carrying
			// only the text of the cause.
			throw new Exception(t.toString());
		}
	}
	
	/**
	 * Same as beginReceive, but keys and string values are decoded with charEncod instead of
	 * UTF-8; integer, long and byte values are unaffected.
	 */
	public void beginReceive(DataInputStream input, int dataLen, String charEncod)
		   throws Exception
	 {
		 inStream = input;
	 
		 int offset = 0;
		 int r = 0;
	 
		 byte data[] = new byte[Math.min(dataLen, INITIAL_BUFFER_SIZE)];
	 
		 int lastByte = 0;
		 int pos = 0;
	 
		 // Read the data in parts
		 while (pos < dataLen)
		 {
			 try
			 {
				 data = ensureCapacity(data, pos, dataLen);
				 r = input.read(data, pos, data.length - pos);
	 
				 if (r == -1)
				 {
					 String msg =
						  javaClientException.getString(
							   "JAVACLIENTERR0006F");
					 Exception e = new Exception(msg);
					 if (Trace.doTrace(CSConstants.COMPID, 512, 32))
					 {
						 String tid = Settings.getTID();
						 Trace.trace(
							  CSConstants.COMPID,
							  512,
							  32,
							  tid,
							  msg);
					 }
					 throw e;
				 }
			 }
			 catch (Exception e)
			 {
				 if (Trace.doTrace(CSConstants.COMPID, 512, 32))
				 {
					 String msg =
						  javaClientException.getString(
							   "JAVACLIENTERR0009F");
					 MessageFormat format = new MessageFormat(msg);
	 
					 String s;
					 String[] arguments = { (e.toString())};
					 s = format.format(arguments);
	 
					 String tid = Settings.getTID();
					 Trace.trace(
						  CSConstants.COMPID,
						  512,
						  32,
						  tid,
						  s);
				 }
				 throw e;
			 }
	 
			 if (r > 0)
			 {
				 pos += r;
			 }
			 else
			 {
				 try
				 {
					 Thread.currentThread().sleep(10);
				 }
				 catch (Exception e)
				 {
				 }
			 }
		 }
	 
		 // Received all of the data now parse it
		 inStream = new DataInputStream(new ByteArrayInputStream(data));
	 
		 int numDataElements = inStream.readInt();
		 int elementType = -1;
		 String elmntName;
		 
		 try
		 {
			 
			 for (int i = 0; i < numDataElements; i++)
			 {
				 //Get key and type from beginning of each element
				 try
				 {
					 // The key is decoded with the caller's encoding too, so the sender must
					 // encode keys the same way.
					 elmntName = receiveStringWithCharEncod(charEncod);
					 elementType = receiveInteger();
				 }
				 catch (EOFException ee) //means the last element is empty: case of empty default list for example
				 {
					 // unknown type: nothing is stored
					 elementType = 5;
					 elmntName = "";
				 }
				 switch (elementType)
				 {
					 case IS_STRING :
						 {
							 String val = receiveStringWithCharEncod(charEncod);							
							 myDict.put(elmntName, val);
							 break;
						 }
					 case IS_BYTEARRAY :
						 {
							 byte[] val = receiveBytes();
							 myDict.put(elmntName, val);
							 break;
						 }
					 case IS_INTEGER :
						 {
							 Integer val = receiveInteger();
							 myDict.put(elmntName, val);
							 break;
						 }
					 case IS_LONG :
						 {
							 Long val = receiveLong();
							 myDict.put(elmntName, val);
							 break;
						 }
					 case IS_NULL :
						 {
							 receiveStringWithCharEncod(charEncod);// dummy read statement
							 myDict.put(elmntName, "null");
							 break;
						 }
					 default :
						 break;
				 }
			 }
		 }
		 catch (Throwable t)
		 {
			 inStream.reset();
			 byte[] buf = new byte[inStream.available()];
			 inStream.readFully(buf);
	 
			 if (Trace.doTrace(CSConstants.COMPID, 512, 32))
			 {
				 String msg =
					  javaClientException.getString(
						   "JAVACLIENTERR0008F");
				 MessageFormat format = new MessageFormat(msg);
	 
				 String s;
				 String[] arguments = { (t.toString()), (new String(buf))};
				 s = format.format(arguments);
	 
				 String tid = Settings.getTID();
				 Trace.trace(
					  CSConstants.COMPID,
					  512,
					  32,
					  tid,
					  s);
			 }
	 
			 throw new Exception(t.toString());
		 }
	 }


	 /**
	  * 
	  * begin send for our specific implementation
	  * @param out
	  * @param dictionarySize
	  * @throws IOException
	  */
	 public void beginSend(DataOutputStream out, int dictionarySize)
		  throws IOException
	 {
		outStream = out;
		outStream.writeInt(dictionarySize);
	 }
	 
	 /**
	  * 
	  * indicate that received has ended and close the stream
	  * @throws IOException
	  */
	 public void endReceive() throws IOException
	 {
		inStream.close();
	 }
	 
	 /**
	  * 
	  * indicate send has ended and close the stream
	  * @throws IOException
	  */
	 public void endSend() throws IOException
	 {
		outStream.close();
	 }
	/**
	 * @return a byte array containing the contents of the String parameter 
		encoded in UTF-8.
	 * @param aString
	 * @throws Exception
	 */
	public byte[] getBytesUTF8(String aString) throws Exception
	{
		if (aString == null)
			return null;
		else
			return aString.getBytes("UTF8");
	}
	private byte[] receiveBytes() throws IOException
		{
			int bytesLen = readLength();
	
			byte[] bytes = new byte[bytesLen];
	
			inStream.readFully(bytes);
	
			return bytes;
		}
	public byte[] receiveBytes(String keyName) throws IOException
		{
			Object o = myDict.get(keyName);
			// A key that is absent or holds "null" gives null; a value of another type throws
			// ClassCastException.
			if (!isNull(o))
				return (byte[]) (byte[]) o;
			else
				return null;
		}
	private Integer receiveInteger() throws IOException
		{
			return new Integer(inStream.readInt());
		}
	
	public Integer receiveInteger(String keyName) throws IOException
		{
			Object o = myDict.get(keyName);
			if (!isNull(o))
				return (Integer) o;
			else
				return null;
		}
	private Long receiveLong() throws IOException
		{
			return new Long(inStream.readLong());	
		}
		
	public Long receiveLong(String keyName) throws IOException
		{
			Object o = myDict.get(keyName);
			if (!isNull(o))
				return (Long) o;
			else
				return null;
		}
	private String receiveString() throws IOException
		{
			int stringLength = readLength();
	
			byte[] strBytes = new byte[stringLength];
	
			inStream.readFully(strBytes);
													
			String result = new String(strBytes, "UTF8");
					
			return result;
		}
	public String receiveString(String keyName) throws IOException
		{
			Object o = myDict.get(keyName);
			// A real string value "null" is also returned as null, because it cannot be told apart
			// from a sent null.
			if (!isNull(o))
				return (String) o;
			else
				return null;
		}	
/**
 * 	enter the byte array length in the stream. Then
		enter the array
	 * @param array
	 * @throws IOException
	 */
	private void sendBytes(byte[] array) throws IOException
	{
		outStream.writeInt(array.length);
		outStream.write(array, 0, array.length);
	}
	/**
	 * This function writes to outStream.
		It enters the element's key
		then the element's type (which is byteArray ), which is then followed by  the real value
		byteArray is the datatype of bytesValue
	 * @param keyName
	 * @param bytesValue
	 * @throws Exception
	 */
	public void sendBytes(byte[] keyName, byte[] bytesValue)
		  throws Exception
	{
		if (bytesValue == null)
			sendString(keyName, null);
		else
		{
			sendString(keyName);
			sendInteger(new Integer(IS_BYTEARRAY));
			sendBytes(bytesValue);
		}
	
	}
	/**
	 * 	This function writes to outStream.
		It enters the element's key
		then the element's type (which is integer ), which is then followed by  the real value
	 * @param keyName
	 * @param inte
	 * @throws Exception
	 */
	public void sendInteger(byte[] keyName, Integer inte) throws Exception
	{
		if (inte == null)
			sendString(keyName, null);
		else
		{
			sendString(keyName);
			sendInteger(new Integer(IS_INTEGER));
			sendInteger(inte);
		}
	}
	private void sendInteger(Integer inte) throws IOException
	{
		outStream.writeInt(inte.intValue());
	
	}
	/**
	 * This function writes to outStream.
		It enters the element's key
		then the element's type (which is long ), which is then followed by  the real value
	 * @param keyName
	 * @param Longy
	 * @throws Exception
	 */
	public void sendLong(byte[] keyName, Long Longy) throws Exception
	{
		if (Longy == null)
			sendString(keyName, null);
		else
		{
			sendString(keyName);
			sendInteger(new Integer(IS_LONG));
			sendLong(Longy);
		}
	}
	/**
	 * @param longy
	 * @throws IOException
	 */
	private void sendLong(Long longy) throws IOException
	{
		outStream.writeLong(longy.longValue());
	
	}
	/**
	 * This function enters the length of the String's byte array
		then enters the byte array.
	 * @param str
	 * @throws IOException
	 */
	private void sendString(byte[] str) throws IOException
	{
		outStream.writeInt(str.length);
		outStream.write(str, 0, str.length);
	}
	/*
		This function writes to outStream.
		It enters the element's key, then the element's type (which is String ), which is then followed by  the 
		real value of the string.
		A null value is written as the UTF-8 text "null".
	*/
	public void sendString(byte[] keyName, byte[] value)throws Exception
		{
			sendString(keyName);
			if (value == null)
			{
				sendInteger(new Integer(IS_NULL));
				sendString(getBytesUTF8("null"));
			}
			else
			{
				sendInteger(new Integer(IS_STRING));
				sendString(value);
			}
		}
	
	
	public String getCharEncoding()
	{
		return charEncoding;
	}
	
	
	
 

	public void setCharEncoding(String newCharEncoding)
	{
		charEncoding = newCharEncoding;
	}
	
	public byte[] getBytes(String aString, String charPage) throws Exception
		{
			if (aString == null)
				return null;
			else
				return aString.getBytes(charPage);
		}

private String receiveStringWithCharEncod(String charEncod) throws IOException {
			int stringLength = readLength();
	
			byte[] strBytes = new byte[stringLength];
	
			inStream.readFully(strBytes);
													
			String result = new String(strBytes, charEncod);
					
			return result;
}
/**
 * Like sendString(keyName, value), but the "null" marker text is encoded in charSet so a receiver
 * decoding with that charset reads it back consistently.
 */
public void sendString(byte[] keyName, byte[] value, String charSet)throws Exception
	{
		sendString(keyName);
		if (value == null)
		{
			sendInteger(new Integer(IS_NULL));
			sendString(getBytes("null",charSet));
		}
		else
		{
			sendInteger(new Integer(IS_STRING));
			sendString(value);
		}
	}
public void sendLong(byte[] keyName, Long Longy, String charSet) throws Exception
{
	if (Longy == null)
		sendString(keyName, null, charSet);
	else
	{
		sendString(keyName);
		sendInteger(new Integer(IS_LONG));
		sendLong(Longy);
	}
}

public void sendInteger(byte[] keyName, Integer inte, String charSet) throws Exception
{
	if (inte == null)
		sendString(keyName, null, charSet);
	else
	{
		sendString(keyName);
		sendInteger(new Integer(IS_INTEGER));
		sendInteger(inte);
	}
}
/**
 * Rejects negative lengths, and a length past the remaining bytes throws EOFException, which the
 * element loop treats as an empty last element.
 */
private int readLength() throws IOException {
	int length = inStream.readInt();
	if (length < 0)
		throw new IOException("Invalid length: " + length);
	if (length > inStream.available())
		throw new EOFException();
	return length;
}
private static byte[] ensureCapacity(byte[] data, int pos, int dataLen) {
	if (pos < data.length)
		return data;
	// Doubles the size until doubling would pass half of dataLen, then jumps straight to dataLen
	// so the buffer never exceeds the payload.
	int newLen = (data.length > dataLen / 2) ? dataLen : data.length * 2;
	byte[] grown = new byte[newLen];
	System.arraycopy(data, 0, grown, 0, pos);
	return grown;
}
private boolean isNull(Object o){
	// Both a missing key and the stored "null" marker count as null.
	if (o == null || o.equals("null"))	{
		return true;
	}
	return false;
}
}
