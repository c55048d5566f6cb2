/*
 * Gives single actions a data context and wraps its operations so that framework exceptions come
 * out as BTTSAEException with a coded message. initialize() first calls doSessionPropagation,
 * which fills systemData from the user work area. It then runs initialize(sys), which builds the
 * initial naming context, reads the action id, the context name, contextMode and runInSession from
 * java:comp/env, creates actionContext and, when asked, chains it under the parent context found
 * by the instance id. setupSessionContext creates a session context under the root and stores its
 * instance id in systemData, and close clears the shared state. Accessors such as addElement,
 * getElementAt, getValueAt, setValueAt, setType and chainTo use actionContext without a null
 * check, so they need a successful initialize first.
 */
package com.ibm.btt.server.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Subclasses supply getName and setName; close uses the name in its trace message.
 */
public abstract class BaseSingleAction {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp " +
        "Restricted Materials of Example Corp " +
        "5724-H82 " +
        "(C) Copyright Example Corp. 2004,2006 All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or " +
        "disclosure restricted by GSA ADP Schedule Contract with Example " +
        "Corp ";

    // The Single EJB identifier (or GUID)
    protected String id = null;

    // The SAE Context
    protected Context actionContext = null;

    // boolean to check whether your SAE context is
    // hosted externally. 
    protected boolean isDistributedContext = false;

    /**
     * Set by runInSession when it gets a non-null tid, and cleared by close.
     */
    protected String originWorkstation = null;

    // The reference tid value
    protected BTTSystemData systemData = null;

    // The WorkArea
    protected BTTUserWorkArea bttUserWorkArea = null;

    /**
     * Holds the same string as BTTUserWorkArea.COMPID.
     */
    public static final String COMPID = "#SBEAN";

    // Single EJB logger
    private static BTTLog logger =
        BTTLogFactory.getLog(BaseSingleAction.class.getName());

    /**
     * Initialize base action using BTTSystemData fetching from WorkArea
     * @see #initialize(BTTSystemData)
     * @throws BTTSAEException
     */
    public void initialize() throws com.ibm.btt.server.bean.BTTSAEException {
        //		 System data from WAS
        doSessionPropagation();
        // doSessionPropagation either throws or leaves systemData non-null, so the null check in
        // initialize(sys) passes on this path.
        initialize(systemData);
    }

    /**
     * Main initialize method, initialize an action using BTTSystemData passed in
     * @param sys BTTSystemData
     * @see #initialize()
     * @throws BTTSAEException
     */
    public void initialize(BTTSystemData sys) throws BTTSAEException {
        // Stays null only when the try block fails, and that failure is always rethrown, so the
        // lookups below never see null.
        javax.naming.Context initContext = null;
        try {
            // The field is assigned before the check, so a null argument also drops any systemData
            // held before.
            systemData = sys;
            if (systemData == null) {
                // Turning a null argument into an exception reports it under the same code,
                // SINGLEEJBERR0005F, as a failed initial context lookup.
                throw new Exception();
            } else {
                initContext = getInitialContext();
            }
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0005F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0005F", errorMsg, e);
        }

        // Retrieve the SAE GUID
        try {
            // Only a NamingException falls back to the class name. A non-String entry gives a
            // ClassCastException that goes out unwrapped.
            id = (String) initContext.lookup("java:comp/env/id");
        } catch (NamingException ne) {
            id = getClass().getName();
        }

        // The context name
        try {
            // The context name has no default. A missing entry is a NamingException and is
            // reported as SINGLEEJBERR0006F below.
            String ctxName =
                (String) initContext.lookup("java:comp/env/context");
            String runInSession = null ;
            String ctxMode = null ;
            try {
                ctxMode = (String) initContext.lookup("java:comp/env/contextMode");
            } catch (Exception e){
                // Any failure, not only a missing entry, makes the mode "remote".
                ctxMode = "remote";
            }
            
            try{
                runInSession = (String) initContext.lookup("java:comp/env/runInSession"); 
            } catch (Exception e){
                // When the entry can't be read, the action chains into its parent context by
                // default.
                runInSession = "true";
            }
            // The compare ignores case, so "Remote" also counts as distributed. The flag is only
            // ever set to true here, so a true set earlier through setIsDistributedContext stays
            // even when the mode is "local".
            if ("remote".equalsIgnoreCase(ctxMode)){
                isDistributedContext = true;
            } 
            if (isDistributedContext) {
                // The second argument passes the distributed flag on to the created context.
                actionContext = ContextFactory.createContext(ctxName, true);
            } else {
                actionContext = ContextFactory.createContext(ctxName, false);
            }

            // The context hierachy
            if ((!"false".equals(runInSession)) || (this instanceof StatefulSingleAction)) {
                // systemData can't be null here, so in effect chaining depends only on an instance
                // id being present. Without one, the context stays unchained and no error is
                // raised.
                if (systemData != null && getInstanceId() != null) {
                    Context pCtx =
                        ContextFactory.getContextByInstanceID(getInstanceId());
                    // A chaining failure is raised by chainTo as SINGLEEJBERR0018F. It is already
                    // a BTTSAEException and goes past the catch blocks below.
                    chainTo(pCtx);
                }
            }

        } catch (NamingException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0006F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0006F", errorMsg, e);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0007F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0007F", errorMsg, e);
        }

    } 

    /**
	 * Create a session context to host this composite action, has an option value 
     * of setting runInSession of dse.ini in name server.
     * @throws DSEInvalidRequestException
     * @throws BTTSAEException
	 */
    public void setupSessionContext() throws DSEInvalidRequestException, BTTSAEException {
        try { 
                // The naming context is built from the EJB settings. If it fails, the
                // BTTSAEException from getInitialContext goes to the caller.
                javax.naming.Context initContext = getInitialContext(); 
		
                // The session context name comes from the component environment, not from an
                // argument.
                String sessionCtxStr =
                        (String) initContext.lookup("java:comp/env/sessionCtxName");
                setupSessionContext(sessionCtxStr);
         } catch (NamingException e) {
        // A missing sessionCtxName entry is only logged. The method then returns normally with no
        // session context created and the instance id unchanged.
        if (logger.doError())
        logger.error("naming exception occured while setup session context, detail trace is " + e.getStackTrace().toString());
     }          
    }    
		
    /**
	 * Create a session context to host this composite action
     * @param sessionCtxName Name of session context to be created
     *  @throws BTTSAEException
	 */
    public void setupSessionContext(String sessionCtxName) throws BTTSAEException {

        if (logger.doDebug())
            logger.entry();

        Context sessionContext = null;
        try {
            // The new session context is created distributed (true) and chained under the root
            // context.
            Context parentContext = ContextFactory.getRoot();
            sessionContext =
                ContextFactory.createContext(sessionCtxName, true);

            sessionContext.chainTo(parentContext);
            // The instance id of the new session context becomes the instance id the action
            // records.
            String sessionInstanceId = sessionContext.getInstanceID();
            // setInstanceId silently does nothing without systemData, so an empty one is created
            // first to hold the id. initialize(sys) later replaces systemData with its argument,
            // so the id lasts only while this object is kept.
            if (systemData == null) {
                systemData = new BTTSystemData();
            }
            setInstanceId(sessionInstanceId);

        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0008F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0008F", errorMsg, e);
        } 

        if (logger.doDebug())
            logger.exit();
    }

		    /**
     * Close an action, nullify any references , prune Context and session context 
     * @throws BTTSAEException
     */
    public void close() throws BTTSAEException {
        try {
            // These references are cleared before the prune, so they end up null even if pruning
            // fails.
            id = null;
            originWorkstation = null;
            systemData = null;
            bttUserWorkArea = null;

            // The prune runs only when there is a context.
            if ((actionContext != null)
                && (actionContext instanceof Context)) {
                actionContext.prune();
            }
        } catch (Exception e) {
            // dump exception;
            if (logger.doError()) {
                logger.error("error occured while close SAE, nested error is"
                    + e.getStackTrace().toString());
            }
            // The context reference is dropped only when the prune fails. After a good prune,
            // actionContext still points to the pruned context.
            actionContext = null;

        }
        if (logger.doDebug()) {
            String traceMessage = Message.formatTraceMsg("SINGLEEJBINFO_10");
            // getName is called after the fields are cleared. Any BTTSAEException it throws goes
            // out of close.
            logger.debug(traceMessage + getName());
        }
    }

    /**
     * Supplies the name that close appends to its trace message.
     */
    protected abstract String getName() throws BTTSAEException; 

    protected abstract void setName(String name) throws BTTSAEException; 

    protected Context getContext() {
        return actionContext;
    }

    protected void setContext(Context aContext) {
        actionContext = aContext;
    }

    protected boolean isDistributedContext() { 
        return isDistributedContext;
    }

    protected void setIsDistributedContext(boolean isDistributed) {
        isDistributedContext = isDistributed;
    }

    /**
     * THe session Id.
     */
    protected String getSessionId() {
        // Unlike getInstanceId, this reads systemData without a null check, so systemData must be
        // set by initialize or setupSessionContext first.
        return systemData.getSessionId();
    }

    /**
     * THe session Id.
     */
    protected void setSessionId(String sid) {
        systemData.setSessionId(sid);
    }

    /**
     * The application Id.
     */
    protected String getApplicationId() {
        // The application id is stored as the subsession id of systemData.
        return systemData.getSubsessionId();
    }

    /**
     * The application Id.
     */
    protected void setApplicationId(String appId) {
        systemData.setSubsessionId(appId);
    }

    /**
     * The instance Id.
     */
    protected String getInstanceId() {
        // A null return lets initialize skip chaining when there is no system data.
        if (systemData == null)
            return null;

        return systemData.getInstanceId();
    }

    /**
     * The instance Id.
     */
    protected void setInstanceId(String insid) {
        // The call is silently ignored without systemData, which is why setupSessionContext
        // creates one first.
        if (systemData == null)
            return;

        systemData.setInstanceId(insid);
    }

    /**
     * The worstation
     */
    protected String getOriginWorkstation() {
        return originWorkstation;
    }

    /**
     * The workstation.
     */
    protected void setOriginWorkstation(String aOriginWorkstation) {
        originWorkstation = aOriginWorkstation;
    }

    /**
     * Add an element to the VM
     */
    protected DataElement addElement(DataElement aDataElement)
        throws BTTSAEException {
        
        try {
            // A rejected add is reported as SINGLEEJBERR0009F. On success, the element passed in
            // is returned as is.
            actionContext.addElement(aDataElement);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0009F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0009F", errorMsg, e);
        }
        return aDataElement;
    }

    /**
     * Get an element from the VM at a given key.
     */
    protected DataElement getElementAt(String aCompositeKey)
        throws BTTSAEException {
            
        try {
            // Only a missing key is wrapped, as SINGLEEJBERR0010F. Other failures go out
            // unwrapped.
            return actionContext.getElementAt(aCompositeKey);
        } catch (DSEObjectNotFoundException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0010F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0010F", errorMsg, e);
        }
            
    }

    /**
     * Remove an element from the VM at a given key.
     */
    protected DataElement removeAt(String aCompositeKey)
        throws BTTSAEException {
        // With no context there is nothing to remove, so null comes back with no error.
        if (actionContext == null) {
            return null;
        }
        try {
            // Every exception, including runtime ones, is wrapped as SINGLEEJBERR0011F.
            return actionContext.removeAt(aCompositeKey);
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0011F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0011F", errorMsg, e);
        }

    }

    /**
     * Get a data value from the VM at a given key.
     */
    protected Object getValueAt(String aCompositeKey) throws BTTSAEException {
        
        try {
            // Only DSEObjectNotFoundException is wrapped, so a missing key gives
            // SINGLEEJBERR0012F.
            return actionContext.getValueAt(aCompositeKey);
        } catch (DSEObjectNotFoundException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0012F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0012F", errorMsg, e);
        }
            
    }

    /**
     * Set a data value in the VM at a given key.
     */
    protected void setValueAt(String aCompositeKey, Object aDataValue)
        throws BTTSAEException {
        try {
            // Any failure, not only a missing key, becomes SINGLEEJBERR0013F.
            actionContext.setValueAt(aCompositeKey, aDataValue);
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0013F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0013F", errorMsg, e);
        }
    }

    /**
     * Get the elements/DataValues from the VM as a KeyedCollection. 
     */
    protected KeyedCollection getKeyedCollection()
        throws BTTSAEException {
            
        // Returns null, not an exception, when no context exists.
        if (actionContext == null) {
            return null;
        }
        try {
            return actionContext.getKeyedCollection();
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0014F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0014F", errorMsg, e);
        }
            
    }

    /**
     * Copy a KeyedCollection into the VM. 
     */
    protected void setKeyedCollection(KeyedCollection aKeyedCollection)
        throws BTTSAEException {
        try {
            // With no context, the collection is not copied anywhere and no error is raised.
            if (actionContext != null)
                actionContext.setKeyedCollection(aKeyedCollection);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0015F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0015F", errorMsg, e);
        }
    }

    /**
     * Get the context type. 
     */
    protected String getType() throws BTTSAEException {
        // Returns null when no context exists.
        if (actionContext == null)
            return null;
        try {
            return actionContext.getType();
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0016F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0016F", errorMsg, e);
        }
    }

    /**
     * Set the context type. 
     */
    protected void setType(String aContextType) throws BTTSAEException {
        try {
            // A rejected type is reported as SINGLEEJBERR0017F.
            actionContext.setType(aContextType);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0017F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0017F", errorMsg, e);
        }
    }

    /**
     * Chain an context to this VM. 
     */
    protected void chainTo(Context aContext) throws BTTSAEException {
        try {
            // initialize also uses this to chain under the parent found by instance id.
            actionContext.chainTo(aContext);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0018F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0018F", errorMsg, e);
        }
    }

    /**
     * Is there an chained context. 
     */
    protected boolean isChained() throws BTTSAEException {
        // Stays false when there is no context, so an uninitialized action reports itself as
        // unchained.
        boolean res = false;
        try {
            if (actionContext != null)
                res = actionContext.isChained();
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0019F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0019F", errorMsg, e);
        }
        return res;
    }

    /**
     * Get an chained VM by a given VMType.
     */
    protected Context getContextByType(String aContextType)
        throws BTTSAEException {
        // Returns null when no context exists.
        if (actionContext == null) {
            return null;
        }
        try {
            return actionContext.getContextByType(aContextType);
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0020F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0020F", errorMsg, e);
        }

    }

    /**
     * The context name.
     */
    protected String getContextName() {
        // Returns null before initialize or after a failed close.
        if (actionContext == null)
            return null;
        return actionContext.getName();
    }

    /**
     * Set the context name.
     */
    protected void setContextName(String aContextName) {
        // Silently does nothing when no context exists.
        if (actionContext != null)
            actionContext.setName(aContextName);
    }

    /**
     * Get the parent of this context. 
     */
    protected Context getParent() throws BTTSAEException {
        // Returns null when no context exists.
        if (actionContext == null) {
            return null;
        }
        try {
            return actionContext.getParent();
        } catch (DSEInvalidRequestException e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0021F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0021F", errorMsg, e);
        }
    }

    /**
     * Unchain the context from its parent context. 
     */
    protected void unchain() throws BTTSAEException {
        // Any exception, including runtime ones, is wrapped as SINGLEEJBERR0022F.
        try {
            if (actionContext != null)
                actionContext.unchain();
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0022F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0022F", errorMsg, e);
        }
    }

    /**
     * Prune the ValueMap instance. 
     */
    protected void prune() throws BTTSAEException {
        // Same prune as close, but a failure here is thrown as SINGLEEJBERR0023F instead of being
        // logged.
        try {
            if (actionContext != null)
                actionContext.prune();
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0023F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0023F", errorMsg, e);
        }
    }

    /**
     * Load a format from the repository.
     */
    protected FormatElement getFormat(String aFormatName) throws IOException {
        // Unlike the other accessors, an IOException here goes to the caller unwrapped.
        return (FormatElement) FormatElement.readObject(aFormatName);
    }

    /**
     * Load a generator / extractor.      
     */
    protected Object getService(String aServiceName) throws BTTSAEException {
        try {
            // A value already stored in the context under the service name, such as one set by
            // assignService, is used first. Only when it is null is the service read by name. A
            // null context gives a NullPointerException, which is reported as SINGLEEJBERR0024F.
            Object obj = getContext().tryGetValueAt(aServiceName);
            if (obj != null)
                return obj;
            else
                return Service.readObject(aServiceName);
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0024F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0024F", errorMsg, e);
        }
    }

    /**
     * Release a generator/extractor. Does nothing.
     */
    protected void releaseService(Object aServiceRequester)
        throws BTTSAEException {
    }

    /**
     * Assign a generator/extractor to the VM.
     */
    protected void assignService(String aServiceName, Object aServiceRequester)
        throws BTTSAEException {

        try {
            // First tries to overwrite an existing element of that name.
            actionContext.setValueAt(aServiceName, aServiceRequester);
        } catch (Exception e) { 
            // If the overwrite fails, a new DataField named after the service is added with the
            // requester as its value. Only a failure of this second step raises SINGLEEJBERR0026F.
            DataField df = new DataField();
            df.setName(aServiceName);
            try {
                df.setValue(aServiceRequester);
                actionContext.addElement(df);
            } catch (Exception ex) {
                String errorMsg =
                    Message.formatExceptionMsg("SINGLEEJBERR0026F");
                throw new BTTSAEException(
                    DSEException.critical,
                    "SINGLEEJBERR0026F",
                    errorMsg,
                    e);
            }
        }
    }

    /**
     * Release (set to null) a generator/extractor from the VM.
     */
    protected void unassignService(String aServiceName)
        throws BTTSAEException {
        try {
	    // The value is set to null, not removed, so the key stays and a later getService on it
	    // reads the service again.
	    actionContext.setValueAt(aServiceName, null);
        } catch (Exception e) {
            String errorMsg = Message.formatExceptionMsg("SINGLEEJBERR0027F");
            throw new BTTSAEException(DSEException.critical, "SINGLEEJBERR0027F", errorMsg, e);
        }
    }

    private String getServiceIdKey(String aServiceName) {
        return aServiceName;
    }

    /**
     * map response from CHA
     * 
     */
    protected Hashtable mapResponseFromCHA(Vector fieldNames)
        throws BTTSAEException {
        // Builds a map of names to the current context values for the given names.
        Hashtable ht = new Hashtable();
        Enumeration e = fieldNames.elements();
        // Each entry is cast to String, so a non-String name throws ClassCastException, which goes
        // out unwrapped.
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();

            Object value = actionContext.tryGetValueAt(s);
            // Null values are skipped because Hashtable does not accept null values. For example,
            // names [a, b] with a=5 and b null give {a=5}.
            if (value != null) {
                ht.put(s, value);
            }

        } // while	
        return ht;
    }

    /**
     * Records tid as the origin workstation and returns true. A null tid leaves the field
     * unchanged and returns false.
     */
    protected boolean runInSession(String tid) {
        if (tid != null) {
            setOriginWorkstation(tid);
            return true;
        } else
            return false;
    }

    //  Handle session propagation
    protected void doSessionPropagation()
        throws BTTSAEException {
        try {
            // The work area helper is created lazily and kept, so its JNDI lookup happens only
            // once per action.
            if (bttUserWorkArea == null)
                bttUserWorkArea = new BTTUserWorkArea();
            // A whole systemData entry in the work area is used first.
            systemData = (BTTSystemData) bttUserWorkArea.get("systemData");
            if (systemData == null) {
                // Without a systemData entry, one is built from three separate work area entries,
                // and any of them may be null.
                systemData = new BTTSystemData();
                systemData.setInstanceId((String) bttUserWorkArea.get("instanceId"));
                systemData.setSessionId((String) bttUserWorkArea.get("sessionId"));
                systemData.setSubsessionId((String) bttUserWorkArea.get("subSessionId"));
            }

        } catch (Exception e) {
            // Every failure, including the SINGLEEJBERR0001F already raised by the work area
            // lookup, is rewrapped here as SINGLEEJBERR0002F.
            String errorMsg =
                Message.formatExceptionMsg("SINGLEEJBERR0002F");
            throw new BTTSAEException(
                DSEException.critical,
                "SINGLEEJBERR0002F",
                errorMsg,
                e);
        }

        if (logger.doDebug()) {
            String traceMessage = Message.formatTraceMsg("SINGLEEJBINFO_3");
            logger.debug(traceMessage);
        }
    }

    /**
     * Creates the JNDI initial context from the EJB settings.
     * @return the initial context
     */
    protected static InitialContext getInitialContext()
        throws DSEInvalidRequestException, BTTSAEException {
        InitialContext ic = null;
        try {
            // Only properties present in the settings are put, so absent ones leave InitialContext
            // to its usual environment and system property defaults.
            Properties h = new Properties();

            /*
             * Name server init
			 */
            String factory =
                (String) Settings.getSettings().getValueAt(
                    "EJB.InitialContextFactory");
            if (factory != null) {
                h.put("java.naming.factory.initial", factory);
            }
            String location =
                (String) Settings.getSettings().getValueAt("EJB.location");
            if (location != null) {
                h.put("java.naming.provider.url", location);
            }

            ic = new InitialContext(h);
        } catch (Exception e) {
            
            // Any failure, whether reading the settings or creating the context, is reported with
            // this fixed text and an empty code.
            String errMsg =
                "Can't find EJB parameters definition"
                    + " in dse.ini definition file";
            throw new BTTSAEException(
                DSEException.critical,
                "",
                errMsg);
            
        }
        return ic;
    }

    /**
     * Reads the WorkArea JNDI name from the settings.
     * @return the WorkArea JNDI name
     */
    protected static String getWorkAreaJNDI() throws BTTSAEException {
        try {
            String jndi =
                (String) Settings.getSettings().getValueAt("WorkArea.jndiName");
            // A missing setting is turned into an exception, so an absent name and an unreadable
            // setting both give the same message.
            if (jndi == null)
                throw new Exception();

            return jndi;
        } catch (Exception e) {
            String errMsg = "Can not get the workArea JNDI name";
            throw new BTTSAEException(
                DSEException.critical,
                "",
                errMsg);

        }
    }

}
