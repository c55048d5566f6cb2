package com.ibm.btt.portal.wrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

import javax.portlet.ActionResponse;
import javax.portlet.PortletResponse;
import javax.portlet.RenderResponse;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * The PortletResponseWrapper is a portlet response and an HTTP servlet
 * response at once, so that the channel classes written for HTTP responses
 * can answer portlet requests. <br>
 * All methods delegate to the wrapped PortletResponse: headers are its
 * properties, the content goes to a RenderResponse and a redirect to an
 * ActionResponse. What a portlet response cannot carry (cookies, status
 * codes, content length) is dropped.
 */
public class PortletResponseWrapper implements HttpServletResponse,
        PortletResponse {

    private PortletResponse portletResponse = null;

    /**
     * Creates a PortletResponse Wrapper with the given PortletResponse as the
     * wrapped response.
     * 
     * @param aPortletResponse
     *            the PortletResponse to be wrapped
     */
    public PortletResponseWrapper(PortletResponse aPortletResponse) {
        this.portletResponse = aPortletResponse;
    }

    /**
     * @return the wrapped PortletResponse
     */
    public PortletResponse getPortletResponse() {
        return this.portletResponse;
    }

    /**
     * Content methods need the wrapped response to be a RenderResponse; wrapping an action
     * response makes every one of them throw IllegalStateException.
     */
    private RenderResponse render() {
        if (!(this.portletResponse instanceof RenderResponse)) {
            throw new IllegalStateException("Only a render response has content"); //$NON-NLS-1$
        }
        return (RenderResponse) this.portletResponse;
    }

    // Portlet response methods

    public void addProperty(String key, String value) {
        this.portletResponse.addProperty(key, value);
    }

    public void setProperty(String key, String value) {
        this.portletResponse.setProperty(key, value);
    }

    public String encodeURL(String path) {
        return this.portletResponse.encodeURL(path);
    }

    // HTTP servlet response methods

    public String encodeRedirectURL(String url) {
        // All three encode variants go through the portlet encodeURL, so a redirect URL is encoded
        // the same way as a link.
        return encodeURL(url);
    }

    public String encodeUrl(String url) {
        return encodeURL(url);
    }

    public String encodeRedirectUrl(String url) {
        return encodeURL(url);
    }

    public void sendRedirect(String location) throws IOException {
        // A redirect works only on an action response; on a render response this throws instead of
        // sending.
        if (!(this.portletResponse instanceof ActionResponse)) {
            throw new IllegalStateException("Only an action response redirects"); //$NON-NLS-1$
        }
        ((ActionResponse) this.portletResponse).sendRedirect(location);
    }

    public void setHeader(String name, String value) {
        setProperty(name, value);
    }

    public void addHeader(String name, String value) {
        addProperty(name, value);
    }

    public void setIntHeader(String name, int value) {
        setProperty(name, String.valueOf(value));
    }

    public void addIntHeader(String name, int value) {
        addProperty(name, String.valueOf(value));
    }

    /**
     * The date is passed as a raw millisecond count, not a formatted HTTP date: 0 becomes the
     * property value "0".
     */
    public void setDateHeader(String name, long date) {
        setProperty(name, String.valueOf(date));
    }

    public void addDateHeader(String name, long date) {
        addProperty(name, String.valueOf(date));
    }

    /**
     * Always false, because a portlet response offers no way to read its properties back.
     */
    public boolean containsHeader(String name) {
        return false;
    }

    public void addCookie(Cookie cookie) {
    }

    public void setStatus(int sc) {
    }

    public void setStatus(int sc, String sm) {
    }

    /**
     * No status can be set, so an error surfaces as an IOException carrying code and message, e.g.
     * "404 Not Found"; sendError(sc) gives "404 null".
     */
    public void sendError(int sc, String msg) throws IOException {
        throw new IOException(sc + " " + msg); //$NON-NLS-1$
    }

    public void sendError(int sc) throws IOException {
        sendError(sc, null);
    }

    public void setContentLength(int len) {
    }

    /**
     * Encoding and locale setters have no effect; the matching getters still report the render
     * response's own values.
     */
    public void setCharacterEncoding(String charset) {
    }

    public void setLocale(Locale loc) {
    }

    // Content methods, answered by a render response

    public String getCharacterEncoding() {
        return render().getCharacterEncoding();
    }

    public String getContentType() {
        return render().getContentType();
    }

    public void setContentType(String type) {
        render().setContentType(type);
    }

    public Locale getLocale() {
        return render().getLocale();
    }

    public PrintWriter getWriter() throws IOException {
        return render().getWriter();
    }

    /**
     * Each call wraps the portlet stream in a new ServletOutputStream that writes one byte at a
     * time. It overrides only write, so flush and close on it do not reach the portlet stream.
     */
    public ServletOutputStream getOutputStream() throws IOException {
        final OutputStream out = render().getPortletOutputStream();
        return new ServletOutputStream() {
            public void write(int b) throws IOException {
                out.write(b);
            }
        };
    }

    public void setBufferSize(int size) {
        render().setBufferSize(size);
    }

    public int getBufferSize() {
        return render().getBufferSize();
    }

    public void flushBuffer() throws IOException {
        render().flushBuffer();
    }

    public void resetBuffer() {
        render().resetBuffer();
    }

    public boolean isCommitted() {
        return render().isCommitted();
    }

    public void reset() {
        render().reset();
    }
}
