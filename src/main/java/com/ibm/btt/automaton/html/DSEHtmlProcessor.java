package com.ibm.btt.automaton.html;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.Queue;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.cs.html.util.ICollUtil;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorNotifier;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

// Html specific processor. It validates the request data against the
// transition or processor context, tracks the consequentiality of the states
// and maps data between state contexts with inter state formats.
//
// This accepts the following attributes:
// conseqErrorPage
// processorTimeout
// xValidation
@ATTR
({
        DSEHtmlProcessor.CONSEQ_ERROR_PAGE + "#String#IMPLIED",
        DSEHtmlProcessor.PROCESSTIMEOUT + "#Integer#IMPLIED" ,
        DSEHtmlProcessor.XVALIDATION + "#String#IMPLIED"
})
public class DSEHtmlProcessor extends DSEProcessor
        implements InterStateFormatEnabledProcessor
{

    // The id of the parent process.
    private String parentId = null;

    // The cross validator of the processor, created from the xValidation
    // attribute in the initializeFrom method.
    private ProcessorXValidate xValidator = null;

    // The error page used by the processor for consequential states, set from
    // the conseqErrorPage attribute in the initializeFrom method.
    private String conseqErrorResponse = null;

    // The processor timeout, set from the processorTimeout attribute in the
    // initializeFrom method.
    private Long processorTimeout = null;

    // Properties the actions of the flow hand to the client with the reply
    // (e.g. those of a popup page); saved with the processor info.
    private Map<String, String> extraInfo = new HashMap<String, String>();

    // This acts as an ID that the SessionManager stores for its parent session.
    protected String parentSessionId = null;

    // This acts as an ID that the SessionManager stores for its parent
    // application session.
    protected String parentAppSessionId = null;

    // The variable that will contain the previous action context
    protected Context prevActionContext = null;

    // The stored inter state format tag
    protected Tag isFormatTag = null;

    // A BTTLog object that is used for logging
    private static final BTTLog log = BTTLogFactory
            .getLog(DSEHtmlProcessor.class.getName());

    // The validation context name used for the request data.
    public static final String HTML = "html";

    // This is the default state for consequentiality. It indicates that the
    // State is neither consequential, nor non-consequential, and takes
    // the consequentiality from the transition.
    public static final String CONSEQ_UNDEFINED = "conseq_undef";

    // This indicates that the State is consequential.
    public static final String CONSEQ_TRUE = "conseq_true";
    
    // This indicates that the State is not consequential.
    public static final String CONSEQ_FALSE = "conseq_false";

    // This is the name of the attribute for the DSE Processor's
    // error page.
    public static final String CONSEQ_ERROR_PAGE = "conseqErrorPage";
    
    // This is the name of the attribute for ProcessorXValidate.
    public static final String XVALIDATION = "xValidation";
    
    // This is the name of the attribute for ProcessorTimeout.
    public static final String PROCESSTIMEOUT = "processorTimeout";
    
	// This is the name of the hidden field for storing the delegateVal
	// Assessment flag coming from request's data
	public static final String DELEGATEVALASSESSMENT = "delegateValAssessment";

    public static final String CONSEQUENTIAL = "_consequential";

    public static final String ABORTING = "_aborting";

    /**************************************************************************
     * 
     * Constructors
     * 
     **************************************************************************/
    public DSEHtmlProcessor()
    {
        super();
    }

    public DSEHtmlProcessor(String aName)
    {
        super(aName);
    }

    public DSEHtmlProcessor(String aName, String aTID)
    {
        super(aName, aTID);
    }

    public DSEHtmlProcessor(boolean mustRegister)
    {
        super(mustRegister);
    }

    /**************************************************************************
     * 
     * Public Methods
     * 
     **************************************************************************/

    // Marks the processor as aborting and aborts it.
    public void abort() throws DSEProcessorException
    {
        // The status is set before the base abort, so that code running during the abort sees
        // _aborting.
        setStatus(DSEHtmlProcessor.ABORTING);
        super.abort();
    }

    // This method adds all the elements of the input data set to the Transition
    // context's keyedcollection.
    // The tcContext is the transition context and tcContextKColl is the
    // KeyedCollection of that transition context.
    protected void addElementsToTransitionContext(Context tcContext,
            String[] elementsToAdd, int size) throws DSEInvalidRequestException
    {
        KeyedCollection tcContextKColl = tcContext.getKeyedCollection();
        for (int i = 0; i < size; i++)
        {
            String dataName = elementsToAdd[i];
            // make sure that the data being added does exist in the processor
            // context
            // if it does not exist, then we would be left with a corrupted
            // context
            try
            {
                // A name missing from the current context is logged and skipped, so the transition
                // context is built without it and is not left corrupted.
                DataElement dataElement = getContext().getElementAt(dataName);
                DataElement newDataElement = (DataElement) dataElement.clone();
                // add the cloned element to the KeyedCollection
                tcContextKColl.setValueAt(dataName, newDataElement.getValue());
                // set the error info, descriptor, validation state, id and
                // parameters
                // to the data in the transition context
                setTypedDataInfo(tcContext, dataName, "");
            }
            catch (Exception e)
            {
                if (log.doError())
                {
                    String message = MessageFormat
                            .format("Unable to add DataElement in the transition context because it has not been found in the processor context: {0}",
                                    dataName);
                    log.error(message, e);
                }
            }
        }
    }

    /**
     * Changes the state of the processor to the state indicated by the parameter
     * newState and calls the terminate() method on the current state. The new
     * state is not activated.
     * 
     * @param newState
     *            the state to switch to
     */
    public void changeState(String newState) throws DSEProcessorException
    {
		changeState(newState, false);
    }

    /**
     * Changes the state of the processor to the state indicated by the parameter
     * newStateName and calls the terminate() method on the current state.
     * The new state is not activated.
     * 
     * @param newState
     *            the state to switch to
     * @param ignoreEntryActions
     *            true if entry actions are not to be executed when the state is
     *            initialized
     */

    public void changeState(String newState, boolean ignoreEntryActions)
            throws DSEProcessorException
    {
        TransitionDescriptor transition = new TransitionDescriptor();
        transition.setIgnoreEntryActions(ignoreEntryActions);

		changeState(newState, false, transition);
    }

    /**
     * Changes the state argument of the processor to the state indicated by the
     * state parameter and activates the new active state, if the activate
     * argument is true.  If activate flag is true then entry actions are
     * executed (if there are any); otherwise none are executed.
     * 
     * @param newStateName
     *            the state to switch to
     * @param activate
     *            true if the new state is to be activated after switching
     * @param transitionName
     *            the name of the event that caused the switch.
     *  
     */

    public void changeState(String newStateName, boolean activate,
            String transitionName) throws DSEProcessorException
    {
        TransitionDescriptor transition = null;
        try
        {
            transition = (TransitionDescriptor) getCurrentState()
                    .getTransitions().get(transitionName);
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String message = MessageFormat
                        .format("DSEHtmlProcessor.changeState: Could not find a transition named ({0}) in current state. Processing will continue, but errors may result",
                                transitionName);
                log.error(message, e);
            }
        }

        changeState(newStateName, activate, transition);
    }

    /**
     * Changes the state argument of the processor to the state indicated by the
     * state parameter and activates the new active state, if the activate
     * argument is true.  If activate flag is true then entry actions are
     * executed (if there are any); otherwise none are executed.
     *<p>
     * <strong>Note</strong>:  changeState does not terminate the new or
     * existing processor.
     *</p>
     * 
     * @param newStateName
     *            the state to switch to
     * @param activate
     *            true if the new state is to be activated after switching
     * @param transition
     *            the transition descriptor to be processed.
     *  
     */

	public void changeState(String newStateName, boolean activate,
            TransitionDescriptor transition) throws DSEProcessorException
    {
        if (log.doDebug())
        {
            log.entry();
            log
                    .debug(MessageFormat
                            .format(
                                    "newStateName:{0}, activate:{1},TransitionDescriptor{2}",
                                    newStateName, new Boolean(activate),
                                    transition));
        }
        State state = null;

        // Initialize the new state.
        try
        {
            Tag aTag = getStateTag(newStateName);
			state = getStateInstance(getCurrentState(), aTag);
        }
        catch (Exception e)
        {
			// If the state lookup fails and the transition is null, building this message throws
			// NullPointerException in place of the processor exception.
			String error = MessageFormat
			        .format(
			                "Exception caught while obtaining a state instance from the transition: {0} in the processor: {1}, the exception is: ",
			                transition.getName(), getName());
			throw new DSEProcessorException(error, e);
        }
        FunctionalTraceHelper.flowChangeState(this, state);

        // Trace the current context.
        FunctionalTraceHelper.dumpContext(getContext());
        
        // Variable to determing weither the state should execute entry actions
		boolean ignoreEntryActions = false;

        // Variable to determing the consequentiality of the transition
        String consequentiality = DSEHtmlProcessor.CONSEQ_UNDEFINED;

        // A tag object that will contain the inputformatTag
        Tag inputMapFormatTag = null;

        Tag interStateFmtTag = null;

        // A variable that will containt the inter state Context just after the
        // state
        // switch
        Context newContext = null;

        // A variable that will contain the inter state Context just before the
        // state switch
        Context oldContext = null;

        // Determine the consequentiality from the transition, if possible.
        // This gets too complicated for an inetrface. Let's cast it here to
        // the appropriate class.
        try
        {
            // A null transition throws NullPointerException here. It is not caught, so a null
            // transition only reaches this line when the state lookup succeeded.
            ignoreEntryActions = transition.isIgnoreEntryActions();
            // These casts throw ClassCastException for a non-html descriptor. The values read
            // before the cast are kept, so the entry action flag can still come through.
            consequentiality = ((HtmlTransitionDescriptor) transition)
                    .getConsequentiality();
            inputMapFormatTag = ((HtmlTransitionDescriptor) transition)
                    .getInputFormatTag();
            // The old context is recorded only when the current state is an html state that has
            // its own context. Only that context is unchained and used as the mapping source.
            if (getCurrentState() instanceof DSEHtmlState
                    && ((DSEHtmlState) getCurrentState()).getContext() != null)
            {
                oldContext = ((DSEHtmlState) getCurrentState()).getContext();
            }
            if (state instanceof DSEHtmlState)
            {
                // Check the presence of an interStateFormat at a transition leve.
                // If not present, check if an interstateFormat exists at state
                // level.
                interStateFmtTag = ((HtmlTransitionDescriptor) transition)
                        .getInterStateFormatTag();
                if (interStateFmtTag == null)
                    interStateFmtTag = ((DSEHtmlState) state)
                            .getInterStateFormatTag();
                newContext = ((DSEHtmlState) state).getContext();

                // If interState format is present on this particular transition
                // carry out the dataMapping. Else clear out all previous
                // prevAction Context
                if (interStateFmtTag != null)
                {
                    try
                    {
                        // When both state contexts exist, data is mapped straight from the current
                        // context into the new state's context.
                        if (oldContext != null && newContext != null)
                        { // The oldContext and the newContext is present therefore
                            // this is from an inputAssist so need not wait for
                            // getValue or
                            // getDefinition request
                            doDataMapping(interStateFmtTag, getContext(),
                                    newContext);
                            // Clear the ingfo for this request if the request
                            // has been served
                            InterStateFormatSupport.clearInfoForFormat(this);
                        }
                        else if (getPrevActionContext() != null
                                && newContext != null)
                        { // The request is from a getValue or getDefinition.
                            // so carry out the data mapping
                            doDataMapping(interStateFmtTag,
                                    getPrevActionContext(), newContext);
                            // clear here because the request has been served
                            InterStateFormatSupport.clearInfoForFormat(this);
                        }
                        else
                        { // The request is a get Value or a getDefinition and the
                            // prevActionContext is not present so store this
                            // information so that it can be used after the next
                            // call.
                            InterStateFormatSupport.storeFormatTag(this,
                                    interStateFmtTag);
                            InterStateFormatSupport.checkAndAssignActionCotext(
                                    this, oldContext);
                        }

                    }
                    catch (DSEException e)
                    {
                        if (log.doError())
                        {
                            String message = MessageFormat
                                    .format("DSEHtmlProcessor: Unable to map data into the new state {0}",
                                            getCurrentState().getName());
                            log.error(message, e);
                        }
                    }
                }
                else
                    InterStateFormatSupport.clearInfoForFormat(this);
            }
        }
        catch (ClassCastException e)
        { // Not an html transition descriptor, keep the values obtained so far
        }

        // The new state needs a reference to this processor.
        if (state.getProcessor() == null)
            state.setProcessor(this);

        // The entry action flag is passed on to the state before activation, and activation reads
        // it.
        state.setIgnoreEntryActions(ignoreEntryActions);

        // set the processorConsequentialState
        setProcessorConsequentialState(state, consequentiality);

        // Since the prevActionContext and dataMapping are all Form specific
        // lets type cast it to a FormatEnabledState and pass the inputMap
        // in question.
        if (state instanceof FormatEnabledState)
            ((FormatEnabledState) state).setInputFormatTag(inputMapFormatTag);

        // Terminate (not pause) the current state and set the new one.
        try
        {
            // Unchain the old state context before terminating the state.
            if (oldContext != null)
                oldContext.unchain();
            if (getCurrentState() != null)
            {
            
                getCurrentState().terminate();
                
                if (log.doDebug())
                {
                    String message = MessageFormat.format(
                            "Processor:{0} terminate the state:{1}", getName(),
                            getCurrentState().getName());
                    log.debug(message);
                }
            }
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String error = MessageFormat
                        .format(
                                "DSEHtmlProcessor: Unable to terminate old state {0} while switching to the new state {1}",
                                getCurrentState().getName(), newStateName);
                log.error(error, e);
            }
        }

        // The current state has to be set before the new context is chained, because getContext
        // below resolves through the current state.
        setCurrentState(state);

        // The context of the new state is chained to the processor context
        if (newContext != null)
        {
            try
            {
                // The new state context is chained to the processor context, never to the old
                // state context, so state contexts do not nest.
                newContext.chainTo(getProcessorContext());
            }
            catch (DSEInvalidRequestException e)
            {
                throw new DSEProcessorException("error", e);
            }

        }
		
        if (getCurrentState().getType() != null)
        {
            setCurrentStateType(getCurrentState().getType());
            // A final state has its return type ignored. The cast assumes that a typed final state
            // is an html state.
            if (getCurrentState().getType().equals("final"))
                    ((DSEHtmlState) getCurrentState())
                            .setIgnoreReturnType(true);
        }

        // Events queued for the old state are dropped when the cleanQueueOnSwitch flag is
        // set.
        if (cleanQueueOnSwitch)
            cleanEventQueue();
        if (activate)
            try
            {
                if (log.doDebug())
                {
                    String message = MessageFormat.format(
                            "Processor:{0} enter the state:{1}", getName(),
                            getCurrentState().getName());
                    log.debug(message);
                }
                // Activation failures are only logged. The new state stays current.
                getCurrentState().activate();
            }
            catch (Exception e)
            {
                if (log.doError())
                {
                    String error = MessageFormat
                            .format(
                                    "DSEHtmlProcessor: Exception caught while activating new state: {0}",
                                    newStateName);
                    log.error(error, e);
                }
            }

        if (log.doDebug())
            log.exit();
    }
    
    /*
     * Obtains the value dse_delegateValAssessment in the currentStateInfo and sets it in the transition descriptor
     */
	protected void checkDelValidationAssessmentFlag(HtmlTransitionDescriptor transition,
                                             String transitionName,
                                             String sessionID){
		HtmlProcessorInfo info = null; 
        HtmlStateInfo stateInfo = null;
		
		// A session with no processor info or no current state info leaves the flag on the
		// transition unchanged.
		info = HtmlProcessorManager.getUniqueHTMLInstance()
                        .getInfo(sessionID,
                                processorId);
        if (info != null)
            stateInfo = info.getCurrentStateInfo();

         if (stateInfo != null)
        {
        	String flag = stateInfo.getTransitionParameter(
                                                  transitionName,
                                                  "dse_delegateValAssessment");
			if (flag != null) {
				// Any value other than "true" turns delegation off.
				if(flag.equals("true")){
					transition.setDelegateValAssessment(true);
				}
				else{
					transition.setDelegateValAssessment(false);
				}
			} 
        }
	}

    /*
     * Code to do the dataMapping internally...
     */
    protected void doDataMapping(Tag formatTag, Context sourceCtx,
            Context targetCtx) throws DSEException
    {
        // Do the dataMapping if the format exists.
        DataMapperFormat format = null;
        try
        {
            // The format is built from the tag on each call and then put back into the cache after
            // use.
            format = (DataMapperFormat) FormatElement.getExternalizer()
                    .convertTagToObject(formatTag);
            format.mapContents(sourceCtx, targetCtx);

            // Let's put it back into the cache.
            FormatExternalizer.putIntoCache(format);
        }
        catch (Exception e)
        {
            String error = MessageFormat
                    .format(
                            "Exception caught while mapping data between source and target contexes.Format = {0}; Source = {1}; Target = {2}",
                            format, sourceCtx, targetCtx);
            throw new DSEException(DSEException.critical, null, error, e);
        }

    }

    /**
     * Checks whether or not a switch to a specified State is allowed.
     * 
     * @param stateName
     *            the name of the State to check
     * @return true if a switch is legal
     */

    public boolean checkLegalSwitch(String stateName)
    {
        boolean legality = true;
        State state = null;
        TransitionDescriptor transition = null;

        // Initialize the new state.
        try
        {
            Tag aTag = getStateTag(stateName);
            state = getStateInstance(getCurrentState(), aTag);
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String error = MessageFormat.format(
                        "Exception caught when initializing state: {0}",
                        stateName);

                log.error(error, e);
            }
        }

        // A failed state lookup passes a null state, and the catch block inside treats it as
        // undefined.
        return checkLegalSwitch(state, transition);
    }

    /**
     * Checks whether or not a switch to a specified State is allowed.
     * 
     * @param stateName
     *            the name of the State to check
     * @param eventName
     *            the name of the Event to check
     * @return true if a switch is legal.
     */

    public boolean checkLegalSwitch(String stateName, String eventName)
    {
        boolean legality = true;
        State state = null;
        TransitionDescriptor transition = null;

        // Initialize the new state and the event.
        try
        {
            Tag aTag = getStateTag(stateName);
            state = getStateInstance(getCurrentState(), aTag);
            transition = (TransitionDescriptor) getCurrentState().getTransitions()
                    .get(eventName);
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String error = MessageFormat.format(
                        "Exception when initializing state: {0} for event name {1}",
                        stateName, eventName);
                log.error(error, e);
            }
        }

        return checkLegalSwitch(state, transition);
    }

    /**
     * Checks whether or not a switch to a specified State is allowed.
     * 
     * @param state
     *            the State
     * @param transition
     *            the TransitionDescriptor
     * @return true if a switch is legal.
     */
    protected boolean checkLegalSwitch(State state, TransitionDescriptor transition)
    {
        boolean legality = true;

        // Determine the consequentiality from the transition, if possible.
        String conseq = DSEHtmlProcessor.CONSEQ_UNDEFINED;
        try
        {
            // A non-html state or transition, or a null transition, lands in the catch block, and
            // the value read so far is kept.
            conseq = ((DSEHtmlState) state).getConsequentiality();
            if (conseq.equals(CONSEQ_UNDEFINED))
            {
                conseq = ((HtmlTransitionDescriptor) transition).getConsequentiality();
            }
        }
        catch (Exception e)
        {
        }

        // if the current state is in _consequential mode and the conseq flag
        // for the transition desc. for the next state is CONSEQ_UNDEFINED,
        // then it is illegal transition
        if (getStatus().equals("_consequential")
                && conseq.equals(CONSEQ_UNDEFINED))
        {
            legality = false;
        }

        return legality;
    }

    // Only the processor context is unchained. The state context and current state are left in
    // place.
    public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        getProcessorContext().unchain();
        setEventQueue(null);
    }

    public void execute() throws DSEInvalidArgumentException, DSEProcessorException
    {
        if (log.doDebug())
        {
            log.entry();
        }

        setStatus("_running");

        // States that do not hand back control are activated one after another. Each activation is
        // expected to change the current state, or the loop does not end.
        while (true)
        {
            State state = getCurrentState();

            if (stateReturnsControl(state))
            {
                break;
            }
            if (log.doDebug())
            {
                String message = MessageFormat.format(
                        "Processor:{0} enter the state:{1}", getName(), state
                                .getName());
                log.debug(message);
            }
            state.activate();
        }
        State state = getCurrentState();
        // A current state without a type throws NullPointerException here.
        if (state.getType().equals("final"))
        {
            setStatus("_completed");
        }
        else
        {
            // A non-final html state that returned control is activated once, and then its return
            // type is ignored, so the next execute loop does not stop on it.
            if (state instanceof DSEHtmlState)
            {
                if (log.doDebug())
                {
                    String message = MessageFormat.format(
                            "Processor:{0} enter the state:{1}", getName(),
                            state.getName());
                    log.debug(message);
                }
                state.activate();
                // Set the ignoreReturnType back to true
                ((DSEHtmlState) state).setIgnoreReturnType(true);
            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    // Dispatches the named event to the current state and then executes
    // the processor.
    public void execute(String eventName) throws DSEInvalidArgumentException, DSEProcessorException
    {
        if (log.doDebug())
        {
            log.entry();
            log.debug(MessageFormat.format("eventName:{0}", eventName));
        }

        BTTProcessorEventObject event = null;

        // A dotted event name such as "form.submit" gives the event "submit" from a new notifier
        // named "form". Without a dot, this processor is the source.
        int dotIndex = eventName.indexOf(".");
        // The event name is qualified with the notifier name.
        if (dotIndex != -1)
        {
            // Create the new event and initialize it.
            String notifierName = eventName.substring(0, dotIndex);
            String actualEventName = eventName.substring(dotIndex + 1);
            BTTProcessorNotifier notifier = new BTTProcessorNotifier(false);
            notifier.setName(notifierName);
            event = new BTTProcessorEventObject(actualEventName, notifier);
        }
        else
            // Let's create an event and initialize it.
            event = new BTTProcessorEventObject(eventName, this);

        // Dispatch event to current state
        getCurrentState().dispatchEvent(event);
        execute();

        if (log.doDebug())
        {
            log.exit();
        }
    }

    // Getting the default error response page from the processor
    public String getConseqErrorResponse()
    {
        return conseqErrorResponse;
    }

    // Getting the processor's parentAppSessionId.
    public String getParentAppSessionId()
    {
        return parentAppSessionId;
    }

    public String getParentId()
    {
        return parentId;
    }

    // Getting the processor's parentSessionId.
    public String getParentSessionId()
    {
        return parentSessionId;
    }

    public Map<String, String> getExtraInfo()
    {
        return extraInfo;
    }

    // Get the proocessor timeout for the processor
    public Long getProcessorTimeout()
    {
        return processorTimeout;
    }

    // Gets a State instance for the given state tag. Just simplifies
    // changeState.
    protected State getStateInstance(State currentState, Tag stateTag)
            throws Exception
    {
        return (State) DSEProcessor.getExternalizer().convertTagToObject(
                stateTag);        
    }

    /**
     * Function to create the trasition context CreateElements, addElements &
     * removeElements have been specifed so that it becomes easy to create a
     * subset of the processor context for each transition based on the
     * information provided by the client.
     */
    public Context getTransitionContext(HtmlTransitionDescriptor transition,
            String transitionName, String sessionID)
            throws DSEInvalidRequestException
    {

        if (log.doDebug())
        {
            log
                    .debug(MessageFormat
                            .format(
                                    "transition:{0},transitionName:{1},sessionID:{2}",
                                    transition, transitionName, sessionID));
        }
        HtmlProcessorInfo info = null;
        HtmlStateInfo stateInfo = null;
        TCInfo tcInfo = null;

        info = HtmlProcessorManager.getUniqueHTMLInstance()
                .getInfo(sessionID, processorId);

        // If there's a currentStateInfo, then there should be parameters.
        if (info != null)
            stateInfo = info.getCurrentStateInfo();

        if (stateInfo != null)
        {
            // Get TC info from the stateInfo for the current transition
            tcInfo = stateInfo.getTCInfo(transitionName);

            // If there is no transaction context info, use the old transition
            // context
            // and return
            if (tcInfo != null)
            {

                Context tcContext = transition.getContext();
                KeyedCollection tcContextKColl = null;

                if (tcContext != null)
                {
                    tcContextKColl = tcContext.getKeyedCollection();
                    // The transition's keyed collection is made dynamic in place, so that
                    // setValueAt can add elements it does not yet have.
                    tcContextKColl.setDynamic(true);
                }

                // create the elements present in the collection
                int size = tcInfo.getCreateElementsLength();
                if (size > 0)
                {
                    String[] elementsToCreate = tcInfo.getCreateElements();
                    // A create block always starts a new context, replacing the transition's own
                    // context, so only the listed elements are present.
                    tcContext = ContextFactory.createContext();
                    tcContextKColl = new KeyedCollection();
                    tcContextKColl.setDynamic(true);
                    tcContext.setKeyedCollection(tcContextKColl);
                    addElementsToTransitionContext(tcContext, elementsToCreate,
                            size);
                }

                // add the elements present in the collection
                int addSize = tcInfo.getAddElementsLength();
                if (addSize > 0)
                {

                    String[] elementsToAdd = tcInfo.getAddElements();

                    // If there was no create block of elements to be added, it
                    // NULL tcContext
                    // need to reinitialize it..
                    if (tcContext == null)
                    {
                        tcContext = ContextFactory.createContext();
                        tcContextKColl = new KeyedCollection();
                        tcContextKColl.setDynamic(true);
                        tcContext.setKeyedCollection(tcContextKColl);
                    }

                    // copy the elements from the processor context into the
                    // tcContext
                    addElementsToTransitionContext(tcContext, elementsToAdd,
                            addSize);

                }

                // Remove the elements present in the collection
                int removeSize = tcInfo.getRemoveElementsLength();
                if (removeSize > 0)
                {

                    String[] elementsToRemove = tcInfo.getRemoveElements();

                    // If there was no create block of elements to be removed,
                    // it
                    // NULL tcContext
                    // need to reinitialize it..
                    if (tcContext == null)
                    {
                        tcContext = ContextFactory.createContext();
                        tcContextKColl = new KeyedCollection();
                        tcContextKColl.setDynamic(true);
                        tcContext.setKeyedCollection(tcContextKColl);
                    }

                    // When no create or add block ran, the transition's own collection is modified
                    // in place by the removal.
                    removeElementsFromTransitionContext(tcContextKColl,
                            elementsToRemove, removeSize);

                }

                // Send back the tcContext here
                return tcContext;

            }

            // Send back the old transition Context in circumstances when there
            // is no info in the Transition Context
            return transition.getContext();
        }

        // Send back the old transition Context in circumstances when there is
        // no info in the Transition Context
        return transition.getContext();

    }

    // Getting the processor's ProcessorXValidator.
    public ProcessorXValidate getXValidator()
    {
        return xValidator;
    }

    /**
     * Returns the beginIndex of an Integer in a String (if any) If no Integer
     * returns -1
     * 
     * @param address
     *            the buffer to search
     * @return a beginIndex or -1
     */
    public int indexOfInteger( String address)
    {
        // The search returns the position after the dot of the first dot-terminated segment that
        // is a whole integer. For example "list.2.name" gives 5, the start of "2.name".
        int number = -1;
        String pattern = address;
        int i = pattern.indexOf('.');
        while (i != -1)
        {
            try
            {
                // Only segments followed by a dot are tried, so a trailing number such as "list.2"
                // is not found and gives -1.
                number = Integer.parseInt(pattern.substring(0, i));
                break;
            }
            catch (NumberFormatException nfe)
            {
                // That's OK, and we try the next number
            }

            pattern = pattern.substring(i + 1, pattern.length());
            i = pattern.indexOf('.');
        }

        if (number == -1)
        {
            return -1;
        }
        // The position comes from the first ".<number>" in the whole address. An earlier segment
        // that starts with the same digits, such as "a.25x.2.b", can match first.
        return address.indexOf('.' + new Integer(number).toString()) + 1;
    }

    /**
     * initializeFrom DSEProcessor's initializeFrom, then reads the
     * conseqErrorPage, processorTimeout and xValidation attributes of aTag
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
        super.initializeFrom(aTag);
        String name = null;
        String value = null;
        TagAttribute attribute = null;
        Enumeration e = aTag.getAttrList().elements();
        
        while (e.hasMoreElements())
        {
            attribute = (TagAttribute) e.nextElement();
            name = attribute.getName();
            value = (String) attribute.getValue();

            //set conseqErrorResponse for the processor
            if (name.equals(CONSEQ_ERROR_PAGE))
                setConseqErrorResponse(value);

            // Set the processor timeout property for the processor
            if (name.equals(PROCESSTIMEOUT))
                setProcessorTimeout(new Long(value));

            // load and initialize the validator for processor Validation
            if (name.equals(XVALIDATION))
            {                
                try
                {
                    // The validator class is loaded by name and created with its no argument
                    // constructor. Any failure is turned into a critical DSEException.
                    ProcessorXValidate validator = (ProcessorXValidate) BTTClassLoader
                            .loadClass(value).newInstance();
                    setXValidator(validator);
                }
                catch (Exception exception)
                {                    
                    throw new DSEException(
                            DSEException.critical,
                            null,
                            "DSEHtmlProcessor.initializeFrom(Tag): Exception was caught while creating validator class",
                            exception);
                }
            }
        }

        return this;
    }

    // Returns true is the value name is a system-defined value
    protected boolean isSystemValue(String valueName)
    {
        if (valueName == null)
            return false;
        // A null name is never a system value. Any name starting with "dse_" is one, and validate
        // skips it.
        return valueName.startsWith("dse_");
    }

    public void reinitialize()
    {
        try
        {
            // Reinitialize the event queue to clear out old events
            setEventQueue(new Queue());
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String error = MessageFormat
                        .format(
                                "Exception caught while reinitializing the processor: {0}. The processor is not reinitialized.",
                                processorName);
                log.error(error, e);
            }
            return;
        }
    }

    // This method removes the list of specified elements from the input
    // transition context keyed collection
    protected void removeElementsFromTransitionContext(
            KeyedCollection tcContextKColl, String[] elementsToRemove, int size)
    {

        // Remove each element from the context
        for (int i = 0; i < size; i++)
        {
            String dataName = elementsToRemove[i];

            try
            {
                tcContextKColl.removeElementAt(dataName);
            }
            catch (Exception e)
            {
                // If the element is not found, the error is only logged
                if (log.doError())
                {
                    String error = MessageFormat.format(
                            "Unable to remove DataElement in the transition context: {0}",
                            dataName);
                    log.error(error, e);
                }

            }
        }

    }

    //Context getter for the previous action
    public Context getPrevActionContext()
    {
        return prevActionContext;
    }

    //This gets the stored inter state format Tag
    public Tag getInterStateFormatTag()
    {
        return isFormatTag;
    }

    //*************************************************************************    
    /** gets the context of the current state if it has one, otherwise the
     * processor context
     * @return the current context
     */
    public Context getContext()
    {

        Context curContext = null;
        // The current state's own context takes priority, so during a state every getContext call,
        // including the lookups in validation and updateContext, resolves there.
        if (getCurrentState() != null && getCurrentState() instanceof DSEHtmlState)
        {

            if (((DSEHtmlState) getCurrentState()).getContext() != null)
                curContext = ((DSEHtmlState) getCurrentState()).getContext();
        }

        //if there is no state-level context, return the processor context
        if (curContext == null)
        {
            curContext = super.getContext();
        }

        return curContext;
    }
    
    /**
     * @return the processor context
     */
    public Context getProcessorContext()
    {
        // This always bypasses the state context, unlike getContext.
        return super.getContext();
    }
    //*************************************************************************

    //setting the previous action for inter State data Mapping
    public void setPrevActionContext(Context paContext)
    {
        prevActionContext = paContext;
    }

    //Setting the format tag
    public void setInterStateFormatTag(Tag formatTag)
    {
        isFormatTag = formatTag;
    }

    // Setting the default error page (as a String) to the processor
    public void setConseqErrorResponse(String conseqErrorResponse)
    {   
        this.conseqErrorResponse = conseqErrorResponse;
    }

    // Setting the processor's parentAppSessionId.
    public void setParentAppSessionId(String parentAppSessionId)
    {
        this.parentAppSessionId = parentAppSessionId;
    }

    /**
     * setParentId
     * 
     * @param newParentId
     *            the string containing the id of the parent process
     */
    public void setParentId(String newParentId)
    {
        parentId = newParentId;
    }

    // Setting the processor's parentSessionId.
    public void setParentSessionId(String parentSessionId)
    {
        this.parentSessionId = parentSessionId;
    }

    /**
     * Sets the status attribute of the processor based on the consequentiality
     * of the state and input consequentiality.
     */
    protected void setProcessorConsequentialState(State state,
            String consequentiality)
    {
        String conseq = DSEHtmlProcessor.CONSEQ_UNDEFINED;

        // Determine the consequentiality from the transition, if possible.
        if (state instanceof DSEHtmlState)
        {
            // The state's own consequentiality wins. The transition value is used only when the
            // state leaves it undefined.
            conseq = ((DSEHtmlState) state).getConsequentiality();
            if (DSEHtmlProcessor.CONSEQ_UNDEFINED.equals(conseq))
                conseq = consequentiality;
        }
        String status = getStatus();

        // The conseqential flag is set in the processor irrespective of the
        // previous state consequential Status.
        if (!status.equals(DSEHtmlProcessor.CONSEQUENTIAL)
                && conseq.equals(DSEHtmlProcessor.CONSEQ_TRUE))
            setStatus(DSEHtmlProcessor.CONSEQUENTIAL);

        // The consequential flag will be set to false only if the earlier state
        // was a consequential state and the current state is not a consequential
        // state
        if (status.equals(DSEHtmlProcessor.CONSEQUENTIAL)
                && conseq.equals(DSEHtmlProcessor.CONSEQ_FALSE))
            setStatus("_running");
    }

    // Setting the timeout limit for the processor
    public void setProcessorTimeout(Long processorTimeout)
    {
        this.processorTimeout = processorTimeout;
    }

    // The method that sets the error info, state, descriptor and parameters for
    // data elements in the transition context. The dataName is the fully
    // qualified data name of the element for which the properties are set in
    // the processor context. The paratmer pathName is the name of the parent's
    // path name for the data.
    private void setTypedDataInfo(Context tcContext, String dataName,
            String pathName) throws DSEObjectNotFoundException
    {
        // The name is walked one dot segment at a time. For "a.b.c" the info is copied for "a",
        // then "a.b", then the field "a.b.c".
        int index = dataName.indexOf(".");
        // the dataName represents an element at the first level
        if (index == -1)
        {
            // create fully qualified name of the element
            String fieldName = dataName;
            // An empty pathName means the element is at the top level.
            if (!pathName.equals(""))
                fieldName = pathName + "." + dataName;
            // obtain the field in processor context and in transition context
            DataField dataFieldInContext = (DataField) getContext()
                    .getElementAt(fieldName);
            DataField dataFieldInTC = (DataField) tcContext
                    .getElementAt(fieldName);
            // set the error info, descriptor, validation state, id and
            // parameters
            // to the data in the transition context
            if (dataFieldInContext.getErrorInfo() != null)
                dataFieldInTC.setErrorInfo(dataFieldInContext.getErrorInfo());
            if (dataFieldInContext.getDescriptor() != null)
                dataFieldInTC.setDescriptor(dataFieldInContext.getDescriptor());
            if (((DataElement) dataFieldInContext).getState() != null)
                ((DataElement) dataFieldInTC)
                        .setState(((DataElement) dataFieldInContext).getState());
            if (((DataElement) dataFieldInContext).getParameters() != null)
                ((DataElement) dataFieldInTC)
                        .setParameters(((DataElement) dataFieldInContext)
                                .getParameters());

        }
        else
        {
            // Since there are inner elements, process each element till the
            // first level and then
            // use the recursive implementation
            String firstElementName = pathName.length() > 0 ? pathName + "."
                    : "";
            firstElementName = firstElementName + dataName.substring(0, index);

            // obtain the field in processor context and in transition context
            DataElement firstElementInTC = tcContext
                    .getElementAt(firstElementName);
            DataElement firstElementInContext = getContext()
                    .getElementAt(firstElementName);

            // set the error info, descriptor, validation state, id and
            // parameters
            // to the data in the transition context
            if (firstElementInContext.getErrorInfo() != null
                    && firstElementInTC.getErrorInfo() == null)
                firstElementInTC
                        .setErrorInfo(firstElementInContext.getErrorInfo());
            if (firstElementInContext.getDescriptor() != null
                    && firstElementInTC.getDescriptor() == null)
                firstElementInTC
                        .setDescriptor(firstElementInContext.getDescriptor());
            if (firstElementInContext.getState() != null
                    && firstElementInTC.getState() == null)
                firstElementInTC.setState(firstElementInContext.getState());
            if (firstElementInContext.getParameters() != null
                    && firstElementInTC.getParameters() == null)
                firstElementInTC
                        .setParameters(firstElementInContext.getParameters());

            // recursively call setTypedDataInfo() on the inner elements if the
            // dataElement is for example keyed collection
            setTypedDataInfo(tcContext, dataName.substring(index + 1),
                    (pathName.length() > 0 ? pathName + "." : "")
                            + dataName.substring(0, index));
        }

    }

    // Setting the processor's xValidator to a ProcessorXValidate
    public void setXValidator(ProcessorXValidate validator)
    {
        this.xValidator = validator;
    }

    // Returns true if the html state hands the control back to the caller,
    // which is decided by the type of the state.
    public static boolean stateReturnsControl(State state)
    {
        // A non-html state never returns control, so the execute loop keeps activating it.
        if (!(state instanceof DSEHtmlState))
            return false;
        DSEHtmlState htmlState = (DSEHtmlState) state;
        try
        {
            // If the user has set this flag, then do not use the
            // type information
            if (htmlState.isIgnoreReturnType())
                return false;
            String stateType = htmlState.getType();
            // If there's no type, there's no returntype
            if (stateType == null)
                return false;
            // Only the types page, subFlow, final and client hand control back to the caller.
            return stateType.equals("page")
                    || stateType.equals("subFlow")
                    || stateType.equals("final")
                    || stateType.equals("client");
        }
        catch (Exception e)
        {
            if (log.doError())
            {
                String error = MessageFormat.format(
                        "Exception caught while parsing the state: {0}", state
                                .getName());
                log.error(error, e);
            }
            return false;
        }

    }

    /**
     * This method commits the user data contained in the input context into
     * the pertinent Data Elements of the current context.
     * 
     * @param context
     *            the Context to be commited (ex. A shadowCtx derived from the
     *            user's format request data.
     */

    public void updateContext(Context context)
            throws DSEObjectNotFoundException, DSEException
    {

        // If the context is null then just return
        if (context == null)
            return;

        String qualifiedName = null;
        DataElement data = null;

        // Get the nested qualified elements for the context and cycle through
        // each element and commit the value held in the input context to the
        // processor context
        Hashtable nestedQualifiedElements = context.getKeyedCollection()
                .calculeNestedQualifiedElements();
        Context targetContext = getContext();

        for (Enumeration e = nestedQualifiedElements.keys(); e
                .hasMoreElements();)
        {
            qualifiedName = (String) e.nextElement();
            data = (DataElement) nestedQualifiedElements.get(qualifiedName);

            // Depending upon the type of data element either access the
            // indexed collection object and add the html I collection
            // elements to it or directly make the value entry for the pure
            // data object , or if its a keyed collection then skip the
            // object since each data element inside it has an entry
            // of its own
            if (data instanceof IndexedCollection)
            {
                IndexedCollection htmlIColl = (IndexedCollection) data;
                IndexedCollection iColl = (IndexedCollection) targetContext
                        .getElementAt(data.getName());

                Enumeration itemElements = htmlIColl.getElements().elements();
                while (itemElements.hasMoreElements())
                    iColl.addElement((DataElement) itemElements.nextElement());
            }
            else if (data instanceof DataCollection)
                continue;
            else
            {
                // First, check if the
                // element has a parameter called dse_ignoreValidationResults in
                // the params colllection and it is set to TRUE, then check if
                // there is a dse_inputObject parameter in the hashtable,
                // and store the value of that paramter.
                Hashtable parameters = data.getParameters();
                Object ignoreValidationFlag = null;
                if (parameters != null)
                    ignoreValidationFlag = parameters
                            .get("dse_ignoreValidationResults");

                // With dse_ignoreValidationResults set to "true", the raw input is stored as the
                // dse_inputObject parameter, and the target value stays unchanged.
                if (ignoreValidationFlag != null
                        && ignoreValidationFlag.equals("true"))
                {

                    Object inputObject = parameters
                            .get("dse_inputObject");

                    // set the inputObject parameter in the parameter hashtable
                    // of the DataElement that exists in the processor context
                    DataElement targetElement = targetContext
                            .getElementAt(qualifiedName);

                    // If the target data element's parameters hashtable is
                    // null,
                    // then create a new hashtable and set the inputObject into
                    // it.
                    if (targetElement.getParameters() == null)
                    {
                        // A parameter table is created when the target has none, so the input
                        // object is never lost.
                        Hashtable params = new Hashtable(1);
                        params.put("dse_inputObject", inputObject);
                        targetElement.setParameters(params);
                    }
                    else
                    { // insert the new parameter pair in the hashtable
                        targetElement.getParameters().put(
                                "dse_inputObject", inputObject);
                    }
                }
                else
                { // just update processor context with the value that has been
                    // validated
                    targetContext.setValueAt(qualifiedName, data.getValue());
                }
            }
        }
    }

    /**
     * This method will take as input a KeyedCollection object and the user data
     * contained in it into the pertinent Data Elements*
     * 
     * @param coll
     *            the KeyedCollection to have contents committed.
     */

    public boolean updateContext(KeyedCollection coll) throws DSETypeException,
            DSEObjectNotFoundException, DSEInvalidArgumentException
    {

        // If this returns this will indicate a part of the context is using
        // the processor context rather than a transition context
        boolean usingProcCtx = false;
        // whether to skip the validation or not
        boolean skipValidation = false;
        Context context = null;
        TransitionDescriptor transition = null;

        // The event name is made fully qualified as "state.event" when it has no dot. For example
        // "ok" in state "S1" becomes "S1.ok".
        String eventName = (String) coll
                .getValueAt("dse_nextEventName");

        // Check for the fully qualifed path name (
        // "currentState.eventName")for the transition
        if (eventName.indexOf(".") == -1)
            eventName = this.getCurrentState().getName() + "." + eventName;
        // A current state without a transition table gives a null pointer exception here. It is
        // swallowed, and the null transition is reported just below.
        try
        {
            transition = (TransitionDescriptor) getCurrentState()
                    .getTransitions().get(eventName);
        }
        catch (NullPointerException npe)
        {
        }

        // If there's no transition for the event, throw an exception
        if (transition == null)
            throw new DSEInvalidArgumentException(
                    DSEException.critical,
                    "Html processor",
                    MessageFormat
                            .format(
                                    "Unable to find a transition in the state: {0} corresponding with the event name: {1}",
                                    getCurrentState().getName(), eventName));

        // Only an html transition descriptor can supply a transition context. Any other descriptor
        // falls back to the processor context.
        if (transition instanceof HtmlTransitionDescriptor)
        {
            String sessionID = (String) coll
                    .getValueAt("dse_sessionId");
            try
            {
                context = getTransitionContext(
                        ((HtmlTransitionDescriptor) transition),
                        ((HtmlTransitionDescriptor) transition).getName(),
                        sessionID);
            }
            catch (DSEInvalidRequestException i_exc)
            {
                throw new DSEInvalidArgumentException(i_exc);
            }
        }

        // If there was no context specified on the transition, then use
        // processor context
        if (context == null)
        {
            if (log.doDebug())
            {
                String message = MessageFormat
                        .format(
                                "Could not obtain a context for the transition to use for validation. Using processor context instead. Transition = {0}",
                                transition.getName());
                log.debug(message);
            }
            // Falling back to the processor context switches to plain validate, which looks up
            // each request field directly.
            context = getContext();
            usingProcCtx = true;
        }

        try
        {
            if (!usingProcCtx)
            {
                // A transition context left chained from an earlier request is unchained first, so
                // that it can be chained again to the current context.
                if (context.isChained())
                    context.unchain();
                context.chainTo(getContext());
            }
        }
        catch (DSEInvalidRequestException i_exc)
        {
            throw new DSEInvalidArgumentException(DSEException.critical, null,
                    "Exception caught while chaining transition context to processor context: ",
                    i_exc);
        }

        // If the transition context is borrowed from processor, use the
        // original validation procedure
        try
        {
            //The starting point of validation....
            if (usingProcCtx)
                validate(coll, context);
            else
                validateFromTransition(coll, context);
        }
        catch (Exception e)
        {
            if (log.doError())
                log.error("Exception caught while validating data", e);

            //Then we must set the value of dse_errorMessages (the conditional
            // processing expects it)
            try
            {
                // An empty dse_errorMessages array is set on a type validation failure, because
                // the conditional processing that follows reads this value.
                context.setValueAt("dse_errorMessages",
                        new String[]
                        {});
            }
            catch (DSEException ex)
            {
                if (log.doError())
                    log.error("error", ex);
            }
            return false;
        }
        try
        {
            //And now cross validation
            xValidate(context, transition.getName());
        }
        catch (Exception e)
        {

            if (log.doDebug())
                log.debug("Exception caught while cross validating data.", e);

            // A cross validation failure returns false. The messages were already stored in the
            // context by xValidate.
            return false;

        }

        try
        {
            // Check if the skipValidation flag has been set for the transition. If 
			// it is set to true then set the transitionContext as an element in the	
			// processor context with name "dse_trCtx"	
            if (!usingProcCtx)
            {
                // With skipValidation the whole transition context is added as the field
                // dse_trCtx, and the processor data is left unchanged.
                if (((HtmlTransitionDescriptor) transition).isSkipValidation())
                {
                    DataField df = new DataField();
                    df.setName("dse_trCtx");
                    df.setValue(context);
                    this.getContext().addElement(df);
                }
                else
                {
                    updateContext(context);
                }
            }
        }
        catch (Exception e)
        {
            if (log.doError())
                log
                        .error(
                                "Exception caught while updating processor context from transition context.",
                                e);

            return false;
        }
        try
        {
            // Only a borrowed transition context is unchained. The processor context keeps its own
            // chain.
            if (!usingProcCtx)
                context.unchain();
            return true;
        }
        catch (DSEInvalidRequestException dire)
        {
            throw new DSEInvalidArgumentException(DSEException.harmless, null,
                    "Exception caught while unchaining context; ", dire);
        }

    }

    /**
     * Same as the other updateContext. Additionally, it consumes the sessionID.
     * This session ID is used to obtain the current state for getting the transition name.
     *  
     */
    public boolean updateContext(KeyedCollection coll, String sessionID)
            throws DSETypeException, DSEObjectNotFoundException,
            DSEInvalidArgumentException
    {

        // If this returns this will indicate a part of the context is using
        // the processor context rather than a transition context
        boolean usingProcCtx = false;

        Context context = null;
        TransitionDescriptor transition = null;

        String eventName = (String) coll
                .getValueAt("dse_nextEventName");

        // Check for the fully qualifed path name (
        // "currentState.eventName")for the transition
        if (eventName.indexOf(".") == -1)
            eventName = this.getCurrentState().getName() + "." + eventName;
        // A missing transition table is treated the same as a missing transition.
        try
        {
            transition = (TransitionDescriptor) getCurrentState()
                    .getTransitions().get(eventName);
        }
        catch (NullPointerException npe)
        {
        }

        // If there's no transition for the event, throw an exception
        if (transition == null)
        {

            DSEInvalidArgumentException diae = new DSEInvalidArgumentException(
                    DSEException.critical,
                    "Html processor",
                    MessageFormat
                            .format(
                                    "Unable to find a transition in the state: {0} corresponding with the event name: {1}",
                                    getCurrentState().getName(), eventName));

            // The missing transition is traced before the exception is thrown.
            FunctionalErrorTraceHelper.missingTransition(diae, this, eventName);
            throw diae;
        }

        if (transition instanceof HtmlTransitionDescriptor)
        {
			
			// Check for the presence of DelegateVal in the currentStateInfo
			checkDelValidationAssessmentFlag((HtmlTransitionDescriptor)transition, eventName, sessionID);
			
            try
            {
                context = getTransitionContext(
                        ((HtmlTransitionDescriptor) transition), eventName,
                        sessionID);
            }
            catch (DSEInvalidRequestException i_exc)
            {
                throw new DSEInvalidArgumentException(i_exc);
            }

        }

        // If there was no context specified on the transition, then use
        // processor context
        if (context == null)
        {
            if (log.doDebug())
            {
                log
                        .debug(MessageFormat
                                .format(
                                        "Could not obtain a context for the transition to use for validation. Using processor context instead. Transition = {0}",
                                        transition.getName()));
            }
            context = getContext();
            usingProcCtx = true;
        }

        try
        {
            // The transition context is chained to the current context so that lookups during
            // validation can reach the processor data. The processor context itself is never
            // chained to itself.
            if (!usingProcCtx)
            {
                if (context.isChained())
                    context.unchain();
                context.chainTo(getContext());
            }
        }
        catch (DSEInvalidRequestException i_exc)
        {

            throw new DSEInvalidArgumentException(DSEException.critical, null,
                    "Exception caught while chaining transition context to processor context: ",
                    i_exc);

        }

        // If the transition context is borrowed from processor, use the
        // original validation procedure
        try
        {
            //The starting point of validation....
            if (usingProcCtx)
                validate(coll, context);
            else
                validateFromTransition(coll, context);
        }
        catch (Exception e)
        {
            // If the validation assessment is delegated to the next state, any
            // errors from the validation are ignored and the processing of the
            // retrieved data continues.
			if (!(transition instanceof HtmlTransitionDescriptor)
					|| !((HtmlTransitionDescriptor) transition).getDelegateValAssessment()) {
	            if (log.doError())
	                log.error("Exception caught while validating data", e);
	
	            //Then we must set the value of dse_errorMessages (the conditional
	            // processing expects it)
	            try
	            {
	                context.setValueAt("dse_errorMessages",
	                        new String[]
	                        {});
	            }
	            catch (DSEException ex)
	            {
	                if (log.doError())
	                    log.error("error", ex);
	            }
	            return false;
			}
        }
        try
        {
            //And now cross validation
            xValidate(context, transition.getName());
        }
        catch (Exception e)
        {
            // If the validation assessment is delegated to the next state, any
            // errors from the cross validation are ignored and the processing
            // of the retrieved data continues.
			if (!(transition instanceof HtmlTransitionDescriptor)
					|| !((HtmlTransitionDescriptor) transition).getDelegateValAssessment()) {
	            if (log.doDebug())
	                log.debug("Exception caught while cross validating data.", e);
	
	            return false;
			}

        }
        try
        {
            // Check if the skipValidation flag has been set for the transition. If 
			// it is set to true then set the transitionContext as an element in the	
			// processor context with name "dse_trCtx"	
            if (!usingProcCtx)
            {

                // This cast is safe because a context that is not the processor context only comes
                // from an html transition descriptor.
                if (((HtmlTransitionDescriptor) transition).isSkipValidation())
                {
                    DataField df = new DataField();
                    df.setName("dse_trCtx");
                    df.setValue(context);
                    this.getContext().addElement(df);
                }
				else if (((HtmlTransitionDescriptor) transition).getDelegateValAssessment()){
					// Need to set the context for this transition and add the deleagateValAssessment flag
					setContext(context);
					DataField delValAssessmentField = new DataField();
					delValAssessmentField.setName("dse_delegateValAssessment");
					delValAssessmentField.setValue("true");
					context.addElement(delValAssessmentField);				
				}	
                else
                {
                    updateContext(context);
                }
            }
        }
        catch (Exception e)
        {
            if (log.doError())
                log
                        .error(
                                "Exception caught while updating processor context from transition context.",
                                e);
            return false;
        }
        try
        {
            // If we are using the processor context or if we are 
			// going to be delegating the validation assessment to the next state
			// there is no need to unchain tranitionContext from processor context
            if (!usingProcCtx &&  !((HtmlTransitionDescriptor) transition).getDelegateValAssessment())
                {   context.unchain(); }
            return true;
        }
        catch (DSEInvalidRequestException dire)
        {
            throw new DSEInvalidArgumentException(DSEException.harmless, null,
                    "Exception caught while unchaining context; ", dire);
        }

    }

    /**
     * Type validation is performed on each non-system DataElement of the
     * request data held in coll against the matching element of the context.
     * The type errors are chained and thrown together at the end.
     */
    public void validate(KeyedCollection coll, Context context)
            throws DSEObjectNotFoundException, DSETypeException,
            DSEInvalidArgumentException
    {
        DataElement data = null;
        DataElement contextData = null;
        DSETypeException allExceptions = null;

        ProcessorXValidate validator = getXValidator();
        // keep the original value so that the original data objects from
        // the request are not changed if there is an error
        Object initialValue = null;

        // Iterate over the newly available data in the request which is stored
        // within the KeyedCollection data object and validate all non-system
        // related components. The context is the processor
        // context in this case.

        for (Enumeration e = coll.getEnumeration(); e.hasMoreElements();)
        {
            data = (DataElement) e.nextElement();
            if (isSystemValue(data.getName()))
            {
                continue;
            }

            try
            {
                // The request field is looked up by its own name in the validation context. A
                // missing name is tried again as an indexed collection item.
                contextData = context.getElementAt(data.getName());

                // Invoke the validation code over here.
                initialValue = data.getValue();
                Object value = contextData.validate(data.getValue(),
                        HTML);
                // Only a DataField gets the converted value and a cross field check. The context
                // element gets the value in every case.
                if (data instanceof DataField)
                {
                    data.setValue(value);
                    if(validator != null)
                        validator.validate(data.getName(), (DataField)data,context);
                }
                contextData.setValue(value);

            }
            catch (DSEObjectNotFoundException nfe)
            {
                // We couldn't find the data element. It may be a dynamic indexed
                // collection
                String name = data.getName();
                int i = indexOfInteger(name);
                // A missing field with no numeric segment is traced and rethrown, which stops
                // validation of the remaining fields.
                if (i == -1)
                {
                    FunctionalErrorTraceHelper.missingFieldOnPagePost(nfe, this,
                            data);
                    throw nfe;
                }

                // Let's go get the iCollName.
                String iCollName = name.substring(0, i - 1);

                // Let's create the command to add...
                DataField df = new DataField();
                df.setName(name.substring(i));
                df.setValue(data.getValue());

                // Now let's get the htmlIColl in the context
                IndexedCollection htmlIColl = (IndexedCollection) context
                        .getElementAt(iCollName);

                htmlIColl.setValueAt(name.substring(i), ICollUtil.validate(
                        htmlIColl, df));
            }
            catch (DSETypeException dte)
            {
                // keep the original value of the request in the error info
                if (data.getValue() != initialValue)
                {
                    ErrorInfo errorInfo = contextData.getErrorInfo();
                    if (errorInfo == null)
                    {
                        errorInfo = new ErrorInfo(initialValue);
                        contextData.setErrorInfo(errorInfo);
                    }
                    else
                    {
                        errorInfo.setInputObject(initialValue);
                    }
                }
                // The type errors are chained, so every failed field is reported, and the loop
                // goes on past each failure.
                if (allExceptions == null)
                {
                    allExceptions = dte;
                }
                else
                {
                    allExceptions = dte
                            .chainTo(allExceptions);
                }
            }
        }
        // Finally throw the exception res.If no exceptions are
        // thrown this will be null, thereby returning as usual
        if (allExceptions != null)
            throw allExceptions;

    }

    public void validateFromTransition(KeyedCollection coll, Context context)
            throws DSEException
    {
        DataElement data = null;
        DataElement contextData = null;
        DSETypeException allExceptions = null;

        // The nested qualified name for the element is needed
        String qualifiedName = null;
        // Get the nested qualified elements for each context and validate it
        Hashtable ht = context.getKeyedCollection()
                .calculeNestedQualifiedElements();
        ProcessorXValidate validator = getXValidator();
        // keep the original value so that the original data objects from
        // the request are not changed if there is an error
        Object initialValue = null;

        Enumeration e = ht.keys();
        while (e.hasMoreElements())
        {
            qualifiedName = (String) e.nextElement();
            contextData = (DataElement) ht.get(qualifiedName);
            DataElement dataInTC = context
                    .getElementAt(qualifiedName);

            // By pass validation if it is a keyed collection
            if (contextData instanceof KeyedCollection)
                continue;

            Hashtable parameters = dataInTC.getParameters();
            Object ignoreValidationFlag = null;

            if (parameters != null)
                ignoreValidationFlag = parameters
                        .get("dse_ignoreValidationResults");

            try
            {
                // The code block contained within this part of the try catch 
				// is for indexedCollection elements		
                if (contextData instanceof IndexedCollection)
                {
                    // loop through all the data elements present in the
                    // request coll to select the elements for the
                    // indexedCollection qualifiedName and do validation
                    // against the contextData for that indcollElement -> the name 
					// is also qualified name (qualified from the page)
					for (Enumeration collElements = coll.getEnumeration(); collElements
                            .hasMoreElements();)
                    {

                        // we can assume that this is a data element
                        // (element in the coll)
                        DataElement de = (DataElement) collElements
                                .nextElement();
                        String name = de.getName();
                  
                        // If the if-block below is true, then this is an
                        // indexedCollection, we extract out the index then 
						// goes on to the the indexedCollection property 
						// (from processor context) to set the values in the
						// keyedCollection element and re-validate it

                        // There might be other potential candidates for
                        // indexedCollectionElements. We want to ensure
                        // that the indexedCollection is a proper substring of
                        // the qualifiedName.
                        if (name.indexOf('.' + qualifiedName + '.') == -1)
                            continue;

                        int i = indexOfInteger(name);
                        if (i != -1)
                        {
                            // Let's go get the property name (pName). The
                            // qualifiedName for the indexedCollection is
                            // obtained
                            String iCollName = contextData.getName();

                            // Let's create the command to add...
                            DataField df = new DataField();
                            df.setName(name.substring(i));
                            df.setValue(de.getValue());
    
                            // Now let's get the htmlIColl in the context
                            IndexedCollection htmlIColl = (IndexedCollection) context
                                    .getElementAt(iCollName);

                            // The validation returns the value that will
                            // be set to the
                            // htmlIColl
                            htmlIColl.setValueAt(name.substring(i), ICollUtil.validate(htmlIColl,
                                    df));
                        }
                    }

                    // The IndexedCollection has been revalidated, continue
                    // with the next element
                    continue;

                }

                // Else this is just a data element, prior to which we
                // need to obtain the contextData (fetched from the
                // processor
                // context) for the value of the property name in the
                // input coll
                data = (DataElement) coll.getElements().get(qualifiedName);

				// The data may not be there in the form data submitted, as all the 
				// form elements may not be there on each page of a multipage form.
				// Hence do nothing and dont throw an exception, if data is null                                                    
                if (data == null)
                {
                    if (log.doDebug())
                    {
                        String warn = MessageFormat
                                .format(
                                        "Field validation for transition context {0}. Expected data wasn''t found in the request''s data: {1}",
                                        context.getName(), qualifiedName);
                        log.debug(warn);
                    }
                    continue;
                }

    
                // Invoke the validation code over here
                initialValue = data.getValue(); 
				Object value = contextData.validate(data.getValue(),
                        HTML);

                if (data instanceof DataField)
                {
                    data.setValue(value);

                    if (validator != null)
                        validator.validate(qualifiedName, (DataField) data,
                                context);
                }

                context.setValueAt(qualifiedName, value);

                // now let's check if the state needs
                // to be
                // coppied over
                ElementState elementState = context.getParent()
                        .getElementAt(qualifiedName).getState();
                if (elementState != null)
                    contextData.setState(elementState);

				// If the ignoreValidationFlag parameter is true for the data , then  
				// copy the input object to the parameter collection of the data element 
				// dse_inputObject 		  
                if (ignoreValidationFlag != null	&& ((String) ignoreValidationFlag).equals("true"))
                {
                    parameters.put("dse_inputObject", data.getValue());
                }

            }
            catch (ClassCastException cce)
            {
                // Elements of an unexpected type are skipped
            }
            catch (DSETypeException dte)
            {
                // keep the original value of the request in the error info
                if (data.getValue() != initialValue)
                {

                    //If the form field cannot be converted the original value 
					//from the form field need to be stored in the data element and 
					//placed in the transition context. 
                    ErrorInfo errorInfo = contextData.getErrorInfo();
                    if (errorInfo == null)
                    {
                        errorInfo = new ErrorInfo(initialValue);
                        contextData.setErrorInfo(errorInfo);
                    }
                    else
                    {
                        errorInfo.setInputObject(initialValue);
                    }
                }

				// If the ignoreValidationResults flag is set to true for the data 
				// element, then need to the input object to the paramter table 
				// and clear the error information in the data element		
				if (ignoreValidationFlag != null	&& ((String) ignoreValidationFlag).equals("true"))
                {
                    //Get the error information in the data element and add it into
			    	//the parameter hashtable of the data element and then clear the
				    //error info
                    ErrorInfo errorInfo = dataInTC.getErrorInfo();
                    parameters.put("dse_inputObject", errorInfo
                            .getInputObject());
                    dataInTC.setErrorInfo(null);

                }
                else
                {
					//Chain the exception, so we can give complete error information to clients
                    if (allExceptions == null)
                    {
                        allExceptions = dte;
                    }
                    else
                    {
                        allExceptions = dte
                                .chainTo(allExceptions);
                    }
                }
            } /* end catch */
        }

        // Finally throw the exception res. If no exceptions are thrown this
		//will be null, thereby returning as usual
        if (allExceptions != null)
            throw allExceptions;

    }

    /**
     * Cross validates the data submitted to each DSEHtmlProcessor by invoking the cross
     * validation
     * 
     * @param context
     *            the context to validate
     * 
     * @param transitionName
     *            transition name
     *  
     */  
	public void xValidate(Context context, String transitionName) throws Exception
    {
        ProcessorXValidate validator = getXValidator();
        if (validator == null)
            return;

        /* if there are any cross validation failures */
        /* throw an exception, possibly with error messages */
        String[] messages = validator.xValidate(context, transitionName);
        // A null result means the cross validation passed. Any array, even an empty one, is stored
        // as dse_errorMessages and counts as a failure.
        if (messages != null)
        {
        	context.setValueAt("dse_errorMessages", messages);
            throw new Exception(
                    "Cross validation of the business data produced errors");
        }
        return;
    }

    /**
     * Clears the processor.
     * 
     * This method terminates the current state and nulls out the current
     * state, the context and the event queue.
     */
    public void clear()
    {
        // The current state is terminated before the fields are cleared, and the clear goes ahead
        // even if no state is set.
        if (currentState != null)
        {
            currentState.terminate();
            
            if (log.doDebug())
            {
                log.debug(MessageFormat.format(
                        "Processor:{0} terminate the state:{1}", getName(),
                        currentState.getName()));
            }
        }

        currentState = null;
        context = null;
        eventQueue = null;

    }
    //*************************************************************************
}
