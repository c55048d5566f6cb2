package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * This class is the operation support for Html processors. It aids the setup
 * of the processor, including chaining to the session context, loading of
 * saved processors and linking of operation and processor.
 */
public class DSEHtmlProcessorOperation extends BTTServerOperation implements
        ProcessorOperation {

    private static final String COPYRIGHT = "Licensed Materials - Property "
            + "of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM"
            + " Corp. 2006 All Rights Reserved. US Government Users Restricted"
            + " Rights - Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with IBM Corp ";

    //status values
    /** Indicates that the operation is in Normal mode */
    public final static String NORMAL = "NORMAL";

    /** Indicates that an illegal switch has occurred */
    public final static String ILLEGALSWITCH = "ILLEGALSWITCH";

    private Processor processor = null;
    private String status = NORMAL;

    private boolean ProcessorSaved = true;

    /**
     * Default constructor.
     */
    public DSEHtmlProcessorOperation() {
        super();
    }

    /**
     * Initializes an instance of the class using an existing
     * SharedResource.
     * 
     * @param resourceName the name of the SharedResource used for this instance
     * @exception IOException Exception caught while retrieving SharedResource
     * 
     * @see BTTServerOperation#BTTServerOperation(java.lang.String)
     */
    public DSEHtmlProcessorOperation(String resourceName) throws IOException {
        super(resourceName);
    }

    /**
     * Initializes an instance of the class with the given resource and changes
     * its state to the given state.
     * 
     * @param resourceName the name of the SharedResource used for this instance
     * @param stateName the name of the new state to enter
     * @exception DSEObjectNotFoundException Exception caught while changing 
     * state.
     * @exception DSEInvalidRequestException Exception caught while changing 
     * state.
     * 
     * @see BTTServerOperation#BTTServerOperation(java.lang.String, 
     * java.lang.String)
     */
    public DSEHtmlProcessorOperation(String resourceName, String stateName)
    throws IOException, DSEObjectNotFoundException,
    DSEInvalidRequestException {
        super(resourceName, stateName);
    }

    /**
     * Initializes an instance of the class with the given parent context and
     * the resource.
     * 
     * @param name the name of the SharedResource used for this instance
     * @param parentContext the parent for this instance's context
     * @exception IOException Exception caught while retrieving SharedResource.
     * @exception DSEInvalidRequestException Exception caught while retrieving 
     * SharedResource.
     * 
     * @see BTTServerOperation#BTTServerOperation(java.lang.String, 
     * com.ibm.btt.base.Context)
     */
    public DSEHtmlProcessorOperation(String name, Context parentContext)
    throws IOException, DSEInvalidRequestException {
        super(name, parentContext);
    }

    /**
     * Chains a passed-in context to the application session context, unless
     * it is already chained to it.
     * 
     * @param context the context to be chained
     * @param sessionId the session
     * @param applicationId the application session
     * @throws DSEException Exception caught during context chaining
     */
    public static void chainToApplicationSessionContext(Context context,
            String sessionId, String applicationId) throws DSEException {

        // The target context is looked up before the walk, so a failing lookup throws before
        // anything is chained.
        Context appSessionContext = SessionHandler
                                    .getCurrentContextForSession(sessionId,
                                                                 applicationId);

        // The parent chain is walked by reference identity, so a context already chained higher up
        // is not chained twice. Any error during the walk is only traced and the context is
        // chained anyway.
        try {
            Context parentContext = context.getParent();
            while (parentContext != null) {
                if (parentContext == appSessionContext) {
                    if (Trace.doTrace("#HTML", 512, 2))
                        Trace.trace(
                                    "#HTML",
                                    512,
                                    2,
                                    Settings.getTID(),
                                    "Requested context is already "
                                            + "chained to the application "
                                            + "session context.");
                    return;
                }
                parentContext = parentContext.getParent();
            }
        }
        catch (Exception e) {
            if (Trace.doTrace("#HTML", 512, 2)) {
                Trace.trace("#HTML", 512, 2,
                        Settings.getTID(), "Exception when checking whether "
                                + "the context: " + context
                                + " was already chained to the application "
                                + "session context:" + appSessionContext);
                Trace.trace("#HTML", 512, 2,
                        Settings.getTID(), e);
            }
        }
        // Reached only when the session context was not found among the ancestors, or when the
        // walk failed.
        context.chainTo(appSessionContext);
    }

    /**
     * Chains a passed-in context to the session or application session context,
     * unless it is already chained to it.
     * 
     * @param context the context to be chained
     * @param sessionId the session
     * 
     * @throws DSEException Exception caught during context chaining
     */
    public static void chainToSessionContext(Context context, String sessionId)
    throws DSEException {

        // Same rule as chainToApplicationSessionContext, against the plain session context.
        Context sessionContext = SessionHandler
                .getCurrentContextForSessionOrApplication(sessionId);
        try {
            Context parentContext = context.getParent();
            while (parentContext != null) {
                if (parentContext == sessionContext) {
                    if (Trace.doTrace("#HTML", 512, 2))
                        Trace.trace("#HTML", 512, 2,
                                Settings.getTID(), "Requested context is "
                                        + "already chained to "
                                        + "the session context.");
                    return;
                }
                parentContext = parentContext.getParent();
            }
        }
        catch (Exception e) {
            if (Trace.doTrace("#HTML", 512, 2)) {
                Trace.trace("#HTML", 512, 2,
                        Settings.getTID(), "Exception when checking "
                                + "whether the context: " + context + " was "
                                + "already chained to the session context:"
                                + sessionContext);
                Trace.trace("#HTML", 512, 2,
                        Settings.getTID(), e);
            }

        }
        context.chainTo(sessionContext);
    }

    /**
     * Determines if a back click has occured on the HTML client application 
     * by comparing the requested page id with the last page id that was
     * processed. If it is less than the last page id that was processed, it
     * will return true; otherwise, false. Ids that cannot be parsed count as 0.
     * @param currentPageId The page that was requested
     * @param lastPageId The last page that was processed by a request
     * @return <code>true</code> if a back click has occurred
     */
    protected boolean checkBackClick(String currentPageId, String lastPageId) {
        int pageId = 0;
        int lastProcPageId = 0;

        try {
            // If either id fails to parse, both keep whatever was parsed before the failure. For
            // example, "5" with "x" compares 5 < 0 and gives no back click.
            pageId = Integer.parseInt(currentPageId);
            lastProcPageId = Integer.parseInt(lastPageId);

        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8))
                Trace.trace("#HTML", 256, 8,
                        Settings.getTID(), "Could not obtain current and/or"
                                + " last page id processed. Using defaults of"
                                + " 0: " + e.toString());
        }
        if (pageId < lastProcPageId)
            return true;
        else
            return false;

    }

    /**
     * Determines if a switch to the requested state is legal. This method calls
     * the public checkLegalSwitch method in DSEHtmlProcessor in order to
     * determine if the state to be set by the given processor is legal to be
     * used after a back click. If the processor is not an instance of
     * DSEHtmlProcessor, the switch is always considered legal.
     * @param dseProcessor The processor in which the state should be set
     * @param newState The state to be set by the processor
     * @return <code>true</code> if the switch is legal
     */
    protected boolean checkLegalSwitch(Processor dseProcessor, String newState) {
        if (dseProcessor instanceof DSEHtmlProcessor) { return ((DSEHtmlProcessor) dseProcessor)
                .checkLegalSwitch(newState); }
        return true;
    }

    //========================================================
    // Begin ProcessorOperation implementation
    //========================================================

    /**
     * Closes the processor and unbinds it from the operation.
     * 
     * @exception DSEInvalidRequestException thrown if processor termination 
     * could not be done.
     * @exception DSEObjectNotFoundException thrown if processor to close could 
     * not be found.
     */
    public void close() throws DSEInvalidRequestException,
    DSEObjectNotFoundException {
        // Throws NullPointerException when no processor is bound. The processor is closed before
        // it is unbound.
        Processor processor = getProcessor();
        processor.close();
        setProcessor((Processor) null);
    }

    /**
     * Removes the given processor from the processor manager, then terminates
     * and closes it.
     * 
     * @param proc the processor to be closed.
     */
    public void closeProcessor(Processor proc)
    {
        closeProcessor(proc, false);
    }

    /**
     * The processor is removed from the manager before it is terminated, so it cannot be reloaded
     * even if terminate or close fails. Those failures are only traced.
     */
    public void closeProcessor(Processor proc, boolean disconnect) {
        HtmlProcessorManager procMan = HtmlProcessorManager
                .getUniqueHTMLInstance();

        //remove the processor from HtmlProcessorManager
        procMan.removeProcessor(getSessionId(), proc.getProcessorId(),
                disconnect);

        // to terminate the processor instance
        try {
            proc.terminate();
            proc.close();

        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 512, 8)) {
                Trace.trace("#HTML", 512, 8, Settings
                        .getTID(),
                        "DSEHtmlProcessorOperation.closeProcessor: Could not"
                                + " terminate the processor instance: "
                                + e.toString());
                Trace.trace("#HTML", 512, 8, Settings
                        .getTID(), e);
            }
        }
    }

    /**
     * Closes the operation without cleaning up the processor.
     * @throws DSEInvalidRequestException Thrown if termination could not be
     * done.
     */
    public void closeWithoutCleanProcessor() throws DSEInvalidRequestException,
    DSEObjectNotFoundException {
        // Unlike close, the processor stays bound to the operation.
        Processor processor = getProcessor();
        processor.close();
    }

    /**
     * Creates a processor using the specified name and chains it to the 
     * session context.
     * 
     * @param name the name of the processor to be created.
     * @throws DSEHtmlCreateProcessorException The processor 
     * could not be created, or could not
     * be chained to the session.
     */
    protected Processor createProcessor(String name)
    throws DSEHtmlCreateProcessorException {
        Processor proc = null;
        try {
            proc = HtmlProcessorManager.getUniqueHTMLInstance().createProcessor(
                                                                                name);
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), "Exception caught while creating processor "
                                + "object");
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), e);
            }
            throw new DSEHtmlCreateProcessorException(DSEException.critical,
                    null, "Exception caught while creating processor object: "
                    + e.toString());
        }

        // chain the processor to the session/application session context
        try {
            // "-1" means there is no application session, so the processor is chained to the
            // session context instead.
            if (!getApplicationId().equals("-1"))
                DSEHtmlProcessorOperation.chainToApplicationSessionContext(proc
                        .getContext(), getSessionId(), getApplicationId());
            else
                DSEHtmlProcessorOperation.chainToSessionContext(proc
                        .getContext(), getSessionId());
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 32)) {
                Trace.trace("#HTML", 256, 32, Settings
                        .getTID(), "Could not chain processor to session"
                        + " context. Ensure that the processor context "
                        + "definition in the external files is not chained.");
                Trace.trace("#HTML", 256, 32, Settings
                        .getTID(), e);
            }
            // A processor created but not chained is not returned, because the chain supplies the
            // session data it reads.
            throw new DSEHtmlCreateProcessorException(DSEException.critical,
                    null, "Exception caught while creating processor. Could"
                            + " not chain processor to session context: "
                            + e.getMessage());
        }

        return proc;
    }

    /**
     * Creates a processor using the given name and links it to the specified 
     * parent within the current session.
     * 
     * @param name the name of the processor to be created.
     * @param parent the parent processor.
     * @throws DSEHtmlCreateProcessorException a processor 
     * could not be created, or could not
     * be chained to the session.
     */
    public Processor createSubProcessor(String name, Processor parent)
    throws DSEHtmlCreateProcessorException {
        if (parent == null)
            throw new DSEHtmlCreateProcessorException(
                    DSEException.critical, null,
                    "Cannot create a subprocessor for a null parent");
        // The parent ids are set only when the subprocessor is a DSEHtmlProcessor. Other processor
        // types get their dse_parentId in startSubProcessor instead.
        Processor subProcessor = createProcessor(name);
        try {
            ((DSEHtmlProcessor) subProcessor).setParentId(parent
                    .getProcessorId());
            ((DSEHtmlProcessor) subProcessor).setParentSessionId(getSessionId());
            ((DSEHtmlProcessor) subProcessor).setParentAppSessionId(getApplicationId());
        } catch (ClassCastException e) {
            if (subProcessor instanceof DSEHtmlProcessor) {
                if (Trace.doTrace("#HTML", 256, 8)) {
                    Trace.trace("#HTML", 256, 8,
                                Settings.getTID(), "Processor " + name
                                        + " is not an Html processor. Check"
                                        + " the definitions in the XML files");
                    Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
                }
            } else
                Trace.trace("#AUTO", 1024, 2,
                            Settings.getTID(), "Instantiated DSEProcessor");
        }
        return subProcessor;
    }

    /**
     * Maps information from one context to another.
     * @param format the mapping format that should be used
     * @param source the source context
     * @param target the target context
     * @throws DSEException There was a problem in mapping the data
     */
    protected void doDataMapping(DataMapperFormat format, Context source,
            Context target) throws DSEException {
        try {
            format.mapContents(source, target);
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), "Exception caught while mapping data "
                        + "between source and target contexes." + "Format = "
                        + format + "; Source = " + source + "; Target = "
                        + target);
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while mapping data between source and "
                    + "target contexes: " + e.getMessage());
        }
    }

    /**
     * Maps information from one context to another.
     * 
     * @param format the mapping format that should be used
     * @param source the source context
     * @param target the target context
     * 
     * @throws DSEException There was a problem in mapping the data
     */
    protected void doDataMapping(Tag format, Context source, Context target)
    throws DSEException {
        DataMapperFormat mampperFormat = null;
        try {
            // The tag is converted into a format object on every call. The format is returned to
            // the externalizer cache only after a successful mapping.
            mampperFormat = (DataMapperFormat) FormatElement.getExternalizer()
                                                            .convertTagToObject(
                                                                                format);
            mampperFormat.mapContents(source, target);
            FormatExternalizer.putIntoCache(mampperFormat);
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), "Exception caught while mapping data "
                        + "between source and target contexes." + "Format = "
                        + mampperFormat + "; Source = " + source
                        + "; Target = " + target);
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while mapping data between source "
                            + "and target contexes: " + e.getMessage());
        }
    }

    /**
     * Starts or restarts the processor. Note that it generates an
     * <code>NullPointerException</code> if the processor has not been
     * set.
     * <br/><br/>
     * As for the errors, if a <code>DSEException</code> is caught, it is 
     * rethrown without any additional handling.
     * 
     * @param eventName the event which has generated invocation of this method.
     * @throws DSEInvalidArgumentException thrown during initialization of the
     * processor
     * @throws DSEException An exception was caught by the processor
     * @throws DSEHtmlAbortProcessorException The processor has failed and was 
     * aborted.
     *
     * @see com.ibm.btt.automaton.DSEProcessor
     * @see com.ibm.btt.automaton.Processor
     */
    public void execute(String eventName) throws DSEException,
    DSEInvalidArgumentException {
        DSEProcessor genProc;
        if (getProcessor() instanceof DSEHtmlProcessor)
            genProc = (DSEHtmlProcessor) getProcessor();
        else
            genProc = (DSEProcessor) getProcessor();

        // verify the status of the processor
        if (getStatus().equals(ILLEGALSWITCH)) {
            // ILLEGALSWITCH is set only in initializeProcessor, when a back click hits a state
            // that disallows it. This cast assumes an Html processor and throws ClassCastException
            // for other types. The consequentiality error page is shown and the processor is
            // removed with disconnect = true.
            if (((DSEHtmlProcessor) processor).getConseqErrorResponse() != null) {
                setResponseId(((DSEHtmlProcessor) processor)
                        .getConseqErrorResponse());
                closeProcessor(processor, true);
                // The status is reset here so the next request on this operation runs normally.
                setStatus(NORMAL);
                return;
            } else
                throw new DSEException(
                        "HARMLESS",
                        null,
                        "A consequentiality error has occurred, but no "
                        + "conseqErrorPage has been found.");
        }

        // execute the processor
        try {
            if (processor instanceof DSEHtmlProcessor) {

                eventName = getValidEventName(processor, null, eventName);
                // The state prefix before the first dot is dropped. indexOf returns -1 without a
                // dot, so the whole name is kept.
                String shortEventName = eventName.substring(eventName
                        .indexOf(".") + 1);

                if (shortEventName.startsWith("dse_lang_")) {
                    // "dse_lang_" is 9 characters, so for the event "state.dse_lang_en_US" the
                    // language is "en_US". A language event only updates the locale and paths; the
                    // processor is not executed and its status is not examined afterwards.
                    String language = shortEventName.substring(9);
                    // update locale
                    updateLocale(language);
                    // update extraPathInfo and jspBasePath
                    String extraPathInfo = (String) getProcessor().getContext()
                            .getValueAt("dse_extraPathInfo");
                    String jspBasePath = (String) getProcessor().getContext()
                            .getValueAt("dse_jspBasePath");

                    if (extraPathInfo != null)
                        getProcessor().getContext()
                                .setValueAt(
                                            "dse_extraPathInfo",
                                            extraPathInfo.substring(0,
                                                                    extraPathInfo
                                                                            .length() - 5)
                                                    + language);
                    else {
                        DataField df = new DataField();
                        df
                                .setName("dse_extraPathInfo");
                        df.setValue(language);
                        getProcessor().getContext().addElement(df);
                    }

                    // The language switch is a URL-level change: dse_extraPathInfo and
                    // dse_jspBasePath are assumed to end with the old five-character language code
                    // ("en_US"), the base path followed by a slash, so the last 5 or 6 characters
                    // are replaced. A shorter path throws StringIndexOutOfBoundsException, and a
                    // null dse_jspBasePath throws NullPointerException because only
                    // dse_extraPathInfo gets a null branch.
                    getProcessor()
                            .getContext()
                            .setValueAt(
                                        "dse_jspBasePath",
                                        jspBasePath.substring(0,
                                                              jspBasePath
                                                                      .length() - 6)
                                                + language + "/");

                } else {
                    ((DSEHtmlProcessor) processor).execute(eventName);
                    setApplicationId((String) getContext().getValueAt(
                                                                      "dse_applicationId"));
                }
            } else
                genProc.execute();
        } catch (DSEException dse) {
            // A processor created for this request but never saved by the manager is dropped on
            // failure, so a failed first request leaves nothing behind under its id.
            if (!isProcessorSaved()) {
                HtmlProcessorManager procMan = HtmlProcessorManager
                        .getUniqueHTMLInstance();
                procMan.removeProcessor(processor.getProcessorId());
            }
            throw dse;
        }

        // examine the status of the processor
        String procStatus = processor.getStatus();
        if (procStatus.equals("_aborted")) {
            closeProcessor(processor);

            throw new DSEHtmlAbortProcessorException(
                    DSEException.critical,
                    null,
                    "Execution possibly failed: The process returned with status of abort.");
        }

        if (procStatus.equals("_completed")) {
            // On completion, control returns to the parent. The child's data is mapped into the
            // parent first, while the child context still exists, then the child is closed and the
            // parent is re-executed with the event named by the child's final state. This
            // recursion unwinds nested subflows one level per completion.
            if (processorHasParent(processor)) {
                Processor parent = getParent(processor);
                // Passing a null event makes the child's current-state typeIdInfo the event,
                // prefixed with the parent's current state name.
                String parentEventName = getValidEventName(processor, parent,
                                                           null);

                mapDataFromChild(processor, parent, parentEventName);
                if (parent instanceof InterStateFormatEnabledProcessor)
                    InterStateFormatSupport.storeActionCotext((InterStateFormatEnabledProcessor) parent, processor.getContext());

                closeProcessor(processor);
                setProcessor(parent);
                execute(parentEventName);
            } else {

                // Only the top-level processor sets the final response, because a child hands its
                // result to its parent instead.
                if (this.processor.getCurrentState() instanceof DSEHtmlState)
                    setFinalResponseId(((DSEHtmlState) this.processor
                            .getCurrentState()).getFinalPage());

                // The final response id must be written before this close, since
                // setFinalResponseId reads and writes the processor's context through
                // getContext().
                closeProcessor(processor);
            }
        } else { //processor is in the middle of a transition
            String returnType = this.processor.getCurrentState().getType();
            String responseId = this.processor.getCurrentState().getTypeIdInfo();
            if (returnType.equals("page"))
                setResponseId(responseId);
            else if (returnType.equals("subFlow"))
                startSubProcessor(responseId);
            else
                throw new DSEException(DSEException.critical, null,
                        "Execution ended with processor in an unsupported"
                                + " state.");
        }

    }

    /**
     * Returns the operation's context.
     * 
     * @return the context of the attached processor, if any. If no processor 
     * is attached to this operation the default context will be returned.
     */
    public Context getContext() {
        // While a processor is bound, its context is the operation's context, and every dse_ field
        // read or written here goes through it.
        if (processor != null)
            return processor.getContext();
        return super.getContext();
    }

    /**
     * Retrieves the parent of a given processor if it exists, and returns it.
     * 
     * @param proc the processor from which the parent is to be obtained
     * @return the parent Processor if it exists, <code>null</code> otherwise
     */
    protected Processor getParent(Processor proc) {
        // Errors while loading are traced and yield null, so callers must cope with a null parent.
        if (proc == null)
            return null;

        DSEHtmlProcessor parent = null;
        String id = null;
        String parentSessionId = null;
        String parentAppSessionId = null;

        try {
            if (proc instanceof DSEHtmlProcessor) {
                id = ((DSEHtmlProcessor) proc).getParentId();
                parentSessionId = ((DSEHtmlProcessor) proc).getParentSessionId();
                parentAppSessionId = ((DSEHtmlProcessor) proc).getParentAppSessionId();
            } else {
                id = (String) ((DSEProcessor) proc).getContext().getValueAt(
                                                                            "dse_parentId");

                parentSessionId = getSessionId();
                parentAppSessionId = getApplicationId();
            }

            // The parent is loaded from the store the child recorded. "-1" means the plain
            // session, matching where startSubProcessor saved it.
            if (parentAppSessionId.equals("-1"))
                parent = HtmlProcessorManager.getUniqueHTMLInstance()
                        .loadProcessor(parentSessionId, id);
            else
                parent = HtmlProcessorManager.getUniqueHTMLInstance()
                        .loadProcessor(parentAppSessionId, id);

        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 512, 8)) {
                Trace.trace("#HTML", 512, 8, Settings
                        .getTID(), "DSEHtmlProcessorOperation.getParent: An "
                        + "exception was caught while loading the parent "
                        + "processor for " + proc.getProcessorId()
                        + ". It is possible that this processor is not an "
                        + "HTML processor, " + "or that it does not have a "
                        + "parent. An error might also have been encountered "
                        + "earlier" + "in saving its parent processor.");
                Trace.trace("#HTML", 512, 8, Settings
                        .getTID(), e);
            }
        }
        return parent;
    }

    /**
     * Returns the loaded processor.
     * 
     * @return the processor that is presently attached to the operation, or
     *         <code>null</code> if none is attached.
     */
    public Processor getProcessor() {
        return processor;
    }

    /**
     * Gets the responseId which was set in the operation by the processor.
     * 
     * @return Returns the responseId.
     * @throws DSEException Exception caught while retrieving the response id
     *         from the context.
     */
    public String getResponseId() throws DSEException {
        try {
            return (String) getContext().getValueAt(
                                                    "dse_replyPage");
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), "Exception caught while attempting to "
                        + "retrieve response id");
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while attempting to retrieve response "
                    + "id: " + e.getMessage());
        }
    }

    /**
     * Gets the status of the operation.
     * 
     * @return the status of the operation. 
     */
    public String getStatus() {
        return status;
    }

    /**
     * Retrieves the name of the transition that will possibly be executed.
     * Specifically, it parses the eventName and prefixes it with a state name,
     * if it is a short name. If a parent is given, the state name is that of
     * the current state of the parent.
     * @param processor The processor that has an event to be executed.
     * @param parent The parent of the processor.
     * @param eventName The name of the event to be executed by the processor.
     * @return The event name with the name of the state attached to it
     */
    protected String getValidEventName(Processor processor, Processor parent,
            String eventName) {
        String validEventName = "";
        if (eventName == null)
            eventName = processor.getCurrentState().getTypeIdInfo();
        // A name without a dot is treated as short and prefixed with a state name. For example,
        // "next" in state "s1" becomes "s1.next".
        if (eventName.indexOf(".") == -1) {
            String currentState = "";
            if (parent == null)
                currentState = processor.getCurrentState().getName();
            else
                currentState = parent.getCurrentState().getName();
            validEventName = (currentState + "." + eventName);
        } else
            validEventName = eventName;
        return validEventName;
    }

    /**
     * Returns an object stored in a given context.
     * @param context the context from which the object is to be extracted
     * @param fieldName the name of the field in which the object is stored
     * @param mandatory Determines whether a failed lookup raises an exception
     * @return the value of the field in the given context
     * @throws DSEException Exception caught while retrieving value from context
     */
    protected Object getValueFromContext(Context context, String fieldName,
            boolean mandatory) throws DSEException {
        try {
            return context.getValueAt(fieldName);
        } catch (Exception e) {
            if (mandatory) {
                if (Trace.doTrace("#HTML", 256, 8)) {
                    Trace.trace("#HTML", 256, 8,
                                Settings.getTID(), "Value " + fieldName
                                        + " not found in context: " + context);
                    Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
                }
                throw new DSEException(DSEException.critical, null,
                        "Exception caught while retrieving value from context: "
                                + e.getMessage());
            } else
                return null;
        }
    }

    /**
     * Returns an object stored in a given data collection.
     * 
     * @param coll the data collection from which the object is to be extracted
     * @param fieldName the name of the field in which the object is stored
     * @param mandatory Determines whether a failed lookup raises an exception
     * @return the value of the field in the given collection
     * @throws DSEException Exception caught while retrieving value from 
     * collection
     */
    protected Object getValueFromKColl(KeyedCollection coll, String fieldName,
            boolean mandatory) throws DSEException {
        try {
            return coll.getValueAt(fieldName);
        } catch (Exception e) {
            if (mandatory) {
                if (Trace.doTrace("#HTML", 256, 8)) {
                    Trace.trace("#HTML", 256, 8,
                            Settings.getTID(),
                            "Value " + fieldName
                                    + " not found in data collection: " + coll);
                    Trace.trace("#HTML", 256, 8,
                                Settings.getTID(), e);
                }
                throw new DSEException(DSEException.critical, null,
                        "Exception caught while retrieving required value ( "
                                + fieldName + " ) from context: "
                                + e.getMessage());
            } else
                return null;
        }
    }

    /**
     * Binds the operation to a processor: a new one is created when the data
     * collection holds no processor id, otherwise the saved one is loaded.
     * The processor is then moved to the requested state, unless a back click
     * leads to an illegal switch.
     * 
     * @param data the data collection of the request
     * @throws DSEException the processor could not be created or loaded
     */
    public void initializeProcessor(KeyedCollection data) throws DSEException {
        try {
            // An existing session id is kept, so only an operation without one reads it from the
            // request.
            if (isEmpty(getSessionId()))
                setSessionId((String) data.getValueAt("dse_sessionId"));
            // The id is reset to "-1" first, so when the data has no dse_applicationId the
            // exception leaves the "-1" sentinel in place rather than a value from an earlier
            // request.
            setApplicationId("-1");
            setApplicationId((String) data.getValueAt("dse_applicationId"));
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 32))
                Trace.trace("#HTML", 256, 32,
                        Settings.getTID(), "SessionId or ApplicationId not "
                                + "present in data collection: " + data);
        }

        String processorId = (String) getValueFromKColl(data,
                "dse_processorId", false);
        String operationName = (String) getValueFromKColl(data,
                "dse_operationName", false);
        Processor proc;
        // No processor id means this is the first request of a flow. The new processor is marked
        // unsaved so that execute removes it again if execution fails.
        if (isEmpty(processorId)) {
            proc = createProcessor(operationName);
            setProcessorSaved(false);
        } else {
            try {
                if (!getApplicationId().equals("-1"))
                    proc = HtmlProcessorManager.getUniqueHTMLInstance()
                            .loadProcessor(getApplicationId(), processorId);
                else
                    proc = HtmlProcessorManager.getUniqueHTMLInstance()
                            .loadProcessor(getSessionId(), processorId);
            } catch (DSEException e) {
                if (Trace.doTrace("#HTML", 256, 8)) {
                    Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), "Unable to load processor, "
                                    + "given processor id (" + processorId
                                    + "): ");
                    Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
                }
                throw e;
            }
        }

        String requestedState = (String) getValueFromKColl(data,
                "dse_processorState", false);
        // With no requested state the processor is moved to, or kept at, "initial".
        if (requestedState == null)
            requestedState = "initial";

        // Both page ids default to "0", so a missing id never counts as a back click, because 0 <
        // 0 is false.
        String pageId = "0";
        String lastPageId = "0";
        try {
            pageId = (String) data.getValueAt("dse_pageId");
            if (!getApplicationId().equals("-1"))
                lastPageId = (String) SessionHandler.getCurrentContextForSession(
                        getSessionId(), getApplicationId()).getValueAt("dse_pageId");
            else
                lastPageId = (String) SessionHandler.getCurrentContextForSession(
                        getSessionId()).getValueAt("dse_pageId");
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 2))
                Trace.trace("#HTML", 256, 2,
                        Settings.getTID(), "Could not obtain current and/or "
                                + "last page id processed. Using default of 0.");
        }

        // A back click blocks only states that refuse the switch. Otherwise the processor is moved
        // to the requested state, or, when it is already there, the state is rebound to the
        // processor's child context of the same name, since a reloaded state may reference a
        // different context instance.
        if (checkBackClick(pageId, lastPageId)
                && !checkLegalSwitch(proc, requestedState))
            setStatus(ILLEGALSWITCH);
        else if (!proc.getCurrentState().getName().equals(requestedState))
            proc.changeState(requestedState, false);
        else if (proc instanceof DSEHtmlProcessor && proc.getCurrentState() instanceof DSEHtmlState
                && ((DSEHtmlState) proc.getCurrentState()).getContext() != null) {
            // bind the state to the processor's child context of the same name
            String stateContextName = ((DSEHtmlState) proc.getCurrentState())
                    .getContext().getName();
            Enumeration children = ((DSEHtmlProcessor) proc)
                    .getProcessorContext().getChildren().elements();
            while (children.hasMoreElements()) {
                Context child = (Context) children.nextElement();
                if (child.getName().equals(stateContextName)) {
                    ((DSEHtmlState) proc.getCurrentState()).setContext(child);
                    break;
                }
            }
        }

        // ignoreReturnType is set even for an illegal switch. The cast throws for non-Html states,
        // and that exception is only traced.
        try {
            ((DSEHtmlState) proc.getCurrentState()).setIgnoreReturnType(true);
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8,
                        Settings.getTID(), "Exception caught when setting "
                                + "ignoreReturnType to processor current state");
                Trace.trace("#HTML", 256, 8,
                        Settings.getTID(), e);
            }
        }
        setProcessor(proc);
    }

    //------------------------------------------------------
    protected boolean isEmpty(String string) {
        return isEmpty(string, true);

    }

    //------------------------------------------------------
    protected boolean isEmpty(final String string, boolean trimSpace) {
        // With trimming, whitespace-only strings count as empty. Null is always empty.
        if (string == null)
            return true;
        else if (trimSpace)
            return (string.trim()).equals("");
        else
            return string.equals("");
    }

    /**
     * Retrieves a child's context, the parent's context and applies the 
     * transition formats.
     * @param child Child that terminated
     * @param parent Parent that will resume execution
     * @param eventName The name of the event that was to be executed by the
     * parent
     * @throws DSEException There was a problem mapping (or copying) data from
     * the child processor to the parent.
     */
    protected void mapDataFromChild(Processor child, Processor parent,
            String eventName) throws DSEException {

        Tag mappingFormat = null;

        // retrieve the transition from the parent state.
        try {
            // A transition whose descriptor is not an HtmlTransitionDescriptor yields no format,
            // and the state output format is used instead. A missing transition makes get return
            // null, which raises an exception and aborts the mapping.
            mappingFormat = ((HtmlTransitionDescriptor) parent
                                                    .getCurrentState()
                                                    .getTransitions().get(
                                                                          eventName))
                                                                                     .getOutputFormatTag();
        } catch (ClassCastException cce) {
            mappingFormat = null;
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace
                        .trace("#HTML", 256, 8,
                               Settings.getTID(),
                               "An exception was caught while mapping data "
                                       + "from the child processor to the "
                                       + "parent processor: ");
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while mapping data from the child "
                            + "processor to the parent processor: "
                            + e.getMessage());
        }

        //otherwise retrieve the output format of the parent state, if any
        try {
            // The output format of the parent state is the fallback. A non-Html state silently
            // yields no mapping.
            if (mappingFormat == null)
                mappingFormat = ((DSEHtmlState) parent.getCurrentState())
                        .getOutputFormatTag();
        } catch (ClassCastException cce) {} catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8,
                        Settings.getTID(), "An exception was caught while"
                                + " getting the mapping format to be applied"
                                + " from the child processor to the parent"
                                + " processor");
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
            }
        }

        // try to execute the transform, if one has been found.
        try {
            // Without any format, no data flows from child to parent.
            if (mappingFormat != null)
                doDataMapping(mappingFormat, child.getContext(), parent
                        .getContext());
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace
                        .trace("#HTML", 256, 8,
                               Settings.getTID(),
                               "An exception was caught while mapping data "
                                       + "from the child processor to the "
                                       + "parent processor: ");
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while mapping data from the child "
                            + "processor to the parent processor: "
                            + e.getMessage());
        }
    }

    /**
     * Determines whether a given processor has a parent by checking its 
     * parentId. If it is empty, it returns false.
     * @param processor the processor to be examined
     * @return <code>true</code> if the processor has a parent
     */
    protected boolean processorHasParent(DSEHtmlProcessor processor) {
        String parentId = ((DSEHtmlProcessor) processor).getParentId();

        if (!isEmpty(parentId))
            return true;
        return false;
    }

    /**
     * Determines whether a given processor has a parent by checking its
     * parentId. If it is empty, it returns false.
     * @param processor The processor to be examined
     * @return <code>true</code> if the processor has a parent
     */
    protected boolean processorHasParent(Processor processor) {
        String parentId = null;

        if (processor instanceof DSEHtmlProcessor)
            parentId = ((DSEHtmlProcessor) processor).getParentId();
        else {
            try {
                parentId = (String) ((DSEProcessor) processor).getContext()
                        .getValueAt("dse_parentId");
            } catch (Exception e) {}
        }

        if (!isEmpty(parentId))
            return true;
        return false;
    }

    /**
     * Auxiliary method for replacing the context of the operation with an old
     * context instance.
     * @return <code>true</code> if any replacement was done
     */
    public boolean replaceCtxIfNeeded() {
        try {
            // When no dse_trCtx is stored, the lookup throws DSEObjectNotFoundException and false
            // is returned. Otherwise the stored context is chained under the current one, removed
            // from it, and made the operation context.
            Context trCtx = (Context) getContext().getValueAt("dse_trCtx");
            trCtx.chainTo(getContext());
            getContext().removeAt("dse_trCtx");
            setContext(trCtx);
            return true;
        } catch (DSEObjectNotFoundException dse) {
            return false;
        } catch (DSEInvalidRequestException dsei) {
            return false;
        }
    }

    /**
     * Sets the final response id of the processor. As the processor has ended
     * normally at this point, the processor id and state are removed from the
     * context. If no id is given, the final state page from the settings is
     * used, or the home page if there is none.
     * 
     * @param replyPageId the id of the page to show.
     * @exception DSEInvalidArgumentException when setting reply page.
     * @exception DSEObjectNotFoundException when setting reply page.
     * @exception DSEInvalidRequestException Exception caught while trying to
     *            remove values from context.
     */
    public void setFinalResponseId(String replyPageId)
    throws DSEInvalidArgumentException, DSEObjectNotFoundException,
    DSEInvalidRequestException {

        // The processor id and state are removed so the next request starts a new processor
        // instead of reloading a finished one.
        getContext()
                .removeAt(
                          "dse_processorId");
        getContext()
                .removeAt(
                          "dse_processorState");

        if (replyPageId == null) {

            try {
                // If finalStatePage is missing, homePage is used. If homePage is missing too,
                // DSEObjectNotFoundException propagates.
                getContext()
                        .setValueAt(
                                    "dse_replyPage",
                                    (String) Settings
                                            .getSettings()
                                            .getValueAt(
                                                        "HTMLClient.finalStatePage"));

            } catch (DSEObjectNotFoundException e) {
                getContext()
                        .setValueAt(
                                    "dse_replyPage",
                                    (String) Settings
                                            .getSettings()
                                            .getValueAt(
                                                        "HTMLClient.homePage"));
            }

        } else
            getContext().setValueAt(
                                    "dse_replyPage",
                                    replyPageId);
    }

    /**
     * Binds this operation with the given processor. If null is passed as a
     * parameter, the processor is unbound and the operation's context is
     * left unchanged.
     * 
     * @param processor processor to be set
     */
    public void setProcessor(Processor processor) {
        // A null processor leaves the operation context as it was, while getContext falls back to
        // the operation's own context.
        this.processor = processor;
        if (this.processor != null)
            setContext(this.processor.getContext());
    }

    /**
     * Sets the response id of the processor, together with the current
     * processor id and state.
     * @param replyPageId id of the page to show
     * @exception DSEInvalidArgumentException when setting response page
     * @exception DSEObjectNotFoundException when setting response page
     */
    public void setResponseId(String replyPageId)
    throws DSEInvalidArgumentException, DSEObjectNotFoundException {

        try {
            getContext().setValueAt(
                                    "dse_replyPage",
                                    replyPageId);

            getContext()
                    .setValueAt(
                                "dse_processorState",
                                getProcessor().getCurrentState().getName());

            getContext()
                    .setValueAt(
                                "dse_processorId",
                                getProcessor().getProcessorId());
        } catch (DSEInvalidRequestException dsei) {
            throw new DSEInvalidArgumentException(dsei);
        }
    }

    /**
     * Sets the status of the operation.
     * 
     * @param status the status of the operation.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Starts the subprocessor/subflow.
     * 
     * @param subProcId id of the processor to start
     * 
     * @exception DSEException thrown if errors found during execution
     * @exception DSEHtmlAbortProcessorException an internal processor error has
     * occurred
     * @exception DSEHtmlCreateProcessorException subprocessor could not be 
     * created
     */
    public void startSubProcessor(String subProcId) throws DSEException {

        // Order matters here. The child is created and seeded with system fields, then parent data
        // is mapped in, then the parent is saved, and only then does the operation switch to the
        // child and run its "start" event. Saving the parent before the switch is what lets
        // getParent reload it when the child completes.
        Processor parent = getProcessor();
        Processor sub = createSubProcessor(subProcId, parent);

        // copy sessionId, applicationId and reply_page across

        try {
            Context parentContext = parent.getContext();
            Context childContext = sub.getContext();

            String sessionId = (String) parentContext
                    .getValueAt("dse_sessionId");

            DataField dataFieldVar = new DataField();
            dataFieldVar
                    .setName("dse_sessionId");
            dataFieldVar.setValue(sessionId);
            childContext.addElement(dataFieldVar);

            String appSessionId = (String) parentContext.getValueAt("dse_applicationId");

            dataFieldVar = new DataField();
            dataFieldVar
                    .setName("dse_applicationId");
            dataFieldVar.setValue(appSessionId);
            childContext.addElement(dataFieldVar);

            // dse_replyPage is added without a value so the child context already holds the field
            // that setResponseId later writes.
            dataFieldVar = new DataField();
            dataFieldVar
                    .setName("dse_replyPage");
            childContext.addElement(dataFieldVar);

            dataFieldVar = new DataField();
            dataFieldVar
                    .setName(
                             "dse_processorId");
            dataFieldVar.setValue(sub.getProcessorId());
            childContext.addElement(dataFieldVar);

            dataFieldVar = new DataField();
            dataFieldVar
                    .setName("dse_processorState");
            dataFieldVar
                    .setValue(sub.getCurrentState().getName());
            childContext.addElement(dataFieldVar);

            // Non-Html processors have no parentId property, so the link is kept in their context
            // instead. getParent and processorHasParent read it from there.
            if (!(sub instanceof DSEHtmlProcessor)) {
                dataFieldVar = new DataField();
                dataFieldVar.setName("dse_parentId");
                dataFieldVar.setValue(parent.getProcessorId());
                childContext.addElement(dataFieldVar);
            }
        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(),
                            "An error occured while copying system data "
                                    + "between the parent and child processors: ");
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
            }
            throw new DSEException(
                    DSEException.critical,
                    null,
                    "Exception caught while copying system data from the "
                            + "parent processor to the child processor: "
                            + e.getMessage());
        }

        //        map data from parent to the child processor
        try {
            if (((DSEHtmlState) parent.getCurrentState())
                    .getInputFormatTag() != null) {

                DataMapperFormat mappingFormat = (DataMapperFormat) FormatElement
                                                                                 .getExternalizer()
                                                                                 .convertTagToObject(
                                                                                                     ((DSEHtmlState) parent
                                                                                                                          .getCurrentState())
                                                                                                                                             .getInputFormatTag());
                if (mappingFormat != null)

                {
                    doDataMapping(mappingFormat, parent.getContext(), sub
                            .getContext());

                    FormatExternalizer.putIntoCache(mappingFormat);
                }
            }

        } catch (Exception e) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), "An error occured while "
                                    + "mapping data between the parent and "
                                    + "child processors: ");
                Trace.trace("#HTML", 256, 8,
                            Settings.getTID(), e);
            }
            throw new DSEException(DSEException.critical, null,
                    "Exception caught while mapping data from the parent "
                            + "processor to the child processor: "
                            + e.getMessage());
        }

        //create the suitable format, if needed
        if (parent instanceof InterStateFormatEnabledProcessor) {
            InterStateFormatSupport.startFormat((InterStateFormatEnabledProcessor) parent, sub.getContext());
            InterStateFormatSupport.clearInfoForFormat((InterStateFormatEnabledProcessor) parent);
        }

        //to save the parent processor ...
        HtmlProcessorManager procMan = HtmlProcessorManager.getUniqueHTMLInstance();
        // "-1" marks a request with no application session. Processors are then kept under the
        // plain session id, and this choice must match the one used by loadProcessor in
        // initializeProcessor and getParent.
        if (!getApplicationId().equals("-1"))
            procMan.saveProcessor(getApplicationId(), (DSEHtmlProcessor) getProcessor());
        else
            procMan.saveProcessor(getSessionId(), (DSEHtmlProcessor) getProcessor());

        try {
            // Failing to cache is only traced. The saved processor in the manager remains the
            // source for reloading.
            ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) this.getProcessor());
        } catch (IOException ioe) {
            if (Trace.doTrace("#HTML", 256, 8)) {
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), "It has not been possible to store the "
                        + "processor in cache: " + ioe.toString());
                Trace.trace("#HTML", 256, 8, Settings
                        .getTID(), ioe);
            }
            //it was not possible to put the processor into cache, but we 
            // continue
        }

        // Switching the processor also replaces the operation context with the child's context.
        setProcessor(sub);
        execute("start");
    }

    /**
     * Updates the processor's context with the given request data, unless an
     * illegal switch has occurred or the event is a language change.
     * 
     * @param context the request data, holding the event name and session id.
     * @return <code>true</code> if the update occurs
     * @throws DSETypeException Exception caught while updating the context
     * @throws DSEObjectNotFoundException The event could not be found.
     * @throws DSEInvalidArgumentException Exception caught while updating the
     * context
     */
    public boolean updateContext(KeyedCollection context)
    throws DSETypeException, DSEObjectNotFoundException,
    DSEInvalidArgumentException {

        // Execute handles an illegal switch on its own, so request data is not applied here.
        if (getStatus().equals(ILLEGALSWITCH))
            return true;

        String eventName = (String) context.getValueAt("dse_nextEventName");
        String composedEventName = eventName.substring(eventName.indexOf(".") + 1);
        String sessionId = (String) context
                .getValueAt("dse_sessionId");

        // update context only if theres no "dse_lang_" prefix, else language
        // and locale have to be updated
        if (!composedEventName.startsWith("dse_lang_"))
            return ((DSEHtmlProcessor) getProcessor()).updateContext(context,
                                                                     sessionId);
        else
            return true;
    }

    /**
     * Updates the processor's context. The context name is ignored; see
     * {@link #updateContext(KeyedCollection)}.
     * 
     * @param src data in the KeyedCollection form to be used for context
     *            updating.
     * @param ctxName logical name of the context branch where the src data is
     *            to be put.
     * @see ProcessorOperation#updateContext(KeyedCollection, String)
     */
    public boolean updateContext(KeyedCollection src, String ctxName)
    throws DSETypeException, DSEObjectNotFoundException,
    DSEInvalidArgumentException {
        return updateContext(src);
    }

    /**
     * Updates the locale in the processor's context.
     * 
     * @param languageCountry the string representing the language that should
     * be set to the processor's context
     * 
     * @throws DSEObjectNotFoundException Exception caught while setting value
     *  within context
     * @throws DSEInvalidArgumentException Exception caught while setting value
     *  within context
     */
    public void updateLocale(String languageCountry)
    throws DSEObjectNotFoundException, DSEInvalidArgumentException {
        //      set locale
        try {
            // Expects "ll_CC" form: characters 0-1 are the language, 3-4 the country, and the
            // separator at index 2 is skipped. For example "es_ES" gives Locale("es", "ES").
            // Shorter strings throw StringIndexOutOfBoundsException.
            getProcessor()
                    .getContext()
                    .setValueAt(
                                "dse_locale",
                                new Locale(
                                           languageCountry
                                                   .substring(0, 2),
                                           languageCountry
                                                   .substring(3, 5)));
        } catch (DSEInvalidRequestException e) {
            throw new DSEInvalidArgumentException(e);
        }
    }

    public boolean isProcessorSaved() {
        return this.ProcessorSaved;
    }

    public void setProcessorSaved(boolean flag) {
        this.ProcessorSaved = flag;
    }
}
