/*
 * Holds the string keys shared by the struts module: servlet-context attribute names, context and
 * mapping keys, and forward names. The action classes read the token switch and the work-area
 * switch from the servlet context under two of these keys. They use the double-click forward name
 * after a rejected double submit, and the system-data key to pull data out of an invoker's
 * response.
 */
package com.ibm.btt.struts;

/**
 * BTTGlobals holds the global constants of the struts module.
 */

public class BTTGlobals
{
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	public static final String BTTREQUEST_PROCESSOR_KEY = "com.ibm.btt.struts.action.BTTREQUEST_PROCESSOR";
	public static final String BTTACTION_TOKEN_KEY = "com.ibm.btt.struts.BTTActionTokenList";
	public static final String BTTFLOWCONTEXT_KEY = "com.ibm.btt.struts.BTTFLOWCONTEXT";

	public static final String BTTPROCESSORID = "com.ibm.btt.struts.BTTPROCESSORID";
	public static final String BTTPARENTSWITCH = "PARENTSWITCHMAPPING";
	public static final String BTTPARENTCTX = "PARENTCTX";
	public static final String BTTPROCESSCTXMAPPER = "PROCESSCTXMAPPER";
	public static final String BTTINIFILE_KEY = "BTT_CHAINIFILE";
	/**
	 * Servlet-context attribute that must hold a Boolean; BTTBaseAction.isNeedToken reads it to
	 * decide whether any double-submit token checks run.
	 */
	public static final String BTTDOUBLECLICK_KEY = "BTT_DOUBLECLICK";
	public static final String BTTPROCESSCTXMAPPERTO = "PROCESSCTXMAPPERTO";
	public static final String BTTPROCESSCTXMAPPERFROM = "PROCESSCTXMAPPERFROM";
	/**
	 * Servlet-context attribute read as a Boolean by BTTBaseAction.isWorkAreaSupport; a missing or
	 * non-Boolean value there counts as false.
	 */
	public static final String WORKAREA = "workarea";
	/**
	 * Same string value as BTTBaseAction.USING_WORKAREA.
	 */
	public static final String USINGWORKAREA = "WorkArea.usingWorkArea";
	public static final String WSIFFORWARDOK = "ok";
	public static final String WSIFFORWARDERROR = "error";
	/**
	 * Key under which EJBSignInAction expects the system data object in the invoker's response
	 * table.
	 */
	public static final String BTTSystemData = "systemData";

	/**
	 * Key of an extra "module" string in a struts action mapping definition.
	 */
	public static final String BTTMODULNAME = "BTTMODULE";
	public static final String BTTPARENTPROCESSORID = "BTTPARENTPROCESSORID";

	/**
	 * Forward name looked up by BTTBaseAction.execute when a submit is rejected, so a mapping
	 * using token checks should define it.
	 */
	public static final String DOUBLECLICK = "doubleClick";
	public static final String DIRECTMAPPING = "directMapping";
	public static final String WRITECHANGE = "writeChange";
	public static final int randomNum = 100;

}
