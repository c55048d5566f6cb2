package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.GuardCondition;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This is a specialized subclass of DSEState created to provide additional functionality required
 * by HTML processor objects.
 * 
 */
@SuppressWarnings("serial")
public class DSEHtmlState extends DSEState {

	// strings used as property keys
	/** This is the property key for the final page state. */
	public static final String FINAL_PAGE = "finalPage";

	/**
	 * This is the property key, representing the consequentiality of a state (i.e. whether it needs
	 * to be recorded in order to facilitate a recovery operation in case of a failure).
	 */
	public static final String CONSEQ = "conseq";

	/** This is the property key for the input format definition. */
	public static final String INPUT_MAP_FMT = "inputMapFmt";

	/** This is the property key for the output format definition. */
	public static final String OUTPUT_MAP_FMT = "outputMapFmt";

	/** This attribute specifies whether the state is consequential. */
	private String consequentiality = "conseq_undef";

	/** This attribute stores whether the current state can return the control flow. */
	private boolean ignoreReturnType = false;

	/** The input format mapping XML tag being processed. */
	public Tag inputFormatTag = null;
	/** The output format mapping XML tag being processed. */
	public Tag outputFormatTag = null;

	/** The URL of the final page associated with this state. */
	protected String finalPage;

	/** This is the property key for the inter-state format definition. */
	public static final String INTER_STATE_FMT = "interStateFmt";

	/** This is the property key for keeping the context during validation. */
	public static final String KEEP_CTXT_FOR_VALIDATION = "keepCtxt";

	/** Holds a reference to the context tag for this state. */
	protected Tag contextTag = null;

	/** Holds a reference to the context object for this state. */
	protected Context stateContext = null;

	/** Holds a reference to the inter-state format mapping (if applicable). */
	protected Tag interStateFmt = null;

	/** Holds a boolean that indicates whether the context needs to be saved */
	protected boolean keepCtxt = false;

	/**
	 * This method prepares the state for execution. The entry actions are not executed for states
	 * of type "subFlow" and "page" if flag <code>ignoreReturnType</code> is set; the event queue
	 * is processed instead.
	 * <p>
	 * 
	 * @throws DSEProcessorException
	 *             Invalid processor state.
	 * @see com.ibm.btt.automaton.DSEState#activate()
	 */
	@Override
	public void activate() throws DSEInvalidArgumentException, DSEProcessorException {
		// sub-flow, page and final states are activated here
		if (getType() != null
				&& (getType().equals("subFlow") || getType().equals("page") || getType()
						.equals("final"))) {
			// Sub-flow and page states either run their entry actions or wait on the event queue,
			// never both in one activation.
			if (getType().equals("subFlow") || getType().equals("page")) {
				runningModeFlag = true;

				// When ignoreReturnType is set, entry actions are skipped and the state goes
				// straight to consuming queued events.
				if (!ignoreReturnType) {
					if (!ignoreEntryActions) {
						if (entryActionsTags != null) {
							doEntryActions((Vector) null);
						}
					}
				} else {
					// This call blocks until a dse_changeState event arrives or the processor is
					// aborting.
					processEventQueue(null);
				}
			} else if (getType().equals("final")) {
				runningModeFlag = true;

				if (!ignoreEntryActions) {
					if (entryActionsTags != null) {
						doEntryActions((Vector) null);
					}
				}

				// entry actions are not repeated on a later activation
				setIgnoreReturnType(false);
				// Setting this flag means a second activation of a final state will not run its
				// entry actions again.
				setIgnoreEntryActions(true);
			}
		} else { // Otherwise, call base class's activate().
			// Any other type, including a null type, falls back to the base activation.
			super.activate();
		}
	}

	/**
	 * Processor state change events will be handled as a part of the processing function for the
	 * executeActions methods.
	 * 
	 * @param e
	 *            the event describing processor state change
	 */
	@SuppressWarnings("unchecked")
	protected void changeProcessorState(BTTProcessorEventObject e) throws DSEProcessorException {
		// The event parameters come from fireDSEChangeStateEvent, which always puts nextStateName.
		String nextStateName = (String) e.getParameters().get("nextStateName");

		if (processor instanceof DSEHtmlProcessor) {
			String transitionName = (String) e.getParameters().get("transitionName");
			// A trigger name selects the named-transition overload; without one,
			// ignoreEntryActions must be present or unboxing throws NullPointerException.
			if (transitionName != null) {
				((DSEHtmlProcessor) processor).changeState(nextStateName, false, transitionName);
			} else {
				boolean ignoreEntryActions = ((Boolean) e.getParameters().get(
						"ignoreEntryActions")).booleanValue();
				((DSEHtmlProcessor) processor).changeState(nextStateName, ignoreEntryActions);
			}
		} else {
			boolean ignoreEntryActions = ((Boolean) e.getParameters().get(
					"ignoreEntryActions")).booleanValue();
			// A processor that is not an HTML processor ignores the transition name.
			processor.changeState(nextStateName, ignoreEntryActions);
		}
	}

	/**
	 * This method executes the entry actions for the current state.
	 * <p>
	 * This call is implemented as a wrapper for the executeActions call and provides exception
	 * handling.
	 * 
	 * @param reason
	 *            Indicator object indicating the reason for a state transition (if applicable)
	 * @throws DSEInvalidArgumentException
	 *             Invalid HTML pad object.
	 * @throws DSEProcessorException
	 *             Invalid processor state.
	 */
	@Override
	protected void doEntryActions(Vector reason) throws DSEInvalidArgumentException,
			DSEProcessorException {
		try {
			// A null source event and trigger name mean the entry actions run with no change-state
			// trigger attached.
			executeActions(getEntryActions(), null, reason, false, null);
		} catch (DSEException e) {
			// Any DSEException is rewrapped as critical and keeps only the message text, not the
			// cause.
			throw new DSEProcessorException(DSEException.critical, null,
					"Exception caught while executing "
							+ "entry actions for state: " + getName() + ": " + e.getMessage());
		}
	}

	/**
	 * This helper method executes the statements in the transition.
	 * 
	 * @param sourceEvent
	 * @param reason
	 * @param desc
	 */
	protected boolean executeActions(TransitionDescriptor desc, BTTProcessorEventObject sourceEvent,
			Vector reason) throws DSEException {
		String stName = desc.getName();
		// With no descriptor name, the trigger name becomes "source.event", for example
		// "okButton.click"; if sourceEvent is null the name stays null.
		if (stName == null) {
			try {
				stName = sourceEvent.getSourceName() + "." + sourceEvent.getName();
			} catch (Exception exc) {
			}
		}

		return executeActions(desc.getActionsTags(), sourceEvent, reason, desc
				.isIgnoreEntryActions(), stName);
	}

	/**
	 * The processAction follows the XML statement tree wihtin a transition and executes the actions
	 * in the right order.
	 * <p>
	 * 
	 * @param actionsTags
	 *            tags containing individual commands in the transition
	 * @param sourceEvent
	 *            event that triggered this transition as
	 *            <code>BTTProcessorEventObject</code>
	 * @param reason
	 *            serves to pass on additional parameters to transitions
	 */
	protected boolean executeActions(Vector actionsTags, BTTProcessorEventObject sourceEvent,
			Vector reason, boolean ignoreEntryActions, String stName) throws DSEException {
		Enumeration actions = actionsTags.elements();

		// Clearing runningModeFlag from outside stops the loop between actions but not during one.
		while (runningModeFlag) {
			if (!actions.hasMoreElements()) {
				break;
			}
			int skipAction = 0;
			Action action = getInstanceOfAction((Tag) actions.nextElement());
			// This cast assumes every configured action is a DSEAction; any other Action type
			// throws ClassCastException.
			boolean chainOrAssignContext = ((DSEAction) action).chainOrAssignContext();

			action.setSourceEvent(sourceEvent);

			// Handlers added here must be removed on every exit path after the action runs.
			boolean addedHandlerTemp = addHandlersForAction(action, reason);

			// guard results: 0 next condition, 1 run the action, 2 skip the action,
			// 3 skip all remaining actions, 4 abort, 5 change state, 6 run the action and change state
			Enumeration e = action.getGuardConditions().elements();
			while (e.hasMoreElements()) {
				GuardCondition gc = (GuardCondition) e.nextElement();
				gc.setSourceEvent(sourceEvent);

				// The first guard whose result is not 0 decides; an action with no guards, or only
				// guards returning 0, runs normally.
				int res = getGuardConditionResult(action, gc);

				if (res == 0) {
					// continue with the next gc
				} else if (res == 1) {
					break;
				} else if (res == 2) {
					// continue with the next action
					releaseAction(action, addedHandlerTemp, chainOrAssignContext);
					skipAction = 1;
					break;
				} else if (res == 3) {
					// Result 3 returns false, so the caller may still fire the transition's own
					// target state.
					releaseAction(action, addedHandlerTemp, chainOrAssignContext);
					return false;
				} else if (res == 4) {
					releaseAction(action, addedHandlerTemp, chainOrAssignContext);
					getProcessor().abort();
					// Result 4 aborts the processor and returns false; processEventQueue then
					// checks for "_aborted" before firing a target state.
					return false;
				} else if (res == 5) {
					releaseAction(action, addedHandlerTemp, chainOrAssignContext);
					if (stName != null) {
						this.fireDSEChangeStateEvent(gc.getNewStateName(), ignoreEntryActions,
								stName);
					} else {
						this.fireDSEChangeStateEvent(gc.getNewStateName(), ignoreEntryActions);
					}
					// Result 5 returns true, which suppresses the transition's default target in
					// processEventQueue.
					return true;
				} else if (res == 6) {
					try {
						action.preProcess();
						if (Trace.doTrace("#AUTO", 1024, 32)) {
							Trace.trace("#AUTO", 1024, 32,
									Settings.getTID(), this.getName() + " in Processor("
											+ this.getProcessor().getName()
											+ ") execute the action:" + action.getName());
						}
						action.execute();

					} catch (Exception exception) {
						// Handlers are removed before rethrowing so a failed action leaves none
						// behind.
						if (addedHandlerTemp) {
							removeHandlersForAction(action);
						}
						throw new DSEProcessorException(DSEException.critical,
								"#AUTO", exception.toString());
					}
					releaseAction(action, addedHandlerTemp, chainOrAssignContext);

					// stName may be null here, and the null is passed on as the transition name.
					this.fireDSEChangeStateEvent(gc.getNewStateName(), ignoreEntryActions, stName);
					return true;
				}
			} // end while more sub tags
			if (skipAction == 0) {
				try {
					action.preProcess();
					if (Trace.doTrace("#AUTO", 1024, 32)) {
						Trace.trace("#AUTO", 1024, 32,
								Settings.getTID(), this.getName() + " in Processor("
										+ this.getProcessor().getName() + ") execute the action:"
										+ action.getName());
					}
					action.execute();

				} catch (Exception exception) {
					if (addedHandlerTemp) {
						removeHandlersForAction(action);
					}
					throw new DSEProcessorException(DSEException.critical,
							"#AUTO", exception.toString());
				}
				if (addedHandlerTemp) {
					removeHandlersForAction(action);
				}
				if (chainOrAssignContext) {
					// On the normal path the action is closed only when it chains or assigns a
					// context.
					action.close(chainOrAssignContext);
				}
			}
		}// end while runningModeFlag;

		// Reaching the end without a state change returns false so the caller can apply the
		// default target.
		return false;
	}

	private void releaseAction(Action action, boolean addedHandlerTemp, boolean chainOrAssignContext) {
		if (addedHandlerTemp) {
			removeHandlersForAction(action);
		}
		if (chainOrAssignContext) {
			action.close(chainOrAssignContext);
		} else {
			action.close();
		}
	}

	protected void fireDSEChangeStateEvent(String newState, boolean checkEntryActions)
			throws DSEProcessorException {
		// Exit actions are always run for events fired through this overload.
		super.fireDSEChangeStateEvent(newState, new Boolean(checkEntryActions), new Boolean(false));
	}

	protected void fireDSEChangeStateEvent(String newState, boolean checkEntryActions,
			final String triggerName) throws DSEProcessorException {

		try {
			// The keys set here are read back by processEventQueue and changeProcessorState;
			// renaming them breaks that lookup.
			Hashtable params = new Hashtable(4);
			params.put("nextStateName", newState);
			params.put("ignoreEntryActions", new Boolean(checkEntryActions));
			params.put("ignoreExitActions", new Boolean(false));
			params.put("transitionName", triggerName);

			this.dispatchEvent(new BTTProcessorEventObject("dse_changeState",
					(DSEProcessor) getProcessor(), params));
		} catch (DSEInvalidArgumentException trgExc) {
			// A failed dispatch is only traced, so the state change silently does not happen.
			if (Trace.doTrace("#AUTO", 256, 32)) {
				Trace.trace("#AUTO", 256, 32,
						Settings.getTID(), "DSESHtmlState: Could not fire a event"
								+ " for target state named:  " + newState);
			}
		}
	}

	protected void fireDSEChangeStateEvent(String newState, boolean entryActions,
			boolean exitActions, final String triggerName) throws DSEProcessorException {
		try {
			Hashtable params = new Hashtable(4);
			params.put("nextStateName", newState);
			params.put("ignoreEntryActions", new Boolean(entryActions));
			params.put("ignoreExitActions", new Boolean(exitActions));
			params.put("transitionName", triggerName);

			this.dispatchEvent(new BTTProcessorEventObject("dse_changeState",
					(DSEProcessor) getProcessor(), params));
		} catch (DSEInvalidArgumentException trgExc) {
			if (Trace.doTrace("#AUTO", 256, 32)) {
				Trace.trace("#AUTO", 256, 32,
						Settings.getTID(), "DSESHtmlState: Could not fire a event"
								+ " for target state named:  " + newState);
			}
		}
	}

	/**
	 * This method returns the consequentiality flag.
	 * 
	 * @return the consequentiality flag
	 */
	public String getConsequentiality() {
		return consequentiality;
	}

	/**
	 * This method returns the local context object for the state.
	 * 
	 * @return the local context object for the state
	 */
	public Context getContext() {
		return stateContext;
	}

	/**
	 * This method returns the tag object for the context definition of the state.
	 * 
	 * @return the tag object for the context definition of the state
	 */
	public Tag getContextTag() {
		return contextTag;
	}

	/**
	 * This method returns the inter-state format tag object being processed.
	 * 
	 * @return the inter-state format tag object being processed
	 */
	public Tag getInterStateFormatTag() {
		return interStateFmt;
	}

	/**
	 * This method returns the final page URL.
	 * 
	 * @return the final page URL
	 */
	public String getFinalPage() {
		return finalPage;
	}

	/**
	 * This method returns the input format tag object being processed.
	 * 
	 * @return the input format tag object being processed
	 */
	public Tag getInputFormatTag() {
		return inputFormatTag;
	}

	/**
	 * This method returns the output format tag object being processed.
	 * 
	 * @return the output format tag object being processed
	 */
	public Tag getOutputFormatTag() {
		return outputFormatTag;
	}

	/**
	 * Initializes the state with the XML tag passed in tag.
	 * <p>
	 * 
	 * @param tag
	 *            tag-object representing the XML definition of the state
	 * @exception IOException
	 *                Invalid contents in XML tag.
	 * @see com.ibm.btt.automaton.DSEState#initializeFrom
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object initializeFrom(Tag tag) throws IOException, DSEException {
		// Initialize data members from base classes.
		super.initializeFrom(tag);

		// Reset before the attributes are read so a reinitialised state does not keep old values.
		setIgnoreReturnType(false);
		setConsequentiality("conseq_undef");

		// now get all attributes of the state
		Enumeration attrs = tag.getAttrList().elements();
		while (attrs.hasMoreElements()) {
			TagAttribute attr = (TagAttribute) attrs.nextElement();
			String aName = attr.getName();
			String aValue = (String) attr.getValue();

			if (aName.equals(DSEHtmlState.CONSEQ)) {
				if (aValue.equals("true")) {
					setConsequentiality("conseq_true");
				} else if (aValue.equals("false")) {
					setConsequentiality("conseq_false");
				} else {
					// Only the literal strings "true" and "false" are accepted for conseq; any
					// other value fails initialisation.
					throw new DSEException(DSEException.harmless, null,
							"Undefined value specified for conseq " + "attribute in tag definition: "
									+ aValue);
				}
			}
			if (aName.equals(DSEHtmlState.FINAL_PAGE))
				setFinalPage((String) aValue);

			// keepCtxt can only be turned on here; a value other than "true" leaves the current
			// setting.
			if (aName.equals(DSEHtmlState.KEEP_CTXT_FOR_VALIDATION)) {
				if (aValue.equals("true")) {
					setKeepContext(true);
				}
			}
		}

		Tag interStateFmtTmp = null;

		try {
			// scan the tag structure for the mapping tags and process them
			int sz = tag.getSubTags().size();

			for (int i = 0; i < sz; i++) {
				Tag t = (Tag) (Tag) tag.getSubTags().elementAt(i);

				if (t.getName() == null)
					continue;

				if (t.getName().equals("refFormat")) {
					// Only the first subtag of refFormat is kept, and the format name decides
					// which field it is stored in.
					interStateFmtTmp = t.getSubTag(0);

					// get the name of the format being processed
					Enumeration allAtts = t.getAttrList().elements();
					while (allAtts.hasMoreElements()) {
						TagAttribute curAtt = (TagAttribute) allAtts.nextElement();
						if (curAtt.getName().equals("name")) {
							if (curAtt.getValue().equals(DSEHtmlState.INPUT_MAP_FMT))
								setInputFormatTag(interStateFmtTmp);
							else if (curAtt.getValue().equals(DSEHtmlState.OUTPUT_MAP_FMT))
								setOutputFormatTag(interStateFmtTmp);
							else if (curAtt.getValue().equals(DSEHtmlState.INTER_STATE_FMT))
								setInterStateFormatTag(interStateFmtTmp);
						}
					}
				} else if (t.getName().equals("context")) {
					// The context is built from the tag, and the tag is kept alongside the object.
					setContext((Context) Context.getExternalizer().convertTagToObject(t));
					setContextTag(t);
				}
			}
			return this;
		} catch (Exception e) {
			// Every failure, including a DSEException, is reported to the caller as an
			// IOException.
			throw new IOException(e.toString());
		}
	}

	public boolean isIgnoreReturnType() {
		return ignoreReturnType;
	}

	public boolean isKeepContext() {
		return keepCtxt;
	}

	/**
	 * This method is a modified version of the <code>processEventQueue</code> method defined in the
	 * base class.
	 * 
	 * @param reason
	 *            the <code>Vector</code> of commands in which the transition is defined
	 * @exception DSEInvalidArgumentException
	 *                is thrown if the transition is undefined
	 * @exception DSEProcessorException
	 * @see com.ibm.btt.automaton.DSEState#processEventQueue
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void processEventQueue(Vector reason) throws DSEInvalidArgumentException,
			DSEProcessorException {
		BTTProcessorEventObject evt = null;

		try {
			Processor processor = getProcessor();
			while (true) {
				evt = null;
				try {
					// pqThread is recorded while blocked so another thread can interrupt the wait.
					pqThread = Thread.currentThread();
					evt = (BTTProcessorEventObject) (processor.getEventQueue().get());
					pqThread = null;
				} catch (InterruptedException e) {
					// An interrupt ends processing only while the processor is aborting; otherwise
					// the wait resumes.
					if (this.getProcessor().getStatus().equals("_aborting")) {
						return;
					} else {
						continue;
					}
				}

				if (Trace.doTrace("#AUTO", 1024, 32)) {
					Trace.trace("#AUTO", 1024, 32, Settings
							.getTID(), this.getName() + " in Processor("
							+ this.getProcessor().getName() + ") is processing the event:"
							+ evt.getName());
				}

				// A change-state event ends the loop after running exit actions, unless the event
				// says to skip them.
				if (evt.getName().equals("dse_changeState")) {
					boolean ignoreExitActions = ((Boolean) evt.getParameters().get(
							"ignoreExitActions")).booleanValue();

					// do the exit actions for the current state
					if (!getExitActions().isEmpty() && !ignoreExitActions) {
						doExitActions();
					}

					changeProcessorState(evt);
					break;
				}

				// Transitions are keyed as "sourceName.eventName".
				TransitionDescriptor td = (TransitionDescriptor) transitions.get(evt
						.getSourceName()
						+ "." + evt.getName());

				// An event with no matching transition ends processing with an exception.
				if (td == null)
					throw new DSEException("HARMLESS", null,
							"The automaton has received a non existent event");

				// The result is true when an action guard already fired a state change.
				boolean ret_code = executeActions(td, evt, reason);

				if (processor.getStatus().equals("_aborted"))
					return;

				if (!ret_code) {
					// When no action guard changed the state, the transition's own target, if it
					// has one, is queued.
					if (td.getTargetStateName() != null) { // Transition is
															// defined.
						fireDSEChangeStateEvent(td.getTargetStateName(), td.isIgnoreEntryActions(),
								td.isIgnoreExitActions(), td.getName());
					}
				}
			}
		} catch (DSEException exc) {
			// Every DSEException is rethrown as a critical invalid-argument error named after this
			// state.
			throw new DSEInvalidArgumentException(DSEException.critical, name, exc
					.toString());
		}
	}

	public void setConsequentiality(String str) {
		this.consequentiality = str;

	}

	public void setContext(Context context) {
		this.stateContext = context;
	}

	public void setContextTag(Tag tag) {
		this.contextTag = tag;
	}

	public void setInterStateFormatTag(Tag tag) {
		this.interStateFmt = tag;
	}

	public void setKeepContext(boolean keep) {
		this.keepCtxt = keep;
	}

	public void setFinalPage(String finPg) {
		this.finalPage = finPg;

	}

	public void setIgnoreReturnType(boolean b) {
		this.ignoreReturnType = b;

	}

	public void setInputFormatTag(Tag tg) {
		this.inputFormatTag = tg;

	}

	public void setOutputFormatTag(Tag tg) {
		this.outputFormatTag = tg;

	}

	/**
	 * This method terminates the state and releases the input and output format tags.
	 * <p>
	 * 
	 * @see com.ibm.btt.automaton.DSEState#terminate
	 */
	@Override
	public void terminate() {
		super.terminate();

		// Releases the format tags when the state terminates; the context and the inter-state
		// format stay set.
		inputFormatTag = null;
		outputFormatTag = null;
	}
}
