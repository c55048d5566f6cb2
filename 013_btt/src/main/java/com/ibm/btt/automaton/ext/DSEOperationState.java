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
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTProcessorEventObject;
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
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Implementation of an Operation State.
 * <p>
 * The OperationState runs an operation, deals with the input and output format
 * and launches an exit event:
 * - It reads the operation through readOperation. - Then, it
 * defines the operation state as the listener of the execution of the
 * Operation. - It maps the input format into the operation context. - It calls the method execute
 * which launches the Operation. - During the execute, the operation fires the
 * exit event, after which the output format is mapped back.
 */

public class DSEOperationState extends DSEState implements OperationRepliedListener
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems"+//$NON-NLS-1$
                                             " Restricted Materials of Acme Systems"+ //$NON-NLS-1$
                                           " 5724-H82"+ 
                                             " (C) Copyright Acme Systems Corp. 2006,2008 All Rights Reserved."+ //$NON-NLS-1$
                                  " US Government Users Restricted Rights"+  //$NON-NLS-1$
                                  " - Use, duplication or disclosure restricted"+  //$NON-NLS-1$
                                  " by GSA ADP Schedule Contract with Acme Systems Corp "; //$NON-NLS-1$
	
    /**
     * Log variable used to write trace messages
     */
    private final static BTTLog log = BTTLogFactory.getLog(DSEOperationState.class.getName());
    /*
     * Semaphore for operation replied will be on until the operation fires the event.
     */
    protected  Semaphore operationRepliedSemaphore = new Semaphore();
    
   
    /**
     * Name assigned internally to this parameter of the executed operation. It
     * indicates the name of the exit event.
     */
    public static final String EXIT_EVENT_NAME = "dse_exitEventName";

    public Tag inputFormatTag = null;

    public Tag outputFormatTag = null;

    /**
     * The operation has to be stored in this operation instance.
     */
    protected Operation operation;

    public DSEOperationState() {
        super();
    }

    /**
     * This method is used to change the status of the execution, from
     * the suspend mode to the execute, and gets the operation from the method
     * readOperation. Defines the current object
     * as the listener of the Event OperationReplied and starts the operation.
     */
    @Override
    public void activate() throws DSEInvalidArgumentException,DSEProcessorException
    {
        if (log.doDebug())
        {
			log.entry();
        }

        runningModeFlag = true;
       
        // This local hides the outputFormatTag field. It starts as null so that the exit
        // transition's output format can take precedence over the state's own format.
        Tag outputFormatTag = null;

        // subscribe to the Share Notifiers
        Vector otherTrigs = subscribeToShareNotifiers();

        // perform the enter actions
        if (!ignoreEntryActions && (entryActionsTags != null) && (!entryActionsTags.isEmpty()))
            doEntryActions(otherTrigs);

        // Retrieve operation
        setOperation(readOperation());
        // The listener has to be registered before execute, because the operation may reply while
        // execute is still running.
        operation.addOperationRepliedListener(this);
        // When true, the operation works directly in the processor context. Input mapping, output
        // mapping and close are then all skipped, because they would copy a context onto itself or
        // close the shared processor context.
        boolean usingProcessorCtx = chainOrAssignContext(operation);

        // Map format tags
        if ( (!usingProcessorCtx) & (getInputFormatTag() != null))
        {
            try 
            {
				Object formatBody = FormatElement.getExternalizer().convertTagToObject(
						getInputFormatTag());

                // The format is expected to be a data mapper format
                if (formatBody != null)
                {
                    DataMapperFormat dmFormat = (DataMapperFormat) formatBody;
                    doDataMapping(dmFormat, getProcessor().getContext(), operation.getContext());

                    // Release usage
                    FormatExternalizer.putIntoCache(dmFormat);
                }
            }
            catch (Exception e)
            {
                throw new DSEProcessorException("Error",e);
            }
            
        }
        
        try
        {
            operation.execute();
        }
        catch (Exception e)
        {
            String message = "An exception has been caught when trying to execute the operation: " + operation.getName() + " within the state: " + getName();
            throw new DSEProcessorException(message, e);
        }

        // Wait until the operation signals its reply
        operationRepliedSemaphore.waitOn();
        operation.removeOperationRepliedListener(this);
        
        // Use the output format of the exit transition, if any; otherwise the state's own format.
        try
        {
            // The lookup key is "<stateName>.<exitEventName>", for example "st1.ok". Any failure
            // here, such as a missing entry or a transition that is not an
            // HtmlTransitionDescriptor, is only logged at debug level, and the code falls back to
            // the state's output format.
            TransitionDescriptor transitionDiscriptor = (TransitionDescriptor) getTransitions()
                    .get(getName() + "." + exitEventName);
            outputFormatTag = ((HtmlTransitionDescriptor) transitionDiscriptor).getOutputFormatTag();
        }
        catch (Exception exp1)
        {
            if (log.doDebug())
            {
                log.debug("DEBUG",exp1);
            }
        }
        if (outputFormatTag == null)
        {
            outputFormatTag = getOutputFormatTag();
        }
      
        // Map format tags
        if ( (!usingProcessorCtx) & (outputFormatTag != null))
        {
            try {
				Object formatBody = FormatElement.getExternalizer().convertTagToObject(
						outputFormatTag);

                // The format is expected to be a data mapper format
                if (formatBody!= null)
                {
                    DataMapperFormat dmFormat = (DataMapperFormat) formatBody;
                    // Output mapping runs in the opposite direction to input mapping: from the
                    // operation context into the processor context.
                    doDataMapping(dmFormat, operation.getContext(), getProcessor().getContext());

                    // Release usage
                    FormatExternalizer.putIntoCache(dmFormat);
                }
            }
            catch (Exception e)
            {
                throw new DSEProcessorException("error",e);    
            }
        }

        try
        {
            if(!usingProcessorCtx)
                operation.close();
        }
        catch (DSEException e)
        {
            String message = "An exception has been caught when trying to close the operation: " + operation.getName() + " within the state: " + getName();
            throw new DSEProcessorException(message, e);
        }
        finally
        {
            // The operation is returned to the externalizer cache even when close throws. A cache
            // IOException is only logged, so it never hides the close exception.
            try
            {
                OperationExternalizer.putIntoCache(operation);
            }
            catch (IOException ioe)
            {
                if (log.doError())
                {
                    String message = "An exception has been caught when trying to store in cache the operation: " + operation.getName() + ". Exception: " +ioe.toString();
                    log.error(message, ioe);
                }
            }
        }
        // If there are actions in the exit event, execute them first.
        // Otherwise, change state directly
        TransitionDescriptor transition = (TransitionDescriptor) getTransitions().get(getName() + "." + exitEventName);
        // When the transition has actions, the exit event is queued so that processEventQueue runs
        // those actions and then changes state. When it has no actions, signalEvent fires the
        // state change directly.
        if (transition.getActionsTags().size() > 0 )
        {
            // Send event and let it handle action execution 
        	BTTProcessorEventObject ev = new BTTProcessorEventObject(this);
            ev.setName(exitEventName);
            ev.setSourceName(getName());
            dispatchEvent(ev);
        }
        else  signalEvent();            
       
        // Any extra events ?
        processQueue(otherTrigs);

        if (log.doDebug())
        {
			log.exit();
        }
    }


	public boolean chainOrAssignContext(Operation theOperation)
            throws DSEProcessorException
    {
        if (log.doDebug()) {
			log.entry();
        }
        boolean assignedContext = false;
        
        try 
        {
            if(theOperation.getContext() != null)
            {
                assignedContext = false;
                theOperation.getContext().chainTo(getProcessor().getContext());
            }
            else
            {
                theOperation.setContext(getProcessor().getContext());
                assignedContext = true;
            }
        } 
        catch (DSEInvalidRequestException ire) 
        {
            if (log.doError()) 
            {
                String message = "An exception has been fired activating the operation state for operation: " + theOperation.getName();
                log.error(message, ire);
            }
        }
        
        if (log.doDebug()) {
			log.exit();
        }
       
        return assignedContext;
    }
    protected void changeProcessorState(BTTProcessorEventObject anEvent) throws DSEProcessorException
	{
		// The "ignoreEntryActions" parameter is unboxed without a null check on the paths that
		// read it. Events built by fireDSEChangeStateEvent always include it.
		String nextStateName = (String)anEvent.getParameters().get("nextStateName");
		
		// Dedicated path for HTML based processors to allow transition tags. Otherwise, use generic mode
		if (processor instanceof DSEHtmlProcessor)
		{
		    String transitionName = (String)anEvent.getParameters().get("transitionName");

			// A non-null transitionName selects the three-argument changeState, which does not
			// receive the ignoreEntryActions flag.
			if( transitionName != null )
		    {
		        // Explicitly change to next state with transition name 
				((DSEHtmlProcessor)processor).changeState(nextStateName,false,transitionName);
		    }
		    else
		    {
		      	boolean ignoreFlag = ((Boolean)anEvent.getParameters().get("ignoreEntryActions")).booleanValue();
		        ((DSEHtmlProcessor)processor).changeState(nextStateName,ignoreFlag);
		    }
		}
		else
		{						
	      	boolean ignoreFlag = ((Boolean)anEvent.getParameters().get("ignoreEntryActions")).booleanValue();
			processor.changeState(nextStateName, ignoreFlag);			
		}

	}
    /**
     * Method for mapping data between contexts using the format information held
     * in the data mapper format.
     * @param format dataMapperFormat Instance of the format class
     * @param in The source context
     * @param out The target context
     * @throws com.ibm.btt.base.DSEException Thrown when a problem occurs
     */
    protected void doDataMapping(DataMapperFormat format, Context in, Context out)
            throws DSEException
    {
        try
        {
            format.mapContents(in, out);
        }
        catch (Exception e)
        {
            String error = "Exception caught while mapping data between source and target contexts."
                    + "Format: "
                    + format
                    + "; Source ctx: "
                    + in
                    + "; Target ctx: "
                    + out;
            throw new DSEException(error, e);
        }
    }
    protected void fireDSEChangeStateEvent(String  stateName, boolean ignoreEntryActionions, boolean ignoreExitActions, String transitionName) throws DSEProcessorException
	{
	      
        if (log.doDebug ()) {
			log.entry();
        }

        try
        {
			// Fire a private event to change to the target state
			Hashtable param = new Hashtable(4);
			param.put("nextStateName", stateName);
			param.put("ignoreEntryActions", new Boolean(ignoreEntryActionions));
			param.put("ignoreExitActions", new Boolean(ignoreExitActions));
			param.put("transitionName", transitionName);
			BTTProcessorEventObject ev = new BTTProcessorEventObject("dse_changeState",
					(DSEProcessor) getProcessor(), param);
			dispatchEvent(ev);
		}
		catch (DSEInvalidArgumentException ina)
		{
			if (log.doError())
            {
				String error = "DSESHtmlState: Could not fire a event for target state named:  "
                        + stateName;
				log.error(error, ina);
			}
		}
		if (log.doDebug ()) {
			log.exit();
		}
    }
   
    /**
     * @return com.ibm.btt.base.Tag
     */
    public Tag getInputFormatTag()
    {
        return inputFormatTag;
    }
    /**
     * @return com.ibm.btt.base.Operation
     */
    public Operation getOperation()
    {
        return operation;
    }
    /**
     * @return com.ibm.btt.base.Tag
     */
    public Tag getOutputFormatTag()
    {
        return outputFormatTag;
    }
    /**
     * This method recieves the event from the operation indicating that it has finished its execute
     * and signals the semaphore. The wait state prior to firing change state in activate has resumed.
     * 
     * @see com.ibm.btt.base.OperationRepliedListener#handleOperationRepliedEvent(OperationRepliedEvent)
     */
    public void handleOperationRepliedEvent(OperationRepliedEvent aRepliedObject)
    {
        if (log.doDebug())
            log.entry();

        // Missing parameters, or a missing EXIT_EVENT_NAME entry, both default the exit event to
        // "ok". Only the second case is logged as an error.
        if (aRepliedObject.getParameters() == null)
        {
            exitEventName = "ok";
        }

        else
        {
            exitEventName = (String) aRepliedObject.getParameters().get(EXIT_EVENT_NAME);

            if (exitEventName == null)
            {
                exitEventName = "ok";
                if (log.doError())
                {
                    String message = "The event received from the operation does not have a valid exitEventName. State name: "
                            + this.getName()
                            + "Setting 'ok' as the event name.";

                    log.error(message);
                }
            }
        }
        // Check for existence of handler in transitions
        boolean found = false; 
        // This scan is diagnostic only. An unmatched event still signals the semaphore, and
        // activate then fails on the transition lookup.
        for(Enumeration e = getTransitions().elements(); e.hasMoreElements() && !found;)
        {
            String transitionName = ((TransitionDescriptor)e.nextElement()).getName();
         
            String checkName = this.getName() + "." + exitEventName;
            if(checkName.equals(transitionName))
            {
                found = true;
            }
          
        }
        
        if(!found)
        {            
            if(log.doWarn())
            {
                StringBuffer sb = new StringBuffer();
                sb.append("There is not any transition defined matching the name of the event launched from the operation: ");
                sb.append(exitEventName);
                log.warn(sb.toString());
            }
        }
        
        //turn semaphore on and let activate continue
        operationRepliedSemaphore.signalOn();
        
        if (log.doDebug())
            log.exit();
    }
    /**
     * This method initializes the state from its tag and reads the input and output
     * map formats from the 'refFormat' sub-tags.
     */
    @Override
    public Object initializeFrom(Tag tag) throws IOException, DSEException
    {
        super.initializeFrom(tag);
        
        //in case of 'refFormat' 
		Tag formatRefTag = null;
        
        TagAttribute formatRefTagAttr = null;
        
        TagAttribute formatRefNameAttr = null;
        
        try
        {
            //get the count of sub-tags.
            int count = tag.getSubTags().size();
            
            //loop through sub tags to check for the refFormat tag 
            for(int i = 0; i < count; i++)
            {
                Tag nextSubTag = (Tag)tag.getSubTags().elementAt(i);
                
                // Each "refFormat" sub-tag contributes its first sub-tag as the format. Its "name"
                // attribute decides the role: "inputMapFmt" selects input, "outputMapFmt" selects
                // output, and any other value is ignored. If several tags share a role, the later
                // one wins.
                if(nextSubTag.getName() != null && nextSubTag.getName().equals("refFormat")) //$NON-NLS-1$
                {
                    //We got 'refFormat' tag.
                    //get the 1st sub-Tag, Hopefully this is the Format Tag. 
               formatRefTag = (Tag) nextSubTag.getSubTag(0);//get the 1st sub-Tag
                    
                    //extract the 'name' attribute for input/output map formats
                    Enumeration formatRefAttrEnum = nextSubTag.getAttrList().elements();
                    
                    while(formatRefAttrEnum.hasMoreElements())
                    {
                        formatRefTagAttr = (TagAttribute) formatRefAttrEnum.nextElement();
                        
                        if(formatRefTagAttr.getName().equals("name")) //$NON-NLS-1$
                        {
                            if(formatRefTagAttr.getValue().equals("inputMapFmt")) //$NON-NLS-1$
                            {
                                //we got input map format tag
                                setInputFormatTag(formatRefTag);
                            }
                            else if(formatRefTagAttr.getValue().equals("outputMapFmt"))//$NON-NLS-1$
                            {
                                //we got output map format tag
                                setOutputFormatTag(formatRefTag);
                            }
                            
                        }
                    }
                }
            }
            return this;
        }
        
        catch(Exception e)
        {
            // Every failure, including a missing or empty sub-tag, is rethrown as an IOException
            // with the original exception kept as its cause.
            throw (IOException)new IOException(e.toString()).initCause(e);
            
        }
       
    }


    protected void processEventQueue(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException
    {
       if (log.doDebug()) {
		   log.entry();
       }

       Tag anActionTag = null;
       Action anAction = null;
       BTTProcessorEventObject anEvent = null;
       GuardCondition con = null;
       TransitionDescriptor tran = null;
       Vector conditions = null;
       boolean handlerAdded = false;
       boolean contextChained = false;
       int i, j, result;

       try 
       {
           // Get the next event, changing notifier status around 
           try
           {
			   // pqThread is set only while blocked in get() and cleared in finally, so other code
			   // can interrupt only a thread that is waiting on the queue. An interrupt ends this
			   // pass without processing any event.
			   pqThread = Thread.currentThread();
			   anEvent = (BTTProcessorEventObject) processor.getEventQueue().get();
           }
           catch (InterruptedException e)
           {
			   return;
           }
           finally
           {
			   // no longer waiting on the queue
			   pqThread = null;
           }

           if (log.doDebug())
           {
               String message = getName() + " in Processor(" + getProcessor().getName() + ") is  processing the event:" + anEvent.getName();
               log.debug(message);
           }


		   // A change-state event changes state instead of triggering a transition. Exit actions
		   // run first unless the event asks to ignore them.
		   if (anEvent.getName().equals("dse_changeState"))
		   {
			   Boolean ignoreEntryActions = (Boolean)anEvent.getParameters().get("ignoreEntryActions");
			   boolean ignoreExitActions = ((Boolean)anEvent.getParameters().get("ignoreExitActions")).booleanValue();
			   
               // Special event to handle change state via classic event dispatch mechanisms
			   
               // do the exit actions as long as we are supposed to
			   if (getExitActions() != null && !ignoreExitActions)
				   doExitActions();
			   
			   // change the target state
			   changeProcessorState(anEvent);
			   return;
		   }
		   
           // Get the next transition
		   try
		   {
			   // The key is "<sourceName>.<eventName>". The catch covers only a
			   // NullPointerException from the lookup itself. A missing entry leaves tran null,
			   // and the action loop then throws outside this handler.
			   tran = (TransitionDescriptor)transitions.get(anEvent.getSourceName() + "." + anEvent.getName());
		   }
		   catch (NullPointerException npe)
		   {
			   String error = "Event in the Automaton that does not correspond to a transition.  Event named: "
					+ anEvent.getName();
			   throw new DSEProcessorException(error, npe);
		   }
		   // Process the transition actions while the Processor is in Running Mode
		   actionLoop: for (i = 0; i < tran.getActionsTags().size() && runningModeFlag; i++)
		   {
                // loop through the actions firing them as necessary, if no actions skip the loop
                anActionTag = (Tag) tran.getActionsTags().elementAt(i);
                anAction = getInstanceOfAction(anActionTag);

                // Setup action to use same context (if possible)
                contextChained = ((DSEAction)anAction).chainOrAssignContext();
                  
                anAction.setSourceEvent(anEvent);
 
                // Add handler to listen for abort or dropto events
                // Will be removed upon transition execution
                handlerAdded = addHandlersForAction(anAction, otherTrigs);

                // get the guard conditions
                conditions = anAction.getGuardConditions();

                firingActionTag: for (j = 0; j < conditions.size(); j++) 
                {
                    // loop through the guard conditions, firing the actions as necessary
                    con = (GuardCondition) conditions.elementAt(j);

                    // Pass the triggering event to the condition
                    con.setSourceEvent(anEvent);
  
                    // Guard result codes: 0 tries the next condition; 1 runs the action; 2 skips
                    // to the next action; 3 stops all actions; 4 aborts the processor; 5 changes
                    // state without running the action; 6 runs the action and then changes state.
                    // Other values are treated like 0.
                    switch (result = getGuardConditionResult(anAction, con))
                    {
                        case 0 :
                            // ignore this condition
                            break;

                        case 1 :
                            // run the action
                            break firingActionTag;

                        case 2 :
                            // skip this action
                            releaseAction(anAction, handlerAdded, contextChained);
                            continue actionLoop;

                        case 3 :
                            // skip the remaining actions
                            releaseAction(anAction, handlerAdded, contextChained);
                            break actionLoop;

                        case 4 :
                            releaseAction(anAction, handlerAdded, contextChained);
                            getProcessor().abort();
                            return;

                        case 5 :
                            releaseAction(anAction, handlerAdded, contextChained);
                            fireDSEChangeStateEvent(con.getNewStateName());
                            return;
                        case 6 :
                            try
                            {
                                if (log.doDebug())
                                {
                                    String message = getName() + "in Processor(" + getProcessor().getName() + ") execute the action:" + anAction.getName();
                                    log.debug(message);
                                }
                                anAction.execute();
                            }
                            catch (Exception e)
                            {
                                // Handlers are removed before rethrowing, so abort/dropto
                                // listeners for a failed action do not stay registered.
                                if(handlerAdded)
                                {
                                    handlerAdded = removeHandlersForAction(anAction);   
                                }
                                
                                throw new DSEProcessorException("error",e);
                            }
                            // Remove handler to listen for abort or dropto events
                            releaseAction(anAction, handlerAdded, contextChained);
                           
                            // change state now
                            fireDSEChangeStateEvent(con.getNewStateName());
                            return;
                        default :
                            break;
                    } //switch
                }

                try
                {
                    if (log.doDebug())
                    {
                        String message = getName() + " in Processor(" + getProcessor().getName() + ") execute the action:" + anAction.getName();
                        log.debug(message);
                    }
                    anAction.execute();
                }
                catch (Exception e)
                {
                    if(handlerAdded)
                    {
                        handlerAdded = removeHandlersForAction(anAction);   
                    }
                    
                    throw new DSEProcessorException("error",e);
                }

                releaseAction(anAction, handlerAdded, contextChained);
                
            }
			
			// change to target state specified on transition
			if (tran.getTargetStateName() != null)
				fireDSEChangeStateEvent(tran.getTargetStateName(),
					new Boolean(tran.isIgnoreEntryActions()), new Boolean(tran.isIgnoreExitActions()));	
			
        }// try 
        
        catch (DSEException dsee)
        {
            // Every DSEException from this pass is rethrown as a "harmless"
            // DSEInvalidArgumentException, with the state name and the original exception as its
            // cause.
            throw new DSEInvalidArgumentException(DSEException.harmless, name, dsee.toString(), dsee);
        }

        if (log.doDebug()) {
			log.exit();
        }
        
    }

    private void releaseAction(Action anAction, boolean handlerAdded, boolean contextChained) throws DSEException
    {
        if (handlerAdded)
            removeHandlersForAction(anAction);
        if (contextChained)
            anAction.close(contextChained);
        else
            anAction.close();
    }

    /**
     * Process the event queue for state, this method does not exit until the
     * processor has been terminated.
     * 
     * @exception com.ibm.btt.base.DSEInvalidArgumentException
     *                Thrown when a problem occurs
     * @param otherTrigs The notifiers subscribed to
     */
    protected void processQueue(Vector otherTrigs) throws DSEInvalidArgumentException, DSEProcessorException
    {
        // Loops until terminate succeeds. While suspended it polls every 600 ms. It terminates
        // once the processor reaches a "final" state or the event queue is empty.
        while (!done)
        {
            // check runningModeFlag
            if (!runningModeFlag) // if not in running mode 
            {
                suspendedThread = Thread.currentThread();
                try 
                {
                    Thread.sleep(600);
                }
                catch (InterruptedException ie) 
                {
                    // ignore the exception
                }
                suspendedThread = null;
            }
            else if ((processor.getCurrentStateType().equals("final")) || //$NON-NLS-1$
                    (processor.getEventQueue().getCount() == 0))
            {
                try
                {
                    // Final state or no more events: terminate the processor.
                    processor.terminate();
                    // done is set only after terminate succeeds. If terminate throws, the
                    // exception leaves the loop with done still false.
                    done = true;
                }
                catch (DSEException ex)
                {
                    throw new DSEProcessorException("Cannot remove processor as notifier: "
                            + processor.getProcessorName(), ex);
                }
            }
            else
            {
                processEventQueue(otherTrigs);
            }
        }

    }

    /**
     * This method obtains the operation which this state will launch during the
     * activation. It obtains the operation name from this local state and looks
     * the operation up first in the self-defined section of the processor file,
     * then through the operation externalizer. An exception is fired if no
     * operation name is defined or the operation cannot be read.
     * 
     * @return com.ibm.btt.base.Operation
     */
    protected Operation readOperation() throws DSEInvalidArgumentException
	{
        Operation op = null;

        //The operation name as it is defined in the 'typeIdInfo' attribute 
		String opName = getTypeIdInfo();

        // Lookup order: first a tag with this id in "<processorName>.xml", then the operation
        // externalizer by name. Any Throwable from the first lookup is only logged, so the second
        // lookup always gets a chance.
        if (opName == null || opName.length() == 0)
		{ // throw exception if typeIdInfo is missing or empty
			String message = "The State: " 
                        + getName()
                        + " does not have an attribute named typeIdInfo,"
                        + " the operation to fire has not been defined";

            throw new DSEInvalidArgumentException(DSEException.critical,"Processor", message);
        }

        // Retrieve operation from the self-defined section of the processor
        // file
        try
        {
            String localFile = getProcessor().getName() + ".xml";
   
            // Retrieve the tag stream of the processor file that contains this state
            TagInputStream inTagStream = DSEProcessor.getExternalizer().getSelfDefinedProcTagInputStream(localFile);
            if(inTagStream !=  null)
            {
                // Find the references to operation with this typeIdInfo, this
                // should result in
                // one operation.
                Tag opTag = inTagStream.tagWithId(opName);
                // If operation found convert tag to object
                if (opTag != null)
                {
                    // Get the op from the operation externalizer for this processor
                    op = (Operation) BTTOperation.getExternalizer().convertTagToObject(opTag);
                }
            }
        }
        catch (Throwable ioe)
		{
            if (log.doDebug())
            {
                String message = "Operation State: " + getName() + " No operation has been found in self-defined processor file: ";
                log.debug(message + ioe.getMessage());

            }
        }
        
        // Retrieve operation if not found
        try
        {
            if (op == null)
            {
                //get the operation for this operation state
                op = (Operation) BTTOperation.getExternalizer().readObject(opName);
            }
        }
        catch (IOException ioe)
        {
            String message = "Operation state: " + getName() + " No operation has been found for this operation name: " + opName;
            throw new DSEInvalidArgumentException(DSEException.critical,"Processor", message, ioe);
        }
        
        return op;
    }


    /**
     * @param inputFormatTag com.ibm.btt.base.Tag
     */
    public void setInputFormatTag(Tag inputFormatTag)
    {
        this.inputFormatTag = inputFormatTag;
    }
    /**
     * @param operation com.ibm.btt.base.Operation
     */
    public void setOperation(Operation operation)
    {
        this.operation = operation;
    }
    /**
     * @param outputFormatTag com.ibm.btt.base.Tag
     */
    public void setOutputFormatTag(Tag outputFormatTag)
    {
        this.outputFormatTag = outputFormatTag;
    }
    protected void signalEvent() throws DSEProcessorException
    {
        // An exit event name such as "n1.done" splits into notifier "n1" and event "done". Without
        // a dot, the state's own name is the notifier. The lookup key is notifier and event, for
        // example "n1.done".
        int separatorIndex = exitEventName.indexOf(".");
        
        String notifierName;
        String eventName;
        if (separatorIndex != -1)
        {
            notifierName = exitEventName.substring(0, separatorIndex);
            eventName = exitEventName.substring(separatorIndex + 1);
        }
        else  
        {
            eventName = exitEventName;
            notifierName = getName();
        }
        
        try
        {
            StringBuffer sb = new StringBuffer(notifierName);
            sb.append(".");
            sb.append(eventName);
            TransitionDescriptor transitionDiscriptor = (TransitionDescriptor) getTransitions()
                    .get(sb.toString());
            // Exit actions are never ignored here, and the state's own ignoreEntryActions flag is
            // carried over. A missing transition surfaces as a DSEProcessorException.
            fireDSEChangeStateEvent(transitionDiscriptor.getTargetStateName(), this.ignoreEntryActions, false, transitionDiscriptor.getName());
        }
        catch (Exception exp1)
        {
            String message = "It has been impossible to construct a valid event. Notifier name: " + notifierName + " Event name: " + eventName + "State name: " + getName();
            throw new DSEProcessorException(message, exp1);
        }
    }
}
