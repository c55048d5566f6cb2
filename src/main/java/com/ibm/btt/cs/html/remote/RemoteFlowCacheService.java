package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DSEException;

/**
 * Service interface for share memory implement
 * 
 * 
 */
public interface RemoteFlowCacheService {
    /**
     * Contracts only; callers obtain the configured implementation through
     * RemoteFlowCacheServiceFactory, which caches one instance per class loader.
     */
    public static final String COPYRIGHT = "ExampleVendor(R) Multichannel Bank Transformation Toolkit " 
        + "Source Materials " 
        + "Copyright(C) 2013 - 2017 Example Vendor Ltd. - "
        + "All Rights Reserved Highly Confidential Material - All Rights Reserved " 
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
        + "WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " 
        + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
        + "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0100 ";    

    /**
     * Put data to share memory.
     * @param key
     *            key under which the data is stored
     * @param data
     * @throws DSEException
     */
    public void put(String key, Object data) throws DSEException;

    /**
     * Look up the data stored with the specific key
     * @param flowKey
     * @return
     */
    public Object get(String flowKey) throws DSEException;

    /**
     * Delete the value of the aim key 
     * @param flowKey
     * @throws DSEException
     */
    public void remove(String flowKey) throws DSEException;
}
