/*
 * Pools BeanInvoker objects in one static Hashtable that maps each request ID to a Vector of
 * invokers, so every instance of this class shares the same pool. putBeanInvokerIntoCache appends
 * to the end of a request's Vector, and createBeanInvokerFromCache removes from index 0, so
 * invokers come back in the order they were stored. clear empties the pools for all requests, and
 * clear(String) drops the whole Vector for one request ID.
 */
package com.ibm.btt.cs.invoker.cache;

import com.ibm.btt.cs.invoker.base.BeanInvoker;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches bean invokers, grouped by request ID.
 */
public class BeanInvokerCache implements InvokerCache{

    private final static String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp ";

    private static Hashtable cache = new Hashtable();

    public BeanInvokerCache() {
        super();
    }

    /**
     * Takes the first cached invoker for the request ID out of the cache,
     * or returns null if there is none.
     */
    public BeanInvoker createBeanInvokerFromCache(String requestID) {
        BeanInvoker obj = null;
        
        // When the request ID is absent, the method returns null without taking the lock. The
        // empty Vector left after the last invoker is removed also yields null.
        if (cache.containsKey(requestID)) {
            synchronized (cache) {
                Vector vector = (Vector)cache.get(requestID);
                if (vector != null && vector.size() > 0) {
                    obj = (BeanInvoker)vector.get(0);
                    vector.remove(0);
                }
            }
        }
        
        return obj;
    }

    /**
     * Adds the invoker to the cache under its request ID.
     */
    public void putBeanInvokerIntoCache(BeanInvoker bi) {
        if (bi == null) {
            return;
        }

        // Hashtable does not accept null keys, so an invoker whose request ID is null raises
        // NullPointerException at the containsKey check.
        String requestID = bi.getRequestID();
        if (cache.containsKey(requestID)) {
            synchronized (this) {
                Vector vector = (Vector)cache.get(requestID);
                vector.add(bi);
                cache.put(requestID, vector);
            }
        } else {
            synchronized (this) {
                Vector vector = new Vector();
                vector.add(bi);
                cache.put(requestID, vector);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.cache.InvokerCache#clear()
     */
    @Override
    public void clear() {
        cache.clear();
    }

	/* (non-Javadoc)
	 * @see com.ibm.btt.cs.invoker.cache.InvokerCache#clear(java.lang.String)
	 */
	@Override
	public void clear(String requestId) {
		cache.remove(requestId);
	}

}
