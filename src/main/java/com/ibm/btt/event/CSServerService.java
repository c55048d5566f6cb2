package com.ibm.btt.event;

import com.ibm.btt.automaton.inactivity.CSProcessorInactivityEvent;
import com.ibm.btt.automaton.inactivity.CSProcessorInactivityListener;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.event.ProcessorNotifier;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * The contract of the client-side event server. Listener registration, session timeouts,
 * persistence and affinity flags, and event delivery by transaction id or by address are all
 * reached through this interface.
 */
public interface CSServerService extends ProcessorNotifier
{

	/**
	 * This string is the key under which the session-expired flag goes into the table that
	 * fireAndSignalCSInactivityClientEvent signals.
	 */
	public final static String CS_SESSION_EXPIRED = "sessionExpired";
	public final static String CS_INACTIVITY_CLIENT_EVENT = 
		"CSInactivityClientEvent";
      
	/**
	 * Add an CSInactivityClientListener.
	 * @param CSInactivityClientListener newListener
	 */     
     public void addCSInactivityClientListener(CSInactivityClientListener newListener);
	/**
	 * Add an addCSNotificationListener.
	 * @param CSNotificationListener newListener
	 */     
     public void addCSNotificationListener(CSNotificationListener newListener); 
 	/**
	 * Add an CSProcessorInactivityListener.
	 * @param CSProcessorInactivityListener newListener
	 */     
     public void addCSProcessorInactivityListener(CSProcessorInactivityListener newListener);
     
     /**
      * Timeouts are in milliseconds, matching the defaults of the implementing class.
      */
     public void checkExpiredSessions() throws DSEInvalidRequestException, DSEObjectNotFoundException;
     /**
      * Fire a CS inactivity client event and signal it.
      * @param CSInactivityClientEvent anEvent
      * @param String eventName
      */     
     public void fireAndSignalCSInactivityClientEvent(
                     CSInactivityClientEvent anEvent, String eventName);
     /**
      * Fire a CS inactivity client event.
      * @param CSInactivityClientEvent anEvent
      */     
     public void fireHandleCSInactivityClientEvent(
                     CSInactivityClientEvent anEvent);  
    /**
	 * Fire a CSProcessorInactivityEvent event.
	 * @param CSProcessorInactivityEvent anEvent
	 */     
     public void fireHandleCSProcessorInactivityEvent(
				 CSProcessorInactivityEvent anEvent);                                   
	/**
	 * Fire a CS Notification event.
	 * @param CSNotificationEvent anEvent
	 */     
     public void fireHandleCSNotificationEvent(
                     CSNotificationEvent anEvent);      
	/**
	 * Get the application session timeout.
	 * @return long
	 */     
     public long getAppSessionTimeout();
     /**
	 * Get the inactivity client timeout.
	 * @return long
	 */     
     public long getInactivityClientTimeout();
     /**
	 * Get the minimum time stamp.
	 * @return long
	 */     
     public long getMinTimeStamp();
   
     /**
	 * Get the time between session checks.
	 * @return long
	 */     
     public long getTimeBetweenSessionCheck();   
     /**
	 * Start the server.
	 */
     public void initiateServer()
			throws DSECSServerNotStartedException,
				       DSECSInvalidRequestException; 
	/**
	 * Check the JMS Server to see if the session persistence is on.
	 * @return boolean
	 */
     public boolean isSessionPersistence();                      

	/**
	 * Check the JMS Server to see if the session affinity is on.	 
	 * @return boolean
	 */     
     public boolean isSessionAffinity(); 
     /**
	 * Remove an CSInactivityClientListener.
	 * @param CSInactivityClientListener newListener
	 */     
     public void removeCSInactivityClientListener(
					  CSInactivityClientListener newListener);	/**
	 * Remove an removeCSNotificationListener.
	 * @param CSNotificationListener newListener
	 */     
     public void removeCSNotificationListener(
					  CSNotificationListener newListener);    	 /**
	 * Remove an CSProcessorInactivityListener.
	 * @param CSProcessorInactivityListener newListener
	 */     
     public void removeCSProcessorInactivityListener(
				  CSProcessorInactivityListener newListener);             
     /**
	 * Send an event.
	 * @param String ws
	 * @param EventObject anEvent
	 */     
     public void sendEvent(String ws,
                                   EventObject anEvent);
	/**
	 * Get the synchronized events.
	 * @return Hashtable
	 */     
     public Hashtable getSynchronizedEvents();       
     /**
	 * Send an event.
	 * @param String ws
	 * @param EventObject anEvent
	 */     
     public void sendEvent(String ws,
                                   EventObject anEvent,
                                   boolean synchronous)throws DSECSSocketException;

	/**
	 * set the application timeout 
	 * @param long timeout
	 */     
     public void setAppSessionTimeout(long timeout);
     /**
      * set the minimum timestamp
      * @param long timeStamp
      */     
     public void setMinTimeStamp(long timeStamp);
     
  /**
	 * set the client inactivity timeout
	 * @param long timeout
	 */     
     public void setInactivityClientTimeout(long timeout);

     /**
	 * set the output timeout
	 * @param long timeout
	 */     
     public void setOutputTimeout(long timeout);

     /**
	 * set the persist timeout
	 * @param long timeout
	 */     
     public void setPersistTimeout(long timeout);
     
     /**
	 * Set the time between session check.
	 * @param long timeout
	 */     
     public void setTimeBetweenSessionCheck(long timeout);
    
	/**
	 * stops the event server
	 */     
	public void stopServer()
		   throws DSECSInvalidRequestException;
    
	/**
	 * get the serever status
	 * @return int
	 */     
	public int getServerStatus();	  
	
	/**
	 * set the permanent connection value: true= permanent connection, false= dynamic connection
	 * @param permConnection
	 */
	 public void setPermanentConnectionForEvents(boolean permConnection);
	 
	 /**
	 * get the permanent connection value: true= permanent connection, false= dynamic connection
	 * @return boolean value for the permanent connection
	 */
	public boolean getPermanentConnectionForEvents();
	
	/**
	 * Send an event to a specific client
	 * @param String ipAddress
	 * @param int eventsPort
	 * @param EventObject anEvent
	 * @return void
	 */     
     public void sendEvent(String ipAddress, int eventsPort,
                                   EventObject anEvent,
                                   boolean synchronous)throws DSECSSocketException;  
	
	 
}
