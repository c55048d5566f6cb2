package com.ibm.btt.invoker;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Map;

/**
 * Initializer for invoker element factories.
 * <p>
 * The instance will read initialization data from a
 * <code>KeyedCollection</code>, and use this data to initialize the invoker
 * element factory mechanism.
 * </p>
 */
public class InvokerInitializer implements Initializer {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    // map of tag names to class names
    protected static Map<String, String> tagToClassName = null;

    protected static InvokerFactory defaultInvokerFactory = null;

    protected BTTLog logger = BTTLogFactory.getLog(InvokerInitializer.class.getName());

    /**
     * clears the tag mapping and the default factory
     * 
     * @param config
     *            the initialization parameters
     * @exception BTTCleanUpException
     *                general cleanup exception
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        if (logger.doDebug()) {
            logger.entry();
        }
        // Clears shared static state, so any factory built later fails until initialize runs
        // again.
        tagToClassName = null;
        defaultInvokerFactory = null;

    }

    /**
     * initializes the invoker element factory mechanism
     * 
     * @param config
     *            the initialization parameters
     * @exception BTTInitException
     *                general initialization exception
     */
    public void initialize(KeyedCollection config) throws BTTInitException {

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("initialize ", config));
        }
        try {
            // read the tag to class name mapping
            KeyedCollection kc = (KeyedCollection) config.getElementAt("classTable");
            // Must be set before the factory is constructed, because the InvokerFactory
            // constructor copies this map.
            tagToClassName = InitUtils.convertToClassTable(kc);           
            // The string concatenation turns a missing extFile into the text "null" rather than
            // failing here.
            String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
            if (logger.doDebug()) {
                logger.debug(StringUtils.contactString("initialize defaultInvokerFactory ", fullPath));
            }
            defaultInvokerFactory = new InvokerFactory(fullPath);
        } catch (Exception e) {
            // Any failure, including a bad cast or a configuration error, is wrapped in a single
            // initialization exception.
            throw new BTTInitException(e);
        }
        if (logger.doDebug()) {
            logger.exit();
        }

    }

    /**
     * static helper method, returns the class name for a tag name as
     * specified in the initialization parameters.
     * 
     * @param tag
     *            the tag name.
     * @return the class name or <code>null</code>
     */
    protected static String getClassForTag(String tag) {
        // Throws NullPointerException before initialize or after cleanup; returns null for an
        // unknown tag.
        return tagToClassName.get(tag);
    }

    /**
     * returns the default <code>InvokerFactory</code> built during
     * initialization.
     * 
     * @return the default <code>InvokerFactory</code>
     */
    public static InvokerFactory getDefaultInvokerFactory() {
        return defaultInvokerFactory;
    }

}
