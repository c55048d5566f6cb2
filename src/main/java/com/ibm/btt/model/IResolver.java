package com.ibm.btt.model;

/**
 * Resolver provide Interface to resolve the "name" to get first nested name and
 * so on.
 */
public interface IResolver {
	/**
	 * Returns true if name has a nested property name.
	 */
	public boolean hasNested(String name);

	/**
	 * True when the name ends in a list index.
	 */
	public boolean isIndexed(String name);

	/**
	 * True when the name ends in a map key.
	 */
	public boolean isMapped(String name);

	public int getIndex(String name);

	public String getProperty(String name);

	public String getKey(String name);

	/**
	 * <b>&.size</b> will return <b>.size</b></> aaa[1].bbb.ccc[2] will. return
	 * bbb.ccc[2]
	 * 
	 * @param name
	 * @return
	 */
	public String remove(String name);

	/**
	 * Returns the first segment of a nested name; remove gives the rest.
	 */
	public String next(String name);
}
