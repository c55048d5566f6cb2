package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.cs.html.remote.RemoteFlowState;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * Extends BTTServerOperation for the purpose of addressing the HTML client
 * specifics of the generic processor interface.
 * 
 */
public class DSEHtmlProcessorOperation extends BTTServerOperation implements ProcessorOperation {

    private final static String COPYRIGHT = "Licensed Materials - Property of IBM " + //$NON-NLS-1$
		   "Restricted Materials of IBM " + //$NON-NLS-1$
		   "5724-H82 " + //$NON-NLS-1$
		   "(C) Copyright IBM Corp. 2006,2008 All Rights Reserved. US Government Users " + //$NON-NLS-1$
           "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
           "Schedule Contract with IBM Corp "; //$NON-NLS-1$
    
    /** Normal status */
    public static final String NORMAL = "NORMAL"; //$NON-NLS-1$
    
    /** consequentiality error status */
    public static final String ILLEGALSWITCH   = "ILLEGALSWITCH"; //$NON-NLS-1$

    private Processor processor = null;

    private String status = NORMAL;

    private boolean ProcessorSaved = true;
    
    private static final BTTLog log = BTTLogFactory.getLog(DSEHtmlProcessorOperation.class.getName());

    /**
     * Constructor for DSEHtmlProcessorOperation.
     */
    public DSEHtmlProcessorOperation() {
        super();
    }

    public DSEHtmlProcessorOperation(String anOperationName) throws IOException {
        super(anOperationName);
    }

    public DSEHtmlProcessorOperation(String anOperationName, String aParentContext) throws IOException,
                                                                                   DSEObjectNotFoundException,
                                                                                   DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    public DSEHtmlProcessorOperation(String anOperationName, Context aParentContext) throws IOException,
                                                                                   DSEInvalidRequestException {
        super(anOperationName, aParentContext);
    }

    /**
     * Chains the context under the context of the given session and application session unless
     * that context already appears among its ancestors, so repeated calls do not chain it twice.
     */
    public static void chainToApplicationSessionContext(Context context, String sessionId, String applicationId)
                                                                                                              throws DSEException {
        Context applicationContext = SessionHandler.getCurrentContextForSession(sessionId, applicationId);
        try {
            // check whether the context was already chained to this applicationSession/session context
            for (Context parent = context.getParent(); parent != null; parent = parent.getParent()) {
                if (parent == applicationContext) {
                    if (log.doDebug()) {
                        log.debug("Requested context is already chained to the application session context."); //$NON-NLS-1$
                    }
                    // already chained. nothing else to do
                    return;
                }
            }
        } catch (Exception ignored) {
            if (log.doDebug()) {
                log.debug(MessageFormat.format(
                                               "Exception when checking whether the context: {0} was already chained to the application session context:{1}", //$NON-NLS-1$ 
                                               context, applicationContext), ignored);
            }
        }

        //chain the context to this application session
        context.chainTo(applicationContext);
    }

    /**
     * Same as chainToApplicationSessionContext, but for the context returned for the session
     * alone.
     */
    public static void chainToSessionContext(Context context, String sessionId) throws DSEException {

        Context sessionContext = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
        try {
            // check whether the context was already chained to this session context
            for (Context parent = context.getParent(); parent != null; parent = parent.getParent()) {
                if (parent == sessionContext) {
                    if (log.doDebug()) {
                        log.debug("Requested context is already chained to the session context."); //$NON-NLS-1$
                    }
                    // already chained. nothing else to do
                    return;
                }
            }
        } catch (Exception ignored) {
            if (log.doDebug()) {
                log.debug(MessageFormat.format(
                                               "Exception when checking whether the context: {0} was already chained to the session context:{1}", //$NON-NLS-1$ 
                                               context, sessionContext), ignored);
            }
        }

        //chain the context to this session
        context.chainTo(sessionContext);
    }

    /**
     * Checks whether the request comes from a page earlier than the last one
     * processed.
     * 
     * @return boolean true if the current page id is lower than the previous
     *         page id, i.e. a back button was used
     */
    protected boolean checkBackClick(String currentPageId, String previousPageId) {

        int currPageNum = 0;
        int lastPageNum = 0;
        try {
            currPageNum = java.lang.Integer.parseInt(currentPageId);
            lastPageNum = java.lang.Integer.parseInt(previousPageId);
        } catch (Exception e) {
            if (log.doError()) {
                String error = "Could not obtain current and/or last page id processed. Using defaults of 0:"; //$NON-NLS-1$
                log
                  .error(error, e);
            }
        }
        if (currPageNum < lastPageNum) {
            // we're going back
            return true;

        }
        return false;
    }

    /**
     * Method to check the legality of the State transitions between the Flow
     * current State stored in FRE cache and the State the client is requesting.
     * 
     * @param processor
     *            current Processor Object requested by client(Browser).
     * @param processorState
     *            processorState request by client(Browser).
     */
    protected boolean checkLegalSwitch(Processor processor, String processorState) {

        // Processors other than DSEHtmlProcessor accept every state.
        if (processor instanceof DSEHtmlProcessor) {

            return ((DSEHtmlProcessor) processor).checkLegalSwitch(processorState);

        }
        return true;

    }

    public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException {

        Processor processor = getProcessor();
        if (processor != null) {
            processor.close();
        }
        // Setting null does not reset the operation context, so getContext then falls back to the
        // last processor context that was set.
        setProcessor(null);

    }

    /**
     * Purpose: this method cleans maps after flow execution
     * 
     * @param processor
     */

    public void closeProcessor(Processor processor) {
    	closeProcessor(processor, false);
    }
    
    /**
     * Purpose: this method cleans maps after flow execution
     * 
     * @param processor
     * @param removeParents passed on to the processor manager when removing the processor.
     */
    public void closeProcessor(Processor processor, boolean removeParents) {
    	HtmlProcessorManager.getUniqueHTMLInstance().removeProcessor(getSessionId(), processor.getProcessorId(), removeParents);        
  	  try{
  		processor.terminate();
  		processor.close();
  	  }catch(Exception e){
  		  if(log.doError())
  			  log.error("DSEHtmlProcessorOperation.closeProcessor: Could not terminate the processor instance: ",e); //$NON-NLS-1$
  	  }  		
    }

    /**
     * Closes the processor but keeps it registered and referenced by this operation.
     */
    public void closeWithoutCleanProcessor() throws DSEInvalidRequestException, DSEObjectNotFoundException {
        getProcessor().close();
    }

    /*
     * method createProcessor(): takes a String parameter representing the name
     * of the flow to create, creates it through the processor manager and
     * chains its context to the session or application session context.
     * 
     * @param processorName name of the flow to instantiate
     * 
     * @return processor instance
     */
    protected Processor createProcessor(String processorName) throws DSEHtmlCreateProcessorException {
        Processor processor = null;
    	try{
    		 
    		processor = HtmlProcessorManager.getUniqueHTMLInstance().createProcessor(processorName);
    		
    	}catch(Exception e){
            FunctionalErrorTraceHelper.flowNotFound(e, processorName);
            throw new DSEHtmlCreateProcessorException("Exception caught while creating processor object:", e); //$NON-NLS-1$
    	}
        try {
            //chain the context to the application session or to the session
            if(!getApplicationId().equals("-1")){
            	chainToApplicationSessionContext(processor.getContext(), getSessionId(), getApplicationId());
            }else
            	chainToSessionContext(processor.getContext(), getSessionId());
            return processor;
        } catch (Exception e) {
            String error = "Exception caught while creating processor. Could not chain processor to session context: "; //$NON-NLS-1$
            throw new DSEHtmlCreateProcessorException(error, e);
        }
    }

    /**
     * @param procName name of the flow to instantiate
     * @param parent parent processor
     * @return the created sub processor
     * @throws DSEHtmlCreateProcessorException
     */
    public Processor createSubProcessor(String procName, Processor parent) throws DSEHtmlCreateProcessorException {
        if (parent == null) {
            //we cannot create a sub-processor without a parent
            throw new DSEHtmlCreateProcessorException(DSEException.critical, null,
                                                      "Cannot create a subprocessor for a null parent"); //$NON-NLS-1$
        }

        Processor processor = createProcessor(procName);
        // Manage nested processors parent relationship..
        try {
            ((DSEHtmlProcessor) processor).setParentId(parent.getProcessorId());
            ((DSEHtmlProcessor) processor).setParentSessionId(getSessionId());
            ((DSEHtmlProcessor) processor).setParentAppSessionId(getApplicationId());
        } catch (ClassCastException e) {
            if (processor instanceof DSEHtmlProcessor) {
                if (log.doError()) {
                    log.error(MessageFormat.format("Processor {0} is not an Html processor. Check the definitions in the XML files", //$NON-NLS-1$
                                                   procName), e);
                }
            } else {
                if (log.doError()) {
                    log.error("error", e); //$NON-NLS-1$
                }
            }
        }
        return processor;
    }

    /**
     * This method executes the mapping between a source context and a target
     * context. The format is represented by an object of a class that
     * implements DataMapperFormat.
     * 
     * @param format mapper format defining the mapping to be performed between
     *            the source and target contexts.
     * @param sourceCtx Source or origin context of the data.
     * @param targetCtx Target context, to be used during the data mapping
     *            phase.
     * @exception com.ibm.btt.base.DSEException Any arising exception is
     *                forwarded
     */
    protected void doDataMapping(DataMapperFormat format, Context sourceCtx, Context targetCtx) throws DSEException {
        try {
            format.mapContents(sourceCtx, targetCtx);
        } catch (Exception e) {
            e.printStackTrace();
            String error = "Exception caught while mapping data between source and target contexes: "; //$NON-NLS-1$
            throw new DSEException(DSEException.critical, null, error, e);
        }
    }

    /**
     * The format is built from the tag, applied, and cached only after the mapping succeeded; any
     * failure is rethrown as a critical DSEException.
     */
    protected void doDataMapping(Tag formatTag, Context sourceCtx, Context targetCtx) throws DSEException {
        DataMapperFormat format = null;
        try {

            format = (DataMapperFormat) (FormatElement.getExternalizer())
                                                                         .convertTagToObject(formatTag);

            format.mapContents(sourceCtx, targetCtx);

            com.ibm.btt.base.FormatExternalizer.putIntoCache(format);

        } catch (Exception e) {
            String error = "Exception caught while mapping data between source and target contexes: "; //$NON-NLS-1$     

            throw new DSEException(DSEException.critical, null, error, e);

        }
    }

    /**
     * Executes the current flow.
     * 
     * @param eventName name of the event, a.k.a. link id, that represents the
     *            transition requested for execution.
     * 
     * @exception DSEException exception that occurred attempting to perform the
     *                requested event
     * @exception com.ibm.btt.base.DSEInvalidArgumentException wrong argument
     *                specified
     */
    public void execute(String eventName) throws DSEException, DSEInvalidArgumentException {

        // Set by initializeProcessor when a back click lands on a state the processor does not
        // accept. It requires the processor to be a DSEHtmlProcessor.
        if (getStatus().equals(ILLEGALSWITCH)) {
            if (((DSEHtmlProcessor) processor).getConseqErrorResponse() != null) {

                setResponseId(((DSEHtmlProcessor) processor).getConseqErrorResponse());
                // The error page replaces the flow: the processor and its parents are removed, and
                // the status is reset so the next request runs normally.
                closeProcessor(processor, true);
                setStatus(NORMAL);
                return;
            }

        
            // Raised with the "HARMLESS" severity instead of critical when no consequentiality
            // error page is defined.
            throw new  DSEException("HARMLESS", null, "A consequentiality error has occurred, but no conseqErrorPage has been found."); //$NON-NLS-1$ //$NON-NLS-2$

        }
        // language specific events are handled here
        try {
            if (processor instanceof DSEHtmlProcessor) {
                eventName = getValidEventName(processor, null, eventName);
                String shortName = eventName.substring(eventName.indexOf(".") + 1); //$NON-NLS-1$

                if (shortName.startsWith("dse_lang_")) { //$NON-NLS-1$

                    // For an event such as "Menu.dse_lang_en_US" the short name is
                    // "dse_lang_en_US", so skipping the 9-character "dse_lang_" prefix leaves
                    // "en_US".
                    String newLang = shortName.substring(9);
                    updateLocale(newLang);
                    String extra = (String) getProcessor().getContext().getValueAt("dse_extraPathInfo"); //$NON-NLS-1$
                    String jspPath = (String) getProcessor().getContext().getValueAt("dse_jspBasePath"); //$NON-NLS-1$
                    if (extra != null) { // return reformatted page
                        // Replaces the last 5 characters, which are taken to be the previous
                        // locale, with the new one: "main_es_ES" becomes "main_en_US".
                        getProcessor().getContext().setValueAt("dse_extraPathInfo", //$NON-NLS-1$
                                                               extra.substring(0, (extra.length()) - 5)
                                                                                                              + newLang);
                    } else { // return main page
                        DataField df = new DataField();
                        df.setName("dse_extraPathInfo"); //$NON-NLS-1$
                        df.setValue(newLang);
                        getProcessor().getContext().addElement(df);
                    }
                    // Drops the last 6 characters, the old locale plus its trailing slash, so
                    // "/jsp/es_ES/" becomes "/jsp/en_US/".
                    getProcessor()
                                  .getContext()
                                  .setValueAt("dse_jspBasePath", //$NON-NLS-1$
                                              jspPath.substring(0, (jspPath.length()) - 6) + newLang + "/"); //$NON-NLS-1$ 
                } else {
                    ((DSEHtmlProcessor) processor).execute(eventName);
                    setApplicationId((String) getContext().getValueAt("dse_applicationId")); //$NON-NLS-1$
                }
            } else {
                ((DSEProcessor) processor).execute(); // Non-generic proc can
                // have only one transition
                // per state, no eventName
                // reference needed
            }

        } catch (DSEException e) {
            // if processor was not saved by the flow engine we need to clean it
            // here
            if (!isProcessorSaved()) {
                // A processor created in this request and not yet saved is removed from the
                // manager, so a failed first step leaves no orphan entry behind.
                HtmlProcessorManager.getUniqueHTMLInstance().removeProcessor(processor.getProcessorId());
            }
            throw e;

        }

        String status = processor.getStatus();

        if (status.equals("_aborted")) { //$NON-NLS-1$

            // The process returned with status of abort

            closeProcessor(processor);
            throw new DSEHtmlAbortProcessorException(DSEException.critical, null,
                                                     "Execution possibly failed: The process returned with status of abort."); //$NON-NLS-1$
        } else if (status.equals("_completed")) { //$NON-NLS-1$

            // The process is completed...

            // Map data from child to parent processor and execute parent
            // Processor only if the current
            // state was called as a sub state..
            if (processorHasParent(processor)) {

                // Read before the child is closed and its counter removed below, because the
                // cleanup depends on the counter state as it was while the child ran.
                boolean channelLocked = isParentProcessorCounterLocked(processor);

                // The parent is loaded before the child is closed, since the parent ids are read
                // from the child.
                Processor parent = getParent(processor);

                // The child's final state type id info becomes the exit event. Without a dot it is
                // prefixed with the parent's current state name, e.g. "done" under parent state
                // "callSub" gives "callSub.done".
                String exitEventName = getValidEventName(processor, parent, null);

                // Must run before closeProcessor, which needs the child's context to still be
                // intact as the mapping source.
                mapDataFromChild(processor, parent, exitEventName);

                // if we return to an InterStateFormatEnabledProcessor parent
                // once the child completes, the interstate format for the
                // parent is stored with the child's context
                if (parent instanceof InterStateFormatEnabledProcessor) {
                    InterStateFormatSupport.storeActionCotext((InterStateFormatEnabledProcessor) parent, processor
                                                                                                                  .getContext());
                }

                // Clean maps & delete Processor link
                closeProcessor(processor);
                // Acts on this.processor, which still points to the child here, so it must stay
                // before setProcessor(parent).
                cleanProcessorCounter();
                if (!channelLocked) {
                    cleanParentProcessorCounter(processor);
                }
                setProcessor(parent);

                // Now we need to execute our parent processor passing the next
                // transition event to execute
                execute(exitEventName);

            }
            else {
                // The Top level processor completed..
                // We need to set the finalPage to be returned to
                // the requester
                if (processor.getCurrentState() instanceof DSEHtmlState) {
                    setFinalResponseId(((DSEHtmlState) processor.getCurrentState()).getFinalPage());
                }
                closeProcessor(processor);

                // get the saved remoteflow parent data
                HttpSession hs = HttpSessionInfoHolder.getHttpSession();

                // Key written by SaveRemoteFlowParentData when this flow was started as a remote
                // subflow. It is removed here so it is consumed only once.
                String attrid = "dse_remote_parent_envdata" + processor.getProcessorId(); //$NON-NLS-1$

                Object remoteCallerEnvData = hs.getAttribute(attrid);

                hs.removeAttribute(attrid);

                if (remoteCallerEnvData != null) {

                    // points to the caller
                    getProcessor().getContext().addElement((DataElement) remoteCallerEnvData);

                    // replace next event name with remote subflow call
                    String stateinfo = ((DSEHtmlState) processor.getCurrentState()).getTypeIdInfo();

                    DataField dse_nextEventName = new DataField();
                    dse_nextEventName.setName("dse_nextEventName"); //$NON-NLS-1$
                    dse_nextEventName.setValue(stateinfo);
                    getProcessor().getContext().addElement(dse_nextEventName);

                }

            }
        } else {
            //
            // the processor has been left in a particular state
            //

            String stateType = processor.getCurrentState().getType();
            String stateInfo = getCurrentStateTypeIdInfo(processor.getCurrentState().getTypeIdInfo());

            // Checked before the state type string, so a remote flow state is handled here
            // whatever its type value.
            if (processor.getCurrentState() instanceof RemoteFlowState) {

                if (log.doDebug()) {
                    log.debug("Add remoteSubFlowStateInfo into processor context"); //$NON-NLS-1$
                }

                setResponseId(stateInfo);

                DataField remoteSubFlowStateInfo = new DataField();

                remoteSubFlowStateInfo.setName("dse_RemoteSubFlow_URL"); //$NON-NLS-1$

                remoteSubFlowStateInfo.setValue(((RemoteFlowState) processor.getCurrentState()).getReqURL());

                getProcessor().getContext().addElement(remoteSubFlowStateInfo);

                DataField remoteFlowID = new DataField();
                remoteFlowID.setName("dse_remoteFlowID"); //$NON-NLS-1$
                remoteFlowID.setValue(stateInfo);
                getProcessor().getContext().addElement(remoteFlowID);

                DataField dse_processorId = new DataField();
                dse_processorId.setName("dse_processorId"); //$NON-NLS-1$
                dse_processorId.setValue(getProcessor().getProcessorId());
                getProcessor().getContext().addElement(dse_processorId);

                DataField startRemoteFlag = new DataField();
                startRemoteFlag.setName("dse_startRemoteFlag"); //$NON-NLS-1$
                startRemoteFlag.setValue(true);
                getProcessor().getContext().addElement(startRemoteFlag);

                Tag inputmapperTag = ((RemoteFlowState) processor.getCurrentState()).getInputFormatTag();

                if (inputmapperTag != null) {
                    DataField remoteFlow_inputMapper = new DataField();
                    remoteFlow_inputMapper.setName("dse_remoteFlow_inputMapper"); //$NON-NLS-1$
                    try {
                        // Only the first sub-tag of the input format tag is passed on as the
                        // mapper definition; an IOException here means the definition has no
                        // sub-tag.
                        remoteFlow_inputMapper.setValue(inputmapperTag.getSubTag(0));
                    } catch (IOException e) {
                        throw new DSEException(DSEException.critical, null,
                                               "Empty Data Mapper Definition:" + inputmapperTag.getId()); //$NON-NLS-1$
                    }
                    getProcessor().getContext().addElement(remoteFlow_inputMapper);
                }
            } else if (stateType.equals("page")) { //$NON-NLS-1$

                setResponseId(stateInfo);

            } else if (stateType.equals("subFlow")) { //$NON-NLS-1$

                startSubProcessor(stateInfo);

            } else if (stateType.equals("client")) { //$NON-NLS-1$

                // A client state sets only the processor state and id, with no reply page.
                try {
                    getContext().setValueAt("dse_processorState", getProcessor().getCurrentState().getName()); //$NON-NLS-1$
                    getContext().setValueAt("dse_processorId", getProcessor().getProcessorId()); //$NON-NLS-1$
                } catch (DSEInvalidRequestException e) {
                    throw new DSEInvalidArgumentException(e);
                }

            } else {
                // Any state type other than page, subFlow or client ends the request with a
                // critical error.
                throw new DSEException(DSEException.critical, null,
                                       "Execution ended with processor in an unsupported state."); //$NON-NLS-1$
            }

        }

    }

    /**
     * Releases the HTML channel lock on the parent's counter, holding the counter's monitor. A
     * missing session is only logged.
     */
    private void cleanParentProcessorCounter(Processor processor) {

        if (processor instanceof DSEHtmlProcessor) {
            DSEHtmlProcessor proc = (DSEHtmlProcessor) processor;
            String sessionId = proc.getParentSessionId();
            SessionEntry se = null;
            try {
                se = SessionHandler.getSession(sessionId);
                ProcessorCounter pc = se.getProcCounter(proc.getParentId());
                if (pc != null) {
                    synchronized (pc) {
                        pc.releaseChannelLock(ProcessorCounter.HTML);
                    }
                }
            } catch (DSECSSessionNotEstablishedException e) {
                if (log.doDebug()) {
                    log.debug("Can not find SessionEntry with sid=" + sessionId, e); //$NON-NLS-1$
                }
            } catch (DSEObjectNotFoundException e) {
                if (log.doDebug()) {
                    log.debug("Can not find SessionEntry with sid=" + sessionId, e); //$NON-NLS-1$               
                }
            }
        }

    }

    /**
     * Returns true if the given Processor was being run with parent processor
     * inside a ProcessorCounter Transaction.
     * 
     * @param processor
     * @return true if the channel lock of the parent processor counter is owned
     */
    private boolean isParentProcessorCounterLocked(Processor processor) {
        if (processor == null) { return false; }
        String parentId = null;
        String parentSessionId = null;
        try {
            if (processor instanceof DSEHtmlProcessor) {
                parentId = ((DSEHtmlProcessor) processor).getParentId();
                parentSessionId = ((DSEHtmlProcessor) processor).getParentSessionId();
            } else {
                return false;
            }

            if (parentId == null || parentSessionId == null) { return false; }

            SessionEntry se = SessionHandler.getSession(parentSessionId);
            ProcessorCounter pc = se.getProcCounter(parentId);
            if (pc.getChannelLockOwner() == ProcessorCounter.NONE) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            if (log.doInfo()) {

                String error = MessageFormat.format(
                                                    "DSEHtmlProcessorOperation.isParentProcessorCounterLocked: An exception was caught while loading the parent processor for {0}. It is possible that this processor is not an HTML processor, or that it does not have a parent. An error might also have been encountered earlierin saving its parent processor.", //$NON-NLS-1$
                                                    processor
                                                             .getProcessorId());

                log
                   .info(error, e);

            }
            return false;
        }

    }

    private void cleanProcessorCounter() {

        // The child's own counter is looked up in the session recorded as its parent session; its
        // entry is removed and its HTML lock released under the counter's monitor.
        if (processor instanceof DSEHtmlProcessor) {
            DSEHtmlProcessor proc = (DSEHtmlProcessor) processor;
            String sessionId = proc.getParentSessionId();
            SessionEntry se = null;
            try {
                se = SessionHandler.getSession(sessionId);
                ProcessorCounter pc = se.getProcCounter(proc.getProcessorId());
                if (pc != null) {
                    synchronized (pc) {
                        se.removeProcInfo(proc.getProcessorId());
                        pc.releaseChannelLock(ProcessorCounter.HTML);
                    }
                }
            } catch (DSECSSessionNotEstablishedException e) {
                if (log.doDebug()) {
                    log.debug("Can not find SessionEntry with sid=" + sessionId, e); //$NON-NLS-1$
                }
            } catch (DSEObjectNotFoundException e) {
                if (log.doDebug()) {
                    log.debug("Can not find SessionEntry with sid=" + sessionId, e); //$NON-NLS-1$               
                }
            }
        }

    }

    /**
     * This method provides access to the current context of this processor
     * operation. If a processor is associated with the operation this method
     * returns the processor's context. Otherwise the operation's context is
     * returned.
     * 
     * @see com.ibm.btt.base.DSEOperation#getContext()
     */
    public Context getContext() {
        // With a processor set, its context takes precedence over the operation's own context.
        if (processor != null) {
            return processor.getContext();
        } else {
            return super.getContext();
        }
    }

    /**
     * Method getParent.
     * 
     * @param processor
     * @return Processor
     */
    protected Processor getParent(Processor processor) {

        if (processor == null) { return null; }
        Processor parent = null;

        String parentId = null;
        String parentSessionId = null;
        String parentAppSessionId = null;
        try {
            if (processor instanceof DSEHtmlProcessor) {
                parentId = ((DSEHtmlProcessor) processor).getParentId();
                parentSessionId = ((DSEHtmlProcessor) processor).getParentSessionId();
                parentAppSessionId = ((DSEHtmlProcessor) processor).getParentAppSessionId();
            } else {
                // Non-HTML processors find their parent through the dse_parentId field that
                // startSubProcessor adds to their context.
                parentId = (String) ((DSEProcessor) processor).getContext().getValueAt("dse_parentId");
                parentSessionId = getSessionId();
                parentAppSessionId = getApplicationId();
            }

            // "-1" means no application session, so the parent is loaded from the plain session.
            if (parentAppSessionId.equals("-1")) { //$NON-NLS-1$
                parent = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(parentSessionId, parentId);
            } else {
                parent = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(parentAppSessionId,
                                                                                    parentId);
            }

        } catch (Exception e) {
            // Load failures are only logged and null is returned.
            if (log.doError()) {

                String error = MessageFormat.format(
                                                    "DSEHtmlProcessorOperation.getParent: An exception was caught while loading the parent processor for {0}. It is possible that this processor is not an HTML processor, or that it does not have a parent. An error might also have been encountered earlierin saving its parent processor.", //$NON-NLS-1$
                                                    processor
                                                             .getProcessorId());
                log
                   .error(error, e);

            }
        }
        return parent;
    }

    /**
     * Returns the processor.
     * 
     * @return Processor
     */
    public Processor getProcessor() {
        return processor;
    }

    /**
     * Retrieves the reply page stored in the context.
     * 
     * @return the response id.
     * 
     * @exception DSEException exception that occurred while performing this
     *                request
     */
    public String getResponseId() throws DSEException {
        try {
            return (String) getContext().getValueAt("dse_replyPage"); //$NON-NLS-1$
        } catch (Exception e) {
            String error = "Exception caught while attempting to retrieve response id: "; //$NON-NLS-1$
            throw new DSEException(DSEException.critical, null, error, e);
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Build an event name for the transition from current processor to whatever
     * non-dse parent processor is specified.
     * 
     * @param currentProcessor
     * @param parentProcessor
     * @param currentEventName
     * @return String
     */
    protected String getValidEventName(Processor currentProcessor, Processor parentProcessor, String currentEventName) {

        String notifierName;
        String eventName;

        // With no event given, the current state's type id info is used as the event.
        if (currentEventName == null) {
            currentEventName = getCurrentStateTypeIdInfo(currentProcessor.getCurrentState().getTypeIdInfo());
        }

        int dotIndex = currentEventName.indexOf(".");

        if (dotIndex == -1) {
            if (parentProcessor == null) {
                notifierName = currentProcessor.getCurrentState().getName();
            } else {
                notifierName = parentProcessor.getCurrentState().getName();
            }
            eventName = MessageFormat.format("{0}.{1}", //$NON-NLS-1$
                                             new Object[] {notifierName, currentEventName});
        } else {
            eventName = currentEventName;
        }

        return eventName;
    }

    /**
     * This method retrieves the specified value from the specified context.
     * 
     * @param context Context holding the value to be retrieved.
     * @param name Name of the value requested.
     * @param required Flag indicating whether the value is required or not. If
     *            required throws a DSEException otherwise simply returns null.
     * @return Object representing the retrieved value.
     * @exception DSEException Whenever the value was required and could not be
     *                retrieved, with the caught exception attached.
     */
    protected Object getValueFromContext(Context context, String name, boolean required) throws DSEException {
        // With required false, every failure, including a missing name, yields null.
        try {
            return (context.getValueAt(name));
        } catch (Exception e) {
            if (required) {
                String error = "Exception caught while retrieving value from context: "; //$NON-NLS-1$
                throw new DSEException(DSEException.critical, null, error, e);
            } else {
                return null;
            }
        }
    }

    /**
     * This method retrieves the specified value from the specified keyed
     * collection.
     * 
     * @param coll KeyedCollection holding the value to be retrieved.
     * @param name Name of the value requested.
     * @param required Flag indicating whether the value is required or not. If
     *            required throws a DSEException otherwise simply returns null.
     * @return Object representing the retrieved value.
     * @exception DSEException Whenever the value was required and could not be
     *                retrieved, with the caught exception attached.
     */
    protected Object getValueFromKColl(KeyedCollection coll, String name, boolean required) throws DSEException {
        try {
            return (coll.getValueAt(name));
        } catch (Exception e) {
            if (required) {
                String error = MessageFormat.format("Exception caught while retrieving required value ( {0} ) from context: ", //$NON-NLS-1$
                                                    name);
                throw new DSEException(DSEException.critical, null, error, e);
            } else {
                return null;
            }
        }
    }

    /**
     * This method effectively initializes this operation with the information
     * passed in the data collection. Specifically, this method creates or
     * loads a processor instance and sets its state.
     * 
     * @param coll Keyedcollection holding the values of the data elements to be
     *            used during the initialization process.
     * @exception DSEException Any arising exception is forwarded to the caller.
     */

    public void initializeProcessor(KeyedCollection coll) throws DSEException {
        try {
            /* Obtain or reobtain session Id */
            if (isEmpty(getSessionId())) {
                setSessionId((String) coll.getValueAt("dse_sessionId")); //$NON-NLS-1$
            }

            /* Obtain or reobtain application Id */
            setApplicationId("-1"); //$NON-NLS-1$
            setApplicationId((String) coll.getValueAt("dse_applicationId")); //$NON-NLS-1$
        } catch (Exception e) {
            if (log.doError()) {
                String error = MessageFormat.format("SessionId or ApplicationId not present in data collection: {0}", //$NON-NLS-1$
                                                    coll);
                log
                   .error(error, e);
            }
        }

        String processorId = (String) getValueFromKColl(coll, "dse_processorId", false); //$NON-NLS-1$
        String processorName = (String) getValueFromKColl(coll, "dse_operationName", false); //$NON-NLS-1$

        Processor processor = null;
        if (isEmpty(processorId)) {
            // If no Processor has been setup yet for this request: get a new one
            processor = createProcessor(processorName);
            FunctionalTraceHelper.flowStart(processor);
            // Marks the new processor as not yet saved, so execute removes it if the first event
            // fails.
            setProcessorSaved(false);
            SaveRemoteFlowParentData(coll, processor.getProcessorId());
        } else if (!getApplicationId().equals("-1")) { //$NON-NLS-1$
            processor = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(getApplicationId(),
                                                                                   processorId);
        } else {
            processor = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(getSessionId(),
                                                                                   processorId);
        }

        // The following flag determines whether the processor state is
        // taken from the client request or from the server side processor.

        String processorState = null;
        // With trusted client state the state named in the request is used, otherwise the server's
        // current state. Either way a missing state becomes "initial".
        if (isTrustedClientState()) {
            processorState = (String) getValueFromKColl(coll, "dse_processorState", false); //$NON-NLS-1$
        } else {
            State serverState = processor.getCurrentState();
            if (serverState != null) {
                processorState = serverState.getName();
            }
        }
        if (processorState == null) {
            processorState = "initial"; //$NON-NLS-1$
        }

        // Both page ids stay "0" when they cannot be read, which makes checkBackClick report no
        // back click.
        String pageId = "0"; //$NON-NLS-1$
        String lastPageId = "0"; //$NON-NLS-1$
        try {
            pageId = (String) coll.getValueAt("dse_pageId"); //$NON-NLS-1$
            if (!getApplicationId().equals("-1")) { //$NON-NLS-1$
                lastPageId = (String) SessionHandler.getCurrentContextForSession(getSessionId(),
                                                                                 getApplicationId()).getValueAt("dse_pageId"); //$NON-NLS-1$
            } else {
                lastPageId = (String) SessionHandler.getCurrentContextForSession(getSessionId()).getValueAt("dse_pageId"); //$NON-NLS-1$
            }
        } catch (Exception e) {
            if (log.doError()) {
                String error = "Could not obtain current and/or last page id processed. Using default of 0."; //$NON-NLS-1$
                log
                   .error(error, e);
            }
        }

        // ILLEGALSWITCH is recorded only when a back click is detected and the processor rejects
        // the requested state; the processor is still set on the operation so execute can return
        // the error page.
        if (checkBackClick(pageId, lastPageId) && !checkLegalSwitch(processor, processorState)) {
            setStatus(ILLEGALSWITCH);
        } else if (!processor.getCurrentState().getName().equals(processorState)) {
            // The second argument is passed as false.
            processor.changeState(processorState, false);

            //if the state is unchanged but has its own context we need to restore that state's context
        } else if (processor instanceof DSEHtmlProcessor && processor.getCurrentState() instanceof DSEHtmlState
                   && ((DSEHtmlState) processor.getCurrentState()).getContext() != null) {

            // The state keeps its own context by name; the same-named child of the processor
            // context is put back on the state so data from the earlier request is visible again.
            String stateCtxtName = ((DSEHtmlState) processor.getCurrentState()).getContext().getName();

            // find context with the given name among the processor context children
            for (Enumeration enum1 = ((DSEHtmlProcessor) processor).getProcessorContext().getChildren()
                                                                                                        .elements();
                                 enum1.hasMoreElements();) {

                                 Context child = (Context) enum1.nextElement();
                                 if (child.getName().equals(stateCtxtName)) {
                                     ((DSEHtmlState) processor.getCurrentState()).setContext(child);
                                     break;
                                 }
            }
        }

        // Fails for states that are not DSEHtmlState; this is only logged and the processor is
        // still set.
        try {
            ((DSEHtmlState) processor.getCurrentState()).setIgnoreReturnType(true);
        } catch (Exception e) {
            if (log.doError()) {
                log
                   .error("Exception caught when setting ignoreReturnType to processor current state", e); //$NON-NLS-1$
            }
        }

        setProcessor(processor);
    }

    /**
     * Method isTrustedClientState.
     * 
     * @return boolean false only if html.trustClientState is set to "false"
     */
    private boolean isTrustedClientState() {
        // Any value other than exactly "false", or no setting at all, keeps client state trusted.
        String key = "html.trustClientState";
        String trusted = (String) ChannelInitializer.getSettings().tryGetValueAt(key); //$NON-NLS-1$
        if (trusted != null) {
            if (trusted.equals("false")) { //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the remote parent data of the collection in the HTTP session.
     * 
     * @param coll
     * @param processorId
     */
    private void SaveRemoteFlowParentData(KeyedCollection coll, String processorId) {
        // Only requests carrying dse_remoteFlowID are remote subflow calls; other requests store
        // nothing.
        if (coll.tryGetValueAt("dse_remoteFlowID") == null) {
			//The operation is not a remote subflow call
			return;
		}
        HttpSession session = HttpSessionInfoHolder.getHttpSession();
        if (log.doDebug()) {
            log.debug("save Parent Calling Environment in session :" + session.getId()); //$NON-NLS-1$
        }
        // Builds dse_remote_parent_envdata/request/data holding every request element whose name
        // starts with "dse_remote_parent".
        KeyedCollection dse_remote_parent_envdata = new KeyedCollection();
        KeyedCollection request = new KeyedCollection();
        request.setName("request"); //$NON-NLS-1$
        KeyedCollection data = new KeyedCollection();
        data.setName("data"); //$NON-NLS-1$
        dse_remote_parent_envdata.setName("dse_remote_parent_envdata"); //$NON-NLS-1$
        dse_remote_parent_envdata.addElement(request);
        request.addElement(data);

        KeyedCollection remoteParentData = coll;

        for (Enumeration emu = remoteParentData.getEnumeration(); emu.hasMoreElements();) {
            DataElement de = (DataElement) emu.nextElement();
            String deName = de.getName();
            if (deName != null && deName.startsWith("dse_remote_parent")) { //$NON-NLS-1$
                data.addElement(de);
            }
        }
        // Keyed by processor id so execute can find this data when the flow completes at top
        // level.
        session.setAttribute("dse_remote_parent_envdata" + processorId, dse_remote_parent_envdata); //$NON-NLS-1$                
    }

    /**
     * Determine whether the string is empty after trimming it or not.
     * 
     * @param s String to be tested.
     * 
     * @return true if the string is empty otherwise false.
     */
    protected boolean isEmpty(String s) {
        return (isEmpty(s, true));
    }

    /**
     * Determine whether the string is empty after optionally trimming it or
     * not.
     * 
     * @param string String to be tested.
     * @param trim Determines whether the string should be trimmed before
     *            testing it.
     * 
     * @return true if the string is empty otherwise false.
     */
    protected boolean isEmpty(String string, boolean trim) {
        if (string == null) {
            return (true);
        } else {
            // With trimming, a whitespace-only string counts as empty.
            if (trim) {
                return (string.trim().equals(""));
            } else {
                return (string.equals(""));
            }
        }
    }

    /**
     * Method mapDataFromChild.
     * 
     * @param child
     * @param parent
     * @param exitEventName
     * @throws DSEException
     */
    protected void mapDataFromChild(Processor child, Processor parent, String exitEventName) throws DSEException {
        /*
         * try to obtain a format for mapping by using a transition from the
         * parent
         */

        Tag formatTag = null;
        try {

            // The exit event must match a transition of the parent's current state; a missing one
            // is reported as a functional error and rethrown as a critical DSEException.
            TransitionDescriptor transition = (TransitionDescriptor) parent.getCurrentState()
                                                                                             .getTransitions().get(
                                                                                                                exitEventName);
            if (transition == null) {
                DSEException de = new DSEException("No transition found for processor [" + parent.getName()
                                                   + "] and state [" + parent.getCurrentState().getName()
                                                   + "] with event name [" + exitEventName + "]");
                FunctionalErrorTraceHelper.missingTransition(de, parent, exitEventName);
                throw de;
            }
            formatTag = ((HtmlTransitionDescriptor) transition).getOutputFormatTag();

        } catch (ClassCastException ignored) {
            if (log.doDebug()) {
                log.debug("Ignored", ignored); //$NON-NLS-1$
            }

        } catch (Exception e) {
            throw new DSEException(
                                   DSEException.critical,
                                   null,
                                   "Exception caught while mapping data from the child processor to the parent processor: ",
                                   e);
        }

        /* try to obtain a format for mapping by using the parent state itself */

        try {
            // Falls back to the parent state's output format. If neither is defined, no data is
            // mapped.
            if (formatTag == null) {
                formatTag = ((DSEHtmlState) parent.getCurrentState()).getOutputFormatTag();
            }
        } catch (ClassCastException ignored) {
            if (log.doDebug()) {
                log.debug("Ignored", ignored); //$NON-NLS-1$
            }

        } catch (Exception e) {
            if (log.doError()) {
                String error = "An exception was caught while getting the mapping format to be applied from the child processor to the parent processor"; //$NON-NLS-1$
                log
                   .error(error, e);

            }
        }

        try {
            if (formatTag != null) {
                doDataMapping(formatTag, child.getContext(), parent.getContext());
            }
        } catch (Exception e) {
            throw new DSEException(DSEException.critical, null,
                                   "Exception caught while mapping data from the child processor to the parent processor: ", e);
        }
    }

    /**
     * Returns true if this processor has a parent processor.
     * 
     * @param processor The Processor being tested.
     * @return true if this processor has a parent processor.
     */
    protected boolean processorHasParent(DSEHtmlProcessor processor) {

        String parentId = processor.getParentId();

        if (!isEmpty(parentId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if this processor has a parent processor.
     * 
     * @param processor
     * @return boolean
     */
    protected boolean processorHasParent(Processor processor) {

        String parentId = null;
        if (processor instanceof DSEHtmlProcessor) {
            parentId = ((DSEHtmlProcessor) processor).getParentId();
        } else {
            try {
                parentId = (String) ((DSEProcessor) processor).getContext().getValueAt("dse_parentId");
            } catch (Exception e) {
                if (log.doDebug()) {
                    log.debug("Info:", e); //$NON-NLS-1$
                }
            }
        }

        if (!isEmpty(parentId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the context according to what is saved in the current (transient
     * context) only if dse_trCtx object is present
     * 
     * @return a boolean
     */
    public boolean replaceCtxIfNeeded() {

        try {
            // Returns false when there is no dse_trCtx. Otherwise the transient context is chained
            // under the current one, removed from it and becomes the operation context.
            Context trCtx = (Context) getContext().getValueAt("dse_trCtx");
            trCtx.chainTo(getContext());
            getContext().removeAt("dse_trCtx");
            setContext(trCtx);
            return true;
        } catch (DSEObjectNotFoundException e) {
            return false;
        } catch (DSEInvalidRequestException e) {
            return false;
        }

    }

    public void setFinalResponseId(String id) throws DSEInvalidArgumentException, DSEObjectNotFoundException,
                                             DSEInvalidRequestException {

        // Processor id and state are removed because the reply ends the flow.
        getContext().removeAt("dse_processorId");

        getContext().removeAt("dse_processorState");

        // A null id selects the HTMLClient.finalStatePage setting, or HTMLClient.homePage when
        // that setting is missing.
        if (id == null) {

            try {
                getContext().setValueAt("dse_replyPage", //$NON-NLS-1$
                                        (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.finalStatePage")); //$NON-NLS-1$
            } catch (DSEObjectNotFoundException e) {
                getContext().setValueAt("dse_replyPage", //$NON-NLS-1$
                                        (String) ChannelInitializer.getSettings().getValueAt("HTMLClient.homePage")); //$NON-NLS-1$
            }

        } else {
            getContext().setValueAt("dse_replyPage", //$NON-NLS-1$
                                    id);
        }

    }

    /**
     * Sets the processor.
     * 
     * @param processor The processor to set
     */
    public void setProcessor(Processor processor) {

        this.processor = processor;
        // A null processor leaves the operation context unchanged.
        if (this.processor != null) {
            setContext(this.processor.getContext());
        }
    }

    /**
     * Requires a processor with a current state, since its state name and id are written next to
     * the reply page.
     */
    public void setResponseId(String id) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
        try {
            getContext().setValueAt("dse_replyPage", //$NON-NLS-1$
                                    id);

            getContext().setValueAt("dse_processorState", getProcessor().getCurrentState().getName()); //$NON-NLS-1$

            getContext().setValueAt("dse_processorId", getProcessor().getProcessorId()); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e) {
            throw new DSEInvalidArgumentException(e);
        }
    }

    /**
     * @param newStatus
     */
    public void setStatus(String newStatus) {
        status = newStatus;
    }

    public void startSubProcessor(String processorName) throws DSEException {

        Processor parent = getProcessor();
        Processor child = createSubProcessor(processorName, parent);
        FunctionalTraceHelper.flowStart(child);

        // Copy the System Defined data from the parent processor to the child..
        try {

            Context parentContext = parent.getContext();
            Context childContext = child.getContext();

            String sessId = (String) parentContext.getValueAt("dse_sessionId"); //$NON-NLS-1$
            DataField sessionid = new DataField();
            sessionid.setName("dse_sessionId"); //$NON-NLS-1$
            sessionid.setValue(sessId);
            childContext.addElement(sessionid);

            SessionEntry se = SessionHandler.getSession(sessId);
            // A fresh counter is registered under the child's id; cleanProcessorCounter removes it
            // when the child completes.
            ProcessorCounter pc = new ProcessorCounter();
            String procId = child.getProcessorId();
            se.setProcInfo(procId, pc);

            String applId = (String) parentContext.getValueAt("dse_applicationId");
            DataField applicationId = new DataField();
            applicationId.setName("dse_applicationId");
            applicationId.setValue(applId);
            childContext.addElement(applicationId);

            String opName = (String) parentContext.getValueAt("dse_operationName");
            DataField opNameData = new DataField();
            opNameData.setName("dse_operationName");
            opNameData.setValue(opName);
            childContext.addElement(opNameData);

            // Added without a value so the child context has a reply page slot for setResponseId.
            DataField replypageid = new DataField();
            replypageid.setName("dse_replyPage");
            childContext.addElement(replypageid);

            DataField procid = new DataField();
            procid.setName("dse_processorId"); //$NON-NLS-1$
            procid.setValue(child.getProcessorId());
            childContext.addElement(procid);

            DataField state = new DataField();
            state.setName("dse_processorState"); //$NON-NLS-1$
            state.setValue(child.getCurrentState().getName());
            childContext.addElement(state);

            DataField errorFlag = new DataField();
            errorFlag.setName("dse_ErrorFlag");
            errorFlag.setValue(Boolean.valueOf(false));
            childContext.addElement(errorFlag);

            DataField errorMessages = new DataField();
            errorMessages.setName("dse_errorMessages");
            errorMessages.setValue(new String[0]);
            childContext.addElement(errorMessages);
            
            // HTML children carry their parent id through setParentId; other processors only have
            // this context field, which getParent and processorHasParent read.
            if (!(child instanceof DSEHtmlProcessor)) {
                DataField parentId = new DataField();
                parentId.setName("dse_parentId");
                parentId.setValue(parent.getProcessorId());
                childContext.addElement(parentId);
            }

        } catch (Exception e) {
            throw new DSEException(DSEException.critical, null,
                                   "Exception caught while copying system data from the parent processor to the child processor: ",
                                   e);
        }

        try {
            // Parent-to-child input mapping runs only when the parent's current state defines an
            // input format.
            if (((DSEHtmlState) parent.getCurrentState()).getInputFormatTag() != null) {
                DataMapperFormat format = (DataMapperFormat) (FormatElement.getExternalizer())
                                                                                              .convertTagToObject(
                                                                                                               ((DSEHtmlState) parent.getCurrentState()).getInputFormatTag());
                if (format != null) {
                    doDataMapping(format, parent.getContext(), child.getContext());
                    FormatExternalizer.putIntoCache(format);
                }
            }
        } catch (Exception e) {
            throw new DSEException(
                                   DSEException.critical,
                                   null,
                                   "Exception caught while mapping data from the parent processor to the child processor: ",
                                   e);
        }

        /* prepare for inter-state format execution if so required */
        if (parent instanceof InterStateFormatEnabledProcessor) {
            // The inter-state format is started with the child's context, then cleared from the
            // parent so it is not applied again.
            InterStateFormatSupport.startFormat((InterStateFormatEnabledProcessor) parent, child
                                                                                                             .getContext());
            //clear the format information stored in the parent
            InterStateFormatSupport.clearInfoForFormat((InterStateFormatEnabledProcessor) parent);
        }

        // save the parent
        if (!getApplicationId().equals("-1")) { //$NON-NLS-1$
            // The parent is saved before switching to the child, so getParent can load it by id
            // when the child completes.
            HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(getApplicationId(),
                                                                       (DSEHtmlProcessor) getProcessor());
        } else {
            HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(getSessionId(),
                                                                       (DSEHtmlProcessor) getProcessor());
        }
       
        //after the processor has been saved, also try to store it in cache;
        //a failure here is only logged
        try{
        	// A cache failure is only logged; the save through the processor manager above has
        	// already been done.
        	com.ibm.btt.automaton.ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) getProcessor());
        }catch(IOException ioe){
        	if(log.doError())
        		log.error("It has not been possible to store the processor in cache: ",ioe);
        }
        // start the child
        setProcessor(child);
        execute("start");

    }

    public boolean updateContext(KeyedCollection collection) throws DSETypeException, DSEObjectNotFoundException,
                                                            DSEInvalidArgumentException {

        // After an illegal switch the request data is not applied to the processor context.
        if (getStatus().equals(ILLEGALSWITCH))
            return true;

        String eventName = (String) collection.getValueAt("dse_nextEventName");
        // Drops the "State." prefix, so only language switch events with the "dse_lang_" prefix
        // skip the update.
        eventName = eventName.substring(eventName.indexOf(".") + 1);
        String sessionID = (String) collection.getValueAt("dse_sessionId");
        //language switch events do not update the processor context
        if (!eventName.startsWith("dse_lang_")){
        	return ((DSEHtmlProcessor) getProcessor()).updateContext(collection, sessionID);
        }else
        	return true;
    }

    /**
     * The conversion type is not used.
     */
    public boolean updateContext(KeyedCollection collection, String convType) throws DSETypeException,
                                                                             DSEObjectNotFoundException,
                                                                             DSEInvalidArgumentException {
        return updateContext(collection);
    }

    /**
     * @param localeString the string representing the locale
     */
    public void updateLocale(String localeString) throws DSEObjectNotFoundException, DSEInvalidArgumentException {

        try {
            getProcessor()
                          .getContext()
                          .setValueAt("dse_locale", new Locale(localeString.substring(0, 2), localeString.substring(3, 5))); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e) {
            throw new DSEInvalidArgumentException(e);
        }

    }

    public boolean isProcessorSaved() {
        return ProcessorSaved;
    }

    public void setProcessorSaved(boolean b) {
        ProcessorSaved = b;
    }

    /**
     * Returns the type id info unchanged; execute and getValidEventName pass it through here so
     * subclasses can rewrite it.
     */
    protected String getCurrentStateTypeIdInfo(String aTypeIdInfo) {
        return aTypeIdInfo;
    }
}
