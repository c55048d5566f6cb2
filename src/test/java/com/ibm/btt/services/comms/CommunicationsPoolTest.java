/*
 * Checks the pool read as "MQPool": it lends out distinct connectors until none is free, hands
 * back a released one, and opens and closes all of its connectors together. Each test reads the
 * pool itself and ends with terminate.
 */
package com.ibm.btt.services.comms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Service;
import com.ibm.btt.config.TestDefinitions;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pool MQPool of dseserv.xml: two MQ connections on the embedded JMS broker. */
public class CommunicationsPoolTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before both tests; each test then reads the pool by name.
		TestDefinitions.reset();
	}

	@Test
	public void poolHandsOutFreeConnectorsAndTakesThemBack() throws Exception {
		CommunicationsPool pool = (CommunicationsPool) Service.readObject("MQPool");
		CommonCommunicationsService first = pool.getPoolService();
		CommonCommunicationsService second = pool.getPoolService();
		assertNotNull(first);
		assertNotNull(second);
		assertNotSame(first, second);
		// both are in use and none comes back within timeBetweenRetries
		assertNull(pool.getPoolService());
		pool.releasePoolService(first);
		// Releasing first makes it the only free connector, so the next request returns that same
		// object.
		assertSame(first, pool.getPoolService());
		pool.releasePoolService(first);
		pool.releasePoolService(second);
		pool.terminate();
	}

	@Test
	public void poolOpensAndClosesAllItsConnectors() throws Exception {
		CommunicationsPool pool = (CommunicationsPool) Service.readObject("MQPool");
		// A freshly read pool starts with its connectors offline.
		assertTrue(pool.areAllServicesOffline());
		pool.openAll();
		assertFalse(pool.areAllServicesOffline());
		pool.closeAll();
		assertTrue(pool.areAllServicesOffline());
		pool.terminate();
	}
}
