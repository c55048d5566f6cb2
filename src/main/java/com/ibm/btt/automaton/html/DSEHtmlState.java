package com.ibm.btt.automaton.html;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.GuardCondition;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * State used by a {@link com.ibm.btt.automaton.html.DSEHtmlProcessor}. Subflow and page states either process the
 * event queue or run their entry actions; final states run their entry actions. Other state types are handled by
 * {@link com.ibm.btt.automaton.DSEState}.
 * <p>
 * This class also holds the format and context tags read from the state definition.
 */
@ATTR(
value =
{
        "conseq#Boolean#IMPLIED",
        "finalPage#String#IMPLIED",
        "keepCtxt#Boolean#IMPLIED",
        "inputMapFmt#String#IMPLIED",
        "outputMapFmt#String#IMPLIED",
        "interStateFmt#String#IMPLIED",
})
public class DSEHtmlState extends DSEState implements FormatEnabledState
{
    private static final String COPYRIGHT =               "Licensed Materials - Property of Example "
               +                                          "Restricted Materials of Example "
               +                                          "5724-H82 "
               +                                          "(C) Copyright Example Corp. 2006,2008 "
               +                                          "All Rights Reserved. "
               +                                          "US Government Users Restricted Rights - "
               +                                          "Use, duplication or disclosure restricted by "
               +                                          "GSA ADP Schedule Contract with Example Corp ";

    /**
     * Name of the tag attribute holding the final page of the state.
     */
    public static final String FINAL_PAGE = "finalPage";
    /**
     * Name of the tag attribute denoting whether the state is consequential.
     */
    public static final String CONSEQ = "conseq";
    /**
     * Value of the name attribute of the refFormat tag that holds the input data mapping format.
     */
    public static final String INPUT_MAP_FMT = "inputMapFmt";
    /**
     * Value of the name attribute of the refFormat tag that holds the output data mapping format.
     */
    public static final String OUTPUT_MAP_FMT = "outputMapFmt";
    private String consequentiality = "conseq_undef";
    private boolean ignoreReturnType = false;

    /**
     * Handle to the tag object describing the input data mapping format.
     */
    public Tag inputFormatTag = null;

    /**
     * Handle to the tag object describing the output data mapping format.
     */
    public Tag outputFormatTag = null;
    /**
     * Final page read from the finalPage attribute.
     */
    protected String finalPage;

    /**
     * Value of the name attribute of the refFormat tag that holds the inter-state data mapping format.
     */
    public static final String INTER_STATE_FMT = "interStateFmt";
    /**
     * Name of the tag attribute requesting that the context be kept for validation.
     */
    public static final String KEEP_CTXT_FOR_VALIDATION = "keepCtxt";
    protected Tag contextTag = null;
    protected Context stateContext = null;

    /**
     * Handle to the tag object describing the inter-state data mapping format.
     */
    protected Tag interStateFmt = null;

    /**
     * Flag set from the keepCtxt attribute.
     */
    protected boolean keepCtxt = false;

    private static final BTTLog log = BTTLogFactory.getLog (DSEHtmlState.class.getName());

    /**
     * Activate the state. Subflow, page and final states are handled here, all other types by the superclass.
     */
    @Override
    public void activate() throws DSEInvalidArgumentException, DSEProcessorException
    {
    
        // Only the subFlow, page and final types are handled here. A null type, or any other type,
        // goes to the superclass.
        if (getType() != null && (getType().equals("subFlow") || getType().equals("page") || getType().equals("final")))
        {
            if (getType().equals("subFlow") || getType().equals("page"))
            {
                // The flag must be set before any actions run, because executeActions stops its
                // loop as soon as runningModeFlag is false.
                runningModeFlag = true;
                //forward entry actions for page processing if necessary
                if (ignoreReturnType)
                    processEventQueue ((Vector)null);
                else if (!ignoreEntryActions)
                {
                    if (entryActionsTags != null)
                        doEntryActions ((Vector)null);
                }
            }
            else if (getType().equals("final"))
            {
                //process entry actions only if entry actions exist
                runningModeFlag = true;             
                {
                    // Final states run their entry actions only when they exist and are not
                    // suppressed. Unlike page states, they never process the event queue.
                    if (!ignoreEntryActions)
                        if (entryActionsTags != null)
                            doEntryActions ((Vector)null);
                }
                // After a final state runs, the flags are reset so that a later activation of this
                // state skips its entry actions and does not enter the event queue path.
                setIgnoreReturnType (false);
                setIgnoreEntryActions (true);
            }
        }
        else
            super.activate();
    }

    /**
     * Invoke the {@link com.ibm.btt.automaton.html.DSEHtmlProcessor} method to change the state programmed by the
     * event parameters
     * 
     * @param event the BTTProcessorEventObject to examine for parameter data needed to appropriately call the DSE state
     *        method
     */
    protected void changeProcessorState (BTTProcessorEventObject event) throws DSEProcessorException
    {

        // The parameters come from the Hashtable built in fireDSEChangeStateEvent, so
        // nextStateName, ignoreEntryActions and transitionName are expected keys.
        String nextStateName = (String)event.getParameters().get("nextStateName");
        boolean ignoreFlag = false;
        String transitionName = null;
        if (processor instanceof DSEHtmlProcessor)
        {
            transitionName = (String)event.getParameters().get ("transitionName");
            // When a transition name is present, the named overload is used and the
            // ignoreEntryActions parameter is not read on this path.
            if (transitionName != null)
                ((DSEHtmlProcessor)processor).changeState (nextStateName, false, transitionName);
            else
            {
                // The parameter must hold a Boolean. A missing value fails with a
                // NullPointerException when unboxed.
                ignoreFlag = ((Boolean)event.getParameters().get ("ignoreEntryActions")).booleanValue();
                ((DSEHtmlProcessor)processor).changeState (nextStateName, ignoreFlag);
            }
        }
        else
        {
            ignoreFlag = ((Boolean)event.getParameters().get ("ignoreEntryActions")).booleanValue();
            processor.changeState (nextStateName, ignoreFlag);
        }

    }    

    /**
     * Execute entry actions for the state.
     * 
     * @param otherTrigs a vector of {@link com.ibm.btt.automaton.Trigger triggers} that have been initiated from other
     *        Processors/Automatons and targeted for directives within this state.
     */
    @Override
    protected void doEntryActions (Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException
    {  
        try
        {
            // Entry actions run with no source event, no transition name and ignoreFlag false. Any
            // state change they fire therefore runs the target's entry actions.
            executeActions (getEntryActions(), null, otherTrigs, false, null);
        }
        catch (DSEException dsee)
        {
            // Every DSEException from the actions is rewrapped so the message carries the state
            // name.
            String error = MessageFormat.format ("Exception caught while executing entry actions for state: {0}", new Object[]{getName()});
            throw new DSEProcessorException (error, dsee);
        }
    }

    /**
     * Execute actions of the transition. This is a convenience method.
     * 
     * @param transition the TransitionDescriptor instance whose actions are to be executed
     * @param sourceEvent the ProcessorEvent that triggered the transition
     * @param otherTrigs the Vector of triggers to hand off to the actions in ignore mode
     */
    protected boolean executeActions (TransitionDescriptor transition, BTTProcessorEventObject sourceEvent, Vector otherTrigs) throws DSEException
    {
        String transitionName = null;
        transitionName = transition.getName();
        // An unnamed transition is identified by its event key. For example, source "form1" and
        // event "ok" give "form1.ok", the same key used for the transitions table.
        if (transitionName == null)
        {
            try
            {
                // With a null sourceEvent this throws. The exception is only logged at debug
                // level, and the name stays null.
                transitionName = sourceEvent.getSourceName() + "." + sourceEvent.getName();
            }
            catch (Exception e)
            {
                if (log.doDebug())
                    log.debug ("DEBUG:", e);
            }
        }
        return executeActions (transition.getActionsTags(), sourceEvent, otherTrigs, transition.isIgnoreEntryActions(), transitionName);
    }

    /**
     * Execute a set of actions
     * 
     * @param actionTags Vector of Tag instances describing the actions
     * @param sourceEvent the ProcessorEvent that triggered the transition, null for entry actions
     * @param otherTrigs the Vector of triggers to hand off to the actions in ignore mode
     */
    protected boolean executeActions (Vector actionTags, BTTProcessorEventObject sourceEvent, Vector otherTrigs, boolean ignoreFlag, String transitionName)
                                                                                                                                                               throws DSEException
    {
        Action action = null;
        GuardCondition condition = null;
        // actionTags must not be null. An empty vector runs nothing and returns false.
        Enumeration e = actionTags.elements();
        boolean skipAction = false;
        boolean handlerAdded = false;
        boolean contextChained = false;

        // The runningModeFlag check before each action lets a state change or deactivation stop
        // the remaining actions.
        while ((runningModeFlag) && (e.hasMoreElements()))
        {
            skipAction = false;
            handlerAdded = false;
            action = getInstanceOfAction ((Tag)e.nextElement());
            //set the context chain..
            contextChained = ((DSEAction)action).chainOrAssignContext();
            action.setSourceEvent (sourceEvent);
            //register the handlers for the action
            handlerAdded = addHandlersForAction (action, otherTrigs);

            // evaluate the guard conditions for the action and if all evaluate succesfully, execute the action
            int result = Integer.MIN_VALUE;
            // Guard results: 0 checks the next condition; 1 stops checking and runs the action; 2
            // skips the action; 3 returns false; 4 aborts the processor; 5 changes state without
            // running the action; 6 runs the action, then changes state. With no conditions, the
            // action runs.
            Enumeration conditions = action.getGuardConditions().elements();
            while (conditions.hasMoreElements())
            {
                condition = (GuardCondition)conditions.nextElement();
                condition.setSourceEvent (sourceEvent);
                result = getGuardConditionResult (action, condition);
                // Based on the result take the action.
                if (result == CONTINUE)
                    continue;
                else if (result == SKIP_CONDITIONS)
                    break;
                else if (result == SKIP_ACTION)
                {
                    releaseAction (action, handlerAdded, contextChained);
                    skipAction = true;
                    break;
                }
                else if (result == SKIP_ALL_ACTIONS)
                {
                    releaseAction (action, handlerAdded, contextChained);
                    return false;
                }
                else if (result == ABORT_PROCESS)
                {
                    releaseAction (action, handlerAdded, contextChained);
                    //abort the current processing in a controlled manner/
                    getProcessor().abort();
                    // False is returned after an abort, and processEventQueue then stops on the
                    // processor's aborted status.
                    return false;
                }
                else if (result == CHANGE_STATE)
                {
                  // stop processing control actions. There will be a change in the current state.
                  releaseAction (action, handlerAdded, contextChained);
                  if (transitionName != null)
                    fireDSEChangeStateEvent (condition.getNewStateName(), ignoreFlag, transitionName);
                  else
                    fireDSEChangeStateEvent (condition.getNewStateName(), ignoreFlag);
                    // Returning true tells processEventQueue that a state change was already
                    // fired, so the transition's own target is not fired as well.
                    return true;
                }
                else if (result == EXECUTE_ACTION_AND_CHANGESTATE)
                {
                    // Execute the skeleton of the action code.
                    try
                    {
                        // preProcess always comes before execute. Any exception from either is
                        // wrapped in a DSEProcessorException.
                        action.preProcess();
                        if (log.doDebug())
                        {
                            String debug = MessageFormat.format ("({0}) execute the action:{1}",
                                                                 new Object[]{getProcessor().getName(), action.getName()});
                            log.debug (debug);
                        }
                        action.execute();
                    }
                    catch (Exception exc)
                    {
                        // Handlers are removed before the exception is rethrown, so they do not
                        // stay registered past a failed action.
                        if (handlerAdded)
                            //remove the handler if set by addHandlers..
                            handlerAdded = removeHandlersForAction (action);
                        throw new DSEProcessorException ("error", exc);
                    }
                    releaseAction (action, handlerAdded, contextChained);
                    // Finally, change to the new state defined in the guard condition.
                    fireDSEChangeStateEvent (condition.getNewStateName(), ignoreFlag, transitionName);
                    // No later action in the list runs once a result-6 guard has executed and
                    // fired its state change.
                    return true;
                }
            }
            // A result-2 guard skips only this action. The loop continues with the next action
            // tag.
            if (!skipAction)
            {
                // Execute the skeleton of the action code.
                try
                {
                    action.preProcess();
                    if (log.doDebug())
                    {
                        String debug = MessageFormat.format ("{0} in Processor({1}) execute the action:{2}",
                                                             new Object[]{getName(), getProcessor().getName(), action.getName()});
                        log.debug (debug);
                    }
                    action.execute();
                }
                catch (Exception exc)
                {
                    if (handlerAdded)
                        handlerAdded = removeHandlersForAction (action);
                    throw new DSEProcessorException ("error", exc);
                }
                if (handlerAdded)
                    removeHandlersForAction (action);
                // On the normal path, the action is closed only when its context was chained.
                if (contextChained)//context was created by Tag please close..
                    action.close (contextChained);
            }
        }
        // False means no guard fired a state change, so the caller may still fire the transition's
        // target state.
        return false;
    }

    private void releaseAction (Action action, boolean handlerAdded, boolean contextChained)
    {
        if (handlerAdded)
            removeHandlersForAction (action);
        if (contextChained)
            action.close (contextChained);
        else
            action.close();
    }

    protected void fireDSEChangeStateEvent (String targetStateName, boolean ignoreEntryActionsFlag) throws DSEProcessorException
    {
        // This overload passes no transition name and never ignores exit actions.
        super.fireDSEChangeStateEvent (targetStateName, new Boolean(ignoreEntryActionsFlag), new Boolean(false));
    }

    protected void fireDSEChangeStateEvent (String targetStateName, boolean ignoreEntryActionsFlag, String transitionName) 
                                                                                                                            throws DSEProcessorException
    {
        try
        {
            // All four keys are always put. transitionName may be null, and changeProcessorState
            // then falls back to the unnamed changeState call.
            Hashtable param = new Hashtable (4);
            param.put ("nextStateName", targetStateName);
            param.put ("ignoreEntryActions", new Boolean (ignoreEntryActionsFlag));
            param.put ("ignoreExitActions", new Boolean (false));
            param.put ("transitionName", transitionName);
            // The event is dispatched rather than applied directly. processEventQueue receives it
            // as dse_changeState and performs the switch.
            BTTProcessorEventObject ev        = new BTTProcessorEventObject ("dse_changeState", (DSEProcessor)getProcessor(), param);
            dispatchEvent (ev);
        }
        catch (DSEInvalidArgumentException ina)
        {
            // Dispatch failures are only logged, never rethrown, so the caller continues as if the
            // event had been fired.
            if (log.doError())
            {
                String error = MessageFormat.format ("DSESHtmlState: Could not fire a event for target state named:  {0}", new Object[]{targetStateName});
                log.error (error, ina);
            }
        }
    }

    protected void fireDSEChangeStateEvent (String targetStateName, boolean ignoreEntryActionsFlag, boolean ignoreExitActionsFlag, 
                                                                                                            String transitionName)
                                                                                                                                  throws DSEProcessorException
    {
        try
        {

            Hashtable param = new Hashtable (4);
            param.put ("nextStateName", targetStateName);
            param.put ("ignoreEntryActions", new Boolean (ignoreEntryActionsFlag));
            param.put ("ignoreExitActions", new Boolean (ignoreExitActionsFlag));
            param.put ("transitionName", transitionName);
            BTTProcessorEventObject ev        = new BTTProcessorEventObject ("dse_changeState", (DSEProcessor)getProcessor(), param);
            dispatchEvent (ev);
        }
        catch (DSEInvalidArgumentException ina)
        {
            if (log.doError())
            {
                String error = MessageFormat.format ("DSESHtmlState: Could not fire a event for target state named:  {0}", new Object[]{targetStateName});
                log.error (error, ina);
            }
        }
    }

    /**
     * @return the consequentiality of the state
     */
    public String getConsequentiality()
    {
        return consequentiality;
    }

    /**
     * Gets the context associated with the state.
     * 
     * @return the Context object that provides context data to the state.
     */
    public Context getContext()
    {
        return stateContext;
    }

    /**
     * Gets the context tag associated with the state.
     * 
     * @return the Tag object that provides context data to the state. The Tag is a serialized form of the Context.
     */
    public Tag getContextTag()
    {
        return contextTag;
    }

    /**
     * @return Returns the interStateFmt.
     */
    public Tag getInterStateFormatTag()
    {
        return interStateFmt;
    }
    
    /**
     * @return Returns the finalPage.
     */
    public String getFinalPage()
    {
        return finalPage;
    }

    /**
     * @return Returns the tag holding the input data mapping format
     */
    public Tag getInputFormatTag()
    {
        return inputFormatTag;
    }

    /**
     * @return Returns the tag holding the output data mapping format
     */
    public Tag getOutputFormatTag()
    {
        return outputFormatTag;
    }

    /**
     * Initialize a state instance from a Tag instance.
     * 
     * @param aTag Tag to initialize the object form
     * @exception IOException
     */
    @Override
    public Object initializeFrom (Tag aTag) throws IOException, DSEException
    {
        // The superclass reads its own attributes first. The values below are reset before parsing
        // so re-initialization does not keep old settings.
        super.initializeFrom(aTag);
        Hashtable formatHash = new Hashtable();
        setIgnoreReturnType (false);
        setConsequentiality("conseq_undef");
        String name = null;
        String value = null;
        TagAttribute attribute = null;
        for (Enumeration e = aTag.getAttrList().elements(); e.hasMoreElements();)
        {
            attribute = (TagAttribute)e.nextElement();
            name = attribute.getName();
            value = (String)attribute.getValue();
            // conseq accepts only "true" or "false". Any other value aborts initialization with a
            // harmless DSEException.
            if (name.equals (CONSEQ))
                if (value.equals ("true"))
                    setConsequentiality("conseq_true");
                else if (value.equals ("false"))
                    setConsequentiality("conseq_false");
                else
                    throw new DSEException (DSEException.harmless, null, MessageFormat.format ("Undefined value specified for conseq attribute in tag definition: {0}",
                                                                                               new Object[]{value}));
            if (name.equals (FINAL_PAGE))
                setFinalPage(value);
            // keepCtxt can only turn the flag on. Any value other than "true" leaves the current
            // setting.
            if (name.equals(KEEP_CTXT_FOR_VALIDATION))
                if (value.equals("true"))
                    setKeepContext(true);
        }
        TagAttribute refname = null;
        Tag format = null;
        try
        {
            for (int i = 0,nTags = aTag.getSubTags().size(); i < nTags; i++)
            {
                Tag nextSubTag = (Tag)aTag.getSubTags().elementAt (i);
                if (nextSubTag.getName()!= null) 
                {
                  if (nextSubTag.getName().equals ("refFormat"))
                  {
                    // The format is the first child of the refFormat tag. Its name attribute
                    // decides which slot receives it.
                    format = nextSubTag.getSubTag (0);
                    for (Enumeration attributes = nextSubTag.getAttrList().elements(); attributes.hasMoreElements();)
                    {
                        attribute = (TagAttribute)attributes.nextElement();
                        // Unknown names are ignored. A later refFormat with the same name replaces
                        // the earlier one.
                        if (attribute.getName().equals ("name"))
                            if (attribute.getValue().equals (INPUT_MAP_FMT))
                                setInputFormatTag (format);
                            else if (attribute.getValue().equals (OUTPUT_MAP_FMT))
                                setOutputFormatTag (format);
                            else if (attribute.getValue().equals (INTER_STATE_FMT))
                                setInterStateFormatTag (format);     
                    }
                  }
                  else if (nextSubTag.getName().equals ("context"))
                  {
                    // The state converts its context tag immediately, so a bad context definition
                    // fails initialization here.
                    setContext((Context)ContextFactory.getExternalizer().convertTagToObject (nextSubTag));
                    setContextTag (nextSubTag);
                  }
                }
            }
            return this;                
        }
        catch (Exception e)
        {
            // Any failure while reading subtags is rethrown as an IOException, with the original
            // kept as the cause.
            throw ((IOException)new IOException (e.toString()).initCause(e));
        } 
    }

    public boolean isIgnoreReturnType()
    {
        return ignoreReturnType;
    }   
    
    public boolean isKeepContext()
    {
        return keepCtxt;
    }    
    
    /**
     * Takes events from the processor's event queue and processes them until a change state event arrives.
     * 
     * @param otherTrigs a vector of {@link com.ibm.btt.automaton.Trigger triggers} that have been initiated from other
     *        Processors/Automatons and targeted for directives within this state.
     */
    protected void processEventQueue (Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException
    {
        TransitionDescriptor transition = null;
        String trigName = null;
        String notifierName = null;
        String eventName = null;


        try
        {
            String message;
            boolean ignoreExitActions = false;
            Processor processor = getProcessor();
            BTTProcessorEventObject anEvent = null;
            // The loop ends only on a dse_changeState event, an interrupt while aborting, an
            // aborted processor, or an exception.
            while (true)
            {
                anEvent = null;
                try
                {
                    // The blocking thread is recorded only while waiting on the queue, so the wait
                    // can be interrupted. It is cleared once an event arrives.
                    pqThread = Thread.currentThread();
                    // Keep processing events from the top of the event queue.
                    anEvent = (BTTProcessorEventObject)processor.getEventQueue().get();
                    pqThread = null;
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends processing only when the processor is aborting. Otherwise
                    // the wait is retried.
                    if (getProcessor().getStatus().equals("_aborting"))
                        return;
                    continue;
                }
                if (log.doDebug())
                {
                    message = MessageFormat.format ("{0} in Processor({1}) is processing the event:{2}",
                                                    new Object[]{getName(), getProcessor().getName(), anEvent.getName()});
                    log.debug (message);
                }
                transition = null;
                // First check if this is an engine change new state event.
                if (anEvent.getName().equals ("dse_changeState"))
                {
                    // The event must carry a Boolean ignoreExitActions, as built by
                    // fireDSEChangeStateEvent.
                    ignoreExitActions = ((Boolean)anEvent.getParameters().get ("ignoreExitActions")).booleanValue();
                    // Exit actions run before the state change, and only when they exist and are
                    // not suppressed.
                    if (!getExitActions().isEmpty())
                    {
                        if (!ignoreExitActions)
                        {
                            // Run the exit action code for this state first.
                            doExitActions();
                        }
                    }
                    // Change to the new state

                    changeProcessorState (anEvent);
                    return;
                }
                // Retrieve the transition descriptor from the hash table
                transition = (TransitionDescriptor)transitions.get (anEvent.getSourceName() + "." + anEvent.getName());
                if (transition == null)
                {
                    // An event without a matching transition ends processing. The DSEException is
                    // rethrown below as a critical DSEInvalidArgumentException.
                    throw new DSEException ("HARMLESS", null, "The automaton has received a non existent event");
                }

                // Execute transition actions
                boolean eventFired = executeActions (transition, anEvent, otherTrigs);

                // After an abort requested by a guard, no change-state event is fired.
                if(processor.getStatus().equals("_aborted"))
                return;
                // If there is an associated new state then fire a change state event for engine.
                if (!eventFired && (transition.getTargetStateName() != null))
                    // only fire change state when event was not fired as the result of a guard condition
                    fireDSEChangeStateEvent (transition.getTargetStateName(), transition.isIgnoreEntryActions(), 
                        transition.isIgnoreExitActions(), transition.getName());
            }
        }
        catch (DSEException dsee)
        {
            // All DSEExceptions from the queue loop reach the caller as critical errors, with this
            // state's name.
            throw new DSEInvalidArgumentException (DSEException.critical, name,  dsee.toString(), dsee);
        }
    }

    /**
     * @param newConsequentiality the consequentiality of the state
     */
    public void setConsequentiality (String newConsequentiality)
    {
        consequentiality = newConsequentiality;
    }

    /**
     * Sets the context for this state.
     * 
     * @param newContext the Context object of this state.
     */
    public void setContext (Context newContext)
    {
        stateContext = newContext;
    }

    /**
     * Sets the context tag for this state.
     * 
     * @param newContextTag the Tag that is the serialized form of the Context of this state.
     */
    public void setContextTag (Tag newContextTag)
    {
        contextTag = newContextTag;
    }

    /**
     * @param newInterStateFormatTag
     */
    public void setInterStateFormatTag (Tag newInterStateFormatTag)
    {
        interStateFmt = newInterStateFormatTag;
    }
    
    public void setKeepContext (boolean keep)
    {
        keepCtxt = keep;
    }    

    public void setFinalPage (String newFinalPage)
    {
        finalPage = newFinalPage;
    }   
    
    public void setIgnoreReturnType (boolean newIgnoreReturnType)
    {
        ignoreReturnType = newIgnoreReturnType;
    }

    /**
     * @param newInputFormatTag the Tag instance holding the data mapping format for processing input messages
     */
    public void setInputFormatTag (Tag newInputFormatTag)
    {
        inputFormatTag = newInputFormatTag;
    }

    /**
     * @param newOutputFormatTag the Tag instance holding the data mapping format for processing output messages
     */
    public void setOutputFormatTag (Tag newOutputFormatTag)
    {
        outputFormatTag = newOutputFormatTag;
    }

    /**
     * Null the format references
     */
    @Override
    public void terminate()
    {
        // Only the format tags are cleared here. Context, context tag and the inter-state format
        // remain set.
        super.terminate();
        inputFormatTag = null;
        outputFormatTag = null;
    }

}
