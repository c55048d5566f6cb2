/*
 * Checks that WebMsg sends a private message only to its user's topic and a broadcast to the
 * broadcast topic. The service finds the publisher through the servlet context of the HTTP session
 * held by HttpSessionInfoHolder. Dynamic proxies implement HttpSession and ServletContext with
 * only the calls the service needs.
 */
package com.ibm.btt.services.webmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.btt.base.Service;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.websphere.webmsg.publisher.Publisher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The web messaging service WebMsg of dseserv.xml publishing through the publisher that the
 * application keeps in the servlet context, to subscribers of the channels' JMS topics.
 */
public class WebMsgServiceTest {

	/** An HTTP session with the given id whose servlet context holds the publisher. */
	private static HttpSession session(final String id, final Publisher publisher) {
		// Answers getAttribute("WebMsgPublisher") with the publisher and every other call with
		// null.
		final ServletContext context = (ServletContext) proxy(ServletContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getAttribute") && "WebMsgPublisher".equals(a[0]) ? publisher : null;
			}
		});
		// Answers getId and getServletContext. Other calls return null, which a proxy turns into a
		// NullPointerException for methods with a primitive return type.
		return (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getId") ? id : m.getName().equals("getServletContext") ? context : null;
			}
		});
	}

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	@Test
	public void privateMessageReachesItsUserAndBroadcastEveryone() throws Exception {
		TestDefinitions.reset();
		ConnectionFactory factory = (ConnectionFactory) new InitialContext().lookup("ConnectionFactory");
		Connection subscriber = factory.createConnection();
		// Started so that the consumers below receive messages.
		subscriber.start();
		Session s = subscriber.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Created before publishing, because non-durable topic consumers only get messages
		// published after they exist.
		MessageConsumer user = s.createConsumer(s.createTopic("/btt/private/u1"));
		MessageConsumer other = s.createConsumer(s.createTopic("/btt/private/u2"));
		MessageConsumer everyone = s.createConsumer(s.createTopic("/btt/broadcast"));

		// The session is placed on the holder before the service publishes.
		HttpSessionInfoHolder.setHttpSession(session("S1", new Publisher(factory)));
		WebMsgServiceWASImpl service = (WebMsgServiceWASImpl) Service.readObject("WebMsg");
		service.sendPrivateMsg("u1", "for u1");
		service.broadcastMsg("for all");

		assertEquals("for u1", ((TextMessage) user.receive(5000)).getText());
		assertEquals("for all", ((TextMessage) everyone.receive(5000)).getText());
		// The short 200 ms wait shows that u2's topic got nothing.
		assertNull(other.receive(200));
		subscriber.close();
	}
}
