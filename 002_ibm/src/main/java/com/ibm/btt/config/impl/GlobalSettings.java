/*
 * Adapts the static Settings class to the Initializer contract, so global settings start and stop
 * like any other initializer. initialize passes the whole configuration collection to
 * Settings.initialize, and cleanup calls Settings.cleanup.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

/**
 * This class is used to initialize global BTT settings.
 * 
 */
public class GlobalSettings implements Initializer {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * Reset the global settings to default
     * 
     * @see com.ibm.btt.base.Settings#cleanup
     */
    @Override
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // The config argument is ignored. The reset acts on the static Settings state, so every
        // holder of that state sees it.
        Settings.cleanup();
    }

    /**
     * This method initializes global settings
     * 
     * @see com.ibm.btt.base.Settings#initialize
     */
    @Override
    public void initialize(KeyedCollection config) throws BTTInitException {
        // The collection reaches Settings exactly as given, with no checks or defaults added here,
        // so an empty or null collection is passed on unchanged.
        Settings.initialize(config);
    }
}
