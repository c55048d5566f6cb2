package com.ibm.btt.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Context;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.invoker.AccountBean;
import com.ibm.btt.webapp.WebServer;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The JSF front end of the started program: FacesServlet with faces-config.xml, whose BTT property
 * resolver lets the page read and write the bean context, and BTTJSFBaseBean.execute running the
 * invoker its button names.
 */
public class JsfFrontEndTest {

	/** The bean of the page and the bean its invoker calls, the back ends of the page. */
	static final Class<?>[] BACK_ENDS = { TransferBean.class, AccountBean.class };

	/**
	 * The page's view state has to go back with the post; the captured value is URL-encoded
	 * because it goes into a form body.
	 */
	private static final Pattern VIEW_STATE = Pattern.compile("name=\"javax.faces.ViewState\" id=\"javax.faces.ViewState\" value=\"([^\"]*)\"");

	@ClassRule
	public static final WebServer server = new WebServer();

	private String submit(WebServer.Browser browser, String page, String amount) throws Exception {
		Matcher state = VIEW_STATE.matcher(page);
		assertTrue(page, state.find());
		// The colons of the JSF field ids are escaped as %3A. transfer_submit is the button whose
		// action runs the invoker.
		return browser.call(server.url() + "/faces/jsf/transfer.jsp", "form=form&form%3Aaccount=0042&form%3Aamount="
				+ amount + "&form%3Atransfer_submit=Transfer&javax.faces.ViewState="
				+ URLEncoder.encode(state.group(1), "UTF-8"));
	}

	@Test
	public void thePageReadsAndWritesContextDataAndRunsTheInvoker() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		String page = browser.call(server.url() + "/faces/jsf/transfer.jsp", null);
		assertEquals(page, 200, browser.status);
		assertTrue(page, page.contains("name=\"form:account\" value=\"0001\""));
		// the bean context, read first, is chained to the session context
		Context beanCtx = beanContext(browser);
		// Before any submit, the bean context holds the page's initial account 0001.
		assertEquals("0001", beanCtx.getValueAt("account"));

		page = submit(browser, page, "300");
		assertEquals(page, 200, browser.status);
		assertTrue(page, page.contains("name=\"form:account\" value=\"0042\""));
		assertTrue(page, page.contains("<span id=\"form:result\">0042 credited 300</span>"));
		// execute closed the context the invoker's parameters and reply went through
		assertNull(beanContext(browser));
	}

	@Test
	public void aFailingInvokerLeavesTheContextOpenAndNoResult() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		// An amount of 0 makes the invoker fail.
		String page = submit(browser, browser.call(server.url() + "/faces/jsf/transfer.jsp", null), "0");
		// JSF aborts the action on the listener's exception and renders the page again
		assertEquals(page, 200, browser.status);
		assertTrue(page, page.contains("<span id=\"form:result\"></span>"));
		// The context is still open and still holds the submitted amount.
		assertEquals("0", beanContext(browser).getValueAt("amount"));
	}

	/** The context of the page's bean chained to the session context of the browser's session, or null. */
	private Context beanContext(WebServer.Browser browser) throws Exception {
		// The session context is found from the browser's session id, and the bean context is
		// picked from its children by name; no such child gives null.
		for (Object child : SessionHandler.findCurrentContextForSession(browser.sessionId()).getChildren()) {
			if ("jsfTransferCtx".equals(((Context) child).getName())) {
				return (Context) child;
			}
		}
		return null;
	}
}
