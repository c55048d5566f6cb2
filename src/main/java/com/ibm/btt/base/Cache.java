package com.ibm.btt.base;

import java.io.IOException;

/**
 * This interface defines the methods of a cache. The purpose is to
 * modularize caches in such a way that the choice of which actual cache
 * implementation to use can be deferred until configuration time.
 */
public interface Cache
{
	/**
	 * Puts a new object into the cache table.
	 * @param aObject The cacheable object to be added to the cache.
	 * @exception IOException 
	 */
	public void putIntoCacheTable(Cacheable aObject) throws IOException;

	/**
	 * Gets an object from the cache table.
	 * @param aName is the name of the Object.
	 * @exception java.io.IOException
	 * @return the cached object
	 */
	public Cacheable getFromCacheTable(String aName) throws java.io.IOException;


	/**
	 * Returns the hashtable of cached objects. This hashtable should not
	 * be changed by itself. It should
	 * only be altered through the java methods public void putIntoCacheTable(Cacheable o)
	 * and public void clearCacheTable().
	 * Stated differently: Do not ever manipulate this
	 * hash table directly.
	 * If the hashtable is manipulated by yourself, then the consequences
	 * of these modifications are sadly unpredictable.
	 *
	 * @return the cache table
	 */
	public Hashtable getCacheTable();

	/**
	 * Clears the cache table.
	 * Do not ever change the hashtable from getCacheTable() directly.
	 * If the hashtable is manipulated by yourself, then the consequences
	 * of these modifications are sadly unpredictable.
	 */
	public void clearCacheTable();

	/**
	 * Gets the caching enabled/disabled flag.
	 * @return true means that caching is enabled
	 */
	public boolean isCachingEnabled();

	/**
	 * Sets the caching enabled/disabled flag.
	 * @param aFlag true means that caching will be enabled
	 */
	public void setCachingEnabled(boolean aFlag);

}
