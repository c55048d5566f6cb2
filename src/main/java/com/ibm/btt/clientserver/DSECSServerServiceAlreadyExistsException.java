/*
 * Reports an attempt to run a second server service on one host machine. The constructor takes no
 * arguments, so severity, code and message are all fixed.
 */
package com.ibm.btt.clientserver;

/**
 * Exception thrown when a DSECSServer host machine already contains a
 * CSServerService running
 */
public class DSECSServerServiceAlreadyExistsException extends DSECSException {

  /**
   * Class Constructor
   */
  public DSECSServerServiceAlreadyExistsException() {

    // Severity is "HARMLESS" and the code is null; every instance carries this same message.
    super("HARMLESS", null,
      "A unique CSServer instance can run in a server machine");
  }

  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 1998 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
