/*
 * Hands out one shared InvokerCache per type code: 0 for bean invokers, 1 for proxied EJB objects
 * and 2 for EJB home lookups. Each instance is created on its first request and reused afterwards.
 * An unknown code yields null.
 */
package com.ibm.btt.cs.invoker.cache;

public class InvokerCacheFactory {

	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp ";

	public final static int BEAN_INVOKER_CACHE = 0;
	public final static int BEAN_INVOKER_PROXY_CACHE = 1;
	public final static int EJBHOME_CACHE = 2;

	static private BeanInvokerCache biCache = null;
	static private BeanInvokerProxyCache bipCache = null;
	static private EJBHomeCache homeCache = null;

	public static InvokerCache getInstance(int type) {

		InvokerCache cache = null;

		switch (type) {

			case BEAN_INVOKER_CACHE :
				// The result is typed as InvokerCache, so reaching the lookup methods needs a cast
				// to the concrete class created here. For example, type 1 gives a
				// BeanInvokerProxyCache.
				if (biCache == null) {
					biCache = new BeanInvokerCache();
				}
				cache = biCache;
				break;

			case BEAN_INVOKER_PROXY_CACHE :
				if (bipCache == null) {
					bipCache = new BeanInvokerProxyCache();
				}
				cache = bipCache;
				break;

			case EJBHOME_CACHE :
				if (homeCache == null) {
					homeCache = new EJBHomeCache();
				}
				cache = homeCache;
				break;
		}

		return cache;

	}

}
