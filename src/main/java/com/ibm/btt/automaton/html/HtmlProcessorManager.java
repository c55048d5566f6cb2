package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.ProcessorManager;
import com.ibm.btt.automaton.State;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.ProcessorCounter;
import com.ibm.btt.sm.SessionEntry;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class HtmlProcessorManager extends ProcessorManager {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006,2008 All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM "
		+ "Corp ";
	
    /**
     * The singleton instance of the Html ProcessorManager
     */
    private static HtmlProcessorManager instance = null;

    /**
     * Object to lock on when creating new instances
     */
    protected static Object lockObject = new Object();
    
    /** 
     * indicates whether or not session affinity is enabled.
     */
    protected boolean sessionAffinity;
    
    /**
     * indicates whether or not to use session persistence instead of
     * in memory data structures.
     */
    protected boolean sessionPersistence;
    
    // Subfix for the state context information that needs to be added to the context table
    public static String STATE_CONTEXT_ID_SUBFIX = "_STATE";
                    
    private static BTTLog log = BTTLogFactory.getLog(HtmlProcessorManager.class.getName());     

    /**
     * Constructs a default HTML ProcessorManager and sets the session
     * persistence and session affinity settings.
     */
    public HtmlProcessorManager() {
        super();

        // Both flags are read from Settings once, when the manager is built; later changes to the
        // settings are not seen.
        setSessionPersistence();
        setSessionAffinity();
        
    }

   /**
    * Returns the table of processor contexts stored in the session
    * context, creating it if it does not exist yet.
    * 
    * @param sessionId The identifier of the session being processed.
    * 
    * @return A table of keyed context's.
    */
   public static Hashtable getContextTable(String sessionId) {

      Hashtable contextTable = null;

      //attempt to get context table
      try {
         // A missing element or a missing session context both land in the catch, which creates
         // and registers a new table.
         contextTable = (Hashtable) (SessionHandler.
            getCurrentContextForSessionOrApplication(sessionId)).
               getValueAt("contextTable");
      }
      catch (Exception e) {
         //context table not found, create new table
         if (log.doDebug()) {
            String info = "Context table for session " 
               + sessionId + " not found. Creating a new one";
            log.debug(info);
         }
         // If registering the new table fails, the caller still gets it, but it is not stored and
         // later lookups will not see it.
         contextTable = new Hashtable(3);
         
         try {
            DataElement element = new DataField();
            element.setName("contextTable");
            element.setValue(contextTable);
            
            (SessionHandler.
            getCurrentContextForSessionOrApplication(sessionId)).
            addElement(element);
         } 
         catch (Exception e2) {
            if (log.doError()) {
               String error = MessageFormat.format("Exception caught when " +
                            "adding the context table to the session: {0}", 
                            sessionId);
               log.error(error, e2);
            }
         }
         
      }

      return(contextTable);
   }

   /**
    * Returns the HtmlProcessorInfo registered for the specified processor and
    *  associated to the specified session.
    * If the application uses session persistence, the HtmlProcessorInfo is looked up 
    *  in the session object haning the sessionId as an identifier.
    * Otherwise, the stored HtmlProcessorInfo objects can be found in the 
    * "dse_procInfoTable" Hashtable stored in the session context of the session 
    * which id is sessionId.
    * 
    * @param sessionId The indentifier of the session being processed.
    * @param processorId The process identifier.
    * 
    * @return The requested HtmlProcessorInfo.
    * 
    * @see #getPersistentInfo
    */
   public HtmlProcessorInfo getInfo(String sessionId, String processorId) {


	  HtmlProcessorInfo info = null;
      if (getSessionPersistence()) {
    	 info = getPersistentInfo(sessionId, processorId);
      }
      else {
	     try {
	        Hashtable procTable = getProcessorInfoTable(sessionId);
	        info = (HtmlProcessorInfo) procTable.get(processorId);
	     }
	     //if there is an exception, return null
	     catch (Exception e) {
	    	if (log.doError()) {
	            String error = MessageFormat.format("HtmlProcessorManager.getInfo: "
	            		+ "No persistent data could be loaded for given processor id: "
	            		+ "{0}", processorId);
	            log.error(error, e); 
	    	}
	     }
      }

      return(info);
   }

   /**
    * Returns the Context registered for the specified processor and
    *  associated to the specified session.
    * 
    * @param sessionId The indentifier of the session being processed.
    * @param contextId The context identifier.
    * 
    * @return The requested Context.
    */
  public Context getPersistentContext(String sessionId, String contextId) {
     
     Context procCtx = null;
     
     try {
         HttpSession sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
         procCtx = (Context) sessionObject.getAttribute(contextId);
     }
     //if there is an exception, return null
     catch (Exception e){
    	 if (log.doError()) {
             String error = MessageFormat.format("HtmlProcessorManager.getContext: "
             		+ "No persistent context could be loaded for given session id: "
             		+ "{0} and context id: {1}", sessionId, contextId);
             log.error(error, e);
    	 }
     }

     return(procCtx);
  }
  
  /**
   * Returns the state Context registered for the specified processor on the specified session.
   * 
   * @param sessionId The indentifier of the session being processed.
   * @param stateContextTagID The state context tag identifier.
   * 
   * @return The requested state Context or null of one was not found.
   */
 public Context getPersistentStateContext(String sessionId, String stateContextTagID) {
    
    Context stateContext = null;

    try {
        HttpSession sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
        
        // Returned state context object is either a tag or a context (for context stealing support)           
        Object tagOrContext = sessionObject.getAttribute(stateContextTagID);
        if(tagOrContext != null) {          
            if(tagOrContext instanceof Tag) {
                stateContext = 
                    (Context)ContextFactory.getExternalizer().convertTagToObject((Tag)tagOrContext);
            }
            else {
                stateContext = (Context)tagOrContext;
            }
        }           
    }
    //if there is an exception, return null
    catch (Exception e){
        if (log.doError()) {
            String error = MessageFormat.format("HtmlProcessorManager.getStateContextTag: No " +
                    "persistent state context tag could be loaded for given session id: {0} and " +
                    "state context tag id: {1}", sessionId, stateContextTagID);
            log.error(error, e);
        }
    }
    return stateContext;
 }


   /**
    * This method attempts to return the processor manager's
    * HtmlProcessorInfo object stored in the persistent session data.
    * 
    * @param sessionId The indentifier of the session being processed.
    * @param processorId The process identifier.
    * 
    * @return The requested HtmlProcessorInfo.
    */
   public HtmlProcessorInfo getPersistentInfo(String sessionId, String processorId) {
     
	 HtmlProcessorInfo info = null;
	 
     try {
	     HttpSession sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
	     info = (HtmlProcessorInfo) sessionObject.getAttribute(processorId);
     }
     //if there is an exception, return null
     catch (Exception e){
    	 if (log.doError()) {
             String error = MessageFormat.format("HtmlProcessorManager.getInfo: No persistent " +
             		"data could be loaded for given processor id: {0}", processorId);
             log.error(error, e);
    	 }
     }

     return(info);
   }
   
   /**
    * Return a vector of all of the processor id's being process in the session.
    * @param sessionId The identifier of the session being processed.
    * @return The processor ids registered in the session's processor info table.
    */
   public Vector getProcessorIdsInSession(String sessionId) {
              
     Vector procsInSession = new Vector();
     // Each call to getProcessorInfoTable may create an empty table and register it in the session
     // context.
     if (!getProcessorInfoTable(sessionId).isEmpty()) {
     	Enumeration processorsId = getProcessorInfoTable(sessionId).keys();
     	while(processorsId.hasMoreElements()){
     		procsInSession.addElement((String)processorsId.nextElement());
     	}
     }
     return(procsInSession);
   }
   
   /**
    * Returns the table that identifies the processors running
    *  under the session.
    * 
    * @param sessionId The identifier of the session being processed.
    * 
    * @return A table of processor information.
    */
   public static Hashtable getProcessorInfoTable(String sessionId) {

      Hashtable procInfoTable = null;

      //attempt to get processor info table
      try {
         procInfoTable = (Hashtable)((SessionHandler.getCurrentContextForSessionOrApplication(sessionId)).getValueAt("dse_procInfoTable"));
      }
      catch (Exception e) {
         //table not found, create new table
         if (log.doDebug()) {
        	String info = MessageFormat.format("Processors info table for session {0} not found."
        			+ " Creating a new one", sessionId);
            log.debug(info);
         }
         // As with the context table, a registration failure is logged and the table is returned
         // without being stored.
         procInfoTable = new Hashtable(8);
         
         try {
            DataElement element = new DataField();
            element.setName("dse_procInfoTable");
            element.setValue(procInfoTable);
            
            (SessionHandler.getCurrentContextForSessionOrApplication(sessionId)).addElement(element);
         }
         catch (Exception e2) {
            if (log.doError()) {
            	String error = MessageFormat.format("Exception caught when adding the processors " +
            			"info table to the session: {0}", sessionId);
               log.error(error, e2);
            }
         }
         
         
      }

      return(procInfoTable);
   }
   
   /**
    * Returns the table that identifies the processors running
    *  under the session, without creating it when it is missing.
    * 
    * @param sessionId The identifier of the session being processed.
    * 
    * @return A table of processor information, or null if none exists.
    */
   public static Hashtable getProcessorInfoTableForCheckSession(String sessionId) {

      Hashtable procInfoTable = null;

      //attempt to get processor info table
      try {
         // The lookup-only counterpart: returns null instead of creating and registering a table.
         procInfoTable = (Hashtable)((SessionHandler.getCurrentContextForSessionOrApplication(sessionId)).getValueAt("dse_procInfoTable"));
      }
      catch (Exception e) {
         //table not found, return null
         if (log.doDebug()) {
        	String debug = MessageFormat.format("Processors info table for session {0} not found.", sessionId);
            log.debug(debug, e);
         }
      }

      return(procInfoTable);
   }

   /**
    * @return Returns the sessionAffinity.
    */
   public boolean getSessionAffinity() {
   	return sessionAffinity;
   }

	   /**
    * @return Returns the sessionPersistence.
    */
   public boolean getSessionPersistence() {
   	return sessionPersistence;
   }

   /**
    * Returns an HtmlProcessorManager.
    */
   public static HtmlProcessorManager getUniqueHTMLInstance() {
	   
      //only create new instance if not already available
      if (instance == null) {
      	
        // The double-checked locking runs on a field that is not volatile, so the memory model
        // gives no guarantee that another thread sees a fully built instance.
        synchronized(lockObject) {
            // Double-checked locking
            if (instance == null) {
            	instance = new HtmlProcessorManager();	
            }
        }
      }

      return(instance);
   }

   /**
    * Loads the named processor after acquiring the HTML channel lock
    * of the processor counter.
    */
   public DSEHtmlProcessor loadProcessor(String sessionId, String processorId) throws DSEException{	

      SessionEntry se = null;
      try {
         se = CSSessionHandler.getSession(sessionId);
      }
      catch (BTTSMException e) {
         throw new DSEObjectNotFoundException("Error, No session find with id" + sessionId, e);
      }
      if (se != null) {
         ProcessorCounter pc = se.getProcCounter(processorId);
         // A false return means the channel lock was not obtained, so the load is abandoned before
         // the processor counter is synchronized on.
         if (!pc.getChannelLock(ProcessorCounter.HTML)) {
            if (log.doError()) {
               log.error("processor is interrupted when waiting active ajax requests");
            }
            throw new DSEException("Processor is interrupted when waiting active ajax requests, pid =" + processorId
                  + ", sid = " + sessionId);
         }
         // Loading is serialized per processor counter, so a concurrent request for the same
         // processor cannot rebuild it at the same time.
         synchronized(pc) {
	        if(getSessionPersistence()) {
	           return(loadProcessorPersistent(sessionId, processorId));
	        }
	        return(loadProcessorNonPersistent(sessionId, processorId));
         }
      }
      // Reached only when the session lookup returned null rather than throwing; both outcomes are
      // reported the same way.
      throw new DSEObjectNotFoundException("Error, No session find with id" + sessionId);
   }

   /**
    * Loads the named processor using the in memory data structures.
    * 
    * @param  sessionId   The current session id.
    * @param  processorId The current processor id.
    * 
    * @return A new DSEHtmlProcessor.
    * 
    * @throws DSEInvalidArgumentException If an exception occurs while
    *            trying to load the processor.
    * @throws DSEObjectNotFoundException If the session is missing.
    */
   public DSEHtmlProcessor loadProcessorNonPersistent(String sessionId, 
                                                      String processorId) throws 
      DSEInvalidArgumentException, DSEObjectNotFoundException {

      //local data
      DSEHtmlProcessor processor = null;
      HtmlProcessorInfo info = null;

      //restore top level processor, state, and processor info

         //--------------------------------------------------------
         //attempt to load processor

         try {

            info = getInfo(sessionId,  processorId);

            //processor info cannot be null
            if (info == null) {
                 
            	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                    MessageFormat.format("It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
                    sessionId, processorId));
            }

            String processorName = 
               info.getProcessorName();

            //restore to a virgin processor from cache
            processor = (DSEHtmlProcessor) createProcessorFromCache(processorName);
            processorRegistry.put(processorId, processor);

            //set processor information on virgin processor
            processor.setName(processorName);
            processor.setProcessorId(processorId);
            processor.setStatus(info.getProcessorStatus());
            processor.setParentId(info.getParentId());
            processor.setParentSessionId(info.getParentSessionId());
            processor.setParentAppSessionId(info.getParentAppSessionId());

            //create current state
            HtmlStateInfo stateInfo = info.getCurrentStateInfo();
            
            // The state is entered again from its stored name, and the stored flag decides whether
            // its entry actions are skipped.
            processor.changeState(stateInfo.getStateName(), stateInfo.isIgnoresEntryActions());      
            try{
                	
            	//restore the ignoreReturnType flag on the current state
                 ((DSEHtmlState) processor.getCurrentState()).setIgnoreReturnType(stateInfo.isIgnoresReturnType());
            }  
            catch(Exception e){
            	if (log.doError()) {
                 	String error = MessageFormat.format("Exception caught when updating the ignoreReturnType " +
                 			"for the processor state: {0}", processor);
                 	log.error(error, e);
                }
            } 
            
            
         }
         catch (Exception e) {

            throw (new DSEInvalidArgumentException(DSEException.critical, null, 
                 MessageFormat.format("Exception caught while attempting to load processor for given process id: {0}: ", 
                 processorId), e));
         }

         //--------------------------------------------------------
         //restore processor context table and chain to session table
         
         try {

            //restore processor table and chain to the session table
            Hashtable contextTable = getContextTable(sessionId);
            Context context = (Context) contextTable.get(processorId);
            
            processor.setContext(context);
            
            // The state context may have been stored as a Tag or as a live Context, depending on
            // the keepContext flag at save time.
            Object tagOrContext = contextTable.get(processorId + STATE_CONTEXT_ID_SUBFIX);
            if (tagOrContext != null) {
                Context stateContext = null;
                if(tagOrContext instanceof Tag) {
                    stateContext = 
                        (Context)ContextFactory.getExternalizer().convertTagToObject((Tag)tagOrContext);
                }
                else {
                    stateContext = (Context)tagOrContext;
                }
                stateContext.chainTo(context);
                // The state entry is removed once it has been chained, so a later load does not
                // chain it a second time.
                contextTable.remove(processorId + STATE_CONTEXT_ID_SUBFIX);
            }
         }

         //context problems are only logged
         catch (Exception e) {
            if (log.doError()) {   
               String error = "The processor was successfully loaded, but an error was encountered while setting its context. sid = "+sessionId;
               log.error(error, e);
            }
         }

         //--------------------------------------------------------   
         //chain processor to session context
         try {
         
            //chain processor to the session context
            DSEHtmlProcessorOperation.chainToSessionContext(processor.getProcessorContext(), sessionId);         
         }
         catch (Exception e) {

            String error = "Exception caught while loading processor. Could not chain processor to session context: ";

            throw (new DSEInvalidArgumentException(DSEException.critical, null, error, e)); 
         }
         
         // info is not null here, since a null info throws before any context work begins.
         info.setTimeStamp(new Long(System.currentTimeMillis()));
      
      //return to caller
     
      return(processor);
   }

   /**
    * Loads the named processor, using the persistent data
    *  structures.
    * 
    * @param  sessionId   The current session id.
    * @param  processorId The current processor id.
    * 
    * @return A new DSEHtmlProcessor.
    * 
    * @throws DSEInvalidArgumentException If an exception occurs while
    *            trying to load the processor.
    * @throws DSEObjectNotFoundException If the processor information or
    *            its context is missing.
    */
   public DSEHtmlProcessor loadProcessorPersistent(String sessionId, 
                                                   String processorId) throws 
      DSEInvalidArgumentException, DSEObjectNotFoundException{

      //local data
      DSEHtmlProcessor processor = null;
      HtmlProcessorInfo info = null;

      //restore top level processor, state, and processor info

         //--------------------------------------------------------
         //attempt to load processor

         info = getPersistentInfo(sessionId,  processorId);
         
         //processor info cannot be null
         if (info == null) {
              
         	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                 MessageFormat.format("It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
                 sessionId, processorId));
         }
         
         try {

            String processorName = 
               info.getProcessorName();

            //restore to a virgin processor from cache
            processor = (DSEHtmlProcessor) createProcessorFromCache(processorName);
            processorRegistry.put(processorId, processor);

            //set processor information on virgin processor
            processor.setName(processorName);
            processor.setProcessorId(processorId);
            processor.setStatus(info.getProcessorStatus());
            processor.setParentId(info.getParentId());
            processor.setParentSessionId(info.getParentSessionId());
            processor.setParentAppSessionId(info.getParentAppSessionId());

            //create current state
            HtmlStateInfo stateInfo = info.getCurrentStateInfo();
            processor.changeState(stateInfo.getStateName(), stateInfo.isIgnoresEntryActions());      
            try{
                	
            	//restore the ignoreReturnType flag on the current state
                 ((DSEHtmlState) processor.getCurrentState()).setIgnoreReturnType(stateInfo.isIgnoresReturnType());
            }  
            catch(Exception e){
            	if (log.doError()) {
                 	String error = MessageFormat.format("Exception caught when updating the ignoreReturnType " +
                 			"for the processor state: {0}", processor);
                 	log.error(error, e);
                }
            } 

         }
         
         catch (Exception e) {
             String error = MessageFormat.format("Exception caught while attempting to load processor for given process id: {0}", processorId);
            throw (new DSEInvalidArgumentException(DSEException.critical, null, error, e));
         }
         
         //--------------------------------------------------------
         //restore processor context table
         
         Context context = getPersistentContext(sessionId,  info.getContextId());

         // The persistent load fails hard on a missing context, whereas the in-memory load only
         // logs context problems.
         if (context == null) {
             
          	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                  MessageFormat.format("It has not been possible to retrieve a context for sessionId: {0} and processorId: {1}", 
                  sessionId, processorId));
          }
         
         Context stateContext = getPersistentStateContext(sessionId, processorId + STATE_CONTEXT_ID_SUBFIX);
         if (stateContext != null) {
             try {
            		stateContext.chainTo(context);
            	}
                catch (Exception e) {

                    String error = "Exception caught while chaining state context to processor context: ";

                    throw (new DSEInvalidArgumentException(DSEException.critical, 
                         null, error, e)); 
                }
            // Remove persisted state context once parent context restored
            removePersistentStateContextTag(sessionId, processorId + STATE_CONTEXT_ID_SUBFIX);
         }
         processor.setContext(context);
         
         
         //--------------------------------------------------------   
         //chain processor to session context
         try {
         
            //chain processor to the session context
            DSEHtmlProcessorOperation.chainToSessionContext(processor.getProcessorContext(), sessionId);         
         }
         catch (Exception e) {

            String error = "Exception caught while loading processor. Could not chain processor to session context: ";

            throw (new DSEInvalidArgumentException(DSEException.critical, null, error, e)); 
         }
         
         info.setTimeStamp(new Long(System.currentTimeMillis()));
      
      //return to caller
     
      return(processor);
   }

   /**
    * Removes the current processor.
    * 
    * @param  sessionId The identifier of the session being processed.
    * @param  processorId The process identifier.
    * 
    */
   public void removeProcessor(String sessionId, String processorId) {
	   removeProcessor(sessionId,processorId,false);
   }
   
   /**
    * Removes the current processor.
    * 
    * @param  sessionId The identifier of the session being processed.
    * @param  processorId The process identifier.
    * @param removeParentEntries whether the parent processor entries are removed too
    */
   public void  removeProcessor(String sessionId, String processorId, boolean removeParentEntries){
	   if(getSessionPersistence()){
	     removeProcessorPersistent(sessionId,processorId,removeParentEntries);
	   }
	   else{
	     removeProcessorNonPersistent(sessionId,processorId,removeParentEntries); 
	   }
   }
 
   /**
    * This method removes the specified processor stored on in memory
    * session structures.
    * 
    * @param  sessionId The identifier of the session being processed.
    * @param  processorId The process identifier.
    * 
    */  
   public void removeProcessorNonPersistent(String sessionId, String processorId, boolean removeParentEntries) {

      Hashtable procTable = null;
      Hashtable contextTable = null;
      String parentId = null;
      
      if(processorId == null) {
          return;
      }
        
      procTable = getProcessorInfoTable(sessionId);
      contextTable = getContextTable(sessionId);
      
      HtmlProcessorInfo info = (HtmlProcessorInfo)procTable.get(processorId);
      
      // With no stored info, only the in-memory registry entry is dropped, and any parent chain is
      // left untouched.
      if(info == null) {
          //remove ourselves
          removeProcessor(processorId);
          
          return;
      }
      
      parentId = info.getParentId();
      
      //remove the entries for this processor
      procTable.remove(processorId);
      contextTable.remove(processorId);
      contextTable.remove(processorId + STATE_CONTEXT_ID_SUBFIX);
      
      // Parent removal recurses through parent ids; it stops at a null parent id or at a parent
      // that has no stored info.
      if (removeParentEntries) {
          // Remove parent processor entries
          removeProcessor(sessionId, parentId, removeParentEntries);

      }
      removeProcessor(processorId);
      
   }


   /**
    * This method removes the specified processor stored on persistent
    * session data.
    * 
    * @param  sessionId The identifier of the session being processed.
    * @param  processorId The process identifier.
    */  
   public void removeProcessorPersistent(String sessionId, String processorId, boolean removeParentEntries) {

    String parentId = null;
    
    if(processorId == null) {
         return;
    }
    
    
    HttpSession sessionObject = null;
    
    try {
       sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
    } catch (DSEException e) {
        if (log.doError()) {
            String error = MessageFormat.format("Session object for session: {0} not found. The sessionPersistence value has set to true, but not able to find the session object.", sessionId);
            log.error(error, e);
        }
        removeProcessor(processorId);
        return;
    }
    
    
    HtmlProcessorInfo info = (HtmlProcessorInfo)sessionObject.getAttribute(processorId);

    if(info == null) {

        //remove ourselves
        removeProcessor(processorId);

        return;
    }

    parentId = info.getParentId();
    
    //remove the entries for this processor
    sessionObject.removeAttribute(processorId);
    if (removeParentEntries) {
        // Remove the parent processor entries
        removeProcessor(sessionId, parentId, removeParentEntries);

    }
    removeProcessor(processorId);
    if (info.getContextId() != null)
        removePersistentContext(sessionId, info.getContextId());
    removePersistentStateContextTag(sessionId, processorId + STATE_CONTEXT_ID_SUBFIX);
   }

   /**
    * Removes all of the processors associated to the session identified.
    * 
    * @param sessionId the identifier of the session
    */
   public void removeProcessorsInSession(String sessionId) {
	   
	   Vector processorKeys = getProcessorIdsInSession(sessionId);
	   if(processorKeys.isEmpty()) {
		   if (log.doWarn()) {
			   String warn = MessageFormat.format("An attempt has been made to remove the processors " +
					"associated with session: {0} but this session has no processors running.", sessionId);
			   log.warn(warn);
		   }
		   return;
	   }
	   String procId = null;
	   Enumeration processorIds = processorKeys.elements();
	   while(processorIds.hasMoreElements()) {
		   procId = (String)processorIds.nextElement();
		   removeProcessor(sessionId, procId);
	   }
   }
      
    /**
     * This method removes the context stored on persistent
     * session data.
     * 
     * @param  sessionId The identifier of the session being processed.
     * @param  contextId The context identifier.
     */  
    public void removePersistentContext(String sessionId, String contextId) {
      
      try {
          HttpSession sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
          
          //remove the entry for this context
          sessionObject.removeAttribute(contextId);
       }
       //it is not necessary to throw an exception, but it is necessary
       // to log the error.
       catch (Exception e){
        	if (log.doError()) {
         		String error = MessageFormat.format("HtmlProcessorManager.removeContext: No " +
         				"persistent context could be removed for given session id:" +
         				" {0} and context id: {1}", sessionId, contextId);
             	log.error(error, e);
             }
       }
    }

    /**
     * This method removes the state context tag stored on persistent
     * session data.
     * 
     * @param  sessionId The identifier of the session being processed.
     * @param  stateContextTagID The state context tag identifier.
     */  
    public void removePersistentStateContextTag(String sessionId, String stateContextTagID) {
        try {
            HttpSession sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
            //remove the entry for this context
            sessionObject.removeAttribute(stateContextTagID);
         }
         //it is not necessary to throw an exception, but it is necessary
         // to log the error.
         catch (Exception e){
            if (log.doError()) {
                String error = MessageFormat.format("HtmlProcessorManager.removeStateContextTag: " +
                        "No persistent state context tag could be removed for given session id:" +
                        " {0} and state context tag id: {1}", sessionId, stateContextTagID);
                log.error(error, e);
            }
         }
    }

    /**
     * This method resets the state of the ProcessorManager.
     */
    @Override
    public void resetProcessorManager() {

      //if persistance is enabled, reset persistant structures
      if (getSessionPersistence()) {

         resetProcessorManagerPersistent();
      }
      //if persistance is disabled, reset in memory structures
      else {

         resetProcessorManagerNonPersistent();
      }

      return;
   }

    /**
     * This method resets the state of the ProcessorManager that uses
     * only in memory data structures.
     */
   public void resetProcessorManagerNonPersistent() {

      Enumeration sessions = null;
      //get all sessions, expired or not
      sessions = CSSessionHandler.getSessionTable().elements();
      
      String sessionId = null;
      while (sessions.hasMoreElements()) {  	
    	try{
    		sessionId = ((SessionEntry) sessions.nextElement()).getSessionId();
    	}
    	catch(BTTSMException e){
    		if (log.doDebug()) {
        		String debug = "Cannot reset the HtmlProcessorManager." +
        		" Problems trying to get the session id from a SessionEntry.";
    			log.debug(debug);
    		}
    	}
    	// If the session id lookup threw, sessionId keeps the value from the previous pass, or
    	// null on the first pass.
    	if (!getProcessorInfoTable(sessionId).isEmpty()) {
    		
    		// removeProcessor removes entries from this same table while its keys are being
    		// enumerated.
    		Enumeration processorsId = getProcessorInfoTable(sessionId).keys();
    		String processorId = null;
    		while(processorsId.hasMoreElements()){
    			processorId = (String)processorsId.nextElement();
    			removeProcessor(sessionId, processorId);
    		}
    	}
          } // End of the while loop

      // The base reset runs after every processor in every session has been removed.
      super.resetProcessorManager();

      return;
   }

   /**
    * This method resets the state of the ProcessorManager that uses
    * only persistent data structures.
    */
   public void resetProcessorManagerPersistent() {
	   
	   // Reset is not supported in persistent mode; the call only logs an error and clears
	   // nothing.
	   if (log.doError()) {
		   log.error("Cannot reset the HtmlProcessorManager while using persistence.");
	   }
   }
   
    /**
     * This method saves the state of the specified processor.  If
     * persistence is enabled, it will save the data to the persistent
     * data structures. Otherwise, it will use the in memory data
     * structures.
     * 
     * @param sessionId The identifier of the session being processed.
     * @param processor The processor to be saved.
     * 
     * @throws DSEInvalidArgumentException If an argument is invalid
     * @throws DSEException If an exception occurs
     */
   public void saveProcessor(String sessionId, DSEHtmlProcessor processor) throws 
      DSEInvalidArgumentException, DSEException {

      //if persistance is enabled, save persistant processor
      if (getSessionPersistence()) {

         saveProcessorPersistent(sessionId, processor);
      }
      //if persistance is disabled, save non-persistant processor
      else {

         saveProcessorNonPersistent(sessionId, processor);
      }

      return;
   }

   /**
    * This method saves the state of the specified processor to the
    * in memory data structures.
    * 
    * @param sessionId The identifier of the session being processed.
    * @param processor The processor to be saved.
    * 
    * @throws DSEInvalidArgumentException If an argument is invalid
    * @throws DSEException If an exception occurs
    */
    public void saveProcessorNonPersistent(String sessionId, DSEHtmlProcessor processor) throws 
       DSEInvalidArgumentException, DSEException {
    	

       //local data

       Hashtable procTable = null;
       Hashtable contextTable = null;
       HtmlStateInfo stateInfo = null;
       State state = null;

       //store processor down to request level

          //--------------------------------------------------------
          //obtain appropriate processor tables and remove current entry

          try {
             
            //clean old data from memory
            removeProcessor(processor.getProcessorId());

            //get appropiate tables
            procTable = getProcessorInfoTable(sessionId);
            contextTable = getContextTable(sessionId);

            //--------------------------------------------------------
            //rebuild and store processor info

            //get current state information
            stateInfo = new HtmlStateInfo();

            state = processor.getCurrentState();
            stateInfo.setStateName(state.getName());

            try {
               stateInfo.setIgnoresEntryActions(((DSEState) state).isIgnoreEntryActions());
               stateInfo.setRunningFlag(((DSEState) state).isRunningModeFlag());
            } 
            catch (Exception e){
              	if (log.doError()) {
           			String error = "Exception caught when setting parameters to the stateInfo";
           			log.error(error, e);
              	}
            }
            
            try {
               // Save the ignoreReturnType flag
               stateInfo.setIgnoresReturnType(((DSEHtmlState) state).isIgnoreReturnType());
            } 
            catch (Exception e){
              	if (log.doError()) {
           			String error = "Exception caught when setting the ignoreReturnType to the stateInfo";
           			log.error(error, e);
              	}
            }
            	
            //save processor info
            HtmlProcessorInfo info = new HtmlProcessorInfo();
      
            info.setProcessorName(processor.getName());
            info.setProcessorStatus(processor.getStatus());
            info.setParentId(processor.getParentId());
            info.setParentSessionId(processor.getParentSessionId());
            info.setParentAppSessionId(processor.getParentAppSessionId());
            info.setCurrentStateInfo(stateInfo);
            info.setProcessorTimeout(processor.getProcessorTimeout());
            info.setTimeStamp(new Long(System.currentTimeMillis()));
            info.setId(processor.getProcessorId());
            info.setExpired(false);
            info.setExtraInfo(processor.getExtraInfo());

            procTable.put(processor.getProcessorId(), info);

         } 
         catch (Exception e) {

            throw (new DSEException(DSEException.critical, null, 
               "Exception caught while saving processor: ", e));
         }

         //--------------------------------------------------------
         //create keyed context table for the processor

         try {
        	// When "dse_delegateValAssessment" is the string "true", the parent of the processor
        	// context is stored instead of the processor context itself.
        	Object delVal = processor.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
        	if (delVal != null && ((String)((DataField)delVal).getValue()).equals("true"))
        	{
                // chain the processor context to null so its elements can be garbage collected
               processor.getProcessorContext().getParent().unchain();
               // store from parent context
               contextTable.put(processor.getProcessorId(), processor.getProcessorContext().getParent());
            }
            else {
             // Unchain the children so their elements can be garbage collected
             com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();
             Context child;
             // children.elements() is called again on each pass, so the loop depends on unchain
             // removing the child from the children vector; otherwise it would not end.
             while(children.elements().hasMoreElements()) {
				 child = (Context)children.elements().nextElement();
				 child.unchain();
			 }             
             // chain the processor context to null so its elements can be garbage collected
             processor.getProcessorContext().unchain();
             // store old context reference
             contextTable.put(processor.getProcessorId(), processor.getProcessorContext());
           }

             // Store the state context tag if the state is an HTML state
             if(state instanceof DSEHtmlState) {
                  DSEHtmlState htmlState = (DSEHtmlState)state;
                  // The state context is stored as the live Context when keepContext is set, or
                  // else as its Tag, and the load methods accept either form.
                  if(htmlState.getContext() != null) {
                      //we don't need to clean old data from memory
                    if(htmlState.isKeepContext())
                        contextTable.put(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX, htmlState.getContext());
                    else
                        contextTable.put(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX, htmlState.getContextTag());

                    // If the state context doesn't have a parent need to chain to currently stored processor context
                    if(htmlState.getContext().getParent() == null) {
                        htmlState.getContext().chainTo(processor.getProcessorContext());
                        DataField field = new DataField();
                        field.setName("dse_stateCtxtInd");
                        field.setValue(Boolean.TRUE);

                        // Mark the context with a "dse_stateCtxtInd" flag to indicate were it starts
                        htmlState.getContext().addElement(field);
                    }
                 }
                 // Clearing the state's context after it has been stored keeps the live state from
                 // holding the saved context.
                 htmlState.setContext(null);
             }
         }

         catch (Exception e) {

            throw (new DSEException(DSEException.critical, null, 
               "Exception caught while saving processor: ", e));
         }
      

      //return to caller

      return;    
   }

    /**
     * This method saves the state of the specified processor to the
     * persistent session data.
     * 
     * @param sessionId The identifier of the session being processed.
     * @param processor The processor to be saved.
     * 
     * @throws DSEInvalidArgumentException If an argument is invalid
     * @throws DSEException If an exception occurs
     */
    public void saveProcessorPersistent(String sessionId, DSEHtmlProcessor processor) throws 
       DSEInvalidArgumentException, DSEException {

       //local data
       HttpSession sessionObject = null;
       HtmlStateInfo stateInfo = null;
       HtmlProcessorInfo info = null;
       State state = null;

       //store processor down to request level

          //--------------------------------------------------------
          //obtain appropriate processor tables and remove current entry

          try {
             
            //clean old data from memory
            removeProcessor(processor.getProcessorId());
            
            //get appropriate tables
            sessionObject = SessionHandler.getSessionObjectForSession(sessionId);
            
            // Remove the old processor context reference.
            HtmlProcessorInfo oldinfo = getPersistentInfo(sessionId, processor.getProcessorId());
            // The previous context attribute has to be removed first, otherwise each save would
            // leave an unreachable context in the session.
            if(oldinfo != null) {
                // This runs before the new info overwrites the processor's attribute, because the
                // old context id would be lost once it is replaced.
                sessionObject.removeAttribute(oldinfo.getContextId());
            }

            //--------------------------------------------------------
            //rebuild and store processor info

            //get current state information
            stateInfo = new HtmlStateInfo();

            state = processor.getCurrentState();
            stateInfo.setStateName(state.getName());

            try {
                   stateInfo.setIgnoresEntryActions(((DSEState) state).isIgnoreEntryActions());
                   stateInfo.setRunningFlag(((DSEState) state).isRunningModeFlag());
            } 
            catch (Exception e){
              	if (log.doError()) {
           			String error = "Exception caught when setting parameters to the stateInfo";
           			log.error(error, e);
              	}
            }
            
            try {
               // Save the ignoreReturnType flag
               stateInfo.setIgnoresReturnType(((DSEHtmlState) state).isIgnoreReturnType());
            } 
            catch (Exception e){
              	if (log.doError()) {
           			String error = "Exception caught when setting the ignoreReturnType to the stateInfo";
           			log.error(error, e);
              	}
            }
            

            //save processor info
            info = new HtmlProcessorInfo();
      
            info.setProcessorName(processor.getName());
            info.setProcessorStatus(processor.getStatus());
            info.setParentId(processor.getParentId());
            info.setParentSessionId(processor.getParentSessionId());
            info.setParentAppSessionId(processor.getParentAppSessionId());
            info.setCurrentStateInfo(stateInfo);
            info.setProcessorTimeout(processor.getProcessorTimeout());
            info.setTimeStamp(new Long(System.currentTimeMillis()));
            info.setId(processor.getProcessorId());
            info.setExpired(false);
            info.setExtraInfo(processor.getExtraInfo());

            // The new info is stored before its context id is set, and relies on the same object
            // being updated afterwards.
            sessionObject.setAttribute(processor.getProcessorId(), info);
           } 
            catch (Exception e) {

            throw (new DSEException(DSEException.critical, null, 
               "Exception caught while saving processor: ", e));
         }

         //--------------------------------------------------------
         //create keyed context table for the processor

        try {
            
        	Object delValField = processor.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
            // As in the in-memory save, the parent context is stored only when the
            // "dse_delegateValAssessment" field is "true"; otherwise the processor context is stored.
            if (delValField != null && ((String)((DataField)delValField).getValue()).equals("true"))
        	{  
            	String delValFlag = (String)((DataField)delValField).getValue();
            	if (delValFlag.equals("true")) {
                
            		// chain the processor context to null so its elements can be garbage collected
            		processor.getProcessorContext().getParent().unchain();  
            		// store from parent context
            		String contextId = JavaExtensions.getAlphaUniqueCode();
            		sessionObject.setAttribute(contextId, processor.getProcessorContext().getParent());
            		info.setContextId(contextId);	
            	}
            }
             else {
            	 // Unchain the children so their elements can be garbage collected
            	com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();
            	Context child;
            	while(children.elements().hasMoreElements()) {
            		child = (Context)children.elements().nextElement();
            		child.unchain();
            	}
            
                // chain the processor context to null so its elements can be garbage collected
                processor.getProcessorContext().unchain();	

                // store old context reference
                String contextId = JavaExtensions.getAlphaUniqueCode();
                sessionObject.setAttribute(contextId, processor.getProcessorContext());
                info.setContextId(contextId);
              } 

                // Store the state context tag if the state is an HTML state
                if(state instanceof DSEHtmlState) {
                    DSEHtmlState htmlState = (DSEHtmlState)state;
                    if(htmlState.getContext() != null) {
                        //we don't need to clean old data from memory
                        if(htmlState.isKeepContext())
                            sessionObject.setAttribute(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX, htmlState.getContext());
                        else
                            sessionObject.setAttribute(processor.getProcessorId() + STATE_CONTEXT_ID_SUBFIX, htmlState.getContextTag());

                        // If the state context doesn't have a parent need to chain to currently stored processor context
                        if(htmlState.getContext().getParent() == null) {
                            htmlState.getContext().chainTo(processor.getProcessorContext());
                            DataField field = new DataField();
                            field.setName("dse_stateCtxtInd");
                            field.setValue(Boolean.TRUE);

                            // Mark the context with a "dse_stateCtxtInd" flag to indicate were it starts
                            htmlState.getContext().addElement(field);
                        }

                     // Set the state context to null so that memory will be freed up.
                    htmlState.setContext(null);
                    }
                 }
         }

         catch (Exception e) {

                   throw (new DSEException(DSEException.critical, null, 
                      "Exception caught while saving processor: ", e));
                }

         //return to caller

         return;    
      }


    /**
     * Reads the "initialization.sessionAffinity" setting and enables session
     * affinity unless the setting is "false".
     */
   protected void setSessionAffinity() {

	   String affinity;
	   try {
		   affinity = 
			   (String)Settings.getSettings().getValueAt("initialization.sessionAffinity");
		   
	   } 
	   catch (DSEObjectNotFoundException e) {
		   setSessionAffinity(true);
		   return;
	   }
	   // Any value other than the exact string "false", including a missing setting, turns
	   // affinity on.
	   if (affinity == null || !affinity.equals("false")) {
		   setSessionAffinity(true);
	   } else {
		   setSessionAffinity(false);
	   }
	   
   }
   
   /**
    * Specifies whether the session affinity is going to used in the sessions for this application.
    * 
    * @param sessAffinity
    *            A boolean indicating whether session affinity capability will be enabled or not.
    */
   public void setSessionAffinity(boolean sessAffinity) {

	   sessionAffinity = sessAffinity;
   }

   /**
    * Specifies whether the processor details are going to be saved using the session object 
    * rather than in the context of each session, based on the
    * "initialization.sessionPersistence" setting.
    */
   protected void setSessionPersistence() {

    String persistence;
    try {
        persistence = 
            (String)Settings.getSettings().getValueAt("initialization.sessionPersistence");
    }
    //setting not found, set default
    catch (DSEObjectNotFoundException e) {
        setSessionPersistence(true);
        return;
    }

    // Persistence is on only for the exact string "true", yet a setting that throws not-found also
    // turns it on.
    if (persistence == null || !persistence.equals("true")) {
        setSessionPersistence(false);
    }
    else {
        setSessionPersistence(true);
    }

    return;
   }

   /**
 * @param newSessionPersistence The sessionPersistence to set.
 */
   public void setSessionPersistence(boolean newSessionPersistence) {
	   sessionPersistence = newSessionPersistence;
   }


   public DSEHtmlProcessor ajaxLoadProcessor(String sessionId, String processorId, 
		   String operName, Context opCtx) throws 
	   DSEInvalidArgumentException, DSEObjectNotFoundException, BTTSMException, InterruptedException {

	   DSEHtmlProcessor proc = null;
       SessionEntry se = CSSessionHandler.getSession(sessionId);
       if (se != null) {
           ProcessorCounter pc = se.getProcCounter(processorId);
           // An AJAX request is refused while the channel is held for a normal HTML request, and
           // the refusal is thrown as a BTTSMException.
           if(!pc.getChannelLock(ProcessorCounter.AJAX)) {
               if(log.doError()) {
                   log.error("Normal html request is in process, dirty ajax request, op = " + 
                	operName + ", under processId = " + processorId + ", session id = " + sessionId);
               }
               throw new BTTSMException("Normal html request is in process, dirty ajax request, op = " + 
            	operName + ", under processId = " + processorId + ", session id = " + sessionId);
           }
           synchronized(pc) {
              // A processor already present in the registry is reused as it stands; it is rebuilt
              // from stored data only when absent.
              proc = (DSEHtmlProcessor)processorRegistry.get(processorId);
               if(proc == null) {
                   if(getSessionPersistence()) {
                	   proc = ajaxLoadProcessorPersistentCtx(sessionId,processorId);
                   } else {
                	   proc = ajaxLoadProcessorNonPersistentCtx(sessionId, processorId);
                   }
               }
               
               
           }           
       }
       // Returns null when the session entry is null; callers must handle that case.
       return proc; 
   }
   
   /**
    * Loads the named processor using the in memory data structures.
    * 
    * @param  sessionId   The current session id.
    * @param  processorId The current processor id.
    * 
    * @return A new DSEHtmlProcessor.
    * 
    * @throws DSEInvalidArgumentException If an exception occurs while
    *            trying to load the processor.
    */
   private DSEHtmlProcessor ajaxLoadProcessorNonPersistentCtx(String sessionId, 
                                                      String processorId) throws 
      DSEInvalidArgumentException {

      //local data
      DSEHtmlProcessor processor = null;
      HtmlProcessorInfo info = null;

      //restore top level processor, state, and processor info

         //--------------------------------------------------------
         //attempt to load processor

         try {

            info = getInfo(sessionId,  processorId);

            //processor info cannot be null
            if (info == null) {
                 
            	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                    MessageFormat.format("Ajax Request: Can not retrieve HtmlProcessorInfo for "
                    		+"sessionId: {0} and processorId: {1}. Maybe the may main processor of "
                    		+"the Ajax request has closed, the ajax request is coming server later than processor closed. "+
                    		"Request terminated !  ", 
                    sessionId, processorId));
            }

            String processorName = 
               info.getProcessorName();
            //restore to a virgin processor from cache
            processor = (DSEHtmlProcessor) createProcessorFromCache(processorName);
            processorRegistry.put(processorId, processor);

            //set processor information on virgin processor
            processor.setName(processorName);
            processor.setProcessorId(processorId);
            processor.setStatus(info.getProcessorStatus());
            processor.setParentId(info.getParentId());
            processor.setParentSessionId(info.getParentSessionId());
            processor.setParentAppSessionId(info.getParentAppSessionId());

            //create current state
            HtmlStateInfo stateInfo = info.getCurrentStateInfo();
            
            processor.changeState(stateInfo.getStateName(), stateInfo.isIgnoresEntryActions());      
            
         } catch (Exception e) {
            	String message = "";
            	if(info == null) {
            		message = "Can not retrieve HtmlProcessorInfo, It seems "
            			+"that the processor has been closed. or maybe "
            			+"the session has expired.";
            	}
            	throw (new DSEInvalidArgumentException(DSEException.critical, null,
            			MessageFormat.format("Exception caught while attempting to load processor "
            					+ "for given process id: {0}: ", processorId)+" "+message, e));

         }

         //--------------------------------------------------------
         //restore processor context table and chain to session table
         
         try {

            //restore processor table and chain to the session table
            Hashtable contextTable = getContextTable(sessionId);
            Context context = (Context) contextTable.get(processorId);
            
            processor.setContext(context);
            Object tagOrContext = contextTable.get(processorId + STATE_CONTEXT_ID_SUBFIX);
            if (tagOrContext != null) {
                Context stateContext = null;
                if (tagOrContext instanceof Tag) {
                    stateContext = (Context)ContextFactory.getExternalizer().
                    	convertTagToObject((Tag) tagOrContext);
                } else {
                    stateContext = (Context)tagOrContext;
                }
                // Unlike the normal load, the state context stays in the table and is also
                // attached to the current HTML state, so an AJAX save can clear it later.
                stateContext.chainTo(context);
                if(processor.getCurrentState() != null 
                		&& processor.getCurrentState() instanceof DSEHtmlState) {
                	((DSEHtmlState)processor.getCurrentState()).setContext(stateContext);
                }
            }
         }

         //context problems are only logged
         catch (Exception e) {
            if (log.doError()) {   
               String error = "The processor was successfully loaded, but an error "
            	   + "was encountered while setting its context.";
               log.error(error, e);
            }
         }

         //--------------------------------------------------------   
         //chain processor to session context
         try {
         
            //chain processor to the session context
            DSEHtmlProcessorOperation.chainToSessionContext(processor.getProcessorContext(), sessionId);         
         }
         catch (Exception e) {

            String error = "Exception caught while loading processor. Could not chain processor to session context: ";

            throw (new DSEInvalidArgumentException(DSEException.critical, null, error, e)); 
         }
         
         info.setTimeStamp(new Long(System.currentTimeMillis()));
      
      //return to caller
     
      return(processor);
   }

   /**
    * Loads the named processor, using the persistent data
    *  structures.
    * 
    * @param  sessionId   The current session id.
    * @param  processorId The current processor id.
    * 
    * @return A new DSEHtmlProcessor.
    * 
    * @throws DSEInvalidArgumentException If an exception occurs while
    *            trying to load the processor.
    * @throws DSEObjectNotFoundException If the processor information or
    *            its context is missing.
    */
   private DSEHtmlProcessor ajaxLoadProcessorPersistentCtx(String sessionId, 
                                                   String processorId) throws 
      DSEObjectNotFoundException, DSEInvalidArgumentException{

      //local data
      DSEHtmlProcessor processor = null;
      HtmlProcessorInfo info = null;

      //restore top level processor, state, and processor info

         //--------------------------------------------------------
         //attempt to load processor

         info = this.getPersistentInfo(sessionId,  processorId);
         
         //processor info cannot be null
         if (info == null) {
              
         	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                 MessageFormat.format("It has not been possible to retrieve processor information for sessionId: {0} and processorId: {1}", 
                 sessionId, processorId));
         }
         
         try {

            String processorName = 
               info.getProcessorName();

            //restore to a virgin processor from cache
            processor = (DSEHtmlProcessor) createProcessorFromCache(processorName);
            processorRegistry.put(processorId, processor);

            //set processor information on virgin processor
            processor.setName(processorName);
            processor.setProcessorId(processorId);
            processor.setStatus(info.getProcessorStatus());
            processor.setParentId(info.getParentId());
            processor.setParentSessionId(info.getParentSessionId());
            processor.setParentAppSessionId(info.getParentAppSessionId());

            //create current state
            HtmlStateInfo stateInfo = info.getCurrentStateInfo();
            processor.changeState(stateInfo.getStateName(), stateInfo.isIgnoresEntryActions());      
         }
         
         catch (Exception e) {
             String error = MessageFormat.format("Exception caught while attempting to load processor for given process id: {0}", processorId);
             
             
            throw (new DSEInvalidArgumentException(DSEException.critical, null,error, e));
         }
         
         //--------------------------------------------------------
         //restore processor context table
         
         Context context = getPersistentContext(sessionId,  info.getContextId());

         if (context == null) {
             
          	throw new DSEObjectNotFoundException(DSEException.critical, "Processor", 
                  MessageFormat.format("It has not been possible to retrieve a context for sessionId: {0} and processorId: {1}", 
                  sessionId, processorId));
          }
         
         Context stateContext = 
        	 getPersistentStateContext(sessionId, processorId + STATE_CONTEXT_ID_SUBFIX);
         if (stateContext != null) {
             try {
            		stateContext.chainTo(context);
            		// The AJAX load keeps the persisted state context and attaches it to the
            		// state, where a normal load would remove it.
            		if(processor.getCurrentState() != null 
                    		&& processor.getCurrentState() instanceof DSEHtmlState) {
	               	((DSEHtmlState)processor.getCurrentState()).setContext(stateContext); 		
            		}
                }
                catch (Exception e) {

                    String error = "Exception caught while chaining state context to processor context: ";

                    throw (new DSEInvalidArgumentException(DSEException.critical, 
                         null, error, e)); 
                }
         }
         processor.setContext(context);
         
         
         //--------------------------------------------------------   
         //chain processor to session context
         try {
         
            //chain processor to the session context
            DSEHtmlProcessorOperation.chainToSessionContext(processor.getProcessorContext(), sessionId);         
         }
         catch (Exception e) {

            String error = "Exception caught while loading processor. Could not chain processor to session context: ";

            throw (new DSEInvalidArgumentException(DSEException.critical, null, error, e)); 
         }
         
         info.setTimeStamp(new Long(System.currentTimeMillis()));
      //return to caller
     
      return(processor);
   }

   
    public void ajaxSaveProcessor(String opName, String sessionId,
			DSEHtmlProcessor processor) throws DSEInvalidArgumentException,
			DSEException
	{
		SessionEntry se = CSSessionHandler.getSession(sessionId);
		if (se != null)
		{
			if(processor == null) {
				throw new DSEException("processor not found,  sessionId = " + sessionId);
			}
			
			ProcessorCounter pc = se.getProcCounter(processor.getProcessorId());
			// Repeats the lookup on the line above with the same id, so pc holds the same value
			// either way.
			pc = se.getProcCounter(processor.getProcessorId());
			if(pc != null) {
				// only the last pending ajax request saves the processor
				if(pc.getCount() == 1) {
					if (getSessionPersistence())
						ajaxSaveProcessorPersistent(sessionId, processor);
					else
						ajaxSaveProcessorNonPersistent(sessionId, processor);
				}				
			} else {
				if(log.doError()) {
					log.error("Here is a fetal error about the ajax request status. ajax counter should not be zero here.");
				}
			}
			
		}
	}

	private void ajaxSaveProcessorPersistent(String sessionId,DSEHtmlProcessor processor)throws DSEException
	{
		try
		{

			// local data
			HttpSession sessionObject = null;

			// clean old data from memory
			this.removeProcessor(processor.getProcessorId());

			// get appropriate tables
			sessionObject = SessionHandler
					.getSessionObjectForSession(sessionId);

			// Remove the old processor context reference.
			HtmlProcessorInfo oldinfo = getPersistentInfo(sessionId,
					processor.getProcessorId());
			if (oldinfo != null)
			{
				sessionObject.removeAttribute(oldinfo.getContextId());
			}

			// update the stored processor info
			HtmlProcessorInfo info = (HtmlProcessorInfo) sessionObject
					.getAttribute(processor.getProcessorId());
			// This updates the info that is already stored and never creates one; it assumes an
			// earlier full save put it in the session.
			info.setTimeStamp(new Long(System.currentTimeMillis()));

			// --------------------------------------------------------
			// create keyed context table for the processor

			Object delValField = processor.getContext().getKeyedCollection()
					.getElements().get("dse_delegateValAssessment");
			if (delValField != null && ((String) ((DataField) delValField).getValue()).equals("true"))
			{
				String delValFlag = (String) ((DataField) delValField)
						.getValue();
				if (delValFlag.equals("true"))
				{

					// chain the processor context to null so its elements can
					// be garbage collected
					processor.getProcessorContext().getParent()
							.unchain();
					// store from parent context
					String contextId = JavaExtensions.getAlphaUniqueCode();
					sessionObject.setAttribute(contextId, processor
							.getProcessorContext().getParent());
					info.setContextId(contextId);
				}
			}
			else
			{

				// Unchain the children so their elements can be garbage
				// collected
                com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();
                Context child;
                while(children.elements().hasMoreElements()) {
					child = (Context)children.elements().nextElement();
					child.unchain();
				}
				// chain the processor context to null so its elements
				// can be garbage collected
				processor.getProcessorContext().unchain();
				// store old context reference
				String contextId = JavaExtensions.getAlphaUniqueCode();
				sessionObject.setAttribute(contextId, processor
						.getProcessorContext());
				info.setContextId(contextId);

			}
             // Clear the state context if the state is an HTML state
             State curState = processor.getCurrentState();
             if(curState instanceof DSEHtmlState) {
                  DSEHtmlState htmlState = (DSEHtmlState)curState;
                  
                  if(htmlState.getContext() != null) {

                      // Set the state context to null so that memory will be freed up.
                     htmlState.setContext(null);
                 }
             }
		} catch (Exception e)
		{
			throw (new DSEException(DSEException.critical, null,
					"Exception caught while saving processor: ", e));
		}
	}
    private void ajaxSaveProcessorNonPersistent(String sessionId,DSEHtmlProcessor processor)throws DSEException
    {
    	try {
             
             // local data

             Hashtable procTable = null;
             Hashtable contextTable = null;
             
            //clean old data from memory
            removeProcessor(processor.getProcessorId());
            //get appropiate tables
            procTable = getProcessorInfoTable(sessionId);
            contextTable = getContextTable(sessionId);
            // As with the persistent branch, the info must already exist in the table from a full
            // save; only its timestamp and context are refreshed here.
            HtmlProcessorInfo info = (HtmlProcessorInfo) procTable.get(processor.getProcessorId());
            info.setTimeStamp(new Long(System.currentTimeMillis()));
            Object delVal = processor.getContext().getKeyedCollection().getElements().get("dse_delegateValAssessment");
            if (delVal != null && ((String)((DataField)delVal).getValue()).equals("true"))
            {
           // chain the processor context to null so its elements can be garbage collected
              processor.getProcessorContext().getParent().unchain();
              // store from parent context
              contextTable.put(processor.getProcessorId(), processor.getProcessorContext().getParent());
           }
           else {
            // Unchain the children so their elements can be garbage collected
            com.ibm.btt.base.Vector children = processor.getProcessorContext().getChildren();
            Context child;
            while(children.elements().hasMoreElements()) {
				child = (Context)children.elements().nextElement();
				child.unchain();
			}

            // chain the processor context to null so its elements can be garbage collected
            processor.getProcessorContext().unchain();

            // store old context reference
            contextTable.put(processor.getProcessorId(), processor.getProcessorContext());
          }

            // Clear the state context if the state is an HTML state
            State curState = processor.getCurrentState();
            if(curState instanceof DSEHtmlState) {
                 DSEHtmlState htmlState = (DSEHtmlState)curState;

                 // Set the state context to null so that memory will be freed up.
                 htmlState.setContext(null);
            }
            
        } 
         catch (Exception e) {
             throw (new DSEException(DSEException.critical, null, 
                "Exception caught while saving processor: ", e));
          }
    }
}
