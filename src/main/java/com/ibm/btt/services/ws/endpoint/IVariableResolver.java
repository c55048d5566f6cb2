package com.ibm.btt.services.ws.endpoint;

/**
 * Maps a variable name to its value.
 */
public interface IVariableResolver
{
	/**
	 * Returns the value which is transmitted by a variable that is made of variableName.
	 *
	 * @param varName is the name of a variable
	 * @return the value
	 */
	public String resolveVariable(String varName);
}
