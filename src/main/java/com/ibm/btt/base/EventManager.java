package com.ibm.btt.base;

import java.util.Enumeration;

/**
 * Keeps the notifiers that registered themselves and connects handlers to them by name: a
 * handler asks for the events of the notifier named n, which is the service n of the given
 * context when there is one, else the registered notifier n (the one of the given terminal when
 * a TID is given).
 */
public class EventManager {

	private static final EventManager uniqueInstance = new EventManager();

	private static final java.util.Vector notifiers = new java.util.Vector();

	private EventManager() {
	}

	/**
	 * The event manager itself, the source of the events it raises.
	 */
	public static EventManager getUniqueInstance() {
		return uniqueInstance;
	}

	public static synchronized void addNotifier(Notifier aNotifier) {
		// Registering the same notifier twice keeps one entry, as judged by equals.
		if (!notifiers.contains(aNotifier)) {
			notifiers.addElement(aNotifier);
		}
	}

	public static synchronized void removeNotifier(Notifier aNotifier) {
		notifiers.removeElement(aNotifier);
	}

	/**
	 * Returns the notifier named aNotifierName, or null.
	 */
	public static synchronized Notifier getNotifier(String aNotifierName, Context aContext, String aTID) {
		if (aContext != null) {
			try {
				// A service of the context takes precedence over registered notifiers, even when a
				// TID is given.
				return aContext.getService(aNotifierName);
			} catch (DSEObjectNotFoundException e) {
				// not a service of the context: look among the registered notifiers
			}
		}
		Notifier found = null;
		Enumeration e = notifiers.elements();
		while (e.hasMoreElements()) {
			Notifier n = (Notifier) e.nextElement();
			if (aNotifierName.equals(n.getName())) {
				// Without a TID, the first notifier with the name is returned, whether or not it
				// is bound to a terminal.
				if (aTID == null || (n instanceof DSENotifier && aTID.equals(((DSENotifier) n).getTID()))) {
					return n;
				}
				// With a TID, a same-named notifier bound to another terminal is never returned;
				// the first one bound to no terminal is kept as the fallback.
				found = found == null && !(n instanceof DSENotifier && ((DSENotifier) n).getTID() != null) ? n : found;
			}
		}
		return found;
	}

	private static Notifier checkedNotifier(String aNotifierName, Context aContext, String aTID)
		throws DSEInvalidArgumentException {
		// A null name is reported as a missing notifier, since getNotifier would throw
		// NullPointerException on it.
		Notifier n = aNotifierName == null ? null : getNotifier(aNotifierName, aContext, aTID);
		if (n == null) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "EventManager",
				"There is no notifier named " + aNotifierName);
		}
		return n;
	}

	public static void addHandler(Handler aHandler, String anEventName, String aNotifierName, Context aContext)
		throws DSEInvalidArgumentException {
		addHandler(aHandler, anEventName, aNotifierName, aContext, null);
	}

	public static void addHandler(Handler aHandler, String anEventName, String aNotifierName, Context aContext,
		String aTID) throws DSEInvalidArgumentException {
		checkedNotifier(aNotifierName, aContext, aTID).addHandler(aHandler, anEventName);
	}

	public static void removeHandler(Handler aHandler, String anEventName, String aNotifierName, Context aContext)
		throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		removeHandler(aHandler, anEventName, aNotifierName, aContext, null);
	}

	public static void removeHandler(Handler aHandler, String anEventName, String aNotifierName, Context aContext,
		String aTID) throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
		checkedNotifier(aNotifierName, aContext, aTID).removeHandler(aHandler, anEventName);
	}
}
