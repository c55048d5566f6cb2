package com.ibm.btt.portal.wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.portlet.ActionRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;

/**
 * 
 * The ActionRequestWrapper provides a convenient implementation of the
 * ActionRequest interface that subclasses can use when they only want to
 * override a subset of the ActionRequest methods. <br>
 * All methods are implemented and delegate to wrapped ActionRequest.
 */
public class ActionRequestWrapper extends PortletRequestWrapper implements
        ActionRequest {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2008 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example " //$NON-NLS-1$
            + "Corp "; //$NON-NLS-1$

    private ActionRequest actionRequest = null;

    /**
     * Creates an ActionRequest Wrapper with the given ActionRequest as the
     * wrapped ActionRequest.
     * 
     * @param aActionRequest
     *            the ActionRequest to be wrapped
     */
    public ActionRequestWrapper(ActionRequest aActionRequest) {
        // The superclass keeps the generic PortletRequest; this field keeps the ActionRequest type
        // so action-only calls need no cast.
        super(aActionRequest);
        this.actionRequest = aActionRequest;
    }

    /**
     * The input stream belongs to the wrapped action request; reading it here consumes the same
     * body the container holds.
     */
    public InputStream getPortletInputStream() throws IOException {
        return this.actionRequest.getPortletInputStream();
    }

    public PortalContext getPortalContext() {
        return this.actionRequest.getPortalContext();
    }

    public PortletMode getPortletMode() {
        return this.actionRequest.getPortletMode();
    }

    /**
     * The session comes straight from the wrapped request, so attributes set through the wrapper
     * land in the real portlet session.
     */
    public PortletSession getPortletSession() {
        return this.actionRequest.getPortletSession();
    }

    /**
     * aCreate is passed through unchanged; with false the wrapped request may return null.
     */
    public PortletSession getPortletSession(boolean aCreate) {
        return this.actionRequest.getPortletSession(aCreate);
    }

    public PortletPreferences getPreferences() {
        return this.actionRequest.getPreferences();
    }

    /**
     * Properties and content types are forwarded as is, so results come back unchanged from the
     * container.
     */
    public Enumeration getProperties(String aName) {
        return this.actionRequest.getProperties(aName);
    }

    public String getProperty(String aName) {
        return this.actionRequest.getProperty(aName);
    }

    public Enumeration getPropertyNames() {
        return this.actionRequest.getPropertyNames();
    }

    public String getResponseContentType() {
        return this.actionRequest.getResponseContentType();
    }

    public Enumeration getResponseContentTypes() {
        return this.actionRequest.getResponseContentTypes();
    }

    public WindowState getWindowState() {
        return this.actionRequest.getWindowState();
    }

    /**
     * Mode and window state checks are answered by the wrapped request, not by this wrapper.
     */
    public boolean isPortletModeAllowed(PortletMode aPortletMode) {
        return this.actionRequest.isPortletModeAllowed(aPortletMode);
    }

    public boolean isWindowStateAllowed(WindowState aWindowState) {
        return this.actionRequest.isWindowStateAllowed(aWindowState);
    }

}
