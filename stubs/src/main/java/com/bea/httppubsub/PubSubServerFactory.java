/*
 * Stand-in for the server factory of the WebLogic HTTP publish-subscribe server API, which no
 * public registry serves. It keeps one server per web-application context path; each server
 * publishes through the JMS ConnectionFactory bound under "ConnectionFactory" in the default JNDI
 * context (jndi.properties).
 */
package com.bea.httppubsub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.ConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class PubSubServerFactory {

	private static final Map<String, PubSubServer> SERVERS = new ConcurrentHashMap<String, PubSubServer>();

	public PubSubServer lookupPubSubServer(String contextPath) throws NamingException {
		PubSubServer server = SERVERS.get(contextPath);
		if (server == null) {
			server = new PubSubServer(
					(ConnectionFactory) new InitialContext().lookup("ConnectionFactory"));
			SERVERS.put(contextPath, server);
		}
		return server;
	}
}
