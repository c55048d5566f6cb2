package com.ibm.btt.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.webapp.WebServer;

/**
 * The program deployed as a bare portlet application (no start-up listener or servlet): the
 * portlet's init starts it from its dsePath and creates the root context.
 */
public class PortletStartTest {

	@Test
	public void portletStartsTheProgram() throws Exception {
		// Fails if anything earlier in this JVM has already initialized the program.
		assertFalse(InitManager.isInitialized());
		WebServer server = new WebServer();
		// This web.xml has no start-up listener or servlet, so only the portlet's init can start
		// the program.
		server.getWebApp().setDescriptor("src/test/resources/portal/web.xml");
		PortalDriver.start(server);
		try {
			assertTrue(InitManager.isInitialized());
			assertEquals("branchServer", ContextFactory.getRoot().getName());
			WebServer.Browser browser = new WebServer.Browser();
			String home = browser.call(server.url() + "/portal", null);
			assertEquals(home, 200, browser.status);
			assertTrue(home, home.contains("<h2>Branch 0001</h2>"));
		} finally {
			// Stopped even when an assertion fails, so the server does not outlive the test.
			server.stop();
		}
	}
}
