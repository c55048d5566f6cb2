/*
 * Holds an ordered list of BTTControllerConfig objects with its own frozen flag. Adds and removes
 * throw IllegalStateException once setConfigured(true) has been called, while lookups work at any
 * time. Controllers are returned in insertion order by findBTTControllerConfigs or looked up by
 * name with findBTTControllerConfig.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Vector;

public class BTTControllersConfig implements Serializable {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	protected boolean configured = false;

	/**
	 * Keeps insertion order and allows the same controller, or the same name, to appear more than
	 * once.
	 */
	private Vector BTTControllerConfigs;

	/**
	 * Constructor for BTTControllersConfig.
	 */
	public BTTControllersConfig() {
		super();
		BTTControllerConfigs = new Vector();
	}

	public void removeBTTControllerConfig(BTTControllerConfig config) {
		if (isConfigured()) {
			throw new IllegalStateException("Configuration is frozen");
		}
		// Vector.remove drops only the first matching occurrence.
		BTTControllerConfigs.remove(config); 
	}


// -----------------------------------------------------------IMPLEMENTATION-
//
//  findBTTControllerConfigs method
//	
// -----------------------------------------------------------
	public BTTControllerConfig[] findBTTControllerConfigs() {
		BTTControllerConfig[] results =
			new BTTControllerConfig[BTTControllerConfigs.size()];
		for (int i = 0; i < BTTControllerConfigs.size(); i++) {
			results[i] = (BTTControllerConfig)BTTControllerConfigs.elementAt(i);
		}
		return (results);

	}


// -----------------------------------------------------------IMPLEMENTATION-
//
//  addBTTControllerConfig method
//	
// -----------------------------------------------------------
	public void addBTTControllerConfig(BTTControllerConfig config) {
		if (isConfigured()) {
			throw new IllegalStateException("Configuration is frozen");
		}
		BTTControllerConfigs.add(config);

	}

	/**
	 * Can also clear the flag, which reopens the list to changes.
	 */
	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	/**
	 * Returns the configured.
	 * @return boolean
	 */
	public boolean isConfigured() {
		return configured;
	}

	public BTTControllerConfig findBTTControllerConfig (String name) {
		BTTControllerConfig[] results =
			new BTTControllerConfig[BTTControllerConfigs.size()];
		// Linear scan in insertion order; the first controller whose name equals the argument is
		// returned, and null is returned when none match.
		for (int i = 0; i < BTTControllerConfigs.size(); i++) {
			results[i] = (BTTControllerConfig)BTTControllerConfigs.elementAt(i);
			if (results[i].getName().equals(name))
				return results[i]; 
		}
		return null;

	}
}
