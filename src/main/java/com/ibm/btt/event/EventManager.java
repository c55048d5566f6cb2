package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of the notifiers of this server and of the handlers of their
 * events. A handler registered for a notifier that is not registered here
 * (a notifier of a client, or one not created yet) is kept by the manager and
 * receives the events that reach it from the clients (CSServer) or through
 * JMS; it moves to the notifier when one with that name registers. Client
 * sessions register through mirror handlers, which send the events to the
 * client through the CSServer.
 */
public class EventManager implements CSNotificationListener {

	/**
	 * Handlers under this key get every event of the notifier. A list created later for a specific
	 * event starts as a copy of this list.
	 */
	public static final String ALL_EVENTS = "allEvents"; //$NON-NLS-1$

	/** true once the unique instance listens to the CSServer */
	public static boolean isCSNotificationListener = false;

	/**
	 * This is created lazily, only by getUniqueInstance.
	 */
	protected static EventManager uniqueInstance;

	/** notifier name -> registered Notifier */
	protected static Hashtable notifierList = new Hashtable();

	/** notifier name -> (event name -> Vector of Handler) for notifiers not registered here */
	protected static Hashtable handlersList = new Hashtable();

	/** notifier name -> MirrorNotifier holding the mirror handlers of the sessions */
	protected static Hashtable mirrorNotifiers = new Hashtable();

	public static synchronized EventManager getUniqueInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new EventManager();
			// Only the first call starts the JMS receiver. The method is synchronized, so two
			// threads cannot each create an instance and a receiver.
			if (JMSSettings.isJmsUsed()) {
				new JMSEvReceipt(uniqueInstance);
			}
		}
		return uniqueInstance;
	}

	public static synchronized void addNotifier(Notifier aNotifier)
			throws DSEInvalidArgumentException {
		if (aNotifier == null || aNotifier.getName() == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String name = aNotifier.getName();
		// An empty name is ignored silently, whereas a null name throws.
		if (name.length() == 0) {
			return;
		}
		// A later notifier with the same name replaces the earlier one.
		notifierList.put(name, aNotifier);
		// Handlers parked under this name are taken out and registered again now that the notifier
		// is in notifierList. They move to a MirrorNotifier or into a BTTNotifier's own table. For
		// any other notifier type they land in a new manager table under the same name.
		Hashtable waiting = (Hashtable) handlersList.remove(name);
		if (waiting != null) {
			Enumeration events = waiting.keys();
			while (events.hasMoreElements()) {
				String event = (String) events.nextElement();
				Vector handlers = (Vector) waiting.get(event);
				for (int i = 0; i < handlers.size(); i++) {
					addHandler((Handler) handlers.elementAt(i), event, name);
				}
			}
		}
	}

	/**
	 * Registers a notifier living on the server with the given TID.
	 */
	public static void addNotifier(Notifier aNotifier, String aTID)
			throws DSEInvalidArgumentException {
		// aTID is not used.
		addNotifier(aNotifier);
	}

	public static synchronized void removeNotifier(String aNotifierName) {
		// Only the registration goes. Handlers kept in the notifier's own table are not moved back
		// to the manager.
		notifierList.remove(aNotifierName);
	}

	public static synchronized void removeBTTMirrorNotifier(String aNotifierName) {
		// A local notifier with the same name is kept. Only a mirror registration is removed.
		if (notifierList.get(aNotifierName) instanceof MirrorNotifier) {
			notifierList.remove(aNotifierName);
		}
	}

	public static synchronized void addHandler(Handler aHandler,
			String anEventName, String aNotifierName)
			throws DSEInvalidArgumentException {
		if (aHandler == null || anEventName == null || aNotifierName == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0017F")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Object notifier = notifierList.get(aNotifierName);
		if (notifier instanceof MirrorNotifier) {
			((MirrorNotifier) notifier).addHandler(aHandler, anEventName);
			return;
		}
		Hashtable table = handlersOf(aNotifierName, true);
		Vector handlers = (Vector) table.get(anEventName);
		if (handlers == null) {
			Vector all = (Vector) table.get(ALL_EVENTS);
			// Handlers for all events are copied into the new list. Without the copy, dispatch
			// would use this list instead of ALL_EVENTS and skip them.
			handlers = all == null ? new Vector() : (Vector) all.clone();
			table.put(anEventName, handlers);
		}
		if (ALL_EVENTS.equals(anEventName)) {
			// An all-events handler goes into every list of the notifier, including the ALL_EVENTS
			// list itself.
			Enumeration e = table.elements();
			while (e.hasMoreElements()) {
				Vector v = (Vector) e.nextElement();
				if (!v.contains(aHandler)) {
					v.addElement(aHandler);
				}
			}
		} else if (!handlers.contains(aHandler)) {
			handlers.addElement(aHandler);
		}
	}

	public static void addHandler(Handler aHandler, String anEventName,
			String aNotifierName, String aTID) throws DSEInvalidArgumentException {
		addHandler(aHandler, anEventName, aNotifierName);
	}

	public static synchronized void removeHandler(Handler aHandler,
			String anEventName, String aNotifierName)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		if (aHandler == null || anEventName == null || aNotifierName == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless,
					"nullValue", Message.getExceptionMsg("EVMERR0020F")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Object notifier = notifierList.get(aNotifierName);
		if (notifier instanceof MirrorNotifier) {
			((MirrorNotifier) notifier).removeHandler(aHandler, anEventName);
			return;
		}
		Hashtable table = handlersOf(aNotifierName, false);
		boolean found = false;
		if (table != null) {
			Enumeration e = table.keys();
			while (e.hasMoreElements()) {
				String event = (String) e.nextElement();
				// Removing for ALL_EVENTS clears the handler from every list. Removing by name
				// touches only that list, and the list stays even when it becomes empty. An empty
				// list then stops dispatch from falling back to ALL_EVENTS.
				if (ALL_EVENTS.equals(anEventName) || event.equals(anEventName)) {
					found |= ((Vector) table.get(event)).removeElement(aHandler);
				}
			}
		}
		// The call also fails when the notifier has no handler table at all.
		if (!found) {
			throw new DSEHandlerNotFoundException(DSEException.harmless,
					"HandlerNotFound", Message.getExceptionMsg("EVMERR0018F")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static void removeHandler(Handler aHandler, String anEventName,
			String aNotifierName, String aTID)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		removeHandler(aHandler, anEventName, aNotifierName);
	}

	/**
	 * Registers a session (or, with JMS, a remote handler) for the events of a
	 * notifier through a mirror handler.
	 */
	public static synchronized void addHandler(String anEventName,
			String aNotifierName, String aSessionId)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEObjectNotFoundException {
		MirrorNotifier mirror = (MirrorNotifier) mirrorNotifiers.get(aNotifierName);
		if (mirror == null) {
			mirror = new MirrorNotifier(aNotifierName);
			mirrorNotifiers.put(aNotifierName, mirror);
		}
		// There is at most one mirror handler per event and session. Repeated calls do nothing.
		if (mirror.containsMirrorHandler(anEventName, aSessionId) == null) {
			MirrorHandler handler = new MirrorHandler(aSessionId, anEventName,
					!JMSSettings.isJmsUsed());
			mirror.addBTTMirrorHandler(handler, anEventName);
			addHandler(handler, anEventName, aNotifierName);
		}
	}

	public static synchronized void removeBTTMirrorHandler(String anEventName,
			String aNotifierName, String aHandlerGlobalID)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		MirrorNotifier mirror = (MirrorNotifier) mirrorNotifiers.get(aNotifierName);
		MirrorHandler handler = mirror == null ? null
				: mirror.containsMirrorHandler(anEventName, aHandlerGlobalID);
		if (handler == null) {
			throw new DSEHandlerNotFoundException(DSEException.harmless,
					"HandlerNotFound", Message.getExceptionMsg("EVMERR0014F")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The mirror entry is removed before removeHandler runs. If removeHandler then throws, the
		// mirror no longer holds the handler.
		mirror.removeBTTMirrorHandler(anEventName, aHandlerGlobalID);
		removeHandler(handler, anEventName, aNotifierName);
	}

	public static void addBTTMirrorHandlerForException(String aSessionId)
			throws DSEInvalidArgumentException, DSEInvalidRequestException,
			DSEObjectNotFoundException {
		addHandler("exception", "exceptionNotifier", aSessionId); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void removeBTTMirrorHandlerForException(String aSessionId)
			throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		removeBTTMirrorHandler("exception", "exceptionNotifier", aSessionId); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * An event sent by a notifier of another server through JMS.
	 */
	public static void handleJMSNotificationEvent(DSEEventObject anEvent) {
		dispatch(anEvent);
	}

	/**
	 * An event sent by a client through the CSServer.
	 */
	public void handleCSNotificationEvent(CSNotificationEvent event) {
		EventObject fired = event.getFiredEvent();
		if (fired instanceof DSEEventObject) {
			dispatch((DSEEventObject) fired);
		}
	}

	/**
	 * Hands the event to the handlers of its source notifier: those listening
	 * to its name, else those listening to all events, until one returns null.
	 */
	private static void dispatch(DSEEventObject anEvent) {
		Object notifier;
		Vector handlers;
		synchronized (EventManager.class) {
			// The event must carry a source name, because Hashtable rejects a null key. The
			// one-argument constructors leave it null.
			notifier = notifierList.get(anEvent.getSourceName());
			if (notifier instanceof MirrorNotifier) {
				handlers = null;
			} else {
				Hashtable table = handlersOf(anEvent.getSourceName(), false);
				handlers = table == null ? null : (Vector) table.get(anEvent.getName());
				if (handlers == null && table != null) {
					handlers = (Vector) table.get(ALL_EVENTS);
				}
				// The list is copied under the lock, so handlers run outside it. Adds and removes
				// made meanwhile do not change this pass.
				handlers = handlers == null ? new Vector() : (Vector) handlers.clone();
			}
		}
		if (handlers == null) {
			((MirrorNotifier) notifier).signalEvent(anEvent);
			return;
		}
		for (int i = 0; i < handlers.size(); i++) {
			// A handler that returns null ends delivery, and later handlers do not see the event.
			if (((Handler) handlers.elementAt(i)).dispatchEvent(anEvent) == null) {
				break;
			}
		}
	}

	/**
	 * The handler table of a notifier: that of a registered BTTNotifier, else
	 * the one the manager keeps for the name.
	 */
	private static Hashtable handlersOf(String aNotifierName, boolean create) {
		Object notifier = notifierList.get(aNotifierName);
		if (notifier instanceof BTTNotifier) {
			return ((BTTNotifier) notifier).handlersList;
		}
		Hashtable table = (Hashtable) handlersList.get(aNotifierName);
		// With create false an unknown name yields null and nothing is stored.
		if (table == null && create) {
			table = new Hashtable();
			handlersList.put(aNotifierName, table);
		}
		return table;
	}
}
