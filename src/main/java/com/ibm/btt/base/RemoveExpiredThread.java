package com.ibm.btt.base;

import java.util.Enumeration;

/**
 * A Runnable that periodically removes expired objects from the
 * externalizer caches.
 * The objects are either FormatElements or Processors.
 */
public class RemoveExpiredThread implements Runnable {

    public static final String COPYRIGHT =
        "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2011 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
            + "ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
            + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
            + "PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Converts minutes to milliseconds.
     */
    private static long TO_MILLIES = 60000L;

    /**
     * Defaults: a cleanup every 60 minutes (3,600,000 ms); an object expires after 180 minutes
     * (10,800,000 ms).
     */
    private long removeExpiredFromCacheEvery = 60 * TO_MILLIES;
    private long cachedObjectsExpirationTime = 180 * TO_MILLIES;
    /**
     * Static, so stop() halts every instance; after stop(), a newly started instance exits without
     * running a pass.
     */
    private static boolean run = true;

    /**
     * Constructor 
     */
    public RemoveExpiredThread() {
        super();
    }

    /**
     * Constructor; both times are given in minutes.
     */
    public RemoveExpiredThread(
            long cachedObjectsExpirationTime, 
            long removeExpiredFromCacheEvery) {
        // The constructor takes minutes, e.g. 5 becomes 300,000 ms; the setters below take
        // milliseconds directly.
        this.cachedObjectsExpirationTime = cachedObjectsExpirationTime * TO_MILLIES;
        this.removeExpiredFromCacheEvery = removeExpiredFromCacheEvery * TO_MILLIES;
    }
    
    /* 
     * Remove expired objects from the caches until stopped or interrupted.
     */
    public void run() {

        try {
            // A cleanup pass runs right at start, before the first sleep.
            while (run) {
                removingPolicy();

                // The stop flag is checked only between passes, so stopping can take up to one
                // full interval.
                Thread.sleep(removeExpiredFromCacheEvery);
            }
        } catch (Exception e) {
            if (Trace.doTrace("#CORE", Trace.High, Trace.Error)) {
                Trace.trace(
                    "#CORE",
                    Trace.High,
                    Trace.Error,
                    null,
                    "The removing thread has been interrupted." + e);
            }
        }
    }

    /**
     * Implements the removing algorithm.
     */
    protected void removingPolicy() throws Exception {

        // get externalizers; a missing one is traced and skipped
        Externalizer procExt = null;
        Externalizer operExt = null;
        Externalizer formExt = null;

        // A missing externalizer is traced and skipped; the other caches are still cleaned.
        try {
            ExternalizerAccessor acc =
                Settings.getExternalizerAccessor("processor");
            procExt = acc.getExternalizer();
        } catch (DSEObjectNotFoundException onfe) {
            if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
                Trace.trace(
                    "#CORE",
                    Trace.Low,
                    Trace.Information,
                    null,
                    "ProcExternalizerAccessor has not been initialized: "
                        + onfe.getMessage());
            }
        } catch (NullPointerException npe) {
            if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
                Trace.trace(
                    "#CORE",
                    Trace.Low,
                    Trace.Information,
                    null,
                    "ProcessorExternalizer does not exist: " + npe.getMessage());
            }
        }

        try {
            formExt = FormatElement.getExternalizer();
        } catch (NullPointerException npe) {
            if (Trace.doTrace("#CORE", Trace.Medium, Trace.Warning)) {
                Trace.trace(
                    "#CORE",
                    Trace.Low,
                    Trace.Information,
                    null,
                    "FormatExternalizer does not exist: " + npe.getMessage());
            }
        }

        // get the cache tables and look for expired
        if (procExt != null && procExt.isCachingEnabled()) {
            // Locking on the externalizer keeps other users of that lock away from the table while
            // entries are removed.
            synchronized (procExt) {
                Hashtable table = procExt.getCacheTable();
                Enumeration entries = table.keys();
                Object currentKey;
                CacheElement elements; // all CacheElements with the same key
                while (entries.hasMoreElements()) {
                    currentKey = entries.nextElement();
                    elements = (CacheElement)table.get(currentKey);
                    // Removal goes oldest first and stops at the first entry that has not expired;
                    // an emptied CacheElement stays in the table.
                    while (elements.getSize() != 0
                        && isExpired(elements.getOldestTime())) {
                        elements.removeOldest();
                    }
                }
            }
        }

        if (operExt != null && operExt.isCachingEnabled()) {
            synchronized (operExt) {
                Hashtable table = operExt.getCacheTable();
                Enumeration entries = table.keys();
                Object currentKey;
                CacheElement elements; // all CacheElements with the same key
                while (entries.hasMoreElements()) {
                    currentKey = entries.nextElement();
                    elements = (CacheElement)table.get(currentKey);
                    while (elements.getSize() != 0
                        && isExpired(elements.getOldestTime())) {
                        elements.removeOldest();
                    }
                }
            }
        }

        if (formExt != null && formExt.isCachingEnabled()) {
            synchronized (formExt) {
                Hashtable table = formExt.getCacheTable();
                Enumeration entries = table.keys();
                Object currentKey;
                CacheElement elements; // all CacheElements with the same key
                while (entries.hasMoreElements()) {
                    currentKey = entries.nextElement();
                    elements = (CacheElement)table.get(currentKey);
                    while (elements.getSize() != 0
                        && isExpired(elements.getOldestTime())) {
                        elements.removeOldest();
                    }
                }
            }
        }
    }

    /**
     * Check if the time passed in exceeds the expiration time.
     * If the time has expired, return true, else return false.
     * @param creationTime the creation time of the object.
     * @return boolean true or false
     */
    protected boolean isExpired(long creationTime) {
        // Strictly greater: an object exactly at the expiration age is kept.
        if ((System.currentTimeMillis() - creationTime)
            > cachedObjectsExpirationTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the expiration time of an object in the cache.
     */
    public long getCachedObjectsExpirationTime() {
        return cachedObjectsExpirationTime;
    }

    /**
     * @return the time between cleanups of the cache.
     */
    public long getRemoveExpiredFromCacheEvery() {
        return removeExpiredFromCacheEvery;
    }

    /**
     * Set the expiration time of an object in the cache.
     * @param t the expiration time.
     */
    public void setCachedObjectsExpirationTime(long t) {
        // Takes milliseconds, unlike the constructor.
        cachedObjectsExpirationTime = t;
    }

    /**
     * Set the time between cleanups of the cache.
     * @param t the time between cleanups.
     */
    public void setRemoveExpiredFromCacheEvery(long t) {
        // Takes milliseconds; it takes effect after the current sleep ends.
        removeExpiredFromCacheEvery = t;
    }

    /**
     * Sets an indicator to stop the thread.
     */
    public static void stop() {
        run = false;
    }
}
