package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class A notifier produces events, which can be specifically handled.
 * Class also has the responsibility to keep track of handlers.
 * Add a handler to a subscriber list. One list per event. 
 * 
 * @see Handler
 * @see EventManager
 * 
 */

public class MirrorNotifier implements Notifier {
public static final String COPYRIGHT = "Licensed Materials - Property of Northwind "
			+ "Restricted Materials of Northwind 5724-H82 "
			+ "(C) Copyright Northwind Ltd. 2005, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Northwind Ltd ";

	protected String name = "";

	private static final BTTLog log = BTTLogFactory
		.getLog(MirrorNotifier.class.getName());

	// Hashtable of vector of BTTMirrorHandler
	protected Hashtable handlersList = new Hashtable();

	/**
	 * Constructor for MirrorNotifier
	 */
	public MirrorNotifier() {
		// Both constructors create the "allEvents" vector, which is why signalEvent can fall back
		// to it for unregistered event names.
		Vector vect = new Vector();
		handlersList.put("allEvents", vect);
	}

	/**
	 * Constructor for MirrorNotifier with a name.
	 * 
	 * @param aName
	 *            the notifier name
	 */
	public MirrorNotifier(String aName) {
		if (aName != null)
			name = aName;
		Vector vect = new Vector();
		handlersList.put("allEvents", vect);
	}

	/**
	 * Add a BTTMirror handler.
	 * 
	 * @param aHandler
	 *            the handler to add
	 * @param anEventName
	 *            the event the handler is registered for
	 */
	protected void addBTTMirrorHandler(MirrorHandler aHandler,
			String anEventName) throws DSEInvalidArgumentException {

		// aHandler and anEventName must not be null
		if ((aHandler == null) || (anEventName == null))
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F")); //$NON-NLS-1$ //$NON-NLS-2$

		// if eventName not in list, add a vector containing
		// aMirrorHandler
		if (!handlersList.containsKey(anEventName)) {
			// Unlike addHandler, a new event vector here holds only this handler; handlers
			// registered for "allEvents" are not copied in.
			Vector vect = new Vector();

			vect.addElement(aHandler);
			handlersList.put(anEventName, vect);
			// else insert (at the front) in order for the vector of handlers to
			// contain aMirrorHandler
		} else {

			// Duplicates are detected by global handler id; the existing handler is kept and the
			// new one is discarded. A new handler goes to the front.
			if (containsMirrorHandler(anEventName, aHandler.getHandlerGlobalID()) == null)
				((Vector) handlersList.get(anEventName)).insertElementAt(aHandler, //$NON-NLS-1$
						0);
		}
	}

	/**
	 * If the handlers of anEventName contain a MirrorHandler with a matching
	 * global handler id, returns that MirrorHandler; otherwise null.
	 * 
	 * @param anEventName
	 *            the event name
	 * @param GlobalHandlerID
	 *            the global handler id to look for
	 */
	public MirrorHandler containsMirrorHandler(String anEventName,
			String GlobalHandlerID) {	

		// Every element of the vector must be a MirrorHandler, or the cast below throws
		// ClassCastException.
		Vector vect = (Vector) handlersList.get(anEventName);
		if (vect == null)
			return null;
		Enumeration e = vect.elements();
		while (e.hasMoreElements()) {
			MirrorHandler aMirrorHandler = (MirrorHandler) e.nextElement();
			if (aMirrorHandler.getHandlerGlobalID().equals(GlobalHandlerID))
				return aMirrorHandler;
		}
		return null;
	}

	/**
	 * Add a handler.
	 * 
	 * @param aHandler
	 *            the handler to add
	 * @param anEventName
	 *            the event the handler is registered for
	 */
	protected void addHandler(Handler aHandler, String anEventName)
			throws DSEInvalidArgumentException {

		if (log.doDebug())
			log.entry();

		// Handler and anEventName must not be null
		if ((aHandler == null) || (anEventName == null))
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F")); //$NON-NLS-1$ //$NON-NLS-2$

		// With allEvents we have to add the handler to every event already in
		// the list
		if (anEventName.equals("allEvents")) { //$NON-NLS-1$
			// The handler is put at the front of every vector, including "allEvents" itself, so
			// event vectors created later inherit it. Nothing checks for duplicates, so
			// registering twice adds it twice.
			if (handlersList.size() != 0) {
				Vector vect = null;
				Enumeration e = handlersList.elements();
				while (e.hasMoreElements()) {
					vect = (Vector) e.nextElement();
					vect.insertElementAt(aHandler, 0);
				}
			} else {
				// Create a new vector of handlers
				Vector vect = new Vector();

				vect.addElement(aHandler);
				handlersList.put(anEventName, vect);
			}

		}

		// if eventName not in list
		// Add all the handlers associated with "allEvents"
		else if (handlersList.containsKey(anEventName) == false) {
			// The first registration for an event name seeds its vector with the current
			// "allEvents" handlers, excluding aHandler, then puts aHandler first. Example:
			// allEvents [A, B] and addHandler(B, "x") gives x: [B, A].
			Vector vect = new Vector();

			// Add all the handlers associated with "allEvents"
			Vector vect2 = (Vector) (Vector) handlersList.get("allEvents");
			if (vect2 != null) {
				Enumeration e = vect2.elements();
				while (e.hasMoreElements()) {
					Object element = e.nextElement();
					if (!element.equals(aHandler)) {
						vect.addElement(element);
					}
				}
			}
			// Add the handler at the beginning of the vector
			vect.insertElementAt(aHandler, 0);
			handlersList.put(anEventName, vect);

		} else {
			((Vector) handlersList.get(anEventName)).insertElementAt(aHandler, //$NON-NLS-1$
					0);
		}

		// This is for debugging purpose.

		// Lets look in our handlersList
		if (handlersList.containsKey(anEventName)) {
			Vector vect = (Vector) handlersList.get(anEventName);

			for (int i = 0; i < vect.size(); i++) {
				Handler handler = (Handler) vect.elementAt(i);
			}
		}

		if (log.doDebug())
			log.exit();

	}

	/**
	 * Method to retrieve the value of field handlersList
	 * 
	 * @return Hashtable
	 */
	public Hashtable getHandlersList() {
		// Returns the live table, so changes made by a caller affect dispatch directly.
		return handlersList;
	}

	/**
	 * Returns the notifier name.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Method to remove a BTTMirror Handler from handlersList.
	 * 
	 * @param anEventName, aHandlerGlobalID
	 *            the event name and the global id of the handler to remove
	 */
	public void removeBTTMirrorHandler(String anEventName, String aHandlerGlobalID)
			throws DSEHandlerNotFoundException {

		// First get the list of elements associated
		// with a certain EventName
		Vector vect = ((Vector) handlersList.get(anEventName));
		// Removes only the first handler with a matching global id; an unknown event name or no
		// match throws DSEHandlerNotFoundException.
		MirrorHandler aMirrorHandler = containsMirrorHandler(anEventName,
				aHandlerGlobalID);

		// Remove aMirrorHandler from the list
		if (aMirrorHandler != null) {
			vect.removeElement(aMirrorHandler);
		} else {
			throw new DSEHandlerNotFoundException(//
					DSEException.harmless, //
					"HandlerNotFound", //$NON-NLS-1$
					Message.getExceptionMsg("EVMERR0014F")); //$NON-NLS-1$
		}

	}

	/**
	 * Method to remove handler from handlersList.
	 * 
	 * @param aHandler
	 *            the handler to remove
	 */
	protected void removeHandler(Handler aHandler, String anEventName)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {

		if (log.doDebug())
			log.entry();

		// Handler and anEventName must not be null
		if ((aHandler == null) || (anEventName == null))
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0020F")); //$NON-NLS-1$ //$NON-NLS-2$

		// With allEvents we have to remove the handler from every event already
		// in the list
		if (anEventName.equals("allEvents")) { //$NON-NLS-1$

			// Remove aHandler from all vectors
			if (handlersList.size() != 0) {
				// Counts how many vectors held the handler; the exception is thrown only if none
				// did. removeElement removes one occurrence per vector.
				Vector vect = null;
				int i = 0;
				Enumeration e = handlersList.elements();
				while (e.hasMoreElements()) {
					vect = (Vector) e.nextElement();
					// We may come across a vector that does not contain
					// aHandler
					// If that is the case, we will not have to throw an
					// exception
					if (vect.contains(aHandler)) {
						vect.removeElement(aHandler);
						i++;
					}

				}
				// We never found the particular handler on any vector
				if (i == 0) {
					throw new DSEHandlerNotFoundException(//
							DSEException.harmless, //
							"HandlerNotFound", //$NON-NLS-1$
							Message.getExceptionMsg("EVMERR0018F")); //$NON-NLS-1$
				}
			}

			// eventName is in list
		} else if (handlersList.containsKey(anEventName)) {
			// Removes the first occurrence only, and throws when the handler is not registered for
			// this event.
			if (((Vector) handlersList.get(anEventName)).removeElement(aHandler) == false) {
				throw new DSEHandlerNotFoundException(//
						DSEException.harmless, //
						"HandlerNoteFound", //$NON-NLS-1$
						Message.getExceptionMsg("EVMERR0018F")); //$NON-NLS-1$
			}
		} else {
			// if allEvents does not have the handler then we have to throw the
			// exception
			if (((Vector) handlersList.get("allEvents")) == null
					|| ((Vector) handlersList.get("allEvents")).contains(aHandler) == false) {
				throw new DSEHandlerNotFoundException(//
						DSEException.harmless, //
						"EventNameFound", //$NON-NLS-1$
						Message.getExceptionMsg("EVMERR0019F")); //$NON-NLS-1$
			} else {
				// The handler received this event only through "allEvents", so the event gets its
				// own copy of that vector without the handler. Example: allEvents [A, B] and
				// removeHandler(A, "y") gives y: [B]; A still receives every other event.
				Vector vect = (Vector) ((Vector) handlersList.get("allEvents"))
						.clone();
				vect.removeElement(aHandler);
				handlersList.put(anEventName, vect);
			}
		}
		if (log.doDebug())
			log.exit();
	}

	/**
	 * Sets the notifier name.
	 * 
	 * @param aName
	 *            the value of field name
	 */
	public void setName(String aName) {

		name = aName;
	}

	/**
	 * Loops through all handlers interested in the event and has them
	 * process the event.
	 * @param anEvent
	 *            the event to signal
	 */
	protected void signalEvent(DSEEventObject anEvent) {

		if (log.doDebug()) {
			log.entry();
			log.debug("handlersList:" + handlersList);
			log.debug("Event:" + anEvent);
		}

		// Dispatch the event to each handler that has registered
		// for this event name
		if (handlersList.containsKey(anEvent.getName())) {
			// Handlers are called in vector order, which puts the most recently added first; each
			// element must be a MirrorHandler.
			Vector vect = (Vector) handlersList.get(anEvent.getName());
			for (int i = 0; i < vect.size(); i++) {
				MirrorHandler handler = (MirrorHandler) vect.elementAt(i);
				@SuppressWarnings("unused") MirrorHandler intermHandler = (MirrorHandler) handler.dispatchEvent(anEvent);
			}
		}
		// else send it to the allEvent vector of handlers
		else {
			// Events with no vector of their own go to the "allEvents" handlers.
			Vector vect = (Vector) handlersList.get("allEvents");
			for (int i = 0; i < vect.size(); i++) {
				MirrorHandler handler = (MirrorHandler) vect.elementAt(i);
				@SuppressWarnings("unused") MirrorHandler intermHandler = (MirrorHandler) handler.dispatchEvent(anEvent);

			}
		}

		if (log.doDebug())
			log.exit();
	}

	/**
	 * Method called to inform all listeners that a specific event has occurred.
	 * @see Method {@link MirrorNotifier#signalEvent(DSEEventObject) signalEvent(DSEEventObject)}
	 * @param anEventName
	 *            the name of the event
	 */
	public void signalEvent(String anEventName)
			throws DSEInvalidArgumentException {

		DSEEventObject dseeo = new DSEEventObject(anEventName, this);
		signalEvent(dseeo);
	}

	/**
	 * Method called to inform all listeners that a specific event has occurred,
	 * the developer can pass a hashtable with arguments.
	 * @see Method {@link MirrorNotifier#signalEvent(DSEEventObject) signalEvent(DSEEventObject)}
	 * @param anEventName
	 *            the name of the event
	 * @param params
	 *            the event parameters
	 */
	public void signalEvent(String anEventName, Hashtable params)
			throws DSEInvalidArgumentException {

		// Notify the handler
		DSEEventObject dseeo = new DSEEventObject(anEventName, this, params);
		signalEvent(dseeo);
	}

	/**
	 * Method to ask the notifier to terminate. Does nothing here.
	 */
	public void terminate() throws DSEException {
	}
}
