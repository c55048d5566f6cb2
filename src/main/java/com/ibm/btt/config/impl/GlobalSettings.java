package com.ibm.btt.config.impl;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

/**
 *
 * <p>
 * Instances of this class will set the <code>Settings</code> for <code>Component</code>.
 * </p>
 * <p>
 * Example:</p>
 * <pre>
 *    &lt;component type="com.ibm.btt.config.impl.GlobalSettings" name="GlobalSettings"&gt;
 *      &lt;tag named=&quot;kColl&quot; value=&quot;globalSettings&quot; /&gt;
 *    &lt;/component&gt;
 *  </pre>
 *
 */
public class GlobalSettings implements Initializer {
    /**
     * Publishes its configuration as the process-wide Settings, with no copy or merge.
     */
    private static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM Restricted " +
	"Materials of IBM 5724-H82 " +
	"(C) Copyright IBM Corp."
	  + " 2007, 2008 All Rights Reserved. US " +
	  "Government Users Restricted Rights - Use, duplication " +
	  "or disclosure restricted by GSA ADP Schedule " +
	  "Contract with IBM Corp ";

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
     */
    @Override
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // Clears the global Settings completely, whatever configuration is passed in.
        Settings.setSettings(null);
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#initialize(KeyedCollection)
     */
    @Override
    public void initialize(KeyedCollection config) throws BTTInitException {
//      set Settings
        Settings.setSettings(config);
        // the progress window while definition files load, as Settings.reset reads it from the ini
        Object showProgressBar = config.tryGetValueAt("showProgressBar");
        if (showProgressBar != null)
            Settings.showProgressBar("yes".equals(showProgressBar));
    }

}
