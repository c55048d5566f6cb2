/*
 * Starts the web application with the portal page once for the class and drives it through
 * WebServer.Browser. page() fetches a URL and requires status 200. form() scrapes the transfer
 * form's action and hidden fields, so each post carries what the portlet wrote. The tests follow
 * links and form actions from the returned HTML, so the URLs PortalDriver writes are the ones it
 * later parses.
 */
package com.ibm.btt.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.webapp.WebServer;

/**
 * The portlet in a portal page (PortalDriver over the Pluto container) in the started program:
 * its first view, a form action running an operation, validation, window state and mode.
 */
public class PortletTest {

	/**
	 * Started once in start and shared by every test of the class.
	 */
	private static WebServer server;

	/**
	 * JUnit builds a new instance for each test, so each test has a Browser of its own.
	 */
	private final WebServer.Browser browser = new WebServer.Browser();

	@BeforeClass
	public static void start() throws Exception {
		server = PortalDriver.start(new WebServer());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private String page(String url, String body) throws Exception {
		// server.url() ends in "/btt", and scraped URLs already begin with the context path:
		// "/btt/portal?_render&amp;_state=maximized" becomes host +
		// "/btt/portal?_render&_state=maximized", with the HTML escape undone.
		String page = browser.call(server.url().replaceFirst("/btt$", "") + url.replace("&amp;", "&"), body);
		assertEquals(page, 200, browser.status);
		return page;
	}

	/** The form's action URL and its hidden fields as a form body. */
	private static String[] form(String page) {
		// The action URL is an _action URL of PortalDriver, whose action step takes the posted
		// fields.
		Matcher action = Pattern.compile("<form name=\"transfer\" method=\"post\" action=\"([^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		StringBuilder body = new StringBuilder();
		// Values are taken as the page writes them; the body ends with '&' so the caller can
		// append its own fields.
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
		while (hidden.find()) {
			body.append(hidden.group(1)).append('=').append(hidden.group(2)).append('&');
		}
		return new String[] { action.group(1), body.toString() };
	}

	@Test
	public void firstViewIsTheHomePageFromTheSessionContext() throws Exception {
		// The home view carries the session id and the operation name as hidden fields, which
		// form() posts back.
		String home = page("/btt/portal", null);
		assertTrue(home, home.contains("<h2>Branch 0001</h2>"));
		assertTrue(home, home.contains("name=\"dse_sessionId\" value=\"" + browser.sessionId() + "\""));
		assertTrue(home, home.contains("name=\"dse_operationName\" value=\"transferOp\""));
	}

	@Test
	public void formActionRunsTheOperationAndRendersItsReply() throws Exception {
		String[] form = form(page("/btt/portal", null));
		String reply = page(form[0], form[1] + "account=A1&amount=12");
		assertTrue(reply, reply.contains("<h2>Transferred 12 from A1</h2>"));
		assertTrue(reply, reply.contains("<p>Branch 0001</p>"));
		// the portal renders the window again: the portlet shows its last reply
		assertEquals(reply, page("/btt/portal", null));
		// its link leads back home, where the next transfer runs in the same session
		Matcher back = Pattern.compile("<a href=\"([^\"]*)\">Back</a>").matcher(reply);
		assertTrue(reply, back.find());
		String home = page(back.group(1), null);
		assertTrue(home, home.contains("<h2>Branch 0001</h2>"));
		// form(home) is called twice on the same page, once for the URL and once for the body.
		reply = page(form(home)[0], form(home)[1] + "account=B2&amount=5");
		assertTrue(reply, reply.contains("<h2>Transferred 5 from B2</h2>"));
	}

	@Test
	public void emptyFieldIsReportedByTheValidation() throws Exception {
		String[] form = form(page("/btt/portal", null));
		// An empty amount must not run the operation; the reply keeps the typed account and puts a
		// message after the amount field.
		String reply = page(form[0], form[1] + "account=A1&amount=");
		assertFalse(reply, reply.contains("Transferred"));
		assertTrue(reply, reply.contains("name=\"account\" value=\"A1\""));
		assertTrue(reply, Pattern.compile("name=\"amount\" value=\"\" /> <font color=\"orangered\">[^<]+</font>")
				.matcher(reply).find());
		// the next try runs the operation
		reply = page(form(reply)[0], form(reply)[1] + "account=A1&amount=7");
		assertTrue(reply, reply.contains("<h2>Transferred 7 from A1</h2>"));
	}

	@Test
	public void linkChangesTheWindowState() throws Exception {
		String home = page("/btt/portal", null);
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">Maximize</a>").matcher(home);
		assertTrue(home, link.find());
		String maximized = page(link.group(1), null);
		assertTrue(maximized, maximized.contains("class=\"view maximized\""));
		assertTrue(maximized, maximized.contains("<h2>Branch 0001</h2>"));
		// a minimized window shows no content
		String minimized = page("/btt/portal?_render&_state=minimized", null);
		assertFalse(minimized, minimized.contains("Branch"));
	}

	@Test
	public void onlyTheViewModeIsSupported() throws Exception {
		page("/btt/portal", null);
		// browser.call is used rather than page(), which would fail the test on a status other
		// than 200.
		browser.call(server.url() + "/portal?_render&_mode=edit", null);
		assertEquals(500, browser.status);
	}

	@Test
	public void failedActionRendersTheErrorPage() throws Exception {
		String[] form = form(page("/btt/portal", null));
		// Swapping the hidden operation name asks for an operation that does not exist; the reply
		// is the error page naming it.
		String reply = page(form[0], form[1].replace("=transferOp", "=noSuchOp") + "account=A1&amount=12");
		assertTrue(reply, reply.contains("<h2>Error</h2>"));
		assertTrue(reply, reply.contains("noSuchOp"));
	}
}
