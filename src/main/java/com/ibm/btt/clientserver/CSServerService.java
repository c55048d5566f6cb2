/*
 * Declares the server side of the client-server API, extending Notifier as CSClientService does on
 * the client side. It groups registration of listeners for client inactivity, processor
 * inactivity, notification and reply-error events, methods that fire those events, session timing
 * properties, server start and stop, and overloads that send an event to the client named by a
 * session ID.
 */
package com.ibm.btt.clientserver;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Notifier;
import com.ibm.btt.cs.servlet.CSInactivityClientEvent;
import com.ibm.btt.cs.servlet.CSInactivityClientListener;
import com.ibm.btt.cs.servlet.CSProcessorInactivityEvent;
import com.ibm.btt.cs.servlet.CSProcessorInactivityListener;
import com.ibm.btt.cs.servlet.CSReplyErrorEventListener;

import java.util.EventObject;
import java.util.Hashtable;

public interface CSServerService extends Notifier  {

    /**
     * Constant for copyright statement.
     */
    final static String COPYRIGHT = "Example(R) Multichannel Bank " 
            + "Transformation Toolkit" + " Source "
            + "Materials Copyright(C) 1998 - " + "2017 " 
            + "Example Corp." + " - All Rights Reserved "
            + "Highly Confidential" + " Material - All Rights Reserved " 
            + "THE INFORMATION CONTAINED HEREIN " 
            + "CONSTITUTES AN UNPUBLISHED WORK OF " 
            + "EXAMPLE CORP. ALL RIGHTS RESERVED. " 
            + "NO MATERIAL FROM" + " THIS WORK MAY BE REPRINTED, " 
            + "COPIED, OR EXTRACTED " + "WITHOUT WRITTEN PERMISSION " 
            + "OF EXAMPLE " + "CORP. 555-0100 ";

    /**
     * Constant for the name of the client inactivity event.
     */
    final static String CS_INACTIVITY_CLIENT_EVENT = "CSInactivityClientEvent";

    /**
     * The state where the session has expired.
     */
    final static String CS_SESSION_EXPIRED = "sessionExpired";

    public void addCSInactivityClientListener(final CSInactivityClientListener aListener);

    public void addCSNotificationListener(final CSNotificationListener aListener);
 
    public void addCSProcessorInactivityListener(final CSProcessorInactivityListener aListener);

    public void addCSReplyErrorEventListener(final CSReplyErrorEventListener aListener);
               
    /**
     * Declares two base-package exceptions; CSSessionManager calls the same-named method on
     * CSServer from its timer thread and logs any exception rather than ending the timer, so a
     * failing check simply runs again at the next period.
     */
    public void checkExpiredSessions()
        throws DSEInvalidRequestException, DSEObjectNotFoundException;

    /**
     * The fire-and-signal variants take the client session ID along with the event, while the
     * fireHandle methods below take the event alone.
     */
    public void fireAndSignalCSInactivityClientEvent(
        CSInactivityClientEvent aCSInactivityClientEvent, 
        String aCSSessionId);
 
    public void fireAndSignalCSProcessorInactivityEvent(
        CSProcessorInactivityEvent aCSProcessorInactivityEvent,
        String aCSSessionId);
 
    public void fireHandleCSInactivityClientEvent(
        CSInactivityClientEvent aCSInactivityClientEvent);
 
    public void fireHandleCSNotificationEvent(CSNotificationEvent aEvent);
 
    public void fireHandleCSProcessorInactivityEvent(
        CSProcessorInactivityEvent aCSProcessorInactivityEvent);

    public long getAppSessionTimeout();
    
    public long getInactivityClientTimeout();
    
    public long getMinTimeStamp();
    
    public int getServerStatus();
    
    public Hashtable getSynchronizedEvents();
    
    /**
     * CSSessionManager.start reads the same-named value from CSServer and uses it as both the
     * first delay and the period of its check timer; zero or a negative value disables the checks.
     */
    public long getTimeBetweenSessionCheck();
    
    /**
     * Declares DSECSServerNotStartedException besides DSECSInvalidRequestException, which
     * stopServer declares alone.
     */
    public void initiateServer() 
        throws DSECSServerNotStartedException, DSECSInvalidRequestException;
    
    public boolean isSessionAffinity();
    
    public boolean isSessionPersistence();

    public void removeCSInactivityClientListener(final CSInactivityClientListener aListener); 

    public void removeCSNotificationListener(CSNotificationListener aListener);
 
    public void removeCSProcessorInactivityListener(final CSProcessorInactivityListener aListener);

    /**
     * Of the three sendEvent overloads only this one declares no checked exception; those taking a
     * boolean flag declare DSECSSocketException.
     */
    public void sendEvent(String aClientSessionId, EventObject aEvent);
    
    public void sendEvent(String aClientSessionId, EventObject aEvent, boolean bOpen) 
        throws DSECSSocketException;

    public void setAppSessionTimeout(final long aAppSessionTimeout);
    
    public void setInactivityClientTimeout(final long aInactivityClientTimeout);
    
    public void setMinTimeStamp(final long aMinTimeStamp);
    
    public void setOutputTimeout(final long aOutputTimeout);
    
    public void setPersistTimeout(final long aPersistTimeout);
    
    public void setTimeBetweenSessionCheck(final long aTimeBetweenSessionCheck);
    
    public void stopServer() 
        throws DSECSInvalidRequestException;

    public boolean getPermanentConnectionForEvents();
    
    public void setPermanentConnectionForEvents(boolean bOpen);    
    /**
     * Differs from the other flagged overload only by an int passed between the session ID and the
     * event.
     */
    public void sendEvent(String aClientSessionId, int anEventSocketForCommAfterLogin, EventObject aEvent, boolean bOpen) 
        throws DSECSSocketException;
}
