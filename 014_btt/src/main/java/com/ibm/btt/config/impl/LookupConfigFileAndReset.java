package com.ibm.btt.config.impl;

import com.ibm.btt.config.InitManager;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class LookupConfigFileAndReset {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted "
            + "Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp."
            + " 2007, 2008 All Rights Reserved. " + "US "
            + "Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    public LookupConfigFileAndReset() throws Exception {
        // Creating an instance runs the same lookup and reset as the static method, so exceptions
        // from InitManager.reset surface from the constructor.
        reset();
    }

    private static boolean isInitialized = false;

    public static void reset() throws Exception {
        if (isInitialized) {
            System.out.println("BTT is already initialized");
        } else {
            Context initCtx = null;
            String iniPath = null;
            String defaultPath = "jar:///btt.xml";
            String msg = null;
            try {
                // If the InitialContext cannot be created, the NamingException is printed and
                // InitManager.reset is not called at all.
                initCtx = new InitialContext();

                try {
                    try {
                        iniPath = (String) initCtx
                                .lookup("cell/persistent/comp/env/bttConfigPath");
                        msg = "Using bttConfigPath: \"" + iniPath + "\" from " +
                                "\"" +
                                "cell/persistent/comp/env/bttConfigPath" +
                                "\" defined in WAS name space";
                        System.out.println(msg);
                    } catch (Exception e) {
                        // Reached only when the first lookup throws. If this one throws too, the
                        // empty outer catch leaves iniPath null, so the default is used.
                        iniPath = (String) initCtx
                                .lookup("java:comp/env/bttConfigPath");
                        msg = "Using bttConfigPath: \"" + iniPath + "\" from " +
                                "\"" +
                                "java:comp/env/bttConfigPath" +
                                "\" defined in project description file";
                        System.out.println(msg);
                    }
                } catch (Exception e) {
                }
                // fall back to the default path when no lookup succeeded
                if (null == iniPath) {
                    iniPath = defaultPath;
                    msg = "Using default bttConfigPath" + iniPath;
                    System.out.println(msg);
                }
                // Receives whichever of the three paths won.
                InitManager.reset(iniPath);
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
    }
}
