package com.ibm.btt.automaton;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;

/**
 * Both onTrue and onFalse are optional in the externalized form, so an implementation must cope
 * with either being absent.
 */
@ATTR({"onTrue#String#IMPLIED", "onFalse#String#IMPLIED"})
	
/**
 *
 *
 * Guard Condition made available to DSE GuardCondProcessor and CompoundGuardCond processors 
 */

public interface GuardCondition  {

	// A guard is evaluated and its result stored, then the processor reads getConditionResult and
	// picks onTrue or onFalse as the next state.
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";

	// Methods /////////////////////////////////////////////////////////////////

	
	/**
	 * DESCRIPTION:  The evaulate () method
	 * 
	 * Evaluates the condition.
	 * @return boolean true if the condition was met, false otherwise 
	 */	
	public boolean evaluate () ;

	
	/**
	 * DESCRIPTION:  Gets the Condition result value
	 * @return boolean the value of the previous condition check
	 */			
	public boolean getConditionResult ();
	
	
	/**
	 * DESCRIPTION: Gets the New State Name value.
	 * @return String new State Name
	 */	
	public java.lang.String getNewStateName();
	
	/**
	 * DESCRIPTION: Gets the On False value
	 *
	 * @return  value
	 */	
	public int getOnFalse();
	
	
	/**
	 * DESCRIPTION: Gets the On True value
	 *
	 * @return  value
	 */	
	public int getOnTrue();
	
	
	/**
	 * DESCRIPTION: Gets the Source Event value	 
	 * @return DSEEventObject Source Event
	 */	
	public DSEEventObject getSourceEvent();


	/**
	 * DESCRIPTION:  Sets the Condition Result value
	 * @param newConditionResult the new value of the Condition Result
	 */			
	public void setConditionResult (boolean newConditionResult);
	

	/**
	 * DESCRIPTION:  Sets the context of the GuardCondition object
	 * @param newContext the new value for the context of the GuardCondition
	 */			
	public void setContext (Context newContext);
	

	/**
	 * DESCRIPTION: Sets the new value of New State Name
	 * @param newNewStateName the new value of the new State Name
	 */
	public void setNewStateName (String newNewStateName);
	

	/**
	 * DESCRIPTION: Sets the on false state - the index of the state in the State Tag Vector
	 * @param newOnFalse the new value of the on false state
	 */
	public void setOnFalse (int newOnFalse);
	

	/**
	 * DESCRIPTION: Sets the on true state - the index of the state in the State Tag Vector
	 * @param newOnTrue the new value of the on true state
	 */
	public void setOnTrue (int newOnTrue);
	

	/**
	 * DESCRIPTION: Sets the value of Source Event
	 * @param newSourceEvent the new value Source Event
	 */
	public void setSourceEvent (DSEEventObject newSourceEvent);

}
