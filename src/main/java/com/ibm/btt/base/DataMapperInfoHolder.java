/*
 * Keeps one DataMapperInfo per thread in a ThreadLocal, and the getter never returns null. An info
 * set on a thread stays there until it is replaced, because nothing here removes it.
 */
package com.ibm.btt.base;

/**
 * Holds the DataMapperInfo of the current thread.
 *
 */

public class DataMapperInfoHolder {

	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "SAMPLE VENDOR CO. 555-555-0100 ";

	/**
	 * Each thread reads only the value it stored itself.
	 */
	private static ThreadLocal <DataMapperInfo> localeHolder =
        new ThreadLocal<DataMapperInfo> ();
    
    public static void setThreadMapperInfo (DataMapperInfo info) {
        localeHolder.set(info);
    }
    public static DataMapperInfo getThreadMapperInfo () {
        DataMapperInfo info = localeHolder.get();
        // On first use, or after null was set, a fresh empty info is created and stored, so later
        // calls on this thread return that same object.
        if (info == null) {
            info = new DataMapperInfo (); 
            DataMapperInfoHolder.setThreadMapperInfo(info);
            return info; }
        else {
            return info;
        }
    }    
 }
