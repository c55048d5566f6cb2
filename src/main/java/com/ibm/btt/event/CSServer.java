package com.ibm.btt.event;

import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Settings;
import com.ibm.btt.clientserver.CSSessionManager;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

public class CSServer implements CSServerService {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp ";

	/**
	 * buffer of the notification events waiting to be delivered
	 */
	private NotificationEventsBuffer _notificationEventsBuffer = new NotificationEventsBuffer();

	/**
	 * Holds the root directory
	 */
	private String _rootDirectory = "."; //$NON-NLS-1$


	/**
	 * the unique instance of this class
	 */
	protected static CSServer uniqueInstance;

	/**
	 * Identifies the object that will receive CSNotifications from the CSServer
	 */
	protected transient CSNotificationListener aCSNotificationListener = null;

	/**
	 * @see #getServerId()
	 */
	private long serverId = (new Date()).getTime();

	/**
	 * @see #getServerStatus()
	 * @see #setServerStatus(int)
	 */
	public final static int INITIATED = 0;
	public final static int STOPPED = 1;

	/**
	 * Specifies a status on the server It can be <b> INITIATED </b> or <b>
	 * STOPPED </b>
	 */
	private int _serverStatus = STOPPED;

	/**
	 * Specifies the maximized time in seconds wating for a input data to arrive on a TID. After this delay expired, keeping the result in a temporary file and
	 * thus returning the execution to the HumanSet
	 */
	
	private final long defaultPersistTimeout = 60000;
	private final long defaultOutputTimeout = 120000;
	private long persistTimeout = defaultPersistTimeout;
	/**
	 * Specifies the maximized time in seconds, between sending an output data to the tid and reading corresponding answer form the humanset Used on the
	 * following methods <b>send...</b> of <b>Dialog</b> class
	 */
	private long outputTimeout = defaultOutputTimeout;

	/*
	 * this hashtable stores the events sent by applications for a terminal entity associated to this process when this process is started (initiated)
	 */
	public static Hashtable synchronizedEvents = new Hashtable();

	/**
	 * see setInactivityClientTimeout
	 */
	private long inactivityClientTimeout = -1L;

	/**
	 * see setAppSessionTimeout
	 */
	private long appSessionTimeout = -1L;

	/**
	 * see setTimeBetweenSessionCheck
	 */
	private long timeBetweenSessionCheck = 10 * 60 * 1000;

	/**
	 * checks the sessions for expiry every timeBetweenSessionCheck while the server is initiated
	 */
	protected CSSessionManager csSessionManager;

	/**
	 * when server is started this time is set to the current time when server is restarted we may need to make sure that inactivity tests do not go back in
	 * point before restart time
	 */
	private long minTimeStamp = System.currentTimeMillis();


	/**
	 * Identifies the object that will receive CSInactivityClientEvent from the CSServer
	 */
	protected transient CSInactivityClientListener aCSInactivityClientListener = null;

	/**
	 * If true the session of Applications are peristent and can outlive the server or just the connection with the server
	 */
	static protected Boolean sessionPersistence = null;

	/**
	 * If true the session of Applications are peristent and can outlive the server or just the connection with the server, the session then may be passed
	 * from one server to another
	 */
	static protected Boolean sessionAffinity = null;
	
	/**
	 * Defaults to permanent mode, where events pass through the shared notification buffer rather
	 * than a socket per event.
	 */
	private boolean permanentConnectionForEvents = true;

	private static final BTTLog log = BTTLogFactory.getLog(CSServer.class.getName());

	/**
	 * Settings are read once at construction; the server starts STOPPED and needs initiateServer
	 * before use.
	 */
	private CSServer() {
		/* This is a singleton; a single instance of the class is accessible by calling CSServer.getInstance() */
		readExternal();

	}

	/**
	 * Creates the server with the given name and reads its parameters
	 */
	private CSServer(String aName) throws IOException, DSECSServerServiceAlreadyExistsException {
		/* This is a singleton; a single instance of the class is accessible by calling CSServer.getInstance() */

		setName(aName);
		readExternal();

	}

	/**
	 * Reads the parameters associated with the server
	 */
	public void readExternal() {
		if (log.doDebug()) {
			log.entry();
		}

		// Get the inactive client timeout value
		try {
			String _timeInSeconds = null;
			try {
				_timeInSeconds = (String) Settings.getSettings().getValueAt("initialization.inactivityClientTimeout"); //$NON-NLS-1$
			}
			catch (DSEObjectNotFoundException ex) {
				if (log.doInfo()) {
					log.info("No value set for initialization.inactivityClientTimeout in btt.xml so getting from bttevent.properties");
				}
				_timeInSeconds = JMSSettings.getCSServerInactivityClientTimeout();
			}
			// Long.parseLong throws for a null or non-numeric value; the outer catch logs that
			// error and leaves the field at its default of -1.
			long temp = Long.parseLong(_timeInSeconds);

			// Zero or negative values are not applied, so the timeout stays at -1, which toString
			// treats as unset.
			if (temp > 0) {
				setInactivityClientTimeout(temp);
			}
			else {
				if (log.doDebug()) {
					String aMessage = Message.getTraceMsg("EVMTRA0014");
					log.debug(aMessage);
				}
			}
		}
		catch (Exception exc) {
			if (log.doError()) {
				String aMessage = Message.getTraceMsg("EVMTRA0015");
				log.error(aMessage, exc);
			}
		}
		/*
		 * Get how often must be checked for expired clientsessions
		 */
		try {
			String _timeInMillis = null;
			try {
				_timeInMillis = (String) Settings.getSettings().getValueAt("initialization.timeBetweenSessionCheck"); //$NON-NLS-1$
			}
			catch (DSEObjectNotFoundException ex) {
				if (log.doInfo()) {
					log.info("No value set for initialization.timeBetweenSessionCheck in btt.xml so getting from bttevent.properties");
				}
				_timeInMillis = JMSSettings.getCSServerTimeBetweenSessionCheck();
			}
			long temp = Long.parseLong(_timeInMillis);

			// -1 is accepted here as a special value next to positive intervals; 0 and other
			// negatives keep the default of 10 * 60 * 1000 = 600000 ms.
			if (temp > 0 || temp == -1) {
				setTimeBetweenSessionCheck(temp);
			}
			else {
				if (log.doDebug()) {
					String aMessage = Message.getTraceMsg("EVMTRA0016");
					log.debug(aMessage);
				}
			}
		}
		catch (Exception exc) {
			if (log.doError()) {
				String aMessage = Message.getTraceMsg("EVMTRA0017");
				log.error(aMessage, exc);
			}
		}
		/*
		 * Get how long can be an Application Session inactive in seconds
		 */
		try {
			String _timeInSeconds = null;
			try {
				_timeInSeconds = (String) Settings.getSettings().getValueAt("initialization.appSessionTimeOut"); //$NON-NLS-1$
			}
			catch (DSEObjectNotFoundException ex) {
				if (log.doInfo()) {
					log.info("No value set for initialization.appSessionTimeOut in btt.xml so getting from bttevent.properties");
				}
				_timeInSeconds = JMSSettings.getCSServerAppSessionTimeOut();
			}
			long temp = Long.parseLong(_timeInSeconds);

			if (temp > 0) {
				setAppSessionTimeout(temp);
			}
			else {
				if (log.doDebug()) {
					String aMessage = Message.getTraceMsg("EVMTRA0018");
					log.debug(aMessage);
				}
			}
		}
		catch (Exception exc) {
			if (log.doError()) {
				log.error(Message.getTraceMsg("EVMTRA0019"), exc);
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
	}/**
	 * Adds an object as a listener for CSInactivityClientEvents. The specified object will be notified when an inactivity timeout occurs for the client.
	 * @param newListener CSInactivityClientListener to add as inactivity listener
	 */
	public void addCSInactivityClientListener(CSInactivityClientListener newListener) {

		aCSInactivityClientListener = CSInactivityClientEventMulticaster.add(aCSInactivityClientListener, newListener);

	}

	/**
	 * Adds a CSNotivication listener to the CSServer This allows to indentify the object that will receive CSNotification messages from the CSServer
	 * @param newListener Pointer to a CSNotificationListener
	 */
	public void addCSNotificationListener(CSNotificationListener newListener) {

		aCSNotificationListener = CSNotificationEventMulticaster.add(aCSNotificationListener, newListener);

	}

	/**
	 * Closes the server and frees up resources
	 */
	public void finalize() {

		// A server that is still running is stopped when it is collected; errors from stopServer
		// and from the superclass are swallowed.
		if (this.getServerStatus() != CSServer.STOPPED) {
			try {
				this.stopServer();
			}
			catch (DSECSInvalidRequestException e) {
			}
		}
		try {
			super.finalize();
		}
		catch (Throwable e) {
		}

	}

	/**
	 * Sends the specified events to the listeners registered in the CSServer. Also intercept the object and asks the Hashtable root object to signal a new
	 * dedicated event.
	 * @param anEvent holds information about the event
	 */
	public void fireAndSignalCSInactivityClientEvent(CSInactivityClientEvent anEvent, String eventName) {
		if (log.doDebug()) {
			log.entry();
		}
		//notify listeners
		fireHandleCSInactivityClientEvent(anEvent);

		//signal the event object to its handlers
		com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);
		ht.put("sessionExpired", anEvent.getSessionExpired()); //$NON-NLS-1$
		try {
			signalEvent(eventName, ht);
		}
		catch (DSEInvalidArgumentException e) {
			if (log.doError()) {
				MessageFormat msgFormat = new MessageFormat(Message.getTraceMsg("EVMTRA0037"));
				Object[] args = new Object[1];
				args[0] = new String(e.toString());
				String aMessage = msgFormat.format(args);
				log.error(aMessage, e);
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Sends the specified events to the listeners registered in the CSServer
	 * @param event holds information about the event
	 */
	public void fireHandleCSInactivityClientEvent(CSInactivityClientEvent event) {
		// With no listener registered the event is silently dropped.
		if (aCSInactivityClientListener == null) {
			return;
		}
		else {
			aCSInactivityClientListener.handleCSInactivityClientEvent(event);
		}
	}
	/**
	 * Sends the specified events to the listeners registered in the CSServer
	 * @param event holds information about the event
	 */
	public void fireHandleCSNotificationEvent(CSNotificationEvent event) {
		if (aCSNotificationListener == null) {
			if (log.doDebug()) {
				log.debug("aCSNotificationListener is null and return");
			}
			return;
		}
		else {
			aCSNotificationListener.handleCSNotificationEvent(event);
		}
	}

	/**
	 * @return inactivity timeout with respect to an application session
	 */
	public long getAppSessionTimeout() {
		return appSessionTimeout;
	}

	/**
	 * @return inactivity timeout with respect to a client
	 */
	public long getInactivityClientTimeout() {
		return inactivityClientTimeout;
	}

	/**
	 * @return min time stamp for processor
	 */
	public long getMinTimeStamp() {
		return minTimeStamp;
	}


	/**
	 * @return the buffer of notification events
	 */
	public NotificationEventsBuffer getNotificationEventsBuffer() {
		return _notificationEventsBuffer;
	}

	/**
	 * @return the maximized time in seconds, between sending an output data to the tid and reading corresponding answer form the humanset Used on the
	 *         following methods <b>send...</b> of <b>Dialog</b> class
	 */
	public long getOutputTimeout() {
		return outputTimeout;
	}

	/**
	 * @return the waiting time before the result is kept in a temporary file and the execution returned to the HumanSet
	 */
	public long getPersistTimeout() {
		return persistTimeout;
	}

	/**
	 * @return the root directory
	 */
	public String getRootDirectory() {
		return _rootDirectory;
	}

	/**
	 * Returns the id of the server<br>
	 * @return the id of the server
	 */
	public long getServerId() {
		return serverId;
	}

	/**
	 * Returns the status of the application server<br>
	 * @return the status of the application server
	 */
	public int getServerStatus() {
		return this._serverStatus;
	}

	public Hashtable getSynchronizedEvents() {
		return synchronizedEvents;
	}

	/**
	 * @return the time in milliseconds between each check for expired sessions (value can be -1)
	 */
	public long getTimeBetweenSessionCheck() {
		return timeBetweenSessionCheck;
	}

	/**
	 * Check if Session Persistence or Session Affinity is on. Session persitence means that an Application Session can outlive the server crashing or its
	 * own shutdown. Session affinity means that an Application Session continue to work even if it is assigned to another running T2S
	 */
	static protected void initializePersistence() {
		String persistence = null;
		try {
			try {
				persistence = (String) Settings.getSettings().getValueAt("initialization.sessionPersistence"); //$NON-NLS-1$
			}
			catch (DSEObjectNotFoundException ex) {
				if (log.doInfo()) {
					log.info("No value set for initialization.sessionPersistence in btt.xml so getting from bttevent.properties");
				}
				persistence = JMSSettings.getCSServerSessionPersistence();
			}
		}
		catch (Exception e) { // the value could not be read from any source
			CSServer.setSessionPersistence(false);
			return;
		}
		// Persistence is on only for the exact lowercase string "true"; any other value, including
		// null, turns it off.
		if (persistence != null && persistence.equals("true")) { //$NON-NLS-1$
			CSServer.setSessionPersistence(true);
			String affinity = null;
			try {
				try {
					affinity = (String) Settings.getSettings().getValueAt("initialization.sessionAffinity"); //$NON-NLS-1$

				}
				catch (DSEObjectNotFoundException ex) {
					if (log.doInfo()) {
						log.info("No value set for initialization.sessionAffinity in btt.xml so getting from bttevent.properties");
					}
					affinity = JMSSettings.getCSServerSessionAffinity();
				}
			}
			catch (Exception e) { // the value could not be read from any source
				CSServer.setSessionAffinity(true);
				return;
			}
			// Affinity defaults to on: only the exact string "false" turns it off.
			if (affinity != null && affinity.equals("false")) { //$NON-NLS-1$
				CSServer.setSessionAffinity(false);
			}
			else {
				CSServer.setSessionAffinity(true);
			}

		}
		else {
			// When persistence is off, affinity is not set here and keeps its previous value.
			CSServer.setSessionPersistence(false);
		}

	}

	/** 
	 * Initiates the server
	 */
	public void initiateServer() throws DSECSInvalidRequestException, DSECSServerNotStartedException {
		// Starting twice is refused; only a stopped server can be initiated.
		if (this.getServerStatus() == CSServer.INITIATED) {
			throw new DSECSInvalidRequestException(Message.getExceptionMsg("EVMERR0021F"));
		}
		if (log.doDebug()) {
			String aMessage = Message.getTraceMsg("EVMTRA0021");
			log.debug(aMessage);
		}
		if (log.doDebug()) {
			String aMessage = Message.getTraceMsg("EVMTRA0022");
			log.debug(aMessage);
		}
		// Intializes the persitence paramter
		CSServer.initializePersistence();
		csSessionManager = new CSSessionManager();
		csSessionManager.start();
		// Set the server status to Initiated
		setServerStatus(CSServer.INITIATED);

		if (log.doDebug()) {
			String aMessage = Message.getTraceMsg("EVMTRA0023");
			log.debug(aMessage);
		}

	}

	/**
	 * @return If true the session of Applications are persitent and can outlive the server restart
	 */
	public boolean isSessionAffinity() {
		// Persistence settings are read lazily on first use; the read happens again every time the
		// value is still null.
		if (sessionAffinity == null) {
			// not yet read: initialize persistence settings on first request
			CSServer.initializePersistence();
		}
		return sessionAffinity != null && sessionAffinity.booleanValue();
	}

	/**
	 * @return If true the session of Applications are persitent and can outlive the server restart
	 */
	public boolean isSessionPersistence() {
		if (sessionPersistence == null) {
			// not yet read: initialize persistence settings on first request
			CSServer.initializePersistence();
		}
		return sessionPersistence.booleanValue();
	}

	/**
	 * Removes listener registered in the CSServer as receiver of CSInactivityClientEvent
	 */
	public void removeCSInactivityClientListener(CSInactivityClientListener newListener) {

		aCSInactivityClientListener = CSInactivityClientEventMulticaster.remove(aCSInactivityClientListener, newListener);

	}

	/**
	 * Removes the listener for the CSServer This is to not receive anymore CSNotification from the CSSever
	 */
	public void removeCSNotificationListener(CSNotificationListener newListener) {
		aCSNotificationListener = CSNotificationEventMulticaster.remove(aCSNotificationListener, newListener);
	}

	/**
	 * writes the event to a buffer which will be processed later by EventManager class according to policy like :- 1) if a notification for this tid
	 * already exists in the buffer, delete it. 2) queue the notification to corresponding dataQueue; If appropirate, it will be processed later for actual
	 * searching and/or notification by EventManager object.
	 * @param tid TID number
	 * @param anEvent object to be sent
	 */
	public void sendEvent(String tid, EventObject anEvent) {
		try {
			sendEvent(tid, anEvent, false);
		}
		catch (Exception e) {
			if (log.doError()) {
				log.error("error", e);
			}
		}
	}

	/**
	 * writes the event to a buffer which will be processed later by EventManager class according to policy like :- 1) if a notification for this tid
	 * already exists in the buffer, delete it. 2) queue the notification to corresponding dataQueue; If appropirate, it will be processed later for actual
	 * searching and/or notification by EventManager object.
	 * @param tid TID number
	 * @param anEvent object to be sent
	 * @param waitForDelivery Specifies if sender must wait for the confirmation of the delivery of the event.
	 */
	public void sendEvent(String tid, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException {
		if (log.doDebug()) {
			log.entry();
			log.debug("TID:" + tid + ", event object:" + anEvent + ", and waitForDelivery:" + waitForDelivery
					+ ",permanentConnectionForEvents:" + permanentConnectionForEvents);
		}

		// In permanent mode the event always goes through the shared buffer and waitForDelivery
		// has no effect; in dynamic mode only waitForDelivery decides whether a socket failure
		// reaches the caller.
		if (permanentConnectionForEvents) {
			sendEventPermanentConnectionMode(tid, anEvent);
		}
		else {
			if (waitForDelivery) {
				sendEventDynamicConnectionMode(tid, anEvent);
			}
			else {
				// With waitForDelivery false, a failed connection or send is logged at debug level
				// and then dropped.
				try {
					sendEventDynamicConnectionMode(tid, anEvent);
				}
				catch (Exception e) {
					if (log.doDebug()) {
						log.debug("sendEvent", e);
					}
				}
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Puts the event into the buffer for the TID and waits on the TID's semaphore
	 */
	private void sendEventPermanentConnectionMode(String tid, EventObject anEvent) {
		// Only TIDs that already have an entry in synchronizedEvents can receive events in this
		// mode; for any other TID the event is dropped after a debug trace.
		Vector vector = (Vector) synchronizedEvents.get(tid);
		if (vector == null) {
			if (log.doDebug()) {
				String aMessage = Message.getTraceMsg("EVMTRA0024");
				log.debug(aMessage);
			}
		}
		else {
			// The lock is element 4 of the TID's vector, so two senders to the same TID cannot
			// interleave their buffer writes and waits; senders to different TIDs do not block
			// each other.
			synchronized (vector.elementAt(4)) {
				NotificationEventsBuffer buffer = getNotificationEventsBuffer();
				buffer.put(tid, anEvent);
				setNotificationEventsBuffer(buffer);
				((Semaphore) vector.elementAt(0)).waitOn();
			}
		}
	}

	/**
	 * Sends the event over a new socket to the address and port of the session owning the TID
	 */
	private void sendEventDynamicConnectionMode(String tid, EventObject anEvent) throws DSECSSocketException {
		Socket socket = null;
		String ipAddress = null;
		int port = 0;

		// If the session lookup fails, ipAddress stays null and port stays 0, and the socket below
		// then fails, so a TID with no session ends up as a DSECSSocketException.
		try {
			String sessionID = CSSessionHandler.getSessionForTID(tid);
			SessionEntry se = CSSessionHandler.getSession(sessionID);
			ipAddress = se.getIpAddress();
			port = se.getPort();
		}
		catch (Exception e1) {
			if (log.doDebug()) {
				log.debug("sendEvent", e1);
			}
		}
		try {
			socket = new Socket(ipAddress, port);
			RemoteEventProcessorServer rep = new RemoteEventProcessorServer(socket);
			// The cast requires the event to be a DSEEventObject; any other EventObject subtype
			// fails here and is rethrown as a DSECSSocketException.
			rep.processDataToSend((DSEEventObject) anEvent);
		}
		catch (Exception e) {
			throw new DSECSSocketException("error", e);
		}
		finally {
			if (socket != null) {
				try {
					socket.close();
				}
				catch (Exception e) {
					//ignore
				}
			}
		}
	}

	/**
	 * Changes the inactive application session timeout to the specified value
	 * @param appSessionTimeout timeout in seconds with respect to an application session
	 */
	public void setAppSessionTimeout(long appSessionTimeout) {
		this.appSessionTimeout = appSessionTimeout;
	}
	/**
	 * Changes the inactive client timeout to the specified value
	 * @param value timeout in seconds with respect to a client
	 */
	public void setInactivityClientTimeout(long value) {
		inactivityClientTimeout = value;
	}

	/**
	 * sets min time stamp of processor
	 * @param value
	 */
	public void setMinTimeStamp(long value) {
		minTimeStamp = value;
	}

	/**
	 * @param buffer the buffer of notification events
	 */
	public void setNotificationEventsBuffer(NotificationEventsBuffer buffer) {
		_notificationEventsBuffer = buffer;
	}

	/**
	 * Changes the elapsed waiting time before timeout
	 * @param aOutputTimeout time in seconds
	 */
	public void setOutputTimeout(long aOutputTimeout) {
		outputTimeout = aOutputTimeout;
	}

	/**
	 * Changes the elapsed waiting time before storing the result of a change, in a temporary file
	 * @param aPersistTimeout time in seconds
	 */
	public void setPersistTimeout(long aPersistTimeout) {
		persistTimeout = aPersistTimeout;
	}
	/**
	 * Sets the root directory
	 */
	public void setRootDirectory(String rootDirectory) {
		_rootDirectory = rootDirectory;
	}

	/**
	 * Sets the status of server<br>
	 * @param status of server
	 */
	private void setServerStatus(int status) {
		_serverStatus = status;
	}

	/**
	 * @param newSessionAffinity If true the session of Applications outline the server restart
	 */
	static public void setSessionAffinity(boolean newSessionAffinity) {
		sessionAffinity = new Boolean(newSessionAffinity);
	}

	/**
	 * @param newSessionPersistence If true the session of Applications outline the server restart
	 */
	static public void setSessionPersistence(boolean newSessionPersistence) {
		sessionPersistence = new Boolean(newSessionPersistence);
	}

	/**
	 * Changes the time in milliseconds between each check for expired client and/or application sessions
	 * @param value time in milliseconds or -1
	 */
	public void setTimeBetweenSessionCheck(long value) {
		timeBetweenSessionCheck = value;
	}

	/**
	 * Stops the server
	 */
	public void stopServer() throws DSECSInvalidRequestException {
		// Stopping twice is refused with an exception; terminate and finalize check the status
		// first and so never see that exception.
		if (this.getServerStatus() != CSServer.STOPPED) {
			csSessionManager.stop();
			setServerStatus(CSServer.STOPPED);

			if (log.doDebug()) {
				String aMessage = "Information: Server has been stopped";
				log.debug(aMessage);
			}
		}
		else {
			throw new DSECSInvalidRequestException(Message.getExceptionMsg("EVMERR0005F"));
		}
	}

	public void terminate() throws DSEException {
		if (this.getServerStatus() != CSServer.STOPPED) {
			try {
				this.stopServer();
			}
			catch (DSECSInvalidRequestException e) {
			}
		}
	}

	/**
	 * Returns a String representation of the class
	 * @return the string representation of the class
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("<kColl id=\"CSServer\" >\n");
		// Inactivity timeout is written only when positive; the check interval is written whenever
		// it is not 0, including -1.
		if (this.getInactivityClientTimeout() > 0) {
			sb.append("<field id=\"inactivityClientTimeout\"");
			sb.append(" value=\"").append(new Long(this.getInactivityClientTimeout()).toString());
			sb.append("\"/>\n");
		}
		if (this.getTimeBetweenSessionCheck() != 0) {
			sb.append("<field id=\"timeBetweenSessionCheck\"");
			sb.append(" value=\"").append(new Long(this.getTimeBetweenSessionCheck()).toString());
			sb.append("\"/>\n");
		}
		if (this.getTimeBetweenSessionCheck() != 0) {
			sb.append("<field id=\"appSessionTimeOut\"");
			sb.append(" value=\"").append(new Long(this.getAppSessionTimeout()).toString());
			sb.append("\"/>\n");
		}
		sb.append("</kColl>\n");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.event.CSServerService#setPermanentConnectionForEvents(boolean)
	 */
	public void setPermanentConnectionForEvents(boolean permConnection) {
		this.permanentConnectionForEvents = permConnection;
	}

	public boolean getPermanentConnectionForEvents() {
		return this.permanentConnectionForEvents;
	}

	public void sendEvent(String ipAddress, int eventsPort, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException {
		// Sending to an explicit address is only allowed in dynamic connection mode; in permanent
		// mode it always throws instead of sending.
		if (permanentConnectionForEvents) {
			throw new DSECSSocketException(Message.getExceptionMsg("EVMERR0006F"));
		}
		else {
			if (waitForDelivery) {
				sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
			}
			else {
				try {
					sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
				}
				catch (Exception e) {
					if (log.doDebug()) {
						log.debug("sendEvent", e);
					}
				}
			}
		}
	}

	private void sendEventDynamicConnectionMode(String ipAddress, int port, EventObject anEvent) throws DSECSSocketException {
		Socket socket = null;

		try {
			socket = new Socket(ipAddress, port);
			RemoteEventProcessorServer rep = new RemoteEventProcessorServer(socket);
			rep.processDataToSend((DSEEventObject) anEvent);
		}
		catch (Exception e) {
			throw new DSECSSocketException(e.getMessage(), e);
		}
		finally {
			if (socket != null) {
				try {
					socket.close();
				}
				catch (Exception e) {
					//ignore
				}
			}
		}
	}

	/**
	 * The first call creates the singleton and registers the EventManager as its notification
	 * listener, so events flow to it from the start; later calls return the same instance.
	 */
	public static CSServer getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CSServer();
			uniqueInstance.addCSNotificationListener(EventManager.getUniqueInstance());
			EventManager.isCSNotificationListener = true;
		}
		return uniqueInstance;
	}

	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void addCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void addHandler(Handler aHandler, String anEventName) throws DSEInvalidArgumentException {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void addHandler(ProcessorHandler aHandler, String anEventName) throws DSEInvalidArgumentException {
	}
	/**
	 * Marks as expired each client session idle for more than inactivityClientTimeout seconds and
	 * fires and signals a CSInactivityClientEvent for it; keeps the smallest time stamp of the others.
	 */
	public synchronized void checkExpiredSessions() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		long currentTime = System.currentTimeMillis();
		long minTimeStamp = currentTime;
		Enumeration elements = CSSessionHandler.getSessionTable().elements();
		while (elements.hasMoreElements()) {
			SessionEntry se = (SessionEntry) elements.nextElement();
			Long timeStamp = CSSessionHandler.getTimeStamp(se);
			if (timeStamp == null) {
				continue;
			}
			if (getInactivityClientTimeout() > 0 && currentTime > timeStamp.longValue() + getInactivityClientTimeout() * 1000) {
				se.setExpired(true);
				fireAndSignalCSInactivityClientEvent(new CSInactivityClientEvent(this, se.tryGetSessionId()), CS_INACTIVITY_CLIENT_EVENT);
			}
			else if (getAppSessionTimeout() <= 0 && timeStamp.longValue() < minTimeStamp) {
				minTimeStamp = timeStamp.longValue();
			}
		}
		setMinTimeStamp(minTimeStamp);
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void fireHandleCSProcessorInactivityEvent(CSProcessorInactivityEvent event) {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public com.ibm.btt.base.Hashtable getHandlersList() {
		return null;
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public String getName() {
		return null;
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void removeCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void removeHandler(Handler aHandler, String anEventName) throws DSEInvalidArgumentException,
			DSEHandlerNotFoundException {
	}

	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void removeHandler(ProcessorHandler aHandler, String anEventName) throws DSEInvalidArgumentException,
			BTTProcessorHandlerNotFoundException {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void setName(String aName) {
	}

	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void signalEvent(String anEventName) throws DSEInvalidArgumentException {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void signalEvent(String anEventName, Hashtable aParametersTable) throws DSEInvalidArgumentException {
	}
	/**
	 * not used; for compatibility with CSProcessor
	 */
	public void signalEvent(String anEventName, com.ibm.btt.base.Hashtable aParametersTable) throws DSEInvalidArgumentException {
	}

}
