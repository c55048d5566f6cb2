package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *<p> This class is designed to receive the reply from Server for EventManager
 * It will be called by the transport layer automatically. And it will
 * handle the reply from server accordingly.
 *
 * @see EventManagerCSFormat
 */
public class EventManagerServerInvoker {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005, 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";

	// holds the names of the events, and the respective notifiers
	private Hashtable eventList;

	// holds the operation type
	private String operationType;

	// holds the session ID
	protected String sessionId;

	// holds the response
	private String responseData;



	/**
	 * This method will process the removeHandler operations
	 */
	private void recursiveRemoveHandler()
		throws
			DSEHandlerNotFoundException,
			DSEObjectNotFoundException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException {
		// Each event name maps to one notifier; sessionId identifies the mirror handler to remove.
		Enumeration e = eventList.keys();
		while (e.hasMoreElements()) {
			String eventName = (String) e.nextElement();
			EventManager.removeBTTMirrorHandler(
				eventName,
				(String) eventList.get(eventName),
				sessionId);
		}
	}

	/**
	 * This method will process the addHandler operations
	 */
	private void recursiveAddHandler()
		throws
			DSEObjectNotFoundException,
			DSEInvalidRequestException,
			DSEHandlerNotFoundException,
			DSEException,
			DSEInvalidArgumentException {
		Enumeration e = eventList.keys();
		while (e.hasMoreElements()) {
			String eventName = (String) e.nextElement();
			EventManager.addHandler(
				eventName,
				(String) eventList.get(eventName),
				sessionId);
		}
	}

	/**
	 * The DSE calls this method to set the session object; nothing is done with it.
	 * @param sessionObject the session object
	 */
	public void setSessionObject(Object sessionObject)
		throws DSEInvalidRequestException, DSEObjectNotFoundException {
	}

	/**
	 * The DSE calls this method to send the reply data
	 * @param params  Map containing parameters.
	 * @return String the data.
	 * @exception Exception parameters is not valid
	 */
	public Object execute(Map params) throws Exception {
		// Example: "addHandler+ev1+n1+ev2+n2" gives operation addHandler and entries ev1 to n1,
		// ev2 to n2. Null or empty data, or an event name without a notifier, fails parsing and
		// becomes DSEInvalidRequestException.
		String requestData;
		try {
			// Parse results are kept in fields, so one instance must not run execute for two
			// requests at once.
			sessionId = (String) params.get("SessionId");
			requestData = (String) params.get("data.formattedData");
			// format: operationType+eventName+notifierName+eventName+notifierName...
			StringTokenizer st = new StringTokenizer(requestData, "+");
			operationType = st.nextToken();
			responseData = requestData;
			eventList = new Hashtable();
			// A repeated event name keeps only its last notifier.
			while (st.hasMoreTokens())
				eventList.put(st.nextToken(), st.nextToken());
		} catch (Exception e) {
			throw new DSEInvalidRequestException(
				Constants.COMPID,
				"",
				Message.getExceptionMsg("EVMERR0016F"),
				e);
		}
		try {
			// Any operation other than the three named ones removes the exception mirror handler.
			if (operationType.equals("addHandler"))
				recursiveAddHandler();
			else if (operationType.equals("removeHandler"))
				recursiveRemoveHandler();
			else if (operationType.equals("addExceptionHandler"))
				EventManager.addBTTMirrorHandlerForException(sessionId);
			else
				EventManager.removeBTTMirrorHandlerForException(sessionId);

		} catch (DSEHandlerNotFoundException dsehnfe) {
			throw dsehnfe;
		}
			
		// params must be modifiable; the reply data is the request string echoed back.
		params.put("csReplyFormat", "EventManagerCSFormat");
		return responseData;
	}
}
