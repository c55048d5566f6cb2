package com.ibm.btt.base;

import java.util.Enumeration;

/**
 * A notifier that keeps, per event name, the handlers registered on it, and dispatches the
 * events it signals to them. Unless built with mustRegister false, it registers with the
 * EventManager, so that handlers can find it by name, until it terminates. Handlers registered for "allEvents" receive the events that have
 * no handler of their own. A handler that returns null from dispatchEvent consumes the event.
 */
public class DSENotifier implements Notifier, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String name = null;

	/**
	 * The handlers registered on this notifier: event name to Vector of handlers.
	 */
	protected Hashtable handlersList = new Hashtable();

	/**
	 * The terminal (session) the notifier belongs to, if any.
	 */
	protected String tid = null;

	/**
	 * Whether the notifier is registered with the EventManager.
	 */
	protected boolean mustRegister = true;

	public DSENotifier() {
		this(true);
	}

	public DSENotifier(String aName) {
		this(true);
		name = aName;
	}

	public DSENotifier(String aName, String aTID) {
		this(aName);
		tid = aTID;
	}

	/**
	 * Registration happens here. The constructors that take a name or TID call this first, so the
	 * EventManager holds the notifier before those fields are set.
	 */
	public DSENotifier(boolean mustRegister) {
		this.mustRegister = mustRegister;
		if (mustRegister) {
			EventManager.addNotifier(this);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	public String getTID() {
		return tid;
	}

	public Hashtable getHandlersList() {
		return handlersList;
	}

	public synchronized void addHandler(Handler aHandler, String anEvent) throws DSEInvalidArgumentException {
		if (aHandler == null || anEvent == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "addHandler",
				"A handler and an event name are needed to register a handler on notifier " + getName());
		}
		Vector handlers = (Vector) handlersList.get(anEvent);
		if (handlers == null) {
			handlers = new Vector();
			handlersList.put(anEvent, handlers);
		}
		// A handler is kept at most once per event, so adding it again has no effect.
		if (!handlers.contains(aHandler)) {
			handlers.addElement(aHandler);
		}
	}

	public synchronized void removeHandler(Handler aHandler, String anEvent)
		throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		if (aHandler == null || anEvent == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "removeHandler",
				"A handler and an event name are needed to remove a handler from notifier " + getName());
		}
		Vector handlers = (Vector) handlersList.get(anEvent);
		if (handlers == null || !handlers.removeElement(aHandler)) {
			throw new DSEHandlerNotFoundException(DSEException.harmless, anEvent,
				"Notifier " + getName() + " has no such handler for the event " + anEvent);
		}
		// The empty entry is dropped so that signalEvent finds null and falls back to "allEvents".
		// An empty Vector left behind would silently swallow the event.
		if (handlers.isEmpty()) {
			handlersList.remove(anEvent);
		}
	}

	public void signalEvent(String anEventName) throws DSEInvalidArgumentException {
		signalEvent(new DSEEventObject(anEventName, this));
	}

	public void signalEvent(String anEventName, Hashtable params) throws DSEInvalidArgumentException {
		signalEvent(new DSEEventObject(anEventName, this, params));
	}

	/**
	 * Hands the event to the handlers registered for its name, or else to those registered for
	 * "allEvents", in the order they were added, until one consumes it.
	 */
	public void signalEvent(DSEEventObject anEvent) {
		Vector handlers;
		synchronized (this) {
			handlers = (Vector) handlersList.get(anEvent.getName());
			if (handlers == null) {
				// "allEvents" handlers are used only when the event has no handlers of its own,
				// never in addition to them.
				handlers = (Vector) handlersList.get("allEvents");
			}
			if (handlers == null) {
				return;
			}
			// Dispatch works on a copy outside the lock. Handlers can add or remove handlers
			// during dispatch without affecting this pass or deadlocking on the notifier.
			handlers = (Vector) handlers.clone();
		}
		Enumeration e = handlers.elements();
		while (e.hasMoreElements()) {
			if (((Handler) e.nextElement()).dispatchEvent(anEvent) == null) {
				return;
			}
		}
	}

	/**
	 * Drops all the handlers and leaves the EventManager.
	 */
	public void terminate() throws DSEException {
		handlersList.clear();
		EventManager.removeNotifier(this);
	}
}
