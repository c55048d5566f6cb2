/*
 * Handles portlet requests for a channel framework. Session start-up requests run a configured
 * start-up operation and register the session; later requests run either a plain server operation
 * or one step of an HTML processor (a state machine). Flow: processRequest calls
 * processNavigation, which calls executeRequest; executeRequest picks the path by whether the
 * request data holds both a page id and a next event name. Each path reads the operation, chains
 * it to the session context, seeds the dse_ fields, validates with updateContext, and then
 * executes or records errors. The context to render goes to the view through the request attribute
 * "dse_operCtx"; an application id of "-1" means none and selects session-only context lookups.
 */
package com.ibm.btt.portal.base;

import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.RequestValidationServices;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortalRequestHandler extends DSERequestHandler {

    private static final String COPYRIGHT = "Licensed Materials - Property "
            + "of IBM Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2008 "
            + "All Rights Reserved. "
            + "US Government Users Restricted"
            + " Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp ";

    /**
     * Shared by all instances; every call below is guarded by the matching doWarn, doError or
     * doDebug check.
     */
    private static BTTLog log = BTTLogFactory
            .getLog(PortalRequestHandler.class.getName());

    /**
     * Copies the request's dse_pageId into the session's current context, which is looked up by
     * session id alone. A missing or non-numeric page id falls back to 0 with a warning. Any other
     * failure, including an unknown session, is only logged, so the calling execute path goes on.
     */
    protected void addConseqInfoToSessionCtx(String sessionId,
            KeyedCollection kcReqData) {
        try {
            Context seCtx = SessionHandler.getCurrentContextForSession(
                    sessionId);

            Integer pageId = new Integer(0);
            try {
                // Parsing through Integer normalises the value before it is stored back as text,
                // e.g. "007" is stored as "7" and "abc" falls back to "0".
                pageId = new Integer(kcReqData.getValueAt(
                        "dse_pageId").toString());
            } catch (Exception e) {
                if (log.doWarn()) {
                    String msg = "Page id not found in received data, using a default page id of 0";
                    log.warn(msg, e);
                }
            }
            // A new field is added here; setNextPageId later updates this same key with
            // setValueAt, which needs it to exist.
            addFieldTo(seCtx, "dse_pageId", pageId.toString());

        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
    }

    /**
     * Same as the two-argument form, but resolves the session context by both session id and
     * application id; the execute paths use it when the application id is not "-1".
     */
    protected void addConseqInfoToSessionCtx(String sessionId,
            String applicationId, KeyedCollection kcReqData) {
        try {

            Context seCtx = SessionHandler.getCurrentContextForSession(
                    sessionId, applicationId);

            Integer pageId = new Integer(0);
            try {
                pageId = new Integer(kcReqData.getValueAt(
                        "dse_pageId").toString());
            } catch (Exception e) {
                if (log.doWarn()) {
                    String msg = "Page id not found in received data, using a default page id of 0";
                    log.warn(msg, e);
                }
            }
            addFieldTo(seCtx, "dse_pageId", pageId.toString());
        } catch (final Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
    }

    /**
     * Appends a message to the operation's dse_errorMessages array by copying it into an array one
     * slot longer. For example {"a","b"} plus "c" gives {"a","b","c"}. A null value is first
     * replaced by an empty array.
     */
    protected void addErrorInfo(BTTServerOperation oper, String message)
            throws DSEInvalidArgumentException, DSEInvalidRequestException {
        try {
            if (oper.getValueAt("dse_errorMessages") == null) {
                addFieldTo(oper.getContext(), "dse_errorMessages",
                        new String[0]);
            }
            String[] errors = (String[]) oper
                    .getValueAt("dse_errorMessages");
            String[] errorsModified = new String[errors.length + 1];

            for (int i = 0; i < errors.length; i++) {
                errorsModified[i] = errors[i];
            }

            errorsModified[errors.length] = message;
            oper.setValueAt("dse_errorMessages", errorsModified);

        } catch (DSEObjectNotFoundException xcp) {
            if (log.doError()) {
                log.error("error", xcp);
            }
            String[] errors = { message };
            addFieldTo(oper.getContext(), "dse_errorMessages",
                    errors);
        }
    }

    /**
     * Wraps the value in a new DataField with the given name and adds it to ctx. A value rejected
     * by setValue is only logged, and the field is still added without it. A failure from
     * addElement propagates as DSEInvalidRequestException.
     */
    public void addFieldTo(Context ctx, String name, Object value)
            throws DSEInvalidRequestException {
        DataField df = new DataField();
        df.setName(name);
        try {
            df.setValue(value);
        } catch (DSEInvalidArgumentException e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
        ctx.addElement(df);
    }

    /**
     * Seeds an operation context with the dse_ fields that later steps read or update: empty reply
     * page, operation name, parent context name, processor id and processor state, an empty error
     * array and a false error flag. All failures are logged, not thrown. A missing dse_sessionId
     * ends the method at its lookup, so the session, application and error page fields are then
     * not added.
     */
    protected void addRequiredDataToOperationCtx(Context opCtx,
            KeyedCollection kcReqData) {
        try {
            // "-1" is the marker for "no application id" that chainOperation, saveProcessor and
            // setNextPageId test for.
            String applicationId = "-1";
            addFieldTo(opCtx, "dse_replyPage", "");
            addFieldTo(opCtx, "dse_operationName", "");
            addFieldTo(opCtx, "dse_parentContextName", "");
            addFieldTo(opCtx, "dse_processorId", "");
            addFieldTo(opCtx, "dse_processorState", "");
            addFieldTo(opCtx, "dse_errorMessages", new String[0]);
            addFieldTo(opCtx, "dse_ErrorFlag", new Boolean(false));

            // Add session id info
            String sessionId = (String) kcReqData
                    .getValueAt("dse_sessionId");
            addFieldTo(opCtx, "dse_sessionId", sessionId);

            // A missing application id key keeps the "-1" default without logging.
            try {
                // Add application id info
                applicationId = (String) kcReqData
                        .getValueAt("dse_applicationId");
            } catch (Exception e) {
            }
            addFieldTo(opCtx, "dse_applicationId",
                    applicationId);

            // A missing dse_errorPage is logged as an error but still stored as an empty string.
            String errorPage = "";
            // Add error page info
            try {
                errorPage = (String) kcReqData
                        .getValueAt("dse_errorPage");
            } catch (Exception e) {
                if (log.doError()) {
                    log.error("No error page specified in JSP", e);
                }
            }
            addFieldTo(opCtx, "dse_errorPage", errorPage);

        } catch (Exception exc) {
            if (log.doError()) {
                log.error("error", exc);
            }
        }
    }

    /**
     * Records the session id, JSP base path and extra path info in the session-or-application
     * context. It sets the locale only when none is stored yet. Any failure is logged and
     * swallowed.
     */
    protected void addRequiredDataToSessionCtx(String sessionId,
            HttpServletRequest req) {
        try {
            Context seCtx = SessionHandler
                    .getCurrentContextForSessionOrApplication(sessionId);
            addFieldTo(seCtx, "dse_sessionId", sessionId);
            String jspBasePath = (String) ChannelInitializer.getSettings()
                    .getValueAt("portal.filePath");
            String sessionExtraPathInfo = req.getPathInfo();

            // If there is an extra path information (e.g., /portletName),
            // it is appended to the base path
            if (sessionExtraPathInfo == null) {
                if (log.doDebug()) {
                    log.debug("There is no path information. The JspBasePath used is: "
                            + jspBasePath);
                }
            } else {
                // /portletName
                jspBasePath = jspBasePath + sessionExtraPathInfo.substring(1)
                        + "/";
            }

            addFieldTo(seCtx, "dse_jspBasePath", jspBasePath);

            // When the request has no path info this stores null, and the base path is left as
            // configured.
            addFieldTo(seCtx, "dse_extraPathInfo", sessionExtraPathInfo);

            try {
                // Used only as an existence probe. A not-found error triggers setLocale; other
                // exceptions go to the outer catch and the locale is then not set.
                seCtx.getValueAt("dse_locale");
            } catch (DSEObjectNotFoundException objnf) {
                if (log.doDebug()) {
                    log.debug("No locale defined, using the request locale or default ");
                }
                setLocale(req, seCtx);
            }

        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
    }

    /**
     * Returns true as soon as one element from the transition context's nested elements carries an
     * ErrorInfo. A null context, a context with no flagged elements, or a failure while reading
     * the elements all give false.
     */
    protected boolean areTransitionCtxErrors(Context trCtx) {
        if (trCtx != null) {
            DataElement de = null;
            Enumeration enu;
            ErrorInfo err = null;
            try {
                enu = trCtx.getKeyedCollection().getNestedElements()
                        .elements();
                while (enu.hasMoreElements()) {
                    de = (DataElement) enu.nextElement();
                    err = de.getErrorInfo();
                    if (err != null) {
                        return true;
                    }
                }

            } catch (DSEInvalidRequestException e) {
                if (log.doError()) {
                    log.error("error", e);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Chains an operation that has no parent to the session's current context. An operation that
     * already has a parent is left untouched.
     */
    protected void chainOperation(BTTServerOperation oper, String sessionId,
            String applicationId) throws DSEInvalidRequestException {

        if (oper.getParent() == null) {

            Context aContext;
            // applicationId must not be null here. Any value other than "-1" selects the lookup by
            // session and application id.
            if (!applicationId.equals("-1")) {
                try {
                    aContext = SessionHandler.getCurrentContextForSession(
                            sessionId, applicationId);
                } catch (DSEObjectNotFoundException e) {
                    // An unknown session becomes a critical DSEInvalidRequestException tagged
                    // dse_sessionId, with the operation name and session id in its message.
                    String error = "Running server operation is '"
                            + oper.getName() + "'. Invalid session id: "
                            + sessionId
                            + ". Run the CSEstablishSessionServlet to obtain a valid session.";
                    throw new DSEInvalidRequestException(DSEException.critical,
                            "dse_sessionId", error, e);

                }
            } else {

                try {
                    aContext = SessionHandler.getCurrentContextForSession(
                            sessionId);
                } catch (DSEObjectNotFoundException e) {
                    String error = "Running server operation is '"
                            + oper.getName() + "'. Invalid session id: "
                            + sessionId
                            + ". Run the CSEstablishSessionServlet to obtain a valid session.";
                    throw new DSEInvalidRequestException(DSEException.critical,
                            "dse_sessionId", error, e);

                }
            }
            oper.chainTo(aContext);
        }
    }

    /**
     * Turns the request's data.dse_locale string into a Locale and writes it back at the same key.
     * The value "en_US" gives language "en" and country "US", the two characters after the first
     * underscore. A null value becomes the JVM default locale. A missing key is ignored silently.
     * A value without an underscore fails in substring and is only logged, leaving the string in
     * place.
     */
    public void checkForLocale(ChannelContext channelContext) throws Exception {

        // get parameters
        KeyedCollection kColl = channelContext.getRequestData();

        try {
            Locale locale = null;

            String stringLocale = (String) kColl
                    .getValueAt("data.dse_locale");

            if (stringLocale != null) {
                String language = stringLocale.substring(0,
                        stringLocale.indexOf("_"));
                String country = stringLocale.substring(
                        stringLocale.indexOf("_") + 1,
                        stringLocale.indexOf("_") + 3);

                locale = new Locale(language, country);
            } else {
                locale = Locale.getDefault();
            }

            kColl.setValueAt("data.dse_locale", locale);

        } catch (DSEObjectNotFoundException objnf) {

        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
    }

    /**
     * Maps a navigation type to its message, read from the settings keys
     * HTMLClient.doubleClickMessage, HTMLClient.agingMessage or
     * HTMLClient.inconsistentProcessorMessage. Any other type string returns null.
     */
    protected String createErrorMessage(String type) {
        String message = null;
        try {
            if (type.equals("Pending")) {
                message = (String) ChannelInitializer.getSettings()
                        .getValueAt("HTMLClient.doubleClickMessage");
            } else if (type.equals("Aging")) {
                message = (String) ChannelInitializer.getSettings()
                        .getValueAt("HTMLClient.agingMessage");
            } else if (type.equals("InconsistentProcessor")) {
                message = (String) ChannelInitializer
                        .getSettings()
                        .getValueAt(
                                "HTMLClient.inconsistentProcessorMessage");
            }

        } catch (DSEObjectNotFoundException e) {
            if (log.doDebug()) {
                log.debug("info", e);
            }

            if (type.equals("Pending")) {
                message = "The following request has been received while another request coming from "
                        + "the same page and within the same session is being processed. "
                        + "This request has been considered a double click.";
            } else if (type.equals("Aging")) {
                message = "The following request has been received only a short time after another one coming from "
                        + "the same page and within the same session has been processed. "
                        + "This request has been considered a double click.";
            } else if (type
                    .equals("InconsistentProcessor")) {
                message = "Two concurrent requests coming from same source asking for different processor events "
                        + "have been detected, second request has been discarded.";
            }

        }
        return message;
    }

    /**
     * Commits the session context at the end of a request; this method never throws. A not-found
     * error is only warned, because it is expected after a logoff. Other failures are logged and
     * passed to the presentation handler's processException. If no presentation handler is
     * registered, that is only logged.
     */
    public void endRequest(ChannelContext channelContext) {
        try {
            commitSessionCtx(channelContext);
        } catch (DSEObjectNotFoundException onf) {
            String msg = "It has not been possible to close the operation. If current operation is a logoff operation,"
                    + " this message should be ignored.";
            if (log.doWarn()) {
                log.warn(msg, onf);
            }
        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
            try {
                getPresentationHandler(channelContext).processException(
                        channelContext, e);
            } catch (DSENoRegisteredPresentationHandlerException dsee) {
                if (log.doError()) {
                    log.error("error", dsee);
                }
            }
        }
    }

    /**
     * Closes the start-up operation once the session reply is done; a failure to close is only
     * logged.
     */
    public void endSessionRequest(ServerOperation anOperation) {
        try {
            anOperation.close();
        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
        }
    }

    /**
     * Both lookups are existence probes. If either the page id or the next event name is missing,
     * the lookup throws and the request is treated as a plain operation. Both paths return the
     * executed operation, or null when validation failed.
     */
    @Override
    public Object executeRequest(ChannelContext channelContext)
            throws Exception {
        boolean isProcessorOp = true;
        KeyedCollection requestData = channelContext.getRequestData();

        try {
            requestData.getValueAt(HtmlConstants.DATAPAGEID);
            requestData.getValueAt(HtmlConstants.DATANEXTEVENTNAME);
        } catch (Exception e) {
            isProcessorOp = false;
        }
        if (!isProcessorOp) {
            return executeOperationRequest(channelContext);
        }
        return executeProcessorRequest(channelContext);
    }

    /**
     * Runs the start-up operation named by the setting "portal.startUpOp" for a new session. Its
     * context is prefilled with the home page as reply page, the error page, the JSP base path, an
     * empty error list, application id "-1", empty extra path info and the header locale. It is
     * then updated from the request's "data" collection. The method returns the operation, or null
     * when validation fails.
     */
    public ServerOperation executeSessionRequest(ChannelContext channelContext)
            throws Exception {
        HttpServletRequest req = getOrgRequest(channelContext);

        String sessionId = getSessionId(channelContext);

        String establishSessionOp = (String) ChannelInitializer.getSettings()
                .getValueAt("portal.startUpOp");

        BTTServerOperation operation = (BTTServerOperation) BTTServerOperation
                .readObject(establishSessionOp);

        Context opCtx = operation.getContext();
        addFieldTo(opCtx, "dse_replyPage",
                (String) ChannelInitializer.getSettings().getValueAt(
                        "portal.homePage"));
        addFieldTo(opCtx, "dse_errorMessages", new String[0]);

        addFieldTo(opCtx, "dse_sessionId", sessionId);
        addFieldTo(opCtx, "dse_applicationId",
                "-1");

        addFieldTo(opCtx, "dse_errorPage",
                (String) ChannelInitializer.getSettings().getValueAt(
                        "portal.errorPage"));

        addFieldTo(opCtx, "dse_jspBasePath",
                (String) ChannelInitializer.getSettings().getValueAt(
                        "portal.filePath"));

        addFieldTo(opCtx, "dse_extraPathInfo", "");

        setLocale(req, opCtx);

        KeyedCollection kcReqData = (KeyedCollection) channelContext
                .getRequestData().getElementAt("data");

        if (operation
                .updateContext(kcReqData, "html")) {
            // Exposed before running so that processSessionRequest can mark this context with
            // btt_operation_is_null afterwards.
            req.setAttribute("dse_operCtx",
                    operation.getContext());
            operation.runInSession(sessionId);
            SessionEntry se = new SessionEntry(req.getSession());
            se.setSessionId(getSessionId(channelContext));
            // runInSession must have given the operation context a parent, because its instance id
            // becomes the session entry's current context with no null check.
            se.setCurrentContext(operation.getContext().getParent()
                    .getInstanceID());
            CSSessionHandler.addSession(se);
            // Runs after the session is registered, since it looks the session context up by the
            // same session id.
            addRequiredDataToSessionCtx(sessionId, req);
        } else {
            operation = null;
            // On failed validation the unvalidated context is still exposed so the view can show
            // it, and no session entry is added here.
            req.setAttribute("dse_operCtx", opCtx);
        }
        // Runs on both branches, so the session must already be known to SessionHandler even when
        // validation failed.
        SessionEntry se = SessionHandler.getSession(sessionId);
        se.put("requestValidationServices",
                new RequestValidationServices());

        return operation;
    }

    /**
     * Takes the id from an HttpSession if the channel session is one, otherwise from a
     * ChannelSession. Any other session type gives null.
     */
    @Override
    protected String getSessionId(ChannelContext aChannelContext) {
        String sessionId = null;
        if (aChannelContext.getChannelSession() instanceof HttpSession) {
            sessionId = ((HttpSession) aChannelContext.getChannelSession())
                    .getId();
        } else if (aChannelContext.getChannelSession() instanceof ChannelSession) {
            sessionId = aChannelContext.getChannelSession()
                    .getId();
        }
        return sessionId;
    }

    /**
     * Prepares the reply after updateContext rejected the input: it sets dse_ErrorFlag and exposes
     * the context to re-render. A plain operation exposes its own context. A processor operation
     * first exposes the processor context and records the current state name and processor id. If
     * the requested transition carries a context, that context is exposed instead and becomes the
     * operation's context.
     */
    public void manageValidationErrors(BTTServerOperation oper,
            HttpServletRequest request, KeyedCollection kcReqData)
            throws DSEInvalidArgumentException, DSEObjectNotFoundException {

        // setValueAt requires the field to exist; addRequiredDataToOperationCtx added it before
        // validation ran.
        oper.setValueAt("dse_ErrorFlag", new Boolean(true));

        // add new context
        if (oper instanceof DSEHtmlProcessorOperation) {
            request.setAttribute("dse_operCtx",
                    ((DSEHtmlProcessorOperation) oper).getProcessor()
                            .getContext());
        } else {
            request.setAttribute("dse_operCtx", oper.getContext());

        }

        String eventName;

        if (oper instanceof DSEHtmlProcessorOperation) {
            oper.setValueAt("dse_processorState",
                    ((DSEHtmlProcessorOperation) oper).getProcessor()
                            .getCurrentState().getName());
            oper.setValueAt("dse_processorId",
                    ((DSEHtmlProcessorOperation) oper).getProcessor()
                            .getProcessorId());

            eventName = (String) kcReqData
                    .getValueAt("dse_nextEventName");

            // An unqualified event is prefixed with the current state name to match the transition
            // map keys. For example "next" in state "start" becomes "start.next", while
            // "other.next" is kept as sent.
            if (eventName.indexOf(".") == -1) {
                eventName = ((DSEHtmlProcessorOperation) oper).getProcessor()
                        .getCurrentState().getName()
                        + "."
                        + eventName;

            }

            TransitionDescriptor transition = (TransitionDescriptor) ((DSEHtmlProcessorOperation) oper)
                    .getProcessor().getCurrentState().getTransitions()
                    .get(eventName);

            // A missing transition gives null and fails this test, as does a transition of any
            // other descriptor type. In both cases the processor context stays exposed.
            if (transition instanceof HtmlTransitionDescriptor) {
                Context trCtx = ((HtmlTransitionDescriptor) transition)
                        .getContext();

                if (trCtx != null) {
                    request.setAttribute("dse_operCtx", trCtx);
                    oper.setContext(trCtx);
                }
            }

        }
    }

    /**
     * Does nothing here. processNavigation calls it first on every normal request, so an override
     * runs before any operation is read.
     */
    @Override
    public void preProcessRequest(ChannelContext channelContext)
            throws DSEException {
    }

    /**
     * Does nothing and throws nothing here; it takes the same type strings that createErrorMessage
     * handles.
     */
    protected void processAbnormalNavigation(ChannelContext channelContext,
            String type) throws DSEException {
    }

    /**
     * Main path for a non-session request. It runs the hook and the execute step, then marks the
     * exposed context with btt_operation_is_null. For a non-null operation it also stores the next
     * page id, saves a non-final processor, commits the session context and caches the processor.
     * Exceptions propagate unchanged to processRequest.
     */
    public void processNavigation(ChannelContext channelContext)
            throws Exception {

        boolean isProcessorOp = false;

        try {
            preProcessRequest(channelContext);
            BTTServerOperation theOperation;

            theOperation = (BTTServerOperation) executeRequest(channelContext);

            HttpServletRequest req = getOrgRequest(channelContext);

            // Both execute paths and manageValidationErrors set this attribute. It must be
            // non-null, because addFieldTo dereferences it.
            Context theContext = (Context) req
                    .getAttribute("dse_operCtx");

            if (theOperation != null) {

                addFieldTo(theContext, "btt_operation_is_null", "false");
            } else {
                addFieldTo(theContext, "btt_operation_is_null", "true");
            }
            if (theOperation != null) {

                if (theOperation instanceof DSEHtmlProcessorOperation) {
                    isProcessorOp = true;
                }

                // These values come from the operation context, where
                // addRequiredDataToOperationCtx put them.
                String sessionId = (String) theOperation
                        .getValueAt("dse_sessionId");
                String applicationId = (String) theOperation
                        .getValueAt("dse_applicationId");

                setNextPageId(sessionId, applicationId);

                // Order matters: the processor is saved before the session context is committed.
                // It is cached only afterwards, because putProcessorIntoCache unchains contexts
                // and clears the operation's processor reference.
                if (isProcessorOp) {
                    saveProcessor((DSEHtmlProcessorOperation) theOperation,
                            sessionId, applicationId);
                }

                endRequest(channelContext);

                if (isProcessorOp) {
                    putProcessorIntoCache((DSEHtmlProcessorOperation) theOperation);
                }

            }

        } catch (DSEException dse) {
            throw dse;

        } catch (Exception e) {
            throw e;

        }

    }

    /**
     * Entry for a normal action request. It first looks up the session, then runs navigation.
     */
    @Override
    public void processRequest(ChannelContext channelContext) {

        String sessionId = null;
        try {

            sessionId = this.getSessionId(channelContext);
            SessionHandler.getSession(sessionId);

            processNavigation(channelContext);
        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }

            ActionResponse actionResponse = (ActionResponse) channelContext
                    .getChannelResponse().getResponse();
            actionResponse.setRenderParameter("handle_exception_flag",
                    "true");
            actionResponse.setRenderParameter("dse_sessionId",
                    sessionId);

            ActionRequest actionRequest = (ActionRequest) channelContext
                    .getChannelRequest().getRequest();
            actionRequest
                    .getPortletSession()
                    .setAttribute("btt_exception", e, PortletSession.PORTLET_SCOPE);

            this.endRequest(channelContext);

        }

    }

    /**
     * Entry for session start-up requests. It runs executeSessionRequest, stores the next page id
     * as dse_pageId, marks the exposed context with btt_operation_is_null, and lets the
     * presentation handler build the reply. If the start-up operation was created, it is closed at
     * the end, even after a failure.
     */
    @Override
    public void processSessionRequest(ChannelContext channelContext) {

        PresentationHandler presHandler = null;

        ServerOperation theOperation = null;
        try {

            presHandler = getPresentationHandler(channelContext);

            try {

                theOperation = executeSessionRequest(channelContext);

                if (theOperation != null) {

                    String nextPageId = RequestValidationServices
                            .getNextPageId((String) theOperation
                                    .getValueAt("dse_sessionId"));

                    Context sessionCtx = SessionHandler
                            .getCurrentContextForSession(
                                    this.getSessionId(channelContext));

                    // With no current session context, the page id is stored in the start-up
                    // operation's own context instead.
                    if (sessionCtx == null) {
                        sessionCtx = theOperation.getContext();
                    }
                    addFieldTo(sessionCtx, "dse_pageId", nextPageId);
                }

                HttpServletRequest req = getOrgRequest(channelContext);
                Context theContext = (Context) req
                        .getAttribute("dse_operCtx");

                if (theOperation != null) {
                    addFieldTo(theContext, "btt_operation_is_null", "false");
                } else {
                    addFieldTo(theContext, "btt_operation_is_null", "true");
                }

                presHandler.processReply(channelContext, theOperation);

            } catch (Exception e) {

                if (log.doError()) {
                    log.error("error", e);
                }

                try {
                    String sessionType = CSSessionHandler
                            .getTypeForSession(this
                                    .getSessionId(channelContext));

                    // if the session was a dummy session, then it is removed
                    // from the session list
                    if (sessionType != null
                            && sessionType.toString().equals(
                                    "dse_DummySession")) {
                        CSSessionHandler.removeSession(this
                                .getSessionId(channelContext));
                    }

                } catch (DSEException sessionExc) {
                    if (log.doWarn()) {
                        log.warn("warn", sessionExc);
                    }

                }

                presHandler.processException(channelContext, e);

            }

        } catch (Exception e) {
            if (log.doError()) {
                log.error("error", e);
            }
            try {
                String sessionType = CSSessionHandler
                        .getTypeForSession(this.getSessionId(channelContext));

                // if the session was a dummy session, then it is removed
                // from the session list
                if (sessionType != null
                        && sessionType.toString().equals(
                                "dse_DummySession")) {
                    CSSessionHandler.removeSession(this
                            .getSessionId(channelContext));
                }

            } catch (DSEException sessionExc) {
                if (log.doWarn()) {
                    log.warn("warn", sessionExc);
                }

            }

            handleException(channelContext, e);

        }

        if (theOperation != null) {

            endSessionRequest(theOperation);
        }

    }

    /**
     * Caches the processor of an operation whose current state is not "final". When the
     * processor's working context differs from its own processor context, that context is
     * unchained and the current state's context is cleared before caching. Neither then points at
     * the request's working context.
     */
    protected void putProcessorIntoCache(DSEHtmlProcessorOperation oper) {

        if (oper instanceof DSEHtmlProcessorOperation
                && !oper.getProcessor()
                        .getCurrentState().getType().equals("final")) {

            if (oper.getProcessor() instanceof DSEHtmlProcessor) {

                DSEHtmlProcessor proc = (DSEHtmlProcessor) oper.getProcessor();
                if (proc.getContext() != proc.getProcessorContext()) {
                    try {

                        (proc.getContext()).unchain();

                    } catch (Exception e) {
                        if (log.doWarn()) {
                            log.warn("warn", e);
                        }
                    }

                    ((DSEHtmlState) proc.getCurrentState()).setContext(null);
                }
            }

            try {

                ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) oper
                        .getProcessor());

            } catch (IOException ioe) {
                // A cache failure is only logged; the processor reference below is cleared either
                // way.
                if (log.doError()) {
                    log.error("warn", ioe);
                }
            }

            // After this call the operation has no processor, so nothing later in the request may
            // call getProcessor on it.
            oper.setProcessor(null);

        }

    }

    /**
     * Builds the operation for a request. A plain operation is read by operationName. A processor
     * request always reads the generic "dse_htmlProcessorOp" and initialises its processor from
     * the request data, so operationName then appears only in error messages.
     */
    protected BTTServerOperation readOperation(String operationName,
            boolean isProcessorOp, KeyedCollection kcReqData, String sessionId)
            throws DSECSSessionNotEstablishedException,
            DSEInvalidRequestException {

        BTTServerOperation oper = null;

        try {
            if (!isProcessorOp) {
                oper = (BTTServerOperation) BTTOperation
                        .readObject(operationName);
            } else {
                oper = (BTTServerOperation) BTTOperation
                        .readObject("dse_htmlProcessorOp");
                ((DSEHtmlProcessorOperation) oper).initializeProcessor(kcReqData);

            }
            return oper;
        } catch (DSEObjectNotFoundException dseobjnf) {

            throw new DSECSSessionNotEstablishedException(dseobjnf);

        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.critical,
                    "dse_sessionId",
                    "Cannot create operation " + operationName
                            + ". It may not correspond to any defined "
                            + "operation or processor. " + e.getMessage(), e);
        }
    }

    /**
     * Saves a non-final processor with the single HTML processor manager. The key is the session
     * id when the application id is "-1", and the application id otherwise.
     */
    protected void saveProcessor(DSEHtmlProcessorOperation oper,
            String sessionId, String applId) throws DSEException {

        if (oper instanceof DSEHtmlProcessorOperation
                && !oper.getProcessor()
                        .getCurrentState().getType().equals("final")) {

            if (applId.equals("-1")) {
                HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
                        sessionId, (DSEHtmlProcessor) oper.getProcessor());
            } else {
                HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
                        applId, (DSEHtmlProcessor) oper.getProcessor());
            }
        }
    }

    /**
     * Called by executeSessionRequest for the start-up context, and by addRequiredDataToSessionCtx
     * when the session context holds no locale yet.
     */
    public void setLocale(HttpServletRequest req, Context ctx) throws Exception {
        String lang = null;
        Locale locale = null;
        // Only the first tag of the header is used. For example "en-US,fr;q=0.5" gives language
        // "en" and country "US". A first tag with fewer than two characters after the hyphen throws
        // out of this method. A first tag with no hyphen falls back to the JVM default locale.
        lang = req.getHeader("accept-language");
        if (lang != null && lang.indexOf(",") != -1) {
            lang = lang.substring(0, lang.indexOf(","));
        }
        if (lang != null && lang.indexOf("-") != -1) {
            String language = lang.substring(0, lang.indexOf("-"));
            String country = lang.substring(lang.indexOf("-") + 1,
                    lang.indexOf("-") + 3);
            locale = new Locale(language, country);
        } else {
            locale = Locale.getDefault();
        }

        // Add locale information
        addFieldTo(ctx, "dse_locale", locale);

    }

    /**
     * Writes the next page id from RequestValidationServices into the session context's existing
     * dse_pageId. The context is chosen by application id as in chainOperation. Any failure,
     * including a missing field, is only warned.
     */
    protected void setNextPageId(String sessionId, String applicationId)
            throws DSEException {
        try {

            String nextPageId = RequestValidationServices
                    .getNextPageId(sessionId);
            if (!applicationId.equals("-1")) {
                Context sessionCtx = SessionHandler
                        .getCurrentContextForSession(sessionId, applicationId);
                if (sessionCtx != null) {
                    sessionCtx
                            .setValueAt("dse_pageId", nextPageId);
                }
            } else {
                Context sessionCtx = SessionHandler
                        .getCurrentContextForSession(sessionId);
                if (sessionCtx != null) {
                    sessionCtx
                            .setValueAt("dse_pageId", nextPageId);
                }
            }

        } catch (Exception e) {
            if (log.doWarn()) {
                log.warn("warn", e);
            }

        }
    }

    /**
     * Called after every execute path, with a null operation when validation failed; it does
     * nothing here.
     */
    protected void updateTimestamp(String sessionId, String appSessionId,
            Operation operation, ChannelContext channelContext)
            throws DSEInvalidArgumentException, DSEInvalidRequestException {

    }

    // Executes only regular operations
    protected Object executeOperationRequest(ChannelContext channelContext)
            throws Exception {

        // Uses the same probe as executeRequest, so on this path it normally ends false and
        // readOperation loads the operation named in the request.
        boolean isProcessorOp = true;

        HttpServletRequest request = getOrgRequest(channelContext);
        KeyedCollection requestData = channelContext.getRequestData();

        String operationName = (String) requestData
                .getValueAt(HtmlConstants.DATAOPERATIONNAME);
        String sessionId = getSessionId(channelContext);

        // Runs before anything is read or chained, so an exception it throws stops the request
        // before any context is changed.
        checkExecutionPermission(sessionId, operationName, channelContext);

        String applicationId = null;
        try {
            applicationId = (String) requestData
                    .getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
        } catch (Exception e) {
            // A missing application id key selects the session-only lookups through "-1".
            applicationId = "-1";
        }

        try {
            requestData.getValueAt(HtmlConstants.DATAPAGEID);
            requestData.getValueAt(HtmlConstants.DATANEXTEVENTNAME);
        } catch (Exception e) {
            isProcessorOp = false;
        }

        request.setAttribute("dse_sessionId", sessionId);
        request.setAttribute("dse_applicationId", applicationId);

        KeyedCollection kcReqData = (KeyedCollection) requestData
                .getElementAt("data");
        BTTServerOperation oper = readOperation(operationName, isProcessorOp,
                kcReqData, sessionId);
        // The dse_ fields are seeded before updateContext, because the validation-failure path
        // updates dse_ErrorFlag with setValueAt, which needs the field to exist.
        chainOperation(oper, sessionId, applicationId);
        addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
        if (!applicationId.equals("-1")) {
            addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
        } else {
            addConseqInfoToSessionCtx(sessionId, kcReqData);
        }

        // Normalises the request locale before updateContext reads the request data.
        checkForLocale(channelContext);

        if (!oper.updateContext(kcReqData, "html")) {
            // Returning null makes processNavigation skip page id, save, commit and caching; the
            // view still gets the context set by manageValidationErrors.
            manageValidationErrors(oper, request, kcReqData);
            oper = null;
        } else {

            // The object returned by preExecute is handed back to postExecute around the main
            // execute call.
            Object object = oper.preExecute();
            oper.execute();
            oper.postExecute(object);

            // Marks the context of a plain operation that ran, so the view can tell it from a
            // processor reply.
            DataField field = new DataField();
            field.setName("btt_isOperation");
            field.setValue(Boolean.TRUE);
            Context operationCtx = oper.getContext();
            operationCtx.addElement(field);
            request.setAttribute("dse_operCtx",
                    operationCtx);
        }

        updateTimestamp(sessionId, applicationId, oper, channelContext);

        return oper;
    }

    // Executes processor requests
    protected Object executeProcessorRequest(ChannelContext channelContext)
            throws Exception {

        // On this path the probe normally succeeds, so readOperation builds the generic processor
        // operation from the request data.
        boolean isProcessorOp = true;

        HttpServletRequest request = getOrgRequest(channelContext);
        KeyedCollection requestData = channelContext.getRequestData();

        String operationName = (String) requestData
                .getValueAt(HtmlConstants.DATAOPERATIONNAME);
        String sessionId = getSessionId(channelContext);

        checkExecutionPermission(sessionId, operationName, channelContext);

        String applicationId = null;
        try {
            applicationId = (String) requestData
                    .getValueAt(HtmlConstants.DATAAPPLICATIONIDKEY);
        } catch (Exception e) {
            applicationId = "-1";
        }

        try {
            requestData.getValueAt(HtmlConstants.DATAPAGEID);
            requestData.getValueAt(HtmlConstants.DATANEXTEVENTNAME);
        } catch (Exception e) {
            isProcessorOp = false;
        }

        request.setAttribute("dse_sessionId", sessionId);
        request.setAttribute("dse_applicationId", applicationId);

        KeyedCollection kcReqData = (KeyedCollection) requestData
                .getElementAt("data");


        BTTServerOperation oper = readOperation(operationName, isProcessorOp,
                kcReqData, sessionId);
        chainOperation(oper, sessionId, applicationId);
        addRequiredDataToOperationCtx(oper.getContext(), kcReqData);
        if (!applicationId.equals("-1")) {
            addConseqInfoToSessionCtx(sessionId, applicationId, kcReqData);
        } else {
            addConseqInfoToSessionCtx(sessionId, kcReqData);
        }
        checkForLocale(channelContext);

        // Same validation contract as the plain path: on failure the error context is exposed and
        // null is returned.
        if (!oper.updateContext(kcReqData, "html")) {
            manageValidationErrors(oper, request, kcReqData);
            oper = null;
        } else {

            // dse_operCtx is set before the event runs, to the processor context for the current
            // state. After replaceCtxIfNeeded it is set again to whatever context the processor
            // then holds.
            request.setAttribute("dse_operCtx",
                    ((DSEHtmlProcessorOperation) oper).getProcessor()
                            .getContext());

            // The event name is passed exactly as sent; only manageValidationErrors qualifies it
            // with the state name.
            String eventName = (String) kcReqData
                    .getValueAt("dse_nextEventName");

            ((DSEHtmlProcessorOperation) oper).execute(eventName);
            ((DSEHtmlProcessorOperation) oper).replaceCtxIfNeeded();
            request.setAttribute("dse_operCtx",
                    ((DSEHtmlProcessorOperation) oper).getProcessor()
                            .getContext());
        }

        updateTimestamp(sessionId, applicationId, oper, channelContext);

        return oper;
    }

    /**
     * The channel request must wrap an HttpServletRequest; the cast fails otherwise.
     */
    protected HttpServletRequest getOrgRequest(ChannelContext channelContext) {
        ChannelRequest channelRequest = channelContext.getChannelRequest();
        return (HttpServletRequest) channelRequest
                .getRequest();
    }

    /**
     * Looks the session context up by session id alone, even for requests that carry an
     * application id. A null context is skipped, and a not-found error reaches endRequest, which
     * only warns.
     */
    private void commitSessionCtx(ChannelContext channelContext)
            throws DSEInvalidRequestException, DSEObjectNotFoundException {
        String sessionId = getSessionId(channelContext);

        Context sessionCtx = SessionHandler
                .getCurrentContextForSession(sessionId);
        if (sessionCtx != null) {
            sessionCtx.commit();
        }
    }
}
