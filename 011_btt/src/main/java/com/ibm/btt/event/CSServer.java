package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

public class CSServer implements CSServerService {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /**
	 * to store the events
	 */
	private NotificationEventsBuffer _notificationEventsBuffer = new NotificationEventsBuffer();

	/**
	 * The server root directory
	 */
	private String _rootDirectory = ".";
	
	/**
	 * The way to get the instance of the CSServer
	 */
	protected static CSServer uniqueInstance = null;

    
    /**
     * The CSServer is allowed only one CSNotificationListener. 
     */
    protected transient CSNotificationListener aCSNotificationListener = null;


	/**
	 * The server ID
	 */
	private long serverId = new Date().getTime();

    /**
     * The INITIATED is an indicator for a CSServer to be in INITIATED status 
     */
	public static final int INITIATED = 0;

    /**
     * The STOPPED is an indicator for a CSServer to be in STOPPED status
     */
	public static final int STOPPED = 1;

    /**
     * Variable to store the CSServer current status (INITIATED, STOPPED)
     */
	private int _serverStatus = STOPPED;

	/**
	 * The default persist time out
	 */
	private final long defaultPersistTimeout = 60000;

	/**
	 * The default output time out
	 */
	private final long defaultOutputTimeout = 120000;


	/**
	 * Timeout use in waitOutput.
	 */
	private long persistTimeout = defaultPersistTimeout;

	/**
	 * Timeout use in waitOutput.
	 */
	private long outputTimeout = defaultOutputTimeout;
	
	/**
	 * A Hashtable that stores key-value pairs like "TID<-->Vector"
	 */
	public static Hashtable synchronizedEvents = new Hashtable();

    /**
     * timeout for inactivity client connections.
     */
    private long inactivityClientTimeout = -1;

	/**
	 * The application session timeout
	 */
	private long appSessionTimeout = -1;	

    private long timeBetweenSessionCheck = 600000L;
    private long minTimeStamp = System.currentTimeMillis();

    protected transient CSInactivityClientListener aCSInactivityClientListener = null;


    // Session persistence flags, initialized lazily by initializePersistence().
    protected static Boolean sessionPersistence = null;

    protected static Boolean sessionAffinity = null;
    
    /**
     * Indicates if the mode of operation for callback events delivery.
     *  
     */
    private boolean permanentConnectionForEvents = true;
    
    private static final BTTLog log = BTTLogFactory.getLog(CSServer.class.getName());

	/**
	 * Default Constructor
	 */
	private CSServer() {
		//attempt to read the external parameters
		readExternal();
	}

	/**
	 * Constructor
	 * @param aName java.lang.String
	 */
	private CSServer(String aName)
		throws
			IOException,
			DSECSServerServiceAlreadyExistsException {

		//set the server name
		setName(aName);


		// attempt to read the external parameters
		readExternal();

	}

	/**
	 * Initialize the server with the parameters from the JMS settings.
	 */
	public void readExternal() {
        if (log.doDebug()) { 
            log.entry();
        }
		
		
		// read inactivity client timeout
		try { 
            String inactivityClientTimeout = 
                JMSSettings.getCSServerInactivityClientTimeout();            
            // A non-numeric or missing setting throws here and is caught below, so the field keeps
            // its default of -1.
            long temp = Long.parseLong(inactivityClientTimeout);
            // Zero and negative values are rejected; only a positive timeout replaces the default.
            if(temp > 0) { 
                setInactivityClientTimeout(temp);
            }
            else {
                if (log.doDebug()) { 
                	String aMessage = Message.getTraceMsg("EVMTRA0014");
                	log.debug(aMessage);
                }
            }
        }
		catch(Exception exc) {
            if (log.doError()) { 
            	String aMessage = Message.getTraceMsg("EVMTRA0015");
            	log.error(aMessage, exc);
            }
        }

		 // read session check time
        try { 
            String timeBetweenSessionCheck = 
                JMSSettings.getCSServerTimeBetweenSessionCheck();				
            long temp = Long.parseLong(timeBetweenSessionCheck);
			// Besides positive values, -1 is accepted as a distinct setting; zero and other
			// negatives leave the default of 600000 ms in place.
			if(temp > 0 || temp == -1) { 
                setTimeBetweenSessionCheck(temp);
            }
            else {
                if (log.doDebug()) { 
                	String aMessage = Message.getTraceMsg("EVMTRA0016");
                    log.debug(aMessage);
                    
                }
            }
        }
        catch(Exception exc) {
            if (log.doError()) { 
            	log.error(Message.getTraceMsg("EVMTRA0017"), exc);
            }
        }
		
		
        // get app session timeout.
		try {
			String appSessionTimeOut = JMSSettings.getCSServerAppSessionTimeOut();

			long temp = Long.parseLong(appSessionTimeOut);

			// Only a positive value is applied; anything else leaves the field at its initial -1.
			if (temp > 0) {
				setAppSessionTimeout(temp);
			} else {
				if (log.doDebug()) {
					String aMessage = Message.getTraceMsg("EVMTRA0018");
					log.debug(aMessage);
				}
			}
		} catch (Exception exc) {
			if (log.doError()) {
				log.error(Message.getTraceMsg("EVMTRA0019"), exc);
			}
		}

		if (log.doDebug()) { 
            log.exit();
        }
	}
	/**
	 * Adds a CSInactivityClientListener object to the CSServer.
	 *
	 * @param newListener InactivityClientListener to receive events.
	 */
	public void addCSInactivityClientListener(CSInactivityClientListener newListener) {
		aCSInactivityClientListener =
		    CSInactivityClientEventMulticaster.add(
		        aCSInactivityClientListener, newListener);
	}
	/**
	 * Adds a CSNotificationListener object to the Server.
	 *
	 * @param newListener NotificationListener to receive Notification events.
	 */
	public void addCSNotificationListener(CSNotificationListener newListener) {
		aCSNotificationListener =
			CSNotificationEventMulticaster.add(
				aCSNotificationListener, newListener);
	}

	/**
	 * Stops the server if it is still running.
	 */
	public void finalize() {
		// Status is checked first because stopServer throws when the server is already STOPPED.
		if (this.getServerStatus() != STOPPED) {
			try {
				stopServer();
			} catch (DSECSInvalidRequestException e) {
			}
		}

		
			try {
				super.finalize();
			} catch (java.lang.Throwable e2) {
			}
	}
	/**
	 * Calls the event handler method corresponding to the event type.
	 *
	 * @param anEvent a CSInactivityClientEvent object that carries those arguments into
	 * the InactivityListener event handler method.
	 * @param eventName is the name of the event that would be signaled
	 */

	public void fireAndSignalCSInactivityClientEvent(CSInactivityClientEvent anEvent, String eventName) {
		if (log.doDebug()) {
			log.entry();
		}
			

		fireHandleCSInactivityClientEvent(anEvent);

		/* pass the session-expired flag as the signaled parameter */
		
		com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);
		// The flag travels as the single entry of a one-slot table handed to signalEvent.
		ht.put("sessionExpired", anEvent.getSessionExpired());
		try {
			// signalEvent has an empty body in this class, so only the listener call above has an
			// effect here.
			signalEvent(eventName, ht);
		} catch (DSEInvalidArgumentException e) {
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
	 * Calls the event handler method corresponding to the event type.
	 *
	 * @param event a CSInactivityClientEvent object that carries those arguments into
	 * the InactivityListener event handler method.
	 */

	public void fireHandleCSInactivityClientEvent(CSInactivityClientEvent event) {
		if (aCSInactivityClientListener == null) 
		   { return; }
		aCSInactivityClientListener.handleCSInactivityClientEvent(event);
	}
	/**
	 * Calls the event handler method corresponding to the event type.
	 *
	 * @param event a CSNotificationEvent object that carries those arguments into
	 * the NotificationListener event handler method.
	 */
	public void fireHandleCSNotificationEvent(CSNotificationEvent event) {
        if (aCSNotificationListener==null) {
            if (log.doDebug()) { log.debug("aCSNotificationListener is null and return"); }
            return;
         } //end -if aNotificationListener is null an return.
		aCSNotificationListener.handleCSNotificationEvent(event);
	
	} // end FireHandleCSNotificationEvent

	

	public long getAppSessionTimeout() {
		return appSessionTimeout;
	}

    /**
     * return timeout for inactivity client connections.
     */
    public long getInactivityClientTimeout() {
        return inactivityClientTimeout;
    }

    public long getMinTimeStamp() {
        return this.minTimeStamp;
    }

	public NotificationEventsBuffer getNotificationEventsBuffer() {
		
		return _notificationEventsBuffer;
	}

	/** 
	  * @return long - the Output Timeout.
	  */
	public long getOutputTimeout() {
		return outputTimeout;
	}

	/** 
	  * @return long - the Persist Timeout.
	  */
	public long getPersistTimeout () {
		return persistTimeout;
	}

	/**
	 * Returns The CSServer root directory
	 */
	public String getRootDirectory() {
		return _rootDirectory;
	}

	/**
	 * Returns the server ID.
	 * 
	 * @return The server session ID
	 */
	public long getServerId() {
		return serverId;
	}

	/**
	 * The CSServer current status.
	 *
	 * @return Variable to store the CSServer current status (INITIATED, STOPPED)
	 */
	public int getServerStatus() {
		return _serverStatus;
	}


    public Hashtable getSynchronizedEvents() {
		return synchronizedEvents;
	}

    public long getTimeBetweenSessionCheck() {
        return this.timeBetweenSessionCheck;
    }

    /**
     * Fills both static flags from the settings. Affinity is only read when persistence is "true";
     * otherwise sessionAffinity stays null until set elsewhere.
     */
    protected static void initializePersistence() {

        String persistence = null;
        try {
            persistence = JMSSettings.getCSServerSessionPersistence();
        }
        catch (Exception e) {
            // A failure to read the setting counts as persistence off, and affinity is left
            // untouched.
            CSServer.setSessionPersistence(false);
            return;
        }

        // if session persistence is TRUE only then must we test for session
        // affinity
        if (persistence != null
                && persistence.equals("true")) {
            CSServer.setSessionPersistence(true);

        }
        else {
            CSServer.setSessionPersistence(false);

            return;
        }

        String affinity = null;
        try {
            affinity = JMSSettings.getCSServerSessionAffinity();
        }
        catch (Exception e) {
            // A failure to read affinity defaults it to true, the opposite of the persistence
            // default.
            CSServer.setSessionAffinity(true);
            return;
        }

        // Affinity is on unless the setting is exactly "false", so null or any other text means
        // true.
        if (affinity != null && affinity.equals("false")) {
            CSServer.setSessionAffinity(false);

        }
        else {
            CSServer.setSessionAffinity(true);
        }
    }
    
	 /* @throws DSECSInvalidRequestException
	  * @throws DSECSServerNotStartedException 
	  */
	public void initiateServer()
		throws DSECSInvalidRequestException, DSECSServerNotStartedException
	{
		// Initiating twice is rejected; the status must be STOPPED to start.
		if (getServerStatus() == INITIATED) {
			
			throw new DSECSInvalidRequestException(Message.getExceptionMsg("EVMERR0021F"));
		}

		if(log.doDebug()){			
			String aMessage = Message.getTraceMsg("EVMTRA0021");
			log.debug(aMessage);	 
		}


		if(log.doDebug()){			
			String aMessage = Message.getTraceMsg("EVMTRA0022");
			log.debug(aMessage) ;		
		}			

		//Read the CSServer Persistence mode configuration.
			initializePersistence();
		//End Read the CSServer Persistence mode configuration
		
		setServerStatus(INITIATED);
		
		if(log.doDebug()){	
			String aMessage = Message.getTraceMsg("EVMTRA0023");
			log.debug(aMessage) ;			
		}
	}
	/**
	 * Returns <code>true</code> if Session affinity is set.
	 */
	public boolean isSessionAffinity() {
	    // If persistence is off, initializePersistence returns before setting affinity, so
	    // sessionAffinity can still be null, and false is returned.
	    if(sessionAffinity==null) {
	        initializePersistence();
	    }
		return sessionAffinity != null && sessionAffinity.booleanValue();
	}
	/**
	 * Returns <code>true</code> if Session persistence is allowed.
	 */
	public boolean isSessionPersistence() {
	    // initializePersistence always sets sessionPersistence on every path, so this is non-null
	    // afterwards.
	    if(sessionPersistence==null) {
	        initializePersistence();
	    }
		return sessionPersistence.booleanValue();
	}
    /**
     * Removes a CSInactivityClientListener object from the CSServer.
     *
     * @param newListener A CSInactivityClientListener to remove.
     */
    public void removeCSInactivityClientListener(CSInactivityClientListener newListener) {
        aCSInactivityClientListener =
            CSInactivityClientEventMulticaster.remove(
                aCSInactivityClientListener, newListener); 
    }
	/**
	 * Removes a CSNotificationListener object from the CSServer.
	 *
	 * @param newListener A CSNotificationListener to remove.
	 */
	public void removeCSNotificationListener(CSNotificationListener newListener) {
		aCSNotificationListener =
			CSNotificationEventMulticaster.remove(
				aCSNotificationListener, newListener);
	}
	/**
	 * Sends an event to the given TID without waiting for delivery.
	 * 
	 * @param ws
	 *            the TID.
     * @param anEvent java.util.EventObject
	 * 
	 */
	public void sendEvent(String ws, EventObject anEvent)
	{		
		// The exception is logged and not rethrown, so callers of this overload never learn
		// whether delivery failed.
		try{
			sendEvent(ws, anEvent, false); 
		}catch(Exception e){
			if(log.doError()){
				log.error("error",e);
			}
		}
	}
	/**
	 * In permanent mode waitForDelivery is ignored; it only decides whether a dynamic-mode socket
	 * error reaches the caller.
	 */
	public void sendEvent(String ws, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException  {		

		if(log.doDebug()){
			log.entry();
			log.debug("TID:"+ws+", event object:"+anEvent+", and waitForDelivery:"+waitForDelivery+",permanentConnectionForEvents:"+permanentConnectionForEvents);	
		}
		
		if(permanentConnectionForEvents){
			sendEventPermanentConnectionMode(ws, anEvent);
		}else{			
			if(waitForDelivery){
				sendEventDynamicConnectionMode(ws, anEvent);
			}
			else{
				try{
					sendEventDynamicConnectionMode(ws, anEvent);
				}catch(Exception e){
					if(log.doDebug()){
						log.debug("sendEvent",e);
					}
				}
			}			
		}
		if (log.doDebug()) {
			log.exit();
		}
	}	
	
	/*
	 *  This method implements a permanent TCP connection mode for callback events.
	 */	
	private void sendEventPermanentConnectionMode(String ws, EventObject anEvent){	
		
		// The vector for a TID is read by position: element 4 is the lock object and element 0 the
		// main semaphore.
		Vector vector = (Vector)synchronizedEvents.get(ws);	
		// With no entry for the TID, the event is dropped and only a debug trace records it.
		if (vector == null) {
			
			if(log.doDebug()){
				String aMessage = Message.getTraceMsg("EVMTRA0024");
				log.debug(aMessage);
			}
				
		}else{
			// Holding the per-TID lock keeps one event at a time buffered and waited on for that
			// TID.
			synchronized(vector.elementAt(4))
			{
				//Insert events to the Events Buffer
				NotificationEventsBuffer aBuffer = getNotificationEventsBuffer();
				aBuffer.put(ws,anEvent);
				this.setNotificationEventsBuffer(aBuffer);	
				
				Semaphore semaphore = (Semaphore)vector.elementAt(0);//main semaphore
				// The call blocks inside the lock until the semaphore is released, so other
				// senders to the same TID wait here.
				semaphore.waitOn();
			}
		}		
	}
	private void sendEventDynamicConnectionMode(String ws, EventObject anEvent) throws DSECSSocketException {
		Socket socket = null;
		String ipAddress = null;
		int port = 0;
		try{		
			// A lookup failure is only traced; ipAddress stays null and port 0, and the socket
			// open below then fails as DSECSSocketException.
			String sessionID = CSSessionHandler.getSessionForTID(ws);				
			SessionEntry se= CSSessionHandler.getSession(sessionID);
			ipAddress = se.getIpAddress();
			port = se.getPort();
		}
		catch(Exception e1){
			if(log.doDebug()){
				log.debug("sendEvent", e1);
			}
		}		
		try {
			socket = new Socket(ipAddress,port);		
			RemoteEventProcessorServer rep = new RemoteEventProcessorServer (socket);
			// The cast requires a DSEEventObject; any other EventObject raises ClassCastException,
			// wrapped as DSECSSocketException.
			rep.processDataToSend((DSEEventObject)anEvent); 			
		} catch(Exception e){
			throw new DSECSSocketException("error",e);
		}
		finally{			
			// The socket is closed on every path, and errors on close are discarded so they cannot
			// hide the original failure.
			if (socket != null) { 				
					try { socket.close(); } 
					catch (Exception se) { }
			}
		}		
	}

	public void setAppSessionTimeout(long appSessionTimeout) {
		this.appSessionTimeout = appSessionTimeout;
	}

	/**
	 * Set the inactivity client timeout.
	 *
	 * @param value long value to used as the
	 * time period in milliseconds to check the connections
	 * for inactivity.
	 */
	public void setInactivityClientTimeout(long value) {
	    inactivityClientTimeout = value; 
	}

    public void setMinTimeStamp(long value) {
        this.minTimeStamp = value;
    }
	
		
	/**
	 * Set the Notification Events Manager buffer
	 */
	public void setNotificationEventsBuffer(NotificationEventsBuffer aBuffer) {		
		_notificationEventsBuffer = aBuffer;
	}

	/** 
	  * @param aOutputTimeout in milliseconds. 
	  */
	public void setOutputTimeout(long aOutputTimeout) {
		outputTimeout = aOutputTimeout;
	}

	/** 
	  * @param aPersistTimeout in milliseconds. 
	  */
	public void setPersistTimeout(long aPersistTimeout){
		persistTimeout = aPersistTimeout;
	}

	/**
	 * Set the CSServer root directory
	 * @param rootDirectory
	 */
	public void setRootDirectory(String rootDirectory) {
		_rootDirectory = rootDirectory;
	}


		/**
	 * The CS Server current status.
	 *
	 * @param status the new status (INITIATED, STOPPED)
	 */
	private void setServerStatus(int status) {		
		_serverStatus = status;			
	}

	/**
	 * Sets session affinity flag.
	 */
	public static void setSessionAffinity(boolean newSessionAffinity) {
		sessionAffinity = new Boolean(newSessionAffinity);
	}

	/**
	 * Sets persistence allowed flag.
	 */
	public static void setSessionPersistence(boolean newSessionPersistence) {
		sessionPersistence = new Boolean(newSessionPersistence);
	}

	/**
	 * Set the time between session check value.
	 *
	 * @param value long value to used as the
	 * time period in milliseconds between session checks.
	 */
	public void setTimeBetweenSessionCheck(long value) {
	    timeBetweenSessionCheck = value;
	}
	/**
	 * stop the server
	 * @throws DSECSInvalidRequestException if the server is already stopped
	 */
	public void stopServer() throws DSECSInvalidRequestException
	{
		if (getServerStatus() == STOPPED) {
			throw new DSECSInvalidRequestException(Message.getExceptionMsg("EVMERR0005F"));				
		} else {
			setServerStatus(STOPPED);
			
			if(log.doDebug()){
				String aMessage = "Information: Server has been stopped";
				log.debug(aMessage);		
			}
		}
	}
	
	public void terminate() throws DSEException {	
		if (getServerStatus() != STOPPED) 
		{
			//if the server was not stopped by the shutdown,
			//force the server stop
			try {
				stopServer();
			} catch (DSECSInvalidRequestException e) {
				//Ignore this exception because of server already stop
			}
		}	
	}
	
	/**
	 * Describe this component in an XML way.
	 *
	 * @return The resulting description of this component (String)
	 */
	public String toString() {
		 // The output is an XML kColl fragment; each field appears only when its condition holds.
		 StringBuffer sb =
			   new StringBuffer("<kColl id=\"CSServer\" >\n");

		   // The default of -1 is left out because only positive timeouts are written.
		   if (getInactivityClientTimeout() > 0) {
			   sb.append("<field id=\"inactivityClientTimeout\"");
			   sb.append(" value=\"")
				   .append(new Long(getInactivityClientTimeout()).toString());
			   sb.append("\"/>\n");
		   }
         
           if (getTimeBetweenSessionCheck() != 0) {
               sb.append("<field id=\"timeBetweenSessionCheck\"");
               sb.append(" value=\"")
                   .append(new Long(getTimeBetweenSessionCheck()).toString());
               sb.append("\"/>\n");
           }
           // This field depends on timeBetweenSessionCheck rather than on appSessionTimeout, so
           // the default -1 is still written whenever the check interval is nonzero.
           if (getTimeBetweenSessionCheck() != 0) {
               sb.append("<field id=\"appSessionTimeOut\"");
               sb.append(" value=\"")
                   .append(new Long(getAppSessionTimeout()).toString());
               sb.append("\"/>\n");
           }
		   sb.append("</kColl>\n");
	
		   return sb.toString(); 
	}


	public void addHandler(Handler aHandler, String anEventName)
		throws DSEInvalidArgumentException {		
	}

	public Hashtable getHandlersList() {
		return null;
	}

	public String getName() {
		return null;
	}

	public void removeHandler(Handler aHandler, String anEventName)
		throws DSEInvalidArgumentException, DSEHandlerNotFoundException {

	}

	
	public void setName(String aName) {}

	public void signalEvent(String anEventName)
		throws DSEInvalidArgumentException {}
	
	public void signalEvent(String anEventName, Hashtable aParametersTable) throws DSEInvalidArgumentException {}
 
    /** Sets the permanent flag for client connections.
     * @param permConnection.
     */
    public void setPermanentConnectionForEvents(boolean permConnection) {    
        this.permanentConnectionForEvents = permConnection;
    }
    
    /** Returns the permanent connection for client connections for callback events.
     * @return permanentConnectionForEvents (boolean)
     */
    public boolean getPermanentConnectionForEvents() {
        return permanentConnectionForEvents;
    }
    
    /** 
     * Sends an event to a remote listener socket.
     * @param ipAddress the remote host
     * @param eventsPort the remote port
     * 
     * Only used for non-permanent connection events mode. Throws exception if permanentConnectionForEvents is true.
     */
    public void sendEvent(String ipAddress, int eventsPort, EventObject anEvent, boolean waitForDelivery) throws DSECSSocketException { 
        
        // This overload serves only the dynamic connection mode, and it refuses when the permanent
        // mode is on.
        if (permanentConnectionForEvents) {
            throw new DSECSSocketException(Message.getExceptionMsg("EVMERR0006F"));
        }
        
        if (waitForDelivery) {
            sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
        }
        else {
            try { 
                sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
            }
            catch(Exception e) { 
                if (log.doDebug()) {
                    log.debug("sendEvent",e);
                }
            }
        }
    }
    
    
    /*
	 * Opens a connection to the given host and port and sends the event.
	 */
	private void sendEventDynamicConnectionMode(String ipAddress, int port, EventObject anEvent) throws DSECSSocketException {
		Socket socket = null;
		
		try {
			socket = new Socket(ipAddress, port);		
			RemoteEventProcessorServer rep = 
                new RemoteEventProcessorServer (socket);
            rep.processDataToSend((DSEEventObject)anEvent); 			
		} catch(Exception e){
			// The cause's message is kept, unlike the TID-based variant, which always uses
			// "error".
			throw new DSECSSocketException(e.getMessage(), e);
		}
		finally{			
			if (socket != null) { 				
					try {socket.close();} 
					catch (Exception se) {/*ignore this exception */}
			}
		}		
	}
    
    /**
     * Lazy creation without synchronization: concurrent first calls can each build an instance and
     * register the listener separately.
     */
    public static CSServer getInstance()
	   {
		  if (uniqueInstance == null) 
		   {
			  uniqueInstance = new CSServer();
			  // The EventManager is registered as the notification listener only when the instance
			  // is first created.
			  uniqueInstance.addCSNotificationListener(EventManager.getUniqueInstance());
			  EventManager.isCSNotificationListener=true;			
		   }
		  return uniqueInstance;
	   }
}
