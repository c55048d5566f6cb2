package com.ibm.btt.services.comms;

import com.ibm.btt.base.DSEException;

/**
 * This class represents an exception thrown by a Communications Server.
 *
 */

public class DSECCException extends DSEException {
  private static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM Restricted " +
      "Materials of IBM 5724-H82 (C) Copyright IBM Corp. " +
      "2007 All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure " + 
      "restricted by GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Version -> with versionUID
   */
	private static final long serialVersionUID = 8112663030998030289L;

	/**
   * Constructs a <code>DSECCException</code>.
   *
   * @param     aSeverity the severity of the exception.
   * @param     aCode the code of the exception.
   * @param     aMessage the message of the exception.
   */
  public DSECCException(String aSeverity, String aCode, String aMessage) {
    // Passes severity, code and message unchanged to DSEException; this class adds no state of its
    // own, and the severity and code values are those DSEException accepts.
    super(aSeverity, aCode, aMessage);
  }
}
