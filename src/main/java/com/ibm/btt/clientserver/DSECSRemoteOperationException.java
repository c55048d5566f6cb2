package com.ibm.btt.clientserver;

/**
 * Exception to be thrown at a remote (server) site when an unexpected error
 * occurs.
 */
public class DSECSRemoteOperationException extends DSECSException {

  /**
   * Severity is fixed at "HARMLESS" with no code; use the three-argument constructor to choose a
   * severity.
   */
  public DSECSRemoteOperationException(String aMessage) {
    super("HARMLESS", null, aMessage);
  }

  /**
   * Same fixed severity, with the underlying cause kept so the original failure stays visible.
   */
  public DSECSRemoteOperationException(String aMessage, Throwable t) {
    super("HARMLESS", null, aMessage, t);
  }

  /**
   * Constructor
   * 
   * @param aSeverity
   *          the severity
   * @param aCode
   *          code
   * @param aMessage
   *          the message
   */
  public DSECSRemoteOperationException(String aSeverity, String aCode,
    String aMessage) {
    // Only constructor here that lets the caller set severity and code directly.
    super(aSeverity, aCode, aMessage);
  }

  /**
   * Constant string kept in the class; no behaviour depends on it.
   */
  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2005 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
