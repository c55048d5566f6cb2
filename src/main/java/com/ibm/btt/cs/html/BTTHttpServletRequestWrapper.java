/*
 * Serves a servlet request's body from a map read by reflection from the container request, when
 * the request's class name matches WAS_REQUEST_NAME. The constructor captures that map once.
 * getInputStream then builds a fresh byte stream over it on each call, and otherwise falls back to
 * the wrapped request.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class BTTHttpServletRequestWrapper extends HttpServletRequestWrapper {
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme" +
		" " +
		"Restricted Materials of Acme" +
		" " +
		"5724-H82" +
		" " +
		"(C) Copyright Acme Co. 2013" +
		" " +
		"All Rights Reserved." +
		" " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP" +
		" " +
		"Schedule Contract with Acme Co" +
		" ";

	private static BTTLog log = BTTLogFactory
			.getLog(BTTHttpServletRequestWrapper.class.getName());
	
	private static final String WAS_REQUEST_NAME = "com.ibm.ws.webcontainer.srt.SRTServletRequest";
	
	private HashMap<?, ?> inputStreamData;
	
	public BTTHttpServletRequestWrapper(HttpServletRequest request) {
		super(request);
		
		// Only an exact class-name match triggers capture; a subclass or any other wrapper skips
		// it and leaves inputStreamData null.
		if (WAS_REQUEST_NAME.equals(request.getClass().getName())) {
			try {				
				Method l_method = request.getClass().getMethod("getInputStreamData");
				
				if (null != l_method) {
					// The result is kept only if it is a HashMap, and that same map instance is
					// then handed back through setInputStreamData.
					Object l_result = l_method.invoke(request);
					if (l_result instanceof HashMap<?, ?>) {
						inputStreamData = (HashMap<?, ?>)l_result;
						l_method = request.getClass().getMethod("setInputStreamData", HashMap.class);
						l_method.invoke(request, inputStreamData);
					}
				}
				
			} catch (Exception e) {
				// Reflection failures are logged and swallowed, so construction still succeeds;
				// inputStreamData stays null unless the failure came after it was assigned.
				log.error("Fail to init WAS input stream", e);
			}
		}
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		if (null != inputStreamData) {
			// Each call starts a new stream at the first byte of the captured content, so the body
			// can be read more than once.
			return new BTTServletInputStream(inputStreamData);
		}
		
		return super.getInputStream();
	}
	
	@Override
	public BufferedReader getReader() throws IOException {
		return super.getReader();
	}
	
	private class BTTServletInputStream extends ServletInputStream {
		
		private ByteArrayInputStream _bttStream;
		
		/**
		 * Wraps the byte array stored under the key ContentData; read returns -1 once every byte
		 * has been consumed.
		 */
		public BTTServletInputStream(HashMap<?, ?> a_input_stream_data) throws IOException {
			if (a_input_stream_data.containsKey("ContentData")) {
				Object l_data = a_input_stream_data.get("ContentData");
				
				if (l_data instanceof byte[]) {
					_bttStream = new ByteArrayInputStream((byte[])l_data);
				}
			}
		}
		
		
		@Override
		public int read() throws IOException {
			return _bttStream.read();
		}
		
	}

}
