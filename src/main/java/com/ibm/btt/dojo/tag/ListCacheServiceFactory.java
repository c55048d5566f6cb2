package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.channel.ChannelInitializer;

/**
 * The {@code ListCacheServiceFactory} class provides methods to obtain an {@code IListCacheService}
 * instance.
 */
public class ListCacheServiceFactory {
    /**
     * Copyright declaration
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2015 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
  
    /** the shared {@code IListCacheService} instance */
    private static IListCacheService listCacheService = null;     

    /**
     * Returns an instance of {@code IListCacheService}. If one has already
     * been initialized, it is returned when this method is called.
     * 
     * @return 
     *         An initialized instance of {@code IListCacheService}.
     *          
     * @throws DSEException 
     *         The implementation class is not configured or fails to be created.
     */
    public static synchronized IListCacheService getCache() throws DSEException {
        // The instance is created once and shared by every caller; the method is synchronized so
        // two first calls cannot each build one.
        if(listCacheService != null) {
            return listCacheService;
        }
        
        // Read the implementation class name from the settings
        String implClassName = (String) ChannelInitializer.getSettings()
                .tryGetValueAt("HTMLClient.listCacheService.implClass"); //$NON-NLS-1$
        
        // Without the setting there is no class to load, so failing here names the missing
        // configuration key instead of a later class loading error.
        if(implClassName == null) {
            throw new DSEException(" listCacheService.implClass should be defined in btt.xml"); //$NON-NLS-1$
        }

        // Any failure to load, instantiate or cast the class leaves the field null, so the next
        // call tries again.
        try {
            listCacheService = (IListCacheService) BTTClassLoader.loadClass(implClassName).newInstance();
        } catch (Exception e) {
            throw new DSEException("Initialize listCacheService.implClass " + implClassName + " fail", e); //$NON-NLS-1$ $NON-NLS-2$
        }
        
        return listCacheService;
    }
}
