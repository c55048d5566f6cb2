/*
 * Encodes named values into a binary stream and decodes them back into a lookup table. A message
 * is an int entry count, then for each entry a length-prefixed name, an int type tag and a value:
 * a length-prefixed byte run for strings and byte arrays, a raw int or long otherwise. Senders
 * call beginSend, then one sendX per entry, then endSend; receivers call beginReceive to read and
 * parse the whole message into myDict, fetch values by name with the public receiveX methods, then
 * call endReceive. A null value travels as the IS_NULL tag plus a placeholder string and is stored
 * as the String "null".
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Settings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Title: Utility class to handle encoding and decoding of service data
 */
public class CSDataSender {
	/** copyright statement */
	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials"
			+ " Copyright(C) 1998 - 2017 Examplesoft Corp. - All Rights Reserved Highly Confidential Material"
			+ " - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLESOFT"
			+ " CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR"
			+ " EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-0100 ";

	private static final BTTLog log = BTTLogFactory.getLog(CSDataSender.class.getName());
	/**
	 * Type tags written after each name. The decoder switches on them, and any other tag,
	 * including the 5 forced when the buffer runs short, leaves the entry out.
	 */
	private static final int IS_STRING = 0;
	private static final int IS_INTEGER = 1;
	private static final int IS_LONG = 2;
	private static final int IS_BYTEARRAY = 3;
	private static final int IS_NULL = 4;
	protected String charEncoding;

	DataOutputStream outStream;
	DataInputStream inStream;
	/**
	 * Decoded values keyed by entry name. Each beginReceive adds to this table, and a repeated
	 * name keeps the last value.
	 */
	Hashtable myDict = new Hashtable();

	/**
	 * Reads exactly size bytes from in before parsing, so size must be the full message length.
	 * For example, with size 100, a first read of 60 leaves total at 60 and the next read asks
	 * only for the remaining 40. A read of 0 sleeps 10 ms and retries, while end of stream (-1)
	 * throws.
	 */
	public void beginReceive(DataInputStream in, int size) throws Exception {
		inStream = in;

		boolean atEnd = false;
		int number = 0;
		byte[] buffer = new byte[size];
		int current = 0;
		int total = 0;
		while (total < size) {

			try {
				if (log.doDebug()) {
					String aTID = Settings.getTID();
					String debugMessage = "TID=" + aTID
							+ " , read inputSteam in,current=" + current
							+ ",total= " + total + ",size=" + size;
					log.debug(debugMessage);
				}
				current = in.read(buffer, total, size - total);
				if (current == -1) {
					String aMessage = "CSDataSender.beginReceive error reading in inputStream: -1";
					throw new Exception(aMessage);
				}
			} catch (Exception e) {
				throw e;
			}
			if (current > 0) {
				total += current;
			} else {
				try {
					Thread.currentThread();
					Thread.sleep(10);
				} catch (Exception e) {

				}
			}
		}

		// Parsing from an in-memory copy makes available() equal the bytes left in this message,
		// which is what the length checks in receiveString and receiveBytes compare against.
		inStream = new DataInputStream(new ByteArrayInputStream(buffer));

		number = inStream.readInt();

		if (log.doDebug()) {
			String aTID = Settings.getTID();
			String debugMessage = "TID=" + aTID
					+ " , received data buffer = " + buffer.length
					+ " , next int from inSteam = " + number;
			log.debug(debugMessage);
		}

		String name;
		Integer type;
		try {

			for (int i = 0; i < number; i++) {
				try {
					// If the buffer runs out before number entries are read, the EOF path sets tag
					// 5 so the default branch skips the entry. Later iterations hit EOF again and
					// are skipped the same way.
					name = receiveString();
					type = receiveInteger();
				} catch (EOFException e) {
					atEnd = true;
					type = new Integer(5);
					name = "";
				}
				switch (type.intValue()) {
				case IS_STRING: {
					String data = receiveString();
					myDict.put(name, data);
					break;
				}
				case IS_INTEGER: {
					Integer data = receiveInteger();
					myDict.put(name, data);
					break;
				}
				case IS_LONG: {
					Long data = receiveLong();
					myDict.put(name, data);
					break;
				}
				case IS_BYTEARRAY: {
					byte[] data = receiveBytes();
					myDict.put(name, data);
					break;
				}
				case IS_NULL: {
					// The placeholder string is read only to keep the stream aligned with the next
					// entry; the value stored is the literal "null".
					String data = receiveString();
					myDict.put(name, "null");
					break;
				}
				default:
					break;
				}
			}
		} catch (Throwable t) {
			// Any parse failure rewinds the in-memory stream to its start, since a
			// ByteArrayInputStream's mark defaults to position 0. The debug log therefore shows
			// the whole message before the error is rethrown wrapped.
			inStream.reset();
			int tam = inStream.available();
			byte[] wrongResponse = new byte[tam];
			inStream.readFully(wrongResponse);

			if (log.doDebug()) {
				String aMessage = "Unexpected response: "
						+ new String(wrongResponse);
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + "," + aMessage);
			}
			throw new Exception("error", t);
		}
	}

	/**
	 * Reads and parses the same way as the two-argument form, except that names, string values and
	 * null placeholders are decoded with charEncod instead of UTF-8. Ints, longs and byte arrays
	 * are unaffected.
	 */
	public void beginReceive(DataInputStream in, int size, String charEncod)
			throws Exception {
		inStream = in;

		boolean atEnd = false;
		int number = 0;
		byte[] buffer = new byte[size];
		int current = 0;
		int total = 0;
		while (total < size) {
			try {
				if (log.doDebug()) {
					String aTID = Settings.getTID();
					String debugMessage = "TID=" + aTID
							+ " , read inputSteam in,current=" + current
							+ ",total= " + total + ",size=" + size;
					log.debug(debugMessage);
				}
				current = in.read(buffer, total, size - total);
				if (current == -1) {
					String aMessage = "CSDataSender.beginReceive error reading in inputStream: -1";
					throw new Exception(aMessage);
				}
			} catch (Exception e) {
				throw e;
			}
			if (current > 0) {
				total += current;
			} else {
				try {
					Thread.currentThread();
					Thread.sleep(10);
				} catch (Exception e) {

				}
			}
		}

		inStream = new DataInputStream(new ByteArrayInputStream(buffer));
		number = inStream.readInt();

		if (log.doDebug()) {
			String aTID = Settings.getTID();
			String debugMessage = "TID=" + aTID
					+ " , received data buffer = " + buffer.length
					+ " , next int from inSteam = " + number;
			log.debug(debugMessage);
		}

		String name;
		Integer type;
		try {

			for (int i = 0; i < number; i++) {
				try {
					name = receiveStringWithCharEncod(charEncod);
					type = receiveInteger();
				} catch (EOFException e) {
					atEnd = true;
					type = new Integer(5);
					name = "";
				}
				switch (type.intValue()) {
				case IS_STRING: {
					String data = receiveStringWithCharEncod(charEncod);
					myDict.put(name, data);
					break;
				}
				case IS_INTEGER: {
					Integer data = receiveInteger();
					myDict.put(name, data);
					break;
				}
				case IS_LONG: {
					Long data = receiveLong();
					myDict.put(name, data);
					break;
				}
				case IS_BYTEARRAY: {
					byte[] data = receiveBytes();
					myDict.put(name, data);
					break;
				}
				case IS_NULL: {
					String data = receiveStringWithCharEncod(charEncod);
					myDict.put(name, "null");
					break;
				}
				default:
					break;
				}
			}
		} catch (Throwable t) {
			inStream.reset();
			int tam = inStream.available();
			byte[] wrongResponse = new byte[tam];
			inStream.readFully(wrongResponse);
			if (log.doDebug()) {
				String aMessage = "Unexpected response: "
						+ new String(wrongResponse);
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + "," + aMessage);
			}
			throw new Exception("error", t);
		}
	}

	/**
	 * Writes the entry count first. The receiver loops that many times, so the caller should
	 * follow with exactly number sendX calls.
	 */
	public void beginSend(DataOutputStream out, int number) throws IOException {
		outStream = out;
		outStream.writeInt(number);
	}

	public void endReceive() throws IOException {
		inStream.close();
	}

	public void endSend() throws IOException {
		outStream.close();
	}

	public byte[] getBytesUTF8(String aString) throws Exception {
		if (aString == null) {
			return null;
		}
		return aString.getBytes("UTF8");
	}

	private byte[] receiveBytes() throws IOException {
		int length = inStream.readInt();
		// Rejecting a length larger than the bytes left avoids allocating a huge array from a
		// corrupt length word, and the IOException aborts beginReceive.
		if (length > inStream.available()) {
			String aTID = Settings.getTID();
			String debugMessage = "TID="
					+ aTID
					+ " , In receiveBytes() method , get invalid data inStream length= "
					+ length;
			if (log.doError())
				log.error(debugMessage);
			throw new IOException(debugMessage);
		}
		byte[] buffer = new byte[length];
		inStream.readFully(buffer);
		return buffer;
	}

	public byte[] receiveBytes(String name) throws IOException {
		Object data = myDict.get(name);
		// Compares by reference: the stored marker is the same interned "null" literal, so only
		// entries sent as null, or names that are absent (null), return null.
		if (data != "null") {
			return (byte[]) data;
		}
		return null;
	}

	private Integer receiveInteger() throws IOException {
		return new Integer(inStream.readInt());
	}

	public Integer receiveInteger(String name) throws IOException {
		Object data = myDict.get(name);
		if (data != "null")
			return (Integer) data;
		return null;
	}

	private Long receiveLong() throws IOException {
		return new Long(inStream.readLong());
	}

	public Long receiveLong(String name) throws IOException {
		Object data = myDict.get(name);
		if (data != "null")
			return (Long) data;
		return null;
	}

	private String receiveString() throws IOException {
		int length = inStream.readInt();
		if (length > inStream.available()) {
			String aTID = Settings.getTID();
			String debugMessage = "TID="
					+ aTID
					+ " , In receiveString() method , get invalid data inStream length= "
					+ length;
			if (log.doError())
				log.error(debugMessage);
			throw new IOException(debugMessage);
		}
		byte[] buffer = new byte[length];
		inStream.readFully(buffer);
		// Always decoded as UTF-8, matching getBytesUTF8, which the two-argument sendString uses
		// for the null placeholder.
		return new String(buffer, "UTF8");
	}

	public String receiveString(String name) throws IOException {
		Object data = myDict.get(name);
		// Unlike the other lookups, this one uses isNull, which compares with equals, so a real
		// string value "null" also comes back as null.
		if (!isNull(data))
			return (String) data;
		return null;
	}

	private void sendBytes(byte[] data) throws IOException {
		outStream.writeInt(data.length);
		outStream.write(data, 0, data.length);
	}

	/**
	 * Names arrive already encoded, so the caller chooses their charset. A null byte array is sent
	 * as a null entry through sendString.
	 */
	public void sendBytes(byte[] name, byte[] data) throws Exception {
		if (data == null) {
			sendString(name, null);
		} else {

			sendString(name);
			sendInteger(new Integer(IS_BYTEARRAY));
			sendBytes(data);
		}
	}

	public void sendInteger(byte[] name, Integer data) throws Exception {
		if (data == null) {
			sendString(name, null);
		} else {
			sendString(name);
			sendInteger(new Integer(IS_INTEGER));
			sendInteger(data);
		}
	}

	private void sendInteger(Integer data) throws IOException {
		outStream.writeInt(data.intValue());
	}

	public void sendLong(byte[] name, Long data) throws Exception {
		if (data == null) {
			sendString(name, null);
		} else {
			sendString(name);
			sendInteger(new Integer(IS_LONG));
			sendLong(data);
		}
	}

	private void sendLong(Long data) throws IOException {
		outStream.writeLong(data.longValue());
	}

	private void sendString(byte[] data) throws IOException {
		outStream.writeInt(data.length);
		outStream.write(data, 0, data.length);
	}

	public void sendString(byte[] name, byte[] data) throws Exception {
		sendString(name);
		if (data == null) {
			// A null value still writes a value field, the encoded word "null", so the receiver's
			// IS_NULL branch has a length-prefixed string to consume.
			sendInteger(new Integer(IS_NULL));
			sendString(getBytesUTF8("null"));
		} else {
			sendInteger(new Integer(IS_STRING));
			sendString(data);
		}
	}

	public String getCharEncoding() {
		return charEncoding;
	}

	public void setCharEncoding(String c) {
		charEncoding = c;
	}

	/**
	 * Works like getBytesUTF8 but with the given charset; an unknown charset name throws
	 * UnsupportedEncodingException.
	 */
	public byte[] getBytes(String aString, String charEncod) throws Exception {
		if (aString == null) {
			return null;
		}
		return aString.getBytes(charEncod);
	}

	private String receiveStringWithCharEncod(String charEncod)
			throws IOException {
		int length = inStream.readInt();
		if (length > inStream.available()) {
			String aTID = Settings.getTID();
			String debugMessage = "TID="
					+ aTID
					+ " , In receiveStringWithCharEncod() method , get invalid data inStream length= "
					+ length;
			if (log.doError())
				log.error(debugMessage);
			throw new IOException(debugMessage);
		}
		byte[] buffer = new byte[length];
		inStream.readFully(buffer);
		return new String(buffer, charEncod);
	}

	public void sendString(byte[] name, byte[] data, String charEncod)
			throws Exception {
		sendString(name);
		if (data == null) {
			sendInteger(new Integer(IS_NULL));
			// The placeholder is encoded with charEncod so that a receiver decoding with the same
			// charset can read it back, although its content is discarded anyway.
			sendString(getBytes("null", charEncod));
		} else {
			sendInteger(new Integer(IS_STRING));
			sendString(data);
		}
	}

	public void sendLong(byte[] name, Long data, String charEncod)
			throws Exception {
		if (data == null) {
			sendString(name, null, charEncod);
		} else {
			sendString(name);
			sendInteger(new Integer(IS_LONG));
			sendLong(data);
		}
	}

	public void sendInteger(byte[] name, Integer data, String charEncod)
			throws Exception {
		if (data == null) {
			sendString(name, null, charEncod);
		} else {
			sendString(name);
			sendInteger(new Integer(IS_INTEGER));
			sendInteger(data);
		}
	}

	/**
	 * This method tells if the object has a null value or not.
	 * 
	 * @param name
	 *            the object to check.
	 * @return true if the object has a null value otherwise it returns false.
	 */
	private boolean isNull(Object name) {
		// Treats both a missing entry and the stored "null" marker as null, comparing by value
		// rather than by reference.
		if (name == null || name.equals("null"))
			return true;
		return false;
	}

}
