package com.ibm.btt.automaton.ext;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.Semaphore;

import java.util.Enumeration;

/**
 * Action that executes an operation, maps the input and output between the
 * action and operation contexts and signals the exit event replied by the
 * operation.
 */
@ATTR(value = { "operationName#String#IMPLIED",
		"linkContextTo#String#IMPLIED", "inputMapFmt#String#IMPLIED",
		"outputMapFmt#String#IMPLIED", "refreshActiveView#Boolean#IMPLIED" }) 
public class ExecuteOperationAct extends DSEAction implements	OperationRepliedListener {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2007 - 2017 Examplesoft Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT LTD. "
			+ "555-555-0100 ";

	// The semaphore blocks execute until handleOperationRepliedEvent signals that the operation
	// has replied.
	protected Semaphore operationRepliedSemaphore = new Semaphore();

	// This is written by handleOperationRepliedEvent and read by execute after waitOn returns.
	protected String exitEventName = null;

	public final String OK = "ok";

	public final String ERROR = "error";

	public final String DSEEXCEPTION = "dse_Exception";

	/** Log object for this class */
	private static final com.ibm.btt.base.BTTLog log = com.ibm.btt.base.BTTLogFactory
			.getLog(ExecuteOperationAct.class.getName());

	public static final String EXIT_EVENT_NAME = "dse_exitEventName";

	/**
	 * Construct an unregistered instance
	 */
	public ExecuteOperationAct() {
	}

	/**
	 * Construct a registered instance, by specifying a Signature.
	 * 
	 * @param aName
	 */
	public ExecuteOperationAct(String aName) {
		super(aName);
	}

	/**
	 * Construct a registered instance, by specifying a Signature.
	 * 
	 * @param aName
	 * @param aTID
	 */
	public ExecuteOperationAct(String aName, String aTID) {
		super(aName, aTID);
	}

	/**
	 * Construct a registered instance
	 * 
	 * @param mustRegister
	 */
	public ExecuteOperationAct(boolean mustRegister) {
		super(mustRegister);
	}

	/**
	 * Chain or assign operation context
	 * 
	 * @param thisOp
	 *            operation whose context will be chained / assigned
	 * @param actionContext
	 *            the action context
	 * @param contextName
	 *            name of the context to chain the operation context to, if
	 *            specified in definition
	 * @return true if a context was assigned to the operation or false if the
	 *         operation context was chained
	 */
	public boolean chainOrAssignContext(Operation thisOp, Context actionContext,
			String contextName) {
		// The default is true, so it stays true when setContext fails. It is false as soon as an
		// existing operation context is found, even if chainTo then fails.
		boolean assignedContext = true;
		try {
			if (thisOp.getContext() != null) {
				/**
				 * If the operation already has a context then chain it.
				 */
				assignedContext = false;
				// chain the operation context to the context named in the definition, an ancestor
				// of the procedure root context, or else to the procedure root context
				thisOp.getContext().chainTo(contextName != null ? getProcessor().getContext()
						.getAncestorByName(contextName) : getProcessor().getContext());
			} else if (actionContext != null) {
				/**
				 * if the action context is not null then use that
				 */
				thisOp.setContext(actionContext);
			} else {
				/**
				 * Otherwise the operation uses the processor context
				 */
				thisOp.setContext(getProcessor().getContext());
			}
		} catch (DSEInvalidRequestException ire) {
			if (log.doDebug()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Problem assigning or chaining the action for: ");
				sb.append(thisOp);
				String aMessage = sb.toString();
				String aTID = com.ibm.btt.base.Settings.getTID();

				log.debug("TID:" + aTID + " MSG:" + aMessage);
			}
		}
		return assignedContext;
	}

	/**
	 * The method executes the operation of this action and signals its exit
	 * event
	 */
	public void execute() throws Exception {

		String contextName = null;
		
		Context processorContext = null;
		Context actionContext = null;
		Context opContext = null;
		Operation thisOp = null;
		// This value decides in the finally block whether the operation is closed or only has its
		// context cleared.
		boolean assignedContext = true;
		try {
			try {
				// get the Operation instance
				thisOp = getOperation();
				/**
				 * If the action has the context we will use that for the
				 * operation
				 */
				actionContext = getContext();
			} catch (Exception e) {
				throw new Exception(
						"Can not get a valid operation instance.", e);
			}

			/**
			 * Read the context name declared in the action, if any
			 */
			if (getParms().get("linkContextTo") != null) {
				contextName = (String) getParms().get("linkContextTo");
			}

			assignedContext = chainOrAssignContext(thisOp, actionContext, contextName);

			// update the OperationProcessor context
			mapTheInput(actionContext, thisOp.getContext());

			// store delta changes for interstate formatting
			if (getProcessor() instanceof InterStateFormatEnabledProcessor) {
				InterStateFormatSupport
						.startFormat(
								(InterStateFormatEnabledProcessor) getProcessor(),
								thisOp.getContext());
				InterStateFormatSupport
						.clearInfoForFormat((InterStateFormatEnabledProcessor) getProcessor());

			}

			// lets hook up to listen for the operation
			thisOp.addOperationRepliedListener(this);

			try {
				// execute the operation
				thisOp.execute();

			} catch (Exception e) {
				if (log.doDebug()) {
					StringBuffer sb = new StringBuffer();
					sb.append("An exception has been fired executing the operation ");
					sb.append(thisOp);
					sb.append(". Error: ");
					sb.append(e);
					sb.append(". Access the error information through the event parameter ");
					sb.append(DSEEXCEPTION);
					sb.append(".");

					String aMessage = sb.toString();
					String aTID = com.ibm.btt.base.Settings.getTID();

					log.debug("TID:" + aTID + " MSG:" + aMessage);
				}
				// signal the error
				Hashtable ht = new Hashtable();
				ht.put(DSEEXCEPTION, e);
				// The exception is passed to handlers under DSEEXCEPTION. The finally block still
				// runs after this return.
				signalEvent(ERROR, ht);
				return;
			}

			// This blocks until the operation replies. An operation that executes without replying
			// leaves this thread waiting.
			operationRepliedSemaphore.waitOn();

			// remove the listener
			thisOp.removeOperationRepliedListener(this);

			// Output is mapped into the processor context, not into the action context used for
			// the input.
			processorContext = getProcessor().getContext();

			// update the action context
			mapTheOutput(thisOp.getContext(), processorContext);

			// store delta changes for interstate formatting
			if (getProcessor() instanceof InterStateFormatEnabledProcessor) {
				InterStateFormatSupport
						.storeActionCotext((InterStateFormatEnabledProcessor) getProcessor(),
								thisOp.getContext());
			}

			// signal the exit event
			signalEvent(exitEventName);
		} catch (Exception e) {
			// Any other failure, including one from mapping or from signalling the exit event, is
			// reported as ERROR with the exception under DSEEXCEPTION.
			Hashtable ht = new Hashtable();
			ht.put(DSEEXCEPTION, e);
			if (log.doDebug()) {
				log.debug("Error in execution of "
						+ ExecuteOperationAct.class.getSimpleName() + " id="
						+ getName(), e);
			}
			signalEvent(ERROR, ht);
			return;
		} finally {
			try {
				/**
				 * Close the operation only if its own context was chained;
				 * otherwise clear the context assigned to it.
				 */
				if (!assignedContext) {
					thisOp.close();
				} else {
					thisOp.setContext(null);
				}
			} catch (Exception e) {
				if (log.doDebug()) {
					StringBuffer sb = new StringBuffer();
					sb.append("Unable to unchain the action context, this might cause further execution problems. Action:");
					sb.append(getName());

					String aMessage = sb.toString();
					String aTID = com.ibm.btt.base.Settings.getTID();

					log.debug("TID:" + aTID + " MSG:" + aMessage);
				}
			}
		}
	}

	/**
	 * Retrieve the operation instance from the Action Tag
	 * 
	 * @return an Operation instance encoded in this action
	 * @throws Exception --
	 *             any
	 */
	protected Operation getOperation() throws Exception {
		/*
		 * The operation is built from the tag returned by getOperationTag();
		 * without that tag no operation is defined.
		 */
		if (getOperationTag() == null) {
			StringBuffer message = new StringBuffer();
			message
					.append("The Action: ")
					.append(this.getName())
					.append(
							" does not have an attribute named 'operationName', the operation to execute has not been defined.");
			throw new DSEInvalidArgumentException(message.toString());
		}

		// get the operation instance
		return (Operation) BTTOperation.getExternalizer()
				.convertTagToObject(getOperationTag());
	}

	/**
	 * Handle the OperationRepliedEvent dispached from the synchronous operation
	 * execution
	 * 
	 * @param event
	 *            The Event object returned from an operation execution
	 */
	public void handleOperationRepliedEvent(OperationRepliedEvent event) {

		/*
		 * Determine the exit event name from the event parameters; it defaults
		 * to OK.
		 */
		if (event.getParameters() == null) {
			// With no parameters the exit event defaults to OK.
			exitEventName = OK;
		} else {
			exitEventName = (String) event.getParameters().get(
					ExecuteOperationAct.EXIT_EVENT_NAME);
			if (exitEventName == null) {
				// set to the default value OK
				exitEventName = OK;

				String message = "The event received from the operation does not have a valid exitEventName. Set exitEventName to 'ok'.";
				if (log.doWarn()) {
					String aTID = com.ibm.btt.base.Settings.getTID();

					log.warn("TID:" + aTID + " MSG:" + message);
				}
			}
		}

		/*
		 * Log a debug message when no transition of the current state matches
		 * the exit event.
		 */
		boolean found = false;
		// This check only logs. The exit event is signalled by execute whether or not a transition
		// matches it.
		Enumeration e = getProcessor().getCurrentState().getTransitions()
				.elements();

		while (e.hasMoreElements() && !found) {
			String transitionName = ((TransitionDescriptor) e.nextElement())
					.getName();
			if (exitEventName.equals(transitionName)) {
				found = true;
			}
		}

		// The semaphore is signalled after this check in every case, so execute always resumes
		// once a reply arrives.
		if (!found) {
			if (log.doDebug()) {
				log
						.debug(com.ibm.btt.utils.StringUtils
								.contactString(
										" MSG:",
										"There is not any transition defined matching the name of the event launched from the operation: ",
										exitEventName));
			}
		}

		// signal to resume the execution
		operationRepliedSemaphore.signalOn();

	}
}
