package com.ibm.btt.event;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 * Callback contract for objects that receive events from a ProcessorNotifier. An implementation
 * also registers and unregisters itself through the handleEvent and stopHandlingEvent methods.
 */
public interface ProcessorHandler 
{


	

		
	String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
			     + "Restricted Materials of Sample Vendor 5724-H82 "
		         + "(C) Copyright Sample Vendor 2006 All Rights Reserved. US Government Users Restricted "
		         + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";
		         
	/*---------------------------------------------------------------*/
	/*                       dispatchEvent()                         */
	/*                                                               */
	/*   Each event-handler process must provide a dispatchEvent()   */
	/*   function.  This is then called whenever specified events    */
	/*   occur.                                                      */
	/*---------------------------------------------------------------*/

	/**
	 * Implement this method in order to accept nitifications of events
	 */
	ProcessorHandler dispatchEvent(BTTProcessorEventObject eventObject_);

	/**
	 * Register to accept notifications of the specified event type.<br><br>
	 * Specify * to be notifies about all event types.
	 */
	void handleEvent(String eventType, String notifierName, Context context) throws DSEInvalidArgumentException;
	/**
	 * Register to accept notifications of the specified event type.<br><br>
	 * Specify * to be notifies about all event types.
	 */	
	void handleEvent(String eventType, String notifierName, Context context, String contextName) throws DSEInvalidArgumentException;
		

	/**
	 * Cancel registration for the specified event type.<br><br>
	 * When * is specified for the event type, stop receiving events of
	 * all types.
	 */
	void stopHandlingEvent(String eventType,  String notifierName, Context context) throws DSEInvalidArgumentException,
	BTTProcessorHandlerNotFoundException;
	/**
	 * Cancel registration for the specified event type.<br><br>
	 * When * is specified for the event type, stop receiving events of
	 * all types.
	 */
	void stopHandlingEvent(String eventType,  String notifierName, Context context, String contextName) throws DSEInvalidArgumentException,
			BTTProcessorHandlerNotFoundException;

}
