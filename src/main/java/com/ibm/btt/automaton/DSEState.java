package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandler;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.event.ProcessorNotifier;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * A <code>State</code> of a processor that executes its entry and exit actions
 * and the actions of the transitions triggered by the events in the
 * processor's event queue.
 */
public class DSEState
        extends BTTProcessorHandler
        implements State, Externalizable {
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with "
            + "IBM Corp ";

    protected Vector            entryActionsTags = new Vector();
    protected Vector            exitActionsTags  = new Vector();
    protected boolean           runningModeFlag;
    protected Processor         processor;

    protected String            name;
    protected Hashtable         transitions      = new Hashtable();

    /**
     * Guard condition response that indicates that action execution should
     * continue with the next condition.
     */
    public static final int     CONTINUE         = 0;
    /**
     * Guard condition response that indicates that subsequent conditions should
     * be ignored and the action should be executed.
     */
    public static final int     SKIP_CONDITIONS  = 1;
    /**
     * Guard condition response that indicates that the current action to be
     * executed should be skipped and the next one be proccessed.
     */
    public static final int     SKIP_ACTION      = 2;
    /**
     * Guard condition response that indicates that no more actions should be
     * executed from the current <code>State</code>.
     */
    public static final int     SKIP_ALL_ACTIONS = 3;
    /**
     * Guard condition response that indicates that the <code>Process</code>
     * should be aborted.
     */
    public static final int     ABORT_PROCESS    = 4;
    /**
     * Guard condition response that indicates that the current
     * <code>State</code> should be exited and another <code>State</code>
     * should be entered.
     */
    public static final int     CHANGE_STATE     = 5;
    /**
     * Guard condition response that indicates that subsequent conditions should
     * be ignored and the action should be executed; then the current
     * <code>State</code> should be exited and another one should be entered.
     */
    public static final int     EXECUTE_ACTION_AND_CHANGESTATE = 6;
    protected Tag               tag;
    protected Thread            pqThread         = null;
    protected boolean           done             = false;
    protected Thread            suspendedThread  = null;
    protected static final int  SUSPENDTIME      = 600;
    protected boolean           ignoreEntryActions = false;

    static public final String  DEFAULT_TYPE    = "default";
    static public final String  PAGE_TYPE       = "page";
    static public final String  SUBFLOW_TYPE    = "subFlow";
    static public final String  FINAL_TYPE      = "final";
    static public final String  INITIAL_TYPE    = "initial";
    static public final String  TYPE            = "type";
    static public final String  TYPE_ID_INFO    = "typeIdInfo";
    static public final String  ENTRY_ACTIONS   = "entryActions";
    static public final String  EXIT_ACTIONS    = "exitActions";
    static public final String  CONDITIONS      = "conditions";
    static public final String  TRANSITIONS     = "transitions";
    protected String            type;
    protected String            typeIdInfo;

    /**
     * Name of the event to be thrown by the processor when a transition is
     * triggered.
     */
    protected String            exitEventName;

    /**
     * If not null, then interest in action outcome events has been obtained and
     * should be released after action execution.
     */
    protected Vector            actionHandlers     = null;
    protected Hashtable         sharedNotifiers  = new Hashtable();

    /**
     * Put a request to stop this automaton. Since the runningModeFlag might have
     * been changed to false, the running thread should be awakened if needed.
     * Then the processor is terminated.
     */
    @Override
    public void abort() throws DSEProcessorException {
        runningModeFlag = false;
        // Setting done as well as clearing runningModeFlag makes the loop in activate() end
        // instead of suspending.
        done = true;

        // Interrupt the suspended processor main thread if needed
        // (i.e. if the processor main thread is sleeping)
        if (pqThread != null) {
            pqThread.interrupt();
        }
        if (suspendedThread != null) {
            suspendedThread.interrupt();
        }

        // Shared notifier handlers are released before the processor is terminated, while
        // getProcessor() still returns it.
        unsubscribeToSharedNotifiers();
        // notify the processor
        processor.setStatus("_aborted");

        // terminate the processor
        try {
            processor.terminate();
        } catch (Exception e) {
            if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                Trace
                        .trace(
                                "#AUTO",
                                Trace.Low, 32,
                                Settings.getTID(),
                                "Can't abort processor from state.");
            }
            // A failure to terminate is reported as a harmless exception, after the state has
            // already been marked done.
            throw new DSEProcessorException("Harmless",
                    null, "Can't abort processor from state.");
        }
    }

    /**
     * Run this state: execute the entry actions, then process the events of
     * the processor's event queue until the state is done.
     */
    @Override
    public void activate() throws DSEInvalidArgumentException,
            DSEProcessorException {

        runningModeFlag = true;
        Vector eventNamesThrowingDSEException = null;

        //attach handler to shared notifiers
        eventNamesThrowingDSEException = subscribeToShareNotifiers();

        // Execute the entryActions if the state parameter
        // ignoreEntryActions set false
        if (!ignoreEntryActions && entryActionsTags != null) {
            doEntryActions(eventNamesThrowingDSEException);
        }

        // The loop ends only when done is set, by reaching a final state with an empty queue, by
        // abort() or by terminate(); suspend() only clears runningModeFlag, so the thread stays
        // here polling.
        while (!done) {
            if (runningModeFlag) {
                // processor state is "running"

                // Final state reached ?
                if (processor.getCurrentStateType().equals(
                        FINAL_TYPE)
                        && processor.getEventQueue().getCount() == 0) {
                    try {
                        processor.terminate();
                        done = true;
                    } catch (Exception e) {
                        if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                            Trace.trace("#AUTO", Trace.Low, 32, Settings.getTID(), 
                                "Cannot remove processor as notifier: " +
                                processor);
                        }
                        throw new DSEProcessorException(
                            "Harmless",
                            null,
                            "Cannot remove processor as notifier: " + processor);
                    }
                } else {
                    // Process first event in the processor queue
                    processEventQueue(eventNamesThrowingDSEException);
                }
            } else {
                // go to sleep
                suspendedThread = Thread.currentThread();
                // suspendedThread is published before sleeping so that another thread can
                // interrupt it; it is cleared afterwards so a later interrupt does not hit an
                // unrelated wait.
                try {
                    // While suspended the thread wakes every 600 ms to recheck runningModeFlag;
                    // resume(), abort() and terminate() interrupt this sleep so the check happens
                    // at once.
                    Thread.sleep(SUSPENDTIME);
                } catch (InterruptedException e) {
                    // wakeup
                }
                suspendedThread = null;
            }
        }
    }

    /**
     * Add handler for the actions if it has transition defined for action name.
     * @param action the action
     * @param eventNames the transition event names, as action name and event name.
     * @return boolean true if a handler was added to this action.
     */
    protected boolean addHandlersForAction(Action action, Vector eventNames) {
        if (action == null || eventNames == null) {
            return false;
        }
        // actionHandlers is replaced on every call, so handlers of one action only are tracked at
        // a time; removeHandlersForAction must run before the next action is prepared.
        actionHandlers = new Vector();
        boolean matchAction = false;
        String eventName, handlerName, actionName;

        for (int i = 0; i < eventNames.size(); i++) {
            eventName = (String) eventNames.elementAt(i);
            // Each entry must contain a '.'; without one, indexOf returns -1 and substring(0, -1)
            // throws StringIndexOutOfBoundsException.
            actionName = eventName.substring(0, eventName.indexOf('.'));
            handlerName = eventName.substring(eventName.indexOf('.') + 1);
            if (action.getName().equals(actionName)) {
                try {
                    // listen for this event from the action
                    action.addHandler(this, handlerName);
                    matchAction = true;
                    actionHandlers.addElement(handlerName);
                } catch (DSEInvalidArgumentException argExc) {
                    // ignored
                }
            }
        }

        if (!matchAction && Trace.doTrace("#AUTO", Trace.Low, Trace.Warning)) {
            StringBuffer message = new StringBuffer();
            message.append("There is not any transition defined matching the ");
            message.append("name of the action: ");
            message.append(action.getName());
            message.append(". Automaton will not listen for events");
            message.append(" from this action.");
            Trace.trace("#AUTO", Trace.Low, Trace.Warning,
                    Settings.getTID(), message.toString());
        }
        return matchAction;
    }

    /**
     * Pushes Event in the event queue of the processor. Returns null if a
     * matching transition does not propagate the event.
     */
    @Override
    public ProcessorHandler dispatchEvent(BTTProcessorEventObject event) {
        String eventName, notifierName;
        TransitionDescriptor transitionDescriptor;
        Enumeration anEnum;
        boolean propagateEvent = true;

        try {
            processor.getEventQueue().put(event);
        } catch (Exception cantDispatch) {
            if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                Trace
                        .trace(
                                "#AUTO",
                                Trace.Low, 32,
                                Settings.getTID(),
                                "Cannot dispatch event: " + event);
            }
        }

        if (transitions != null) {
            anEnum = transitions.elements();
            while (anEnum.hasMoreElements()) {
                transitionDescriptor = (TransitionDescriptor) anEnum.nextElement();
                eventName = transitionDescriptor.getName();
                // Only the event part after the '.' is compared, so transitions from different
                // notifiers with the same event name all match; the last one seen in hash order
                // decides propagation.
                if (eventName.substring(eventName.indexOf('.') + 1).equals(
                        event.getName())) {
                    notifierName = eventName.substring(0, eventName.indexOf('.'));
                    transitionDescriptor = (TransitionDescriptor) transitions
                            .get(eventName);

                    if (transitionDescriptor.getPropagateEvent()) {
                        propagateEvent = true;
                    } else if (!transitionDescriptor.getPropagateEvent()) {
                        propagateEvent = false;
                    }
                }
            }
        }
        // Returning null tells the notifier not to pass the event to further handlers; this is
        // returned also when queuing the event failed.
        if (!propagateEvent) {
            return null;
        } else {
            return this;
        }
    }

    /**
     * Process every entry action for the current State. Call the methods
     * chainOrAssignContext(),addHandlersForAction(),getGuardConditions() for each
     * entry action. Evaluate its guard conditions and process each response.
     */
    protected void doEntryActions(Vector eventNamesThrowingDSEException) throws DSEInvalidArgumentException,
            DSEProcessorException {

        int response = CONTINUE;
        Action action = null;
        GuardCondition condition = null;

        // Guard conditions are evaluated in order; the first response other than CONTINUE decides.
        // SKIP_CONDITIONS leaves the inner loop and runs the action, and an unknown response is
        // treated like CONTINUE.
        actions:
        for (int i = 0; i < entryActionsTags.size() && runningModeFlag; i++) {
            action = getInstanceOfAction((Tag) entryActionsTags.elementAt(i));
            boolean reassignContext = ((DSEAction) action)
                    .chainOrAssignContext();
            // Handlers are added before the guard conditions are evaluated.
            boolean containsHandlers = addHandlersForAction(action,
                    eventNamesThrowingDSEException);
            Vector conditions = action.getGuardConditions();
            for (int j = 0; j < conditions.size(); j++) {
                condition = (GuardCondition) conditions.elementAt(j);
                response = getGuardConditionResult(action, condition);

                switch (response) {
                    case CONTINUE:
                        continue;
                    case SKIP_CONDITIONS:
                        break;
                    case SKIP_ACTION:
                        // The action is skipped without being executed.
                        releaseAction(action, containsHandlers, reassignContext);
                        continue actions;
                    case SKIP_ALL_ACTIONS:
                        // Returning here ends all remaining entry actions and fires no change of
                        // state.
                        releaseAction(action, containsHandlers, reassignContext);
                        return;
                    case ABORT_PROCESS:
                        // abort() on the processor is expected to stop this state's loop; this
                        // method returns without running further actions.
                        releaseAction(action, containsHandlers, reassignContext);
                        getProcessor().abort();
                        return;
                    case CHANGE_STATE:
                        releaseAction(action, containsHandlers, reassignContext);
                        fireDSEChangeStateEvent(condition.getNewStateName());
                        return;
                    case EXECUTE_ACTION_AND_CHANGESTATE:
                        try {
                            action.preProcess();
                            if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                                Trace.trace(
                                        "#AUTO",
                                        Trace.Low, 32,
                                        Settings.getTID(),
                                        getName()
                                                + " in Processor("
                                                + getProcessor().getName()
                                                + ") execute the action:"
                                                + action.getName());
                            }
                            action
                                    .execute();
                        } catch (Exception e) {
                            // Handlers are removed before rethrowing so a failed action does not
                            // keep this state as a listener.
                            if (containsHandlers) {
                                removeHandlersForAction(action);
                            }
                            throw new DSEProcessorException(DSEException.critical,
                                    "#AUTO", e.toString());
                        }
                        releaseAction(action, containsHandlers, reassignContext);
                        fireDSEChangeStateEvent(condition.getNewStateName());
                        return;
                    default:
                        continue;
                }
                // Reached only after SKIP_CONDITIONS: the break inside the switch leaves only the
                // switch, so this second break is what leaves the condition loop.
                break;
            }

            // Execute the action
            try {
                action.preProcess();
                if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace("#AUTO",
                            Trace.Low, 32,
                            Settings.getTID(),
                            getName() + " in Processor("
                                    + getProcessor().getName()
                                    + ") execute the action:"
                                    + action.getName());
                }
                action.execute();
            } catch (Exception e) {
                if (containsHandlers) {
                    removeHandlersForAction(action);
                }
                throw new DSEProcessorException(DSEException.critical,
                        "#AUTO", e.toString());
            }
            releaseAction(action, containsHandlers, reassignContext);
        }
    }

    /**
     * This method processes every exit action of the current state. Call the
     * methods chainOrAssignContext() and getGuardConditions() for each exit
     * action. Evaluate its guard conditions and process each response.
     */
    protected void doExitActions() throws DSEInvalidArgumentException,
            DSEProcessorException {

        int response = CONTINUE;
        Action action = null;
        GuardCondition condition = null;

        // Execute the exit actions
        actions:
        for (int i = 0; i < exitActionsTags.size() && runningModeFlag; i++) {
            action = getInstanceOfAction((Tag) exitActionsTags.elementAt(i));
            boolean reassignContext = ((DSEAction) action)
                    .chainOrAssignContext();
            Vector conditions = action.getGuardConditions();
            for (int j = 0; j < conditions.size(); j++) {
                condition = (GuardCondition) conditions.elementAt(j);
                response = getGuardConditionResult(action, condition);
                switch (response) {
                    case CONTINUE:
                        continue;
                    case SKIP_CONDITIONS:
                        break;
                    case SKIP_ACTION:
                        releaseAction(action, false, reassignContext);
                        continue actions;
                    case SKIP_ALL_ACTIONS:
                        releaseAction(action, false, reassignContext);
                        return;
                    case ABORT_PROCESS:
                        releaseAction(action, false, reassignContext);
                        getProcessor().abort();
                        return;
                    default:
                        continue;
                }
                break;
            }
            // Execute the action
            try {
                action.preProcess();
                if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace("#AUTO",
                            Trace.Low, 32,
                            Settings.getTID(),
                            getName() + " in Processor("
                                    + getProcessor().getName()
                                    + ") execute the action:"
                                    + action.getName());
                }
                action.execute();
            } catch (Exception e) {
                throw new DSEProcessorException(DSEException.critical,
                        "#AUTO", e.toString());
            }
            // Action is done. Retrieve the chain of action if defined
            if (reassignContext) {
                action
                        .close(reassignContext);
            } else {
                action
                        .close();
            }
        }
    }

    /**
     * No externalizer is provided for a state; returns null.
     */
    public Externalizer externalizer() throws IOException {
        return null;
    }

    /**
     * Fire to the processor an event to go to next state. Call
     * fireDSEChangeStateEvent and does not ignore entry and/or exit actions.
     */
    protected void fireDSEChangeStateEvent(java.lang.String targetStateName)
            throws DSEProcessorException {
        // Neither the entry nor the exit actions of the change are ignored.
        fireDSEChangeStateEvent(targetStateName, new Boolean(false),
                new Boolean(false));
    }

    protected void fireDSEChangeStateEvent(java.lang.String targetStateName,
            java.lang.Boolean argIgnoreEntryActions)
            throws DSEProcessorException {
        try {
            // The initial capacity of 1 is only a sizing hint; the table grows to hold the three
            // parameters.
            Hashtable params = new Hashtable(1);
            params.put("nextStateName", targetStateName);
            params.put("ignoreEntryActions", argIgnoreEntryActions);
            params.put("ignoreExitActions", new Boolean(false));
            dispatchEvent(new BTTProcessorEventObject("dse_changeState",
                    (DSEProcessor) getProcessor(), params));
        } catch (DSEInvalidArgumentException e) {
            if (Trace.doTrace("#AUTO", Trace.High, 32)) {
                Trace.trace("#AUTO",
                        Trace.High, 32,
                        Settings.getTID(),
                        "Cannot fire dse_ChangeState event with target named:  "
                                + targetStateName);
            }
        }
    }

    /**
     * Fire to the processor an event to go to the named state, telling whether
     * entry and exit actions are ignored.
     */
    protected void fireDSEChangeStateEvent(java.lang.String targetStateName,
            java.lang.Boolean ignoreEntryActions,
            java.lang.Boolean ignoreExitActions)
            throws DSEProcessorException {
        try {
            Hashtable params = new Hashtable(1);
            params.put("nextStateName", targetStateName);
            params.put("ignoreEntryActions", ignoreEntryActions);
            params.put("ignoreExitActions", ignoreExitActions);
            dispatchEvent(new BTTProcessorEventObject("dse_changeState",
                    (DSEProcessor) getProcessor(), params));
        } catch (DSEInvalidArgumentException e) {
            if (Trace.doTrace("#AUTO", Trace.High, 32)) {
                Trace.trace("#AUTO",
                        Trace.High, 32,
                        Settings.getTID(),
                        "Cannot fire dse_ChangeState event with target named:  "
                                + targetStateName);
            }
        }
    }

    /**
     * Provide the Vector to store entry actions.
     */
    @Override
    public Vector getEntryActions() {
        return entryActionsTags;
    }

    /**
     * Provide the Vector to store exit actions.
     */
    public Vector getExitActions() {
        return exitActionsTags;
    }

    /**
     * This method evaluates a GuardCondition and return the specified response
     * for true and false respectively. Set the result of the GuardCondition to
     * true or false depending on the evaluation of the GuardCondition.
     */
    protected int getGuardConditionResult(Action action, GuardCondition condition)
            throws DSEProcessorException {
        // The condition is evaluated in the action's context, so setContext must come before
        // evaluate().
        condition.setContext(action.getContext());

        if (condition.evaluate()) {
            // The result is stored on the condition so later code can read the outcome of the last
            // evaluation.
            condition.setConditionResult(true);
            return condition.getOnTrue();
        }
        condition.setConditionResult(false);
        return condition.getOnFalse();
    }

    /**
     * Removes the action's handlers and closes it, as after its execution.
     */
    private void releaseAction(Action action, boolean containsHandlers, boolean reassignContext) {
        if (containsHandlers) {
            removeHandlersForAction(action);
        }
        if (reassignContext) {
            action.close(reassignContext);
        } else {
            action.close();
        }
    }

    /**
     * Return an instance of an action described by the tag.
     * 
     * @param tag
     *            the tag in the automaton file.
     */
    public Action getInstanceOfAction(Tag tag) throws DSEProcessorException {

        try {
            // Each call builds a new Action from the tag, so actions keep no state between
            // executions of the same transition.
            Action action = (Action) DSEProcessor.getExternalizer().convertTagToObject(tag);
            action
                    .setProcessor(getProcessor());
            return action;
        } catch (java.io.IOException io) {
            if (Trace.doTrace("#AUTO", Trace.High, 32)) {
                Trace.trace("#AUTO", Trace.High, 32, 
                    Settings.getTID(), "Cannot instantiate an action from:  " +
                    tag);
            }
            // An IOException from the externalizer becomes a critical DSEProcessorException
            // carrying the tag and cause.
            throw new DSEProcessorException("Critical", null,
                    "Cannot instantiate an action from:  " + tag +
                        ". Exception: " + io);
        }
    }

    /**
     * Return the unique name associated with the state. Normally this is the page
     * name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get the processor.
     */
    @Override
    public Processor getProcessor() {
        return processor;
    }

    /**
     * Get the tag.
     */
    public Tag getTag() {
        return tag;
    }

    /**
     * Return list of transitions defined in the given state.
     */
    @Override
    public Hashtable getTransitions() {
        return transitions;
    }

    /**
     * Return the type of this State.
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * Return the typeIdInfo of this state.
     */
    @Override
    public String getTypeIdInfo() {
        return typeIdInfo;
    }

    /**
     * Allows a State to be dynamically created from the automaton File. Keeps
     * the entry and exit action tags and creates the transitions from the Tags
     * provided.
     */
    @Override
    public Object initializeFrom(Tag extTag) throws IOException, DSEException {
        // Initialize the variable
        entryActionsTags = null;
        name = null;
        transitions = null;
        done = false;
        type = null;

        Tag t = null;
        Enumeration els = null;
        TagAttribute a = null;
        // This local shadows the field; the field is set only through setTransitions(), and stays
        // null when the tag has no transitions section.
        Hashtable transitions = null;

        // get the attributes from the tag
        els = extTag.getAttrList().elements();
        // get the type attribute
        while (els.hasMoreElements()) {
            a = (TagAttribute) els.nextElement();
            if (a.getName().equals("id")) {
                setName((String) a.getValue());
            } else if (a.getName().equals(TYPE)) {
                setType((String) a.getValue());
            } else if (a.getName().equals(TYPE_ID_INFO)) {
                setTypeIdInfo((String) a.getValue());
            }
        }

        // get the entry/exit actions and define the list of transitions from
        // this state
        Vector actionVector;
        transitions = new Hashtable();
        int z = 0;
        try {
            int x = extTag.getSubTags().size();
            for (int i = 0; i < x; i++) {
                t = (Tag) extTag.getSubTags().elementAt(i);
                // When entryActions or exitActions appear more than once, the last one wins.
                if (t != null && t.getName().equals(ENTRY_ACTIONS)) {

                    // Process all tags under the entryActions tags
                    actionVector = new Vector();
                    z = t.getSubTags().size();
                    for (int w = 0; w < z; w++) {
                        Tag tag = (Tag) t.getSubTags().elementAt(w);
                        // Conditions sub tags are not stored as actions.
                        if (!tag.getName().equals(CONDITIONS)) {
                            actionVector.addElement(tag);
                        }
                        // condition tags are ignored
                    }
                    setEntryActions(actionVector);
                }
                if (t != null && t.getName().equals(EXIT_ACTIONS)) {

                    // Process all tags under the exitActions tags
                    actionVector = new Vector();
                    z = t.getSubTags().size();
                    for (int w = 0; w < z; w++) {
                        Tag tag = (Tag) t.getSubTags().elementAt(w);
                        if (!tag.getName().equals(CONDITIONS)) {
                            actionVector.addElement(tag);
                        }
                        // condition tags are ignored
                    }
                    setExitActions(actionVector);
                }
                if (t != null && t.getName().equals(TRANSITIONS)) {
                    TransitionDescriptor td = null;
                    z = t.getSubTags().size();
                    String eventName = null;
                    for (int n = 0; n < z; n++) {
                        Tag tag = null;
                        eventName = null;
                        tag = t.getSubTag(n);
                        els = tag.getAttrList().elements();
                        while (els.hasMoreElements()) {
                            a = (TagAttribute) els.nextElement();
                            if (a.getName().equals("id")) {
                                // Store the name of the eventName
                                eventName = (String) a.getValue();
                                // Only the first id attribute is used; a transition tag without an
                                // id is left out.
                                break;
                            }
                        }
                        // Transitions are keyed by their id, which must have the form
                        // notifierName.eventName; a duplicate id replaces the earlier transition.
                        if(eventName != null) {
							// Create a TransitionDescriptor object
							td = (TransitionDescriptor) DSEProcessor.getExternalizer().convertTagToObject(
									tag);
							transitions.put(eventName, td);
                        }
                    }
                    setTransitions(transitions);
                }
            }
        } catch (Exception e) {
            // Any failure while reading sub tags, including a cast or externalizer error, is
            // reported as an IOException holding only the message text.
            throw new IOException(e.toString());
        }
        return this;
    }

    public boolean isIgnoreEntryActions() {
        return ignoreEntryActions;
    }

    /**
     * Return true if the processor is running.
     */
    public boolean isRunningModeFlag() {
        return runningModeFlag;
    }

    /**
     * This method process the first event in the processor event queue. A
     * <event>dse_changeState</event> event runs the exit actions and changes
     * the state of the processor. Otherwise validate and process each action of
     * the transition for the event. Call the addHandlersForAction( ) before
     * processing an action. Call the fireDSEChangeStateEvent to make the
     * transition if there is a target state name defined in the transition.
     * Call the getEventQueue( ) method in the processor to get the eventqueue,
     * get method to remove the first event from the queue.
     */
    protected void processEventQueue(Vector eventNamesThrowingDSEException) throws DSEInvalidArgumentException,
            DSEProcessorException {
        BTTProcessorEventObject event = null;
        Vector actionsTags;
        Action action = null;
        int response = CONTINUE;
        TransitionDescriptor transi;
        GuardCondition condition = null;
        Vector conditions;
        boolean containsHandlers = false;

        try {
            try {
                // pqThread is set only for the blocking get() so suspend(), abort() and
                // terminate() can interrupt the wait; the finally clears it so those calls never
                // interrupt the thread once it is running actions.
                pqThread = Thread.currentThread();
                event = (BTTProcessorEventObject) processor.getEventQueue().get();
            } catch (InterruptedException ie) {
                // wakeup;
                return;
            } finally {
                pqThread = null;
            }

            if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                Trace.trace("#AUTO", Trace.Low, 32, 
                    Settings.getTID(),
                    getName() + " in Processor(" + getProcessor().getName() + 
                        ") is  processing the event:" + event.getName());
            }

            // A dse_changeState event is handled here and never looked up as a transition; its
            // parameters must hold Boolean values under ignoreEntryActions and ignoreExitActions
            // and a String under nextStateName, otherwise the cast or unboxing fails.
            if (event.getName().equals("dse_changeState")) {
                Boolean e_Boolean =
                        (Boolean) event.getParameters().get("ignoreEntryActions");

                boolean ignoreExitActions =
                        ((Boolean) event.getParameters().get("ignoreExitActions"))
                                .booleanValue();
                // Exit actions run before changeState() so they still see the context of the state
                // being left.
                if (getExitActions() != null && !ignoreExitActions) {
                    doExitActions();
                }

                processor.changeState(
                        (String) event.getParameters().get("nextStateName"),
                        e_Boolean);
                return;
            }

            String eventName = null;
            try {
                // Get the transition for the event
                eventName = event.getSourceName() + "." + event.getName();
                // When no transition matches, transi is null here and the NullPointerException is
                // raised when the actions are read, inside this try block.
                transi = (TransitionDescriptor) transitions.get(eventName);
                // transi can be null if filtering of events is not
                // handled properly from the dispatch method
                actionsTags = transi.getActionsTags();
            } catch (NullPointerException nullExc) {
                if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {
                    Trace.trace("#AUTO", Trace.High, Trace.Error, 
                        Settings.getTID(),
                            "Event in the Automaton that does not correspond "
                                + "to a transition.  Event named: " + event.getName());
                }
                throw new DSEProcessorException("Critical",
                        (String) null,
                            "Event in the Automaton that does not correspond "
                        + "to a transition.  Event named: " + event.getName());
            }

            // Execute the actions associated to the transaction
            // The loop also stops as soon as runningModeFlag is cleared, so suspend() or abort()
            // takes effect between actions.
            actions:
            for (int i = 0; i < actionsTags.size() && runningModeFlag; i++) {
                action = getInstanceOfAction((Tag) actionsTags.elementAt(i));
                boolean reassignContext = ((DSEAction) action)
                        .chainOrAssignContext();
                action.setSourceEvent(event);
                containsHandlers = addHandlersForAction(action,
                        eventNamesThrowingDSEException);

                conditions = action.getGuardConditions();
                for (int j = 0; j < conditions.size(); j++) {
                    condition = (GuardCondition) conditions.elementAt(j);
                    condition.setSourceEvent(event);
                    response = getGuardConditionResult(action, condition);
                    switch (response) {
                        case CONTINUE:
                            continue;
                        case SKIP_CONDITIONS:
                            break;
                        case SKIP_ACTION:
                            releaseAction(action, containsHandlers, reassignContext);
                            continue actions;
                        case SKIP_ALL_ACTIONS:
                            // stop the actions; the target state is still entered
                            releaseAction(action, containsHandlers, reassignContext);
                            break actions;
                        case ABORT_PROCESS:
                            releaseAction(action, containsHandlers, reassignContext);
                            getProcessor().abort();
                            return;
                        case CHANGE_STATE:
                            releaseAction(action, containsHandlers, reassignContext);
                            fireDSEChangeStateEvent(condition.getNewStateName());
                            return;
                        // This branch executes and closes the action, then leaves the state.
                        case EXECUTE_ACTION_AND_CHANGESTATE:
                            try {
                                action.preProcess();
                                if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                                    Trace
                                            .trace(
                                                    "#AUTO",
                                                    Trace.Low, 32,
                                                    Settings.getTID(),
                                                    getName()
                                                            + " in Processor("
                                                            + getProcessor()
                                                                    .getName()
                                                            + ") execute the action:"
                                                            + action.getName());
                                }
                                action
                                        .execute();
                            } catch (Exception e) {
                                if (containsHandlers) {
                                    removeHandlersForAction(action);
                                }
                                throw new DSEProcessorException(
                                        DSEException.critical,
                                        "#AUTO", e.toString());
                            }
                            releaseAction(action, containsHandlers, reassignContext);
                            fireDSEChangeStateEvent(condition.getNewStateName());
                            return;
                        default:
                            continue;
                    }
                    break;
                }

                // Execute the action
                try {
                    action.preProcess();
                    if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                        Trace.trace("#AUTO",
                                Trace.Low, 32,
                                Settings.getTID(),
                                getName() + " in Processor("
                                        + getProcessor().getName()
                                        + ") execute the action:"
                                        + action.getName());
                    }
                    action.execute();
                } catch (Exception e) {
                    if (containsHandlers) {
                        removeHandlersForAction(action);
                    }
                    throw new DSEProcessorException(DSEException.critical,
                            "#AUTO", e.toString());
                }

                releaseAction(action, containsHandlers, reassignContext);
            }

            // The change of state is not done directly: it is queued as a dse_changeState event
            // and carried out when that event is taken from the queue, after the exit actions.
            if (transi.getTargetStateName() != null) {
                fireDSEChangeStateEvent(transi.getTargetStateName(),
                        new Boolean(transi.isIgnoreEntryActions()),
                        new Boolean(transi.isIgnoreExitActions()));
            }

        } catch (DSEException e) {
            // Every DSEException from event processing, critical or not, reaches the caller as a
            // harmless DSEInvalidArgumentException naming this state.
            throw new DSEInvalidArgumentException(DSEException.harmless, name,
                    e.toString());
        }
    }

    /**
     * Reading the state from external storage is not supported; does nothing.
     */
    public void readExternal() throws java.io.IOException {
    }

    /**
     * Reading the state from a stream is not supported; does nothing.
     */
    public void readExternal(ObjectInput in)
            throws java.io.IOException, java.lang.ClassNotFoundException {
    }

    /**
     * Removing the state from external storage is not supported; does nothing.
     */
    public void removeExternal() throws java.io.IOException {
    }

    /**
     * Remove handlers from the action.
     * @param action the action.
     */
    protected boolean removeHandlersForAction(Action action) {
        if (action == null || actionHandlers == null) {
            return false;
        }
        int actionSize = actionHandlers.size();
        // The result is true only when no handler could be removed, and false as soon as one
        // removal succeeds or there was nothing to remove.
        boolean removeHandlerFail = true;
        String handlerName = null;

        int i = 0;
        while (actionSize > i) {
            try {
                handlerName = (String) actionHandlers.elementAt(i);
                action.removeHandler(this, handlerName);
                removeHandlerFail = false;
            } catch (DSEException e) {
                if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace("#AUTO", Trace.Low, 32,
                            Settings.getTID(),
                            "Cannot remove interest in event : " + handlerName +
                                e + " from " + action);
                }
            }
            i++;
        }
        // Clearing the list makes a second call a no-op that returns false.
        actionHandlers = null;
        return removeHandlerFail;
    }

    /**
     * Remove handlers from the action.
     * @param action the action.
     * @param eventNames not used
     */
    protected boolean removeHandlersForAction(Action action, Vector eventNames) {
        if (action == null || actionHandlers == null) {
            return false;
        }
        int actionSize = actionHandlers.size();
        boolean removeHandlerFail = true;
        String handlerName = null;

        int i = 0;
        while (actionSize > i) {
            try {
                handlerName = (String) actionHandlers.elementAt(i);
                action.removeHandler(this, handlerName);
                removeHandlerFail = false;
            } catch (DSEException e) {
                if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace("#AUTO",
                            Trace.Low, 32,
                            Settings.getTID(),
                            "Cannot remove interest in event : " + handlerName
                                    + e + " from " + action);
                }
            }
            i++;
        }
        actionHandlers = null;
        return removeHandlerFail;
    }

    /**
     * Continue processing the State, if the Automaton is suspended.
     */
    @Override
    public void resume() {
        // The flag is set before the interrupt so the woken thread sees the running mode at once.
        runningModeFlag = true;
        if (suspendedThread != null) {
            suspendedThread.interrupt();
        }
        processor.setStatus("_running");
    }

    /**
     * Assign the Vector containing entry actions.
     */
    @Override
    public void setEntryActions(Vector actions) {
        entryActionsTags = actions;
    }

    /**
     * Assign the Vector containing exit actions.
     */
    public void setExitActions(Vector actions) {
        exitActionsTags = actions;
    }

    @Override
    public void setIgnoreEntryActions(boolean ignoreEntryActions) {
        this.ignoreEntryActions = ignoreEntryActions;
    }

    /**
     * Set the unique name associated with the state. Normally this is the page
     * name.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the processor that this state is associated to.
     */
    @Override
    public void setProcessor(Processor p) {
        processor = p;
    }

    /**
     * Set the running mode flag.
     */
    private void setRunningModeFlag(boolean v) {
        runningModeFlag = v;
    }

    /**
     * Set the tag of this state.
     * 
     * @param tag
     */
    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /**
     * Set the list of transitions from this state.
     */
    @Override
    public void setTransitions(Hashtable transitions) {
        this.transitions = transitions;
    }

    /**
     * Set the type of the State.
     * @param type Type of the State.
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the typeIdInfo of the State.
     * @param typeIdInfo typeIdInfo of the State.
     */
    @Override
    public void setTypeIdInfo(String typeIdInfo) {
        this.typeIdInfo = typeIdInfo;
    }

    /**
     * Attach this handler to the shared notifiers of the transitions and
     * return the names of the transition events that have no shared notifier.
     * Upon termination, this handler gets removed from all shared notifiers.
     */
    protected Vector subscribeToShareNotifiers()
            throws DSEInvalidArgumentException {
        String eventName, notifierName, handlerName;
        ProcessorNotifier sharedNotifier = null;
        // The returned context is not used; the call fails if no processor is set.
        getProcessor().getContext();
        Enumeration anEnum = null;
        if (transitions != null) {
            anEnum = transitions.elements();
        }
        Vector eventNamesThrowingDSEException = new Vector();

        if (anEnum != null) {
            while (anEnum.hasMoreElements()) {
                sharedNotifier = null;
                notifierName = null;
                handlerName = null;
                eventName = ((TransitionDescriptor) anEnum.nextElement()).getName();
                // Transition names without a '.' make this substring throw.
                notifierName = eventName.substring(0, eventName.indexOf('.'));
                handlerName = eventName.substring(eventName.indexOf('.') + 1);

                // sharedNotifier is never assigned in this loop, so every transition event name is
                // returned and no shared notifier subscription is made.
                if (sharedNotifier == null && sharedNotifier == null) {
                    // no shared notifier: keep the event name for the actions

                    eventNamesThrowingDSEException.addElement(eventName);
                }

                if (sharedNotifier != null) {
                    sharedNotifier.addHandler(this, handlerName);
                }

            }
        }
        return eventNamesThrowingDSEException;
    }

    /**
     * Put a Request to stop processing this state. The thread processing the
     * event queue is interrupted and the processor status is set to suspended.
     */
    @Override
    public void suspend() {
        // The thread blocked on the event queue is interrupted so it returns and then sleeps in
        // activate() until resumed.
        runningModeFlag = false;
        if (pqThread != null) {
            pqThread.interrupt();
        }
        processor.setStatus("_suspended");
    }

    /**
     * Allows the State to be totally destroyed.
     */
    @Override
    public void terminate() {
        runningModeFlag = false;
        done = true;
        if (pqThread != null) {
            pqThread.interrupt();
        }
        if (suspendedThread != null) {
            suspendedThread.interrupt();
        }

        // Unsubscribing must come before the processor is cleared, since it calls getProcessor().
        unsubscribeToSharedNotifiers();

        // After terminate() the state has no processor or transitions, so activate(), abort() and
        // suspend() would fail with a NullPointerException.
        processor = null;

        if (actionHandlers != null) {
            actionHandlers.removeAllElements();
            actionHandlers = null;
        }
        if (entryActionsTags != null) {
            entryActionsTags.removeAllElements();
            entryActionsTags = null;
        }
        if (exitActionsTags != null) {
            exitActionsTags.removeAllElements();
            exitActionsTags = null;
        }
        if (sharedNotifiers != null) {
            sharedNotifiers.removeAll();
            sharedNotifiers = null;
        }
        if (transitions != null) {
            transitions.removeAll();
            transitions = null;
        }
        tag = null;
    }

    @Override
    public String toString() {
        return toStrings().toOneString();
    }

    public Vector toStrings() {
        Vector v = new Vector();
        String name = getClass().getName();
        String className = name.substring(name.lastIndexOf('.') + 1);
        String line = "<" + className + " ";
        // An attribute is written only when its value is not null and not empty, for example a
        // state named "p1" of type "page" yields id and type but no typeIdInfo.
        if (getName() != null && getName().length() > 0) {
            line = line + "id=" + JavaExtensions.doubleQuote(getName()) +
                    " ";
        }
        if (getType() != null && getType().length() > 0) {
            line = line + "type=" + JavaExtensions.doubleQuote(getType()) +
                    " ";
        }
        if (getTypeIdInfo() != null && getTypeIdInfo().length() > 0) {
            line =
                    line + "typeIdInfo=" + JavaExtensions.doubleQuote(getTypeIdInfo()) +
                        " ";
        }
        line = line + ">";
        v.addElement(line);
        // The output is an opening and closing element with no children; transitions and actions
        // are not written.
        v.addElement("</" + className + " >");
        v.tabulate();
        return v;
    }

    public Vector toTags() throws java.io.IOException {
        return toStrings().toTags();
    }

    /**
     * Unsubscribe the handler attached to the shared notifiers in the context.
     */
    protected void unsubscribeToSharedNotifiers() {
        getProcessor().getContext();
        String eventName, notifierName, handlerName;
        ProcessorNotifier sharedNotifier = null;

        Enumeration anEnum = null;
        if (transitions != null) {
            anEnum = transitions.elements();
            while (anEnum.hasMoreElements()) {
                sharedNotifier = null;
                notifierName = null;
                handlerName = null;
                eventName = ((TransitionDescriptor) anEnum.nextElement()).getName();
                notifierName = eventName.substring(0, eventName.indexOf('.'));
                handlerName = eventName.substring(eventName.indexOf('.') + 1);

                if (sharedNotifier != null) {
                    // unsubscribe

                    try {
                        sharedNotifier.removeHandler(this, handlerName);
                    } catch (BTTProcessorHandlerNotFoundException notFoundExc) {
                        if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                            Trace.trace("#AUTO",
                                    Trace.Low, 32,
                                    Settings.getTID(),
                                    sharedNotifier.getName()
                                            + " does not have Handler "
                                            + handlerName);
                        }

                    } catch (DSEInvalidArgumentException argExc) {
                        if (Trace.doTrace("#AUTO", Trace.Low, 32)) {
                            Trace.trace("#AUTO",
                                    Trace.Low, 32,
                                    Settings.getTID(),
                                    sharedNotifier.getName()
                                            + " cannot unsubscribe "
                                            + handlerName);
                        }
                    }
                }

            }
        }
    }

    /**
     * Writing the state to external storage is not supported; does nothing.
     */
    public void writeExternal() throws java.io.IOException {
    }

    /**
     * Writing the state to a stream is not supported; does nothing.
     */
    public void writeExternal(ObjectOutput out)
            throws java.io.IOException {
    }
}
