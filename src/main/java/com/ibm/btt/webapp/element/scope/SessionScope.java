/*
 * The "session" Scope the factory sees. It keeps no elements of its own and forwards each call to
 * the current session's SessionScopeCache, found through SessionListener and the thread's request.
 * That makes one shared instance act per session.
 */
package com.ibm.btt.webapp.element.scope;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.LifeCycleProcessor;
import com.ibm.btt.element.scope.Scope;

/**
 * The scope implementation of session scope based on http session.
 * 
 * @see javax.servlet.http.HttpSession
 */
public class SessionScope implements Scope {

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
		
	BTTLog log = BTTLogFactory.getLog(SessionScope.class.getName());
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#cacheElement(java.lang.String, com.ibm.btt.config.Tag, java.lang.Object)
	 */
	public void cacheElement(String id, Tag tag, Object element) {
		SessionListener.currentSessionScopeCache().cacheElement(id, tag, element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#destoryElements()
	 */
	public void destoryElements() {
		   // Per-session elements are destroyed by SessionListener.sessionDestroyed on each cache,
		   // not through this shared scope.
		   if (log.doDebug()) {
			   log.debug("do nonthing");
		   }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#getElement(java.lang.String)
	 */
	public Object getElement(String id) {
	    return SessionListener.currentSessionScopeCache().getElement(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.element.scope.Scope#setLifyCycleProcessor(com.ibm.btt.element.LifeCycleProcessor)
	 */
	public void setLifyCycleProcessor(LifeCycleProcessor processor) {
		if (log.doDebug()) {
			log.debug("Try to setLifeCycleProcessor");
		}
		// Stores the processor statically in SessionListener, where sessionCreated passes it to
		// every cache created afterwards. Sessions created before this call fail with
		// IllegalStateException.
		SessionListener.setCurrentLifeCycleProcessor(processor);
	}

}
