/*
 * Stand-in for the publisher of the application server's web-messaging service, which no public
 * registry serves. The server's publisher hands messages to the JMS topic of each Bayeux channel,
 * from which the subscribed browsers are served; this one publishes each message as a JMS text
 * message to the topic named like the channel, through the JMS ConnectionFactory it is built with.
 * The application stores it in the servlet context under "WebMsgPublisher".
 */
package com.ibm.websphere.webmsg.publisher;

import com.ibm.websphere.webmsg.publisher.jndijms.BayeuxJmsTextMsg;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;

public class Publisher {

	private final ConnectionFactory connectionFactory;

	public Publisher(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public void publish(BayeuxJmsTextMsg msg) throws JMSException {
		Connection con = connectionFactory.createConnection();
		try {
			Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createTopic(msg.getTopic()))
					.send(session.createTextMessage(msg.getText()));
		} finally {
			con.close();
		}
	}
}
