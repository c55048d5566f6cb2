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
 * Keeps a SimpleXMLTagProvider for each configured component name.
 * The provider is registered when the initialize function is called, so
 * before using the function {@link #getTagProvider(String id)} be sure to call
 * the function {@link #initialize(KeyedCollection)}.
 */
public class SimpleConfig implements Initializer {

	public static final String COPYRIGHT = "Copyright(C) Sample Corp. - All Rights Reserved";
	
	/** The tag providers by component name */
	private static Map<String, TagProvider> providers = new HashMap<String, TagProvider>();
	
	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		// Removes only the registry entry; the provider already handed out keeps its loaded tags.
		providers.remove(config.getName());
	}
	
	/**
	 * Initializes the Configuration by registering a provider for
	 * the XML file pointed by the "extFile" property of the collection passed to this method
	 * @param config The properties required for initialization 
	 * @throws BTTInitException thrown when the initialization of the XML config file fails
	 */
	public void initialize(KeyedCollection config) throws BTTInitException {
		try {
			String extFile = (String) config.getValueAt("extFile");
			// The provider is only constructed here and reads its file lazily on the first getTag
			// call, so a bad file surfaces then rather than at initialize.
			SimpleXMLTagProvider sxp = new SimpleXMLTagProvider(InitManager.getFullPath(extFile));
			// A second initialize with the same name replaces the earlier provider.
			providers.put(config.getName(), sxp);
		} catch (Exception e) {
			throw new BTTInitException(e) ;
		}
	}
	
	/**
	 * Returns the TagProvider associated with a defined name giving a 
	 * "componentName"
	 * @param componentName
	 * @return TagProvider
	 */
	public static TagProvider getTagProvider(String componentName) {
		// Returns null for a name that was never initialized or has been cleaned up.
		return providers.get(componentName);
	}

}
