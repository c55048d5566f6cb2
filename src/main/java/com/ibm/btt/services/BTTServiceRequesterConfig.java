package com.ibm.btt.services;

import java.util.ListResourceBundle;

/**
 * Base configuration bundle for service requesters.  Subclasses
 * supply the configuration as key-value pairs.
 *
 */
public abstract class BTTServiceRequesterConfig extends
    ListResourceBundle 
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5648-D89 "
            + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, "
            + "duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

	/** The name of the service requester class. */
    public static final String ServiceRequesterKey = "ServiceRequester"; 
	
	/** Indicates whether caching is enabled or not. */
    public static final String CachingEnabledKey = "CachingEnabled"; 
	
	/** Indicates the ServiceID of the service requester object */
    public static final String ServiceIDKey = "ServiceID"; 

	/**
	 * Required: initializeFrom(ResourceBundle) throws SERVICEERR0024F when this key is absent.
	 */
	public static final String ServiceTypeKey = "ServiceType";

	/** The name of the service invocation used by the service requester. */
    public static final String InvocationKey = "ServiceInvocation";

    /** Key for the reap process setting. */
    public static final String RunReapProcKey = "RunReapProc";

	/** Time interval between cache reaps. */
    public static final String ReapIntervalKey = "ReapInterval"; 

	/** Inactivity timeout of the service requester, in minutes. */
	public static final String CacheTimeoutKey = "CacheTimeout";

    /**
     * Subclasses must provide every value as a String, since the requester reads each one with
     * getString.
     */
    public BTTServiceRequesterConfig()
    {
    }

    /**
     * Returns the key-value pairs of the service requester configuration.
     *
     * @return the list of key-value pairs
     */
    @Override
    protected abstract Object[][] getContents();
}
