package com.ibm.btt.clientserver;

/**
 * Exception thrown for SSL errors in the Client/Server package.
 */
public class DSECSSSLException extends DSECSException {

  /**
   * Constructor
   * 
   * @param aSeverity
   *          the severity
   * @param aCode
   *          the code
   * @param aMessage
   *          the message
   */
  public DSECSSSLException(String aSeverity, String aCode, String aMessage) {
    // Severity and code come from the caller; this is the only constructor, so every SSL failure
    // must name its severity.
    super(aSeverity, aCode, aMessage);
  }

  /**
   * Constant string kept in the class; no behaviour depends on it.
   */
  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2003 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
