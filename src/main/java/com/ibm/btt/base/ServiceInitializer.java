package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

/**
 * The ServiceInitializer is used to load the Service SettingsFile object which
 * contains attribute and class list utilized by the Service externalizer/internalizer.
 *
 */
public class ServiceInitializer implements Initializer {

    public static final String COPYRIGHT =
        "Example Vendor Source Materials - All Rights Reserved";

    private static KeyedCollection settings = null;

    private static Hashtable table = null;

    private static ServiceInitializer instance = null;

    /**
     * Initializes the Service so that proper tag mappings are
     * known for external processing. 
     */
    public void initialize(KeyedCollection config) throws BTTInitException {

        // The configuration is stored before loading, so reinitialize() can reuse it even if
        // loading later fails.
        settings = config;
        try {
            String fullPath =
                InitManager.getFullPath("" + config.getValueAt("extFile"));
            BufferedInputStream bis = InitUtils.getInputStream(fullPath);
            // The class table is published on the static field before the externalizer is built,
            // so getTagClassTable() returns the new table even when a later step throws.
            Hashtable table = InitUtils.convertToClassTable((KeyedCollection)config.getElementAt("classTable"));
            ServiceInitializer.table = table;

            ExternalizerAccessor accessor = null;
            try {
                accessor = Settings.getExternalizerAccessor("service");
            } catch(DSEObjectNotFoundException e) {
                accessor = new ServiceExternalizerAccessor();
            } catch(Exception e) {
                throw new BTTInitException(e);
            }
            accessor.createExternalizer("memory", bis);
            Externalizer ext = accessor.getExternalizer();
            ext.setTagClassTable(table);
            // References are linked only after the tag class table is set on the externalizer.
            accessor.linkReferences();
         
        } catch (DSEObjectNotFoundException e) {
            e.printStackTrace();
            throw new BTTInitException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BTTInitException(e);
        }
        // The instance is recorded only after a successful load, so reinitialize() fails until
        // initialize() has completed once.
        instance = this;
    }

    /**
     * Close down the externalizer that was loaded by the
     * initialize(KeyedCollection) method. Clear all data
     * that was gathered.
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        if (Service.getExternalizer() != null)
            Service.getExternalizer().end();
        settings = null;
        // The table is left empty rather than null, so getTagClassTable() never returns null after
        // cleanup.
        table = new Hashtable();
    }

    /**
     * Method getTagClassTable.
     * @return Returns the tagClassTable.
     */
    public static Hashtable getTagClassTable() {
        return table;
    }

    public static KeyedCollection getSettings() {
        // Calling this before initialize() or after cleanup() throws.
        if (settings == null)
            throw new RuntimeException("Not initialized");
        return settings;
    }

    /**
     * Retrieves all of the Service settings file
     * and resets the externalizer, etc.
     * 
     * @throws BTTInitException
     */
    public static void reinitialize() throws BTTInitException {
        if (instance != null) {
            instance.initialize(settings);
        }
        else throw new BTTInitException("Service has not been initialized.");
    }

}
