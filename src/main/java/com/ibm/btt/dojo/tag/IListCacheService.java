package com.ibm.btt.dojo.tag;

/**
 *  Describes a cache that stores string values by key.
 */
public interface IListCacheService {
    
    /**
     * Copyright declaration
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2015 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Saves the key and the value to the cache.
     * @param key The key to store in the cache.
     * @param value The value to be stored in the cache.
     */
    public void put(String key, String value);
    
    /** 
     * Obtains a value given the key stored in the cache. 
     * @param key The key to look up in the cache.
     * @return the value corresponding to the key.
     */
    public String get(String key);
    
    /**
     * Determines whether a key exists in the cache.
     * @param key the key to be checked.
     * @return <code>true</code> if the key exists, <code>false</code> if it does not.
     */
    public boolean containsKey(String key);
}
