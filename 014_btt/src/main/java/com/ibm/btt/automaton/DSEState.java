package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTProcessorEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;

/**
 * Default RedRed state wrapper implementation.
 * <p>
 * 
 * @see State see State interface for javadoc on the class and all public
 * methods.
 */
public class DSEState extends com.ibm.btt.base.BTTProcessorHandler
		implements State, com.ibm.btt.base.Externalizable {

	private final static String COPYRIGHT = "Licensed Materials - Property of Acme "
	    + "Restricted Materials of Acme 5724-H82 "
	    + "(C) Copyright Acme Corp. 2007, 2008 All Rights Reserved. "
	    + "US Government Users Restricted Rights - Use, duplication or disclosure "
	    + "restricted by GSA ADP Schedule Contract with Acme Corp ";

	/**
	 * Determines if the state (and its associated processor) is running.
	 */
	protected boolean runningModeFlag;

	/**
	 * A reference to the parent processor or sub flow.
	 */
	protected Processor processor;

	/**
	 * The tags necessary to instantiate all of a state's entry actions.
	 */
	protected com.ibm.btt.base.Vector entryActionsTags = new com.ibm.btt.base.Vector();

	/**
	 * The tags necessary to instantiate all of a state's exitActions.
	 */
	protected com.ibm.btt.base.Vector exitActionsTags = new com.ibm.btt.base.Vector();

	/**
	 * The name of the state, read from the id attribute of its tag.
	 */
	protected String name;

	/**
	 * The transitions for a given state.
	 */
	protected com.ibm.btt.base.Hashtable transitions = new com.ibm.btt.base.Hashtable();

	public static final int CONTINUE = 0;

	public static final int SKIP_CONDITIONS = 1;

	public static final int SKIP_ACTION = 2;

	public static final int SKIP_ALL_ACTIONS = 3;

	public static final int ABORT_PROCESS = 4;

	public static final int CHANGE_STATE = 5;

	public static final int EXECUTE_ACTION_AND_CHANGESTATE = 6;

	/**
	 * The tag used to extract object dynamic data from.
	 */
	protected Tag tag;

	/**
	 * Used to remember the thread that is waiting on the event queue.
	 */
	protected Thread pqThread = null;

	/**
	 * Remembers if the state is done with its work.
	 */
	protected boolean done = false;

	/**
	 * Used to remember the suspended thread of the state.
	 */
	protected Thread suspendedThread = null;

	/**
	 * How long (in milliseconds) a thread should wait if suspended.
	 */
	protected static final int SUSPENDTIME = 600;

	/**
	 * Determines if the state should ignore the enterActions.
	 */
	protected boolean ignoreEntryActions = false;

	/**
	 * Denotes a default state.
	 */
	public static final String DEFAULT_TYPE = "default";

	/**
	 * Denotes the end of one page and the beginning of another
	 */
	public static final String PAGE_TYPE = "page";

	/**
	 * Denotes a subflow
	 */
	public static final String SUBFLOW_TYPE = "subFlow";

	/**
	 * Denotes the end of a subflow or flow.
	 */
	public static final String FINAL_TYPE = "final";

	/**
	 * Denotes an initial state.
	 */
	public static final String INITIAL_TYPE = "initial";

	/**
	 * Attribute name of a state's type.
	 */
	public static final String TYPE = "type";

	/**
	 * Attribute name of a state's type identification information.
	 */
	public static final String TYPE_ID_INFO = "typeIdInfo";

	/**
	 * Tag name of the enterActions of a state.
	 */
	public static final String ENTRY_ACTIONS = "entryActions";

	/**
	 * Tag name of the exitActions of a state.
	 */
	public static final String EXIT_ACTIONS = "exitActions";

	/**
	 * Tag name of the conditions of an action.
	 */
	public static final String CONDITIONS = "conditions";

	/**
	 * Tag name of the transitions of a state.
	 */
	public static final String TRANSITIONS = "transitions";

	/**
	 * Used to hold the type of a state.
	 */
	protected String type;

	/**
	 * Used to hold the typeidInfo for a state.
	 */
	protected String typeIdInfo;

	/**
	 * Exit event name.
	 */
	protected String exitEventName;

    /**
     * Event names this state registered for on the current action.
     */
    protected com.ibm.btt.base.Vector actionHandlers = null;

    /**
     * The hash table of ProcessorNotifiers this state will listen to.
     */
    protected com.ibm.btt.base.Hashtable sharedNotifiers = new com.ibm.btt.base.Hashtable();

	private static final com.ibm.btt.base.BTTLog log = com.ibm.btt.base.BTTLogFactory
			.getLog(DSEState.class.getName());

	/**
	 * Abort the state by terminating the processor.
	 */
	public void abort() throws DSEProcessorException {
		if (log.doDebug()) {
			log.entry();
		}

		// Flags are set before interrupting the threads, so a woken waiting or sleeping thread
		// sees done and leaves the activate loop.
		runningModeFlag = false;
		done = true;
		if (pqThread != null)
			pqThread.interrupt();
		if (suspendedThread != null)
			suspendedThread.interrupt();

		unsubscribeToSharedNotifiers();

		// The status is set before terminate, so it is already "_aborted" if terminate fails.
		processor.setStatus("_aborted");

		try {
			processor.terminate();
		} catch (Exception ex) {
			throw new DSEProcessorException(
					"Can't abort processor from state.", ex);
		}

		if (log.doDebug()) {
			log.exit();
		}

	}

	/**
	 * Execute entry actions and process entries in the event queue.
	 */
	public void activate() throws DSEInvalidArgumentException,
			DSEProcessorException {
		if (log.doDebug()) {
			log.entry();
		}

		runningModeFlag = true;

		com.ibm.btt.base.Vector otherTrigs = subscribeToShareNotifiers();

		// Entry actions run once per activation before the queue is processed; a change-state
		// request made by an entry action is only queued, and it is handled on the first loop
		// pass.
		if (!ignoreEntryActions && entryActionsTags != null)
			doEntryActions(otherTrigs);

		while (!done) {
			if (runningModeFlag) {
				// A final state only terminates once the queue is empty, so events already queued,
				// such as a pending change state, are handled first.
				if (processor.getCurrentStateType().equals(FINAL_TYPE)
						&& processor.getEventQueue().getCount() == 0) {
					// final state with no pending events: terminate the processor
					try {
						processor.terminate();
						done = true;
					} catch (Exception ex) {
						if (log.doDebug()) {
							log.exit();
						}
						StringBuffer message = new StringBuffer();
						message
								.append("Cannot remove processor as notifier: ");
						message.append(processor);
						throw new DSEProcessorException(message.toString(), ex);
					}
					// done is now true, so continue ends the loop.
					continue;
				}

				processEventQueue(otherTrigs);
			} else {

				// While suspended the thread polls every SUSPENDTIME ms; resume, abort and
				// terminate interrupt it so the wake-up comes at once instead of after the full
				// sleep.
				suspendedThread = Thread.currentThread();
				try {
					Thread.sleep(SUSPENDTIME);
				} catch (InterruptedException e) {
					if (log.doError()) {
						log.error(com.ibm.btt.utils.StringUtils.contactString(
								" MSG:", e.toString()));
					}
				}
				suspendedThread = null;
			}
		}

		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Registers the state as a handler on the action for every trigger whose
	 * notifier name matches the name of the action.
	 * 
	 * @param action
	 *            Action
	 * @param triggers
	 *            Vector of trigger names ("notifier.event")
	 * @return true if at least one handler was added
	 */

	protected boolean addHandlersForAction(Action action,
			com.ibm.btt.base.Vector triggers) {
        if (log.doDebug()) {
            log.entry();
        }

		if ((action == null) || (triggers == null)) {
            return false;
        }
        // actionHandlers is replaced on every call, so only the handlers of the latest action are
        // tracked for removal.
        this.actionHandlers = new com.ibm.btt.base.Vector();
		boolean handlerAdded = false;
		String trigName = null;
		String notifierName = null;
		String eventName = null;

		for (int j = 0; j < triggers.size(); j++) {
			trigName = (String) triggers.elementAt(j);
			// A trigger without a dot makes substring(0, -1) throw
			// StringIndexOutOfBoundsException.
			notifierName = trigName.substring(0, trigName.indexOf('.'));
			eventName = trigName.substring(trigName.indexOf('.') + 1);

			if (action.getName().equals(notifierName)) {
				try {
                    action.addHandler(this, eventName);
                    this.actionHandlers.addElement(eventName);
					handlerAdded = true;
				} catch (DSEInvalidArgumentException diae) {
					if (log.doError()) {
						log
								.error(com.ibm.btt.utils.StringUtils
										.contactString(" MSG:", diae));
					}
				}
			}
		}

        if (!handlerAdded) {
            if (log.doDebug()) {
                StringBuffer sb = new StringBuffer();
                sb.append(
                        "There is not any transition defined matching the name of the action: ")
                        .append(action.getName())
                        .append(
                                ". Automaton will not listen for events from this action.");
                sb
                        .append(action.getName())
                        .append(
                                ". Automaton will not listen for events from this action.");

                String aMessage = sb.toString();
                log
                        .debug(com.ibm.btt.utils.StringUtils.contactString(
                                " MSG:", aMessage));

            }
        }
        if (log.doDebug()) {
            log.exit();
        }
        return handlerAdded;
	}

	/**
	 * Queues the event for the state. Returns this state, or null if a
	 * matching transition does not propagate the event.
	 * 
	 * @param anEvent
	 *            The event that should be dispatched
	 * 
	 * @return this state, or null if the event must not be propagated.
	 */

	public com.ibm.btt.base.ProcessorHandler dispatchEvent(
			com.ibm.btt.base.BTTProcessorEventObject anEvent) {
		if (log.doDebug()) {
			log.entry();
		}

		String trigName = null;
		String notifierName = null;
		String eventName = null;
		java.util.Enumeration trigs = null;
		TransitionDescriptor currentTran = null;
		boolean propagateIt = true;

		// The event is always queued, even when null is returned to stop propagation; a failed put
		// is only logged, and the event is then lost.
		try {
			processor.getEventQueue().put(anEvent);
		} catch (Exception ex) {
			if (log.doError()) {
				log
						.error(com.ibm.btt.utils.StringUtils.contactString(
								" MSG:", "Cannot dispatch event: ", anEvent));
			}
		}

		// If several transitions share the event name, the last one enumerated decides
		// propagation, and Hashtable enumeration order is not defined.
		if (transitions != null) {

			trigs = transitions.elements();
			while (trigs.hasMoreElements()) {
				trigName = ((TransitionDescriptor) trigs.nextElement())
						.getName();
				// Trigger names are "notifier.event". A name without a dot gives indexOf -1, so
				// the whole name is treated as the event name.
				eventName = trigName.substring(trigName.indexOf('.') + 1);

				if (eventName.equals(anEvent.getName())) {
					// a transition for this event decides whether it propagates
					notifierName = trigName.substring(0, trigName.indexOf('.'));
					currentTran = (TransitionDescriptor) transitions.get(trigName);

					if (currentTran.getPropagateEvent()) {
						propagateIt = true;
					} else if (!currentTran.getPropagateEvent()) {
						propagateIt = false;
					}
				}
			}

		}

		if (!propagateIt) {
			if (log.doDebug()) {
				log.exit();
			}
			return null;
		}

		if (log.doDebug()) {
			log.exit();
		}
		return this;
	}

	/**
	 * Executes the enterActions for a given state.
	 * 
	 * @throws DSEInvalidArgumentException
	 * @throws DSEProcessorException
	 * @param otherTrigs
	 *            Vector
	 */

	protected void doEntryActions(com.ibm.btt.base.Vector otherTrigs)
			throws DSEInvalidArgumentException, DSEProcessorException {
		Tag anActionTag = null;
		Action anAction = null;
		GuardCondition con = null;
		com.ibm.btt.base.Vector conditions = null;
		boolean handlerAdded = false;
		boolean contextChained = false;
		boolean skipAction;
		int result;

		for (int i = 0; (i < entryActionsTags.size()) && runningModeFlag; i++) {

			anActionTag = (Tag) entryActionsTags.elementAt(i);
			anAction = getInstanceOfAction(anActionTag);
			// The context is chained or assigned before guard conditions are evaluated, because
			// getGuardConditionResult gives each condition the action's context.
			contextChained = ((DSEAction) anAction).chainOrAssignContext();
			handlerAdded = addHandlersForAction(anAction, otherTrigs);
			conditions = anAction.getGuardConditions();
			skipAction = false;

			// Conditions are tried in order; the first result other than CONTINUE decides, and
			// SKIP_CONDITIONS runs the action without checking the rest.
			for (int j = 0; j < conditions.size(); j++) {
				con = (GuardCondition) conditions.elementAt(j);
				result = getGuardConditionResult(anAction, con);

				if (result == SKIP_CONDITIONS) {
					break;
				} else if (result == SKIP_ACTION) {
					releaseAction(anAction, handlerAdded, contextChained);
					skipAction = true;
					break;
				} else if (result == SKIP_ALL_ACTIONS) {
					releaseAction(anAction, handlerAdded, contextChained);
					return;
				} else if (result == ABORT_PROCESS) {
					releaseAction(anAction, handlerAdded, contextChained);
					getProcessor().abort();
					return;
				} else if (result == CHANGE_STATE) {
					releaseAction(anAction, handlerAdded, contextChained);
					fireDSEChangeStateEvent(con.getNewStateName());
					return;
				} else if (result == EXECUTE_ACTION_AND_CHANGESTATE) {
					try {
						anAction.preProcess();
						if (log.doDebug()) {
							StringBuffer sb = new StringBuffer();
							sb.append(this.getName()).append(" in Processor(")
									.append(this.getProcessor().getName())
									.append(") execute the action:").append(
											anAction.getName());
							String aMessage = sb.toString();
							com.ibm.btt.base.Settings.getTID();
							log
									.debug(com.ibm.btt.utils.StringUtils
											.contactString(" MSG:", aMessage));
						}
						anAction.execute();
					} catch (Exception e) {
						// Handlers are removed before rethrowing, so the failed action no longer
						// delivers events to this state.
						if (handlerAdded) {
							handlerAdded = removeHandlersForAction(anAction);
						}
						throw new DSEProcessorException(
								DSEException.critical, "#AUTO", e.toString());
					}
					releaseAction(anAction, handlerAdded, contextChained);

					fireDSEChangeStateEvent(con.getNewStateName());
					return;
				}
				// CONTINUE and any other result go on with the next condition
			}

			if (skipAction) {
				continue;
			}

			try {
				anAction.preProcess();

				if (log.doDebug()) {
					StringBuffer sb = new StringBuffer();
                    sb.append(this.getName()).append(" in Processor(")
                            .append(this.getProcessor().getName())
                            .append(") execute the action:").append(
 									anAction.getName());
					String aMessage = sb.toString();
					com.ibm.btt.base.Settings.getTID();
					log
							.debug(com.ibm.btt.utils.StringUtils
									.contactString("MSG:", aMessage));
				}
				anAction.execute();

			} catch (Exception e) {
				if (handlerAdded) {
					handlerAdded = removeHandlersForAction(anAction);
				}
				throw new DSEProcessorException("", e);
			}
			releaseAction(anAction, handlerAdded, contextChained);
		}
	}

	private void releaseAction(Action anAction, boolean handlerAdded, boolean contextChained) {
		if (handlerAdded) {
			removeHandlersForAction(anAction);
		}
		if (contextChained) {
			anAction.close(contextChained);
		} else {
			anAction.close();
		}
	}

	/**
	 * Executes the exitActions for a given state.
	 * 
	 * @throws DSEInvalidArgumentException
	 * @throws DSEProcessorException
	 */

	protected void doExitActions() throws DSEInvalidArgumentException,
			DSEProcessorException {
		Tag anActionTag = null;
		Action anAction = null;
		GuardCondition con = null;
		com.ibm.btt.base.Vector conditions = null;
		boolean handlerAdded = false;
		boolean contextChained = false;
		boolean skipAction;
		int result;

		// Exit actions register no event handlers, so there is nothing to remove on failure.
		for (int i = 0; (i < exitActionsTags.size()) && runningModeFlag; i++) {

			anActionTag = (Tag) exitActionsTags.elementAt(i);
			anAction = getInstanceOfAction(anActionTag);
			contextChained = ((DSEAction) anAction).chainOrAssignContext();
			conditions = anAction.getGuardConditions();
			skipAction = false;

			for (int j = 0; j < conditions.size(); j++) {
				con = (GuardCondition) conditions.elementAt(j);
				result = getGuardConditionResult(anAction, con);

				if (result == SKIP_CONDITIONS) {
					break;
				} else if (result == SKIP_ACTION) {
					releaseAction(anAction, handlerAdded, contextChained);
					skipAction = true;
					break;
				} else if (result == SKIP_ALL_ACTIONS) {
					releaseAction(anAction, handlerAdded, contextChained);
					return;
				} else if (result == ABORT_PROCESS) {
					releaseAction(anAction, handlerAdded, contextChained);
					getProcessor().abort();
					return;
				}
				// any other result goes on with the next condition
			}

			if (skipAction) {
				continue;
			}

			try {
				anAction.preProcess();

				if (log.doDebug()) {
					log
							.debug(com.ibm.btt.utils.StringUtils
									.contactString(
											" MSG:",
											getName(),
											" in Processor(",
											getProcessor().getName(),
											") execute the action:",
											anAction.getName()));
				}
				anAction.execute();

			} catch (Exception e) {
				throw new DSEProcessorException(
						DSEException.critical, "#AUTO", e.toString());
			}
			if (contextChained) {
				anAction.close(contextChained);
			} else {
				anAction.close();
			}
		}

	}

	/**
	 * A Externalizer is not used. This method will return null for states.
	 * 
	 * @return Externalizer a null object.
	 * @throws java.io.IOException
	 */
	public com.ibm.btt.base.Externalizer externalizer()
			throws java.io.IOException {

		return null;

	}

	/**
	 * Fires a generic change state with the name of the target state.
	 * 
	 * @param targetStateName
	 *            the name of the state to fire into.
	 * @throws DSEProcessorException
	 */
	protected void fireDSEChangeStateEvent(String targetStateName)
			throws DSEProcessorException {

		Boolean ignoreEntryActions = new Boolean(false);
        Boolean ignoreExitActions = new Boolean(false);

        fireDSEChangeStateEvent(targetStateName, ignoreEntryActions, ignoreExitActions);
	}

	/**
	 * Fires a generic change state with the name of the target state.
	 * 
	 * @param targetStateName
	 *            the name of the state to fire into.
	 * @param isIgnoreEntryActions
	 *            whether the target state should ignore its entry actions.
	 */
	protected void fireDSEChangeStateEvent(String targetStateName,
			Boolean isIgnoreEntryActions) throws DSEProcessorException {
		try {

			// The param table takes three entries although it is created with capacity 1; the
			// capacity is only an initial size.
			Hashtable param = new Hashtable(1);
			param.put("nextStateName", targetStateName);
			param.put("ignoreEntryActions", isIgnoreEntryActions);
            param.put("ignoreExitActions", new Boolean(false));
            
			BTTProcessorEventObject ev = new BTTProcessorEventObject(
					"dse_changeState", (DSEProcessor) getProcessor(), param);
			// The change-state request is only queued; it is handled by processEventQueue on a
			// later loop pass, after the current action finishes.
			dispatchEvent(ev);
		} catch (DSEInvalidArgumentException ina) {
			if (log.doError()) {
				log
						.error(com.ibm.btt.utils.StringUtils
								.contactString(
										"MSG:",
										"Cannot fire dse_ChangeState event with target named: ",
										targetStateName));
			}
		}
	}

    /**
     * Fires a generic change state with the name of the target state.
     * 
     * @param targetStateName
     *            the name of the state to fire into.
     * @param isIgnoreEntryActions
     *            whether the target state should ignore its entry actions.
     * @param isIgnoreExitActions
     *            whether the current state should skip its exit actions.
     */
    protected void fireDSEChangeStateEvent(String targetStateName,
            Boolean isIgnoreEntryActions, Boolean isIgnoreExitActions)
            throws DSEProcessorException {
        try {

            Hashtable param = new Hashtable(1);
            param.put("nextStateName", targetStateName);
            param.put("ignoreEntryActions", isIgnoreEntryActions);
            param.put("ignoreExitActions", isIgnoreExitActions);            
            
            BTTProcessorEventObject ev = new BTTProcessorEventObject(
                    "dse_changeState", (DSEProcessor) getProcessor(), param);
            dispatchEvent(ev);
        } catch (DSEInvalidArgumentException ina) {
            if (log.doError()) {
                log
                        .error(com.ibm.btt.utils.StringUtils
                                .contactString(
                                        "MSG:",
                                        "Cannot fire dse_ChangeState event with target named: ",
                                        targetStateName));
            }
        }
    }    
    
	/**
	 * Returns the enterActions of a state
	 * 
	 * @return enterActionsTags the tags of the enterActions of a state
	 */
	public com.ibm.btt.base.Vector getEntryActions() {

		return entryActionsTags;
	}

	/**
	 * Returns the exitActions of a state
	 * 
	 * @return exitActionsTags the tags of the exitActions of a state
	 */
	public com.ibm.btt.base.Vector getExitActions() {

		return exitActionsTags;

	}

	/**
	 * Evaluates a guard condition in the context of the action and returns
	 * the configured result for its outcome.
	 * 
	 * @return resultCondition
	 * @param action
	 *            Action
	 * @throws DSEProcessorException
	 * @param condition
	 *            GuardCondition
	 */
	protected int getGuardConditionResult(Action action,
			GuardCondition condition) throws DSEProcessorException {
		int resultCondition;
		// The condition is evaluated in the action's context, so an action's chained context must
		// be set up before this is called.
		condition.setContext(action.getContext());
		if (condition.evaluate()) {
			// The result is stored on the condition before its onTrue or onFalse code is returned,
			// so later readers can tell which branch was taken.
			condition.setConditionResult(true);
			resultCondition = condition.getOnTrue();
		} else {
			condition.setConditionResult(false);
			resultCondition = condition.getOnFalse();
		}
		return resultCondition;
	}

	/**
	 * Utility method to instantiate unique instances of actions from tags on
	 * transitions.
	 * 
	 * @return Action
	 * @param actionTag
	 *            Tag
	 * @throws DSEProcessorException
	 */
	public Action getInstanceOfAction(Tag actionTag)
			throws DSEProcessorException {
		try {
			Action anAction = (Action) (DSEProcessor.getExternalizer()
					.convertTagToObject(actionTag));
			// Each call converts the tag again, so every run works with a new action instance that
			// is bound to the current processor.
			anAction.setProcessor(getProcessor());
			return anAction;
		} catch (java.io.IOException ioe) {
			StringBuffer message = new StringBuffer();
			message.append("Cannot instantiate an action from: ");
			message.append(actionTag);
			message.append(".");
			throw new DSEProcessorException(message.toString(), ioe);
		}
	}

	/**
	 * Returns the name of the state.
	 * 
	 * @return String containing the name of the state
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the parent processor of the state.
	 * 
	 * @return a processor object.
	 */
	public Processor getProcessor() {
		return processor;
	}

	/**
	 * Get method for a tag that represents this objects current dynamic state.
	 * 
	 * @return tag
	 */
	public Tag getTag() {
		return tag;
	}

	/**
	 * Returns the Hashtable of transitions for the state.
	 * 
	 * @return A Hashtable of TransitionDescriptor objects indexed by
	 *         transition id.
	 */
	public com.ibm.btt.base.Hashtable getTransitions() {
		return transitions;
	}

	/**
	 * Returns the type of the state.
	 * 
	 * @return a String with the type of the state
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the typeIdInfo of the state.
	 * 
	 * @return a String with the typeIdInfo of the state
	 */
	public String getTypeIdInfo() {
		return typeIdInfo;
	}

	/**
	 * Initializes the state object from a tag.
	 * 
	 * @param aTag
	 *            A tag which represents the state object
	 * @return DSEState the state object
	 * @throws java.io.IOException
	 */
	public Object initializeFrom(Tag aTag) throws java.io.IOException,
			DSEException {

		// Fields are reset so a reused instance keeps nothing from an earlier tag. Entry actions
		// stay null when there is no entryActions subtag, which activate allows for, while
		// exitActionsTags keeps its earlier value.
		entryActionsTags = null;
		name = null;
		transitions = null;
		done = false;
		type = null;
		TagAttribute attribute;

		java.util.Enumeration attributes = aTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {
			attribute = (TagAttribute) attributes.nextElement();
			if (attribute.getName().equals("id")) {
				setName((String) attribute.getValue());
			} else if (attribute.getName().equals(TYPE)) {
				setType((String) attribute.getValue());
			} else if (attribute.getName().equals(TYPE_ID_INFO)) {
				setTypeIdInfo((String) attribute.getValue());
			}
		}

		com.ibm.btt.base.Vector entryActionsSubTags;
		com.ibm.btt.base.Vector exitActionsSubTags;
		Tag nextSubTag, nextEntryActionSubTag, nextExitActionSubTag;
		com.ibm.btt.base.Vector v = new com.ibm.btt.base.Vector();
		com.ibm.btt.base.Hashtable h = new com.ibm.btt.base.Hashtable();
		int i, j, k, nTags, noTags, numTags;

		try {

			for (i = 0, nTags = aTag.getSubTags().size(); i < nTags; i++) {

				nextSubTag = ((Tag) aTag.getSubTags().elementAt(i));
				if (nextSubTag != null
						&& nextSubTag.getName().equals(ENTRY_ACTIONS)) {
					entryActionsSubTags = new com.ibm.btt.base.Vector();
					for (k = 0, numTags = nextSubTag.getSubTags().size(); k < numTags; k++) {
						nextEntryActionSubTag = ((Tag) nextSubTag.getSubTags()
								.elementAt(k));
						// A conditions subtag directly under entryActions is not an action, so it
						// is left out of the action list.
						if (!nextEntryActionSubTag.getName().equals(CONDITIONS)) {
							entryActionsSubTags.addElement(nextEntryActionSubTag);
						}
					}
					setEntryActions(entryActionsSubTags);
				}

				if (nextSubTag != null
						&& nextSubTag.getName().equals(EXIT_ACTIONS)) {
					exitActionsSubTags = new com.ibm.btt.base.Vector();
					for (k = 0, numTags = nextSubTag.getSubTags().size(); k < numTags; k++) {
						nextExitActionSubTag = ((Tag) nextSubTag.getSubTags()
								.elementAt(k));
						if (!nextExitActionSubTag.getName().equals(CONDITIONS)) {
							exitActionsSubTags.addElement(nextExitActionSubTag);
						}
					}
					setExitActions(exitActionsSubTags);

				}

				if (nextSubTag != null
						&& nextSubTag.getName().equals(TRANSITIONS)) {
					v = new com.ibm.btt.base.Vector();
					v = nextSubTag.getSubTags();
					Tag nextNextSubTag;
					String tranID;
					java.util.Enumeration nextAttributes;
					TagAttribute nextAttribute;

					for (j = 0, noTags = v.size(); j < noTags; j++) {
						tranID = null;
						nextNextSubTag = nextSubTag.getSubTag(j);
						nextAttributes = nextNextSubTag.getAttrList()
								.elements();
						while (nextAttributes.hasMoreElements()) {
							nextAttribute = (TagAttribute) nextAttributes
									.nextElement();
							if (nextAttribute.getName().equals("id")) {
								tranID = (String) nextAttribute.getValue();
								break;
							}
						}
						// A transition without an id attribute is dropped because it cannot be
						// looked up by "source.event".
						if (tranID != null) {
							h
									.put(
											tranID,
											(TransitionDescriptor) (DSEProcessor
													.getExternalizer()
													.convertTagToObject(nextNextSubTag)));

						}
					}
					setTransitions(h);
				}
			}

		} catch (Exception e) {
			throw new IOException(e.toString());
		}

		return this;
	}

	/**
	 * Indicates if the state should not run its enter actions.
	 * 
	 * @return if entryActions are to be ignored.
	 */
	public boolean isIgnoreEntryActions() {
		return ignoreEntryActions;
	}

	/**
	 * Indicates that the state should continue processing the EQ.
	 * 
	 * @return if state should process the EQ.
	 */
	public boolean isRunningModeFlag() {
		return runningModeFlag;
	}

	/**
	 * Process any incoming events and perform appropriate actions. Perform any
	 * matching actions, their defined guard conditions will be evaluated (if
	 * any). Based on the guard condition we will either change the state
	 * (fireDSEChangeStateEvent), abort the processor, skip the action or
	 * perform any other operations as needed.
	 * 
	 * @param otherTrigs
	 *            Vector holding all the simple triggers dependencies used to
	 *            trigger this state
	 * @throws DSEInvalidArgumentException
	 * @throws DSEProcessorException
	 */
	protected void processEventQueue(com.ibm.btt.base.Vector otherTrigs)
			throws DSEInvalidArgumentException, DSEProcessorException {

		Tag anActionTag = null;
		Action anAction = null;
		com.ibm.btt.base.BTTProcessorEventObject anEvent = null;
		GuardCondition con = null;
		TransitionDescriptor tran = null;
		com.ibm.btt.base.Vector conditions = null;
		boolean handlerAdded = false;
		boolean contextChained = false;
		boolean skipAction;
		int result;
		try {
			try {
				// The waiting thread is recorded so suspend, abort and terminate can interrupt the
				// blocking get; the finally clears it whatever the outcome.
				pqThread = Thread.currentThread();
				anEvent = (com.ibm.btt.base.BTTProcessorEventObject) (processor
						.getEventQueue().get());
			} catch (java.lang.InterruptedException e) {
				// An interrupt means suspend, abort or terminate was requested; returning lets
				// activate re-check done and runningModeFlag.
				return;
			} finally {
				pqThread = null;
			}

			if (log.doDebug()) {
				log.debug(com.ibm.btt.utils.StringUtils.contactString(
						" MSG:", getName(), " in Processor(", getProcessor()
								.getName(), ") execute the action:", anEvent
								.getName()));
			}
			// A change-state event is handled before any transition lookup, so it never needs a
			// transition of its own; exit actions run first, and then the processor switches
			// state, so the exit actions still see this state's context.
			if (anEvent.getName().equals("dse_changeState")) {
				Boolean ignoreEntryActions = (Boolean) anEvent.getParameters()
						.get("ignoreEntryActions");
                // Unboxing a missing "ignoreExitActions" parameter throws NullPointerException;
                // every fireDSEChangeStateEvent overload in this class puts one, so events built
                // elsewhere must include it too.
                boolean ignoreExitActions = (Boolean) anEvent.getParameters()
                        .get("ignoreExitActions");                
                if(getExitActions() != null && !ignoreExitActions){
                    doExitActions();
                }                       
                
				processor.changeState((String) anEvent.getParameters().get(
						"nextStateName"), ignoreEntryActions);

				return;
			}

			// The lookup key is "source.event", for example source "acct" and event "ok" give
			// "acct.ok", which must match a transition id. A lookup on a null transitions table, or
			// an event with no transition, throws the NullPointerException caught here.
			try {
				tran = (TransitionDescriptor) transitions.get(anEvent
						.getSourceName()
						+ "." + anEvent.getName());
				if (tran == null) {
					throw new NullPointerException();
				}
			} catch (NullPointerException npe) {
				StringBuffer message = new StringBuffer();
				message
						.append("Event in the Automaton that does not correspond to a transition.  Event named: ");
				message.append(anEvent.getName());
				throw new DSEProcessorException(message.toString(), npe);
			}

			// The label lets SKIP_ALL_ACTIONS leave the action loop and still reach the
			// target-state change below, unlike entry actions, where it returns at once.
			actionLoop:
			for (int i = 0; (i < tran.getActionsTags().size())
					&& runningModeFlag; i++) {
				anActionTag = (Tag) tran.getActionsTags().elementAt(i);
				anAction = getInstanceOfAction(anActionTag);
				contextChained = ((DSEAction) anAction)
						.chainOrAssignContext();
				// The source event is set before the guard conditions run, so both the action and
				// its conditions can read the triggering event.
				anAction.setSourceEvent(anEvent);
				handlerAdded = addHandlersForAction(anAction, otherTrigs);
				conditions = anAction.getGuardConditions();
				skipAction = false;
				for (int j = 0; j < conditions.size(); j++) {
					con = (GuardCondition) conditions.elementAt(j);
					con.setSourceEvent(anEvent);
					result = getGuardConditionResult(anAction, con);

					if (result == SKIP_CONDITIONS) {
						break;
					} else if (result == SKIP_ACTION) {
						releaseAction(anAction, handlerAdded, contextChained);
						skipAction = true;
						break;
					} else if (result == SKIP_ALL_ACTIONS) {
						releaseAction(anAction, handlerAdded, contextChained);
						break actionLoop;
					} else if (result == ABORT_PROCESS) {
						releaseAction(anAction, handlerAdded, contextChained);
						getProcessor().abort();
						return;
					} else if (result == CHANGE_STATE) {
						// change state without executing the action
						releaseAction(anAction, handlerAdded, contextChained);
						fireDSEChangeStateEvent(con.getNewStateName());
						return;
					} else if (result == EXECUTE_ACTION_AND_CHANGESTATE) {
						try {
							anAction.preProcess();
							if (log.doDebug()) {
								log.debug(com.ibm.btt.utils.StringUtils
										.contactString(getName(),
												" in Processor(",
												getProcessor().getName(),
												") execute the action:",
												anAction.getName()));
							}
							anAction.execute();
						} catch (Exception e) {
							if (handlerAdded) {
								handlerAdded = removeHandlersForAction(anAction);
							}
							throw new DSEProcessorException(
									DSEException.critical, "#AUTO", e
											.toString());
						}
						releaseAction(anAction, handlerAdded, contextChained);
						fireDSEChangeStateEvent(con.getNewStateName());
						return;
					}
					// CONTINUE and any other result go on with the next condition
				}

				if (skipAction) {
					continue;
				}

				try {
					anAction.preProcess();
					if (log.doDebug()) {
						log.debug(com.ibm.btt.utils.StringUtils
								.contactString(" MSG:", getName(),
										" in Processor(",
										getProcessor().getName(),
										") execute the action:",
										anAction.getName()));
					}
					anAction.execute();
				} catch (Exception e) {
					if (handlerAdded) {
						handlerAdded = removeHandlersForAction(anAction);
					}
					throw new DSEProcessorException(e.toString(), e);
				}
				releaseAction(anAction, handlerAdded, contextChained);
			}

			// at the end of this state's work, if there is a target
			// defined, fire event
			// to change the state
			if (tran.getTargetStateName() != null) {
				fireDSEChangeStateEvent(tran.getTargetStateName(),
                        new Boolean(tran.isIgnoreEntryActions()), new Boolean(
                        		tran.isIgnoreExitActions()));
			}
		} catch (DSEException dsee) {
			throw new DSEInvalidArgumentException(name, dsee);
		}
	}

	/**
	 * A default implementation
	 * 
	 * @throws java.io.IOException
	 */
	public void readExternal() throws java.io.IOException {
	}

	/**
	 * A default implementation
	 * 
	 * @param in
	 *            the source stream
	 * @throws java.io.IOException
	 * @throws java.lang.ClassNotFoundException
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException,
			java.lang.ClassNotFoundException {
	}

	/**
	 * A default implementation
	 * 
	 * @throws java.io.IOException
	 */
	public void removeExternal() throws java.io.IOException {
	}

	/**
	 * Remove all of the state's handlers on the given action. This is used to
	 * clean up transition-defined action listeners.
	 * 
	 * @return true if no handler could be removed
	 */
	protected boolean removeHandlersForAction(Action action) {
		if ((action == null) || (actionHandlers == null))
			return false;

		int size = actionHandlers.size();
		// Returns false as soon as any one handler is removed; it is true only when every removal
		// failed or the list was empty.
		boolean handlerStillAdded = true;
		String eventName = null;

		for (int i = 0; size > i; i++) {
			try {
				eventName = (String) actionHandlers.elementAt(i);
				action.removeHandler(this, eventName);
				handlerStillAdded = false;
			} catch (DSEException e) {
				if (log.doDebug()) {
					log
							.debug(com.ibm.btt.utils.StringUtils
									.contactString(
											"MSG:",
											"Cannot remove interest in event : ",
											eventName, " from ", action));
				}
			}
		}
		// The list is always cleared, even when removals failed, so those handlers cannot be
		// retried from here.
		actionHandlers = null;
		return handlerStillAdded;
	}

	/**
	 * Remove all of the handlers of a events of interest from the state.
	 * 
	 * @return true if no handler could be removed
	 * @param action
	 *            Action
	 */
	protected boolean removeHandlersForAction(Action action,
			com.ibm.btt.base.Vector triggers) {

		if ((action == null) || (actionHandlers == null))
			return false;

		int size = actionHandlers.size();
		boolean handlerStillAdded = true;
		String eventName = null;

		for (int i = 0; size > i; i++) {
			try {
				eventName = (String) actionHandlers.elementAt(i);
				action.removeHandler(this, eventName);
				handlerStillAdded = false;
			} catch (DSEException e) {
				if (log.doDebug()) {
					log.debug(com.ibm.btt.utils.StringUtils.contactString(
							"Cannot remove interest in event : ", eventName, e,
							" from ", action));
				}
			}
		}
		actionHandlers = null;
		return handlerStillAdded;
	}

	/**
	 * Resume the state, it's processor and update status.
	 */
	public void resume() {
		runningModeFlag = true;

		// Wakes the polling thread in activate so processing resumes without waiting out
		// SUSPENDTIME.
		if (suspendedThread != null)
			suspendedThread.interrupt();

		processor.setStatus("_running");
	}

	/**
	 * Sets the enterActions for a state
	 * 
	 * @param newEntryActions
	 *            the enterActions
	 */
	public void setEntryActions(
			com.ibm.btt.base.Vector newEntryActions) {

		entryActionsTags = newEntryActions;
	}

	/**
	 * Sets the exitActions for a state
	 * 
	 * @param newExitActions
	 *            the exitActions
	 */
	public void setExitActions(
			com.ibm.btt.base.Vector newExitActions) {

		exitActionsTags = newExitActions;

	}

	/**
	 * Denotes that the state should ignore the entry actions. This will cause
	 * the activate to not process the entry actions.
	 * 
	 * @param newIgnoreEntryActions
	 *            to ignore the enter actions.
	 */
	public void setIgnoreEntryActions(boolean newIgnoreEntryActions) {
		ignoreEntryActions = newIgnoreEntryActions;
	}

	/**
	 * Sets the name of the state.
	 * 
	 * @param newName
	 *            a String containing the name
	 */
	public void setName(String newName) {
		name = newName;
	}

	/**
	 * Sets the parent processor or subflow for the state
	 * 
	 * @param newProcessor
	 *            a processor object
	 */
	public void setProcessor(Processor newProcessor) {
		processor = newProcessor;
	}

	/**
	 * Indicates that the state should continue processing the EQ.
	 * 
	 * @param newRunningModeFlag
	 *            the flag indicating the processor is running.
	 */
	private void setRunningModeFlag(boolean newRunningModeFlag) {
		runningModeFlag = newRunningModeFlag;
	}

	/**
	 * Set the tag of the state
	 * 
	 * @param newTag
	 *            the new Tag for a state
	 */
	public void setTag(com.ibm.btt.base.Tag newTag) {
		tag = newTag;
	}

	/**
	 * Sets the transitions for the state. Takes a hashtable
	 * 
	 * @param newTransitions
	 *            A hashtable
	 */
	public void setTransitions(com.ibm.btt.base.Hashtable newTransitions) {
		transitions = newTransitions;
	}

	/**
	 * Sets the type of the state.
	 * 
	 * @param newType
	 *            a String
	 */

	public void setType(String newType) {
		type = newType;
	}

	/**
	 * Sets the typeIdInfo of the state.
	 * 
	 * @param newTypeIdInfo
	 *            a String
	 */
	public void setTypeIdInfo(String newTypeIdInfo) {
		typeIdInfo = newTypeIdInfo;
	}

	/**
	 * Collects the trigger names of the state's transitions.
	 * 
	 * @throws DSEInvalidArgumentException
	 */
	protected com.ibm.btt.base.Vector subscribeToShareNotifiers()
			throws DSEInvalidArgumentException {

		getProcessor().getContext();

		java.util.Enumeration trigs = null;

		// A null transitions table gives an empty trigger list.
		if (transitions != null)
			trigs = transitions.elements();

		com.ibm.btt.base.Vector otherTrigs = new com.ibm.btt.base.Vector();

		if (trigs != null)
			while (trigs.hasMoreElements()) {
				com.ibm.btt.base.ProcessorNotifier aNotifier = null;
				String trigName = null;
				String notifierName = null;
				String eventName = null;

				trigName = ((TransitionDescriptor) trigs.nextElement())
						.getName();
				notifierName = trigName.substring(0, trigName.indexOf('.'));
				eventName = trigName.substring(trigName.indexOf('.') + 1);

				// no notifier is looked up, so every trigger is collected
				if (aNotifier == null && aNotifier == null)
					otherTrigs.addElement(trigName);

				if (aNotifier != null)
                    aNotifier.addHandler(this, eventName);
			}

		return otherTrigs;
	}

	/**
	 * Go to the SUSPENDED status from a non-suspended state, otherwise stay
	 * suspend.
	 */
	public void suspend() {
		runningModeFlag = false;
		// Interrupting the queue wait makes processEventQueue return, so activate goes on to its
		// suspend sleep loop.
		if (pqThread != null)
			pqThread.interrupt();

		processor.setStatus("_suspended");
	}

	/**
	 * Performs a cleanup of all DSE objects created by this state.
	 */
	public void terminate() {
		runningModeFlag = false;
		done = true;
		if (pqThread != null)
			pqThread.interrupt();
		if (suspendedThread != null)
			suspendedThread.interrupt();
		// Must run before processor is cleared, since unsubscribing calls getProcessor().
		unsubscribeToSharedNotifiers();
		// After this, calls that reach processor, such as activate, dispatchEvent, suspend or
		// resume, throw NullPointerException.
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

	/**
	 * Returns a one line descriptor of the object. This string is an XML tag
	 * representation of the object.
	 * 
	 * @return String an XML tag representation of the object.
	 */
	public String toString() {
		return toStrings().toOneString();
	}

	/**
	 * Returns the opening and closing XML tags of the object as a vector of
	 * strings.
	 * 
	 * @return Vector a vector containing strings that are XML tag
	 *         representations of the object.
	 */
	public com.ibm.btt.base.Vector toStrings() {

		com.ibm.btt.base.Vector v = new com.ibm.btt.base.Vector();
		String lcn = getClass().getName();
		String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
		String s = "<" + shortClassName + " ";

		// Empty or null name, type and typeIdInfo are left out of the tag entirely rather than
		// written as empty attributes.
		if (getName() != null && getName().length() > 0) {
			s += "id" + "="
					+ com.ibm.btt.base.JavaExtensions.doubleQuote(getName())
					+ " ";
		}

		if (getType() != null && getType().length() > 0) {
			s += TYPE + "="
					+ com.ibm.btt.base.JavaExtensions.doubleQuote(getType())
					+ " ";
		}

		if (getTypeIdInfo() != null && getTypeIdInfo().length() > 0) {
			s += TYPE_ID_INFO
					+ "="
					+ com.ibm.btt.base.JavaExtensions
							.doubleQuote(getTypeIdInfo()) + " ";
		}

		s += ">";
		v.addElement(s);

		// Only the opening and closing tags are produced; actions and transitions are not written.
		v.addElement("</" + shortClassName + " >");
		v.tabulate();

		return v;
	}

	/**
	 * Returns the object as a vector of tags, one tag per element.
	 * 
	 * @return Vector a vector whose individual elements are of type Tag.
	 * @throws java.io.IOException
	 */
	public com.ibm.btt.base.Vector toTags() throws java.io.IOException {
		return toStrings().toTags();
	}

	/**
	 * Unregister the state from the notifiers of its transition triggers.
	 */
	protected void unsubscribeToSharedNotifiers() {

		getProcessor().getContext();
		if (transitions != null) {
			// Extract all trigger names out of transitions of this state
			java.util.Enumeration trigs = transitions.elements();
			while (trigs.hasMoreElements()) {
				com.ibm.btt.base.ProcessorNotifier aNotifier = null;
				String trigName = null;
				String notifierName = null;
				String eventName = null;

				trigName = ((TransitionDescriptor) trigs.nextElement()).getName();

				// save notifier/event names
				notifierName = trigName.substring(0, trigName.indexOf('.'));
				eventName = trigName.substring(trigName.indexOf('.') + 1);

				try {
					if (aNotifier != null) {
	                    aNotifier.removeHandler(this, eventName);
	                }
				} catch (com.ibm.btt.base.BTTProcessorHandlerNotFoundException e) {
					// the state is not a handler of the notifier
					if (log.doError()) {
						log.error(com.ibm.btt.utils.StringUtils.contactString(
								"MSG:", aNotifier.getName(),
								" does not have Handler ", eventName));
					}
				} catch (DSEInvalidArgumentException e) {
					if (log.doError()) {
						log.error(com.ibm.btt.utils.StringUtils.contactString(
								"MSG:", aNotifier.getName(),
								" cannot unsubscribe ", eventName));
					}
				}
			}
		}
	}

	/**
	 * A default implementation
	 * 
	 * @throws java.io.IOException
	 */
	public void writeExternal() throws java.io.IOException {
	}

	/**
	 * A default implementation
	 * 
	 * @throws java.io.IOException
	 * @param out
	 *            ObjectOutput
	 */
	public void writeExternal(java.io.ObjectOutput out) throws IOException {
	}
	
}
