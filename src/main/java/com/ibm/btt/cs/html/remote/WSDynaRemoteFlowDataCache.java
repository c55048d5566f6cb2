package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.JavaExtensions;

/**
 * Dynamic Cache Service holding the data of remote flows
 * 
 *
 */

public class WSDynaRemoteFlowDataCache extends WSDynaCacheService {
    /**
     * Singleton cache for remote flow data; entries live for cacheTimeOut seconds and are consumed
     * on first read.
     */
    public static final String COPYRIGHT = "ExampleVendor(R) Multichannel Bank Transformation Toolkit " 
        + "Source Materials " 
        + "Copyright(C) 2010 - 2017 Example Vendor Ltd. - "
        + "All Rights Reserved Highly Confidential Material - All Rights Reserved " 
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
        + "WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " 
        + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
        + "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0100 ";
    private final String NO_CACHE_MSG = 
        "You can not access the WebSphere cache to retrieve the data. "
        + "Please believe in the application server environment with the cache name ";
    /**
     * Default timeout for cache
     * */
    private Integer cacheTimeOut = 60;
    /**
     * The singleton is built with the one-argument constructor, so the no-argument constructor's
     * setTimeToLive step does not run for it.
     */
    private static final long serialVersionUID = 9090093258804892731L;
    /**
     * Singleton of this bean
     */
    private static WSDynaRemoteFlowDataCache instance = 
        new WSDynaRemoteFlowDataCache("services/cache/distributedmap");

    /**
     * Returns singleton of this bean
     */
    public static WSDynaRemoteFlowDataCache getInstance() {
        return instance;
    }

    /**
     * Lookup the dynamic cache name
     * 
     * @param jndiCacheName
     */
    private WSDynaRemoteFlowDataCache(String jndiCacheName) {
        // Leaves cacheTimeOut at its initializer of 60 and does not touch the map's own time to
        // live.
        super(jndiCacheName);
    }

    /**
     * Constructor using the default cache name
     */
    private WSDynaRemoteFlowDataCache() {
        // Calls setTimeToLive on dataStore without a null check, so this constructor throws if the
        // JNDI lookup failed.
        super("services/cache/distributedmap");
        // retrieves the cache timeout
        cacheTimeOut = getCacheTimeOut();
        // This method is used to set the minimum time the object
        // will be resident in the cache from the last access.
        dataStore.setTimeToLive(cacheTimeOut);
    }

    /**
     * Insert a new object in the Cache of Dynamic Websphere. IMPORTANT: The
     * parameter "key" must be unique in JVM, its generated from
     * JavaExtensions.getAlphaUniqueCode()
     * 
     * @param key
     *            String
     * @param object
     *            Object
     * @return key String
     */
    @Override
    public String putObject(String key, Object object) {
        // Throwable is caught so a cache failure never escapes to the flow; the key is still
        // returned even if the put failed.
        try {
            if (dataStore == null) {
                if (logger.doError()) {
                    logger.error(NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME,
                            new Exception());
                }
                return null;
            }
            // Check if the key has been collected for adding the object with
            // JavaExtensions.getAlphaUniqueCode()
            if (key == null) {
                key = JavaExtensions.getAlphaUniqueCode();
            }
            // converts the object to a byte array
            byte[] serializedData = serialize(object);
            // Passes priority 1, cacheTimeOut as both time to live and inactivity time (60 seconds
            // by default), sharing policy 1 and no dependency ids.
            dataStore.put(key, serializedData, 1, getCacheTimeOut().intValue(),
                    getCacheTimeOut().intValue(), 1, null);
            if (logger.doDebug()) {
                logger.debug(
                        "Established  dynamic cache for remote flow key: " + key);
            }
        } catch (Throwable e) {
            if (logger.doError()) {
                logger.error("Error inserting  for remote cache dynamic key:" + key, e);
            }
        }
        return key;
    }

    /**
     * Get the Object from dynamic cache.
     * 
     * @param key
     *            String
     * @return Object
     */
    @Override
    public Object getObject(String key) {
        Object o = null;

        // Any failure yields null, which callers cannot tell apart from a missing or already
        // consumed key.
        try {
            if (dataStore == null) {
                if (logger.doWarn()) {
                    logger.warn("You can not access the cache of objects. " 
                        + "Check that you have defined the dynamic cache in WebSphere named "
                        + SERVICES_CACHE_JNDI_NAME);
                }
                return null;
            }
            // Gets the object from Cache uniquely one time
            byte[] byteArray = (byte[]) dataStore.remove(key);

            if (byteArray != null) {
                o = deserialize(byteArray);
                if (logger.doDebug()) {
                    logger.debug(
                            "Retrieved the value from dynamic cache for remote flow by key:" + key);
                }
            } else {
                if (logger.doError()) {
                    logger.warn("Has not found the key from the remote cache of WAS.");
                }
            }
        } catch (Throwable e) {
            if (logger.doError()) {
                logger.error(
                        "Error trying to get the data from remote dynamic cache :" + key, e);
            }
        }
        return o;
    }

    private Integer getCacheTimeOut() {
        return cacheTimeOut;
    }
}
