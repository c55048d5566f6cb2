package com.ibm.btt.automaton;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Handler;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

import java.io.IOException;

@ATTR({"id#String#REQUIRED","context#String#REQUIRED","cleanEventsQueueOnSwitch#Boolean#IMPLIED",
	"implClass#String#IMPLIED","refFlow#String#IMPLIED"})
	

/**
 *
 *
 * the Processor interface to be realized by all classes that act as "engines" or "Processors"
 * in the DSE framework
 */


public interface Processor 
	extends Executable, Cacheable {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";
	
	// Externalization Constants --------------------------------------------------------------------
	static public final String COMPID = "#AUTO";

	public void abort () throws DSEProcessorException;
	
	public void addHandler (Handler aHandler, String aIndex)
		throws DSEInvalidArgumentException;

	/**
	 * DESCRIPTION: Adds a ProcessorStatusChangedListener
	 *
	 * @param aListener the ProcessorStatusChangedListener 
	 */	
	public void addProcessorStatusChangedListener(ProcessorStatusChangedListener aListener);
	
	/**
	 * DESCRIPTION: Method to change the current state
	 *
	 * @param stateName String the new state name
	 */		
	public void changeState (String stateName, boolean regular) throws DSEProcessorException;
	
	/**
	 * DESCRIPTION:  If allowed closes the processor and also closes ancillary objects and 
	 * deletes allocated data areas
	 */  
	public void close () throws DSEInvalidRequestException, DSEObjectNotFoundException;

	public Context getContext();

	// Get methods /////////////////////////////////////////////////////////////
	
	public State getCurrentState();
	
	/**
	 * description: returns the type of the current state of the Processor
	 *
	 * @return String indicating state
	 */	
	public String getCurrentStateType();
	

	public Queue getEventQueue();
	
	public Hashtable getHandlersList();
	
	public Tag getInitialStateTag();
	

	/**
	 * DESCRIPTION: Method returns the processor Id
	 * @return String Returns the processor Id
	 */
	public String getProcessorId();
	
	
	/**
	 * DESCRIPTION: returns the processor friendly name
	 *
	 * @return String the processor name
	 */	
	public String getProcessorName();
	
	public Tag getStateTag(String forName);
	
	public Vector getStateTagList();
	
	/**
	 * DESCRIPTION: Method returns the processor status
	 * @return String Returns the processor status
	 */
	public String getStatus();
	
	public Tag getTag();
	
	
	/**
	 * Description: initializes the processor
	 *
	 */
	public void initialize () throws IOException, DSEException;
	

	/**
	 * description: Resumes execution
	 *
	 */
	public void resume ();
	

	public void setContext(Context context);

	public void setCurrentState(State newCurrentState);
	
	/**
	 * DESCRIPTION: Sets the type of the current state.
	 * 
	 * @param stateName String the new state type
	 */		
	public void setCurrentStateType(String stateName);
	
	/**
	 * DESCRIPTION: Sets the processor ID
	 * @param theProcessorId the new processor ID
	 */	
	public void setProcessorId(String theProcessorId);
	

	/**
	 * DESCRIPTION: Sets the processor name (friendly name)
	 *
	 * @param processorName String the friendly name of the processor
	 */	
	public void setProcessorName( java.lang.String processorName);
	

	/**
	 * DESCRIPTION: Changes the processor's status
	 *
	 * @param newStatus String the desired status
	 */	
	public void setStatus(String newStatus);
	
	public void setTag(Tag tag);
	
	/**
	 * DESCRIPTION:  Signals an event to the processor
	 *
	 * @param anEvent DSEEventObject the event being signaled
	 */	
	 public void signalEvent(DSEEventObject anEvent);


	/**
	 * description: Suspends execution
	 *
	 */
	public void suspend ();
	
	/**
	 * DESCRIPTION:  closes the processor and ancillary objects
	 */  
	public void terminate () throws DSEException;

}
