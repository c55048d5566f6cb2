/*
 * Creates a SessionScopeCache for every new HTTP session, stores it as a session attribute and
 * destroys its elements when the session ends. The LifeCycleProcessor handed to each cache is held
 * statically; SessionScope sets it. currentSessionScopeCache connects SessionScope to the right
 * cache through the request recorded by RequestThreadLocal.
 */
package com.ibm.btt.webapp.element.scope;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.element.scope.Scope;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {
	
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
		
	private static final BTTLog log = 
		BTTLogFactory.getLog(SessionListener.class.getName());
	
	private static final String SESSION_SCOPE_CACHE = 
		"com.ibm.btt.webapp.element.scope.SessionScopeCache";
	
	/**
	 * Shared by all sessions; it stays null until SessionScope.setLifyCycleProcessor runs.
	 */
	private static LifeCycleProcessor processor;
	
	public void sessionCreated(HttpSessionEvent arg0) {
		
		if (log.doDebug()) {
			log.debug("Initialize SessionScopeCache for SessionId : " + arg0.getSession().getId());
		}
		
		SessionScopeCache cache = new SessionScopeCache();
		// Throws IllegalStateException if no processor has been set yet, so that setter must run
		// before the first session is created.
		cache.setLifyCycleProcessor(currentLifeCycleProcessor());
		
		arg0.getSession().setAttribute(SESSION_SCOPE_CACHE, cache);
	}

	public void sessionDestroyed(HttpSessionEvent arg0) {
		
		if (log.doDebug()) {
			log.entry();
			log.debug("try to destroy sessionScope for session \"" + arg0.getSession().getId() + "\"");
		}

		Scope scope = (Scope) arg0.getSession().getAttribute(SESSION_SCOPE_CACHE);
		
		// Each session's cache destroys only its own elements, using the processor it received
		// when it was created.
		scope.destoryElements();
	}
	
	private static LifeCycleProcessor currentLifeCycleProcessor() {
		if (processor == null) {
			throw new IllegalStateException("SessionScope is not initialized");
		} else {
			return processor;
		}
	}

	static void setCurrentLifeCycleProcessor(LifeCycleProcessor processor) {
		SessionListener.processor = processor;
	}
	
	static Scope currentSessionScopeCache() {
		// getSession() on HttpServletRequest creates a session when none exists. The lookup also
		// depends on RequestListener having run on this thread.
		Scope scope = (Scope) RequestThreadLocal.currentRequest().
									       getSession().
									       getAttribute(SESSION_SCOPE_CACHE);
		if (scope == null) {
			throw new IllegalStateException("SessionScope is not initialized");
		} else {
			return scope;
		}
	}
	
}
