package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Hashtable;

/**
 * An event source that keeps handlers keyed by event type and dispatches signalled events to them.
 * ProcessorEventManager finds notifiers by getName(), so the name should be set and unique before
 * the notifier is registered.
 */
public interface ProcessorNotifier {

	String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			+ "Restricted Materials of Sample Vendor 5724-H82 "
			+ "(C) Copyright Sample Vendor 2006 All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";

	/*-------------------------------------------------------------------*/
	/* Methods concerned w/ tracking/notifying state observers.          */
	/*-------------------------------------------------------------------*/

	/**
	 * <BR> This method adds the specified handler by an event type.
	 * @param handler_
	 * @param event_
	 */
	void addHandler(ProcessorHandler handler_, String event_)
			throws DSEInvalidArgumentException;

	/**
	 * <BR> This method returns the HandlersList.
	 * @return Hashtable
	 */
	Hashtable getHandlersList();

	/**
	 * <BR> This method returns the name
	 * @return String
	 */
	String getName();

	/**
	 * <BR> This method is used to remove the specified event hanlder.
	 * @param handler_
	 * @param event_
	 */
	void removeHandler(ProcessorHandler handler_, String event_)
			throws DSEInvalidArgumentException,
			BTTProcessorHandlerNotFoundException;

	/**
	 * <BR> This method which sets the name
	 * @param aName
	 */
	void setName(String aName);

	/**
	 * <BR> Invoke the dispatchEvent method of each registered handler to
	 * notify them of the specified event
	 *
	 * @param eventName_
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li>BTTInvalid Argument Exception
	 * </ul>
	 */
	void signalEvent(String eventName_) throws DSEInvalidArgumentException;

	/**
	 * <BR> Invoke the dispatchEvent method of each registered handler to
	 * notify them of the specified event. The event parameters will also be passed
	 *
	 * @param eventName_
	 * @param parms_ Hashtable
	 * @exception DSEInvalidArgumentException.
	 * Following is the list of exceptions thrown by this method:
	 * <ul>
	 * <li>BTTInvalid Argument Exception
	 * </ul>
	 */
	void signalEvent(String eventName_, Hashtable parms_)
			throws DSEInvalidArgumentException;

	/**
	 * <BR> Terminates this notifier.
	 *
	 * @exception DSEException.
	 */
	void terminate() throws DSEException;

}
