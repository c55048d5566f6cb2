/*
 * Compresses a string into another string and back, as a decorator around another format.
 * addDecoration encodes the text with getBodyEncoding, raw-deflates the bytes and stores each
 * output byte as one ISO-8859-1 character. removeDecoration reverses this through the private read
 * helper, which feeds an Inflater from a stream. The unformat overloads splice the decompressed
 * text into the input string in place of the compressed range and hand that range to the decorated
 * format, so getDecorated must be set before they run.
 */
package com.ibm.btt.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compressor class provides feature of compression/decompression of string data.
 *
 */
public class Compressor extends FormatDecorator {
	
	public static final String COPYRIGHT =
			 "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 1998 - 2017 Acme Widgets Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
			+ "OF ACME WIDGETS LTD. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS "
			+ "LTD. "
			+ "555-010-0100 ";

	/**
	 * Same value as Deflater.DEFAULT_COMPRESSION, so the deflater uses the library's default
	 * level.
	 */
	public static final byte DEFAULT_COMPRESSION = -1;

	public static final int DEFAULT_BUFFER_SIZE = 512;

	/**
	 * Within this class it only sizes the pushback capacity of the stream in removeDecoration; the
	 * deflate and inflate work buffers use DEFAULT_BUFFER_SIZE.
	 */
	protected int bufferSize = DEFAULT_BUFFER_SIZE; // hardcoded, but subclasses can change it
				
	public Compressor() {
	}

	/**
	 * readExternal takes no arguments, so the name is assigned first so that it is already on the
	 * object when readExternal runs.
	 */
	public Compressor(String aName) throws IOException {
		setName(aName);
		readExternal();
	}
	/**
	 * formatter
	 *
	 */
	public String addDecoration (String aString) throws DSEInvalidArgumentException {

		// Null and empty input fail with DSEInvalidArgumentException instead of yielding a
		// compressed form.
		if (aString == null || aString.length() == 0) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "null", "InvalidArgument (" + "addDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "addDecoration");

		}

		byte[] bytes = null;

		try {
			// The text becomes bytes in the body encoding, which is UTF8 unless a subclass
			// overrides getBodyEncoding; removeDecoration decodes with the same method, so both
			// sides agree.
			bytes = aString.getBytes(getBodyEncoding());
		}
		catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(" + getBodyEncoding() + ")", "InvalidArgument (" + "addDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "addDecoration", e);
		}     
     
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// nowrap=true writes raw deflate data with no zlib header or checksum; the Inflater in
		// removeDecoration is also built with nowrap=true, and a mismatch would make inflation
		// fail with DataFormatException.
		Deflater deflater = new Deflater(DEFAULT_COMPRESSION, true);

		byte[] buf = new byte[DEFAULT_BUFFER_SIZE];

		if (!deflater.finished ()) {
			deflater.setInput (bytes, 0, bytes.length);
			int len;
			// With all input supplied, deflate is called until the deflater asks for more; it may
			// buffer internally and return 0, so only positive lengths are written.
			while (!deflater.needsInput ()) {
				len = deflater.deflate (buf, 0, buf.length);
				if (len > 0)
					baos.write (buf, 0, len);
			}
		}

		// finish makes the deflater flush what it still holds plus the end-of-stream marker; the
		// loop then drains it in pieces of at most 512 bytes, e.g. 1300 remaining bytes are
		// written as 512, 512 and 276.
		deflater.finish ();
		while (!deflater.finished ()) {
			int len = deflater.deflate (buf, 0, buf.length);
			if (len > 0)
				baos.write (buf, 0, len);
		}

		deflater.reset ();
		try {
			// ISO-8859-1 maps each byte 0-255 to the character with the same code, so every byte
			// survives as one char and getBytes("8859_1") in removeDecoration restores the exact
			// bytes, e.g. byte 0xE9 becomes U+00E9 and back.
			return baos.toString ("8859_1");
		}
		catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(8859_1)", "InvalidArgument (" + "addDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "addDecoration", e);
		}
	}
	
	/**
	 * return the String Encoding of the encoded value.
	 */
	protected String getBodyEncoding() {
		// Used both to encode text before compression and to decode it after inflation, so
		// overriding it changes both directions together.
		return "UTF8";
	}



	/**  
	 * Initialize the decorator from the tag; no attributes are read.
	 *    
	 **/
	public Object initializeFrom(Tag aTag) {
		// Returns itself unchanged, because the decorator takes no settings from the tag.
		return this;
	}

	/**
	 * Read and decompress a block of bytes from the input stream
	 *
	 */
	private int read(byte[] output, int offset, int length, InputStream input, Inflater inflater, byte[] inputBuffer) throws DataFormatException {
		// Calls inflate until it yields bytes, so any result other than -1 is at least 1. When the
		// inflater needs input, up to inputBuffer.length bytes are pulled from the stream; -1
		// means the deflate stream ended or needs a preset dictionary. Running out of stream data
		// before the end marker raises EOFException, which is rethrown as DataFormatException
		// carrying only its message.
		try {
			int n;
			int bytesRead;
			while ((n = inflater.inflate (output, offset, length)) == 0) {
				if (inflater.finished () || inflater.needsDictionary ()) {
					return -1;
				}
				if (inflater.needsInput ()) {
					bytesRead = input.read (inputBuffer, 0, inputBuffer.length);
					if (bytesRead == -1) {

						throw new EOFException("Unexpected EOF.... " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "read");
					}
					inflater.setInput (inputBuffer, 0, bytesRead);
				}
			}
			return n;
		} 
		catch (IOException ioe ) {
			System.out.println ( ioe.getMessage() );
			throw new DataFormatException(ioe.getMessage());
		}
	}
	/**
	 * get rid of the decoration of the input string
	 */	
	public String removeDecoration (String aString) throws DSEInvalidArgumentException {
		try {

			byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
			byte[] bytes = null;

			try {
				// Reverses the ISO-8859-1 mapping of addDecoration to recover the exact compressed
				// bytes.
				bytes = aString.getBytes("8859_1");
			}
			catch (UnsupportedEncodingException e) {
				throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(8859_1)", "InvalidArgument (" + "removeDecoration" +
				": " + aString +
				" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", e);
			}

			byte[] chunk = new byte[100];
			int count = 0;
			String readString;
			String resString = new String();
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();


			ByteArrayInputStream byteStream = new ByteArrayInputStream( bytes );
			PushbackInputStream pushbackStream = new PushbackInputStream( byteStream, bufferSize );
			// Raw mode, matching the nowrap deflater in addDecoration.
			Inflater inflater = new Inflater(true);

			// Each inflated chunk of at most 100 bytes is collected, and the whole result is
			// decoded at the end.
			while ((count = read(chunk, 0, chunk.length, pushbackStream, inflater, buf)) != -1) {
				// The chunk is decoded here only to test for an empty result; the raw bytes are
				// what get collected below.
				readString = new String(chunk, 0, count, getBodyEncoding());
				if (readString.equals("")) {
					// Restarts from the beginning of aString through the overload with a chunk
					// size of 1000; anything already collected in decoded is dropped.
					return removeDecoration(aString, 1000); // last chance, and increase the initial value
				}
				else {
					decoded.write(chunk, 0, count);
				}
				chunk = new byte[100];
			}

			// Decoding once at the end keeps intact any multi-byte UTF8 character whose bytes fall
			// into two chunks.
			return decoded.toString(getBodyEncoding());
		}
		catch (DataFormatException dfe) {
			throw new DSEInvalidArgumentException (DSEException.harmless, dfe.getMessage(), "InvalidArgument (" + "removeDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", dfe);
		}
		catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(" + getBodyEncoding() + ")", "InvalidArgument (" + "removeDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", e);
		}

	}
	/**
	 * get rid of the decoration of the input string
	 */	
	public String removeDecoration (String aString, int chunkSize) throws DSEInvalidArgumentException {
		
		// Same steps as the one-argument version but with a caller-chosen chunk size; a negative
		// chunkSize makes the chunk allocation throw.
		try {

			byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
			byte[] bytes = null;

			try {
				bytes = aString.getBytes("8859_1");
			}
			catch (UnsupportedEncodingException e) {
				throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(8859_1)", "InvalidArgument (" + "removeDecoration" +
				": " + aString +
				" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", e);
			}

			byte[] chunk = new byte[chunkSize];
			int count = 0;
			String readString;
			String resString = new String();
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();


			ByteArrayInputStream byteStream = new ByteArrayInputStream( bytes );
			PushbackInputStream pushbackStream = new PushbackInputStream( byteStream, bufferSize );
			Inflater inflater = new Inflater(true);

			while ((count = read(chunk, 0, chunk.length, pushbackStream, inflater, buf)) != -1) {
				readString = new String(chunk, 0, count, getBodyEncoding());
				if (readString.equals("")) {
					// Each retry multiplies the chunk size by ten, e.g. 1000 becomes 10000, and
					// restarts from the start of aString.
					return removeDecoration(aString, chunkSize * 10); // last chance, and increase the initial value
				}
				else {
					decoded.write(chunk, 0, count);
				}
				chunk = new byte[chunkSize];
			}

			return decoded.toString(getBodyEncoding());
		}
		catch (DataFormatException dfe) {
			throw new DSEInvalidArgumentException (DSEException.harmless, dfe.getMessage(), "InvalidArgument (" + "removeDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", dfe);
		}
		catch (UnsupportedEncodingException e) {
			throw new DSEInvalidArgumentException (DSEException.harmless, "getBytes(" + getBodyEncoding() + ")", "InvalidArgument (" + "removeDecoration" +
			": " + aString +
			" (converter error)" + ". " + "Format: " + getName() + ", DataElement: " + getDataElementName() + ", Decorator: Compressor" + ", Process: " + "removeDecoration", e);
		}

	}

	/**
	 * Create a vector of strings for the format.
	 *
	 */
	public Vector toStrings() {
		Vector strings = new Vector();

		// The decorated format's vector is added as one nested element, so the result looks like
		// [[...decorated strings...], "<tagName />"].
		if (getDecorated() != null)
			strings.add(getDecorated().toStrings());

		String text = "<" + getTagName() + " " + "/" + ">";
		strings.addElement(text);

		return strings;

	}
	
	/**
	 * Parse the input string per the format.
	 *
	 */
	public int unformat (int ndxFrom, int ndxTo, String str, Context ctx) throws 
		DSEInvalidRequestException, DSEInvalidArgumentException {
   			
		checkIndexes(ndxFrom, ndxTo, str);
		// Only the compressed range [ndxFrom, ndxTo) is decompressed; splicing it back puts the
		// plain text at ndxFrom for the decorated format.
		String removedStr = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + removedStr + str.substring(ndxTo);
		// The decorated format gets the decompressed length, e.g. a compressed range 10..30 that
		// expands to 75 chars becomes 10..85 in the spliced string; its own return value is not
		// used.
		getDecorated().unformat(ndxFrom, ndxFrom + removedStr.length(), str, ctx);
    
  		// Returns the end of the compressed range, because the caller's string still holds the
  		// compressed text.
  		return ndxTo;
  	}

	public int unformat (int ndxFrom, int ndxTo, String str, DataElement de) throws 
		DSEInvalidRequestException, DSEInvalidArgumentException {
   			
		checkIndexes(ndxFrom, ndxTo, str);
		String removedStr = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + removedStr + str.substring(ndxTo);
		// Same splice as the Context overload, but the decorated format fills the given data
		// element.
		getDecorated().unformat(ndxFrom, ndxFrom + removedStr.length(), str, de);
    
  		return ndxTo;

	}
	
}
