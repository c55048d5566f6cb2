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
 * Decorator class for the use of the raw deflate compression method according to RFC 1951,
 * without ZLIB header.
 */
public class Compressor extends FormatDecorator
{
	private static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo "
		+ "Restricted Materials of ExampleCo "
		+ "5724-H82 "
		+ "(C) Copyright ExampleCo 1998, 2005 "
		+ "All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo ";

	/**
	 * Default compression value
	 */
	public final static byte DEFAULT_COMPRESSION = -1;

	/**
	 * Default buffer size
	 */
	public final static int DEFAULT_BUFFER_SIZE = 512;
	
	/**
	 * Pushback buffer size of the input stream used for inflating
	 */
	protected int bufferSize = DEFAULT_BUFFER_SIZE;

	public Compressor() {}
	
	/**
	 * Compressor
	 */
	public Compressor(String aName) throws IOException
	{
		setName(aName);
		readExternal();
	}
	
	/**
	 * Primitive 'AddDecoration' operation
	 *
	 * Compresses passed string data using the raw deflate method according to RFC 1951,
	 * without ZLIB header.
	 *
	 * @param aString
	 * @return java.lang.String compressed string
	 * @throws DSEInvalidArgumentException
	 */
	public String addDecoration(String aString) throws DSEInvalidArgumentException 
	{
		// Null and empty input are rejected, so no compressed form of an empty string is ever
		// produced.
		if((aString == null)||(aString.length()==0))
		{
			throw new DSEInvalidArgumentException(
					DSEException.harmless,
					"null",
					"InvalidArgument (addDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName()
				+ ", DataElement: " //$NON-NLS-1$
				+ getDataElementName()
				+ ", Decorator: Compressor" //$NON-NLS-1$
				+ ", Process: addDecoration");
		}
		
		byte[] dBs = null;
		try
		{
			// The text is compressed as UTF-8 bytes, and removeDecoration decodes the inflated
			// bytes as UTF-8 to match.
			dBs = aString.getBytes("UTF8"); //$NON-NLS-1$
		}
		catch(UnsupportedEncodingException uE){
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"getBytes(UTF8)", //$NON-NLS-1$
				"InvalidArgument (addDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName() 
				+ ", DataElement: " //$NON-NLS-1$
				+ this.getDataElementName() 
				+ ", Decorator: Compressor"  //$NON-NLS-1$
				+ ", Process: addDecoration", //$NON-NLS-1$
				uE);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The true argument selects raw deflate with no ZLIB header or checksum. An Inflater
		// created with true must be used to read the output.
		Deflater compressor = new Deflater(DEFAULT_COMPRESSION,true);
		byte[] buffer = new byte[512];
		
		int len;

		if (!compressor.finished())
		{
			compressor.setInput(dBs, 0, dBs.length);
			// Drains the output while the Deflater still holds input, so no compressed bytes are
			// lost before finish.
			while (!compressor.needsInput())
			{ 
				len = compressor.deflate(buffer, 0, buffer.length);
				if (len > 0)
				{
					baos.write(buffer, 0, len);
				}
			}
		}

		// finish flushes the final block, and the loop runs until the end-of-stream marker has
		// been written.
		compressor.finish();
		while (!compressor.finished()) {
			len = compressor.deflate(buffer, 0, buffer.length);
			if (len > 0)
			{
				baos.write(buffer, 0, len);
			}
		}
		// Clears the Deflater's state after use.
		compressor.reset();
		
		try
		{
			// 8859_1 maps each byte 0 to 255 to exactly one character, so every compressed byte
			// survives in the string and is recovered by getBytes("8859_1") in removeDecoration.
			return baos.toString("8859_1");
		}
		catch(UnsupportedEncodingException e){
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"getBytes(8859_1)", //$NON-NLS-1$
				"InvalidArgument (addDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName() 
				+ ", DataElement: "
				+ this.getDataElementName()
				+ ", Decorator: Compressor"  //$NON-NLS-1$
				+ ", Process: addDecoration", //$NON-NLS-1$
				e);
		}
	}
	
	/**
	 * Compressor has no properties
	 */
	public Object initializeFrom(Tag aTag)
	{
			return this;
	}

	/**
	 * Returns the number of inflated bytes, or -1 when the stream has ended, a dictionary is
	 * needed, or the input ran out.
	 */
	private int read(byte[] out, int off, int len, InputStream input, Inflater inflater, byte[] inBuf)
		throws DataFormatException
	{
		int inflated = 0;
		int bytesRead = 0;
		
		try
		{
			// Input is fed only when inflate produces nothing, so buffered input is used up before
			// more is read.
			while((inflated = inflater.inflate(out, off, len)) == 0)
			{
				if (inflater.finished() || inflater.needsDictionary())
					return -1; // inflation complete, no more data
				
				if (inflater.needsInput())
				{
					bytesRead = input.read(inBuf, 0, inBuf.length);
					
					if (bytesRead == -1)
					{
						// This EOFException is caught below, so truncated input ends decompression
						// with the text gathered so far instead of an error.
						throw new EOFException("Unexpected EOF.... Format: " //$NON-NLS-1$
						+ this.getName()
						+ ", DataElement: " //$NON-NLS-1$
						+ this.getDataElementName()
						+ ", Decorator: Compressor" //$NON-NLS-1$
						+ ", Process: read");
					}
					inflater.setInput(inBuf, 0, bytesRead);
				}
			}
		}
		catch(IOException ioe)
		{
			System.out.println(ioe.getMessage());
			return -1;
		}
		return inflated;
	}
	
	/**
	 * Primitive 'RemoveDecoration' operation
	 *
	 * Decompresses a deflate compressed string
	 *
	 * @param aString
	 * @return java.lang.String decompressed string
	 * @throws DSEInvalidArgumentException
	 */
	public String removeDecoration(String aString) throws DSEInvalidArgumentException 
	{
		byte[] dBs = null;
		try
		{
			byte[] buffer = new byte[512];
			
			try
			{
				dBs = aString.getBytes("8859_1"); //$NON-NLS-1$
			}
			catch(UnsupportedEncodingException uE)
			{
				throw new DSEInvalidArgumentException(
					DSEException.harmless,
					"getBytes(8859_1)", //$NON-NLS-1$
					"InvalidArgument (removeDecoration: " //$NON-NLS-1$
					+ aString
					+ " (converter error)" //$NON-NLS-1$
					+ ". Format: " //$NON-NLS-1$
					+ this.getName()
					+ ", DataElement: " //$NON-NLS-1$
					+ this.getDataElementName()
					+ ", Decorator: Compressor" //$NON-NLS-1$
					+ ", Process: removeDecoration", //$NON-NLS-1$
					uE);
			}
			
			byte[] outBuffer = new byte[100];
			int result = 0;
			String resultString = new String();
			ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(dBs);
			PushbackInputStream inputStream = new PushbackInputStream(bais,bufferSize);
			Inflater decompressor = new Inflater(true);
			
			// Each chunk of at most 100 bytes is appended to the result bytes, which are decoded
			// as UTF-8 at the end.
			while((result = read(outBuffer, 0, outBuffer.length, inputStream, decompressor, buffer)) != -1)
			{
				String readString = new String(outBuffer, 0, result, "UTF8"); //$NON-NLS-1$
						
				// A chunk that decodes to nothing starts the whole decompression again with
				// 1000-byte chunks through the two-argument overload.
				if(readString.equals("")) //$NON-NLS-1$
				{
					return this.removeDecoration(aString, 1000);
				}
				
				resultBytes.write(outBuffer, 0, result);
				outBuffer = new byte[100];
			}
			resultString = new String(resultBytes.toByteArray(), "UTF8"); //$NON-NLS-1$
			return resultString;
		}
		catch(DataFormatException dfe)
		{
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				dfe.getMessage(),
				"InvalidArgument (removeDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName()
				+ ", DataElement: " //$NON-NLS-1$
				+ this.getDataElementName()
				+ ", Decorator: Compressor" //$NON-NLS-1$
				+ ", Process: removeDecoration",
				dfe);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"getBytes(UTF8)", //$NON-NLS-1$
				"InvalidArgument (removeDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName()
				+ ", DataElement: " //$NON-NLS-1$
				+ this.getDataElementName()
				+ ", Decorator: Compressor" //$NON-NLS-1$
				+ ", Process: removeDecoration",
				e);
		}
	}
		
	/**
	 * Returns String representation of Decorator
	 *
	 * @return java.lang.String Decorator's Tag
	 */
	public Vector toStrings()
	{
		Vector v = new Vector();

		if (this.getDecorated() != null)
		{
			v.add(this.getDecorated().toStrings());
		}

		String s = "<" + this.getTagName() + " " + "/" + ">";
		v.addElement(s);
		return v;
	}
	
	/**
	 * Decompresses a deflate compressed string, reading the output in chunks
	 * of the given size; retries with a tenfold chunk size if a chunk decodes to nothing.
	 *
	 * @param aString
	 * @param chunkSize size of the output chunks
	 * @return java.lang.String decompressed string
	 * @throws DSEInvalidArgumentException
	 */
	public String removeDecoration(String aString, int chunkSize) throws DSEInvalidArgumentException 
	{
		byte[] dBs = null;
		
		try
		{
			byte[] buffer = new byte[512];
			
			try
			{
				dBs = aString.getBytes("8859_1"); //$NON-NLS-1$
			}
			catch(UnsupportedEncodingException uE)
			{
				throw new DSEInvalidArgumentException(
					DSEException.harmless,
					"getBytes(8859_1)", //$NON-NLS-1$
					"InvalidArgument (removeDecoration: " //$NON-NLS-1$
					+ aString
					+ " (converter error)" //$NON-NLS-1$
					+ ". Format: " //$NON-NLS-1$
					+ this.getName()
					+ ", DataElement: " //$NON-NLS-1$
					+ this.getDataElementName()
					+ ", Decorator: Compressor" //$NON-NLS-1$
					+ ", Process: removeDecoration", //$NON-NLS-1$
					uE);
			}
			
			byte[] outBuffer = new byte[chunkSize];
			int result = 0;
			String resultString = new String();
			ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(dBs);
			// A new stream and Inflater are created for each call, so a retry never continues from
			// a partly consumed state.
			PushbackInputStream inputStream = new PushbackInputStream(bais,bufferSize);
			Inflater decompressor = new Inflater(true);
			
			while((result = read(outBuffer, 0, outBuffer.length, inputStream, decompressor, buffer)) != -1)
			{
				String readString = new String(outBuffer, 0, result, "UTF8"); //$NON-NLS-1$
						
				if(readString.equals("")) //$NON-NLS-1$
				{
					return this.removeDecoration(aString, chunkSize*10);
				}
				
				resultBytes.write(outBuffer, 0, result);
				outBuffer = new byte[chunkSize];
			}
			resultString = new String(resultBytes.toByteArray(), "UTF8"); //$NON-NLS-1$
			return resultString;
		}
		catch(DataFormatException dfe)
		{
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				dfe.getMessage(),
				"InvalidArgument (removeDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName()
				+ ", DataElement: " //$NON-NLS-1$
				+ getDataElementName()
				+ ", Decorator: Compressor" //$NON-NLS-1$
				+ ", Process: removeDecoration",
				dfe);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"getBytes(UTF8)", //$NON-NLS-1$
				"InvalidArgument (removeDecoration: " //$NON-NLS-1$
				+ aString
				+ " (converter error)" //$NON-NLS-1$
				+ ". Format: " //$NON-NLS-1$
				+ this.getName()
				+ ", DataElement: " //$NON-NLS-1$
				+ getDataElementName()
				+ ", Decorator: Compressor" //$NON-NLS-1$
				+ ", Process: removeDecoration",
				e);
		}
	}
	
	/**
	 * Unformats the string which from ndxFrom to ndxTo
	 * and sets the data directly to the context
	 *
	 * @param ndxFrom index of the start position 
	 * @param ndxTo index of the stop position 
	 * @param str string to be unformatted
	 * @param ctx the context object to be updated during unformatting
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @return index of the next position for further unformatting
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx) 
		throws DSEInvalidRequestException, DSEInvalidArgumentException 
	{
		checkIndexes(ndxFrom, ndxTo, str);
		
		String tmp = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + tmp + str.substring(ndxTo);
		// The wrapped format gets the decompressed text at ndxFrom, but the return value is the
		// end of the compressed slice in the caller's input.
		getDecorated().unformat(ndxFrom, ndxFrom+tmp.length(), str, ctx);		
		return ndxTo;		
	}

	/**
	 * Unformats the string which from ndxFrom to ndxTo
	 * and sets the data directly to the data element
	 *
	 * @param ndxFrom index of the start position 
	 * @param ndxTo index of the stop position 
	 * @param str string to be unformatted
	 * @param de the data element to be updated during unformatting
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @return index of the next position for further unformatting
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
		throws DSEInvalidRequestException, DSEInvalidArgumentException 
	{
		checkIndexes(ndxFrom, ndxTo, str);
		
		String tmp = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + tmp + str.substring(ndxTo);
		getDecorated().unformat(ndxFrom, ndxFrom+tmp.length(), str, de);
		return ndxTo;		
	}
}
