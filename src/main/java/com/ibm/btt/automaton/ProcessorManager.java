package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.event.BTTProcessorHandler;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Processor Manager. Static singleton class.
 * The Processor Manager is used to keep track of all the
 * processors in the engine.
 */
public class ProcessorManager extends BTTProcessorHandler {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
	
	/**
	 * Maps processor id to Processor. Only createProcessor adds entries.
	 */
	protected Hashtable processorRegistry = new Hashtable();
	
	/**
	 * Created lazily by getUniqueInstance, or replaced through setUniqueInstance.
	 */
	protected static ProcessorManager uniqueInstance;

	/**
	 * 
	 * Abort the processor of id sProcessorId
	 * 
	 */
	public void abortProcessor(String sProcessorId) throws DSEProcessorException {
 		((Processor)processorRegistry.get(sProcessorId)).abort();
	}  
	
	/**
	 * Create a processor of key sKey. 
	 * @param <code>String</code> sKey
	 * @return <code>Processor</code>
	 */
	public Processor createProcessor(String sKey) throws IOException, 
														DSEInvalidArgumentException, 
														DSEProcessorException {
		String sProcessorId = null;
		try {
			// Uses the non-caching read, unlike createProcessorFromCache, which uses readObject.
			Processor processor =
				(Processor) DSEProcessor.getExternalizer().readObjectNonCache(sKey);
			sProcessorId = processor.getProcessorId();

			// Registered under the id the processor itself reports, not under sKey.
			processorRegistry.put(sProcessorId, processor);

			return processor;
		} catch (Exception e) {
			if (Trace.doTrace(Processor.COMPID, Trace.High, 32)) {
				Trace.trace(
					Processor.COMPID,
					Trace.High,
					32,
					Settings.getTID(),
					"Cannot create Processor: " + sKey + sProcessorId + ". Due to " + e);
			}		
			// Any failure, including a failed cast, becomes a DSEProcessorException. If it happens
			// before the id is read, the message shows "null" for the id.
			throw new DSEProcessorException(
				"Critical",
				null,
				"Cannot create Processor: " + sKey + sProcessorId+". Exception: "+e.toString());
		}
	}

	/**
	 * Create Processor from Cache.  This is different from 
	 * createProcessor in that it doesn't register the processor
	 * in the global register.
	 * @param sKey
	 * @return Processor
	 * @throws IOException
	 * @throws DSEInvalidArgumentException
	 * @throws DSEProcessorException
	 */
	public Processor createProcessorFromCache(String sKey) throws IOException, 
																	DSEInvalidArgumentException, 
																	DSEProcessorException {
		String sProcessorId = null;
		try {
			// The result is not put in processorRegistry, so the id-based methods of this manager
			// cannot reach it.
			return (Processor) DSEProcessor.getExternalizer().readObject(sKey);

		} catch (Exception e) {
			if (Trace.doTrace(Processor.COMPID, Trace.High, 32)) {
				Trace.trace(
					Processor.COMPID,
					Trace.High,
					32,
					Settings.getTID(),
					"Cannot create Processor: " + sKey + sProcessorId);
			}		
			throw new DSEProcessorException(
				"Critical",
				null,
				"Cannot create Processor: " + sKey + sProcessorId+". Exception: "+e.toString());
		}
	}

	
	/**
	 * 
	 * Execute the processor of id sProcessorId
	 * @param sProcessorId - processor id
	 * @exception DSEProcessorException - any exception thrown while executing the processor
	 * 
	 */
	public void executeProcessor(String sProcessorId) throws DSEInvalidArgumentException, 
																DSEProcessorException {
 		((Processor)processorRegistry.get(sProcessorId)).execute();
	} 
	
	/**
	 * 
	 * Get the processor list 
	 * 
	 */
	public Hashtable getProcessorRegistry() {
 		// Returns the live table itself, so changes made by the caller alter the registry.
 		return processorRegistry;
	}
	
	/**
	 * Singleton access   
	 */
	public static ProcessorManager getUniqueInstance() {
		// Created on first use.
		if (uniqueInstance == null) {
			uniqueInstance = new ProcessorManager();
		}

		return uniqueInstance;
	}
	
	/**
	 * remove the processor from memory of id <code>String</code> sProcessorId
	 */
	public void removeProcessor(String sProcessorId) {
		processorRegistry.remove(sProcessorId);
	}
	
	/**
	 * Aborts all the processors in the processor registry 
	 * and then removes them from the registry
	 */
	public void resetProcessorManager() {
  		Object obj = null;
		Enumeration e = processorRegistry.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			try { 
				// A failed abort is only traced. The processor is still removed below.
				abortProcessor(key);
			}
			catch (Exception ex) {
					if (Trace.doTrace(Processor.COMPID, Trace.Low, 32)) {
						Trace.trace(
							Processor.COMPID,
							Trace.Low,
							32,
							Settings.getTID(),
							"Cannot abort Processor: " + key + " resetting the ProcessorManager");
		}					 
	 		}		
			removeProcessor(key);				
		}	
	}
	
	/**
	 * 
	 * Resume the processor of id sProcessorId
	 */
	public void resumeProcessor(String sProcessorId) {
 		((Processor)processorRegistry.get(sProcessorId)).resume();
	} 
	
	/**
	 * Set static ProcessorManager
	 * @param manager the ProcessorManager to set
	 */
	public static void setUniqueInstance(ProcessorManager manager) {
	 	// A null here makes the next getUniqueInstance call create a fresh manager.
	 	uniqueInstance = manager;
	}
	
	/**
	 * 
	 * Suspend the processor of id sProcessorId
	 */
	public void suspendProcessor(String sProcessorId) {
 		((Processor)processorRegistry.get(sProcessorId)).suspend();
	} 
	
	

}
