package com.ibm.btt.clientserver;

import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEventMulticaster;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.base.ContextFactory;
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
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.event.CSInactivityClientEvent;
import com.ibm.btt.event.CSInactivityClientEventMulticaster;
import com.ibm.btt.event.CSInactivityClientListener;
import com.ibm.btt.event.CSNotificationEvent;
import com.ibm.btt.event.CSNotificationEventMulticaster;
import com.ibm.btt.event.CSNotificationListener;
import com.ibm.btt.event.CSServerService;
import com.ibm.btt.event.DSECSInvalidRequestException;
import com.ibm.btt.event.DSECSServerServiceAlreadyExistsException;
import com.ibm.btt.event.DSECSSocketException;
import com.ibm.btt.event.DSEEventObject;
import com.ibm.btt.event.NotificationEventsBuffer;
import com.ibm.btt.event.RemoteEventProcessorServer;
import com.ibm.btt.sm.BTTSMException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the Client/DSE Server
 * 
 * @see CSServerService
 * @see com.ibm.btt.base.Service
 */
public class CSServer extends Service implements CSServerService, ChannelSessionStateChangedListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Works Restricted Materials of Sample Works 5648-D89 (C) Copyright Sample Works 1998, 2003 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Works ";

	// Notification events buffer
	private NotificationEventsBuffer _notificationEventsBuffer = new NotificationEventsBuffer();

	// Location of the root directory of the BTT
	private String _rootDirectory = ".";

	protected transient CSNotificationListener aCSNotificationListener = null;

	private long serverId;
	public final static int INITIATED = 0;
	public final static int STOPPED = 1;
	private int _serverStatus;
	private final long defaultPersistTimeout = 60000;
	private final long defaultOutputTimeout = 120000;
	private long persistTimeout = defaultPersistTimeout;
	private long outputTimeout = defaultOutputTimeout;
	
	public static Hashtable synchronizedEvents = new Hashtable();
	
	// Client inactivity timeout. -1 means timeout will be disabled	
	private long inactivityClientTimeout = -1;
	
	private long appSessionTimeout = -1;

	// Number of milliseconds between each session expiration check.
	// -1 means session checking will be disabled
	private long timeBetweenSessionCheck = 600000;

	// The CSSessionManager Thread
	protected CSSessionManager csSessionManagerThread;

	// Smallest time stamp among the client sessions, updated on each
	// session check.
	private long minTimeStamp = System.currentTimeMillis();

	protected transient CSInactivityClientListener aCSInactivityClientListener = null;

	protected transient CSProcessorInactivityListener aCSProcessorInactivityListener = null;

	// Set to true when session persistence is enabled.
	protected static Boolean sessionPersistence = null;

	/**
	 * Set to false when session affinity is disabled in the settings.
	 */
	protected static Boolean sessionAffinity = null;

	/**
	 * If true the connection for sending events will be permanent, otherwise
	 * it will be dynamically created and closed once the event is sent. By
	 * default is true.
	 */
	private boolean permanentConnectionForEvents = true;

	/**
	 * Constructor.
	 */
	public CSServer() throws DSECSServerServiceAlreadyExistsException {
		super();
		// The server id is the creation time in milliseconds. Two servers built in the same
		// millisecond get the same id.
		serverId = new Date().getTime();
		_serverStatus = STOPPED;
		// Only one CSServerService may live among the root context's services. The check runs
		// after super() has already set the id and status, so a rejected instance is fully built
		// but then discarded by the throw.
		if (getCSServer() != null) {
			throw new DSECSServerServiceAlreadyExistsException();
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param aName
	 *            The CSServer service's name.
	 */
	public CSServer(String aName) throws IOException, DSECSServerServiceAlreadyExistsException {
		super();
		serverId = new Date().getTime();
		_serverStatus = STOPPED;
		// The name is set and the external definition read only when no other CSServerService is
		// registered. Otherwise nothing is read before the exception.
		if (getCSServer() == null) {
			setName(aName);
			readExternal();
		} else {
			throw new DSECSServerServiceAlreadyExistsException();
		}
	}

	/**
	 * Searches the services of the root context for the CSServerService.
	 * 
	 * @return the CSServerService found within the services of the root
	 *         context or null if was not found
	 */
	public static CSServerService getCSServer() {
		com.ibm.btt.base.Hashtable aServiceType; // element of table of service descriptions
		Service aService;

		try {
			// Having no root context is treated the same as having no server, so callers get null
			// rather than an exception.
			if (ContextFactory.getRoot() == null)
				return null;

			Enumeration e = ContextFactory.getRoot().getServices().elements();

			// Services are grouped in nested tables, one per service type. The first
			// CSServerService found in iteration order is returned.
			while (e.hasMoreElements()) {
				aServiceType = (com.ibm.btt.base.Hashtable) e.nextElement();
				for (Enumeration i = aServiceType.elements(); i.hasMoreElements();) {
					aService = (Service) i.nextElement();
					if (aService instanceof CSServerService)
						return (CSServerService) aService;
				}
			}
		} catch (DSEInvalidRequestException e) {
			if (Trace.doTrace("#CORE", 1024, 2)) {
				Trace.trace("#CORE", 1024, 2, Settings.getTID(),
						"Get root context failed.");
			}
			return null;
		}
		return null;
	}

	/**
	 * This method adds a event listener
	 * 
	 * @param newListener
	 *            A CSInactivityClientListener event listener.
	 */
	public void addCSInactivityClientListener(CSInactivityClientListener newListener) {
		aCSInactivityClientListener = CSInactivityClientEventMulticaster.add(aCSInactivityClientListener, newListener);
	}

	/**
	 * This method adds a event listener
	 * 
	 * @param newListener
	 *            A CSNotificationListener event listener.
	 */
	public void addCSNotificationListener(CSNotificationListener newListener) {
		aCSNotificationListener = CSNotificationEventMulticaster.add(aCSNotificationListener, newListener);
	}

	/**
	 * This method adds a event listener
	 * 
	 * @param newListener
	 *            A CSProcessorInactivityListener event listener.
	 */
	public void addCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {
		aCSProcessorInactivityListener = CSProcessorInactivityEventMulticaster.add(aCSProcessorInactivityListener,
				newListener);
	}

	/**
	 * This method checks if a session has expired and if it has a event is
	 * generated with the sessionId.
	 */
	public synchronized void checkExpiredSessions() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		// A value of 0 is kept when the setting is absent. Because a processor timeout of 0 is
		// skipped below, processors without their own timeout then never expire.
		long defaultProcessesTimeout = 0;

		// The following call gets the system current time
		long currentTime = System.currentTimeMillis();

		// The following call gets the minimal timeStamp
		long minTimeStamp = getMinTimeStamp();

		// The following call gets the client timeout.
		long inactivityClientTimeout = getInactivityClientTimeout();

		try {
			// The setting is read as a String and parsed as a long. Only the "not found" case is
			// caught here.
			defaultProcessesTimeout = new Long((String) ChannelInitializer.getSettings().getValueAt(
					"defaultProcessesTimeout")).longValue();
		} catch (DSEObjectNotFoundException dseobjnf) {
			if (Trace.doTrace("#CORE", 1024, 2)) {
				Trace.trace("#CORE", 1024, 2, Settings.getTID(),
						"The defaultProcessesTimeout parameter not found in DSE.INI, procedding to set it to the default value");
			}
		}

		// Start from the current time and keep the smallest time stamp of
		// the sessions that have not expired.
		minTimeStamp = currentTime;

		// Get the sessions table
		Enumeration elements = CSSessionHandler.getSessionTable().elements();

		// This variable is reused across iterations. If getSessionId throws, the previous
		// session's id is kept and used for the events below.
		String sessionId = "";

		while (elements.hasMoreElements()) {
			SessionEntry se = ((SessionEntry) elements.nextElement());

			try {
				sessionId = se.getSessionId();
			} catch (BTTSMException e) {

				e.printStackTrace();
			}

			Long timeStamp = CSSessionHandler.getTimeStamp(se);

			// Only sessions with a time stamp are checked for inactivity
			if (timeStamp != null) {
				/*
				 * If the current time is greater than the time stamp plus
				 * timeout then a expired event is sent to every listener and
				 * the session is marked as expired (setExpired(true))
				 */
				if (inactivityClientTimeout > 0 && currentTime > (timeStamp.longValue() + inactivityClientTimeout)) {
					if (Trace.doTrace("#CORE", 1024, 2)) {
						Trace.trace("#CORE", 1024, 2, Settings.getTID(),
								"Client session: " + sessionId
										+ " has expired. Fire a CSInactivityClientEvent and mark the session as expired");
					}
					se.setExpired(true);

					fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(this, sessionId),
							"CSInactivityClientEvent");
				} else if (getAppSessionTimeout() <= 0 && timeStamp.longValue() < minTimeStamp) {

					// Assign to the minTimeStamp the new smallest we have found
					// so
					// far.
					minTimeStamp = timeStamp.longValue();
				}
			}

			// Processor timeouts are checked only for live sessions. A session marked expired just
			// above has its processors skipped in the same pass.
			if (!se.getExpired()){
				//get the procesortimetables related to this session id and check
	    		//for expired ones
				HtmlProcessorManager.getUniqueHTMLInstance();
	    		Hashtable processorInfoTable = HtmlProcessorManager.getProcessorInfoTableForCheckSession(sessionId);
	    		if (processorInfoTable != null){
	    			//get all items in the table
	    			Enumeration procElem = processorInfoTable.elements();
	    			while(procElem.hasMoreElements()){
	    				HtmlProcessorInfo procInfo = (HtmlProcessorInfo)procElem.nextElement();
	    				//get the timestamp
						Long processorTimeStamp = procInfo.getTimeStamp();
						Long specificProcessorTimeout = procInfo.getProcessorTimeout();
						if (specificProcessorTimeout==null){
							specificProcessorTimeout =  new Long(defaultProcessesTimeout);
						}
						/*
						 * If the current time is greater than the time stamp
						 * plus timeout then a expired event is sent to every
						 * listener and the processor is marked as expired
						 * (setExpired(true))
						 */
						if (!procInfo.isExpired() && specificProcessorTimeout.longValue() != 0 && currentTime > (processorTimeStamp.longValue() + specificProcessorTimeout.longValue())) {
							if (Trace.doTrace("#CORE", 1024, 2)) {
								Trace.trace("#CORE", 1024, 2, Settings
										.getTID(), "Procesor expired: "
										+ procInfo.getProcessorName() + procInfo.getId());
							}
							procInfo.setExpired(true);
							// The processor event is signalled under the same name as the client
							// inactivity event, so handlers of that name receive both kinds.
							fireAndSignalCSProcessorInactivityEvent(new CSProcessorInactivityEvent(this, sessionId,
									procInfo.getId()), "CSInactivityClientEvent");
						}
	    			}
	    		}
			}
		}

		// The minimum is stored only after the full scan, so readers never see a partial value.
		setMinTimeStamp(minTimeStamp);
	}

	/**
	 * Finalize method: if the server is not already stopped, stop it.
	 */
	@Override
	public void finalize() {
		// A server that was never initiated, or is already stopped, is left alone. Any failure
		// while stopping or finalizing is ignored so finalization always completes.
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
	 * Listeners are notified first and the event is signalled second. A signalling failure is only
	 * traced and never reaches the caller.
	 */
	public void fireAndSignalCSInactivityClientEvent(CSInactivityClientEvent anEvent, String eventName) {
		// This call fires the event
		fireHandleCSInactivityClientEvent(anEvent);

		// Besides firing the event to the listeners, the event is also
		// signaled.
		com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);

		// Signalled handlers receive the expired session under the key "sessionExpired".
		ht.put("sessionExpired", anEvent.getSessionExpired());

		try {
			// Signal the event.
			signalEvent(eventName, ht);
		} catch (DSEInvalidArgumentException e) {
			if (Trace.doTrace("#CS", 256, 1)) {
				String aMessage = "Error: Exception " + e + " when signaling a CSInactivityClientEvent";
				String aTID = Settings.getTID();
				Trace.trace("#CS", 256, 1, aTID, aMessage);
			}
		}
	}

	public void fireAndSignalCSProcessorInactivityEvent(CSProcessorInactivityEvent anEvent, String eventName) {
		// This call fires the event
		fireHandleCSProcessorInactivityEvent(anEvent);

		// Besides firing the event to the listeners, the event is also
		// signaled.
		com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);

		// Signalled handlers receive the processor id under the key "processorExpired".
		ht.put("processorExpired", anEvent.getProcessorId());

		try {
			// Signal the event.
			signalEvent(eventName, ht);
		} catch (DSEInvalidArgumentException e) {
			if (Trace.doTrace("#CS", 256, 1)) {
				String aMessage = "Error: Exception " + e + " when signaling a CSProcessorInactivityEvent";
				String aTID = Settings.getTID();
				Trace.trace("#CS", 256, 1, aTID, aMessage);
			}
		}
	}

	/**
	 * This method fires a CSInactivityClientEvent
	 */
	public void fireHandleCSInactivityClientEvent(CSInactivityClientEvent event) {
		// The multicaster field stays null until a listener is added, and goes back to null after
		// the last one is removed.
		if (aCSInactivityClientListener == null) {
			return;
		} else {
			aCSInactivityClientListener.handleCSInactivityClientEvent(event);
		}
	}

	/**
	 * This method fires a CSNotificationEvent
	 */
	public void fireHandleCSNotificationEvent(CSNotificationEvent event) {
		if (aCSNotificationListener == null) {
			return;
		} else {
			aCSNotificationListener.handleCSNotificationEvent(event);
		}
	}

	/**
	 * This method fires a CSProcessorInactivityEvent
	 */
	public void fireHandleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {
		if (aCSProcessorInactivityListener == null) {
			return;
		} else {
			aCSProcessorInactivityListener.handleCSProcessorInactivityEvent(event);
		}
	}
        
    public long getAppSessionTimeout() {
        return appSessionTimeout;
    }

	protected CSSessionManager getCSSessionManagerThread() {
		return csSessionManagerThread;
    }

    public long getInactivityClientTimeout() {
        return inactivityClientTimeout;
    }

    public long getMinTimeStamp() {
        return minTimeStamp;
    }

    public NotificationEventsBuffer getNotificationEventsBuffer() {
        return _notificationEventsBuffer;
    }

    public long getOutputTimeout() {
        return outputTimeout;
    }

    public long getPersistTimeout() {
        return persistTimeout;
    }

    public String getRootDirectory() {
        return _rootDirectory;
    }

    public long getServerId() {
        return serverId;
    }

    public int getServerStatus() {
        return _serverStatus;
    }

    public Hashtable getSynchronizedEvents() {
        return synchronizedEvents;
    }

    /**
     * Get the time between the session expiration checks that the Server performs.
     * 
     * @return Returns the timeBetweenSessionCheck.
     */
    public long getTimeBetweenSessionCheck() {
        return timeBetweenSessionCheck;
    }

    public Object initializeFrom(Tag aTag) {
        TagAttribute attribute;
        // The name is reset to an empty string first, so a tag without an "id" attribute leaves
        // the service unnamed.
        setName("");

        for (Enumeration e = aTag.getAttrList().elements(); e.hasMoreElements();) {
            attribute = (TagAttribute) e.nextElement();
            if (attribute.getName().equals("id")) {
                setName((String) attribute.getValue());
            } else if (attribute.getName().equals("inactivityClientTimeout")) {
                try {
                    // Non-numeric or non-String values end in the catch below and leave the
                    // setting unchanged.
                    long temp = new Long((String) attribute.getValue()).longValue();
                    // Zero is ignored silently and negative values are traced. In both cases the
                    // previous timeout, -1 by default, stays in force.
                    if (temp > 0) {
                        setInactivityClientTimeout(temp);
                    } else if (temp != 0) {
                        if (Trace.doTrace("#CS", 512, 1)) {
                            String aMessage = "Error: inactivityClientTimeout number must be > 0";
                            String aTID = Settings.getTID();
                            Trace.trace("#CS", 512, 1, aTID, aMessage);
                        }
                    }
                } catch (Exception exc) {
                    if (Trace.doTrace("#CS", 256, 1)) {
                        String aMessage = "Error: Invalid inactivityClientTimeout number: " + exc;
                        String aTID = Settings.getTID();
                        Trace.trace("#CS", 256, 1, aTID, aMessage);
                    }
                }
            } else if (attribute.getName().equals("timeBetweenSessionCheck")) {
                try {
                    long temp = new Long((String) attribute.getValue()).longValue();
                    // Besides positive values, only -1 is accepted, and it disables session
                    // checking.
                    if (temp <= 0 && temp != -1) {
                        if (Trace.doTrace("#CS", 512, 1)) {
                            String aMessage = "Error: timeBetweenSessionCheck number must be > 0 or -1 to disable the session timeout";
                            String aTID = Settings.getTID();
                            Trace.trace("#CS", 512, 1, aTID, aMessage);
                        }
                    } else {
                        setTimeBetweenSessionCheck(temp);
                    }
                } catch (Exception exc) {
                    if (Trace.doTrace("#CS", 256, 1)) {
                        String aMessage = "Error: Invalid timeBetweenSessionCheck number: " + exc;
                        String aTID = Settings.getTID();
                        Trace.trace("#CS", 256, 1, aTID, aMessage);
                    }
                }
            } else if (attribute.getName().equals("appSessionTimeout")) {
                try {
                    long temp = new Long((String) attribute.getValue()).longValue();
                    // As with the client timeout, only positive values are applied.
                    if (temp > 0) {
                        setAppSessionTimeout(temp);
                    } else if (temp != 0) {
                        if (Trace.doTrace("#CS", 512, 1)) {
                            String aMessage = "Error: appSessionTimeout number must be > 0";
                            String aTID = Settings.getTID();
                            Trace.trace("#CS", 512, 1, aTID, aMessage);
                        }
                    }
                } catch (Exception exc) {
                    if (Trace.doTrace("#CS", 256, 1)) {
                        String aMessage = "Error: Invalid appSessionTimeout number: " + exc;
                        String aTID = Settings.getTID();
                        Trace.trace("#CS", 256, 1, aTID, aMessage);
                    }
                }
            }

        }

        return this;
    }

    /**
     * This method determines if we are using sessionPersistance and sets the boolean accordingly. Uses
     * Settings.getSettings().getValueAt("initialization.sessionPersistence") to determine this. If the parameter is
     * set to true, then we are using sessionPersistance if it is false we are not.
     * 
     * When session persistence is used, also determines if we are using session affinity. We will get this
     * information from Settings.getSettings().getValueAt("initialization.sessionAffinity"); affinity is only
     * disabled when it is set to false.
     * 
     */
    protected static void initializePersistence() {
        String persistence = null;

        try {
            persistence = (String) Settings.getSettings().getValueAt("initialization.sessionPersistence");
        } catch (DSEObjectNotFoundException e) {
            setSessionPersistence(false);
            return;
        }

        // Only the exact, case-sensitive string "true" enables persistence. Affinity is read only
        // when persistence is on.
        if (persistence == null || !persistence.equals("true")) {
            setSessionPersistence(false);
            return;
        } else {
            setSessionPersistence(true);

            String affinity = null;

            try {
                affinity = (String) Settings.getSettings().getValueAt("initialization.sessionAffinity");
            } catch (DSEObjectNotFoundException e) {
                setSessionAffinity(true);
                return;
            }

            // Affinity defaults to true and is disabled only by the exact string "false".
            if (affinity == null || !affinity.equals("false")) {
                setSessionAffinity(true);
            } else {
                setSessionAffinity(false);
            }
        }
    }

    public void initiateServer() throws DSECSInvalidRequestException, com.ibm.btt.event.DSECSServerNotStartedException {
        // Initiating twice is an error, so a second session manager thread is never started.
        if (getServerStatus() == INITIATED) {
            if (Trace.doTrace("#CS", 512, 1)) {
                String aMessage = "Error: Server was already initiated";
                String aTID = Settings.getTID();
                Trace.trace("#CS", 512, 1, aTID, aMessage);
            }
            throw new DSECSInvalidRequestException("Server was already initiated");
        }

        if (Trace.doTrace("#CS", 512, 1)) {
            String aMessage = "Information: Initiating server...";
            String aTID = Settings.getTID();
            Trace.trace("#CS", 512, 1, aTID, aMessage);
        }

        // Set the session manager thread and start it.
        setCSSessionManagerThread(new CSSessionManager());
        // The session manager thread is started before the persistence flags are read and before
        // the status becomes INITIATED.
        getCSSessionManagerThread().start();

        if (Trace.doTrace("#CS", 512, 1)) {
            String aMessage = "Information: Initiated session management thread";
            String aTID = Settings.getTID();
            Trace.trace("#CS", 512, 1, aTID, aMessage);
        }

        // Determine if we are using persistence.
        initializePersistence();

        setServerStatus(INITIATED);

        if (Trace.doTrace("#CS", 512, 1)) {
            String aMessage = "Information: Server initiated";
            String aTID = Settings.getTID();
            Trace.trace("#CS", 512, 1, aTID, aMessage);
        }

    }

	/**
	 * Gets session affinity.
	 */
	public boolean isSessionAffinity() {
		// The flags are static and filled lazily, so the first query reads the settings even if
		// the server was never initiated.
		if (sessionAffinity == null)
			initializePersistence();

		return sessionAffinity != null && sessionAffinity.booleanValue();
	}

    public boolean isSessionPersistence() {
        // As with affinity, the settings are read on first use, and later calls return the cached
        // value.
        if (sessionPersistence == null) {
            initializePersistence();
        }

        return sessionPersistence.booleanValue();

    }

    public void removeCSInactivityClientListener(CSInactivityClientListener newListener) {
        aCSInactivityClientListener = CSInactivityClientEventMulticaster.remove(aCSInactivityClientListener,
                newListener);

    }

    public void removeCSNotificationListener(CSNotificationListener newListener) {
        aCSNotificationListener = CSNotificationEventMulticaster.remove(aCSNotificationListener, newListener);
    }

    public void removeCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {
        aCSProcessorInactivityListener = CSProcessorInactivityEventMulticaster.remove(aCSProcessorInactivityListener,
                newListener);

    }

    /**
     * This overload never waits and discards any DSEException.
     */
    public void sendEvent(String ws, EventObject anEvent) {
        try {
            sendEvent(ws, anEvent, false);
        } catch (DSEException e) {
        }
    }

    public void sendEvent(String ws, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException {
    }
    
    private void sendEventPermanentConnectionMode(String ws, EventObject anEvent) {

            Vector vector = (Vector) synchronizedEvents.get(ws);
                        
            if (vector == null) {
                if (Trace.doTrace("#CS", 512, 1)) {
                    String aMessage = "Error: Trying to send an event to a workstation not registered for receive events from server";
                    String aTID = Settings.getTID();
                    Trace.trace("#CS", 512, 1, aTID,
                            aMessage);
                }
            } else {
            	Semaphore aux=null;
            	// Entry 4 of the workstation's registration vector is the lock and entry 0 its
            	// semaphore. Waiting on the semaphore inside the lock serializes all senders to
            	// the same workstation.
            	synchronized(vector.elementAt(4)){
	                // Getting buffer from server
	                NotificationEventsBuffer buffer = getNotificationEventsBuffer();
	
	                // Adding event to the buffer for the workstation
	                buffer.put(ws, anEvent);
	
	                // Setting the new buffer as the current buffer
	                setNotificationEventsBuffer(buffer);
	                aux=(Semaphore) vector.elementAt(0);
	                aux.waitOn();
	            }
            }
        
    }
    
    public void sessionAdded(ChannelSessionStateChangedEvent anEvent) {
        // not used
    }

    /**
     * Removing a channel session is reported exactly like an inactivity expiry of that session.
     */
    public void sessionRemoved(ChannelSessionStateChangedEvent anEvent) {
        // Fires an Event with the sessionId
        fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(this, anEvent.getSessionId()),
                "CSInactivityClientEvent");
    }

    public void setAppSessionTimeout(long appSessionTimeout) {
        this.appSessionTimeout = appSessionTimeout;
    }

	protected void setCSSessionManagerThread(CSSessionManager newCSSessionManagerThread) {
		csSessionManagerThread = newCSSessionManagerThread;
	}

	/**
	 * Sets the client inactivity timeout.
	 * 
	 * @param value
	 *            The inactivityClientValue to set.
	 */
	public void setInactivityClientTimeout(long value) {
		inactivityClientTimeout = value;
	}

	// Sets the smallest time stamp among the client sessions.
	public void setMinTimeStamp(long value) {
		minTimeStamp = value;
	}

	public void setNotificationEventsBuffer(NotificationEventsBuffer buffer) {
		_notificationEventsBuffer = buffer;
	}

	public void setOutputTimeout(long aOutputTimeout) {
		outputTimeout = aOutputTimeout;
	}

    /**
     * Set timeout used to clear the notification persist data
     */
    public void setPersistTimeout(long aPersistTimeout) {
        persistTimeout = aPersistTimeout;
    }

	public void setRootDirectory(String rootDirectory) {
		_rootDirectory = rootDirectory;
	}

	private void setServerStatus(int status) {
		_serverStatus = status;
	}

	/**
	 * Sets session affinity.
	 */

	public static void setSessionAffinity(boolean newSessionAffinity) {
		// These setters change static state shared by every CSServer instance.
		sessionAffinity = new Boolean(newSessionAffinity);
	}

	public static void setSessionPersistence(boolean newSessionPersistence) {
		sessionPersistence = new Boolean(newSessionPersistence);
	}

	/**
	 * Set the time between the session expiration checks that the Server performs.
	 * 
	 * @param value
	 *            The timeBetweenSessionCheck to set.
	 */
	public void setTimeBetweenSessionCheck(long value) {
		timeBetweenSessionCheck = value;
	}

	public void stopServer() throws DSECSInvalidRequestException {
		if (getServerStatus() != STOPPED) {

			// Stopping assumes that initiateServer has created the session manager thread.
			getCSSessionManagerThread().stopThread();

			// The status is set to STOPPED only after the thread has been told to stop.
			setServerStatus(STOPPED);

			if (Trace.doTrace("#CS", 512, 1)) {
				String aMessage = "Information: Server has been stopped";
				String aTID = Settings.getTID();
				Trace.trace("#CS", 512, 1,
						aTID, aMessage);
			}
		} else {
			if (Trace.doTrace("#CS", 512, 1)) {
				String aMessage = "Error: Server was already stopped";
				String aTID = Settings.getTID();
				Trace.trace("#CS", 512, 1, aTID, aMessage);
			}
			// Stopping twice is an error. terminate and finalize check the status first and ignore
			// this exception.
			throw new DSECSInvalidRequestException("Server was already stopped");
		}
	}

    /**
     * Stops the server if needed and resets the handler registry.
     */
    public void terminate() throws DSEException {
        // Stop the server if necessary:
        if (getServerStatus() != STOPPED) {
            try {
                stopServer();
            } catch (DSECSInvalidRequestException e) {
            }
        }
        // Clean up notification handlers:
        HandlerRegistry.getInstance();
        // The handler registry is reset after stopping, so notification handlers do not survive
        // termination.
        HandlerRegistry.resetInstance();
    }

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("<" + getTagName() + " ");

		if (getName() != null && getName().length() > 0)
			sb.append(JavaExtensions.addAttribute("", "id", getName()));

		// Only positive inactivity timeouts are written out, matching what initializeFrom accepts.
		if (getInactivityClientTimeout() > 0)
			sb.append(JavaExtensions.addAttribute("", "inactivityClientTimeout", new Long(getInactivityClientTimeout())
					.toString()));
		// Any nonzero interval is written, including -1, so a disabled check is written back as
		// disabled.
		if (getTimeBetweenSessionCheck() != 0)
			sb.append(JavaExtensions.addAttribute("", "timeBetweenSessionCheck", new Long(getTimeBetweenSessionCheck())
					.toString()));

		sb.append("/>\n");

		return sb.toString();
	}

	
	/**
	 * Set the new value for the permanentConnectionForEvents.
	 * @param permConnection true if mode is permanent and false for dynamic
	 */
	public void setPermanentConnectionForEvents(boolean permConnection){
		permanentConnectionForEvents = permConnection;
	}
	
	public boolean getPermanentConnectionForEvents() {
		return permanentConnectionForEvents;
	}
	
	
	/**
	 * This method will send the event over a dynamic connection to the given address and port.
	 * 
	 * @param ipAddress
	 *            The address of the machine where the event has to be sent
	 * @param eventsPort
	 *            The port where the event has to be sent
	 * @param anEvent
	 *            The event to send
	 * @param waitForDelivery
	 *            if true - will wait for the event to be delivered otherwise return immediately
	 * @throws DSECSSocketException 
	 * 			throws exception if the permanentConnectionForEvents is set to be TRUE and this method is called
	 */

	public void sendEvent(String ipAddress, int eventsPort, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException {
		
		// This address-based overload works only in dynamic connection mode. In permanent mode it
		// always throws.
		if (this.permanentConnectionForEvents) {
			if (Trace.doTrace("#CS", 256, 8)) {
			    Trace.trace("#CS", 256, 8, Settings.getTID(), "Cannot send remote events using sendEvent method that has ipAddress as parameter if permanentConnectionForEvents is true");
			}
			throw new DSECSSocketException("Cannot send remote events using sendEvent method that has ipAddress as parameter if permanentConnectionForEvents is true");
		}

		// When waitForDelivery is false, delivery failures are swallowed after being traced in the
		// send method.
		if (waitForDelivery) {
			sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
		} else {
			//since we do not have to wait for the delivery of the event we will catch the errors
			//that may occur and not return them
			try {
				sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
			} catch (Exception ex) {
				//this exception was already traced 
			}
		}
	}
	
	/**
	 * 
	 * This method will send the event using a dynamic connection to the remote machine 
	 * 
	 * @param ipAddress the ipAddress of the machine where the event has to be sent
	 * @param port the port where the event has to be sent
	 * @param anEvent the event to be sent
	 * @throws DSECSSocketException 
	 */
	private void sendEventDynamicConnectionMode(String ipAddress, int port, EventObject anEvent) throws DSECSSocketException {
		
		Socket socket = null;
		
		try 
		{
			// A new socket is opened for every event and closed in the finally block whether
			// sending succeeds or fails.
			socket = new Socket(ipAddress, port);
			RemoteEventProcessorServer rep = new RemoteEventProcessorServer(socket);
			// The event must be a DSEEventObject. Any other type fails with a ClassCastException,
			// which is rethrown as a DSECSSocketException.
			rep.processDataToSend((DSEEventObject) (Object) anEvent);
		} catch (Exception e) 
		{
			if (Trace.doTrace("#CS", 256, 8)) {
			    Trace.trace("#CS", 256, 8, Settings.getTID(), "Error when sending the event: " + e.getMessage());
			}
			// Only the message of the original exception is kept in the rethrown exception.
			throw new DSECSSocketException(e.getMessage());
		
		} finally {
			if (socket != null) 
			{
				try {
					// Errors on close are ignored so they cannot hide the exception thrown from
					// the send.
					socket.close();
				} catch (Exception e) {
					//exception when closing this connection
				}
				
			}
		}
	}
}
