package com.ibm.btt.config.impl;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.config.TagProvider;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * SimpleConfig reads the xml file given by the field "extFile" of its
 * configuration and makes its tags available through a
 * <code>TagProvider</code> registered under the component name
 *
 * e.g.
 * 
 * &lt;component type="com.ibm.btt.config.impl.SimpleConfig" name="config"&gt;
 *  &lt;field id="extFile" value="btt.xml" /&gt;
 * &lt;/component&gt;
 *
 *  
 */

public class SimpleConfig implements Initializer {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted "
            + "Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp."
            + " 2007, 2008 All Rights Reserved. " + "US "
            + "Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    /**
     * Static and shared by all instances; components with the same name replace each other's
     * provider.
     */
    static private Map providers = new HashMap();

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
     */
    @Override
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // Only the map entry is dropped; the provider stays usable by anyone who already holds it.
        providers.remove(config.getName());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.config.Initializer#initialize(KeyedCollection)
     */
    @Override
    public void initialize(KeyedCollection config) throws BTTInitException {

        try {
            // extFile is taken relative to the configuration and resolved by
            // InitManager.getFullPath.
            String extFile = ((String) config.getValueAt("extFile"));
            SimpleXMLTagProvider xmlProvider = new SimpleXMLTagProvider(InitManager.getFullPath(extFile));
            providers.put(config.getName(), xmlProvider);
        } catch (Exception e) {
            throw new BTTInitException(e);
        }

    }

    static public TagProvider getTagProvider(String componentName) {
        // Returns null when the component was never initialized or has been cleaned up.
        return (TagProvider) providers.get(componentName);
    }
}
