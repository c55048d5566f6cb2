package com.ibm.btt.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.sm.CSSessionHandler;

/**
 * The program started as its host starts it: web.xml's listeners and start-up servlet read btt.xml
 * through InitManager, a first request opens a session whose start-up operation chains its context
 * to sessionCtx and the root, and stopping the host cleans the components up.
 */
public class ProgramStartTest {

	@Test
	public void startsServesASessionAndStops() throws Exception {
		final StringBuilder log = new StringBuilder();
		// Collects the message of every record reaching the root logger, to find each component's
		// load and clean-up messages.
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				log.append(r.getMessage()).append('\n');
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger("").addHandler(handler);
		WebServer server = new WebServer().start();
		try {
			assertTrue(InitManager.isInitialized());
			// Each of these must be logged as loaded at start.
			for (String component : new String[] { "settings", "data", "formats", "services", "contexts",
					"conditions", "operations", "invoker", "elementFactory", "channel" }) {
				assertTrue(component + " in " + log, log.indexOf("component \"" + component + "\" loaded") >= 0);
			}

			WebServer.Browser browser = new WebServer.Browser();
			String page = browser.call(server.url() + "/", null);
			assertEquals(page, 200, browser.status);
			String sessionId = browser.sessionId();
			assertNotNull(sessionId);

			Context sessionCtx = (Context) CSSessionHandler.getCurrentContextForSession(sessionId);
			assertEquals("sessionCtx", sessionCtx.getName());
			assertEquals("branchServer", sessionCtx.getParent().getName());
			assertEquals(ContextFactory.getRoot(), sessionCtx.getParent());
			assertEquals("0001", sessionCtx.getValueAt("branchId"));
		} finally {
			server.stop();
			// Removed even when an assertion fails, so later tests do not append to this log.
			Logger.getLogger("").removeHandler(handler);
		}
		// Checked after stop: the host's shutdown must reset InitManager and clean up settings.
		assertFalse(InitManager.isInitialized());
		assertTrue(log.toString(), log.indexOf("component \"settings\" cleaned up") >= 0);
	}
}
