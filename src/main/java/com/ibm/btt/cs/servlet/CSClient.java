package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.ClientOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.clientserver.CSClientService;
import com.ibm.btt.clientserver.CSReplyEvent;
import com.ibm.btt.clientserver.CSReplyEventMulticaster;
import com.ibm.btt.clientserver.CSReplyListener;
import com.ibm.btt.clientserver.CSSessionStatusChangedEvent;
import com.ibm.btt.clientserver.CSSessionStatusChangedEventMulticaster;
import com.ibm.btt.clientserver.CSSessionStatusChangedListener;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSECSTimeoutException;
import com.ibm.btt.clientserver.SSLEnabler;
import com.ibm.btt.clientserver.CSNotificationEvent;
import com.ibm.btt.clientserver.CSNotificationEventMulticaster;
import com.ibm.btt.clientserver.CSNotificationListener;
import com.ibm.btt.clientserver.DSECSInvalidRequestException;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.Handler;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Enumeration;
import java.util.EventObject;

/**
 * CSClient allows the client to send and receive messages through ClientOperations.
 * This is a Client-Server Interface implementation that enables three different
 * ways to send ClientOperations:
 * 
 * 1. Synchronous: The ClientOperation is sent and its reply is received 
 * sequentially in the same event flow
 * 
 * 2. Deferred: The ClientOperation is sent immediately but the receiving may 
 * occur later when the client asks for it.
 * 
 * 3. Asynchronous: A ClientOperation could be sent several times before its reply 
 * is received by the client. A CSReplyEvent is fired and signaled when a reply 
 * is received by the client trough this interface.
 * 
 * This interface is usually launched by the client and closed by itself.
 * 
 * However, it allows the server to send events to the client.
 * At the end of its session with the server, the client should release the Client-Server 
 * session by closing the session.
 */

public class CSClient extends Service implements CSAsynchronousReplyListener, CSClientService {
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5648-D89 (C) Copyright Acme Corp. 1998, 2003 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp ";
  
  //Default parameters values
  private final long defaultTimeBetweenReconnectionAttempts = 10000;//ms
  private final int defaultReconnectionAttemptsForSMNotification = 20;
  private final long defaultDefaultOperationTimeout = 40000;//ms
  
  protected Hashtable handlersList = new Hashtable();
  private long defaultOperationTimeout = defaultDefaultOperationTimeout;
  //serverSocket for waiting events in dymanic mode
  private ServerSocket serverSocket;
  private int eventsPort = 8082;
  
  protected long TimeBetweenReconnectionAttempts = defaultTimeBetweenReconnectionAttempts;
  protected int ReconnectionAttemptsForSMNotification = defaultReconnectionAttemptsForSMNotification;
  //ssl parameters
  protected boolean enableSSL = false;
  protected SSLEnabler sslEnabler;
  private String _serviceId = "-1";
  private Long serverId = new Long(-1);
  private String _serverTID = null;
  private SendEventsBuffer _sendEventsBuffer = new SendEventsBuffer();
  private static Integer _idRequestCounter = new Integer(0);
  private String _serverName = null;
  private boolean _usedForSrvToClEventNotif = false;
  // session status: 0 not established, 1 established, 2 down, 3 establishing failed
  private int _sessionStatus = RESET;
  private CSNotifProtocolThread _threadForEvents;
  private Thread reconnectionThread = null;
  protected transient CSNotificationListener aCSNotificationListener = null;
  protected transient CSReplyListener aCSReplyListener = null;
  protected transient CSSessionStatusChangedListener aCSSessionStatusChangedListener = null;
  //HTTP connections
  //CsReqProtocol
  protected HttpURLConnectionThin csReqProtocolConnection = null;
  protected String csReqProtocolServletName = null;
  //CsAssignServiceIdAndServerTIDProtocol
  protected HttpURLConnectionThin csAssignConnection = null;
  protected String csAssignServletName = null;
  //CsNotifClToSrvProtocol
  protected HttpURLConnectionThin csNotifClToSrvConnection = null;
  protected String csNotifClToSrvServletName = null;
  //CsNotifSrvToClProtocol
  protected HttpURLConnectionThin csNotifSrvToClConnection = null;
  protected String csNotifSrvToClServletName = null;
  //Timeout
  private long timeout;
  protected Hashtable terminateThreads = new Hashtable();
  protected boolean isCsReqProtocolConnectionFree = true;
  protected boolean isCsNotifClToSrvConnectionFree = true;
  private boolean useProxy = false;
  private String proxyHost = null;
  private int proxyPort = 80;
  private String serverCredentials = null;
  private String proxyCredentials = null;
  private boolean keepAliveConnection = true;
  private String fieldUserAgent = "";
  private boolean fieldCreateSession = true;
  private boolean runInSession = true;
  protected boolean retryOnError;
  private boolean permanentConnectionForEvents = true;
  private CSConnectionCookies conCookies = new CSConnectionCookies();
  protected Vector timeoutedSynchronousRequests = new Vector();
  protected boolean receiveReplyAfterSynchronousSendTimeout = false;
  protected String charEncoding="UTF8";
  private static Hashtable services = new Hashtable();
  private static BTTLog logger = BTTLogFactory.getLog(CSClient.class.getName());
  /**
   * Get a CSClient Instance adding this to CSClient Services.
   * @param id 
   * @return CSClientService instance
   */
  public static CSClientService getCSClient(String id) {
    CSClientService service = (CSClientService)services.get(id);
    if (service == null) {
      try {
        service = (CSClientService)Service.readObject(id);
        services.put(id, service);
      } catch (Exception e) {
        if (logger.doError()) {
          logger.error("CSClient Service can not initialized. ", e);
        }
        
      }
    }
    return service;
  }

  /**
   * Creates a new CSClient.
   */
  public CSClient() {
    super();
  }

  /**
   * Creates a new CSClient by reading settings for it.
   */
  public CSClient(String aName) {
    super();
    setName(aName);
    try {
      String sn = (String) Settings.getSettings().getValueAt("CSClient." +
          aName + ".serverName");
      setServerName(sn);
    } catch (DSEObjectNotFoundException e) {}

    try {
      String srvToCl = (String) Settings.getSettings().getValueAt(
          "CSClient." + aName + ".usedForServerToClientEventNotification");

      // A missing key throws DSEObjectNotFoundException and is handled. A stored null would
      // instead throw NullPointerException, which is not caught here.
      setUsedForSrvToClEventNotif(srvToCl.equals("true"));
    } catch (DSEObjectNotFoundException e) {
      setUsedForSrvToClEventNotif(false);
    }
    
    //ReconnectionPeriod
    try{
      long value = new Long((String)Settings.getSettings().getValueAt("CSClient." + aName + ".timeBetweenReconnectionAttempts")).longValue();
      if(value < 0)
        setTimeBetweenReconnectionAttempts(defaultTimeBetweenReconnectionAttempts);
      else
        setTimeBetweenReconnectionAttempts(value);    
    }catch(Exception e){
      setTimeBetweenReconnectionAttempts(defaultTimeBetweenReconnectionAttempts);
    }
    //ReconnectionRetries
    try{
      int value = new Integer((String)Settings.getSettings().getValueAt("CSClient." + aName + ".reconnectionAttempts")).intValue();
      if(value < -1)
        setReconnectionAttempts(defaultReconnectionAttemptsForSMNotification);
      else
        setReconnectionAttempts(value);     
    }catch(Exception e){
      setReconnectionAttempts(defaultReconnectionAttemptsForSMNotification);
    }
    //useProxy
    try {
      setUseProxy(((String)Settings.getSettings().getValueAt("CSClient." + aName + ".useProxy")).equals("true"));
      // Proxy host and port are read only when useProxy is "true". A missing host turns the proxy
      // off again through the outer catch.
      if (getUseProxy()) {
        setProxyHost((String)Settings.getSettings().getValueAt("CSClient." + aName + ".proxyHost"));
        try {
          setProxyPort((new Integer((String)Settings.getSettings().getValueAt("CSClient." + aName + ".proxyPort"))).intValue());
        } catch (Exception e) {
          setProxyPort(80);
        }
      }
    } catch (Exception e) {
      setUseProxy(false);
    }
    //Const serverCredentials
    try {
      setServerCredentials((String)Settings.getSettings().getValueAt("CSClient." + aName + ".serverCredentials"));
    } catch (Exception e) {
      setServerCredentials(null);
    }
    //Const proxyCredentials
    try {
      setProxyCredentials((String)Settings.getSettings().getValueAt("CSClient." + aName + ".proxyCredentials"));
    } catch (Exception e) {
      setProxyCredentials(null);
    }
    //defaultOperationTimeout
    try {
      long value = (new Long((String)Settings.getSettings().getValueAt("CSClient." + aName + ".defaultOperationTimeout"))).longValue();
      if(value < 0)
        setDefaultOperationTimeout(defaultDefaultOperationTimeout);
      else
        setDefaultOperationTimeout(value);
    } catch (Exception e) {
      setDefaultOperationTimeout(defaultDefaultOperationTimeout);
    }
    
    //keepAliveConnection
    try {
      if(((String)Settings.getSettings().getValueAt("CSClient." + aName + ".keepAliveConnection")).equals("false"))
        setKeepAliveConnection(false);
      else
        setKeepAliveConnection(true);
    } catch (Exception e) {
      setKeepAliveConnection(true);
    }
    //userAgent
    try {
      setUserAgent((String)Settings.getSettings().getValueAt("CSClient." + aName + ".userAgent"));
    } catch (Exception e) {
      setUserAgent("CSClient");
    }

    // events port
    try{
      setEventsPort((new Integer((String)Settings.getSettings().getValueAt("CSClient." + aName + ".eventsPort"))).intValue());
    }catch(Exception e){
      setEventsPort(8082);
    }

    try{
      if( ((String)Settings.getSettings().getValueAt("CSClient." + aName + ".permanentConnectionForEvents")).equals("false"))
        setPermanentConnectionForEvents(false);
      else
        setPermanentConnectionForEvents(true);
    }catch(Exception e){
      setPermanentConnectionForEvents(true);
    }
    try{
      if(((String)Settings.getSettings().getValueAt("CSClient." + aName + ".receiveReplyAfterSynchronousSendTimeout")).equals("true"))
        setReceiveReplyAfterSynchronousSendTimeout(true);
      else
        setReceiveReplyAfterSynchronousSendTimeout(false);
    }catch(Exception e){
      setReceiveReplyAfterSynchronousSendTimeout(false);
    }
    try{
      setCharEncoding((String)Settings.getSettings().getValueAt("CSClient." + aName + ".charEncoding"));
    }catch(Exception e){
       charEncoding = "UTF8";
    }
    
  }

  /*
   * Adds new CSConnectionCookies from a Vector.
   * @param clientCookiesVector java.util.Vector of CSConnectionCookies
   */
  public void addCSConnectionCookies(java.util.Vector clientCookiesVector){
    conCookies.addCSConnectionCookies(clientCookiesVector);
  }
  
  /*
   * Adds a new CSConnectionCookies from a String.
   * @param clientCookieStr java.lang.String 
   */
  public void addCSConnectionCookies(String clientCookieStr){
    conCookies.addCSConnectionCookies(clientCookieStr);
  }
  
  /**
   * Adds a new subscribed CSNotificationListener.
   * @param newListener com.ibm.btt.event.CSNotificationListener
   */
  public void addCSNotificationListener(CSNotificationListener newListener) {
    aCSNotificationListener = CSNotificationEventMulticaster.add(aCSNotificationListener, newListener);
  }
  
  /**
   * Adds a new subscribed CSReplyListener.
   * @param newListener com.ibm.btt.clientserver.CSReplyListener
   */
  public void addCSReplyListener(CSReplyListener newListener) {
    aCSReplyListener = CSReplyEventMulticaster.add(aCSReplyListener, newListener);
  }
  
  /**
   * Adds a new subscribed CSSessionStatusChangedListener.
   * @param newListener com.ibm.btt.clientserver.CSSessionStatusChangedListener
   */
  public void addCSSessionStatusChangedListener(CSSessionStatusChangedListener newListener) {
    aCSSessionStatusChangedListener =  CSSessionStatusChangedEventMulticaster.add(aCSSessionStatusChangedListener, newListener);
  }
  
  /**
   *  The client is requesting a new serviceId and a ServerTID to the server.
   *  @exception java.lang.Exception  any exception wrapping a throw by servlet or server
   *  @see com.ibm.btt.clientserver.DSECSSessionNotEstablishedException
   */
  private void assignServiceIdAndServerTID() throws Exception {
  	CSAssignServiceIdAndServerTIDProtocol assigner = new CSAssignServiceIdAndServerTIDProtocol(this);
  	assigner.ClientProcess(this);
  	if (logger.doDebug()) {
        logger.debug(StringUtils.contactString(new Object []{"Information: assigning a ServiceId of ", assigner.getServiceId()}));
      }
  	// The ids are stored before the null check, so after a failure _serviceId may be null instead
  	// of "-1".
  	setServiceId(assigner.getServiceId());
  	if (logger.doDebug()) {
      String aMessage = StringUtils.contactString(new Object []{"Information: getting a ServerTID of ", assigner.getServerTID()});
      logger.debug(aMessage);
    }
  	setServerTID(assigner.getServerTID());
  	setTimeout(assigner.getTimeout());
  	setServerId(new Long(assigner.getServerId()));
  	if (getServiceId() == null) {
      if (logger.doDebug()) {
        StringBuffer sb = new StringBuffer();
        sb.append("Ensure that the btt.xml device driver cookies matches the websphere configuration ");
        sb.append(assigner.getServerTID());
        sb.append(" Error Code: ");
        sb.append("CSS11");
        String aMessage = new String(sb);
        logger.debug(aMessage);
      }
  		DSECSSessionNotEstablishedException e = new DSECSSessionNotEstablishedException();
      e.setCode("CSS11");
  		throw e;
  	}
  }

  /**
   *  The client is trying to close a not establish session
   * @exception com.ibm.btt.event.DSECSInvalidRequestException  The session has not been established
   */
  private void checkCorrectStatusForClosingSession() throws DSECSInvalidRequestException {
    if (getRunInSession()) {
      int status = getSessionStatus();
      if (status == RESET || status == NOT_ESTABLISHED) {
		DSECSInvalidRequestException e = new DSECSInvalidRequestException("Session has not been established");
        e.setCode("CSS11");
        throw e;
      }
    }
  }
  
  /**
   *  The client is trying to establish a session when it has already established
   * @exception com.ibm.btt.event.DSECSInvalidRequestException  The session has already been established
   */
  private void checkCorrectStatusForCreatingSession() throws DSECSInvalidRequestException {
  	int status = getSessionStatus();
  	if (status == OK || status == DOWN) {
  		throw new DSECSInvalidRequestException("Session already established");
  	}
  }

  /**
   *  The client is trying to send or receive a request
   * @exception com.ibm.btt.event.DSECSInvalidRequestException  The session has not been established
   */
  private void checkCorrectStatusForSendingAndReceiving() throws DSECSInvalidRequestException {
    if (getRunInSession()) {
      int status = getSessionStatus();
      if (status == RESET || status == NOT_ESTABLISHED) {
        DSECSInvalidRequestException e = new DSECSInvalidRequestException("Session has not been established"); 
        e.setCode("CSS11");
        throw e; 
      }
    }
  }
  
  /**
   *	The client is trying to send or receive a request over an already down session
   * @exception com.ibm.btt.event.DSECSInvalidRequestException  The session is down
   */
  private void checkDown() throws DSECSInvalidRequestException {
    if (getRunInSession()) {
      int status = getSessionStatus();
      if (status == DOWN) {
        throw new DSECSInvalidRequestException("Session is down");
      }
    }
  }
  
  /**
   *	The client is trying to send or receive a request over an already down session
   * @exception com.ibm.btt.event.DSECSInvalidRequestException  The session is down
   */
  private synchronized void checkDownAndActiveSends() throws DSECSInvalidRequestException {
    if (getRunInSession()) {
      int status = getSessionStatus();
      if (status == DOWN) {
        throw new DSECSInvalidRequestException("Session is down");
      }
    }
  }

  /**
   *  The client is closing the session.
   *  @exception com.ibm.btt.event.DSECSInvalidRequestException    The session has not been established.
   *  @see com.ibm.btt.event.DSECSInvalidRequestException
   */
  public void closeSession() throws DSECSInvalidRequestException {
    checkCorrectStatusForClosingSession();
    setSessionStatus(RESET);
    stopThreadForEventsFromServerIfNecessary();
    // Interrupting cuts the reconnection sleep short. The loop itself does not test the status, so
    // it keeps trying unless its own attempt limit ends it.
    if(reconnectionThread != null){
    	reconnectionThread.interrupt();
    	reconnectionThread = null;
    }
    //closing the existing connections
    if (csReqProtocolConnection != null && csReqProtocolConnection.connected) {
      csReqProtocolConnection.disconnect();
    }
    if (csAssignConnection != null && csAssignConnection.connected) {
      csAssignConnection.disconnect();
    }
    if (csNotifClToSrvConnection != null && csNotifClToSrvConnection.connected) {
      csNotifClToSrvConnection.disconnect();
    }
    if (csNotifSrvToClConnection != null && csNotifSrvToClConnection.connected) {
      csNotifSrvToClConnection.disconnect();
    }
    _serviceId = "-1";
    serverId = new Long(-1);
    _serverTID = null;
    // Static reset: this restarts request ids for all instances.
    _idRequestCounter = new Integer(0);
    _threadForEvents = null;
    csReqProtocolConnection = null;
    csAssignConnection = null;
    csNotifClToSrvConnection = null;
    csNotifSrvToClConnection = null;
    isCsReqProtocolConnectionFree = true;
    isCsNotifClToSrvConnectionFree = true;
    
    if (logger.doDebug()) {
      String aMessage = "Information: Session closed";
      logger.debug(aMessage);
    }
    FireAndSignalCSStatusChangedThread t = new FireAndSignalCSStatusChangedThread("CloseFireRESET", RESET, this);
    terminateThreads.put(t.getName(), t);
    t.start();    
  }
  
  /**
   * Creates and starts the receiving thread and waits on the semaphore up to timeout ms
   */
  private CSReceiveProtocolThread createAndRunReceiveThread(Semaphore sem, ClientOperation aClientOperation, Integer requestId, long timeout, boolean later) {
    CSReceiveProtocolThread myReceiverThread = new CSReceiveProtocolThread(sem, aClientOperation, requestId, this);
    myReceiverThread.setLater(later);
    myReceiverThread.start();
    // Returns either when the receiver signals the semaphore or when timeout ms pass. The caller
    // tells the two apart with isContextUpdated().
    sem.waitOn(timeout);
    myReceiverThread.setClientTimeouted(true);
    return myReceiverThread;
  }
  
  
  /**
   * Creates and starts the receiving thread and waits on the semaphore up to timeout ms
   */
  private CSReceiveProtocolThread createAndRunReceiveThread(Semaphore sem, Context aContext, Integer requestId, long timeout, boolean later) {
    CSReceiveProtocolThread myReceiverThread = new CSReceiveProtocolThread(sem, aContext, requestId, this);
    myReceiverThread.setLater(later);
    myReceiverThread.start();
    sem.waitOn(timeout);
    myReceiverThread.setClientTimeouted(true);
    return myReceiverThread;
  }
  
  /**
   *  The client is establishing a session.
   *  @exception com.ibm.btt.event.DSECSInvalidRequestException    The session has already been established.
   *  @exception com.ibm.btt.clientserver.DSECSSessionNotEstablishedException    The session could not be established.
   *  @see com.ibm.btt.event.DSECSInvalidRequestException
   */
  public void establishSession() throws DSECSInvalidRequestException, DSECSSessionNotEstablishedException {
    establishSession(true);
  }
  
  /**
   *  The client is establishing a session.
   *  @exception com.ibm.btt.event.DSECSInvalidRequestException    The session has already been established.
   *  @exception com.ibm.btt.clientserver.DSECSSessionNotEstablishedException    The session could not be established.
   *  @see com.ibm.btt.event.DSECSInvalidRequestException
   */
  public void establishSession(boolean newSession) throws DSECSInvalidRequestException, DSECSSessionNotEstablishedException {
    setCreateSession(newSession);
    checkCorrectStatusForCreatingSession();
    try {
      assignServiceIdAndServerTID();
      //run a thread that handles events coming from server if necessary      
      runThreadForEventsFromServerIfNecessary();
      // The status becomes 1 only after the service id is assigned and the events thread is
      // running. A send made between those steps is still rejected as not established.
      setSessionStatus(OK);
      FireAndSignalCSStatusChangedThread t = new FireAndSignalCSStatusChangedThread("EstablishFireOK", OK, this);
      terminateThreads.put(t.getName(), t);
      t.start();
    } catch (Exception e) {
      String httpErrorCode = null;
      if (e instanceof DSECSRemoteOperationException)
        httpErrorCode = ((DSECSRemoteOperationException)e).getHttpErrorCode();
      if (logger.doError()) {
        StringBuffer sb = new StringBuffer();
        sb.append("Error: Exception trying establish the session: ");
        sb.append(e);
        sb.append(" Error Code: ");
        sb.append("CSS11");
        String aMessage = new String(sb);   
        if(httpErrorCode != null){
          aMessage = aMessage + " HTTP Error Code: " + httpErrorCode;
        }
          
        logger.error(aMessage);
      }
      _serviceId = "-1";
      serverId = new Long(-1);
      //closing the existing connections
      if (csReqProtocolConnection != null && csReqProtocolConnection.connected) {
        csReqProtocolConnection.disconnect();
      }
      if (csAssignConnection != null && csAssignConnection.connected) {
        csAssignConnection.disconnect();
      }
      if (csNotifClToSrvConnection != null && csNotifClToSrvConnection.connected) {
        csNotifClToSrvConnection.disconnect();
      }
      if (csNotifSrvToClConnection != null && csNotifSrvToClConnection.connected) {
        csNotifSrvToClConnection.disconnect();
      }
      csReqProtocolConnection = null;
      csAssignConnection = null;
      csNotifClToSrvConnection = null;
      csNotifSrvToClConnection = null;
      setSessionStatus(NOT_ESTABLISHED);
      // Unlike the other status threads, this one is not put in terminateThreads, so terminate()
      // cannot interrupt it.
      new FireAndSignalCSStatusChangedThread("EstablishFireNOT_ESTABLISHED", NOT_ESTABLISHED, this).start();
      DSECSSessionNotEstablishedException e1 = new DSECSSessionNotEstablishedException(DSEException.critical, "CSS11", e.getMessage());
      if(httpErrorCode != null)
        e1.setHttpErrorCode(httpErrorCode);
      throw e1;
    }
  }
  
  /**
   * Called by the garbage collector on an object when garbage collection
   * determines that there are no more references to the object.
   */
  public void finalize() {
    if (getSessionStatus() == OK) {
      try {
        closeSession();
      } catch (Exception e) {}
    }
    try {
      super.finalize();
    } catch (Throwable e) {
    }
  }
  
  /**
   * fire events and signal them to its listeners
   */
  protected void fireAndSignalCSReplyEvent(CSReplyEvent anEvent, String eventName) {
    fireHandleCSReplyEvent(anEvent);
    
    Hashtable ht = new Hashtable(1);
    ht.put("requestId", anEvent.getRequestId());
  	try{
      signalEvent(eventName, ht);
  	}catch(DSEInvalidArgumentException e){
      if (logger.doDebug()) {
        String aMessage = "Error: Exception occurs when signaling a CSReplyEvent";
        logger.debug(aMessage, e);
      }
  	}
    
  }
  
  /**
   * fire events and signal them to its listeners
   */
  protected void fireAndSignalCSStatusChangedEvent(CSSessionStatusChangedEvent anEvent, String eventName) {
    fireHandleCSSessionStatusChangedEvent(anEvent);
    
    Hashtable ht = new Hashtable(1);
    ht.put("sessionStatus", new Integer(anEvent.getSessionStatus()));
  	try{
      signalEvent(eventName, ht);
  	}catch(DSEInvalidArgumentException e){
      if (logger.doDebug()) {
        String aMessage = "Error: Exception occurs when signaling a CSReplyEvent";
        logger.debug(aMessage, e);
      }
  	}
  }
  /**
   *  Listeners should be notified when a new CSNotificationEvent is reached 
   *  for a concrete CSClient
   */
  protected void fireHandleCSNotificationEvent(CSNotificationEvent event) {
    if (aCSNotificationListener == null) return;
    
    aCSNotificationListener.handleCSNotificationEvent(event);
  }
  
  /**
   *  Listeners should be notified when a new CSReplyEvent is reached 
   *  for a concrete CSClient
   */
  protected void fireHandleCSReplyEvent(CSReplyEvent event) {
    if (aCSReplyListener == null) return;
    
    aCSReplyListener.handleCSReplyEvent(event);
  }
  
  /**
   *  Listeners should be notified when a CSSessionStatusChangedEvent is reached 
   *  for a concrete CSClient
   */
  protected void fireHandleCSSessionStatusChangedEvent(CSSessionStatusChangedEvent event) {
    if (aCSSessionStatusChangedListener == null) return;
    
    aCSSessionStatusChangedListener.handleCSSessionStatusChangedEvent(event);
  }

  /**
   * checks if it is the first call and if it is, it changes the sessionStatus
   */
  protected synchronized boolean firstDown() {
    if (getSessionStatus() == DOWN) {
      return false;
    }
    setSessionStatus(DOWN);
    return true;
  }
  
  /**
   * free a connection of the CsNotifClToSrvProtocol
   * @param aHttpURLConnectionThin com.ibm.btt.cs.servlet.HttpURLConnectionThin
   */
  protected synchronized void freeCsNotifClToSrvConnection(HttpURLConnectionThin aHttpURLConnectionThin) {
    if (!isCsNotifClToSrvConnectionFree) {
      csNotifClToSrvConnection = aHttpURLConnectionThin;
      isCsNotifClToSrvConnectionFree = true;
    } else {
      //otherwise the connection is closed
      aHttpURLConnectionThin.disconnect();
      aHttpURLConnectionThin = null;
    }
  }

  /**
   * free a connection of the CsReqProtocol
   * @param aHttpURLConnectionThin com.ibm.btt.cs.servlet.HttpURLConnectionThin
   */
  protected synchronized void freeCsReqProtocolConnection(HttpURLConnectionThin aHttpURLConnectionThin) {
    if (!isCsReqProtocolConnectionFree) {
      csReqProtocolConnection = aHttpURLConnectionThin;
      isCsReqProtocolConnectionFree = true;
    } else {
      //otherwise the connection is closed
      aHttpURLConnectionThin.disconnect();
      aHttpURLConnectionThin = null;
    }
  }
  
  public boolean getCreateSession() {
    return fieldCreateSession;
  }
  
  /**
   * Gets the HttpURLConnectionThin. If csAssignConnection is null, it is initialized
   * Returns a non-free HttpURLConnectionThin for CsAssignServiceIdAndServerTIDProtocol
   */
  protected synchronized HttpURLConnectionThin getCsAssignConnection() throws Exception {
    if (csAssignConnection == null) {
      URL myURL = new URL(getServerName() + getCsAssignServletName());
      csAssignConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        csAssignConnection.setProxy(getProxyHost(), getProxyPort());
      }
      csAssignConnection.setBasicAuthenticationHeader(getServerCredentials());
      csAssignConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      csAssignConnection.setUserAgent(getUserAgent());
      csAssignConnection.setCharEncoding(charEncoding);
      csAssignConnection.connect();
    }
    return csAssignConnection;
  }
  
  public String getCsAssignServletName() {
    return csAssignServletName;
  }

  /**
   * Gets the HttpURLConnectionThin. If csNotifClToSrvConnection is null, it is initialized and a 
   * non-free HttpURLConnectionThin is assigned for CsNotifClToSrvProtocol.
   * If the connection is not null and it is not free a new HttpURLConnection is initialized and returned.
   */
  protected synchronized HttpURLConnectionThin getCsNotifClToSrvConnection() throws Exception {
    if (csNotifClToSrvConnection == null) {
      URL myURL = new URL(getServerName() + getCsNotifClToSrvServletName());
      csNotifClToSrvConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        csNotifClToSrvConnection.setProxy(getProxyHost(), getProxyPort());
      }
      csNotifClToSrvConnection.setBasicAuthenticationHeader(getServerCredentials());
      csNotifClToSrvConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      csNotifClToSrvConnection.setUserAgent(getUserAgent());
      csNotifClToSrvConnection.setCharEncoding("UTF8");
      csNotifClToSrvConnection.connect();
      isCsNotifClToSrvConnectionFree = false;
      return csNotifClToSrvConnection;
    } else if (isCsNotifClToSrvConnectionFree) {
      isCsNotifClToSrvConnectionFree = false;
      return csNotifClToSrvConnection;
    } else {
      URL myURL = new URL(getServerName() + getCsNotifClToSrvServletName());
      HttpURLConnectionThin newCsNotifClToSrvConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        newCsNotifClToSrvConnection.setProxy(getProxyHost(), getProxyPort());
      }
      newCsNotifClToSrvConnection.setBasicAuthenticationHeader(getServerCredentials());
      newCsNotifClToSrvConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      newCsNotifClToSrvConnection.setUserAgent(getUserAgent());
      newCsNotifClToSrvConnection.setCharEncoding("UTF8");      
      newCsNotifClToSrvConnection.connect();
      return newCsNotifClToSrvConnection;
    }
  }

  
  public String getCsNotifClToSrvServletName() {
    return csNotifClToSrvServletName;
  }

  /**
   * Gets the HttpURLConnectionThin. If csNotifSrvToClConnection is null, it is initialized
   */
  protected synchronized HttpURLConnectionThin getCsNotifSrvToClConnection() throws Exception {
    if (csNotifSrvToClConnection == null) {
      URL myURL = new URL(getServerName() + getCsNotifSrvToClServletName());
      csNotifSrvToClConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        csNotifSrvToClConnection.setProxy(getProxyHost(), getProxyPort());
      }
      csNotifSrvToClConnection.setBasicAuthenticationHeader(getServerCredentials());
      csNotifSrvToClConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      csNotifSrvToClConnection.setUserAgent(getUserAgent());
      csNotifSrvToClConnection.setCharEncoding("UTF8");
      csNotifSrvToClConnection.connect();
    }
    return csNotifSrvToClConnection;
  }
  
  public String getCsNotifSrvToClServletName() {
    return csNotifSrvToClServletName;
  }

  /**
   * Gets the HttpURLConnectionThin. If csReqProtocolConnection is null, it is initialized and 
   * assigned to the caller as a non-free connection.
   * If the connection is not null and it is not free a new HttpURLConnection is initialized and returned.
   */
  protected synchronized HttpURLConnectionThin getCsReqProtocolConnection() throws Exception {
    if (csReqProtocolConnection == null) {
      URL myURL = new URL(getServerName() + getCsReqProtocolServletName());
      csReqProtocolConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        csReqProtocolConnection.setProxy(getProxyHost(), getProxyPort());
      }
      csReqProtocolConnection.setBasicAuthenticationHeader(getServerCredentials());
      csReqProtocolConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      csReqProtocolConnection.setUserAgent(getUserAgent());
      csReqProtocolConnection.setCharEncoding(charEncoding);
      csReqProtocolConnection.connect();
      isCsReqProtocolConnectionFree = false;
      return csReqProtocolConnection;
    } else if (isCsReqProtocolConnectionFree) {
      isCsReqProtocolConnectionFree = false;
      return csReqProtocolConnection;
    } else {
      URL myURL = new URL(getServerName() + getCsReqProtocolServletName());
      HttpURLConnectionThin newCsReqProtocolConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        newCsReqProtocolConnection.setProxy(getProxyHost(), getProxyPort());
      }
      newCsReqProtocolConnection.setBasicAuthenticationHeader(getServerCredentials());
      newCsReqProtocolConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      newCsReqProtocolConnection.setUserAgent(getUserAgent());
      newCsReqProtocolConnection.setCharEncoding(charEncoding);
      newCsReqProtocolConnection.connect();
      return newCsReqProtocolConnection;
    }
  }
  
  public String getCsReqProtocolServletName() {
    return csReqProtocolServletName;
  }

  public long getDefaultOperationTimeout() {
    return defaultOperationTimeout;
  }
  
  /**
   * Calculates a new idRequest and returns it
   */
  protected static synchronized Integer getIdRequest() {
    _idRequestCounter = new Integer(_idRequestCounter.intValue() + 1);
    return _idRequestCounter;
  }
  
  public boolean getKeepAliveConnection() {
    return keepAliveConnection;
  }

  /**
   * Gets a new HttpURLConnectionThin for CSNotifClToSrv
   */
  protected HttpURLConnectionThin getNewCsNotifClToSrvConnection() throws Exception {
    URL myURL = new URL(getServerName() + getCsNotifClToSrvServletName());
    HttpURLConnectionThin newCsNotifClToSrvConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler(), getKeepAliveConnection(), this.getName(), this.conCookies);
    if (getUseProxy()) {
      newCsNotifClToSrvConnection.setProxy(getProxyHost(), getProxyPort());
    }
    newCsNotifClToSrvConnection.setBasicAuthenticationHeader(getServerCredentials());
    newCsNotifClToSrvConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
    newCsNotifClToSrvConnection.setUserAgent(getUserAgent());
    newCsNotifClToSrvConnection.setCharEncoding("UTF8");
    newCsNotifClToSrvConnection.connect();
    return newCsNotifClToSrvConnection;
  }
  
  /**
   * Gets a new HttpURLConnectionThin for CSReqProtocol
   */
  protected HttpURLConnectionThin getNewCsReqProtocolConnection() throws Exception {
      URL myURL = new URL(getServerName() + getCsReqProtocolServletName());
      HttpURLConnectionThin newCsReqProtocolConnection = new HttpURLConnectionThin(myURL, this.getSSLEnabler() , getKeepAliveConnection(), this.getName(), this.conCookies);
      if (getUseProxy()) {
        newCsReqProtocolConnection.setProxy(getProxyHost(), getProxyPort());
      }
      newCsReqProtocolConnection.setBasicAuthenticationHeader(getServerCredentials());
      newCsReqProtocolConnection.setProxyBasicAuthenticationHeader(getProxyCredentials());
      newCsReqProtocolConnection.setUserAgent(getUserAgent());
      newCsReqProtocolConnection.setCharEncoding(charEncoding);
      newCsReqProtocolConnection.connect();
      return newCsReqProtocolConnection;
  }

  public String getProxyCredentials() {
    return proxyCredentials;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public int getProxyPort() {
    return proxyPort;
  }
  
  public int getReconnectionAttempts() {
    return ReconnectionAttemptsForSMNotification;
  }
  
  public boolean getRunInSession() {
    return runInSession;
  }

  /**
   * Gets the SendEventsBuffer
   */
  protected SendEventsBuffer getSendEventsBuffer() {
    return _sendEventsBuffer;
  }

  public String getServerCredentials() {
    return serverCredentials;
  }
  
  protected Long getServerId() {
	return serverId;
  }
  
  /**
   * Gets the _serverName and returns it.
   */
  public String getServerName() {
    return _serverName;
  }

  public String getServerTID() {
    return _serverTID;
  }
  
  /**
   * Gets the sessionId
   */
  protected String getServiceId() {
    return _serviceId;
  }

  public String getSessionId() {
    return _serviceId;
  }

  /**
   * Gets the sessionStatus
   */
  public synchronized int getSessionStatus() {
    return _sessionStatus;
  }

  /**
   * Gets the CSNotifProtocolThread thread
   */
  private CSNotifProtocolThread getThreadForEvents() {
    return _threadForEvents;
  }

  public long getTimeBetweenReconnectionAttempts() {
    return TimeBetweenReconnectionAttempts;
  }
  
  /**
   * Gets the Timeout and returns it
   */
  protected long getTimeout() {
  	return timeout;
  }

  /**
   * Gets the _usedForSrvToClEventNotif and returns it
   */
  public boolean getUsedForSrvToClEventsNotif() {
    return _usedForSrvToClEventNotif;
  }
  
  public boolean getUseProxy() {
    return useProxy;
  }
  
  public String getUserAgent() {
    return fieldUserAgent;
  }
  
  /**
   * Stores the result data of a CSAsynchronousReplyEvent in the SendEventsBuffer and
   * fires a CSReplyEvent for asynchronous requests or for timed-out synchronous ones.
   */
  public void handleCSAsynchronousReplyEvent(CSAsynchronousReplyEvent event) {
    
    Integer id = event.getRequestId();
    if (logger.doDebug()) {
      String aMessage = "Debug: A CSAsynchronous Event has been received";
      logger.debug(aMessage);
    }
  	
  	SendEventsBuffer buffer = getSendEventsBuffer();
    buffer.put(id, event.getResultData());
   	setSendEventsBuffer(buffer);

    // The event source is cast to CSReqProtocol. A source of any other type throws
    // ClassCastException here, after the data has already been buffered.
    if(((CSReqProtocol)event.getSource()).getIsAsynchronous()){
      if (logger.doDebug()) {
        String aMessage = "Debug: Raising a CSReplyEvent ...";
        logger.debug(aMessage);
      }
      fireAndSignalCSReplyEvent(new CSReplyEvent(this, id), "CSReplyEvent");
    }else if(getReceiveReplyAfterSynchronousSendTimeout() &&
       getTimeoutedSynchronousRequests().contains(id)){
        
      if (logger.doDebug()) {
        String aMessage = "Debug: Raising a CSReplyEvent ...";
        logger.debug(aMessage);
      }
      fireAndSignalCSReplyEvent(new CSReplyEvent(this, id), "CSReplyEvent");
      getTimeoutedSynchronousRequests().removeElement(id);      
    }
    
  }
  
  public Object initializeFrom(Tag aTag) throws IOException {
    
    String ssl_enabler = null;
    
    for (Enumeration attrs = aTag.getAttrList().elements(); attrs.hasMoreElements(); ) {
      TagAttribute attr = (TagAttribute)attrs.nextElement();
      if ("id".equals(attr.getName())) {
        setName((String)attr.getValue());
      } else if ("serverName".equals(attr.getName())) {
        setServerName((String)attr.getValue());
      } else if ("usedForServerToClientEventNotification".equals(attr.getName())
          || "usedForServerToClientNotification".equals(attr.getName())) {
        setUsedForSrvToClEventNotif("true".equals((String)attr.getValue()));
      } else if ("timeBetweenReconnectionAttempts".equals(attr.getName())) {
        try{
          long value = new Long((String)attr.getValue()).longValue();
          if(value < 0)
            setTimeBetweenReconnectionAttempts(defaultTimeBetweenReconnectionAttempts);
          else
            setTimeBetweenReconnectionAttempts(value);
        }catch(NumberFormatException nef){
          setTimeBetweenReconnectionAttempts(defaultTimeBetweenReconnectionAttempts);
        }
      } else if ("reconnectionAttempts".equals(attr.getName())) {
        try{
          int value = new Integer((String)attr.getValue()).intValue();
          if(value < -1)
            setReconnectionAttempts(defaultReconnectionAttemptsForSMNotification);
          else
            setReconnectionAttempts(value);
        }catch(NumberFormatException nef){
          setReconnectionAttempts(defaultReconnectionAttemptsForSMNotification);
        }
      } else if ("useProxy".equals(attr.getName())) {
        boolean value = "true".equals((String)attr.getValue());
        setUseProxy(value);
      } else if ("proxyHost".equals(attr.getName())) {
        setProxyHost((String)attr.getValue());
      } else if ("proxyPort".equals(attr.getName())) {
        try{
          int value = new Integer((String)attr.getValue()).intValue();
          setProxyPort(value);
        }catch(NumberFormatException nef){
          setProxyPort(80);
        }
      } else if ("serverCredentials".equals(attr.getName())) {
        setServerCredentials((String)attr.getValue());
      } else if ("proxyCredentials".equals(attr.getName())) {
        setProxyCredentials((String)attr.getValue());
      } else if ("defaultOperationTimeout".equals(attr.getName())) {
        try{
          long value = new Long((String)attr.getValue()).longValue();
          if(value < 0)
            setDefaultOperationTimeout(defaultDefaultOperationTimeout);
          else
            setDefaultOperationTimeout(value);
        }catch(NumberFormatException nef){
          setDefaultOperationTimeout(defaultDefaultOperationTimeout);
        }
      } else if ("keepAliveConnection".equals(attr.getName())) {
        boolean value = "false".equals((String)attr.getValue());
        if(value)
          setKeepAliveConnection(false);
        else
          setKeepAliveConnection(true);
      } else if ("userAgent".equals(attr.getName())) {
        setUserAgent((String)attr.getValue());
      } else if ("runInSession".equals(attr.getName())) {
        boolean value = "true".equals((String)attr.getValue());
        setRunInSession(value);
      } else if ("csAssignServletName".equals(attr.getName())) {
        setCsAssignServletName((String)attr.getValue());
      } else if ("csNotifClToSrvServletName".equals(attr.getName())) {
        setCsNotifClToSrvServletName((String)attr.getValue());
      } else if ("csNotifSrvToClServletName".equals(attr.getName())) {
        setCsNotifSrvToClServletName((String)attr.getValue());
      } else if ("csReqProtocolServletName".equals(attr.getName())) {
        setCsReqProtocolServletName((String)attr.getValue());
      } else if ("retryOnError".equals(attr.getName())) {
        boolean value = "false".equals((String)attr.getValue());
        if(value)
          setRetryOnError(false);
        else
          setRetryOnError(true);
      } else if ("retrySendWhenProblems".equals(attr.getName())) {
          boolean value = "false".equals((String)attr.getValue());
          if(value)
            setRetryOnError(false);
          else
            setRetryOnError(true);
      // PORT
      } else if ("eventsPort".equals(attr.getName())) {
        try{
          int value = new Integer((String)attr.getValue()).intValue();
          setEventsPort(value);
        }catch(NumberFormatException nfe){
          setEventsPort(8082);
        }
      } else if ("permanentConnectionForEvents".equals(attr.getName())) {
        boolean value = "false".equals((String)attr.getValue());
        if(value)
          setPermanentConnectionForEvents(false);
        else
          setPermanentConnectionForEvents(true);
      }else if ("enableSSL".equals(attr.getName())){
        boolean value = "true".equals((String)attr.getValue());
        setEnableSSL(value);
      }else if("SSLEnabler".equals(attr.getName())){
        ssl_enabler = (String)attr.getValue();
      }else if ("receiveReplyAfterSynchronousSendTimeout".equals(attr.getName())) {
        boolean value = "true".equals((String)attr.getValue());
        setReceiveReplyAfterSynchronousSendTimeout(value);
      }else if("charEncoding".equals(attr.getName())){
        try {
          setCharEncoding((String)attr.getValue());
        } catch (UnsupportedEncodingException e) {
          charEncoding = "UTF8";
        }
      }
    }
    if(getServerName() == null && logger.doDebug()) {
      String aMessage = "Debug: Server name not found";
      logger.debug(aMessage);
    }
    
    // A missing or empty user agent defaults to "CSClient", the same as the settings constructor.
    if(getUserAgent() == null || getUserAgent().length() == 0){
      setUserAgent("CSClient");
    }

    if(getCsAssignServletName() == null)
      setCsAssignServletName("/servlet/com.ibm.btt.cs.servlet.CSAssignServiceIdAndServerTIDProtocolServlet");
      
    if(getCsNotifClToSrvServletName() == null)
      setCsNotifClToSrvServletName("/servlet/com.ibm.btt.event.CSNotifClToSrvProtocolServlet");
      
    if(getCsNotifSrvToClServletName() == null)
      setCsNotifSrvToClServletName("/servlet/com.ibm.btt.event.CSNotifSrvToClProtocolServlet");
      
    if(getCsReqProtocolServletName() == null)
      setCsReqProtocolServletName("/servlet/com.ibm.btt.cs.servlet.CSReqProtocolServlet");
      
    if(isEnableSSL() && ssl_enabler != null){
      try {
        setSSLEnabler((SSLEnabler)Class.forName(ssl_enabler).newInstance());
        // If the SSL enabler cannot be loaded or initialised, the client is not initialised, so it
        // never falls back to plain connections.
        try {
          this.getSSLEnabler().initializeSSL("");
        } catch (Exception e) {
          //error initializing SSL
          if (logger.doError()) {
            logger.error("An exception occurred when initializing SSL feature in CSClient service. CSClient instance is not initialized. Exception: ", e);
          }
          throw e;
        }
      } catch (Exception e) {
        if (logger.doDebug()) {
          String aMessage = "Debug: SSLEnabler can not instanced";
          logger.debug(aMessage);
        }
        throw new IOException("SSL is enabled but the SSLEnabler " + ssl_enabler + " cannot be used", e);
      }
    }
    return this;
  }
  
  public boolean isRetryOnError() {
    return retryOnError;
  }
  
  /**
   * this function must manage what the CSClient should do when a connection is down
   * @param who java.lang.String
   */
  protected void manageCaseConnectionDown(String who) {
    // Without a session there is nothing to re-establish. The connections are simply dropped, and
    // a notification is sent only if the teardown itself fails.
    if (!getRunInSession()) {
      try {
        privateCloseSession();
      } catch (Exception e) {
        sendSystemManagementNotification();
      }
    } else if (firstDown()) {
      if (logger.doDebug()) {
        String aMessage = StringUtils.contactString(new Object [] { "Connection down detected by: ", who });
        logger.debug(aMessage);
      }
      // Remember the reconnecting thread unless it is the events thread. closeSession() interrupts
      // this thread to cut a pending sleep short.
      if (Thread.currentThread() != getThreadForEvents()) {
        reconnectionThread = Thread.currentThread();
      }
      FireAndSignalCSStatusChangedThread t = new FireAndSignalCSStatusChangedThread("ManageCaseConnectionDOWN", DOWN, this);
      terminateThreads.put(t.getName(), t);
      t.start();
      // The counter starts at -1, so the first failure brings it to 0. With the default of 20
      // attempts, the notification is sent on the 21st failed reconnection. With a limit of 0 it
      // is sent on the first failure.
      int numberOfAttempts = -1;
      boolean restablish = true;
      while(restablish) {
          try {
            Thread.sleep(TimeBetweenReconnectionAttempts);
          } catch(InterruptedException e) {
            if (logger.doDebug()) {
              String aMessage = "reconnectionThread from manageCaseConnectionDown interrupted: ";
              logger.debug(aMessage, e);
            }
          } catch(Exception e) {
            if (logger.doDebug()) {
              String aMessage = "Exception in Thread.sleep(): ";
              logger.debug(aMessage, e);
            }
          }
          if (logger.doDebug()) {
            String aMessage = StringUtils.contactString(new Object [] { "Restablishing the session numberOfAttempts: " , numberOfAttempts });
            logger.debug(aMessage);
          }
          try {
            privateCloseSession();
            privateEstablishSession();
            // The status goes back to OK only after both teardown and re-establishment succeed. If
            // either throws, the status stays DOWN and sends keep being rejected by
            // checkDownAndActiveSends().
            setSessionStatus(OK);
            new FireAndSignalCSStatusChangedThread("ManageCaseConnectionDOWN", OK, this).start();
            restablish = false;
          } catch (Exception e) {
            // A limit of -1 means retry forever: the counter is never advanced and no system
            // management notification is sent.
            if (ReconnectionAttemptsForSMNotification != -1) {
              numberOfAttempts++;
              if (numberOfAttempts == ReconnectionAttemptsForSMNotification) {
            	  sendSystemManagementNotification();
            	  restablish = false;
                  try{
            		  // Giving up resets the client fully through the public close, which also
            		  // fires the status-0 event to listeners.
            		  closeSession();
                  }catch(Exception ex){
                	  ex.printStackTrace();
                  }            	  
              }
            }          
          }
      }
    }
  }
  
  /**
   * Close a client-server session without signaling.
   */
  private void privateCloseSession() {
    stopThreadForEventsFromServerIfNecessary();
    //closing the existing connections
    if (csReqProtocolConnection != null && csReqProtocolConnection.connected) {
      csReqProtocolConnection.disconnect();
    }
    if (csAssignConnection != null && csAssignConnection.connected) {
      csAssignConnection.disconnect();
    }
    if (csNotifClToSrvConnection != null && csNotifClToSrvConnection.connected) {
      csNotifClToSrvConnection.disconnect();
    }
    if (csNotifSrvToClConnection != null && csNotifSrvToClConnection.connected) {
      csNotifSrvToClConnection.disconnect();
    }
    csReqProtocolConnection = null;
    csAssignConnection = null;
    csNotifClToSrvConnection = null;
    csNotifSrvToClConnection = null;
    isCsReqProtocolConnectionFree = true;
    isCsNotifClToSrvConnectionFree = true;
    _serverTID = null;
    // The request counter is static, so resetting it here restarts numbering for every CSClient
    // instance in the JVM, not just this one.
    _idRequestCounter = new Integer(0);
  }
  
  /**
   * Establish a client-server session without signaling.
   */
  private void privateEstablishSession() throws DSECSInvalidRequestException, DSECSSessionNotEstablishedException {
    try {
      assignServiceIdAndServerTID();
      //run a thread that handles events coming from server if necessary      
      runThreadForEventsFromServerIfNecessary();
    } catch (Exception e) {
      if (logger.doError()) {
        StringBuffer sb = new StringBuffer();
        sb.append("Error: Exception trying to establish the session: ");
        sb.append(e);
        sb.append(" Error Code: ");
        sb.append("CSS11");
        String aMessage = new String(sb);
        logger.error(aMessage);
      }
      _serverTID = null;
      //closing the existing connections
      if (csReqProtocolConnection != null && csReqProtocolConnection.connected) {
        csReqProtocolConnection.disconnect();
      }
      if (csAssignConnection != null && csAssignConnection.connected) {
        csAssignConnection.disconnect();
      }
      if (csNotifClToSrvConnection != null && csNotifClToSrvConnection.connected) {
        csNotifClToSrvConnection.disconnect();
      }
      if (csNotifSrvToClConnection != null && csNotifSrvToClConnection.connected) {
        csNotifSrvToClConnection.disconnect();
      }
      csReqProtocolConnection = null;
      csAssignConnection = null;
      csNotifClToSrvConnection = null;
      csNotifSrvToClConnection = null;
      DSECSSessionNotEstablishedException e1 = new DSECSSessionNotEstablishedException();
      e1.setCode("CSS11");
      throw e1;
    }
  }
  
  /**
   *  The client is sending a ClientOperation.
   */
  private Integer privateSend(ClientOperation aClientOperation) throws DSECSInvalidRequestException, Exception {
    checkCorrectStatusForSendingAndReceiving();
    checkDownAndActiveSends();
    
    Semaphore semaphore = new Semaphore();
    Integer id = getIdRequest();
    CSReqProtocol myRequestProtocol = new CSReqProtocol(false, aClientOperation, id, this, semaphore); // isAsync aClientOperation, idReq, listener
    myRequestProtocol.addCSAsynchronousReplyListener(this);
    Thread t = new Thread(myRequestProtocol);
    t.start();
    // Blocks with no timeout. If the protocol thread never signals the semaphore, the caller waits
    // forever.
    semaphore.waitOn(); //esperar a que el protocolo sea enviado y tenga ocupada una conexion con el servidor
    return id;
  }

  /**
   *  The client is sending a ClientOperation.
   */
  private Integer privateSend(CSReqProtocol myRequestProtocol, ClientOperation aClientOperation) throws DSECSInvalidRequestException, Exception {
    checkCorrectStatusForSendingAndReceiving();
    checkDownAndActiveSends();
    
    Semaphore semaphore = new Semaphore();
    Integer id = getIdRequest();
    myRequestProtocol.setIsAsynchronousMode(false);
    myRequestProtocol.setClientOperation(aClientOperation);
    myRequestProtocol.setId(id);
    myRequestProtocol.setCSClient(this);
    myRequestProtocol.setSemaphore(semaphore);
    myRequestProtocol.addCSAsynchronousReplyListener(this);
    Thread t = new Thread(myRequestProtocol);
    t.start();
    semaphore.waitOn(); //esperar a que el protocolo sea enviado y tenga ocupada una conexion con el servidor
    return id;
  }

  /**
   * Receives a request reply from the server into an ClientOperation
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @param requestId java.lang.Integer
   * @exception com.ibm.btt.event.DSECSInvalidRequestException raised if the session is not established
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException raised if exceptions components have thrown by server
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException raised if defaultOperationTimeout is reached 
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
  public void receive(ClientOperation aClientOperation, Integer requestId) throws DSECSInvalidRequestException, DSECSTimeoutException, DSECSRemoteOperationException {
    receive(aClientOperation, requestId, getDefaultOperationTimeout());
  }
  
  /**
   * Receives a request reply from the server into an ClientOperation
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @exception com.ibm.btt.event.DSECSInvalidRequestException raised if the session is not established
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException raised if exceptions components have thrown by server
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException raised if timeout is reached 
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
  public void receive(ClientOperation aClientOperation, Integer requestId, long timeout) throws DSECSInvalidRequestException, DSECSTimeoutException, DSECSRemoteOperationException {
    checkCorrectStatusForSendingAndReceiving();    
    receiveNowOrLater(aClientOperation, requestId, timeout);    
  }
  
  /**
   * Receives a request reply from the server into an Context
   * @param aContext com.ibm.btt.base.Context
   * @param requestId java.lang.Integer
   * @exception com.ibm.btt.event.DSECSInvalidRequestException raised if the session is not established
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException raised if exceptions components have thrown by server
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException raised if defaultOperationTimeout is reached 
   * @see com.ibm.btt.base.Context
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
   public void receive(Context aContext, Integer requestId) throws DSECSInvalidRequestException, DSECSTimeoutException, DSECSRemoteOperationException {
     receive(aContext, requestId, getDefaultOperationTimeout());
   }
  
  /**
   * Receives a request reply from the server into an Context
   * @param aContext com.ibm.btt.base.Context
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @exception com.ibm.btt.event.DSECSInvalidRequestException raised if the session is not established
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException raised if exceptions components have thrown by server
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException raised if timeout is reached 
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
   public void receive(Context aContext, Integer requestId, long timeout) throws DSECSInvalidRequestException, DSECSTimeoutException, DSECSRemoteOperationException {
     checkCorrectStatusForSendingAndReceiving();    
     receiveNowOrLater(aContext, requestId, timeout);    
   }
   
  /**
   * Receives the reply on a receiving thread, waiting up to timeout ms.
   * The reply may still be received later.
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException   
   */
  private void receiveNowOrLater(ClientOperation aClientOperation, Integer requestId, long timeout) throws DSECSTimeoutException, DSECSRemoteOperationException {
    
    Semaphore sem = new Semaphore();
    CSReceiveProtocolThread myReceiveThread = createAndRunReceiveThread(sem, aClientOperation, requestId, timeout, true);
    if (!myReceiveThread.isContextUpdated()) {
      throw new DSECSTimeoutException();
    }
    String where = myReceiveThread.getSideIndicator();
    if (where != null) {
      throwDSECSRemoteOperationException(where, myReceiveThread.getExceptionName());
    }
  }
  
  /**
   * Receives the reply on a receiving thread, waiting up to timeout ms.
   * The reply may still be received later.
   * @param aContext com.ibm.btt.base.Context
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException   
   */
  private void receiveNowOrLater(Context aContext, Integer requestId, long timeout) throws DSECSTimeoutException, DSECSRemoteOperationException {
    
    Semaphore sem = new Semaphore();
    CSReceiveProtocolThread myReceiveThread = createAndRunReceiveThread(sem, aContext, requestId, timeout, true);
    if (!myReceiveThread.isContextUpdated()) {
      throw new DSECSTimeoutException();
    }
    String where = myReceiveThread.getSideIndicator();
    if (where != null) {
      throwDSECSRemoteOperationException(where, myReceiveThread.getExceptionName());
    }
  }
  
  /**
   * Receives the reply on a receiving thread, waiting up to timeout ms.
   * The reply is not received after the timeout.
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException   
   */
  private void receiveNowOrNever(ClientOperation aClientOperation, Integer requestId, long timeout) throws DSECSTimeoutException, DSECSRemoteOperationException {
    
    Semaphore sem = new Semaphore();
    CSReceiveProtocolThread myReceiveThread = createAndRunReceiveThread(sem, aClientOperation, requestId, timeout, false);
    if (!myReceiveThread.isContextUpdated()) {
      throw new DSECSTimeoutException();
    }
    String where = myReceiveThread.getSideIndicator();
    if (where != null) {
      DSECSRemoteOperationException exc = new DSECSRemoteOperationException(myReceiveThread.getExceptionName());
      exc.setCode(where);
      // getHttpErrorCode() must not be null here, or this line throws NullPointerException.
      if (!myReceiveThread.getHttpErrorCode().equals(" "))
        exc.setHttpErrorCode(myReceiveThread.getHttpErrorCode());
      throw exc;
    }
  }

  /**
   * Receives the reply on a receiving thread, waiting up to timeout ms.
   * The reply is not received after the timeout.
   * @param aContext com.ibm.btt.base.Context
   * @param requestId java.lang.Integer
   * @param timeout  long
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException   
   */
  private void receiveNowOrNever(Context aContext, Integer requestId, long timeout) throws DSECSTimeoutException, DSECSRemoteOperationException {
    
    Semaphore sem = new Semaphore();
    CSReceiveProtocolThread myReceiveThread = createAndRunReceiveThread(sem, aContext, requestId, timeout, false);
    if (!myReceiveThread.isContextUpdated()) {
      throw new DSECSTimeoutException();
    }
    String where = myReceiveThread.getSideIndicator();
    if (where != null) {
      throwDSECSRemoteOperationException(where, myReceiveThread.getExceptionName());
    }
  }
  
  /**
   * Removes the subscribed CSNotificationListener.
   * @param newListener com.ibm.btt.event.CSNotificationListener
   */
  public void removeCSNotificationListener(CSNotificationListener newListener) {
    aCSNotificationListener = CSNotificationEventMulticaster.remove(aCSNotificationListener, newListener);
  }
  
  /**
   * Removes the subscribed CSReplyListener.
   * @param newListener com.ibm.btt.clientserver.CSReplyListener
   */
  public void removeCSReplyListener(CSReplyListener newListener) {
  	aCSReplyListener = CSReplyEventMulticaster.remove(aCSReplyListener, newListener);
  }
  
  /**
   * Removes the subscribed CSSessionStatusChangedListener.
   * @param newListener com.ibm.btt.clientserver.CSSessionStatusChangedListener
   */
  public void removeCSSessionStatusChangedListener(CSSessionStatusChangedListener newListener) {
    aCSSessionStatusChangedListener = CSSessionStatusChangedEventMulticaster.remove(aCSSessionStatusChangedListener, newListener);
  }

  /**
   * If the client is used for server to client events, it starts handling events coming from server
   */
  private void runThreadForEventsFromServerIfNecessary() {
    if (getUsedForSrvToClEventsNotif()) {
      if(getPermanentConnectionForEvents()){
    	CSNotifProtocolThread t = new CSNotifProtocolThread(this);
    	t.start();
    	setThreadForEvents(t);
      }else{
        startListen();
      }
    }
  }
  
  /**
   *  The client is sending a ClientOperation.
   *  @param aClientOperation com.ibm.btt.base.ClientOperation
   *  @return java.lang.Integer
   *  @exception com.ibm.btt.event.DSECSInvalidRequestException   Session has not been established or Session is down
   *  @see com.ibm.btt.event.DSECSInvalidRequestException
   */
  public Integer send(ClientOperation aClientOperation) throws DSECSInvalidRequestException {
    checkCorrectStatusForSendingAndReceiving();
    checkDownAndActiveSends();
    
    Semaphore semaphore = new Semaphore();
    Integer id = getIdRequest();
    //start sender thread
    try{
      CSReqProtocol myRequestProtocol = new CSReqProtocol(true, aClientOperation, id, this, semaphore); // isAsync aClientOperation, idReq, listener
      myRequestProtocol.addCSAsynchronousReplyListener(this);
      Thread t = new Thread(myRequestProtocol);
      t.start();
      semaphore.waitOn(); //esperar a que el protocolo sea enviado y tenga ocupada una conexion con el servidor
    }catch(Exception e){
      if (logger.doDebug()) {
        String aMessage = "Error: Exception trying to send: ";
        logger.debug(aMessage, e);
      }
    }
    return id;
  }
  
  /**
   * sendAndWait allows synchronous communications so when this method
   * is called the client is waiting for a reply from the server.
   * During this time, the client sends all the information which is 
   * characterized in the ClientOperation object which is the input parameter.
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @exception com.ibm.btt.event.DSECSInvalidRequestException   Session has not been established or Session is down
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException  There are problems executing the remote operation
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException   defaultOperationTimeout has reached without receiveing a reply
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
  public void sendAndWait(ClientOperation aClientOperation) throws DSECSTimeoutException, DSECSInvalidRequestException, DSECSRemoteOperationException {
    sendAndWait(aClientOperation, getDefaultOperationTimeout());
  }
  
  /**
   * sendAndWait allows synchronous communications so when this method
   * is called the client is waiting for a reply from the server.
   * During this time, the client sends all the information which is 
   * characterized in the ClientOperation object which is the input parameter.
   * @param aClientOperation com.ibm.btt.base.ClientOperation
   * @param timeout  long
   * @exception com.ibm.btt.event.DSECSInvalidRequestException   Session has not been established or Session is down
   * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException  There are problems executing the remote operation
   * @exception com.ibm.btt.clientserver.DSECSTimeoutException   timeout has been reached without receiving a reply
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   * @see com.ibm.btt.clientserver.DSECSTimeoutException
   */
  public void sendAndWait(ClientOperation aClientOperation, long timeout) throws DSECSTimeoutException, DSECSInvalidRequestException, DSECSRemoteOperationException {
    CSReqProtocol reqProtocol = null;
    Integer id = null;
    try {  
    	
      reqProtocol = new CSReqProtocol();
      id = privateSend(reqProtocol, aClientOperation);
      
      if(getReceiveReplyAfterSynchronousSendTimeout())
        receiveNowOrLater(aClientOperation, id, timeout);
      else
        receiveNowOrNever(aClientOperation, id, timeout);
    } catch (DSECSTimeoutException e) {
      // The timed-out id is added before rethrowing, so the listener can match a reply that
      // arrives later. handleCSAsynchronousReplyEvent removes it after firing.
      if(getReceiveReplyAfterSynchronousSendTimeout()){
        getTimeoutedSynchronousRequests().add(id);
        e.setId(id);
      }
      throw e;
    }
    catch (DSECSInvalidRequestException e) {
        String eCode = null;
        eCode = e.getCode();
        if (logger.doError()) {
          String aMessage =  "DSECSInvalidRequestException. Session not established.";
          if(eCode != null){
            StringBuffer sb = new StringBuffer();
            sb.append(aMessage);
            sb.append(" Error Code: ");
            sb.append(eCode);
            aMessage = new String(sb);
          }
          
          // Logged at debug level even though the guard checks for error level.
          logger.debug(aMessage);
        }
        throw e;  
    } catch (DSECSRemoteOperationException e) {
        throw e;
      } catch (Exception e) {
        try {
          Thread.sleep(timeout);
        } catch (InterruptedException ie) {
        }  
          DSECSTimeoutException tmExc = new DSECSTimeoutException();
          // reqProtocol is assigned before privateSend can throw, so it is never null here.
          tmExc.setCode(reqProtocol.getWhenCode());
          throw tmExc;
    } 
  }
  
  /**
   * CSClient allows the client to send events to the server.
   * @param myEvent java.util.EventObject
   * @exception com.ibm.btt.event.DSECSInvalidRequestException for session has not been established or is down
   * @see com.ibm.btt.event.DSECSInvalidRequestException
   */
  public void sendEvent(EventObject myEvent) throws DSECSInvalidRequestException {
    checkCorrectStatusForSendingAndReceiving();
    checkDown();
    new CSNotifClToSrvProtocol(myEvent, this);
  }
  
  /**
   * The client is sending a system management notification to notify that
   * the session with the server is not possible.
   */
  private void sendSystemManagementNotification() {
    if (logger.doDebug()) {
      String aMessage = "Information: Sending a system management notification ...";
      logger.debug(aMessage);
    }
    
    SMEvent e = new SMEvent();
    java.util.Hashtable ht = new java.util.Hashtable(8);
    ht.put("name", "Application_System_error");
    ht.put("severity", "CRITICAL");
    ht.put("message", "Problems when using session with server with IPAddress "+ getServerName());
    ht.put("errorNumber", "");
    e.createAndSendEvent(ht);
  }
  
  public void setCreateSession(boolean value) {
    fieldCreateSession = value;
  }
  
  /**
   * Sets the HttpURLConnectionThin for CsAssignServiceIdAndServerTIDProtocol
   */
  protected synchronized void setCsAssignConnection(HttpURLConnectionThin aCsAssignConnection) {
    csAssignConnection = aCsAssignConnection;
  }
  
  public void setCsAssignServletName(String newCsAssignServletName) {
    csAssignServletName = newCsAssignServletName;
  }
  
  protected synchronized void setCsNotifClToSrvConnection(HttpURLConnectionThin aCsNotifClToSrvConnection) {
    csNotifClToSrvConnection = aCsNotifClToSrvConnection;
  }
  
  public void setCsNotifClToSrvServletName(String newCsNotifClToSrvServletName) {
    csNotifClToSrvServletName = newCsNotifClToSrvServletName;
  }
  
  protected synchronized void setCsNotifSrvToClConnection(HttpURLConnectionThin aCsNotifSrvToClConnection) {
    csNotifSrvToClConnection = aCsNotifSrvToClConnection;
  }
  
  public void setCsNotifSrvToClServletName(String newCsNotifSrvToClServletName) {
    csNotifSrvToClServletName = newCsNotifSrvToClServletName;
  }
  
  protected synchronized void setCsReqProtocolConnection(HttpURLConnectionThin aCsReqProtocolConnection) {
    csReqProtocolConnection = aCsReqProtocolConnection;
  }
  
  public void setCsReqProtocolServletName(String newCsReqProtocolServletName) {
    csReqProtocolServletName = newCsReqProtocolServletName;
  }

  /**
   * Negative values fall back to 40000 ms, and 0 is stored as given.
   */
  public void setDefaultOperationTimeout(long aTimeout) {
    if(aTimeout < 0)
      defaultOperationTimeout = defaultDefaultOperationTimeout;
    else
      defaultOperationTimeout = aTimeout;
  }
  
  public void setKeepAliveConnection(boolean value) {
    keepAliveConnection = value;
  }
  
  public void setProxyCredentials(String aProxyCredentials) {
    proxyCredentials = aProxyCredentials;
  }

  public void setProxyHost(String value) {
    proxyHost = value;
  }

  public void setProxyPort(int value) {
    proxyPort = value;
  }

  public void setReconnectionAttempts(int value) {
    ReconnectionAttemptsForSMNotification = value;
  }

  public void setRetryOnError(boolean newRetryOnError) {
    retryOnError = newRetryOnError;
  }
  
  public void setRunInSession(boolean newRunInSession) {
    runInSession = newRunInSession;
  }
  
  /**
   * The buffer passed in is the same object that getSendEventsBuffer returned, so this assignment
   * does not change which buffer is in use.
   */
  private void setSendEventsBuffer(SendEventsBuffer buffer) {
     _sendEventsBuffer = buffer;
  } 

  public void setServerCredentials(String aServerCredentials) {
    serverCredentials = aServerCredentials;
  }
  
  protected void setServerId(Long aServerId) {
	serverId = aServerId;	
  }

  public void setServerName(String serverName) {
    _serverName = serverName;
  }
  
  private void setServerTID(String aServerTID) {
    _serverTID = aServerTID;
  }
  
  /**
   * Sets the sessionId
   */
  private void setServiceId(String id) {
    _serviceId = id;
  }

  /**
   * Sets the _sessionStatus and logs the new status when it changes
   */  
  synchronized private void setSessionStatus(int newStatus) {
    if (_sessionStatus != newStatus) {
      _sessionStatus = newStatus;
      if (logger.doDebug()) {
        String aMessage = StringUtils.contactString(new Object [] { "Information: Sending a CSStatusChangedEvent with new status = ", newStatus });
        logger.debug(aMessage);
      }
    }
  }
  
  /**
   * Sets the thread handling events coming from server
   */  
  private void setThreadForEvents(CSNotifProtocolThread aThread) {
  	_threadForEvents = aThread;
  }
  
  public void setTimeBetweenReconnectionAttempts(long value) {
    TimeBetweenReconnectionAttempts = value;
  }
  
  /**
   * Sets the Timeout
   */
  protected void setTimeout(long aTimeout) {
  	timeout = aTimeout;
  }
    
  /**
   * Sets the _usedForSrvToClEventNotif
   */
  public void setUsedForSrvToClEventNotif(boolean used) {
    _usedForSrvToClEventNotif = used;
  }

  public void setUseProxy(boolean value) {
    useProxy = value;
  }
  
  public void setUserAgent(String userAgent) {
    fieldUserAgent = userAgent;
  }
  
  /**
   * The socket is created only once and reused. If binding fails, the error is logged and no
   * listener thread starts.
   */
  public void startListen() {
      if(serverSocket == null){
        try{
          initializeServerSocket();
        }catch(IOException e){
          if (logger.doError()) {
            logger.error("", e);
          }
        }
      }
      if(serverSocket != null){
        CSNotifInDynamicModeProtocolThread thread = new CSNotifInDynamicModeProtocolThread(this);
        thread.start();
      }
  }
  
  /**
   * If it is used for receiving events from server it tells the corresponding thread
   * not to run again, unless it is the current thread.
   */
  private void stopThreadForEventsFromServerIfNecessary(){
    if (getUsedForSrvToClEventsNotif()
			&& getThreadForEvents() != null
			&& (Thread.currentThread() != getThreadForEvents())) {
      CSNotifProtocolThread t = getThreadForEvents();
      t.setAgain(false);        
      setThreadForEvents(t);    
      }
  }
  
  /**
   * Interrupts the registered status changed threads.
   * @exception com.ibm.btt.base.DSEException
   */
  public void terminate() throws DSEException {
    if(terminateThreads != null){
      Enumeration threads = terminateThreads.elements();
      while(threads.hasMoreElements()){
        Thread t = (Thread)threads.nextElement();
        t.interrupt();
        terminateThreads.remove(t.getName());
      }
    }
  }
  
  /**
   * When a RE exception occurs it is translated in a DSECS one.
   * @param where java.lang.String It indicates the side where the exception occurred
   * @see com.ibm.btt.clientserver.DSECSRemoteOperationException
   */
  private void throwDSECSRemoteOperationException(String where, String exceptionName) throws DSECSRemoteOperationException{
    
    String side;
    String when;
    // Side codes: "1" is client-side formatting, "2" is server-side execution, "3" is client-side
    // context update, and "5" means the server has no session for this client. Anything else,
    // including "4", is reported as a connection problem.
    if(where.compareTo("1") == 0){
      side = "client side ";
      when = "formatting and preparing data to be sent to the server";
    }
    else if (where.compareTo("2") == 0){
      side = "server side ";
      when = "executing the remote operation";
    }
    else if (where.compareTo("3") == 0){
      side = "client side ";
      when = "updating the client context";
    }else if (where.compareTo("5") == 0){
      if (logger.doDebug()) {
        String aMessage = "The server has not information about this client's session: " + getSessionId();
        logger.debug(aMessage);
      }
      side = "server side ";
      when = "looking for the client's session";
    }
    else
      throw new DSECSRemoteOperationException("Connection problems while executing the operation");

    String message = "Error: Exception has been thrown in the " + side + "when " + when + ": " + exceptionName;
  
    if (logger.doDebug()) {
      String aMessage = message;
      logger.debug(aMessage);
    }
  
    throw new DSECSRemoteOperationException(message);
  }
  
  /**
   * Returns a String representing the CSClient for writing it in a file in XML format
   * @return java.lang.String
   */
  public String toString() {
    
    StringBuffer sb = new StringBuffer( "<" + getTagName() + " ");
    
    if (getName() != null && getName().length() > 0) {
      sb.append(JavaExtensions.addAttribute("", "id", getName()));
    }
    
    if (getServerName() != null && getServerName().length() > 0) {
      sb.append(JavaExtensions.addAttribute("", "serverName", getServerName()));
    }
    
    // This writes "usedForServerToClientNotification". initializeFrom reads both this name and
    // "usedForServerToClientEventNotification", so this value is restored when the tag is read
    // back.
    if(getUsedForSrvToClEventsNotif())
      sb.append(JavaExtensions.addAttribute("", "usedForServerToClientNotification", "true"));
    else
      sb.append(JavaExtensions.addAttribute("", "usedForServerToClientNotification", "false"));
    
    if (getUserAgent() != null && getUserAgent().length() > 0) {
      sb.append(JavaExtensions.addAttribute("", "userAgent", getUserAgent()));
    }
    
    if (getTimeBetweenReconnectionAttempts() > 0) {
      sb.append(JavaExtensions.addAttribute("", "timeBetweenReconnectionAttempts", new Long(getTimeBetweenReconnectionAttempts()).toString()));
    }
    
    if (getReconnectionAttempts() > 0) {
      sb.append(JavaExtensions.addAttribute("", "reconnectionAttempts", new Integer(getReconnectionAttempts()).toString()));
    }
    
    if (getRunInSession()) {
      sb.append(JavaExtensions.addAttribute("", "runInSession", "true"));
    } else {
      sb.append(JavaExtensions.addAttribute("", "runInSession", "false"));
    }
    
    if (getKeepAliveConnection()) {
      sb.append(JavaExtensions.addAttribute("", "keepAliveConnection", "true"));      
    } else {
      sb.append(JavaExtensions.addAttribute("", "keepAliveConnection", "false"));
    }
    
    if (getServerCredentials() != null && getServerCredentials().length() > 0) {
      sb.append(JavaExtensions.addAttribute("", "serverCredentials", getServerCredentials()));
    }
    
    if (getProxyCredentials() != null && getProxyCredentials().length() > 0) {
      sb.append(JavaExtensions.addAttribute("", "proxyCredentials", getProxyCredentials()));
    }    
    
    if (useProxy) {
      sb.append(JavaExtensions.addAttribute("", "useProxy", "true"));
      
      if (getProxyHost() != null && getProxyHost().length() > 0) {
        sb.append(JavaExtensions.addAttribute("", "proxyHost", getProxyHost()));
      }   
      
      if (getProxyPort() > 0) {
        sb.append(JavaExtensions.addAttribute("", "proxyPort", new Integer(getProxyPort()).toString()));
      }
    }
    if (!this.isEnableSSL()) {
      sb.append(JavaExtensions.addAttribute("", "enableSSL", "false"));
    } else {
      sb.append(JavaExtensions.addAttribute("", "enableSSL", "true"));

      if (getSSLEnabler() != null){
        sb.append(JavaExtensions.addAttribute("", "SSLEnabler", this.getSSLEnabler().getClass().getName()));
        if (this.getSSLEnabler().getKeyStoreType() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.keyStoreType", this.getSSLEnabler().getKeyStoreType()));
        }
        if (this.getSSLEnabler().getSSLVersion() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.sslVersion", this.getSSLEnabler().getSSLVersion()));
        }
        if (this.getSSLEnabler().getEnabledCipherSuites() != null) {
          StringBuffer cipherSuites = new StringBuffer();
          // Suite names are joined with no separator between them.
          for (int i = 0; i < this.getSSLEnabler().getEnabledCipherSuites().length; i++) {
            cipherSuites.append(this.getSSLEnabler().getEnabledCipherSuites()[i]);
          }
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.enabledCipherSuites", cipherSuites.toString()));
        }
        if (this.getSSLEnabler().getSrvPublicKeyPath() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.srvPublicKeyPath", this.getSSLEnabler().getSrvPublicKeyPath()));
        }
        if (this.getSSLEnabler().getSrvPublicKeyFile() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.srvPublicKeyFile", this.getSSLEnabler().getSrvPublicKeyFile()));
        }
        if (this.getSSLEnabler().getSrvPublicKeyPw() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.srvPublicKeyPw", this.getSSLEnabler().getSrvPublicKeyPw()));
        }
        if (this.getSSLEnabler().getTrustAlgorithm() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.trustAlgorithm", this.getSSLEnabler().getTrustAlgorithm()));
        }
        if (this.getSSLEnabler().getClientKeyPairPath() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.clientKeyPairPath", this.getSSLEnabler().getClientKeyPairPath()));
        }
        if (this.getSSLEnabler().getClientKeyPairFile() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.clientKeyPairFile", this.getSSLEnabler().getClientKeyPairFile()));
        }
        if (this.getSSLEnabler().getClientKeyPairPw() != null) {
          sb.append(JavaExtensions.addAttribute("", "sslEnabler.clientKeyPairPw", this.getSSLEnabler().getClientKeyPairPw()));
        }
      }

    }
    sb.append("/>\n");

    return sb.toString();
  }
  
  public ServerSocket getServerSocket(){
    return serverSocket;
  }
  
  public void setServerSocket(ServerSocket aSocket){
    serverSocket = aSocket;
  }
  
  public int getEventsPort(){
    return eventsPort;
  }
  
  public void setEventsPort(int aPort){
    eventsPort = aPort;
  }
  
  public void setPermanentConnectionForEvents(boolean permConnection){
    permanentConnectionForEvents = permConnection;
  }
  
  public boolean getPermanentConnectionForEvents(){
    return permanentConnectionForEvents;
  }
  
  public void setReceiveReplyAfterSynchronousSendTimeout(boolean receiveReply){
    receiveReplyAfterSynchronousSendTimeout = receiveReply;
  }
  
  public boolean getReceiveReplyAfterSynchronousSendTimeout(){
    return receiveReplyAfterSynchronousSendTimeout;
  }
  
  /**
   * Binds to the host named by Settings.getTID() on eventsPort, with a backlog of 50.
   */
  protected void initializeServerSocket() throws IOException{
    String hostName = Settings.getTID();
    InetAddress iAdd = InetAddress.getByName(hostName);
    int port = getEventsPort();
    serverSocket = new ServerSocket(port, 50, iAdd);
  }

  public synchronized Vector getTimeoutedSynchronousRequests(){
    return timeoutedSynchronousRequests;
  }

  public boolean isEnableSSL() {
    return enableSSL;
  }

  public void setEnableSSL(boolean enableSSL) {
    this.enableSSL = enableSSL;
  }

  public SSLEnabler getSSLEnabler() {
    return sslEnabler;
  }

  public void setSSLEnabler(SSLEnabler sslEnabler) {
    this.sslEnabler = sslEnabler;
  }
  
  public String getCharEncoding(){
    return charEncoding;
  }
  
  /**
   * Probes the encoding on a sample string. An unsupported name throws and leaves charEncoding
   * unchanged; callers catch this and set UTF8.
   */
  public void setCharEncoding(String c) throws UnsupportedEncodingException {
    String test = "test";
    try {
      test.getBytes(c);
    } catch (UnsupportedEncodingException e) {
      if (logger.doDebug()) {
        logger.debug(
          StringUtils.contactString(
            new Object[] {
              "Char encoding ",
              c,
              " not supported.Using UTF8 instead" }));
      }
      throw e;
    }
    charEncoding = c;
  }
  
  /**
   * Replaces the cookie store before closing. Connections created afterwards start with no
   * cookies, while connections already open keep the old store.
   */
  public void closeSessionAndDeleteCookies() throws DSECSInvalidRequestException{
    conCookies = null;
    conCookies = new CSConnectionCookies();
    closeSession();
  }
/**
 * Signals an event with parameters; it does nothing in this class.
 * @param anEventName java.lang.String
 * @param aParametersTable java.util.Hashtable
 */
  public void signalEvent(String anEventName, java.util.Hashtable aParametersTable) throws DSEInvalidArgumentException{
    
  }
/**
 * The signalEvent method should broadcast the event to the appropriate handlers
 * for this event.
 * @param anEventName java.lang.String
 * @exception com.ibm.btt.base.DSEInvalidArgumentException
*/
  public void signalEvent(String anEventName) throws DSEInvalidArgumentException{
    DSEEventObject dseeo = new DSEEventObject(anEventName, this);
    signalEvent(dseeo);
  }
  
/**
 * The signalEvent method should broadcast the event to the appropriate handlers
 * for this event.
 * @param anEvent com.ibm.btt.event.DSEEventObject
 */  
  public void signalEvent(DSEEventObject anEvent){
    if(handlersList.containsKey(anEvent.getName())){
      Vector vect = (Vector)handlersList.get(anEvent.getName());
      for(int i=0; i<vect.size(); i++){
        Handler handler1 = (Handler)vect.elementAt(i);
        Handler handler2 = handler1.dispatchEvent(anEvent);
        if(handler2 == null)
          i = vect.size()+1;
      }
    }else{
      Vector vect = (Vector)handlersList.get("allEvents");
      for(int i=0; vect != null && i<vect.size(); i++){
        Handler handler1 = (Handler)vect.elementAt(i);
        Handler handler2 = handler1.dispatchEvent(anEvent);
        if(handler2 == null)
          i = vect.size()+1;
      }
    }
  }
/**
 * The addHandler method will add a new handler for an event that is
 * specific to this object.
 * @param aHandler com.ibm.btt.event.Handler
 * @param anEventName java.lang.String
 * @exception com.ibm.btt.base.DSEInvalidArgumentException
 */  
  public void addHandler(Handler aHandler, String anEventName) throws DSEInvalidArgumentException{
    if((aHandler == null) || (anEventName == null)){
      throw new DSEInvalidArgumentException(DSEException.harmless, "nullValue", "Trying to add a null handler or a handler to a null events name");
    }
    if(anEventName.equals("allEvents")){
      if(handlersList.size() != 0){
        Vector vect = null;
        Enumeration e = handlersList.elements();
        while(e.hasMoreElements()){
          vect = (Vector)e.nextElement();
          vect.insertElementAt(aHandler, 0);
        }
        if(!handlersList.containsKey(anEventName)){
          Vector allVect = new Vector();
          allVect.addElement(aHandler);
          handlersList.put(anEventName, allVect);
        }
      }else{
        Vector vect = new Vector();
        vect.addElement(aHandler);
        handlersList.put(anEventName, vect);
      }
    }else{
      if(handlersList.containsKey(anEventName)){
        ((Vector)handlersList.get(anEventName)).insertElementAt(aHandler, 0);
      }else{
        Vector vect = new Vector();
        Vector vect2 = (Vector)handlersList.get("allEvents");
        if(vect2 != null){
          Enumeration e = vect2.elements();
          while(e.hasMoreElements()){
            Object element = e.nextElement();
            if(!element.equals(aHandler)){
              vect.addElement(element);
            }
          }
        }
        vect.insertElementAt(aHandler, 0);
        handlersList.put(anEventName, vect);
      }
    }
  
  }

}
