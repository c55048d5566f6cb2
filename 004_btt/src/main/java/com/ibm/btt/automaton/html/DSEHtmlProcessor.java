package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.Queue;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.ext.DSEOperationState;
import com.ibm.btt.base.Context;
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
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorNotifier;

import java.io.IOException;
import java.util.Enumeration;

/**
 *
 * DSEHtmlProcessor
 *
 *
 * This is the processor class for use with html pages. It drives the
 * states of the state machine and keeps their contexts and the
 * processor context up to date with the data of the requests.
 *
 */
public class DSEHtmlProcessor extends DSEProcessor implements InterStateFormatEnabledProcessor
{

  /** ID used to signify dse html processor tracing */
  public static final String COMPID = "#HTML";

  /**
   * Internal processor type for this processor. Needed by the processor
   * factory
   */
  public static final String HTML = "html";

  /**
   * Value which signifies an undefined consequential status of a state
   */
  final public static String CONSEQ_UNDEFINED = "conseq_undef";

  /**
   * Value which signifies that switching to a state will change the
   * consequential status of the processor to true
   */
  final public static String CONSEQ_TRUE = "conseq_true";

  /**
   * Value which signifies that switching to a state will change the
   * consequential status of the processor to false
   */
  final public static String CONSEQ_FALSE = "conseq_false";

  /** Value used to lookup the error page corresponding to this processor */
  public static final String CONSEQ_ERROR_PAGE = "conseqErrorPage";

  /** Used to determine the cross validator used on this processor's data */
  public static final String XVALIDATION = "xValidation";

  /**
   * Used to determine the default timeout length for this processor. This value
   * is only used if the current web page does not contain an extension of the
   * timeout event.
   */
  public static final String PROCESSTIMEOUT = "processorTimeout";

  /** Name used for the delegation of the validation assessment */
  public static final String DELEGATEVALASSESSMENT = "delegateValAssessment";

  /**
   * Status used to signify that the processor is in the midst of an important
   * consequential series of states.
   */
  public static final String CONSEQUENTIAL = "_consequential";

  /**
   * Status used to signify that the processor is aborting.
   */
  public static final String ABORTING = "_aborting";

  /** The parent processor control that this instance belongs to */
  private String parentId = null;

  /** The validator used to cross validate business data from this processor */
  private ProcessorXValidate xValidator = null;

  /** The response to provide if there was an error while entering a consequential state */
  private String conseqErrorResponse = null;

  /**
   * The timeout value for this processor. This is the default timeout value
   * used if the current web page does not have a timeout transition.
   */
  private Long processorTimeout = null;

  /** Application Session Id of the owner of this processor */
  protected String parentSessionId = null;

  /** Application Id of the owner of this processor */
  protected String parentAppSessionId = null;

  /** Store a previous action context for use in copying save variables on 
    * a navigation, until the next state is ready to be reached.
    */
  protected Context prevActionContext = null;

  /** Store the inter state format tag for use between a state switch, 
    * and the time when the target state's context is available
    */
  protected Tag isFormatTag = null;

  /**
   * Default HtmlProcessor constructor
   */
  public DSEHtmlProcessor()
  {
    super();
  }

  /**
   * HtmlProcessor constructor using a name for the processor
   *
   * @param name
   *            Name to be associated with this processor.
   */
  public DSEHtmlProcessor(String name)
  {
    super(name);
  }

  /**
   * HtmlProcessor constructor using a name for the processor and a state
   * machine name.
   *
   * @param name
   *            Name to be associated with this processor.
   * @param stateMachineName
   *            Name of the state machine
   */
  public DSEHtmlProcessor(String name, String stateMachineName)
  {
    super(name, stateMachineName);
  }

  /**
   * HtmlProcessor constructor using a boolean specifying whether the processor
   * catch its exceptions or not
   *
   * @param disableExceptionCatching
   *            Flag used to signify that exceptions should be caught
   */
  public DSEHtmlProcessor(boolean disableExceptionCatching)
  {
    super(disableExceptionCatching);
  }

  /**
   * Aborts this processor. The processor will stop transitioning after it has
   * completed it's current state
   */
  @Override
  public void abort() throws DSEProcessorException
  {
    // The status is set before the inherited abort runs, so checks made during that abort already
    // see ABORTING.
    setStatus(ABORTING);
    super.abort();
  }

  /**
   * Add the specified elements from the processor context to the transition context.
   * @param trCtx The transition context the elements will be added to
   * @param elementNames The array of element names to add
   * @param numOfElements The number of elements to add
   */
  protected void addElementsToTransitionContext(Context trCtx,
      String[] elementNames, int numOfElements) throws DSEInvalidRequestException
  {
    KeyedCollection colleTrCtx = trCtx.getKeyedCollection();
    // numOfElements must not exceed elementNames.length, or an ArrayIndexOutOfBoundsException
    // escapes, because array access sits outside the try.
    for (int i=0; i<numOfElements; i++)
    {
      String elemName = elementNames[i];
      try
      {
        DataElement tmpElem = getContext().getElementAt(elemName);
        // A clone of the processor element supplies the value, so the processor's element itself
        // is never handed to the transition context. How deep the value is copied depends on
        // DataElement.clone.
        colleTrCtx.setValueAt(elemName, ((DataElement) tmpElem.clone()).getValue());
        // The empty previous name marks the top level. setTypedDataInfo then copies error info,
        // descriptor, state and parameters along every dot level of the name.
        setTypedDataInfo(trCtx, elemName, "");
      }
      catch (Exception e)
      {
        if (Trace.doTrace(COMPID, 512, 8))
          Trace.trace(COMPID, 512, 8, Settings.getTID(),
            "Unable to add DataElement in the transition context"
              + " because it has not been found in the processor context: "
              + elemName);
      }
    }
  }

  /**
   * Changes to the state represented by this name.
   *
   * @param stateToName
   *            The name of the state we wish to switch to.
   *
   */
  @Override
  public void changeState(String stateToName) throws DSEProcessorException
  {
    changeState(stateToName, false, (TransitionDescriptor) null);
  }

  /**
   * Changes to the state represented by this name.
   *
   * @param stateToName
   *            The name of the state we wish to switch to.
   * @param ignoreEntryActions
   *            A boolean indicating whether or not the entry actions for the
   *            new state should be ignored or not.
   *
   */
  @Override
  public void changeState(String stateToName, boolean ignoreEntryActions)
      throws DSEProcessorException
  {
    TransitionDescriptor currentTransition = new TransitionDescriptor();
    currentTransition.setIgnoreEntryActions(ignoreEntryActions);
    changeState(stateToName, false, currentTransition);
  }

  /**
   * Changes to the state represented by this name. The transition descriptor
   * associated with the new state is looked up by the transition name in the
   * current state. If it cannot be found, the switch continues without one.
   *
   * @param stateToName
   *            The name of the state we wish to switch to.
   * @param activateState
   *            A boolean indicating whether or not the new state is
   *            activated after the switch.
   * @param strTransitionName
   *            The name of the "current" event which triggers the new state.
   *
   */
  public void changeState(String stateToName, boolean activateState,
      String strTransitionName) throws DSEProcessorException
  {
    TransitionDescriptor currentTransition = null;
    try
    {
      currentTransition = (TransitionDescriptor) getCurrentState().getTransitions().get(strTransitionName);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "DSEHtmlProcessor.changeState: Could not find a transition named ("
                + strTransitionName + ") in current state."
                + " Processing will continue, but errors may result");
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
    }

    changeState(stateToName, activateState, currentTransition);
  }

  /**
   * Changes to the state represented by this name.
   *
   * @param stateToName
   *            The name of the state we wish to switch to.
   * @param activateState
   *            A boolean indicating whether or not the new state is
   *            activated after the switch.
   * @param currentTransition
   *            The transition information associated with the event triggering
   *            this state change
   *
   */
  public void changeState(String stateToName, boolean activateState,
      TransitionDescriptor currentTransition) throws DSEProcessorException
  {
    Tag stateTag = null;

    State workingState = null;
    boolean useCurrentTransition = false;
    String consequentiality = CONSEQ_UNDEFINED;
    Tag inputTag = null;
    Tag interStateTag = null;
    Context trContext = null;
    Context pgContext = null;

    try
    {
      stateTag = getStateTag(stateToName);
      workingState = getStateInstance(getCurrentState(), stateTag);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while obtaining a state instance for: "
                + stateToName);
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      // currentTransition may be null here, as it is when changeState(String) is called, and then
      // building this message throws NullPointerException instead of the intended
      // DSEProcessorException.
      throw new DSEProcessorException(DSEException.critical, null,
                            "Exception caught while obtaining a state instance from the transition: "
                                + currentTransition.getName() + " in the processor: "
                                + getName() + ", the exception is: " + e.toString());
    }

    /*
     * This stuff is only needed if the transition we are changing to is an
     * HtmlTransitionDescriptor
     */
    try
    {
      // A null currentTransition leaves the defaults in place. A non-html descriptor is absorbed
      // by the catch below, and it leaves the values read so far in place.
      if (currentTransition != null)
        useCurrentTransition = currentTransition.isIgnoreEntryActions();

      // The cast comes after isIgnoreEntryActions, so for a plain TransitionDescriptor the ignore
      // flag is still taken, while consequentiality and inputTag keep their defaults.
      if (currentTransition != null)
        consequentiality = ((HtmlTransitionDescriptor) currentTransition).getConsequentiality();

      // this next statement is needed for context validation via transitions
      if (currentTransition != null)
        inputTag = ((HtmlTransitionDescriptor) currentTransition).getInputFormatTag();
      
      // get currentState context for mapping later...
      if ((getCurrentState() instanceof DSEHtmlState) && (((DSEHtmlState)getCurrentState()).getContext() != null))
      {
        trContext = ((DSEHtmlState) getCurrentState()).getContext();
      }

      /*
       * Map the data into the context of the new state when it is an html
       * state and an inter state format is available.
       */
      if ( workingState instanceof DSEHtmlState )
      {
        // The transition's inter state format takes priority over the one declared on the target
        // state.
        if (currentTransition != null)
          interStateTag = ((HtmlTransitionDescriptor) currentTransition).getInterStateFormatTag();
        if (interStateTag == null)
        {
          interStateTag = ((DSEHtmlState) workingState).getInterStateFormatTag();
        }
        pgContext = ((DSEHtmlState) workingState).getContext();

        // try data mapping
        if (interStateTag != null)
        {
          try
          {
            // The mapping source is this.getContext(), which at this point still resolves to the
            // current, outgoing state's context, because the current state has not been switched
            // yet.
            if (trContext != null && pgContext != null)
            {
              doDataMapping(interStateTag, this.getContext(),pgContext);
              InterStateFormatSupport.clearInfoForFormat(this);
            }
            else 
            {
              // With no outgoing state context, the context saved by the last user action is used
              // as the source instead.
              if (getPrevActionContext() != null && pgContext != null)
                {
                   doDataMapping(interStateTag,
                                 getPrevActionContext(),
                                 pgContext);
                   InterStateFormatSupport.clearInfoForFormat(this);
                }
                else
                {
                  // When no target context exists yet, the format tag and source context are
                  // stored so that the mapping can run once the target context is available.
                  InterStateFormatSupport.storeFormatTag(this, interStateTag);
                  InterStateFormatSupport.checkAndAssignActionCotext(this,trContext);
                } 
            }
          }
          catch (DSEException e)
          {
            if (Trace.doTrace(COMPID, 512, 8))
            {
              Trace.trace(COMPID, 512, 8, Settings.getTID(),
                  "DSEHtmlProcessor: Unable to map data into the new state " + getCurrentState().getName());
              Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
            }
          }
        }
        else  // data mapping not required
        {
             // Stale stored format info from an earlier switch is cleared, so that it cannot be
             // applied to this state.
             InterStateFormatSupport.clearInfoForFormat(this);
        }    
      }
    }
    catch (ClassCastException e)
    {
      // Do nothing
    }

    /*
     * Make sure the new state knows its processor
     */
    if (workingState.getProcessor() == null)
    {
      workingState.setProcessor(this);
    }

    /*
     * Set the use of entry actions
     */
    workingState.setIgnoreEntryActions(useCurrentTransition);

    // This must run before the old state is terminated and the status is read, because the
    // legality checks depend on CONSEQUENTIAL.
    setProcessorConsequentialState(workingState, consequentiality);

    /*
     * Keep the input format of the transition on the new state.
     */
    try
    {
      if (inputTag != null)
      {
        ((DSEHtmlState) workingState).setInputFormatTag(inputTag);
      }
    }
    catch (ClassCastException ce)
    {
      ((DSEOperationState) workingState).setInputFormatTag(inputTag);
      if (Trace.doTrace(COMPID, 512, 2))
      {
        Trace.trace(COMPID, 512, 2, Settings.getTID(),
            "State " + stateToName + " is not an HtmlState");
      }
    }

    /*
     * At this point, we will terminate the current state and switch into the
     * new state.
     */
    try
    {
      if (trContext != null)
      {
        // The outgoing state's context is unchained before termination, so it no longer resolves
        // names through the processor context.
        trContext.unchain();
      }
      if (getCurrentState() != null)
      {
        getCurrentState().terminate();
        if (Trace.doTrace("#AUTO", 1024, 32))
          Trace.trace("#AUTO", 1024, 32, 
                      Settings.getTID(),"Processor:"+getName() + " terminate the state:"
                                 + getCurrentState().getName());
      }
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 512, 8))
      {
        Trace.trace(COMPID, 512, 8, Settings.getTID(),
            "DSEHtmlProcessor: Unable to terminate old state " + getCurrentState().getName()
                + " while switching to the new state " + stateToName);
        Trace.trace(COMPID, 512, 8, Settings.getTID(), e);
      }
    }

    /*
     * To change state, first we must set the current state to the new state,
     * chain in the new context and set the new state type, then enter the state
     * if needed.
     */
    setCurrentState(workingState);
    if (pgContext != null)
    {
      try
      {
        // The new page context is chained to the processor context, not to getContext().
        // getContext() now returns the page context itself, so chaining to it would make the
        // context its own parent.
        pgContext.chainTo(getProcessorContext());
      }
      catch (DSEInvalidRequestException e)
      {
        throw new DSEProcessorException(e.getSeverity(), e.getCode(), e
            .getMessage());
      }
    }
    if (getCurrentState().getType() != null)
    {
      setCurrentStateType(getCurrentState().getType());

      if (getCurrentState().getType().equals("final"))
      {
        ((DSEHtmlState) getCurrentState()).setIgnoreReturnType(true);
      }
    }

    // The queue is cleaned after the switch, so any events queued for the old state are dropped
    // before the new state can be activated.
    if (cleanQueueOnSwitch)
    {
      cleanEventQueue();
    }

    /*
     * Now we enter the state's activities if requested.
     */
    if (activateState)
    {
      try
      {
        if (Trace.doTrace("#AUTO", 1024, 32))
          Trace.trace("#AUTO", 1024, 32, 
                      Settings.getTID(),"Processor:"+getName() + " enter the state:"
                                 + getCurrentState().getName());
        getCurrentState().activate();
      }
      catch (Exception e)
      {
        if (Trace.doTrace(COMPID, 256, 8))
        {
          Trace.trace(COMPID, 256, 8, Settings.getTID(),
              "DSEHtmlProcessor: Exception caught while activating new state: "
                  + stateToName);
          Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
        }
      }
    }
  }

  /* 
   * Sets the delegate validation assessment flag of the transition from the
   * run-time parameters of the transition in the current state.
   */
  protected void checkDelValidationAssessmentFlag(HtmlTransitionDescriptor currentTransition,
      String transitionName, String sessionID)
  {
    HtmlStateInfo stateInfo = null;

    HtmlProcessorManager procManager = HtmlProcessorManager.getUniqueHTMLInstance();
    HtmlProcessorInfo procInfo = procManager.getInfo(sessionID, processorId);
    if (procInfo != null)
    {
      stateInfo = procInfo.getCurrentStateInfo();
    }

    if (stateInfo != null)
    {
      String value;

      value = stateInfo.getTransitionParameter(transitionName,
          "dse_delegateValAssessment");

      if (value != null)
      {
        if (value.equals("true"))
          currentTransition.setDelegateValAssessment(true);
        else
          currentTransition.setDelegateValAssessment(false);
      }
    }
  }
  
  /*
   * Utility method to do data mapping from one context to another.
   */
  protected void doDataMapping(Tag formatTag, Context srcContext, Context targetContext)
      throws DSEException
  {
    DataMapperFormat dmFormat = null;
    try
    {
      // first convert format tag to dataMapperFormat
      dmFormat = (DataMapperFormat) FormatElement.getExternalizer()
          .convertTagToObject(formatTag);

      // now use format to map data
      dmFormat.mapContents(srcContext, targetContext);
      FormatExternalizer.putIntoCache(dmFormat);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace
            .trace(
                COMPID,
                256,
                8,
                Settings.getTID(),
                "Exception caught while mapping data between source and target contexes.Format = "
                    + dmFormat
                    + "; Source = "
                    + srcContext
                    + "; Target = "
                    + targetContext);
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      throw new DSEException(DSEException.critical, null,
          "Exception caught while mapping data between source and target contexes: "
              + e.getMessage());
    }
  }

  /**
   * Used to determine whether a particular state switch is legal given the
   * current state.
   *
   * @param stateName
   *            The name of the state to check for validity.
   */
  public boolean checkLegalSwitch(String stateName)
  {
    boolean isLegal = true;
    State workingState = null;
    TransitionDescriptor currentTransition = null;

    try
    {
      Tag stateTag = getStateTag(stateName);
      workingState = getStateInstance(getCurrentState(), stateTag);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught when initializing state: " + stateName);
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
    }

    // This overload always passes a null transition, so the state's own consequentiality is the
    // only input.
    isLegal = checkLegalSwitch(workingState, currentTransition);

    return isLegal;
  }

  /**
   * Used to determine whether a particular switch from the indicated transition
   * is legal given the current state. A switch is not legal while the processor
   * is consequential and neither the state nor the transition define a
   * consequentiality.
   *
   * @param stateName
   *            The name of the state to check for validity.
   * @param transitionName
   *            Name the transition triggering the state switch check
   */
  public boolean checkLegalSwitch(String stateName, String transitionName)
  {
    boolean isLegal = true;
    State workingState = null;
    TransitionDescriptor currentTransition = null;

    try
    {
      Tag stateTag = getStateTag(stateName);
      workingState = getStateInstance(getCurrentState(), stateTag);

      // The transition is looked up on the current state, as changeState does.
      currentTransition = (TransitionDescriptor) getCurrentState().getTransitions()
          .get(transitionName);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception when initializing state: " + stateName
                + " for event name " + transitionName);
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
    }

    isLegal = checkLegalSwitch(workingState, currentTransition);

    return isLegal;
  }

  /*
   * Decides the legality from the consequentiality of the state, or of the
   * transition if the state leaves it undefined.
   */
  protected boolean checkLegalSwitch(State workingState, TransitionDescriptor currentTransition)
  {
    boolean isLegal = true;
    String consequentiality = CONSEQ_UNDEFINED;

    try
    {
      consequentiality = ((DSEHtmlState) workingState).getConsequentiality();

      // A null consequentiality from the state throws NullPointerException, which the catch
      // absorbs, and the value then stays CONSEQ_UNDEFINED.
      if (consequentiality.equals(CONSEQ_UNDEFINED))
      {
        consequentiality = ((HtmlTransitionDescriptor) currentTransition).getConsequentiality();
      }
    }
    catch (Exception e)
    {
      /*
       * HACK: This needs to be tightened up.
       */
    }

    // Switching is refused only while the processor is consequential and neither the state nor the
    // transition defines consequentiality. Everything else is allowed, including every case where
    // the casts fail.
    if (getStatus().equals(CONSEQUENTIAL) && consequentiality.equals(CONSEQ_UNDEFINED))
    {
      isLegal = false;
    }

    return isLegal;
  }

  /**
   * Closes this processor
   *
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   *                Object could not be closed because it could not be found.
   * @exception com.ibm.btt.base.DSEInvalidRequestException
   *                Object could not be closed
   */
  @Override
  public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException
  {
    // The processor context is unchained first. After this the queue is null, so events cannot be
    // queued until reinitialize supplies a new one.
    getProcessorContext().unchain();
    setEventQueue(null);
  }

  /**
   * Executes the automaton based on the current state and its transitions
   *
   * @exception com.ibm.btt.base.DSEInvalidArgumentException
   *                Invalid argument passed in
   * @exception com.ibm.btt.base.DSEProcessorException
   *                Executing the automaton caused an exception
   */
  @Override
  public void execute() throws DSEInvalidArgumentException,
      DSEProcessorException
  {
    setStatus("_running");

    /*
     * Loops continuously until encountering a state that returns control to
     * the caller.
     */
    while (true)
    {
      State state = getCurrentState();

      // A page, subFlow or final html state ends the loop. Every other state is activated, and its
      // activation is expected to move the processor to the next state, or the loop never ends.
      if (stateReturnsControl(state))
      {
        // A returning state has a non-null type, because stateReturnsControl returns false for a
        // null type.
        if (state.getType().equals("final"))
        {
          setStatus("_completed");
        }
        else
        {
          if (state instanceof DSEHtmlState)
          {
            if (Trace.doTrace("#AUTO", 1024, 32))
              Trace.trace("#AUTO", 1024, 32, 
                                 Settings.getTID(),"Processor:"+getName() + " enter the state:"
                                 + state.getName());
            // A page or subFlow state is activated once on the way out. Setting ignoreReturnType
            // afterwards means the next execute() call activates it as an ordinary state instead
            // of stopping at it at once.
            state.activate();
            ((DSEHtmlState) state).setIgnoreReturnType(true);
          }
        }
        break;
      }
      if (Trace.doTrace("#AUTO", 1024, 32))
        Trace.trace("#AUTO", 1024, 32, 
                    Settings.getTID(),"Processor:"+getName() + " enter the state:"
                               + state.getName());
      state.activate();
    }
  }

  /**
   * Executes the automaton based on the current state and the event name
   * specified from the current state
   *
   * @param eventName
   *            event being passed to this processor
   *
   * @exception com.ibm.btt.base.DSEInvalidArgumentException
   *                Invalid argument passed in
   * @exception com.ibm.btt.base.DSEProcessorException
   *                Executing the automaton caused an exception
   */
  public void execute(String eventName) throws DSEInvalidArgumentException,
      DSEProcessorException
  {
    int index = -1;

    // if the string passed in is a qualified name, then extract the
    // requesting
    // Module name and the event name
    index = eventName.indexOf(".");
    BTTProcessorEventObject event = null;
    // Only the first dot splits the name. "mod.ev.x" gives the module "mod" and the event "ev.x".
    if (index != -1)
    {
      String moduleName = eventName.substring(0, index);
      String rawEventName = eventName.substring(index + 1);
      BTTProcessorNotifier notifier = new BTTProcessorNotifier(false);
      notifier.setName(moduleName);
      event = new BTTProcessorEventObject(rawEventName, notifier);
    }
    else
    {
      // leave the event name alone, construct an event and
      // dispatch it to the current state
      event = new BTTProcessorEventObject(eventName, this);
    }

    State currentState = getCurrentState();
    currentState.dispatchEvent(event);

    // The event is dispatched before execute(), so the state can react to it before the loop
    // starts.
    execute();
  }

  /**
   * Get the error page to provide in the case of a caught invalid state
   *
   * @return The error response to provide
   */
  public String getConseqErrorResponse()
  {
    return conseqErrorResponse;
  }
  
  /** 
   * Gets the application session id of the owner of this processor
   * @return The application session id of the owner of this processor
   */
  public String getParentAppSessionId()
  {
    return parentAppSessionId;
  }

  /**
   * Gets the name of the parent that owns this processor
   * @return The name of the parent that owns this processor
   */
  public String getParentId()
  {
    return parentId;
  }

  /**
   *  Gets the session id of the parent that owns this processor
   * @return The session id of the parent that owns this processor
   */
  public String getParentSessionId()
  {
    return parentSessionId;
  }

  /**
   * Get the timeout length for this processor
   *
   * @return The timeout interval for this processor
   */
  public Long getProcessorTimeout()
  {
    return processorTimeout;
  }

  /*
   * Creates the state object described by the given state tag.
   */
  protected State getStateInstance(State currentState, Tag stateTag)
      throws Exception
  {
    return (State) DSEProcessor.getExternalizer().convertTagToObject(stateTag);
  }

  /**
   * Retrieves the context to use for the given transition. If no run-time
   * transition context information exists for the event, the default context
   * of the transition is returned.
   *
   * @param currentTransition The transition to obtain a context for
   * @param eventName The name of the event causing the transition
   * @param sessionId The session id associated with the client
   *
   * @return The context to use for the transition
   */
  public Context getTransitionContext(HtmlTransitionDescriptor currentTransition,
                                      String eventName, String sessionId)
      throws DSEInvalidRequestException
  {
    TCInfo tcInfo = null;
    HtmlProcessorManager procManager = null;
    HtmlProcessorInfo procInfo = null;
    HtmlStateInfo stateInfo = null;

    procManager = HtmlProcessorManager.getUniqueHTMLInstance();
    // Run-time transition context info is looked up per session and per processorId. With no info,
    // the statically configured transition context is used.
    procInfo = procManager.getInfo(sessionId, processorId);
    if (procInfo != null)
    {
      stateInfo = procInfo.getCurrentStateInfo();
      if (stateInfo != null)
      {
        tcInfo = stateInfo.getTCInfo(eventName);
        if (tcInfo != null)
        {
          Context trCtx = null;
          KeyedCollection colleTrCtx = null;
          
          trCtx = currentTransition.getContext();
          if (trCtx != null)
          {
            colleTrCtx = trCtx.getKeyedCollection();
            // Dynamic is switched on so that setValueAt in addElementsToTransitionContext can add
            // names the configured context does not define yet.
            colleTrCtx.setDynamic(true);
          }
          
          int len = tcInfo.getCreateElementsLength();
          if (len > 0)
          {
            String[] elementsToAdd = tcInfo.getCreateElements();
            // The create list always starts a new, empty, dynamic context, and the transition's
            // own configured context is dropped. The add and remove lists then work on whichever
            // context is current.
            trCtx = new Context();
            colleTrCtx = new KeyedCollection();
            colleTrCtx.setDynamic(true);
            trCtx.setKeyedCollection(colleTrCtx);
            addElementsToTransitionContext(trCtx, elementsToAdd, len);
          }
          
          len = tcInfo.getAddElementsLength();
          if (len > 0)
          {
            String[] elementsToAdd = tcInfo.getAddElements();
            if (trCtx == null)
            {
              trCtx = new Context();
              colleTrCtx = new KeyedCollection();
              colleTrCtx.setDynamic(true);
              trCtx.setKeyedCollection(colleTrCtx);
            }
            addElementsToTransitionContext(trCtx, elementsToAdd, len);
          }

          len = tcInfo.getRemoveElementsLength();
          if (len > 0)
          {
            String[] elementsToRemove = tcInfo.getRemoveElements();
            // Removing from a context that did not exist yet has nothing to remove, but the caller
            // still receives a new, empty, non-null context.
            if (trCtx == null)
            {
              trCtx = new Context();
              colleTrCtx = new KeyedCollection();
              colleTrCtx.setDynamic(true);
              trCtx.setKeyedCollection(colleTrCtx);
            }
            removeElementsFromTransitionContext(colleTrCtx, elementsToRemove, len);
          }
          // Once run-time info exists for the event, the result can still be null, when the
          // transition has no context and all three lists are empty.
          return trCtx;
        }
        else
        {
          return currentTransition.getContext();  
        }
      }
      else
      {
        return currentTransition.getContext();  
      }
    }
    else
    {
      return currentTransition.getContext();  
    }
  }

  /**
   * Get the cross validator associated with this processor
   *
   * @return The cross validator associated with this processor
   */
  public ProcessorXValidate getXValidator()
  {
    return xValidator;
  }

  /**
   * Returns the position in the string of the first dot separated part that
   * is an integer, or -1 if no integer could be found.
   *
   * @return The position of the integer in the string.
   * @param testString
   *            The string from which an integer is to be extracted.
   */

  public int indexOfInteger(String testString)
  {
    int retVal = -1;
    // The loop works on a copy so that the final lookup can still search the untouched testString.
    String infoString = new String(testString);
    int posFrom = infoString.indexOf('.');
    while (posFrom != -1)
    {
      String idxString = "";
      try
      {
        idxString = infoString.substring(0, posFrom);
        // Only parts that end at a dot are tested, so a trailing integer never counts. "list.3"
        // returns -1, while "list.3.name" returns 5.
        retVal = Integer.parseInt(idxString);
        break;
      }
      catch (NumberFormatException e)
      {
      }
      infoString = infoString.substring(posFrom + 1, infoString.length());
      posFrom = infoString.indexOf('.');
    }
    // A part that parses to -1, as in "a.-1.b", is reported the same way as a string with no
    // integer part.
    if (retVal == -1)
      return (-1);
    // The returned position is where the integer's text first occurs in the whole string, which
    // can come earlier than the matching part. In "a3.3.x" the part "3" is found, but indexOf
    // returns 1, the position inside "a3".
    return testString.indexOf(new Integer(retVal).toString());
  }

  /**
   * Initializes this object from a tag
   *
   * @param tag
   *            The tag to initialize this object from
   *
   * @return The object initialized
   *
   * @exception java.io.IOException
   *                I/O Exception caught
   * @exception com.ibm.btt.base.DSEException
   *                Generic DSE Exception caught
   */
  @Override
  public Object initializeFrom(Tag tag) throws IOException, DSEException
  {
    super.initializeFrom(tag);
    
    TagAttribute tagAttribute;
    String name;
    String value;

    Enumeration e = tag.getAttrList().elements();

    while (e.hasMoreElements())
    {
      tagAttribute = (TagAttribute) e.nextElement();
      name = tagAttribute.getName();
      value = (String) tagAttribute.getValue();

      /*
       * At this point we set parameters related to this processor: the error
       * page, the timeout and the cross validator.
       */
      if (name.equals(CONSEQ_ERROR_PAGE))
      {
        setConseqErrorResponse(value);
      }

      if (name.equals(PROCESSTIMEOUT))
      {
        // A timeout that is not numeric throws NumberFormatException and stops the initialization.
        setProcessorTimeout((Long.valueOf(value)));
      }

      if (name.equals(XVALIDATION))
      {
        try
        {
          // The validator class needs a public no-argument constructor. Any failure becomes a
          // critical DSEException.
          setXValidator((ProcessorXValidate) (Class.forName(value)).newInstance());
        }
        catch (Exception classException)
        {
          if (Trace.doTrace(COMPID, 256, 32))
          {
            Trace
                .trace(
                    COMPID,
                    256,
                    32,
                    Settings.getTID(),
                    "DSEHtmlProcessor.initializeFrom(Tag): Exception was caught while creating validator class");
          }
          throw new DSEException(
              DSEException.critical,
              null,
              "Exception caught while obtaining validator class: "
                  + classException.getMessage());
        }
      }
    }
    return this;
  }

  protected boolean isSystemValue(String fieldName)
  {
    // Request names starting with "dse_" carry control data, such as the event name and session
    // id, and are kept out of field validation.
    if( fieldName == null )
        return false;
    
    if( fieldName.startsWith( "dse_" ) )
        return true;
    
    return false;
  }
  
  /**
   * Reinitializes this processor by giving it a new, empty event queue.
   */
  @Override
  public void reinitialize()
  {
    try
    {
      setEventQueue(new Queue());
    }
    catch (Exception e)
    {
      if (Trace.doTrace("#AUTO", 256, 8))
      {
        Trace.trace("#AUTO", 256, 8, Settings.getTID(),
                    "Exception caught while reinitializing the processor: " +
                    processorName + ". The processor is not reinitialized. Exception: "
                                    + e);
      }
    }
  }

  // Remove specified elements from transition context 
  protected void removeElementsFromTransitionContext(
                                KeyedCollection colleTrCtx, 
                                String[] elementNames,
                                int numOfElements)
  {
    for (int i=0; i<numOfElements; i++)
    {
      String elemName = elementNames[i];
      try
      {
        colleTrCtx.removeElementAt(elemName);  
      }
      catch (Exception e)
      {
        if (Trace.doTrace(COMPID, 512, 8))
          Trace.trace(COMPID, 512, 8, Settings.getTID(),
            "Unable to remove DataElement in the transition context: "
              + elemName);
      }
    }
  }

  /**
   *  Get the temporary user action context used for save/resume purposes
   *  @return Context containing save fields
   */
   @Override
   public Context getPrevActionContext()
   {
      return prevActionContext;
   }

   /**
    *  Get the cached format to associate with the next state switch
    *  so format can be used with new state output, if inter-state mapping should occur
    *  @return Tag the format to use for mapping new state context
    */
   @Override
   public Tag getInterStateFormatTag()
   {
      return isFormatTag;
   }
   
   /**
    * Get the context of the current state, or the processor context if the
    * current state has none
    */
   @Override
   public Context getContext()
   {
     Context tmpCtx = null;
     
     // The current state's context, when present, shadows the processor context.
     // getProcessorContext() always returns the processor context.
     if ((getCurrentState() != null) && (getCurrentState() instanceof DSEHtmlState)
         && (((DSEHtmlState)getCurrentState()).getContext() != null))
     {
       tmpCtx = ((DSEHtmlState) getCurrentState()).getContext();
     }

     if (tmpCtx == null)
     {
   	   tmpCtx = super.getContext();
     }
     
     return tmpCtx;
   }
   
   /**
    * Get the processor context (not current state for this processor)
    */
    public Context getProcessorContext()
    {
      return super.getContext();
    }
   
   /**
     * Set the user input context corresponding to the latest call to .navigate()
     * used for save/resume purposes
     * @param currentContext Context for current user action input
     */
    @Override
    public void setPrevActionContext(Context currentContext)
    {
       prevActionContext = currentContext;
    }

    /**
     * Given a state switch between two states, provide the format
     * needed to translate data from the original state to the next.  If format is 
     * set, is should be used once target context available for processing new state.
     *
     * @param interStateFormat the Format to use for inter state data mapping.
     */
    @Override
    public void setInterStateFormatTag(Tag interStateFormat)
    {
      this.isFormatTag = interStateFormat;
    }   
  /**
   * Sets the error page response of this processor
   *
   * @param respString
   *            The response string to set
   */
  public void setConseqErrorResponse(String respString)
  {
    conseqErrorResponse = respString;
  }

  /** 
   * Sets the application sessionId that owns this processor.
   * @param id The application session id of the session that owns this 
   * processor
   */
  public void setParentAppSessionId(String id)
  {
      this.parentAppSessionId = id;
  }

  /**
   * Sets the name of the parent that owns this processor
   * @param name The name of the parent that owns this processor
   */
  public void setParentId(String name)
  {
    this.parentId = name;
  }

  /**
   * Sets the session id of the session that owns this processor
   * @param id The session id of the session that owns this processor
   */
  public void setParentSessionId(String id)
  {
    this.parentSessionId = id;
  }

  /**
   * Sets the consequential status of this processor based on the current state
   * and a transition
   *
   * @param workingState
   *            The state to process for changing the consequential status of
   *            this processor
   * @param consequentiality
   *            The consequentiality status of the transition leading to this
   *            state
   */
  protected void setProcessorConsequentialState(State workingState,
      String consequentiality)
  {
    String stateConseqStatus = CONSEQ_UNDEFINED;
    String currStatus = null;

    /**
     * Get the consequential status associated with the current state
     */
    try
    {
      stateConseqStatus = ((DSEHtmlState)workingState).getConsequentiality();
      if (stateConseqStatus.equals(CONSEQ_UNDEFINED))
      {
        stateConseqStatus = consequentiality;
      }
    }
    catch (Exception e)
    {
      /*
       * Hack. This needs to be redone later.
       */
    }
    // getStatus() must not return null, or the equals calls below throw NullPointerException.
    currStatus = getStatus();
    /*
     * Change the status based on the current status. As usual, we change the
     * status to the more "important" status, and we do not change the status
     * otherwise.
     */
    if (!currStatus.equals(CONSEQUENTIAL) && stateConseqStatus.equals(CONSEQ_TRUE))
    {
      setStatus(CONSEQUENTIAL);
    }
    if (currStatus.equals(CONSEQUENTIAL) && stateConseqStatus.equals(CONSEQ_FALSE))
    {
      setStatus("_running");
    }
  }

  /**
   * Set the timeout interval for this processor
   *
   * @param timeoutValue Timeout value to set for this processor
   */
  public void setProcessorTimeout(Long timeoutValue)
  {
    processorTimeout = timeoutValue;
  }

  /*
   * Copies the error info, descriptor, state and parameters of the processor
   * context elements to the matching elements of the transition context, so
   * that type specific validation can be run on them.
   *
   * @param trCtx the transition context associated with the current data
   * @param fieldName the fieldName whose info must be checked and updated
   * @param previousName the qualified name of the parent of the field
   */
  private void setTypedDataInfo(Context trCtx, String fieldName, String previousName)
      throws DSEObjectNotFoundException
  {
    // fields are separated by '.'; this next statement causes recursion if
    // the field has substructure.  This will continue until no subfield remains.
    int dotIndex = fieldName.indexOf(".");
    if (dotIndex == -1)  // found last field
    {
      String fullName = fieldName;
      if (!previousName.equals(""))
      {
        fullName = previousName + "." + fieldName;
      }

      // The leaf is assumed to be a DataField in both contexts. A different element type raises
      // ClassCastException, and addElementsToTransitionContext catches that and logs it as a
      // missing element.
      DataField tmpProcElem = (DataField) getContext().getElementAt(fullName);
      DataField tmpTrElem = (DataField) trCtx.getElementAt(fullName);

      if (tmpProcElem.getErrorInfo() != null)
      {
        tmpTrElem.setErrorInfo(tmpProcElem.getErrorInfo());
      }
      if (tmpProcElem.getDescriptor() != null)
      {
        tmpTrElem.setDescriptor(tmpProcElem.getDescriptor());
      }
      if (tmpProcElem.getState() != null)
      {
        tmpTrElem.setState(tmpProcElem.getState());
      }
      if (tmpProcElem.getParameters() != null)
      {
        tmpTrElem.setParameters(tmpProcElem.getParameters());
      }
    }
    else  // found substructured field
    {
      // if parent field's name is fully qualified, append it to the full name, otherwise, get
      // as is
      String fullName = previousName;
      if (fullName.length() > 0)
      {
        fullName += ".";
      }
      fullName += fieldName.substring(0, dotIndex);

      DataElement trElement = (DataElement) trCtx.getElementAt(fullName);
      DataElement procElement = (DataElement) getContext().getElementAt(fullName);

      // only fill in what the transition element does not have yet
      if (procElement.getErrorInfo() != null && trElement.getErrorInfo() == null)
         trElement.setErrorInfo(procElement.getErrorInfo());
      if (procElement.getDescriptor() != null && trElement.getDescriptor() == null)
         trElement.setDescriptor(procElement.getDescriptor());
      if (procElement.getState() != null && trElement.getState() == null)
         trElement.setState(procElement.getState());
      if (procElement.getParameters() != null && trElement.getParameters() == null)
         trElement.setParameters(procElement.getParameters());

      // The recursion descends one dot level per call. For "a.b.c" the calls see ("b.c", "a") and
      // then ("c", "a.b"), and the leaf is looked up as "a.b.c".
      setTypedDataInfo(trCtx, fieldName.substring(dotIndex + 1), (previousName.length()>0 ? previousName+"." : "")
                                                                 + fieldName.substring(0,dotIndex));
    }
  }

  /**
   * Set the cross validator for this processor
   *
   * @param theValidator Cross validator to set for this processor
   */
  public void setXValidator(ProcessorXValidate theValidator)
  {
    xValidator = theValidator;
  }

  /**
   * Determines whether a returning state should return control to the calling
   * state-machine or continue processing its corresponding state-machine.
   *
   * @param state
   *            The state that might return
   *
   */
  public static boolean stateReturnsControl(State state)
  {
    /*
     * Only html states of type page, subFlow or final return control back to
     * the caller, unless they ignore their return type; all others continue
     * to process.
     */
    if (!(state instanceof DSEHtmlState))
    {
      return false;
    }

    DSEHtmlState htmlState = ((DSEHtmlState) state);
    try
    {
      // Exceptions raised during this check are only traced, and the method then returns false,
      // which lets the processor keep running.
      if (htmlState.isIgnoreReturnType())
        return false;
      String stateType = state.getType();
      if (stateType == null)
      {
        return false;
      }
      return (stateType.equals("page")
          || stateType.equals("subFlow") || stateType
          .equals("final"));
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while parsing the state: " + state.getName());
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
    }
    return false;
  }

  /**
   * Updates the context of this object from the specified context.
   *
   * @param aContext
   *            The context to use to update this object's context. Nothing
   *            is done if it is null.
   * @exception com.ibm.btt.base.DSEObjectNotFoundException
   *                Element not found because the request is not about this
   *                object
   * @exception com.ibm.btt.base.DSEException
   *                Error while updating this object's context
   */

  public void updateContext(Context aContext)
      throws DSEObjectNotFoundException, DSEException
  {
    if (aContext == null)
    {
      return;
    }

    Hashtable tmpElemsToUpdate = null;
    DataElement tmpDE = null;

    // Both the keys and the lookups use nested qualified names. Plain keyed collections are
    // skipped, since their leaves appear as entries of their own.
    tmpElemsToUpdate = aContext.getKeyedCollection()
            .calculeNestedQualifiedElements();
    Context procCtx = getContext();
    Enumeration elemsToUpdate = tmpElemsToUpdate.keys();
    while (elemsToUpdate.hasMoreElements())
    {
      String key = (String) elemsToUpdate.nextElement();
      tmpDE = (DataElement) tmpElemsToUpdate.get(key);

      if (tmpDE instanceof HtmlIndexedCollection)
      {
        HtmlIndexedCollection requestDataElement = (HtmlIndexedCollection) tmpDE;
        // The lookup uses the simple name, not the qualified key, so a nested indexed collection
        // resolves only if that name is reachable from the context.
        IndexedCollection conteDataElem = (IndexedCollection) procCtx
            .getElementAt(tmpDE.getName());
        Enumeration localEnum = requestDataElement.getElements().elements();
        while (localEnum.hasMoreElements())
        {
          DataElement theIndexedCollectionElement = (DataElement) localEnum
              .nextElement();
          // Request entries are appended, never merged, so each call grows the processor's indexed
          // collection.
          conteDataElem.addElement(theIndexedCollectionElement);
        }
      }
      else if (tmpDE instanceof DataCollection)
        ;
      else
      {

        Hashtable stateParms = tmpDE.getParameters();
        Object ignoreValidationResults = null;
        if (stateParms != null)
        {
          ignoreValidationResults = stateParms.get("dse_ignoreValidationResults");

        }

        // With dse_ignoreValidationResults set to "true", the stored value stays as it was, and
        // the raw input goes into the dse_inputObject parameter.
        if (ignoreValidationResults != null
            && ignoreValidationResults.equals("true"))
        {
          //put the invalid value into the processor context dataelement
          Object inputObject = stateParms.get("dse_inputObject");
          DataElement procCtxDataElement = procCtx.getElementAt(key);

          if (procCtxDataElement.getParameters() == null)
          {
            Hashtable params = new Hashtable(1);
            params.put("dse_inputObject", inputObject);
            procCtxDataElement.setParameters(params);
          }
          else
          {
            procCtxDataElement.getParameters().put("dse_inputObject",
                inputObject);
          }
        }
        else
        {
          //update the processor context with the validated value
          procCtx.setValueAt(key, tmpDE.getValue());
        }
      }
    }
  }

  /**
   * Update the app context of this processor from the given Automaton
   * KeyedCollection.
   *
   * @param collection
   *            The collection containing request data, which may include browser
   *            inputs tieing to context variables.
   * @return true if successful, otherwise false.
   */
  public boolean updateContext(KeyedCollection collection)
      throws DSETypeException, DSEObjectNotFoundException,
      DSEInvalidArgumentException
  {

    /*
     * Here we must take the auto collection, and using the transition context
     * which validates, set the current context to the new values of the
     * request.
     */
    boolean retrievedTransitionContext = true;

    Context tmpContext = null;
    TransitionDescriptor currDescriptor = null;

    String nextBTTEvent = (String) collection.getValueAt("dse_nextEventName");
    
    // dse_nextEventName must be present. A missing value throws NullPointerException here, because
    // the name is not checked.
    if (nextBTTEvent.indexOf(".") == -1)
    {
      // Transitions are keyed by "state.event". A bare event name is qualified with the current
      // state name, so "next" becomes "page1.next".
      nextBTTEvent = getCurrentState().getName() + "." + nextBTTEvent;
    }
    
    try
    {
      currDescriptor = (TransitionDescriptor) (getCurrentState()
          .getTransitions().get(nextBTTEvent));
    }
    catch (NullPointerException e)
    { 
    }

    if (currDescriptor == null)
    {
      throw new DSEInvalidArgumentException(DSEException.critical,
          "Html processor", "Unable to find a transition in the state: "
              + getCurrentState().getName()
              + " corresponding with the event name: " + nextBTTEvent);
    }

    // find matching context from current transition (if possible)
    // Set context to the processor Context, if the transition Context does not exist.
    if (currDescriptor instanceof HtmlTransitionDescriptor)
    {
      String sessionID = (String)collection.getValueAt("dse_sessionId");
      try
      {
        // Unlike the sessionID overload, this one passes the descriptor name as the event name for
        // the run-time context lookup, and it never checks the delegate validation assessment
        // flag.
        tmpContext = getTransitionContext((HtmlTransitionDescriptor) currDescriptor,
                                          currDescriptor.getName(), sessionID);
      }
      catch (DSEInvalidRequestException e)
      {
        throw new DSEInvalidArgumentException(e);
      }
    }

    if (tmpContext == null)
    {
      if (Trace.doTrace(COMPID, 512, 2))
      {
        Trace
            .trace(
                COMPID,
                512,
                2,
                Settings.getTID(),
                "Could not obtain a context for the transition to use for validation."
                    + " Using processor context instead. Transition = "
                    + currDescriptor.getName());
      }
      tmpContext = getContext();
      // Without a transition context the request is validated straight into the processor context,
      // so no chaining or copying back happens later.
      retrievedTransitionContext = false;
    }

    try
    {
      if (retrievedTransitionContext)
      {
        // The context may still be chained from an earlier request. It is unchained first so that
        // it can be chained to the current context.
        if ( tmpContext.isChained() )
          tmpContext.unchain();
        // getContext() here is the current state's context when it has one, so transition values
        // resolve against it and not against the processor context.
        tmpContext.chainTo(getContext());
      }
    }
    catch (DSEInvalidRequestException e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace
            .trace(
                COMPID,
                256,
                8,
                Settings.getTID(),
                "Exception caught while chaining transition context " + tmpContext
                    + " to processor context " + getContext());
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, null,
          "Exception caught while chaining transition context to processor context: " + e.toString());
    }

    try
    {
      if (retrievedTransitionContext == false)
        validate(collection, tmpContext);
      else
        validateFromTransition(collection, tmpContext);
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while validating data");
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }

      // We want to set the error messages to an empty object so that we know that
      // some kind of validation was done.
      try
      {
        // An empty array, not null, marks that validation ran and failed.
        tmpContext.setValueAt("dse_errorMessages", new String[0]);
      }
      catch (DSEException e1)
      {
        if (Trace.doTrace(COMPID, 256, 8))
        {
          Trace.trace(COMPID, 256, 8, Settings.getTID(), e1);
        }
      }

      return false;
    }

    try
    {
      xValidate(tmpContext, currDescriptor.getName());
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while cross validating data.");
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      return false;
    }

    // Update processor context from TC
    boolean skipValidation = true;
    try
    {
      if (retrievedTransitionContext)
      {
      	skipValidation = ((HtmlTransitionDescriptor)currDescriptor).isSkipValidation();
      	if (skipValidation)
      	{
          // With skipValidation set, the validated values are not copied back. The whole
          // transition context is instead stored in the current context under "dse_trCtx".
          DataField tField = new DataField();
          tField.setName("dse_trCtx");
          tField.setValue(tmpContext);
          getContext().addElement(tField);
      	}
      	else
      	{
          updateContext(tmpContext);
      	}
      }
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while updating processor context from transition context.");
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      return false;
    }

    try
    {
      // The unchain happens only on the success path. The early false returns above leave the
      // transition context chained, and the next request unchains it before chaining again.
      if (retrievedTransitionContext)
        tmpContext.unchain();
      return true;
    }
    catch (DSEInvalidRequestException e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace
            .trace(
                COMPID,
                256,
                8,
                Settings.getTID(),
                "Exception caught while unchaining transition's context "
                    + "from the processor's context. Exception: "
                    + e);
      }
      throw new DSEInvalidArgumentException(DSEException.harmless, null,
          "Exception caught while unchaining context; " + e.toString());
    }
  }

  /**
   * Update the app context of this processor from the given Automaton
   * KeyedCollection.
   *
   * @param collection
   *            The collection containing request data, which may include browser
   *            inputs tieing to context variables.
   * @param sessionID
   *            The session id associated with the client
   * @return true if successful, otherwise false.
   */
  public boolean updateContext(KeyedCollection collection, String sessionID)
      throws DSETypeException, DSEObjectNotFoundException,
      DSEInvalidArgumentException
  {

    /*
     * Here we must take the auto collection, and using the transition context
     * which validates, set the current context to the new values of the
     * request.
     */
    boolean retrievedTransitionContext = true;

    Context tmpContext = null;
    TransitionDescriptor currDescriptor = null;

    String nextBTTEvent = (String) collection.getValueAt("dse_nextEventName");
    
    if (nextBTTEvent.indexOf(".") == -1)
    {
      nextBTTEvent = getCurrentState().getName() + "." + nextBTTEvent;
    }
    
    try
    {
      currDescriptor = (TransitionDescriptor) (getCurrentState()
          .getTransitions().get(nextBTTEvent));
    }
    catch (NullPointerException e)
    { 
    }

    if (currDescriptor == null)
    {
      throw new DSEInvalidArgumentException(DSEException.critical,
          "Html processor", "Unable to find a transition in the state: "
              + getCurrentState().getName()
              + " corresponding with the event name: " + nextBTTEvent);
    }

    // find matching context from current transition (if possible)
    // Set context to the processor Context, if the transition Context does not exist.
    if (currDescriptor instanceof HtmlTransitionDescriptor)
    {
      // This must come before validation, because the flag it sets decides below whether
      // validation errors end the update.
      checkDelValidationAssessmentFlag((HtmlTransitionDescriptor) currDescriptor, nextBTTEvent, sessionID);
      try
      {
        tmpContext = getTransitionContext((HtmlTransitionDescriptor) currDescriptor,
                                          nextBTTEvent, sessionID);
      }
      catch (DSEInvalidRequestException e)
      {
        throw new DSEInvalidArgumentException(e);
      }
    }

    if (tmpContext == null)
    {
      if (Trace.doTrace(COMPID, 512, 2))
      {
        Trace
            .trace(
                COMPID,
                512,
                2,
                Settings.getTID(),
                "Could not obtain a context for the transition to use for validation."
                    + " Using processor context instead. Transition = "
                    + currDescriptor.getName());
      }
      tmpContext = getContext();
      retrievedTransitionContext = false;
    }

    try
    {
      if (retrievedTransitionContext)
      {
        if ( tmpContext.isChained() )
          tmpContext.unchain();
        tmpContext.chainTo(getContext());
      }
    }
    catch (DSEInvalidRequestException e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace
            .trace(
                COMPID,
                256,
                8,
                Settings.getTID(),
                "Exception caught while chaining transition context " + tmpContext
                    + " to processor context " + getContext());
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      throw new DSEInvalidArgumentException(DSEException.critical, null,
          "Exception caught while chaining transition context to processor context: " + e.toString());
    }

    try
    {
      if (retrievedTransitionContext == false)
        validate(collection, tmpContext);
      else
        validateFromTransition(collection, tmpContext);
    }
    catch (Exception e)
    {
      // When assessment is delegated, validation errors do not stop processing. The failed values
      // stay in the transition context for the delegate to judge.
      if (!(currDescriptor instanceof HtmlTransitionDescriptor) ||
      		(((HtmlTransitionDescriptor)currDescriptor).getDelegateValAssessment() == false))
      {
        if (Trace.doTrace(COMPID, 256, 8))
        {
          Trace.trace(COMPID, 256, 8, Settings.getTID(),
              "Exception caught while validating data");
          Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
        }
        // We want to set the error messages to an empty object so that we know that
        // some kind of validation was done.
        try
        {
          tmpContext.setValueAt("dse_errorMessages", new String[0]);
        }
        catch (DSEException e1)
        {
          if (Trace.doTrace(COMPID, 256, 8))
          {
            Trace.trace(COMPID, 256, 8, Settings.getTID(), e1);
          }
        }
  
        return false;
      }
    }

    try
    {
      xValidate(tmpContext, currDescriptor.getName());
    }
    catch (Exception e)
    {
      if (!(currDescriptor instanceof HtmlTransitionDescriptor) ||
      		(((HtmlTransitionDescriptor)currDescriptor).getDelegateValAssessment() == false))
      {
        if (Trace.doTrace(COMPID, 256, 8))
        {
          Trace.trace(COMPID, 256, 8, Settings.getTID(),
              "Exception caught while cross validating data.");
          Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
        }
        return false;
      }
    }

    // Update processor context from TC
    boolean skipValidation = true;
    try
    {
      if (retrievedTransitionContext)
      {
      	skipValidation = ((HtmlTransitionDescriptor)currDescriptor).isSkipValidation();
      	if (skipValidation)
      	{
          DataField tField = new DataField();
          tField.setName("dse_trCtx");
          tField.setValue(tmpContext);
          getContext().addElement(tField);
      	}
        else if (((HtmlTransitionDescriptor)currDescriptor).getDelegateValAssessment())
        {
          // Under delegation the transition context replaces the processor's context and stays
          // chained. For that reason the unchain below is skipped when the flag is set.
          setContext(tmpContext);

          // Flag the transition context as delegating its validation assessment
          DataField tField = new DataField();
          tField.setName("dse_delegateValAssessment");
          tField.setValue("true");
          tmpContext.addElement(tField);
        }
      	else
      	{
          updateContext(tmpContext);
      	}
      }
    }
    catch (Exception e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace.trace(COMPID, 256, 8, Settings.getTID(),
            "Exception caught while updating processor context from transition context.");
        Trace.trace(COMPID, 256, 8, Settings.getTID(), e);
      }
      return false;
    }

    try
    {
      // The cast is safe here, because retrievedTransitionContext can only be true after the html
      // branch produced a context.
      if (retrievedTransitionContext 
          && (((HtmlTransitionDescriptor)currDescriptor).getDelegateValAssessment() == false))
        tmpContext.unchain();
      return true;
    }
    catch (DSEInvalidRequestException e)
    {
      if (Trace.doTrace(COMPID, 256, 8))
      {
        Trace
            .trace(
                COMPID,
                256,
                8,
                Settings.getTID(),
                "Exception caught while unchaining transition's context "
                    + "from the processor's context. Exception: "
                    + e);
      }
      throw new DSEInvalidArgumentException(DSEException.harmless, null,
          "Exception caught while unchaining context; " + e.toString());
    }
  }

  /**
   * Validates the input from the web page against the given context and sets
   * the validated values in that context.
   *
   * @param collection
   *            The collection from the web page to validate
   * @param context
   *            The context to validate against
   * @exception com.ibm.btt.base.DSETypeException
   *                if the type doesn't match.
   */
  public void validate(KeyedCollection collection, Context context)
      throws DSEObjectNotFoundException, DSETypeException,
      DSEInvalidArgumentException
  {
    DataElement newElement = null;
    DSETypeException exception = null;
    int lastIndex = -1;
    String collectionField = null;
    
    ProcessorXValidate xValidator = getXValidator();
    Object invalidValue = null;
    
    Enumeration elements = collection.getEnumeration();
    while (elements.hasMoreElements())
    {
      DataElement requestDataElement = (DataElement) elements.nextElement();
      
      if( isSystemValue( requestDataElement.getName() ) )
          continue;
      
      try
      {

        // If the name is missing, DSEObjectNotFoundException moves on to the indexed collection
        // path below.
        newElement = context.getElementAt(requestDataElement.getName());
        //Remember the old value, in case this fails
        invalidValue = requestDataElement.getValue();
        Object value = newElement.validate(requestDataElement.getValue(),"html");
        
        // we want to make sure that if requestDataElement is a DataField, we need to go through
        // the xValidator 
        if (requestDataElement instanceof DataField)
        {
          // update the value of requestDataElement as well
          requestDataElement.setValue(value);
          // The cross validator sees the converted value, because the request field has already
          // been updated.
          if (xValidator != null)
            xValidator.validate(requestDataElement.getName(), (DataField)requestDataElement, context);         
        }
        
        // The context is updated only after the cross validator passes. A cross validation failure
        // of type DSETypeException leaves the old context value in place.
        newElement.setValue(value);
      }
      catch (DSEObjectNotFoundException oEx)
      {
        /*
         * Here, we will obtain the "parental" collection, and then add this to the collection.
         * this is used to update indexed collections from the input form element containing just
         * the index, rather than the entire object structure.
         */
        collectionField = requestDataElement.getName();
        lastIndex = indexOfInteger(collectionField);
        // A missing name with no integer part is an error for the whole request, and it ends
        // validation at once.
        if (lastIndex == -1)
          throw oEx;
        // The integer position is at least 1 here, since a leading integer has no dot before it
        // and indexOfInteger only tests parts that end at a dot. Subtracting one drops the
        // separating dot, so "list.3.name" gives the collection name "list" and the field name
        // "3.name".
        String collName = collectionField.substring(0, lastIndex - 1);
        DataField tField = new DataField();
        tField.setName(collectionField.substring(lastIndex));
        tField.setValue(requestDataElement.getValue());
        HtmlIndexedCollection importantColl = (HtmlIndexedCollection) context
            .getElementAt(collName);
        importantColl.setValueAt(collectionField.substring(lastIndex), importantColl.validate(tField));
      }
      catch (DSETypeException dEx)
      {
      	/*
      	 * This block of code is needed so that the input value DataElement contains the original
      	 * information (which in this case was erroneous) so that the presentation can present this
      	 * in the web page.
      	 */
      	if (requestDataElement.getValue() != invalidValue)
      	{
      		ErrorInfo info = newElement.getErrorInfo();
      		if (info == null)
      		{
      			newElement.setErrorInfo(new ErrorInfo(invalidValue));
      		}
      		else
      		{
      			info.setInputObject(invalidValue);
      		}

      	}
        if (exception == null)
        {
          exception = dEx;
        }
        else
        {
          // Type errors are chained, not thrown one at a time, so every field is validated and all
          // errors are reported together.
          exception = dEx.chainTo(exception);
        }
      }
    }
    if (exception != null)
    {
      throw exception;
    }
  }

  /**
   * Validates the dataelements of the request 'theRequest' against the
   * elements of the transition context 'theContext' and sets the validated
   * values in the transition context.
   *
   * @param theRequest
   *            The request to validate the presented dataelements with.
   * @param theContext
   *            The context to validate with.
   * @throws DSEException
   *             if one or more elements could not be validated.
   */
  public void validateFromTransition(KeyedCollection theRequest,
      Context theContext) throws DSEException
  {
    DataElement recvElement = null;
    DSETypeException exception = null;
    String qualName = null;
    /*
     * We will need to create a new collection of the elements in context,
     * validate them all, and then set each individual element in the current
     * context.
     */
    Hashtable elementsInTransition = theContext.getKeyedCollection().calculeNestedQualifiedElements();

    ProcessorXValidate xValidator = getXValidator();
    Object originalInput = null;
    
    Enumeration theEElems = elementsInTransition.keys();
    while (theEElems.hasMoreElements())
    {
      String elemKey = (String) theEElems.nextElement();
      DataElement dataElement = (DataElement) elementsInTransition
          .get(elemKey);
      // dataElement comes from the flattened copy, and dataElementContext is resolved through the
      // context. Parameters are read from the resolved one.
      DataElement dataElementContext = (DataElement) theContext
          .getElementAt(elemKey);

      // Keyed collections are not validated themselves, only their nested elements
      if (dataElement instanceof KeyedCollection)
        continue;
      
      Hashtable params = dataElementContext.getParameters();
      Object ignoreValidationResults = null;
      if (params != null)
      {
        ignoreValidationResults = params.get("dse_ignoreValidationResults");
      }

      try
      {
        if (dataElement instanceof HtmlIndexedCollection)
        {
          Enumeration findFields = theRequest.getEnumeration();
          while (findFields.hasMoreElements())
          {
            DataElement fieldElement = (DataElement) findFields.nextElement();
            qualName = fieldElement.getName();
            // A request field matches an indexed collection only with a dot on both sides of the
            // key, as in "x.list.2", so a leading collection name never matches.
            if (qualName.indexOf('.' + elemKey + '.') != -1)
            {
              int lastIndexOfInteger = indexOfInteger(qualName);
              if (lastIndexOfInteger != -1)
              {
                String collName = dataElement.getName();
                DataField tField = new DataField();
                tField.setName(qualName.substring(lastIndexOfInteger));
                tField.setValue(fieldElement.getValue());
                HtmlIndexedCollection importantColl = (HtmlIndexedCollection) theContext
                    .getElementAt(collName);
                importantColl.setValueAt(qualName
                    .substring(lastIndexOfInteger), importantColl
                    .validate(tField));
              }
            }
          }
        }
        else
        {
          recvElement = (DataElement)theRequest.getElements().get(elemKey);
          if (recvElement == null)
          {
            if (Trace.doTrace(COMPID, 256, 4))
              Trace
                  .trace(
                      COMPID,
                      256,
                      4,
                      Settings.getTID(),
                      "Field validation for transition context "
                          + theContext.getName()
                          + ". Expected data wasn't found in the request's data: "
                          + elemKey);          
            continue;
          }
          //Remember the original value, in case it fails
          originalInput = recvElement.getValue();

          Object newValue = dataElement.validate(recvElement.getValue(), "html");

          // update the value of the request element and cross validate it
          if (recvElement instanceof DataField)
          {
            recvElement.setValue(newValue);
            if (xValidator != null)
              xValidator.validate(elemKey, (DataField) recvElement, theContext);
          }

          //Now set the updated value in the context
          theContext.setValueAt(elemKey, newValue);

          // theContext must have a parent here, since it was chained just before. An unchained
          // context throws NullPointerException.
          ElementState state = theContext.getParent().getElementAt(elemKey).getState();
          if (state != null)
          {
            dataElement.setState(state);
          }

          if (ignoreValidationResults != null && ((String) ignoreValidationResults).equals("true"))
          {
            params.put("dse_inputObject", recvElement.getValue());
          }
        }
      }
      catch (ClassCastException e)
      {
      }
      catch (DSETypeException tEx)
      {
        // keep the original input in the error info so that it can be presented
        if (!(dataElement instanceof HtmlIndexedCollection) && recvElement.getValue() != originalInput)
        {
          ErrorInfo info = dataElement.getErrorInfo();
          if (info == null)
          {
            dataElement.setErrorInfo(new ErrorInfo(originalInput));
          }
          else
          {
            info.setInputObject(originalInput);
          }
        }

        if (ignoreValidationResults != null && ((String) ignoreValidationResults).equals("true"))
        {
          // With ignore set, the failure is cleared and not reported. This assumes the error info
          // exists on the context element, or NullPointerException escapes.
          params.put("dse_inputObject", dataElementContext.getErrorInfo().getInputObject());
          dataElementContext.setErrorInfo(null);
          continue;
        }

        if (exception == null)
        {
          exception = tEx;
        }
        else
          exception = tEx.chainTo(exception);

      }
    }

    if (exception != null)
      throw exception;
  }

  /**
   * Cross validates the business data in the specified context
   *
   * @param context
   *            The context to validate
   * @param transitionName
   *            The name of the transition being validated
   *
   * @exception java.lang.Exception
   *                The cross validation produced errors.
   */
  public void xValidate(Context context, String transitionName)
      throws Exception
  {
    ProcessorXValidate validator = getXValidator();

    if (validator == null)
      return;

    String[] errorMessages = validator.xValidate(context, transitionName);

    // Add the error messages to the context so that they are available
    // for the UI
    if (errorMessages != null)
    {
      context.setValueAt("dse_errorMessages", errorMessages);
      // A generic Exception is thrown. Callers catch it and return false, and the messages stay in
      // dse_errorMessages.
      throw new Exception("Cross validation of the business data produced errors");
    }
  }

  /**
   * Terminates the current state and clears the current state, the context
   * and the event queue of this processor.
   */
  public void clear()
  {

    if (currentState != null)
    {
      currentState.terminate();
      if (Trace.doTrace("#AUTO", 1024, 32))
        Trace.trace("#AUTO", 1024, 32, 
                    Settings.getTID(),"Processor:"+getName() + " terminate the state:"
                               + currentState.getName());
    }
    currentState = null;

    // The fields are cleared directly, without calling setters, and without unchaining the current
    // state's context.
    context = null;
    eventQueue = null;

  }

}
