/*
 * Implements RemoteFlowCacheService by delegating each call to the WSDynaRemoteFlowDataCache
 * singleton, which every instance shares. The delegate logs its failures and returns null instead
 * of throwing, so these methods do not raise DSEException from the cache itself.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DSEException;

/**
 * Service implement place shared memory variables.
 * 
 * 
 */
public class WSDynaRemoteFlowCacheService implements RemoteFlowCacheService {
    public static final String COPYRIGHT = "ExampleVendor(R) Multichannel Bank Transformation Toolkit " 
        + "Source Materials " 
        + "Copyright(C) 2010 - 2017 Example Vendor Ltd. - "
        + "All Rights Reserved Highly Confidential Material - All Rights Reserved " 
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
        + "WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. " 
        + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
        + "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0100 ";
    // java Object to cache
    private WSDynaRemoteFlowDataCache rfData = WSDynaRemoteFlowDataCache.getInstance();

    /*
     * @see com.ibm.btt.cs.html.remote.RemoteFlowCacheService#get(java.lang.String)
     */
    @Override
    public Object get(String flowKey) throws DSEException {
        // The delegate removes the entry as it reads it, so a second get with the same key returns
        // null.
        return rfData.getObject(flowKey);
    }

    /*
     * @see
     * com.ibm.btt.cs.html.remote.RemoteFlowCacheService#put(java.lang.String,
     * java.lang.Object)
     */
    @Override
    public void put(String flowKey, Object dataToStore) throws DSEException {
        // With a null flowKey the delegate generates a key, which this method does not return.
        rfData.putObject(flowKey, dataToStore);
    }

    /*
     * @see com.ibm.btt.cs.html.remote.RemoteFlowCacheService#remove(java.lang.String)
     */
    @Override
    public void remove(String flowKey) throws DSEException {
        // The removed value is deserialized by the base class and then dropped.
        rfData.removeObject(flowKey);

    }
}
