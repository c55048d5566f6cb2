package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * BTTFinalsConfig implements <code>java.io.Serializable</code>
 * for the purposes of encapsulating the final forward and final action
 * configurations in struts action navigation.
 * 
 */
public class BTTFinalsConfig implements Serializable {

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //  Member variables
    //	
    // -----------------------------------------------------------

    private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM "
                    + "Restricted Materials of IBM 5724-H82 "
                    + "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. "
                    + "US Government Users Restricted Rights - Use, duplication or "
                    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Keyed by name. A forward and an action may share a name because each type has its own table.
     */
    private Hashtable finalForwardConfigs = new Hashtable();
    private Hashtable finalActionConfigs = new Hashtable();

    // -----------------------------------------------------------IMPLEMENTATION-
    //
    //   BTTFinalsConfig methods
    //	
    // -----------------------------------------------------------

    // ------------------------------------------------------------------------
    //  purpose: removeBTTFinalConfig method
    //  
    //  @param BTTFinalConfig
    //  @throws
    // ------------------------------------------------------------------------
    public void removeBTTFinalConfig(BTTFinalConfig config) {
        // Only the types "forward" and "action" are recognised; any other type is silently
        // ignored, and a null type throws a NullPointerException.
        if (config.getType().equals("forward")) {
            finalForwardConfigs.remove(config.getName());
        }
        if (config.getType().equals("action")) {
            finalActionConfigs.remove(config.getName());
        }
    }

    // ------------------------------------------------------------------------
    //  purpose: addBTTFinalConfig method
    //  
    //  @param BTTFinalConfig
    //  @throws
    // ------------------------------------------------------------------------
    public void addBTTFinalConfig(BTTFinalConfig config) {
        // A config of an unknown type is dropped without an error; a repeated name replaces the
        // earlier entry of the same type.
        if (config.getType().equals("forward")) {
            finalForwardConfigs.put(config.getName(), config);
        }
        if (config.getType().equals("action")) {
            finalActionConfigs.put(config.getName(), config);
        }
    }

    // ------------------------------------------------------------------------
    //  purpose: findBTTFinalConfig method
    //  
    //  @param String
    //  @return BTTFinalConfig
    //  @throws
    // ------------------------------------------------------------------------
    public BTTFinalConfig findBTTFinalConfig(String name) {
        BTTFinalConfig config = null;

        // first, search the action configs to see if it can match
        config = (BTTFinalConfig) finalActionConfigs.get(name);

        // When a name exists as both types, the action entry wins.
        if (config == null) {
            // if we did not match an action config, then try the forward
            // configs
            config = (BTTFinalConfig) finalForwardConfigs.get(name);
        }

        // if config is still null, then there are no matches
        return config;
    }

    // ------------------------------------------------------------------------
    //  purpose: isFinalForward method
    //  
    //  @param String
    //  @return boolean
    //  @throws
    // ------------------------------------------------------------------------
    public boolean isFinalForward(String name) {
        // Returns false for null because Hashtable.containsKey throws on a null key.
        if (name == null)
            return false;

        return finalForwardConfigs.containsKey(name);
    }

    // ------------------------------------------------------------------------
    //  purpose: isFinalAction method
    //  
    //  @param String
    //  @return boolean
    //  @throws
    // ------------------------------------------------------------------------
    public boolean isFinalAction(String name) {
        // Returns false for null for the same reason as in isFinalForward.
        if (name == null)
            return false;

        return finalActionConfigs.containsKey(name);
    }

    // ------------------------------------------------------------------------
    //  purpose: getFinalActionConfigs method
    //  
    //  @return Hashtable
    //  @throws
    // ------------------------------------------------------------------------
    public Hashtable getFinalActionConfigs() {
        return finalActionConfigs;
    }

    // ------------------------------------------------------------------------
    //  purpose: getFinalForwardConfigs method
    //  
    //  @return Hashtable
    //  @throws
    // ------------------------------------------------------------------------
    public Hashtable getFinalForwardConfigs() {
        return finalForwardConfigs;
    }

}
