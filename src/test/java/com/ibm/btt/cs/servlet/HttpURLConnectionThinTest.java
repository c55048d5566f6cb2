/*
 * Runs HttpURLConnectionThin against a ServerSocket thread that accepts one connection. The thread
 * parses each raw HTTP request and its CSDataSender body, then answers with the next scripted
 * status line, a CSDataSender body echoing the "op" field and a JSESSIONID cookie. Every request
 * it reads is stored in requests, which the tests inspect for the headers the client sent. The
 * tests cover two posts on one kept connection with the cookie sent back, an error status, and a
 * connection closed before any reply.
 */
package com.ibm.btt.cs.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.clientserver.DSECSRemoteOperationException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The Java client's HTTP connection against a small local server that speaks the protocols' wire
 * format (length-prefixed fields written by CSDataSender).
 */
public class HttpURLConnectionThinTest {

	/** Request line and headers (lower-case names) of each request the server read, plus its "op" field. */
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

	/**
	 * Opened by serve and closed after each test; close relies on every test having called serve.
	 */
	private ServerSocket server;

	@After
	public void close() throws IOException {
		server.close();
	}

	/**
	 * The arguments are name and value pairs, so the field count given to beginSend is half the
	 * argument count.
	 */
	private static byte[] body(String... pairs) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		CSDataSender sender = new CSDataSender();
		sender.beginSend(new DataOutputStream(buf), pairs.length / 2);
		for (int i = 0; i < pairs.length; i += 2)
			sender.sendString(sender.getBytesUTF8(pairs[i]), sender.getBytesUTF8(pairs[i + 1]));
		return buf.toByteArray();
	}

	/**
	 * This reads one header line byte by byte, dropping '\r'. It returns null if the stream ends
	 * before '\n', which ends header parsing.
	 */
	private static String line(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) != '\n') {
			if (b == -1)
				return null;
			if (b != '\r')
				sb.append((char) b);
		}
		return sb.toString();
	}

	/** Serves one connection: answers each request with the given status lines in turn, then closes. */
	private URL serve(final String... statuses) throws IOException {
		// Port 0 lets the system choose a free port, which the returned URL uses.
		server = new ServerSocket(0);
		new Thread() {
			public void run() {
				// Only one socket is accepted for all the scripted statuses, so a second request
				// succeeds only if the client reuses the same connection.
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					for (String status : statuses) {
						Map<String, String> req = new HashMap<String, String>();
						req.put("request", line(in));
						String h;
						// Header names are lower-cased and cut at the first colon, and values are
						// trimmed. The blank line after the headers ends the loop.
						while ((h = line(in)) != null && h.length() > 0)
							req.put(h.substring(0, h.indexOf(':')).toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
						CSDataSender receiver = new CSDataSender();
						// The body is read using the request's Content-Length, so a request
						// without that header would fail here.
						receiver.beginReceive(in, Integer.parseInt(req.get("content-length")));
						req.put("op", receiver.receiveString("op"));
						// The list is shared with the test thread, which reads it after the client
						// returns.
						synchronized (requests) {
							requests.add(req);
						}
						// A null status records the request and then closes the socket without
						// sending any reply.
						if (status == null)
							return;
						byte[] reply = body("status", "OK", "echo", req.get("op"));
						// The reply is built before the head so that Content-Length can give its
						// exact length.
						String head = status + "\r\nContent-Length: " + reply.length
								+ "\r\nSet-Cookie: JSESSIONID=abc123; Path=/\r\n\r\n";
						s.getOutputStream().write(head.getBytes("ISO-8859-1"));
						s.getOutputStream().write(reply);
						s.getOutputStream().flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return new URL("http://localhost:" + server.getLocalPort() + "/app/CSReqServlet");
	}

	/**
	 * The calls must come in this order: content length, then headers, then body, then
	 * readHeaders. Only after that is the reply body read, using the length from the response.
	 */
	private static String send(HttpURLConnectionThin conn, String op) throws Exception {
		byte[] b = body("op", op);
		conn.setContentLength(b.length);
		conn.writeHeaders();
		conn.getOutputStream().write(b);
		conn.getOutputStream().flush();
		conn.readHeaders();
		CSDataSender receiver = new CSDataSender();
		receiver.beginReceive(conn.getInputStream(), conn.getContentLength());
		assertEquals("OK", receiver.receiveString("status"));
		return receiver.receiveString("echo");
	}

	@Test
	public void postsOnOneKeptConnectionAndSendsBackTheSessionCookie() throws Exception {
		// Two 200 replies on the single accepted socket require the client to keep the connection
		// alive between the posts.
		URL url = serve("HTTP/1.1 200 OK", "HTTP/1.1 200 OK");
		HttpURLConnectionThin conn = new HttpURLConnectionThin(url, null, true, "client", new CSConnectionCookies());
		conn.setUserAgent("JavaClient");
		conn.setCharEncoding("UTF8");
		conn.setBasicAuthenticationHeader("user:pw");
		conn.connect();
		assertTrue(conn.connected);
		// Before any reply there is no session id, and so the first request carries no cookie.
		assertNull(conn.getSessionID());

		assertEquals("first", send(conn, "first"));
		assertEquals("keep-alive", conn.connection);
		// The session id comes from the Set-Cookie header of the first reply and is sent back as a
		// Cookie header on the second request.
		assertEquals("abc123", conn.getSessionID());
		assertEquals("second", send(conn, "second"));
		conn.disconnect();

		Map<String, String> first = requests.get(0), second = requests.get(1);
		assertEquals("POST /app/CSReqServlet HTTP/1.1", first.get("request"));
		assertEquals("localhost:" + url.getPort(), first.get("host"));
		assertEquals("UTF8", first.get("char-encoding"));
		assertEquals("JavaClient", first.get("user-agent"));
		// The credentials given to setBasicAuthenticationHeader are expected to arrive
		// Base64-encoded after "Basic".
		assertEquals("Basic dXNlcjpwdw==", first.get("authorization"));
		assertNull(first.get("cookie"));
		assertEquals("JSESSIONID=abc123", second.get("cookie"));
	}

	@Test
	public void errorStatusCarriesTheHttpCode() throws Exception {
		// With false as the third constructor argument, the request is expected to carry
		// "Connection: close", as the last assertion checks.
		HttpURLConnectionThin conn = new HttpURLConnectionThin(serve("HTTP/1.1 500 Server Error"), null, false, "client",
				new CSConnectionCookies());
		conn.connect();
		try {
			send(conn, "x");
			fail();
		} catch (DSECSRemoteOperationException e) {
			// The HTTP status code from the reply line is carried in the exception as a string.
			assertEquals("500", e.getHttpErrorCode());
		}
		assertEquals("close", requests.get(0).get("connection"));
	}

	@Test
	public void connectionClosedBeforeReplyIsASocketError() throws Exception {
		// The null status makes the server close the connection without replying, and the client
		// is expected to throw SocketException.
		HttpURLConnectionThin conn = new HttpURLConnectionThin(serve((String) null), null, true, "client",
				new CSConnectionCookies());
		conn.connect();
		try {
			send(conn, "x");
			fail();
		} catch (SocketException e) {
		}
	}
}
