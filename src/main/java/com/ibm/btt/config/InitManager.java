package com.ibm.btt.config;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Constants;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.impl.DSEParser;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;

/**
 * Starts and stops the toolkit's components from the configuration file (btt.xml).
 * <p>
 * The file holds a kColl with id "components"; each of its kColls is one component, whose
 * attribute <code>Initializer</code> names the class (an {@link Initializer}) that loads it:
 * <pre>
 * &lt;kColl id="components"&gt;
 *   &lt;kColl id="settings" Initializer="com.ibm.btt.config.impl.GlobalSettings"&gt; ... &lt;/kColl&gt;
 *   &lt;kColl id="data" Initializer="com.ibm.btt.base.DataInitializer"&gt; ... &lt;/kColl&gt;
 * &lt;/kColl&gt;
 * </pre>
 * Components are initialized in file order (settings first, as every initializer reads the
 * settings) and cleaned up in reverse order.
 */
public class InitManager {

	public static final String INITIALIZER = "Initializer";

	private static String sgmlPath;

	private static boolean initialized = false;

	/**
	 * Kept parallel with configs: entry i of each belongs to the same component, and cleanUp
	 * relies on that pairing.
	 */
	private static List<Initializer> initializers = new ArrayList<Initializer>();

	private static List<KeyedCollection> configs = new ArrayList<KeyedCollection>();

	private static BTTLog getLog() {
		return BTTLogFactory.getLog(InitManager.class.getName());
	}

	/**
	 * Initializes the components from the configuration file found through JNDI
	 * (cell/persistent/comp/env/bttConfigPath, then java:comp/env/bttConfigPath), or else from
	 * jar:///btt.xml.
	 */
	public static synchronized void reset() throws BTTInitException {
		String path = null;
		String[] names = { Constants.ConfigurationFileGlobalJNDIPath, Constants.ConfigurationFileJNDIPath };
		// Stops at the first name that resolves; any lookup failure moves on to the next name.
		for (int i = 0; i < names.length && path == null; i++) {
			try {
				path = (String) new InitialContext().lookup(names[i]);
			} catch (Exception e) {
				// not bound here: try the next name
			}
		}
		// A bound but blank value also falls back to the default path.
		if (path == null || path.trim().length() == 0) {
			path = Constants.ConfigurationFileDefaultPath;
		}
		reset(path);
	}

	/**
	 * Initializes the components defined in the given configuration file; components already
	 * initialized are cleaned up first.
	 */
	public static synchronized void reset(String path) throws BTTInitException {
		// A blank path means the JNDI lookup of reset().
		if (path == null || path.trim().length() == 0) {
			reset();
			return;
		}
		// If an earlier reset failed partway, the components loaded before the failure are still
		// listed and get cleaned up here. If cleanUp throws, this reset stops and nothing new is
		// loaded.
		if (initialized || !initializers.isEmpty()) {
			cleanUp();
		}
		// Set before any component initializes, so getFullPath calls made by the initializers
		// resolve against this file.
		sgmlPath = path.trim().replace('\\', '/');
		KeyedCollection components = DSEParser.getSettings(sgmlPath);
		for (int i = 0; i < components.size(); i++) {
			DataElement element;
			try {
				element = components.getElementAt(i);
			} catch (Exception e) {
				throw new BTTInitException("cannot read component " + i + " of " + sgmlPath, e);
			}
			// Elements that are not kColls are skipped without error.
			if (!(element instanceof KeyedCollection)) {
				continue;
			}
			KeyedCollection config = (KeyedCollection) element;
			String className = (String) config.getParameter(INITIALIZER);
			if (className == null) {
				throw new BTTInitException("component \"" + config.getName() + "\" in " + sgmlPath
						+ " names no " + INITIALIZER);
			}
			Initializer initializer;
			try {
				initializer = (Initializer) BTTClassLoader.loadClass(className.trim()).newInstance();
			} catch (Exception e) {
				throw new BTTInitException("cannot create the initializer " + className + " of component \""
						+ config.getName() + "\"", e);
			}
			try {
				initializer.initialize(config);
			} catch (BTTInitException e) {
				throw new BTTInitException("component \"" + config.getName() + "\" failed to initialize", e);
			} catch (RuntimeException e) {
				throw new BTTInitException("component \"" + config.getName() + "\" failed to initialize", e);
			}
			// Only a component whose initialize returned is listed, so cleanUp never calls cleanup
			// on one that failed.
			initializers.add(initializer);
			configs.add(config);
			getLog().info("component \"" + config.getName() + "\" loaded by " + className);
		}
		initialized = true;
	}

	/**
	 * Cleans up the initialized components in reverse order.
	 */
	public static synchronized void cleanUp() throws BTTInitException {
		BTTInitException failure = null;
		// Every component gets its cleanup even when an earlier one fails. Only the first
		// BTTInitException is rethrown, after the lists are cleared.
		for (int i = initializers.size() - 1; i >= 0; i--) {
			try {
				initializers.get(i).cleanup(configs.get(i));
				getLog().info("component \"" + configs.get(i).getName() + "\" cleaned up");
			} catch (BTTInitException e) {
				if (failure == null) {
					failure = e;
				}
			}
		}
		initializers.clear();
		configs.clear();
		initialized = false;
		if (failure != null) {
			throw failure;
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * @return the path of the configuration file given to the last reset
	 */
	public static String getSgmlPath() {
		return sgmlPath;
	}

	/**
	 * Resolves a file name relative to the configuration file; absolute names (jar://, URLs,
	 * /path, X:path) are returned unchanged.
	 */
	public static String getFullPath(String fileName) {
		if (fileName == null) {
			return null;
		}
		String path = fileName.trim().replace('\\', '/');
		if (sgmlPath == null || path.startsWith("jar://") || path.startsWith("/")
				|| path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			return path;
		}
		return InitUtils.getAbsolutePath(sgmlPath, path);
	}
}
