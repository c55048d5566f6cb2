package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.automaton.html.HtmlTransitionDescriptor;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;

/**
 * The DSESyncProcState class runs a processor, created by the name held in the typeIdInfo attribute of this state,
 * synchronously. The context of that processor is chained to the context of the owning processor, data is mapped in
 * before the run and mapped back after it. Upon leaving this state, the event signaled is the typeIdInfo of the final
 * state reached by the inner processor. If the processor cannot be created, run or closed, an exception is raised.
 */
public class DSESyncProcState extends DSEOperationState {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " + 
		"Restricted Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp ";

	protected Processor syncProcessor = null;

	/**
	 * Runs the synchronous processor and signals its exit event.
	 */
	public void activate() 
		throws DSEInvalidArgumentException, DSEProcessorException {

		// Set before any work, so the flag is already on if a later step throws.
		this.runningModeFlag = true; 
		DataMapperFormat dataMapperFormat = null;
		Tag targetFormat = null;

		// subscribeToShareNotifiers, on exit I have a share notifier vector,
		Vector shareNotifiers = subscribeToShareNotifiers();

		// check entry actions, if any execute them at this instance,
		if (!ignoreEntryActions && entryActionsTags != null && !entryActionsTags.isEmpty()) 
			doEntryActions(shareNotifiers);
		
		// read the processor to execute, if cannot be found then throw a DSEInvalidArgumentException
		setSyncProcessor(readSyncProcessor());
		// chain parent and child processor contexts
		try {
			// The inner context is chained to the owning processor's context before input mapping,
			// so lookups that miss in the child can resolve through the parent.
			syncProcessor.getContext().chainTo(getProcessor().getContext());
		} catch (DSEInvalidRequestException drEx) {
			throw new DSEProcessorException(DSEException.critical, "#AUTO", drEx.toString());
		}

		// map data into the child processor
		try {
			if ( getInputFormatTag() != null ) {
			    // Input mapping runs only when an input format tag exists and converts to a
			    // non-null format; otherwise the child starts with only its chained view.
			    dataMapperFormat = (DataMapperFormat)com.ibm.btt.base.FormatElement.getExternalizer().convertTagToObject(getInputFormatTag());
				if (dataMapperFormat != null)
					doDataMapping(dataMapperFormat, getProcessor().getContext(), syncProcessor.getContext());
			}
		} catch (Exception ex) {
			// The cast assumes every mapping failure is a DSEProcessorException; any other type
			// leaves this block as a ClassCastException.
			throw (DSEProcessorException)ex;
		}
		// execute the processor
		try {
			syncProcessor.execute();
		} catch (Exception ex) {
			String msg = "An exception has been caught when trying to execute the processor: " +
				syncProcessor.getProcessorName() + " within the state: " +
				this.getName();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), msg);
			}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg + ". Exception: " + ex.toString());
		}

		// The exit event is the typeIdInfo of whatever state the inner processor stopped in, so
		// that state's typeIdInfo must match a transition of this state.
		this.exitEventName = syncProcessor.getCurrentState().getTypeIdInfo();
		// check that an exit event names has been defined
		if (exitEventName == null) {
			String msg = "The final state of the processor raised does not have a valid exitEventName in the typeIdInfo attribute. Processor: " +
				syncProcessor.getProcessorName() + ". State name: " +
				syncProcessor.getCurrentState().getName();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {
				Trace.trace("#AUTO", Trace.High, Trace.Error, Settings.getTID(), msg);
			}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg);
		}

		// map data back from the child processor to the parent processor
		// find the transition that fired, if any
		try {
			// The transition is looked up under the key "stateName.exitEvent"; for state "S" and
			// event "done" the key is "S.done".
			HtmlTransitionDescriptor transDesc = 
				(HtmlTransitionDescriptor)getTransitions().get(this.getName() + "." + this.exitEventName);
			// A missing transition or one of a different type raises an exception that is
			// swallowed here, which leaves targetFormat null.
			targetFormat = transDesc.getOutputFormatTag();
		} catch (Exception e) {
		}
		// The output format of the fired transition takes precedence over the output format of the
		// state.
		if (targetFormat == null)
			targetFormat = getOutputFormatTag();
		try {
			if ( targetFormat != null ) {
			    dataMapperFormat = (DataMapperFormat)com.ibm.btt.base.FormatElement.getExternalizer().convertTagToObject(targetFormat);
				if (dataMapperFormat != null)
					doDataMapping(dataMapperFormat, syncProcessor.getContext(), getProcessor().getContext());
			}
		} catch (Exception ex) {
			throw (DSEProcessorException)ex;
		}

		// close this processor
		try {
			// Closed only after output mapping, since mapping reads the child context.
			syncProcessor.close();
		} catch	(DSEException ex) {
			String msg = "An exception has been caught when trying to close the operation: " + 
				operation.getName() + " within the state: " + this.getName();
			if (Trace.doTrace("#AUTO", Trace.High, 32)) {Trace.trace("#AUTO", 
				Trace.High, 32, Settings.getTID(), msg);}
			throw new DSEProcessorException(DSEException.critical, "#AUTO", msg);
		}
		
		// signal the exit event name, to leave this state
		this.signalEvent();
		// process the queued notifications
		processQueue(shareNotifiers);
	}

	/**
	 * This method returns the synchronous processor associated with this state.
	 * 
	 * @return A reference to an implementation of the processor interface.
	 */
	public Processor getSyncProcessor() {
		return syncProcessor;
	}

	/**
	 * This method creates, through the ProcessorManager, the processor named by the typeIdInfo attribute of this state.
	 * 
	 * @return A reference to the processor created.
	 * 
	 * @throws DSEInvalidArgumentException If no processor name is defined or the processor cannot be read.
	 * @throws DSEProcessorException If the processor cannot be created.
	 */
	protected Processor readSyncProcessor() 
		throws DSEInvalidArgumentException, DSEProcessorException {
		// Both null and empty typeIdInfo are rejected, since it is the name of the processor to
		// create.
		if (getTypeIdInfo() == null || getTypeIdInfo().length() == 0) {
			String msg = "The State: " + this.getName() +
				" does not have an attribute named typeIdInfo, the processor to fire has not been defined";
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {Trace.trace("#AUTO", 
				Trace.High, Trace.Error, Settings.getTID(), msg);}
			throw new DSEInvalidArgumentException(DSEException.critical, "#AUTO", msg);
		}
		// expect an ID, then load by ID;
		try {
		// A DSEProcessorException from createProcessor is traced and rethrown as is, while an
		// IOException is turned into DSEInvalidArgumentException.
		return ProcessorManager.getUniqueInstance().createProcessor(getTypeIdInfo());
		} catch (DSEProcessorException dspEx) {
			String msg = "Synchronous processor state: " + this.getName() +
				" No processor has been found for this processor name: " + getTypeIdInfo();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {Trace.trace("#AUTO", 
				Trace.High, Trace.Error, Settings.getTID(), msg);}
			throw dspEx;
		} catch (java.io.IOException ioex) {
			String msg = "Synchronous processor state: " + this.getName() +
				" No processor has been found for this processor name: " + getTypeIdInfo();
			if (Trace.doTrace("#AUTO", Trace.High, Trace.Error)) {Trace.trace("#AUTO", 
				Trace.High, Trace.Error, Settings.getTID(), msg);}
			throw new DSEInvalidArgumentException(DSEException.critical, "#AUTO", msg);
		}
	}

	/**
	 * This method is used to add a reference to the processor that is going to be associated with this state to be fired.
	 * 
	 * @param processor: A reference to the processor.
	 */
	public void setSyncProcessor(Processor processor) {
		this.syncProcessor = processor;
	}

}
