/*
 * Keeps a Vector of Poolable objects, each built by reading the definition named by serviceName
 * through the externalizer, and hands them out in round-robin order. Callers go through
 * processRequest and handleCommand, which grant an idle object, look up a granted one in poolHash
 * by the key made of its UID and grant time, forward other operations to it, or release it.
 * initializeFrom reads the configuration attributes and then calls initialize, which fills the
 * pool to initialSize and, when cleanupTime is nonzero, starts a cleaner thread. That thread
 * periodically releases objects idle past orphanTimeout and resizes the pool toward the recent
 * request peak plus the spare percent. Searches, creation, release and removal of entries hold the
 * poolSem monitor, and terminate stops the cleaner loop and removes every entry.
 */
package com.ibm.btt.services;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * General Purpose pool class.
 * Creates a vector of Poolable objects
 * read through the externalizer.
 *
 * Filename: GenericPool.java
*/
public class GenericPool extends Service implements BTTService, Runnable
{
    private static final String COPYRIGHT =
    "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5648-D89 (C) Copyright Sample Vendor. 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";
    // Instance name
    public String serviceName = null;
    // vector of Poolable objects
    public Vector pool;

    /**
     * Component id passed to every Trace call in this class, so all of the pool's trace output can
     * be switched on and off as one unit.
     */
    public final static String COMPID = "#POOL";// tracing macro
    // Index into pool of last allocated session
    int indexOfLastSession;
    // Number of objects in the pool, according to "size"
    int size;
    // Initial pool size
    int initialSize;

    // Synchornization object to protect the size of the pool
    Object poolSem;
    // Maximum number of instances allowed
    int maxPoolSize = 0;
    // Time to wait if no sessions available instantly
    long timeBetweenRetries = 2000;
    // loop control for autoresize and cleanup loop
    private volatile boolean threadIsAlive = false;
    // Optional pool cleaning worker thread
    private Thread cleanerThread;
    // cleanup interval in seconds
    int cleanupTime = 0;
    // number of currently granted objects
    int requestsCount = 0;
    // request peak since last pool cleanup
    int maxConcurrents = 0;
    // Dynamic pool resize parameter
    /**
     * percent extra objects over peak to keep at pool cleanup
     */
    int spare = 0;
    /**
     * Semaphore that an exhausted grant waits on for up to timeBetweenRetries before its single
     * retry; each releasePoolable signals it to wake such a waiter early.
     */
    Semaphore sem = new Semaphore();

    // Hash table used to hold pooled objects
    Hashtable poolHash = new Hashtable();
    //orphan releaser
    int orphanTimeout = 0;

    // default response of processRequest
    public static final String DEFAULT_RESPONSE = "OK";
    /**
     * Default constructor
     */
    public GenericPool()
    {
	    super();
    }
    
    /**
     * Constructor
     * @param aName name of this service
     */
    public GenericPool(String aName) throws IOException
    {
        super(aName);
    }
    
    /**
     * Method to create a poolable object
     */
    public Poolable createPoolable() throws DSEInvalidArgumentException
    {
        // Stays null unless serviceName is set, because the externalizer lookup is keyed by that
        // name.
        Poolable ses = null;
        try
        {
            if (serviceName != null)
            {
                // The externalizer builds a new instance from the definition registered under
                // serviceName; the cast assumes that definition yields a Poolable.
                ses = (Poolable) getExternalizer().readObject(serviceName);
            }
            ses.initialize();
        }
        catch (Exception e)
        {
            // Any failure here, including a failed cast or a failed initialize, is rethrown as a
            // critical DSEInvalidArgumentException whose single message argument is the original
            // exception's message, so callers handle one exception type.
            Object[] args = null;
            args = new Object[1];
            args[0]=e.getMessage();
            throw new DSEInvalidArgumentException(
                DSEException.critical,
                "SERVICEERR0012F",
                Messages.formatMsg(
                    Messages.getExceptionBundle().getString("SERVICEERR0012F"),
                    args));
        }
        return ses;
    }

    /**
     * Release all objects from pool
     */
    protected void freeAll()
    {
        // trace
        if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
        {
            // Trace argument is the method name, inserted into the shared SERVICEINFO0002I message
            // text.
            Object[] args = new Object[1];
            args[0]="GenericPool.freeAll";
            Trace.trace(
                COMPID, Trace.Low, Trace.Information,
                "SERVICEINFO0002I",
                Messages.formatMsg(Messages.getTraceBundle().getString("SERVICEINFO0002I"),args));
        }
        // Only clears the in-use flag: entries are not reset, their poolHash keys stay, and
        // requestsCount is unchanged; terminate calls this just before removeAll so that
        // removePoolable, which skips in-use entries, will accept each one.
        Enumeration e = pool.elements();
        while (e.hasMoreElements())
        {
            ((Poolable) e.nextElement()).setInUse(false);
        }
    }

    /**
     * Returns poolable object
     * Precondition: poolHash is initialized
     * @param pKey String  key to look up
     * @return a Poolable from the hashtable identified by the key or null
     */
    public Poolable getPoolable(String pKey)
    {
        // The key must be the UID and grant time concatenated, as stored by getPoolable(); an
        // unknown key returns null, and a found object is marked in use again without changing
        // requestsCount or maxConcurrents.
        Poolable aSession = (Poolable) poolHash.get(pKey);
        if (aSession != null)
            aSession.setInUse(true);
        return aSession;
    }

    /**
     * returns an idle poolable object in this pool
     * Precondition: poolHash is initialized
     *
     * @return an idle Poolable or null
     */
    public Poolable getPoolable()
    {
        // Passing true allows one wait on sem and one repeated search when the pool is at its
        // limit, before giving up with null.
        Poolable aPoolable = getPoolable(true);   // retry once if the pool is exhausted
        // The cast assumes each pooled object is a PoolableServiceImpl; the last-access time set
        // here is what releaseOrphan compares against when deciding an object is orphaned.
        if (aPoolable != null)
        {
            ((PoolableServiceImpl) aPoolable).setLastAccess(
                System.currentTimeMillis());
            // The object is registered under UID plus grant time, the same pair clients later send
            // back as the PoolUID and GrantTime parts; for example UID "4213" and grant time
            // "98761" give the key "421398761".
            poolHash.put(
                ((PoolableServiceImpl) aPoolable).getUID()
                    + ((PoolableServiceImpl) aPoolable).getGrantTime(),
                aPoolable);
        }
        return aPoolable;
    }

    /**
     * Allocates object in pool rotation determined by <i>indexOfLastSession</i>
     * variable.
     *
     * @return null if it failed to allocate one
     */
    public synchronized Poolable getPoolable(boolean newChance)
    {
        // Holding both this object's monitor and poolSem keeps the search from racing with
        // releases, removals and the cleaner, which lock poolSem only.
        Poolable aFreeSession = null;
        // The search starts just after indexOfLastSession and then wraps to the start, so grants
        // rotate through the vector; with 4 entries and indexOfLastSession 1, indexes 2 and 3 are
        // tried first, then 0 and 1.
        synchronized (poolSem)
        { // find a free session
            int i;
            Poolable aSession;
            // seek
            for (i = indexOfLastSession + 1, aFreeSession = null;
                i < pool.size();
                ++i)
            {
                // An entry is free exactly when its in-use flag is false; the first free one found
                // ends the search.
                aSession = (Poolable) pool.elementAt(i);
                if (aSession.getInUse()) // session busy
                    continue;
                    // take unused session
                aFreeSession = aSession;
                // Remembering the granted index makes the next call begin its search at the
                // following entry.
                indexOfLastSession = i;
                aFreeSession.setInUse(true);
                // requestsCount counts objects currently granted; maxConcurrents keeps its peak
                // since the last cleanup, which the cleaner turns into the target pool size.
                requestsCount++;
                maxConcurrents = Math.max(requestsCount, maxConcurrents);
                // Grant time is the current milliseconds as text followed by the index, e.g. 5000
                // ms at index 3 gives "50003"; combined with the UID it forms a fresh poolHash key
                // for each grant.
                aFreeSession.setGrantTime(
                    String.valueOf(System.currentTimeMillis())
                        + indexOfLastSession);
                // The UID is assigned once, from the object's hash code and index, and kept for
                // every later grant of the same object.
                if (aFreeSession.getUID() == null)
                {
                    aFreeSession.setUID(
                        String.valueOf(aSession.hashCode())
                            + indexOfLastSession);
                }
                break;
            }
            // Second pass covers indexes 0 through indexOfLastSession, also bounded by pool.size()
            // in case the vector has shrunk.
            if (aFreeSession == null)
            { // Search the rest of the pool
                for (i = 0; i <= indexOfLastSession && i < pool.size(); ++i)
                {
                    aSession = (Poolable) pool.elementAt(i);
                    if (aSession.getInUse()) // session busy
                        continue;
                        // take unused session
                    aFreeSession = aSession;
                    indexOfLastSession = i;
                    aFreeSession.setInUse(true);
                    requestsCount++;
                    maxConcurrents = Math.max(requestsCount, maxConcurrents);
                    aFreeSession.setGrantTime(
                        String.valueOf(System.currentTimeMillis())
                            + indexOfLastSession);
                    if (aFreeSession.getUID() == null)
                    {
                        aFreeSession.setUID(
                            String.valueOf(aSession.hashCode())
                                + indexOfLastSession);
                    }
                    break;
                }
            }
        }
        // When the last entry of the vector was just used, the rotation restarts at 0; with 4
        // entries a grant at index 3 sets the index to -1.
        if (indexOfLastSession + 1 == pool.size())
        {
            indexOfLastSession = -1;
            // pool rotation reset
        }
        if (aFreeSession != null)
        {
            if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
                Trace.trace(
                    COMPID,
                    Trace.Medium,
                    Trace.Information,
                    getName(),
                    "getPooleable: " + indexOfLastSession + " obtained ");
        }
        else if (maxPoolSize == 0 || pool.size() < maxPoolSize)
        { // instantiate on demand
            // Reached when no idle entry exists and either maxPoolSize is 0, which puts no limit
            // on growth, or the vector is still below maxPoolSize; the new object is created,
            // appended and granted in one step.
            try
            {
                synchronized (poolSem)
                { // session creation
                    // Creation happens under poolSem so a concurrent resize cannot push the vector
                    // past its limit between the size check and the insert.
                    aFreeSession = createPoolable();
                    // insert it into the pool
                    insertPoolable(aFreeSession);
                    aFreeSession.setInUse(true);
                    requestsCount++;
                    // size is raised together with the vector so getSize reflects on-demand
                    // growth.
                    size++;
                    maxConcurrents = Math.max(requestsCount, maxConcurrents);
                    aFreeSession.setGrantTime(
                        String.valueOf(System.currentTimeMillis())
                            + pool.indexOf(aFreeSession));
                    if (aFreeSession.getUID() == null)
                    {
                        aFreeSession.setUID(
                            String.valueOf(aFreeSession.hashCode())
                                + pool.indexOf(aFreeSession));
                    }
                }
                if (Trace.doTrace(
                    COMPID,
                    Trace.Low,
                    Trace.Information))
                {
                    Object[] args = new Object[2];
                    args[0]="GenericPool.getPoolable";
                    args[1]=Integer.toString(indexOfLastSession);
                    Trace.trace(
                        COMPID,
                        Trace.Low,
                        Trace.Information,
                        "SERVICEINFO0006I",
                        Messages.formatMsg(Messages.getTraceBundle().getString("SERVICEINFO0006I"),args));
                }
            }
            catch (Exception ioe)
            {
                if (Trace.doTrace(
                    COMPID,
                    Trace.Low,
                    Trace.Information))
                {
                    Object[] args = new Object[1];
                    args[0]="GenericPool.getPoolable";
                    Trace.trace(
                        COMPID,
                        Trace.Low,
                        Trace.Information,
                        "SERVICEINFO0007I",
                        Messages.formatMsg(Messages.getTraceBundle().getString("SERVICEINFO0007I"),args));
                }
            }
        }
        else // all over limit
            {
            // At the limit, with a retry allowed and a positive wait, any earlier signal is
            // cleared, sem is waited on with timeBetweenRetries as the limit, and the search runs
            // once more with newChance false, so each call waits at most once.
            if (newChance && timeBetweenRetries > 0)
            {
                try
                {
                    sem.clearSignal();
                    sem.waitOn(timeBetweenRetries);
                }
                catch (Exception e)
                {
                    if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
                    {
                        Object[] args = new Object[1];
                        args[0]="GenericPool.getPoolable";
                        Trace.trace(
                            COMPID,
                            Trace.Low,
                            Trace.Information,
                            "SERVICEINFO0008I",
                            Messages.formatMsg(Messages.getTraceBundle().getString("SERVICEINFO0008I"),args));
                    }
                }
                // The retry's result, object or null, is returned directly, bypassing the trace
                // and return below.
                return getPoolable(false);
            }
            // No retry left or retries disabled by a zero wait: the exhaustion is traced and null
            // is returned.
            if (Trace.doTrace(
                COMPID,
                Trace.Low,
                Trace.Information))
            {
                Object[] args = new Object[1];
                args[0]="GenericPool.getPoolable";
                Trace.trace(
                    COMPID,
                    Trace.Low,
                    Trace.Information,
                    "SERVICEINFO0007I",
                    Messages.formatMsg(Messages.getTraceBundle().getString("SERVICEINFO0007I"),args));
            }
        } // else
            // Null here means the pool was exhausted or creation failed; callers such as
            // handleCommand pass the null on as the result.
            return aFreeSession;
    }

    /**
     * Method to get the service name
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * Method to get the pool size
     */
    public int getSize()
    {
        // This counter is raised by initialize, on-demand growth and resize, but removals do not
        // lower it, so it can differ from pool.size().
        return size;
    }

    /**
     * Method to initialize pool object
     */
    public void initialize() throws DSEException
    {
        // size can be dynamically allocated
        size = initialSize;
        // poolSem and the vector are created here, so initialize must run before any grant,
        // release or resize, which all lock poolSem or read the vector.
        poolSem = new Object();
        pool = new Vector();
        // init pool rotation index
        indexOfLastSession = -1;

        // The vector is new, so the loop creates exactly initialSize objects; a creation failure
        // propagates out and leaves the pool only partly filled and the cleaner not started.
        int i = 0;
        // instantiate by size
        for (i = pool.size(); i < size; ++i)
        {
            Poolable ses = createPoolable();
            ses.setInUse(false);
            insertPoolable(ses);
        }
        // The cleaner is started only after the initial objects exist, so its first pass sees a
        // filled pool.
        initInstance();
    }

    /**
     * Configuration method.
     *
     * In the case of GenericPool, size and maxPool size
     * are given.
     *
     * @return object value from initialization.
     */
    @Override
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
       // read configuration from attributes
        Enumeration eTagAttr = aTag.getAttrList().elements();
        // Every attribute is read before initialize is called below, so their order in the tag
        // does not matter.
        TagAttribute tAttr = null;
        while (eTagAttr.hasMoreElements())
        {
            tAttr = (TagAttribute) eTagAttr.nextElement();
            // The id attribute becomes the service name reported by getName in traces and
            // toString.
            if (tAttr.getName().equals("id"))
            {
                setName((String) tAttr.getValue());
            }
            else if (tAttr.getName().equals("serviceName"))
            {
                // serviceName names the externalizer definition that createPoolable instantiates
                // for each pool entry.
                setServiceName((String) tAttr.getValue());
            }
            else if (tAttr.getName().equals("timeBetweenRetries"))
            {
                try
                {
                    // A non-numeric value raises SERVICEERR0013F with the method name, the quoted
                    // attribute name and the raw value as its arguments.
                    timeBetweenRetries =
                        new Long((String) tAttr.getValue()).longValue();
                }
                catch (NumberFormatException nfe)
                {
                    Object[] args = new Object[3];
                    args[0]="GenericPool.initializeFrom";
                    args[1]="'timeBetweenRetries'";
                    args[2]=((String) tAttr.getValue());
                    throw new DSEInvalidArgumentException(
                        DSEException.critical,
                        "SERVICEERR0013F",
                        Messages.formatMsg(
                            Messages.getExceptionBundle().getString("SERVICEERR0013F"),
                            args));
                }
            }
            else if (tAttr.getName().equals("initialSize"))
            {
                try
                {
                    // Number of objects initialize creates up front; resizePool never shrinks the
                    // pool below this value.
                    initialSize =
                        new Integer((String) tAttr.getValue()).intValue();
                }
                catch (NumberFormatException nfe)
                {
                    Object[] args = new Object[3];
                    args[0]="GenericPool.initializeFrom";
                    args[1]="'initialSize'";
                    args[2]=((String) tAttr.getValue());
                    throw new DSEInvalidArgumentException(
                        DSEException.critical,
                        "SERVICEERR0014F",
                        Messages.formatMsg(
                            Messages.getExceptionBundle().getString("SERVICEERR0014F"),
                            args));
                }
            }
            else if (tAttr.getName().equals("maxPoolSize"))
            {
                // A non-numeric value raises SERVICEERR0014F, the same error code used for
                // initialSize and cleanupTime.
                try
                {
                    // poolHash is recreated with maxPoolSize as its capacity when this attribute
                    // is present. Without it, the default table made at construction is used.
                    maxPoolSize =
                        new Integer((String) tAttr.getValue()).intValue();
                    // initialize hash if previous exception not thrown
                    poolHash = new Hashtable(maxPoolSize);
                }
                catch (NumberFormatException nfe)
                {
                    Object[] args = new Object[3];
                    args[0]="GenericPool.initializeFrom";
                    args[1]="'maxPoolSize'";
                    args[2]=((String) tAttr.getValue());
                    throw new DSEInvalidArgumentException(
                        DSEException.critical,
                        "SERVICEERR0014F",
                        Messages.formatMsg(
                            Messages.getExceptionBundle().getString("SERVICEERR0014F"),
                            args));
                }
            }
            else if (tAttr.getName().equals("cleanupTime"))
            {
                try
                {
                    // Nonzero cleanupTime is what makes initInstance start the cleaner thread.
                    cleanupTime =
                        new Integer((String) tAttr.getValue()).intValue();
                }
                catch (NumberFormatException nfe)
                    {
                    Object[] args = new Object[3];
                    args[0]="GenericPool.initializeFrom";
                    args[1]="'cleanupTime'";
                    args[2]=((String) tAttr.getValue());
                    throw new DSEInvalidArgumentException(
                        DSEException.critical,
                        "SERVICEERR0014F",
                        Messages.formatMsg(
                            Messages.getExceptionBundle().getString("SERVICEERR0014F"),
                            args));
                }
            }
            else if (tAttr.getName().equals("orphanTimeout"))
            {
                try
                {
                    // A non-numeric orphan timeout raises SERVICEERR0013F, like
                    // timeBetweenRetries.
                    setOrphanTimeout(
                        new Integer((String) tAttr.getValue()).intValue());
                }
                catch (NumberFormatException nfe)
                {
                    Object[] args = new Object[3];
                    args[0]="GenericPool.initializeFrom";
                    args[1]="'orphanTimeout'";
                    args[2]=((String) tAttr.getValue());
                    throw new DSEInvalidArgumentException(
                        DSEException.critical,
                        "SERVICEERR0013F",
                        Messages.formatMsg(
                            Messages.getExceptionBundle().getString("SERVICEERR0013F"),
                            args));
                }
            }
        }
        // With an orphan timeout but no cleanup interval no cleaner runs, so orphans are freed
        // only through an explicit releaseOrphan command; this case is reported in the trace and
        // not treated as an error.
        if (getOrphanTimeout() != 0 && cleanupTime == 0)
        {
            if (Trace.doTrace(COMPID,
              Trace.Low , Trace.Information))
            {
                Trace.trace(
                    COMPID, Trace.Low ,
                    Trace.Information, "SERVICEINFO0009I", Messages.getTraceBundle().getString("SERVICEINFO0009I"));
            }
        }
        // serviceName is mandatory; without it the error is traced and thrown before initialize,
        // so no pool is built.
        if (serviceName == null)
        {
            if (Trace.doTrace(COMPID, Trace.High, Trace.Error))
            {
                Trace.trace(
                    COMPID,
                    Trace.High,
                    Trace.Error,
                    "SERVICEERR0015F",
                    Messages.getExceptionBundle().getString("SERVICEERR0015F"));
            }
            throw new DSEInvalidArgumentException(
                DSEException.critical,
                "SERVICEERR0015F",
                Messages.getExceptionBundle().getString("SERVICEERR0015F"));
        }
        // Builds the pool from the values collected above; the returned object is this pool
        // itself.
        initialize();
        return this;
    }

    /**
     * Starts the cleaning worker thread if a cleanup time is configured
     */
    public void initInstance() throws DSEException
    {
        try
        {
            // A cleanupTime of 0 leaves the pool without a cleaner thread, so no automatic orphan
            // release or resizing happens.
            if (cleanupTime != 0)
            { // start cleaning worker
                cleanerThread = new Thread(this);
                // The flag is set before start so that run's loop condition holds on its first
                // check.
                threadIsAlive = true;
                cleanerThread.start();
            }
        }
        catch (Exception e)
        {
            if (Trace.doTrace(COMPID, Trace.High, Trace.Error))
            {
                Trace.trace(
                    COMPID,
                    Trace.Medium,
                    Trace.Error,
                    "SERVICEERR0016F",
                    Messages.getExceptionBundle().getString("SERVICEERR0016F")
                        + " Error:"
                        + e.getMessage());
            }
            // The failure is rethrown as a critical DSEException; the original message appears
            // only in the trace, not in the thrown exception.
            throw new DSEException(
                DSEException.critical,
                "SERVICEERR0016F",
                Messages.getExceptionBundle().getString("SERVICEERR0016F"));
        }
    }

    /**
     * Method to insert a poolable object
     */
    public void insertPoolable(Poolable poolable)
    {
        // Appends at the end of the vector; the grant and resize paths call this while holding
        // poolSem.
        pool.addElement(poolable);
    }

    /**
     * Method to execute operation with the session
     */
    public Object handleCommand(String opName, Hashtable parts)
        throws Exception
    {
        // Dispatches on opName; the three pool operations are handled here, and any other
        // operation is forwarded to the granted object named by PoolUID.
        Object result = null;
        if (opName.equals("getPoolable"))
        {
            // Without a PoolUID a new idle object is granted; with one, the existing grant is
            // looked up by the PoolUID and GrantTime parts joined into the poolHash key.
            if (parts.get(BTTServiceConstant.PoolUID) == null)
                result = getPoolable();
            else
            {
                result =
                    getPoolable(
                        (String) parts.get(BTTServiceConstant.PoolUID)
                            + (String) parts.get(BTTServiceConstant.GrantTime));
            }
        }
        else if (opName.equals("releasePoolable"))
        {
            // A release request without PoolUID does nothing and returns null, which
            // processRequest turns into the default response.
            if (parts.get(BTTServiceConstant.PoolUID) != null)
            {
                Poolable aPoolInstance =
                    getPoolable(
                        (String) parts.get(BTTServiceConstant.PoolUID)
                            + (String) parts.get(BTTServiceConstant.GrantTime));
                // A key that is unknown, already released or never granted is rejected with
                // NoPoolAvailableException rather than ignored.
                if (aPoolInstance == null)
                    throw new NoPoolAvailableException(
                        DSEException.critical,
                        "SERVICEERR0017F",
                        Messages.getExceptionBundle().getString("SERVICEERR0017F"));
                releasePoolable(aPoolInstance);
            }
        }
        else if (opName.equals("releaseOrphan"))
        {
            // The orphanTime part must be numeric text in seconds; a missing or non-numeric value
            // makes parseInt throw NumberFormatException to the caller.
            int orphanTime =
                Integer.parseInt((String) parts.get("orphanTime"));

            // Zero means use the configured orphanTimeout instead of a request-specific value.
            if (orphanTime != 0)
            {
                releaseOrphan(orphanTime);
            }
            else
                releaseOrphan();
        }
        else if (parts.get(BTTServiceConstant.PoolUID) != null)
        {
            // extracts the session
            BTTServiceImpl serviceObject =
                (BTTServiceImpl) getPoolable(
                    (String) parts.get(BTTServiceConstant.PoolUID)
                        + (String) parts.get(BTTServiceConstant.GrantTime));
            // An unknown key is rejected with BTTServiceAccessException before anything is
            // forwarded.
            if (serviceObject == null)
                throw new BTTServiceAccessException(
                    DSEException.critical,
                    "SERVICEERR0017F",
                    Messages.getExceptionBundle().getString("SERVICEERR0017F"));
            // Last access is refreshed only after the forwarded call returns normally, so a call
            // that throws does not refresh the object's orphan clock.
            result = serviceObject.handleCommand(opName, parts);
            ((PoolableServiceImpl) serviceObject).setLastAccess(
                System.currentTimeMillis());
        }
        // Any other operation that carries no PoolUID falls through and returns null.
        return result;
    }

    /**
     * Execute the operation
     * @param opName operation name
     * @param parts Parameter list.
     * @return tag generated as response to the command
     */
    @Override
    public Object processRequest(String opName, Hashtable parts)
        throws Exception
    {
        Object response = handleCommand(opName, parts);
        // A null result from handleCommand becomes "OK", so callers always get a non-null response
        // from this method.
        if (response == null)
            response = DEFAULT_RESPONSE;
        return response;
    }

    /**
     * Method to check if thread is alive
     */
    public boolean isThreadIsAlive()
    {
        // Read by run before and after each sleep; terminate clears it to end the cleaner loop.
        return threadIsAlive;
    }

    /**
     * Method to release an orphan
     */
    public void releaseOrphan()
    {
        // An orphanTimeout of 0 disables automatic orphan release, so the cleaner then skips this
        // step.
        if (getOrphanTimeout() != 0)
        {
            releaseOrphan(getOrphanTimeout());
        }
    }

    /**
     * Method to release an orphan
     * @param orphanTime time for existance of an orphan
     */
    public void releaseOrphan(int orphanTime)
    {
        if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
            Trace.trace(
                COMPID,
                Trace.Medium,
                Trace.Information,
                "SERVICEINFO0010I",
                Messages.getTraceBundle().getString("SERVICEINFO0010I"));

        // Walks the vector itself, not poolHash, so every pooled object is checked, including
        // those granted but never registered under a key.
        Enumeration poolElements = pool.elements();
        PoolableServiceImpl aPoolable = null;
        // One timestamp taken before the loop is used for every comparison, so all entries are
        // judged against the same instant.
        long currentTime = System.currentTimeMillis();
        while (poolElements.hasMoreElements())
        {
            aPoolable = (PoolableServiceImpl) poolElements.nextElement();
            if (aPoolable.getInUse())
            {
                // orphanTime is in seconds and last access in milliseconds; with orphanTime 60, an
                // object last used 70000 ms ago exceeds 60000 and is released.
                if (((currentTime - aPoolable.getLastAccess())) > orphanTime * 1000)
                    releasePoolable(aPoolable);
            }
        }
    }

    /**
     * Resets the session after use. It sets the <i>inUse</i>
     * property to false and resets the session's environment
     * by calling reset() on it.
     */
    public void releasePoolable(Poolable poolable)
    {
        // Trace uses the service name as the message key and a plain text marker for the
        // operation.
        if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
            Trace.trace(
                COMPID,
                Trace.Medium,
                Trace.Information,
                getName(),
                "releasePoolable");
        synchronized (poolSem)
        {
            try
            {
                // Resetting before clearing the in-use flag means the next grantee receives an
                // already reset object.
                poolable.reset();
                poolable.setInUse(false);
                // Removing the UID plus grant time key makes that grant's key stop resolving, so a
                // later lookup with it fails.
                poolHash.remove(poolable.getUID() + poolable.getGrantTime());
                // Lowers the outstanding count that the cleaner copies into maxConcurrents as the
                // starting peak for the next period.
                requestsCount--;
            }
            catch (DSEException e)
            {
                if (Trace.doTrace(
                    COMPID,
                    Trace.Low,
                    Trace.Information))
                {
                    Object[] args = new Object[1];
                    args[0]=e.getMessage();
                    Trace.trace(
                        COMPID,
                        Trace.Low,
                        Trace.Information,
                        "SERVICEERR0018F",
                        Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0018F"),args));
                }
                // When reset fails the object is marked idle so removePoolable accepts it, and it
                // is then dropped from the vector and terminated instead of being reused.
                poolable.setInUse(false);
                removePoolable(poolable);
            }
        }
        try
        {
            // Signals outside the poolSem block, waking any grant that is waiting in its single
            // retry; the signal is sent even after a failed reset.
            sem.signalOn();
        }
        catch (IllegalMonitorStateException e)
        {
            if (Trace.doTrace(COMPID, Trace.Medium, Trace.Error))
            {
                Object[] args = new Object[1];
                args[0]="GenericPool.releasePoolable";
                Trace.trace(
                    COMPID,
                    Trace.Medium,
                    Trace.Error,
                    "SERVICEERR0019F",
                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0019F"),args));
            }
        }
    }

    /**
     * Removes all objects from pool
     */
    protected void removeAll()
    {
        if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
        {
            Object[] args = new Object[1];
            args[0]="GenericPool.removeAll";
            Trace.trace(
                COMPID,
                Trace.Medium,
                Trace.Information,
                "SERVICEINFO0002I",
                Messages.formatMsg(
                    Messages.getTraceBundle().getString("SERVICEINFO0002I"),args));
        }
        // A new enumeration is taken after every removal because removal shifts the vector; the
        // loop ends when the vector is empty.
        Enumeration poolElements;
        for (poolElements = pool.elements(); poolElements.hasMoreElements();
        poolElements = pool.elements()){
            // removePoolable leaves in-use entries in place, so this loop needs every entry to be
            // idle first, as terminate ensures by calling freeAll.
            removePoolable((Poolable) poolElements.nextElement());
        }
    }

    /**
     * Method to remove a poolable object
     * @param ses poolable object to be removed
     */
    public void removePoolable(Poolable ses)
    {
        // Trace text includes the object's toString so the removed entry can be identified in the
        // log.
        if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
            Trace.trace(
                COMPID,
                Trace.Medium,
                Trace.Information,
                getName(),
                "GenericPool.removePoolable : " + ses.toString());
        synchronized (poolSem)
        {
            // In-use objects are left untouched; only idle ones are dropped and terminated.
            if (!ses.getInUse())
            {
                // indexOf finds the entry by equals; if it is not in the vector, nothing is
                // removed but terminate still runs.
                int i = pool.indexOf(ses);
                if (i >= 0)
                    pool.removeElementAt(i);
                try
                {
                    // A failing terminate is traced and not rethrown, so the entry stays out of
                    // the vector either way; the size counter is not lowered here.
                    ses.terminate();
                }
                catch (DSEException e)
                {
                    if (Trace
                      .doTrace(COMPID, Trace.Medium, Trace.Error))
                    {
                        Object[] args = new Object[2];
                        args[0]="GenericPool.removePoolable";
                        args[1]=e.toString();
                        Trace.trace(
                            COMPID,
                            Trace.Medium,
                            Trace.Error,
                            "SERVICEERR0020F",
                            Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0020F"),args));
                    }
                }
            }
        }
    }

    /**
     * Method to resize the pool object
     * @param newSize new size to be set for resize
     */
    private void resizePool(long newSize)
    {
        // Entered only from run while poolSem is held; because monitors are reentrant, the nested
        // poolSem locks below and in removePoolable do not block.
        if (Trace.doTrace(COMPID, Trace.Medium, Trace.Information))
            Trace.trace(
                COMPID,
                Trace.Medium,
                Trace.Information,
                "SERVICEINFO0011I",
                Messages.getTraceBundle().getString("SERVICEINFO0011I"));

        Enumeration poolElements;
        Poolable aPoolable;
        // Growth is capped by maxPoolSize; with newSize 12, maxPoolSize 10 and 6 entries, four new
        // objects are created.
        if (newSize > pool.size())
        { // increase
            for (newSize = Math.min(newSize, maxPoolSize);
                pool.size() < newSize;
                )
                try
                {
                    // Each creation is inserted idle and raises size, so new entries are ready for
                    // later grants.
                    synchronized (poolSem)
                    {
                        aPoolable = createPoolable();
                        insertPoolable(aPoolable);
                        aPoolable.setInUse(false);
                        size++;
                    }
                }
                catch (DSEInvalidArgumentException e)
                {
                    if (Trace.doTrace(
                        COMPID,
                        Trace.Medium,
                        Trace.Error))
                        Trace.trace(
                            COMPID,
                            Trace.Medium,
                            Trace.Error,
                            "SERVICEERR0021F",
                            Messages.getExceptionBundle().getString("SERVICEERR0021F"));
                    // A creation failure stops growth at the current size instead of retrying.
                    break;
                } //for
        }
        else // decrease
            for (poolElements = pool.elements();
                poolElements.hasMoreElements()
                    && pool.size() > Math.max(newSize, initialSize);
                /* loop step */
                )
            {
                // Shrinking drops idle entries in vector order while the vector exceeds the larger
                // of newSize and initialSize; with 10 entries, newSize 4 and initialSize 6, at
                // most four idle entries are removed.
                aPoolable = (Poolable) poolElements.nextElement();
                synchronized (poolSem)
                {
                    // In-use entries are skipped, so a busy pool may stay above the target until a
                    // later pass.
                    if (!aPoolable.getInUse())
                        removePoolable(aPoolable);
                }
            }
    } // resizePool (long)

    /**
     * Cleanup loop.
     * This is the thread's running part. At cleanupTime intervals it releases
     * orphans and resizes the pool to the last request peak plus the spare percent.
     */
    @Override
    public void run()
    {
        // Holds the target size computed from the request peak on each pass.
        long newSize;
        try
        {
            while (isThreadIsAlive())
            {
                // cleanupTime is in seconds; each pass begins with one full interval of sleep.
                Thread.sleep(cleanupTime * 1000);
                synchronized (poolSem)
                {
                    // Rechecking after the sleep lets a terminate issued during the sleep end the
                    // thread without a final cleanup pass.
                    if (!isThreadIsAlive())
                        break;
                    releaseOrphan();
                    // dynamic resize request
                    newSize = Math.round(maxConcurrents * (1 + 0.01 * spare));
                    resizePool(newSize);
                }
                synchronized (poolSem)
                {
                    // The peak is restarted from the current outstanding count, so the next pass
                    // sizes the pool from demand seen in its own interval.
                    maxConcurrents = requestsCount;
                }
            } // while
            // Reached when the loop ends normally; an exception, such as an interrupted sleep, is
            // traced and also ends the thread.
            cleanerThread = null;
        }
        catch (Exception e)
        {
            if (Trace.doTrace(COMPID, Trace.Medium, Trace.Error))
            {
                Object[] args = new Object[1];
                args[0]=(e.toString());
                Trace.trace(
                    COMPID,
                    Trace.Medium,
                    Trace.Error,
                    "SERVICEERR0022F",
                    Messages.formatMsg(Messages.getExceptionBundle().getString("SERVICEERR0022F"),args));
            }
        }
    } // run()

    /**
     * Method to set the service name
     * @param name Name for the service
     */
    public void setServiceName(String name)
    {
        // Takes effect for objects created after the call, since createPoolable reads serviceName
        // each time.
        serviceName = name;
    }

    /**
     * Method to set the pool size
     * @param i new size for the pool
     */
    public void setSize(int i)
    {
        // Changes only the counter; the vector is neither grown nor shrunk.
        size = i;
    }

    /**
     * Method to terminate the pool
     */
    public void terminate()
    {
        if (Trace.doTrace(COMPID, Trace.Low, Trace.Information))
        {
            Object[] args = new Object[1];
            args[0]="GenericPool.terminate";
            Trace.trace(
                COMPID,
                Trace.Low,
                Trace.Information,
                "SERVICEINFO0002I",
                Messages.formatMsg(
                    Messages.getTraceBundle().getString("SERVICEINFO0002I"),args));
        }
        // Clearing the flag lets the cleaner exit at its next check; the thread is not
        // interrupted, so it may still be sleeping.
        threadIsAlive = false;
        synchronized (poolSem)
        {
            // freeAll must come before removeAll so that removePoolable accepts each entry, and
            // holding poolSem keeps grants and the cleaner out meanwhile.
            freeAll();
            removeAll();
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Renders the configuration as a tag-like string; the size shown is the vector's current
        // length, not the size counter.
        String s = "<GenericPool ";
        // The id attribute is written only when the service has a non-empty name.
        if (getName() != null && getName().length() > 0)
            s += "id= " + JavaExtensions.doubleQuote(getName()) + " ";
        s += "size= " + JavaExtensions.doubleQuote(new Integer(pool.size()).toString()) + " ";
        s += "maxPoolSize= " + JavaExtensions.doubleQuote(new Integer(maxPoolSize).toString()) + " ";
        s += "timeBetweenRetries= "
            + JavaExtensions.doubleQuote(new Long(timeBetweenRetries).toString())
            + " ";
        s += "cleanupTime= " + JavaExtensions.doubleQuote(new Integer(cleanupTime).toString()) + " ";
        return s + "/>";
    }
    /**
     * Returns the orphanTimeout.
     * @return int
     */
    public int getOrphanTimeout()
    {
        // Value in seconds; 0 means automatic orphan release is off.
        return orphanTimeout;
    }

    /**
     * Sets the orphanTimeout.
     * @param orphanTimeout The orphanTimeout to set
     */
    public void setOrphanTimeout(int orphanTimeout)
    {
        // Takes effect at the cleaner's next pass or the next releaseOrphan call without an
        // explicit time.
        this.orphanTimeout = orphanTimeout;
    }

}
