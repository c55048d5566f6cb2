package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * This class provides support for sending/receiving data to/from a Client 
 * Manager Server.
 * This provides support for the basic data types.
 */
public class CSDataSender
{
	public static final java.lang.String COPYRIGHT = 
				  "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	private static final int 		IS_STRING								= 0;
	private static final int 		IS_INTEGER							= 1;
	private static final int 		IS_LONG									= 2;
	private static final int 		IS_BYTEARRAY						= 3;
	private static final int 		IS_NULL									= 4;
	/**
	 * 
	 * Character encoding stored for this instance.
	 */
	protected String charEncoding;
	

   private DataOutputStream 	outStream;
   private DataInputStream 		inStream;
   Hashtable myDict=new Hashtable();
   
   //Static reference to BTTLog 
   private static final BTTLog log = BTTLogFactory.getLog(CSDataSender.class.getName());
  
   
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Prepare to receive data from an input stream.
 *  <P>
 * @param in The input stream.
 * @param inputStreamLength The number of bytes to read from the inputStream.
 * This value is available in the HttpServletRequest:
 * <tt>HttpServletRequest.getContentLength()</tt>
 * 
 * @throws Exception, if an exception occurs
 * @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void beginReceive(DataInputStream in, int inputStreamLength) throws Exception
	{
		
		if (log.doDebug()) 
		{
			log.entry();
		}

		// transfer all the bytes in to a byte[].
		// We do this because...
		//		We can then inspect the bytes if an exception is thrown
		//		We don't have to worry about the inputStream blocking if there are too few bytes to read
 
		inStream = in;
		int number = 0;
		byte[] buffer = new byte[inputStreamLength];
		int current = 0;
		int total = 0;
		while (total < inputStreamLength)
		{
			current = in.read(buffer, total, inputStreamLength - total);
			if (current == -1)
			{
				String aMessage = "CSDataSender.beginReceive error reading in inputStream: " + current;
				throw new Exception(aMessage);
			}
			if (current > 0)
			{
				total += current;
			}
			else
			{
				try
				{
					// read progress not made, sleep a bit before retrying
					Thread.currentThread();
					Thread.sleep(10);
				}
				catch( Exception e )
				{
				}
			}
		} // end while			
		inStream = new DataInputStream(new ByteArrayInputStream(buffer));

		number = inStream.readInt();
		
		int intType=5;
		String name=""; 
		try 
		{
			for (int i = 0; i < number; i++)
			{
				try {
					name = receiveString();
					Integer type = receiveInteger();
					intType = type.intValue();
				} catch (EOFException eofE) {
					intType = 5;
					name="";
				} //end try
				switch (intType) {
					case (IS_STRING) :
						{
							String data = receiveString();
							myDict.put(name, data);
							break;
						}
					case (IS_INTEGER) :
						{
							Integer data = receiveInteger();
							myDict.put(name, data);
							break;
						}
					case (IS_LONG) :
						{
							Long data = receiveLong();
							myDict.put(name, data);
							break;
						}
					case (IS_BYTEARRAY) :
						{
							byte[] data = receiveBytes();
							myDict.put(name, data);
							break;
						}
					case (IS_NULL) :
						{
							receiveString();
							myDict.put(name, "null");
							break;
						}
				} //end switch	  
			} //end for
		}//end try
		catch(Throwable t)
		{
				inStream.reset();
				int tam = inStream.available();
				byte[] wrongResponse = new byte[tam];
				inStream.readFully(wrongResponse);
				throw new Exception(t.toString(), t);
		} //end try
		
		if (log.doDebug()) log.exit();	
			  
	} // end beginReceive()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Prepare to receive data from an input stream, using an indicated character encoding for strings.
 * <P>
 *
 * @param in The input stream.
 * @param inputStreamLength The number of bytes to read from the inputStream.
 * This value is available in the HttpServletRequest:
 * <tt>HttpServletRequest.getContentLength()</tt>
 * @throws Exception, if an exception occurs
 * @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void beginReceive(DataInputStream in, int inputStreamLength, String charEncod) throws Exception
	{
		
		if (log.doDebug()) 
		{
			log.entry();
		}

		// transfer all the bytes in to a byte[].
		// We do this because...
		//		We can then inspect the bytes if an exception is thrown
		//		We don't have to worry about the inputStream blocking if there are too few bytes to read
 
		inStream = in;
		boolean atEnd = false;
		int number = 0;
		byte[] buffer = new byte[inputStreamLength];
		int current = 0;
		int total = 0;
		while (total < inputStreamLength)
		{
			current = in.read(buffer, total, inputStreamLength - total);
			if (current == -1)
			{
				String aMessage = "CSDataSender.beginReceive error reading in inputStream: " + current;
				throw new Exception(aMessage);
			}
			if (current > 0)
			{
				total += current;
			}
			else
			{
				try 
				{
					// read progress not made, sleep a bit before retrying
					Thread.currentThread();
					Thread.sleep(10);
				}
				catch( Exception e )
				{}
			}
		} // end while			
		inStream = new DataInputStream(new ByteArrayInputStream(buffer));

		number = inStream.readInt();
		
		int intType=5;
		String name=""; 
		try 
		{
			for (int i = 0; i < number; i++)
			{
				try {
					name = receiveStringWithCharEncod(charEncod);
					Integer type = receiveInteger();
					intType = type.intValue();
				} catch (EOFException eofE) {
					atEnd = true;
					intType = 5;
					name="";
				} //end try
				switch (intType) {
					case (IS_STRING) :
						{
							String data = receiveStringWithCharEncod(charEncod);
							myDict.put(name, data);
							break;
						}
					case (IS_INTEGER) :
						{
							Integer data = receiveInteger();
							myDict.put(name, data);
							break;
						}
					case (IS_LONG) :
						{
							Long data = receiveLong();
							myDict.put(name, data);
							break;
						}
					case (IS_BYTEARRAY) :
						{
							byte[] data = receiveBytes();
							myDict.put(name, data);
							break;
						}
					case (IS_NULL) :
						{
							receiveStringWithCharEncod(charEncod);
							myDict.put(name, "null");
							break;
						}
				} //end switch	  
			} //end for
		}//end try
		catch(Throwable t)
		{
				inStream.reset();
				int tam = inStream.available();
				byte[] wrongResponse = new byte[tam];
				inStream.readFully(wrongResponse);
				throw new Exception(t.toString(), t);
		} //end try
		
		if (log.doDebug()) log.exit();	
			  
	} // end beginReceive()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Prepares to send data to the output stream.
 *  <P>
 *  @param out - The OutputStream
 *  @param totalNumberOfElements -  The number of data items you intend to sent to the stream.
 *                                  This is used primarily to signal the othe end about the total
 *                                  number of elements being sent.
 * @throws IOException, if an exception occurs
 *  @return void
 *  @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void beginSend(DataOutputStream out, int totalNumberOfElements) throws IOException
	{
		outStream = out;
		outStream.writeInt(totalNumberOfElements);
	} // end beginSend()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Closes the InputStream. Typically called after receiving all of the elements 
 *  from the InputStream.
 *  <P>
 * @throws IOException, if an exception occurs
 *  @return void
 *  @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void endReceive() throws IOException
	{
		inStream.close();
	} // end endReceive()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Closes the OutputStream. Typically called after sending all of the elements 
 *  to the OutputStream.
 *  <P>
 *  @throws IOException, if an exception occurs
 *  @return void
 *  @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void endSend() throws IOException
	{
		outStream.close();
	} // end endSend()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Converts a String to a Bytes array using an UTF8 character encoding.
 *  <P>
 * @param aString - The string you wish the byte array representation of.
 *  @return byte[]
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public byte[] getBytesUTF8(String aString) throws Exception
	{
		if (aString == null) return null;
		return aString.getBytes("UTF8");
	} // end getBytesUTF8()

/* 
********************************************************************
**********************   Internal receiveX()  **********************
********************************************************************
*/
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets the bytes object from the IO stream.
 *  <P>
 *  @return byte[]
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	private byte[] receiveBytes() throws IOException
	{
		int length = inStream.readInt();
		byte[] buffer=new byte[length];
		inStream.readFully(buffer);
		
		return buffer;
	} // end receiveBytes()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets a bytes array from the contents retrieved from the client 
 *  manager.
 *  <P>
 * @param name The name of the byte array.
 * 
 *  @return byte[]
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public byte[] receiveBytes(String name) throws IOException
	{
		byte[] buffer;
		Object data = myDict.get(name);
		if (data != "null") 
		{
			buffer = (byte[]) data;
			return buffer;
		}
		else 
		{
			return null;
		}
	} // end receiveBytes()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets the Int object from the IO stream.
 *  <P>
 *  @return Integer
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
  private Integer receiveInteger() throws IOException
  {
    return new Integer(inStream.readInt());
  } // end receiveInteger()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  gets the Int object from the IO stream.
 *  <P>
 * @param name The name of the Int object.
 * 
 *  @return Integer
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public Integer receiveInteger(String name) throws IOException
	{
		Integer data = null;
		String stringValue = "null";
		Object obj = myDict.get(name);
		if (obj != stringValue)
		{
			data = (Integer) obj;
			return data;
		}
		else
		{
			return null;
		}
	} // end receiveInteger()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  gets the Long object from the IO stream.
 *  <P>
 *  @return Long
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	private Long receiveLong() throws IOException
	{
		return new Long(inStream.readLong());
	} // end receiveLong()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  gets the Long object from the IO stream.
 *  <P>
 *  @param name The name of the Long object
 *   
 *  @return Long
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public Long receiveLong(String name) throws IOException
{
	Long data = null;
	String stringValue = "null";
	Object obj = myDict.get(name);
	if (obj != stringValue)
	{
		data = (Long) obj;
		return data;
	}
	else
	{
		return null;
	}
} // end receiveLong()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets the String object from the IO stream.
 *  <P>
 *  @return String
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	private String receiveString() throws IOException
	{
		int length = inStream.readInt();
		byte buffer[] = new byte[length];
		// read bytes from the input stream
		inStream.readFully(buffer);		
		return new String(buffer, "UTF8");
	} // end receiveString()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets the String object from the IO stream.
 *  <P>
 * @param name The name of the String object.
 * 
 *  @return String
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public String receiveString(String name) throws IOException
	{
		Object data = myDict.get(name);
		if (!data.equals("null")) 
		{
			return (String) data;
		} 
		else 
		{
			return null;
		}
	} // end receiveString()




/////////////////////////////////////////////////////////////////////////////////////////////
// Internal sendX()
///////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends a byte[] to the io stream
 *  <P>
 *  @param data The byte array to be send.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
  private void sendBytes(byte[] data) throws IOException
  {
	 outStream.writeInt(data.length);
	 outStream.write(data,0,data.length);

  } // end sendBytes()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends a byte[] to the io stream
 *  <P>
 *@param name The name for the byte array.
 * @param data The byte array to be send.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void sendBytes(byte[] name, byte[] data) throws Exception
	{
		if (data == null) 
		{
			sendString(name, null);
		} else 
		{
			sendString(name);
			sendInteger(new Integer(IS_BYTEARRAY));
			sendBytes(data);
		}
	} // end sendBytes()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends Integer data to the io stream
 *  <P>
 *@param name The name of the Integer object.
 * @param data The Integer data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void sendInteger(byte[] name, Integer data) throws Exception
	{
		if (data == null) 
		{
			sendString(name, null);
		} 
		else 
		{
			sendString(name);
			sendInteger(new Integer(IS_INTEGER));
			sendInteger(data);
		}
	} // end sendInteger()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends the Integer data to the io stream
 *  <P>
 * @param data The Integer data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
  private void sendInteger(Integer data) throws IOException
  {
	outStream.writeInt(data.intValue());	 
  } // end sendInteger()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends Long data to the io stream
 *  <P>
 *@param name The name of the Long object.
 * @param data The Long data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void sendLong(byte[] name, Long data) throws Exception
	{
		if (data == null) 
		{
			sendString(name, null);
		} 
		else 
		{
			sendString(name);
			sendInteger(new Integer(IS_LONG));
			sendLong(data);
		}
	} // end sendLong()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends the Long data to the io stream
 *  <P>
 * @param data The Long data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
  private void sendLong(Long data) throws IOException
  {
	outStream.writeLong(data.longValue());
  } // end sendLong()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends the byte data to the io stream
 *  <P>
 * @param data The byte[] data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	private void sendString(byte[] data) throws IOException
	{
		outStream.writeInt(data.length);
		outStream.write(data, 0, data.length);		
	} // end sendString()

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends the String data to the io stream
 *  <P>
 *@param name The name of the String data.
 * @param data The String data.
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void sendString(byte[] name, byte[] data) throws Exception
	{
		sendString(name);
		// check for a null string
		if (data == null) 
		{
			sendInteger(new Integer(IS_NULL));
			sendString(getBytesUTF8("null"));
		} else 
		{
			sendInteger(new Integer(IS_STRING));
			sendString(data);			
		}
	} // end sendString()
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Gets the character encoding stored for this instance. 
 * <P>
 *
 * @return the stored character encoding
 * @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public String getCharEncoding() {
	return charEncoding;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Stores a character encoding for this instance. 
 * <P>
 *
 * @param c the character encoding; can be null
 * @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public void setCharEncoding(String c) {
	charEncoding = c;
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Converts a string into bytes according to the given character encoding.
 * <P>
 *
 * @param aString
 * @param charEncod
 * @return the converted bytes or <code>null</code> if the given String is <code>null</code>
 * @throws Exception, if an exception occurs
 * @see <code>CSDataSender</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public byte[] getBytes(String aString, String charEncod)
	throws Exception {
	if (aString == null) {
		return null;
	}
	return aString.getBytes(charEncod);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Gets the String object from the IO stream but uses a character encoding different
 *  than UTF8 to convert this data.
 *  <P>
 * @param charEncod the character encoding
 *  @return String
 *  @see <code>CSDataSender</code>
 * @throws IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
private String receiveStringWithCharEncod(String charEncod) throws IOException {
	int length = inStream.readInt();
	byte buffer[] = new byte[length];
	// read bytes from the input stream
	inStream.readFully(buffer);		
	return new String(buffer, charEncod);
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends the String data to the io stream using a character encoding different
 *  than UTF8 to convert the String parameter to bytes.
 *  <P>
 *@param name The String name
 * @param data The String data; it can be null
 * @param charEncod the character encoding used to write the "null" marker when data is null
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public void sendString(byte[] name, byte[] data, String charEncod) throws Exception {
	sendString(name);
	// check for a null string
	if (data == null) 
	{
		sendInteger(new Integer(IS_NULL));
		sendString(getBytes("null", charEncod));
	} else 
	{
		sendInteger(new Integer(IS_STRING));
		sendString(data);			
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends Long data to the io stream
 *  <P>
 *@param name The name of the Long object.
 * @param data The Long data.
 * @param charEncod the character encoding to use to convert the String data to byte []; cannot be null
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public void sendLong(byte[] name, Long data, String charEncod) throws Exception {
	if (data == null) 
	{
 		sendString(name, null, charEncod);
	} 
	else 
	{
		sendString(name);
		sendInteger(new Integer(IS_LONG));
		sendLong(data);
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 *  Sends Integer data to the io stream
 *  <P>
 *@param name The name of the Integer object.
 * @param data The Integer data.
 * @param charEncod the character encoding to use to convert the String data to byte []; cannot be null
 *  
 *  @return void
 *  @see <code>CSDataSender</code>
 * @throws Exception, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
public void sendInteger(byte[] name, Integer data, String charEncod) throws Exception {
	if (data == null) 
	{
		sendString(name, null, charEncod);
	} 
	else 
	{
		sendString(name);
		sendInteger(new Integer(IS_INTEGER));
		sendInteger(data);
	}
}
}
