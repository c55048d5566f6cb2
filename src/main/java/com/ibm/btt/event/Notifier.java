package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.Hashtable;

/**
 * This interface is implemented by all objects able to notify event to other objects
 * which implement the Handler interface.
 * <br>
 *
 */
public interface Notifier {
	/**
	 * Get the name of this notifier
	 *
	 * @return notifier name
	 */
	public String getName();

	/**
	 * Sets this notifier's name
	 *
	 * @param name the new notifier name
	 */
	public void setName(String name);

	/**
	 * notify a specified event to all the clients registered
	 * to this notifier
	 *
	 * @param evtName input parameter: a String corresponding to the event to notify
	 * @throws DSEInvalidArgumentException
	 */
	public void signalEvent(String evtName) throws DSEInvalidArgumentException;

	/**
	 * notify a specified event with an attachment to all the clients registered
	 * to this notifier
	 *
	 * @param evtName input parameters: <br>
	 * the String corresponding to the event to notify <br>
	 * the attachment parameter for the event to be notified
	 * @throws DSEInvalidArgumentException
	 */
	public void signalEvent(String evtName, Hashtable attachment)
		throws DSEInvalidArgumentException;

	/**
	 * Terminates this notifier.
	 *
	 * @throws DSEException
	 */
	public void terminate() throws DSEException;
}
