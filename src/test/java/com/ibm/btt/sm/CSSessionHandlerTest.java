/*
 * Tests the static session table of CSSessionHandler in the modes Standalone, REWRITING and J2EE,
 * set through Settings. The tests cover keeping and removing session and application contexts,
 * finding a session by terminal id, rejecting unnamed or unknown sessions, marking expiry in
 * REWRITING mode, and TimeoutHandler removing an expired HTTP session and unchaining its context
 * in J2EE mode. Before each test the mode goes back to Standalone and the table is cleared,
 * because both are static and would otherwise carry over between tests.
 */
package com.ibm.btt.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.base.Settings;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The session table: entries by session id, their current contexts, application sessions and
 * terminal ids; and the listener that clears an expired HTTP session.
 */
public class CSSessionHandlerTest {

	/**
	 * Installs settings with one field under CSSessionHandler.MODE, then nulls the static
	 * sessionMode so that no mode from an earlier test remains.
	 */
	private static void useMode(String mode) throws Exception {
		KeyedCollection settings = new KeyedCollection();
		DataField f = new DataField();
		f.setName(CSSessionHandler.MODE);
		f.setValue(mode);
		settings.addElement(f);
		Settings.setSettings(settings);
		CSSessionHandler.sessionMode = null;
	}

	/**
	 * An entry with a session id and a terminal id (TID).
	 */
	private static SessionEntry entry(String id, String tid) throws Exception {
		SessionEntry se = new SessionEntry();
		se.setSessionId(id);
		se.setTID(tid);
		return se;
	}

	@Before
	public void setUp() throws Exception {
		useMode("Standalone");
		CSSessionHandler.getSessionTable().clear();
	}

	@Test
	public void keepsContextsPerSessionAndApplication() throws Exception {
		// Standalone mode leaves BTT sessions enabled.
		assertEquals(true, CSSessionHandler.isBTTSessionEnabled());
		Context ctx = new LocalContextImpl("sessionCtx", "session", new KeyedCollection());
		Context appCtx = new LocalContextImpl("appCtx", "session", new KeyedCollection());
		CSSessionHandler.addSession(entry("s1", "T1"));
		CSSessionHandler.setCurrentContextForSession("s1", ctx);
		CSSessionHandler.addApplicationSession("s1", "app", appCtx);
		assertSame(ctx, CSSessionHandler.getCurrentContextForSession("s1"));
		assertSame(appCtx, CSSessionHandler.getCurrentContextForSession("s1", "app"));
		// Looks up by terminal id: T1 gives s1, and an unknown TID gives null.
		assertEquals("s1", CSSessionHandler.getSessionForTID("T1"));
		assertNull(CSSessionHandler.getSessionForTID("T2"));

		CSSessionHandler.removeSession("s1", "app");
		// Removing the application session drops only its context.
		assertNull(CSSessionHandler.getCurrentContextForSession("s1", "app"));
		CSSessionHandler.removeSession("s1");
		assertNull(CSSessionHandler.getSession("s1"));
		assertNull(CSSessionHandler.getCurrentContextForSession("s1"));
	}

	@Test
	public void unknownOrUnnamedSessionFails() throws Exception {
		try {
			// An entry without a session id is refused.
			CSSessionHandler.addSession(new SessionEntry());
			fail();
		} catch (BTTSMException e) {
		}
		try {
			// The remaining calls name the unknown session "none" and each must fail.
			CSSessionHandler.setCurrentContextForSession("none", new KeyedCollection());
			fail();
		} catch (BTTSMException e) {
		}
		try {
			CSSessionHandler.addApplicationSession("none", "app", new KeyedCollection());
			fail();
		} catch (BTTSMException e) {
		}
		try {
			CSSessionHandler.markSessionExpired("none");
			fail();
		} catch (BTTSMException e) {
		}
	}

	@Test
	public void rewritingModeMarksExpiryOnTheEntry() throws Exception {
		useMode("REWRITING");
		SessionEntry se = entry("s2", "T2");
		CSSessionHandler.addSession(se);
		CSSessionHandler.markSessionExpired("s2");
		// The flag is set on the same entry object that was added.
		assertEquals(true, se.getExpired());
	}

	@Test
	public void expiredHttpSessionIsPrunedAndRemoved() throws Exception {
		useMode("J2EE");
		final Map<String, Object> attrs = new HashMap<String, Object>();
		// A proxy session with id H1 whose attributes live in a map.
		HttpSession hs = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getId": return "H1";
					case "getAttribute": return attrs.get(a[0]);
					case "setAttribute": return attrs.put((String) a[0], a[1]);
					default: return null;
					}
				});
		Context root = new LocalContextImpl("root", "root", new KeyedCollection());
		Context ctx = new LocalContextImpl("sessionCtx", "session", new KeyedCollection());
		// Chains ctx to root so that its later unchaining can be checked.
		ctx.chainTo(root);
		SessionEntry se = new SessionEntry(hs);
		se.setCurrentContext(ctx);
		CSSessionHandler.addSession(se);
		assertSame(se, CSSessionHandler.getSession(hs));

		// Signals the container's expiry of H1; afterwards the entry is gone and ctx no longer has
		// a parent.
		new TimeoutHandler().sessionDestroyed(new HttpSessionEvent(hs));
		assertNull(CSSessionHandler.getSession(hs));
		assertNull(ctx.getParent());
	}
}
