package com.ibm.btt.dojo.tag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The list cache of the server (setting HTMLClient.listCacheService.implClass): the values are
 * kept in memory, shared by all sessions.
 */
public class DefaultListCacheService implements IListCacheService {

	/**
	 * The map is concurrent because every session reads and writes the same instance. It rejects
	 * null keys and null values.
	 */
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}
}
