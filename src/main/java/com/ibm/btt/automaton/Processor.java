package com.ibm.btt.automaton;

import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.ProcessorHandler;

import java.io.IOException;

/**
 * Processors represent finite automata.
 */

public interface Processor extends Executable, Cacheable {
	
    /**
     * Component id passed to Trace by ProcessorManager and Queue.
     */
    public final static String COMPID = "#AUTO";
	
	/**
	 * Implementing classes inherit this constant along with COMPID.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
	/**
	 * Signals to the processor that it should abort the
	 * flow.
	 */
	public void abort() throws DSEProcessorException;

	/**
     * add ProcessorHandler   to the processor.
     * @param handler the ProcessorHandler to add
     * @param description <code>String</code> describing the handler.
     * @see ProcessorHandler
     */
    public void addHandler(ProcessorHandler handler, String description) throws DSEInvalidArgumentException; 
    
    /**
     * Add the specified ProcessorStatusChangedListener to receive events fired by this processor.
     * @param listener The new ProcessorStatusChangedListener.
     * @see ProcessorStatusChangedListener
     */
    public void addProcessorStatusChangedListener(ProcessorStatusChangedListener listener);
    
    /**
     * Move to a new state.
     * @param stateId the name of the new state
     * @param isTimeoutEnable true if timeouts are enabled on the new state.
     * False means disabled.
     */
    public void changeState(String stateId, boolean isTimeoutEnable) throws DSEProcessorException;
    
    /**
     * close this Processor.
     */
    public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException;

    /**
	 * Return the processor's context
	 * @return context
	 */
	public Context getContext();    
    
    /**
	 * Current state
	 * @return State
	 */
	public State getCurrentState();
    
    
    /**
     * Gets the state type.
     * @return state type.
     */
    public String getCurrentStateType();
    
    /**
     * Gets the event queue
     * @return Queue
     */
    public Queue getEventQueue();
    
    /**
     * Gets the handlersList
     * @return Hashtable 
     */
    public Hashtable getHandlersList();
    
     /**
	 * Gets the Processor Id
	 * @return Processor Id <code>String</code>
	 */
	public String getProcessorId();
	
	/**
	 * Gets the Processor Name
	 * @return PrcessorName <code>String</code>
	 */
	public String getProcessorName();
	
	/**
	 * Gets the current status of this processor
	 * @return Processor Status level <code>String</code>
	 */
	public String getStatus();
	
	/**
	 * Gets the tag description of this processor
	 * @return descriptor tag this processor
	 */
	public Tag getTag();
	
	/**
	 * Gets the initialStateTag
	 * @return initialStateTag <code>Tag</code>
	 */
	public Tag getInitialStateTag();
	
	/**
	 * @return stateTag <code>Tag</code>
	 */
	public Tag getStateTag(String id);
	
	/**
	 * @return List of state tags
	 */
	public Vector getStateTagList();
	
        
    /**
     * initialize the processor.
     */
    public void initialize() throws IOException, DSEException;	
	
	/**
	 * Resume this processor
	 */
	public void resume();
	
	/**
	 * Set the processor's context
	 * @param ctx to set
	 */
	public void setContext(Context ctx);
    
    /**
	 * Set current state
	 * @param <code>State</code> to set
	 */
	public void setCurrentState(State currentState);
    
    /**
     * Sets the state type
     * @param <code>String</code> state type
     */
    public void setCurrentStateType(String stateType);
	
    /**
	 * Sets the Processor Id
	 * @param sProcessorId <code>String</code> to set
	 */
	public void setProcessorId(String sProcessorId);
	
	/**
	 * Sets the Processor Name
	 * @param sProcessorName <code>String</code> to set
	 */
	public void setProcessorName(String sProcessorName);
	
	/**
	 * Sets the current status of this processor
	 * @param sStatus status level <code>String</code> to set
	 */
	public void setStatus(String sStatus);
	
	/**
	 * Sets the tag description of this processor
	 * @param tag <code>Tag</code> to set
	 */
	public void setTag(Tag tag);
	
	/**
	 * This method will signal an Event has occurred to the processor.
	 */
	public void signalEvent(BTTProcessorEventObject event);

	/**
	 * Suspend this processor.
	 */
	public void suspend();
	
	/**
	 * Terminate this processor.
	 * @exception DSEException
	 */
	public void terminate() throws DSEException;
	
}
