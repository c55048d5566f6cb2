/*
 * Gets service requesters from BTTServiceRequesterFactory and sends "addCounter" requests to the
 * counter services, checking the running totals they return as strings. SampleRequester reaches a
 * pooled service whose total persists across requests and tests, while CounterRequester gets a
 * fresh service for each requester. Each test releases its requesters by service ID so the pool's
 * service is free for the next one.
 */
package com.ibm.btt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.config.InitManager;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service requesters of ServiceRequesterIDs reaching the services of dseserv.xml in the service
 * holder of this JVM (local Java invocation).
 */
public class ServiceRequesterTest {

	@BeforeClass
	public static void start() throws Exception {
		// Initialises the program from its definitions before any requester is created.
		InitManager.reset();
	}

	/**
	 * Sends "inc" as a string and returns the counter's new total.
	 */
	private static Object add(BTTServiceRequester requester, int inc) throws Exception {
		Hashtable parts = new Hashtable();
		parts.put("inc", String.valueOf(inc));
		return requester.processRequest("addCounter", parts);
	}

	@Test
	public void pooledRequesterReachesThePooledServiceAndTheNextOneReusesIt() throws Exception {
		BTTServiceRequester first = BTTServiceRequesterFactory.getServiceRequester("SampleRequester");
		// The pooled counter may keep totals from earlier tests, so the starting point is read
		// from the first reply: a reply of 5 expects 7 after adding 2.
		int total = Integer.parseInt((String) add(first, 5));
		assertEquals(String.valueOf(total + 2), add(first, 2));
		BTTServiceRequesterFactory.releaseServiceRequester(first.getServiceID());

		// the pool holds one service: the next requester is granted the same one
		BTTServiceRequester second = BTTServiceRequesterFactory.getServiceRequester("SampleRequester");
		// The same service goes on from the first requester's total: +5 then +2 then +1 gives
		// total + 3.
		assertEquals(String.valueOf(total + 3), add(second, 1));
		BTTServiceRequesterFactory.releaseServiceRequester(second.getServiceID());
	}

	@Test
	public void requesterOfAPlainServiceGetsItsOwnInstance() throws Exception {
		BTTServiceRequester a = BTTServiceRequesterFactory.getServiceRequester("CounterRequester");
		BTTServiceRequester b = BTTServiceRequesterFactory.getServiceRequester("CounterRequester");
		// Separate services, each starting at zero, so adding 5 and 1 returns exactly "5" and "1".
		assertFalse(a.getServiceID().equals(b.getServiceID()));
		assertEquals("5", add(a, 5));
		assertEquals("1", add(b, 1));
		BTTServiceRequesterFactory.releaseServiceRequester(a.getServiceID());
		BTTServiceRequesterFactory.releaseServiceRequester(b.getServiceID());
	}

	@Test
	public void idleRequesterIsReapedAndItsPooledServiceReleased() throws Exception {
		BTTServiceRequester idle = BTTServiceRequesterFactory.getServiceRequester("SampleRequester");
		String id = idle.getServiceID();
		assertTrue(BTTServiceRequesterFactory.getRequesterCache().containsKey(id));
		// With a short inactive timeout, the loop polls every 100 ms for up to 5 seconds until the
		// factory's cache drops the requester.
		idle.setInactiveTimeout(100);
		long end = System.currentTimeMillis() + 5000;
		while (BTTServiceRequesterFactory.getRequesterCache().containsKey(id) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse(BTTServiceRequesterFactory.getRequesterCache().containsKey(id));
		// the pool's only service went back to the pool: a new requester is granted it
		BTTServiceRequester next = BTTServiceRequesterFactory.getServiceRequester("SampleRequester");
		// This add succeeds only if the reaped requester's service went back to the pool.
		add(next, 1);
		BTTServiceRequesterFactory.releaseServiceRequester(next.getServiceID());
	}

	@Test
	public void unknownRequesterAndUnknownOperationAreRefused() throws Exception {
		try {
			BTTServiceRequesterFactory.getServiceRequester("NoSuchRequester");
			fail();
		} catch (BTTCreateServiceRequesterException e) {
			// An unknown requester name fails at creation with this error code.
			assertEquals("SERVICEERR0029F", e.getCode());
		}
		BTTServiceRequester requester = BTTServiceRequesterFactory.getServiceRequester("CounterRequester");
		try {
			// The refusal names the unknown operation in its message.
			requester.processRequest("subtract", new Hashtable());
			fail();
		} catch (DSEInvalidRequestException e) {
			assertTrue(e.getMessage().indexOf("subtract") >= 0);
		} finally {
			// Released in finally so the service is freed even when the check fails.
			BTTServiceRequesterFactory.releaseServiceRequester(requester.getServiceID());
		}
	}
}
