/*
 * Runs a list of commands in order against one shared context. It stops early when a result equals
 * the string "true"; otherwise it returns the last command's result.
 */
package com.ibm.btt.command;

import java.util.List;

public class CommandChain<T, T1, E extends Exception> implements Command<T, T1, E> {

  protected List<Command<T, T1, E>> commands;

  @Override
    public T1 execute(T context) throws E  {
    // A null list is a setup error. An empty list is allowed and yields null.
    if (commands == null) {
      throw new IllegalStateException("No commands specified");
    }
    T1 returnCode = null;

    // stops at the first command that returns "true"
    for (Command<T, T1, E> command : commands) {
      // An exception from a command propagates at once, and the remaining commands are not run.
      returnCode = command.execute(context);
      // String.equals is used, so a Boolean true does not stop the chain. Example: results "false"
      // then "true" return "true" and skip any third command.
      if ("true".equals(returnCode)) {
        return returnCode;
      }
    }
    return returnCode;
  }

  public List<Command<T, T1, E>> getCommands() {
    return commands;
  }

  /**
   * The list is stored as given, so later changes to it affect the next execute.
   */
  public void setCommands(List<Command<T, T1, E>> steps) {
    this.commands = steps;
  }

  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2008 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
