package com.ibm.btt.portal.wrapper;

import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

/**
 * 
 * The ActionResponseWrapper provides a convenient implementation of the
 * ActionResponse interface that subclasses can use when they only want to
 * override a subset of the ActionResponse methods. <br>
 * All methods are implemented and delegate to wrapped ActionResponse.
 * 
 */
public class ActionResponseWrapper extends PortletResponseWrapper implements
        ActionResponse {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2008 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example " //$NON-NLS-1$
            + "Corp "; //$NON-NLS-1$

    private ActionResponse actionResponse = null;

    /**
     * Creates an ActionResponse Wrapper with the given ActionResponse as the
     * wrapped ActionResponse.
     * 
     * @param aActionResponse
     *            the ActionResponse to be wrapped
     */
    public ActionResponseWrapper(ActionResponse aActionResponse) {
        // The superclass holds the generic response; this field keeps the ActionResponse type for
        // the action-only setters below.
        super(aActionResponse);
        this.actionResponse = aActionResponse;
    }

    public void setPortletMode(PortletMode portletMode)
            throws PortletModeException {
        // Mode and window state exceptions from the container pass straight through to the caller.
        this.actionResponse.setPortletMode(portletMode);
    }

    /**
     * Render parameters set here go to the real response and so reach the following render
     * request.
     */
    public void setRenderParameter(String key, String value) {
        this.actionResponse.setRenderParameter(key, value);
    }

    public void setRenderParameter(String key, String[] values) {
        this.actionResponse.setRenderParameter(key, values);
    }

    /**
     * The map is forwarded as given, so its contents must follow the container's rules for render
     * parameters.
     */
    public void setRenderParameters(Map parameters) {
        this.actionResponse.setRenderParameters(parameters);
    }

    public void setWindowState(WindowState windowState)
            throws WindowStateException {
        this.actionResponse.setWindowState(windowState);
    }

    /**
     * addProperty appends a value while setProperty replaces it; both go straight to the wrapped
     * response.
     */
    public void addProperty(String aKey, String aValue) {
        this.actionResponse.addProperty(aKey, aValue);
    }

    public void setProperty(String aKey, String aValue) {
        this.actionResponse.setProperty(aKey, aValue);
    }
}
