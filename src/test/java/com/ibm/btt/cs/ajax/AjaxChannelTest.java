package com.ibm.btt.cs.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.webapp.WebServer;
import com.ibm.json.java.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The Ajax requests of the pages of a session of the HTML channel: JSON bodies posted with the
 * header requesttype=ajax (or mobile). On /Ajax they run an operation and get its context back as
 * JSON; on /Request they run a flow step and get its page, or the fields they ask for, in JSON.
 */
public class AjaxChannelTest {

	/**
	 * One web server serves all the tests of the class.
	 */
	@ClassRule
	public static final WebServer server = new WebServer();

	/** Opens an HTML session for the browser; returns its id. */
	static String openSession(WebServer.Browser browser) throws Exception {
		// The first call starts the HTTP session; the createSession reply then carries the HTML
		// session's id in a hidden field.
		browser.call(server.url() + "/", null);
		return find("name=\"dse_sessionId\" value=\"([^\"]*)\"", browser.call(server.url() + "/Request", "createSession=true"));
	}

	/**
	 * Returns the first capture group; when the regex does not match, the assertion fails and
	 * shows the whole text.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	static String post(WebServer.Browser browser, String path, String type, String fields) throws Exception {
		// fields are JSON members without braces, so the braces are added here; the requesttype
		// header makes the server treat the body as JSON.
		String reply = browser.call(server.url() + path, "{" + fields + "}", "requesttype", type,
				"Content-Type", "application/json; charset=UTF-8");
		assertEquals(reply, 200, browser.status);
		return reply;
	}

	static String request(String sessionId, String operation, String pageId) {
		return "\"dse_operationName\":\"" + operation + "\",\"dse_sessionId\":\"" + sessionId
				+ "\",\"dse_applicationId\":\"-1\",\"dse_pageId\":\"" + pageId + "\"";
	}

	@Test
	public void operationRepliesItsContextAsJson() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String sessionId = openSession(browser);
		// The amount is posted as the text "12" and comes back as a number; branch was not posted
		// and comes from the operation's context.
		JSONObject reply = JSONObject.parse(post(browser, "/Ajax", "ajax",
				request(sessionId, "ajaxAccountOp", "1") + ",\"account\":\"A1\",\"amount\":\"12\""));
		assertEquals("A1", reply.get("account"));
		assertEquals(12L, ((Number) reply.get("amount")).longValue());
		assertEquals("Main", reply.get("branch"));
		assertEquals(sessionId, reply.get("dse_sessionId"));
	}

	@Test
	public void invalidDataRepliesTheValidationErrorsAsJson() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String sessionId = openSession(browser);
		// The mobile type gets the same handling; its error reply has unquoted keys, so it is
		// checked as text rather than parsed.
		String reply = post(browser, "/Ajax", "mobile", request(sessionId, "ajaxAccountOp", "1") + ",\"account\":\"A1\",\"amount\":\"1x\"");
		assertTrue(reply, reply.startsWith("[{validationError:true,singleFieldErrors:[{id:\"amount\""));
		assertTrue(reply, reply.endsWith("crossFieldErrors:[]}]"));
		// the operation did not run; the next request of the page is served
		JSONObject next = JSONObject.parse(post(browser, "/Ajax", "ajax", request(sessionId, "ajaxAccountOp", "1") + ",\"account\":\"A2\",\"amount\":\"5\""));
		assertEquals("A2", next.get("account"));
	}

	@Test
	public void flowStepRepliesThePageOrTheFieldsOfItsContext() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String sessionId = openSession(browser);
		JSONObject reply = JSONObject.parse(post(browser, "/Request", "ajax", request(sessionId, "ajaxFlow", "1")
				+ ",\"dse_nextEventName\":\"start\""));
		assertEquals("render_page", reply.get("command"));
		assertEquals("ajaxEntry", reply.get("page_name"));
		String page = (String) reply.get("page");
		assertTrue(page, page.contains("id=\"entry\" dojoType=\"com.ibm.btt.dijit.ContentPane\""));
		// The processor id appears only in the page's script, in single quotes, and must be sent
		// with each later step of the flow.
		String processorId = find("dse_processorId:'([^']*)'", page);

		// a step that stays on the page gets the fields it asks for
		reply = JSONObject.parse(post(browser, "/Request", "ajax", request(sessionId, "ajaxFlow", "2")
				+ ",\"dse_processorId\":\"" + processorId + "\",\"dse_processorState\":\"entry\",\"dse_nextEventName\":\"update\""
				+ ",\"account\":\"A9\",\"amount\":\"7\",\"dse_outFieldSet\":\"account,amount\""));
		assertEquals("ajaxFlow_refresh", reply.get("command"));
		// For a refresh, data is a JSON object held in a string, so it is parsed a second time.
		JSONObject fields = JSONObject.parse((String) reply.get("data"));
		assertEquals("A9", fields.get("account"));
		assertEquals(7L, ((Number) fields.get("amount")).longValue());
		assertFalse(fields.containsKey("branch"));
	}
}
