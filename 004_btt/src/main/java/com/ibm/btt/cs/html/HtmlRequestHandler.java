package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.ServerOperation;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles a request from the HTMLClient.
 */
public class HtmlRequestHandler extends DSERequestHandler
{

    /**
     * Adds conseqinfo to the session context
     * 
     * @param sessionId
     *            The session id of the session where we'll find out the context
     *            to add the information to
     * @param tmpCollection
     *            The keyedCollection passed by the Browser that contains
     *            information about the conseq of the previous operation.
     */
    protected void addConseqInfoToSessionCtx(String sessionId,
            KeyedCollection tmpCollection)
    {
        try
        {
            Context sessionCtx = SessionHandler
                    .getCurrentContextForSession(sessionId);

            Integer tmpPageId = new Integer(0);

            try
            {
                // A missing or non-numeric dse_pageId leaves the page id at 0.
                tmpPageId = new Integer(tmpCollection
                        .getValueAt("dse_pageId")
                        .toString());
            } catch (Exception e)// It means that it was not included.
            {
                // There is not problem. There will be some cases where it is
                // not needed.
                if (Trace.doTrace("#HTML", 1024, 4))
                    Trace.trace("#HTML", 1024, 4, Settings.getTID(),
                            "Page id not found in received data, using a default page id of 0");
            }
            // Added the pageId to the session context
            addFieldTo(sessionCtx, "dse_pageId", tmpPageId.toString());
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught when adding pageId "
                                + "and callingPageId to the session context");
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if
        }
    }

    /**
     * Adds conseqinfo to the session context
     * 
     * @param sessionId
     *            The session id of the session where we'll find out the context
     *            to add the information to
     * @param applicationId
     *            The application id
     * @param tmpCollection
     *            The keyedCollection passed by the Browser that contains
     *            information about the conseq of the previous operation.
     */
    protected void addConseqInfoToSessionCtx(String sessionId,
            String applicationId, KeyedCollection tmpCollection)
    {
        try
        {
            Context sessionCtx = SessionHandler
                    .getCurrentContextForSession(sessionId, applicationId);

            Integer tmpPageId = new Integer(0);

            try
            {
                tmpPageId = new Integer(tmpCollection
                        .getValueAt("dse_pageId")
                        .toString());

            } catch (Exception e)// It means that it was not included.
            {
                // There is not problem. There will be some cases where it is
                // not needed.
                if (Trace.doTrace("#HTML", 1024, 4))
                    Trace.trace("#HTML", 1024, 4, Settings.getTID(),
                            "Page id not found in received data, using a default page id of 0");
            }

            // Added the pageId to the session context
            addFieldTo(sessionCtx, "dse_pageId", tmpPageId.toString());
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught when adding pageId "
                                + "and callingPageId to the session context");
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if
        }
    }

    /**
     * Adds an error message to the dse_errorMessages of the operation. If the
     * dse_errorMessages field is not there, it is created.
     * 
     * @param op
     *            The operation that failed the validation
     * @param errorMessage
     *            message describing the problem incurred
     */
    protected void addErrorInfo(BTTServerOperation op, String errorMessage)
            throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
        try
        {
            // Just in case errorMessage was not included.
            if (op.getValueAt("dse_errorMessages") == null)
            {
                addFieldTo(op.getContext(), "dse_errorMessages", new String[0]);
            }
            String[] list = (String[]) op.getValueAt("dse_errorMessages");
            // The array is copied with one more slot; two existing messages give a new array of
            // length 3 with the new message last.
            String[] newList = new String[list.length + 1];
            for (int i = 0; i < list.length; i++)
                newList[i] = list[i];
            newList[list.length] = errorMessage;
            op.setValueAt("dse_errorMessages", newList);
        }
        catch (DSEObjectNotFoundException e)
        {
            String[] newList = new String[1];
            newList[0] = errorMessage;
            addFieldTo(op.getContext(), "dse_errorMessages", newList);
        }
    }

    /**
     * Adds a data to the context
     * 
     * @param tmpCtx
     *            The context we have to add the data to
     * @param name
     *            The name of the data to add
     * @param value
     *            The value of the data to add
     */
    public void addFieldTo(Context tmpCtx, String name, Object value)
            throws DSEInvalidRequestException
    {
        DataField field = new DataField();
        field.setName(name);
        try
        {
            // If setValue fails, the field is still added with no value.
            field.setValue(value);
        } catch (DSEInvalidArgumentException e)
        {
            // given that value is always an object this exception is very
            // unlikely to happen
            if (Trace.doTrace("#HTML", 256, 8))
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
        }
        // Adding a name that already exists is decided by Context.addElement; this method does not
        // check for duplicates.
        tmpCtx.addElement(field);
    }

    /**
     * Adds the defined information to the operation context
     * 
     * @param tmpCtx
     *            The operation context we have to put the information to
     * @param tmpCollection
     *            The KeyedCollection that contains the rest of information (the
     *            data one)
     */
    protected void addRequiredDataToOperationCtx(Context tmpCtx,
            KeyedCollection tmpCollection)
    {
        try
        {
            // "-1" stands for no application id throughout this class and selects the session-only
            // context paths.
            String tmpApplicationId = "-1";
            addFieldTo(tmpCtx, "dse_replyPage", "");
            addFieldTo(tmpCtx, "dse_operationName", "");
            addFieldTo(tmpCtx, "dse_parentContextName", "");
            addFieldTo(tmpCtx, "dse_processorId", "");
            addFieldTo(tmpCtx, "dse_processorState", "");
            // These fields start empty so later code can call setValueAt on them without checking
            // whether they exist.
            addFieldTo(tmpCtx, "dse_errorMessages", new String[0]);
            addFieldTo(tmpCtx, "dse_ErrorFlag", new Boolean(false));
            // A missing dse_sessionId throws here and skips all later fields; the outer catch only
            // traces it.
            addFieldTo(tmpCtx, "dse_sessionId", (String) tmpCollection
                    .getValueAt("dse_sessionId"));
            try
            {
                tmpApplicationId = (String) tmpCollection
                        .getValueAt("dse_applicationId");
            } catch (Exception e)
            {
                // There is not problem. There will be some cases where it is
                // not needed.
            }
            addFieldTo(tmpCtx, "dse_applicationId", tmpApplicationId);
            String tmpErrorPage = "";
            try
            {
                tmpErrorPage = (String) tmpCollection.getValueAt("dse_errorPage");
            } catch (Exception e)
            {
                // There is not problem. There will be some cases where it is
                // not needed.
                if (Trace.doTrace("#HTML", 512, 2))
                    Trace.trace("#HTML", 512, 2, Settings.getTID(),
                            "No error page specified in JSP");
            }
            addFieldTo(tmpCtx, "dse_errorPage", tmpErrorPage);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught when adding the required "
                                + "infastructure data to the operation context");
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if
        }
    }

    /**
     * Adds the needed fields to the session context.
     * 
     * @param tmpSessionId
     *            The session the fields should be added to
     * @param tmpHttpServletRequest
     *            Info about the last request from the browser
     */
    protected void addRequiredDataToSessionCtx(String tmpSessionId,
            HttpServletRequest tmpHttpServletRequest)
    {
        try
        {
            // Get the base context (Must be an session or app context)
            Context tmpCtx = SessionHandler
                    .getCurrentContextForSessionOrApplication(tmpSessionId);

            // Now, we add the fields to that context
            addFieldTo(tmpCtx, "dse_sessionId", tmpSessionId);

            String tmpJspBasePath = (String) Settings.getSettings()
                    .getValueAt("HTMLClient.filePath");

            // The extra path info is specified by the user to inform where is
            // the JSP directory within the web application. This information
            // is supposed to be within the request as extra path info.
            String tmpExtraPathInfo = tmpHttpServletRequest.getPathInfo();
            if (tmpExtraPathInfo == null)
            {// Using the default value
                if (Trace.doTrace("#HTML", 512, 32))
                    Trace.trace("#HTML", 512, 32, Settings.getTID(),
                            "There is no path information. The JspBasePath "
                                    + "used is: " + tmpJspBasePath);
            }
            else
                tmpJspBasePath = tmpJspBasePath + tmpExtraPathInfo.substring(1)
                        + "/";
            addFieldTo(tmpCtx, "dse_jspBasePath", tmpJspBasePath);
            addFieldTo(tmpCtx, "dse_extraPathInfo", tmpExtraPathInfo);

            // Only set the locale if none is defined yet
            try
            {
                // Only the existence check matters; an existing locale is never replaced by the
                // request locale.
                tmpCtx.getValueAt("dse_locale");
            } catch (DSEObjectNotFoundException e)
            {
                if (Trace.doTrace("#HTML", 512, 32))
                    Trace.trace("#HTML", 512, 32, Settings.getTID(),
                            "No locale defined, using the request locale or default ");

                setLocale(tmpHttpServletRequest, tmpCtx);
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 512, 8))
            {
                Trace.trace("#HTML", 512, 8, Settings.getTID(),
                        "Exception adding required infrastructure "
                                + "fields to the session context.");
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }
        }
    }

    /**
     * Returns true if at least one data element in the provided context has
     * errors
     * 
     * @param ctx
     *            The context we have to check for validation errors
     * 
     * @return A boolean indicating if there are errors in the context (true) or
     *         not (false)
     */
    protected boolean areTransitionCtxErrors(Context ctx)
    {
        if (ctx != null)
        {
            DataElement element = null;
            // Get elements from the transition context
            try
            {
                // Only the direct nested elements are checked, not elements inside nested
                // collections.
                Enumeration elements = ctx.getKeyedCollection().getNestedElements().elements();
                while (elements.hasMoreElements())
                {
                    element = (DataElement) elements.nextElement();
                    if (element.getErrorInfo() != null) return true;
                }
            } catch (DSEInvalidRequestException e1)
            {
                if (Trace.doTrace("#HTML", 256, 8))
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e1);
            }// end catch
        } // end outer if
        return false;
    }

    /**
     * If the operation has not a parent context, it is chained to the one stored
     * within the session context.
     * 
     * @param op
     *            The operation we have to chain
     * @param tmpSessionId
     *            The session id where we'll have to obtain the parent context
     * @param tmpApplicationId
     *            The application id where we will have to obtain the parent
     *            context
     */
    protected void chainOperation(BTTServerOperation op,
            String tmpSessionId,
            String tmpApplicationId) throws DSEInvalidRequestException
    {

        // Operations that already have a parent keep it and are not chained to the session
        // context.
        if (op.getParent() == null)
        {

            Context tmpCtx = null;
            // An application id has been sent by the HTMLClient
            if (!tmpApplicationId.equals("-1"))
            {
                try
                {
                    tmpCtx = SessionHandler.getCurrentContextForSession(
                            tmpSessionId, tmpApplicationId);
                } catch (DSEObjectNotFoundException e)
                {
                    throw new DSEInvalidRequestException(DSEException.critical,
                            "dse_sessionId", "Invalid session id or "
                                    + "application id: " + tmpSessionId
                                    + ". Run the CSEstablishSessionServlet to obtain a valid session");
                }
            }
            // We should set the chaining to the session context
            else
            {
                try
                {
                    tmpCtx = SessionHandler
                            .getCurrentContextForSession(tmpSessionId);
                } catch (DSEObjectNotFoundException e)
                {
                    throw new DSEInvalidRequestException(DSEException.critical,
                            "dse_sessionId", "Invalid session id: "
                                    + tmpSessionId
                                    + ". Run the CSEstablishSessionServlet to obtain a valid session");
                }
            }
            op.chainTo(tmpCtx);
        }// end if
    }

    /**
     * Checks for the user locale in the incoming request data
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     */
    public void checkForLocale(ChannelContext tmpChannelContext)
            throws Exception
    {// Checking for the locale

        KeyedCollection reqCollection = tmpChannelContext.getRequestData();

        try
        {
            Locale tmpLocale = null;

            String tmpDseLocale = (String) reqCollection
                    .getValueAt("data.dse_locale");

            // Expects a form like "en_US"; "en_US" gives language "en" and country "US". A value
            // without "_" or too short for two country characters throws and is only traced.
            if (tmpDseLocale != null)
                tmpLocale = new Locale(tmpDseLocale.substring(0, tmpDseLocale
                        .indexOf("_")), tmpDseLocale.substring(tmpDseLocale
                        .indexOf("_") + 1, tmpDseLocale.indexOf("_") + 3));
            else
            {
                tmpLocale = Locale.getDefault();
            }

            // The string is replaced in the request data by a Locale object.
            reqCollection.setValueAt("data.dse_locale", tmpLocale);
        }
        catch (DSEObjectNotFoundException e)
        {// Using the default one
        }
        catch (Exception e)
        {
            if (Trace.doTrace(CSConstants.COMPID, 256, 8))
            {
                Trace.trace(CSConstants.COMPID, 256, 8, Settings.getTID(),
                        "Some problem occurred when setting the locale");
            }
        }
    }

    /**
     * Creates the appropriate message to insert into the error page.
     * 
     * @param state
     *            which abnormal state the request was in when the double click
     *            happened
     * @return the error message to send inside the error page
     */
    protected String createErrorMessage(String state)
    {
        String message = null;

        try
        {
            // Throws NullPointerException on a null state; an unknown state returns null.
            if (state.equals("Pending"))
            {
                message = (String) Settings.getSettings().getValueAt(
                        "HTMLClient.doubleClickMessage");
            }
            else if (state.equals("Aging"))
            {
                message = (String) Settings.getSettings().getValueAt(
                        "HTMLClient.agingMessage");
            }
            else if (state.equals("InconsistentProcessor"))
            {
                message = (String) Settings.getSettings().getValueAt(
                        "HTMLClient.inconsistentProcessorMessage");
            }
        }
        catch (DSEObjectNotFoundException e)
        {
            // Using default values.
            if (state.equals("Pending"))
            {
                message = "The following request has been received while another request "
                        + "coming from the same page and within the same session is being processed."
                        + " This request has been considered a double click.";
            }
            else if (state.equals("Aging"))
            {
                message = "The following request has been received only a short time after "
                        + "another one coming from the same page and within the same session has been "
                        + "processed. This request has been considered a double click.";
            }
            else if (state.equals("InconsistentProcessor"))
            {
                message = "Two concurrent requests coming from same source asking for different"
                        + " processor events have been detected, second request has been discarded.";
            }
        }
        return message;
    }

    /**
     * Informs that when a request is finished. Tells the
     * RequestValidationService for providing an answer.
     * 
     * @param tmpChannelContext
     *            contains the request.
     */
    public void endRequest(ChannelContext tmpChannelContext)
    {
        try
        {
            // The order matters: the counter is decremented and answered state set before aging
            // starts for this key, then the session context is committed.
            resetFlagForRVS(tmpChannelContext);
            getRVS(tmpChannelContext).beginAgingRequest(tmpChannelContext);
            // Throws DSEObjectNotFoundException when the session is gone, for example after a
            // logoff; that case is only traced.
            commitSessionCtx(tmpChannelContext);

        }
        // see if the operCtx is there
        catch (DSEObjectNotFoundException e)
        {
            // If the operation that is being run has logged off we cannot
            // access the operCtx for that operation. Trace it just in case it
            // is another reason.
            if (Trace.doTrace("#HTML", 256, 2))
                Trace.trace("#HTML", 256, 2, Settings.getTID(),
                        "It has not been possible to close the operation. If "
                                + "current operation is a logoff operation, this message should be ignored. "
                                + "Exception: " + e);
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught when beginAgingRequest "
                                + "is performed. ChannelContext: "
                                + tmpChannelContext);
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if

            // Problem. Getting rid of the request data.
            try
            {
                // On other failures the client gets an error reply and the pending entry is
                // deleted, so later requests for the key are not treated as double clicks.
                PresentationHandler tmpRespHandler = getPresentationHandler(tmpChannelContext);
                tmpRespHandler.processException(tmpChannelContext, e);
                RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
                String tmpCompoKey = tmpRVS.getCompositeKey(tmpChannelContext);
                tmpRVS.deletePendingRequest(tmpCompoKey);

            }
            catch (DSENoRegisteredPresentationHandlerException e1)
            {
                // If this happens it means that the error page could not be
                // redirected.
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(),
                            "Exception trying to get the registered presentation "
                                    + "handler. ChannelContext: "
                                    + tmpChannelContext);
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }// end if
            }
            catch (DSEException e2)
            {
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(),
                            "Exception trying to delete the pending request. ChannelContext: "
                                    + tmpChannelContext);
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }// end if
            }
        }
    }

    /**
     * Since the session context data is not cleaned while the session is active
     * (to avoid recreating it by every operation executed within the session),
     * we have to clean that data after a session is finished; i.e., after a
     * logoff operation has been executed right after having the session
     * established. This method is executed after the logoff has been performed
     * and it is in charge of recovering the first operation ran in the session
     * and closing it to clean the session context data.
     */
    public void endSessionRequest(ServerOperation tmpServerOper)
    {
        try
        {
            // Clean the startUpOp session context
            tmpServerOper.close();
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught when closing the startUpOp operation: "
                                + tmpServerOper);
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if
        }
    }

    /**
     * Executes any type of request (operation, processor...)
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     * @return Object The result obtained by the execution of the provided
     *         operation
     */
    public Object executeRequest(ChannelContext tmpChannelContext)
            throws Exception
    {
        // A request counts as a processor request only when both dse_pageId and dse_nextEventName
        // can be read; any failure means a plain operation.
        boolean tmpIsProcessorRequest = true;
        KeyedCollection tmpReqCollection = tmpChannelContext.getRequestData();

        try
        {
            String pageId = (String) tmpReqCollection
                    .getValueAt("data.dse_pageId");

            String stateName = (String) tmpReqCollection
                    .getValueAt("data.dse_nextEventName");
        }
        catch (Exception e) // Everything can happen.
        {
            tmpIsProcessorRequest = false;
        }

        if (tmpIsProcessorRequest == false) return executeOperationRequest(tmpChannelContext);
        else return executeProcessorRequest(tmpChannelContext);
    }

    /**
     * Executes any type of session-establish request. The session-establish
     * request is any of these:
     * <ul>
     * <li/>Used for obtaining an established session, i.e., typically the first
     * request within a client-server session
     * <li/>Used for retrieving a session used when user was previously logged
     * off, but now wants to log on again within the logged off session
     * </ul>
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     * @return BTTServerOperation The result obtained by the execution of the
     *         operation (session be startUpOp.confCtx)
     */
    public ServerOperation executeSessionRequest(
            ChannelContext tmpChannelContext) throws Exception
    {
        BTTServerOperation tmpOperation = null;
        HttpServletRequest tmpHttpServletRequest = (HttpServletRequest) tmpChannelContext
                .getChannelRequest();
        String tmpSessionId = getSessionId(tmpChannelContext);

        // The startup operation comes from settings, so every established session starts with the
        // same operation.
        tmpOperation = (BTTServerOperation) BTTServerOperation.readObject((String) Settings
                .getSettings()
                .getValueAt("HTMLClient.startUpOp"));
        Context tmpCtx = tmpOperation.getContext();
        addFieldTo(tmpCtx, "dse_replyPage", (String) Settings.getSettings().getValueAt("HTMLClient.homePage"));
        addFieldTo(tmpCtx, "dse_errorMessages", new String[0]);
        addFieldTo(tmpCtx, "dse_sessionId", tmpSessionId);
        addFieldTo(tmpCtx, "dse_applicationId", "-1");
        addFieldTo(tmpCtx, "dse_errorPage", (String) Settings.getSettings().getValueAt("HTMLClient.errorPage"));
        addFieldTo(tmpCtx, "dse_jspBasePath", (String) Settings.getSettings().getValueAt("HTMLClient.filePath"));
        addFieldTo(tmpCtx, "dse_extraPathInfo", "");
        setLocale(tmpHttpServletRequest, tmpCtx);

        if (tmpOperation.updateContext((KeyedCollection) tmpChannelContext
                .getRequestData()
                .getElementAt("data"), "html"))
        {
            // Put the operation context within the request so that Velocities
            // may read it.
            tmpHttpServletRequest.setAttribute("dse_operCtx", tmpOperation
                    .getContext());

            // Create the context and execute the operation
            // (startupop.confsession), which also creates the session's
            // context, and runs on that tree; thus creating the application
            // context and sub tree for this session
            tmpOperation.runInSession(tmpSessionId);

            // Register the session variables to the Session Manager.
            SessionEntry sessionEntry = new SessionEntry(
                    (HttpSession) tmpChannelContext.getChannelSession());
            sessionEntry.setSessionId(getSessionId(tmpChannelContext));

            // In local start mode the parent context is stored directly; otherwise only its
            // instance id is stored.
            if ("Local".equals(CHAMetaData.getCHAStartMode()))
                sessionEntry.setCurrentContext(tmpOperation
                        .getContext()
                        .getParent());
            else
                sessionEntry.setCurrentContext(tmpOperation
                        .getContext()
                        .getParent()
                        .getInstanceID());

            CSSessionHandler.addSession(sessionEntry);

            // After the session has been created, it is only necessary to add
            // basic data to the session context that helps to maintain this
            // session
            addRequiredDataToSessionCtx(tmpSessionId, tmpHttpServletRequest);
        }
        else
        {// It is an invalid request. The current implementation does not allow
         // to run multiple logons for the same session, so null is returned.
            tmpOperation = null;
            // Set the context of the session. So that velocity can process that
            // context as an operation context.
            tmpHttpServletRequest.setAttribute("dse_operCtx", tmpCtx);
        }

        // Add requestValidationServices to the session.
        SessionEntry tmpSession = SessionHandler.getSession(tmpSessionId);
        // Always installs a new RequestValidationServices, dropping any pending-request state of
        // this session.
        tmpSession.put("requestValidationServices", new RequestValidationServices());

        return tmpOperation;
    }

    /**
     * Gets the RequestValidationService for the given channel context.
     * 
     * @return RVS of the given channel context.
     */
    protected RequestValidationServices getRVS(
            ChannelContext tmpChannelContext) throws DSEException
    {
        String tmpSessionId = getSessionId(tmpChannelContext);
        if (tmpSessionId != null)
        {
            SessionEntry tmpSession = SessionHandler.getSession(tmpSessionId);
            // if current session does not have a RVS it creates one. It should
            // happen only when running the application under distributed
            // environment. The session belongs to a client servlet but
            // requests
            // from that session comes from multiple server servlets.
            if (tmpSession.get("requestValidationServices") == null)
            {
                tmpSession.put("requestValidationServices", new RequestValidationServices());
                if (Trace.doTrace("#HTML", 1024, 32))
                    Trace.trace("#HTML", 1024, 32, Settings.getTID(),
                            "Current session does not have a RequestValidationServices "
                                    + "instance associated. If the application runs under a distributed "
                                    + "environment this is the normal behavior. sessionId: "
                                    + tmpSessionId);
            }

            return (RequestValidationServices) tmpSession.get("requestValidationServices");
        }
        else
        {
            throw new DSEInvalidRequestException(DSEException.critical,
                    "dse_sessionId", "ChannelContext does not contain ChannelSession "
                            + "or it does not contain any sessionId.");
        }
    }

    /**
     * Gets the session id.
     * 
     * @param tmpChannelContext
     *            The channel context that contains the session id.
     */
    protected String getSessionId(ChannelContext tmpChannelContext)
    {
        // Returns null for any other session type, and getRVS then rejects the request.
        String tmpSessionId = null;
        if (tmpChannelContext.getChannelSession() instanceof HttpSession)
        {
            tmpSessionId = ((HttpSession) tmpChannelContext.getChannelSession()).getId();
        }
        else if (tmpChannelContext.getChannelSession() instanceof ChannelSession)
        {
            tmpSessionId = ((ChannelSession) tmpChannelContext.getChannelSession()).getId();
        }
        return tmpSessionId;
    }

    /**
     * Recovers the operation after being executed by the command manager, which
     * means that it contains information about the errors occurred during the
     * validation of the incoming data
     * 
     * @param tmpOperation
     *            The session executed by the command manager
     */
    public void manageValidationErrors(BTTServerOperation tmpOperation,
            HttpServletRequest htmlRequest, KeyedCollection reqCollection)
            throws DSEInvalidArgumentException, DSEObjectNotFoundException
    {// Just setting the error value
        // The flag is set before the context is chosen so the shown page knows it is rendering
        // validation errors.
        tmpOperation.setValueAt("dse_ErrorFlag", new Boolean(true));

        // Put the operation context within the request so that
        // Velocities may read it.
        if (tmpOperation instanceof DSEHtmlProcessorOperation)
        {
            htmlRequest.setAttribute("dse_operCtx", ((DSEHtmlProcessorOperation) tmpOperation).getProcessor()
                    .getContext());
        }
        else
        {
            htmlRequest.setAttribute("dse_operCtx", tmpOperation.getContext());
        }

        if (tmpOperation instanceof DSEHtmlProcessorOperation)
        {
            tmpOperation.setValueAt("dse_processorState",
                    ((DSEHtmlProcessorOperation) tmpOperation).getProcessor().getCurrentState().getName());
            tmpOperation.setValueAt("dse_processorId", ((DSEHtmlProcessorOperation) tmpOperation)
                    .getProcessor().getProcessorId());

            // Put the current transition context into the request. This
            // context is used by processor state definitions using Velocity
            // regions. Transitions are looked up as "stateName.eventName".
            String tmpEventName = (String) reqCollection
                    .getValueAt("dse_nextEventName");
            // Event names without a dot get the current state name as prefix; with state "S1" and
            // event "next" the key becomes "S1.next".
            if (tmpEventName.indexOf(".") ==
                    // When we're going to get the transition (next in this
                    // case) the dot is not included. We just create the correct
                    // one
                    -1)
            {
                tmpEventName = ((DSEHtmlProcessorOperation) tmpOperation)
                        .getProcessor()
                        .getCurrentState()
                        .getName()
                        + "." + tmpEventName;
            }
            TransitionDescriptor transDesr = (TransitionDescriptor) ((DSEHtmlProcessorOperation) tmpOperation)
                    .getProcessor()
                    .getCurrentState()
                    .getTransitions()
                    .get(tmpEventName);
            if (transDesr instanceof HtmlTransitionDescriptor)
            {
                Context transCtx = ((HtmlTransitionDescriptor) transDesr)
                        .getContext();
                // The transition context, when present, replaces the operation context both in the
                // request and on the operation.
                if (transCtx != null)
                {
                    htmlRequest.setAttribute("dse_operCtx", transCtx);
                    tmpOperation.setContext(transCtx);
                }
            }
        }
    }

    /**
     * Methods to be executed before starting processing the request. This is
     * not in prepareRequestProcessing because there is some important code that
     * must be in a synch block which won't be done in that method.
     */
    public void preProcessRequest(ChannelContext tmpChannelContext)
            throws DSEException
    {
        // STEP 1. If there is no pending request, we create it
        RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
        String tmpCompoKey = tmpRVS.getCompositeKey(tmpChannelContext);
        HtmlRequestData tmpReqData = (HtmlRequestData) tmpRVS.pendingRequestTable.get(tmpCompoKey);
        // Creates the entry only when absent, so an existing counter and firstException are kept.
        if (tmpReqData == null) getRVS(tmpChannelContext).addPendingRequest(
                new HtmlRequestData(tmpChannelContext, null));

    }

    /**
     * Called when a abnormal navigation occurs. It sets up all needed data
     * required by the error page and process that page.
     * 
     * @param tmpChannelContext
     *            Access to the request data
     * @param state
     *            Represents the kind of abnormal navigation that has ocurred.
     */
    protected void processAbnormalNavigation(
            ChannelContext tmpChannelContext, String state)
            throws DSEException
    {
        PresentationHandler tmpRespHandler = getPresentationHandler(tmpChannelContext);
        BTTServerOperation tmpOp = (BTTServerOperation) getRVS(tmpChannelContext)
                .getOperationInProcess(tmpChannelContext);

        // A pending request for another processor event than the one in progress is reported as an
        // inconsistent processor instead of a double click.
        if (state.equals("Pending") && getRVS(tmpChannelContext).isUnconsistentProcessor(tmpChannelContext)) state = "InconsistentProcessor";
        addErrorInfo(tmpOp, createErrorMessage(state));

        // Put the operation in process context within the request
        HttpServletRequest tmpHttpServletRequest = (HttpServletRequest) tmpChannelContext
                .getChannelRequest();
        tmpHttpServletRequest
                .setAttribute("dse_operCtx", tmpOp.getContext());
        // If the operation in process already had its error flag set, the reply is sent with no
        // operation, as for failed validation.
        if (((Boolean) tmpOp.getValueAt("dse_ErrorFlag")).booleanValue()) tmpOp = null;
        tmpRespHandler.processReply(tmpChannelContext, tmpOp);
        // Ends the request like a normal one, so the counter drops and aging starts.
        endRequest(tmpChannelContext);
    }

    /**
     * Executes the operation associated to the request, replies the browser
     * with the operation result
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     */
    public void processNavigation(ChannelContext tmpChannelContext)
            throws Exception
    {
        PresentationHandler tmpRespHandler = getPresentationHandler(tmpChannelContext);
        boolean tmpIsProcessorOp = false;
        try
        {
            //preProcess. This is done previous to the synch block because
            //this method may
            //also be-lock some processors.
            preProcessRequest(tmpChannelContext);

            // Execute request
            BTTServerOperation tmpOperation = (BTTServerOperation) executeRequest(tmpChannelContext);
            // A null operation means validation failed or no operation result is to be shown; the
            // reply is sent with no operation, and the request is closed without calling
            // endRequest.
            if (tmpOperation == null)
            {//It means that we were logging off or getting the home
             // page again
                tmpRespHandler.processReply(tmpChannelContext, null);

                resetFlagForRVS(tmpChannelContext);
                getRVS(tmpChannelContext).beginAgingRequest(tmpChannelContext);
            }
            else
            {
                //We have to put within the response it's counter id
                //To do that, we have to obtain the id of the operation and the
                // session Then, we can obtain the counter id of the next
                // operation
                if (tmpOperation instanceof DSEHtmlProcessorOperation) tmpIsProcessorOp = true;
                String tmpSessionId = (String) tmpOperation.getValueAt("dse_sessionId");
                String tmpAppId = (String) tmpOperation.getValueAt("dse_applicationId");
                // The next page id goes into the session or application context before the reply
                // is rendered, so the page can embed it.
                setNextPageId(tmpChannelContext, tmpOperation, tmpSessionId, tmpAppId, tmpRespHandler);

                //In case if it is a new operation, store the processor for
                // future transitions
                if (tmpIsProcessorOp) saveProcessor((DSEHtmlProcessorOperation) tmpOperation, tmpSessionId, tmpAppId);

                //Send the reply
                tmpRespHandler.processReply(tmpChannelContext, tmpOperation);
                endRequest(tmpChannelContext);

                //If cache is enabled, the processor is put into the cache.
                if (tmpIsProcessorOp) putProcessorIntoCache(
                        (DSEHtmlProcessorOperation) tmpOperation);
            }
        }
        catch (Exception e)
        {
            // Stores the failure on the pending entry so queued repeat requests can send back the
            // same exception.
            RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
            String tmpCompoKey = tmpRVS.getCompositeKey(tmpChannelContext);
            ((HtmlRequestData) tmpRVS.pendingRequestTable.get(tmpCompoKey)).firstException = e;
            throw e;
        }
    }

    /**
     * This is the entry point of the request handler. It handles an incoming
     * request from the server side part of the HTMLClient
     * 
     * @param tmpChannelContext
     *            The object that contains all the given data
     */
    public void processRequest(ChannelContext tmpChannelContext)
    {
        // same as processSessionRequest and processNavigation, take a look
        // there
        // for more details
        try
        {
            String tmpSessionId = getSessionId(tmpChannelContext);
            SessionEntry sessionEntry = SessionHandler
                    .getSession(tmpSessionId);
            RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
            if (isFirstRequest(tmpRVS, tmpChannelContext) == false)
            {
                String tmpCompoKey = tmpRVS.getCompositeKey(tmpChannelContext);
                HtmlRequestData tmpReqData = (HtmlRequestData) tmpRVS.pendingRequestTable.get(tmpCompoKey);
                // After waking, a counter still above 1 means other repeats are queued behind this
                // one, so this request only decrements the counter and returns without replying.
                if (tmpReqData.getCounter() > 1)
                {
                    //It means that we're inside a double click detection
                    // window.
                    //Do not process the subsequent requests.
                    tmpReqData.removeFromCounter(false);
                    return;
                }
                else if (tmpReqData.firstException != null)
                {
                    //It means that the first request fails before the second
                    // one.
                    //The exception of the first request is sent back.
                    try
                    {
                        PresentationHandler tmpRespHandler = getPresentationHandler(tmpChannelContext);
                        tmpRespHandler.processException(tmpChannelContext,
                                tmpReqData.firstException);
                        endRequest(tmpChannelContext);
                        return;
                    }
                    catch (DSENoRegisteredPresentationHandlerException e)
                    {
                        //Ignore, there is not a registered presentation
                        // handler.
                        if (Trace.doTrace("#HTML", 256, 8))
                            Trace.trace("#HTML", 256, 8,
                                    Settings.getTID(),
                                    "Exception caught while trying to send an exception."
                                            + " No registered presentation handler. Exception: "
                                            + e);
                        return;
                    }
                }
            }

            // Double click and aging detection code
            synchronized (tmpRVS)
            {
                // The checks run in a fixed order: still pending, then aging, then inconsistent
                // processor; only a request passing all three runs normally.
                if (tmpRVS.isMarkedAsNotAnswered(tmpChannelContext))
                {
                    //Something weird, two requests came almost at the same
                    // time
                    //in for a same page.
                    processAbnormalNavigation(tmpChannelContext, "Pending");
                }
                else if (tmpRVS.isRequestAging(tmpChannelContext))
                {
                    processAbnormalNavigation(tmpChannelContext, "Aging");
                }
                else if (tmpRVS.isUnconsistentProcessor(tmpChannelContext))
                {
                    processAbnormalNavigation(tmpChannelContext,
                            "InconsistentProcessor");
                }
                else
                {
                    processNavigation(tmpChannelContext);
                }
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught while processing the request."
                                + " Channel Context = " + tmpChannelContext);
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }
            try
            {
                PresentationHandler tmpRespHandler = getPresentationHandler(tmpChannelContext);
                tmpRespHandler.processException(tmpChannelContext, e);
                endRequest(tmpChannelContext);
            }
            catch (DSENoRegisteredPresentationHandlerException e1)
            {
                // Ignore, there is not a registered presentation handler.
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(),
                            "Exception caught while trying to send an exception."
                                    + " No registered presentation handler. Exception: "
                                    + e1);
                }// end if
            }
        }
    }

    /**
     * Executes the operation associated to the session request, replies the
     * browser with the operation result
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     */
    public void processSessionRequest(ChannelContext tmpChannelContext)
    {
        PresentationHandler tmpRespHandler = null;
        ServerOperation tmpOperation = null;
        try
        {
            tmpRespHandler = getPresentationHandler(tmpChannelContext);
            try
            {
                tmpOperation = executeSessionRequest(tmpChannelContext);
                if (tmpOperation != null)
                {
                    // Get the current page id or obtain an new one if there is
                    // none
                    String sessionId = (String) tmpOperation
                            .getValueAt("dse_sessionId");
                    // The page id is taken from the operation's dse_sessionId, while the context
                    // is looked up with the channel session id.
                    String tmpPageId = RequestValidationServices
                            .getNextPageId(sessionId);
                    // Get the session context
                    Context sessionContext = SessionHandler
                            .getCurrentContextForSession(getSessionId(tmpChannelContext));
                    if (sessionContext == null)
                        sessionContext = tmpOperation.getContext();
                    // Add the page id
                    addFieldTo(sessionContext, "dse_pageId", tmpPageId);
                }
                tmpRespHandler.processReply(tmpChannelContext, tmpOperation);
            }
            catch (Exception e)
            {
                try
                {
                    String sessionType = CSSessionHandler
                            .getTypeForSession(getSessionId(tmpChannelContext));
                    // A failed session request removes a dummy session so it is not kept
                    // half-built.
                    if (sessionType != null)
                    {
                        if (sessionType
                                .toString()
                                .equals("dse_DummySession"))
                        {
                            CSSessionHandler
                                    .removeSession(getSessionId(tmpChannelContext));
                        }
                    }
                } catch (DSEException de)
                {
                    // Since its trying to remove the session and if the session
                    // does not exist it will throw dseexception. So we can
                    // ignore
                    // this dseexception.
                }
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(),
                            "Exception caught while processing "
                                    + "the Session request. Channel Context = "
                                    + tmpChannelContext);
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }// end if
                tmpRespHandler.processException(tmpChannelContext, e);
            }
        }
        catch (Exception e)
        {
            try
            {
                String sessionType = CSSessionHandler
                        .getTypeForSession(getSessionId(tmpChannelContext));
                if (sessionType != null)
                {
                    if (sessionType
                            .toString()
                            .equals("dse_DummySession"))
                    {
                        CSSessionHandler
                                .removeSession(getSessionId(tmpChannelContext));
                    }
                }
            } catch (DSEException de)
            {
                // Since its trying to remove the session and if the session
                // does not exist it will throw dseexception. So we can ignore
                // this
                // dseexception.
            }
            if (Trace.doTrace("#HTML", 256, 8))
            {
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught while processing "
                                + "the Session request. Channel Context = "
                                + tmpChannelContext);
                Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
            }// end if
            handleException(tmpChannelContext, e);
        }

        // Runs even after a failure, so the startup operation is always closed once created.
        if (tmpOperation != null)
        {
            endSessionRequest(tmpOperation);
        }
    }

    /**
     * If the operaion corresponds to a processor operation, it is put into the
     * cache (that is possible to be disabled. See the properties).
     * 
     * @param tmpOp
     *            The operaion to put in the cache if it's possible
     */
    protected void putProcessorIntoCache(DSEHtmlProcessorOperation tmpOp)
    {// If it is a processor operation not in a final state, then we put the
     // processor into the cache and we release its memory (not the
     // persistent one)
        if ((tmpOp instanceof DSEHtmlProcessorOperation)
                && (!((DSEHtmlProcessorOperation) tmpOp)
                        .getProcessor()
                        .getCurrentState()
                        .getType()
                        .equals("final")))
        {
            // We have to clean the processor. See
            // DSEHtmlProcessorOperation.replaceCtxIfNeeded for further details.
            if (tmpOp.getProcessor() instanceof DSEHtmlProcessor)
            {
                DSEHtmlProcessor tmpProcessor = (DSEHtmlProcessor) tmpOp
                        .getProcessor();
                // The rule is very simple, if it was not persistent when read,
                // it's not now
                if (tmpProcessor.getContext() != tmpProcessor.getProcessorContext())
                {
                    try
                    {
                        tmpProcessor.getContext().unchain();
                    } catch (Exception e)
                    {
                        // If it cannot be unchained, is not a problem.
                        if (Trace.doTrace("#HTML", 256, 8))
                        {
                            Trace.trace("#HTML", 256, 8,
                                    Settings.getTID(),
                                    "The processor was not successfully "
                                            + "cleaned: " + e.toString());
                            Trace.trace("#HTML", 256, 8,
                                    Settings.getTID(), e);
                        }// end if
                    }

                    // Now, the persistent context and the transient are the
                    // same
                    ((DSEHtmlState) tmpProcessor.getCurrentState())
                            .setContext(null);
                }
            }

            // This call notifies the manager that the processor has to be
            // stored in the cache
            try
            {
                ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) tmpOp
                        .getProcessor());
            } catch (IOException e)
            {
                if (Trace.doTrace("#HTML", 256, 8))
                {
                    Trace.trace("#HTML", 256, 8, Settings.getTID(),
                            "It has not been possible to store the processor in cache: "
                                    + e.toString());
                    Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
                }// end if
            }

            // We may lose the execution context to allows the Garbage
            // Collector to release some memory
            ((DSEHtmlProcessorOperation) tmpOp).setProcessor(null);
        }
    }

    /**
     * Reads from the persistent layer the object that represents a business
     * event that will be executed to process the request
     * 
     * @param tmpOperationName
     *            The name of the business event
     * @param tmpIsProcessorOp
     *            A boolean that contains if the business event is actually a
     *            processor operation (true) or not (else)
     * @param tmpDataColl
     *            The keyedcollection that contains the values for the business
     *            event (operation)
     * @param tmpSessionId
     *            Used to find the session context where we'll tell the operation
     *            to run
     * @return BTTServerOperation Returns the operation read from the persistent
     *         layer of the provided operation name
     */
    protected BTTServerOperation readOperation(String tmpOperationName,
            boolean tmpIsProcessorOp, KeyedCollection tmpDataColl,
            String tmpSessionId) throws DSECSSessionNotEstablishedException,
            DSEInvalidRequestException
    {
        BTTServerOperation tmpOp1 = null;

        try
        {
            // If it is not a processor, we can create directly the operation
            // object
            if (tmpIsProcessorOp == false)
            {
                tmpOp1 = (BTTServerOperation) BTTOperation.readObject(tmpOperationName);
            }
            else
            {
                // Create the processor operation and initialize its processor
                // from the received data
                tmpOp1 = (BTTServerOperation) BTTOperation.readObject("dse_htmlProcessorOp");
                ((DSEHtmlProcessorOperation) tmpOp1).initializeProcessor(tmpDataColl);
            }
        }
        catch (DSEObjectNotFoundException e)
        {
            if (Trace.doTrace(CSConstants.COMPID, 256, 8))
            {
                Trace
                        .trace(CSConstants.COMPID, 256, 8, Settings.getTID(),
                                "The session " + tmpSessionId + " has expired");
            }
            throw new DSECSSessionNotEstablishedException();
        }
        catch (Exception e) // Extreme cases.
        {
            throw new DSEInvalidRequestException(
                    DSEException.critical,
                    "dse_sessionId",
                    "Cannot create operation "
                            + tmpOperationName
                            + ". It may not correspond to any defined operation or "
                            + "processor. " + e.getMessage());
        }
        return tmpOp1;
    }

    /**
     * Puts the processor into the access manager cache
     * 
     * @param tmpOp
     *            The operation associated to the processor we have to save
     * @param tmpSessionId
     *            The id of the session the processor is attached to. This id is
     *            used if the application id is "-1"
     * @param tmpAppId
     *            The id of the application associated to the session. Used to
     *            save the processor. If the session is a un-applicative one (so
     *            it matters not the application), this id is re-directed to
     *            other place and the associated session id is used to store the
     *            processor.
     */
    protected void saveProcessor(DSEHtmlProcessorOperation tmpOp,
            String tmpSessionId, String tmpAppId) throws DSEException
    {
        // When reaching a terminal state the processor is deleted from the
        // HtmlProcessorManager, so we should not save it again
        if ((tmpOp instanceof DSEHtmlProcessorOperation)
                && (!((DSEHtmlProcessorOperation) tmpOp)
                        .getProcessor()
                        .getCurrentState()
                        .getType()
                        .equals("final")))
        {
            // Processors are stored under the session id when no application id was sent,
            // otherwise under the application id.
            if (tmpAppId.equals("-1"))
                // Store the processor within the manager of processors
                (HtmlProcessorManager.getUniqueHTMLInstance()).saveProcessor(
                        tmpSessionId, (DSEHtmlProcessor) tmpOp.getProcessor());
            else
            // Store the processor within the manager of processors
                (HtmlProcessorManager.getUniqueHTMLInstance()).saveProcessor(
                        tmpAppId, (DSEHtmlProcessor) tmpOp.getProcessor());
        }
    }

    /**
     * Set the Locale information either from the request or from default. The
     * locale is used for formatting and parsing of appropriate data based on
     * the Locale
     * 
     * @param tmpChannelRequest
     *            The channel's incoming request
     * @param tmpCtx
     *            The context we have to add the locale information once it is
     *            obtained
     */
    public void setLocale(HttpServletRequest tmpChannelRequest, Context tmpCtx)
            throws Exception
    {
        Locale tmpLocale = null;

        String tmpAcceptLanguage = null;

        tmpAcceptLanguage = tmpChannelRequest.getHeader("accept-language");
        if ((tmpAcceptLanguage != null) && (tmpAcceptLanguage.indexOf(",") != -1))
        {
            tmpAcceptLanguage = tmpAcceptLanguage.substring(0, tmpAcceptLanguage.indexOf(","));
        }

        // Only the first tag is used; "en-US,fr" gives language "en" and country "US", while "en"
        // or "fr,en-US" falls back to the default locale.
        if ((tmpAcceptLanguage != null)
                && (tmpAcceptLanguage.indexOf("-") != -1))
        {
            // A header with fewer than two characters after "-" throws
            // StringIndexOutOfBoundsException to the caller.
            tmpLocale = new Locale(tmpAcceptLanguage.substring(0,
                    tmpAcceptLanguage.indexOf("-")), tmpAcceptLanguage
                    .substring(tmpAcceptLanguage.indexOf("-") + 1,
                            tmpAcceptLanguage.indexOf("-") + 3));
        }
        else
        {
            // The default one
            tmpLocale = Locale.getDefault();
        }

        addFieldTo(tmpCtx, "dse_locale", tmpLocale);
    }

    /**
     * Gets a new page id, sets it up to the nextPageId of current session
     * 
     * @param tmpChannelContext
     *            Access to the request that used obtain the operatino to
     *            execute and now will be used to get the page id used by that
     *            operation
     */
    protected void setNextPageId(ChannelContext tmpChannelContext,
            BTTServerOperation tmpOperation, String tmpSessionId,
            String tmpAppId, PresentationHandler tmpRespHandler)
            throws DSEException
    {// Any failure is ignored.
        try
        {// Put into the application or session context the next page id
         // depending on whether the application id was "-1"
            String tmpPageId = RequestValidationServices
                    .getNextPageId(tmpSessionId);
            // Any failure is swallowed, so a missing context only leaves the page id unchanged.
            if (!tmpAppId.equals("-1"))
                SessionHandler.getCurrentContextForSession(tmpSessionId,
                        tmpAppId).setValueAt("dse_pageId", tmpPageId);
            else
                SessionHandler.getCurrentContextForSession(tmpSessionId)
                        .setValueAt("dse_pageId", tmpPageId);
        } catch (Exception e)
        {}
    }

    /**
     * Hook for updating the timestamp; does nothing here.
     * 
     * @param sessionId
     *            the Session id
     * @param applicationId
     *            the Application Id
     * @param operation
     *            the Operation which is get from the Command Manager.
     * @param context
     *            Access to the request
     */
    protected void updateTimestamp(String sessionId, String applicationId,
            Operation operation, ChannelContext context)
            throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
    }

    // -//////////////////////////////METHODS RELATED TO RVS/////////////

    /**
     * Indicates if the request was the first request from a session/page
     * combination. Otherwise, it should be considered a double click
     * 
     * @return boolean Indicates if the request is the first one
     */
    public boolean isFirstRequest(RequestValidationServices tmpRVS,
            ChannelContext tmpChannelContext) throws DSEException
    {
        // Decides first-versus-repeat under the pendingRequestTable lock, so two concurrent
        // requests for the same composite key cannot both see an empty slot and both become first.
        boolean tmpRequestFirst = false;
        Semaphore tmpSemaphore = new Semaphore();
        HtmlRequestData tmpReqData;
        try
        {
            synchronized (tmpRVS.pendingRequestTable)
            {
                String tmpCompoKey = tmpRVS
                        .getCompositeKey(tmpChannelContext);
                tmpReqData = (HtmlRequestData) tmpRVS.pendingRequestTable.get(tmpCompoKey);
                if (tmpReqData == null)
                {
                    tmpReqData = new HtmlRequestData(tmpChannelContext, null);
                    tmpRVS.addPendingRequest(tmpReqData);
                    tmpRequestFirst = true;
                }
                else
                {
                    // A counter of 0 means an earlier request for this key finished its first
                    // phase but its entry is still in the table (aging), so this request is
                    // treated as a new first one.
                    if (tmpReqData.getCounter() == 0)
                    {
                        tmpRequestFirst = true;
                        // Make sure this value is false so that the
                        // following requests
                        // get on the semaphore. We could have getCounter ==0
                        // when
                        // a request's first processing phase finished and second
                        // processing
                        // phase has still not started. In other words, when a
                        // request
                        // is aging and not yet removed from
                        // PendingRequestTable.
                        tmpReqData.firstFinished = false;
                    }
                    else
                    {
                        tmpRequestFirst = false;

                    }
                }
            } // end synch block
            // The counter is incremented outside the lock; the semaphore is registered with the
            // request data so the finishing first request can release waiters.
            tmpReqData.addToCounter(tmpSemaphore, tmpRequestFirst);
            // Only repeat requests arriving before the first one finished block here; if
            // firstFinished is already true they continue without waiting.
            if (!tmpRequestFirst && !tmpReqData.firstFinished)
            {
                tmpSemaphore.waitOn();
            } // end if
            return tmpRequestFirst;
        }
        catch (Exception e)
        {
            if (Trace.doTrace("#HTML", 256, 8))
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught in isFirstRequest(), exception: "
                                + e.getMessage());
            // Any failure while classifying the request makes it count as first, so the request is
            // processed rather than dropped.
            return true;
        }

    }

    /**
     * Marks that the request has been answered and that it does not need for
     * RVS any more.
     */
    public void resetFlagForRVS(ChannelContext tmpChannelContext)
    {
        try
        {
            RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
            String tmpCompoKey = tmpRVS.getCompositeKey(tmpChannelContext);
            HtmlRequestData tmpReqData = (HtmlRequestData) tmpRVS.pendingRequestTable.get(tmpCompoKey);

            // Reduce the counter by one
            tmpReqData.removeFromCounter(true);

            // If this was the last request, mark it as normal
            if (tmpReqData.getCounter() > 0)
            {
                tmpRVS.markAsNotAnswered(tmpChannelContext);
            }
            else
            {
                tmpRVS.markAsAnswered(tmpChannelContext);

            }// end if
            // Set after the counter change so repeat requests arriving later skip the semaphore
            // wait in isFirstRequest.
            tmpReqData.firstFinished = true;
        }
        catch (Exception e)
        {// Just for trying to not affect to critical functionality
            if (Trace.doTrace("#HTML", 256, 8))
                Trace.trace("#HTML", 256, 8, Settings.getTID(),
                        "Exception caught in endRequest(), exception: "
                                + e.getMessage());
        }
    }

    /**
     * Executes a normal operation's request. Note that when executed by the
     * command manager, some extra infastructure data is added to the operation
     * (i.e.: dse_errorPage...). This data is removed when the page is build.
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     * @return BTTServerOperation The result obtained by the execution of the
     *         provided operation
     */
    protected Object executeOperationRequest(
            ChannelContext tmpChannelContext) throws Exception
    {
        boolean isProcessorOp = true;
        int tmpOperCounterId = 0;

        String tmpOperationName = null;
        String tmpSessionId = null;
        String tmpApplicationId = null;

        HttpServletRequest tmpChannelRequest = (HttpServletRequest) tmpChannelContext
                .getChannelRequest();
        KeyedCollection tmpDataCollection = null;
        KeyedCollection tmpReqCollection = tmpChannelContext.getRequestData();

        // This is the name of the process operation the HTMLCLient is sending
        // us.
        tmpOperationName = (String) tmpReqCollection
                .getValueAt("data.dse_operationName");
        tmpSessionId = getSessionId(tmpChannelContext);
        tmpReqCollection.setValueAt("data.dse_sessionId", tmpSessionId);

        // Check if the session and operation can be executed
        checkExecutionPermission(tmpSessionId, tmpOperationName,
                tmpChannelContext);

        try
        {
            tmpApplicationId = (String) tmpReqCollection
                    .getValueAt("data.dse_applicationId");
        }
        catch (Exception e) // we can found many cases where it is not included
        {
            tmpApplicationId = "-1";
        }
        // Same test as in executeRequest; here it decides whether readOperation builds the generic
        // processor operation.
        try
        {
            String pageId = (String) tmpReqCollection
                    .getValueAt("data.dse_pageId");

            String stateName = (String) tmpReqCollection
                    .getValueAt("data.dse_nextEventName");
        }
        catch (Exception e) // Is not a processor operation
        {
            isProcessorOp = false;
        }

        tmpChannelRequest.setAttribute("dse_sessionId",
                tmpSessionId);
        tmpChannelRequest.setAttribute("dse_applicationId",
                tmpApplicationId);

        // Data and operation names are read from the "data" sub-collection; dotted paths above
        // read the same entries.
        tmpDataCollection = (KeyedCollection) tmpReqCollection
                .getElementAt("data");

        BTTServerOperation tmpOperation = readOperation(tmpOperationName,
                isProcessorOp, tmpDataCollection, tmpSessionId);

        // add into the pendingRequestTable.
        RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
        // The operation is registered with the pending entry before it runs, so
        // abnormal-navigation replies can show its context.
        tmpRVS.addOpToPendingRequest(tmpChannelContext, tmpOperation);

        // Chaining happens before infrastructure fields are added so values the operation lacks
        // are looked up in the session or application context.
        chainOperation(tmpOperation, tmpSessionId, tmpApplicationId);

        addRequiredDataToOperationCtx(tmpOperation.getContext(),
                tmpDataCollection);

        if (!tmpApplicationId.equals("-1"))
            addConseqInfoToSessionCtx(tmpSessionId, tmpApplicationId,
                    tmpDataCollection);
        else
            addConseqInfoToSessionCtx(tmpSessionId, tmpDataCollection);

        checkForLocale(tmpChannelContext);

        // updateContext returns false when the incoming data fails validation; then errors are
        // attached and null is returned, so no page id is assigned.
        if (tmpOperation.updateContext(tmpDataCollection, "html"))
        {
            // Put the operation context within the request so that
            // Velocities may read it.
            tmpChannelRequest.setAttribute("dse_operCtx", tmpOperation
                    .getContext());

            // Run the operation together with its pre- and post-execution
            // steps
            Object checkpoint = tmpOperation.preExecute();
            tmpOperation.execute();
            tmpOperation.postExecute(checkpoint);
        }
        else
        {
            manageValidationErrors(tmpOperation, tmpChannelRequest,
                    tmpDataCollection);
            // The caller treats null as "reply without operation" and does not save or cache a
            // processor.
            tmpOperation = null;
        }

        updateTimestamp(tmpSessionId, tmpApplicationId, tmpOperation,
                tmpChannelContext);

        return tmpOperation;
    }

    /**
     * Executes a processor request. Note that when executed by the
     * command manager, some extra infastructure data is added to the operation
     * (i.e.: dse_errorPage...). This data is removed when the page is build.
     * 
     * @param tmpChannelContext
     *            The object that contains the provided data
     * @return BTTServerOperation The result obtained by the execution of the
     *         provided processor operation
     */
    protected Object executeProcessorRequest(
            ChannelContext tmpChannelContext) throws Exception
    {
        boolean isProcessorOp = true;
        int tmpOperCounterId = 0;

        String tmpOperationName = null;
        String tmpSessionId = null;
        String tmpApplicationId = null;

        HttpServletRequest tmpChannelRequest = (HttpServletRequest) tmpChannelContext
                .getChannelRequest();
        KeyedCollection tmpDataCollection = null;
        KeyedCollection tmpReqCollection = tmpChannelContext.getRequestData();

        // This is the name of the process operation the HTMLCLient is sending
        // us.
        tmpOperationName = (String) tmpReqCollection
                .getValueAt("data.dse_operationName");
        tmpSessionId = getSessionId(tmpChannelContext);
        tmpReqCollection.setValueAt("data.dse_sessionId", tmpSessionId);

        // Check if the session and operation can be executed
        checkExecutionPermission(tmpSessionId, tmpOperationName,
                tmpChannelContext);

        try
        {
            tmpApplicationId = (String) tmpReqCollection
                    .getValueAt("data.dse_applicationId");
        }
        catch (Exception e) // we can found many cases where it is not included
        {
            tmpApplicationId = "-1";
        }
        try
        {
            String pageId = (String) tmpReqCollection
                    .getValueAt("data.dse_pageId");

            String stateName = (String) tmpReqCollection
                    .getValueAt("data.dse_nextEventName");
        }
        catch (Exception e) // Is not a processor operation
        {
            isProcessorOp = false;
        }

        tmpChannelRequest.setAttribute("dse_sessionId",
                tmpSessionId);
        tmpChannelRequest.setAttribute("dse_applicationId",
                tmpApplicationId);

        tmpDataCollection = (KeyedCollection) tmpReqCollection
                .getElementAt("data");

        BTTServerOperation tmpOperation = readOperation(tmpOperationName,
                isProcessorOp, tmpDataCollection, tmpSessionId);

        // add into the pendingRequestTable.
        RequestValidationServices tmpRVS = getRVS(tmpChannelContext);
        tmpRVS.addOpToPendingRequest(tmpChannelContext, tmpOperation);

        chainOperation(tmpOperation, tmpSessionId, tmpApplicationId);

        addRequiredDataToOperationCtx(tmpOperation.getContext(),
                tmpDataCollection);

        if (!tmpApplicationId.equals("-1"))
            addConseqInfoToSessionCtx(tmpSessionId, tmpApplicationId,
                    tmpDataCollection);
        else
            addConseqInfoToSessionCtx(tmpSessionId, tmpDataCollection);

        checkForLocale(tmpChannelContext);

        if (tmpOperation.updateContext(tmpDataCollection, "html"))
        {
            // Set the ctx from the processor.

            // Put the operation context within the request so that Velocities
            // may read it.
            tmpChannelRequest.setAttribute("dse_operCtx",
                    ((DSEHtmlProcessorOperation) tmpOperation).getProcessor().getContext());

            // Executes the processor for the requested event
            String tmpStateName = (String) tmpDataCollection
                    .getValueAt("dse_nextEventName");
            ((DSEHtmlProcessorOperation) tmpOperation).execute(tmpStateName);

            ((DSEHtmlProcessorOperation) tmpOperation)
                .replaceCtxIfNeeded();

            // Put the processor context into the request again after
            // replaceCtxIfNeeded
            tmpChannelRequest.setAttribute("dse_operCtx",
                    ((DSEHtmlProcessorOperation) tmpOperation).getProcessor().getContext());
        }
        else
        {
            manageValidationErrors(tmpOperation, tmpChannelRequest,
                    tmpDataCollection);
            tmpOperation = null;
        }

        updateTimestamp(tmpSessionId, tmpApplicationId, tmpOperation,
                tmpChannelContext);

        return tmpOperation;
    }

    /**
     * Commits only the session-level context, even when the request used an application id.
     */
    private void commitSessionCtx(ChannelContext tmpChannelContext)
            throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        String sessionId = getSessionId(tmpChannelContext);
        Context sessionCtx = SessionHandler
                .getCurrentContextForSession(sessionId);
        sessionCtx.commit();
    }
}
