/*
 * Keeps a registry of processors keyed by processor id. createProcessor reads a new processor
 * through DSEProcessor's externalizer and registers it, and the abort, execute, suspend and resume
 * methods look a processor up by id and delegate to it. A shared instance is created on first
 * request and can be replaced with setUniqueInstance.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEHandler;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;

/**
 *
 *
 * Stores references to all processors created
 */
public class ProcessorManager 
	extends DSEHandler {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";

	protected Hashtable processorRegistry;
		
	protected static ProcessorManager uniqueInstance = null;
	private static final BTTLog log = BTTLogFactory.getLog(ProcessorManager.class.getName());
	
	public ProcessorManager() {
		super();
		processorRegistry = new Hashtable();	
	}

	/**
	 * Assumes the id is already registered; the registry result is cast and called directly.
	 */
	public void abortProcessor(String processorId) throws DSEProcessorException {
		((Processor) processorRegistry.get(processorId)).abort();
	}

	public Processor createProcessor(String processorName)
		throws IOException, DSEInvalidArgumentException, DSEProcessorException {
		String procId = null;
		try {
			// A non-cached read gives a new processor object, stored in the registry under the id
			// it reports.
			Processor aProc = (Processor) DSEProcessor.getExternalizer().readObjectNonCache(processorName);
			procId = aProc.getProcessorId();
			processorRegistry.put(procId, aProc);

			return aProc;

		} catch (Exception ex) {
			// If the read itself failed, procId is still null and the message ends up as, for
			// example, "Cannot create Processor: p1null. Exception: ...".
			StringBuffer str = new StringBuffer();
			str.append("Cannot create Processor: ");
			str.append(processorName);
			str.append(procId);
			str.append(". Exception: ");
			str.append(ex.toString());
			throw new DSEProcessorException(str.toString(), ex);
		}
	}
	
	public Processor createProcessorFromCache(String processorName)
		throws IOException, DSEInvalidArgumentException, DSEProcessorException {
		String procId = null;
		try {
			// A processor read this way is not added to the registry, so the id-based methods here
			// cannot reach it.
			Processor aProc = (Processor) DSEProcessor.getExternalizer().readObject(processorName);
			return aProc;

		} catch (Exception ex) {
			StringBuffer str = new StringBuffer();
			str.append("Cannot create Processor: ");
			str.append(processorName);
			str.append(procId);
			str.append(". Exception: ");
			str.append(ex.toString());
			throw new DSEProcessorException(str.toString(), ex);
		}
	}

	public void executeProcessor (String processorId) throws DSEInvalidArgumentException, DSEProcessorException {
		((Processor) processorRegistry.get (processorId)).execute();	
	}

	public Hashtable getProcessorRegistry()
	{
		return processorRegistry;
	}

	/**
	 * Creates the shared manager only when none has been set or created yet.
	 */
	public static ProcessorManager getUniqueInstance(){
		if (uniqueInstance == null)	{
			uniqueInstance = new ProcessorManager();
		}
		
		return uniqueInstance;
	}

	public void removeProcessor (String processorId) 
	{
		processorRegistry.remove(processorId);
	}

	/**
	 * Reset Processor Manager.
	 *
	 */
	public void resetProcessorManager(){
		String processorId = null;
		// Each processor is aborted and then removed; an abort failure is only logged at debug
		// level and the processor is still removed.
		for (Enumeration processorsId = processorRegistry.keys(); processorsId.hasMoreElements();){
		     processorId = (String)processorsId.nextElement();
		     // abort every active processor
		     try {
		     	abortProcessor(processorId);
		     } catch (Exception e){
	    		if (log.doDebug()){
    				log.debug(StringUtils.contactString("MSG:","Cannot abort Processor: ",processorId," resetting the ProcessorManager"));
		    	}
			}
			//remove the processor from the registry
			removeProcessor(processorId);
	     }
	}
	
	public void resumeProcessor(String processorId)	{
		((Processor) processorRegistry.get(processorId)).resume();
	}

	/**
	 * Passing null makes the next getUniqueInstance call create a new manager.
	 */
	public static void setUniqueInstance(ProcessorManager newUniqueInstance)
	{
		uniqueInstance = newUniqueInstance;
	}

	public void suspendProcessor(String processorId) {
		((Processor) processorRegistry.get(processorId)).suspend();
	}
}
