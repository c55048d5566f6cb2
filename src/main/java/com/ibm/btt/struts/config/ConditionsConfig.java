/*
 * Groups ConditionConfig entries under an id, which BTTModuleConfig uses as the map key when an
 * action mapping's conditionsID is resolved. Conditions keep their insertion order.
 * addConditionConfig and removeConditionConfig throw IllegalStateException once this class's
 * configured flag is true, while setId has no such check.
 */
package com.ibm.btt.struts.config;

import java.io.Serializable;
import java.util.Vector;

/**
 * ConditionsConfig implements <code>java.io.Serializable</code>
 * for the purposes of representing the configuration entries for a set of
 * conditions identified by an id. 
 * 
 */
public class ConditionsConfig implements Serializable {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    protected boolean configured = false;

    private String id;

    /**
     * A Vector, so duplicates are allowed and the order is the order of addConditionConfig calls.
     */
    private Vector conditions;

    /**
     * Constructor for ConditionsConfig.
     */
    public ConditionsConfig() {
        super();
        this.conditions = new Vector();

    }

    public void addConditionConfig(ConditionConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        conditions.add(config);

    }
    public void removeConditionConfig(ConditionConfig config) {
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // Removes only the first matching occurrence.
        conditions.remove(config);

    }
    public ConditionConfig[] findConditionConfigs() {

        // Returns a new array on each call, so a caller can reorder it without changing the stored
        // list.
        ConditionConfig[] results = new ConditionConfig[conditions.size()];
        for (int i = 0; i < conditions.size(); i++) {
            results[i] = (ConditionConfig) conditions.elementAt(i);
        }
        return (results);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
