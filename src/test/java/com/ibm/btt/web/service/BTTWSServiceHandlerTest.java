package com.ibm.btt.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.webapp.WebServer;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP service of the program: the web application (src/main/webapp) runs in Jetty with the
 * AxisServlet of its web.xml, and the client proxy calls callBTT, which runs the operation
 * TestOperationOp of the operation definitions with the values given and returns the values of its
 * context that the response filter names.
 */
public class BTTWSServiceHandlerTest {

	static WebServer server;
	static BTTWSServiceHandlerProxy proxy;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebServer().start();
		proxy = new BTTWSServiceHandlerProxy(server.url() + "/services/BTTWSServiceHandler");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Builds the map callBTT takes. dse_operationName names the operation, and the keys of
	 * dse_wsResponseFilter name the context entries to return.
	 */
	static HashMap<String, Object> request(String operation, String... filter) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("dse_operationName", operation);
		HashMap<String, Object> filterMap = new HashMap<String, Object>();
		for (String name : filter) {
			filterMap.put(name, "");
		}
		request.put("dse_wsResponseFilter", filterMap);
		return request;
	}

	@Test
	public void callBTTRunsTheOperationAndReturnsTheFilteredContext() throws Exception {
		HashMap<String, Object> request = request("TestOperationOp", "testRecord", "testList.1.IntegerField");
		// Keys are dotted paths into the operation context: record then field, or list then index
		// then field.
		request.put("testRecord.IntegerField", 135);
		request.put("testRecord.BigDecimalField", new BigDecimal("1234.567"));
		request.put("testRecord.BooleanField", true);
		request.put("testList.1.IntegerField", 100);
		// Index 0 is given but lies outside the filter, so it must not come back.
		request.put("testList.0.IntegerField", 999);
		HashMap<?, ?> reply = proxy.callBTT(request);
		assertEquals(135, reply.get("testRecord.IntegerField"));
		assertEquals(new BigDecimal("1234.567"), reply.get("testRecord.BigDecimalField"));
		assertEquals(Boolean.TRUE, reply.get("testRecord.BooleanField"));
		// a value of the operation's context that the request did not give
		assertEquals("BTT", reply.get("testRecord.StringField"));
		assertEquals(100, reply.get("testList.1.IntegerField"));
		// outside the filter
		assertFalse(reply.containsKey("testList.0.IntegerField"));
		// Naming testRecord in the filter returns all of its fields, including DateField, which
		// the request did not give.
		assertTrue(reply.containsKey("testRecord.DateField"));
	}

	@Test
	public void callBTTFaultsForAnUnknownOperationOrNone() throws Exception {
		try {
			proxy.callBTT(request("NoSuchOp", "testRecord"));
			fail();
		} catch (RemoteException e) {
			// the service fault carries the error of the operation
			assertTrue(e.getMessage(), e.getMessage().startsWith("java.rmi.RemoteException: ") && e.getMessage().contains("NoSuchOp"));
		}
		// request(null) stores a null name. Removing the key makes it absent rather than mapped to
		// null.
		HashMap<String, Object> request = request(null, "testRecord");
		request.remove("dse_operationName");
		try {
			proxy.callBTT(request);
			fail();
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("dse_operationName"));
		}
	}

	@Test
	public void callBTTFaultsForATransferOverItsLimit() throws Exception {
		HashMap<String, Object> request = request("javaTransferServerOp", "amount");
		request.put("account", "ACC-1");
		// The amount is sent as a string; the fault must carry the operation's amountOverLimit
		// error.
		request.put("amount", "25000");
		try {
			proxy.callBTT(request);
			fail("a transfer over the limit runs");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("amountOverLimit"));
		}
	}
}
