/*
 * Drives BTTServerStarter's listener methods directly with map-backed fakes of the servlet API.
 * Starting the context with an elementFactoryConfigPath init parameter, which has surrounding
 * spaces, must publish an element factory. Each request event ties later getElement("cart") calls
 * to that request's session, so two sessions get two distinct Carts while repeated calls within
 * one session share a Cart. Destroying a session closes only that session's Cart. Destroying the
 * context withdraws the factory, so ElementFactoryWebUtils.getElementFactory then throws
 * IllegalStateException.
 */
package com.ibm.btt.webapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.element.ElementFactory;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRequestEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;

/**
 * The web application listener publishes the element factory in the servlet context and keeps
 * elements of scope "session" per HTTP session.
 */
public class BTTServerStarterTest {

	/**
	 * closed records whether close ran, which the test expects sessionDestroyed to trigger.
	 */
	public static class Cart {
		boolean closed;

		public void close() {
			closed = true;
		}
	}

	/** A servlet API object (context, session or request) whose attributes live in a map. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, final Map<String, String> initParams, final HttpSession session) {
		final Map<String, Object> attrs = new HashMap<String, Object>();
		// Each fake owns its attribute map. Any method not listed returns null, which a proxy
		// cannot turn into a primitive return value, so such a call would throw
		// NullPointerException.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "getInitParameter": return initParams.get(a[0]);
			case "getAttribute": return attrs.get(a[0]);
			case "setAttribute": return attrs.put((String) a[0], a[1]);
			case "removeAttribute": return attrs.remove(a[0]);
			case "getSession": return session;
			case "getId": return "S" + System.identityHashCode(p);
			// Identity-based hashCode and equals let each fake act as a distinct map key and match
			// only itself.
			case "hashCode": return System.identityHashCode(p);
			case "equals": return p == a[0];
			default: return null;
			}
		});
	}

	@Test
	public void publishesFactoryAndKeepsSessionElementsPerSession() throws Exception {
		Settings.setSettings(new KeyedCollection());
		Map<String, String> params = new HashMap<String, String>();
		params.put("elementFactoryConfigPath", " jar:///element/session.xml ");
		ServletContext sc = fake(ServletContext.class, params, null);
		BTTServerStarter starter = new BTTServerStarter();
		starter.contextInitialized(new ServletContextEvent(sc));
		ElementFactory factory = ElementFactoryWebUtils.getElementFactory(sc);

		HttpSession s1 = fake(HttpSession.class, null, null), s2 = fake(HttpSession.class, null, null);
		starter.sessionCreated(new HttpSessionEvent(s1));
		starter.sessionCreated(new HttpSessionEvent(s2));
		// getElement takes no session argument, so the request event for s1 has to come first for
		// the cart to be looked up in s1.
		starter.requestInitialized(new ServletRequestEvent(sc, fake(HttpServletRequest.class, null, s1)));
		Cart c1 = (Cart) factory.getElement("cart");
		assertSame(c1, factory.getElement("cart"));
		starter.requestInitialized(new ServletRequestEvent(sc, fake(HttpServletRequest.class, null, s2)));
		Cart c2 = (Cart) factory.getElement("cart");
		assertNotSame(c1, c2);

		starter.sessionDestroyed(new HttpSessionEvent(s1));
		assertTrue(c1.closed);
		assertFalse(c2.closed);

		starter.contextDestroyed(new ServletContextEvent(sc));
		try {
			ElementFactoryWebUtils.getElementFactory(sc);
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
