/*
 * Tests the connector that Service.readObject builds from the "TCPConnector" definition loaded at
 * class start, against a MINA text-line peer bound once per class on loopback port 47300. The
 * peer's handler runs on MINA I/O threads. It adds every opened session to sessions and every
 * received line to lines, and it writes back the upper-cased line only when the line ends in '?'.
 * Both lists are emptied before each test. Tests poll with waitFor before asserting, because
 * delivery to the peer is asynchronous.
 */
package com.ibm.btt.tcp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Service;
import com.ibm.btt.config.InitManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connector TCPConnector of ws/btt.xml against a MINA line peer on the loopback address, at
 * the port the definition names. The peer answers a line ending in '?' with the line
 * in capitals and only records the others.
 */
public class BTTTCPConnectorTest {

	static NioSocketAcceptor peer;
	/**
	 * Copy-on-write lists because the handler adds from I/O threads while the test thread reads
	 * and clears them.
	 */
	static List<String> lines = new CopyOnWriteArrayList<String>();
	static List<IoSession> sessions = new CopyOnWriteArrayList<IoSession>();

	@BeforeClass
	public static void start() throws Exception {
		// Loads the definitions before any test asks Service.readObject for the connector.
		InitManager.reset("jar:///ws/btt.xml");
		peer = new NioSocketAcceptor();
		// The text-line codec turns each incoming line into one String message and ends each
		// written reply with a line delimiter, so one send arrives as one entry in lines.
		peer.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"))));
		peer.setHandler(new IoHandlerAdapter() {
			public void sessionOpened(IoSession session) {
				sessions.add(session);
			}

			public void messageReceived(IoSession session, Object message) {
				String line = message.toString();
				lines.add(line);
				if (line.endsWith("?")) {
					// Only a question is answered, so the test can tell a reply from a timeout:
					// "no answer" has no '?' and gets nothing back.
					session.write(line.toUpperCase());
				}
			}
		});
		// The port has to be the one the connector definition names, or the connector cannot reach
		// the peer.
		peer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 47300));
	}

	@AfterClass
	public static void stop() {
		peer.dispose(true);
	}

	@Before
	public void clear() {
		lines.clear();
		sessions.clear();
	}

	/**
	 * Polls every 20 ms for at most 100 rounds (about 2 seconds) and returns quietly on timeout,
	 * leaving the assertion that follows to report the short list.
	 */
	static void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 100 && list.size() < size; i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void sendKeepsTheConnectionOpenForTheNextLines() throws Exception {
		BTTTCPConnector connector = (BTTTCPConnector) Service.readObject("TCPConnector");
		assertTrue(connector.send("first"));
		assertTrue(connector.send("second".getBytes("UTF-8")));
		waitFor(lines, 2);
		assertEquals("[first, second]", lines.toString());
		// A single opened session shows both sends went over the same connection.
		assertEquals(1, sessions.size());
		assertTrue(connector.session.isConnected());
		connector.closeAll();
	}

	@Test
	public void sendReceiveReturnsTheReplyAndReconnectsForTheNextRequest() throws Exception {
		BTTTCPConnector connector = (BTTTCPConnector) Service.readObject("TCPConnector");
		assertEquals("BALANCE 1?", connector.sendReceive("balance 1?", 5000));
		// the reply closed the connection; the next request opens another one
		assertFalse(connector.session.isConnected());
		assertEquals("BALANCE 2?", connector.sendReceive("balance 2?".getBytes("UTF-8"), 0));
		// Two sessions, one for each answered sendReceive, since each reply ended its connection.
		assertEquals(2, sessions.size());
		// no reply within the timeout
		assertNull(connector.sendReceive("no answer", 200));
		connector.closeAll();
	}
}
