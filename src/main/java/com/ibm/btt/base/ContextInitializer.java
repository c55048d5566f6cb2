package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;

/**
 * Loads context definitions from an external file at startup and creates a context for every tag
 * whose "type" attribute is "root". State is kept in static fields, so the last instance to
 * initialize successfully is the one reinitialize() reuses.
 */
public class ContextInitializer implements Initializer {
	public static final String COPYRIGHT = "EXAMPLECO(R) Sample Framework Source Materials Copyright(C) 2010 - 2017 EXAMPLECO Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO CORP. 555-0100 "; //$NON-NLS-1$

	public static String CONTEXT_IMPL = "classTable.context"; //$NON-NLS-1$
	public static String DEFAULT_CONTEXT_IMPL = "com.ibm.btt.base.LocalContextImpl"; //$NON-NLS-1$

	public static String PERSISTENCE_ENABLED = "isPersistenceEnabled"; //$NON-NLS-1$

	public static String MEMORY_MODE = "memory"; //$NON-NLS-1$
	public static String EXTERNAL_FILE = "extFile"; //$NON-NLS-1$

	public static final String EJBInitialContextFactory	= "ejbInitialContextFactory"; //$NON-NLS-1$
    public static final String EJBProviderURL	= "EJBProviderURL"; //$NON-NLS-1$

	public static final String CHASessionHome = "CHASessionHome"; //$NON-NLS-1$
    public static final String CHASessionLocalHome = "CHASessionLocalHome"; //$NON-NLS-1$
    public static final String CHAInstanceHome = "CHAInstanceHome"; //$NON-NLS-1$
    public static final String CHAInstanceLocalHome = "CHAInstanceLocalHome"; //$NON-NLS-1$
    
    public static final String CHAControlLocalHome = "CHAControlLocalHome"; //$NON-NLS-1$
	public static final String CHAChildrenLocalHome = "CHAChildrenLocalHome"; //$NON-NLS-1$
	
	
	public static final String LoadMetaDataStartupHome = "LoadMetaDataStartupHome"; //$NON-NLS-1$
	public static final String LoadMetaDataStartupHomeDefault = "ejb/com/ibm/websphere/startupservice/AppStartUpHome"; //$NON-NLS-1$
    
	
    public static final String ReadOnly	= "readonly"; //$NON-NLS-1$
    
    public static final String IsLocalCall	= "isLocalCall"; //$NON-NLS-1$
    public static final String InitTailContextName = "initTailContextName"; //$NON-NLS-1$
    public static final String CleanupCHAServer	= "cleanupCHAServer"; //$NON-NLS-1$
    
    
	/**
	 * The config passed to the most recent initialize call. It is stored before any step can fail,
	 * so it may hold a config whose initialization threw.
	 */
	private static KeyedCollection settings = null;
	/**
	 * Set only after initialize finishes without an exception, and cleared by cleanup. cleanup
	 * does nothing while this is false.
	 */
	private static boolean inited = false;
	private static ContextInitializer instance = null;
	
	// context monitoring settings
	public static int threshold = 10000;
	public static int frequency = 1000;
	public static boolean monitorSwitch = false;
	
	public ContextInitializer() {
	}
	
	public static KeyedCollection getSettings() {
		return settings;		
	}
	
	/**
	 * Cleans up the previously established settings.
	 * @param config KeyedCollection cleanup params
	 * @exception BTTCleanUpException if errors occur while clean up.
	 * */
	public void cleanup(KeyedCollection config)
		throws BTTCleanUpException {
		// Skipping the reset when not inited makes repeated cleanup calls harmless.
		if (inited) {
			try {
				ContextFactory.reset();
			} catch (DSEException e) {
				throw new BTTCleanUpException("Reset context factory error: ", e); //$NON-NLS-1$
			}
			inited = false;
		}
	}

	/**
	 * Initializes the system settings using the specified configuration.
	 * @param config KeyedCollection system settings
	 * @exception BTTInitException if errors occur.
	 * */
	public void initialize(KeyedCollection config)
		throws BTTInitException {
			try {
				// Stored first so reinitialize() can retry with the same config even if a later
				// step fails.
				settings = config;

				// Clears previously created contexts so a reinitialize does not keep contexts from
				// the prior load.
				ContextFactory.reset();

				String fileName = InitManager.getFullPath(
						(String) config.getValueAt(ContextInitializer.EXTERNAL_FILE));
				BufferedInputStream is = InitUtils.getInputStream(fileName);

				ExternalizerAccessor accessor = null;
				try {
					// A registered "context" accessor takes precedence. The default accessor is
					// used only when none is registered, and any other lookup failure aborts
					// initialization.
					accessor = Settings.getExternalizerAccessor("context"); //$NON-NLS-1$
				} catch (DSEObjectNotFoundException e) {
					accessor = new ContextExternalizerAccessor();
				} catch (Exception e) {
					throw new BTTInitException(e);
				}
				accessor.createExternalizer(ContextInitializer.MEMORY_MODE, is);
				// the above line caused a reference to the externalizer to be made in externalizer accessor,
				// although no reference is returned
				Externalizer ext = accessor.getExternalizer();

				// The "classTable" element is required. If it is missing, the cast or conversion
				// fails and the outer catch wraps it as BTTInitException.
				KeyedCollection kc = (KeyedCollection) config.getElementAt("classTable"); //$NON-NLS-1$
				Hashtable table = InitUtils.convertToClassTable(kc);
				ext.setTagClassTable(table);
				
				String thresholdStr = (String)config.tryGetValueAt("threshold"); //$NON-NLS-1$
				if (thresholdStr != null) {
					// Values of zero or below are clamped to 1. For example, "0" gives 1 and "500"
					// gives 500. Non-numeric text throws NumberFormatException, which surfaces as
					// BTTInitException.
					threshold = Integer.parseInt(thresholdStr) > 0 ? Integer.parseInt(thresholdStr) : 1; //default is 10000
				}
				
				String frequencyStr = (String)config.tryGetValueAt("frequency"); //$NON-NLS-1$
				if (frequencyStr != null) {
					// Same clamping rule as threshold: for example, "-3" gives 1.
					frequency = Integer.parseInt(frequencyStr) > 0 ? Integer.parseInt(frequencyStr) : 1; //default is 1000
				}
				
				String monitorSwitchStr = (String)config.tryGetValueAt("monitorSwitch"); //$NON-NLS-1$
				// Only the exact string "true" turns monitoring on. A missing or other value
				// leaves the previous setting, so a reinitialize never turns it off.
				if ("true".equals(monitorSwitchStr)) { //$NON-NLS-1$
					monitorSwitch = true;
				}
		

				// Must run after the externalizer is built and its class table is set, and before
				// contexts are created from the tags.
				accessor.linkReferences();

				boolean hasRoot = false;
				//this time we have all contexts loaded, 
				//first get all tags from it, 
				Vector tags = ext.getTagInputStream().getTags();
				// Each tag is scanned twice: first for type="root", then for its "id". The id is
				// used only if some "type" attribute equals "root".
				for (int i = 0; tags != null && i < tags.size(); i++) {
					boolean foundRoot = false;	
					Tag tag = (Tag) tags.get(i);
					Vector attributes = tag.getAttrList();
					//then find those whose attribute:
					//	"type" =" root" 
					for (int j = 0; attributes != null && j < attributes.size(); j++) {
						TagAttribute a =
							(TagAttribute) attributes.get(j);
						if (a != null && a.getName() != null && a.getName().equals("type")) { //$NON-NLS-1$
							// getValue() is dereferenced before the null test below, so a null
							// attribute value throws rather than being skipped.
							String value = a.getValue().toString();
							
							if (value != null && value.equals("root")) { //$NON-NLS-1$
								foundRoot = true;
							}
						}
					}
					
					if (foundRoot) {
						//	and then get its corresponding attribute: 
						//	"id" = " context name" 
						for (int j = 0; attributes != null && j < attributes.size(); j++) {
							TagAttribute a =
								(TagAttribute) attributes.get(j);
							if (a != null && a.getName() != null && a.getName().equals("id")) { //$NON-NLS-1$
								String contextName = a.getValue().toString();
					
								if (contextName != null) {
									// Called once per "id" attribute on a root tag, so a tag with
									// several ids creates several contexts.
									ContextFactory.createContext(contextName);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				throw new BTTInitException(e);
			}
			// Reached only when no exception was thrown, so a failed initialize leaves inited and
			// instance at their earlier values.
			inited = true;
			instance = this;

	}
	
	
		/**
		 * Re-runs initialize on the last successfully initialized instance with the stored
		 * settings. It throws if initialize has never succeeded.
		 */
		public static void reinitialize() throws BTTInitException {
			if(instance != null)
				instance.initialize(settings);
			else
				throw new BTTInitException("Context has not been initialized."); //$NON-NLS-1$
			
		}
	
	
}
