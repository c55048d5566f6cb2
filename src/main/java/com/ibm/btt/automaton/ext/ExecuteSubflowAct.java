package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

/**
 * The com.ibm.btt.automaton.ext ExecuteSubflowAct class inherits from
 * com.ibm.btt.automaton DSEAction. This class is used to execute another
 * processor chained to the action context of the caller processor.
 */

public class ExecuteSubflowAct extends DSEAction {
    
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
		"Restricted Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp ";
		
	/**
	 *The default constructor
	 */
	public ExecuteSubflowAct() {
		super();
	}

	/**
	 * @param name java.lang.String
	 */
	public ExecuteSubflowAct(String name) {
		super(name);
	}

	/**
	 * @param name java.lang.String
	 * @param type java.lang.String
	 */
	public ExecuteSubflowAct(String name, String type) {
		super(name, type);
	}

	/**
	 * @param importNotifier boolean
	 */
	public ExecuteSubflowAct(boolean importNotifier) {
		super(importNotifier);
	}

	/**
	 * Executes the processor named by the "processor" parameter and signals the
	 * typeIdInfo of its final state. If the subprocessor fails, the "error" event is
	 * signaled with the exception in the dse_Exception parameter.
	 */
	public void execute() throws java.lang.Exception {
        Processor subProcessor = null;
        boolean chainedFlag = false;
        Context parentCon = null;
        Context contextActual = null;
        Context contextCon = null;
        
        try {
		    // The "processor" parameter must be a String naming the subflow; a missing one fails
		    // inside readObject and is rethrown by the outer catch.
		    subProcessor = (Processor) DSEProcessor.readObject((String) getParms().get("processor"));
		    
		    parentCon = getProcessor().getContext();
		    contextActual = subProcessor.getContext();
		    contextCon = getContext();
		    
		    try {
		    	// The subflow is chained to this action's context, not to the caller processor's
		    	// context, while parentCon is used for mapping.
		    	contextActual.chainTo(contextCon);
		    	// Set only after chaining succeeds; the finally block closes the subprocessor only
		    	// when this is true.
		    	chainedFlag = true;
		    } catch (Exception ex){
		    	if (Trace.doTrace("#AUTO", Trace.High, 32))
		    	    Trace.trace("#AUTO", Trace.High, 32,
		    	    		Settings.getTID(),
		    		        "Cannot chain the  processor context to the action context:" + ex);
		    	// The original exception is reduced to its text, so its type and stack trace are
		    	// lost to the caller.
		    	throw new Exception(ex + "");
		    }

		    //  Map data from parent processor context into the actual processor context
			mapTheInput(parentCon, contextActual);
			
			//  Run the subflow
			try {
				
				subProcessor.execute();
				
			} catch (Exception ex) {
				
				if (Trace.doTrace("#AUTO", Trace.High, 32))
		    	    Trace.trace("#AUTO", Trace.High, 32,
		    	    		Settings.getTID(), 
		    	    		"An exception has been fired executing the subProcessor " +
		    	    		subProcessor.getProcessorName() + ". Error: " + ex + 
		    	    		". Access the error information through the event parameter dse_Exception.");
		    	// A subflow failure becomes an "error" event carrying the exception, not a thrown
		    	// exception, and output mapping is skipped.
		    	Hashtable params = new Hashtable();
		    	params.put("dse_Exception", ex);
		    	signalEvent("error", params);
		    	// Returning from inside the try still runs the finally block, so the subprocessor
		    	// is closed.
		    	return;
		    	
			}
			
			//  Map data from the child processor context into the parent processor context
			mapTheOutput(contextActual, parentCon);
			
			//  Signal exit event name
		    signalEvent(subProcessor.getCurrentState().getTypeIdInfo());
		    
		}
		catch (Exception errEx){
			
		    if (Trace.doTrace("#AUTO", Trace.High, 32))
		    	    Trace.trace("#AUTO", Trace.High, 32,
		    	    		Settings.getTID(),
		    		        "An exception has been fired executing subProcessor. "+ errEx);
		    throw errEx;
		    
		} finally {
			
	        try
	        {
	        	// Failures to close are only traced, so they never hide the outcome of the
	        	// execution.
	        	if (chainedFlag)
	        	  subProcessor.close();
	        }
	        catch (DSEException e)
	        {
	            if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
	            	Trace.trace("#AUTO", Trace.High, Trace.Error,
	                    Settings.getTID(),
	                    "Unable to close  the subprocessor correctly:" + e);
	        }		
			
		}

	}
}
