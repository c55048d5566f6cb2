/*
 * Defines one generic step: execute takes a context of any type, returns a result of any type and
 * may throw a checked exception that the implementer chooses.
 */
package com.ibm.btt.command;

public interface Command<ContextType, ReturnType, E extends Exception> {

  /**
   * The type parameter E lets an implementation declare a specific checked exception instead of
   * plain Exception.
   */
  ReturnType execute(ContextType context) throws E;

  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2008 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";

}
