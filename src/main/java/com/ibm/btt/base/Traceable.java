package com.ibm.btt.base;

/**
 * This interface defines the behavior common to objects whose instance have the
 * ability to describe their internal state through a string.
 */

public interface Traceable {
  public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
      + "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
      + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
      + "555-555-0100 ";

  /**
   * Answers a string describing this Traceable.
   *
   * @return java.lang.String
   *           describing this instance
   */
  String getTraceMessage();
}
