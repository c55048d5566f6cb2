package com.ibm.btt.sm;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This gives message related information for sm package
 */
public class Message implements Serializable
{

  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit " +
      "Source Materials Copyright(C) 2004 - 2017 Sample Vendor Co. " +
      "- All Rights Reserved Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
      "OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS " +
      "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION " +
      "OF SAMPLE VENDOR CO. 555-0100 ";

  private static final long serialVersionUID = 7738530174799740538L;

  /**
   * resource bundle holding the trace messages
   */
  private static ResourceBundle sm_traceBundle =
    ResourceBundle.getBundle("sm_trace", Locale.getDefault());

  /**
   * resource bundle holding the exception messages
   */
  private static ResourceBundle sm_exceptionBundle =
    ResourceBundle.getBundle("sm_exception", Locale.getDefault());

  /**
   * This utility method will retrieve a trace message based on a message key
   * The msg will be retrieved from sm_trace.properties.
   *
   * @param messageKey
   *          A String key which points to the desired message
   * @return A String message
   */
  public static final String getTraceMsg(String messageKey)
  throws MissingResourceException
  {
    return sm_traceBundle.getString(messageKey);
  }

  /**
   * This utility method will retrieve an exception message based on a message
   * key. The msg will be retrieved from sm_exception.properties.
   *
   * @param messageKey
   *          A String key which points to the desired message
   * @return A String message
   */
  public static final String getExceptionMsg(String messageKey)
  throws MissingResourceException
  {
    return sm_exceptionBundle.getString(messageKey);
  }

  /**
   * This utility method will retrieve exception message based on a message key
   * The message will be retrieved from sm_exception.properties.
   *
   * @param messageKey
   *          A String key which points to the desired message.
   * @return A String message.
   */
  public static String formatExceptionMsg(String messageKey)
  {
    // MessageFormat parses the text as a pattern, so single quotes are removed and doubled quotes
    // collapse; getExceptionMsg returns the raw text unchanged.
    MessageFormat messageFormat = new MessageFormat(getExceptionMsg(messageKey));
    // No arguments are passed, so any {0} placeholder stays as literal text instead of being
    // filled.
    return messageFormat.format(new Object[] {});
  }

  /**
   * This utility method will retrieve trace message based on a message key
   * The message will be retrieved from sm_trace.properties.
   *
   * @param messageKey
   *          A String key which points to the desired message.
   * @return A String message.
   */
  public static String formatTraceMsg(String messageKey)
  {
    // A missing key throws MissingResourceException from here, which this method does not declare
    // but still propagates.
    MessageFormat messageFormat = new MessageFormat(getTraceMsg(messageKey));
    return messageFormat.format(new Object[] {});
  }
}
