/*
 * Loads the data-element definitions at startup. initialize stores the configuration and builds a
 * tag-to-class table from its "classTable" entry. It then opens the file named by "extFile",
 * passes that stream to a data externalizer accessor, and links references. The configuration, the
 * table and the instance are static, so getDataConfig and getTagClassTableForData serve the whole
 * JVM. The table getter throws until initialize has built it, and again after cleanup clears it.
 * reinitialize reruns initialize on the last instance that completed, using the stored
 * configuration.
 */
package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.io.IOException;

public class DataInitializer implements Initializer {
    public static final String COPYRIGHT =
        "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
            + "SAMPLE VENDOR CO. 555-555-0100 ";

    private static Hashtable tagClassTableForData = null;
    /**
     * Starts as an empty collection and is replaced on each initialize call; reinitialize passes
     * this stored value back in.
     */
    private static KeyedCollection config = new KeyedCollection();
    private static DataInitializer instance = null;
    private static String LAZYKCOLLTAG = "lazyKColl";
    private static String LAZYKCOLLCLASS = "com.ibm.btt.base.LazyKeyedCollection";

    public void initialize(KeyedCollection config) throws BTTInitException {
        try {
            DataInitializer.config = config;
            KeyedCollection kc = (KeyedCollection) config.getElementAt("classTable");
            tagClassTableForData = InitUtils.convertToClassTable(kc);
            // Makes "lazyKColl" tags resolve even when classTable omits them, while an entry
            // already present for that tag is kept unchanged.
            if (!tagClassTableForData.containsKey(LAZYKCOLLTAG)) {
                tagClassTableForData.put(LAZYKCOLLTAG, LAZYKCOLLCLASS);
            }
            String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
            BufferedInputStream bis = InitUtils.getInputStream(fullPath);
            ExternalizerAccessor accessor = null;
            try {
                // When no accessor is registered under "data", a DataExternalizerAccessor is used
                // instead; any other lookup failure aborts initialization as a BTTInitException.
                accessor = Settings.getExternalizerAccessor("data");
            } catch (DSEObjectNotFoundException e) {
                accessor = new DataExternalizerAccessor();
            } catch (Exception e) {
                throw new BTTInitException(e);
            }

            // The externalizer is created from the stream first, then given the tag table, and
            // only after that are references linked.
            accessor.createExternalizer("memory", bis);
            Externalizer ext = accessor.getExternalizer();
            ext.setTagClassTable(getTagClassTableForData());
            accessor.linkReferences();
        } catch(DSEObjectNotFoundException e) {
            throw new BTTInitException(e);
        } catch (IOException e) {
            throw new BTTInitException(e);
        } catch (Exception e) {
            throw new BTTInitException(e);
        }

        // Set only after every step above succeeded, so a failed initialize leaves reinitialize
        // working with the previous instance, or throwing if there was none.
        instance = this;
    }

    public static KeyedCollection getDataConfig() {
        return config;
    }

    public static Hashtable getTagClassTableForData() {
        if(tagClassTableForData == null) {
            throw new RuntimeException("Not Initialized");
        }
        return tagClassTableForData;
    }

    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // The argument is not used. Ending the shared externalizer and clearing the table makes
        // getTagClassTableForData throw until the next initialize; config and instance are kept,
        // so reinitialize still works.
        if ( DataElement.externalizer != null ) {
            DataElement.externalizer.end();
        }
        tagClassTableForData = null;
    }

    public static void reinitialize() throws BTTInitException {
        if( instance != null ) {
            instance.initialize(config);
        }
        else {
            throw new BTTInitException("Data Element has not been initialized.");
        }
    }
}
