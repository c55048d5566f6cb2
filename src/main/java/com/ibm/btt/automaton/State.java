package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.ProcessorHandler;

import java.io.IOException;

/**
 * 
 * Interface for all states. States are event handlers.
 * 	
 */

public interface State extends ProcessorHandler {
	
	/**
	 * Inherited by every implementing state class.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
	/**
	 * Declares DSEProcessorException, matching Processor.abort.
	 */
	public void abort() throws DSEProcessorException;
	
	
	/**
	 * Declares both checked exceptions, so callers must handle invalid arguments as well as
	 * processor failures.
	 */
	public void activate() throws DSEInvalidArgumentException, 
														DSEProcessorException; 
	/**
	 * Returns the vector of entry actions to execute.
	 * @return Vector
	 */
	public Vector getEntryActions();

	/**
	 * Returns the state name.
	 * @return String
	 */
	public String getName();

	/**
	 * get processor containing this state
	 * @return <code>Processor</code>
	 */
	public Processor getProcessor();

	/**
	 * Returns the list of transitions
	 * @return Hashtable
	 */
	public Hashtable getTransitions();

	/**
	 * Returns the state type
	 * @return String
	 */
	public String getType();

	/**
	 * Returns the state typeId Info
	 * @return String
	 */
	public String getTypeIdInfo();
		
	/**
	 * Initializes this state from the given tag.
	 * 
	 * @param tTag - the tag to initalize from
	 * @exception IOException - if there was an error reading from the 
	 * input externalizer
	 * @exception DSEException - if the object creation is invalid
	 * or protocol errors were found
	 */
	public Object initializeFrom(Tag tTag) throws IOException, DSEException;
	
	/**
	 * 
	 * Resume to the same state
	 * 
	 */
	public void resume();
	
	/**
	 * Sets the entryActions.
	 * @param entryActions The entryActions to set
	 */
	public void setEntryActions(Vector entryActions);

	/**
	 * Sets whether to ignore entry actions.
	 * @param ignoreEntryActions a boolean to set
	 */
	public void setIgnoreEntryActions(boolean ignoreEntryActions);
	
	/**
	 * Sets the state name.
	 * @param stateName name to set
	 */
	public void setName(String stateName);
	
	/**
	 * Sets the processor.
	 * @param processor The processor to set
	 */
	public void setProcessor(Processor processor);
	
	/**
	 * Sets the transitions.
	 * @param transitions The transitions to set
	 */
	public void setTransitions(Hashtable transitions);
	
	/**
     * Sets the state type
     * @param <code>String</code> stateType
     */
    public void setType(String sStateType);
	
	/**
	 * Sets the state typeId Info info
	 * @param <code>String</code>
	 */
	public void setTypeIdInfo(String sTypeIdInfo);
	
	/**
	 * 
	 * Suspend on the same state
	 * 
	 */
	public void suspend();
	
	
	/**
	 * Unlike Processor.terminate, this declares no checked exception, so implementations cannot
	 * throw checked exceptions from it.
	 */
	public void terminate();
}
