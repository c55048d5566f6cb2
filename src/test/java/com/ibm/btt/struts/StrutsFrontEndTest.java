package com.ibm.btt.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Context;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.webapp.WebServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The Struts front end of the started program: BTTActionServlet on *.do with struts-config.xml,
 * the request processor's flow context, the EJB actions running their operations through the
 * Struts bean invokers, the BTT parts of the module config (conditions, finals, process context
 * mappers of a switch to the module "/child"), the double-submit token and the tags of
 * btt-struts.tld on the pages.
 */
public class StrutsFrontEndTest {

	/** The form of struts-config.xml and the operation of dseoper.xml, the back ends of the pages. */
	static final Class<?>[] BACK_ENDS = { TransferForm.class, TransferOp.class };

	/**
	 * The hidden field written by the Struts token tag. Group 1 is the lowercase hex token.
	 */
	private static final Pattern TOKEN = Pattern.compile(
			"name=\"org.apache.struts.taglib.html.TOKEN\" value=\"([0-9a-f]+)\"");

	/**
	 * One server serves the whole class, so all tests share the web app and its static session
	 * table. Each test opens its own Browser and so its own session.
	 */
	@ClassRule
	public static final WebServer server = new WebServer();

	/** Signs in as alice; returns the transfer page. */
	private String signIn(WebServer.Browser browser) throws Exception {
		String page = browser.call(server.url() + "/struts/signIn.jsp", null);
		// The empty userId field shows that the form starts without an earlier user.
		assertTrue(page, page.contains("<input type=\"text\" name=\"userId\" value=\"\">"));
		page = browser.call(server.url() + "/signIn.do", "userId=alice&password=secret");
		assertEquals(page, 200, browser.status);
		return page;
	}

	/**
	 * Posts the form with the token found in the given page. Posting again from an older page
	 * reuses that page's token, which is how the double-submit test is provoked.
	 */
	private String post(WebServer.Browser browser, String path, String page, String body) throws Exception {
		Matcher token = TOKEN.matcher(page);
		assertTrue(page, token.find());
		return browser.call(server.url() + path, body + "&org.apache.struts.taglib.html.TOKEN=" + token.group(1));
	}

	@Test
	public void signInAndTransferRunTheirOperationsOnTheFlowContext() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String page = signIn(browser);
		assertTrue(page, page.contains("<span id=\"user\">alice</span>"));
		assertTrue(page, page.contains("<span id=\"balance\">1000</span>"));
		// the sign-in registered the session context of the session under its instance id
		Object current = CSSessionHandler.getCurrentContextForSession(browser.sessionId());
		assertTrue(String.valueOf(current), current instanceof String);

		page = post(browser, "/transfer.do", page, "account=C-1&amount=300&note=x");
		assertEquals(page, 200, browser.status);
		// 1000 - 300 = 700.
		assertTrue(page, page.contains("<span id=\"balance\">700</span>"));
		assertTrue(page, page.contains("<option value=\"C-1\" selected>Checking</option>"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"balance\" value=\"700\">700"));
		assertTrue(page, page.contains(">sent 300 from C-1</textarea>"));
	}

	@Test
	public void aFormSubmittedTwiceIsDiscarded() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String signedIn = signIn(browser);
		String page = post(browser, "/transfer.do", signedIn, "account=S-1&amount=100");
		assertTrue(page, page.contains("<span id=\"balance\">900</span>"));
		// This reuses the token of the signed-in page, which the first post already consumed. The
		// transfer is discarded and the balance stays at 900.
		page = post(browser, "/transfer.do", signedIn, "account=S-1&amount=100");
		assertTrue(page, page.contains("The form was submitted twice"));
		assertTrue(page, page.contains("<span id=\"balance\">900</span>"));
	}

	@Test
	public void aTrueConditionForwardsWithoutRunningTheOperation() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String page = post(browser, "/transfer.do", signIn(browser), "account=S-1&amount=50&confirm=true");
		assertTrue(page, page.contains("Confirm the transfer of <span id=\"amount\">50</span>"));
		// Reloading the page shows 1000, so the confirmed condition forwarded without running the
		// transfer.
		page = browser.call(server.url() + "/struts/transfer.jsp", null);
		assertTrue(page, page.contains("<span id=\"balance\">1000</span>"));
	}

	@Test
	public void aFinalForwardEndsTheFlow() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String page = signIn(browser);
		Context flowCtx = flowContext(browser);
		// The flow context is chained under the session's current context.
		assertEquals(flowCtx.getParent(), SessionHandler.findCurrentContextForSession(browser.sessionId()));
		// 5000 exceeds the balance of 1000, so the operation refuses and the final forward runs.
		page = post(browser, "/transfer.do", page, "account=S-1&amount=5000");
		// the page shows the pruned flow context
		assertTrue(page, page.contains(">refused: the balance is 1000</textarea>"));
		assertNull(flowContext(browser));
		assertNull(flowCtx.getParent());
		// A post after the flow ended starts a new flow context: 1000 - 100 = 900.
		page = post(browser, "/transfer.do", page, "account=S-1&amount=100");
		assertTrue(page, page.contains("<span id=\"balance\">900</span>"));
		assertNotSame(flowCtx, flowContext(browser));
	}

	@Test
	public void aNegativeAmountIsRefused() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		// A negative amount gets the same refusal as an overdraft, and the balance stays at 1000.
		String page = post(browser, "/transfer.do", signIn(browser), "account=S-1&amount=-100");
		assertTrue(page, page.contains(">refused: the balance is 1000</textarea>"));
	}

	@Test
	public void aSwitchRunsTheFlowOfAnotherModuleAndReturnsItsData() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		// prefix and page select the module /child and its transfer action. 200 from a balance of
		// 1000 leaves 800.
		String page = post(browser, "/toChild.do", signIn(browser), "prefix=/child&page=/transfer.do&amount=200");
		// the child flow took amount and balance, ran the transfer and returned balance and note
		assertTrue(page, page.contains("<span id=\"balance\">800</span>"));
		assertTrue(page, page.contains(">sent 200 from S-1</textarea>"));
		// The returned balance lands in the parent flow context as the String "800".
		assertEquals("800", flowContext(browser, "strutsFlowCtx").getValueAt("balance"));
		// its final forward ended the child flow
		assertNull(flowContext(browser, "strutsChildFlowCtx"));
	}

	private Context flowContext(WebServer.Browser browser) throws Exception {
		return flowContext(browser, "strutsFlowCtx");
	}

	/** The flow context of that name chained to the session context of the browser's session, or null. */
	private Context flowContext(WebServer.Browser browser, String name) throws Exception {
		for (Object child : SessionHandler.findCurrentContextForSession(browser.sessionId()).getChildren()) {
			if (name.equals(((Context) child).getName())) {
				return (Context) child;
			}
		}
		return null;
	}

	@Test
	public void logOffEndsTheSession() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String page = post(browser, "/transfer.do", signIn(browser), "account=S-1&amount=100");
		assertTrue(page, page.contains("<span id=\"balance\">900</span>"));
		String session = browser.sessionId();
		page = post(browser, "/logOff.do", page, "account=S-1");
		assertTrue(page, page.contains("name=\"userId\""));
		// Logging off gives the browser a new session id, and the old id no longer has a table
		// entry.
		assertNotEquals(session, browser.sessionId());
		assertNull(CSSessionHandler.getSession(session));
		// a new flow starts from the defined balance
		page = signIn(browser);
		// The new session starts again at 1000; the transfer of the old session did not carry
		// over.
		assertTrue(page, page.contains("<span id=\"balance\">1000</span>"));
	}
}
