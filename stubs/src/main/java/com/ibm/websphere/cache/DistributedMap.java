/*
 * Stand-in for the application server's distributed-map cache (com.ibm.websphere.cache.DistributedMap),
 * which the server binds in JNDI (its default instance under services/cache/distributedmap) and no
 * public registry serves. This stand-in is a map held in one JVM: an entry put with a time to live
 * (seconds, more than 0; setTimeToLive gives the one of plain puts) is dropped once that time has
 * passed. Priority, inactivity time, sharing policy and dependency ids are not used.
 */
package com.ibm.websphere.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributedMap extends ConcurrentHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private final Map<Object, Long> expiry = new ConcurrentHashMap<Object, Long>();

	private int timeToLive = -1;

	public void setTimeToLive(int seconds) {
		timeToLive = seconds;
	}

	public Object put(Object key, Object value) {
		return put(key, value, 1, timeToLive, -1, 1, null);
	}

	public Object put(Object key, Object value, int priority, int timeToLive, int inactivityTime,
			int sharingPolicy, Object[] dependencyIds) {
		if (timeToLive > 0) {
			expiry.put(key, System.currentTimeMillis() + timeToLive * 1000L);
		} else {
			expiry.remove(key);
		}
		return super.put(key, value);
	}

	public Object get(Object key) {
		expire(key);
		return super.get(key);
	}

	public Object remove(Object key) {
		expire(key);
		expiry.remove(key);
		return super.remove(key);
	}

	private void expire(Object key) {
		Long end = expiry.get(key);
		if (end != null && end.longValue() < System.currentTimeMillis()) {
			expiry.remove(key);
			super.remove(key);
		}
	}
}
