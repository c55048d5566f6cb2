/*
 * Stand-in for a WebLogic HTTP publish-subscribe server, which no public registry serves. A
 * message published to a channel goes as a JMS text message to the topic named like the channel,
 * from which subscribers receive it.
 */
package com.bea.httppubsub;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;

public class PubSubServer {

	private final ConnectionFactory connectionFactory;
	private final ClientManager clientManager = new ClientManager();

	PubSubServer(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public ClientManager getClientManager() {
		return clientManager;
	}

	public void publishToChannel(LocalClient client, String channel, String message)
			throws JMSException {
		Connection con = connectionFactory.createConnection();
		try {
			Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createTopic(channel)).send(session.createTextMessage(message));
		} finally {
			con.close();
		}
	}
}
