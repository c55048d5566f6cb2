/*
 * Holds process-wide CHA state in static fields: an initialization flag, a flag for loading
 * metadata on the server side, and a lookup of settings values. Constructing an instance resets
 * InitManager and marks the state initialized. isInitialized works as a test-and-set guarded by a
 * shared lock, so exactly one caller sees false until setInitialized(false) clears the flag again.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ContextInitializer;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;

public class MetaData {
    
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * The lock makes the read-and-set in isInitialized() atomic across threads.
     */
    private static Object isInitializedSem = new Object();

    /**
     * Read and set under isInitializedSem in isInitialized(); the constructor and setInitialized
     * write the flag directly.
     */
    private static boolean isInitialized = false;

    private static String bttConfigPath = null;

    /*
     * Whether the metadata is loaded on the server side.
     */
    private static boolean isLoadMetaDataInServerSide = false;

    /**
     * 
     * MetaData Constructor
     */
    public MetaData() throws DSEInvalidRequestException {
        try {
            // InitManager is reset before the flag is set, so a BTTInitException leaves the flag
            // unchanged and surfaces as a DSEInvalidRequestException.
            InitManager.reset();
            isInitialized = true;
        } catch (BTTInitException e) {
            throw new DSEInvalidRequestException(e);
        }
    }

    /**
     * Returns the CHA settings value for the specified setting name.
     * 
     * @param aKey
     *            java.lang.String
     * @return java.lang.String
     */
    public static String getSetting(String aKey) {
        String aValue = null;
        try {
            // The method returns null when no settings are loaded, or when the lookup or the
            // String cast fails. Failures are logged, not thrown.
            KeyedCollection settings = ContextInitializer.getSettings();
            if (settings != null) {
                aValue = (String) settings.getValueAt(aKey);
            }
        } catch (Exception e) {
            BTTLog log = BTTLogFactory.getLog("#CHA");
            if (log.doError()) {
                log.error("Failed to get Setting for " + aKey, e);
            }
        }
        return aValue;
    }

    public static boolean isInitialized() {
        // The flag is returned as it was and then set to true. The first caller therefore gets
        // false and every later caller gets true, e.g. two threads racing here see false and true
        // respectively.
        synchronized (isInitializedSem) {
            boolean origValue = isInitialized;
            isInitialized = true;
            return origValue;
        }
    }

    /**
     * @return the BTT configuration path
     */
    public String getBTTConfigPath() {
        return bttConfigPath;
    }

    public static boolean isLoadMetaDataInServerSide() {
        return isLoadMetaDataInServerSide;
    }

    public static void setLoadMetaDataInServerSide(boolean b) {
        isLoadMetaDataInServerSide = b;
    }

    /**
     * 
     * @param b the new initialized state
     */
    public static void setInitialized(boolean b) {
        // Setting false lets the next isInitialized() caller see false again; this write does not
        // take isInitializedSem.
        isInitialized = b;
        
    }

}
