/*
 * Runs a configured list of commands in order against one shared context. Stops at the first
 * command whose result equals the string "true". Otherwise it returns the last command's result,
 * or null when the list is empty. setCommands must be called before execute, because a null list
 * fails.
 */
package com.ibm.btt.command;

import java.util.Iterator;
import java.util.List;

public class CommandChain<T, T1, E extends Exception> implements
		Command<T, T1, E> {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	protected List<Command<T, T1, E>> commands;

	public T1 execute(T context) throws E {
		if (this.commands == null) {
			throw new IllegalStateException("No commands specified");
		}

		T1 returnCode = null;
		Iterator<Command<T, T1, E>> iter = this.commands.iterator();

		while (iter.hasNext()) {
			Command<T, T1, E> command = iter.next();
			returnCode = command.execute(context);
			// Only a result that is literally the String "true" stops the chain; any other value,
			// including null, lets the next command run.
			if ("true".equals(returnCode)) {
				return returnCode;
			}
		}
		return returnCode;
	}

	public List<Command<T, T1, E>> getCommands() {
		return commands;
	}

	public void setCommands(List<Command<T, T1, E>> steps) {
		this.commands = steps;
	}

}
