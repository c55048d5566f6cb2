/*
 * A servlet that holds one window of a portlet in an Apache Pluto portlet container and renders it
 * as a bare HTML page. On each request it gets or creates the Window kept in the HTTP session and
 * applies the query string's mode, state and, for a render URL, parameters. If the URL is an
 * action, it runs the action first and applies the redirect the container sends as a render URL,
 * all within the same request. It then writes the render inside a div whose class names the mode
 * and state. URLProvider writes the URLs that parse later reads back, and Services answers the
 * container's calls to the portal.
 */
package com.ibm.btt.portal;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.pluto.PortletContainer;
import org.apache.pluto.PortletContainerFactory;
import org.apache.pluto.PortletWindow;
import org.apache.pluto.PortletWindowID;
import org.apache.pluto.RequiredContainerServices;
import org.apache.pluto.spi.PortalCallbackService;
import org.apache.pluto.spi.PortletURLProvider;
import org.apache.pluto.spi.ResourceURLProvider;

import com.ibm.btt.webapp.WebServer;

/**
 * The portal's part, as an example (no served portal runs here): a page holding one window of
 * the portlet BTTPortlet (WEB-INF/portlet.xml), run by the Apache Pluto 1.1 portlet container.
 * Map it in the web application (e.g. on /portal) and open it. The window's mode, state and
 * render parameters are kept in the HTTP session; the portlet's URLs come back here as
 * {@code ?_action|_render&_mode=..&_state=..&name=value..}. An action is processed and the page
 * rendered in the same request, so the attributes the action sets on its request reach the
 * render, as the portlet expects.
 */
public class PortalDriver extends HttpServlet {

	/**
	 * Serves as the window's string id, its portlet name and the id of the page's div, so every
	 * session's window carries the same id.
	 */
	public static final String PORTLET = "BTTPortlet";

	/**
	 * Created once in init and shared by every request the servlet serves.
	 */
	private PortletContainer container;

	/** Starts the program with this portal page on {@code <context>/portal}. */
	public static WebServer start(WebServer server) throws Exception {
		// The servlet is mapped before start() so the started web application already serves
		// /portal; the server that start() returns is passed on.
		server.getWebApp().addServlet(PortalDriver.class, "/portal");
		return server.start();
	}

	@Override
	public void init() throws ServletException {
		try {
			// Services answers the container's portal context, callback service and URL providers,
			// so the URLs the portlet writes are the ones parse reads.
			container = PortletContainerFactory.getInstance().createContainer("btt-portal", new Services());
			container.init(getServletContext());
		} catch (Exception e) {
			// A failing container start fails the servlet's init.
			throw new ServletException(e);
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// The session must exist because the window's mode, state and render parameters live in it
		// between requests.
		HttpSession session = req.getSession(true);
		// The first request of a session creates a window in VIEW mode and NORMAL state with no
		// render parameters.
		Window window = (Window) session.getAttribute(Window.class.getName());
		if (window == null) {
			window = new Window(req.getContextPath());
			session.setAttribute(Window.class.getName(), window);
		}
		// Only the query string is read here, not a posted body: "?_render&_state=maximized" gives
		// {_render: [""], _state: ["maximized"]}.
		Map<String, String[]> query = parse(req.getQueryString());
		// An action URL only sets mode and state here; the window's render parameters stay until
		// the action's redirect replaces them.
		window.apply(query, query.containsKey("_render"));
		try {
			if (query.containsKey("_action")) {
				// The action gets the request's parameters, posted fields included, without names
				// that start with "_", which belong to the portal's URL.
				Map<String, String[]> params = new HashMap<String, String[]>();
				for (Object name : req.getParameterMap().keySet()) {
					if (!((String) name).startsWith("_")) {
						params.put((String) name, req.getParameterValues((String) name));
					}
				}
				// A one-slot array so the anonymous wrapper can hand the redirect URL out.
				final String[] location = new String[1];
				// The container ends the action with sendRedirect to a render URL; the wrapper
				// keeps that URL instead of sending it, so the render runs in this same request.
				container.doAction(window, new Params(req, params), new HttpServletResponseWrapper(res) {
					@Override
					public void sendRedirect(String url) {
						location[0] = url;
					}
				});
				// The part after '?' is applied as a render URL, so the parameters the action set
				// become the window's render parameters.
				window.apply(parse(location[0].substring(location[0].indexOf('?') + 1)), true);
			}
			// The content type is set before getWriter so the writer uses UTF-8.
			res.setContentType("text/html; charset=UTF-8");
			PrintWriter out = res.getWriter();
			// PortletMode and WindowState print in lower case, so this gives, for example,
			// class="view maximized".
			out.print("<html><body><div id=\"" + PORTLET + "\" class=\"" + window.mode + " " + window.state + "\">");
			// The render reads the window's stored render parameters, not this request's own, and
			// writes into the same response between the div tags.
			container.doRender(window, new Params(req, window.params), res);
			out.print("</div></body></html>");
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Splits on '&' and URL-decodes names and values as UTF-8; empty pairs are skipped, a name
	 * with no '=' gets "", and a null query gives an empty map.
	 */
	private static Map<String, String[]> parse(String query) throws UnsupportedEncodingException {
		// A LinkedHashMap keeps the names in their query order.
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					String[] old = map.get(name);
					// A repeated name grows its array by one, so "a=1&a=2" gives a: ["1", "2"].
					String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
					values[values.length - 1] = value;
					map.put(name, values);
				}
			}
		}
		return map;
	}

	/** The portlet's window on the page: its mode, state and render parameters. */
	static class Window implements PortletWindow, PortletWindowID, java.io.Serializable {
		final String contextPath;
		PortletMode mode = PortletMode.VIEW;
		WindowState state = WindowState.NORMAL;
		/**
		 * Replaced as a whole map by each render apply, never edited in place.
		 */
		Map<String, String[]> params = new HashMap<String, String[]>();

		Window(String contextPath) {
			this.contextPath = contextPath;
		}

		/** Takes the mode, state and (for a render URL) the parameters a URL carries. */
		void apply(Map<String, String[]> query, boolean render) {
			if (query.containsKey("_mode")) {
				// Only the first value of a repeated _mode or _state counts.
				mode = new PortletMode(query.get("_mode")[0]);
			}
			if (query.containsKey("_state")) {
				state = new WindowState(query.get("_state")[0]);
			}
			// A render URL replaces every parameter, so one with no parameters leaves the window
			// with none.
			if (render) {
				params = new HashMap<String, String[]>();
				for (Map.Entry<String, String[]> e : query.entrySet()) {
					if (!e.getKey().startsWith("_")) {
						params.put(e.getKey(), e.getValue());
					}
				}
			}
		}

		/**
		 * The window is its own id.
		 */
		public PortletWindowID getId() {
			return this;
		}

		public String getStringId() {
			return PORTLET;
		}

		public String getContextPath() {
			return contextPath;
		}

		public String getPortletName() {
			return PORTLET;
		}

		public WindowState getWindowState() {
			return state;
		}

		public PortletMode getPortletMode() {
			return mode;
		}
	}

	/** The request the container gets: the portlet's parameters only. */
	static class Params extends HttpServletRequestWrapper {
		/**
		 * Held as given, with no copy; the request's own parameters are hidden behind it.
		 */
		private final Map<String, String[]> params;

		Params(HttpServletRequest req, Map<String, String[]> params) {
			super(req);
			this.params = params;
		}

		@Override
		public String getParameter(String name) {
			String[] values = params.get(name);
			// The first value of a repeated name, or null if the name is absent.
			return values == null ? null : values[0];
		}

		@Override
		public Map<String, String[]> getParameterMap() {
			return Collections.unmodifiableMap(params);
		}

		@Override
		public Enumeration<String> getParameterNames() {
			return Collections.enumeration(params.keySet());
		}

		@Override
		public String[] getParameterValues(String name) {
			return params.get(name);
		}
	}

	/** A portlet URL of this page. */
	static class URLProvider implements PortletURLProvider {
		private final String base;
		private PortletMode mode;
		private WindowState state;
		private boolean action;
		private Map<String, String[]> params = new HashMap<String, String[]>();

		URLProvider(HttpServletRequest req, PortletWindow window) {
			// Context path plus servlet path, for example "/btt/portal".
			base = req.getContextPath() + req.getServletPath();
			// Starts from the window's current mode and state, which the container may change
			// through the setters.
			mode = window.getPortletMode();
			state = window.getWindowState();
		}

		public void setPortletMode(PortletMode mode) {
			this.mode = mode;
		}

		public void setWindowState(WindowState state) {
			this.state = state;
		}

		public void setAction(boolean action) {
			this.action = action;
		}

		/**
		 * Secure URLs are not offered; setSecure changes nothing.
		 */
		public void setSecure() {
		}

		public boolean isSecureSupported() {
			return false;
		}

		public void clearParameters() {
			params.clear();
		}

		@SuppressWarnings("unchecked")
		public void setParameters(Map parameters) {
			// Adds to the parameters already set; only clearParameters empties them.
			params.putAll(parameters);
		}

		@Override
		public String toString() {
			try {
				// For render, view, maximized and page=home this gives
				// "/btt/portal?_render&_mode=view&_state=maximized&page=home", with one pair for
				// each value.
				StringBuilder url = new StringBuilder(base).append(action ? "?_action" : "?_render");
				url.append("&_mode=").append(mode).append("&_state=").append(state);
				for (Map.Entry<String, String[]> e : params.entrySet()) {
					for (String value : e.getValue()) {
						url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
				}
				return url.toString();
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform supports, so this is not expected to be
				// reached.
				throw new IllegalStateException(e);
			}
		}
	}

	/** What the container asks of the portal. */
	static class Services implements RequiredContainerServices, PortalCallbackService, PortalContext {

		/**
		 * One Services object stands as the container services, the callback service and the
		 * portal context.
		 */
		public PortalContext getPortalContext() {
			return this;
		}

		public PortalCallbackService getPortalCallbackService() {
			return this;
		}

		/**
		 * Portlet titles are ignored, since the page shows none.
		 */
		public void setTitle(HttpServletRequest req, PortletWindow window, String title) {
		}

		public PortletURLProvider getPortletURLProvider(HttpServletRequest req, PortletWindow window) {
			return new URLProvider(req, window);
		}

		public ResourceURLProvider getResourceURLProvider(final HttpServletRequest req, PortletWindow window) {
			// The URL is whatever path was set last, returned as it stands.
			return new ResourceURLProvider() {
				private String url;

				public void setAbsoluteURL(String path) {
					url = path;
				}

				public void setFullPath(String path) {
					url = path;
				}

				@Override
				public String toString() {
					return url;
				}
			};
		}

		@SuppressWarnings("rawtypes")
		public Map getRequestProperties(HttpServletRequest req, PortletWindow window) {
			// A new empty map on each call: no request properties reach the portlet.
			return new HashMap();
		}

		/**
		 * Response properties the portlet sets are dropped.
		 */
		public void setResponseProperty(HttpServletRequest req, PortletWindow window, String name, String value) {
		}

		public void addResponseProperty(HttpServletRequest req, PortletWindow window, String name, String value) {
		}

		/**
		 * The portal has no properties of its own.
		 */
		public String getProperty(String name) {
			return null;
		}

		@SuppressWarnings("rawtypes")
		public Enumeration getPropertyNames() {
			return Collections.emptyEnumeration();
		}

		@SuppressWarnings("rawtypes")
		public Enumeration getSupportedPortletModes() {
			// The portal offers VIEW, EDIT and HELP; which of them the portlet accepts is up to
			// the portlet.
			return Collections.enumeration(java.util.Arrays.asList(PortletMode.VIEW, PortletMode.EDIT, PortletMode.HELP));
		}

		@SuppressWarnings("rawtypes")
		public Enumeration getSupportedWindowStates() {
			return Collections.enumeration(java.util.Arrays.asList(WindowState.NORMAL, WindowState.MAXIMIZED,
					WindowState.MINIMIZED));
		}

		/**
		 * Reported to the container as the portal's name and version string.
		 */
		public String getPortalInfo() {
			return "btt-portal/1.0";
		}
	}
}
