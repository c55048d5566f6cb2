package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.event.BTTProcessorEventObject;

/**
 * This is the interface that all types of guard condition will
 * have to implement.
 */
public interface GuardCondition {
	
	/**
	 * As a field of an interface this constant is implicitly public static final, and every
	 * implementing class inherits it.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
    
    /**
     * add a source event object to this guard condition. 
     */
    public void setSourceEvent(BTTProcessorEventObject eventObj);

    /**
     * retrieve the source event that triggers this guard condition.
     */
    public BTTProcessorEventObject getSourceEvent();

    /**
     *  evaluate this guard condition.
     */
    public boolean evaluate();
    
    /**
     * get the result of this guard condition evaluations.
     */
    public boolean getConditionResult();
	
	/**
	 * set the condition result directly.
	 */
    public void setConditionResult(boolean conditionResult);
	
    /**
     * get the new state of the state machine that contains this guard
     * condition, when this condition is evaluated to true.
     */
    public String getNewStateName();
    
    /**
     * set the new state name.
     */
    public void setNewStateName(String newStateName);
    
    /**
     * returns onTrue flag for this guard condition.
     */
    public int getOnTrue();
    
    /**
     * set onTrue flag for this guard condition.
     */
    public void setOnTrue(int onTrue);
    
    /**
     * get onFalse flag for this guard condition.
     */
    public int getOnFalse();
    
    /**
     * set onFalse flag for this guard condition.
     */
    public void setOnFalse(int onFalse);
    
    /**
     * propagate context before operating.
     */
    public void setContext(Context context);
}
