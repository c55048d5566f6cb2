package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * BTTProcessCtxMapperConfig implements <code>java.io.Serializable</code>
 * for the purposes of encapsulating the context maps to process context.
 *
 * @see Serializable
 * 
 */
public class BTTProcessCtxMapperConfig implements Serializable {

// -----------------------------------------------------------IMPLEMENTATION-
//
//  Member variables
//	
// -----------------------------------------------------------
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private String id;

	private Hashtable ctxMaps;

// -----------------------------------------------------------IMPLEMENTATION-
//
//  Constructors
//	
// -----------------------------------------------------------
	
// ------------------------------------------------------------------------
//  purpose:  Constructor
//  
//  @throws
// ------------------------------------------------------------------------
	public BTTProcessCtxMapperConfig() {
		super();

		// The id starts as "", so a mapper config added before setId is stored under "".
		id = "";
		ctxMaps = new Hashtable();
	}

// -----------------------------------------------------------IMPLEMENTATION-
//
//  BTTProcessCtxMapperConfig methods
//	
// -----------------------------------------------------------
	

// ------------------------------------------------------------------------
//  purpose: getId method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getId() {
		return id;
	}

// ------------------------------------------------------------------------
//  purpose: setId method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setId(String id) {
		this.id = id;
	}


// ------------------------------------------------------------------------
//  purpose: addBTTContextMapItem method
//  
//  @param BTTContextMapItemConfig
//  @throws
// ------------------------------------------------------------------------
	public void addBTTContextMapItem(BTTContextMapItemConfig config){
		// Items are keyed by their "to" target, so two items that write to the same target replace
		// each other. A null "to" throws a NullPointerException in the Hashtable.
		ctxMaps.put(config.getTo(), config);
	}

// ------------------------------------------------------------------------
//  purpose: removeBTTContextMapItem method
//  
//  @param BTTContextMapItemConfig
//  @throws
// ------------------------------------------------------------------------
	public void removeBTTContextMapItem(BTTContextMapItemConfig config){
		// Removes by the "to" value alone, so any item with that target is removed, not only this
		// instance.
		ctxMaps.remove(config.getTo());
	}

// ------------------------------------------------------------------------
//  purpose: findContextMaps method
//  
//  @return Hashtable
//  @throws
// ------------------------------------------------------------------------
	public Hashtable findContextMaps(){
		// Returns the live table, keyed by "to", with item configs as values.
		return ctxMaps;
	}

}
