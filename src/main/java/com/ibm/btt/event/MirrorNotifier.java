package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Notifier that keeps, per event name, a list of handlers in
 * <i>handlersList</i> and dispatches signalled events to them as
 * <i>MirrorHandler</i> instances. The key "allEvents" holds the handlers
 * used for events that have no list of their own.
 *  
 */
public class MirrorNotifier implements Notifier {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2005, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	protected String name = "";

	private static final BTTLog log = BTTLogFactory
			.getLog(MirrorNotifier.class.getName());

	/**
	 * Maps each event name to a Vector of handlers. Both constructors seed the "allEvents" key, so
	 * the fallback branch of signalEvent always finds a Vector unless the entry is removed through
	 * the returned table.
	 */
	protected Hashtable handlersList = new Hashtable();

	public MirrorNotifier() {
		Vector vect = new Vector();
		handlersList.put("allEvents", vect);
	}

	public MirrorNotifier(String aName) {
		if (aName != null) {
			name = aName;
		}
		Vector vect = new Vector();
		handlersList.put("allEvents", vect);
	}

	/**
	 * Adds specific <i>MirrorHandler</i> listener for a specific event. The
	 * handler is not added again if a handler with the same global ID is
	 * already registered for the event.
	 * 
	 * @param aHandler
	 *            <i>MirrorHandler</i> that is used for a specific event.
	 * @param anEventName
	 *            event that <i>MirrorHandler</i> is listening to.
	 * @exception DSEInvalidArgumentException's 
	 *                message <i>EVMERR0017F</i>.
	 *  
	 */
	protected void addBTTMirrorHandler(MirrorHandler aHandler,
			String anEventName) throws DSEInvalidArgumentException {
		if ((aHandler != null) && (anEventName != null)) {
			// The first handler for a new event name starts a fresh list that does not include the
			// "allEvents" handlers, unlike addHandler, which copies them in.
			if (!handlersList.containsKey(anEventName)) {
				Vector vect = new Vector();
				vect.addElement(aHandler);
				handlersList.put(anEventName, vect);
			} else {
				// Duplicates are matched by global ID, not by identity. A handler whose ID is
				// already present is silently dropped.
				if (containsMirrorHandler(anEventName, aHandler
						.getHandlerGlobalID()) == null) {
					((Vector) handlersList.get(anEventName)).insertElementAt(
							aHandler, 0);
				}
			}
		} else {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F"));
		}
	}

	/**
	 * Looks up a <i>MirrorHandler</i> registered for a specific event by its
	 * global ID. Handler does not have to be same Object but the value.
	 * 
	 * @param anEventName
	 *            name of event.
	 * @param GlobalHandlerID
	 *            globally unique ID of the handler.
	 * @return First handler of the event matching global ID else null.
	 *  
	 */
	public MirrorHandler containsMirrorHandler(String anEventName,
			String GlobalHandlerID) {
		Vector vect = (Vector) handlersList.get(anEventName);
		if (vect == null) {
			return null;
		}
		Enumeration e = vect.elements();
		while (e.hasMoreElements()) {
			MirrorHandler aMirrorHandler = (MirrorHandler) e.nextElement();
			if (aMirrorHandler.getHandlerGlobalID().equals(GlobalHandlerID)) {
				return aMirrorHandler;
			}
		}
		return null;
	}

	/**
	 * Adds specific <i>Handler</i> listener for a specific event or all
	 * events.
	 * 
	 * @param aHandler
	 *            <i>Handler</i> that is used for a specific event.
	 * @param anEventName
	 *            event that <i>Handler</i> is listening to.
	 * @exception DSEInvalidArgumentException's 
	 *                message <i>EVMERR0017F</i>.
	 *  
	 */
	protected void addHandler(Handler aHandler, String anEventName)
			throws DSEInvalidArgumentException {
		if (log.doDebug()) {
			log.entry();
		}

		if ((aHandler != null) && (anEventName != null)) {
			if (anEventName.equals("allEvents")) {
				// Registering for "allEvents" puts the handler at the front of every existing
				// list, including the "allEvents" list itself, so newest handlers are dispatched
				// first.
				if (handlersList.size() != 0) {
					Vector vect = null;
					for (Enumeration e = handlersList.elements(); e
							.hasMoreElements();) {
						vect = (Vector) e.nextElement();
						vect.insertElementAt(aHandler, 0);
					}
				} else {
					Vector vect = new Vector();
					vect.addElement(aHandler);
					handlersList.put(anEventName, vect);
				}
			} else {
				// if key is already present then just insert the handler at the
				// zeroth
				// index
				if (handlersList.containsKey(anEventName)) {
					((Vector) handlersList.get(anEventName)).insertElementAt(
							aHandler, 0);
				}
				// else key is not present first copy the allEvents vector
				// then
				// insert the new event handler
				else {
					// An event seen for the first time inherits a copy of the "allEvents"
					// handlers, with the new handler first. Elements equal to the new handler are
					// skipped so it is not listed twice.
					Vector vect = new Vector();
					Vector vect2 = (Vector) handlersList
							.get("allEvents");
					if (vect2 != null) {
						for (Enumeration e = vect2.elements(); e
								.hasMoreElements();) {
							Object element = e.nextElement();
							if (!element.equals(aHandler))
								vect.addElement(element);
						}

					}
					vect.insertElementAt(aHandler, 0);
					handlersList.put(anEventName, vect);
				}
			}
		} else {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F"));
		}

		// Only the entry and exit logging uses this lookup; it does not change the table.
		if (handlersList.containsKey(anEventName)) {
			Vector vect = (Vector) handlersList.get(anEventName);
			for (int i = 0; i < vect.size(); i++) {
				Handler handler1 = (Handler) vect.elementAt(i);
			}
		}

		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Fetches entire handlers list.
	 * 
	 * @return entire handlers list
	 *  
	 */

	public Hashtable getHandlersList() {

		// The live table is returned, not a copy, so callers' changes affect dispatch.
		return handlersList;
	}

	/**
	 * Gets this notifier's name.
	 * 
	 * @return the name of this notifier
	 *  
	 */
	public String getName() {
		return name;
	}

	/**
	 * Removes a specific <i>BTTMirrorHandler</i>. If <i>MirrorHandler</i>
	 * was not found, <i>DSEHandlerNotFoundException</i> will be thrown.
	 * The handler is looked up by its global ID rather than by object
	 * identity.
	 * 
	 *  
	 */
	public void removeBTTMirrorHandler(String anEventName,
			String aHandlerGlobalID) throws DSEHandlerNotFoundException {
		// If no list exists for the event, containsMirrorHandler returns null, so the exception is
		// thrown before vect is used.
		Vector vect = (Vector) handlersList.get(anEventName);
		MirrorHandler aMirrorHandler = this.containsMirrorHandler(anEventName,
				aHandlerGlobalID);
		if (aMirrorHandler != null) {
			vect.removeElement(aMirrorHandler);
		} else {
			throw new DSEHandlerNotFoundException(DSEException.harmless,
					"HandlerNotFound", Message.getExceptionMsg("EVMERR0014F"));
		}
	}

	/**
	 * Removes a specific <i>Handler</i>. If <i>Handler</i> was not found,
	 * <i>DSEHandlerNotFoundException</i> will be thrown. For the event name
	 * "allEvents" the Handler is removed from all the event handler-lists.
	 * 
	 * @param aHandler
	 *            <i>Handler</i> that is to be removed.
	 * @param anEventName
	 *            event that <i>Handler</i> will not be listening to.
	 * @exception DSEInvalidArgumentException's 
	 *                message <i>EVMERR0020F</i>
	 * @exception DSEHandlerNotFoundException's 
	 *                message <i>EVMERR0018F</i> or <i>EVMERR0019F</i>
	 *  
	 */
	protected void removeHandler(Handler aHandler, String anEventName)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		if (log.doDebug()) {
			log.entry();
		}

		if ((aHandler != null) && (anEventName != null)) {
			// ALl events is to be removed hence remove from all the event
			// handlerlist
			if (anEventName.equals("allEvents")) {
				// Removal for "allEvents" fails only when the handler was absent from every list.
				// Removing it from at least one list counts as success.
				if (handlersList.size() != 0) {
					Vector vect = null;
					int i = 0;
					for (Enumeration e = handlersList.elements(); e
							.hasMoreElements();) {
						vect = (Vector) e.nextElement();
						if (vect.contains(aHandler)) {
							vect.removeElement(aHandler);
							i++;
						}
					}
					if (i == 0)
						throw new DSEHandlerNotFoundException(
								DSEException.harmless, "HandlerNotFound",
								Message.getExceptionMsg("EVMERR0018F"));
				}
			}
			// some specific event is to be removed
			else {
				// if the key (event) is present.if the element is not present
				// the
				// object has not been registered.So throw exception
				if (handlersList.containsKey(anEventName)) {
					if (!((Vector) handlersList.get(anEventName))
							.removeElement(aHandler)) {
						throw new DSEHandlerNotFoundException(
								DSEException.harmless, "HandlerNoteFound",
								Message.getExceptionMsg("EVMERR0018F"));
					}
				}
				// something like I have only event 1 and event 2, but you want
				// to
				// remove the event 3 handler. In this case , get the vector
				// from
				// "allEvents" check wheter the handler is present
				// copy the allEvents vector.
				// remove the event handler and than store that value in
				// handlersList.
				else {

					// An event with no list of its own implicitly uses the "allEvents" handlers.
					// It is given a cloned list minus this handler, so the "allEvents" list itself
					// stays unchanged.
					if ((Vector) handlersList
							.get("allEvents") != null
							&& ((Vector) handlersList
									.get("allEvents"))
									.contains(aHandler)) {
						Vector vect = (Vector) ((Vector) handlersList
								.get("allEvents")).clone();
						vect.removeElement(aHandler);
						handlersList.put(anEventName, vect);
					}
					// handler was not added for all events.
					else {
						throw new DSEHandlerNotFoundException(
								DSEException.harmless, "EventNameFound",
								Message.getExceptionMsg("EVMERR0019F"));
					}

				}
			}
		} else {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0020F"));
		}

		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Sets this notifier's name.
	 * 
	 * @param aName -
	 *            name
	 *  
	 */
	public void setName(String aName) {
		name = aName;
	}

	/**
	 * Signals an event.
	 * 
	 * @param anEvent
	 *            the <i>DSEEventObject</i> to be signalled
	 *  
	 */
	protected void signalEvent(DSEEventObject anEvent) {
		if (log.doDebug()) {
			log.entry();
			log.debug("handlersList:" + handlersList);
			log.debug("Event:" + anEvent);
		}

		// 1.get the event name
		// 2.get from the hashtable using the name the vector, here the key
		// "allEvents" also works.
		// 3.get the handlers from the vector and fire events.
		if (handlersList.containsKey(anEvent.getName())) {
			Vector vect = (Vector) handlersList.get(anEvent.getName());
			for (int i = 0; i < vect.size(); i++) {
				MirrorHandler handler1 = (MirrorHandler) vect.elementAt(i);
				MirrorHandler handler2 = (MirrorHandler) handler1
						.dispatchEvent(anEvent);
			}
		} else {
			Vector vect = (Vector) handlersList.get("allEvents");
			for (int i = 0; i < vect.size(); i++) {
				MirrorHandler handler1 = (MirrorHandler) vect.elementAt(i);
				MirrorHandler handler2 = (MirrorHandler) handler1
						.dispatchEvent(anEvent);
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * Signals an event.
	 * 
	 * @param anEventName
	 *            name of the event to be signalled
	 * @exception DSEInvalidArgumentException
	 *  
	 */
	public void signalEvent(String anEventName)
			throws DSEInvalidArgumentException {
		DSEEventObject dseeo = new DSEEventObject(anEventName, this);
		signalEvent(dseeo);
	}

	/**
	 * Signals an event with corresponding parameters.
	 * 
	 * @param anEventName
	 *            name of the event to be signalled
	 * @param params
	 *            parameters for the event
	 * @exception DSEInvalidArgumentException
	 *  
	 */
	public void signalEvent(String anEventName, Hashtable params)
			throws DSEInvalidArgumentException {
		signalEvent(new DSEEventObject(anEventName, this, params));
	}

	public void terminate() throws DSEException {
		//no op
	}
}
