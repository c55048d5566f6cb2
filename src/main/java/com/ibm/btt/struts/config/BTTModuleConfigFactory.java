/*
 * Makes Struts build a BTTModuleConfig instead of the default module config. Every module created
 * through this factory therefore carries the BTT containers and satisfies the cast in
 * BTTBaseActionMapping.getConditionsConfig.
 */
package com.ibm.btt.struts.config;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.DefaultModuleConfigFactory;

/**
 * BTTModuleConfigFactory
 * 
 */
public class BTTModuleConfigFactory extends DefaultModuleConfigFactory {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	// ------------------------------------------------------------------------------
    // createModuleConfig constructs a BTTModuleConfig for the given prefix. 
	// ------------------------------------------------------------------------------
    public ModuleConfig createModuleConfig(String prefix) {
        // The prefix is passed unchanged to the Struts base class.
        return new BTTModuleConfig(prefix);
    }
}
