/*
 * Stands in for the servlet container using dynamic proxies over plain maps and fields. Tests set
 * headers, parameters and a session id, then read the written body, the chosen encoding and
 * whether the session was invalidated. Each proxy answers only the methods its switch names and
 * returns null for any other. A method with a primitive return type that is not listed would
 * therefore fail with NullPointerException when it unboxes the null.
 */
package com.ibm.btt.cs.servlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Map-backed servlet request, response and session for driving the channel without a container. */
class FakeHttp {
	/**
	 * Insertion order is kept, so header and parameter names are enumerated in the order the test
	 * added them.
	 */
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
	final Map<String, Object> attributes = new HashMap<String, Object>();
	final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	final ByteArrayOutputStream body = new ByteArrayOutputStream();
	String encoding;
	String sessionId; // null: no HTTP session yet
	boolean invalidated;

	/**
	 * Every request has a User-Agent, because the channel picks the device from it.
	 */
	FakeHttp(String userAgent) {
		headers.put("User-Agent", userAgent);
	}

	/**
	 * The varargs array is stored as is, so several values make a multi-valued parameter.
	 */
	FakeHttp param(String name, String... values) {
		params.put(name, values);
		return this;
	}

	FakeHttp session(String id) {
		sessionId = id;
		return this;
	}

	String output() {
		return body.toString();
	}

	HttpSession httpSession() {
		// A new proxy is made on each call, but all of them share this object's fields, so
		// attributes and the invalidated flag persist across calls.
		return proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return sessionId;
			case "getAttribute": return sessionAttributes.get(a[0]);
			case "setAttribute": return sessionAttributes.put((String) a[0], a[1]);
			case "invalidate": invalidated = true; return null;
			default: return null;
			}
		});
	}

	HttpServletRequest request() {
		return proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getHeader": return headers.get(a[0]);
			case "getHeaderNames": return Collections.enumeration(headers.keySet());
			case "getParameterNames": return Collections.enumeration(params.keySet());
			case "getParameterValues": return params.get(a[0]);
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "getCharacterEncoding": return encoding;
			case "setCharacterEncoding": encoding = (String) a[0]; return null;
			// getSession() (no arguments, so a is null) or getSession(true) creates the session
			// "NEW" when none exists. getSession(false) returns null when there is no session.
			case "getSession":
				if (sessionId == null && (a == null || (Boolean) a[0]))
					sessionId = "NEW";
				return sessionId == null ? null : httpSession();
			default: return null;
			}
		});
	}

	HttpServletResponse response() {
		// Every byte the servlet writes goes into body, which output() returns as a string.
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
			public boolean isReady() {
				return true;
			}
			public void setWriteListener(javax.servlet.WriteListener l) {
			}
		};
		return proxy(HttpServletResponse.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getOutputStream": return out;
			// A new auto-flushing writer is made on each call; println output reaches body
			// immediately.
			case "getWriter": return new PrintWriter(out, true);
			default: return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { type }, h);
	}
}
