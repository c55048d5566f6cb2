package com.ibm.btt.webapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.rules.ExternalResource;

/**
 * Starts the program as its host does (src/main/webapp with its web.xml, the classes on the
 * class path) in an embedded Jetty on a free loopback port, with JSP support. As a JUnit
 * <code>@ClassRule</code> it runs for the test class.
 */
public class WebServer extends ExternalResource {

	private final Server server = new Server();

	private final WebAppContext webapp = new WebAppContext();

	private int port;

	public WebServer start() throws Exception {
		ServerConnector connector = new ServerConnector(server);
		// Bound to localhost with the default port 0, so a free port is chosen at start.
		connector.setHost("localhost");
		server.addConnector(connector);
		webapp.setContextPath("/btt");
		webapp.setResourceBase("src/main/webapp");
		// Classes come from the test class path first, so the tests and the web app see the same
		// statics, such as CSSessionHandler's table.
		webapp.setParentLoaderPriority(true);
		// btt.web.override is a comma-separated list of descriptors applied over web.xml.
		String overrides = System.getProperty("btt.web.override");
		if (overrides != null) {
			for (String descriptor : overrides.split(",")) {
				webapp.addOverrideDescriptor(descriptor);
			}
		}
		// the tag libraries of the JSP, Struts and JSF jars, as jetty:run finds them in the dependencies
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/(apache-jsp|struts|jsf-impl)-[^/]*\\.jar$");
		// Annotation scanning is inserted before JettyWebXmlConfiguration in the server's
		// configuration list.
		Configuration.ClassList.setServerDefault(server).addBefore(
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		server.setHandler(webapp);
		server.start();
		// Jetty starts even when the web app fails to deploy. Rethrowing makes the failure show at
		// start rather than at the first request.
		if (webapp.getUnavailableException() != null) {
			throw new IllegalStateException(webapp.getUnavailableException());
		}
		// Read after start, once the connector is bound.
		port = connector.getLocalPort();
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** http://localhost:port/btt */
	public String url() {
		return "http://localhost:" + port + "/btt";
	}

	public WebAppContext getWebApp() {
		return webapp;
	}

	/** A browser-like HTTP exchange: cookies kept between calls. */
	public static class Browser {
		private String cookie;

		public String userAgent = "Mozilla/5.0";

		public int status;

		public Map<String, List<String>> headers;

		/** GET when body is null, else POST of the form body; returns the reply text. */
		public String call(String url, String body, String... headerPairs) throws Exception {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the caller sees each reply's own status and
			// Set-Cookie.
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("User-Agent", userAgent);
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			// headerPairs alternate name and value; a trailing name without a value is ignored.
			for (int i = 0; i + 1 < headerPairs.length; i += 2) {
				con.setRequestProperty(headerPairs[i], headerPairs[i + 1]);
			}
			if (body != null) {
				con.setDoOutput(true);
				// A Content-Type given by the caller wins over the form default.
				if (con.getRequestProperty("Content-Type") == null) {
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			status = con.getResponseCode();
			headers = con.getHeaderFields();
			String set = con.getHeaderField("Set-Cookie");
			if (set != null) {
				// Keeps only the name=value of the last Set-Cookie header, replacing the cookie
				// held so far.
				cookie = set.split(";")[0];
			}
			// Error replies are read from the error stream, which can be null.
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(text);
				in.close();
			}
			return text.toString("UTF-8");
		}

		/** The session id of the JSESSIONID cookie, or null. */
		public String sessionId() {
			// Takes the text after '=' up to the first '.', so JSESSIONID=abc.node0 gives abc.
			return cookie == null ? null : cookie.substring(cookie.indexOf('=') + 1).split("\\.")[0];
		}
	}
}
