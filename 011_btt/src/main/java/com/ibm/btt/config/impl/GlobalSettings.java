/*
 * Adapts the static Settings store to the Initializer lifecycle. The configuration collection
 * passed to initialize is forwarded unchanged, and cleanup delegates without using its argument.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;

public class GlobalSettings implements Initializer{

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp ";	

	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		// The config argument is ignored here; cleanup acts on the global Settings state.
		Settings.cleanup();
	}

	public void initialize(KeyedCollection config) throws BTTInitException {
		// The whole configuration collection is handed to Settings, which holds it statically for
		// the process.
		Settings.initialize(config);
	}

}
