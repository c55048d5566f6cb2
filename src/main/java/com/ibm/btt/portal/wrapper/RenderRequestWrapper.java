package com.ibm.btt.portal.wrapper;

import java.util.Enumeration;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.WindowState;

/**
 * 
 * The RenderRequestWrapper provides a convenient implementation of the
 * RenderRequest interface that subclasses can use when they only want to
 * override a subset of the RenderRequest methods. <br>
 * All methods are implemented and delegate to wrapped RenderRequest.
 */
public class RenderRequestWrapper extends PortletRequestWrapper implements
        RenderRequest {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2008 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example " //$NON-NLS-1$
            + "Corp "; //$NON-NLS-1$

    private RenderRequest renderRequest = null;

    /**
     * Creates an RenderRequest Wrapper with the given RenderRequest as the
     * wrapped renderRequest.
     * 
     * @param aRenderRequest
     *            the RenderRequest to be wrapped
     */
    public RenderRequestWrapper(RenderRequest aRenderRequest) {
        // The superclass keeps the generic PortletRequest; this field keeps the RenderRequest type
        // for render-only calls.
        super(aRenderRequest);
        this.renderRequest = aRenderRequest;
    }

    public PortalContext getPortalContext() {
        return this.renderRequest.getPortalContext();
    }

    public PortletMode getPortletMode() {
        return this.renderRequest.getPortletMode();
    }

    /**
     * The session comes from the wrapped request, so attributes stored through the wrapper reach
     * the real portlet session used by BTTBasePortlet.
     */
    public PortletSession getPortletSession() {
        return this.renderRequest.getPortletSession();
    }

    /**
     * aCreate is forwarded unchanged; with false the wrapped request may return null.
     */
    public PortletSession getPortletSession(boolean aCreate) {
        return this.renderRequest.getPortletSession(aCreate);
    }

    public PortletPreferences getPreferences() {
        return this.renderRequest.getPreferences();
    }

    /**
     * Property lookups are forwarded unchanged, so a missing name yields what the container
     * returns.
     */
    public Enumeration getProperties(String aName) {
        return this.renderRequest.getProperties(aName);
    }

    public String getProperty(String aName) {
        return this.renderRequest.getProperty(aName);
    }

    public Enumeration getPropertyNames() {
        return this.renderRequest.getPropertyNames();
    }

    public String getResponseContentType() {
        return this.renderRequest.getResponseContentType();
    }

    public Enumeration getResponseContentTypes() {
        return this.renderRequest.getResponseContentTypes();
    }

    public WindowState getWindowState() {
        return this.renderRequest.getWindowState();
    }

    /**
     * Allowed modes and window states are decided by the wrapped request, not by this wrapper.
     */
    public boolean isPortletModeAllowed(PortletMode aPortletMode) {
        return this.renderRequest.isPortletModeAllowed(aPortletMode);
    }

    public boolean isWindowStateAllowed(WindowState aWindowState) {
        return this.renderRequest.isWindowStateAllowed(aWindowState);
    }

}
