package com.ibm.btt.portal.portlet;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.ContextInitializer;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.portal.base.PortalChannelDriver;
import com.ibm.btt.portal.base.PortalChannelRequest;
import com.ibm.btt.portal.base.PortalChannelResponse;
import com.ibm.btt.portal.base.PortalEstablishSessionRequest;
import com.ibm.btt.portal.wrapper.ActionRequestWrapper;
import com.ibm.btt.portal.wrapper.ActionResponseWrapper;
import com.ibm.btt.portal.wrapper.PortletRequestWrapper;
import com.ibm.btt.portal.wrapper.PortletResponseWrapper;
import com.ibm.btt.portal.wrapper.RenderRequestWrapper;
import com.ibm.btt.portal.wrapper.RenderResponseWrapper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * 
 * This is the base class of portlets that process their view and action
 * requests through the portal channel driver. Only the view mode is
 * supported.
 * <p>
 * 
 * The interface methods are as following:
 * <UL>
 * <LI> init()
 * <LI> doView
 * <LI> processAction
 * <LI> doProcessAction
 * <LI> doRender
 * </UL>
 * 
 */
public class BTTBasePortlet extends GenericPortlet {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
            + "Restricted Materials of Example Corp 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2008 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example " //$NON-NLS-1$
            + "Corp "; //$NON-NLS-1$

    /**
     * Initializes the DSE if it is not initialized yet.
     */
    public void init() throws PortletException {
        // The portlet config must be in place before getPortletConfig() is read below, so the
        // superclass init runs first.
        super.init();
        try {
            PortletConfig pConfig = getPortletConfig();
            // If not initialized, initiate the DSE
            if (!InitManager.isInitialized()) {
                // A missing dsePath init parameter yields null, which is passed to
                // InitManager.reset as it stands.
                String dsePath = pConfig.getInitParameter("dsePath"); //$NON-NLS-1$
                // initiate the dse
                InitManager.reset(dsePath);
                // takes the name of root context name from the dse settings
                // and create one root context
                String rootCtxName = (String) ContextInitializer.getSettings()
                        .getValueAt("initTailContextName"); //$NON-NLS-1$
                // The root context is created only on the first initialization, so later portlets
                // sharing the same class loader reuse it instead of creating a second one.
                ContextFactory.createContext(rootCtxName);
            }
        } catch (Exception e) {
            // Any failure during DSE setup is rethrown as a PortletException, so the portlet is
            // not put into service half initialized.
            throw new PortletException(e);
        }
    }

    /**
     * Process a VIEW request.
     * 
     * @param request
     *            the RenderRequest
     * @param response
     *            the RenderResponse
     * 
     * @exception PortletException
     *                if an exception occur during the process of a VIEW request
     * @exception IOException
     *                if an I/O exception occur during the process of a VIEW
     *                request
     */
    public void doView(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        // Every VIEW request goes through doRender with the fixed mode "view"; any other mode
        // reaching doRender is rejected.
        doRender(request, response, "view"); //$NON-NLS-1$
    }

    /**
     * Process a ACTION request
     * 
     * @param request
     *            the ActionRequest
     * @param response
     *            the ActionResponse
     * 
     * @exception PortletException
     *                if an exception occur during the process of a ACTION
     *                request
     * @exception IOException
     *                if an I/O exception occur during the process of a ACTION
     *                request
     */
    public void processAction(ActionRequest request, ActionResponse response)
            throws PortletException, IOException {
        // Action handling is delegated so subclasses can override doProcessAction without touching
        // the portlet interface method.
        doProcessAction(request, response);
    }

    /**
     * Do process a action request.
     * 
     * @param actionRequest
     *            the ActionRequest
     * @param actionResponse
     *            the ActionResponse
     * 
     * @exception PortletException
     *                if an exception occur during the process of a ACTION
     *                request
     */
    protected void doProcessAction(ActionRequest actionRequest,
            ActionResponse actionResponse) throws PortletException {
        // wrapper the actionRequest and actionResponse
        PortletRequestWrapper pRequest = new ActionRequestWrapper(actionRequest);
        // The wrapper carries the portlet context so the channel layer can reach it without the
        // original request.
        pRequest.setPortletContext(getPortletContext());
        PortletResponseWrapper pResponse = new ActionResponseWrapper(
                actionResponse);

        // A fresh driver is built for each action request; no driver state is kept between
        // requests.
        ChannelDriver cDriver = new PortalChannelDriver();
        ChannelRequest cRequest = new PortalChannelRequest(pRequest);
        ChannelResponse cResponse = new PortalChannelResponse(pResponse);

        // create a channel context
        ChannelContext cContext = cDriver.createChannelContext(cRequest,
                cResponse);
        ((PortalChannelDriver) cDriver).processAction(cContext);
    }

    /**
     * Do process a render request.
     * 
     * @param renderRequest
     *            the RenderRequest
     * @param renderResponse
     *            the RenderResponse
     * @param mode
     *            the Mode
     * 
     * @exception PortletException
     *                if an exception occur during the process of a render
     *                request
     * @exception IOException
     *                if an I/O exception occur during the process of a render
     *                request
     */
    protected void doRender(RenderRequest renderRequest,
            RenderResponse renderResponse, String mode) throws IOException,
            PortletException {
        // only when portlet support view mode
        if ("view".equals(mode)) //$NON-NLS-1$
        {
            // The config supplies both the portlet name used in the session key and the home page
            // init parameter.
            PortletConfig pConfig = getPortletConfig();
            // wrapper the renderRequest and renderResponse
            PortletRequestWrapper pRequest = new RenderRequestWrapper(
                    renderRequest);
            pRequest.setPortletContext(getPortletContext());
            PortletResponseWrapper pResponse = new RenderResponseWrapper(
                    renderResponse);

            // cRequest stays null until a branch decides between a normal request and an
            // establish-session request.
            ChannelDriver cDriver = new PortalChannelDriver();
            ChannelRequest cRequest = null;
            ChannelResponse cResponse = new PortalChannelResponse(pResponse);
            // if create session
            if (this.isCreateSession(renderRequest)) {
                // create the operation context.
                String portletName = pConfig.getPortletName();
                // Keying by portlet name keeps one operation context per portlet in the shared
                // application-scope session; "view" on portlet "a" uses "dse_operCtx_a".
                String operCtxKey = "dse_operCtx_" + portletName; //$NON-NLS-1$
                Context ctx = null;
                // get operation context from the portlet session first
                if (renderRequest.getAttribute("dse_operCtx") == null) { //$NON-NLS-1$
                    // A context already set on the request wins; otherwise the per-portlet copy
                    // saved by an earlier render is tried first.
                    ctx = (Context) getPortletSessionAttribute(renderRequest,
                            operCtxKey, PortletSession.APPLICATION_SCOPE);
                    if (ctx == null) {
                        // With no per-portlet copy yet, the shared context stored by the
                        // establish-session branch is used, and its reply page is pointed at the
                        // home page.
                        ctx = (Context) getPortletSessionAttribute(
                                renderRequest,
                                "dse_operCtx", //$NON-NLS-1$
                                PortletSession.APPLICATION_SCOPE);
                        // If the shared attribute is also absent, ctx is null here and setValueAt
                        // throws a NullPointerException, which this catch does not handle.
                        try {
                            String homePage = pConfig
                                    .getInitParameter("com.ibm.btt.portal.homePage"); //$NON-NLS-1$

                            ChannelInitializer.getSettings().setValueAt(
                                    "portal.homePage", homePage); //$NON-NLS-1$
                            // set the reply page to homePage
                            ctx.setValueAt("dse_replyPage", //$NON-NLS-1$
                                    homePage);
                        } catch (DSEException e) {
                            throw new PortletException(e);
                        }
                    }
                    // set operation context to the request
                    renderRequest.setAttribute("dse_operCtx", ctx); //$NON-NLS-1$
                }

                // process a start or normal request
                cRequest = new PortalChannelRequest(pRequest);
                // The channel context must be created after "dse_operCtx" is set on the request,
                // since the code reads it back right after.
                ChannelContext cContext = cDriver.createChannelContext(
                        cRequest, cResponse);

                // Whatever context is on the request now is saved under the per-portlet key, so
                // the next render finds it in the first lookup.
                Context operCtx = (Context) renderRequest
                        .getAttribute("dse_operCtx"); //$NON-NLS-1$
                // save the operCtx to portlet session
                this.setPortletSessionAttribute(renderRequest, operCtxKey,
                        operCtx, PortletSession.APPLICATION_SCOPE);
                ((PortalChannelDriver) cDriver).render(cContext);
            }
            // not created session
            else {
                // set home page to SettingsContext, so can be used by
                // startContext
                String homePage = pConfig
                        .getInitParameter("com.ibm.btt.portal.homePage"); //$NON-NLS-1$
                // Without the init parameter the settings keep whatever home page was stored
                // before.
                if (homePage != null) {
                    try {
                        ChannelInitializer.getSettings().setValueAt(
                                "portal.homePage", homePage); //$NON-NLS-1$
                    } catch (DSEException e) {
                        throw new PortletException(e);
                    }
                }
                // create a null start request.
                cRequest = new PortalEstablishSessionRequest(pRequest);
                // The first render for a session runs an establish-session request instead of a
                // normal render.
                ChannelContext cContext = cDriver.createChannelContext(
                        cRequest, cResponse);
                // This flag is set on the wrapper before service, presumably read by the channel
                // layer while servicing.
                pRequest.setAttribute("com.ibm.btt.portal.do_not_clearup", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                // get a start channel context
                cDriver.service(cContext);
                // User data is read only once, right after the session is established; subclasses
                // hook in through updateSessionContext.
                try {
                    // try to get user info from portal
                    Object user = renderRequest
                            .getAttribute("com.ibm.portal.puma.request-user"); //$NON-NLS-1$
                    // The user attribute may be null when the portal supplies none; the default
                    // implementation ignores it.
                    updateSessionContext(renderRequest, user);
                } catch (Exception e) {
                    throw new PortletException(e);
                }
                // set the create session flag = 'true' to the portlet session
                this.setCreateSession(renderRequest, true);
                // sets the operation context to the portlet session
                Context oprCtx = (Context) pRequest
                        .getAttribute("dse_operCtx"); //$NON-NLS-1$
                // The context produced by the establish-session request is stored under the shared
                // key that the normal branch falls back to.
                this.setPortletSessionAttribute(renderRequest,
                        "dse_operCtx", oprCtx, //$NON-NLS-1$
                        PortletSession.APPLICATION_SCOPE);
            }
        }
        // not support render mode others than view.
        else {
            // Only "view" is handled; edit, help or any custom mode fails here.
            throw new PortletException("Dose not support this mode [" + mode //$NON-NLS-1$
                    + "]"); //$NON-NLS-1$
        }
    }

    /**
     * Update the session settings and context from the incoming portal user
     * information. <br>
     * Will be call once a client request a new session. Does nothing by
     * default; subclasses may override it.
     * 
     * @param renderRequest
     *            the RenderRequest
     * @param user
     *            the portal user
     * 
     * @exception Exception
     *                if an exception occur
     */
    protected void updateSessionContext(RenderRequest renderRequest, Object user)
            throws Exception {
    }

    /**
     * Check it has create session before or not.
     * 
     * @param request
     *            the PortletRequest
     * 
     * @return true if a session has be created.
     */
    private boolean isCreateSession(PortletRequest request) {
        // The flag is stored as the string "true", so anything else, including a missing session
        // or attribute, reads as false.
        boolean flag = false;
        String value = (String) getPortletSessionAttribute(
                request,
                "com.ibm.btt.portal.create_session_flag", //$NON-NLS-1$
                PortletSession.APPLICATION_SCOPE);
        if ("true".equals(value)) { //$NON-NLS-1$
            flag = true;
        }
        return flag;
    }

    /**
     * Set the create session flag.
     * 
     * @param request
     *            the PortletRequest
     * @param value
     *            the create session flag to be set
     */
    private void setCreateSession(PortletRequest request, boolean value) {
        // The boolean is stored as a String to match the string comparison in isCreateSession.
        setPortletSessionAttribute(
                request,
                "com.ibm.btt.portal.create_session_flag", //$NON-NLS-1$
                String.valueOf(value),
                PortletSession.APPLICATION_SCOPE);
    }

    /**
     * Returns null when the request has no portlet session, so callers must treat null as "not
     * stored".
     */
    private Object getPortletSessionAttribute(PortletRequest request,
            String name, int scope) {
        Object value = null;
        PortletSession session = request.getPortletSession();
        if (session != null) {
            value = session.getAttribute(name, scope);
        }
        return value;
    }

    /**
     * With no portlet session the value is silently dropped rather than stored.
     */
    private void setPortletSessionAttribute(PortletRequest request, String name,
            Object value, int scope) {
        PortletSession session = request.getPortletSession();
        if (session != null) {
            session.setAttribute(name, value, scope);
        }
    }
}
