package com.ibm.btt.clientserver;

/**
 * Exception thrown when execution has finished due to timeout.
 */
public class DSECSTimeoutException extends DSECSException {

  /**
   * Class Constructor
   */
  public DSECSTimeoutException() {

    // Message and "HARMLESS" severity are fixed; any identifying detail must go through setId.
    super("HARMLESS", null, "Execution has finished due to timeout");
  }

  /**
   * Null until setId is called; nothing in this class sets it, so getId may return null.
   */
  protected Integer id = null;

  /**
   * May return null when no id was assigned.
   */
  public Integer getId() {
    return id;
  }

  /**
   * Sets the id of this exception
   * 
   * @param id
   *          the id
   */
  public void setId(Integer id) {
    // Accepts null, which clears the id.
    this.id = id;
  }

  /**
   * Constant string kept in the class; no behaviour depends on it.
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
