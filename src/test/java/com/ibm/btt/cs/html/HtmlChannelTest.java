package com.ibm.btt.cs.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.webapp.WebServer;

/**
 * The HTML channel of the started program as a browser uses it: the session start, a form posted
 * to an operation with its typed-data validation, a flow (processor) from page to page, and the
 * expiry of sessions and idle processors. Pages are the JSPs of src/main/webapp/html, built with
 * the studio tags.
 */
public class HtmlChannelTest {

	/**
	 * One web server serves all the tests of the class.
	 */
	@ClassRule
	public static final WebServer server = new WebServer();

	/** A browser on the reply pages of /Request: posts the hidden fields of the last page's form. */
	private static class Page extends WebServer.Browser {
		/**
		 * The text of the last reply page; submit and follow read their form and links from it.
		 */
		String text;

		/** Opens the first page (which starts the HTTP session) and with it the HTML session's home page. */
		Page open() throws Exception {
			text = call(server.url() + "/html/index.jsp", null);
			// The home page's form carries the new session's hidden fields, so posting only those
			// opens the HTML session.
			return submit("");
		}

		Page post(String body) throws Exception {
			text = call(server.url() + "/Request", body);
			// The page text is the failure message, so a server error page is shown when the
			// status is wrong.
			assertEquals(text, 200, status);
			return this;
		}

		/** Submits the page's form with the given fields. */
		Page submit(String fields) throws Exception {
			StringBuilder body = new StringBuilder(fields);
			// Only hidden inputs with exactly this attribute order are found. Values are
			// URL-encoded but names are not, and the given fields come first.
			Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(text);
			while (m.find())
				body.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8"));
			return post(body.toString());
		}

		/** Follows the page's link with the given text. */
		Page follow(String link) throws Exception {
			// The link text is put into the regex as it is, so it must not contain regex
			// metacharacters; only links to /btt/Request match.
			Matcher m = Pattern.compile("<a href=\"/btt/Request\\?([^\"]*)\"[^>]*>" + link + "</a>").matcher(text);
			assertTrue(link + " in " + text, m.find());
			return post(m.group(1));
		}

		String title() {
			// Takes the first title; 7 is the length of "<title>". A page without a title throws.
			return text.substring(text.indexOf("<title>") + 7, text.indexOf("</title>"));
		}

		boolean shows(String s) {
			return text.contains(s);
		}
	}

	@Test
	public void formRunsItsOperationInTheSessionAndShowsTheValidationErrors() throws Exception {
		Page page = new Page().open();
		assertEquals("Home", page.title());
		assertTrue(page.text, page.shows("<h1>Branch 0001</h1>"));
		assertTrue(page.text, page.shows("name=\"dse_operationName\" value=\"transferOp\""));

		// An empty mandatory account and an unparsable amount each give an error; the amount field
		// is shown empty, not as "1x", and the errors are also listed by number.
		page.submit("account=&amount=1x");
		assertEquals("Home", page.title());
		assertTrue(page.text, page.shows("name=\"account\" value=\"\" /> <font color=\"orangered\">A value is mandatory; it can not be empty.</font>"));
		assertTrue(page.text, page.shows("name=\"amount\" value=\"\" /> <font color=\"orangered\">The value can not be unformatted"));
		assertTrue(page.text, page.shows("1. ") && page.shows("2. "));

		// "0120" is unformatted to 120 and shown without the leading zero.
		page.submit("account=A1&amount=0120");
		assertEquals("Transferred", page.title());
		assertTrue(page.text, page.shows("<h1>Transferred 120 from A1</h1>"));
		assertTrue(page.text, page.shows("<p>Branch 0001</p>"));
	}

	@Test
	public void flowRunsFromPageToPageWithItsGuardOperationAndSubflow() throws Exception {
		Page page = new Page().open().follow("Transfer in steps");
		assertEquals("Transfer", page.title());
		assertTrue(page.text, page.shows("<option value=\"A1\">Savings</option>") && page.shows("<option value=\"A2\">Checking</option>"));

		page.submit("account=A1&amount=");
		assertTrue(page.text, page.shows("name=\"amount\" value=\"\" /> <font color=\"orangered\">A value is mandatory"));

		page.submit("account=A1&amount=120");
		assertEquals("Confirm", page.title());
		assertTrue(page.text, page.shows("Transfer 120 from A1?"));

		// Going back keeps the entered values: the account stays selected and the amount stays
		// filled in.
		page.follow("Back");
		assertEquals("Transfer", page.title());
		assertTrue(page.text, page.shows("<option value=\"A1\" selected=\"selected\">") && page.shows("value=\"120\""));

		// the limit check operation's exit event leads to the rejection page
		page.submit("account=A1&amount=5000");
		assertEquals("Rejected", page.title());
		assertTrue(page.text, page.shows("The amount 5000 is over the limit 1000"));
		page.follow("Back");

		// the guard of the limit check sends a non-positive amount back to the input page
		page.submit("account=A2&amount=0");
		assertEquals("Transfer", page.title());

		// 7 passes the limit check to the confirmation page; submitting that page with no fields
		// confirms it and leads to the receipt subflow.
		page.submit("account=A2&amount=7").submit("");
		assertEquals("Receipt", page.title());
		assertTrue(page.text, page.shows("name=\"dse_operationName\" value=\"receiptFlow\""));

		page.submit("copies=2");
		assertEquals("Done", page.title());
		assertTrue(page.text, page.shows("<h1>Transferred 7 from A2</h1>"));
		// When the flow reaches its final page, no processor is left for the session.
		assertTrue(HtmlProcessorManager.getProcessorInfoTable(page.sessionId()).isEmpty());
	}

	@Test
	public void cancelEndsTheFlowOnItsFinalPage() throws Exception {
		Page page = new Page().open().follow("Transfer in steps").follow("Cancel");
		assertEquals("Home", page.title());
		assertTrue(HtmlProcessorManager.getProcessorInfoTable(page.sessionId()).isEmpty());
	}

	@Test
	public void requestWithoutSessionIsRefused() throws Exception {
		// The post has no session, so it is refused and no session id is given out.
		Page page = new Page().post("dse_operationName=transferOp&account=A1&amount=1");
		assertTrue(page.text, page.shows("DSECSSessionNotEstablishedException"));
		assertNull(page.sessionId());
	}

	@Test
	public void expiredSessionIsPrunedAndThenRefused() throws Exception {
		// The 1-second limit is set only while this session is opened and is put back at once;
		// sessions made afterwards get 1800 seconds.
		server.getWebApp().getSessionHandler().setMaxInactiveInterval(1);
		Page page;
		try {
			page = new Page().open();
		} finally {
			server.getWebApp().getSessionHandler().setMaxInactiveInterval(1800);
		}
		String sessionId = page.sessionId();
		Context sessionCtx = (Context) CSSessionHandler.getCurrentContextForSession(sessionId);
		// A live session context is chained to a parent; on expiry it is unchained and the session
		// entry is removed.
		assertNotNull(sessionCtx.getParent());
		// This waits well past the 1-second limit.
		Thread.sleep(2500);

		page.submit("account=A1&amount=1");
		assertTrue(page.text, page.shows("DSECSSessionNotEstablishedException"));
		assertNull(sessionCtx.getParent());
		assertNull(CSSessionHandler.getSession(sessionId));
	}

	@Test
	public void idleProcessorExpires() throws Exception {
		Page page = new Page().open().follow("Transfer in steps");
		KeyedCollection html = (KeyedCollection) ChannelInitializer.getSettings().getElementAt("html");
		// The timeout is saved and restored so other tests keep the configured one; the processor
		// made before the change still expires under the 1-second value.
		Object timeout = html.getValueAt("defaultProcessesTimeout");
		html.setValueAt("defaultProcessesTimeout", "1");
		try {
			Thread.sleep(2500);
		} finally {
			html.setValueAt("defaultProcessesTimeout", timeout);
		}
		assertTrue(HtmlProcessorManager.getProcessorInfoTable(page.sessionId()).isEmpty());
		page.submit("account=A1&amount=1");
		// Posting to a processor that has expired leads to the error page.
		assertEquals("Error", page.title());
	}
}
