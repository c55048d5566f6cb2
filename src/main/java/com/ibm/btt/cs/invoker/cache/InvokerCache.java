/*
 * Common contract for the invoker caches: clear empties a cache, and clear(String) removes the
 * entries tied to one key, such as a request ID.
 */
package com.ibm.btt.cs.invoker.cache;

public interface InvokerCache {

	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2004,2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Clear all the items in the cache.
	 * 
	 */
	public void clear();

	public void clear(String key);

}
