/*
 * Sets up a UniversalElementFactory during initialization and tears it down at cleanup. initialize
 * reads the required "extFile" entry, resolves it through InitManager.getFullPath, and builds the
 * factory from it. It then applies the optional "classTable" collection as a tag-to-class-name
 * table. The factory sits in a static field shared by every instance, and getElementFactory hands
 * it out, which BTTFactory.getElement uses when no factory has been set there.
 */
package com.ibm.btt.element;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.util.Map;

/**
 * BTT factory initializer, used to initialize a UniversalElementFactory for
 * BTTFactory. This initializer does the following: 1. reads the "extFile"
 * field and creates the UniversalElementFactory from that file. 2. reads the
 * optional "classTable" collection and sets it as the factory's class table.
 */
public class BTTFactoryInitializer implements Initializer {

    /** COPYRIGHT CONSTAINT */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";

    /**
     * Written only by initialize; a later initialize replaces it, and cleanup destroys it without
     * clearing the reference.
     */
    private static UniversalElementFactory elementFactory;

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
     */
    @Override
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // Cleanup before any successful initialize does nothing.
        if (elementFactory != null) {
            elementFactory.destroy();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
     */
    @Override
    public void initialize(KeyedCollection config) throws BTTInitException {
        try {
            // A missing entry yields null here rather than an exception, so absence is checked
            // explicitly below.
            String extFile = (String) config.tryGetValueAt("extFile");
            if (extFile == null) {
                // The whole config collection is appended to the message so the missing field can
                // be located.
                throw new BTTInitException("failed to initialize BTTFactory, because cannot find"
                        + " field \"extFile\" in kColl:\n" + config);
            }
            // The configured name is resolved to a full path before the factory reads it.
            String file = InitManager.getFullPath(extFile);
            // The static field is assigned before the class table is applied, so if the
            // class-table step throws, the field still holds the new factory without a table.
            elementFactory = new UniversalElementFactory(file);
            // The class table is optional; when absent, the factory keeps whatever class table it
            // had.
            KeyedCollection kc = (KeyedCollection) config.tryGetElementAt("classTable");
            if (kc != null) {
                Map<String,String> tagToClassName = InitUtils.convertToClassTable(kc);
                elementFactory.setClassTable(tagToClassName);
            }
        } catch (DSEInvalidArgumentException e) {
            throw new BTTInitException("failed to initialize BTTFactory", e);
        } catch (ElementException e) {
            throw new BTTInitException("failed to initialize BTTFactory", e);
        }
    }

    /**
     * @return Returns the elementFactory.
     */
    public static ElementFactory getElementFactory() {
        // Throws until initialize has reached the factory assignment at least once.
        if (elementFactory == null) {
            throw new IllegalStateException(
                    "Not initialized.Please config ElementFactoryInitializer in btt.xml and call InitManager.reset() first");
        }
        return elementFactory;
    }

}
