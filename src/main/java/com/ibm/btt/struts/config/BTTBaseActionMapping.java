/*
 * Extends a Struts action mapping with extra string settings (context ids, a conditions id, a
 * validator name and a process context mapper id) and a table of BTTMapConfig entries. Every
 * setter except setValidator refuses changes once the inherited configured flag is set. Values
 * must therefore be set while the mapping is being built, before Struts freezes it.
 * getConditionsConfig resolves conditionsID through the owning BTTModuleConfig, so it only works
 * once the mapping belongs to such a module.
 */
package com.ibm.btt.struts.config;

import java.util.Hashtable;

import org.apache.struts.action.ActionMapping;

/**
 * BTTBaseActionMapping extends <code>org.apache.struts.action.ActionMapping</code>
 * for the purposes of providing context mapping for the data exchange between
 * struts action and process.
 *
 * @see ActionMapping
 * 
 */
public class BTTBaseActionMapping extends ActionMapping {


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

	private String context = null;

	private String validator = null;
	private String conditionsID = null;
	private String mapToContext = null;
    /**
     * Unlike the other fields, which default to null, this one starts as the empty string, so
     * callers that read it before it is set get "" rather than null.
     */
    private String actionContext = "";
	private String mapFromContext = null;

    private String processCtxMapper = null;

    /**
     * Holds BTTMapConfig entries keyed by the composite string built in addBTTMapConfig; as a
     * Hashtable it accepts neither null keys nor null values.
     */
    protected Hashtable bttMaps = new Hashtable();

	
	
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
	public BTTBaseActionMapping() {
		super();
	}
	
// ------------------------------------------------------------------------
//  purpose:  setContext method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setContext(String context) {
		// The configured flag is inherited from the Struts action config and is set when that
		// config is frozen; after that every guarded setter throws instead of changing the
		// mapping.
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.context = context;
	}

// ------------------------------------------------------------------------
//  purpose:  getConditionsID method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getConditionsID() {
		return conditionsID;
	}

// ------------------------------------------------------------------------
//  purpose:  setConditionsID method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setConditionsID(String conditionsID) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.conditionsID = conditionsID;
	}

// ------------------------------------------------------------------------
//  purpose:  getMapFromContext method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getMapFromContext() {
		return mapFromContext;
	}

// ------------------------------------------------------------------------
//  purpose:  getMapToContext method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getMapToContext() {
		return mapToContext;
	}

// ------------------------------------------------------------------------
//  purpose:  setMapFromContext method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setMapFromContext(String mapFromContext) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.mapFromContext = mapFromContext;
	}

// ------------------------------------------------------------------------
//  purpose:  setMapToContext method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------
	public void setMapToContext(String mapToContext) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.mapToContext = mapToContext;
	}

// ------------------------------------------------------------------------
//  purpose:  getContext method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getContext() {
		return context;
	}

// ------------------------------------------------------------------------
//  purpose:  getValidator method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getValidator() {
		return (validator);
	}

// ------------------------------------------------------------------------
//  purpose:  setValidator method
//  
//  @param String
//  @throws
// ------------------------------------------------------------------------

	public void setValidator(String value) {
		validator = value;
	}

// ------------------------------------------------------------------------
//  purpose:  addBTTMapConfig method
//  
//  @param BTTMapConfig
//  @throws
// ------------------------------------------------------------------------
    public void addBTTMapConfig(BTTMapConfig config){
        if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
        // The key is the config's key, result and forward joined by dots: key "acct", result "ok"
        // and forward "done" give "acct.ok.done", and an unset BTTMapConfig gives "..". A second
        // config with the same three parts replaces the first, and a null config throws
        // NullPointerException.
        bttMaps.put(config.getKey() + "." + config.getResult() + "." + config.getForward(), config);
    }

// ------------------------------------------------------------------------
//  purpose:  findBTTMap method
//  
//  @param String
//  @return BTTMapConfig
//  @throws
// ------------------------------------------------------------------------
    public BTTMapConfig findBTTMap(String partKey) {
        // partKey must be the full composite string, for example "acct.ok.done"; no partial or
        // wildcard matching is done, and a key with no entry returns null.
        return (BTTMapConfig)bttMaps.get(partKey);
    }

// ------------------------------------------------------------------------
//  purpose:  findBTTMaps method
//  
//  @return Hashtable
//  @throws
// ------------------------------------------------------------------------
	public Hashtable findBTTMaps() {
		// Returns the live table rather than a copy, so entries added through it skip the frozen
		// check in addBTTMapConfig.
		return bttMaps;
	}

// ------------------------------------------------------------------------
//  purpose:  getConditionsConfig method
//  
//  @return ConditionsConfig
//  @throws
// ------------------------------------------------------------------------
	public ConditionsConfig getConditionsConfig() {
		// With no conditions id set, returns null without touching the module config.
		if (getConditionsID() == null)
			return null;
		// Requires the owning module config to be a BTTModuleConfig, as BTTModuleConfigFactory
		// creates; otherwise the cast throws ClassCastException. An id the module does not know
		// makes findConditionsConfig throw a RuntimeException instead of returning null.
		return (
			(
				(BTTModuleConfig) this
					.getModuleConfig())
					.findConditionsConfig(
					getConditionsID()));
	}

	public String getProcessCtxMapper() {
		return processCtxMapper;
	}

	public void setProcessCtxMapper(String processCtxMapper) {
        if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.processCtxMapper = processCtxMapper;
	}

	public String getActionContext() {
		return actionContext;
	}

	public void setActionContext(String actionContext) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.actionContext = actionContext;
	}

}
