package com.ibm.btt.base;

/**
 * This interface defines the methods that a class must support
 * in order to be cacheable.
 */
public interface Cacheable
{
	/**
	 * Tells if this object is cacheable or not.
	 * @return true if this class is cacheable, false otherwise
	 */
	public boolean isCacheable();

	/**
	 * Returns the name of the cached object
	 */
	public String getName();

	/**
	 * Reinitialize the cacheable object.
	 */
	public void reinitialize();

}
