package com.ibm.btt.config.impl;

import com.ibm.btt.config.InitManager;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class will lookup the file name from the initial context and initialize the InitManager.
 * 
 */
public class LookupConfigFileAndReset {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";

    /**
     * Constructor
     * 
     * @throws Exception
     */
    public LookupConfigFileAndReset() throws Exception {
        // Creating an instance only triggers the one-time static initialization. The instance
        // itself holds no state.
        reset();
    }

    /**
     * Set only after InitManager.reset returns normally, so a failed attempt leaves it false and a
     * later call tries again.
     */
    private static boolean isInitialized = false;

    /**
     * Initialize the InitManager only once.
     * 
     * @throws Exception
     */
    public static void reset() throws Exception {
        if (isInitialized == true) {
            System.out.println("BTT is already initialized");
            return;
        }

        String iniPath = null;

        // use ini file
        try {
            final String defaultPath = "jar:///btt.xml";
            Context initCtx = new InitialContext();
            try {
                iniPath = (String) initCtx.lookup("cell/persistent/comp/env/bttConfigPath");
                String msg = "Using bttConfigPath: \"" + iniPath + "\" from \""
                        + "cell/persistent/comp/env/bttConfigPath"
                        + "\" defined in WAS name space";
                System.out.println(msg);
            } catch (Exception e) {
                try {
                    iniPath = (String) initCtx.lookup("java:comp/env/bttConfigPath");
                    String msg = "Using bttConfigPath: \"" + iniPath + "\" from \""
                            + "java:comp/env/bttConfigPath"
                            + "\" defined in project description file";
                    System.out.println(msg);
                } catch (Exception e2) {
                    // neither name is bound; fall back to the default path below
                }
            }
            // Reached with null when both lookups failed or a name was bound to null.
            if (null == iniPath) {
                iniPath = defaultPath;
                String msg = "Using default bttConfigPath" + iniPath;
                System.out.println(msg);
            }
            InitManager.reset(iniPath);
            isInitialized = true;
        } catch (NamingException e) {
            e.printStackTrace();
        }

    }
}
