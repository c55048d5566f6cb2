/*
 * Reports an invalid client request as a DSECSException with severity "HARMLESS" and a null code,
 * so the caller supplies only the message.
 */
package com.ibm.btt.clientserver;

/**
 * Exception thrown when an invalid request is made by client.
 */
public class DSECSInvalidRequestException extends DSECSException {

  /**
   * Class Constructor
   * 
   * @param aMessage
   *          the message
   */
  public DSECSInvalidRequestException(String aMessage) {

    // The severity is fixed here, so callers cannot choose another one for this type.
    super("HARMLESS", null, aMessage);
  }

  /**
   * This is a constant expression, so classes that read it get the text inlined at compile time.
   */
  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 1998 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
