package com.ibm.btt.portal.base;

import com.ibm.btt.base.Constants;

/**
 * Provides common constants for a portal application.
 */
public class PortalConstants extends Constants {
  
  /**
   * The PORTLET_REQUEST and PORTLET_RESPONSE values below match the request attribute names the
   * Portlet API uses to expose the portlet request and response to servlets and JSPs that a
   * portlet includes.
   */
  private static final String COPYRIGHT =  "Licensed Materials - Property of Acme Widgets " //$NON-NLS-1$
    + "Restricted Materials of Acme Widgets " //$NON-NLS-1$
    + "5724-H82 " //$NON-NLS-1$
    + "(C) Copyright Acme Widgets 2008 All Rights Reserved. " //$NON-NLS-1$
    + "US Government Users Restricted Rights - " //$NON-NLS-1$
    + "Use, duplication or disclosure restricted by " //$NON-NLS-1$
    + "GSA ADP Schedule Contract with Acme Widgets "; //$NON-NLS-1$ 

  /**
   * The default error page key.
   */
  public static final String SETTINGSERRORPAGEKEY = "portal.errorPage"; //$NON-NLS-1$

  /**
   * The startup operation key.
   */
  public static final String SETTINGSSTARTUPOPKEY = "portal.startUpOp"; //$NON-NLS-1$

  /**
   * The base file path key.
   */
  public static final String SETTINGSFILEPATHKEY = "portal.filePath"; //$NON-NLS-1$

  /**
   * The default home page key.
   */
  public static final String SETTINGSHOMEPAGEKEY = "portal.homePage"; //$NON-NLS-1$

  /**
   * The default final state page key.
   */
  public static final String SETTINGSFINALPAGEKEY = "portal.finalStatePage"; //$NON-NLS-1$

  /**
   * The key of the minimum time between the start of duplicate requests.
   */
  public static final String MINREQUESTRESUBMITTIME = "portal.minRequestResubmitTime"; //$NON-NLS-1$

  /**
   * The double click message key.
   */
  public static final String SETTINGSDOUBLECLICKMESSAGE = "portal.doubleClickMessage"; //$NON-NLS-1$

  /**
   * The aged session message key.
   */
  public static final String SETTINGSAGINGMESSAGE = "portal.agingMessage"; //$NON-NLS-1$

  /**
   * The inconsistent processor message key.
   */
  public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE = "portal.inconsistentProcessorMessage"; //$NON-NLS-1$

  /**
   * The portlet request 
   */
  public static final String PORTLET_REQUEST = "javax.portlet.request"; //$NON-NLS-1$

  /**
   * The portlet response 
   */
  public static final String PORTLET_RESPONSE = "javax.portlet.response"; //$NON-NLS-1$

}
