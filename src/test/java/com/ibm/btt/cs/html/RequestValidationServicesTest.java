/*
 * Tests the HTML channel's double-submit services with hand-built channel contexts that all belong
 * to session "s1". The services key each request on session, page, operation and sometimes event,
 * then keep pending entries that can age, carry an answered flag, or make a processor event
 * inconsistent. setUp puts standalone session mode into the global settings, clears the session
 * table and registers a fresh s1 entry, so no state carries over between tests. The final test
 * runs two threads through HtmlRequestHandler to show a duplicate waiting for the first request to
 * finish.
 */
package com.ibm.btt.cs.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import org.junit.Before;
import org.junit.Test;

/** Double-submit rules of the HTML channel: request keys, aging, the answered flag and waiting duplicates. */
public class RequestValidationServicesTest {

	/**
	 * The entry registered as s1 in setUp; the double-click test stores the services object in it
	 * under "requestValidationServices".
	 */
	private SessionEntry session;

	static void put(KeyedCollection kc, String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		kc.addElement(f);
	}

	/** A posted request of session s1; event null for a plain operation. */
	static ChannelContext request(String page, String op, String event) throws Exception {
		// Page id, operation name and the optional event are placed in a "data" collection; these
		// are the parts the composite key is built from.
		final KeyedCollection requestData = new KeyedCollection();
		requestData.setName("request");
		KeyedCollection data = new KeyedCollection();
		data.setName("data");
		put(data, "dse_pageId", page);
		put(data, "dse_operationName", op);
		if (event != null)
			put(data, "dse_nextEventName", event);
		requestData.addElement(data);
		// Only the session, the device type and the request data are filled in; the request and
		// response are null, so only code that does not use them can be tested with these
		// contexts.
		return new ChannelContext() {
			public ChannelRequest getChannelRequest() { return null; }
			public ChannelResponse getChannelResponse() { return null; }
			public ChannelSession getChannelSession() {
				// A new session object is made on each call but always with id "s1", so separate
				// contexts for the same page and operation produce the same key.
				return new ChannelSession() {
					public String getId() { return "s1"; }
				};
			}
			public void setChannelSession(ChannelSession s) { }
			public String getDeviceType() { return "html"; }
			public void setDeviceType(String d) { }
			public KeyedCollection getRequestData() { return requestData; }
		};
	}

	@Before
	public void setUp() throws Exception {
		KeyedCollection settings = new KeyedCollection();
		put(settings, CSSessionHandler.MODE, "Standalone");
		Settings.setSettings(settings);
		// The static mode is cleared along with the session table so that nothing from an earlier
		// test carries over.
		CSSessionHandler.sessionMode = null;
		CSSessionHandler.getSessionTable().clear();
		session = new SessionEntry();
		session.setSessionId("s1");
		CSSessionHandler.addSession(session);
	}

	@Test
	public void keyHoldsTheEventOnlyForProcessorRequests() throws Exception {
		RequestValidationServices rvs = new RequestValidationServices();
		// The expected keys show the format: session.page.operation, plus the event only when it
		// is non-empty. "s1.3.flow.next" has the event, while the empty event gives "s1.3.flow",
		// and that request is not treated as a processor request.
		assertEquals("s1.3.transfer", rvs.getCompositeKey(request("3", "transfer", null)));
		assertEquals("s1.3.flow.next", rvs.getCompositeKey(request("3", "flow", "next")));
		assertEquals("s1.3.flow", rvs.getCompositeKey(request("3", "flow", "")));
		assertFalse(rvs.isProcessorRequest(request("3", "flow", "")));
	}

	@Test
	public void completedRequestAgesUntilTheResubmitTimePasses() throws Exception {
		RequestValidationServices rvs = new RequestValidationServices();
		// A 60000 ms limit keeps the entry aging for the length of the test once aging begins.
		rvs.ageLimit = 60000;
		ChannelContext ctx = request("4", "transfer", null);
		// A newly added pending entry is not yet aging, but it already counts as an operation in
		// progress on page 4.
		rvs.addPendingRequest(new HtmlRequestData(ctx, null));
		assertFalse(rvs.isRequestAging(ctx));
		assertTrue(rvs.isSomeOpProcessing("s1", "4"));

		rvs.beginAgingRequest(ctx);
		assertTrue(rvs.isRequestAging(ctx));
		// Page 5 gives a different key with no entry in the table, so it is not aging.
		assertFalse(rvs.isRequestAging(request("5", "transfer", null)));

		// With a 1 ms limit, the 20 ms sleep puts the entry past its age. The next check reports
		// false and also removes the entry, which leaves the table empty.
		rvs.ageLimit = 1;
		Thread.sleep(20);
		assertFalse(rvs.isRequestAging(ctx));
		assertTrue(rvs.getPendingRequestTable().isEmpty());

		// with no pending entry left there is nothing to age
		rvs.ageLimit = 0;
		rvs.beginAgingRequest(ctx);
		assertTrue(rvs.getPendingRequestTable().isEmpty());
	}

	@Test
	public void notAnsweredFlagBelongsToThePendingRequest() throws Exception {
		RequestValidationServices rvs = new RequestValidationServices();
		ChannelContext ctx = request("4", "flow", "next");
		// Marking a key that has no pending entry has no effect, so the check right after is
		// false.
		rvs.markAsNotAnswered(ctx);
		assertFalse(rvs.isMarkedAsNotAnswered(ctx));
		rvs.addPendingRequest(new HtmlRequestData(ctx, null));
		rvs.markAsNotAnswered(ctx);
		assertTrue(rvs.isMarkedAsNotAnswered(ctx));
		// The flag belongs to one key: the "back" event of the same page and operation is a
		// different key and is not marked.
		assertFalse(rvs.isMarkedAsNotAnswered(request("4", "flow", "back")));
		rvs.markAsAnswered(ctx);
		assertFalse(rvs.isMarkedAsNotAnswered(ctx));
	}

	@Test
	public void processorEventIsInconsistentWhileItsOperationIsPending() throws Exception {
		RequestValidationServices rvs = new RequestValidationServices();
		ChannelContext event = request("7", "flow", "next");
		rvs.addPendingRequest(new HtmlRequestData(event, null));
		// A pending entry for the event's own key, or for another operation ("flow2"), does not
		// make the event inconsistent. Only a pending plain request for the same operation "flow"
		// on the same page does.
		assertFalse(rvs.isUnconsistentProcessor(event));
		rvs.addPendingRequest(new HtmlRequestData(request("7", "flow2", null), null));
		assertFalse(rvs.isUnconsistentProcessor(event));
		rvs.addPendingRequest(new HtmlRequestData(request("7", "flow", null), null));
		assertTrue(rvs.isUnconsistentProcessor(event));
	}

	@Test
	public void doubleClickWaitsForTheFirstRequestAndGetsItsReply() throws Exception {
		final HtmlRequestHandler handler = new HtmlRequestHandler();
		final RequestValidationServices rvs = new RequestValidationServices();
		session.put("requestValidationServices", rvs);
		final ChannelContext first = request("6", "flow", "next");
		// The first request registers a pending entry under "s1.6.flow.next", which the duplicate
		// below hits.
		assertTrue(handler.isFirstRequest(rvs, first));

		// A one-element array lets the anonymous thread report its result back to the test thread.
		final boolean[] secondIsFirst = { true };
		Thread second = new Thread() {
			public void run() {
				try {
					secondIsFirst[0] = handler.isFirstRequest(rvs, request("6", "flow", "next"));
				} catch (Exception e) {
				}
			}
		};
		// Daemon, so a duplicate that never wakes does not keep the JVM alive after the test.
		second.setDaemon(true);
		second.start();
		HtmlRequestData pending = (HtmlRequestData) rvs.pendingRequestTable.get("s1.6.flow.next");
		// This polls for up to 2 s (200 × 10 ms) until the duplicate has raised the entry's
		// counter to 2. The 50 ms sleep afterwards shows that the duplicate is blocked rather than
		// just slow.
		for (int i = 0; i < 200 && pending.getCounter() < 2; i++)
			Thread.sleep(10);
		assertEquals(2, pending.getCounter());
		Thread.sleep(50);
		assertTrue("the duplicate must wait", second.isAlive());

		// Releasing the first request wakes the duplicate. It returns false (not first), the
		// counter drops back to 1, and the entry is left marked as not answered.
		handler.resetFlagForRVS(first);
		second.join(5000);
		assertFalse(second.isAlive());
		assertFalse(secondIsFirst[0]);
		assertEquals(1, pending.getCounter());
		assertTrue(rvs.isMarkedAsNotAnswered(first));
	}
}
