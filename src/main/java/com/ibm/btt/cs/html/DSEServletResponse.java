package com.ibm.btt.cs.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * This class can be used to capture the contents that were written to the
 * response, without actually delivering those contents to the client
 */
public class DSEServletResponse extends HttpServletResponseWrapper {
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme" +
		" " +
		"Restricted Materials of Acme" +
		" " +
		"5724-H82" +
		" " +
		"(C) Copyright Acme Co. 2011" +
		" " +
		"All Rights Reserved." +
		" " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP" +
		" " +
		"Schedule Contract with Acme Co" +
		" ";
	
	private StringWriter stringWriter;
	private PrintWriter printWriter;
	private BTTServletOutputStream bttServletOutputStream;
	
	public DSEServletResponse(HttpServletResponse response) {
		super(response);
	}
	
	/**
	 * Overrides the servlet response's method to return an output
	 * stream whose contents are captured in a byte array output stream
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		// Created lazily and reused, so every caller writes into the same buffer.
		if (bttServletOutputStream == null) {
			bttServletOutputStream = new BTTServletOutputStream() ;
		}
		return bttServletOutputStream;
	}
	
	/**
	 * Overrides the servlet response's method to set the return writer
	 * print writer contents to the string writer
	 */
	@Override
	public PrintWriter getWriter() throws IOException {
		// The string writer is created together with the print writer, which is what getContent
		// checks to decide whether the writer was used.
		if (printWriter == null) {
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
		}
		return printWriter;
	}
	
	/**
	 * Returns the captured content, from the writer if it was used,
	 * otherwise from the output stream, or null if neither was used
	 */
	public String getContent()  {
		// If both the writer and the stream were used, only the writer's text is returned.
		if(stringWriter != null) {
			return stringWriter.toString();
		} else if(bttServletOutputStream != null) {
			return bttServletOutputStream.getContent();
		}
		return null;
	}
	
	/**
	 * A simple implementation class of ServletOutputStream that captures
	 * the stream written-to, without delivering to the client
	 */
	private class BTTServletOutputStream extends ServletOutputStream
	{
		private ByteArrayOutputStream _bttStream;
		
		@Override
		public void write(int b) throws IOException
		{
			if(_bttStream == null) {
				// Buffer created on first write only, so a stream that was requested but never
				// written returns "" rather than null.
				_bttStream = new ByteArrayOutputStream();
			}
			_bttStream.write(b);
		}
		
		public String getContent()
		{
			if(_bttStream == null) {
				return "";
			}
			// Bytes are decoded with the platform default charset, not the response's character
			// encoding.
			return _bttStream.toString();
		}
	}

}
