/*
 * Starts an embedded web server once for the class and opens a session. It then runs dojoWidgetsOp
 * with widgets.jsp as the reply page and keeps the returned HTML in a static field. Each test
 * pulls single elements out of that HTML by id with a regular expression and checks that given
 * fragments of their markup appear. Because element reads the stored page, start must run first.
 * Before the page is stored, &quot; entities become plain quotes, so the expected fragments can be
 * written with ordinary escaped quotes.
 */
package com.ibm.btt.dojo.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.webapp.WebServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Dojo tags of a reply page of the HTML channel (dojo/widgets.jsp, reply of the operation
 * dojoWidgetsOp) write their widgets with the data of the operation's context.
 */
public class DojoTagsTest {

	/** The operation of the page, which fills the lists it shows. */
	static final Class<?> OPERATION = WidgetsDataOp.class;

	private static WebServer server;

	private static String page;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebServer().start();
		WebServer.Browser browser = new WebServer.Browser();
		browser.call(server.url() + "/", null);
		// The createSession reply carries the new session id in a hidden dse_sessionId input.
		// Group 1 captures the text between its value quotes, and that text is passed on in the
		// next request.
		Matcher m = Pattern.compile("name=\"dse_sessionId\" value=\"([^\"]*)\"").matcher(
				browser.call(server.url() + "/Request", "createSession=true"));
		assertTrue(m.find());
		// The form fields name the operation, the session and the reply page, the last as a path
		// relative to the Request servlet. pageId 1 and applicationId -1 are sent as fixed values.
		page = browser.call(server.url() + "/Request", "dse_operationName=dojoWidgetsOp&dse_sessionId=" + m.group(1)
				+ "&dse_applicationId=-1&dse_pageId=1&dse_replyPage=../dojo/widgets.jsp").replace("&quot;", "\"");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String element(String id) {
		// Matches an opening tag of lowercase letters that carries the given id, plus, when
		// present, everything up to the matching closing tag through the backreference \1. DOTALL
		// lets the lazy body span lines. For a tag with no closing tag, only the opening tag is
		// returned. The id is put into the pattern as regex text.
		Matcher m = Pattern.compile("<([a-z]+)[^>]* id=\"" + id + "\"[^>]*>(.*?</\\1>)?", Pattern.DOTALL).matcher(page);
		assertTrue(id + " in " + page, m.find());
		return m.group();
	}

	/**
	 * Checks the fragments in order and fails on the first missing one, printing the whole text it
	 * searched.
	 */
	static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	@Test
	public void widgetsShowTheContextData() throws Exception {
		// Store data and column structure are compared after the entity replacement, so the JSON
		// inside each attribute shows its own double quotes.
		assertHas(element("accountsGrid"), "dojoType=\"com.ibm.btt.dijit.Grid\"",
				"storeData=\"[{\"number\":\"A1\",\"balance\":10},{\"number\":\"B2\",\"balance\":20}]\"",
				"structure=\"[{noscroll: true,cells: [{'field':'number', 'name':'Number', 'width':'80px'}]},[{'field':'balance', 'name':'Balance'}]]\"",
				"\"number\" : com.ibm.btt.dijit.GridComparer.instance.compareString({})",
				"\"balance\" : com.ibm.btt.dijit.GridComparer.instance.compareNumber({})",
				"name=\"selectedAccount\"", "selectionMode=\"single\"",
				"contextMenus=\"[{'label':'Details', bttParams:{", "dse_nextEventName:'details'}}]\"");
		assertHas(element("currency"), "dojoType=\"com.ibm.btt.dijit.ComboBox\"",
				"<option value=\"USD\">USD</option><option value=\"EUR\" selected=\"selected\">EUR</option></select>");
		assertHas(element("services"), "dojoType=\"com.ibm.btt.dijit.MultiSelect\"", "multiple=\"multiple\"",
				"<option value=\"sms\">sms</option><option value=\"mail\" selected=\"selected\">mail</option><option value=\"fax\">fax</option>");
		assertHas(element("notify"), "dojoType=\"com.ibm.btt.dijit.CheckBox\"", "type=\"checkbox\"", "checked=\"checked\"");
		assertHas(element("save"), "dojoType=\"com.ibm.btt.dijit.Button\"", "dse_operationName:'ajaxAccountOp'}\">Save</button>");
		assertHas(element("start"), "dojoType=\"com.ibm.btt.dijit.Anchor\"", "dse_operationName:'ajaxFlow', dse_nextEventName:'start'}");
		assertHas(element("pane"), "dojoType=\"com.ibm.btt.dijit.ContentPane\"",
				"dse_operationName:'dojoWidgetsOp', dse_nextEventName:'refresh'}\">Pane</div>");
	}

	@Test
	public void xhtmlWidgetGetsItsAttributesFromTheWidgetsConfig() throws Exception {
		// The x-prefixed checkbox is written as a plain input without dojoType. Its widget
		// settings appear instead in the dse_widgetsConfig script block checked below.
		String checkBox = element("xnotify");
		assertHas(checkBox, "tabindex=\"3\"", "type=\"checkbox\"", "name=\"notify\"", "checked=\"checked\"");
		assertFalse(checkBox, checkBox.contains("dojoType"));
		// Captures the value assigned to window["dse_widgetsConfig"]. Without DOTALL the greedy
		// group stays on one line and runs to the last </script> on it.
		Matcher config = Pattern.compile("<script type=\"text/javascript\">window\\[\"dse_widgetsConfig\"\\] = (.*)</script>").matcher(page);
		assertTrue(page, config.find());
		// Here the grid's store data is a string inside a JSON object, so its own quotes appear
		// backslash-escaped in the page text.
		assertHas(config.group(1), "{\"id\":\"xnotify\",\"dojoType\":\"com.ibm.btt.dijit.CheckBox\",\"name\":\"notify\",\"value\":\"true\"}",
				"\"id\":\"xgrid\",\"dojoType\":\"com.ibm.btt.dijit.Grid\"", "\"storeData\":\"[{\\\"balance\\\":10},{\\\"balance\\\":20}]\"",
				"\"structure\":\"[[{'field':'balance', 'name':'Balance'}]]\"",
				"\"contextMenus\":\"[{'label':'Open', bttParams:{");
	}
}
