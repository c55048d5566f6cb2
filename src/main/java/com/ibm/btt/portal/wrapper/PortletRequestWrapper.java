/*
 * Lets channel code written against HttpServletRequest run on a portlet request: every servlet
 * call is answered from the wrapped PortletRequest, and a PortletContext handed in through
 * setPortletContext. The class is abstract because getProperty, getProperties, getPropertyNames
 * and getPortletSession are called here but not defined, so a concrete subclass must supply them.
 * Body, encoding and content methods answer only when the wrapped request is an ActionRequest. A
 * render request gets the servlet "absent" values. Sessions are handed out as a private adapter
 * that keeps every attribute in the portlet application scope. setPortletContext must be called
 * before getRequestDispatcher or getRealPath, because both read that field without a check.
 */
package com.ibm.btt.portal.wrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * 
 * The PortletRequestWrapper is a portlet request and an HTTP servlet request at
 * once, so that the channel classes written for HTTP requests can process
 * portlet requests. <br>
 * All methods delegate to the wrapped PortletRequest: headers are its
 * properties, the HTTP session is its portlet session (application scope),
 * the body is read from an ActionRequest, and a request dispatcher is the
 * portlet context's one.
 */
public abstract class PortletRequestWrapper implements HttpServletRequest,
        PortletRequest {

    /**
     * Target of every delegated call; set once in the constructor and never replaced.
     */
    private PortletRequest portletRequest = null;

    /**
     * Stays null until setPortletContext is called; getRequestDispatcher and getRealPath
     * dereference it directly.
     */
    private PortletContext portletContext = null;

    /**
     * Creates a PortletRequest Wrapper with the given PortletRequest as the
     * wrapped request.
     * 
     * @param aPortletRequest
     *            the PortletRequest to be wrapped
     */
    public PortletRequestWrapper(PortletRequest aPortletRequest) {
        // Not checked for null; a null request fails only at the first delegated call.
        this.portletRequest = aPortletRequest;
    }

    /**
     * @return the wrapped PortletRequest
     */
    public PortletRequest getPortletRequest() {
        // Returns the same instance the constructor received, so subclasses can reach portlet-only
        // methods.
        return this.portletRequest;
    }

    /**
     * Sets the portlet context whose request dispatchers this request hands out.
     */
    public void setPortletContext(PortletContext aPortletContext) {
        // Can be called again later; each call replaces the context used by later dispatcher and
        // real path lookups.
        this.portletContext = aPortletContext;
    }

    // Methods of both interfaces

    public Object getAttribute(String name) {
        return this.portletRequest.getAttribute(name);
    }

    public Enumeration getAttributeNames() {
        return this.portletRequest.getAttributeNames();
    }

    public void setAttribute(String name, Object value) {
        this.portletRequest.setAttribute(name, value);
    }

    public void removeAttribute(String name) {
        this.portletRequest.removeAttribute(name);
    }

    public String getParameter(String name) {
        return this.portletRequest.getParameter(name);
    }

    public Enumeration getParameterNames() {
        return this.portletRequest.getParameterNames();
    }

    public String[] getParameterValues(String name) {
        return this.portletRequest.getParameterValues(name);
    }

    public Map getParameterMap() {
        return this.portletRequest.getParameterMap();
    }

    public String getAuthType() {
        return this.portletRequest.getAuthType();
    }

    public String getContextPath() {
        return this.portletRequest.getContextPath();
    }

    public String getRemoteUser() {
        return this.portletRequest.getRemoteUser();
    }

    public Principal getUserPrincipal() {
        return this.portletRequest.getUserPrincipal();
    }

    public boolean isUserInRole(String role) {
        return this.portletRequest.isUserInRole(role);
    }

    public boolean isSecure() {
        return this.portletRequest.isSecure();
    }

    public String getRequestedSessionId() {
        return this.portletRequest.getRequestedSessionId();
    }

    public boolean isRequestedSessionIdValid() {
        return this.portletRequest.isRequestedSessionIdValid();
    }

    public Locale getLocale() {
        return this.portletRequest.getLocale();
    }

    public Enumeration getLocales() {
        return this.portletRequest.getLocales();
    }

    public String getScheme() {
        return this.portletRequest.getScheme();
    }

    public String getServerName() {
        return this.portletRequest.getServerName();
    }

    public int getServerPort() {
        return this.portletRequest.getServerPort();
    }

    // HTTP servlet request methods, answered from the portlet request

    /**
     * Headers are the request properties of the portlet request.
     */
    public String getHeader(String name) {
        // getProperty belongs to PortletRequest and is left to the concrete subclass; a header
        // missing from the portlet properties comes back as null.
        return getProperty(name);
    }

    public Enumeration getHeaders(String name) {
        // A header with several values maps to the property's several values.
        return getProperties(name);
    }

    public Enumeration getHeaderNames() {
        return getPropertyNames();
    }

    public long getDateHeader(String name) {
        // A missing header gives -1, the servlet value for "no such header".
        String value = getProperty(name);
        if (value == null) {
            return -1;
        }
        try {
            // Parses the HTTP date form; for example "Sun, 06 Nov 1994 08:49:37 GMT" gives
            // 784111777000 milliseconds since the epoch.
            return ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME)
                    .toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            // Any parse failure becomes IllegalArgumentException holding the raw text, as the
            // servlet contract for getDateHeader asks; the parser's own exception is not kept as
            // the cause.
            throw new IllegalArgumentException(value);
        }
    }

    public int getIntHeader(String name) {
        String value = getProperty(name);
        // "42" gives 42 and a missing header gives -1; non-numeric text lets Integer.parseInt
        // throw NumberFormatException, which the servlet contract allows.
        return value == null ? -1 : Integer.parseInt(value);
    }

    /**
     * The HTTP session is the portlet session, its attributes those of the
     * application scope.
     */
    public HttpSession getSession(boolean create) {
        // With create false and no existing session, the portlet request returns null, and so does
        // this method. Each call builds a new adapter, so two calls return different HttpSession
        // objects backed by the same portlet session.
        PortletSession session = getPortletSession(create);
        return session == null ? null : new PortletHttpSession(session);
    }

    public HttpSession getSession() {
        // Follows the servlet rule that the no-argument form creates a session when none exists.
        return getSession(true);
    }

    /**
     * Dispatches through the portlet context: forward and include write to
     * the portlet response.
     */
    public RequestDispatcher getRequestDispatcher(String path) {
        // Wraps the portlet dispatcher so that forward and include calls made with servlet request
        // types reach the portlet one.
        return new PortletRequestDispatcherWrapper(this.portletContext
                .getRequestDispatcher(path));
    }

    public String getRealPath(String path) {
        return this.portletContext.getRealPath(path);
    }

    /**
     * An action request is a form post; a render request is read only.
     */
    public String getMethod() {
        // Chosen by the runtime type of the wrapped request; any request that is not an action
        // request, such as a render request, reports GET.
        return this.portletRequest instanceof ActionRequest ? "POST" : "GET"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getCharacterEncoding() {
        // Only an action request carries a body, so any other request reports no encoding.
        return this.portletRequest instanceof ActionRequest ? ((ActionRequest) this.portletRequest)
                .getCharacterEncoding() : null;
    }

    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        // On a render request the call is ignored rather than rejected.
        if (this.portletRequest instanceof ActionRequest) {
            ((ActionRequest) this.portletRequest).setCharacterEncoding(env);
        }
    }

    public int getContentLength() {
        // -1 is the servlet value for an unknown length, and is used for every non-action request.
        return this.portletRequest instanceof ActionRequest ? ((ActionRequest) this.portletRequest)
                .getContentLength() : -1;
    }

    public String getContentType() {
        return this.portletRequest instanceof ActionRequest ? ((ActionRequest) this.portletRequest)
                .getContentType() : null;
    }

    public BufferedReader getReader() throws IOException {
        return this.portletRequest instanceof ActionRequest ? ((ActionRequest) this.portletRequest)
                .getReader() : null;
    }

    public ServletInputStream getInputStream() throws IOException {
        // A render request has no body, so there is no stream to adapt.
        if (!(this.portletRequest instanceof ActionRequest)) {
            return null;
        }
        final InputStream in = ((ActionRequest) this.portletRequest).getPortletInputStream();
        // Only the single-byte read is overridden; bulk reads inherited from InputStream reach the
        // portlet stream one byte at a time through it.
        return new ServletInputStream() {
            public int read() throws IOException {
                return in.read();
            }
        };
    }

    /**
     * A portlet request has no path, query, cookies or connection of its
     * own: these come back empty.
     */
    public String getPathInfo() {
        return null;
    }

    public String getPathTranslated() {
        return null;
    }

    public String getQueryString() {
        return null;
    }

    public String getRequestURI() {
        return null;
    }

    public StringBuffer getRequestURL() {
        return null;
    }

    public String getServletPath() {
        // Returns an empty string rather than null, so callers that join it into a path do not get
        // the text "null".
        return ""; //$NON-NLS-1$
    }

    public Cookie[] getCookies() {
        return null;
    }

    public String getProtocol() {
        return null;
    }

    public String getRemoteAddr() {
        return null;
    }

    public String getRemoteHost() {
        return null;
    }

    /**
     * Ports use -1, the same "unknown" value as the int and length headers.
     */
    public int getRemotePort() {
        return -1;
    }

    public String getLocalName() {
        return null;
    }

    public String getLocalAddr() {
        return null;
    }

    public int getLocalPort() {
        return -1;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    /**
     * The deprecated spelling must still be implemented, and answers like the non-deprecated one.
     */
    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    /**
     * A portlet session seen as an HTTP session: its attributes are those of
     * the application scope.
     */
    private static class PortletHttpSession implements HttpSession {

        /**
         * The portlet session every HttpSession call is forwarded to; fixed for the adapter's
         * lifetime.
         */
        private final PortletSession session;

        PortletHttpSession(PortletSession aSession) {
            this.session = aSession;
        }

        public long getCreationTime() {
            return session.getCreationTime();
        }

        public String getId() {
            return session.getId();
        }

        public long getLastAccessedTime() {
            return session.getLastAccessedTime();
        }

        /**
         * A portlet session gives no ServletContext, so none is returned.
         */
        public ServletContext getServletContext() {
            return null;
        }

        public void setMaxInactiveInterval(int interval) {
            session.setMaxInactiveInterval(interval);
        }

        public int getMaxInactiveInterval() {
            return session.getMaxInactiveInterval();
        }

        public HttpSessionContext getSessionContext() {
            return null;
        }

        public Object getAttribute(String name) {
            // Every attribute call uses APPLICATION_SCOPE, so values set through this adapter can
            // be read by the servlets, JSPs and other portlets of the same portlet application,
            // but not through the default portlet scope.
            return session.getAttribute(name, PortletSession.APPLICATION_SCOPE);
        }

        public Object getValue(String name) {
            // The deprecated value methods simply forward to their attribute counterparts.
            return getAttribute(name);
        }

        public Enumeration getAttributeNames() {
            return session.getAttributeNames(PortletSession.APPLICATION_SCOPE);
        }

        public String[] getValueNames() {
            // Collections.list copies the names into a list before the array is built; the cast
            // relies on every name being a String.
            return (String[]) Collections.list(getAttributeNames()).toArray(new String[0]);
        }

        public void setAttribute(String name, Object value) {
            session.setAttribute(name, value, PortletSession.APPLICATION_SCOPE);
        }

        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        public void removeAttribute(String name) {
            session.removeAttribute(name, PortletSession.APPLICATION_SCOPE);
        }

        public void removeValue(String name) {
            removeAttribute(name);
        }

        public void invalidate() {
            // Invalidates the whole portlet session, the portlet scope as well as the application
            // scope seen here.
            session.invalidate();
        }

        public boolean isNew() {
            return session.isNew();
        }
    }
}
