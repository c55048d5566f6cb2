/*
 * Loads type definitions at startup. initialize converts the "classTable" entry into a class
 * table, keeps the whole configuration, resolves "extFile" to a full path and opens it. It then
 * has an externalizer accessor build a "memory" externalizer from that stream and link references.
 * All state is static and shared, so reinitialize can replay the last configuration through the
 * last successfully initialized instance. cleanup ends DSEType's externalizer and resets the table
 * and configuration.
 */
package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.ExternalizerAccessor;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

/**
 * @see Initializer
 */
public class TypeInitializer implements Initializer {
    private static final String COPYRIGHT =
            "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "
                    + "(C) Copyright Acme Corp. 2007, 2008 All Rights Reserved. US Government Users "
                    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
                    + "Schedule Contract with Acme Corp ";

    /**
     * Replaced wholesale by initialize and cleanup rather than modified in place;
     * getTagClassTableForTypes returns whichever table is current.
     */
    private static Hashtable classTable = new Hashtable();

    private static KeyedCollection typeConfig = null;

    /**
     * Assigned only at the end of a successful initialize, so reinitialize refuses to run until
     * one has completed.
     */
    private static TypeInitializer instance;

    /**
     * @see Initializer
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // The externalizer is ended before the static tables are reset.
        if (DSEType.externalizer != null) {
            DSEType.externalizer.end();
        }
        classTable = new Hashtable();
        typeConfig = null;
    }

    /**
     * @see Initializer
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        try {
            classTable =
                    InitUtils.convertToClassTable((KeyedCollection) config
                            .getElementAt("classTable"));
            typeConfig = config;
            // String concatenation turns a missing value into the text "null" instead of a null
            // reference before path resolution.
            String aURLStr = "" + config.getValueAt("extFile");
            aURLStr = InitManager.getFullPath(aURLStr);
            BufferedInputStream bis = InitUtils.getInputStream(aURLStr);
            ExternalizerAccessor accessor = null;
            // An accessor registered under "type" in Settings takes precedence.
            // DSEObjectNotFoundException falls back to TypeExternalizerAccessor, and any other
            // lookup failure aborts initialization.
            try {
                accessor = Settings.getExternalizerAccessor("type");
            } catch (DSEObjectNotFoundException e) {
                accessor = new TypeExternalizerAccessor();
            } catch (Exception e) {
                throw new BTTInitException(e);
            }
            // createExternalizer and then linkReferences are called in this order on the same
            // accessor.
            accessor.createExternalizer("memory", bis);
            accessor.linkReferences();
        } catch (Exception e) {
            throw new BTTInitException(e);
        }
        instance = this;
    }

    /**
     * @return  the tagClassTable.
     */
    public static Hashtable getTagClassTableForTypes() {
        return classTable;
    }

    /**
     * @return  the typeConfig.
     */
    public static KeyedCollection getTypeConfig() {
        return typeConfig;
    }

    /**
     * Runs the initialization again with the stored type configuration.
     */
    public static void reinitialize() throws BTTInitException {
        // Reuses the stored typeConfig, so the type data is reloaded from the same classTable and
        // extFile entries.
        if (instance != null) {
            instance.initialize(typeConfig);
        } else
            throw new BTTInitException("Type has not been initialized.");
    }
}
