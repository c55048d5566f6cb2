package com.ibm.btt.struts.config;

/**
 * BTTMapConfig
 * for the purposes of encapsulating configurations of ActionMapping to output mapping configs
 * for struts action to process data exchange.
 * 
 */
public class BTTMapConfig {

    private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM "
                    + "Restricted Materials of IBM 5724-H82 "
                    + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
                    + "US Government Users Restricted Rights - Use, duplication or "
                    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * All three parts default to "", so an unset part still adds an empty segment to the dotted
     * key, e.g. "acct..show".
     */
    private String result = "";
    private String key = "";
    private String forward = "";

    /**
     * Constructor for BTTMapConfig.
     */
    public BTTMapConfig() {
        super();

    }

    //-----------------------------------------------------
    //  BTTMapConfig methods
    //  
    //-----------------------------------------------------

    public String getResult() {
        return result;
    }

    /**
     * Sets the result.
     * @param result The result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the forward.
     * @return String
     */
    public String getForward() {
        return forward;
    }

    /**
     * Returns the key.
     * @return String
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the forward.
     * @param forward The forward to set
     */
    public void setForward(String forward) {
        this.forward = forward;
    }

    /**
     * Sets the key.
     * @param key The key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

}
