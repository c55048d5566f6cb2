package com.ibm.btt.portal.wrapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;

/**
 * 
 * The RenderResponseWrapper provides a convenient implementation of the
 * RenderResponse interface that subclasses can use when they only want to
 * override a subset of the RenderResponse methods. <br>
 * All methods are implemented and delegate to wrapped RenderResponse.
 */
public class RenderResponseWrapper extends PortletResponseWrapper implements
        RenderResponse {

    /**
     * This is the same object the superclass holds, typed so render-only calls need no cast. Since
     * it is always a RenderResponse, the inherited content methods never hit the
     * IllegalStateException.
     */
    private RenderResponse renderResponse = null;

    /**
     * Creates a RenderResponse Wrapper with the given RenderResponse as the
     * wrapped RenderResponse.
     * 
     * @param aRenderResponse
     *            the RenderResponse to be wrapped
     */
    public RenderResponseWrapper(RenderResponse aRenderResponse) {
        super(aRenderResponse);
        this.renderResponse = aRenderResponse;
    }

    public PortletURL createActionURL() {
        return this.renderResponse.createActionURL();
    }

    public PortletURL createRenderURL() {
        return this.renderResponse.createRenderURL();
    }

    public String getNamespace() {
        return this.renderResponse.getNamespace();
    }

    /**
     * Returns the portlet stream directly, while the inherited getOutputStream wraps it per call.
     */
    public OutputStream getPortletOutputStream() throws IOException {
        return this.renderResponse.getPortletOutputStream();
    }

    public void setTitle(String title) {
        this.renderResponse.setTitle(title);
    }
}
