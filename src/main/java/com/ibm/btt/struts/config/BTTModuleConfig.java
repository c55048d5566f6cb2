/*
 * Extends the Struts module configuration with BTT settings: a map of conditions sets by id, a
 * single CHA entry, a flow context entry, and containers for controllers, finals, double-click
 * handling and process context mappers. The constructor creates empty containers for the last four
 * and leaves CHA and flow context null until an add call. Most add and remove methods check the
 * inherited configured flag and throw IllegalStateException once the module is frozen; the add
 * methods for finals, double-click and process context mappers do not.
 */
package com.ibm.btt.struts.config;

import java.util.HashMap;

import org.apache.struts.config.impl.ModuleConfigImpl;

/**
 * BTTModuleConfig extends BTT specific configurations
 * from the ModuleConfigImpl.
 * 
 */
public class BTTModuleConfig extends ModuleConfigImpl {

    private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM "
                    + "Restricted Materials of IBM 5724-H82 "
                    + "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. "
                    + "US Government Users Restricted Rights - Use, duplication or "
                    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Keyed by ConditionsConfig id; as a HashMap, its iteration order is not insertion order.
     */
    protected HashMap conditionsConfigs;
    protected CHAConfig chaConfig;
    protected FlowContextConfig flowContextConfig;

    protected BTTControllersConfig bttControllersConfig;
    protected BTTFinalsConfig bttFinalsConfig;
    protected BTTDoubleClickConfig bttDoubleClickConfig;
    protected BTTProcessCtxMappersConfig processCtxMappersConfig;

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  Constructors
    //	
    // -----------------------------------------------------------

    // ------------------------------------------------------------------------
    //  purpose: Constructor
    //  
    //  @throws
    // ------------------------------------------------------------------------
    public BTTModuleConfig(String prefix) {
        super(prefix);
        conditionsConfigs = new HashMap();
        chaConfig = null;
        flowContextConfig = null;

        // Replaced as a whole by addBTTControllersConfig; until then getBTTControllerConfig
        // searches this empty container and so always returns a fresh default.
        bttControllersConfig = new BTTControllersConfig();
        bttFinalsConfig = new BTTFinalsConfig();

        bttDoubleClickConfig = new BTTDoubleClickConfig();

        processCtxMappersConfig = new BTTProcessCtxMappersConfig();
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addConditionsConfig
    //	
    // -----------------------------------------------------------
    public void addConditionsConfig(ConditionsConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // A second config with the same id replaces the first. The id is read at add time, so
        // changing it later leaves the entry under the old key.
        conditionsConfigs.put(config.getId(), config);
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  findConditionsConfigs method
    //	
    // -----------------------------------------------------------
    public ConditionsConfig[] findConditionsConfigs() {

        // Sizing the array exactly lets toArray fill and return it; the order follows the HashMap
        // and can change as entries are added.
        ConditionsConfig[] results = new ConditionsConfig[conditionsConfigs.size()];
        return (ConditionsConfig[]) conditionsConfigs.values().toArray(results);
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  findConditionsConfig method
    //	
    // -----------------------------------------------------------
    public ConditionsConfig findConditionsConfig(String conditionsID)
            throws RuntimeException {

        // A non-null id with no entry throws a RuntimeException that names the id. A null id skips
        // the check and returns whatever is stored under the null key, normally null;
        // BTTBaseActionMapping.getConditionsConfig never passes null.
        if (conditionsID != null && conditionsConfigs.get(conditionsID) == null)
            throw new RuntimeException(
                    "can not match the '"
                            + conditionsID
                            + " ',please check your struts_Config.xml");
        return (ConditionsConfig) this.conditionsConfigs.get(conditionsID);
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeConditionsConfig method
    //	
    // -----------------------------------------------------------
    public void removeConditionsConfig(ConditionsConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // Removes by the argument's id, so any entry with that id is removed even if it is a
        // different object.
        conditionsConfigs.remove(config.getId());
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addCHAConfig
    //	
    // -----------------------------------------------------------
    public void addCHAConfig(CHAConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // Only one CHA entry is held; adding another replaces it.
        chaConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addFlowContextConfig
    //	
    // -----------------------------------------------------------
    public void addFlowContextConfig(FlowContextConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // Only one flow context entry is held; a later add replaces it, and passing null clears
        // it.
        flowContextConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  findCHA method
    //	
    // -----------------------------------------------------------
    public CHAConfig findCHA() {
        return chaConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  getFlowContextConfig method
    //	
    // -----------------------------------------------------------
    public FlowContextConfig getFlowContextConfig() {
        return flowContextConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeCHAConfig method
    //	
    // -----------------------------------------------------------
    public void removeCHAConfig() {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        chaConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeFlowContextConfig method
    //	
    // -----------------------------------------------------------
    public void removeFlowContextConfig() {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        flowContextConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addBTTControllersConfig method
    //	
    // -----------------------------------------------------------
    public void addBTTControllersConfig(BTTControllersConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        bttControllersConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  findBTTControllersConfig method
    //	
    // -----------------------------------------------------------
    public BTTControllersConfig findBTTControllersConfig() {
        // Returns the held container itself, so controllers added through it appear in
        // getBTTControllerConfig lookups; it is null after removeBTTControllersConfig.
        return bttControllersConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeBTTControllersConfig method
    //	
    // -----------------------------------------------------------
    public void removeBTTControllersConfig(BTTControllersConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // The argument is not compared; whatever container is held is dropped.
        // getBTTControllerConfig then throws NullPointerException until a new container is added.
        bttControllersConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  getBTTControllerConfig method
    //	
    // -----------------------------------------------------------
    public BTTControllerConfig getBTTControllerConfig(String name) {
        // While a controllers container is present this never returns null: an unknown name yields
        // a new default BTTControllerConfig whose processor class is the BTT request processor.
        // That default is not stored, so each miss returns a new object and changes made to it do
        // not carry over to later calls.
        BTTControllerConfig controllerConfig =
                bttControllersConfig.findBTTControllerConfig(name);

        if (controllerConfig == null) {
            controllerConfig = new BTTControllerConfig();
        }

        return controllerConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeBTTFinalsConfig method
    //	
    // -----------------------------------------------------------
    public void removeBTTFinalsConfig(BTTFinalsConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        bttFinalsConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addBTTFinalsConfig method
    //	
    // -----------------------------------------------------------
    public void addBTTFinalsConfig(BTTFinalsConfig config) {
        bttFinalsConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  getBTTFinalsConfig method
    //	
    // -----------------------------------------------------------
    public BTTFinalsConfig getBTTFinalsConfig() {
        return bttFinalsConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  findBTTFinalConfig method
    //	
    // -----------------------------------------------------------
    public BTTFinalsConfig findBTTFinalConfig(String name) {
        // The name is not used; the whole finals container is returned, and a single entry is
        // found with BTTFinalsConfig.findBTTFinalConfig.
        return bttFinalsConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addBTTDoubleClickConfig method
    //	
    // -----------------------------------------------------------
    public void addBTTDoubleClickConfig(BTTDoubleClickConfig config) {
        // Replaces the default double-click settings created in the constructor.
        bttDoubleClickConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  getBTTDoubleClickConfig method
    //	
    // -----------------------------------------------------------
    public BTTDoubleClickConfig getBTTDoubleClickConfig() {
        return bttDoubleClickConfig;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeBTTDoubleClickConfig method
    //	
    // -----------------------------------------------------------
    public void removeBTTDoubleClickConfig(BTTDoubleClickConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // As with the other single-valued removes, the argument is ignored and the getter returns
        // null afterwards.
        bttDoubleClickConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  addBTTProcessCtxMappersConfig method
    //  
    // -----------------------------------------------------------
    public void addBTTProcessCtxMappersConfig(
            BTTProcessCtxMappersConfig config) {
        processCtxMappersConfig = config;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  removeprocessCtxMappersConfig method
    //  
    // -----------------------------------------------------------
    public void removeprocessCtxMappersConfig(
            BTTProcessCtxMappersConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        processCtxMappersConfig = null;
    }

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  getBTTProcessCtxMappersConfig method
    //  
    // -----------------------------------------------------------
    public BTTProcessCtxMappersConfig getBTTProcessCtxMappersConfig() {
        // Returns null after removeprocessCtxMappersConfig; otherwise returns the constructor's
        // empty container or the one most recently added.
        return processCtxMappersConfig;
    }
}
