/*
 * Reports a client/server session that was not established. Four constructors fix severity
 * "CRITICAL" and a null code, with either the default message or the caller's, and with or without
 * a cause; one more lets the caller set all three.
 */
package com.ibm.btt.clientserver;

/**
 * Exception thrown when session has not been succesfully established between
 * client and server
 */
public class DSECSSessionNotEstablishedException extends DSECSException {

  /**
   * A fixed serial version keeps serialized instances readable, instead of relying on a default
   * derived from the class shape.
   */
  private static final long serialVersionUID = 9150985945549244321L;

  /**
   * Uses the default message with severity "CRITICAL" and a null code.
   */
  public DSECSSessionNotEstablishedException() {
    super("CRITICAL", null,
      "The C/S session has not been succesfully established");
  }

  public DSECSSessionNotEstablishedException(String message) {
    super("CRITICAL", null, message);
  }

  /**
   * Keeps the default message and passes the cause to the superclass.
   */
  public DSECSSessionNotEstablishedException(Throwable t) {
    super("CRITICAL", null,
      "The C/S session has not been succesfully established", t);
  }

  public DSECSSessionNotEstablishedException(String msg, Throwable t) {
    super("CRITICAL", null, msg, t);
  }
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

  public DSECSSessionNotEstablishedException(String aSeverity, String aCode,
    String aMessage) {
    // This is the only constructor here whose severity is not fixed to "CRITICAL".
    super(aSeverity, aCode, aMessage);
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
