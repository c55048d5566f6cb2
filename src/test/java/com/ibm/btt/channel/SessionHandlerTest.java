/*
 * Tests session lookups against the static session table and the global settings. For an unknown
 * session, both lookups return null. For a session registered without a context,
 * findCurrentContextForSession and findSessionValue return null, while getCurrentContextForSession
 * throws. Under the rewriting session mode, a channel context built from nulls yields no session
 * id. Each test puts back the settings it replaced.
 */
package com.ibm.btt.channel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

/** Looking up the context of a session: "find" answers null where "get" refuses. */
public class SessionHandlerTest {

	@Test
	public void sessionWithoutContext() throws Exception {
		KeyedCollection settings = Settings.getSettings();
		// Lookups read the global settings, so an empty collection is installed when none is set;
		// the earlier value, null included, is restored in finally.
		if (settings == null)
			Settings.setSettings(new KeyedCollection());
		assertNull(SessionHandler.findCurrentContextForSession("nobody"));
		assertNull(SessionHandler.getCurrentContextForSession("nobody"));

		SessionEntry entry = new SessionEntry();
		entry.setSessionId("S-empty");
		// The session table is static and shared by all tests, so the finally block removes this
		// entry again.
		CSSessionHandler.addSession(entry);
		try {
			assertNull(SessionHandler.findCurrentContextForSession("S-empty"));
			assertNull(SessionHandler.findSessionValue("S-empty", "dse_locale"));
			try {
				SessionHandler.getCurrentContextForSession("S-empty");
				fail("a session without context has no current context");
			} catch (DSEObjectNotFoundException expected) {
			}
		} finally {
			CSSessionHandler.removeSession("S-empty");
			Settings.setSettings(settings);
		}
	}

	@Test
	public void rewritingRequestWithoutSessionHasNoSessionId() throws Exception {
		KeyedCollection settings = Settings.getSettings();
		KeyedCollection rewriting = new KeyedCollection();
		DataField mode = new DataField();
		mode.setName(CSSessionHandler.MODE);
		mode.setValue(CSSessionHandler.MODE_REWRITING);
		rewriting.addElement(mode);
		Settings.setSettings(rewriting);
		// The static mode is cleared both before and after the call, so that the rewriting mode
		// comes from the settings installed here and no later test sees it.
		CSSessionHandler.sessionMode = null;
		try {
			// The channel context is built with all three arguments null.
			assertNull(com.ibm.btt.cs.html.util.SessionHandler.getSessionId(new DSEChannelContext(null, null, null)));
		} finally {
			Settings.setSettings(settings);
			CSSessionHandler.sessionMode = null;
		}
	}
}
