/*
 * Provides a minimal PageContext for running JSP tags without a container. Attributes live in one
 * map whatever scope is named, and the request is the one given to the constructor. Everything
 * written through getOut lands in the page StringWriter, which tests read afterwards. Each print
 * and println overload turns its argument into a String and passes it to print(String), so output
 * order follows call order. The session, response, servlet objects, forwarding, includes and error
 * handling return null or do nothing.
 */
package com.ibm.btt.gui.jsptags;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/** A page context holding page attributes and the request, whose writer collects the page. */
class FakePageContext extends PageContext {
	/**
	 * Package-visible so tests in the same package can read what the tags wrote.
	 */
	final StringWriter page = new StringWriter();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final ServletRequest request;
	/**
	 * Created with a buffer size of 0 and autoflush on. Text goes straight into page, so clear,
	 * flush and close have nothing to do.
	 */
	private final JspWriter out = new JspWriter(0, true) {
		public void write(char[] b, int off, int len) { page.write(b, off, len); }
		// String.valueOf writes a null String as the text null.
		public void print(String s) { page.write(String.valueOf(s)); }
		public void print(Object o) { print(String.valueOf(o)); }
		public void print(boolean b) { print(String.valueOf(b)); }
		public void print(char c) { print(String.valueOf(c)); }
		public void print(int i) { print(String.valueOf(i)); }
		public void print(long l) { print(String.valueOf(l)); }
		public void print(float f) { print(String.valueOf(f)); }
		public void print(double d) { print(String.valueOf(d)); }
		public void print(char[] c) { print(new String(c)); }
		// A line break is always a single \n, whatever the platform's line separator.
		public void newLine() { print("\n"); }
		public void println() { newLine(); }
		// Each println writes its value through the matching print overload and then adds \n.
		public void println(boolean x) { print(x); newLine(); }
		public void println(char x) { print(x); newLine(); }
		public void println(int x) { print(x); newLine(); }
		public void println(long x) { print(x); newLine(); }
		public void println(float x) { print(x); newLine(); }
		public void println(double x) { print(x); newLine(); }
		public void println(char[] x) { print(x); newLine(); }
		public void println(String x) { print(x); newLine(); }
		public void println(Object x) { print(x); newLine(); }
		public void clear() { }
		public void clearBuffer() { }
		public void flush() { }
		public void close() { }
		// Reports no free buffer space, matching the zero-size buffer.
		public int getRemaining() { return 0; }
	};

	FakePageContext(ServletRequest request) {
		this.request = request;
	}

	public void setAttribute(String name, Object value) { attributes.put(name, value); }
	/**
	 * The scope argument is ignored on writes and removals, so every attribute ends up in the one
	 * map.
	 */
	public void setAttribute(String name, Object value, int scope) { attributes.put(name, value); }
	public Object getAttribute(String name) { return attributes.get(name); }
	/**
	 * A scoped read finds an attribute only when PAGE_SCOPE is asked for. Any other scope gives
	 * null even if the name is stored.
	 */
	public Object getAttribute(String name, int scope) { return scope == PAGE_SCOPE ? attributes.get(name) : null; }
	public Object findAttribute(String name) { return attributes.get(name); }
	public void removeAttribute(String name) { attributes.remove(name); }
	public void removeAttribute(String name, int scope) { attributes.remove(name); }
	/**
	 * Answers PAGE_SCOPE for a stored name and 0 otherwise.
	 */
	public int getAttributesScope(String name) { return attributes.containsKey(name) ? PAGE_SCOPE : 0; }
	/**
	 * Lists every attribute name, whatever scope is asked for.
	 */
	public Enumeration<String> getAttributeNamesInScope(int scope) { return Collections.enumeration(attributes.keySet()); }
	public JspWriter getOut() { return out; }
	public ServletRequest getRequest() { return request; }
	/**
	 * initialize and release leave the map unchanged, so attributes last for the life of the
	 * object.
	 */
	public void initialize(Servlet s, ServletRequest rq, ServletResponse rs, String e, boolean ns, int b, boolean af) { }
	public void release() { }
	public HttpSession getSession() { return null; }
	public Object getPage() { return null; }
	public ServletResponse getResponse() { return null; }
	public Exception getException() { return null; }
	public ServletConfig getServletConfig() { return null; }
	public ServletContext getServletContext() { return null; }
	public void forward(String path) { }
	public void include(String path) { }
	public void include(String path, boolean flush) { }
	public void handlePageException(Exception e) { }
	public void handlePageException(Throwable t) { }
	public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
	public javax.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
	public javax.el.ELContext getELContext() { return null; }
}
