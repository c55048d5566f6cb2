/*
 * Contract for one operation run on a context, returning a result or throwing E.
 */
package com.ibm.btt.command;

public interface Command<ContextType, ReturnType, E extends Exception> {
	public ReturnType execute(ContextType context) throws E;
}
