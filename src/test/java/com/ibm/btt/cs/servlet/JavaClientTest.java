/*
 * Runs Java clients, read from their definitions, against a web server that a JUnit class rule
 * provides for the whole class. client() builds each client and points it at the server URL, and
 * most tests establish a session before their requests and close it after. Operations come from
 * transfer() with an account and an amount, and the tests check reply values, error codes of
 * refused or failed requests, and deferred and asynchronous replies. They also cover server events
 * reaching notification listeners, listener removal, handler dispatch, a failing SSL setup and a
 * request sent without a session.
 */
package com.ibm.btt.cs.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.btt.base.BTTClientOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSNotificationListener;
import com.ibm.btt.clientserver.CSReplyEvent;
import com.ibm.btt.clientserver.CSReplyListener;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.cs.invoker.cache.BeanInvokerCache;
import com.ibm.btt.event.BTTEventObject;
import com.ibm.btt.event.CSServer;
import com.ibm.btt.event.DSEEventObject;
import com.ibm.btt.webapp.WebServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A Java client (CSClient, the clients of dseserv.xml) against the started program: session,
 * operations of javaTransferClientOp (sent to javaTransferServerOp), server events and sessionless
 * requests.
 */
public class JavaClientTest {

	/**
	 * The class rule wraps all tests of the class, so they share one server instance and its URL.
	 */
	@ClassRule
	public static final WebServer server = new WebServer();

	/** A new client of the definition, pointed at the started program. */
	private static CSClient client(String id) throws Exception {
		CSClient client = (CSClient) Service.readObject(id);
		// The server name given in the definition is replaced, so the client reaches this test's
		// server.
		client.setServerName(server.url());
		return client;
	}

	private static BTTClientOperation transfer(String account, String amount) throws Exception {
		BTTClientOperation op = new BTTClientOperation("javaTransferClientOp") {
		};
		// Values are set by name in the operation; a null amount leaves the amount field without a
		// value, which the failure test uses.
		op.setValueAt("account", account);
		op.setValueAt("amount", amount);
		return op;
	}

	@Test
	public void establishedSessionIsTheServersAndAForgedOneIsRefused() throws Exception {
		CSClient client = client("javaClient");
		client.establishSession();
		assertEquals(1, client.getSessionStatus());
		assertNotEquals("-1", client.getSessionId());
		// The session belongs to this server: its server id equals that of the CSServer instance
		// in this JVM.
		assertEquals(CSServer.getInstance().getServerId(), client.getServerId().longValue());

		// After this cookie, requests carry a session id the server never issued, and the server
		// refuses them with code CSS00.
		client.addCSConnectionCookies("JSESSIONID=node0forged.node0");
		try {
			client.sendAndWait(transfer("ACC-1", "250"));
			fail("a request of an unknown session runs");
		} catch (DSECSRemoteOperationException e) {
			assertEquals("CSS00", e.getCode());
		}
		client.closeSession();
	}

	@Test
	public void operationRepliesIntoTheClientContext() throws Exception {
		CSClient client = client("javaClient");
		client.establishSession();
		BTTClientOperation op = transfer("ACC-1", "250");
		client.sendAndWait(op);
		// the limit comes from the server operation's context
		assertEquals("1000", op.getValueAt("maxAmount"));
		// The account that was sent is still in the operation after the reply has been received
		// into it.
		assertEquals("ACC-1", op.getValueAt("account"));
		client.closeSession();
	}

	@Test
	public void failedOperationReturnsItsErrorStatus() throws Exception {
		CSClient client = client("javaClient");
		client.establishSession();
		// The server operation's entry is cleared first, so any invoker found in the cache later
		// must have come back from the requests below.
		BeanInvokerCache invokers = new BeanInvokerCache();
		invokers.clear("javaTransferServerOp");
		// without amount, and over the server operation's limit
		for (String amount : new String[] { null, "1500" }) {
			BTTClientOperation op = transfer("ACC-1", amount);
			try {
				client.sendAndWait(op);
				fail("a transfer of amount " + amount + " runs");
			} catch (DSECSRemoteOperationException e) {
				// A missing amount and 1500, which is over the limit of 1000, both end with CSS03.
				assertEquals("CSS03", e.getCode());
			}
			// A failed request writes no reply data into the operation, so maxAmount stays unset.
			assertNull(op.getValueAt("maxAmount"));
		}
		// the failed requests gave their invoker back
		assertNotNull(invokers.createBeanInvokerFromCache("javaTransferServerOp"));
		// under it
		BTTClientOperation op = transfer("ACC-1", "999");
		// 999 is under the limit of 1000, so the same session still serves a good request after
		// the two failures.
		client.sendAndWait(op);
		assertEquals("1000", op.getValueAt("maxAmount"));
		client.closeSession();
	}

	@Test
	public void deferredAndAsynchronousRepliesAreReceived() throws Exception {
		CSClient client = client("javaClient");
		// Capacity 2 holds both reply events; add throws IllegalStateException if a third arrives.
		final BlockingQueue<Integer> replied = new ArrayBlockingQueue<Integer>(2);
		client.addCSReplyListener(new CSReplyListener() {
			public void handleCSReplyEvent(CSReplyEvent event) {
				replied.add(event.getRequestId());
			}
		});
		client.establishSession();
		BTTClientOperation first = transfer("ACC-1", "100");
		BTTClientOperation second = transfer("ACC-2", "200");
		// send returns a request id for each operation right away, and receive later fetches the
		// reply by that id.
		Integer firstId = client.send(first);
		Integer secondId = client.send(second);

		// deferred: the client asks for the reply when it wants it
		client.receive(first, firstId);
		assertEquals("1000", first.getValueAt("maxAmount"));

		// asynchronous: the reply event tells the reply is there; it is received into a context
		Integer id = replied.poll(20, TimeUnit.SECONDS);
		// The first request's reply can also raise an event, so if the first polled id is not the
		// second request's, the test polls once more. Each poll waits up to 20 seconds and gives
		// null on timeout.
		if (!secondId.equals(id))
			id = replied.poll(20, TimeUnit.SECONDS);
		assertEquals(secondId, id);
		// The reply is read into a fresh context of the client operation's context definition
		// instead of into the operation.
		Context context = ContextFactory.createContext("javaTransferClientCtx");
		client.receive(context, secondId);
		assertEquals("ACC-2", context.getValueAt("account"));
		assertEquals("1000", context.getValueAt("maxAmount"));
		client.closeSession();
	}

	@Test
	public void serverEventsReachTheClient() throws Exception {
		CSClient client = client("javaEventsClient");
		// Capacity 1, since exactly one event is expected.
		final BlockingQueue<BTTEventObject> events = new ArrayBlockingQueue<BTTEventObject>(1);
		client.addCSNotificationListener(new CSNotificationListener() {
			public void handleCSNotificationEvent(CSNotificationEvent event) {
				events.add((BTTEventObject) event.getFiredEvent());
			}
		});
		client.establishSession();
		final String tid = Settings.getTID();
		// the client's notification request registers its workstation with the server
		long end = System.currentTimeMillis() + 20000;
		// Waits at most 20 seconds, checking every 50 ms, until synchronizedEvents has an entry
		// for this terminal id, before any event is sent.
		while (!CSServer.synchronizedEvents.containsKey(tid) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// the server side waits for the delivery
		new Thread() {
			public void run() {
				CSServer.getInstance().sendEvent(tid, new DSEEventObject("rateChanged"));
			}
		}.start();
		BTTEventObject event = events.poll(20, TimeUnit.SECONDS);
		assertEquals("rateChanged", event.getName());
		// The event carries the terminal id it was sent to as its origin.
		assertEquals(tid, event.getOriginTID());
		client.closeSession();
	}

	@Test
	public void removedListenersAreNoLongerTold() throws Exception {
		CSClient client = client("javaEventsClient");
		final List<String> heard = new ArrayList<String>();
		CSNotificationListener[] notified = new CSNotificationListener[3];
		CSReplyListener[] replied = new CSReplyListener[3];
		// Each pass adds one notification listener and one reply listener, named l0, l1 and l2.
		for (int i = 0; i < 3; i++) {
			final String name = "l" + i;
			notified[i] = event -> heard.add("notified " + name);
			replied[i] = event -> heard.add("replied " + name);
			client.addCSNotificationListener(notified[i]);
			client.addCSReplyListener(replied[i]);
		}
		// the first added sits deepest in the chain, which is rebuilt without it
		client.removeCSNotificationListener(notified[0]);
		client.removeCSReplyListener(replied[0]);
		// Fired directly on the client with no server involved, so only the listener chain is
		// exercised; l1 is told before l2 for both kinds.
		client.fireHandleCSNotificationEvent(new CSNotificationEvent(client));
		client.fireHandleCSReplyEvent(new CSReplyEvent(client));
		assertEquals(Arrays.asList("notified l1", "notified l2", "replied l1", "replied l2"), heard);
	}

	@Test
	public void allEventsHandlerAddedLaterGetsEventsWithoutTheirOwnHandlers() throws Exception {
		final BlockingQueue<String> dispatched = new ArrayBlockingQueue<String>(4);
		// A bare client with no definition or server, used only for its handler table.
		CSClient client = new CSClient();
		client.addHandler(recorder(dispatched, "own"), "rateChanged");
		client.addHandler(recorder(dispatched, "all"), "allEvents");
		com.ibm.btt.base.DSEEventObject event = new com.ibm.btt.base.DSEEventObject("test");
		event.setName("balanceChanged");
		// balanceChanged has no handler of its own, so the allEvents handler gets it and the
		// rateChanged handler does not.
		client.signalEvent(event);
		assertEquals("all", dispatched.poll());
		// poll without a timeout returns null at once on an empty queue, which shows there was no
		// second dispatch.
		assertNull(dispatched.poll());
	}

	private static com.ibm.btt.base.Handler recorder(final BlockingQueue<String> dispatched, final String name) {
		// Handler proxy that records its name on each dispatchEvent and returns itself from every
		// call.
		return (com.ibm.btt.base.Handler) java.lang.reflect.Proxy.newProxyInstance(CSClient.class.getClassLoader(),
				new Class[] { com.ibm.btt.base.Handler.class }, (proxy, method, args) -> {
					if (method.getName().equals("dispatchEvent"))
						dispatched.add(name);
					return proxy;
				});
	}

	@Test
	public void clientWithSslEnabledButNoUsableEnablerIsNotInitialized() throws Exception {
		// SSL is enabled with SSLEnabler named as the enabler, and the test expects initializeFrom
		// to throw IOException instead of setting up the client.
		com.ibm.btt.base.Tag tag = new com.ibm.btt.base.Tag("<CSClient id=\"sslClient\" serverName=\"" + server.url()
				+ "\" enableSSL=\"true\" SSLEnabler=\"com.ibm.btt.clientserver.SSLEnabler\"/>");
		try {
			new CSClient().initializeFrom(tag);
			fail("the client would send over plain connections");
		} catch (java.io.IOException expected) {
		}
	}

	@Test
	public void sessionlessRequestRunsForDseIgnore() throws Exception {
		CSClient client = client("javaSessionlessClient");
		BTTClientOperation op = transfer("ACC-3", "300");
		// With application id dse_ignore the request runs without a session, and the id is
		// unchanged after the reply.
		op.setApplicationId("dse_ignore");
		client.sendAndWait(op);
		assertEquals("1000", op.getValueAt("maxAmount"));
		assertEquals("dse_ignore", op.getApplicationId());
		// No session was established, so the status is not the established value 1.
		assertNotEquals(1, client.getSessionStatus());
	}
}
