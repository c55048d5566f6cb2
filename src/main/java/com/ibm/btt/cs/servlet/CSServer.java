package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSNotificationEventMulticaster;
import com.ibm.btt.clientserver.CSNotificationListener;
import com.ibm.btt.clientserver.CSServerService;
import com.ibm.btt.clientserver.CSSessionManager;
import com.ibm.btt.clientserver.ChannelSessionStateChangedEvent;
import com.ibm.btt.clientserver.ChannelSessionStateChangedListener;
import com.ibm.btt.clientserver.DSECSInvalidRequestException;
import com.ibm.btt.clientserver.DSECSServerNotStartedException;
import com.ibm.btt.clientserver.DSECSServerServiceAlreadyExistsException;
import com.ibm.btt.clientserver.DSECSSocketException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.sysmngment.SMEvent;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains methods for preparing and maintaining the Client \
 * Server server portion.
 */
public class CSServer extends Service implements

CSServerService,

ChannelSessionStateChangedListener {

    private static final String COPYRIGHT = "Licensed Materials - "
            + "Property of Example Corp Restricted Materials of Example Corp 5724-H82 "
            + "(C) Copyright Example Corp. 1998, 2010 All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with Example Corp ";

    private static final BTTLog log = BTTLogFactory
            .getLog(CSServer.class.getName());

    /**
     * Buffer for events to be sent to a workstation
     */
    private NotificationEventsBuffer _notificationEventsBuffer = new NotificationEventsBuffer();

    /**
     * Root directory of the application
     */

    private String _rootDirectory = ".";

    CSReplyErrorEventListener aCSReplyErrorEventListener;

    /**
     * Multicast listener for class CSNotificationEvent
     */
    protected transient CSNotificationListener aCSNotificationListener = null;

    /**
     * Creation time in milliseconds serves as the server id. Two servers created in the same
     * millisecond get the same id.
     */
    private long serverId = new Date().getTime();

    public final static int INITIATED = 0;

    public final static int STOPPED = 1;

    private int _serverStatus = STOPPED;

    /**
     * One minute, in milliseconds.
     */
    private final long defaultPersistTimeout = 60000; // 1 minute

    /**
     * Two minutes, in milliseconds.
     */
    private final long defaultOutputTimeout = 120000;

    private long persistTimeout = defaultPersistTimeout;

    private long outputTimeout = defaultOutputTimeout;

    /**
     * Static and shared by all instances. Keyed by workstation TID, each value is a Vector used by
     * sendEventPermanentConnectionMode.
     */
    public static java.util.Hashtable synchronizedEvents = new java.util.Hashtable();

    /**
     * -1 means inactivity expiry is off until a positive value is configured.
     */
    private long inactivityClientTimeout = -1;

    /**
     * -1 means application session expiry is off until a positive value is configured.
     */
    private long appSessionTimeout = -1;

    /**
     * Ten minutes, in milliseconds. -1 disables the check.
     */
    private long timeBetweenSessionCheck = 600000L; // ten minutes
    
    protected CSSessionManager csSessionManager;

    /**
     * Timestamp of the session update that was done closest in time to the
     * current time. Initially is the creation time of the server. After each
     * checkExpiredSessions() it is updated with the smallest "update time"
     * found in the session table.
     */

    private long minTimeStamp = System.currentTimeMillis();

    /**
     * Multicast listener for class CSInactivityClientEvent
     */
    protected transient CSInactivityClientListener aCSInactivityClientListener = null;

    /**
     * Multicast listener for class CSProcessorInactivityEvent
     */
    protected transient CSProcessorInactivityListener aCSProcessorInactivityListener = null;

    /**
     * Null means not yet read from Settings. The first isSessionPersistence or isSessionAffinity
     * call triggers the read.
     */
    protected static Boolean sessionPersistence = null;
    protected static Boolean sessionAffinity = null;

    /**
     * Creates the server.
     * 
     * @exception com.ibm.btt.clientserver.DSECSServerServiceAlreadyExistsException
     *                if not in Remote Mode and the server instance is already
     *                created.
     */
    public CSServer() throws DSECSServerServiceAlreadyExistsException {
        // Outside remote mode only one CSServer may exist, as registered in ContextFactory. In
        // remote mode, any number may be created.
        if (!ContextFactory.isRemoteMode()
                && ContextFactory.getCSServer() != null) {
            throw new DSECSServerServiceAlreadyExistsException();
        }
    }

    /**
     * If this constructor is not in Remote Mode, does the same processing as
     * the other constructor and sets the name of the manager to aName.
     * 
     * @param aName
     * @exception java.io.IOException
     *                if readExternal fails
     * @exception com.ibm.btt.clientserver.DSECSServerServiceAlreadyExistsException
     *                if the server instance is already created.
     */
    public CSServer(String aName) throws IOException,
            DSECSServerServiceAlreadyExistsException {
        // In remote mode, this constructor neither sets the name nor reads the external
        // definition.
        if (!ContextFactory.isRemoteMode()) {
            if (ContextFactory.getCSServer() != null) {
                throw new DSECSServerServiceAlreadyExistsException();
            }
            setName(aName);
            readExternal();
        }
    }

    public static CSServer getInstance() {
        return (CSServer) ContextFactory.getCSServer();
    }

    /**
     * Add aListener to all CSInactivityClientListeners
     * 
     * @param newListener
     *            The new CSInactivityClientListener.
     */

    public void addCSInactivityClientListener(CSInactivityClientListener newListener) {
        aCSInactivityClientListener = CSInactivityClientEventMulticaster
                .add(aCSInactivityClientListener, newListener);
    }

    /**
     * Add aListener to all CSNotificationListeners
     * 
     * @param newListener
     *            The new CSNotificationListener.
     */
    public void addCSNotificationListener(CSNotificationListener newListener) {
        aCSNotificationListener = CSNotificationEventMulticaster.add(
                aCSNotificationListener, newListener);
    }

    /**
     * Add aListener to all CSProcessorInactivityListeners
     * 
     * @param newListener
     *            The new CSProcessorInactivityListener.
     */
    public void addCSProcessorInactivityListener(
            CSProcessorInactivityListener newListener) {
        aCSProcessorInactivityListener = CSProcessorInactivityEventMulticaster
                .add(aCSProcessorInactivityListener, newListener);
    }

    /**
     * Looks through the session table for expired client and application
     * sessions, marks them as expired and fires CSInactivityClientEvents for
     * them.
     * 
     * @throws DSEInvalidRequestException
     * 
     * @throws DSEObjectNotFoundException
     */
    public synchronized void checkExpiredSessions()
            throws DSEInvalidRequestException, DSEObjectNotFoundException {
        // Expiry check runs in three mutually exclusive branches per session. A session past the
        // client timeout is expired whole. Otherwise its application sessions are checked when an
        // app timeout is set. Otherwise its timestamp can lower the running minimum.
        long currentTime = System.currentTimeMillis();
        long minTimeStamp = getMinTimeStamp();
        long inactivityClientTimeout = getInactivityClientTimeout();
        Long timeStamp;

        // Minimum timestamp must eventually be updated to the timestamp closest
        // in time to the current time
        minTimeStamp = currentTime;

        SessionEntry se;
        String sessionId;
        Enumeration elements = CSSessionHandler.getSessionTable()
                .elements();

        while (elements.hasMoreElements()) {
            se = (SessionEntry) elements.nextElement();
            try {
                sessionId = se.getSessionId();
            } catch (BTTSMException e) {
                // A session entry whose id cannot be read aborts the whole pass as an unchecked
                // exception. Entries not yet visited are left unchecked, and minTimeStamp is not
                // stored.
                throw new IllegalStateException(e);
            }
            timeStamp = se.getTimeStamp();

            // Sessions without a timestamp are skipped entirely. They are never expired and never
            // affect minTimeStamp.
            if (timeStamp == null) {
                continue;
            }

            // A timeout of zero or below disables client expiry. For example, with timeout 60000
            // and timestamp 1000, the session expires only once currentTime exceeds 61000.
            if ((inactivityClientTimeout > 0)
                    && (currentTime > (timeStamp.longValue() + inactivityClientTimeout))) {
                if (log.doDebug()) {
                    log.debug("Client session: " + sessionId
                            + " has expired. Fire a CSInactivityClientEvent "
                            + "and mark the session as expired");
                }
                se.setExpired(true);
                fireAndSignalCSInactivityClientEvent(
                        new CSInactivityClientEvent(this, sessionId),
                        "CSInactivityClientEvent");
            } else if (getAppSessionTimeout() > 0) {
                Object object;
                String appSessionId;
                Long appSessionTimestamp;
                Iterator appls = se.values().iterator();
                while (appls.hasNext()) {
                    object = appls.next();
                    // Only values that are SessionEntry instances count as application sessions.
                    // Other values stored in the entry are ignored.
                    if (object instanceof SessionEntry) {
                        appSessionTimestamp = ((SessionEntry) object)
                                .getTimeStamp();
                        try {
                            appSessionId = ((SessionEntry) object)
                                    .getSessionId();
                        } catch (BTTSMException e) {
                            throw new IllegalStateException(e);
                        }
                        // Application sessions without a timestamp are skipped, like client
                        // sessions above.
                        if ((appSessionTimestamp != null)
                                && (currentTime > (appSessionTimestamp.longValue() + getAppSessionTimeout()))) {
                            if (Trace.doTrace("#CORE", Trace.Low, Trace.Information)) {
                                Trace
                                        .trace("#CORE", Trace.Low, Trace.Information,
                                                Settings.getTID(),
                                                "Application session: "
                                                        + appSessionId
                                                        + " has expired. Fire a CSInactivityClientEvent "
                                                        + "and mark the session as expired");
                            }
                            ((SessionEntry) object).setExpired(true);
                            // The event carries both the client session id and the application
                            // session id, so listeners can tell an application expiry from a
                            // whole-session expiry.
                            fireAndSignalCSInactivityClientEvent(
                                    new CSInactivityClientEvent(this,
                                            sessionId,
                                            appSessionId),
                                    "CSInactivityClientEvent");
                        }
                    }
                }
            } else if (timeStamp.longValue() < minTimeStamp) {
                minTimeStamp = timeStamp.longValue();
            }
        }
        setMinTimeStamp(minTimeStamp);
    }

    /**
     * finalize can be called by server garbage collection. Stop the server
     * when that happens.
     * 
     * @see java.lang.Object#finalize()
     */

    public void finalize() {
        // Stops a running server when collected, so its session manager thread is stopped. Every
        // failure here is swallowed.
        if (getServerStatus() != STOPPED) {
            try {
                stopServer();
            } catch (DSECSInvalidRequestException e) {
            }
        }
        try {
            super.finalize();
        } catch (Throwable e) {
        }
    }

    /**
     * Creates an CSInactivityClientEvent and signals eventName. The event on
     * the path object will be given to each by method handleCSInactivityClient
     * event.
     * 
     * @param anEvent the event on the path object
     * @param eventName
     */
    public void fireAndSignalCSInactivityClientEvent(
            CSInactivityClientEvent anEvent, String eventName) {
        // fire the event to all java beans
        fireHandleCSInactivityClientEvent(anEvent);

        // construct the event arg list
        com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);

        // The event argument is stored under "sessionExpired", whatever eventName is signalled.
        ht.put("sessionExpired", anEvent.getSessionExpired());

        // signal the event
        try {
            signalEvent(eventName, ht);
        } catch (DSEInvalidArgumentException e) {
            if (log.doDebug()) {
                String aMessage = "Error: Exception " + e
                        + " when signaling a CSInactivityClientEvent";
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage, e);
            }
        }
    }

    /**
     * Creates an CSProcessorInactivityEvent and signals eventName. The event
     * on the path object will be given to each by method
     * handleCSProcessorInactivity event.
     * 
     * @param anEvent the event on the path object
     * @param eventName
     */
    public void fireAndSignalCSProcessorInactivityEvent(
            CSProcessorInactivityEvent anEvent, String eventName) {
        // fire the event to all java beans
        fireHandleCSProcessorInactivityEvent(anEvent);

        // construct the event arg list
        com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);

        ht.put("processorExpired", anEvent.getProcessorId());

        // signal the event
        try {
            signalEvent(eventName, ht);
        } catch (DSEInvalidArgumentException e) {
            if (log.doDebug()) {
                String aMessage = "Error: Exception when signaling a"
                        + " CSProcessorInactivityEvent";
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage, e);
            }
        }
    }

    /**
     * Notify all java beans that we have received a CSInactivityClientEvent
     */
    public void fireHandleCSInactivityClientEvent(CSInactivityClientEvent event) {
        if (aCSInactivityClientListener == null) {
            return;
        }
        aCSInactivityClientListener.handleCSInactivityClientEvent(event);
    }

    /**
     * Notify all java beans that we have received a CSNotificationEvent
     */
    public void fireHandleCSNotificationEvent(CSNotificationEvent event) {
        if (aCSNotificationListener == null)
            return;
        aCSNotificationListener.handleCSNotificationEvent(event);
    }

    /**
     * Notify all java beans that we have received a CSProcessorInactivityEvent
     */
    public void fireHandleCSProcessorInactivityEvent(
            CSProcessorInactivityEvent event) {
        if (aCSProcessorInactivityListener == null) {
            return;
        }
        aCSProcessorInactivityListener.handleCSProcessorInactivityEvent(event);
    }

    /**
     * Get the time force to expire unattended sessions. This timeout is in milliseconds.
     * 
     * @return Returns the time force to expire unattended sessions.
     */
    public long getAppSessionTimeout() {
        return appSessionTimeout;
    }

    /**
     * @return long
     */
    public long getInactivityClientTimeout() {
        return inactivityClientTimeout;
    }

    /**
     * @return long minTimeStamp
     */
    public long getMinTimeStamp() {
        return minTimeStamp;
    }

    /**
     * @return NotificationEventsBuffer
     */
    public NotificationEventsBuffer getNotificationEventsBuffer() {
        return _notificationEventsBuffer;
    }

    /**
     * @return long outputTimeout
     */
    public long getOutputTimeout() {
        return outputTimeout;
    }

    /**
     * @return long persistTimeout
     */
    public long getPersistTimeout() {
        return persistTimeout;
    }

    /**
     * @return String
     */
    public String getRootDirectory() {
        return _rootDirectory;
    }

    /**
     * @return long
     */
    public long getServerId() {
        return serverId;
    }

    public int getServerStatus() {
        return _serverStatus;
    }

    /**
     * @return Hashtable
     */
    public Hashtable getSynchronizedEvents() {
        return synchronizedEvents;
    }

    /**
     * @return time circle of check expiration in process
     */
    public long getTimeBetweenSessionCheck() {
        return timeBetweenSessionCheck;
    }

    /**
     * Initialize from the passed-in tag. Sets the name and the timeouts of
     * the server.
     * 
     * @param aTag The tag to initialize from.
     * @return Object The newly initialized Server.
     */
    public Object initializeFrom(Tag aTag) {

        // set the defaults
        setName("");

        TagAttribute attribute;
        Enumeration e = aTag.getAttrList().elements();
        while (e.hasMoreElements()) {
            attribute = (TagAttribute) e.nextElement();

            if (attribute.getName().equals("id")) {
                setName((String) attribute.getValue());
            } else if (attribute.getName().equals("inactivityClientTimeout")) {
                try {
                    long temp = new Long((String) attribute.getValue())
                            .longValue();

                    // For both timeouts, zero is accepted silently and leaves the previous value.
                    // Negative values are logged and ignored. Unparsable values are also only
                    // logged.
                    if (temp > 0) {
                        setInactivityClientTimeout(temp);
                    } else if (temp != 0){
                        if (log.doDebug()) {
                            String aMessage = "Error: inactivityClientTimeout"
                                    + " number must be > 0";
                            String aTID = Settings.getTID();
                            log.debug("TID:" + aTID + "," + aMessage);
                        }
                    }
                } catch (Exception exc) {
                    if (log.doDebug()) {
                        String aMessage = "Error: Invalid"
                                + " inactivityClientTimeout number: ";
                        String aTID = Settings.getTID();
                        log.debug("TID:" + aTID + "," + aMessage, exc);
                    }
                }
            } else if (attribute.getName().equals("timeBetweenSessionCheck")) {
                try {
                    long temp = new Long((String) attribute.getValue())
                            .longValue();

                    // -1 is the only non-positive value accepted and disables the session check.
                    // Zero is rejected.
                    if ((temp > 0) || (temp == -1)) {
                        setTimeBetweenSessionCheck(temp);
                    } else {
                        if (log.doDebug()) {
                            String aMessage = "Error: timeBetweenSessionCheck"
                                    + " number must be > 0 or -1 to disable"
                                    + " the session timeout";
                            String aTID = Settings.getTID();
                            log.debug("TID:" + aTID + "," + aMessage);
                        }
                    }
                } catch (Exception exc) {
                    if (log.doDebug()) {
                        String aMessage = "Error: Invalid"
                                + " timeBetweenSessionCheck number: ";
                        String aTID = Settings.getTID();
                        log.debug("TID:" + aTID + "," + aMessage, exc);
                    }
                }
            } else if (attribute.getName().equals("appSessionTimeout")) {
                try {
                    long temp = new Long((String) attribute.getValue())
                            .longValue();

                    if (temp > 0) {
                        setAppSessionTimeout(temp);
                    } else if (temp != 0){
                        if (log.doDebug()) {
                            String aMessage = "Error: appSessionTimeout"
                                    + " number must be > 0";
                            String aTID = Settings.getTID();
                            log.debug("TID:" + aTID + "," + aMessage);
                        }
                    }
                } catch (Exception exc) {
                    if (log.doDebug()) {
                        String aMessage = "Error: Invalid"
                                + " appSessionTimeout number: ";
                        String aTID = Settings.getTID();
                        log.debug("TID:" + aTID + "," + aMessage, exc);
                    }
                }
            }

        }
        return this;

    }

    /**
     * Persistence is enabled only when the setting is exactly "true". A missing setting disables
     * it. Affinity is considered only when persistence is on, and defaults to true unless the
     * setting is exactly "false". When persistence is off, sessionAffinity is left unchanged and
     * may stay null.
     */
    protected static void initializePersistence() {
        String persistence = null;
        Object persistenceO;

        try {
            persistenceO = Settings.getSettings().getValueAt(
                    "initialization.sessionPersistence");

            // A non-String setting value causes a ClassCastException, which is not caught here.
            persistence = (String) persistenceO;
        } catch (DSEObjectNotFoundException e) {
            setSessionPersistence(false);

            return;
        }

        if ((persistence != null) && persistence.equals("true")) {
            setSessionPersistence(true);

            String affinity = null;
            Object affinityO;

            try {
                affinityO = Settings.getSettings().getValueAt(
                        "initialization.sessionAffinity");

                affinity = (String) affinityO;
            } catch (DSEObjectNotFoundException e) {
                setSessionAffinity(true);

                return;
            }
            if ((affinity != null) && affinity.equals("false")) {
                setSessionAffinity(false);
            } else {
                setSessionAffinity(true);
            }
        } else {
            setSessionPersistence(false);
        }
    }

    /**
     * Show the CS server is initiating
     * 
     * @throws DSECSInvalidRequestException
     */
    public void initiateServer() throws DSECSInvalidRequestException,
            DSECSServerNotStartedException {
        // Initiating twice is rejected. Initiating again after stopServer is allowed, because the
        // status goes back to STOPPED.
        if (getServerStatus() == INITIATED) {
            if (log.doDebug()) {
                String aMessage = "Error: Server was already initiated";
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage);
            }
            throw new DSECSInvalidRequestException(
                    "Server was already initiated");
        } else {
            if (log.doDebug()) {
                String aMessage = "Information: Initiating server...";
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage);
            }
        }

        // Set the session management based on the flow control configuration
        if (CSSessionHandler.isBTTRewritingEnabled()
                || CSSessionHandler.isBTTSessionEnabled()) {
            csSessionManager = new CSSessionManager();
            csSessionManager.start();
        }

        if (log.doDebug()) {
            String aMessage = "Information: Initiated session management thread";
            String aTID = Settings.getTID();

            log.debug("TID:" + aTID + "," + aMessage);
        }

        // Persistence flags are re-read on every initiation. The status becomes INITIATED only
        // after that, so a failure above leaves the server STOPPED.
        initializePersistence();
        setServerStatus(INITIATED);

        if (log.doDebug()) {
            String aMessage = "Information: Server initiated";
            String aTID = Settings.getTID();

            log.debug("TID:" + aTID + "," + aMessage);
        }
    }

    /**
     * Lazily initialized. If persistence turns out to be off, sessionAffinity can still be null
     * after initialization, and false is returned.
     */
    public boolean isSessionAffinity() {
        if (sessionAffinity == null) {
            initializePersistence();
        }

        return (sessionAffinity != null) && sessionAffinity.booleanValue();
    }

    public boolean isSessionPersistence() {
        if (sessionPersistence == null) {
            initializePersistence();
        }

        return sessionPersistence.booleanValue();
    }

    /**
     * Remove aListener to all CSInactivityClientListeners
     * 
     * @param newListener
     *            The CSInactivityClientListener to remove.
     */
    public void removeCSInactivityClientListener(CSInactivityClientListener newListener) {
        aCSInactivityClientListener = CSInactivityClientEventMulticaster
                .remove(aCSInactivityClientListener, newListener);
    }

    /**
     * Remove aListener to all CSNotificationListeners
     * 
     * @param newListener
     *            The CSNotificationListener to remove.
     */
    public void removeCSNotificationListener(CSNotificationListener newListener) {
        aCSNotificationListener = CSNotificationEventMulticaster.remove(
                aCSNotificationListener, newListener);
    }

    /**
     * Remove aListener to all CSProcessorInactivityListeners
     * 
     * @param newListener
     *            The CSProcessorInactivityListener to remove.
     */
    public void removeCSProcessorInactivityListener(
            CSProcessorInactivityListener newListener) {
        aCSProcessorInactivityListener = CSProcessorInactivityEventMulticaster
                .remove(aCSProcessorInactivityListener, newListener);
    }

    /**
     * This method sends an event to the workstation with TID equal to ws, if
     * this workstation is registered for receive events from the server.
     * 
     * @param ws
     *            TID of a workstation
     * @param anEvent
     *            the event object to send
     */
    public void sendEvent(String ws, EventObject anEvent) {
        try {
            sendEvent(ws, anEvent, false);
        } catch (DSEException e) {
            if (log.doDebug()) {
                log.debug("", e);
            }
        }
    }

    /**
     * This method sends an event to the workstation with TID equal to ws, if
     * this workstation is registered for receive events from the server.
     * 
     * @param ws
     *            TID of a workstation
     * @param anEvent
     *            the event object to send
     * @param waitForDelivery
     *            if true, delivery errors are thrown instead of only logged
     */
    public void sendEvent(String ws, EventObject anEvent,
            boolean waitForDelivery) throws DSECSSocketException {
        // Permanent connection mode takes precedence and ignores waitForDelivery. Delivery
        // problems in that mode are never thrown.
        if (permanentConnectionForEvents) {
            sendEventPermanentConnectionMode(ws, anEvent);
        } else if (waitForDelivery) {
            sendEventDynamicConnectionMode(ws, anEvent);
        } else {
            // Without waitForDelivery, any failure, including unchecked exceptions, is swallowed
            // and only logged at debug level.
            try {
                sendEventDynamicConnectionMode(ws, anEvent);
            } catch (Exception e) {
                if (log.doDebug()) {
                    log.debug("", e);
                }
            }
        }
    }

    /**
     * This method sends an event to the workstation with TID equal to ws, if
     * this workstation is registered for receive events from the server.
     * 
     * @param ws
     *            TID of a workstation
     * @param anEvent
     *            the event object to send
     */
    private void sendEventPermanentConnectionMode(String ws, EventObject anEvent) {
        // A workstation with no entry in synchronizedEvents is not registered for events. The
        // event is dropped, and only a debug line is logged.
        Vector vector = (Vector) synchronizedEvents.get(ws);
        if (vector == null) {
            if (log.doDebug()) {
                String aMessage = "Error: Trying to send an event to a"
                        + " workstation not registered for receive"
                        + " events from server";
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage);
            }
        } else {
            // Element 4 of the registration vector is used as the lock and element 0 as a
            // semaphore. The buffer put and the wait happen under that lock, so concurrent sends
            // to the same workstation are serialized. While holding the lock, the sender blocks
            // until the semaphore is signalled.
            synchronized (vector.elementAt(4)) {
                NotificationEventsBuffer buffer = getNotificationEventsBuffer();
                buffer.put(ws, anEvent);
                // The same buffer instance is stored back, so this assignment has no effect on
                // which buffer is used.
                setNotificationEventsBuffer(buffer);
                ((Semaphore) vector.elementAt(0)).waitOn();
            }
        }
    }

    private void sendEventDynamicConnectionMode(String ws, EventObject anEvent)
            throws DSECSSocketException {
        Socket socket = null;
        String ipAddress = null;
        com.ibm.btt.base.Vector v = new com.ibm.btt.base.Vector(2);

        // Every lookup failure, including the null-result exception thrown just above, is
        // rewrapped as a generic "IpAddress cannot be obtained" error. The more specific message
        // survives only as the cause.
        try {
            v = (com.ibm.btt.base.Vector) ContextFactory.getIpAddressAndPortForTID(ws);

            if (null == v) {
                throw new DSECSSocketException(
                        "IpAddress and port cannot be retrieved in the"
                                + " session table for TID: " + ws);
            }
        } catch (Exception e) {
            throw (DSECSSocketException) new DSECSSocketException(
                    "IpAddress cannot be obtained").initCause(e);
        }

        // The vector returned for a TID is expected to hold the host string at index 0 and the
        // port as an Integer at index 1.
        ipAddress = (String) v.get(0);

        int port = ((Integer) v.get(1)).intValue();

        // A new socket is opened and closed for each event. The cast to DSEEventObject fails for
        // other EventObject types and is reported as a send error.
        try {
            socket = new Socket(ipAddress, port);
            RemoteEventProcessorServer rep = new RemoteEventProcessorServer(
                    socket);

            // Serialize the event
            rep.processDataToSend((DSEEventObject) anEvent);
        } catch (Exception e) {
            throw (DSECSSocketException) new DSECSSocketException(
                    "Error when sending the event: ").initCause(e);
        } finally {
            // The socket is closed even when serialization fails. Close errors are ignored so they
            // cannot hide the original exception.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Send a System Management notification containing an error message
     */

    private void sendSystemManagementNotification() {
        if (log.doDebug()) {
            String aMessage = "Information: Sending a system management"
                    + " notification ...";
            String aTID = Settings.getTID();
            log.debug("TID:" + aTID + "," + aMessage);
        }

        SMEvent e = new SMEvent();
        Hashtable ht = new Hashtable(8);

        ht.put("name", "Application_System_error");
        ht.put("severity", "CRITICAL");
        ht.put("message", "Server with TID=" + Settings.getTID()
                + " not successfully initiated");
        ht.put("errorNumber", "");
        e.createAndSendEvent(ht);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.clientserver.ChannelSessionStateChangedListener#sessionAdded(com.ibm.btt.clientserver.ChannelSessionStateChangedEvent)
     */
    public void sessionAdded(ChannelSessionStateChangedEvent anEvent) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.clientserver.ChannelSessionStateChangedListener#sessionRemoved(com.ibm.btt.clientserver.ChannelSessionStateChangedEvent)
     */
    public void sessionRemoved(ChannelSessionStateChangedEvent anEvent) {
        // Removing a channel session is reported the same way as a client inactivity timeout.
        fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(this,
                anEvent.getSessionId()), "CSInactivityClientEvent");
    }

    /**
     * @param appSessionTimeout
     *            The time force to expire unattended sessions. This timeout is in milliseconds.
     */
    public void setAppSessionTimeout(long appSessionTimeout) {
        this.appSessionTimeout = appSessionTimeout;
    }

    /**
     * Set the value that defines when the client times out
     * 
     * @param value
     */

    public void setInactivityClientTimeout(long value) {
        inactivityClientTimeout = value;
    }

    /**
     * @param value minTimeStamp
     */
    public void setMinTimeStamp(long value) {
        minTimeStamp = value;
    }

    /**
     * @param buffer NotificationEventsBuffer
     */
    public void setNotificationEventsBuffer(NotificationEventsBuffer buffer) {
        _notificationEventsBuffer = buffer;
    }

    /**
     * Sets the outputTimeout to aOutputTimeout
     * 
     * @param aOutputTimeout
     */

    public void setOutputTimeout(long aOutputTimeout) {
        outputTimeout = aOutputTimeout;
    }

    /**
     * Sets the persistTimeout to aPersistTimeout
     * 
     * @param aPersistTimeout
     */

    public void setPersistTimeout(long aPersistTimeout) {
        persistTimeout = aPersistTimeout;
    }

    /**
     * Set the root directory of the application
     * 
     * @param rootDirectory root directory
     */
    public void setRootDirectory(String rootDirectory) {
        _rootDirectory = rootDirectory;
    }

    private void setServerStatus(int status) {
        _serverStatus = status;
    }

    public static void setSessionAffinity(boolean newSessionAffinity) {
        sessionAffinity = new Boolean(newSessionAffinity);
    }

    public static void setSessionPersistence(boolean newSessionPersistence) {
        sessionPersistence = new Boolean(newSessionPersistence);
    }

    /**
     * Set the time between checking for session timeout
     * 
     * @param value
     */

    public void setTimeBetweenSessionCheck(long value) {
        timeBetweenSessionCheck = value;
    }

    /**
     * Stops the CS server
     * 
     * @throws DSECSInvalidRequestException if the server was already stopped
     */
    public void stopServer() throws DSECSInvalidRequestException {
        // Stopping an already stopped server is an error. Callers such as finalize and terminate
        // check the status first and ignore this exception.
        if (getServerStatus() != STOPPED) {
            if (csSessionManager != null) {
                csSessionManager.stop();
            }
            setServerStatus(STOPPED);

            if (log.doDebug()) {
                String aMessage = "Information: Server has been stopped";
                String aTID = Settings.getTID();

                log.debug("TID:" + aTID + "," + aMessage);
            }
        } else {
            throw new DSECSInvalidRequestException("Server was already stopped");
        }
    }

    
    /**
     * Terminate the server service. Stops the server if it is not stopped yet
     * and resets the HandlerRegistry.
     */
    public void terminate() throws DSEException {
        if (getServerStatus() != STOPPED) {
            try {
                stopServer();
            } catch (DSECSInvalidRequestException e) {
            }
        }

        // Reset the HandlerRegistry
        HandlerRegistry.getInstance();
        // Runs after stopServer so that no session handling uses the registry while it is reset.
        HandlerRegistry.resetInstance();
    }

    /**
     * Write the Client Server server portion to a text string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<" + getTagName() + " ");

        if ((getName() != null) && (getName().length() > 0)) {
            sb.append(JavaExtensions.addAttribute("", "id", getName()));
        }

        // Only positive inactivity timeouts are written, matching what initializeFrom accepts.
        if (getInactivityClientTimeout() > 0) {
            sb.append(JavaExtensions.addAttribute("",
                    "inactivityClientTimeout", new Long(
                            getInactivityClientTimeout()).toString()));
        }

        // Unlike the timeouts, this attribute is written whenever it is non-zero, so -1
        // round-trips. appSessionTimeout is never written, so it is lost on round-trip.
        if (getTimeBetweenSessionCheck() != 0) {
            sb.append(JavaExtensions.addAttribute("",
                    "timeBetweenSessionCheck", new Long(
                            getTimeBetweenSessionCheck()).toString()));
        }

        sb.append("/>\n");
        return sb.toString();
    }

    /**
     * Defaults to true, so sends go through the permanent connection buffer unless this is
     * switched off.
     */
    private boolean permanentConnectionForEvents = true;

    public void setPermanentConnectionForEvents(boolean permConnection) {
        permanentConnectionForEvents = permConnection;
    }

    public boolean getPermanentConnectionForEvents() {
        return permanentConnectionForEvents;
    }

    public void sendEvent(String ipAddress, int eventsPort,
            EventObject anEvent, boolean waitForDelivery)
            throws DSECSSocketException {
        // The address-based overload works only in dynamic connection mode. In permanent mode,
        // events are routed by TID through synchronizedEvents instead.
        if (permanentConnectionForEvents) {
            throw new DSECSSocketException("Cannot send remote events using"
                    + " sendEvent method that has ipAddress as parameter if"
                    + " permanentConnectionForEvents is true");
        }

        if (waitForDelivery) {
            sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
        } else {
            try {
                sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
            } catch (Exception e) {
                if (log.doDebug()) {
                    log.debug("", e);
                }
            }
        }
    }

    private void sendEventDynamicConnectionMode(String ipAddress, int port,
            EventObject anEvent) throws DSECSSocketException {
        Socket socket = null;

        try {
            socket = new Socket(ipAddress, port);

            RemoteEventProcessorServer rep = new RemoteEventProcessorServer(
                    socket);

            // Serialize the event
            rep.processDataToSend((DSEEventObject) anEvent);
        } catch (Exception e) {
            throw (DSECSSocketException) new DSECSSocketException("error")
                    .initCause(e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    
    /**
     * Add aListener to all CSReplyErrorEventListeners.
     * 
     * @param newListener
     *            The new CSReplyErrorEventListener.
     */
    public void addCSReplyErrorEventListener(
            CSReplyErrorEventListener newListener) {
        aCSReplyErrorEventListener = CSReplyErrorEventMulticaster.add(
                aCSReplyErrorEventListener, newListener);
    }

    /**
     * Notify all java beans that we have received a CSReplyErrorEvent
     */
    protected void fireHandleCSReplyErrorEvent(CSReplyErrorEvent event) {
        if (aCSReplyErrorEventListener == null)
            return;
        aCSReplyErrorEventListener.handleCSReplyErrorEvent(event);
    }

    
    /**
     * Creates an CSReplyErrorEvent and signals eventName. The event on the
     * path object will be given to each by method handleCSReplyErrorEvent event.
     * 
     * @param anEvent the event on the path object
     * @param eventName
     */
    public void fireAndSignalCSReplyErrorEvent(CSReplyErrorEvent anEvent,
            String eventName) {
        // fire the event to all java beans
        fireHandleCSReplyErrorEvent(anEvent);

        // construct the event arg list
        com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(4);

        // Four entries are signalled, matching the capacity given above.
        ht.put("replyError", anEvent.getReplyError());
        ht.put("detailError", anEvent.getDetailError());
        ht.put("formattedData", anEvent.getFormattedData());
        ht.put("replyFormatName", anEvent.getReplyFormatName());

        // signal the event
        try {

            signalEvent(eventName, ht);

        } catch (DSEInvalidArgumentException e) {
            if (log.doDebug()) {
                StringBuffer sb = new StringBuffer();
                sb.append("Error: Exception ");
                sb.append(e);
                sb.append(" when signaling a CSReplyErrorEvent");
                String aMessage = new String(sb);
                String aTID = Settings.getTID();
                log.debug("TID:" + aTID + "," + aMessage);
            }
        }
    }
}
