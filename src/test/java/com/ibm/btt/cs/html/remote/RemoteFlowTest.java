/*
 * Runs the web application in an embedded server, with a distributed map bound where the server
 * looks for it, and drives a remote flow through two browsers. Browser a starts a parent flow
 * whose data go into the cache, and the reply hands over only keys and URLs. Browser b posts that
 * hand-over to the sub-flow, confirms, and gets a reply naming the parent processor and event.
 * Browser a posts that reply back, and the parent page shows the original and the returned data
 * merged. Two smaller tests map a bean property by property and reject a mapper whose goto names
 * an undefined block.
 */
package com.ibm.btt.cs.html.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.Tag;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.bean.CustomerBean;
import com.ibm.btt.webapp.WebServer;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.cache.DistributedMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A flow of one application (browser a) hands its data over to the sub-flow of a remote
 * application (browser b, here the same server) through the remote flow cache, the server's
 * distributed map, and goes on when the sub-flow comes back with its context through the cache.
 */
public class RemoteFlowTest {

	private static WebServer server;

	@BeforeClass
	public static void start() throws Exception {
		// the application server's naming, where the server binds its distributed map
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
		// The map must be bound before the server starts so the remote flow cache can find it.
		new InitialContext().bind("services/cache/distributedmap", new DistributedMap());
		server = new WebServer().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** The Ajax request of a page: the JSON data posted with requesttype=ajax; returns the reply. */
	static JSONObject post(WebServer.Browser browser, String url, JSONObject data) throws Exception {
		// The pairs after the body mark the request as Ajax JSON; any status other than 200 fails
		// with the reply text.
		String reply = browser.call(url, data.toString(), "requesttype", "ajax", "Content-Type", "application/json; charset=UTF-8");
		assertEquals(reply, 200, browser.status);
		return JSONObject.parse(reply);
	}

	/**
	 * Returns the first group of the first match and fails if the pattern does not occur.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	static String openSession(WebServer.Browser browser) throws Exception {
		browser.call(server.url() + "/", null);
		// Opens the site first, then takes the session id from the hidden dse_sessionId field of
		// the createSession reply.
		return find("name=\"dse_sessionId\" value=\"([^\"]*)\"", browser.call(server.url() + "/Request", "createSession=true"));
	}

	/**
	 * Builds the form of one flow step; processor id and state are added only once a flow has
	 * started, so the opening step passes null.
	 */
	static JSONObject step(String flow, String sessionId, String processorId, String state, String event) {
		JSONObject data = new JSONObject();
		data.put("dse_operationName", flow);
		data.put("dse_sessionId", sessionId);
		data.put("dse_applicationId", "-1");
		data.put("dse_pageId", "1");
		if (processorId != null) {
			data.put("dse_processorId", processorId);
			data.put("dse_processorState", state);
		}
		data.put("dse_nextEventName", event);
		return data;
	}

	@Test
	public void flowHandsOverToARemoteSubFlowAndBackThroughTheCache() throws Exception {
		WebServer.Browser a = new WebServer.Browser();
		String sessionA = openSession(a);
		JSONObject reply = post(a, server.url() + "/Request", step("remoteParentFlow", sessionA, null, null, "start"));
		// The processor id of the new flow is read from the script in the returned page.
		String parent = find("dse_processorId:'([^']*)'", (String) reply.get("page"));
		JSONObject next = step("remoteParentFlow", sessionA, parent, "entry", "next");
		next.put("account", "A7");
		next.put("amount", "70");
		reply = post(a, server.url() + "/Request", next);
		// "remote_flow" tells the page to go on in another application; "data" carries the
		// hand-over as a JSON string.
		assertEquals("remote_flow", reply.get("command"));
		JSONObject handOver = JSONObject.parse((String) reply.get("data"));
		assertEquals("remoteSubFlow", handOver.get("dse_operationName"));
		assertEquals(parent, handOver.get("dse_remote_parent_processorId"));
		// the mapped data are in the cache, not in the page
		assertEquals("true", handOver.get("dse_remote_hasInputMapper"));
		assertFalse(handOver.containsKey("account"));

		WebServer.Browser b = new WebServer.Browser();
		// Browser b uses a session of its own, with the rest of the hand-over unchanged.
		handOver.put("dse_sessionId", openSession(b));
		handOver.put("dse_applicationId", "-1");
		handOver.put("dse_pageId", "1");
		reply = post(b, server.url() + "/" + handOver.get("dse_RemoteSubFlow_URL"), handOver);
		String page = (String) reply.get("page");
		// The sub-flow's page shows the parent's data, which came through the cache.
		assertTrue(page, page.contains("Account A7, amount 70"));
		JSONObject confirm = step("remoteSubFlow", (String) handOver.get("dse_sessionId"),
				find("dse_processorId:'([^']*)'", page), "review", "confirm");
		confirm.put("confirmation", "C-1");
		reply = post(b, server.url() + "/" + handOver.get("dse_RemoteRequest_URL"), confirm);
		assertEquals("remote_flow", reply.get("command"));
		JSONObject back = JSONObject.parse((String) reply.get("data"));
		// The reply is addressed to the parent's processor with the event "confirmed", and the
		// sub-flow's context goes back through the cache rather than in the reply.
		assertEquals(parent, back.get("dse_processorId"));
		assertEquals("confirmed", back.get("dse_nextEventName"));
		assertFalse(back.containsKey("dse_remoteContextJson"));

		// The returned URL is posted as given, without the server prefix.
		reply = post(a, (String) back.get("dse_RemoteSubFlow_URL"), back);
		assertEquals("remoteReturned", reply.get("page_name"));
		page = (String) reply.get("page");
		// The parent's page shows its own data together with the confirmation set in the sub-flow.
		assertTrue(page, page.contains("'account':'A7','amount':'70','confirmation':'C-1'"));
	}

	@Test
	public void aBeanIsHandedOverPropertyByProperty() throws Exception {
		CustomerBean bean = new CustomerBean();
		bean.setAddress(new CustomerBean.Address());
		bean.getAddress().setCity("Rome");
		com.ibm.btt.base.Context ctx = ContextFactory.createContext();
		ctx.setKeyedCollection(new BeanCollection(bean));
		Tag map = new Tag();
		map.setName("map");
		// Mapping the bean property address to "where" yields a key for each of its properties,
		// e.g. "where.city".
		map.setAttrValue("from", "address");
		map.setAttrValue("to", "where");
		Tag mapper = new Tag();
		mapper.addSubTag(map);
		RemoteDataMapper remote = new RemoteDataMapper(mapper, null);
		remote.mapContents(ctx, ContextFactory.createContext());
		assertEquals("Rome", remote.getResultMap().get("where.city"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void mapperWithAGotoToAnUndefinedBlockIsRefused() throws Exception {
		Tag mapper = new Tag();
		Tag mapIf = new Tag();
		// The condition is always true, and the goto after it names a block that no tag defines,
		// so building the format must throw.
		mapIf.setName("mapIf");
		mapIf.setAttrValue("expression", "true");
		Tag jump = new Tag();
		jump.setName("goto");
		jump.setAttrValue("id", "none");
		mapper.addSubTag(mapIf);
		mapper.addSubTag(jump);
		new ConditionalRemoteDataMapperFormat(mapper, null);
	}
}
