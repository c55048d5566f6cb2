/*
 * Reports that a server has not been started, as a DSECSException with severity "CRITICAL" and a
 * null code; only the message comes from the caller.
 */
package com.ibm.btt.clientserver;

/**
 * Exception thrown when a server has not been started
 */
public class DSECSServerNotStartedException extends DSECSException {

  /**
   * Class Constructor
   * 
   * @param aMessage
   *          the message
   */
  public DSECSServerNotStartedException(String aMessage) {

    // Unlike the "HARMLESS" exceptions in this package, this one is marked "CRITICAL".
    super("CRITICAL", null, aMessage);
  }

  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2005 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";

}
