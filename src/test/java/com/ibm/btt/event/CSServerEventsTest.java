/*
 * Exercises the CSServer event paths over HTTP against a web server started once for the class,
 * with the server's output timeout set to 1000. post() writes name and value fields into a request
 * body with CSDataSender, sends it to a notification servlet and returns a reader over the reply.
 * poll() runs such a post on the thread pool, because the servlet holds the request until there is
 * an event or a timeout. invoke() asks EventManagerServerInvoker to add or remove an event handler
 * for a session.
 */
package com.ibm.btt.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.webapp.WebServer;

/**
 * Client/server events through the running program: the CSServer its start-up servlet starts and
 * the two notification servlets of web.xml, reached over HTTP with their binary protocol (the
 * CSDataSender fields the Java client's CSNotif*Protocol classes write): server events delivered
 * to a client session that asked for them, client events handed to the server handlers, and the
 * inactivity events of the server's session check for idle client sessions.
 */
public class CSServerEventsTest {

	/**
	 * A cached pool gives each blocking poll or signal its own thread; stop interrupts any that
	 * are still waiting.
	 */
	static ExecutorService threads = Executors.newCachedThreadPool();

	static WebServer web;

	static CSServer server;

	@BeforeClass
	public static void start() throws Exception {
		web = new WebServer().start();
		server = CSServer.getInstance();
		// The second poll in the first test depends on an empty poll returning well within its
		// 5-second wait.
		server.setOutputTimeout(1000);
	}

	@AfterClass
	public static void stop() throws Exception {
		threads.shutdownNow();
		web.stop();
	}

	/** posts the CSDataSender fields (name, value) to the servlet; returns the reply fields */
	static CSDataSender post(String servlet, Object... fields) throws Exception {
		CSDataSender sender = new CSDataSender();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The field count is half the arguments, since fields come as name and value pairs, so
		// callers must pass an even number of arguments.
		sender.beginSend(new DataOutputStream(body), fields.length / 2);
		for (int i = 0; i < fields.length; i += 2) {
			byte[] name = sender.getBytesUTF8((String) fields[i]);
			// Byte arrays are sent as binary fields; anything else is cast to String and sent as
			// UTF-8 text.
			if (fields[i + 1] instanceof byte[]) {
				sender.sendBytes(name, (byte[]) fields[i + 1]);
			} else {
				sender.sendString(name, sender.getBytesUTF8((String) fields[i + 1]));
			}
		}
		// Servlets are addressed by their class name under /servlet/.
		HttpURLConnection con = (HttpURLConnection) new URL(web.url() + "/servlet/com.ibm.btt.event." + servlet)
				.openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.getOutputStream().write(body.toByteArray());
		// Any status other than 200 fails the test before the reply is read.
		assertEquals(200, con.getResponseCode());
		CSDataSender reply = new CSDataSender();
		// The reader is prepared with the response's content length, and callers then read its
		// fields by name.
		reply.beginReceive(new DataInputStream(con.getInputStream()), con.getContentLength());
		return reply;
	}

	static String invoke(String sessionId, String request) throws Exception {
		// The invoker reads the keys SessionId and data.formattedData; the request text has the
		// form command+event+notifier, and the first test checks that the reply echoes it.
		Map params = new HashMap();
		params.put("SessionId", sessionId);
		params.put("data.formattedData", request);
		return (String) new EventManagerServerInvoker().execute(params);
	}

	/** the client's poll for the events of its terminal */
	static Future<CSDataSender> poll(final String tid, final String sessionId) {
		// p1 carries the terminal id and sessionID carries the session; the future completes when
		// the servlet replies.
		return threads.submit(() -> post("CSNotifSrvToClProtocolServlet", "p1", tid, "sessionID", sessionId));
	}

	@Test
	public void serverEventReachesTheClientSessionThatAskedForIt() throws Exception {
		WebServer.Browser browser = new WebServer.Browser();
		browser.call(web.url() + "/", null);
		String session = browser.sessionId();
		String tid = CSSessionHandler.getTIDForSession(session);
		// Falls back to the session id when no terminal id is registered for the session.
		tid = tid == null ? session : tid;
		final BTTNotifier notifier = new BTTNotifier("accountNotifier");
		assertEquals("addHandler+balanceChanged+accountNotifier",
				invoke(session, "addHandler+balanceChanged+accountNotifier"));

		Future<CSDataSender> first = poll(tid, session);
		// Waits until the server has a waiting entry for the terminal, so the event is signalled
		// only after the poll is registered.
		while (CSServer.synchronizedEvents.get(tid) == null) {
			Thread.sleep(10);
		}
		final Hashtable parms = new Hashtable();
		parms.put("balance", "10.00");
		// Signalled on a pool thread because signalEvent returns only once the next poll confirms
		// the delivery.
		Future<?> signal = threads.submit(() -> {
			notifier.signalEvent("balanceChanged", parms);
			return null;
		});
		CSDataSender reply = first.get(5, TimeUnit.SECONDS);
		assertEquals("OK", reply.receiveString("result"));
		// The List field holds a serialized Vector of the delivered events, and the first one is
		// checked.
		Vector events = (Vector) new CSSerializer().deserialize(reply.receiveBytes("List"));
		BTTEventObject event = (BTTEventObject) events.elementAt(0);
		assertEquals("balanceChanged", event.getName());
		assertEquals("accountNotifier", event.getSourceName());
		assertEquals("10.00", event.getParameters().get("balance"));

		// the next poll confirms the delivery, which frees the notifier, then times out empty
		Future<CSDataSender> second = poll(tid, session);
		signal.get(5, TimeUnit.SECONDS);
		// An empty poll's List field deserializes to null.
		assertNull(new CSSerializer().deserialize(second.get(5, TimeUnit.SECONDS).receiveBytes("List")));

		invoke(session, "removeHandler+balanceChanged+accountNotifier");
		threads.submit(() -> {
			notifier.signalEvent("balanceChanged", parms);
			return null;
		}).get(5, TimeUnit.SECONDS);
		try {
			// A second removal of the same handler throws DSEHandlerNotFoundException.
			invoke(session, "removeHandler+balanceChanged+accountNotifier");
			fail("the session no longer handles the event");
		} catch (DSEHandlerNotFoundException expected) {
		}
		notifier.terminate();
	}

	@Test
	public void clientEventReachesTheServerHandlers() throws Exception {
		final List<DSEEventObject> got = new ArrayList<DSEEventObject>();
		// Server handler that records each event dispatched to it.
		BTTHandler handler = new BTTHandler() {
			public Handler dispatchEvent(DSEEventObject event) {
				got.add(event);
				return this;
			}
		};
		// Registers for keyPressed from the source clientPanel, which the event below matches on
		// both counts.
		handler.handleEvent("keyPressed", "clientPanel");

		DSEEventObject event = new DSEEventObject("keyPressed");
		event.setSourceName("clientPanel");
		event.getParameters().put("key", "F1");
		CSDataSender reply = post("CSNotifClToSrvProtocolServlet",
				"param1", new CSSerializer().serialize(event), "param2", "S2");
		assertEquals("OK", reply.receiveString("result"));
		assertEquals(1, got.size());
		assertEquals("F1", got.get(0).getParameters().get("key"));

		handler.stopHandlingEvent("keyPressed", "clientPanel");
		// After stopHandlingEvent the same post no longer reaches the handler, so the count stays
		// at 1.
		post("CSNotifClToSrvProtocolServlet", "param1", new CSSerializer().serialize(event), "param2", "S2");
		assertEquals(1, got.size());

		// A serialized String is not an event, and the servlet replies EXCEPTION.
		reply = post("CSNotifClToSrvProtocolServlet", "param1", new CSSerializer().serialize("no event"),
				"param2", "S2");
		assertEquals("EXCEPTION", reply.receiveString("result"));

		// a type the protocol does not carry is refused before it is built
		reply = post("CSNotifClToSrvProtocolServlet", "param1",
				new CSSerializer().serialize(new java.net.URI("http://localhost/")), "param2", "S2");
		assertEquals("EXCEPTION", reply.receiveString("result"));
		// The exception field holds the text of the thrown exception, which starts with its class
		// name.
		assertTrue(reply.receiveString("exception").startsWith("java.io.InvalidClassException"));
	}

	@Test
	public void removedNotificationListenerIsNoLongerTold() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		CSNotificationListener[] listeners = new CSNotificationListener[3];
		for (int i = 0; i < listeners.length; i++) {
			final String name = "l" + i;
			listeners[i] = event -> heard.add(name);
			server.addCSNotificationListener(listeners[i]);
		}
		// the server's own listener and the first added sit deepest in the chain
		server.removeCSNotificationListener(listeners[0]);
		// Only l1 and l2 are still registered when the event fires.
		server.fireHandleCSNotificationEvent(new CSNotificationEvent(server));
		// The remaining two are removed so the shared server keeps no listeners from this test.
		server.removeCSNotificationListener(listeners[1]);
		server.removeCSNotificationListener(listeners[2]);
		assertEquals(Arrays.asList("l1", "l2"), heard);
	}

	@Test
	public void idleClientSessionsReachTheInactivityListeners() throws Exception {
		// the start-up servlet started the server and its session check with the settings of btt.xml
		assertEquals(CSServer.INITIATED, server.getServerStatus());
		assertEquals(300, server.getInactivityClientTimeout());
		assertEquals(1000, server.getTimeBetweenSessionCheck());
		final List<String> expired = new CopyOnWriteArrayList<String>();
		CSInactivityClientListener listener = event -> expired.add(event.getSessionExpired());
		server.addCSInactivityClientListener(listener);
		// Lowered to 1 so an idle session expires within the 5-second wait below; the finally
		// block restores 300 and removes the listener.
		server.setInactivityClientTimeout(1);
		try {
			WebServer.Browser browser = new WebServer.Browser();
			browser.call(web.url() + "/", null);
			String session = browser.sessionId();
			// a session in use does not expire
			for (int i = 0; i < 8; i++) {
				Thread.sleep(300);
				browser.call(web.url() + "/", null);
			}
			assertFalse(expired.contains(session));
			assertFalse(CSSessionHandler.getSession(session).getExpired());
			// idle for longer than the timeout, the next check expires it
			long end = System.currentTimeMillis() + 5000;
			// Waits at most 5 seconds, checking every 50 ms, for the listener to report the
			// session.
			while (!expired.contains(session) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertTrue(expired.contains(session));
			assertTrue(CSSessionHandler.getSession(session).getExpired());
		} finally {
			server.setInactivityClientTimeout(300);
			server.removeCSInactivityClientListener(listener);
		}
	}
}
