/*
 * Holds BTTProcessCtxMapperConfig entries keyed by id, with add, remove and lookup by id, plus
 * access to the whole table. None of the methods check a frozen flag, so changes are accepted at
 * any time.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * BTTProcessCtxMappersConfig implements <code>java.io.Serializable</code>
 * for the purposes of containing the process context map configs.
 * 
 */
public class BTTProcessCtxMappersConfig implements Serializable {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * As a Hashtable, it throws NullPointerException on a null id in an add or a lookup.
	 */
	private Hashtable processCtxMappers;

	/**
	 * Constructor for BTTProcessCtxMappersConfig.
	 */
	public BTTProcessCtxMappersConfig() {
		super();

		processCtxMappers = new Hashtable();
	}

    // ------------------------------------------------------------------------
    //  purpose: addProcessCtxMapperConfig method
    //  
    //  @param BTTProcessCtxMapperConfig
    //  @throws
    // ------------------------------------------------------------------------
	public void addProcessCtxMapperConfig(BTTProcessCtxMapperConfig config) {
		// The id is read at add time; a second config with the same id replaces the first, and a
		// config whose id was never set is stored under the empty string.
		processCtxMappers.put(config.getId(), config);
	}

    // ------------------------------------------------------------------------
    //  purpose: removeProcessCtxMapperConfig method
    //  
    //  @param BTTProcessCtxMapperConfig
    //  @throws
    // ------------------------------------------------------------------------
	public void removeProcessCtxMapperConfig(BTTProcessCtxMapperConfig config) {
		// Removes whatever entry holds the argument's id, which need not be the same object.
		processCtxMappers.remove(config.getId());
	}

// -----------------------------------------------------------IMPLEMENTATION-
//
//   findProcessCtxMapperConfig method
//	
// -----------------------------------------------------------
	public BTTProcessCtxMapperConfig findProcessCtxMapperConfig(String id) {
		return (BTTProcessCtxMapperConfig) processCtxMappers.get(id);
	}

	// ------------------------------------------------------------------------
    //  purpose: find method
    //  
    //  @return Hashtable
    //  @throws
    // ------------------------------------------------------------------------
	public Hashtable find() {
		// Returns the live table, so changes made through it affect later lookups.
		return processCtxMappers;
	}

}
