/*
 * Loads the format configuration into static state shared by the format code: it merges the
 * classTable entries into one class table, collects the Format61RootTagName names into a set,
 * reads the extFile stream into an externalizer built by the "format" accessor or a default one,
 * gives it the class table, links references and sets up the format cache. cleanup ends the
 * current externalizer and empties this state, and reinitialize replays the last config.
 */
package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.HashSet;
import java.util.Set;

public class FormatInitializer implements Initializer {

	private static BTTLog log = 
		BTTLogFactory.getLog(FormatInitializer.class.getName());
	private static Hashtable classTable = new Hashtable(false);
	private static KeyedCollection kc = null;
	private static Set set = new HashSet()
; 

	public void initialize(KeyedCollection config) throws BTTInitException {
		kc = config;

		try {
			// putAll merges, so entries from an earlier initialize stay until cleanup replaces the
			// table.
			Hashtable table = InitUtils.convertToClassTable((KeyedCollection)config.getElementAt("classTable"));
			classTable.putAll(table);
			String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
			
			String format61RootTagName = (String)config.tryGetValueAt("Format61RootTagName");
			if (format61RootTagName != null){
				// For "a,b" the set gets "a" and "b"; split does not trim, so "a, b" stores " b"
				// with its space.
				String[] names = format61RootTagName.split(",");
				for(int i = 0; i < names.length; i++){
					set.add(names[i]);
				}
				if (log.doInfo()){
					log.info("If root tag name is one of " + set.toString() + " will create a 61 FormatElement");
				}
			}
			else {
				if (log.doInfo()){
					log.info("You did not define any root tag name for 61 FormatElement. The key word is \"Format61RootTagName\". If you do not want to use 61 FormatElement, please ignore this information");
				}				
			}
			
			
			
			BufferedInputStream bis = InitUtils.getInputStream(fullPath);

			ExternalizerAccessor accessor = null;
			try {
				accessor = Settings.getExternalizerAccessor("format");
			} catch (DSEObjectNotFoundException e) {
				accessor = new FormatExternalizerAccessor();
			} catch (Exception e) {
				throw new BTTInitException(e);
			}
			accessor.createExternalizer("memory", bis);
			Externalizer ext = accessor.getExternalizer();
			// The externalizer receives the same static table that getClassTable returns.
			ext.setTagClassTable(classTable);
			accessor.linkReferences();
			Settings.setupFormatCache();
		} catch (DSEObjectNotFoundException e) {
			throw new BTTInitException(e);
		} catch (Exception e) {
			throw new BTTInitException(e);
		}
		// Set only after every step succeeded, so if initialize has never succeeded, reinitialize
		// throws.
		instance = this;
	}

	protected static Set getFormat61RootTagNames(){
		return set;
	}
	
	public static Hashtable getClassTable() {
		return classTable;
	}

	private static FormatInitializer instance = null;

	/**
	 * Releases the resources allocated during initialization.
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		if (FormatElement.getExternalizer() != null) {
			FormatElement.getExternalizer().end();
		}
		// The table is replaced, but the set is cleared in place, so callers holding
		// getFormat61RootTagNames see it empty.
		classTable = new Hashtable(false);
		kc = null;
		set.clear();
	}

	public static KeyedCollection getFormatConfig() {
		return kc;
	}

	public static void reinitialize() throws BTTInitException {
		if (FormatInitializer.instance != null)
			FormatInitializer.instance.initialize(kc);
		else
			throw new BTTInitException(
					"Format Element has not been initialized.");
	}
}
