package com.ibm.btt.cs.invoker.cache;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class BeanInvokerProxyCache implements InvokerCache {

	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp ";	

	/**
	 * The map is static and shared by all instances. Keys are full keys from generateKey, not bare
	 * request IDs.
	 */
	private static Hashtable cache = new Hashtable();	

	public BeanInvokerProxyCache() {
		super();
	}	

	/**
	 * Takes the first cached EJB object for the given IDs out of the cache,
	 * or returns null if there is none.
	 */
	public Object createBeanInvokerProxyFromCache(String requestID, String sessionID, String subSessionID) {		
	
		// Init bip 		
		BeanInvokerProxyBean bip = new BeanInvokerProxyBean(requestID, sessionID, subSessionID);		
		
		// Generate key for retrieval of BeanInvokerProxy bean instance
		String key = bip.generateKey();		
	
		// On a miss, or with an empty queue, bip is still the new bean, which has no EJB object,
		// so null is returned.
		if (cache.containsKey(key)) {
	
			synchronized (cache) {
	
				Vector vector = (Vector) cache.get(key);
	
				if (vector != null && vector.size() > 0) {
	
					// Must be same bip
					// All values except ejbObject should be same
	
					bip = (BeanInvokerProxyBean) vector.get(0);
	
					// The proxy is removed, so each cached proxy is returned to one caller only.
					vector.remove(0);
	
				}
	
			}
	
		}
	
		return bip.getEjbObject();
		
	}	

	/**
	 * Adds the EJB object to the cache under a key built from the given IDs.
	 */
	public void putBeanInvokerProxyIntoCache(String requestID, String sessionID, String subSessionID, Object ejbProxy) {

		// Null proxies are never stored, so a null result always means nothing was cached.
		if (ejbProxy == null) {
			return;
		}

		// Init bip 
		BeanInvokerProxyBean bip = new BeanInvokerProxyBean(requestID, sessionID, subSessionID);

		bip.setEjbObject(ejbProxy);
		// The access time is recorded but never read by this class.
		bip.setAccessTime(new Timestamp(System.currentTimeMillis()));

		// Generate key
		String key = bip.generateKey();

		if (cache.containsKey(key)) {

			synchronized (this) {

				Vector vector = (Vector) cache.get(key);

				vector.add(bip);

				cache.put(key, vector);

			}

		} else {

			synchronized (this) {

				Vector vector = new Vector();

				vector.add(bip);

				cache.put(key, vector);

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
		// The map is keyed by generateKey output, so the proxies are matched by the request ID
		// they were stored with; IDs may contain the key's dash, so a key prefix is not enough.
		synchronized (cache) {
			for (Iterator vectors = cache.values().iterator(); vectors.hasNext();) {
				for (Iterator bips = ((Vector) vectors.next()).iterator(); bips.hasNext();) {
					if (requestId.equals(((BeanInvokerProxyBean) bips.next()).getRequestID())) {
						bips.remove();
					}
				}
			}
		}
	}

 }
