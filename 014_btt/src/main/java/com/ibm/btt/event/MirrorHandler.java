package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.sm.CSSessionHandler;

import java.util.Hashtable;

/**
 * Class An event handler is an object listening to events of interest.
 * Handlers specify the names of the events they are interested in.
 * 
 */

public class MirrorHandler implements Handler {
public static final String COPYRIGHT = "Licensed Materials - Property of Northwind "
			+ "Restricted Materials of Northwind 5724-H82 "
			+ "(C) Copyright Northwind Ltd. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Northwind Ltd ";

	/**
	 * Holds the session's TID when one is known; otherwise it holds the session id itself.
	 */
	String tid;

	String sessionId;

	/**
	 * Used as a set: each event name is stored as both key and value.
	 */
	Hashtable eventList = new Hashtable(1);
	
	/**
	 * Chooses the forwarding direction in dispatchEvent: false sends over JMS, true sends through
	 * CSServer.
	 */
	public boolean fromClient = false;

	/**
	 * Stays empty unless the three-argument constructor is used; MirrorNotifier compares handlers
	 * by this id to detect duplicates.
	 */
	private String handlerGlobalID = ""; 

	private final static BTTLog log = BTTLogFactory
			.getLog(MirrorHandler.class.getName());

	/**
	 * Constructor for MirrorHandler
	 * @param aSessionId 
	 *            the session Id this handler is associated with...
	 * @param anEventName
	 *            the event to handle
	 */
	public MirrorHandler(String aSessionId, String anEventName)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {

		setSessionId(aSessionId);
		// A null TID or any lookup failure falls back to the session id, so tid is null only when
		// aSessionId is null.
		try {
			String tid = CSSessionHandler.getTIDForSession(aSessionId);
			if (tid == null) {
				setTID(aSessionId);
			} else {
				setTID(tid);
			}
		} catch (Exception e) {
			setTID(aSessionId);
		}

		addEvent(anEventName);
	}
	
	/**
	 * Constructor for MirrorHandler
	 * @param aSessionId
	 *            the session Id this handler is associated with...
	 * @param anEventName
	 *            the event to handle
	 * @param fromClient
	 *            identifies if request was from client          
	 */
	public MirrorHandler(String aSessionId, String anEventName, boolean fromClient)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {

		this.fromClient = fromClient;
		// The global id is the session id, so MirrorNotifier treats two handlers for the same
		// session and event as duplicates.
		setHandlerGlobalID(aSessionId);
		setSessionId(aSessionId);
		try {
			String tid = CSSessionHandler.getTIDForSession(aSessionId);
			if (tid == null) {
				setTID(aSessionId);
			} else {
				setTID(tid);
			}
		} catch (Exception e) {
			setTID(aSessionId);
		}

		addEvent(anEventName);
	}	

	/**
	 * Puts anEventName into the set of events of this handler.
	 * @param anEventName
	 *            the event to add
	 */
	public void addEvent(String anEventName) {
		// Adding the same name again replaces the entry, so it is still listed only once.
		getEventList().put(anEventName, anEventName);
	}

	/**
	 * Forwards the event if this handler is interested in it.
	 * @param anEvent
	 *            the event to dispatch
	 * @return this handler
	 */
	public Handler dispatchEvent(DSEEventObject anEvent) {

		if(log.doDebug()) log.entry();
		
		// Events are ignored unless they are named here or this handler was registered for
		// "allEvents".
		if(getEventList().get(anEvent.getName()) == null && getEventList().get("allEvents") == null) {
			return this;
		}

		if(log.doDebug()) {
			String debug = "MirrorHandler: " + this.toString() + " dispatch event:"+anEvent.toString()+ " sessionId:"+getSessionId()+" tid:"+getTID();
			log.debug(debug);
		}

		// Forward event to client or server	
		if (!fromClient) {		
			JMSEvTransmit transmit = new JMSEvTransmit();
			transmit.setHandlerGlobalID(handlerGlobalID);
			transmit.dispatchEvent(anEvent);
		}
		else {
			CSServerService aCSServer = CSServer.getInstance();
			if(aCSServer != null) 
				aCSServer.sendEvent(this.getTID(), anEvent);
		}
		
		if(log.doDebug())
			log.exit();
			
		// Always returns this handler, whether or not the event was forwarded.
		return this;
	}

	protected Hashtable getEventList() {
		return eventList;
	}

	/**
	 * Method to retrieve the value of field sessionId
	 * @return String
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Method to get the TID associated with this handler
	 * @return String 
	 */
	public String getTID() {
		return tid;
	}

	/**
	 * Tells whether this handler has any events.
	 * 
	 * @return boolean
	 */
	public boolean hasEvents() {
		return getEventList().size() > 0;
	}

	/**
	 * Removes anEventName from the events of this handler.
	 * 
	 * @param anEventName
	 */
	public void removeEvent(String anEventName) {
		getEventList().remove(anEventName);
	}

	/**
	 * Method to set the sessionId associated with this handler
	 * @param aSessionId
	 */
	public void setSessionId(String aSessionId) {
		sessionId = aSessionId;
	}

	/**
	 * Method to set the TID associated with this handler
	 * @param aTID
	 */
	public void setTID(String aTID) {
		tid = aTID;
	}

	/**
	 * Method to indicate to the EventManager that this handler is interested in
	 * a specific event and info about this handler is to be registered with the
	 * event notifier.
	 * @param anEventName, aNotifierName
	 * 
	 */
	public void handleEvent(String anEventName, String aNotifierName)
			throws DSEInvalidArgumentException {

		EventManager.addHandler(this, anEventName, aNotifierName);

	}

	/**
	 * Method to indicate to the EventManager that this handler is interested in
	 * a specific event from a non server notifier and info about this handler is to be registered with the
	 * event notifier.
	 * @param anEventName, aNotifierName, aTID
	 * 
	 */
	public void handleEvent(String anEventName, String aNotifierName, String aTID)
		throws DSEInvalidArgumentException {

		EventManager.addHandler(this, anEventName, aNotifierName, aTID);

	}

	/**
	 * Method to indicate to the EventManager that this handler is no longer
	 * interested in a specific event and info about this handler is to be
	 * removed with the event notifier.
	 * @param anEventName, aNotifierName 
	 * 
	 */
	public void stopHandlingEvent(String anEventName, String aNotifierName)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		EventManager.removeHandler(this, anEventName, aNotifierName);
	}
	
	/**
	 * Method to indicate to the EventManager that this handler is no longer
	 * interested in a specific event and info about this handler is to be
	 * removed with the event notifier.
	 * @param anEventName, aNotifierName, aTID 
	 * 
	 */
	public void stopHandlingEvent(String anEventName, String aNotifierName, String aTID)
		throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		EventManager.removeHandler(this, anEventName, aNotifierName, aTID);
	}
	
	/**
	 * @return String return the handlerGlobalID
	 */
	public String getHandlerGlobalID()
	{
		return handlerGlobalID;
	}
	
	public void setHandlerGlobalID(String aHandlerGlobalID)
	{
		handlerGlobalID = aHandlerGlobalID;
	}
}
