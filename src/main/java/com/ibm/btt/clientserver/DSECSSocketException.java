/*
 * Wraps a socket failure as a DSECSException with severity "HARMLESS" and a null code. It carries
 * only the caller's message, and this constructor cannot attach a cause.
 */
package com.ibm.btt.clientserver;

/**
 * Socket Exception.
 */
public class DSECSSocketException extends DSECSException {

  /**
   * Class constructor
   * 
   * @param aMessage
   *          the message
   */
  public DSECSSocketException(String aMessage) {
    // Uses the same fixed severity and null code as the invalid-request exception.
    super("HARMLESS", null, aMessage);
  }

  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2003 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
