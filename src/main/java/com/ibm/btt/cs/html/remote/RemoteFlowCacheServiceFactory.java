/*
 * Lazily creates one shared RemoteFlowCacheService whose implementation class name is read from
 * Settings under "remoteFlowDataCacheService.ImplementClass". The class is loaded through
 * BTTClassLoader and instantiated without arguments. The result is kept in a static field, so
 * later calls return it without reading the settings again. A missing setting, or any failure
 * while loading or instantiating, is raised as DSEException.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;

/**
 * Factory for RemoteFlowCacheService. The way to manager cache for remote flow.
 *
 */
public class RemoteFlowCacheServiceFactory {
    public static final String COPYRIGHT = "ExampleVendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials "
            + "Copyright(C) 2011 - 2017 Example Vendor Ltd. - All Rights Reserved "
            + "Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
            + "WORK OF EXAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "
            + "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR LTD. 555-010-0100 ";

    /**
     * Equal to a singleton
     */
    private static RemoteFlowCacheService cacheService = null;

    /**
     * Creates and returns an object of the class
     *
     * @return RemoteFlowCacheService
     * @throws DSEException
     */
    public synchronized static RemoteFlowCacheService geShareMemory()
            throws DSEException {
        RemoteFlowCacheService rs = null;
        // implementation class name read from Settings
        String className;
        // After the first success every call returns here; because the method is synchronized, two
        // threads cannot both build an instance.
        if (cacheService != null) {
            return cacheService;
        }
        // A null value is treated as an absent setting and leads to the exception in the else
        // branch.
        if ((className = (String) Settings.getSettings().tryGetValueAt(
                "remoteFlowDataCacheService.ImplementClass")) != null) {
            try {
                // The class must implement RemoteFlowCacheService and be instantiable without
                // arguments; a failed cast is caught below like any other load failure.
                rs = (RemoteFlowCacheService) BTTClassLoader
                        .loadClass(className).newInstance();
            } catch (Exception e) {
                throw new DSEException("Initialize "
                        + "remoteFlowDataCacheService.ImplementClass" + " "
                        + className + " fail", e);
            }
        } else {
            throw new DSEException(" "
                    + "remoteFlowDataCacheService.ImplementClass"
                    + " should be defined in " + "btt.xml");
        }
        // The field is set only after success, so a failed attempt leaves it null and the next
        // call tries again.
        cacheService = rs;
        return cacheService;
    }
}
