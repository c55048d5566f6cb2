/*
 * An exception derived from DSEException that also carries a reply's formatted data and the name
 * of its reply format; both constructors store these two values, and the second also passes an
 * underlying cause to the superclass.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEException;

/**
 * Exception that carries the formatted reply data and the name of the
 * reply format along with the error.
 */

public class DSEReplyErrorException
    extends DSEException {

  private static final String COPYRIGHT =
  "Licensed Materials - Property of IBM "
      + "Restricted Materials of IBM 5724-H82 "
      + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
      + "US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA "
      + "ADP Schedule Contract with IBM Corp ";

  /**
   * Public and not final, so callers can read or replace these fields directly, and the getters
   * then return the replaced value.
   */
  public String formattedData;
  public String replyFormatName;

  /**
   * The reason and both messages go to DSEException unchanged; the two reply values are stored as
   * given, including null.
   */
  public DSEReplyErrorException(String reason,
                                String short_message,
                                String long_message,
                                String formattedData,
                                String replyFormatName) {
    super(reason,short_message,long_message);
    this.formattedData = formattedData;
    this.replyFormatName = replyFormatName;
  }

  
  public String getFormattedData() {
    return formattedData;
  }


  public String getReplyFormatName() {
    return replyFormatName;
  }
	

  /**
   * Same as above, with the error that caused the failure.
   */
  public DSEReplyErrorException(String reason,
                                String short_message,
                                String long_message,
                                String formattedData,
                                String replyFormatName,
                                Throwable error) {
    // The cause goes to the superclass together with the three texts.
    super(reason,short_message,long_message,error);
    this.formattedData = formattedData;
    this.replyFormatName = replyFormatName;
  }
}
