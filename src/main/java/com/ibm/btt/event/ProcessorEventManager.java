package com.ibm.btt.event;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;

import java.util.Enumeration;

/**
 * Registry of event notifiers and handlers kept in static state and one lazily created instance.
 * The instance maps a context name to a table of notifier name to ProcessorNotifier. The static
 * notifierList holds notifiers registered by name.
 */
public class ProcessorEventManager {

	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
		+ "Restricted Materials of Sample Vendor 5724-H82 "
		+ "(C) Copyright Sample Vendor 2007 All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";


	public static final String COMPID = "#EVMG";

	// List of handlers.
	protected Hashtable handlersList
	= new Hashtable(1);


	// List of handlers.
	protected Vector exceptionHandlerList
	= new Vector(1);

	// List of notifiers.
	protected static Vector notifierList
	= new Vector(1);

	protected static ProcessorEventManager uniqueInstance;

	protected static Hashtable workstationList
	= new Hashtable(1);


	/**
	 * This method adds the specified event handler by an event type.<br><br>
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method. The eventType specifies the only type of event
	 * the handler is interested in learning about. Specifying an event type
	 * of * will inform the handler for every type of event.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The notifier name
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 */
	private void addHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName) throws DSEInvalidArgumentException {

		// Registers the handler under every context name already known to the instance. Since
		// "default" is created with the instance, there is always at least one context.
		Enumeration handlerList = this.getHandlerList().keys();
		while (handlerList.hasMoreElements()){
			String contextName = (String) handlerList.nextElement();
			addHandler(handler, eventType, notifierName, contextName);
		}


	}
	/**
	 * This method adds the specified event handler by an event type.<br><br>
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method. The eventType specifies the only type of event
	 * the handler is interested in learning about. Specifying an event type
	 * of * will inform the handler for every type of event.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The notifier name
	 * @param context Context The Context.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>

	 */
	public static void addHandler(ProcessorHandler	handler,
			String eventType,
			String	notifierName,
			Context context) throws DSEInvalidArgumentException{

		String contextName = null;
		// A notifier registered by name takes precedence. Otherwise the handler is parked on
		// per-context notifiers held by the manager. The context argument and contextName are not
		// consulted here.
		ProcessorNotifier notifier = ProcessorEventManager.getNotifier(notifierName);
		if (notifier == null) 
		{
			ProcessorEventManager.getUniqueInstance().addHandler(handler, eventType,notifierName);
		}
		else 
		{
			notifier.addHandler(handler, eventType);
		}

	}

	/**
	 * This method adds the specified event handler by an event type.<br><br>
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method. The eventType specifies the only type of event
	 * the handler is interested in learning about. Specifying an event type
	 * of * will inform the handler for every type of event.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The notifier name
	 * @param context Context The Context.
	 * @param contextName The context name.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 */
	public static void addHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName,
			Context context,
			String contextName) throws DSEInvalidArgumentException {
				// The context name is ignored. This delegates to the four-argument form, so
				// registration is never limited to one context.
				ProcessorEventManager.addHandler(handler, eventType,notifierName,context);
			}



	/**
	 * This method adds the specified event handler by an event type.<br><br>
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method. The eventType specifies the only type of event
	 * the handler is interested in learning about. Specifying an event type
	 * of * will inform the handler for every type of event.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The notifier name
	 * @param contextName String The context name.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 */
	private void addHandler(ProcessorHandler handler, String eventType,
			String notifierName, String contextName) 
	throws DSEInvalidArgumentException {

		// Lazily creates the context table and the notifier on first use. A repeated add for the
		// same names reuses the existing notifier.
		Hashtable notifierList = (Hashtable) getHandlerList().get(contextName);

		if (notifierList == null){
			getHandlerList().put(contextName, new Hashtable(1));
			notifierList = (Hashtable) getHandlerList().get(contextName);
		}

		ProcessorNotifier notifier = (ProcessorNotifier)notifierList.get(notifierName);

		if (notifier == null){
			// A placeholder BTTProcessorNotifier is created under the requested name. It collects
			// handlers until events for that notifier are routed through this manager.
			notifierList.put(notifierName, (ProcessorNotifier) new BTTProcessorNotifier(notifierName));
			notifier = (ProcessorNotifier)notifierList.get(notifierName);
		}

		notifier.addHandler(handler,eventType);
	}

	/**
	 * This method adds the specified event handler by type type EXCEPTION.<br><br>
	 * An event notifier notifies a handler of an exception by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 */
	public static void addHandlerForException(ProcessorHandler handler)
	throws DSEInvalidArgumentException{

		// Exception handlers use the fixed pair "exception" and "exceptionNotifier". The removal
		// methods must pass the same two strings, or the handler will not be found.
		ProcessorEventManager.getUniqueInstance().
		addHandler(handler, 
				"exception", 
		"exceptionNotifier");

	}
	/**
	 * This method adds the specified event handler by type type EXCEPTION to the Context.<br><br>
	 * An event notifier notifies a handler of an exception by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param context The Context.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 */
	public static void addHandlerForException(ProcessorHandler handler,
			String context)
	throws DSEInvalidArgumentException{

		ProcessorEventManager.getUniqueInstance().
		addHandler(handler, 
				"exception", 
				"exceptionNotifier",
				context);
	}

	/**
	 * This method adds the specified notifier to a list of notifiers
	 *
	 * @param notifier ProcessorNotifier The notifier
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * </ul>
	 **/
	public static synchronized void addNotifier(ProcessorNotifier notifier)
			throws DSEInvalidArgumentException{

		// This throws NullPointerException if the name is null. An empty name returns without
		// registering.
		String notifierName = notifier.getName();

		// Notifiers without a name are not registered.
		if (notifierName.equals("")) return ;

		Enumeration notifierList = ProcessorEventManager.getNotifierList().elements();

		while (notifierList.hasMoreElements()) {

			ProcessorNotifier temp = (ProcessorNotifier) notifierList.nextElement();

			// A notifier with the same name replaces the earlier one in place. This keeps its
			// position and leaves at most one entry per name.
			if (temp.getName().equals(notifierName)){
				int place = ProcessorEventManager.getNotifierList().indexOf(temp);
				ProcessorEventManager.getNotifierList().setElementAt(notifier,place);
				return;
			}

		}
		ProcessorEventManager.getNotifierList().addElement(notifier);
	}

	/**
	 * Builds workstation to notifier to context, creating each level on demand. The innermost
	 * table maps each context name to itself, so it works as a set and repeated calls have no
	 * effect.
	 */
	protected static void addWorkstation(String workstationName,
			String notifierName, String contextName) {

		Hashtable notifierList = (Hashtable) getWorkstationList().get(workstationName);

		if (notifierList == null){
			getWorkstationList().put(workstationName, new Hashtable(1));
			notifierList = (Hashtable) getWorkstationList().get(workstationName);
		}

		Hashtable contextList = (Hashtable) notifierList.get(notifierName);

		if (contextList == null){
			notifierList.put(notifierName, new Hashtable(1));
			contextList = (Hashtable) notifierList.get(notifierName);
		}

		Object context = contextList.get(contextName);

		if (context == null){
			contextList.put(contextName, contextName);
		}



	}

	/**
	 *
	 * @return vector
	 */
	private Vector getExceptionHandlerList(){

		return exceptionHandlerList;
	}

	/**
	 *
	 * @return Hashtable
	 */
	private Hashtable getHandlerList(){

		return handlersList;
	}

	protected static synchronized ProcessorNotifier getNotifier(String name) {

		Enumeration notifierList = ProcessorEventManager.getNotifierList().elements();

		while (notifierList.hasMoreElements()) {

			ProcessorNotifier temp = (ProcessorNotifier) notifierList.nextElement();

			// Returns the first notifier whose name matches, or null. This throws
			// NullPointerException if a registered notifier has a null name.
			if (temp.getName().equals(name)){
				return temp;
			}
		}

		return null;

	}

	/**
	 * @return Return the notifierList .
	 * @see notifierList
	 */
	protected static Vector getNotifierList() {

		return notifierList;
	}

	protected static ProcessorEventManager
	getUniqueInstance(){

		// This is not synchronized, so two threads seeing null at once may each create an
		// instance. The "default" context is seeded right after creation.
		if (uniqueInstance == null){

			setUniqueInstance(
					new ProcessorEventManager()

			);

			ProcessorEventManager.getUniqueInstance().
			getHandlerList().put("default", new Hashtable(1));
		}


		return uniqueInstance;
	}

	/**
	 * @return Return the workstationList .
	 * @see workstationList
	 */
	protected static Hashtable getWorkstationList() {

		return workstationList;
	}

	/**
	 * Returns true only if the context and notifier exist and at least one handler is listed for
	 * exactly this event type. A "*" registration is not matched by this lookup.
	 */
	protected static boolean hasHandlersInterestedIn(String eventType, 
			String notifierName, 
			String contextName) {

		// Calling this creates the instance if none exists yet.
		Hashtable table = (Hashtable)ProcessorEventManager.getUniqueInstance().
		getHandlerList().get(contextName);

		if (table == null) return false;

		ProcessorNotifier notifier = (ProcessorNotifier) table.get(notifierName);

		if (notifier == null) return false;

		if (notifier.getHandlersList().containsKey(eventType)) {

			Vector handlers = (Vector) 
			notifier.getHandlersList().get(eventType);

			// An event type key can remain with an empty handler vector after removals, so size is
			// checked as well as the key.
			if (handlers.size() == 0) return false;
			else return true;

		}

		return false;

	}



	/**
	 * This method removes the specified event handler by an event type.
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The Notifier name.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	private void removeHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName) 
	throws DSEInvalidArgumentException, 
	BTTProcessorHandlerNotFoundException {

		// Tries each context in turn. A handler that is missing from one context is expected, so
		// the not-found exception is swallowed per context and never propagates from this method.
		Enumeration handlerList = this.getHandlerList().keys();
		while (handlerList.hasMoreElements()){

			String contextName = (String) handlerList.nextElement();
			try {
				removeHandler(handler, eventType, notifierName, contextName);
			}catch (BTTProcessorHandlerNotFoundException eex){

			}

		}

	}


	/**
	 * This method removes the specified event handler by an event type.
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The Notifier name.
	 * @param context Context.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	public static void removeHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName, 
			Context context) 
	throws DSEInvalidArgumentException, 
	BTTProcessorHandlerNotFoundException {

		String contextName = null;

		// This mirrors addHandler with the Context argument: a registered notifier handles
		// removal, otherwise all manager contexts are tried.
		ProcessorNotifier notifier = ProcessorEventManager.getNotifier(notifierName);
		if (notifier == null) {
			ProcessorEventManager.getUniqueInstance().removeHandler(handler, eventType,notifierName);
		}
		else {
			notifier.removeHandler(handler, eventType);
		}

	}

	/**
	 * This method removes the specified event handler by an event type.
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The Notifier name.
	 * @param context Context.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	public static void removeHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName,
			Context context, 
			String contextName) 
	throws BTTProcessorHandlerNotFoundException, 
	DSEInvalidArgumentException {

		// The context name is ignored, as in the matching addHandler.
		ProcessorEventManager.removeHandler(handler, eventType,notifierName,context);

	}

	/**
	 * This method removes the specified event handler by an event type.
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param eventType String The type of event
	 * @param notifierName String The Notifier name.
	 * @param contextName String The context.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	private void removeHandler(
			ProcessorHandler handler,
			String eventType,
			String notifierName,
			String contextName) 
	throws DSEInvalidArgumentException, 
	BTTProcessorHandlerNotFoundException {

		Hashtable notifierList = (Hashtable) getHandlerList().get(contextName);

		// An unknown context is created as a shallow clone of "default" before the lookup. The
		// cloned table shares the same notifier objects, so a removal through it also affects
		// "default".
		if (notifierList == null){
			getHandlerList().put(contextName, ((Hashtable) getHandlerList().get("default")).clone());
			notifierList = (Hashtable) getHandlerList().get(contextName);
		}

		ProcessorNotifier notifier = (ProcessorNotifier)notifierList.get(notifierName);

		// Throws when no notifier with this name exists in the context.
		if (notifier == null){
			throw new BTTProcessorHandlerNotFoundException(
					DSEException.harmless, "HandlerNotFound",
					"Handler not found in the  Event Manager handlersList");
		}

		notifier.removeHandler(handler,eventType);

	}

	/**
	 * This method removes the specified event handler of event type EXCEPTION.<br><br>
	 * An event notifier notifies a handler of an exception by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	public static void removeHandlerForException(ProcessorHandler handler)
	throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException{

		ProcessorEventManager.getUniqueInstance().
		removeHandler(handler, "exception", "exceptionNotifier");

	}

	/**
	 * This method removes the specified event handler by an event type.
	 * An event notifier notifies a handler of events by invoking the
	 * dispatchEvent method.
	 *
	 * @param handler ProcessorHandler The event handler.
	 * @param contextName.
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li> Invalid Argument Exception
	 * <li> Handler Not Found Exception
	 * </ul>
	 */
	public static void removesHandlerForException(ProcessorHandler handler,
			String contextName)
	throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException{

		// Unlike the one-argument removeHandlerForException, this targets a single context, so a
		// missing handler raises BTTProcessorHandlerNotFoundException.
		ProcessorEventManager.getUniqueInstance().
		removeHandler(handler, 
				"exception", 
				"exceptionNotifier",
				contextName);

	}

	/**
	 * This method resets the global list of notifiers and
	 * handlers.
	 */
	public static synchronized void reset(){

		// Clearing the instance drops all context handler tables. The next access recreates the
		// instance with only "default".
		notifierList = new Vector(1);
		setUniqueInstance(null);
		workstationList = new Hashtable(1);
	}

	/**
	 * @param UniqueInstance The uniqueInstance to set.
	 * @see uniqueInstance
	 */
	protected static void setUniqueInstance(ProcessorEventManager UniqueInstance) {

		uniqueInstance = UniqueInstance;
	}

}
