package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.GuardCondition;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;

import java.io.IOException;
import java.util.Enumeration;

public class DSEOperationState extends DSEState implements OperationRepliedListener, com.ibm.btt.automaton.html.FormatEnabledState {


	private static final String COPYRIGHT = "Licensed Materials - "
			+ "Property of Example Corp " + "Restricted Materials of Example Corp " + "5724-H82 "
			+ "(C) Copyright Example Corp. 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

	protected com.ibm.btt.base.Semaphore operationRepliedSemaphore = new com.ibm.btt.base.Semaphore();

	/**
	 * This is the name to associate to the exit event coming from the
	 * operation.
	 */
	public static final java.lang.String EXIT_EVENT_NAME = "dse_exitEventName";

	// To manage DataMapperFormats during deserialization - BEGIN
	public Tag inputFormatTag = null;

	public Tag outputFormatTag = null;

	// To manage DataMapperFormats during deserialization - END

	// the operation fired by this state
	protected Operation operation;

	
	/**
	 * Activates next state as a consequence of the received event  
	 */
	@Override
	public void activate() throws DSEInvalidArgumentException, DSEProcessorException {
		runningModeFlag = true;

		Vector notifiers = subscribeToShareNotifiers();
		
		// perform entry actions, if any
		if (!ignoreEntryActions && 
			entryActionsTags != null && !entryActionsTags.isEmpty()) {
			doEntryActions(notifiers);
		}

		// this is specific for the fixedOperation state.
		setOperation(readOperation());
		
		// the state will be a listener to the incoming operation notification
		operation.addOperationRepliedListener(this);


		// ----------------------------------------
		// So: do data mapping from the context of
		// the processor, maybe not necessarily the one from which 
		// the state has been activated, but this does not matter, 
		// down to the current operation context
		// ----------------------------------------
		boolean chainedOrAssigned = false;

		// When the operation had no context it now shares the processor context, so both data
		// mappings and the close below are skipped for it: mapping a context onto itself is
		// pointless and closing it would close the processor context.
		try {
			// create a overall context which link the constituent contexts
			chainedOrAssigned = chainOrAssignContext(operation);
		}
		catch (DSEProcessorException e)
			{throw e;}
		

		// perform data mapping if required
		if (!chainedOrAssigned & getInputFormatTag() != null) {
			try {
				// create the format object
				DataMapperFormat bttFormat = null;
				// A cast failure or any non-DSEProcessorException thrown in this block makes the
				// rethrow cast fail with a ClassCastException instead.
				bttFormat = (DataMapperFormat)FormatElement.
						getExternalizer().
						convertTagToObject(
							getInputFormatTag());

				if (bttFormat != null) {
					doDataMapping(bttFormat, 
						getProcessor().getContext(), 
						operation.getContext());
					// The format is returned to the externalizer cache only after a successful
					// mapping; a mapping failure leaves it out of the cache.
					FormatExternalizer.putIntoCache(bttFormat);
				}
			}
			catch (Exception e) {
				// error creating format object
				throw (DSEProcessorException)e;
			}
		}


		// Execute the specific Operation
		try {
			// Any failure becomes a critical DSEProcessorException, but the finally block still
			// returns the operation to the cache first.
			operation.execute();
		}
		catch (Exception e) {
			String msg = "An exception has been caught when trying to execute the operation: " + operation.getName() + 
				" within the state: " + getName();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
			{
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), msg);
			}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg + ". Exception: " + e.toString());	
		}
		finally {
			try {
				OperationExternalizer.putIntoCache(operation);	
			}
			catch (IOException ioe) {
				String msg = "An exception has been caught when trying to store in cache the operation: " + operation.getName() +
					". Exception: " + ioe.toString();
				if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
				{
					Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), msg);
				}
			}
		}

		// the current simulation thread goes to sleep (semaphore). 
		// It is waiting for the exit event from the operation when the
		// operation will have been completed:
		operationRepliedSemaphore.waitOn();
		
		// Removed only after the reply arrives, so a second reply during the output mapping or
		// close is no longer delivered to this state.
		operation.removeOperationRepliedListener(this);

		// perform data mapping if required
		Tag outputFormatTag = null; 
		try {
			// The lookup key is "<state name>.<exit event name>"; any failure here (no such entry,
			// or a descriptor that is not an HtmlTransitionDescriptor) is swallowed and leaves the
			// tag null, so the state's own output format is used instead.
			outputFormatTag = ((HtmlTransitionDescriptor) getTransitions().get(getName()+"."+exitEventName)).getOutputFormatTag();
		} catch (Exception e){} //$JL-EXC$
		// without an output format on the transition, the state's one is used
		
		if (outputFormatTag == null)
			outputFormatTag = getOutputFormatTag();
		
		if (!chainedOrAssigned & outputFormatTag != null) {
			try {
				// create the format object
				DataMapperFormat bttFormat = null;
				bttFormat = (DataMapperFormat)FormatElement.
						getExternalizer().
						convertTagToObject(
							outputFormatTag);

				if (bttFormat != null) {
					doDataMapping(bttFormat, 
						operation.getContext(), 
						getProcessor().getContext());
					FormatExternalizer.putIntoCache(bttFormat);
				}
			}
			catch (Exception e) {
				// error creating format object
				throw (DSEProcessorException)e;
			}
		}


		try {
			if (!chainedOrAssigned)
				// chain/assign -> don't close!
				operation.close();

		} catch (DSEException e) {
				String msg = "An exception has been caught when trying to close the operation: " + operation.getName() +  
					" within the state: " + getName();
			if (Trace.doTrace("#AUTO", Trace.High, 32))
			{
				Trace.trace("#AUTO", Trace.High, 32, Settings.getTID(), msg);
			}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg);
		}
		
		// fire an event if there are actions
		if (((TransitionDescriptor) getTransitions().get(getName()+"."+exitEventName)).getActionsTags().size() > 0) {
			BTTProcessorEventObject eventObj;
			eventObj=new BTTProcessorEventObject(this);
			eventObj.setName(exitEventName);
			eventObj.setSourceName(getName());
			// With actions on the transition, the event goes through the processor queue so
			// processEventQueue can evaluate guards and run the actions; otherwise the target
			// state is reached directly.
			dispatchEvent(eventObj);
		}
		else
			// signal the event to start the state
			// referenced by the transition
			signalEvent();
		
		
		// There could be more than one action (and related transition) at this
		// level : due to any guard condition evaluating to true.
		//It is necessary to process the BTTProcessorEvent queue, which maybe is not yet empty.
		processQueue(notifiers);

	}

	/**
	* This is the place to set up the overall input context (i.e. the one 
	* including data from the DSEProcessor and the ones generated and filled 
	* by the Operation) of the operation.
	* If the operation has no context, the processor context is assigned to it
	* and true is returned; otherwise its context is chained to the processor
	* context and false is returned.
	* This method should be called to set up the proper context before the
	* operation is fired.
	*/
	public boolean chainOrAssignContext(Operation operation) 
	throws DSEProcessorException {
		
		// default
		boolean assigned = false;
		
		// -- GATHER INFO FROM PROCESSOR
		// Gather all data from (and chain with) the current processor context 
		// so that a) when the output context will be mapped back to the processor,
		// and b) in propagating down all data to the next sub-processes, all data
		// in the context flow properly from one level in the context hierarchy to
		// the next one.
		
		try {
			// Check for a valid context
			if (operation.getContext() != null) {
				// chain the operation context to the context of the processor
				assigned = false;
				// Chaining makes processor data visible to the operation through its own context;
				// a DSEInvalidRequestException is only traced, and false is still returned so the
				// caller goes on to map and close.
				operation.getContext().chainTo(getProcessor().getContext());
			}
			else {
				// assign the (processor) state context to the context
				// of the operation
				operation.setContext(getProcessor().getContext());
				// so: set the flag
				assigned = true;
			}
		}
		catch (DSEInvalidRequestException ire ) {
			String errorMsg = "An exception has been fired activating the operation state for operation: " + operation.getName() + ". Error: " + ire;
			if (Trace.doTrace("#AUTO", Trace.High, 32))
			{
				Trace.trace("#AUTO", Trace.High, 32, Settings.getTID(), errorMsg);
			}
		}
		
		return assigned;
	}

	/**
	 * Using the information contained in the event object passed in as parameter, this method 
	 * will call the correct method on the processor to move to the next state. 
	 *
	 * @param event with the information about where to go next.
	 * @exception com.ibm.btt.automaton.DSEProcessorException if an error occurs
	 *
	 **/
	protected void changeProcessorState(BTTProcessorEventObject event)
		throws DSEProcessorException {

		boolean ignoreEntryActions;

		String nextState = (String)event.getParameters().get("nextStateName");

		if (processor instanceof DSEHtmlProcessor) {
			String name= (String)event.getParameters().get("transitionName");
			if (name!=null)
				// force thru canStartState evaluation
				((DSEHtmlProcessor) processor).changeState(nextState, false, name);
			else {
				// Requires an "ignoreEntryActions" Boolean in the parameters;
				// fireDSEChangeStateEvent always puts one, so a missing value means the event came
				// from elsewhere.
				ignoreEntryActions = ((Boolean)event.getParameters().get("ignoreEntryActions")).booleanValue();
				((DSEHtmlProcessor) processor).changeState(nextState, ignoreEntryActions);
			}
		}
		else {
			ignoreEntryActions = ((Boolean)event.getParameters().get("ignoreEntryActions")).booleanValue();
			processor.changeState(nextState, ignoreEntryActions);
		}
	}
	/**
	 * Do data mapping from the specified source context to the
	 * specified destination context.
	 */
	protected void doDataMapping(
		DataMapperFormat fmt,
		Context srcCtx,
		Context destCtx)
	throws DSEException {
		try {
			// do the mapping:
			fmt.mapContents(srcCtx, destCtx);
		}
		catch (Exception e) {
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
			{
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), 
					"Exception caught while mapping data between source and target contexts." +
					"Format: " + fmt + "; Source ctx: " +
					srcCtx + "; Target ctx: " + destCtx);
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), e);
			}
			throw new DSEException(DSEException.critical, "#AUTO", 
				"Exception caught while mapping data between source and target contexts: " + 
				e.getMessage());
		}
	}

	/**
	 * Send an event to the processor to execute 
	 * the state refereced by the event
	 */
	protected void fireDSEChangeStateEvent(
		String nextState, 
		boolean ignoreEntry, 
		boolean ignoreExit, 
		String name) 
	throws DSEProcessorException {
		try {
			// Set the information (state name and 'ignore entry action' flag)
			// about the next state in the hashtable.
			// This must contain the name of the state referenced by the event, and
			// the name of the transition (in case of HTML)
			Hashtable table = new Hashtable(4);
			table.put("nextStateName", nextState);
			// Stored as Boolean objects because processEventQueue and changeProcessorState read
			// them back with a cast to Boolean.
			table.put("ignoreEntryActions", new Boolean(ignoreEntry));
			table.put("ignoreExitActions", new Boolean(ignoreExit));			
			table.put("transitionName",name);
			
			// Create and fire the DSEChangeState event.
			dispatchEvent(
					new BTTProcessorEventObject(
						"dse_changeState",
						(DSEProcessor) getProcessor(),
						table));
		}
		catch (DSEInvalidArgumentException iae) {
			if (Trace.doTrace("#AUTO", Trace.High, 32))
			{
				Trace.trace("#AUTO", Trace.High, 32, Settings.getTID(), 
					"DSESHtmlState: Could not fire a event for target state named:  " +
					nextState);
			}
		}
	}

	/**
	 * Finds the source data format for the operation started by this
	 * operation state. Returns null if no source data format is defined
	 * for this operation state.
	 */
	public Tag getInputFormatTag() {
		return inputFormatTag;
	}

	/**
	 * Returns the reference to the operation currently in use by the state.
	 */
	public Operation getOperation(){
		return operation;
	}

	/**
	 * Finds the destination data format for the operation started by this
	 * operation state. Returns null if no destination data format is defined
	 * for this operation state.
	 */
	public Tag getOutputFormatTag() {
		return outputFormatTag;
	}

	/**
	 * This is the callback needed by the OperationRepliedEvent implementation
	 */
	public void handleOperationRepliedEvent(OperationRepliedEvent e){
		
		// An event with no parameters is taken as a plain "ok" reply.
		if (e.getParameters() == null)
			exitEventName = "ok";
		else {
			// exit event contains the transition event name of the operation 
			// which will be passed to the successor state as the activating event name.
			//
			// set the exitEventName with the one from the event parameters, which is the transition's name:
			exitEventName = (String)e.getParameters().get(EXIT_EVENT_NAME);
			if (exitEventName == null){
				exitEventName = "ok";
				String msg = "The event received from the operation does not have a valid exitEventName. State name: " + getName() + 
					"Setting 'ok' as the event name.";
				if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
				{
					Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), msg);
				}
			}
		}

		boolean matchingTransition = false;

		// Search the transitions in this state for the one that
		// contains the same name as the one coming from the event.
		Enumeration transitionsEnum = getTransitions().elements();
		// The search only decides whether to trace a warning; processing continues either way.
		while (transitionsEnum.hasMoreElements() && !matchingTransition) {
			String name = ((TransitionDescriptor) transitionsEnum.nextElement()).getName();			
			if (exitEventName.equals(name)) 
				matchingTransition = true;	
		}

		// the exit event from the operation should exist, 
		// otherwise it is only traced that the event name from the operation is not in the 
		// transitions table.
		if (!matchingTransition){
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Warning))
			{
				StringBuffer msg = new StringBuffer();
				msg.append("There is not any transition defined matching the name of the event launched from the operation: ");
				msg.append(exitEventName);						
				Trace.trace("#AUTO", Trace.High, Trace.Warning, Settings.getTID(), msg.toString());
			}
		}
		// the state can now continue executing.
		// Press the semaphore by sending the signal on:
		operationRepliedSemaphore.signalOn();
	}
	
	/**
	 * Loads the DSEOperationState from its tag, including the input and output
	 * data mapping format tags referenced by the refFormat subtags.
	 *
	 * @param startTag the tag of the state
	 * @exception IOException if an error occurs
	 *
	 **/
	@Override
	public Object initializeFrom(Tag startTag) throws IOException, DSEException {
		super.initializeFrom(startTag);

		try {
			int size = startTag.getSubTags().size();
			
			for (int i = 0; i < size; i++) {
				Tag tagElem = (Tag) startTag.getSubTags().elementAt(i);

				// ------------------------
				// Try loading the format, if any...
				if (tagElem.getName() != null &&
					(tagElem.getName().equals("refFormat"))) {
					Tag refTag = tagElem;
					// Assumes the refFormat tag has at least one subtag; otherwise the failure is
					// rethrown below as an IOException.
					Tag subTag = refTag.getSubTag(0);
					
					String fmtName = "";

					// check if it is the input data mapping format
					Enumeration valuesEnum = refTag.getAttrList().elements();
					while (valuesEnum.hasMoreElements()) {
		
						TagAttribute tagAttr = (TagAttribute)valuesEnum.nextElement();
						if (tagAttr.getName().equals("name")) {
							fmtName = (String) tagAttr.getValue();
							// Only "inputMapFmt" and "outputMapFmt" are recognised; any other name
							// is ignored, and a later refFormat with the same name replaces the
							// earlier tag.
							if (fmtName.equals("inputMapFmt")) {
								setInputFormatTag(subTag);
							}
							else if (fmtName.equals("outputMapFmt")) {
								setOutputFormatTag(subTag);		
							}
						}
					}
					
				}
		 	}	
						
		}

		catch(Exception e){
			throw new IOException((e).toString());
		}

		
		return this;
	}

	/**
	 * This method takes the next event from the processor queue and runs the
	 * actions of the transition matching it, as allowed by their guard
	 * conditions; then it moves the processor to the target state, if any.
	 * A change state event moves the processor directly to the requested state.
	 * 
	 */
	@Override
	protected void processEventQueue(Vector notifyingShares)
		throws
		com.ibm.btt.base.DSEInvalidArgumentException,
		DSEProcessorException {
			
		try {
			BTTProcessorEventObject eventObj;
			try {
				// Records the waiting thread so another thread can interrupt the blocking get; an
				// interrupt ends this pass without processing any event.
				pqThread = Thread.currentThread();
				// wait for the next event of the processor
				eventObj = (BTTProcessorEventObject) processor.getEventQueue().get();
			}
			catch (InterruptedException ie) {
				return;
			}
			finally {
				pqThread = null;
			}

			if (Trace.doTrace("#AUTO", Trace.Low, 32))
			{
				Trace.trace("#AUTO", Trace.Low, 32, Settings.getTID(), 
					getName() + " in Processor(" + getProcessor().getName() + ") is  processing the event:" +
					eventObj.getName());
			}

			if (eventObj.getName().equals("dse_changeState")) {
				// Change-state events are handled before the transition lookup because their
				// source is the processor, not a notifier with a transition.
				boolean ignoreExit = ((Boolean)eventObj.getParameters().get("ignoreExitActions")).booleanValue();
				if (getExitActions() != null && !ignoreExit) {
					doExitActions();
				}
				changeProcessorState(eventObj);
				return;
			}

			TransitionDescriptor transDesc;
			try {
				// The lookup key is "<source name>.<event name>", the same format activate and
				// signalEvent use. Only a NullPointerException here is reported as a missing
				// transition; a null result fails later at transDesc.getActionsTags.
				transDesc = (TransitionDescriptor) transitions.get(eventObj.getSourceName() + "." + eventObj.getName());
			}
			catch (NullPointerException npe) {
				if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
				{
					Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), 
						"Event in the Automaton that does not correspond to a transition.  Event named: " +
						eventObj.getName());
				}
				throw new DSEProcessorException("Critical", null,
					"Event in the Automaton that does not correspond to a transition.  Event named: " +
					eventObj.getName());
			}

			int position = 0;
			actionsLoop:
			while (position < transDesc.getActionsTags().size() && runningModeFlag) {
				Action action = getInstanceOfAction((Tag) transDesc.getActionsTags().elementAt(position));
				// Computed before the guards run, so the guards see the action's context.
				boolean chainedOrAssigned = ((DSEAction) action).chainOrAssignContext();
				action.setSourceEvent(eventObj);
				boolean handlersAdded = addHandlersForAction(action, notifyingShares);
				Vector guardConditions = action.getGuardConditions();
				boolean executeAction = true;

				// evaluate the guard conditions of the action
				for (int j = 0; j < guardConditions.size(); j++) {
					GuardCondition cond = (GuardCondition) guardConditions.elementAt(j);
					cond.setSourceEvent(eventObj);
					int code = getGuardConditionResult(action, cond);
					if (code == CONTINUE) {
						continue;
					}
					if (code == SKIP_CONDITIONS) {
						// execute the action
						break;
					}
					if (code == SKIP_ACTION) {
						// skip this action
						releaseAction(action, handlersAdded, chainedOrAssigned);
						executeAction = false;
						break;
					}
					if (code == SKIP_ALL_ACTIONS) {
						// stop processing the actions of the transition
						releaseAction(action, handlersAdded, chainedOrAssigned);
						break actionsLoop;
					}
					if (code == ABORT_PROCESS) {
						releaseAction(action, handlersAdded, chainedOrAssigned);
						getProcessor().abort();
						return;
					}
					if (code == CHANGE_STATE) {
						releaseAction(action, handlersAdded, chainedOrAssigned);
						fireDSEChangeStateEvent(cond.getNewStateName());
						return;
					}
					if (code == EXECUTE_ACTION_AND_CHANGESTATE) {
						// execute the action, then move to the state of the condition
						try {
							if (Trace.doTrace("#AUTO", Trace.Low, 32))
							{
								Trace.trace("#AUTO", Trace.Low, 32, Settings.getTID(), 
									getName() + "in Processor(" + getProcessor().getName() +
									") execute the action:" + action.getName());
							}
							action.execute();
						}
						catch (Exception e) {
							if (handlersAdded)
								removeHandlersForAction(action);
							throw new DSEProcessorException(DSEException.critical, "#AUTO", e.toString());
						}
						releaseAction(action, handlersAdded, chainedOrAssigned);
						fireDSEChangeStateEvent(cond.getNewStateName());
						return;
					}
				}

				if (executeAction) {
					try {
						if (Trace.doTrace("#AUTO", Trace.Low, 32))
						{
							Trace.trace("#AUTO", Trace.Low, 32, Settings.getTID(), 
								getName() + " in Processor(" + getProcessor().getName() +
								") execute the action:" + action.getName());
						}
						action.execute();
					}
					catch (Exception e) {
						if (handlersAdded)
							removeHandlersForAction(action);
						throw new DSEProcessorException(DSEException.critical, "#AUTO", e.toString());
					}
					releaseAction(action, handlersAdded, chainedOrAssigned);
				}
				position++;
			}

			// The target state is fired only after all the actions, and only when the loop was not
			// left through a return.
			if (transDesc.getTargetStateName() != null) {
				fireDSEChangeStateEvent(transDesc.getTargetStateName(),
					new Boolean(transDesc.isIgnoreEntryActions()),
					new Boolean(transDesc.isIgnoreExitActions()));
			}
		}
		catch (com.ibm.btt.base.DSEException e) {
			// Every DSEException from this pass is rethrown as a harmless
			// DSEInvalidArgumentException carrying the state name.
			throw new DSEInvalidArgumentException(DSEException.harmless,
				name,
				e.toString());
		}
	}

	private void releaseAction(Action action, boolean handlersAdded, boolean chainedOrAssigned) {
		if (handlersAdded)
			removeHandlersForAction(action);
		if (chainedOrAssigned)
			action.close(chainedOrAssigned);
		else
			action.close();
	}

	/**
	 * This method is called by activate. It processes the events still queued
	 * in the processor until it is done, and terminates the processor when the
	 * queue is empty or the final state has been reached.
	 *
	 */
	protected void processQueue(Vector notifyingShares)
		throws
		com.ibm.btt.base.DSEInvalidArgumentException,
		DSEProcessorException {
			
		// When no more event to process
		while (!done) {
			// and if we are in running mode
			if (runningModeFlag) {
				// 'Zero-transitions case'
				if (processor.getCurrentStateType().equals("final")
					|| processor.getEventQueue().getCount() == 0) {
					try {
						processor.terminate();
						done=true;
						continue;
					} catch (DSEException e) {
						String msg = "Cannot remove processor as notifier: "
							+ processor.getProcessorName();
						if (Trace.doTrace("#AUTO", Trace.Low, 32))
						{
							Trace.trace("#AUTO", Trace.Low, 32, Settings.getTID(), msg);
						}
						throw new DSEProcessorException(DSEException.harmless, "#AUTO", msg);
					}
				}
				// processor has still some event to process
				else {
					processEventQueue(notifyingShares);
					continue;
				}
			}
			// Otherwise sleep...
			// "pause" the processor thread so to wait for the next event to arrive						
			suspendedThread = Thread.currentThread();
			try {
				// While paused this polls every 600 ms; an interrupt only ends the sleep early,
				// and the loop checks the flags again.
				Thread.sleep(600);
			} catch (InterruptedException ie) {
			} //$JL-EXC$

			suspendedThread = null;
		}
	}

	/**
	 * Method for reading the Operation named by the typeIdInfo attribute
	 * through the operation externalizer.
	 */
	protected Operation readOperation()
		throws DSEInvalidArgumentException{

		String operationName = null;
		Operation readOp = null;

		operationName = getTypeIdInfo();
		// A null or empty typeIdInfo is rejected, so a non-null result is always returned; lookup
		// failures are critical errors.
		if (operationName != null	&& operationName.length() != 0)
		{
			try {
				// retrieve the operation through the externalizer
				readOp = (Operation)BTTOperation.getExternalizer().readObject(operationName);
			}
			catch (java.io.IOException ie) {
				
				String msg = "Operation state: " + getName() + " No operation has been found for this operation name: " + operationName;
				if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
				{
					Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(),
						msg);
				}
				
				throw new DSEInvalidArgumentException(DSEException.critical, "#AUTO", msg);
			}
		}
		else {
			
			String msg = "The State: " + getName() + " does not have an attribute named typeIdInfo, the operation to fire has not been defined";
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
			{
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(),
					msg);
			}
			throw new DSEInvalidArgumentException(DSEException.critical, "#AUTO", msg);
		}

		return readOp;
	}

	/**
	 * Sets the input form the data to be manipulated.
	 */
	public void setInputFormatTag(Tag param) {
		this.inputFormatTag = param;
	}

	/**
	 * Sets the reference to the operation to be used by the state during the simulation.
	 */
	public void setOperation(Operation operation){
		this.operation = operation;
	}

	/**
	 * Sets the destination form the data to be manipulated.
	 */
	public void setOutputFormatTag(Tag param) {
		this.outputFormatTag = param;
	}
	
	/**
	 * Send a event to the processor to execute 
	 * the next state.
	 */
	protected void signalEvent() throws DSEProcessorException {
		
		int separatorPosition;
		String notifierName, eventName;

		// parse the exit event name to extract notifier name and event name
		separatorPosition = exitEventName.indexOf(".");
		
		if (separatorPosition != -1) {
			notifierName = exitEventName.substring(0, separatorPosition);
			eventName = exitEventName.substring(separatorPosition + 1);
		}
		// if the string does not contains any separator, the name of this model notifies the listeners about the event.
		else {
			notifierName = getName();
			eventName = exitEventName;
		}

		try {
			TransitionDescriptor transDesc = null;

			// set up the Strings for the transition retrieval
			StringBuffer transName = new StringBuffer(notifierName);
			transName.append(".");
			// The key is built from the notifier name and eventName, so "n.e" looks
			// up "n.e".
			transName.append(eventName);
			// retrieve the transition and the next state from it:
			transDesc = (TransitionDescriptor) getTransitions().get(transName.toString());
			// A missing transition raises NullPointerException here, which the catch below turns
			// into a critical error.
			String newStateName = transDesc.getTargetStateName();
			// send the event to the processor to start the target state referenced by the transition

			fireDSEChangeStateEvent(newStateName, ignoreEntryActions, false, transDesc.getName());
		}
		catch (Exception e) {
			String msg = "It has been impossible to construct a valid event. Notifier name: " + notifierName + " Event name: " + eventName +  "State name: " + getName();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
			{
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), 
					msg);
			}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg);
		}
	}

}
