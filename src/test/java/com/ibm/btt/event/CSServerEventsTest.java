package com.ibm.btt.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.config.InitManager;

/**
 * Client/server events through the CSServer started as the program starts it, and the two
 * notification servlets a client posts to: server events delivered to a client session that asked
 * for them, client events handed to the server handlers, and client inactivity events.
 */
public class CSServerEventsTest {

	static ExecutorService threads = Executors.newCachedThreadPool();

	static CSServer server;

	@BeforeClass
	public static void start() throws Exception {
		InitManager.reset("jar:///btt.xml");
		server = CSServer.getInstance();
		if (server.getServerStatus() != CSServer.INITIATED) {
			server.initiateServer();
		}
		server.setOutputTimeout(1000);
	}

	@AfterClass
	public static void stop() {
		threads.shutdownNow();
	}

	/** posts the CSDataSender fields (name, value) to the servlet; returns the reply fields */
	static CSDataSender post(HttpServlet servlet, Object... fields) throws Exception {
		CSDataSender sender = new CSDataSender();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		sender.beginSend(new DataOutputStream(body), fields.length / 2);
		for (int i = 0; i < fields.length; i += 2) {
			byte[] name = sender.getBytesUTF8((String) fields[i]);
			if (fields[i + 1] instanceof byte[]) {
				sender.sendBytes(name, (byte[]) fields[i + 1]);
			} else {
				sender.sendString(name, sender.getBytesUTF8((String) fields[i + 1]));
			}
		}
		final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final int length = body.size();
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, m, args) -> {
					if (m.getName().equals("getContentLength")) {
						return length;
					}
					if (m.getName().equals("getInputStream")) {
						return new ServletInputStream() {
							public int read() {
								return in.read();
							}
							public boolean isFinished() {
								return in.available() == 0;
							}
							public boolean isReady() {
								return true;
							}
							public void setReadListener(javax.servlet.ReadListener l) {
							}
						};
					}
					return null;
				});
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(
				HttpServletResponse.class.getClassLoader(), new Class[] { HttpServletResponse.class },
				(proxy, m, args) -> m.getName().equals("getOutputStream") ? new ServletOutputStream() {
					public void write(int b) {
						out.write(b);
					}
					public boolean isReady() {
						return true;
					}
					public void setWriteListener(javax.servlet.WriteListener l) {
					}
				} : null);
		servlet.getClass().getMethod("doPost", HttpServletRequest.class, HttpServletResponse.class)
				.invoke(servlet, req, res);
		CSDataSender reply = new CSDataSender();
		reply.beginReceive(new DataInputStream(new ByteArrayInputStream(out.toByteArray())), out.size());
		return reply;
	}

	static String invoke(String sessionId, String request) throws Exception {
		Map params = new HashMap();
		params.put("SessionId", sessionId);
		params.put("data.formattedData", request);
		return (String) new EventManagerServerInvoker().execute(params);
	}

	/** the client's poll for the events of its terminal */
	static Future<CSDataSender> poll(final String tid) {
		return threads.submit(() -> post(new CSNotifSrvToClProtocolServlet(), "p1", tid, "sessionID", tid));
	}

	@Test
	public void serverEventReachesTheClientSessionThatAskedForIt() throws Exception {
		final BTTNotifier notifier = new BTTNotifier("accountNotifier");
		assertEquals("addHandler+balanceChanged+accountNotifier",
				invoke("S1", "addHandler+balanceChanged+accountNotifier"));

		Future<CSDataSender> first = poll("S1");
		while (CSServer.synchronizedEvents.get("S1") == null) {
			Thread.sleep(10);
		}
		final Hashtable parms = new Hashtable();
		parms.put("balance", "10.00");
		Future<?> signal = threads.submit(() -> {
			notifier.signalEvent("balanceChanged", parms);
			return null;
		});
		CSDataSender reply = first.get(5, TimeUnit.SECONDS);
		assertEquals("OK", reply.receiveString("result"));
		Vector events = (Vector) new CSSerializer().deserialize(reply.receiveBytes("List"));
		BTTEventObject event = (BTTEventObject) events.elementAt(0);
		assertEquals("balanceChanged", event.getName());
		assertEquals("accountNotifier", event.getSourceName());
		assertEquals("10.00", event.getParameters().get("balance"));

		// the next poll confirms the delivery, which frees the notifier, then times out empty
		Future<CSDataSender> second = poll("S1");
		signal.get(5, TimeUnit.SECONDS);
		assertNull(new CSSerializer().deserialize(second.get(5, TimeUnit.SECONDS).receiveBytes("List")));

		invoke("S1", "removeHandler+balanceChanged+accountNotifier");
		threads.submit(() -> {
			notifier.signalEvent("balanceChanged", parms);
			return null;
		}).get(5, TimeUnit.SECONDS);
		try {
			invoke("S1", "removeHandler+balanceChanged+accountNotifier");
			fail("the session no longer handles the event");
		} catch (DSEHandlerNotFoundException expected) {
		}
		notifier.terminate();
	}

	@Test
	public void clientEventReachesTheServerHandlers() throws Exception {
		final List<DSEEventObject> got = new ArrayList<DSEEventObject>();
		BTTHandler handler = new BTTHandler() {
			public Handler dispatchEvent(DSEEventObject event) {
				got.add(event);
				return this;
			}
		};
		handler.handleEvent("keyPressed", "clientPanel");

		DSEEventObject event = new DSEEventObject("keyPressed");
		event.setSourceName("clientPanel");
		event.getParameters().put("key", "F1");
		CSDataSender reply = post(new CSNotifClToSrvProtocolServlet(),
				"param1", new CSSerializer().serialize(event), "param2", "S2");
		assertEquals("OK", reply.receiveString("result"));
		assertEquals(1, got.size());
		assertEquals("F1", got.get(0).getParameters().get("key"));

		handler.stopHandlingEvent("keyPressed", "clientPanel");
		post(new CSNotifClToSrvProtocolServlet(), "param1", new CSSerializer().serialize(event), "param2", "S2");
		assertEquals(1, got.size());

		reply = post(new CSNotifClToSrvProtocolServlet(), "param1", new CSSerializer().serialize("no event"),
				"param2", "S2");
		assertEquals("EXCEPTION", reply.receiveString("result"));
	}

	@Test
	public void inactiveClientSessionsReachTheInactivityListeners() throws Exception {
		assertEquals(300, server.getInactivityClientTimeout());
		final List<String> expired = new ArrayList<String>();
		CSInactivityClientListener listener = event -> expired.add(event.getSessionExpired());
		server.addCSInactivityClientListener(listener);
		server.fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(server, "S3"),
				CSServerService.CS_SESSION_EXPIRED);
		server.removeCSInactivityClientListener(listener);
		server.fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(server, "S4"),
				CSServerService.CS_SESSION_EXPIRED);
		assertEquals(1, expired.size());
		assertEquals("S3", expired.get(0));
	}
}
