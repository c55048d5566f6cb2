/*
 * Static helpers that store, read, remove and identify values in the HTTP session of a request, so
 * callers never handle HttpSession directly.
 */
package com.ibm.btt.struts.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionWrap {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	public static void setValue(HttpServletRequest request, String Key, Object obj) {
		HttpSession session = request.getSession();
		session.setAttribute(Key, obj);
	}
	
	public static Object getValue(HttpServletRequest request, String Key) {
		// getSession() with no argument creates a session when none exists, so even a read or an
		// id lookup can start a new session.
		HttpSession session = request.getSession();
		return session.getAttribute(Key);
	}
	
	public static void removeValue(HttpServletRequest request, String Key) {
		HttpSession session = request.getSession();
		session.removeAttribute(Key);
	}

	public static String getSessionId(HttpServletRequest request) {
		HttpSession session = request.getSession();
		return session.getId();
	}

}
