package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

/**
The com.ibm.btt.automaton.ext StartAction class inherits from com.ibm.btt.automaton DSEAction. This action signals the start event. 
*/
public class StartAction extends DSEAction {
    
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
		"Restricted Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 *The default constructor 
	 */
	public StartAction() {
		
		// Adds no state of its own; every constructor just forwards to DSEAction.
		super();
	}

	/**
	 * @param name java.lang.String
	 */
	public StartAction(String name) { 
		
		super(name);

	}

	/**
	 * @param name java.lang.String
	 * @param type java.lang.String
	 */
	public StartAction(String name, String type) { 
		
		super(name, type);

	}

	/**
	 * @param importNotifier boolean
	 */
	public StartAction(boolean importNotifier) { 
		
		super(importNotifier);
	}

    /**
     * This method signals the start event and does not perform any additional actions
     */
    public void execute() {
    	
        try {
            // The event name "start" must match a transition defined for the state that runs this
            // action.
            signalEvent("start");
        } catch (Exception e) {
            // A failure to signal is traced and swallowed, so execute never throws and the flow
            // just does not advance.
            if (Trace.doTrace("#AUTO", Trace.High, 32))
            	Trace.trace("#AUTO", Trace.High, 32, Settings.getTID(),
                 "Cannot signal the start event: " + e.toString());
        }
    }

}
