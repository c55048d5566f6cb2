package com.ibm.btt.cs.servlet;

import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.SSLEnabler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Base64;
import java.util.Locale;
import java.util.Vector;

/**
 * A thin HTTP/1.1 client over one socket, as the Java client's protocols use it: connect, set the
 * content length, write the request headers and then the body to the output stream, read the
 * response headers and then the body from the input stream. With keep-alive the same connection
 * carries the next request. The cookies the server sets are kept in the client's
 * CSConnectionCookies and sent back on every request.
 */
public class HttpURLConnectionThin {

	/** True between connect and disconnect. */
	public boolean connected = false;

	/** The Connection header of the last response, in lower case ("close" or "keep-alive"). */
	public String connection = "";

	private URL url;

	private SSLEnabler sslEnabler;

	private boolean keepAlive;

	private String clientName;

	private CSConnectionCookies cookies;

	private String proxyHost = null;

	private int proxyPort;

	private String authorization = null;

	private String proxyAuthorization = null;

	private String userAgent = null;

	private String charEncoding = CSConstants.UTF8;

	private int contentLength = -1;

	private Socket socket;

	private DataInputStream in;

	private DataOutputStream out;

	public HttpURLConnectionThin(URL url, SSLEnabler sslEnabler, boolean keepAlive, String clientName,
			CSConnectionCookies cookies) {
		this.url = url;
		this.sslEnabler = sslEnabler;
		this.keepAlive = keepAlive;
		this.clientName = clientName;
		this.cookies = cookies;
	}

	public void setProxy(String host, int port) {
		proxyHost = host;
		proxyPort = port;
	}

	/**
	 * @param credentials "user:password", or null for none
	 */
	public void setBasicAuthenticationHeader(String credentials) {
		authorization = basic(credentials);
	}

	/**
	 * @param credentials "user:password" for the proxy, or null for none
	 */
	public void setProxyBasicAuthenticationHeader(String credentials) {
		proxyAuthorization = basic(credentials);
	}

	private static String basic(String credentials) {
		// An empty or null value stores null, and writeHeaders then leaves the header out.
		if (credentials == null || credentials.length() == 0)
			return null;
		// The bytes come from the platform default charset, so non-ASCII credentials can encode
		// differently on different JVMs. For example, "user:pass" gives "Basic dXNlcjpwYXNz".
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/** The encoding the body is written in; sent to the server in the "char-encoding" header. */
	public void setCharEncoding(String charEncoding) {
		this.charEncoding = charEncoding;
	}

	/**
	 * Opens the socket: to the proxy when one is set, else to the URL's host; an https URL with an
	 * SSLEnabler gets the enabler's secure socket.
	 */
	public void connect() throws IOException {
		// When the URL has no port, the protocol default is used: 80 for http and 443 for https.
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
		// This branch is tested first, so the enabler's socket goes straight to the URL's host and
		// any proxy that was set is not used.
		if (sslEnabler != null && "https".equalsIgnoreCase(url.getProtocol())) {
			socket = sslEnabler.getSSLSocket(url.getHost(), port);
		} else if (proxyHost != null) {
			socket = new Socket(proxyHost, proxyPort);
		} else {
			socket = new Socket(url.getHost(), port);
		}
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		// This is set only after the socket and both streams exist. If opening the socket throws,
		// connected stays false.
		connected = true;
	}

	/** Closes the socket; a connection that is not open is left as it is. */
	public void disconnect() {
		// This is cleared before closing, so writeHeaders refuses to run even if close throws.
		connected = false;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// the socket is dropped either way
		}
		// The in and out streams are not cleared, so the getters still return the streams of the
		// closed socket.
		socket = null;
	}

	public DataOutputStream getOutputStream() {
		return out;
	}

	public DataInputStream getInputStream() {
		return in;
	}

	/** Sets the length of the body the next writeHeaders announces. */
	public void setContentLength(int length) {
		contentLength = length;
	}

	/** @return the Content-Length of the last response read, or -1 when it had none */
	public int getContentLength() {
		return contentLength;
	}

	/**
	 * Writes the request line and headers of a POST to the output stream; the caller writes the
	 * body and flushes.
	 */
	public void writeHeaders() throws IOException {
		if (!connected)
			throw new SocketException("connection to " + url + " is not open");
		String file = url.getFile().length() == 0 ? "/" : url.getFile();
		// A plain proxy needs the absolute URL in the request line. A direct or SSL socket gets
		// only the path.
		boolean viaProxy = proxyHost != null && !(socket instanceof javax.net.ssl.SSLSocket);
		StringBuilder sb = new StringBuilder();
		sb.append("POST ").append(viaProxy ? url.toExternalForm() : file).append(" HTTP/1.1\r\n");
		sb.append("Host: ").append(url.getHost());
		if (url.getPort() != -1)
			sb.append(':').append(url.getPort());
		sb.append("\r\n");
		sb.append("Content-Type: application/octet-stream\r\n");
		// readHeaders overwrites contentLength, so setContentLength must be called again after
		// each response and before the next writeHeaders.
		sb.append("Content-Length: ").append(contentLength).append("\r\n");
		sb.append("Connection: ").append(keepAlive ? "Keep-Alive" : "close").append("\r\n");
		if (userAgent != null && userAgent.length() > 0)
			sb.append("User-Agent: ").append(userAgent).append("\r\n");
		sb.append("char-encoding: ").append(charEncoding).append("\r\n");
		if (authorization != null)
			sb.append("Authorization: ").append(authorization).append("\r\n");
		// Proxy credentials are sent only when the request line is in proxy form.
		if (viaProxy && proxyAuthorization != null)
			sb.append("Proxy-Authorization: ").append(proxyAuthorization).append("\r\n");
		Vector sent = cookies.getCSConnectionCookies();
		if (sent.size() > 0) {
			sb.append("Cookie: ");
			for (int i = 0; i < sent.size(); i++)
				sb.append(i > 0 ? "; " : "").append(sent.elementAt(i));
			sb.append("\r\n");
		}
		sb.append("\r\n");
		// The headers are only buffered here. Nothing reaches the socket until the caller flushes
		// after writing the body.
		out.write(sb.toString().getBytes("ISO-8859-1"));
	}

	/**
	 * Reads the status line and headers of the response, leaving the input stream at the start of
	 * the body. Keeps the Content-Length, the Connection header and the cookies set.
	 * 
	 * @throws SocketException when the server closed the connection before answering
	 * @throws DSECSRemoteOperationException when the status is not 200; its HTTP error code is the
	 *             status
	 */
	public void readHeaders() throws IOException, DSECSRemoteOperationException {
		String status = readLine();
		if (status == null)
			throw new SocketException("connection closed by " + url.getHost());
		// "HTTP/1.1 200 OK"
		String[] parts = status.split(" ", 3);
		// For "HTTP/1.1 200 OK" the code is 200. A non-numeric code throws NumberFormatException,
		// and a status line without a space gives -1, which fails the check below.
		int code = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : -1;
		// This is reset so that a response without Content-Length reports -1 instead of the length
		// of the request just sent.
		contentLength = -1;
		// The default follows the request's own Connection header. An HTTP/1.0 reply is treated as
		// close unless a Connection header says otherwise.
		connection = keepAlive ? "keep-alive" : "close";
		if (status.startsWith("HTTP/1.0"))
			connection = "close";
		String line;
		// A blank line ends the headers and leaves the stream at the body. End of stream also
		// stops the loop.
		while ((line = readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			// A line without a colon is skipped, not rejected.
			if (colon < 0)
				continue;
			String name = line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
			String value = line.substring(colon + 1).trim();
			if (name.equals("content-length")) {
				// A non-numeric value throws NumberFormatException.
				contentLength = Integer.parseInt(value);
			} else if (name.equals("connection")) {
				connection = value.toLowerCase(Locale.ENGLISH);
			} else if (name.equals("set-cookie")) {
				int semi = value.indexOf(';');
				// Only name=value is kept, so "sid=abc; Path=/" stores "sid=abc".
				String cookie = semi < 0 ? value : value.substring(0, semi);
				// An entry needs a name before '=', so "x" and "=x" are dropped. getSessionID
				// depends on every stored entry having '='.
				if (cookie.indexOf('=') > 0)
					cookies.addCSConnectionCookies(cookie.trim());
			}
		}
		// All headers have been read first, so cookies set by an error response are still kept.
		if (code != 200) {
			DSECSRemoteOperationException e = new DSECSRemoteOperationException("HTTP error " + code + " from "
					+ url + " (client " + clientName + "): " + status);
			e.setHttpErrorCode(String.valueOf(code));
			throw e;
		}
	}

	/**
	 * @return the value of the session cookie (CSConstants.SESSIONIDNAME, in any case) the server
	 *         set, or null
	 */
	public String getSessionID() {
		Vector all = cookies.getCSConnectionCookies();
		for (int i = 0; i < all.size(); i++) {
			String cookie = (String) all.elementAt(i);
			int eq = cookie.indexOf('=');
			// indexOf would return -1 for an entry without '='. readHeaders only adds entries with
			// a name before '='.
			if (cookie.substring(0, eq).equalsIgnoreCase(CSConstants.SESSIONIDNAME))
				return cookie.substring(eq + 1);
		}
		return null;
	}

	/** Reads one header line up to CRLF, byte by byte so the body stays in the stream. */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// The bytes come from the buffered stream, so reading one at a time does not mean one
		// socket read per byte. LF ends the line and CR is dropped wherever it appears.
		while ((b = in.read()) != -1) {
			if (b == '\n')
				return line.toString("ISO-8859-1");
			if (b != '\r')
				line.write(b);
		}
		// At end of stream a partial line is still returned. An empty one gives null, which
		// readHeaders treats as a closed connection.
		return line.size() > 0 ? line.toString("ISO-8859-1") : null;
	}
}
