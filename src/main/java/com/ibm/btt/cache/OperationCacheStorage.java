package com.ibm.btt.cache;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.OperationRepliedEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every time operation can have its corresponding context stored in Cache.
 * This class supply the registry of all context created.
 */
public class OperationCacheStorage {

	public final static String COPYRIGHT = "Example Toolkit Source Materials - All Rights Reserved";

	private static final BTTLog logger = BTTLogFactory.getLog("#OP_CACHE");

	private static final String KEY_CACHE = "cache";

	private int CacheSize = 500;
	private LinkedHashMap<String, CacheObject> cache;

	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * constructor with default 500 cache size
	 */
	public OperationCacheStorage() {
		this(-1);
	}

	/**
	 * constructor with cache size specified
	 * @param ai_size cache size, values not greater than 0 keep the default
	 */
	public OperationCacheStorage(int ai_size) {
		// initialize configured cache size
		if ( ai_size > 0 ) this.CacheSize = ai_size;
		// Access-order map with capacity sized so CacheSize entries never trigger a rehash.
		// Example: 500 / 0.75 rounds up to 667, plus 1 gives 668.
		cache = new LinkedHashMap<String, CacheObject>(
				(int)(Math.ceil(CacheSize / 0.75f) + 1), 0.75f, true) {
			private static final long serialVersionUID = -8553057546059188083L;
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, CacheObject> paramEntry) {
				// Once size passes CacheSize the least recently accessed entry is dropped; the
				// constructor always keeps CacheSize positive.
				if(OperationCacheStorage.this.CacheSize > 0)
					return size() > OperationCacheStorage.this.CacheSize;
				else
					return false;
			}
		};
	}

	/**
	 * 取出缓存的操作
	 */
	public CacheObject get(BTTOperation a_operation) {
		try {
			if (logger.doDebug()) {
				logger.debug("Use operation context cache: " + a_operation.getName());
			}
			// The map is in access order, so even a read changes its structure and has to run
			// under the lock.
			lock.lock();
			String ls_key = createKey(a_operation);
			if(! cache.containsKey(ls_key)) return null;
			CacheObject l_cache = cache.get(ls_key);
			if(null == l_cache)
				return null;
			// Expired entries are removed only when read, so an unread expired entry stays until
			// evicted by size.
			if (l_cache.isExpired(a_operation.getCacheExpires())) {
				if (logger.doDebug()) {
					logger.debug("Cache expired: " + a_operation.getName());
				}
				cache.remove(ls_key);
				return null;
			} else {
				if (logger.doDebug()) {
					logger.debug("Use existing cache: " + a_operation.getName());
				}
				return l_cache;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 保存操作类型数据
	 * @param a_operation
	 * @param a_last_event last replied event of the operation
	 */
	public void put(BTTOperation a_operation, OperationRepliedEvent a_last_event) {

		if(null != a_operation) {
			try {
				lock.lock();
				if (logger.doDebug()) {
					logger.debug("Store cache: " + a_operation.getName());
				}
				// Stores a reference to the operation's current context, not a copy; later changes
				// to it show up in the cache.
				CacheObject l_cache = CacheObject.newInstance()
						.setContext(a_operation.getContext())
						.setEvent(a_last_event);
				cache.put(createKey(a_operation), l_cache);
			} finally {
				lock.unlock();
			}
		} else {
			if(logger.doError())
				logger.error("Operation instance should not be null");
		}//end

	}//end put

	private String createKey(BTTOperation a_operation) {
		// Key is "cache.<processor>.<name>", or "cache.<name>" without processor, so equal names
		// under different processors do not collide.
		return KEY_CACHE
				+ ((null != a_operation.getOwnerProcessor()) ?
						"." + a_operation.getOwnerProcessor() : "")
				+ "." + a_operation.getName();
	}//end createKey

}//end OperationCacheStorage
