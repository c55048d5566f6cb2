package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.InterStateFormatEnabledProcessor;
import com.ibm.btt.automaton.InterStateFormatSupport;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.util.SessionHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

/**
 * This class extends BTTServerOperation to provide basic support for the
 * following Processor operations:
 * <ul>
 * <li>Receive request data</li>
 * <li>Create a Processor object</li>
 * <li>Initialize the Processor object</li>
 * <li>Create subFlow Processor objects</li>
 * <li>Execute a Processor object</li>
 * <li>Update a Context with a new event name</li>
 * <li>Handle a paging response</li>
 * <li>Extract any data collected for the paging response page</li>
 * </ul>
 * 
 */
public class DSEHtmlProcessorOperation
	extends BTTServerOperation
	implements ProcessorOperation {
	/**
	 * copyright notice
	 */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006,2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
	public static final String NORMAL = "NORMAL";
	public static final String ILLEGALSWITCH = "ILLEGALSWITCH";
	private Processor processor = null;
	private String status = NORMAL;
	private boolean ProcessorSaved = true;
	private static final BTTLog log =
		BTTLogFactory.getLog(DSEHtmlProcessorOperation.class.getName());

	/**
	 * Create a ProcessorOperation
	 */
	public DSEHtmlProcessorOperation() {
		super();
	}

	/**
	 * Create a ProcessorOperation with the given operation name
	 * 
	 * @param anOperationName
	 *          the given operation name
	 * @exception java.io.IOException
	 *              thrown if an error occurs while reading in the
	 *              configuration file
	 */
	public DSEHtmlProcessorOperation(String anOperationName) throws IOException {
		super(anOperationName);
	}
	/**
	 * Create a ProcessorOperation with the given instance id and parent context
	 * 
	 * @param anOperationName
	 *          the operation name of the new instance
	 * @param aParentContext
	 *          the instance id of the parent context
	 * @exception java.io.IOException
	 *              thrown if an error occurs while reading in the
	 *              configuration file
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException
	 *              thrown if the parent context is not found
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 *              thrown if the parent context is invalid
	 */
	public DSEHtmlProcessorOperation(
		String anOperationName,
		String aParentContext)
		throws IOException, DSEObjectNotFoundException, DSEInvalidRequestException {
		super(anOperationName, aParentContext);
	}

	/**
	 * Create a ProcessorOperation with the given instance id and parent context
	 * 
	 * @param anOperationName
	 *          the operation name of the new instance
	 * @param aParentContext
	 *          the parent context
	 * @exception java.io.IOException
	 *              thrown if an error occurs while reading in the
	 *              configuration file
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 *              thrown if the parent context is invalid
	 */
	public DSEHtmlProcessorOperation(String anOperationName, Context aParentContext)
		throws IOException, DSEInvalidRequestException {
		super(anOperationName, aParentContext);
	}


	/**
	 * Chains the given context with the current context for session and the current context for application of the given session
	 * @param context the given context
	 * @param sessionId the session id of the session
	 * @param applicationId the application Id for the application
	 * @throws DSEException
	 */
	public static void chainToApplicationSessionContext(
		Context context,
		String sessionId,
		String applicationId)
		throws DSEException {
		Context applicationContext =
			SessionHandler.getCurrentContextForSession(sessionId, applicationId);
		try {
			/*
			 * Check if the application Context is already chained to the parent
			 * context of context
			 */
			Context parent = context.getParent();
			// The ancestors are compared by identity, one level at a time up to the root. If the
			// application context is already somewhere above this context, it is not chained a
			// second time.
			while (parent != null) {
				if (parent == applicationContext) {
					if (log.doDebug()) {
						log.debug(
							"Requested context is already chained to the application session context.");
					}
					//The context is already chained to the application session context, nothing else to do
					return;
				}
				parent = parent.getParent();
			}
		} catch (Exception e) {
			if (log.doDebug()) {
				log.debug(
					MessageFormat.format(
						"Exception when checking whether the context: {0}" + " was already chained to the application session context:{1}",
						context,
						applicationContext),
					e);
			}
			//Ignore exception and try to chain
		}
		// This is also reached after an exception during the ancestor walk, so the context is
		// always chained unless a matching ancestor was found.
		context.chainTo(applicationContext);

	}

	/**
	 * Chains the given context with the current context of the session specified
	 * 
	 * @param context
	 *          the context to be chained
	 * @param sessionId
	 *          the session id
	 * @see com.ibm.btt.base.Context#chainTo
	 * @exception com.ibm.btt.base.DSEException
	 *              the context could not be chained
	 */
	public static void chainToSessionContext(Context context, String sessionId) throws DSEException {
		Context sessionContext =
		SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
		try {
			/*
			 * Check if the session Context is already chained to the parent context of
			 * context
			 */
			Context parent = context.getParent();
			// The ancestors are compared by identity, as above. If the session or application
			// context is already an ancestor, chaining is skipped.
			while (parent != null) {
				if (parent == sessionContext) {
					if (log.doDebug()) {
						log.debug(
							"Requested context is already chained to the session context.");
					}
					//The context is already chained to the session context, nothing else to do
					return;
				}
				parent = parent.getParent();
			}
		} catch (Exception e) {
			if (log.doDebug()) {
				log.debug(
					MessageFormat.format(
						"Exception when checking whether the context: {0}" + " was already chained to the session context:{1}",
						context,
						sessionContext),
					e);
			}
			//Ignore exception and try to chain
		}
		// This is reached whenever no ancestor matched, including after an exception during the
		// walk.
		context.chainTo(sessionContext);
	}

	/**
	 * Checks wheteher the back click performed is illegal or not
	 *  
	 * @param currentPageId
	 * 				the id for the current page from the request
	 * @param previousPageId
	 * 				the id for the page request that has been 
	 * 				previously received and  processed   		  
	 * @return whether is a legal back switch or not
	 * 				
	 */
	protected boolean checkBackClick(String currentPageId, String previousPageId) {
		// Both numbers start at 0. If currentPageId fails to parse, both stay 0. If only
		// previousPageId fails, the last page stays 0.
		int currPageNum = 0;
		int lastPageNum = 0;
		try {
			currPageNum = Integer.parseInt(currentPageId);
			lastPageNum = Integer.parseInt(previousPageId);
		} catch (Exception ex) {
			if (log.doError()) {
				String error =
					"Could not obtain current and/or last page id processed. Using defaults of 0:";
				log.error(error, ex);
			}
		}
		// A back click means the request carries a lower page number than the last one processed:
		// page 3 after page 5 is true, while page 5 after 5 is false.
		if (currPageNum < lastPageNum)
			return true;
		return false;
	}

	protected boolean checkLegalSwitch(Processor processor, String processorState) {
		if (processor instanceof DSEHtmlProcessor) {
			return ((DSEHtmlProcessor) processor).checkLegalSwitch(processorState);

		} else {
			//If the processor is a DSEProcessor, we currently assume that it is a
			//website-based processor and can be switched freely
			return true;
		}
	}

	/**
	 * Close and force the cleanup of this operation
	 * 
	 * @exception InvalidRequestException
	 *              thrown if the operation is not stopped
	 * @exception DSEObjectNotFoundException
	 *              thrown if the context is not found
	 */
	public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		Processor processor = getProcessor();
		if (processor != null) {
			processor.close();
		}
		setProcessor(null);

	}
	/**
	 * Closes a processor by removing it from the HtmlProcessorManager cache and
	 * by doing the terminate() and close() steps for the processor, without
	 * removing its parents
	 * 
	 * @param processor
	 *          the processor to be closed
	 */
	public void closeProcessor(Processor processor) {
		closeProcessor(processor, false);
	}

	/**
	 * Closes a processor by removing it from the HtmlProcessorManager cache and
	 * by doing the terminate() and close() steps for the processor
	 * 
	 * @param processor
	 *          the processor to be closed
	 * @param removeParents
	 *          whether we should remove the parents of the children processors
	 */
	public void closeProcessor(Processor processor, boolean removeParents) {
		// The processor is removed from the manager before it is terminated. If terminate or close
		// then fails, the error is only logged and the processor is already out of the cache.
		HtmlProcessorManager
			.getUniqueHTMLInstance()
			.removeProcessor(getSessionId(), processor.getProcessorId(), removeParents);
		try {
			processor.terminate();
			processor.close();

		} catch (Exception e2) {
			if (log.doError()) {
				String error =
					"DSEHtmlProcessorOperation.closeProcessor: Could not terminate the processor instance: ";
				log.error(error, e2);
			}
		}
	}

	/**
	 * Release the resources owned by this processorOperation without cleanup the
	 * internal data area belong to processor
	 * 
	 * @exception InvalidRequestException
	 *              thrown if the operation is not stopped
	 * @exception DSEObjectNotFoundException
	 *              thrown if the context is not found
	 */
	public void closeWithoutCleanProcessor()
		throws DSEInvalidRequestException, DSEObjectNotFoundException {
		//Close the processor
		getProcessor().close();

	}

	/**
	 * Create a new processor instance as appropriate (dependent on context)
	 * 
	 * @param processorName
	 *          The name of the processor that should be created
	 * @return the newly created processor
	 * @exception DSEHtmlCreateProcessorException
	 *              thrown if the the processor could not be created
	 */
	protected Processor createProcessor(String processorName)
		throws DSEHtmlCreateProcessorException {

		//Create the processor
		Processor processor = null;
		try {
			processor = HtmlProcessorManager.getUniqueHTMLInstance().createProcessor(processorName);
		} catch (Exception e) {
			throw new DSEHtmlCreateProcessorException(
				"Exception caught while creating processor object:",
				e);
		}
		try {
			// An application id of "-1" means no application. In that case the processor context
			// chains to the session context; otherwise it chains to that application's session
			// context.
			if (!getApplicationId().equals("-1")) {
				chainToApplicationSessionContext(
					processor.getContext(),
					getSessionId(),
					getApplicationId());
			} else {
				chainToSessionContext(processor.getContext(), getSessionId());
			}
		} catch (Exception e) {
			String error =
				"Exception caught while creating processor. " + "Could not chain processor to session context: ";
			throw new DSEHtmlCreateProcessorException(error, e);
		}
		return processor;
	}

	/**
	 * Create a sub processor with its context set up as required
	 * 
	 * @param procName
	 *          The processor name
	 * @param parent
	 *          the parent processor of the new processor
	 * @return the newly created processor
	 * @exception DSEHtmlCreateProcessorException
	 *              thrown if the processor cannot be created
	 */
	public Processor createSubProcessor(String procName, Processor parent)
		throws DSEHtmlCreateProcessorException {
		if (parent == null) {
			throw new DSEHtmlCreateProcessorException(
				DSEException.critical,
				null,
				"Cannot create a subprocessor for a null parent");
		}
		Processor processor = createProcessor(procName);
		//Mark this processor as a child processor
		try {
			((DSEHtmlProcessor) processor).setParentId(parent.getProcessorId());
			((DSEHtmlProcessor) processor).setParentSessionId(getSessionId());
			((DSEHtmlProcessor) processor).setParentAppSessionId(getApplicationId());
		} catch (ClassCastException cce){
			if (processor instanceof DSEHtmlProcessor) {			
				if (log.doError()) {				
						log.error(
							MessageFormat.format(
								"Processor {0} is not an Html processor. Check the definitions in the XML files",
								procName),
							cce);				
				}
			}else{
			 if(log.doError()){
			 	log.error("error",cce);
			 }
		}
		}
		return processor;
	}

	/**
	 * Do the data Mapping between source and target contexes; this is just a
	 * helper method, which basically handles any exceptions thrown and
	 * constructs the appropriate exceptions if something goes wrong.
	 * 
	 * @param format
	 *          The format to be applied
	 * @param sourceCtx
	 *          the source context
	 * @param targetCtx
	 *          the target context
	 * @exception DSEException
	 *              thrown if the data map fails
	 */
	protected void doDataMapping(
		DataMapperFormat format,
		Context sourceCtx,
		Context targetCtx)
		throws DSEException {
		try {
			format.mapContents(sourceCtx, targetCtx);
		} catch (Exception e) {
			String error = "Exception caught while mapping data between source and target contexes: ";
			throw new DSEException(DSEException.critical, null, error, e);
		}

	}

	/**
	 * Do the data Mapping between source and target contexes; this is just a
	 * helper method, which basically handles any exceptions thrown and
	 * constructs the appropriate exceptions if something goes wrong.
	 * 
	 * @param formatTag
	 *          The format to be externalized and applied
	 * @param sourceCtx
	 *          the source context
	 * @param targetCtx
	 *          the target context
	 * @exception DSEException
	 *              thrown if the data map fails
	 * @see #doDataMapping(com.ibm.btt.base.DataMapperFormat,
	 *      com.ibm.btt.base.Context, com.ibm.btt.base.Context)
	 */
	protected void doDataMapping(
		Tag formatTag,
		Context sourceCtx,
		Context targetCtx)
		throws DSEException {
		DataMapperFormat format = null;
		try {
			// Get the format externalized
			format =
				(DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(formatTag);
			format.mapContents(sourceCtx, targetCtx);
			// The externalized format is put back into the cache only after a successful mapping.
			// A failure surfaces as a critical DSEException.
			FormatExternalizer.putIntoCache(format);
		} catch (Exception e) {
			String error = "Exception caught while mapping data between source and target contexes: ";
			throw new DSEException(DSEException.critical, null, error, e);
		}

	}

	/**
	 * Execute this operation to continue processor execution
	 * 
	 * @param eventName
	 *          A String representation of the name of the event notifier
	 *          object that raised this operation.
	 * @exception DSEException
	 *              thrown if the processor cannot continue
	 */
	public void execute(String eventName) throws DSEException, DSEInvalidArgumentException {
		DSEProcessor dseProcessor;
		if (getProcessor() instanceof DSEHtmlProcessor) {
			DSEHtmlProcessor htmlProcessor = (DSEHtmlProcessor) getProcessor();
		} else {
			dseProcessor = (DSEProcessor) getProcessor();
		}
		//Try to continue executing the processor
		if (getStatus().equals(ILLEGALSWITCH)) {

			// A consequentiality error either sends the user to the configured error page and
			// closes the processor together with its parents, or it throws. Either way, the
			// requested event is never executed.
			if (((DSEHtmlProcessor) processor).getConseqErrorResponse() != null) {
				setResponseId(((DSEHtmlProcessor) processor).getConseqErrorResponse());
				closeProcessor(processor, true);
				//Set to a normal state
				setStatus(NORMAL);
			} else {
				throw new DSEException("HARMLESS", null,
			"A consequentiality error has occurred, but no conseqErrorPage has been found.");
			}
			return;
		}
		try {
			//If this is an DSEHtmlProcessor, do it like this
			if (processor instanceof DSEHtmlProcessor) {

				eventName = getValidEventName(processor, null, eventName);
				//Get the event name with only the transition name
				String shortName = eventName.substring(eventName.indexOf(".") + 1);
				if (shortName.startsWith("dse_lang_")) {
					//If the transition name is dse_lang_XX, that event has preference over
					// the
					//rest of the process, so we execute it here
					//stop the execution
					String newLang = shortName.substring(9);
					// "dse_lang_" is 9 characters long, so "dse_lang_es_ES" gives "es_ES".
					updateLocale(newLang);
					String str = (String) getProcessor().getContext().getValueAt("dse_extraPathInfo");
					String jspserv = (String) getProcessor().getContext().getValueAt("dse_jspBasePath");
					// The trailing 5 characters of the stored value, the previous locale, are
					// replaced with the new one: "/app/en_US" becomes "/app/es_ES". This assumes
					// the stored locale also has 5 characters.
					if (str != null)
						getProcessor().getContext().setValueAt("dse_extraPathInfo", str.substring(0, str.length() - 5) + newLang);
					else{
						DataField df = new DataField();
						df.setName("dse_extraPathInfo");
						df.setValue(newLang);
						getProcessor().getContext().addElement(df);
						
					}
							

							
					// The base path ends in the locale plus "/", so 6 characters are dropped
					// before the new locale and a slash are appended: "/jsp/en_US/" becomes
					// "/jsp/es_ES/".
					getProcessor().getContext().setValueAt("dse_jspBasePath", jspserv.substring(0, jspserv.length() - 6) + newLang + "/");

				} else {
					//If it's not a navigation event, go on with the normal execution
					((DSEHtmlProcessor) processor).execute(eventName);
					//get the application identification generated by the processor execution 
					setApplicationId((String) getContext().getValueAt("dse_applicationId"));
					
				}
					
					

			}
			//If it is not an DSEHtmlProcessor, do it like this
			else {
				((DSEProcessor) processor).execute();
			}
		} catch (DSEException e) {
			// if processor was not saved previously, remove it to avoid memory leak
			if (!isProcessorSaved())
				HtmlProcessorManager.getUniqueHTMLInstance().removeProcessor(processor.getProcessorId());
			throw e;
		}
		//Check the status of the processor
		String status = processor.getStatus();
		// "_aborted" and "_completed" are the processor status strings checked here. Any other
		// status means the processor is waiting in a page or subFlow state.
		if (status.equals("_aborted")) {
			//The processor has aborted
			closeProcessor(processor);
			throw new DSEHtmlAbortProcessorException(
				DSEException.critical,
				null,
				"Execution possibly failed: The process returned " + "with status of abort.");
		} else
			if (status.equals("_completed")) {
				//The processor has completed
				//If this is a sub-process, exit it.
				if (processorHasParent(processor)) {
					//Extract the parent processor
					Processor parent = getParent(processor);

					//Extract the event name; it may come from the child if it
					// starts with
					// a period
					String exitEventName = getValidEventName(processor, parent, null);
					//Map any data from the child to the parent
					mapDataFromChild(processor, parent, exitEventName);

					// The child's context is stored into the parent before the child is closed,
					// while that context is still usable.
					if (parent instanceof InterStateFormatEnabledProcessor)
						InterStateFormatSupport.storeActionCotext(
							(InterStateFormatEnabledProcessor) parent,
							processor.getContext());
					//Close the processor completely if it was saved
					closeProcessor(processor);

					//Continue the parent processor's execution
					setProcessor(parent);

					// This recursive call resumes the parent with the child's exit event. If the
					// parent also completes and has a parent of its own, completion cascades up
					// one level per call.
					execute(exitEventName);
					//We are completely done for this thread
					return;
				}

				//If this is not a subProcessor, this is the end of the Flow and
				// we
				// need to do cleanup
				//Set the final response id
				//if it is an html processor then use the finalStatePage of the "final" html state
				if(processor.getCurrentState() instanceof DSEHtmlState)
				setFinalResponseId(((DSEHtmlState)processor.getCurrentState()).getFinalPage());
				//Close the processor completely if it was saved
				closeProcessor(processor);
				//We are completely done for this thread
				return;
			} else {
				//Figure out which page should be the response
				String stateType = processor.getCurrentState().getType();
				String stateInfo = processor.getCurrentState().getTypeIdInfo();
				//Set the response id; if we are in a paging processor state, this is
				// easy
				if (stateType.equals("page")) {
					setResponseId(stateInfo);
				} else
					if (stateType.equals("subFlow")) {
						//If we are in a subFlow state, the subFlow must be started
						//Get any sub processor started, and return the last started
						// processor's
						//response id
						//to the SubProcess
						startSubProcessor(stateInfo);
					} else {
						//THIS SHOULD NEVER HAPPEN!!!
						throw new DSEException(
							DSEException.critical,
							null,
							"Execution ended with processor in an unsupported state.");
					}
				return;
			}
	}
	/**
	 * Return the context for this operation
	 * 
	 * @return com.ibm.btt.base.Context
	 */
	public Context getContext() {
		// While a processor is set, its context is the operation's context.
		if (processor != null) {
			return processor.getContext();
		}
		return super.getContext();
	}

	/**
	 * Extract the parent processor from the child
	 * 
	 * @param processor
	 *          the child processor
	 * @return the parent processor
	 */
	protected Processor getParent(Processor processor) {
		if (processor == null) {
			return null;
		}
		String parentId, parentSessionId, parentAppSessionId;
		Processor parent = null;
		parentId = null;
		parentSessionId = null;
		parentAppSessionId = null;
		try {
			if (processor instanceof DSEHtmlProcessor) {
				parentId = ((DSEHtmlProcessor) processor).getParentId();
				parentSessionId = ((DSEHtmlProcessor) processor).getParentSessionId();
				parentAppSessionId = ((DSEHtmlProcessor) processor).getParentAppSessionId();

			} else {
				parentId = (String) ((DSEProcessor) processor).getContext().getValueAt("dse_parentId");
				parentSessionId = getSessionId();
				parentAppSessionId = getApplicationId();
			}
			//Get the parent from whom ever called the process

			if (parentAppSessionId.equals("-1"))
				parent = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(parentSessionId, parentId);
			else
				parent = HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(parentAppSessionId, parentId);
		} catch (Exception e) {
			if (log.doError()) {
				String error =
					MessageFormat.format(
						"DSEHtmlProcessorOperation.getParent: An exception was caught while loading the parent processor for {0}. "
							+ "It is possible that this processor is not an HTML processor, or that it "
							+ "does not have a parent. An error might also have been encountered earlier"
							+ "in saving its parent processor.",
						processor.getProcessorId());

				log.error(error, e);
			}
		}
		return parent;
	}
	/**
	 * @return com.ibm.btt.automaton.Processor
	 */
	public Processor getProcessor() {
		return processor;
	}
	/**
	 * Return the response id for the response page to be produced
	 * 
	 * @return java.lang.String
	 * @exception DSEException
	 *              thrown if the response page is not found
	 */
	public String getResponseId() throws DSEException {
		try {
			return (String) getContext().getValueAt("dse_replyPage");
		} catch (Exception e) {
			String error = "Exception caught while attempting to retrieve response id: ";
			throw new DSEException(DSEException.critical, null, error, e);
		}
	}
	/**
	 * Return a String with the status of this operation
	 * 
	 * @return java.lang.String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Managed The parent notifier might be added in the event name. The same
	 * problem might arise with the child state names, though it is not really
	 * used.
	 * 
	 * @param currentProcessor
	 *          the current processor
	 * @param parentProcessor
	 *          the parent processor
	 * @param currentEventName
	 *          the event name requested
	 * @return the Event name that should be used for the current state
	 */
	protected String getValidEventName(
		Processor currentProcessor,
		Processor parentProcessor,
		String currentEventName) {
		// A null event name is replaced by the current state's type info.
		if (currentEventName == null) {
			currentEventName = currentProcessor.getCurrentState().getTypeIdInfo();
		}
		String eventName;
		// Event names have the form "notifier.transition". For example, "confirm" with notifier
		// "waitPage" becomes "waitPage.confirm". A name that already contains a dot is returned
		// unchanged.
		int dotIndex = currentEventName.indexOf(".");
		if (dotIndex == -1) {
			//If there is no dot in the wait state, add the parent wait state
			String notifierName;
			if (parentProcessor == null) {
				notifierName = currentProcessor.getCurrentState().getName();
			} else {
				notifierName = parentProcessor.getCurrentState().getName();
			}
			eventName = MessageFormat.format("{0}.{1}", notifierName, currentEventName);
		} else {
			//If there is a dot in the event name, look for the parent's
			// processor state
			eventName = currentEventName;
		}
		return eventName;
	}

	/**
	 * Get a value from the Context, and handle the exception as necessary.
	 * 
	 * @param context
	 *          the context for the given operation
	 * @param name
	 *          the name of the variable to be retrieved
	 * @param nonOptional
	 *          whether the variable is required.
	 * @return the value from the Context; returns null if it cannot be
	 *         retrieved and is not required
	 * @exception DSEException
	 *              thrown if the value could not be retrieved
	 * @see com.ibm.btt.base.DSEException
	 */
	protected Object getValueFromContext(Context context, String name, boolean nonOptional)
		throws DSEException {
		try {
			return context.getValueAt(name);
		} catch (Exception e) {
			//Only throw the error if the variable is required
			if (nonOptional) {
				String error = "Exception caught while retrieving value from context: ";
				throw new DSEException(DSEException.critical, null, error, e);
			}
		}
		return null;
	}
	/**
	 * Get a value from the Context, and handle the exception as necessary.
	 * 
	 * @param coll
	 *          KeyedCollection
	 * @param name
	 *          the name of the variable to be retrieved
	 * @param nonOptional
	 *          whether the variable is required.
	 * @return the value from the Context; return null if it cannot be
	 *         retrieved and is not required
	 * @exception DSEException
	 *              thrown if the value cannot be obtained.
	 * @see com.ibm.btt.base.DSEException
	 */
	protected Object getValueFromKColl(KeyedCollection coll, String name, boolean nonOptional)
		throws DSEException {
		try {
			return coll.getValueAt(name);
		} catch (Exception e) {
			//Only throw the error if the variable is required
			if (nonOptional) {
				String error =
					MessageFormat.format(
						"Exception caught while retrieving required value ( {0} ) from context: ",
						name);
				throw new DSEException(DSEException.critical, null, error, e);
			}
			return null;
		}

	}

	/**
	 * Initialize the processor from a KeyedCollection.
	 * 
	 * @param coll
	 *          the given KeyedCollection to be stored up
	 * @exception DSEException
	 *              thrown if the processor could not be initialized
	 */
	public void initializeProcessor(KeyedCollection coll) throws DSEException {
		//Get the processor parameters from the Context
		String processorId;

		//Load the session id and application id from the KeyedCollection
		try {
			// An existing session id is kept. The collection's session id is used only when the
			// current one is null or blank.
			if (isEmpty(getSessionId()))
				setSessionId((String) coll.getValueAt("dse_sessionId"));
			// "-1" is set first as the no-application marker. If dse_applicationId is missing, the
			// exception skips the second set and "-1" remains. Elsewhere, "-1" selects the session
			// id rather than the application id as the key for the processor manager and the
			// session context.
			setApplicationId("-1");
			setApplicationId((String) coll.getValueAt("dse_applicationId"));
		} catch (Exception e) {
			if (log.doError()) {
				String error =
					MessageFormat.format(
						"SessionId or ApplicationId not present in data collection: {0}",
						coll);
				log.error(error, e);
			}
		}

		processorId = (String) getValueFromKColl(coll, "dse_processorId", false);
		String processorName = (String) getValueFromKColl(coll, "dse_operationName", false);

		Processor processor;
		if (isEmpty(processorId)) {
			processor = createProcessor(processorName);
			// A new processor is marked as not saved, so execute can remove it from the manager if
			// execution throws.
			setProcessorSaved(false);
		} else {
			if (!getApplicationId().equals("-1"))
				processor =
					HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(
						getApplicationId(),
						processorId);
			else
				processor =
					HtmlProcessorManager.getUniqueHTMLInstance().loadProcessor(
						getSessionId(),
						processorId);
		}
		String processorState = (String) getValueFromKColl(coll, "dse_processorState", false);
		if (processorState == null)
			processorState = "initial";

		// Both page ids default to "0". If either lookup fails, the back-click check compares
		// against 0.
		String pageId = "0";
		String lastPageId = "0";
		try {
			pageId = (String) coll.getValueAt("dse_pageId");
			//get the last page processed
			if (!getApplicationId().equals("-1"))
				lastPageId =
					(String) SessionHandler.getCurrentContextForSession(
						getSessionId(),
						getApplicationId()).getValueAt(
						"dse_pageId");
			else
				lastPageId =
					(String) SessionHandler.getCurrentContextForSession(getSessionId()).getValueAt(
						"dse_pageId");
		} catch (Exception ex) {
			if (log.doError()) {
				String error =
					"Could not obtain current and/or last page id processed. Using default of 0.";
				log.error(error, ex);
			}
		}
		// A request is rejected only when it is a backward page jump and the processor also
		// refuses a switch to the requested state. For a non-HTML processor, checkLegalSwitch
		// always returns true.
		if ((checkBackClick(pageId, lastPageId) && !checkLegalSwitch(processor, processorState)))
			setStatus(ILLEGALSWITCH);

		else {

			//If the processorState is different from the current state of the
			// processor,
			//change the state to the current processorState; this is an exceptional
			// state
			//and should be used only when we are 100% sure of our change.
			if (!processor.getCurrentState().getName().equals(processorState)) {
				// An explicit dse_processorState that differs from the current state forces the
				// processor into that state.
				processor.changeState(processorState, false);

			}else if(processor instanceof DSEHtmlProcessor && processor.getCurrentState() instanceof DSEHtmlState && ((DSEHtmlState)processor.getCurrentState()).getContext() != null){
				//update the state context to point to the appropiate directly child of the processor context
				String stateCtxtName = ((DSEHtmlState)processor.getCurrentState()).getContext().getName();
				// When the state is unchanged, the state's context is rebound to the child of the
				// processor context that has the same name. If no child matches, the state keeps
				// its current context.
				Enumeration childEnum = ((DSEHtmlProcessor)processor).getProcessorContext().getChildren().elements();
				Context child= null;
				while(childEnum.hasMoreElements()){
					child = (Context)childEnum.nextElement();
					if ((child).getName().equals(stateCtxtName)){
						((DSEHtmlState)processor.getCurrentState()).setContext(child);
						break;
					}
				}
			}
		}
		//Once the processor has started run we want to ignore return types on customized external states
		try{
			((DSEHtmlState)processor.getCurrentState()).setIgnoreReturnType(true);
		}catch(Exception ex){
			if(log.doError()){
				log.error("Exception caught when setting ignoreReturnType to processor current state",ex);
			}
		}
		//Store the processor as the current processor for the operation
		setProcessor(processor);

	}

	/**
	 * This is just like the String.isEmpty(), where null is considered empty
	 * 
	 * @param string
	 *          The string to be tested
	 * @return true if the string is empty or null; false, otherwise.
	 */
	protected boolean isEmpty(String string) {
		return isEmpty(string, true);
	}
	/**
	 * This is just like the String.isEmpty(), where null is considered empty
	 * 
	 * @param string
	 *          The string to be tested
	 * @param trim
	 *          If true, the string should be trimmed before testing for
	 *          emptiness
	 * @return true if the string is empty or null; false, otherwise.
	 */
	protected boolean isEmpty(String string, boolean trim) {
		if (string == null) {
			return true;
		} else {
			if (trim) {
				// With trim, a whitespace-only string such as "  " counts as empty.
				return string.trim().equals("");
			} else {
				return string.equals("");
			}
		}
	}

	/**
	 * Do any data mapping required for the exit of this child process.
	 * 
	 * @param child
	 *          the child processor
	 * @param parent
	 *          the parent processor
	 * @param exitEventName
	 *          the event name that is raised to end the execution of this
	 *          processor.
	 * @exception DSEException
	 *              thrown if the data cannot be fetched from the child
	 *              processor, or the data map to the parent cannot be donw
	 */
	protected void mapDataFromChild(
		Processor child,
		Processor parent,
		String exitEventName)
		throws DSEException {
		Tag formatTag = null;
		try {
			//Get the data map to be applied
			TransitionDescriptor transition =
				(TransitionDescriptor) parent.getCurrentState().getTransitions().get(exitEventName);
			formatTag = ((HtmlTransitionDescriptor) transition).getOutputFormatTag();
		} catch (ClassCastException ce){
			if(log.doDebug()){
				log.debug("Ignored", ce);
			}
			
			//Do nothing, this might not be a HtmlTransition
		}catch (Exception e) {
			throw new DSEException(
				DSEException.critical,
				null,
				"Exception caught while mapping data from the child processor to the parent processor: ",
				e);
		}try {
			if (formatTag == null) {
				// When the transition has no format, the format of the parent's current state is
				// used. If that is also absent, no mapping is done.
				formatTag = ((DSEHtmlState) parent.getCurrentState()).getOutputFormatTag();
			}
		} catch (ClassCastException ce){
			if(log.doDebug()){
				log.debug("Ignored", ce);
			}
			//If the parent the current state could not be cast into a HtmlState, just continiu
		} catch (Exception e) {

			if (log.doError()) {
				String error =
					"An exception was caught while getting the mapping format to be applied from the child processor to the parent processor";
				log.error(error, e);
			}
		}
		try {
			if (formatTag != null) {
				doDataMapping(formatTag, child.getContext(), parent.getContext());
			}
		} catch (Exception e) {
			throw new DSEException(
				DSEException.critical,
				null,
				"Exception caught while mapping data from the child processor to the parent processor: ",
				e);
		}
	}

	/**
	 * Test whether the processor has a parent
	 * 
	 * @param processor
	 *          the processor to be tested
	 * @return true if the processor has a parent; false, otherwise.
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
	 * Test whether the processor has a parent
	 * 
	 * @param processor
	 *          the processor to be tested
	 * @return true if the processor has a parent; false, otherwise.
	 */
	protected boolean processorHasParent(Processor processor) {
		String parentId = null;
		if (processor instanceof DSEHtmlProcessor) {
			parentId = ((DSEHtmlProcessor) processor).getParentId();
		} else {
			try {
				parentId = (String) ((DSEProcessor) processor).getContext().getValueAt("dse_parentId");
			} catch (Exception ex) {
				if (log.doDebug()) {
					log.debug("Info:", ex);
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
	 * Replaces the operation context with the context stored in the
	 * "dse_trCtx" field, if present. That context is chained to the current
	 * context, the field is removed and the stored context becomes the
	 * operation context.
	 * 
	 * @return true if the context was replaced; false, otherwise.
	 */
	public boolean replaceCtxIfNeeded(){
		try {

			// A missing dse_trCtx throws DSEObjectNotFoundException, so the method returns false
			// and the context is left unchanged.
			Context trCtx = (Context) getContext().getValueAt("dse_trCtx");
			trCtx.chainTo(getContext());
			getContext().removeAt("dse_trCtx");
			setContext(trCtx);
			return true;
		} catch (DSEObjectNotFoundException iae) {
			return false;
		
		} catch (DSEInvalidRequestException iae) {
			// Should never happen !!
			return false;
		
		}

	}

	/**
	 * Set the response id to handle a dead stop page
	 * @param id String
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 */
	public void setFinalResponseId(String id)
		throws
			DSEInvalidArgumentException,
			DSEObjectNotFoundException,
			DSEInvalidRequestException {
		//Set the replyPage variable
		getContext().removeAt("dse_processorId");
		// The processor id and state are removed so that the final page does not lead the next
		// request back to a finished processor.
		getContext().removeAt("dse_processorState");


		// A null id falls back to the HTMLClient.finalStatePage setting, and then to
		// HTMLClient.homePage when that setting is absent.
		if(id== null){
			try{
				getContext().setValueAt("dse_replyPage",
				(String)ChannelInitializer.getSettings().getValueAt("HTMLClient.finalStatePage"));
			}catch(DSEObjectNotFoundException ex){
				getContext().setValueAt("dse_replyPage",
				(String)ChannelInitializer.getSettings().getValueAt("HTMLClient.homePage"));
			}

		}else
		getContext().setValueAt("dse_replyPage", id);

	}


	/**
	 * Set the internal processor field for this operation; also set this
	 * processor as the new Context for the operation
	 * 
	 * @param processor
	 *          the processor to be set up
	 */
	public void setProcessor(Processor processor) {
		this.processor = processor;
		// A null processor clears the field but keeps the operation's previous context.
		if (this.processor != null) {
			//Copy up the Context for the operation
			this.setContext(this.processor.getContext());
		}
	}
	/**
	 * Set the response id for the Answer page.
	 * 
	 * @param id
	 *          the response id
	 */
	public void setResponseId(String id) throws DSEInvalidArgumentException, DSEObjectNotFoundException{
		try {
			//Set the replyPage variable
			getContext().setValueAt("dse_replyPage", id);
			// The state name and processor id are stored with the reply page so that the next
			// request can reload and reposition this processor.
			getContext().setValueAt("dse_processorState", getProcessor().getCurrentState().getName());
			getContext().setValueAt("dse_processorId", getProcessor().getProcessorId());
		} catch (DSEInvalidRequestException iae) {
			//This should never happen
			throw new DSEInvalidArgumentException(iae);
		}

	}

	/**
	 * Sets a String to define the status of the operation
	 * 
	 * @param newStatus java.lang.String
	 */
	public void setStatus(String newStatus) {
		status = newStatus;
	}
	/**
	 * Start the sub processor for the current 'subFlow' state, passing it the
	 * system data and any input mapping of the parent, and fire its start
	 * transition.
	 * 
	 * @param processorName
	 *          the name of the processor to be run
	 * @exception DSEException
	 *              thrown if the sub processor cannot be created or started
	 */
	public void startSubProcessor(String processorName) throws DSEException {

		// The parent must still be the operation's processor at this point. The operation switches
		// to the child only at the end of this method, just before "start" is fired on it.
		Processor parent = getProcessor();
		/*
		 * 1. Create the child processor.
		 */
		Processor child = createSubProcessor(processorName, parent);
		/*
		 * 2. Exchange any data between the parent and the child and then start the
		 * the child processor.
		 */
		try {
			// Copy up any parent Context that we need for the child processor
			Context parentContext = parent.getContext();
			Context childContext = child.getContext();

			//Carry up the sessionId from the parent context
			String sessId =
				(String) parentContext.getValueAt("dse_sessionId");
			DataField sessionid = new DataField();
			sessionid.setName("dse_sessionId");
			sessionid.setValue(sessId);
			childContext.addElement(sessionid);
			
			//Carry up the applicationId from the parent context
			String applId =
			(String) parentContext.getValueAt("dse_applicationId");
			DataField applicationId = new DataField();
			applicationId.setName("dse_applicationId");
			applicationId.setValue(applId);
			childContext.addElement(applicationId);

			// Carry up a 'response page' id which will be set later
			DataField replypageid = new DataField();
			// The reply page field is added with no value so that setResponseId can later set it
			// on the child's context.
			replypageid.setName("dse_replyPage");
			childContext.addElement(replypageid);
			// Create the 'processor id' for the child
			DataField procid = new DataField();
			// The child's processor id and current state are placed in its context so that the
			// response carries them. On the next request, initializeProcessor reads
			// dse_processorId and dse_processorState to reload the child and position it.
			procid.setName("dse_processorId");
			procid.setValue(child.getProcessorId());
			childContext.addElement(procid);

			// Create the 'processorState' for the child
			DataField state = new DataField();
			state.setName("dse_processorState");
			state.setValue(child.getCurrentState().getName());
			childContext.addElement(state);

			//Carry up the processor's id for any parent-child relationship
			if (!(child instanceof DSEHtmlProcessor)) {
				//Carry up the parent's name
				DataField parentId = new DataField();
				parentId.setName("dse_parentId");
				parentId.setValue(parent.getProcessorId());
				childContext.addElement(parentId);
			} 		
		

		} catch (Exception e) {
			throw new DSEException(
				DSEException.critical,
				null,
				"Exception caught while copying system data from the parent processor to the child processor: ",
				e);
		}

		try {
			//If the parent state has an input format associated with it, we
			// should
			//do that
			//data mapping now.
			if (((DSEHtmlState) (parent.getCurrentState())).getInputFormatTag() != null) {
				DataMapperFormat format =
					(DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(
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
//		If we are in the middle of an internal flow that is
		// parsing inter state formats then request start new format
		if (parent instanceof InterStateFormatEnabledProcessor) {
			// The parent opens a new inter-state format on the child's context and then clears its
			// pending format info. When the child completes, execute stores the child's context
			// back into the parent through storeActionCotext.
			InterStateFormatSupport.startFormat(
				(InterStateFormatEnabledProcessor) parent,
				child.getContext());
			InterStateFormatSupport.clearInfoForFormat((InterStateFormatEnabledProcessor) parent);
	
		}
//If we have just created a new processor then save the parent before we start the child
		//(otherwise when child completes it will try to retrieve a parent that does
	    //not exist)
		if (!getApplicationId().equals("-1"))
			HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
				getApplicationId(),
				(DSEHtmlProcessor) getProcessor());
		else
			HtmlProcessorManager.getUniqueHTMLInstance().saveProcessor(
				getSessionId(),
				(DSEHtmlProcessor) getProcessor());
		// The parent has just been saved under the application id, or under the session id when
		// the application id is "-1". It is saved before the child starts because a completing
		// child looks its parent up in HtmlProcessorManager through getParent; an unsaved parent
		// would not be found. The processor cache is also refreshed here. A failure to cache is
		// only logged and does not stop the child from starting.
		try{
		 ProcessorExternalizer.putIntoCache((DSEHtmlProcessor) getProcessor());
		}catch(IOException ioe){
			if(log.doError()){
				log.error("It has not been possible to store the processor in cache: ",ioe);
			}
				
		}
		// update processor in operation
		setProcessor(child);

		// Start the child processor's execution by firing the start transition
		execute("start");

	}

	/**
	 * Copy up the contents of the KeyedCollection to this operation's Context.
	 * This is managed here because we need to manage transitions that occur
	 * within an internal subFlow, so the processor operation is the ideal
	 * place to do this.
	 * 
	 * @param collection
	 *          the KeyedCollection
	 */
	public boolean updateContext(KeyedCollection collection)	throws DSETypeException, DSEObjectNotFoundException, DSEInvalidArgumentException{
		if (getStatus().equals(ILLEGALSWITCH))
			return true;

		//get the transition name from the collection
		
		String eventName = (String) collection.getValueAt("dse_nextEventName");
		//Get the event name with only the transition name n
		
		eventName = eventName.substring(eventName.indexOf(".") + 1);
		// The session id is read from the incoming collection, not from the operation, and is
		// passed to the processor's updateContext.
		String sessionID = (String)collection.getValueAt("dse_sessionId");

		// Language-change events leave the data untouched, and execute handles them without
		// running the processor. An illegal switch also returns true without copying any data.
		if (!eventName.startsWith("dse_lang_")){
			return ((DSEHtmlProcessor)getProcessor()).updateContext(collection, sessionID); 
			
		}
		return true;
	}

	/**
	 * Update the operation's context, passing in a conversion type. For the
	 * DSEHtmlProcessorOperation class, an oeprtation's data can always be
	 * converted into the appropriate types.
	 * 
	 * @param collection KeyedCollection
	 * @param convType String
	 * @return the result of updateContext(collection)
	 */
	public boolean updateContext(
		KeyedCollection collection,
		String convType) throws DSETypeException, DSEObjectNotFoundException, DSEInvalidArgumentException{
		return updateContext(collection);	

	}

	/**
 * Update locale for the current processor's context
 */
public void updateLocale(String localeString) throws DSEObjectNotFoundException, DSEInvalidArgumentException{
	try {
		// The locale string must be at least 5 characters long, laid out as "ll?CC", with language
		// at 0-2 and country at 3-5. For example, "en_US" gives language "en" and country "US". A
		// shorter string throws StringIndexOutOfBoundsException.
		getProcessor().getContext().setValueAt("dse_locale",new Locale(localeString.substring(0,2),localeString.substring(3,5)));
	} catch (DSEInvalidRequestException iae) {
		//This should never happen
		throw new DSEInvalidArgumentException(iae);
	}
}
	public boolean isProcessorSaved() {
		return ProcessorSaved;
	}

	public void setProcessorSaved(boolean processorSaved) {
		ProcessorSaved = processorSaved;
	}

}
