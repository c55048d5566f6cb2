/*
 * Tests the invokers built by the default invoker factory. It covers synchronous POJO calls, calls
 * with a timeout, scheduled runs, calls that report through a callback, and JMS request and reply
 * over an in-VM ActiveMQ broker. The factory is static and is fetched once for the class.
 * TestDefinitions.reset runs only when no default factory exists yet, so definitions that are
 * already loaded are reused. Each callback test uses a fresh Callback, whose queue collects the
 * results, timeouts and errors in arrival order.
 */
package com.ibm.btt.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.invoker.jms.JMSInvoker;
import com.ibm.btt.invoker.jms.JMSUtil;
import com.ibm.btt.invoker.pojo.POJOInvoker;
import com.ibm.btt.invoker.timer.InvokerTimerTask;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.transport.vm.VMTransportFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The POJO, timer and JMS invokers of invokers.xml, created by the factory that
 * InvokerInitializer builds from btt.xml.
 */
public class InvokerTest {

	private static InvokerFactory factory;

	@BeforeClass
	public static void start() throws Exception {
		if (InvokerFactory.getDefaultInvokerFactory() == null) {
			TestDefinitions.reset();
		}
		factory = InvokerFactory.getDefaultInvokerFactory();
	}

	/** The arguments of a transfer, read from an operation context. */
	private static Object[] transferArguments(String account, int amount) throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName("transferData");
		kc.addElement(field("account", account));
		kc.addElement(field("amount", Integer.valueOf(amount)));
		Context ctx = new LocalContextImpl("transferCtx", "op", kc);
		return new Object[] { ctx.getValueAt("account"), ctx.getValueAt("amount") };
	}

	private static DataField field(String name, Object value) throws Exception {
		DataField field = new DataField();
		field.setName(name);
		field.setValue(value);
		return field;
	}

	/** Records what the invoker reports to its callback point. */
	static class Callback implements CallBackPoint {
		/**
		 * Holds at most four events; add throws IllegalStateException once the queue is full, and
		 * tests read events back with timed polls.
		 */
		final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(4);

		public void onCallBack(Object response) {
			events.add(response);
		}

		public void onTimeout() {
			// A timeout is recorded as the string "timeout", so tests can tell it apart from a
			// result or an exception.
			events.add("timeout");
		}

		public void onError(Exception e) {
			events.add(e);
		}
	}

	@Test
	public void pojoInvokerCallsTheBeanWithTheContextArguments() throws Exception {
		Invoker transfer = factory.createInvoker("transfer");
		// The bean's result reads "<account> credited <amount>"; the second call also passes a
		// 5000 ms timeout.
		assertEquals("4711 credited 25", transfer.execute(transferArguments("4711", 25)));
		assertEquals("4711 credited 30", transfer.execute(transferArguments("4711", 30), 5000));
		// singleton scope: the definition gives one invoker
		assertSame(transfer, factory.createInvoker("transfer"));
		try {
			// A negative amount makes the bean throw IllegalArgumentException, which reaches the
			// caller wrapped in InvocationTargetException.
			transfer.execute(transferArguments("4711", -1));
			fail("the bean's exception must reach the caller");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void timerInvokerRunsAtItsTimeOnTheDaemonAndReportsTheResult() throws Exception {
		POJOInvoker transfer = (POJOInvoker) factory.createInvoker("transfer");
		// The task is scheduled 1000 ms from now.
		long at = System.currentTimeMillis() + 1000;
		InvokerTimerTask scheduled = transfer.schedule(transferArguments("0815", 7), new Date(at));
		Thread.sleep(500);
		// Half way to the scheduled time, the task must not have run yet.
		assertTrue(!scheduled.isComplete());
		// Waits up to 50 times 100 ms, 5 s in all, for the task to complete.
		for (int i = 0; i < 50 && !scheduled.isComplete(); i++) {
			Thread.sleep(100);
		}
		// The task must have finished within a second after its scheduled time.
		assertTrue(System.currentTimeMillis() < at + 1000);
		assertEquals("0815 credited 7", scheduled.getResult());
		// run by the daemon's schedule timer, at the given time
		assertEquals(at, scheduled.scheduledExecutionTime());
		// The run must happen on a thread named "btt-invoker-daemon-for-schedule".
		assertTrue(Thread.getAllStackTraces().keySet().toString().contains("btt-invoker-daemon-for-schedule"));

		Callback cb = new Callback();
		// With a callback, the result arrives at onCallBack instead of being returned; the poll
		// waits up to 5 s for it.
		transfer.execute(transferArguments("0815", 8), cb, 5000);
		assertEquals("0815 credited 8", cb.events.poll(5, TimeUnit.SECONDS));

		// An amount of 0 is also rejected by the bean, and the failure reaches onError as an
		// InvocationTargetException.
		transfer.execute(transferArguments("0815", 0), cb, 5000);
		Object error = cb.events.poll(5, TimeUnit.SECONDS);
		assertTrue(error instanceof InvocationTargetException);
	}

	@Test
	public void invocationOutlastingItsTimeoutIsAbandoned() throws Exception {
		Invoker settle = factory.createInvoker("settle");
		long start = System.currentTimeMillis();
		try {
			// With this argument the call outlasts the 300 ms timeout, so the caller must get
			// BTTInvokerTimeOutException well before 2 s.
			settle.execute(new Object[] { Long.valueOf(3000) }, 300);
			fail("the call outlasts its timeout");
		} catch (BTTInvokerTimeOutException e) {
			assertTrue(System.currentTimeMillis() - start < 2000);
		}

		Callback cb = new Callback();
		// The callback form returns the InvokerTimerTask; after the timeout, onTimeout fires
		// within 2 s, the task stays incomplete and its result is null.
		InvokerTimerTask task = (InvokerTimerTask) settle.execute(new Object[] { Long.valueOf(3000) }, cb, 300);
		assertEquals("timeout", cb.events.poll(2, TimeUnit.SECONDS));
		assertTrue(!task.isComplete());
		assertNull(task.getResult());
	}

	@Test
	public void jmsInvokerSendsTheRequestAndReturnsTheReply() throws Exception {
		// the back end: answers each request on the reply queue, through the broker of jndi.properties
		ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory(
				"vm://localhost?broker.persistent=false&broker.useJmx=false");
		Connection con = cf.createConnection();
		try {
			final Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Each request text is answered on the reply queue with "balance of " in front of it.
			final MessageProducer replies = session.createProducer(session.createQueue("btt.invoker.reply"));
			session.createConsumer(session.createQueue("btt.invoker.request")).setMessageListener(new MessageListener() {
				public void onMessage(Message request) {
					try {
						replies.send(session.createTextMessage("balance of " + ((TextMessage) request).getText()));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			// The connection must be started before the listener receives any request.
			con.start();

			Invoker jms = factory.createInvoker("jmsRequest");
			// The JMS invoker sends "4711", waits up to 10000 ms, and returns the back end's reply
			// text.
			assertEquals("balance of 4711", jms.execute(new Object[] { "4711" }, 10000));
		} finally {
			con.close();
		}
	}

	@Test
	public void jmsReceiveOfAnUnknownQueueClosesItsConnection() throws Exception {
		// Keeps a connection open to the in-VM broker while its connection count is compared.
		Connection con = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false")
				.createConnection();
		try {
			// Counts the broker's connections before receiveMsg runs. An unknown queue yields "",
			// and an unchanged count shows receiveMsg closed its own connection.
			int open = VMTransportFactory.SERVERS.get("localhost").getConnectionCount();
			assertEquals("", JMSUtil.receiveMsg("ConnectionFactory", "noSuchQueue"));
			assertEquals(open, VMTransportFactory.SERVERS.get("localhost").getConnectionCount());
		} finally {
			con.close();
		}
	}

	@Test
	public void jmsSendToAnUnknownQueueFails() throws Exception {
		// Built directly rather than by the factory; the unknown send destination makes execute
		// fail with NamingException.
		JMSInvoker send = new JMSInvoker();
		send.setConnectionFactory("ConnectionFactory");
		send.setSendDestination("noSuchQueue");
		try {
			send.execute(new Object[] { "4711" });
			fail("the message was reported sent");
		} catch (NamingException e) {
			// expected
		}
	}
}
