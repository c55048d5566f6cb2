package com.ibm.btt.http;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * SessionContextLifecyleManager is used to receive notifications of the HTTP
 * session life cycle events. When the startUpOp has been configured and an
 * HttpSession is created, this class executes the operation and registers the
 * parent of the operation context as the context of the session.
 */

public class SessionContextLifecyleManager implements HttpSessionListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
	

	/**
	 * This method is called when a new session has been created; the
	 * startUpOp is executed if it has been defined.
	 * 
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent event) {
		try {
			KeyedCollection settings = ChannelInitializer.getSettings();
			// When startUpOp is not configured, nothing is registered for the new session.
			String startupOp = (String)settings.tryGetValueAt("WEB2Client.startUpOp");
			if (startupOp != null) {
				// The configured name must refer to a BTTServerOperation, or the cast fails and is
				// rethrown below.
				Operation oper = (BTTServerOperation) BTTServerOperation.readObject(startupOp);

				// Execute the operation so that a context will be created
				oper.execute();

				// The operation context is read only after execute, and its parent becomes the
				// session context.
				Context context = oper.getContext();

				// The session context is the parent of the operation context
				Context sessionCtx = context.getParent();

				HttpSession session = event.getSession();
				// Registering the entry under the session id lets sessionDestroyed find this
				// context again.
				SessionEntry se = new SessionEntry(session);
				se.setSessionId(session.getId());
				se.setCurrentContext(sessionCtx);

				CSSessionHandler.addSession(se);
			}
		} catch (Exception e) {
			// The listener method cannot throw checked exceptions, so every failure is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
		try {
			HttpSession session = event.getSession();
			// This is null when no context was registered, for example when startUpOp was not
			// configured.
			Context ctx = SessionHandler.findCurrentContextForSession(session.getId());
			// Prune the context
			if (ctx != null) {
				// The context is pruned before the session entry is removed.
				ctx.prune();
			}
			// The session is removed even when no context was found. Any failure during cleanup is
			// ignored.
			CSSessionHandler.removeSession(session);
		} catch(Exception e){
			// errors on session cleanup are ignored
		}
	}
}
