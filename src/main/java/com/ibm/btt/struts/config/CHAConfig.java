package com.ibm.btt.struts.config;

import java.io.Serializable;

/**
 * CHAConfig implements <code>java.io.Serializable</code>
 * for the purposes of encapsulating the configuration entry for the
 * ini file name.
 * 
 */
public class CHAConfig implements Serializable {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
    /**
     * The default file name is used when the configuration gives none.
     */
    private String iniFile = "btt.xml";

    public String getIniFile() {
        return iniFile;
    }

    public void setIniFile(String iniFile) {
        this.iniFile = iniFile;
    }

}
