package com.ibm.btt.event;

import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.sm.CSSessionHandler;

import java.net.Socket;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton event server for client-side sessions. Instances come only from getInstance(), because
 * both constructors are private; the status starts as STOPPED and moves between STOPPED and
 * INITIATED through initiateServer() and stopServer().
 */
public class CSServer implements CSServerService {
	
	//	 LOCAL LOGGER ************************************************************
    private static final com.ibm.btt.base.BTTLog log
                    = com.ibm.btt.base.BTTLogFactory.getLog(
                    		com.ibm.btt.event.CSServer.class.getName());
    //**************************************************************************

    //---------------------------------------------------------------------------
    // timeout before persisting the data in memory
    private long persistTimeout = 60000; // default value;
    /**
     * This field is never read here; setPersistTimeout() changes only persistTimeout, so this
     * keeps the starting value of 60000 ms.
     */
    private final long defaultPersistTimeout = 60000; // default value;

    // timeout before sending output to client
    private long outputTimeout = 120000; // default value;
    /**
     * This field is never read here; it keeps the starting output timeout of 120000 ms (two
     * minutes).
     */
    private final long defaultOutputTimeout = 120000; // default value;


    //---------------------------------------------------------------------------
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplecorp Restricted Materials of Examplecorp 5724-H82 (C) Copyright Examplecorp Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp ";
    /**
     * Created lazily by getInstance() without locking, so two threads that call it first at the
     * same time can each build an instance.
     */
    protected static CSServer uniqueInstance;

    /**
     * Maps a transaction identifier to a Vector that sendEventPermanentConnectionMode reads by
     * position: element 0 is a com.ibm.btt.base.Semaphore and element 4 is the lock object.
     * Entries must have at least five elements. The map is static, so every instance shares it.
     */
    public static Hashtable synchronizedEvents = new Hashtable();



    // The NotificationEventsBuffer
    private NotificationEventsBuffer _notificationEventsBuffer
                             = new NotificationEventsBuffer();

    // The root directory of the server
    private String _rootDirectory = ".";

    // The notification listener.
    protected transient CSNotificationListener aCSNotificationListener = null;

    //---------------------------------------------------------------------------
    // The ID of the server
    private long serverId = new Date().getTime();

    //---------------------------------------------------------------------------
    // Statuses of the server.
    public final static int INITIATED = 0;
    public final static int STOPPED = 1;

    // Initiate the server status to stopped
    private int _serverStatus = STOPPED;


    /**
     * The null state means "not read yet". isSessionPersistence() and isSessionAffinity() call
     * initializePersistence() on that state.
     */
    protected static Boolean sessionPersistence = null;
    /**
     * This stays null when persistence is off, because initializePersistence() returns before
     * reading affinity. The null check in isSessionAffinity() then makes it read the settings
     * again on every call.
     */
    protected static Boolean sessionAffinity = null;


    /**
     * The -1 value means unset. readExternal() replaces it only with a positive setting, and
     * toString() leaves it out unless it is above zero.
     */
    private long inactivityClientTimeout = -1;
    private long appSessionTimeout = -1;
    /**
     * The value is in milliseconds: 600000 ms is 10 minutes. readExternal() accepts a positive
     * setting or -1.
     */
    private long timeBetweenSessionCheck = 600000; // default to ten minutes
    /**
     * Session ids with time stamps below this value are obsolete. It defaults to the moment the
     * instance is created.
     */
    private long minTimeStamp = System.currentTimeMillis();
    
    /**
     * Indicates Events should be sent with a permanent connection
     */
    private boolean permanentConnectionForEvents = true;

    /**
         * The inactivity client listener.
         */
    protected transient CSInactivityClientListener
                    aCSInactivityClientListener= null;


    //===========================================================================
    /**
    * Constructor.
    **/
    private CSServer()
    {
	// The timeouts are read once, at construction. A later change to JMSSettings is not picked up
	// unless readExternal() is called again.
	super();
	// read the timeout settings
	readExternal();

    }
//===========================================================================
    /**
    * Constructor.
    **/
    private CSServer(String aName) throws java.io.IOException,
		    com.ibm.btt.event.DSECSServerServiceAlreadyExistsException
    {
		// setName() is empty, so aName has no effect on this instance.
		setName(aName);
	
		// read the timeout settings
		readExternal();
    }
    
	//===========================================================================
	public void readExternal() {

		if (log.doDebug()) {
			log.entry();
		}

		// Each of the three settings is parsed in its own try block. An unparsable or missing
		// value for one setting is logged as an error and leaves that field at its default,
		// without skipping the others.
		try {

			String inactivityClientTimeout = JMSSettings.
							   getCSServerInactivityClientTimeout();
			long temp = Long.parseLong(inactivityClientTimeout);
			// A zero or negative value keeps the default of -1, which is logged only at debug
			// level.
			if (temp > 0) {
				setInactivityClientTimeout(temp);
			} else {
				if (log.doDebug()) {
					String aMessage = com.ibm.btt.event.
						  Message.
						  getTraceMsg("EVMTRA0014");
					log.debug(aMessage);
				}
			}
		} catch (Exception exc) {
			if (log.doError()) {
				String aMessage = com.ibm.btt.event.
						  Message.
						  getTraceMsg("EVMTRA0015");
				log.error(aMessage, exc);
			}
		}

		try {

			String timeBetweenSessionCheck =
					JMSSettings.
					getCSServerTimeBetweenSessionCheck();
			long temp = Long.parseLong(timeBetweenSessionCheck);

			// Here -1 is allowed as well as positive values. Zero and other negative values are
			// ignored.
			if (temp > 0 || temp == -1) {
				setTimeBetweenSessionCheck(temp);
			} else {
				if (log.doDebug()) {
					String aMessage = com.ibm.btt.event.
							  Message.
							  getTraceMsg("EVMTRA0016");
					log.debug(aMessage);
				}
			}
		} catch(Exception exc) {
			if (log.doError()) {
				log.error(com.ibm.btt.event.
					  Message.
					  getTraceMsg("EVMTRA0017"), exc);
			}
		}

		try {
			String appSessionTimeOut =
				   JMSSettings.
				   getCSServerAppSessionTimeOut();
			long temp = Long.parseLong(appSessionTimeOut);
			if (temp > 0) {
				setAppSessionTimeout(temp);
			} else {
				if (log.doDebug()) {
					String aMessage = com.ibm.btt.event.
							  Message.
							  getTraceMsg("EVMTRA0018");
					log.debug(aMessage);
				}
			}
		} catch(Exception exc) {
			if (log.doError()) {
				log.error(com.ibm.btt.event.
					  Message.
					  getTraceMsg("EVMTRA0019"),
					  exc);
			}
		}

		if (log.doDebug()) {
			log.exit();
		}
	}
    //---------------------------------------------------------------------------
    public void addCSInactivityClientListener(
                             com.ibm.btt.event.
                             CSInactivityClientListener newListener)
    {
	aCSInactivityClientListener = com.ibm.btt.event.
		  CSInactivityClientEventMulticaster.
		  add(aCSInactivityClientListener, newListener);
    }

    //---------------------------------------------------------------------------
    public void addCSNotificationListener(
                             com.ibm.btt.event.
                             CSNotificationListener newListener)
    {
	aCSNotificationListener =
		  com.ibm.btt.event.
		   CSNotificationEventMulticaster.add(
                                 aCSNotificationListener, newListener);

    }

    //---------------------------------------------------------------------------
    public void addHandler(Handler aHandler, String anEventName)
                    throws DSEInvalidArgumentException
    {

    }
	//---------------------------------------------------------------------------
	/**
	 * Clean the environment.
	 * <br>Stop the server if it is not stopped yet.
	 * This method overrides the method acquired by the inheritance.
	 **/
	public void finalize()
	{
		// When the object is garbage-collected, a started server is stopped first. The error for
		// an already-stopped server is swallowed because the status was checked just before.
		if (getServerStatus() != com.ibm.btt.event.CSServer.STOPPED) {
			// Stop the server
			try {
				stopServer();
			} catch (DSECSInvalidRequestException exc) {
				// Nothing to be done
			}
		}

		try {
			super.finalize();
		} catch (Throwable extc) {
			// Nothing to be done when cleaning the environment
		}
	}
    //===========================================================================
    /**
    * Fire an CSInactivityClientEvent and signal it.
    *
    * @param anEvent The CSInactivityClientEvent.
    * @param eventName the name of the event to signal
    **/
    public void fireAndSignalCSInactivityClientEvent(
                         com.ibm.btt.event.
                         CSInactivityClientEvent anEvent,
                         String eventName) {
	 if (log.doDebug()) {
		log.entry();
	 }

	 // Listeners are notified before the event is signalled. signalEvent() has an empty body, so
	 // the table is built but nothing is dispatched.
	 fireHandleCSInactivityClientEvent(anEvent);

	 com.ibm.btt.base.Hashtable ht = new com.ibm.btt.base.Hashtable(1);;
	 // The key matches CSServerService.CS_SESSION_EXPIRED.
	 ht.put("sessionExpired", anEvent.getSessionExpired());

	 // Signal the event
	 try {
		 signalEvent(eventName, ht);
	 } catch(DSEInvalidArgumentException exc) {
		if (log.doError()) {
			java.text.MessageFormat msgFormat = null;
			msgFormat = new java.text.MessageFormat(
				com.ibm.btt.event.
				Message.getTraceMsg("EVMTRA0037"));
						Object [] args = new Object[1];
			args[1] = new String(exc.toString());
			String aMessage = msgFormat.format(args);
			log.error(aMessage,exc);
		}
	 }
	 if (log.doDebug()) {
		log.exit();
	 }
    }

    //---------------------------------------------------------------------------
    public void fireHandleCSInactivityClientEvent(
                        com.ibm.btt.event.CSInactivityClientEvent anEvent)
    {
	// A null multicaster means no listener is registered, so the event is dropped quietly.
	if (aCSInactivityClientListener == null) {
	    return;
	}

	aCSInactivityClientListener.handleCSInactivityClientEvent(anEvent);
    }

    //---------------------------------------------------------------------------
    public void fireHandleCSNotificationEvent(
                        com.ibm.btt.event.CSNotificationEvent anEvent)
    {
	if (aCSNotificationListener == null) {
		if (log.doDebug()) {
			log.debug("aCSNotificationListener is null and return");
		}
	    return;
	}

	aCSNotificationListener.handleCSNotificationEvent(anEvent);
    }

    //---------------------------------------------------------------------------
    /**
         * Get the timeout of the application sessions.
         * <br>After this timeout, the sessions expire.
         *
         * @return the timeout of the application sessions
         **/
    public long getAppSessionTimeout() {
	return appSessionTimeout;
    }

    //---------------------------------------------------------------------------
    public String getName()
    {
	return null;
    }


    //===========================================================================
    /**
         * Get the inactivity client timeout.
         * <br>After this timeout, the client connection is detected inactive
         *
         * @return the inactivity client timeout
         **/
    public long getInactivityClientTimeout() {
	return inactivityClientTimeout;
    }

    //---------------------------------------------------------------------------
    public com.ibm.btt.base.Hashtable getHandlersList()
    {
	return null;
    }

    //---------------------------------------------------------------------------
    /**
	 * Get the minimum time stamp of the application sessions.
	 * <br>The session ids whose time stamps (creation dates) are lower than
	 * <br>this minimum value are obsolete and must no longer be used
	 *
	 * @return the minimum time stamp of the application session
	 **/

    public long getMinTimeStamp() {
	return minTimeStamp;
    }



    //===========================================================================
  /**
    * Get the NotificationEventsBuffer.
    *
    * @return NotificationEventsBuffer
    */
    public NotificationEventsBuffer getNotificationEventsBuffer() {
	return _notificationEventsBuffer;
    }

    public long getOutputTimeout() {
    	return outputTimeout;
    }

    public long getPersistTimeout() {
    	return persistTimeout;
    }

    /**
    * Get the root directory of the server.
    *
    * @return String
    */
    public String getRootDirectory()
    {
	return _rootDirectory;
    }

    //===========================================================================
    /**
    * Get the ID of the server.
    *
    * @return long
    */
    public long getServerId() {
	return serverId;
    }

    /**
    * Get the status of the server.
    *
    * @return status
    */
    public int getServerStatus()
    {
	return _serverStatus;
    }

//===========================================================================
     /**
     * Get the synchronizedEvents.
     * <br>The recipients of the sent events wait for the events to be
     *     received.
     *
     * @return Hashtable
     **/

     public Hashtable getSynchronizedEvents() {
	 return synchronizedEvents;
     }
     
    //---------------------------------------------------------------------------
    /**
	 * Get the delay between the checks of the expired sessions
	 * performed by the JMS application server.
	 *
	 * @return the delay between the checks of the expired sessions
	 **/
    public long getTimeBetweenSessionCheck() {
	return timeBetweenSessionCheck;
    }
    
    /**
     * Function to initialize the value for the session persistence flag
     */
    protected static void initializePersistence() {
    	    	
    	String persistence = null;
    	
    	try {
    		persistence = JMSSettings.getCSServerSessionPersistence();
        } catch(Exception exc) {
        	setSessionPersistence(false);
        	return;
        }

    	// The comparison is case-sensitive: "TRUE" turns persistence off.
    	if(persistence != null && persistence.equals("true")) {
    		setSessionPersistence(true);
    	} else {
    		setSessionPersistence(false);
    		// When persistence is off, affinity is not read and stays at its previous value, which
    		// may be null.
    		return;
    	}

    	String affinity = null;
    	
    	try {
    		affinity = JMSSettings.getCSServerSessionAffinity();
        } catch(Exception exc) {
        	setSessionAffinity(true);
        	return;
        }
    	
    	if(affinity != null && affinity.equals("false")) {
    		setSessionAffinity(false);
    	} else {
    		setSessionAffinity(true);
    	}

    }

    //===========================================================================
    /**
     * Start the server.
     *
     **/
    public void initiateServer()
	    throws com.ibm.btt.event.DSECSInvalidRequestException,
		    com.ibm.btt.event.DSECSServerNotStartedException
    {
	// Check the current status of the server
	if (getServerStatus() == com.ibm.btt.event.
	    CSServer.INITIATED) {

	    // A second start is refused instead of being ignored, so callers have to check
	    // getServerStatus() first.
	    throw new com.ibm.btt.event.
		DSECSInvalidRequestException(com.ibm.btt.event.
		Message.getExceptionMsg("EVMERR0021F"));
	}		

	if (log.doDebug()) {
	    String aMessage = com.ibm.btt.event.
		Message.getTraceMsg("EVMTRA0021");
	    log.debug(aMessage);
	}
	      
	if (log.doDebug()) {
		String aMessage = com.ibm.btt.event.
			  Message.getTraceMsg("EVMTRA0022");
		log.debug(aMessage);
	}
	
	// The persistence flags are read again at every start, so a restart picks up changed settings.
	initializePersistence();
	
	// Set the server status to initiated
	setServerStatus(com.ibm.btt.event.CSServer.INITIATED);

	if (log.doDebug()) {
	    String aMessage = com.ibm.btt.event.
		Message.getTraceMsg("EVMTRA0023");
	    log.debug(aMessage);
	}
    }

    //---------------------------------------------------------------------------
    /**
     * Get the session affinity flag, reading the settings if not read yet.
     * @return the session affinity flag
     */
    public boolean isSessionAffinity() {
	if (sessionAffinity == null) {
		initializePersistence();
	}
	// If persistence is off and affinity was never set, initializePersistence() leaves the flag
	// null, and false is returned.
	return sessionAffinity != null && sessionAffinity.booleanValue();
    }

    //---------------------------------------------------------------------------
    /**
     * Get the session persistence flag, reading the settings if not read yet.
     * @return the session persistence flag
     */
    public boolean isSessionPersistence() {
	if (sessionPersistence == null) {
		initializePersistence();
	}
	return sessionPersistence;
    }

    //---------------------------------------------------------------------------
    public void removeCSInactivityClientListener(
                         com.ibm.btt.event.CSInactivityClientListener
                         newListener) {

	aCSInactivityClientListener =
		com.ibm.btt.event.
	     CSInactivityClientEventMulticaster.remove(
		     aCSInactivityClientListener,
		     newListener);
    }

    //===========================================================================
    public void removeHandler(
                      Handler aHandler,
                      String anEventName)
                      throws DSEInvalidArgumentException,
                             DSEHandlerNotFoundException
    {

    }

    //---------------------------------------------------------------------------
    public void removeCSNotificationListener(
                         com.ibm.btt.event.CSNotificationListener
                         newListener)
    {
	aCSNotificationListener= com.ibm.btt.event.
		    CSNotificationEventMulticaster.remove(
                                aCSNotificationListener, newListener);

    }

    //---------------------------------------------------------------------------
    /**
     * Send an event.
     * the client is receiver
     * the mode of transmission is asynchronous by default
     * @param ws the transaction identifier.
     * @param anEvent the event to be sent.
     */
    public void sendEvent(String ws, EventObject anEvent) 
    {
	try {
	    // This always uses the asynchronous mode, where dynamic-connection failures are swallowed.
	    // Any other exception is logged here and not rethrown.
	    sendEvent(ws, anEvent, false);
	} catch (Exception e) {
		if (log.doError()){
			log.error("error", e);
		}
	}
    }

    /**
     * Send an event with information about it's transmission mode.
     *
     * the client is receiver
     *
     * @param ws the transaction identifier
     * @param anEvent the event to be sent
     * @param waitForDelivery the mode of transmission - <CODE>true</CODE> if
     *        it's synchronous
     **/
	public void sendEvent(String ws, EventObject anEvent, boolean waitForDelivery)
		    throws com.ibm.btt.event.DSECSSocketException{
		if (log.doDebug()){
			log.entry();
			log.debug("TID:" + ws + ", event object:" + anEvent + ", and waitForDelivery:" + waitForDelivery 
					+ ",permanentConnectionForEvents:" + permanentConnectionForEvents);
		}
		// In permanent-connection mode, waitForDelivery is ignored.
		if (permanentConnectionForEvents){
			sendEventPermanentConnectionMode(ws, anEvent);
		} else {
			if(waitForDelivery) {
				sendEventDynamicConnectionMode(ws, anEvent);
			} else {
				try{
					// In asynchronous dynamic mode, a socket failure is logged only at debug level
					// and never reaches the caller.
					sendEventDynamicConnectionMode(ws, anEvent);
				} catch (Exception e){
					if (log.doDebug()){
						log.debug("sendEvent", e);
					}
				}
			}
		}
		if (log.doDebug()){
			log.exit();
		}
	}	
	
	
	
	private void sendEventPermanentConnectionMode(String ws, EventObject anEvent ){
		// A transaction with no entry in synchronizedEvents gets no event. This is logged only at
		// debug level.
		Vector vector = (Vector) synchronizedEvents.get(ws);

	    if (vector == null) {
	      if (log.doDebug()) {
		String aMessage = com.ibm.btt.event.
		  Message.getTraceMsg("EVMTRA0024");
		log.debug(aMessage);
	      }
	    } else {
	      // Locking on element 4 serializes the buffered puts for one transaction. The caller then
	      // blocks on element 0 until whoever drains the buffer releases the semaphore. It waits
	      // while still holding that lock, so other senders for the same transaction wait too.
	      synchronized (vector.elementAt(4)) {
		// synchronized
		// Add the events into the buffer
		com.ibm.btt.event.NotificationEventsBuffer buffer =
		  getNotificationEventsBuffer();
		buffer.put(ws, anEvent);
		setNotificationEventsBuffer(buffer);

		// Wait for the semaphore
		( (com.ibm.btt.base.Semaphore) vector.elementAt(0)).
		  waitOn();
	      }
	    }
	  }
	
	private void sendEventDynamicConnectionMode(String ws, EventObject anEvent) throws com.ibm.btt.event.DSECSSocketException{
		Socket socket = null;
		// If the session lookup fails, the address stays null and the port stays 0. The socket
		// attempt below then fails and raises DSECSSocketException.
		String ipAddress = null;
		int port = 0;
	
		try {
	
			// get the session id from the TID
			String sessionID = com.ibm.btt.sm.CSSessionHandler
					.getSessionForTID(ws);
	
			// get the session entry
	
			com.ibm.btt.sm.SessionEntry se= CSSessionHandler.getSession(sessionID);
	
			// get ip address, port from session
			ipAddress = se.getIpAddress();
			port = se.getPort();
	
		} catch (Exception e1) {
			if (log.doDebug()){
				log.debug("sendEvent",e1);
			}
		}
	
		try {
				// A new socket is opened for every event and is always closed in the finally
				// block.
				socket = new Socket(ipAddress, port);
	
				com.ibm.btt.event.RemoteEventProcessorServer rep = new com.ibm.btt.event.RemoteEventProcessorServer(
						socket);
				// Events that are not DSEEventObject fail this cast. The error is wrapped as a
				// DSECSSocketException.
				rep.processDataToSend((com.ibm.btt.event.DSEEventObject)anEvent);
	
			} catch (Exception e) {
			   throw new com.ibm.btt.event.DSECSSocketException("error",e);
			}
			finally{
				if( socket != null){
					try{
						socket.close();
					}catch(Exception e){}
				}
			}
		
	}

    public void setAppSessionTimeout(long appSessionTimeout) {
	this.appSessionTimeout = appSessionTimeout;
    }

    //---------------------------------------------------------------------------
    public void setInactivityClientTimeout(long value) {
	inactivityClientTimeout = value;
    }

    //---------------------------------------------------------------------------
    /**
	 * Set the minimum time stamp of the application sessions.
	 *
	 * @param value the minimum time stamp of the application sessions
	 **/
    public void setMinTimeStamp(long value) {
	minTimeStamp = value;
    }

    //---------------------------------------------------------------------------
    public void setName(String aName) {
    }

    //===========================================================================
    public void setNotificationEventsBuffer(NotificationEventsBuffer buffer) {
    	_notificationEventsBuffer = buffer;
    }

    public void setOutputTimeout(long aOutputTimeout) {
    	outputTimeout = aOutputTimeout;
    }
    
    public void setPersistTimeout(long aPersistTimeout) {
    	persistTimeout = aPersistTimeout;
    }

    //===========================================================================
    /**
	 * Set the rootDirectory.
	 *
	 * @param String rootDirectory
	 */
    public void setRootDirectory(String rootDirectory) {
    	_rootDirectory = rootDirectory;
    }


    //===========================================================================
  /**
  * Sets the status of the server.
  *
  * @param status the new status
  */
    private void setServerStatus(int status) {
	_serverStatus = status;
    }

    /**
	 * Set the session affinity flag.
	 * @param newSessionAffinity
	 */
	public static void setSessionAffinity(boolean newSessionAffinity) {
		// This stores a new Boolean in a static field, so the flag is shared by every instance.
		sessionAffinity = new Boolean(newSessionAffinity);
	}

	/**
	 * Set the session persistence flag 
	 * @param newSessionPersistence new value for the session persistence flag
	 */
	public static void setSessionPersistence(
			boolean newSessionPersistence) {
		sessionPersistence = new Boolean(newSessionPersistence);
	}

	  //===========================================================================
	  /**
	   * Set the delay between the checks of the expired sessions
	   * performed by the JMS application server.
	   *
	   * @param value the delay between the checks of the expired sessions
	   **/
	  public void setTimeBetweenSessionCheck(long value) {
		timeBetweenSessionCheck = value;
	  }

	  //---------------------------------------------------------------------------
	  /**
	   * Stop the server.
	   *
	   **/
	  public void stopServer()
		 throws DSECSInvalidRequestException {

		// Stopping an already stopped server throws; terminate() and finalize() check the status
		// first so they never hit this.
		if (getServerStatus() == com.ibm.btt.event.
		CSServer.STOPPED) {

		  throw new com.ibm.btt.event.
			 DSECSInvalidRequestException(com.ibm.btt.event.
			 Message.getExceptionMsg("EVMERR0005F"));
		}

		// Set the server status to stopped
		setServerStatus(com.ibm.btt.event.CSServer.STOPPED);

		String aMessage;

		if (log.doDebug()) {
		  aMessage = "Information: Server has been stopped";
		  log.debug(aMessage);
		}

    }
    
    

    //===========================================================================
    /**
	 * Terminate the server, stopping it if it is not stopped yet.
	 * This method must be called to end the use of the service.
	 **/
	 public void terminate()
        throws com.ibm.btt.base.DSEException 
	{	    
		if (getServerStatus() != com.ibm.btt.event.CSServer.STOPPED) {
			// Stop the server
			try {
				stopServer();
			} catch (DSECSInvalidRequestException exc) {

				// Nothing to be done
			}

		}
	}


    public void signalEvent(String anEventName)
	    throws DSEInvalidArgumentException {
    }

    //===========================================================================

    /**
     * Signal an event to all the handlers.
     *
     * @param anEventName the name of the event signaled
     * @param aParametersTable the optional parameters table
     * @exception DSEInvalidArgumentException
     **/
    public void signalEvent(String anEventName,
				   Hashtable aParametersTable)
				   throws DSEInvalidArgumentException
    {
    }

    //===========================================================================

    /**
     * Get a string description of the server.
     * @return a string description of the server
     **/
    public String toString() {

	StringBuffer sb = new
	    StringBuffer("<kColl id=\"CSServer\" >\n");
	if (getInactivityClientTimeout() > 0) {

	    sb.append(
		"<field id=\"inactivityClientTimeout\"");
	    sb.append(" value=\"");
	    sb.append((new
		Long(getInactivityClientTimeout())).
		toString()).append("\"");
	    sb.append("/>\n");
	}

	// Prints the field whenever the value is non-zero, so the -1 setting appears in the output.
	if (getTimeBetweenSessionCheck() != 0) {
	    sb.append("<field id=\"timeBetweenSessionCheck\"");
	    sb.append(" value=");
	    sb.append("\"");
	    sb.append((
	       new Long(getTimeBetweenSessionCheck())).
	       toString()).append("\"");
	    sb.append("/>\n");
	}

	// This block is controlled by timeBetweenSessionCheck, not appSessionTimeout.
	// appSessionTimeOut is therefore printed as -1 when it is unset and left out when the check
	// delay is 0.
	if (getTimeBetweenSessionCheck() != 0) {
	    sb.append("<field id=\"appSessionTimeOut\"");
	    sb.append(" value=");
	    sb.append("\"");
	    sb.append(
		(new Long(getAppSessionTimeout())).
		toString()).append("\"");
	    sb.append("/>\n");
	}

	sb.append("</kColl>\n");

	return sb.toString();
    }




	public void addCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {


	}

	public void checkExpiredSessions() throws DSEInvalidRequestException, DSEObjectNotFoundException {


	}

	public void fireHandleCSProcessorInactivityEvent(CSProcessorInactivityEvent anEvent) {


	}

	public void removeCSProcessorInactivityListener(CSProcessorInactivityListener newListener) {


	}

	public void setPermanentConnectionForEvents(boolean permConnection){
		permanentConnectionForEvents = permConnection;
	}
	
	public boolean getPermanentConnectionForEvents() {
		return permanentConnectionForEvents;
	}
	
	
	/**
	 * Sends straight to a given address. This works only in dynamic-connection mode: with
	 * permanent connections on, it always throws.
	 */
	public void sendEvent(String ipAddress, int eventsPort, EventObject anEvent, boolean waitForDelivery ) throws DSECSSocketException {
		if (permanentConnectionForEvents){
			throw new DSECSSocketException(com.ibm.btt.event.
			   Message.getExceptionMsg("EVMERR0006F"));
		}
		if(waitForDelivery) {
			sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
		} else {
			try{
				sendEventDynamicConnectionMode(ipAddress, eventsPort, anEvent);
			} catch (Exception e){
				if (log.doDebug()){
					log.debug("sendEvent", e);
				}
			}
		}
	}
	
	
	
	private void sendEventDynamicConnectionMode(String ipAddress, int port, EventObject anEvent) throws com.ibm.btt.event.DSECSSocketException{
		Socket socket = null;
		
		try {
				socket = new Socket(ipAddress, port); 
				com.ibm.btt.event.RemoteEventProcessorServer rep = new com.ibm.btt.event.RemoteEventProcessorServer(
						socket);
				rep.processDataToSend((com.ibm.btt.event.DSEEventObject)anEvent);	
			} catch (Exception e) {
			   // Unlike the send that uses a transaction id, this one passes the cause's message
			   // through instead of the fixed text "error".
			   throw new com.ibm.btt.event.DSECSSocketException(
			   e.getMessage(),e);
			}
			finally{
				if( socket != null){
					try{
						socket.close();
					}catch(Exception e){}
				}
			}
		
	}	
	/**
	 * Get a handle to the event server.
	 *
	 * @return CSServer The event server
	 */
	public static CSServer getInstance() {
	    // The EventManager unique instance is registered as the notification listener once, when
	    // the singleton is first created. isCSNotificationListener is then set to record that.
	    if (uniqueInstance == null) {
	      uniqueInstance = new CSServer();

	      uniqueInstance.addCSNotificationListener(
		     (com.ibm.btt.event.EventManager.
		      getUniqueInstance()));
	      EventManager.isCSNotificationListener = true;
	    }
	    return uniqueInstance;
	}

	public void addHandler(ProcessorHandler aHandler, String anEventName)
			throws DSEInvalidArgumentException {
	}

	public void removeHandler(ProcessorHandler aHandler, String anEventName)
			throws DSEInvalidArgumentException,
			       BTTProcessorHandlerNotFoundException {
	}

	public void signalEvent(String anEventName,
			com.ibm.btt.base.Hashtable aParametersTable)
			throws DSEInvalidArgumentException {
	}
    
}
