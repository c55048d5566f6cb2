/*
 * Holds the current HttpServletRequest for each thread. RequestListener sets it and
 * SessionListener reads it to find the session cache.
 */
package com.ibm.btt.webapp.element.scope;

import javax.servlet.http.HttpServletRequest;

public class RequestThreadLocal {

	public static final String COPYRIGHT = 
		"ACME(R) Multichannel Bank Transformation Toolkit "
		+"Source Materials "
		+"Copyright(C) 2008 - 2017 Acme Software Co. "
		+"- All Rights Reserved "
		+"Highly Confidential Material - All Rights Reserved "
		+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
		+"UNPUBLISHED WORK OF ACME SOFTWARE CO. "
		+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
		+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
		+"WRITTEN PERMISSION OF ACME SOFTWARE CO. "
		+"555-555-0100 ";
		
	/**
	 * Created lazily under the class lock. Being volatile lets currentRequest read it without
	 * taking that lock.
	 */
	private static volatile ThreadLocal<HttpServletRequest> requestThreadLocal = null;

	static synchronized void setCurrentRequest(final HttpServletRequest request) {
		// one shared holder; each thread keeps its own request in it
		if (requestThreadLocal == null) {
			requestThreadLocal = new ThreadLocal<HttpServletRequest>();
		}
		requestThreadLocal.set(request);
	}
	
	public static HttpServletRequest currentRequest() {
		// Null means no request has started yet. A thread that never had a request set gets null
		// from get(), not an exception.
		if (requestThreadLocal == null) {
			throw new IllegalStateException("BTTServerStarter is not ready");
		} else {
			return requestThreadLocal.get();
		}
	}
	
}
