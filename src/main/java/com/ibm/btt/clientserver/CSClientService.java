package com.ibm.btt.clientserver;

import com.ibm.btt.base.ClientOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.Notifier;

import java.net.ServerSocket;
import java.util.EventObject;
import java.util.Vector;

/**
 * The Interface CSClientService specifies the service for the client 
 * side of the client server API. It can be used to send requests to 
 * the server.
 */
public interface CSClientService extends Notifier
{

    /**
     * Constant for the copy right statement.
     */
    final static String COPYRIGHT = "Example(R) Multichannel Bank " 
            + "Transformation Toolkit" + " Source Materials Copyright(C) 1998 - "
            + "2017 " + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";

    /**
     * Constant for the ID of the session is reset.
     */
    final static int RESET = 0;

    /**
     * Constant for ID of the session is OK.
     */
    final static int OK = 1;

    /**
     * Constant for the ID of the session is DOWN.
     */
    final static int DOWN = 2;

    /**
     * Constant for ID of the session is NOT ESTABLISHED.
     */
    final static int NOT_ESTABLISHED = 3;

    /**
     * Constant for the session status change event.
     */
    final static String CS_STATUS_CHANGED_EVENT = "CSStatusChangedEvent";

    /**
     * Constant for the session status.
     */
    final static String CS_SESSION_STATUS = "sessionStatus";

    /***
     * Constant for the reply event.
     */
    final static String CS_REPLY_EVENT = "CSReplyEvent";

    /**
     * Constant ID of the request.
     */
    final static String CS_REQUEST_ID = "requestId";

    /**
     * Name of the context property to enable SSL sockets.
     */
    final static String ENABLESSL = "enableSSL";

    /**
     * Name of the context property which represents the Socket SSL enabler 
     * class
     */
    final static String SSLENABLER = "SSLEnabler";

    /**
     * Processes the incoming operation. The request ID of the incoming
     * operation is the same as the request ID of the original operation. The 
     * operation will be processed in a synchronous manner.
     *
     * @param aClientOperation 
     *            The operation that has been received from the server.
     *
     * @param aRequestId 
     *            The request id of operation
     *
     * @exception com.ibm.btt.clientserver.DSECSInvalidRequestException 
     *            Exception thrown while processing the request.
     *
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException 
     *            If the operation has timed out.
     *
     * @exception DSECSRemoteOperationException 
     *            If the operation was remotely unsuccessful, this exception 
     *            identifies the problem.
     */
    void receive(final ClientOperation aClientOperation, final Integer aRequestId)
            throws DSECSInvalidRequestException, DSECSTimeoutException,
            DSECSRemoteOperationException;
    /**
     * Processes the incoming operation. The request ID of the incoming
     * operation is the same as the request ID of the original operation.
     * The operation will be processed in a synchronous manner.
     * 
     * @param aContext 
     *            the received operation represented as a context.
     * @param aRequestId 
     *            The request id of operation
     *
     * @exception com.ibm.btt.clientserver.DSECSInvalidRequestException 
     *            Exception thrown  while processing the request.
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException 
     *            If the operation has timed out.
     * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException
     *            If the operation was remotely unsuccessful, this exception 
     *            identifies the problem.
     */
    void receive(final Context aContext, final Integer aRequestId)
            throws DSECSInvalidRequestException, DSECSTimeoutException,
            DSECSRemoteOperationException;
    /**
     * Processes the incoming operation. The request ID of the incoming
     * operation is the same as the request ID of the original operation. The 
     * operation will be processed in a synchronous manner.
     *
     * @param aClientOperation 
     *            The operation that has been received from the server.
     * @param aRequestId 
     *            The request id of operation
     * @param aClientOperationTimeout
     *            The operation's timeout period.
     *
     * @exception com.ibm.btt.clientserver.DSECSInvalidRequestException 
     *            Exception thrown while processing the request.
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException 
     *            If the operation has timed out.
     * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException 
     *            If the operation was remotely unsuccessful, this exception 
     *            identifies the problem.
     */
    void receive(final ClientOperation aClientOperation,
            final Integer aRequestId, final long aClientOperationTimeout)
            throws DSECSInvalidRequestException, DSECSTimeoutException,
            DSECSRemoteOperationException;

    /**
     * Processes the incoming operation. The request ID of the incoming
     * operation is the same as the request ID of the original operation. The
     * operation will be processed in a synchronous manner.
     *
     * @param aContext 
     *            the received operation represented as a context.
     * @param aRequestId 
     *            The request id of operation
     * @param aClientOperationTimeout
     *            The operation's timeout period.
     *
     * @exception com.ibm.btt.clientserver.DSECSInvalidRequestException 
     *            Exception thrown while processing the request.
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException 
     *            If the operation has timed out.
     * @exception com.ibm.btt.clientserver.DSECSRemoteOperationException 
     *            If the operation was remotely unsuccessful, this exception 
     *            identifies the problem.
     */
    void receive(final Context aContext, final Integer aRequestId,
                 final long aClientOperationTimeout)
            throws DSECSInvalidRequestException, DSECSTimeoutException,
            DSECSRemoteOperationException;

    /**
     * Remove a reply listener to this service. Multiple listeners are allowed
     * to register for the Reply Events.
     *
     * @param aListener 
     *            The reply listener to be removed.
     */
    void removeCSReplyListener(final CSReplyListener aListener);
    /**
     * Removes a Session Status Changed Listener to this service. Multiple
     * listeners are allowed to register for the Session Status Changed Events.
     *
     * @param aListener 
     *            The session status changed listener to be removed.
     */
    void removeCSSessionStatusChangedListener(
        final CSSessionStatusChangedListener aListener);
    /**
     * Remove a notification listener to this service. Multiple listeners are 
     * allowed to register for the Notification Events.
     *
     * @param aListener 
     *            The notification listener to be removed.
     */
    void removeCSNotificationListener(final CSNotificationListener aListener);

    /**
     * Adds a reply listener to this service. Multiple listeners are allowed
     * to register for the Reply Events.
     *
     * @param aListener 
     *            The reply listener to be added.
     */
    void addCSReplyListener(final CSReplyListener aListener);
    /**
     * Adds a Session Status Changed Listener to this service. Multiple
     * listeners are allowed to register for the Session Status Changed Events.
     *
     * @param aListener 
     *            The session status changed listener to be added.
     */
    void addCSSessionStatusChangedListener(
         final CSSessionStatusChangedListener aListener);

    /**
     * Adds a notification listener to this service. Multiple listeners are
     * allowed to register for the Notification Events.
     *
     * @param aListener 
     *            The notification listener to be added.
     */
    void addCSNotificationListener(final CSNotificationListener aListener);

    /**
     * Establishes the BTT Session-id, that is, initializes the
     * BTT Session-id for the first time. This method will make a
     * connection to the server and will get a BTT Session-id.
     *
     * @exception DSECSInvalidRequestException 
     *            Exception when the request is invalid.
     * @exception DSECSSessionNotEstablishedException 
     *            Exception when the session is not established.
     */
    void establishSession() throws DSECSInvalidRequestException,
            DSECSSessionNotEstablishedException;

    /**
     * Establishes the BTT Session-id, that is, initializes the
     * BTT Session-id for the first time. This method will make a
     * connection to the server and will get a BTT Session-id.
     *
     * @param retry 
     *            Retry the establishment process.
     *
     * @exception DSECSInvalidRequestException 
     *            Exception when the request is invalid.
     * @exception DSECSSessionNotEstablishedException 
     *            Exception when the session is not established.
     */
     void establishSession(final boolean retry)
             throws DSECSInvalidRequestException,
            DSECSSessionNotEstablishedException;
     /**
     * Sends the BTT Client Operation to the server. This method will 
      * return with no guarantee that the operation was processed 
      * on the server side.
     *
     * @param aClientOperation 
     *            The BTT operation sent to the server.
     *
     * @return Integer 
     *          The request ID for the operation.
     *
     * @exception DSECSInvalidRequestException 
     *            This exception is thrown if the session-id is not established.
     */
    Integer send(final ClientOperation aClientOperation)
            throws DSECSInvalidRequestException;
    /**
     * Sends the BTT Client Operation to the server. This method will send 
     * the BTT Client Operation to the server and will wait until the request 
     * has been processed or timed out. The return of this method will be on 
     * three conditions and they are:
     * <ol>
     * <li>The remote operation is completed successfully.</li>
     *
     * <li>The remote operation has failed.</li>
     *
     * <li>The request times out.</li>
     * </ol>
     *
     * @param aClientOperation
     *            The BTT operation sent to the server.
     *
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException  
     *            If the operation has timed out and the method is waiting 
     *            for the defaultOperationTimeout value.
     * @exception DSECSInvalidRequestException 
     *            This exception is thrown if the session-id is not established.
     * @exception DSECSRemoteOperationException 
     *            This is caused when a remote operation has failed.
     */
    void sendAndWait(final ClientOperation aClientOperation)
            throws DSECSTimeoutException, DSECSInvalidRequestException,
            DSECSRemoteOperationException;
    /**
     * Sends the BTT Client Operation to the server. This method will send 
     * the BTT Client Operation to the server and will wait until the request
     * has been processed or timed out. The return of this method will be on 
     * three conditions and they are:
     * <ol>
     * <li>The remote operation is completed successfully.</li>
     *
     * <li>The remote operation has failed.</li>
     *
     * <li>The request times out.</li>
     * </ol>
     *
     * @param aClientOperation
     *            The BTT operation sent to the server.
     * @param aClientOperationTimeout
     *            The  operation's timeout period.
     *
     * @exception com.ibm.btt.clientserver.DSECSTimeoutException 
     *            If the operation has timed out.
     * @exception DSECSInvalidRequestException 
     *            This exception is thrown if the session-id is not established.
     * @exception DSECSRemoteOperationException 
     *            This is caused when a remote operation has failed.
     */
    void sendAndWait(final ClientOperation aClientOperation,
                     final long aClientOperationTimeout)
            throws DSECSTimeoutException, DSECSInvalidRequestException,
            DSECSRemoteOperationException;

    /**
     * Returns the Web address of the BTT Server.
     *
     * @return The Web address of the server.
     */
    String getServerName();

    /**
     * Sets the Web address of the BTT Server. The format of  
     * this address should be http://host:port/servletURL.
     *
     * @param aTestDirectorServer 
     *            The URL String of the server.
     */
    void setServerName(final String aTestDirectorServer);

    /**
     * Disconnects the client(BTT) from the client-server 
     * module and removes all associated client connections.
     * 
     * @exception com.ibm.btt.clientserver.DSECSInvalidRequestException
     *            Thrown if the requested session was not found.
     */
    void closeSession() throws DSECSInvalidRequestException;

    /**
     * Returns the status of the current client session.
     * 
     * @return 
     *          An int that represents the client session status.
     */
    int getSessionStatus();
    /**
     * Send an event to the server.
     *
     * @param aEvent 
     *            The event sent to the server.
     *
     * @exception DSECSInvalidRequestException 
     *            Thrown if the BTT Session-id is not established.
     */
    void sendEvent(final EventObject aEvent) throws DSECSInvalidRequestException;

    /**
     * Gets the default timeout.
     *
     * @return The default timeout, in milliseconds.
     */
    long getDefaultOperationTimeout();
    /**
     * Sets the default timeout period.
     *
     * @param aDefaultOperationTimeout 
     *            The default timeout, in milliseconds.
     */
    void setDefaultOperationTimeout(final long aDefaultOperationTimeout);

    /**
     * Returns the BTT Server-id.
     *
     * @return The BTT Server Id.
     */
    String getServerTID();

    /**
     * Returns the BTT Session-id.
     *
     * @return 
     *             The BTT Session Id.
     */
    String getSessionId();

    /**
     * Returns whether the connection is kept alive.
     * 
     * @return 
     *          boolean
     *          true if the connection is kept alive.
     */
    boolean getKeepAliveConnection();

    /**
     * Sets whether the connection is kept alive.
     *
     * @param anUseKeepConnectionFlag 
     *            If true, the connection is kept alive.
     */
    void setKeepAliveConnection(final boolean anUseKeepConnectionFlag);

    /**
     * Sets the maximum reconnection attempts.
     *
     * @param aMaxReconnectionAttempts 
     *            The maximum number of times that the connection is tried.
     */
    void setReconnectionAttempts(final int aMaxReconnectionAttempts);
    /**
     * Sets the time between reconnection attempts.
     *
     * @param aTimeBetweenReconnectionAttempts 
     *            the time period before the connection is tried again.
     */
    void setTimeBetweenReconnectionAttempts(
        final long aTimeBetweenReconnectionAttempts);

    /**
     * Gets the maximum reconnection attempts value.
     *
     * @return 
     *          The number of times a connection is attempted.
     */
    int getReconnectionAttempts();
    /**
     * Returns the time between reconnection attempts.
     *
     * @return 
     *   The time period before the connection is tried again.
     */
    long getTimeBetweenReconnectionAttempts();

    /**
     * Sets the proxy host name.
     *
     * @param aProxyHost 
     *            The proxy host name as a string.
     */
    void setProxyHost(final String aProxyHost);

    /**
     * Returns the proxy host name.
     *
     * @return 
     *        The proxy host name, as a string.
     */
    String getProxyHost();

    /**
     * Sets the proxy host port.
     *
     * @param aProxyHostPort 
     *            The proxy host port, as an int.
     */
    void setProxyPort(final int aProxyHostPort);

    /**
     * Returns the proxy host port.
     *
     * @return 
     *        The proxy host port, as an int.
     */
    int getProxyPort();
    /**
     * Sets the proxy credentials.
     *
     * @param aProxyCredentials 
     *            The proxy credential, as a string.
     */
    void setProxyCredentials(final String aProxyCredentials);
    /**
     * Returns proxy credentials.
     *
     * @return 
     *            The proxy credential, as a string.
     */
    String getProxyCredentials();
    /**
     * Sets whether this CS client will use proxy host and credentials.
     *
     * @param aUseProxy 
     *            An Indicator of whether the proxy is used.
     */
    void setUseProxy(final boolean aUseProxy);
    /**
     * Returns an indicator for whether proxy is used by CS client.
     *
     * @return
     *        True if in use; false otherwise.
     */
    boolean getUseProxy();

    /**
     * @param aServerCredentials 
     *            the userid and password for CS server. 
     */
    void setServerCredentials(final String aServerCredentials);
    /**
     * @return String. The server credentials.
     */
    String getServerCredentials();

    /**
     * Adds the BTT client side cookies. The cookies are BTT 
     * cookies sent back to the server.
     *
     * @param aCookieStringVector 
     *            The Vector containing the Cookie.
     */
    void addCSConnectionCookies(final Vector aCookieStringVector);

    /**
     * Adds BTT client side Cookies. These cookies are BTT 
     * cookies, which are sent back to the server.
     *
     * @param aCookieString 
     *            The Cookie as String.
     */
    void addCSConnectionCookies(final String aCookieString);

    /**
     * Whether SSL sockets are used. ENABLESSL names the context property for the same setting, so
     * keep the two in step when changing either.
     */
    boolean isEnableSSL();

    /**
     * Pairs with isEnableSSL. The setter takes a primitive boolean, so there is no null or unset
     * state; false is the starting value for any field backing it.
     */
    void setEnableSSL(boolean enableSSL);

    /**
     * Returns the SSLEnabler for SSL sockets. SSLENABLER names the context property holding its
     * class. The SSL flag and the enabler are set separately, so a caller may enable SSL before an
     * enabler is set.
     */
    SSLEnabler getSSLEnabler();

    /**
     * Sets the enabler used for SSL sockets. Setting it does not change the ENABLESSL flag.
     */
    void setSSLEnabler(SSLEnabler sslEnabler);

    /**
     * The setter below is spelled setUsedForSrvToClEventNotif, with singular Event, while this
     * getter has Events. Implementers must match both spellings exactly. A JavaBeans introspector
     * will not pair them into one property.
     */
    public boolean getUsedForSrvToClEventsNotif();
    public void setUsedForSrvToClEventNotif(boolean aBoolean); 
    /**
     * A java.net.ServerSocket only accepts incoming connections. These accessors therefore
     * describe a channel on which this side listens, in addition to the requests it sends.
     */
    public ServerSocket getServerSocket();
    /**
     * Port numbers outside 0 to 65535 cannot be bound by a ServerSocket. A value of 0 lets the
     * system choose a free port when a socket is bound.
     */
    public int getEventsPort();
    /**
     * Sets the listening socket. The socket and setEventsPort are separate setters, and nothing in
     * this interface keeps them consistent with each other.
     */
    public void setServerSocket(final ServerSocket aServerSocket);
    public void setEventsPort(final int aPort);
    /**
     * CSServerService declares the same getter and setter pair. Its sendEvent overloads take a
     * bOpen flag with the same name as this setter's parameter. Keep the meaning aligned on both
     * sides.
     */
    public boolean getPermanentConnectionForEvents();
    public void setPermanentConnectionForEvents(boolean bOpen);
}
