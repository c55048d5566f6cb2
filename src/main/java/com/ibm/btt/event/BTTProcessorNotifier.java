package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;

import java.util.Enumeration;

/**
 * A processor notifier that keeps, per event name, the processor handlers
 * registered on it and dispatches the events it signals to them. Handlers
 * registered for "allEvents" receive the events that have no handler of their
 * own; a handler returning null from dispatchEvent consumes the event. A named
 * notifier registers itself with the ProcessorEventManager, so handlers can
 * reach it by name.
 */
public class BTTProcessorNotifier implements ProcessorNotifier, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String name = ""; //$NON-NLS-1$

	/** event name -> Vector of ProcessorHandler */
	protected Hashtable handlersList = new Hashtable(1);

	protected String tid = null;

	public BTTProcessorNotifier() {
	}

	public BTTProcessorNotifier(String aName) {
		// The name is set before registering because the ProcessorEventManager keeps the notifier
		// by name.
		setName(aName);
		register();
	}

	public BTTProcessorNotifier(String aName, String aTID) {
		this(aName);
		tid = aTID;
	}

	/**
	 * @param mustRegister false for a notifier used only as the source of an
	 *            event, which is not registered by name; a notifier without a
	 *            name is never registered
	 */
	public BTTProcessorNotifier(boolean mustRegister) {
		if (mustRegister) {
			register();
		}
	}

	private void register() {
		try {
			// A failed registration is swallowed. The notifier still dispatches to its own
			// handlers, but it cannot be reached by name.
			ProcessorEventManager.addNotifier(this);
		} catch (DSEInvalidArgumentException e) {
			// an unusable name only leaves the notifier unregistered
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		// Null is stored as the empty name, so this setter never leaves the name null.
		name = aName == null ? "" : aName; //$NON-NLS-1$
	}

	public Hashtable getHandlersList() {
		return handlersList;
	}

	public synchronized void addHandler(ProcessorHandler handler, String event)
			throws DSEInvalidArgumentException {
		if (handler == null || event == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "nullValue", //$NON-NLS-1$
					"A handler and an event name are needed to register a handler on notifier " + name); //$NON-NLS-1$
		}
		Vector handlers = (Vector) handlersList.get(event);
		if (handlers == null) {
			handlers = new Vector(1);
			handlersList.put(event, handlers);
		}
		// Adding the same handler twice for one event is ignored, so each signal dispatches to it
		// at most once.
		if (!handlers.contains(handler)) {
			handlers.addElement(handler);
		}
	}

	public synchronized void removeHandler(ProcessorHandler handler, String event)
			throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException {
		if (handler == null || event == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "nullValue", //$NON-NLS-1$
					"A handler and an event name are needed to remove a handler from notifier " + name); //$NON-NLS-1$
		}
		Vector handlers = (Vector) handlersList.get(event);
		// Removing a handler that is not registered for that event raises
		// BTTProcessorHandlerNotFoundException. A Vector emptied by removals stays in the table.
		if (handlers == null || !handlers.removeElement(handler)) {
			throw new BTTProcessorHandlerNotFoundException(DSEException.harmless, "HandlerNotFound", //$NON-NLS-1$
					"Notifier " + name + " has no such handler for the event " + event); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void signalEvent(String eventName) throws DSEInvalidArgumentException {
		signalEvent(new BTTProcessorEventObject(eventName, this));
	}

	public void signalEvent(String eventName, Hashtable parms)
			throws DSEInvalidArgumentException {
		signalEvent(new BTTProcessorEventObject(eventName, this, parms));
	}

	/**
	 * Hands the event to the handlers registered for its name, or else to those
	 * registered for "allEvents", in the order they were added, until one
	 * consumes it.
	 */
	public void signalEvent(BTTProcessorEventObject event) {
		java.util.Vector handlers;
		synchronized (this) {
			// A name whose handlers were all removed still maps to an empty Vector. Such events
			// then reach no handler, not the "allEvents" ones.
			handlers = (java.util.Vector) handlersList.get(event.getName());
			if (handlers == null) {
				handlers = (java.util.Vector) handlersList.get("allEvents"); //$NON-NLS-1$
			}
			if (handlers == null) {
				return;
			}
			// Dispatching a copy outside the lock lets a handler add or remove handlers during
			// dispatch without changing this pass or blocking on the notifier.
			handlers = new java.util.Vector(handlers); // the handlers themselves are not copied
		}
		Enumeration e = handlers.elements();
		while (e.hasMoreElements()) {
			if (((ProcessorHandler) e.nextElement()).dispatchEvent(event) == null) {
				return;
			}
		}
	}

	/**
	 * Drops all the handlers.
	 */
	public void terminate() throws DSEException {
		// Only the handler table is cleared; no removal from ProcessorEventManager is made here.
		handlersList.clear();
	}
}
