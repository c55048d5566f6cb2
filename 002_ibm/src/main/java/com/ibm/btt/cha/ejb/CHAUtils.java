package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;

/**
* Perform the utility functions of the CHA like getting the parent contexts
*/
public class CHAUtils {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    /**
     * Get the parent Context for the instanceID
     * 
     * @param instanceID  of the Context whose Parent has to be retrieved
     * @return  the parent of the instance
     */
    public static Context getParentContext(String instanceID) throws DSEInvalidRequestException{
        try {
            // Two lookups are chained here; either one may fall back to the database, and any
            // failure is rethrown as DSEInvalidRequestException.
            return getContext(getContext(instanceID).getParentInstanceID());
        } catch (CHAException e) {
            String errorMessage = e.getMessage();
            if (Trace.doTrace("#CHA", 256, 8)) {
                Trace.trace("#CHA", 256, 8, Settings.getTID(),
                        errorMessage);
            }
            throw new DSEInvalidRequestException(DSEException.critical, "",
                    errorMessage, e);
        }
    }
    
    /**
     * Get the Context from the CHAInstance Memory or from the database
     * 
     * @param instanceID  of the Context to be retrieved 
     * @return  the Context instance 
     */
    public static Context getContext(String instanceID) throws CHAException {
        // If the context is not in memory, then get it from the database
        Context cachedContext = CHAInstanceMemoryFactory
            .getInstance().getContext(instanceID);
        // The database is consulted only when the start mode is "PersistenceShared", compared
        // without regard to case; in any other mode a cache miss ends in the exception below.
        if (cachedContext == null
                && "PersistenceShared"
                        .equalsIgnoreCase(CHAMetaData.getCHAStartMode())) {
            cachedContext = CHAInstanceDBFactory.getContext(instanceID);
            if (cachedContext == null) {
                throw new CHAException(DSEException.critical,
                        "",
                        "Can not find the Context with instanceID"
                                + instanceID
                                + "in CHA Context table");

            }
            // The loaded context is cached first, so later calls skip the database, and setContext
            // marks it clean.
            CHAInstanceMemoryFactory.getInstance().setContext(instanceID,
                    cachedContext);
            String parentInstanceID = null;

            try {
                parentInstanceID = cachedContext.getParentInstanceID();
                Context parentContext = CHAInstanceMemoryFactory
                    .getInstance().getContext(parentInstanceID);
                // If the parent is already cached, this child's ID is added to its child list
                // without duplicates, keeping the in-memory tree consistent with the reload.
                if (parentContext != null) {
                    Vector children = parentContext.getChildInstanceIDs();
                    if (!children.contains(instanceID)) {
                        children.add(instanceID);
                    }
                }
            } catch (DSEInvalidRequestException e) {
                String errorMessage = e.getMessage();
                if (Trace.doTrace("#CHA", 256, 8)) {
                    Trace.trace("#CHA", 256, 8, Settings.getTID(),
                            errorMessage);
                }
                throw new CHAException(DSEException.critical, "", errorMessage,
                        e);
            }

        }

        // Reached in non-persistent modes when the memory lookup missed.
        if (cachedContext == null) {
            throw new CHAException(DSEException.critical, "",
                    "Can not find the Context with instanceID" + instanceID
                            + "in CHA Context table");
        }

        return cachedContext;    	
    }

}
