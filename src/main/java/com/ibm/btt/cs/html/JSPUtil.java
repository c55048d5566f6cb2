package com.ibm.btt.cs.html;

/**
 * Values the presentation handlers hand to the JSPs rendered for the
 * current request.
 */
public class JSPUtil {

	/**
	 * Each thread sees only the value it set, so a pooled thread keeps the last URL until it is
	 * set again.
	 */
	private static final ThreadLocal<String> webContextRootUrl = new ThreadLocal<String>();

	/**
	 * Sets the URL of the web application root (up to the request servlet)
	 * for the pages rendered by this thread.
	 */
	public static void setWebContextRootUrl(String url) {
		webContextRootUrl.set(url);
	}
}
