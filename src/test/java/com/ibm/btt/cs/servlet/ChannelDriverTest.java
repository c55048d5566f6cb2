/*
 * Drives CSReqServlet and BTTChannelDriver with FakeHttp requests and checks, through Recorder,
 * which handler method ran and with what context. Before each test, ChannelInitializer loads
 * settings that map user agents to devices, either by exact match or by substring according to the
 * entry's description. The settings also give each device its handler classes and options such as
 * cookies, encoding and runInSession, plus a Broken device whose handler class cannot be loaded.
 * The driver builds the handlers itself from their class names, so Recorder keeps what it sees in
 * static fields, and these are cleared after each settings load.
 */
package com.ibm.btt.cs.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;
import com.ibm.btt.http.HttpChannelResponse;
import com.ibm.btt.http.JavaEstablishSessionRequest;

/**
 * The request channel as CSReqServlet runs it: device routing from the channel settings, the
 * handlers they name, request parsing and the session checks.
 */
public class ChannelDriverTest {

	/** Request and presentation handler named in the settings; records what the driver calls. */
	public static class Recorder implements RequestHandler, PresentationHandler {
		/**
		 * The fields are static because the instances are created by the channel from the class
		 * name, not by the test. Each test begins with them emptied by settings().
		 */
		static List<String> calls = new ArrayList<String>();
		static ChannelContext last;
		static Exception error;

		public void processRequest(ChannelContext ctx) { calls.add("request"); last = ctx; }
		public void processSessionRequest(ChannelContext ctx) { calls.add("session"); last = ctx; }
		public void processReply(ChannelContext ctx, Object reply) { }
		public void processSessionReply(ChannelContext ctx) { }
		public void processException(ChannelContext ctx, Exception e) { calls.add("exception"); error = e; }
	}

	/**
	 * The same recording class is named as both the request handler and the presentation handler
	 * of every normal device.
	 */
	private static final String REC = Recorder.class.getName();
	/**
	 * This user agent matches neither the "Kiosk" nor the "Phone" entry, so it reaches a device
	 * only through the channel's built-in mapping, which the tests expect to be html.
	 */
	private static final String BROWSER = "Mozilla/5.0 (X11)";

	/**
	 * In the devices collection, the name is the user-agent text, the value is the device type and
	 * the description is the match rule ("equals" or "contains").
	 */
	private static DataElement field(String name, String value, String description) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		f.setDescription(description);
		return f;
	}

	private static KeyedCollection kc(String name, DataElement... children) {
		KeyedCollection kc = new KeyedCollection();
		kc.setName(name);
		for (DataElement child : children)
			kc.addElement(child);
		return kc;
	}

	private static KeyedCollection device(String name, DataElement... extra) throws Exception {
		KeyedCollection kc = kc(name, field("requestHandler", REC, null), field("presentationHandler", REC, null));
		for (DataElement e : extra)
			kc.addElement(e);
		return kc;
	}

	@Before
	public void settings() throws Exception {
		// Kiosk must equal the user agent exactly, while Phone need only be contained in it.
		// Broken has no presentation handler entry and names a request handler class that does not
		// exist.
		new ChannelInitializer().initialize(kc("channel",
				kc("devices", field("Kiosk", "html", "equals"), field("Phone", "mobile", "contains")),
				device("html", field("cookies", "true", null), field("encoding", "UTF-8", null)),
				device("java", field("cookies", "false", null)),
				device("mobile", field("runInSession", "false", null)),
				kc("Broken", field("requestHandler", "no.such.Handler", null))));
		Recorder.calls.clear();
		Recorder.last = null;
		Recorder.error = null;
	}

	private static FakeHttp serve(FakeHttp http) throws Exception {
		new CSReqServlet().service(http.request(), http.response());
		return http;
	}

	private static Object data(String key) {
		return Recorder.last.getRequestData().tryGetValueAt(key);
	}

	@Test
	public void routesUserAgentsToTheirDevice() throws Exception {
		// "Kiosk" matches exactly, "MyPhone 2" contains "Phone", the browser string falls back to
		// html and "CSClient" falls back to java.
		String[][] cases = { { "Kiosk", "html" }, { "MyPhone 2", "mobile" }, { BROWSER, "html" },
				{ "CSClient", "java" } };
		for (String[] c : cases) {
			// With applicationId "dse_ignore", the request needs no session, so routing can be
			// checked without one.
			serve(new FakeHttp(c[0]).param("applicationId", "dse_ignore"));
			assertEquals(c[0], c[1], Recorder.last.getDeviceType());
		}
	}

	@Test
	public void devicesEntryWithoutDescriptionKeepsBuiltInMapping() throws Exception {
		// An entry without a match rule does not affect routing for other agents: the browser
		// still reaches html through the built-in mapping.
		new ChannelInitializer().initialize(kc("channel", kc("devices", field("Kiosk", "html", null)),
				device("html")));
		serve(new FakeHttp(BROWSER).param("applicationId", "dse_ignore"));
		assertEquals("[request]", Recorder.calls.toString());
		assertEquals("html", Recorder.last.getDeviceType());
	}

	@Test
	public void unknownDeviceGetsServerError() throws Exception {
		FakeHttp http = serve(new FakeHttp("curl/8.0"));
		assertTrue(Recorder.calls.isEmpty());
		// The user agent is echoed in the error page with its apostrophe HTML-escaped as &#39;.
		assertTrue(http.output(), http.output().contains("deviceType &#39;curl/8.0"));
	}

	@Test
	public void handlerMissingFromClasspathGivesServerError() throws Exception {
		// No handler is reached, and the error names the missing presentation handler for device
		// "Broken".
		FakeHttp http = serve(new FakeHttp("Broken"));
		assertTrue(Recorder.calls.isEmpty());
		assertTrue(http.output(), http.output().contains("No presentation handler is registered for device type &#39;Broken"));
	}

	@Test
	public void handlersAreBuiltOncePerDeviceUntilSettingsReload() throws Exception {
		serve(new FakeHttp(BROWSER).param("applicationId", "dse_ignore"));
		// The registry keeps the handler built on the first request and returns the same instance
		// on the next. Reloading settings clears it, and the following request builds a new one.
		Object handler = HandlerRegistry.getInstance().getChannelHandler("html");
		serve(new FakeHttp(BROWSER).param("applicationId", "dse_ignore"));
		assertSame(handler, HandlerRegistry.getInstance().getChannelHandler("html"));
		settings();
		assertNull(HandlerRegistry.getInstance().getChannelHandler("html"));
		serve(new FakeHttp(BROWSER).param("applicationId", "dse_ignore"));
		assertNotSame(handler, HandlerRegistry.getInstance().getChannelHandler("html"));
	}

	@Test
	public void sessionRequestParsesParametersHeadersAndEncoding() throws Exception {
		// Parameter "b" has two values, and the session id comes from the fake HTTP session.
		FakeHttp http = new FakeHttp(BROWSER).session("S1").param("a", "1").param("b", "x", "y");
		http.headers.put("X-Test", "v");
		serve(http);
		assertEquals("[request]", Recorder.calls.toString());
		assertEquals("S1", Recorder.last.getChannelSession().getId());
		// The html device's configured encoding is set on the request before the parameters are
		// read.
		assertEquals("UTF-8", http.encoding);
		assertEquals("1", data("data.a"));
		// Multi-valued parameters stay a String[] under "data", and headers appear under "header"
		// by their name.
		assertArrayEquals(new String[] { "x", "y" }, (String[]) data("data.b"));
		assertEquals("v", data("header.X-Test"));
	}

	@Test
	public void requestWithoutSessionIsRefused() throws Exception {
		// A browser with neither a session nor dse_ignore gets processException with
		// DSECSSessionNotEstablishedException instead of processRequest.
		serve(new FakeHttp(BROWSER));
		assertEquals("[exception]", Recorder.calls.toString());
		assertTrue(Recorder.error instanceof DSECSSessionNotEstablishedException);
		// without cookies the session id must come with the data
		serve(new FakeHttp("CSClient"));
		assertTrue(Recorder.error instanceof DSECSSessionNotEstablishedException);
	}

	@Test
	public void dseIgnoreRunsWithoutSession() throws Exception {
		serve(new FakeHttp(BROWSER).param("applicationId", "dse_ignore"));
		assertEquals("[request]", Recorder.calls.toString());
		// dse_ignore requests reach the handler with a null channel session.
		assertNull(Recorder.last.getChannelSession());
	}

	@Test
	public void sessionlessDeviceIsMarkedDseIgnore() throws Exception {
		// The mobile device has runInSession false. Its applicationId is rewritten to dse_ignore
		// and no HTTP session is created.
		FakeHttp http = serve(new FakeHttp("MyPhone 2").param("applicationId", "app1"));
		assertEquals("[request]", Recorder.calls.toString());
		assertEquals("dse_ignore", data("data.applicationId"));
		assertNull(http.sessionId);
	}

	@Test
	public void sessionIdFromDataWhenDeviceUsesNoCookies() throws Exception {
		// On a device without cookies, the session id is read from the dse_sessionId parameter.
		serve(new FakeHttp("CSClient").param("dse_sessionId", "S7"));
		assertEquals("[request]", Recorder.calls.toString());
		assertEquals("S7", Recorder.last.getChannelSession().getId());
	}

	@Test
	public void createSessionGoesToSessionRequest() throws Exception {
		// createSession=true routes the request to processSessionRequest instead of
		// processRequest.
		serve(new FakeHttp(BROWSER).session("S1").param("createSession", "true"));
		assertEquals("[session]", Recorder.calls.toString());
	}

	@Test
	public void establishSessionRequestCreatesSessionUnlessClientDeclines() throws Exception {
		FakeHttp http = new FakeHttp(BROWSER);
		BTTChannelDriver driver = new BTTChannelDriver();
		// An establish-session request is sent straight through the driver. It creates the HTTP
		// session, which FakeHttp names "NEW", before calling processSessionRequest.
		driver.service(driver.createChannelContext(new JavaEstablishSessionRequest(http.request()),
				new HttpChannelResponse(http.response())));
		assertEquals("[session]", Recorder.calls.toString());
		assertEquals("NEW", Recorder.last.getChannelSession().getId());

		// createSession=false still reaches processSessionRequest, but no HTTP session is created.
		http = new FakeHttp(BROWSER).param("createSession", "false");
		driver.service(driver.createChannelContext(new JavaEstablishSessionRequest(http.request()),
				new HttpChannelResponse(http.response())));
		assertEquals("[session, session]", Recorder.calls.toString());
		assertNull(http.sessionId);
	}

	@Test
	public void expiredSessionIsInvalidatedAfterTheRequest() throws Exception {
		FakeHttp http = new FakeHttp(BROWSER).session("S1");
		// This attribute marks the HTTP session as expired. The request is still handled and the
		// session is invalidated afterwards, while a live session (S2) is left alone.
		http.sessionAttributes.put("session_state", "session_state_expired");
		serve(http);
		assertEquals("[request]", Recorder.calls.toString());
		assertTrue(http.invalidated);
		FakeHttp live = serve(new FakeHttp(BROWSER).session("S2"));
		assertFalse(live.invalidated);
	}
}
