package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.automaton.State;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Trace;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * The HTML Processor Manager keeps track of the running processors for the
 * HTML-based plugins. It provides all the functionality to allow persistence.
 */

public class HtmlProcessorManager extends ProcessorManager {

	private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with IBM Corp ";

	
    /**
     * The unique instance of this HTML-based process manager.                  
     */
    
    private static HtmlProcessorManager instance = null;

    /**
     * Mutual exclusion lock.                                                   
     */
    
    protected static Object lockObject = new Object();
    
    /**
     * Flag used to indicate whether a new session must be created for each 
     * processor when there are callouts/callbacks between is active.           
     */
    
    protected boolean sessionAffinity;
    
    /**
     * Flag used to indicate whether the processor manager must store the 
     * status of processors as session persisten objects.                       
     */
    
    protected boolean sessionPersistence;

	/**
	 * The string used as a subfix on the processor id to uniquely identify the
	 * context of its current state.
	 */
	
	public static String STATE_CONTEXT_ID_SUBFIX = "_STATE";


/**
 * Creates an instance of HtmlProcessorManager. Sets the session persistence
 * and session affinity based on the initialization.sessionPersistence 
 * (true or false) and the initialization.sessionAffinity (true or false)
 * settings.
 */

public HtmlProcessorManager(){
	// Both flags are read from Settings once, when the manager is constructed; later changes to
	// the settings are not picked up unless the setters are called.
	setSessionPersistence();
	setSessionAffinity();
}

/**
 * Returns the context table for the given BTT Session object.  This table
 * is stored as session data, however if this table does not exist it will
 * be  created and added to the BTT Session Object.
 * @param sessionId the string representingt he maintainSession object.
 * @return returns the context table for the given session.
*/

public static Hashtable getContextTable (String sessionId) {

    Hashtable contextTable = null;
    
    // Any exception, including a missing session or a missing element, is treated as "no table
    // yet" and a new table is created.
    try {
    	contextTable = (Hashtable) 
    	SessionHandler.getCurrentContextForSessionOrApplication(sessionId).getValueAt("contextTable");
    }
    
    // The context table cannot be found so create a new empty one.
    
    catch (Exception e) {
    	if (Trace.doTrace("#HTML", 1024, 2)) {
			Trace.trace("#HTML", 1024, 2, Settings.getTID(),
				"Context table for session " + sessionId + " not found. Creating a new one");
		}
		// The new table is returned even if adding it to the session fails. In that case it is not
		// shared, and the next call creates another one.
		contextTable = new Hashtable(3);
		
		// Add the new table to the maintain session object.
		
		try {
			DataElement de = new DataField();
			de.setName("contextTable");
			de.setValue(contextTable);
			SessionHandler.getCurrentContextForSessionOrApplication(sessionId).addElement(de);
		} catch (Exception e2) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when adding the context table to the session: " + sessionId );
				Trace.trace("#HTML", 256, 8, Settings.getTID(), e2);
			}

		}
	}    
    return contextTable;
}

	public HtmlProcessorInfo getInfo(String sessionId, String processorId) {

		HtmlProcessorInfo processorInfo = null;
		// In persistent mode the info is read from the HTTP session attributes, not from the
		// processor info table.
		if (getSessionPersistence()) processorInfo = getPersistentInfo(sessionId,processorId);
		else {
			try {
				processorInfo =
					(HtmlProcessorInfo) getProcessorInfoTable(sessionId).get(
						processorId);
			} catch (Exception e) {
				// Any failure is traced and null is returned; callers take null to mean the
				// processor is unknown.
				if (Trace
					.doTrace("#HTML", 512, 8)) {
					Trace.trace(
						"#HTML",
						512,
						8,
						Settings.getTID(),
						"HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
							+ processorId);
					Trace.trace(
						"#HTML",
						512,
						8,
						Settings.getTID(),
						e);
				}
			}
		}
		
		return processorInfo;
	}


	/**
	 * Returns the persisted context for the given session id and context id.
	 * @param sessionId the session id
	 * @param contextId the context id
	 * @return returns the processor context.
	 */

	public Context getPersistentContext(String sessionId, String contextId) {

		Context context = null;

		try {
			context = (Context) SessionHandler.getSessionObjectForSession(sessionId).getAttribute(contextId);
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 512, 8)) {
				Trace.trace(
					"#HTML",
					512,
					8,
					Settings.getTID(),
					"HtmlProcessorManager.getContext: No persistent context could be loaded for given session id: "
						+ sessionId
						+ " and context id: "
						+ contextId);
				
				Trace.trace("#HTML", 512, 8, Settings.getTID(),e);
			}
		}

		return context;
	}

	/**
	 * Returns the persisted state context tag for the given session id and
	 * state context tag id.  Because the state context can be either a context
	 * or a tag, we must check if it is actually a tag.  If it is then we must
	 * convert the tag to a context before we can return it.
	 * @param sessionId the session id
	 * @param stateContextTagId the state context tag id
	 * @return returns the processor state context if it is available.  If
	 * there is no state context tag then this method will simply return the
	 * value 'null'.
	 */

	public Context getPersistentStateContext(String sessionId, String stateContextTagId) {

		Context stateContext = null;
		Object stateContextObject = null;

		try {
			stateContextObject = (Object) SessionHandler.getSessionObjectForSession(sessionId).getAttribute(stateContextTagId);
			
			// No persisted state context was found so we'll just return.
			// A "null" value will be returned.
			
			if (stateContextObject == null)
				return stateContext;

			// Convert the persisted tag into the actual context.
			
			if (stateContextObject instanceof Tag)
				stateContext = (Context) Context.getExternalizer().convertTagToObject((Tag) stateContextObject);
			
			// Return the actual context
			
			else
				stateContext = (Context) stateContextObject;
			
			
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 512, 8)) {
				Trace.trace(
					"#HTML",
					512,
					8,
					Settings.getTID(),
					"HtmlProcessorManager.getStateContextTag: No persistent state context tag could be loaded for given session id: "
						+ sessionId
						+ " and state context tag id: "
						+ stateContextTagId);

				Trace.trace("#HTML", 512, 8, Settings.getTID(),e);
			}
		}

		return stateContext;
	}

	/**
	 * Returns the persisted processor info for the given session id and
	 * processor id.
	 * @param sessionId the session id
	 * @param processorId the processor id
	 * @return returns the processor info if it is available.  If there is no
	 * processor info then this method will simply return the value 'null'.
	 */

	public HtmlProcessorInfo getPersistentInfo(String sessionId, String processorId) {

		HtmlProcessorInfo processorInfo = null;

		try {
			processorInfo = (HtmlProcessorInfo)SessionHandler.getSessionObjectForSession(sessionId).getAttribute(processorId);
			} catch (Exception e) {
			if (Trace.doTrace("#HTML", 512, 8)) {
				Trace.trace(
					"#HTML",
					512,
					8,
					Settings.getTID(),
					"HtmlProcessorManager.getInfo: No persistent data could be loaded for given processor id: "
						+ processorId);
				Trace.trace("#HTML", 512, 8, Settings.getTID(),e);
			}
		}

		return processorInfo;
	}

    /**
     * Returns the processor id associated with the given BTT session.
     * @param sessionId the string representingt he maintainSession object.
     * @return returns a vector of processor ids.
    */
    public Vector getProcessorIdsInSession (String sessionId) {
        Vector collection = new Vector();
        
        // Are there any processors and if so add them to the result
        
        if (! getProcessorInfoTable(sessionId).isEmpty()) {
            Enumeration keys = getProcessorInfoTable(sessionId).keys();
            while (keys.hasMoreElements()) {
                collection.addElement((String) keys.nextElement());
            }
        }   
        
        return collection;
    }
    
    /**
     * The Processor information table contains information about the processor
     * such as its delegate and its current state.  This table is stored as
     * session data, however if this table does not exist it will be created
     * and added to the BTT Session Object.
     * @param sessionId the string representingt he maintainSession object.
     * @return returns the processor info table.
    */

    public static Hashtable getProcessorInfoTable (String sessionId) {

        Hashtable infoTable = null;
        
        try {
 
            infoTable = (Hashtable) SessionHandler.getCurrentContextForSessionOrApplication(sessionId).getValueAt("dse_procInfoTable");

        }
        
        // The processor info table cannot be found so create a new empty one.
        
        catch (Exception e) {
        	if (Trace.doTrace("#HTML", 1024, 2)) {
				Trace.trace("#HTML", 1024, 2, Settings.getTID(),
					"Processors info table for session " + sessionId + " not found. Creating a new one");
			}
            // The new table is returned even if adding it to the session fails. In that case it is
            // not shared, and the next call creates another one.
            infoTable = new Hashtable(8);
            
            // Add the new table to the maintain session object.
            
            try {
				DataElement de = new DataField();
				de.setName("dse_procInfoTable");
				de.setValue(infoTable);
				SessionHandler.getCurrentContextForSessionOrApplication(sessionId).addElement(de);
			} catch (Exception e2) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when adding the processors info table to the session: " + sessionId );
					Trace.trace("#HTML", 256, 8, Settings.getTID(), e2);
				}

			}
        }
        
        return infoTable;
    }
    
    
    /**
     * The Processor information table contains information about the processor
     * such as its delegate and its current state.  This table is stored as
     * session data; if this table does not exist, null is returned and no
     * table is created.
     * 
     * This method should be used by CheckSessionExpiration only.
     * 
     * @param sessionId the string representingt he maintainSession object.
     * @return returns the processor info table, or null if it is not found.
    */

    public static Hashtable getProcessorInfoTableForCheckSession (String sessionId) {

        // Unlike getProcessorInfoTable, this never creates a table, so a lookup for an expired
        // session does not store a new one in it; callers must handle a null result.
        Hashtable infoTable = null;
        
        try {
        	
			infoTable =	(Hashtable) SessionHandler
				.getCurrentContextForSessionOrApplication(sessionId)
				.getValueAt("dse_procInfoTable");
          
        }
        
        // The processor info table cannot be found; null is returned.
        
        catch (Exception e) {
            
            if (Trace.doTrace("#HTML", 1024, 32)) {
                Trace.trace("#HTML",
                            1024,
                            32,
                            Settings.getTID(),
                            "Processors info table for session "
                            + sessionId
                            + " not found.");
            }
            
        }
        
        return infoTable;
    }    


	/**
	 * Returns flag indicates whether the processor manager is using a unique
	 * session for each processor
	 * @return true if the processor manager is using a unique session for each
	 * processor
	 */

	public boolean getSessionAffinity() {
		return sessionAffinity;
	}
	
	 /**
	 * Returns flag indicates whether the processor manager is storing 
	 * session persisten objects
	 * @return true if the processor manager is storing session persistent 
	 *           objects
	 */
	
	public boolean getSessionPersistence() {
		return sessionPersistence;
	}

	/**
	 * Returns the HTML-based process manager instance using the singleton
	 * pattern
	 * @return returns the processor manager instance for the HTML-based 
	 *           plugins.
	 */

	public static HtmlProcessorManager getUniqueHTMLInstance() {
		// Double-checked locking on a non-volatile field. The outer check skips the lock once an
		// instance exists, and the inner check stops two threads that both saw null from each
		// creating one.
		if (instance == null) {
			synchronized (lockObject) {
				if (instance == null) {
					instance = new HtmlProcessorManager();
				}
			}
		}
		
		return instance;
	}

    /**
     * Loads the processor given the sessionId and processorId.  If the
     * ProcessorManager is in persistence mode, it loads the processor from the 
     * session, chains the context to the session context, and loads the 
     * currentState for the processor.  Otherwise, get the processor from the
     * processorInfoTable, loads the context from the contextTable, chains the
     * context to the session context, and loads the currentState for the
     * processor.  Sets the TIMESTAMP to the current time for the retrieved
     * processor info upon successful loading of the processor.
     * @param sessionId The sessionId.
     * @param processorId The processorId.
     * @return returns the given processor.
    */
    
    public DSEHtmlProcessor loadProcessor (String sessionId, String processorId)
        throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		if (getSessionPersistence())
			return loadProcessorPersistent(sessionId, processorId);
		else
			return loadProcessorNonPersistent(sessionId, processorId);
    }
			
	public DSEHtmlProcessor loadProcessorNonPersistent(String sessionId,String processorId) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
        
        HtmlProcessorInfo info = null;
        DSEHtmlProcessor processor = null;
        String name = null;
                
        // Get the information for the given processor and then instantiate
        // it in the same state it was saved in.
        
        try {
            info = getInfo(sessionId,processorId);
            if ( info == null ){
                String msg =
                    "It has not been possible to retrieve processor information for sessionId: "
                        + sessionId
                        + " and processorId: "
                        + processorId;
                throw new DSEObjectNotFoundException(DSEException.critical,
                                                     "#HTML",
                                                     msg);
            }
            name = info.getProcessorName();
            processor = (DSEHtmlProcessor)createProcessorFromCache(name);
            // The processor is registered before its state is restored, so if a later step fails
            // the registry still holds a partly restored processor.
            processorRegistry.put(processorId, processor);
            processor.setName(name);
            processor.setProcessorId(processorId);
            processor.setStatus(info.getProcessorStatus());
            processor.setParentId(info.getParentId());
            processor.setParentSessionId(info.getParentSessionId());
            processor.setParentAppSessionId(info.getParentAppSessionId());
			HtmlStateInfo stateInfo = info.getCurrentStateInfo();
			processor.changeState(stateInfo.getStateName(),stateInfo.isIgnoresEntryActions());
			try  {
				((DSEHtmlState)processor.getCurrentState()).setIgnoreReturnType(stateInfo.isIgnoresReturnType());
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when updating the ignoreReturnType for the processor state: "+ processor);
					Trace.trace("#HTML", 256, 8, Settings.getTID(), e);		
				}
			}
        }
        catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught while attempting to load processor for given process id: " + processorId);
				Trace.trace("#HTML", 256, 8, Settings.getTID(), e);		
			}
			throw new DSEInvalidArgumentException(DSEException.critical,null,
				"Exception caught while attempting to load processor for given process id: " + processorId +": " + e.toString());
        }
            
                
        // Get the context for the given processor and set it back.
        
        Context context = null;
		
		try {
            Hashtable contexts = getContextTable(sessionId);
            context = (Context) contexts.get(processorId);
            processor.setContext(context);
			
			// Check if the state context exists and if so "chain" it to the
			// current context.
		
			Object stateContextObject = contexts.get(processorId + STATE_CONTEXT_ID_SUBFIX);
			if (stateContextObject != null) {

				Context stateContext = null;

				// The state context was stored as a tag
			
				if (stateContextObject instanceof Tag)
                        stateContext = (Context) 
							Context.getExternalizer().convertTagToObject((Tag) stateContextObject);
				else
					stateContext = (Context) stateContextObject;

				// Chain to the context
			
				stateContext.chainTo(context);

				// Remove the state context
				
				contexts.remove(processorId + STATE_CONTEXT_ID_SUBFIX);
				
			}
        }
		catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace("#HTML", 256, 8, Settings.getTID(), "The processor was successfully loaded, but an error was encountered while setting its context.");
				Trace.trace("#HTML", 256, 8, Settings.getTID(), e);		
			}
        }
                
        // Chain back the context to the system context.
        
        try {
            // Unlike the context step above, a failure to chain to the session context aborts the
            // load with DSEInvalidArgumentException.
            DSEHtmlProcessorOperation.chainToSessionContext(processor.getProcessorContext(),sessionId);
        }
        catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 32)) {
				Trace.trace("#HTML", 256, 32, Settings.getTID(), "Could not chain processor to session context. Ensure that the processor context definition in the external files is not chained. Processor context = "+ processor.getContext());
				Trace.trace("#HTML", 256, 32, Settings.getTID(), e);		
			}
			throw new DSEInvalidArgumentException(DSEException.critical,null,
				"Exception caught while loading processor. Could not chain processor to session context: " + e.toString());
        }
                
        // Update the timestamp for the processor info
        
        info.setTimeStamp(new Long(System.currentTimeMillis()));
        
        return processor;
    }


	/**
	 * Loads an HTML processor. This approach is based on session persistence.
	 * @param sessionId the session id.
	 * @param processorId the processor id.
	 * @return returns the HTML processor for the given session and processor
	 *           ids.
	 */

	public DSEHtmlProcessor loadProcessorPersistent(
		String sessionId,
		String processorId)
		throws DSEInvalidArgumentException, DSEObjectNotFoundException {

		DSEHtmlProcessor processor = null;
		String name = null;

		// Retrieve the processor information from the persistent session
		
		HtmlProcessorInfo info = getPersistentInfo(sessionId,processorId);
		
		if (info == null) {
			String msg =
				"It has not been possible to retrieve processor information for sessionId: "
					+ sessionId
					+ " and processorId: "
					+ processorId;
			throw new DSEObjectNotFoundException(
				DSEException.critical,
				"#HTML",
				msg);
		}

		// Instantiate the processor in the same state it was when saved.
		
		try {
			
			// Reload the processor, name and status of the processor
		
			name = info.getProcessorName();
			processor = (DSEHtmlProcessor)createProcessorFromCache(name);
			// The processor is registered before its state is restored, so if a later step fails
			// the registry still holds a partly restored processor.
			processorRegistry.put(processorId, processor);
			processor.setName(name);
			processor.setProcessorId(processorId);
			processor.setStatus(info.getProcessorStatus());

			// Reload the processor's parent id and parent session id.
			
			processor.setParentId(info.getParentId());
			processor.setParentSessionId(info.getParentSessionId());
			processor.setParentAppSessionId(info.getParentAppSessionId());

			// Reload the processor current state and specific state fields.
			
			HtmlStateInfo stateInfo = info.getCurrentStateInfo();
			processor.changeState(
				stateInfo.getStateName(),
				stateInfo.isIgnoresEntryActions());
			try { 
				((DSEHtmlState) processor.getCurrentState()).setIgnoreReturnType(stateInfo.isIgnoresReturnType());
			}
			catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace(
						"#HTML",
						256,
						8,
						Settings.getTID(),
						"Exception caught when updating the ignoreReturnType for the processor state: "
							+ processor);
					Trace.trace(
						"#HTML",
						256,
						8, Settings.getTID(), e);
				}
			}
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),
					"Exception caught while attempting to load processor for given process id: "
						+ processorId);
				
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),e);
			}
			throw new DSEInvalidArgumentException(
				DSEException.critical,
				null,
				"Exception caught while attempting to load processor for given process id: "
					+ processorId
					+ ": "
					+ e.toString());
		}

		// Retrieve the persisted context and make it the current context
		
		Context persistentContext = getPersistentContext(sessionId,info.getContextId());
			
		// Unlike the non-persistent path, a missing context is fatal here.
		if (persistentContext == null) {
			String msg =
				"It has not been possible to retrieve a context for sessionId: "
					+ sessionId
					+ " and processorId: "
					+ processorId;
			throw new DSEObjectNotFoundException(
				DSEException.critical,
				"#HTML",
				msg);
		}
		
		// Retrieve the persisted state context tag (if available)
		
		Context stateContext = getPersistentStateContext(sessionId,processorId + STATE_CONTEXT_ID_SUBFIX); 
			
		// Chain state context to processor context

		if (stateContext != null) {
			
			// Chain the state context to the persisted context
			
			try {
				stateContext.chainTo(persistentContext);
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 32)) {
					Trace.trace("#HTML", 256, 32, Settings.getTID(),
						"Could not chain state contect to processor context.  State Context name: "
							+ stateContext.getName());
					Trace.trace("#HTML", 256, 32, Settings.getTID(),e);
				}
				throw new DSEInvalidArgumentException(
					DSEException.critical,
					null,
					"Exception caught while chaining state context to processor context: "
						+ e.toString());
			}
			
			// Remove the persistent state context from the session.
			
			removePersistentStateContextTag(sessionId,
				processorId + STATE_CONTEXT_ID_SUBFIX);
			
		}
		
		processor.setContext(persistentContext);
			
		// Chain back the context to the system context.
		
		try {
			DSEHtmlProcessorOperation.chainToSessionContext(
				processor.getContext(),
				sessionId);
		}
		
		// Exception encountered while chaining the processor context to
		// the current session context.  This is expected to happen
		// if the default context definintion in the external files is for
		// the processor's context to chain to the session context.  Therefore
		// the method chainToSessionContext should not have been called.
		
		catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 32)) {
				Trace.trace("#HTML", 256, 32, Settings.getTID(),
					"Could not chain processor to session context. Ensure that the processor context definition in the external files is not chained. Processor context = "+ processor.getContext());
				Trace.trace("#HTML", 256, 32, Settings.getTID(),e);
			}
			throw new DSEInvalidArgumentException(
				DSEException.critical,
				null,
				"Exception caught while loading processor. Could not chain processor to session context: "
					+ e.toString());
		}

		// Update the timestamp for the processor info
		
		info.setTimeStamp(new Long(System.currentTimeMillis()));

		return processor;
	}

	/**
	 * Removes the processor for the given sessionId and processorId, but
	 * doesn't remove the parent processor.
	 * @param sessionId The sessionId.
	 * @param processorId The processorId.
	*/
	public void removeProcessor(String sessionId, String processorId) {
		removeProcessor(sessionId, processorId, false);
	}

	/**
	 * Removes the processor for the given sessionId, processorId, and flag to
	 * remove the parent processor as well.
	 * @param sessionId The sessionId.
	 * @param processorId The processorId.
	 * @param remove_parent If true, removes parent processor. If false, doesn't
	 * remove the parent processor
	*/

	public void removeProcessor(
			String sessionId,
			String processorId,
			boolean remove_parent) {

			if (getSessionPersistence())
				removeProcessorPersistent(
					sessionId,
					processorId,
					remove_parent);
			else
				removeProcessorNonPersistent(
					sessionId,
					processorId,
					remove_parent);
		}	    
	/**
	 * Removes the processor for the given sessionId, processorId, and flag to
	 * remove the parent processor as well.  If the ProcessorManager is in
	 * persistence mode, it retrieve the processor info from the session and
	 * removes the processor, if the flag is set to true, it removes the
	 * parent processor as well and removes the processor from the 
	 * ProcessorRegistry.  If the ProcessorManager is not in persistence mode,
	 * it retrieves the processor info from the processorInfoTable and remove
	 * the processor info for the processorId, the processor context from the
	 * contextTable, if the flag is set to true, it removes the
	 * parent processor as well and removes the processor from the 
	 * ProcessorRegistry.
	 * @param sessionId The sessionId.
	 * @param processorId The processorId.
	 * @param remove_parent If true, removes parent processor. If false, doesn't
	 * remove the parent processor
	*/
	public void removeProcessorNonPersistent ( String sessionId, String processorId, boolean remove_parent ) {
	        
		String parentId;
		HtmlProcessorInfo info;
		    
		// Safety check
		// If the given processorId is null stop at once.
		
		if (processorId == null)
			return;
		
		// Get the tables for this processor.
		
		Hashtable infoTable = getProcessorInfoTable(sessionId);
		Hashtable contextTable = getContextTable(sessionId);
		    
		// Remove the processor information
		   
		info = (HtmlProcessorInfo) infoTable.get(processorId);
		// Unknown ids are still removed from the in-memory registry, so calling this twice or with
		// a stale id is harmless to the tables.
		if (info == null) {
			removeProcessor(processorId);
			return;
		}
				        
		// Get the parent id and then remove all information about the
		// processor from the manager tables.
		
		parentId = info.getParentId();
		infoTable.remove(processorId);
		contextTable.remove(processorId);
		contextTable.remove(processorId + STATE_CONTEXT_ID_SUBFIX);
				        
		// Check if the parent should also be deleted.
		
		if (remove_parent) 
			removeProcessor(sessionId, parentId, remove_parent);
				       
		// Remove information about this processor from the current registries.
				        
		removeProcessor(processorId);
	}	    


	public void removeProcessorPersistent ( String sessionId, String processorId, boolean remove_parent )
	{
		String parentId;
		HtmlProcessorInfo info;
		    
		// Safety check
		// If the given processorId is null stop at once.
		
		if (processorId == null)
			return;
		
		// Get the session object.

		HttpSession session = null;
		
		try {
			session = SessionHandler.getSessionObjectForSession(sessionId);
		} catch (DSEException e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace("#HTML", 256, 8, Settings.getTID(), 
				"Session object for session: " + sessionId + " not found. " +
				"The sessionPersistence value has set to true, but not able to find the session object.");		
			}
			removeProcessor(processorId);
			return;
		}
		    
		// Remove the processor information
		   
		info = (HtmlProcessorInfo)session.getAttribute(processorId);
		if (info == null) {
			removeProcessor(processorId);
			return;
		}
				        
		// Get the parent id and then remove all information about the
		// processor from the manager tables.
		
		parentId = info.getParentId();
		session.removeAttribute(processorId);
		if (info.getContextId() != null)
			removePersistentContext(sessionId, info.getContextId());
		
		// Check if the parent should also be deleted.
		
		if (remove_parent)
			removeProcessor(sessionId, parentId, remove_parent);
				       
		// Remove information about this processor from the current registries.
				        
		removeProcessor(processorId);
		
		// Remove the state context tag
	
		removePersistentStateContextTag(sessionId,processorId + STATE_CONTEXT_ID_SUBFIX);

	}	    
	    
	/**
	 * Removes all the processors for the given session.
	 * @param sessionId The sessionId.
	*/
       
	public void removeProcessorsInSession (String sessionId) {
				        
		// Ids are copied into a Vector first, so removing processors does not change the
		// collection being walked.
		Vector collection = getProcessorIdsInSession(sessionId);
		
		if (collection.isEmpty()) {
			if (Trace.doTrace("#HTML", 512, 4)) {
				Trace.trace("#HTML", 512, 4, Settings.getTID(),
					"An attempt has been made to remove the processors associated with session: " + sessionId + " but this session has no processors running.");
			}
			return;
		}
		Enumeration processorIds = collection.elements();
		
		while (processorIds.hasMoreElements()) {
			String key = (String) processorIds.nextElement();
			removeProcessor(sessionId, key);
		}
	}
	    
	/**
	 * Removes the persistent context for the given session id and context
	 * id.
	 * @param sessionId The sessionId.
	 * @param contextId the context id.
	*/

	public void removePersistentContext(String sessionId, String contextId) {
				        
		try {
			SessionHandler.getSessionObjectForSession(sessionId).removeAttribute(contextId);
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 512, 8)) {
				Trace.trace(
					"#HTML",
					512,
					8,
					Settings.getTID(),
					"HtmlProcessorManager.removeContext: No persistent context could be removed for given session id: "
						+ sessionId
						+ " and context id: "
						+ contextId);
				Trace.trace("#HTML", 512, 8, Settings.getTID(),e);
		}
		}
	}

	/**
	 * Removes the persistent state context tag for the given session id and
	 * state context tag id.
	 * @param sessionId The sessionId.
	 * @param stateContextTagId the state context tag id.
	*/

	public void removePersistentStateContextTag(String sessionId, String stateContextTagId) {
				        
		try {
			SessionHandler.getSessionObjectForSession(sessionId).removeAttribute(stateContextTagId);
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 512, 8)) {
				Trace.trace(
					"#HTML",
					512,
					8,
					Settings.getTID(),
					"HtmlProcessorManager.removeStateContextTag: No persistent state context tag could be removed for given session id: "
						+ sessionId
						+ " and state context tag id: "
						+ stateContextTagId);
				
					Trace.trace("#HTML", 512, 8, Settings.getTID(),e);
		}
		}
	}	    

	@Override
	public void resetProcessorManager() {
		if (getSessionPersistence())
			resetProcessorManagerPersistent();
		else
			resetProcessorManagerNonPersistent();
	}
    /**
     * Resets the data fields inside the ProcessorManager.  Removes all the
     * processors registered in the processor info table of every session,
     * and then resets the base processor manager.
    */	
	public void resetProcessorManagerNonPersistent() {
		// Enumeration over all the session entries.
		Enumeration sessionTable = CSSessionHandler.getSessionTable().elements();
		// The id of the current session
		String sessionEntry = null;
		while (sessionTable.hasMoreElements()) {
			try {
				sessionEntry = ((SessionEntry) sessionTable.nextElement()).getSessionId();
		} catch (BTTSMException e) {
			if (Trace.doTrace("#AUTO", 1024, 32)) {
				Trace.trace("#AUTO", 1024, 32, Settings.getTID(),
					"Cannot reset the HtmlProcessorManager. Problems trying to get the session id from a SessionEntry.");
				Trace.trace("#AUTO", 1024, 32, Settings.getTID(),e);
			}
		}
		
			// If the session id could not be read, sessionEntry still holds the previous session's
			// id, or null on the first entry, and that id is used here.
			if ( !getProcessorInfoTable(sessionEntry).isEmpty() ) {
				Enumeration keys = null;
				// Getting the processor keys for each session.
				keys = getProcessorInfoTable(sessionEntry).keys();
				Object processor = null;
				// Removing all processors for each session.
				while ( keys.hasMoreElements() ) {
					processor = keys.nextElement();
						// This goes through removeProcessor, which dispatches on the persistence
						// flag. Removing entries from the same table while its keys are enumerated
						// depends on the behaviour of Hashtable enumerations.
						removeProcessor(sessionEntry,(String) processor);
				}
			}
		}
		// From ProcessorManager.
		super.resetProcessorManager();
	}
	
    /**
     * Resets the data fields inside the ProcessorManager.  Since all processors
     * information are in session objects, there is nothing else to reset.
     * Issue a trace message telling the user that this method should not be
     * called when using persistence.
    */	
	public void resetProcessorManagerPersistent() {
		// In persistent mode nothing is reset, including the base manager; the only effect is a
		// trace entry.
		if (Trace.doTrace("#AUTO", 256, 8)) {
			Trace.trace("#AUTO", 256, 8, Settings.getTID(),
				"Cannot reset the HtmlProcessorManager while using persistence.");
		}		
	}

    /**
     * Saves the processor given the sessionId and processorId.  If the
     * ProcessorManager is in persistence mode, it save the processor into the 
     * session and unchains both the context and the state context, and saves
     * the state context to the session.  Otherwise, saves the processor 
     * to processorInfoTable, saves the context to the contextTable, and
	 * unchains both the context and the state context, and saves the state 
	 * context to the context table.
     * @param sessionId The sessionId.
     * @param processor The processor.
    */
    
    public void saveProcessor (
        String sessionId,
        DSEHtmlProcessor processor) throws DSEInvalidArgumentException, DSEException {
        
    		// The persistence flag decides where processors are stored. Saving and loading must
    		// run in the same mode, or a load will not find the saved data.
    		if (getSessionPersistence())
    			saveProcessorPersistent(sessionId,processor);
    		else
    			saveProcessorNonPersistent(sessionId,processor);
        }
        
	    
	public void saveProcessorNonPersistent(String sessionId,DSEHtmlProcessor processor) throws DSEInvalidArgumentException, DSEException {
    
		try {
			// Get the tables for this processor.
	
			removeProcessor(processor.getProcessorId());
	
			Hashtable infoTable = getProcessorInfoTable(sessionId);
			Hashtable contextTable = getContextTable(sessionId);
	
			HtmlStateInfo stateInfoInstance = new HtmlStateInfo();
			// Save the processor state information
			State state = processor.getCurrentState();
			stateInfoInstance.setStateName(state.getName());
			try {
				stateInfoInstance.setIgnoresEntryActions(((DSEState)state).isIgnoreEntryActions());
				stateInfoInstance.setRunningFlag(((DSEState)state).isRunningModeFlag());
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when setting parameters to the stateInfo");
					Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
				}
			}		
			try { 	
				stateInfoInstance.setIgnoresReturnType(((DSEHtmlState)state).isIgnoreReturnType());
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace("#HTML", 256, 8, Settings.getTID(), "Exception caught when setting the ignoreReturnType to the stateInfo");
					Trace.trace("#HTML", 256, 8, Settings.getTID(), e);
				}
			}
	
			HtmlProcessorInfo processorInfoInstance = new HtmlProcessorInfo();
	
			// Save the processor information
			processorInfoInstance.setProcessorName(processor.getName());
			processorInfoInstance.setProcessorStatus(processor.getStatus());
			processorInfoInstance.setParentId(processor.getParentId());
			processorInfoInstance.setParentSessionId(processor.getParentSessionId());
			processorInfoInstance.setParentAppSessionId(processor.getParentAppSessionId());
			processorInfoInstance.setCurrentStateInfo(stateInfoInstance);
			processorInfoInstance.setProcessorTimeout(processor.getProcessorTimeout());
			processorInfoInstance.setTimeStamp(new Long(System.currentTimeMillis()));
			processorInfoInstance.setId(processor.getProcessorId());
			processorInfoInstance.setExpired(false);
			infoTable.put(processor.getProcessorId(),processorInfoInstance);
			
			// Determine whether the processor context should be unchained
			// and the parent saved or unchained and saved.  If the context
			// definition is for a many-to-one delegate then the processor
			// context (which is generated dynamically) must not be unchained.
			// Only the parent context (that initially sets off the processor)
			// is unchained.  Otherwise both the processor context as well
			// as any extra context that is in use (such as for callouts) are
			// unchained and saved.
			
			Object delegateValuesAssessmentValue =
		            processor.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
		            
			// The flag is compared as the exact string "true"; any other value, or no such
			// element, takes the else branch and saves the processor context itself rather than
			// its parent.
			if (delegateValuesAssessmentValue != null && ((String) ((DataField) delegateValuesAssessmentValue).getValue()).equals("true")) {
			
				// Unchain the parent and save it.
			
				processor.getProcessorContext().getParent().unchain();
				contextTable.put(processor.getProcessorId(),processor.getProcessorContext().getParent());
			}
			else {
			
				// Unchain any children that might exist and then unchain the
				// current processor context.
				
				com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();
					    
				// The loop takes a fresh enumeration on every pass and unchains its first element,
				// so it ends only when unchaining removes that child from the children vector; if
				// unchain ever left the child in place, this loop would not terminate.
				while (children.elements().hasMoreElements()) {
						((Context) children.elements().nextElement()).unchain();
				}
				processor.getProcessorContext().unchain();
				contextTable.put(processor.getProcessorId(),processor.getProcessorContext());
			}
	
			
			if (state instanceof DSEHtmlState) {
				
				DSEHtmlState htmlState = (DSEHtmlState)state;
	
				// Add the state context to the context table.
				
				if (htmlState.getContext() != null) {
					// With keepContext the live context object is stored; otherwise only its tag
					// is stored, and the load methods turn a Tag back into a Context through the
					// externalizer.
					if (htmlState.isKeepContext()) {
						contextTable.put(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX,htmlState.getContext()); 
					}
					else
						contextTable.put(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX,htmlState.getContextTag());
	
					// Save the the link from the state context to the processor context
					// so that when it is retrieved again it can be chained.
	
					if (htmlState.getContext().getParent() == null) {
						htmlState.getContext().chainTo(processor.getProcessorContext());
						DataField de = new DataField();
						de.setName("dse_stateCtxtInd");
						de.setValue(Boolean.TRUE);
						(htmlState.getContext()).addElement(de);   	                    
					}
				}
					            
				// The state has its context cleared whether or not one was stored. In the
				// persistent save the clearing happens only inside the non-null branch.
				htmlState.setContext(null);
	
			}		
		}
		catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),
					"The processor was not successfully saved: " + e.toString());
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),e);			
			}
			throw new DSEException(
				DSEException.critical,
				null,
				"Exception caught while saving processor: " + e.getMessage());
		}
	}


	/**
	 * Saves the HTML processor to it's corresponding HTTP session.
	 * @param sessionId The session id.
	 * @param processor The HTML processor.
	 */

	public void saveProcessorPersistent(
		String sessionId,
		DSEHtmlProcessor processor)
		throws DSEInvalidArgumentException, DSEException {

		try {
			// Get the session object.

			removeProcessor(processor.getProcessorId());

			HttpSession session = null;

			// If the session cannot be found, the exception goes to the outer catch and is
			// rethrown as a DSEException, so nothing is saved.
			session = SessionHandler.getSessionObjectForSession(sessionId);

			HtmlStateInfo stateInfo = new HtmlStateInfo();

			// Save the processor state information
			State state = processor.getCurrentState();
			stateInfo.setStateName(state.getName());
			try {
				stateInfo.setIgnoresEntryActions(((DSEState) state).isIgnoreEntryActions());
				stateInfo.setRunningFlag(((DSEState) state).isRunningModeFlag());
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace(
						"#HTML",
						256,
						8,
						Settings.getTID(),
						"Exception caught when setting parameters to the stateInfo");
					Trace.trace(
						"#HTML",
						256,
						8, Settings.getTID(), e);
				}
			}
			try {
				stateInfo.setIgnoresReturnType(
					((DSEHtmlState) state).isIgnoreReturnType());
			} catch (Exception e) {
				if (Trace.doTrace("#HTML", 256, 8)) {
					Trace.trace(
						"#HTML",
						256,
						8,
						Settings.getTID(),
						"Exception caught when setting the ignoreReturnType to the stateInfo");
					Trace.trace(
						"#HTML",
						256,
						8, Settings.getTID(), e);
				}
			}

			HtmlProcessorInfo processorInfo = new HtmlProcessorInfo();

			// Save the processor information
			processorInfo.setProcessorName(processor.getName());
			processorInfo.setProcessorStatus(processor.getStatus());
			processorInfo.setParentId(processor.getParentId());
			processorInfo.setParentSessionId(processor.getParentSessionId());
			processorInfo.setParentAppSessionId(
				processor.getParentAppSessionId());
			processorInfo.setCurrentStateInfo(stateInfo);
			processorInfo.setProcessorTimeout(
				processor.getProcessorTimeout());
			processorInfo.setTimeStamp(new Long(System.currentTimeMillis()));
			processorInfo.setId(processor.getProcessorId());
			processorInfo.setExpired(false);
			HtmlProcessorInfo previousInfo = (HtmlProcessorInfo) session.getAttribute(processor.getProcessorId());
			if (previousInfo != null && previousInfo.getContextId() != null)
				session.removeAttribute(previousInfo.getContextId());
			session.setAttribute(processor.getProcessorId(), processorInfo);

			// Determine whether the processor context should be unchained
			// and the parent saved or unchained and saved.  If the context
			// definition is for a many-to-one delegate then the processor
			// context (which is generated dynamically) must not be unchained.
			// Only the parent context (that initially sets off the processor)
			// is unchained.  Otherwise both the processor context as well
			// as any extra context that is in use (such as for callouts) are
			// unchained and saved.

			Object delegateValuesAssessmentValue =
				processor
					.getContext()
					.getKeyedCollection()
					.getElements()
					.get(
					"dse_delegateValAssessment");

			// The flag is compared as the exact string "true"; any other value, or no such
			// element, takes the else branch and saves the processor context itself rather than
			// its parent.
			if (delegateValuesAssessmentValue != null
				&& ((String) ((DataField) delegateValuesAssessmentValue)
					.getValue())
					.equals("true")) {

					// Unchain the parent and save it.

					processor.getProcessorContext().getParent().unchain();
					// Each save stores the context under a newly generated key and records that
					// key in the processor info, so loadProcessorPersistent must read the key back
					// through info.getContextId(). An attribute stored under a key from an earlier
					// save is removed before the new processor info is stored.
					String parentKey = JavaExtensions.getAlphaUniqueCode();
					session.setAttribute(parentKey,processor.getProcessorContext().getParent());
					processorInfo.setContextId(parentKey);
			} else {

				// Unchain any children that might exist and then unchain the
				// current processor context.

				com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();

				// The loop takes a fresh enumeration on every pass and unchains its first element,
				// so it ends only when unchaining removes that child from the children vector; if
				// unchain ever left the child in place, this loop would not terminate.
				while (children.elements().hasMoreElements()) {
					((Context) children.elements().nextElement()).unchain();
				}
				processor.getProcessorContext().unchain();
				String contextKey = JavaExtensions.getAlphaUniqueCode();
				session.setAttribute(contextKey,processor.getProcessorContext());
				processorInfo.setContextId(contextKey);
			}

			if (state instanceof DSEHtmlState) {

				DSEHtmlState htmlState = (DSEHtmlState) state;

				// Add the state context to the session.

				if (htmlState.getContext() != null) {
					if (htmlState.isKeepContext())					
						session.setAttribute(
							processor.getProcessorId()
								+ STATE_CONTEXT_ID_SUBFIX,
							htmlState.getContext());
					else
						session.setAttribute(
							processor.getProcessorId()
								+ STATE_CONTEXT_ID_SUBFIX,
							htmlState.getContextTag());

					// Save the the link from the state context to the processor context
					// so that when it is retrieved again it can be chained.

					if (htmlState.getContext().getParent() == null) {
						htmlState.getContext().chainTo(
							processor.getProcessorContext());
						DataField de = new DataField();
						de.setName("dse_stateCtxtInd");
						de.setValue(Boolean.TRUE);
						(htmlState.getContext()).addElement(de);
					}

					// Clearing happens only when a state context existed; the non-persistent save
					// clears it unconditionally.
					htmlState.setContext(null);
				}
			}
		} catch (Exception e) {
			if (Trace.doTrace("#HTML", 256, 8)) {
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),
					"HTMLProcessorManager.saveProcessor: The processor was not successfully saved: "
						+ e.toString());
				Trace.trace(
					"#HTML",
					256,
					8,
					Settings.getTID(),e);
			}
			throw new DSEException(
				DSEException.critical,
				null,
				"Exception caught while saving processor: " + e.getMessage());
		}

	}

	/**
	 * Reads the session affinity flag from the settings and sets it. The
	 * affinity is enabled unless the setting is "false".
	 */

	protected void setSessionAffinity() {

		String affinity;

		try {
			affinity = (String) Settings.getSettings().getValueAt("initialization.sessionAffinity");
		} catch (DSEObjectNotFoundException e) {
			setSessionAffinity(true);
			return;
		}

		// Only the exact string "false" disables affinity; a missing setting, null or any other
		// value enables it.
		if ((affinity != null) && (affinity.equals("false")))
			setSessionAffinity(false);
		else
			setSessionAffinity(true);
	}
	
	

	/**
	 * Enables or disables the use of unique sessions for every processor
	 * @param flag false to disable the use of unique sessions for every
	 * processor, and true to enable it.
	 */

	public void setSessionAffinity(boolean flag) {
		sessionAffinity = flag;
	}
	
	
	/**
	 * Gets the session persistence flag from the settings and sets it.
	 */	
	
	protected void setSessionPersistence() {
		String sessionPers;
		try {
			sessionPers = (String) Settings.getSettings().getValueAt("initialization.sessionPersistence");
		} catch (DSEObjectNotFoundException e) {
			setSessionPersistence(true);
			return;
		}

		// The default is asymmetric: a missing setting turns persistence on, but a present value
		// other than exactly "true", including null, turns it off.
		if (sessionPers != null &&sessionPers.equals("true")) 
			setSessionPersistence(true);
		else
			setSessionPersistence(false);
	}
	
	
	/**
	 * Enables or disables the storing of processors as session persisten 
	 * objects
	 * @param sessionPersistence false to disable storing 
     *        processors as session persisten objects, and true to enable it.
	 */	
	
	public void setSessionPersistence(boolean sessionPersistence) {
		this.sessionPersistence = sessionPersistence;
	}    
}
