package com.ibm.btt.struts;

public class BTTGlobals {
    private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
    /**
     * The attribute key for the BTT request processor.
     */
    public static final String BTTREQUEST_PROCESSOR_KEY = "com.ibm.btt.struts.action.BTTREQUEST_PROCESSOR";

    /**
     * The attribute key for the action token list.
     */
    public static final String BTTACTION_TOKEN_KEY = "com.ibm.btt.struts.BTTActionTokenList";

    /**
     * Prefix of the key under which the current flow context is stored.
     */
    public static final String BTTFLOWCONTEXT_KEY = "com.ibm.btt.struts.BTTFLOWCONTEXT";

    /**
     * The request attribute key under which the current processor id is stored.
     */
    public static final String BTTPROCESSORID = "com.ibm.btt.struts.BTTPROCESSORID";

    /**
     * Prefix of the session key under which the parent switch mapping is stored
     */
    public static final String BTTPARENTSWITCH = "PARENTSWITCHMAPPING";

    /**
     * Prefix of the session key under which the parent process context is stored
     */
    public static final String BTTPARENTCTX = "PARENTCTX";

    /**
     * The servlet context attribute key under which the processCtxMapper is stored
     */
    public static final String BTTPROCESSCTXMAPPER = "PROCESSCTXMAPPER";

    /**
     * The servlet context attribute key under which the .ini file name is stored
     */
    public final static String BTTINIFILE_KEY = "BTT_CHAINIFILE";

    /**
     * The servlet context attribute key under which the double-click form flag is stored
     */
    public final static String BTTDOUBLECLICK_KEY = "BTT_DOUBLECLICK";

    /**
     * Key prefix; the processor appends the parent flow id and stores the target process context
     * mapper as a request attribute under it.
     */
    public final static String BTTPROCESSCTXMAPPERTO = "PROCESSCTXMAPPERTO";

    /**
     * Key prefix; the processor appends the parent flow id and keeps the source process context
     * mapper in the session until the switch back.
     */
    public final static String BTTPROCESSCTXMAPPERFROM = "PROCESSCTXMAPPERFROM";

    /**
     * Servlet context attribute holding a Boolean; false when the settings have no usingWorkArea
     * entry or it reads "false".
     */
    public final static String WORKAREA = "workarea";

    public final static String USINGWORKAREA = "WorkArea.usingWorkArea";

    public final static String WSIFFORWARDOK = "ok";

    public final static String WSIFFORWARDERROR = "error";

    /**
     * Name under which system data is kept.
     */
    public final static String BTTSystemData = "systemData";
    
    /**
     * Session key for the current module prefix, or "default" for the unnamed module.
     */
    public final static String BTTMODULNAME= "BTTMODULE";
    
    public final static String BTTPARENTPROCESSORID= "BTTPARENTPROCESSORID";
    
    public final static String DOUBLECLICK= "doubleClick";
    
    /**
     * Servlet context attribute holding a Boolean; when true, the action form is not refreshed
     * from the context after the action runs.
     */
    public final static String DIRECTMAPPING= "directMapping";
    
    public static final int randomNum = 100;

}
