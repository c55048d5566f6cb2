/*
 * Keeps contexts in process memory, keyed by instance ID, behind one lazily created shared
 * instance. create records at most one root instance ID, applies an optional type name to the
 * context and stores it; getContext, setContext and removeContext then read and replace entries,
 * with an empty string standing for a stored null. Read-only status and level come only from the
 * first and second characters of the instance ID. A separate set tracks instance IDs marked as
 * new. All state is static, so every caller shares it, and cleanUp nulls both collections, so it
 * must come after all other use.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.CHAMetaData;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CHAInstanceMemoryFactory {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005, 2007 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * The synchronized wrapper makes each single get, put or remove thread-safe; 20000 is only the
     * initial capacity, not a limit on entries.
     */
    private static Map contextTable = Collections.synchronizedMap(new HashMap(
            20000));

    /**
     * Holds instance IDs flagged through addNewContextInfo; as above, 3000 is an initial capacity
     * only.
     */
    private static Set newContextInfo = 
        Collections.synchronizedSet(new HashSet(3000));

    /**
     * Set by the first create call with isRoot true, or directly through setRootContextInstanceID;
     * isRoot compares against it.
     */
    private static String rootContextInstanceID = null;

    private static CHAInstanceMemoryFactory instance = null;

    /**
     * Synchronized so that concurrent first calls still create just one shared instance.
     */
    public static synchronized CHAInstanceMemoryFactory getInstance() {
        if (instance == null) {
            instance = new CHAInstanceMemoryFactory();
        }
        return instance;
    }

    public void create(String instanceID, String name, String typeName,
            boolean isRoot, Context context) throws CHAException {
        // The first root creation claims the slot; a second create with isRoot true throws a
        // critical CHAException before anything is stored. Calls with isRoot false pass both
        // branches.
        if (isRoot && rootContextInstanceID == null) {
            rootContextInstanceID = instanceID;
        } else if (isRoot && rootContextInstanceID != null) {
            String errorMessage = "Can not create the root context since the root context exists.";

            if (Trace.doTrace("#CHA", 256, 8)) {
                Trace
                        .trace("#CHA", 256, 8, Settings.getTID(),
                                errorMessage);
            }
            throw new CHAException(DSEException.critical, "", errorMessage);
        }
        try {
            // A null type name leaves the context's type as it is; if setType fails, the error is
            // rethrown as a critical CHAException and the context is never put in the table.
            if (typeName != null) {
                context.setType(typeName);
            }
        } catch (DSEException ex) {
            String errorMessage = "Can not set the type name, " + typeName
                    + " into context " + name;

            if (Trace.doTrace("#CHA", 256, 8)) {
                Trace
                        .trace("#CHA", 256, 8, Settings.getTID(),
                                errorMessage);
            }
            throw new CHAException(DSEException.critical, "", errorMessage, ex);
        }
        // Replaces any earlier entry stored under the same instance ID.
        contextTable.put(instanceID, context);
    }

    public Context getContext(String instanceID) throws CHAException {
        Object oContext = contextTable.get(instanceID);
        // Both an absent key and the empty-string marker written by setContext yield null, so
        // callers cannot tell them apart.
        if (oContext == null || "".equals(oContext)) {
            return null;
        }
        return (Context) oContext;
    }

    public void setContext(String instanceID, Context context)
            throws CHAException {
        if (context != null) {
            // Clears the dirty flag before storing, so a context just put here reads as not dirty.
            context.setDirty(false);
            contextTable.put(instanceID, context);
        } else {
            // A null context is stored as an empty string marker, for which getContext returns
            // null.
            contextTable.put(instanceID, "");
        }
    }

    public boolean isRoot(String instanceID) {
        // False while no root has been recorded; a null instanceID throws NullPointerException
        // from equals.
        if (instanceID.equals(rootContextInstanceID)) {
            return true;
        }
        return false;
    }

    public void removeContext(String instanceID) throws CHAException {
        contextTable.remove(instanceID);
    }

    public boolean isReadOnly(String instanceID) throws CHAException {
        // Only the first character decides: an ID beginning with 'r' is read-only, anything else
        // is not, and an empty ID throws StringIndexOutOfBoundsException.
        if (instanceID.charAt(0) == 'r') {
            return true;
        }
        return false;
    }

    public String getLevel(String instanceID) throws CHAException {
        // Only the second character decides: 'r' gives "r", anything else gives "n", and IDs
        // shorter than two characters throw StringIndexOutOfBoundsException.
        if (instanceID.charAt(1) == 'r') {
            return "r";
        }
        return "n";
    }

    /**
     * @return Returns the rootContextInstanceID.
     */
    public static String getRootContextInstanceID() {
        return rootContextInstanceID;
    }

    /**
     * @param rootContextInstanceID
     *            The rootContextInstanceID to set.
     */
    public static void setRootContextInstanceID(String rootContextInstanceID) {
        CHAInstanceMemoryFactory.rootContextInstanceID = rootContextInstanceID;
    }

    public Context newDynamicContext(String externalContextName)
            throws CHAException {
        // Null or empty names are rejected as harmless errors before any metadata is read.
        if (externalContextName == null || externalContextName.length() < 1) {
            String errorMessage = "contextName " + externalContextName
                    + "is not valid";

            if (Trace.doTrace("#CHA", 256, 8)) {
                Trace
                        .trace("#CHA", 256, 8, Settings.getTID(),
                                errorMessage);
            }
            throw new CHAException(DSEException.harmless, "", errorMessage);
        }
        Context context = null;
        try {
            // The new context gets mode 1 and a generated instance ID but is not added to
            // contextTable, so a caller that needs it found later must store it. Any failure here,
            // including one from a null result, becomes a critical CHAException traced under
            // "#CORE".
            context = CHAMetaData.readExternalCtx(externalContextName);
            context.setMode(1);
            String instanceID = CHAInstanceID.generateInstanceID(context);
            context.setInstanceID(instanceID);
            context.setSerializeParentsAndChildren(false);
        } catch (Exception e) {
            String errorMessage = "Failed to create the context named "
                    + externalContextName + ":" + e.getMessage();
            if (Trace.doTrace("#CORE", 256, 8)) {
                Trace
                        .trace("#CORE", 256, 8, Settings.getTID(),
                                errorMessage);
            }
            throw new CHAException(DSEException.critical, "", errorMessage, e);
        }
        return context;
    }

    public String getContextNamed(String name) throws CHAException {
        String theInstanceID = null;
        try {
            // Walks sideways from the root comparing names; the first match wins, and null is
            // returned when there is no root or no context matches.
            Context ctx = Context.getRoot();
            if (ctx == null) {
                return null;
            }
            while (ctx != null) {
                if (ctx.getName().equals(name)) {
                    break;
                }
                ctx = ctx.getNextContextHorizontal();
            }
            if (ctx == null) {
                return null;
            }
            theInstanceID = ctx.getInstanceID();
        } catch (DSEException e) {
            String errorMessage = "Can not find the context: " + name;

            if (Trace.doTrace("#CHA", 256, 8)) {
                Trace
                        .trace("#CHA", 256, 8, Settings.getTID(),
                                errorMessage);
            }
            throw new CHAException(DSEException.critical, "", errorMessage, e);

        }
        return theInstanceID;
    }

    /**
     * Returns the shared synchronized map itself, so changes through it affect every user, and
     * iterating it needs a synchronized block on the map.
     */
    public Map getContextTable() {
        return contextTable;
    }

    public void addNewContextInfo(String instanceID) {
        // Set semantics make repeated adds of the same ID harmless.
        newContextInfo.add(instanceID);
    }

    public void deleteNewContextInfo(String instanceID) {
        newContextInfo.remove(instanceID);
    }

    public boolean isNewContext(String instanceID) {
        return newContextInfo.contains(instanceID);
    }
    
    public void cleanUp() {
        contextTable = null;
        newContextInfo = null;
    }
}
