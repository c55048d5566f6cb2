/*
 * Holds an invoker's id and its ordered parameter map for concrete invokers to build on, while
 * execution itself is left to subclasses. The map is stored by reference when set but handed out
 * as a fresh map when read.
 */
package com.ibm.btt.invoker;

import java.util.LinkedHashMap;

/**
 * @see com.ibm.btt.invoker.Invoker
 */
public abstract class AbstractInvoker implements Invoker {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    protected String invokerId = null;

    protected LinkedHashMap<String, Parameter> parameters = null;

    public String getId() {
        return invokerId;
    }

    public void setId(String invokerId) {
        this.invokerId = invokerId;
    }

    /**
     * Returns a shallow copy of the parameters, or null if none are set.
     * @return the copied parameters
     */
    public LinkedHashMap<String, Parameter> getParameters() {
        if(parameters == null){
            return null;
        }
        return (LinkedHashMap<String, Parameter>) parameters.clone();
    }

    public void setParameters(LinkedHashMap<String, Parameter> ip) {
        // Keeps the caller's map itself, so later changes to that map are seen by this invoker.
        this.parameters = ip;
    }
}
