/*
 * Tests the MQ connection services on the embedded JMS broker. A partner connection, opened before
 * any test and closed after all of them, answers each request on BTT.REQUEST. The answer goes to
 * the request's reply-to queue, with the request's message ID as its correlation ID, and that is
 * how receive picks a particular reply. The tests cover correlated receive, listeners and handlers
 * for messages that answer no request, removing a listener, and dead-letter signalling of an
 * expired message.
 */
package com.ibm.btt.services.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.btt.base.Service;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandler;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.services.comms.CCMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MQ connections of dseserv.xml on the queues of the embedded JMS broker (jndi.properties).
 * A partner answers each request on BTT.REQUEST to its reply-to queue, correlated with it.
 */
public class MQConnectionTest {

	/**
	 * Shared by all tests: it answers requests, and later tests use it to send an unrequested
	 * message and to read BTT.UNREAD.
	 */
	static Connection partner;

	@BeforeClass
	public static void start() throws Exception {
		TestDefinitions.reset();
		partner = ((ConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createConnection();
		final Session session = partner.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// A producer with a null destination, so each send names its queue, here the reply-to of
		// the request.
		final MessageProducer replies = session.createProducer(null);
		session.createConsumer(session.createQueue("BTT.REQUEST")).setMessageListener(new MessageListener() {
			public void onMessage(Message request) {
				try {
					TextMessage reply = session.createTextMessage("re:" + ((TextMessage) request).getText());
					// Correlates the reply with the request's message ID.
					reply.setJMSCorrelationID(request.getJMSMessageID());
					replies.send(request.getJMSReplyTo(), reply);
				} catch (Exception e) {
					// onMessage cannot throw checked exceptions, so the failure is wrapped.
					throw new RuntimeException(e);
				}
			}
		});
		// JMS delivers nothing to the listener until the connection is started.
		partner.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		partner.close();
	}

	@Test
	public void replyIsReceivedByTheCorrelationIdOfItsRequest() throws Exception {
		MQConnection mq = (MQConnection) Service.readObject("MQService");
		mq.establishConnection();
		// send returns the request's message ID as bytes.
		byte[] first = mq.send("one");
		byte[] second = mq.send("two");
		// Replies are read in reverse order to show that receive selects by correlation ID, not by
		// arrival.
		assertEquals("re:two", mq.receive(second));
		assertEquals("re:one", mq.receive(first));
		CCMessage reply = mq.ccSendReceive("three", 5000);
		assertEquals("re:three", reply.getDataReceived());
		// No reply carries this ID; the bytes are encoded with the connection's CODEPAGE, and
		// after 200 ms receive gives null.
		assertNull(mq.receive("ID:unanswered".getBytes(MQConnectionService.CODEPAGE), 200));
		mq.closeConnection();
	}

	@Test
	public void listenersAndHandlersGetTheMessagesThatAnswerNoRequest() throws Exception {
		MQConnection mq = (MQConnection) Service.readObject("MQService");
		// Bounded to 4: add throws if more messages arrive than expected.
		final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(4);
		mq.addQueueListener(new QueueListener() {
			public void messageReceived(QueueEvent e) {
				heard.add(((CCMessage) e.getSource()).getDataReceived());
			}

			public void queue(QueueEvent e) {
			}

			public void queueClosed(QueueEvent e) {
			}

			public void queueOpened(QueueEvent e) {
			}
		});
		ConnectionHandler handler = new ConnectionHandler();
		mq.addHandler(handler, mq.getCcDataReceivedEventName());
		mq.establishConnection();

		Session session = partner.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Sent straight to BTT.REPLY without a correlation ID, so it answers no request.
		session.createProducer(session.createQueue("BTT.REPLY")).send(session.createTextMessage("notice"));
		// Delivery is asynchronous, so the test waits up to 5 seconds.
		assertEquals("notice", heard.poll(5, TimeUnit.SECONDS));
		assertEquals("notice", ((CCMessage) handler.getLastMessageRead()).getDataReceived());
		session.close();
		mq.closeConnection();
	}

	@Test
	public void removedQueueListenerIsNoLongerTold() throws Exception {
		MQConnection mq = (MQConnection) Service.readObject("MQService");
		final List<String> heard = new ArrayList<String>();
		QueueListener[] listeners = new QueueListener[3];
		for (int i = 0; i < listeners.length; i++) {
			final String name = "l" + i;
			listeners[i] = new QueueListener() {
				public void messageReceived(QueueEvent e) {
					heard.add(name);
				}

				public void queue(QueueEvent e) {
				}

				public void queueClosed(QueueEvent e) {
				}

				public void queueOpened(QueueEvent e) {
				}
			};
			mq.addQueueListener(listeners[i]);
		}
		// the first added sits deepest in the chain, which is rebuilt without it
		mq.removeQueueListener(listeners[0]);
		// Fired directly on the connection, without establishing it.
		mq.fireMessageReceived(new QueueEvent(mq));
		assertEquals(Arrays.asList("l1", "l2"), heard);
	}

	@Test
	public void undeliverableMessageIsSignalledFromTheDeadLetterQueue() throws Exception {
		MQConnection mq = (MQConnection) Service.readObject("MQExpiring");
		final BlockingQueue<BTTProcessorEventObject> dead = new ArrayBlockingQueue<BTTProcessorEventObject>(4);
		mq.addHandler(new BTTProcessorHandler() {
			public ProcessorHandler dispatchEvent(BTTProcessorEventObject e) {
				dead.add(e);
				return null;
			}
		}, mq.getDeadLetterQName());
		mq.establishConnection();
		mq.send("lost");
		// Lets the message's lifetime run out before anything reads it.
		Thread.sleep(300);
		// nobody read it in time: reading the queue finds it expired, and the broker moves it
		Session session = partner.createSession(false, Session.AUTO_ACKNOWLEDGE);
		assertNull(session.createConsumer(session.createQueue("BTT.UNREAD")).receive(500));
		session.close();
		// The handler registered under the dead-letter queue name is told asynchronously; the test
		// waits up to 10 seconds.
		BTTProcessorEventObject event = dead.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		// The event parameters hold the undelivered message under "message".
		assertEquals("lost", ((CCMessage) event.getParameters().get("message")).getDataReceived());
		mq.closeConnection();
	}
}
