/*
 * Resolves BTT contexts by instance ID. getContext checks the in-memory factory first. On a miss
 * with persistence enabled, it loads the context from the database, caches it in memory and
 * registers it as a child of its parent if the parent is already in memory. getParentContext
 * resolves an instance, reads its parent ID and resolves that ID the same way.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.StringUtils;

public class CHAUtils {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory.getLog(CHAUtils.class.getName());

    /**
     * @return a Context object.
     */
    public static Context getParentContext(String instanceID)
            throws DSEInvalidRequestException {

        if (log.doDebug()) {
            log.debug(StringUtils.contactString("getParentContext : ",
                    instanceID));
        }

        try {
            // getContext throws when the instance itself cannot be found, so a null result from
            // this method only ever means a root context.
            String parentID = getContext(instanceID).getParentInstanceID();
            if (parentID == null) {
                return null;
            }

            return getContext(parentID);
        } catch (CHARemoteProcessException e) {
            // The CHARemoteProcessException from either lookup is rewrapped, so callers of this
            // method handle only DSEInvalidRequestException.
            throw new DSEInvalidRequestException(DSEException.critical, "", "",
                    e);
        }
    }

    /**
     * @return a Context object.
     */
    static public Context getContext(String instanceID)
            throws CHARemoteProcessException {

        if (log.doDebug()) {
            log.debug(StringUtils.contactString("getContext : ", instanceID));
        }

        // The memory cache is consulted first, so the database is read only on a miss.
        Context aContext = CHAInstanceMemoryFactory.getInstance().getContext(
                instanceID);

        // With persistence disabled, a memory miss skips this block and is reported by the null
        // check below.
        if (aContext == null && CHAMetaData.isPersistenceEnabled()) {
            //
            // persistence is enabled, so go and get the context from the
            // database using the key = instanceID
            //
            try {
                aContext = CHAInstanceDBFactory.getContext(instanceID);

                // A database miss is reported here with the instance ID in the message.
                if (aContext == null) {
                    throw new CHARemoteProcessException(
                            DSEException.critical,
                            "",
                            "Can not find the context with instanceID "
                                    + instanceID
                                    + " from the context table");
                }

                // Caching the loaded context lets later lookups for the same ID return from
                // memory.
                CHAInstanceMemoryFactory.getInstance()
                        .setContext(instanceID, aContext);

                String parentID = aContext.getParentInstanceID();
                Context parentContext = CHAInstanceMemoryFactory.getInstance()
                        .getContext(parentID);
                // The parent is looked up in memory only, so a parent that is not cached is left
                // without this child link.
                if (parentContext != null) {
                    //
                    // add this instanceID as child
                    //
                    Vector v = parentContext.getChildInstanceIDs();

                    // The contains check keeps the child list free of duplicates when the same
                    // instance is loaded again.
                    if (!v.contains(instanceID)) {
                        v.add(instanceID);
                    }
                }
            } catch (DSEException e) {
                throw new CHARemoteProcessException(DSEException.critical, "",
                        "", e);
            }
        }

        // This check covers a memory miss when persistence is disabled; an enabled-persistence
        // miss has already thrown above.
        if (aContext == null) {
            throw new CHARemoteProcessException(DSEException.critical, "",
                    "Can not find the context with instanceID " + instanceID
                            + " from the context table");

        }

        if (log.doDebug()) {
            log.debug(StringUtils.contactString("getContext return: ", aContext
                    .getInstanceID()));
        }
        return aContext;
    }

}
