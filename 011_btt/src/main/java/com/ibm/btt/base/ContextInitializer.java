/*
 * Builds the root contexts named in an external context definition file when the application
 * starts. `initialize` stores the config in static `settings` and clears `ContextFactory`. It then
 * opens the file named by the `extFile` entry, gets an externalizer accessor and creates a
 * memory-mode externalizer from the stream. Next it gives the externalizer a class table built
 * from the `classTable` entry and links references. Finally it creates a context for each tag
 * whose `type` attribute is `root`. `reinitialize` replays `initialize` with the stored settings,
 * and `cleanup` ends the externalizer only after a successful initialization.
 */
package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

public class ContextInitializer implements Initializer {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with IBM Corp ";

    public static String CONTEXT_IMPL = "classTable.context";
    public static String DEFAULT_CONTEXT_IMPL = "com.ibm.btt.base.LocalContextImpl";
    public static String PERSISTENCE_ENABLED = "isPersistenceEnabled";

    /**
     * Mode passed to `createExternalizer`, so the definitions are parsed from the supplied stream.
     */
    public static String MEMORY_MODE = "memory";
    /**
     * Config key whose value is the definition file path, resolved through
     * `InitManager.getFullPath` before it is opened.
     */
    public static String EXTERNAL_FILE = "extFile";

    // JNDI constants
    public static final String EJBInitialContextFactory = "ejbInitialContextFactory";
    public static final String EJBProviderURL = "EJBProviderURL";
    public static final String CHASessionHome = "CHASessionHome";
    public static final String CHASessionLocalHome = "CHASessionLocalHome";
    public static final String CHAInstanceHome = "CHAInstanceHome";
    public static final String CHAInstanceLocalHome = "CHAInstanceLocalHome";
    public static final String CHAControlLocalHome = "CHAControlLocalHome";
    public static final String CHAChildrenLocalHome = "CHAChildrenLocalHome";

    public static final String LoadMetaDataStartupHome = "LoadMetaDataStartupHome";
    public static final String LoadMetaDataStartupHomeDefault = "ejb/com/ibm/websphere/startupservice/AppStartUpHome";

    public static final String ReadOnly = "readonly";
    public static final String IsLocalCall = "isLocalCall";

    public static final String InitTailContextName = "initTailContextName";

    public static final String CleanupCHAServer = "cleanupCHAServer";

    /**
     * Static, so it is shared by every instance; it is replaced at the start of each `initialize`
     * call, even one that later fails.
     */
    private static KeyedCollection settings = null;
    /**
     * Set only after an `initialize` call completes; once true it stays true, and `cleanup` checks
     * it.
     */
    private static boolean inited = false;

    // Last instance that was initialized
    private static ContextInitializer instance = null;
    /**
     * @return the settings passed to the last initialization
     */
    public static KeyedCollection getSettings() {
        return settings;
    }

    /**
     * @see Initializer#cleanup(KeyedCollection)
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        /*
         * End the context externalizer
         */
        if (inited && ContextFactory.getExternalizer() != null)
            ContextFactory.getExternalizer().end();
    }

    /**
     * @see Initializer#initialize(KeyedCollection)
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        try {
            // store a reference to the settings so they can be reused
            settings = config;

            // Remove all contexts so that we start with a clean slate
            ContextFactory.reset();

            // Always use memory mode.
            String fullPath = InitManager.getFullPath((String)config.getValueAt(EXTERNAL_FILE));
            BufferedInputStream bis = InitUtils.getInputStream(fullPath);
            ExternalizerAccessor accessor = null;

            try {
                // An accessor registered under `context` takes precedence; the built-in accessor
                // is used only when that lookup reports the object is not found.
                accessor = Settings.getExternalizerAccessor("context");
            } catch (DSEObjectNotFoundException e) {
                accessor = new ContextExternalizerAccessor();
            } catch (Exception e) {
                // Any other lookup failure aborts initialization, but the outer catch wraps this
                // exception a second time.
                throw new BTTInitException(e);
            }

            /*
             * Create the internal externalizer.
             */
            accessor.createExternalizer(MEMORY_MODE, bis);
            Externalizer ext = accessor.getExternalizer();

            /*
             * Get the class map from the configuration settings.
             */
            KeyedCollection kc = (KeyedCollection)config.getElementAt("classTable");
            // The class table is assigned before references are linked and before any tag is read
            // from the externalizer.
            Hashtable table = InitUtils.convertToClassTable(kc);

            /*
             *  Assign the class map to the externalizer.
             */
            ext.setTagClassTable(table);

            accessor.linkReferences();

            // Parse document and create appropriate contexts
            boolean hasRoot = false;
            // `getTags` may return null; the loop condition then skips the scan and no root
            // context is created.
            Vector tags = ext.getTagInputStream().getTags();

            for (int i = 0; tags != null && i < tags.size(); i++) {
                Tag tag = (Tag) tags.get(i);
                // Reset for each tag, so only a tag that itself carries `type="root"` creates a
                // context.
                boolean foundRoot = false;

                // Look for root contexts.
                Vector attributes = tag.getAttrList();
                for (int j = 0; attributes != null && j < attributes.size(); j++) {
                    TagAttribute attribute = (TagAttribute) attributes.get(j);
                    if (attribute != null && attribute.getName() != null) {
                        if (attribute.getName().equals("type")) {
                            String value = (attribute.getValue()).toString();
                            if (value != null && value.equals("root"))
                                foundRoot = true;
                        }
                    }
                }

                // A second pass is needed because `id` may come before or after `type`. For
                // example, attributes `id="branch"`, `type="root"` set the flag in the first pass,
                // and this pass creates context `branch`. Every `id` attribute on a root tag
                // creates one context.
                if (foundRoot) {
                    // If the tag was identified as being a Root context, then grab
                    // the id attribute value and use it to create the context.
                    for (int j = 0; attributes != null && j < attributes.size(); j++) {
                        TagAttribute attribute = (TagAttribute) attributes.get(j);
                        if (attribute != null && attribute.getName() != null) {
                            if (attribute.getName().equals("id")) {
                                String contextName = (attribute.getValue()).toString();
                                if (contextName != null)
                                    ContextFactory.createContext(contextName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure above, including a missing `extFile` or `classTable` entry, surfaces as
            // `BTTInitException`, and `inited` and `instance` keep their earlier values.
            throw new BTTInitException(e);
        }
        inited = true;

        // Save the current instance of this class
        instance = this;
    }

    /**
     * Repeats `initialize` on the last successfully initialized instance, using the settings from
     * the most recent `initialize` call. It fails if no call has ever succeeded.
     */
    public static void reinitialize() throws BTTInitException {
        if (instance != null)
            instance.initialize(settings);
        else
            throw new BTTInitException("Context has not been initialized.");
    }
}
