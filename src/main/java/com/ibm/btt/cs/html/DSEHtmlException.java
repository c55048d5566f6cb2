/*
 * Defines an exception for HTML-client errors that adds no state of its own, so its severity, code
 * and message are kept only by DSEException.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.DSEException;

/**
* This class defines DSEHtmlException (HTMLClient related).
*/


public class DSEHtmlException extends DSEException 
{
  private static final String COPYRIGHT =
  "Licensed Materials - Property of IBM " +
  "Restricted Materials of IBM 5724-H82 " +
  "(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
  "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Arguments go to the superclass constructor in the same order: severity, code, message.
   */
  public DSEHtmlException (String aSeverity, String aCode, String aMessage)
  {
    super(aSeverity,aCode,aMessage);
  }
}
